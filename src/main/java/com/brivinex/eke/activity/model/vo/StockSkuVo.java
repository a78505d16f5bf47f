/*
 * Pairs a ProductSku with a StockSku; both start null, and each getter returns the very object
 * last passed to its setter.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * A SKU with its stock.
 */
public class StockSkuVo implements Serializable {
    private ProductSku productSku;
    private StockSku stockSku;

    public ProductSku getProductSku() {
        return productSku;
    }

    public void setProductSku(ProductSku productSku) {
        this.productSku = productSku;
    }

    public StockSku getStockSku() {
        return stockSku;
    }

    public void setStockSku(StockSku stockSku) {
        this.stockSku = stockSku;
    }
}
