/*
 * Wraps a list of StockVoListEntity, each pairing a Stock with the lowest and highest SKU price
 * for it.
 */
package com.brivinex.eke.activity.model.vo;

import java.util.List;

/**
 * The goods of a design.
 */
public class StockBean {
    private List<StockVoListEntity> stockVoList;

    public List<StockVoListEntity> getStockVoList() {
        return stockVoList;
    }

    public void setStockVoList(List<StockVoListEntity> stockVoList) {
        this.stockVoList = stockVoList;
    }

    /**
     * Static, so instances need no enclosing StockBean; minSkuPrice and maxSkuPrice are stored as
     * given, and nothing here checks that the minimum is not above the maximum.
     */
    public static class StockVoListEntity {
        private Stock stock;
        private double minSkuPrice;
        private double maxSkuPrice;

        public Stock getStock() {
            return stock;
        }

        public void setStock(Stock stock) {
            this.stock = stock;
        }

        public double getMinSkuPrice() {
            return minSkuPrice;
        }

        public void setMinSkuPrice(double minSkuPrice) {
            this.minSkuPrice = minSkuPrice;
        }

        public double getMaxSkuPrice() {
            return maxSkuPrice;
        }

        public void setMaxSkuPrice(double maxSkuPrice) {
            this.maxSkuPrice = maxSkuPrice;
        }
    }
}
