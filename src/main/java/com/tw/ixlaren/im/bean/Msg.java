/*
 * A plain mutable bean for one chat row: each field has a getter and a setter, with no checks. The
 * text fields start as empty strings, so a fresh Msg yields no nulls until a setter is given one.
 */
package com.tw.ixlaren.im.bean;

/**
 * One chat message as stored in table_msg: who sent it to whom, its type (msg_type_text, msg_type_img,
 * ...), text, time, whether it came in (0) or went out (1), whether it was read, and spare fields.
 */
public class Msg {
    /**
     * An int id that stays 0 until setMsgId is called.
     */
    private int msgId;
    private String fromUser = "";
    private String toUser = "";
    private String nickName = "";
    private String type = "";
    private String content = "";
    private String date = "";
    /**
     * An int flag: 0 for a message that came in and 1 for one sent. Since ints start at 0, a new
     * Msg counts as incoming until this is set.
     */
    private int isComing;
    /**
     * The read state is kept as text, not a boolean, and starts empty rather than as either value.
     */
    private String isReaded = "";
    /**
     * Six spare text fields, all starting empty; nothing in this class gives them a meaning.
     */
    private String bak1 = "";
    private String bak2 = "";
    private String bak3 = "";
    private String bak4 = "";
    private String bak5 = "";
    private String bak6 = "";

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getFromUser() {
        return fromUser;
    }

    /**
     * Setters take any value, null included, and a null replaces the empty-string default.
     */
    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getIsComing() {
        return isComing;
    }

    /**
     * There is no range check: values other than 0 and 1 are stored as given.
     */
    public void setIsComing(int isComing) {
        this.isComing = isComing;
    }

    public String getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(String isReaded) {
        this.isReaded = isReaded;
    }

    public String getBak1() {
        return bak1;
    }

    public void setBak1(String bak1) {
        this.bak1 = bak1;
    }

    public String getBak2() {
        return bak2;
    }

    public void setBak2(String bak2) {
        this.bak2 = bak2;
    }

    public String getBak3() {
        return bak3;
    }

    public void setBak3(String bak3) {
        this.bak3 = bak3;
    }

    public String getBak4() {
        return bak4;
    }

    public void setBak4(String bak4) {
        this.bak4 = bak4;
    }

    public String getBak5() {
        return bak5;
    }

    public void setBak5(String bak5) {
        this.bak5 = bak5;
    }

    public String getBak6() {
        return bak6;
    }

    public void setBak6(String bak6) {
        this.bak6 = bak6;
    }
}
