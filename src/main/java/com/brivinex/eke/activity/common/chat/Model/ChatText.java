package com.brivinex.eke.activity.common.chat.Model;

import android.text.SpannableString;
import java.io.Serializable;

public class ChatText implements Serializable {
    private SpannableString spannableString;
    private String content;
    private int channelId;

    public SpannableString getSpannableString() {
        return spannableString;
    }

    public void setSpannableString(SpannableString spannableString) {
        this.spannableString = spannableString;
    }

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
