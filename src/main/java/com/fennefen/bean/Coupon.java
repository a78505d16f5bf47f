/*
 * Holds one coupon's settings as a serializable bean: its id, owning supplier id, receive counts,
 * display name, color and description, money amounts, an optional linked product, two integer type
 * codes and four long timestamps. Every field has a plain getter and setter that does no checking.
 * Callers may therefore store null strings, negative amounts, or a start time after the end time.
 * Nothing here relates couponValue to orderLimitValue or orderPayment.
 */
package com.fennefen.bean;

import java.io.Serializable;

public class Coupon implements Serializable{
	/**
	 * The fixed version id keeps previously serialized coupons readable after compatible field
	 * changes; altering it makes them fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -6018215223647371331L;
	
	private int id;
	private int supplierId;
	/**
	 * Both receive counts are stored as strings, unlike the int orderCount, so any reader must
	 * parse them; no format is enforced here.
	 */
	private String totalReceiveCount;
	private String dayReceiveCount;
	private int orderCount;
	private String  couponName;
	private String  color;
	private String  couponDescription;
	/**
	 * The three amounts are doubles, so sums such as 0.1 plus 0.2 are not exact; compare them with
	 * a tolerance.
	 */
	private double  couponValue;
	private double  orderPayment;
	private double  orderLimitValue; 
	private String productId;//商品编码
	private String productUrl;//商品图片地址
	private String productName;//产品名称
	/**
	 * couponType and limitType are raw int codes interpreted by callers; an unset code reads as 0.
	 */
	private int     couponType;
	private int     limitType;
	/**
	 * No time unit is enforced for the four timestamps, and any of them that is never set reads as
	 * 0.
	 */
	private long gmtCreate;
	private long startTime;
	private long endTime;
	private long gmtUpdate;
	
	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}
	public void setSupplierId(int supplierId) {
		this.supplierId = supplierId;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public void setTotalReceiveCount(String totalReceiveCount) {
		this.totalReceiveCount = totalReceiveCount;
	}
	public void setDayReceiveCount(String dayReceiveCount) {
		this.dayReceiveCount = dayReceiveCount;
	}
	public void setOrderLimitValue(double orderLimitValue) {
		this.orderLimitValue = orderLimitValue;
	}
	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}
	public void setGmtCreate(long gmtCreate) {
		this.gmtCreate = gmtCreate;
	}
	public void setLimitType(int limitType) {
		this.limitType = limitType;
	}
	public void setCouponValue(double couponValue) {
		this.couponValue = couponValue;
	}
	public void setOrderPayment(double orderPayment) {
		this.orderPayment = orderPayment;
	}
	public void setCouponDescription(String couponDescription) {
		this.couponDescription = couponDescription;
	}
	public void setGmtUpdate(long gmtUpdate) {
		this.gmtUpdate = gmtUpdate;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public String getCouponName() {
		return couponName;
	}
	public int getSupplierId() {
		return supplierId;
	}
	public String getColor() {
		return color;
	}
	public String getTotalReceiveCount() {
		return totalReceiveCount;
	}
	public String getDayReceiveCount() {
		return dayReceiveCount;
	}
	public double getOrderLimitValue() {
		return orderLimitValue;
	}
	public int getOrderCount() {
		return orderCount;
	}
	public long getGmtCreate() {
		return gmtCreate;
	}
	public int getLimitType() {
		return limitType;
	}
	public double getCouponValue() {
		return couponValue;
	}
	public double getOrderPayment() {
		return orderPayment;
	}
	public String getCouponDescription() {
		return couponDescription;
	}
	public long getGmtUpdate() {
		return gmtUpdate;
	}
	public long getStartTime() {
		return startTime;
	}
	public int getId() {
		return id;
	}
	public long getEndTime() {
		return endTime;
	}
	/**
	 * Because this accessor is static, bean introspection does not treat it as an instance
	 * property; it only exposes the serialization constant.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public int getCouponType() {
		return couponType;
	}
	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductUrl() {
		return productUrl;
	}
	public void setProductUrl(String productUrl) {
		this.productUrl = productUrl;
	}
	
}
