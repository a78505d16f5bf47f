/*
 * Plain data holder for one MATE_BEAN row: four nullable fields with getters and setters and no
 * logic. MateBeanDao fills it from cursors and reads it when binding statements, storing any null
 * field as SQL NULL.
 */
package com.brivinex.eke.activity.db.dao;


/**
 * Entity mapped to table "MATE_BEAN" (a colleague).
 */
public class MateBean {

    private Long id;
    private Long ownId;
    private String name;
    private String avatar;

    public MateBean() {
    }

    public MateBean(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches columns 0 to 3 as MateBeanDao.readEntity reads them.
     */
    public MateBean(Long id, Long ownId, String name, String avatar) {
        this.id = id;
        this.ownId = ownId;
        this.name = name;
        this.avatar = avatar;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

}
