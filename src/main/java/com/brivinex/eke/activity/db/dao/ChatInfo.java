/*
 * Holds one chat message as a plain bean. It has sixteen stored fields that ChatInfoDao writes and
 * reads by fixed column position, plus three fields that live only in memory. The full constructor
 * takes the stored fields in column order, and ChatInfoDao.readEntity builds objects from a cursor
 * through it, so adding a column means changing the fields, the constructor and the DAO together.
 * Null in any boxed field stands for SQL NULL in its column.
 */
package com.brivinex.eke.activity.db.dao;


/**
 * Entity mapped to table "CHAT_INFO" (a chat message).
 */
public class ChatInfo implements java.io.Serializable {

    /**
     * Primary key _id: null before the first insert, after which the DAO writes the new row id
     * back into it.
     */
    private Long id;
    private Long msgId;
    private Short type;
    /**
     * 11 is kept raw in conversation rows, while other types are unwrapped.
     */
    private Short contentType;
    /**
     * Either JSON {"type": n, "content": payload} or plain text; TalkMessageDbHelper.getMsgContent
     * handles both.
     */
    private String content;
    private Long from;
    private Short fromRole;
    /**
     * Recipient id; for a broadcast to a customer label, the hash of the label's name.
     */
    private Long to;
    private Short toRole;
    /**
     * Set on group messages; a group conversation selects its messages by this field alone.
     */
    private Long groupId;
    /**
     * The local account that stored the message, filled in on every save.
     */
    private Long owner;
    private Long sendTime;
    /**
     * 1 marks a voice message that has been played.
     */
    private Integer state;
    private Integer status;
    /**
     * Orders a conversation's messages when its latest one is found; filled from sendTime or the
     * current time when a received message lacks it.
     */
    private Long createTime;
    /**
     * For label broadcasts, the name shown as the conversation's partner.
     */
    private String labelName;
    /** Sender avatar, set while parsing. Not stored. */
    private String avatar;
    /** Sender name, set while parsing. Not stored. */
    private String name;
    /** The parsed content. Not stored. */
    private Object contentObject;

    public ChatInfo() {
    }

    public ChatInfo(Long id) {
        this.id = id;
    }

    public ChatInfo(Long id, Long msgId, Short type, Short contentType, String content, Long from, Short fromRole, Long to, Short toRole, Long groupId, Long owner, Long sendTime, Integer state, Integer status, Long createTime, String labelName) {
        this.id = id;
        this.msgId = msgId;
        this.type = type;
        this.contentType = contentType;
        this.content = content;
        this.from = from;
        this.fromRole = fromRole;
        this.to = to;
        this.toRole = toRole;
        this.groupId = groupId;
        this.owner = owner;
        this.sendTime = sendTime;
        this.state = state;
        this.status = status;
        this.createTime = createTime;
        this.labelName = labelName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMsgId() {
        return msgId;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }

    public Short getType() {
        return type;
    }

    public void setType(Short type) {
        this.type = type;
    }

    public Short getContentType() {
        return contentType;
    }

    public void setContentType(Short contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getFrom() {
        return from;
    }

    public void setFrom(Long from) {
        this.from = from;
    }

    public Short getFromRole() {
        return fromRole;
    }

    public void setFromRole(Short fromRole) {
        this.fromRole = fromRole;
    }

    public Long getTo() {
        return to;
    }

    public void setTo(Long to) {
        this.to = to;
    }

    public Short getToRole() {
        return toRole;
    }

    public void setToRole(Short toRole) {
        this.toRole = toRole;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Long getOwner() {
        return owner;
    }

    public void setOwner(Long owner) {
        this.owner = owner;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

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

    public Object getContentObject() {
        return contentObject;
    }

    public void setContentObject(Object contentObject) {
        this.contentObject = contentObject;
    }

}
