/*
 * Holds one customer's record as a Serializable value: an id, a comment, a nested CustomerVo, an
 * order total and counts, three timestamps, a subscribe byte, a card flag and a selection status.
 * Most fields are boxed types and may be null, so callers that unbox them must check first.
 * selectStatus starts at 0 whichever constructor is used.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 客户信息
 *
 */
public class CustomerInfoVo implements Serializable {
    private Long id;

    private String comment;

    private CustomerVo customerVo;

    /**
     * Because this is a boxed Double, getOrderPayment may return null, and unboxing it into a
     * double would throw a NullPointerException; the same holds for the Integer and Long fields.
     */
    private Double orderPayment;

    private Integer orderCount;

    private Integer praiseCount;

    private Long gmtCreate;

    private Long lastOrderPaytime;

    private Long lastActiveTime;

    /**
     * subscribe is stored as given, and no value range is checked here.
     */
    private Byte subscribe;

    private boolean hasCard;

    /**
     * selectStatus is not set by either constructor, so every new instance starts at 0.
     */
    private int selectStatus = 0;

    /**
     * The ten-argument constructor stores its customer parameter into customerVo. It leaves
     * hasCard false and selectStatus at 0.
     */
    public CustomerInfoVo(Long id, String comment, CustomerVo customer, Double orderPayment,
                          Integer orderCount, Integer praiseCount, Long gmtCreate, Long lastOrderPaytime,
                          Long lastActiveTime, Byte subscribe) {
        super();
        this.id = id;
        this.comment = comment;
        customerVo = customer;
        this.orderPayment = orderPayment;
        this.orderCount = orderCount;
        this.praiseCount = praiseCount;
        this.gmtCreate = gmtCreate;
        this.lastOrderPaytime = lastOrderPaytime;
        this.lastActiveTime = lastActiveTime;
        this.subscribe = subscribe;
    }

    /**
     * The no-argument constructor leaves every boxed field and customerVo null.
     */
    public CustomerInfoVo() {
        super();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public CustomerVo getCustomerVo() {
        return customerVo;
    }

    public void setCustomerVo(CustomerVo customerVo) {
        this.customerVo = customerVo;
    }

    public Double getOrderPayment() {
        return orderPayment;
    }

    public void setOrderPayment(Double orderPayment) {
        this.orderPayment = orderPayment;
    }

    public Integer getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(Integer orderCount) {
        this.orderCount = orderCount;
    }

    public Integer getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(Integer praiseCount) {
        this.praiseCount = praiseCount;
    }

    public Long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public Long getLastOrderPaytime() {
        return lastOrderPaytime;
    }

    public void setLastOrderPaytime(Long lastOrderPaytime) {
        this.lastOrderPaytime = lastOrderPaytime;
    }

    public Long getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(Long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public Byte getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(Byte subscribe) {
        this.subscribe = subscribe;
    }

    /**
     * 获取selectStatus
     * <p/>
     * <p/>
     * 0 未选中
     * <br>1 选中
     */
    public int getSelectStatus() {
        return selectStatus;
    }

    /**
     * 设置selectStatus 选中状态
     *
     * @param selectStatus 0 未选中 1 选中
     */
    public void setSelectStatus(int selectStatus) {
        // Any int is accepted, although only 0 and 1 are documented as meaningful.
        this.selectStatus = selectStatus;
    }
}
