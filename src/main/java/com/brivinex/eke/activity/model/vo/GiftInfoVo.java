/*
 * Carries one gift's picture address, product name and count through plain accessors with no
 * checks.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * A gift that comes with an order.
 */
public class GiftInfoVo {
    private String picUrl;
    private String productName;
    /**
     * A primitive int, so a gift whose count was never set reads as 0, not null.
     */
    private int sendCount;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getSendCount() {
        return sendCount;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }
}
