/*
 * Plain bean with a title, content and unit as strings and an int maxLength, each read and written
 * through a getter and setter.
 */
package com.brivinex.eke.activity.model.vo;

public class ChatPerformanceBean {
    private String title;
    private String content;
    private String unit;
    /**
     * maxLength reads 0 until set, and nothing in this class checks content against it.
     */
    private int maxLength;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
