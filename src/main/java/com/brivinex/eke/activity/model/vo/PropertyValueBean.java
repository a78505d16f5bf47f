package com.brivinex.eke.activity.model.vo;

/**
 * One value of a card property list.
 */
public class PropertyValueBean {
    private String v;

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }
}
