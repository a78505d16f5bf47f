/*
 * Plain serializable holder of one SKU's stock figures, filled through its setters and read back
 * through its getters; no method checks or derives a value.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * The stock of one SKU.
 */
public class StockSku implements Serializable {
    /**
     * Count, stock id and SKU id are boxed Longs, so each stays null until set, and unboxing an
     * unset one into a long throws NullPointerException.
     */
    private Long skuCount;
    private Long stockId;
    private Long skuId;
    private float skuPrice;
    private long id;

    public Long getSkuCount() {
        return skuCount;
    }

    public void setSkuCount(Long skuCount) {
        this.skuCount = skuCount;
    }

    public Long getStockId() {
        return stockId;
    }

    public void setStockId(Long stockId) {
        this.stockId = stockId;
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

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
