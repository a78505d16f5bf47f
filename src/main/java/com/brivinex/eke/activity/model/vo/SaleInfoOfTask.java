/*
 * Describes one clerk that can be picked for a task, written through Java serialization, and
 * carries list state next to the data: a select flag and a position index.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * A clerk who can be given a task.
 */
public class SaleInfoOfTask implements Serializable {
    private boolean select;
    private String avatar;
    private int position;
    private String salesName;
    /**
     * A boxed Long, unlike the primitive storeId, so it can be null; unboxing a null value into a
     * long throws NullPointerException.
     */
    private Long salesId;
    private long storeId;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSalesName() {
        return salesName;
    }

    public void setSalesName(String salesName) {
        this.salesName = salesName;
    }

    public Long getSalesId() {
        return salesId;
    }

    public void setSalesId(Long salesId) {
        this.salesId = salesId;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }
}
