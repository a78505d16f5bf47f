/*
 * Voice message payload: the audio's url and an AudioMeta, plus the content and channel inherited
 * from BaseChat.
 */
package com.brivinex.eke.activity.common.chat.Model;

import java.io.Serializable;

/**
 * A voice message; meta holds its length in milliseconds.
 */
public class ChatAudio extends BaseChat {
    private AudioMeta meta;
    private String url;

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

    /**
     * BaseChat is Serializable, so the nested meta object must be Serializable too for a ChatAudio
     * to serialize.
     */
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
