/*
 * Plain data holder for one MORE_CUSTOMER_CHAT row, with four nullable fields and accessors only.
 * MoreCustomerChatDao builds it from cursor rows and reads it back when binding, so null fields
 * are stored as SQL NULL.
 */
package com.brivinex.eke.activity.db.dao;


/**
 * Entity mapped to table "MORE_CUSTOMER_CHAT" (a message sent to several customers).
 */
public class MoreCustomerChat {

    private Long id;
    private Long ownId;
    private String msg;
    private Long sendTime;

    public MoreCustomerChat() {
    }

    public MoreCustomerChat(Long id) {
        this.id = id;
    }

    /**
     * Argument order follows columns 0 to 3 as MoreCustomerChatDao.readEntity reads them.
     */
    public MoreCustomerChat(Long id, Long ownId, String msg, Long sendTime) {
        this.id = id;
        this.ownId = ownId;
        this.msg = msg;
        this.sendTime = sendTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOwnId() {
        return ownId;
    }

    public void setOwnId(Long ownId) {
        this.ownId = ownId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

}
