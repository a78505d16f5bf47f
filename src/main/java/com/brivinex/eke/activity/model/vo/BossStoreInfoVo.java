/*
 * Pairs a store id with its name. It has the same fields as BossStoreVo but is not Serializable.
 */
package com.brivinex.eke.activity.model.vo;

public class BossStoreInfoVo {
    private long storeId;
    private String storeName;

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
