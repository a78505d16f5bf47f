/*
 * Plain data holder for one NOTIFY_CATEGORY row, with six nullable wrapper fields and a getter and
 * setter each. It has no logic, and a field stays null until a constructor or setter fills it.
 */
package com.brivinex.eke.activity.db.dao;


/**
 * Entity mapped to table "NOTIFY_CATEGORY" (a notification type of the owner).
 */
public class NotifyCategory {

    /**
     * Each field is a wrapper type so a value can be absent; unboxing a null type or newCount into
     * an int throws NullPointerException.
     */
    private Long id;
    private Long ownId;
    private Integer type;
    private Integer newCount;
    private String content;
    private Long createTime;

    public NotifyCategory() {
    }

    public NotifyCategory(Long id) {
        this.id = id;
    }

    /**
     * Parameter order is id, ownId, type, newCount, content, createTime. type and newCount are
     * both Integer and sit side by side, so swapping them compiles without error.
     */
    public NotifyCategory(Long id, Long ownId, Integer type, Integer newCount, String content, Long createTime) {
        this.id = id;
        this.ownId = ownId;
        this.type = type;
        this.newCount = newCount;
        this.content = content;
        this.createTime = createTime;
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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getNewCount() {
        return newCount;
    }

    public void setNewCount(Integer newCount) {
        this.newCount = newCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

}
