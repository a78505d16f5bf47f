/*
 * Plain bean for one chat action: an id, the customer's name, avatar and message text, an int
 * expireTime, a long gmtCreate and an int status, each with its own getter and setter.
 */
package com.brivinex.eke.activity.model.vo;

public class ChatActionVo {
    private long id;
    private String customerName;
    private String customerAvatar;
    private String chatContent;
    private int expireTime;
    /**
     * gmtCreate is a long, which can hold a 13-digit millisecond count that would overflow an int,
     * whose maximum is 2147483647.
     */
    private long gmtCreate;
    /**
     * status is an int that reads 0 until set.
     */
    private int status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerAvatar() {
        return customerAvatar;
    }

    public void setCustomerAvatar(String customerAvatar) {
        this.customerAvatar = customerAvatar;
    }

    public String getChatContent() {
        return chatContent;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
