/*
 * Describes one goods item of a store as a Serializable bean: id, ownerId, name, picture, category
 * and source codes, two float prices and a long count. gmtCreate is the only boxed field, so it
 * alone can be null, and reading it into a long without a check throws NullPointerException when
 * it is absent.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * A goods item of the store.
 */
public class Stock implements Serializable {
    private String productName;
    private long id;
    private String productPicUrl;
    private long ownerId;
    private Long gmtCreate;
    private int sourceType;
    private int categoryId;
    /**
     * tagPrice and marketPrice are float, so decimal prices are approximate; format them for
     * display rather than compare them exactly.
     */
    private float tagPrice;
    private float marketPrice;
    /**
     * A long; copying it into an int field needs a cast that wraps values above Integer.MAX_VALUE.
     */
    private long count;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProductPicUrl() {
        return productPicUrl;
    }

    public void setProductPicUrl(String productPicUrl) {
        this.productPicUrl = productPicUrl;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public Long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public float getTagPrice() {
        return tagPrice;
    }

    public void setTagPrice(float tagPrice) {
        this.tagPrice = tagPrice;
    }

    public float getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(float marketPrice) {
        this.marketPrice = marketPrice;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
