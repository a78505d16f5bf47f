/*
 * Holds one customer order as a mutable, serializable bean. Each private field is read and written
 * only through its own getter and setter, with no validation or derived values, except for two
 * getters that replace a missing value with a default. Identifiers, timestamps and several codes
 * are boxed Long or Integer values, so they can be null. Amounts such as payment, couponValue,
 * postFee and totalPrice are primitive float or double, so they read as zero when never set. No
 * state is shared beyond the instance, and no call order is required.
 */
package com.fennefen.bean;

import java.io.Serializable;

public class CustomerOrder implements Serializable {
	/**
	 * Fixed stream version for Java serialization. Changing it makes previously serialized orders
	 * fail to deserialize with InvalidClassException, while adding or removing fields alone keeps
	 * them readable under default serialization.
	 */
	private static final long serialVersionUID = 4912317034569880301L;

	/**
	 * Boxed, so an order not yet given an id carries null. getId returns it unchanged, so callers
	 * that unbox it to long must handle null first.
	 */
	private Long id;
	
	private Long customerId;
	
	private Integer storeId;
	
	/**
	 * gmtCreate and gmtUpdate are Long values, whereas payTime is kept as a String, so the two
	 * kinds of time cannot be compared or swapped without converting one form to the other.
	 */
	private Long gmtCreate;
	
	private Long gmtUpdate;
	
	private Integer status;
	
	private String subject;
	
	private String payTime;
	
	private Long salesId;
	
	/**
	 * payment is the only primitive double amount. couponValue, totalDetuct, postFee, totalPrice,
	 * discountValue, reducePrice and relDiscountValue are float, so arithmetic mixing them with
	 * payment widens the float operands to double.
	 */
	private double payment;
	// 优惠券优惠的金额
	private float couponValue;
	
	private String couponName;
	
	private String customerCouponId;
	
	private String customerAddressId;
	
	private String code;
	
	private float totalDetuct;
	
	private Integer payType;
	
	private String tpTradeId;
	
	private String receivePersonName;
	
	private String receiveAddress;
	
	private String receiveMobile;
	
	private String expressCompany;
	
	private String expressCode;
	
	private String expressId;
	
	private String closeComment;
	
	private String closePersonName;
	
	private String oldCustId;
	
	private float postFee;
	
	private String couponBarCode;
	
	private String couponCode;
	
	/**
	 * May hold null, but getDeliveryType never returns null. An unset value reads back as 0, so
	 * callers cannot tell an unset field from an explicit 0 through the getter.
	 */
	private Integer deliveryType;
	
	private String specialPayment;
	
	/**
	 * Nullable like deliveryType, but getBuyWay reports null as -1 rather than 0.
	 */
	private Integer buyWay;
	
	private float totalPrice;
	
	/**
	 * orderType, payPassive and flashSale are primitive ints, so an order built without setting
	 * them reads 0 for each.
	 */
	private int orderType;
	
	// 第三方平台订单号
	private String extOrderCode;

	private Integer discountPromotionId;
	
	private String discountPromotionName;
	 
	private Integer discountPromotionType;
	
	private float discountValue;
	
	/**
	 * Unlike the float discount fields, vipValue is a boxed Double and getVipValue can return
	 * null. Unboxing it in arithmetic throws NullPointerException when it is unset.
	 */
	private Double vipValue;
	// 自取方式
	private short pickUpType;
	// 自取时间
	private long pickUpTime;
	// 自取提货人
	private String pickUpSalesName; 
	
	//被动扫码支付
	private int payPassive;
	
	private String remark;
	
	private Long supplierId;
	//是否超值秒杀的订单
	private int flashSale;
	
	private float reducePrice;
	
	private float relDiscountValue;
	
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public Long getCustomerId() {
		return customerId;
	}
	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}
	public Integer getStoreId() {
		return storeId;
	}
	public void setStoreId(Integer storeId) {
		this.storeId = storeId;
	}
	public Long getGmtCreate() {
		return gmtCreate;
	}
	public void setGmtCreate(Long gmtCreate) {
		this.gmtCreate = gmtCreate;
	}
	public String getPayTime() {
		return payTime;
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	public Long getSalesId() {
		return salesId;
	}
	public void setSalesId(Long salesId) {
		this.salesId = salesId;
	}
	public double getPayment() {
		return payment;
	}
	public void setPayment(double payment) {
		this.payment = payment;
	}
	public float getCouponValue() {
		return couponValue;
	}
	public void setCouponValue(float couponValue) {
		this.couponValue = couponValue;
	}
	public String getCouponName() {
		return couponName;
	}
	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}
	public String getCustomerCouponId() {
		return customerCouponId;
	}
	public void setCustomerCouponId(String customerCouponId) {
		this.customerCouponId = customerCouponId;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public Integer getPayType() {
		return payType;
	}
	public void setPayType(Integer payType) {
		this.payType = payType;
	}
	public String getTpTradeId() {
		return tpTradeId;
	}
	public void setTpTradeId(String tpTradeId) {
		this.tpTradeId = tpTradeId;
	}
	public String getReceivePersonName() {
		return receivePersonName;
	}
	public void setReceivePersonName(String receivePersonName) {
		this.receivePersonName = receivePersonName;
	}
	public String getReceiveAddress() {
		return receiveAddress;
	}
	public void setReceiveAddress(String receiveAddress) {
		this.receiveAddress = receiveAddress;
	}
	public String getReceiveMobile() {
		return receiveMobile;
	}
	public void setReceiveMobile(String receiveMobile) {
		this.receiveMobile = receiveMobile;
	}
	/**
	 * Substitutes 0 for null. With deliveryType never set the result is 0; after
	 * setDeliveryType(2) it is 2; after setDeliveryType(null) it is 0 again.
	 */
	public Integer getDeliveryType() {
		return deliveryType==null?0:deliveryType;
	}
	/**
	 * Stores the argument as given, null included. The default is applied only on read, so the
	 * field itself stays null.
	 */
	public void setDeliveryType(Integer deliveryType) {
		this.deliveryType = deliveryType;
	}
	/**
	 * Substitutes -1 for null. For example, a freshly constructed order reports buyWay -1 while
	 * its deliveryType reads 0.
	 */
	public Integer getBuyWay() {
		return buyWay==null?-1:buyWay;
	}
	public void setBuyWay(Integer buyWay) {
		this.buyWay = buyWay;
	}
	public Long getGmtUpdate() {
		return gmtUpdate;
	}
	public void setGmtUpdate(Long gmtUpdate) {
		this.gmtUpdate = gmtUpdate;
	}
	public String getCustomerAddressId() {
		return customerAddressId;
	}
	public void setCustomerAddressId(String customerAddressId) {
		this.customerAddressId = customerAddressId;
	}
	public float getTotalDetuct() {
		return totalDetuct;
	}
	public void setTotalDetuct(float totalDetuct) {
		this.totalDetuct = totalDetuct;
	}
	public String getExpressCompany() {
		return expressCompany;
	}
	public void setExpressCompany(String expressCompany) {
		this.expressCompany = expressCompany;
	}
	public String getExpressCode() {
		return expressCode;
	}
	public void setExpressCode(String expressCode) {
		this.expressCode = expressCode;
	}
	public String getExpressId() {
		return expressId;
	}
	public void setExpressId(String expressId) {
		this.expressId = expressId;
	}
	public String getCloseComment() {
		return closeComment;
	}
	public void setCloseComment(String closeComment) {
		this.closeComment = closeComment;
	}
	public String getClosePersonName() {
		return closePersonName;
	}
	public void setClosePersonName(String closePersonName) {
		this.closePersonName = closePersonName;
	}
	public String getOldCustId() {
		return oldCustId;
	}
	public void setOldCustId(String oldCustId) {
		this.oldCustId = oldCustId;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public float getPostFee() {
		return postFee;
	}
	public void setPostFee(float postFee) {
		this.postFee = postFee;
	}
	public String getCouponBarCode() {
		return couponBarCode;
	}
	public void setCouponBarCode(String couponBarCode) {
		this.couponBarCode = couponBarCode;
	}
	public String getCouponCode() {
		return couponCode;
	}
	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}
	public String getSpecialPayment() {
		return specialPayment;
	}
	public void setSpecialPayment(String specialPayment) {
		this.specialPayment = specialPayment;
	}
	public float getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}
	public int getOrderType() {
		return orderType;
	}
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	public String getExtOrderCode() {
		return extOrderCode;
	}
	public void setExtOrderCode(String extOrderCode) {
		this.extOrderCode = extOrderCode;
	}
	public Integer getDiscountPromotionId() {
		return discountPromotionId;
	}
	public void setDiscountPromotionId(Integer discountPromotionId) {
		this.discountPromotionId = discountPromotionId;
	}
	public String getDiscountPromotionName() {
		return discountPromotionName;
	}
	public void setDiscountPromotionName(String discountPromotionName) {
		this.discountPromotionName = discountPromotionName;
	}
	public Integer getDiscountPromotionType() {
		return discountPromotionType;
	}
	public void setDiscountPromotionType(Integer discountPromotionType) {
		this.discountPromotionType = discountPromotionType;
	}
	public float getDiscountValue() {
		return discountValue;
	}
	public void setDiscountValue(float discountValue) {
		this.discountValue = discountValue;
	}
	public Double getVipValue() {
		return vipValue;
	}
	public void setVipValue(Double vipValue) {
		this.vipValue = vipValue;
	}
	public short getPickUpType() {
		return pickUpType;
	}
	public void setPickUpType(short pickUpType) {
		this.pickUpType = pickUpType;
	}
	public long getPickUpTime() {
		return pickUpTime;
	}
	public void setPickUpTime(long pickUpTime) {
		this.pickUpTime = pickUpTime;
	}
	public String getPickUpSalesName() {
		return pickUpSalesName;
	}
	public void setPickUpSalesName(String pickUpSalesName) {
		this.pickUpSalesName = pickUpSalesName;
	}
	public int getPayPassive() {
		return payPassive;
	}
	public void setPayPassive(int payPassive) {
		this.payPassive = payPassive;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public Long getSupplierId() {
		return supplierId;
	}
	public void setSupplierId(Long supplierId) {
		this.supplierId = supplierId;
	}
	public int getFlashSale() {
		return flashSale;
	}
	public void setFlashSale(int flashSale) {
		this.flashSale = flashSale;
	}
	public float getReducePrice() {
		return reducePrice;
	}
	public void setReducePrice(float reducePrice) {
		this.reducePrice = reducePrice;
	}
	public float getRelDiscountValue() {
		return relDiscountValue;
	}
	public void setRelDiscountValue(float relDiscountValue) {
		this.relDiscountValue = relDiscountValue;
	}

}
