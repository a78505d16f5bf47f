/*
 * Serializable bean for a design shared in chat: photo url, title, content, total price and the id
 * of the shared photo, each stored and returned without checks.
 */
package com.brivinex.eke.activity.common.chat.Model;

import java.io.Serializable;

/**
 * A design sent in a chat.
 */
public class ChatDesign implements Serializable {
    private String photoUrl;
    private String title;
    private String content;
    /**
     * A double, so a price such as 0.1 is held only approximately.
     */
    private double totalPrice;
    /**
     * Zero when no id was set.
     */
    private int sharePhotoId;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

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

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getSharePhotoId() {
        return sharePhotoId;
    }

    public void setSharePhotoId(int sharePhotoId) {
        this.sharePhotoId = sharePhotoId;
    }
}
