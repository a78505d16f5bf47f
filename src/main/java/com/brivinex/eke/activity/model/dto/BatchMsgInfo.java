/*
 * Carries the customer selection for a batch message in one of three modes picked by type: a
 * manual pick with id lists, a select-all flag and a store id; a customer group named by tagName;
 * or a filter over all customers. The four-argument constructor always sets MANUAL. The
 * two-argument constructor stores its string as tagName only for TAG_NAME and as filter for any
 * other type. Fields that belong to the other modes stay null or zero.
 */
package com.brivinex.eke.activity.model.dto;

import java.io.Serializable;

/**
 * 批量群发消息时，客户选择的数据相关信息
 */
public class BatchMsgInfo implements Serializable {

    public static final short MANUAL = 1;// 手动选择客户
    /**
     * TAG_NAME and FILTER are built by adding one to the previous code, so changing MANUAL shifts
     * both of them.
     */
    public static final short TAG_NAME = MANUAL + 1;// 选择客户组
    public static final short FILTER = TAG_NAME + 1;// 过滤，选择全部客户

    private short type;// 类型：1:手动选择；2：选择客户组；3：过滤全部
    private String customerIdList;// 手动选择：传1时有值
    private String excludeIdList;// 手动选择：传1时有值
    private short selectAll;// 手动选择：传1时有值
    private long storeId;// 手动选择：传1时有值
    private String tagName;// 选择客户组：传2时有值
    private String filter;// 选择全部：传3时有值

    public BatchMsgInfo() {
    }

    /**
     * 构造批量发文本、图片、链接消息时的请求参数BatchMsgInfo
     *
     * @param _customerIdList 手动勾选客户时，客户id字串，以,号分割
     * @param _excludeIdList  全选时，排除客户id，以,号分割
     * @param _selectAll      是否全选
     * @param _storeId        门店id
     */
    public BatchMsgInfo(String _customerIdList, String _excludeIdList, short _selectAll, long _storeId) {
        // The manual constructor never fills tagName or filter, so both stay null here.
        this.type = MANUAL;
        this.customerIdList = _customerIdList;
        this.excludeIdList = _excludeIdList;
        this.selectAll = _selectAll;
        this.storeId = _storeId;
    }

    /**
     * 构造批量发文本、图片、链接消息时的请求参数BatchMsgInfo
     *
     * @param _type 选择类型
     * @param _name 客户组名称或过滤条件
     */
    public BatchMsgInfo(short _type, String _name) {
        this.type = _type;
        // Any type other than TAG_NAME, including MANUAL or an unknown code, routes the name into
        // filter. For example, (FILTER, "x") sets filter to "x" and leaves tagName null.
        if (type == TAG_NAME) {
            this.tagName = _name;
        } else {
            this.filter = _name;
        }
    }

    public String getCustomerIdList() {
        return customerIdList;
    }

    public void setCustomerIdList(String customerIdList) {
        this.customerIdList = customerIdList;
    }

    public String getExcludeIdList() {
        return excludeIdList;
    }

    public void setExcludeIdList(String excludeIdList) {
        this.excludeIdList = excludeIdList;
    }

    public short getSelectAll() {
        return selectAll;
    }

    public void setSelectAll(short selectAll) {
        this.selectAll = selectAll;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public short getType() {
        return type;
    }

    /**
     * Changing the type after construction does not move the stored string, which stays in
     * whichever field the constructor chose.
     */
    public void setType(short type) {
        this.type = type;
    }

}
