/*
 * Holds one row of DESIGN_OPERATION as a mutable bean whose fields are all boxed, so a NULL column
 * is represented by null. The getters and setters do no checks. The full constructor takes every
 * field in declaration order.
 */
package com.brivinex.eke.activity.db.dao;


/**
 * Entity mapped to table "DESIGN_OPERATION" (a like or comment on a shared photo).
 */
public class DesignOperation {

    /**
     * Primary key value; may be null for a bean not yet stored.
     */
    private Long id;
    private Long ownId;
    /**
     * Held as a Long rather than a date object, so any conversion to a time value happens outside
     * this class.
     */
    private Long commentGmtCreate;
    private String commentName;
    private String sharePhotoPic;
    private String commentType;
    private Long sharePhotoId;
    private Integer state;
    private String memo;

    public DesignOperation() {
    }

    public DesignOperation(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow field declaration order; neighbouring parameters share the types String
     * and Long, so arguments passed out of place still compile and silently mix fields.
     */
    public DesignOperation(Long id, Long ownId, Long commentGmtCreate, String commentName, String sharePhotoPic, String commentType, Long sharePhotoId, Integer state, String memo) {
        this.id = id;
        this.ownId = ownId;
        this.commentGmtCreate = commentGmtCreate;
        this.commentName = commentName;
        this.sharePhotoPic = sharePhotoPic;
        this.commentType = commentType;
        this.sharePhotoId = sharePhotoId;
        this.state = state;
        this.memo = memo;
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

    public Long getCommentGmtCreate() {
        return commentGmtCreate;
    }

    public void setCommentGmtCreate(Long commentGmtCreate) {
        this.commentGmtCreate = commentGmtCreate;
    }

    public String getCommentName() {
        return commentName;
    }

    public void setCommentName(String commentName) {
        this.commentName = commentName;
    }

    public String getSharePhotoPic() {
        return sharePhotoPic;
    }

    public void setSharePhotoPic(String sharePhotoPic) {
        this.sharePhotoPic = sharePhotoPic;
    }

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public Long getSharePhotoId() {
        return sharePhotoId;
    }

    public void setSharePhotoId(Long sharePhotoId) {
        this.sharePhotoId = sharePhotoId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

}
