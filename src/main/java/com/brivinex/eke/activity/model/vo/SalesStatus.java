/*
 * Holds one clerk entry for the picker: id, name, phone, avatar and an int status. The bean only
 * stores the status code it is given and does not interpret it; an unset status reads 0.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * A clerk to pick as default guide, with their state.
 */
public class SalesStatus {
    private int status;
    private String avatar;
    private String name;
    private String phone;
    private long id;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
