/*
 * A serializable bean for an order shown in a chat: its code, the goods picture and name, and two
 * more strings. There is no logic beyond get and set.
 */
package com.brivinex.eke.activity.common.chat.Model;

import java.io.Serializable;

/**
 * An order sent in a chat.
 */
public class ChatOrder implements Serializable {
    private String orderCode;
    private String goodsPic;
    private String goodsName;
    /**
     * Like every field here, normal1 and normal2 start null and are stored exactly as passed. The
     * bean gives them no format or meaning of its own.
     */
    private String normal1;
    private String normal2;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public void setGoodsPic(String goodsPic) {
        this.goodsPic = goodsPic;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getNormal1() {
        return normal1;
    }

    public void setNormal1(String normal1) {
        this.normal1 = normal1;
    }

    public String getNormal2() {
        return normal2;
    }

    public void setNormal2(String normal2) {
        this.normal2 = normal2;
    }
}
