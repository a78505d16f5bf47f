/*
 * Holds one customer of a local account. Six persisted fields, led by the customer id and the
 * owning account id, sit beside member-card and follow fields that the full constructor leaves
 * null and only setters fill. TalkMessageDbHelper takes the id from here and the display details
 * from the embedded CustomerVo when it builds a conversation row.
 */
package com.brivinex.eke.activity.db.dao;

import com.brivinex.eke.activity.model.vo.CustomerVo;

/**
 * Entity mapped to table "CUSTOMER_BEAN" (a customer of the owner).
 */
public class CustomerBean implements java.io.Serializable {

    private Long id;
    /**
     * The local account this customer row belongs to.
     */
    private Long ownId;
    /**
     * Name, avatar, remark and real name for conversation rows come from here; when it is null, an
     * empty CustomerVo is used and those fields end up null.
     */
    private CustomerVo customerVo;
    private Long lastActiveTime;
    private Long updateTime;
    private Integer tagCount;

    // KEEP FIELDS - the member card and follow state of the server's answer, not stored
    private Boolean hasCard;
    /**
     * Boxed like the other kept fields, so null means not set rather than zero or false.
     */
    private String levelName;
    private Integer point;
    private String unit;
    private Integer subscribe;
    private Integer vipLevel;
    private Double balance;
    // KEEP FIELDS END

    public CustomerBean() {
    }

    public CustomerBean(Long id) {
        this.id = id;
    }

    /**
     * Covers only the six persisted fields; the kept member-card fields stay null until set.
     */
    public CustomerBean(Long id, Long ownId, CustomerVo customerVo, Long lastActiveTime, Long updateTime, Integer tagCount) {
        this.id = id;
        this.ownId = ownId;
        this.customerVo = customerVo;
        this.lastActiveTime = lastActiveTime;
        this.updateTime = updateTime;
        this.tagCount = tagCount;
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

    public CustomerVo getCustomerVo() {
        return customerVo;
    }

    public void setCustomerVo(CustomerVo customerVo) {
        this.customerVo = customerVo;
    }

    public Long getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(Long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getTagCount() {
        return tagCount;
    }

    public void setTagCount(Integer tagCount) {
        this.tagCount = tagCount;
    }


    public Boolean getHasCard() {
        return hasCard;
    }

    public void setHasCard(Boolean hasCard) {
        this.hasCard = hasCard;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public Integer getPoint() {
        return point;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Integer getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(Integer subscribe) {
        this.subscribe = subscribe;
    }

    public Integer getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(Integer vipLevel) {
        this.vipLevel = vipLevel;
    }

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }
}
