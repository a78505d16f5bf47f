/*
 * Carries what a chat needs to show and send one picked goods item: the stock and SKU ids, the
 * name and picture, price and maxPrice, the chosen color and size, and a limitDelivery text. It
 * implements Serializable so it can be written with Java serialization, and every field is a
 * primitive or String, so that needs nothing more.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * A goods item picked to send in a chat.
 */
public class SelectGoodsBean implements Serializable {
    private int stockSkuId;
    /**
     * Prices are float, which holds about seven significant digits, so values such as 0.1 are
     * approximate and should be formatted rather than compared exactly.
     */
    private float price;
    private float maxPrice;
    private String productName;
    private String productPicUrl;
    private long stockId;
    private String limitDelivery;
    private String color;
    private String size;

    public int getStockSkuId() {
        return stockSkuId;
    }

    public void setStockSkuId(int stockSkuId) {
        this.stockSkuId = stockSkuId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(float maxPrice) {
        this.maxPrice = maxPrice;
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

    public long getStockId() {
        return stockId;
    }

    public void setStockId(long stockId) {
        this.stockId = stockId;
    }

    public String getLimitDelivery() {
        return limitDelivery;
    }

    public void setLimitDelivery(String limitDelivery) {
        this.limitDelivery = limitDelivery;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
