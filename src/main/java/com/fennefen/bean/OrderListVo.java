/*
 * Bundles an order with the records needed to view it: the CustomerOrder itself, its customer,
 * remarks, payment records, coupon, items, salesperson, stores, invoice id and display strings.
 * Each is exposed by a plain getter and setter with no logic between them. Because it is
 * Serializable, the whole bundle can be written as one object stream. Writing it succeeds only if
 * every non-null object it references is serializable as well.
 */
package com.fennefen.bean;

import java.io.Serializable;
import java.util.List;

/*
	查看订单传数据的类
 */
public class OrderListVo implements Serializable {

	private static final long serialVersionUID = 5733731724797440551L;

	/**
	 * Held by reference, so changes made through the object returned by getCustomerOrder are seen
	 * by anyone else holding the same CustomerOrder.
	 */
	private CustomerOrder customerOrder;
	
	/**
	 * The list setters keep the given list itself, not a copy, and the getters return that same
	 * list. An unset list reads as null rather than empty.
	 */
	private List<OrderRemarkVo> orderRemarkList;
	
	private CustomerVo customer;
	
	private List<CustomerOrderPayVo> customerOrderPayList;
	
	private Coupon coupon;
	
	private List<OrderItemVo> orderItemList;
	
	private Long invoiceId;
	
	/**
	 * Primitive, so it reads false until set.
	 */
	private boolean anonymousUser;
	
	private Sales sales;
	
	private Store store;
	
	/**
	 * Same type as store but a separate field. The order's store and its pick-up store can
	 * therefore differ, and either can be null on its own.
	 */
	private Store pickupStore;
	
	private String performanceStoreName;
	// 安装地址
	private String installationAddress;
	
	public String getPerformanceStoreName() {
		return performanceStoreName;
	}
	public void setPerformanceStoreName(String performanceStoreName) {
		this.performanceStoreName = performanceStoreName;
	}
	public Store getStore() {
		return store;
	}
	public void setStore(Store store) {
		this.store = store;
	}
	public Store getPickupStore() {
		return pickupStore;
	}
	public void setPickupStore(Store pickupStore) {
		this.pickupStore = pickupStore;
	}
	public Sales getSales() {
		return sales;
	}
	public void setSales(Sales sales) {
		this.sales = sales;
	}
	public List<OrderRemarkVo> getOrderRemarkList() {
		return orderRemarkList;
	}
	public void setOrderRemarkList(List<OrderRemarkVo> orderRemarkList) {
		this.orderRemarkList = orderRemarkList;
	}
	public CustomerOrder getCustomerOrder() {
		return customerOrder;
	}
	public void setCustomerOrder(CustomerOrder customerOrder) {
		this.customerOrder = customerOrder;
	}
	public List<OrderItemVo> getOrderItemList() {
		return orderItemList;
	}
	public void setOrderItemList(List<OrderItemVo> orderItemList) {
		this.orderItemList = orderItemList;
	}
	public CustomerVo getCustomer() {
		return customer;
	}
	public void setCustomer(CustomerVo customer) {
		this.customer = customer;
	}
	public List<CustomerOrderPayVo> getCustomerOrderPayList() {
		return customerOrderPayList;
	}
	public void setCustomerOrderPayList(
			List<CustomerOrderPayVo> customerOrderPayList) {
		this.customerOrderPayList = customerOrderPayList;
	}
	public Coupon getCoupon() {
		return coupon;
	}
	public void setCoupon(Coupon coupon) {
		this.coupon = coupon;
	}
	public Long getInvoiceId() {
		return invoiceId;
	}
	public void setInvoiceId(Long invoiceId) {
		this.invoiceId = invoiceId;
	}
	public boolean isAnonymousUser() {
		return anonymousUser;
	}
	public void setAnonymousUser(boolean anonymousUser) {
		this.anonymousUser = anonymousUser;
	}
	public String getInstallationAddress() {
		return installationAddress;
	}
	public void setInstallationAddress(String installationAddress) {
		this.installationAddress = installationAddress;
	}
	
	
}
