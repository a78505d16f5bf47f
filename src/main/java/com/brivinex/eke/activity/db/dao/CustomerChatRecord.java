/*
 * Holds one row of CUSTOMER_CHAT_RECORD as a mutable bean that CustomerChatRecordDao fills from a
 * cursor and reads back through its getters when binding statements. Every field is a boxed type,
 * so a NULL column maps to null instead of a primitive default. The getters and setters do no
 * checks and accept any value, null included.
 */
package com.brivinex.eke.activity.db.dao;


/**
 * Entity mapped to table "CUSTOMER_CHAT_RECORD" (one conversation of the owner).
 */
public class CustomerChatRecord {

    /**
     * Row key; null until the DAO stores the row and copies the assigned rowid back through setId.
     */
    private Long id;
    /**
     * Together with other and type this forms the unique (OWN_ID, OTHER, TYPE) index, so only one
     * stored row can share all three values when none of them is null.
     */
    private Long ownId;
    private Long other;
    private Integer type;
    private String otherName;
    private String otherAvatar;
    private String otherComment;
    private String realName;
    private Long groupId;
    private String content;
    private Integer contentType;
    private Long sendTime;
    private Integer unReadSum;

    /**
     * Leaves every field null, including the key.
     */
    public CustomerChatRecord() {
    }

    public CustomerChatRecord(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches table columns 0 to 12; CustomerChatRecordDao.readEntity passes
     * cursor values positionally, so reordering parameters of the same type here would silently
     * swap fields.
     */
    public CustomerChatRecord(Long id, Long ownId, Long other, Integer type, String otherName, String otherAvatar, String otherComment, String realName, Long groupId, String content, Integer contentType, Long sendTime, Integer unReadSum) {
        this.id = id;
        this.ownId = ownId;
        this.other = other;
        this.type = type;
        this.otherName = otherName;
        this.otherAvatar = otherAvatar;
        this.otherComment = otherComment;
        this.realName = realName;
        this.groupId = groupId;
        this.content = content;
        this.contentType = contentType;
        this.sendTime = sendTime;
        this.unReadSum = unReadSum;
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

    public Long getOther() {
        return other;
    }

    public void setOther(Long other) {
        this.other = other;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public String getOtherAvatar() {
        return otherAvatar;
    }

    public void setOtherAvatar(String otherAvatar) {
        this.otherAvatar = otherAvatar;
    }

    public String getOtherComment() {
        return otherComment;
    }

    public void setOtherComment(String otherComment) {
        this.otherComment = otherComment;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public Integer getUnReadSum() {
        return unReadSum;
    }

    public void setUnReadSum(Integer unReadSum) {
        this.unReadSum = unReadSum;
    }

}
