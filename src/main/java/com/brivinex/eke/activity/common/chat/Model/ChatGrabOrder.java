/*
 * Serializable bean for an order offered in chat: title, payment, two reward values and content,
 * each stored and returned as given.
 */
package com.brivinex.eke.activity.common.chat.Model;

import java.io.Serializable;

/**
 * An order to grab.
 */
public class ChatGrabOrder implements Serializable {
    private String title;
    /**
     * The payment is a double, while both rewards are ints, so rewards carry no fractional part.
     */
    private double payment;
    private int rewardPlatform;
    private int rewardSupplier;
    /**
     * Null until set, like the title.
     */
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPayment() {
        return payment;
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public int getRewardPlatform() {
        return rewardPlatform;
    }

    public void setRewardPlatform(int rewardPlatform) {
        this.rewardPlatform = rewardPlatform;
    }

    public int getRewardSupplier() {
        return rewardSupplier;
    }

    public void setRewardSupplier(int rewardSupplier) {
        this.rewardSupplier = rewardSupplier;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
