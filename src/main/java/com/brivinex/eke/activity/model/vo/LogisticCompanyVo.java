package com.brivinex.eke.activity.model.vo;

/**
 * A courier company to pick when shipping goods.
 */
public class LogisticCompanyVo {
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
