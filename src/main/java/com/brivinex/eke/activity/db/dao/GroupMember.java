/*
 * Plain data holder for one GROUP_MEMBER row: nine nullable fields with a getter and setter each
 * and no logic of its own. GroupMemberDao fills it from a cursor through the nine-argument
 * constructor or the setters, and reads it back through the getters when binding insert and update
 * statements, so a field left null here is stored as SQL NULL.
 */
package com.brivinex.eke.activity.db.dao;


/**
 * Entity mapped to table "GROUP_MEMBER" (a member of a sales group).
 */
public class GroupMember {

    /**
     * Row key, null until the first insert, after which the DAO writes the assigned row id back
     * here.
     */
    private Long id;
    private Long groupId;
    private Long memberId;
    private Integer roleId;
    private String name;
    private String avatar;
    private String storeName;
    private String jianPin;
    private String quanPin;

    public GroupMember() {
    }

    public GroupMember(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order 0 to 8 that GroupMemberDao.readEntity reads, so
     * reordering parameters here can swap same-typed columns, such as name and avatar, without a
     * compile error.
     */
    public GroupMember(Long id, Long groupId, Long memberId, Integer roleId, String name, String avatar, String storeName, String jianPin, String quanPin) {
        this.id = id;
        this.groupId = groupId;
        this.memberId = memberId;
        this.roleId = roleId;
        this.name = name;
        this.avatar = avatar;
        this.storeName = storeName;
        this.jianPin = jianPin;
        this.quanPin = quanPin;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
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

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getJianPin() {
        return jianPin;
    }

    public void setJianPin(String jianPin) {
        this.jianPin = jianPin;
    }

    public String getQuanPin() {
        return quanPin;
    }

    public void setQuanPin(String quanPin) {
        this.quanPin = quanPin;
    }

}
