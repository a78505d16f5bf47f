/*
 * Plain value holder for one row of the conversation list. SessionDao.queryAllSessions fills it
 * from a table_session row plus a live unread count, and SessionDao turns it back into columns
 * when inserting or updating. Every String field starts as an empty string rather than null, so a
 * fresh instance can be written without null checks on those fields.
 */
package com.tw.ixlaren.im.bean;

/**
 * One conversation as the chat list shows it: the peer (from), the own user (to), the last
 * message's type, text and time, the unread count, and whether it was handled.
 */
public class Session {
    private String id = "";
    private String from = "";
    private String to = "";
    private String nickname = "";
    private String type = "";
    private String content = "";
    private String time = "";
    /**
     * Kept as text; queryAllSessions stores the decimal form of the unread count from table_msg,
     * for example "3".
     */
    private String notReadCount = "";
    private String isdispose = "";
    /**
     * Mirrors session_messagenum and starts at 0, like that column's default.
     */
    private int messageNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNotReadCount() {
        return notReadCount;
    }

    public void setNotReadCount(String notReadCount) {
        this.notReadCount = notReadCount;
    }

    public String getIsdispose() {
        return isdispose;
    }

    public void setIsdispose(String isdispose) {
        this.isdispose = isdispose;
    }

    public int getMessageNum() {
        return messageNum;
    }

    public void setMessageNum(int messageNum) {
        this.messageNum = messageNum;
    }
}
