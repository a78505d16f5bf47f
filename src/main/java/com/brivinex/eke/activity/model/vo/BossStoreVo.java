/*
 * Pairs a store id with its name and is Serializable, unlike BossStoreInfoVo, which has the same
 * two fields.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

public class BossStoreVo implements Serializable {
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
