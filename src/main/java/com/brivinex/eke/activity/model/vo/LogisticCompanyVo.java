package com.brivinex.eke.activity.model.vo;

/**
 * A courier company to pick when shipping goods; handed back to the ship form in a bundle, as a Serializable.
 */
public class LogisticCompanyVo implements java.io.Serializable {
    private String text;
    private String id;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
