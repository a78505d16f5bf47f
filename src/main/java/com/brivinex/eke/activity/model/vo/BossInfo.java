/*
 * Plain holder for a boss record's id, name, avatar, phone and supplierId.
 */
package com.brivinex.eke.activity.model.vo;

public class BossInfo {
    private long id;
    private String bossName;
    private String avatar;
    /**
     * A String, so formatting such as leading zeros or a plus sign is kept as given.
     */
    private String phone;
    /**
     * A long that defaults to 0 when unset, never null.
     */
    private long supplierId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBossName() {
        return bossName;
    }

    public void setBossName(String bossName) {
        this.bossName = bossName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(long supplierId) {
        this.supplierId = supplierId;
    }
}
