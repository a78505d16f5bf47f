/*
 * A serializable bean that pairs a log's text with its customer, a sales id and a chat time. Each
 * field holds exactly what its setter was given.
 */
package com.brivinex.eke.activity.common.chat.Model;

import com.brivinex.eke.activity.model.vo.CustomerVo;
import java.io.Serializable;

/**
 * A grabbed consultation's chat log.
 */
public class ChatLog implements Serializable {
    private String text;
    private CustomerVo customer;
    /**
     * chatSalesId and chatTime are boxed Longs that stay null until set. Unboxing either one
     * before that throws a NullPointerException.
     */
    private Long chatSalesId;
    private Long chatTime;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public CustomerVo getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerVo customer) {
        this.customer = customer;
    }

    public Long getChatSalesId() {
        return chatSalesId;
    }

    public void setChatSalesId(Long chatSalesId) {
        this.chatSalesId = chatSalesId;
    }

    public Long getChatTime() {
        return chatTime;
    }

    public void setChatTime(Long chatTime) {
        this.chatTime = chatTime;
    }
}
