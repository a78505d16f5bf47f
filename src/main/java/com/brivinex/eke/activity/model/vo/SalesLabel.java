/*
 * Holds one label's name and id with the salesId it belongs to and a boolean able flag; every
 * field is primitive or String, so Java serialization of it needs no further Serializable types.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * A customer label a clerk can set.
 */
public class SalesLabel implements Serializable {
    private String name;
    private boolean able;
    private long id;
    private long salesId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getAble() {
        return able;
    }

    public void setAble(boolean able) {
        this.able = able;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSalesId() {
        return salesId;
    }

    public void setSalesId(long salesId) {
        this.salesId = salesId;
    }
}
