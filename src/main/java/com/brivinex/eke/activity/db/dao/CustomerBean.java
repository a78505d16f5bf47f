package com.brivinex.eke.activity.db.dao;

import com.brivinex.eke.activity.model.vo.CustomerVo;

/**
 * Entity mapped to table "CUSTOMER_BEAN" (a customer of the owner).
 */
public class CustomerBean {

    private Long id;
    private Long ownId;
    private CustomerVo customerVo;
    private Long lastActiveTime;
    private Long updateTime;
    private Integer tagCount;

    public CustomerBean() {
    }

    public CustomerBean(Long id) {
        this.id = id;
    }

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

}
