/*
 * Holds one customer order as a serializable value object: its identity and status, buyer, store
 * and sales ids, money amounts, coupon and promotion data, delivery and express details, pick-up
 * data and cash-entry state. Each field is private and has one getter and setter pair that stores
 * or returns it unchanged. The exceptions are the delivery-type and buy-way getters, which return
 * a default in place of null. Reference-typed fields start as null and primitive ones as zero
 * until set, so readers must tell a missing value from a stored zero by the field's type.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

public class CustomerOrder implements Serializable {
	
	/**
	 * Fixed stream version id for Java serialization; keep it unchanged while older serialized
	 * orders must still be read, since a mismatch makes deserialization fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 4912317034569880301L;
	private Long id;

    private String code;

    /**
     * Boxed, so status can be null, and getStatus returns it as stored with no default, unlike
     * getDeliveryType and getBuyWay.
     */
    private Integer status;

    private Long customerId;

    private Integer storeId;

    private String subject;

    /**
     * The only amount kept as a double; postFee, couponValue, totalPrice and the other amounts are
     * float, so arithmetic that mixes them is carried out in double.
     */
    private double payment;

    private float postFee;

    /**
     * Boxed Long, so a missing creation time reads as null; payTime, by contrast, is kept as text
     * and is never parsed in this class.
     */
    private Long gmtCreate;

    private Long gmtUpdate;

    private String payTime;

    private Long salesId;

    private String oldCustId;

    private String receivePersonName;

    private String receiveAddress;

    private String receiveMobile;

    private String customerAddressId;

    private String expressCompany;
    
    private String expressCode; 
    
    private Integer payType;
    
    private String closeComment;
    
    private String closePersonName;
    
    private String couponName;

    private float couponValue;

    private String customerCouponId;

    private float totalDetuct;

    private String tpTradeId;

    private Integer deliveryType;

    private Integer buyWay;
    
    private String expressId;
   
    private String couponBarCode;
    
    private String couponCode;
    
    private String specialPayment;

    private float totalPrice;
    
    private int orderType;
    
    private String extOrderCode;
    
    private Integer discountPromotionId;
    
    private String discountPromotionName;
    
    private Integer discountPromotionType;
    
    private float discountValue;
    
    /**
     * Boxed Double, so it can be null, while discountValue and the other float amounts read 0 when
     * unset.
     */
    private Double vipValue;
    
    /**
     * pickUpType, pickUpTime and payPassive are primitives, so none can hold null and an unset
     * value reads as 0.
     */
    private short pickUpType;
    														
    private long pickUpTime;
    														
    private String pickUpSalesName;
    												
    private int payPassive;
    
    private String remark;
    
    private Long supplierId;
    
    private int flashSale;

    private float reducePrice;
    private float relDiscountValue;
    
	
    private Long cashEntryTime;
    /**
     * Primitive, so cashEntryStatus reads 0 until set, while cashEntryTime beside it reads null.
     */
    private int cashEntryStatus;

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
	 * Never returns null: a null deliveryType reads as 0 while the field itself stays null. For
	 * example, after setDeliveryType(null) this returns 0, and passing that result back to the
	 * setter stores 0 rather than null.
	 */
	public Integer getDeliveryType() {
		return deliveryType==null?0:deliveryType;
	}

	public void setDeliveryType(Integer deliveryType) {
		this.deliveryType = deliveryType;
	}

	/**
	 * Never returns null: a null buyWay reads as -1, not 0 as for delivery type, so a caller
	 * cannot tell a stored -1 from an unset value.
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

	/**
	 * Takes a short, so an int value must be cast explicitly before it is passed in.
	 */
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

	public Long getCashEntryTime() {
		return cashEntryTime;
	}

	public void setCashEntryTime(Long cashEntryTime) {
		this.cashEntryTime = cashEntryTime;
	}

	public int getCashEntryStatus() {
		return cashEntryStatus;
	}

	public void setCashEntryStatus(int cashEntryStatus) {
		this.cashEntryStatus = cashEntryStatus;
	}
    
    
}
