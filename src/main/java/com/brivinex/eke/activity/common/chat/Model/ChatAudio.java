package com.brivinex.eke.activity.common.chat.Model;

import java.io.Serializable;

public class ChatAudio implements Serializable {
    private AudioMeta meta;
    private String url;
    private int channelId;

    public AudioMeta getMeta() {
        return meta;
    }

    public void setMeta(AudioMeta meta) {
        this.meta = meta;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public static class AudioMeta implements Serializable {
        private int duration;

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }
}
