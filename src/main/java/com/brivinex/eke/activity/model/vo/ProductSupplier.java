/*
 * A product as offered by a supplier: name, description, tags, preview and detail images as JSON
 * strings, the supplier and product ids, commission settings, delivery and purchase limits, supply
 * type and a coupon switch. It holds only fields and accessors and is Serializable. Creation and
 * update times are boxed Long values here, not strings as in ProductSku. Ids that may be absent
 * use boxed Long, while supplySalesId and supplyStoreId are primitive, so those two read as 0
 * rather than null when never set.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 商品-供应商
 */
public class ProductSupplier implements Serializable {
    /**
     * Fixed so that serialized instances stay readable across builds; changing it makes earlier
     * data fail to load.
     */
    private static final long serialVersionUID = 5063978725645737854L;
    private Long id;

    /**
     * 描述
     */
    private String description;

    /**
     * 标签
     */
    private String tags;
    
    /**
     * 商品所属供应商
     */
    private Long supplierId;

    /**
     * A primitive int that starts at 0; this class stores it without interpreting its values.
     */
    private int limitDelivery;

    /**
     * 佣金
     */
    private float commissionRate;
    /**
     * Held alongside commissionRate as a separate float, and nothing here derives one from the
     * other. commissionType is boxed, so it can be null while both floats default to 0.
     */
    private float commissionValue;

    /**
     * 佣金类型
     */
    private Integer commissionType;
    
    private long supplySalesId;
    
    private long supplyStoreId;
    
	/**
	 * 外键-商品
	 */
	private Long productId;
    
	/**
	 * 商品名称
	 */
	private String name;
	
	/**
     * 图标
     */
    private String picUrl;
    
    /**
     * 创建时间
     */
    private Long gmtCreate;

    /**
     * The two norms ids are strings, unlike the numeric ids elsewhere in this class, and each is
     * set independently.
     */
    private String norms1Id;

    private String norms2Id;

    /**
     * 修改时间
     */
    private Long gmtUpdate;

    /**
     * 预览图
     */
    private String previewJson;

    /**
     * 详细图
     */
    private String attributesJson;
    
    /**
     * 供货方式
     */
    private int supplyType;
    
    /**
     * 购物车，优惠券免单，是否去掉开关
     */
    private short couponDisable;

    /**
	 * 最大限购数量
	 */
    private int limitCount;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public Long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getNorms1Id() {
        return norms1Id;
    }

    public void setNorms1Id(String norms1Id) {
        this.norms1Id = norms1Id;
    }

    public String getNorms2Id() {
        return norms2Id;
    }

    public void setNorms2Id(String norms2Id) {
        this.norms2Id = norms2Id;
    }

    public Long getGmtUpdate() {
        return gmtUpdate;
    }

    public void setGmtUpdate(Long gmtUpdate) {
        this.gmtUpdate = gmtUpdate;
    }

    public String getPreviewJson() {
        return previewJson;
    }

    public void setPreviewJson(String previewJson) {
        this.previewJson = previewJson;
    }

    public String getAttributesJson() {
        return attributesJson;
    }

    public void setAttributesJson(String attributesJson) {
        this.attributesJson = attributesJson;
    }

    public int getLimitDelivery() {
        return limitDelivery;
    }

    public void setLimitDelivery(int limitDelivery) {
        this.limitDelivery = limitDelivery;
    }

    public float getCommissionRate() {
        return commissionRate;
    }

    public void setCommissionRate(float commissionRate) {
        this.commissionRate = commissionRate;
    }

    public float getCommissionValue() {
        return commissionValue;
    }

    public void setCommissionValue(float commissionValue) {
        this.commissionValue = commissionValue;
    }

    public Integer getCommissionType() {
        return commissionType;
    }

    public void setCommissionType(Integer commissionType) {
        this.commissionType = commissionType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
    
    /**
     * Returns the primitive field, so 0 stands for unset and the value is never null.
     */
    public long getSupplySalesId() {
		return supplySalesId;
	}

	public void setSupplySalesId(long supplySalesId) {
		this.supplySalesId = supplySalesId;
	}

	public long getSupplyStoreId() {
		return supplyStoreId;
	}
	
	public void setSupplyStoreId(long supplyStoreId) {
		this.supplyStoreId = supplyStoreId;
	}
	
	public int getSupplyType() {
		return supplyType;
	}
	
	/**
	 * The parameter is named type, so the field is assigned without this.
	 */
	public void setSupplyType(int type) {
		supplyType = type;
	}
    
    /**
     * The field is a short, so an int value must be cast before it is passed to the setter.
     */
    public short getCouponDisable() {
        return couponDisable;
    }

    public void setCouponDisable(short couponDisable) {
        this.couponDisable = couponDisable;
    }
	
}
