/*
 * Holds one line item of an order: product and SKU identity, spec name and value pairs, prices,
 * quantity, category and brand ids, and refund and gift status. It is a serializable value object
 * whose accessors store and return fields unchanged. A few ids are boxed in their getters but set
 * through primitive long parameters, so those ids read as null only until they are first set.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

public class ExtOrderItemVo implements Serializable{
	/**
	 * Stream version id for Java serialization; changing it stops previously serialized items from
	 * being read back.
	 */
	private static final long serialVersionUID = 8748790259127030094L;
	private Long id;

    /**
     * externalOrderId and productId are boxed Long fields, but their setters take a primitive
     * long, so once set they cannot be cleared to null through the setter; id and skuId take Long
     * and can be cleared.
     */
    private Long externalOrderId;

    private Long productId;

    private String productName;

    private Long skuId;

    private String extSkuCode;

    private String productPicUrl;

    private int giftStatus;

    /**
     * Two fixed spec slots, norms1 and norms2, each holding a name and a value as plain strings;
     * there is no list for further specs.
     */
    private String norms1Name;

    private String norms1Value;

    private String norms2Name;

    private String norms2Value;

    /**
     * The price fields are float and read 0 when unset. Nothing here derives payment, discountFee
     * or totalPrice from skuPrice and shoppingCount, so callers must set each one themselves.
     */
    private float skuPrice;	

    private float payment;

    private float discountFee;

    /**
     * Boxed quantity, so it may be null, unlike the primitive category and brand ids, which read 0
     * when unset.
     */
    private Integer shoppingCount;

    private long categoryFamilyId;

    private long categoryId;

    private String extOrderCode;
    
    private int refundStatus;
    
    private long brandId;
    
    private String brandName;
    
    private float totalPrice;
    

	public long getBrandId() {
		return brandId;
	}

	public void setBrandId(long brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public long getCategoryFamilyId() {
		return categoryFamilyId;
	}

	public void setCategoryFamilyId(long categoryFamilyId) {
		this.categoryFamilyId = categoryFamilyId;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public float getDiscountFee() {
		return discountFee;
	}

	public void setDiscountFee(float discountFee) {
		this.discountFee = discountFee;
	}

	public String getExtOrderCode() {
		return extOrderCode;
	}

	public void setExtOrderCode(String extOrderCode) {
		this.extOrderCode = extOrderCode;
	}

	public String getExtSkuCode() {
		return extSkuCode;
	}

	public void setExtSkuCode(String extSkuCode) {
		this.extSkuCode = extSkuCode;
	}

	public Long getExternalOrderId() {
		return externalOrderId;
	}

	/**
	 * The primitive parameter is boxed on assignment, so passing a Long that is null throws
	 * NullPointerException at the call when it is unboxed.
	 */
	public void setExternalOrderId(long externalOrderId) {
		this.externalOrderId = externalOrderId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNorms1Name() {
		return norms1Name;
	}

	public void setNorms1Name(String norms1Name) {
		this.norms1Name = norms1Name;
	}

	public String getNorms1Value() {
		return norms1Value;
	}

	public void setNorms1Value(String norms1Value) {
		this.norms1Value = norms1Value;
	}

	public String getNorms2Name() {
		return norms2Name;
	}

	public void setNorms2Name(String norms2Name) {
		this.norms2Name = norms2Name;
	}

	public String getNorms2Value() {
		return norms2Value;
	}

	public void setNorms2Value(String norms2Value) {
		this.norms2Value = norms2Value;
	}

	public float getPayment() {
		return payment;
	}

	public void setPayment(float payment) {
		this.payment = payment;
	}

	public Long getProductId() {
		return productId;
	}

	/**
	 * Works like setExternalOrderId: because the parameter is primitive, productId can only go
	 * from null to a value and never back to null.
	 */
	public void setProductId(long productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPicUrl() {
		return productPicUrl;
	}

	public void setProductPicUrl(String productPicUrl) {
		this.productPicUrl = productPicUrl;
	}

	public int getRefundStatus() {
		return refundStatus;
	}

	public void setRefundStatus(int refundStatus) {
		this.refundStatus = refundStatus;
	}

	public Integer getShoppingCount() {
		return shoppingCount;
	}

	public void setShoppingCount(Integer shoppingCount) {
		this.shoppingCount = shoppingCount;
	}

	public Long getSkuId() {
		return skuId;
	}

	public void setSkuId(Long skuId) {
		this.skuId = skuId;
	}

	public float getSkuPrice() {
		return skuPrice;
	}

	public void setSkuPrice(float skuPrice) {
		this.skuPrice = skuPrice;
	}

	public int getGiftStatus() {
		return giftStatus;
	}

	public void setGiftStatus(int giftStatus) {
		this.giftStatus = giftStatus;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}

    
}
