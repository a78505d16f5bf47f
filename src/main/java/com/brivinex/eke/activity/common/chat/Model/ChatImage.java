/*
 * Adds a picture's address and its size to BaseChat. Both fields start null, and the setters store
 * what they are given.
 */
package com.brivinex.eke.activity.common.chat.Model;

/**
 * A picture message.
 */
public class ChatImage extends BaseChat {
    private String url;
    private ImageMeta meta;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ImageMeta getMeta() {
        return meta;
    }

    public void setMeta(ImageMeta meta) {
        this.meta = meta;
    }
}
