/*
 * Serializable bean holding a consultation's title and content text, stored and returned
 * unchanged; both are null until set.
 */
package com.brivinex.eke.activity.common.chat.Model;

import java.io.Serializable;

/**
 * A consultation to grab.
 */
public class ChatGrabConsult implements Serializable {
    private String title;
    private String content;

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
}
