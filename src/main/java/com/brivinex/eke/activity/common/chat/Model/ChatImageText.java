/*
 * Adds to BaseChat the four strings of a picture-and-text message and a numeric content type. The
 * setters store values as given, with no checks or defaults.
 */
package com.brivinex.eke.activity.common.chat.Model;

/**
 * A picture-and-text (link) message.
 */
public class ChatImageText extends BaseChat {
    private String title;
    private String description;
    private String picUrl;
    private String url;
    /**
     * This is a primitive int, so an unset type reads as 0. Readers can't tell that apart from an
     * explicit 0.
     */
    private int contentType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }
}
