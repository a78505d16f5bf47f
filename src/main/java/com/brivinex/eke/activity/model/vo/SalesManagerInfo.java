/*
 * Carries a sales manager's id, name, avatar, phone and supplierId as a Serializable bean. All
 * fields are String or primitive long, so Java serialization works without other types; ids
 * default to 0 and strings to null until set, and nothing here checks the phone text.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * The sales manager a login belongs to.
 */
public class SalesManagerInfo implements Serializable {

    private long id;
    private String name;
    private String avatar;
    private String phone;
    private long supplierId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
