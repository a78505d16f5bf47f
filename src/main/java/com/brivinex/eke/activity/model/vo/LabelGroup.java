/*
 * Pairs a group name with a member count, with no checks.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * A customer group built from labels.
 */
public class LabelGroup implements Serializable {
    private String name;
    /**
     * A primitive int, so an unset count reads as 0.
     */
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
