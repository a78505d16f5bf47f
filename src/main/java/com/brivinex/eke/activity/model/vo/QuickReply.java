/*
 * Holds a quick reply's content, string id and int status.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * A quick reply of the chat.
 */
public class QuickReply {
    private String content;
    /**
     * The id is a String, not a number, so it is compared as text.
     */
    private String id;
    /**
     * A primitive int, so an unset status reads as 0.
     */
    private int status;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
