/*
 * Plain holder of one store entry: the store's id and name, a sales id and an int position, each
 * set and read through getters and setters with no checks.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * A store the clerk works in.
 */
public class StoreInfo {
    private long salesId;
    private String storeName;
    private long storeId;
    /**
     * A plain int that no method here bounds; it is 0 until set.
     */
    private int position;

    public long getSalesId() {
        return salesId;
    }

    public void setSalesId(long salesId) {
        this.salesId = salesId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
