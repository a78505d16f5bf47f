/*
 * Holds one notification row as fourteen boxed, nullable fields, so any column can be absent.
 * NotifyDetailDao copies each field into a statement on insert, and on load it builds or refreshes
 * instances from a cursor. When id is null at insert, the DAO leaves _id to SQLite and writes the
 * assigned rowid back through setId.
 */
package com.brivinex.eke.activity.db.dao;


/**
 * Entity mapped to table "NOTIFY_DETAIL" (a notification).
 */
public class NotifyDetail {

    /**
     * Long, so it can be null. NotifyDetailDao writes the inserted rowid here.
     */
    private Long id;
    private Long ownId;
    private Long destId;
    private Long srcId;
    private String srcImage;
    private Integer type;
    private Integer categoryType;
    private String content;
    private String bizInfo;
    private String extra;
    private Long createTime;
    private Integer status;
    /**
     * An Integer stored in an INTEGER column, not a boolean. This class does not restrict its
     * values.
     */
    private Integer isShowDetail;
    private Integer newCount;

    /**
     * Leaves every field null until setters fill them.
     */
    public NotifyDetail() {
    }

    /**
     * Sets only id; all other fields stay null.
     */
    public NotifyDetail(Long id) {
        this.id = id;
    }

    /**
     * The parameter order is the column order 0 to 13 in which NotifyDetailDao.readEntity passes
     * values. Swapping two parameters of the same type, such as ownId and destId, would silently
     * misassign them.
     */
    public NotifyDetail(Long id, Long ownId, Long destId, Long srcId, String srcImage, Integer type, Integer categoryType, String content, String bizInfo, String extra, Long createTime, Integer status, Integer isShowDetail, Integer newCount) {
        this.id = id;
        this.ownId = ownId;
        this.destId = destId;
        this.srcId = srcId;
        this.srcImage = srcImage;
        this.type = type;
        this.categoryType = categoryType;
        this.content = content;
        this.bizInfo = bizInfo;
        this.extra = extra;
        this.createTime = createTime;
        this.status = status;
        this.isShowDetail = isShowDetail;
        this.newCount = newCount;
    }

    public Long getId() {
        return id;
    }

    /**
     * NotifyDetailDao.updateKeyAfterInsert calls this with the new rowid.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getOwnId() {
        return ownId;
    }

    public void setOwnId(Long ownId) {
        this.ownId = ownId;
    }

    public Long getDestId() {
        return destId;
    }

    public void setDestId(Long destId) {
        this.destId = destId;
    }

    public Long getSrcId() {
        return srcId;
    }

    public void setSrcId(Long srcId) {
        this.srcId = srcId;
    }

    public String getSrcImage() {
        return srcImage;
    }

    public void setSrcImage(String srcImage) {
        this.srcImage = srcImage;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(Integer categoryType) {
        this.categoryType = categoryType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBizInfo() {
        return bizInfo;
    }

    public void setBizInfo(String bizInfo) {
        this.bizInfo = bizInfo;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getIsShowDetail() {
        return isShowDetail;
    }

    public void setIsShowDetail(Integer isShowDetail) {
        this.isShowDetail = isShowDetail;
    }

    public Integer getNewCount() {
        return newCount;
    }

    public void setNewCount(Integer newCount) {
        this.newCount = newCount;
    }

}
