package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * The store that handles an order.
 */
public class HandleStore implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
