/*
 * Holds a published notice's title, creation value and id, with plain accessors.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * A published notice in the message centre.
 */
public class NoticeNowListVo {
    private String title;
    private long gmtCreate;
    /**
     * The id is a boxed Long that can be null, while the creation value is a primitive long.
     * Assigning a null id to a long throws NullPointerException.
     */
    private Long id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
