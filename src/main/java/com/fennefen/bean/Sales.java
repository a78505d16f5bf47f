/*
 * Serializable holder for a sales clerk's id, name and phone, exposed through plain getters and
 * setters that do no checks.
 */
package com.fennefen.bean;

import java.io.Serializable;

/**
 * The sales clerk of a mall order.
 */
public class Sales implements Serializable {
    /**
     * Boxed Long, so the id stays null until set.
     */
    private Long id;
    private String name;
    private String phone;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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
}
