/*
 * Adds one SpannableString to BaseChat, kept by reference, so spans set on it afterwards show
 * wherever it is held.
 */
package com.brivinex.eke.activity.common.chat.Model;

import android.text.SpannableString;

/**
 * A text message, with its emoji spans.
 */
public class ChatText extends BaseChat {
    private SpannableString spannableString;

    public SpannableString getSpannableString() {
        return spannableString;
    }

    public void setSpannableString(SpannableString spannableString) {
        this.spannableString = spannableString;
    }
}
