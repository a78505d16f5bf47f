/*
 * Holds the texts of one version card (title, subtitle, content lines and a button label), each
 * set and returned as given.
 */
package com.brivinex.eke.activity.model.vo;

import java.util.List;

/**
 * A product version to pick for a trial.
 */
public class VersionBean {
    private String title;
    private String subTitle;
    /**
     * Null until set; the list is kept by reference, so later changes to the caller's list show
     * here.
     */
    private List<String> content;
    private String btnTitle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
    }
}
