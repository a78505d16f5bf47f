package com.brivinex.eke.activity.common.chat.Model;

import java.io.Serializable;

public class ChatImage implements Serializable {
    private String url;
    private ImageMeta meta;
    private int channelId;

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

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
}
