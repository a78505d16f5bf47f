package com.brivinex.eke.activity.model.vo;

/**
 * The goods item a screen opens.
 */
public class StockInfo {
    private long stockId;

    public long getStockId() {
        return stockId;
    }

    public void setStockId(long stockId) {
        this.stockId = stockId;
    }
}
