/*
 * Holds one sign-in for display: who signed (avatar, salesName, storeName), where (address) and
 * when. The time comes in two fields, an int signDate and a long gmtCreate; nothing here converts
 * between them, so each must be read in the unit the data gives it.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * A clerk's sign-in record.
 */
public class SalesSignVo {
    private int signDate;
    private String avatar;
    private String salesName;
    private String storeName;
    private long gmtCreate;
    private String address;

    public int getSignDate() {
        return signDate;
    }

    public void setSignDate(int signDate) {
        this.signDate = signDate;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSalesName() {
        return salesName;
    }

    public void setSalesName(String salesName) {
        this.salesName = salesName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
