/*
 * Serializable holder of three int stock settings; each is 0 until set and is stored without range
 * checks, so the meaning of each value lies with the code that reads it.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * A supplier's stock settings.
 */
public class Supplier implements Serializable {
    private int useStoreStock;
    private int pickupStockType;
    private int deliveryStockType;

    public int getUseStoreStock() {
        return useStoreStock;
    }

    public void setUseStoreStock(int useStoreStock) {
        this.useStoreStock = useStoreStock;
    }

    public int getPickupStockType() {
        return pickupStockType;
    }

    public void setPickupStockType(int pickupStockType) {
        this.pickupStockType = pickupStockType;
    }

    public int getDeliveryStockType() {
        return deliveryStockType;
    }

    public void setDeliveryStockType(int deliveryStockType) {
        this.deliveryStockType = deliveryStockType;
    }
}
