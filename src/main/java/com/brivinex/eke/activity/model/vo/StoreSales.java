/*
 * Plain holder of int and long ids, long timestamps and int position, permission and disable
 * values. Unlike Sales and Store, which SalesBean carries alongside it, this class has no binding
 * support and is not Serializable. Each setter stores its argument and each getter returns it
 * unchanged.
 */
package com.brivinex.eke.activity.model.vo;

public class StoreSales {

	private int position;

	/**
	 * id, position and storeId are ints while salesId, employeeId and supplierId are longs. A
	 * value above 2147483647 fits the long fields but would be truncated if cast into an int
	 * field.
	 */
	private int id;

	private long employeeId;

	private long supplierId;

	private long gmtCreate;

	/**
	 * permission and disable are raw ints with no range check, so their meaning rests with the
	 * callers.
	 */
	private int permission;

	private int disable;

	private long salesId;

	private int storeId;

	private long gmtUpdate;

	public void setPosition(int position) {
		this.position = position;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setEmployeeId(long employeeId) {
		this.employeeId = employeeId;
	}

	public void setSupplierId(long supplierId) {
		this.supplierId = supplierId;
	}

	public void setGmtCreate(long gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public void setDisable(int disable) {
		this.disable = disable;
	}

	public void setSalesId(long salesId) {
		this.salesId= salesId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public void setGmtUpdate(long gmtUpdate) {
		this.gmtUpdate = gmtUpdate;
	}

	public int getPosition() {
		return position;
	}

	public int getId() {
		return id;
	}

	public long getEmployeeId() {
		return employeeId;
	}

	public long getSupplierId() {
		return supplierId;
	}

	public long getGmtCreate() {
		return gmtCreate;
	}

	public int getPermission() {
		return permission;
	}

	public int getDisable() {
		return disable;
	}

	public long getSalesId() {
		return salesId;
	}

	public int getStoreId() {
		return storeId;
	}

	public long getGmtUpdate() {
		return gmtUpdate;
	}
}
