/*
 * Plain holder for one list row with id, title, content, two int codes, expireSecond and
 * gmtCreate; it has no logic beyond getters and setters.
 */
package com.brivinex.eke.activity.model.vo;

public class AsignOrderListVo {
    private long id;
    private String title;
    private String content;
    /**
     * type and status are raw ints, and this class defines no allowed values.
     */
    private int type;
    private int status;
    /**
     * An int, so it cannot hold values above Integer.MAX_VALUE; when unset it reads 0.
     */
    private int expireSecond;
    private long gmtCreate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getExpireSecond() {
        return expireSecond;
    }

    public void setExpireSecond(int expireSecond) {
        this.expireSecond = expireSecond;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }
}
