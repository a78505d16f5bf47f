/*
 * A flat serializable bean that combines a stored chat row's ids, roles, times and flags with
 * display extras (avatar and name). It carries the payload in two forms, the raw string and a
 * parsed object. The bean parses nothing itself, so whoever fills it must keep content and
 * contentObject in step. Every numeric field is a primitive, so unset ones read as 0 rather than
 * null.
 */
package com.brivinex.eke.activity.common.chat.Model;

import java.io.Serializable;

/**
 * A chat message as the chat screens show it: the stored row's fields and the parsed payload.
 */
public class ChatParsed implements Serializable {
    private String avatar;
    private String name;
    /**
     * contentType is a short, like type, fromRole and toRole. An int value must be cast at the
     * setter call, and values above 32767 can't be held.
     */
    private short contentType;
    private String content;
    /**
     * Declared as Object, so a reader must cast it to the class it expects. A wrong guess throws
     * ClassCastException at that cast, not here.
     */
    private Object contentObject;
    private long id;
    private short type;
    private long msgId;
    private long owner;
    /**
     * state and status are separate ints. Setting one leaves the other unchanged.
     */
    private int state;
    private int status;
    /**
     * to and from are plain longs, so an unset side reads as 0, the same as a real id of 0.
     */
    private long to;
    private long from;
    /**
     * sendTime and createTime are kept apart, and the bean never derives one from the other.
     */
    private long sendTime;
    private long createTime;
    private short fromRole;
    private short toRole;
    private long groupId;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public short getContentType() {
        return contentType;
    }

    public void setContentType(short contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Object getContentObject() {
        return contentObject;
    }

    public void setContentObject(Object contentObject) {
        this.contentObject = contentObject;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getOwner() {
        return owner;
    }

    public void setOwner(long owner) {
        this.owner = owner;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTo() {
        return to;
    }

    public void setTo(long to) {
        this.to = to;
    }

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public short getFromRole() {
        return fromRole;
    }

    public void setFromRole(short fromRole) {
        this.fromRole = fromRole;
    }

    public short getToRole() {
        return toRole;
    }

    public void setToRole(short toRole) {
        this.toRole = toRole;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
