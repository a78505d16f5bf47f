/*
 * Holds one award tier as two text fields, a prepay amount and the content given for it; nothing
 * is parsed, so both stay null until set.
 */
package com.fennefen.manager.model;

public class AwardBean {
    private String prepayAmt;//预存金额
    private String presentContent;//优惠内容:存金额，返金额，返气量，返积分

    public String getPrepayAmt() {
        return prepayAmt;
    }

    public void setPrepayAmt(String prepayAmt) {
        this.prepayAmt = prepayAmt;
    }

    public String getPresentContent() {
        return presentContent;
    }

    public void setPresentContent(String presentContent) {
        this.presentContent = presentContent;
    }
}
