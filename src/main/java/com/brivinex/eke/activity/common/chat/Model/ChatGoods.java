/*
 * Serializable bean for a goods item shared in chat: name, picture url, a price pair and stock and
 * sku ids, each stored and returned as given with no checks.
 */
package com.brivinex.eke.activity.common.chat.Model;

import java.io.Serializable;

/**
 * A goods item sent in a chat.
 */
public class ChatGoods implements Serializable {
    private String productName;
    private String productPicUrl;
    /**
     * Nothing keeps price at or below maxPrice; both are doubles held as set.
     */
    private double price;
    private double maxPrice;
    /**
     * Ids are longs and stay zero when unset.
     */
    private long stockId;
    private long stockSkuId;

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

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(double maxPrice) {
        this.maxPrice = maxPrice;
    }

    public long getStockId() {
        return stockId;
    }

    public void setStockId(long stockId) {
        this.stockId = stockId;
    }

    public long getStockSkuId() {
        return stockSkuId;
    }

    public void setStockSkuId(long stockSkuId) {
        this.stockSkuId = stockSkuId;
    }
}
