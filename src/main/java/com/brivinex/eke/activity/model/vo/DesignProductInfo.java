package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * A goods item linked to a shared design.
 */
public class DesignProductInfo implements Serializable {
    private Long stockId;

    public Long getStockId() {
        return stockId;
    }

    public void setStockId(Long stockId) {
        this.stockId = stockId;
    }
}
