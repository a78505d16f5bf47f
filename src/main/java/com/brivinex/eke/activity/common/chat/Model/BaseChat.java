package com.brivinex.eke.activity.common.chat.Model;

import java.io.Serializable;

/**
 * The envelope of a chat message: its payload (as JSON text) and the channel it came from.
 */
public class BaseChat implements Serializable {
    private String content;
    private int channelId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
}
