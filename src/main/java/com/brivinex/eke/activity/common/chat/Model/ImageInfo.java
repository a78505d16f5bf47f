package com.brivinex.eke.activity.common.chat.Model;

/**
 * A picture reference inside a chat payload.
 */
public class ImageInfo {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
