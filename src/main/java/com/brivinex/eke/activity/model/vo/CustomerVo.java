/*
 * Serializable bean whose fields are all wrapper or String types, so each can be null and an
 * absent value can be told apart from 0 or false; with no serialVersionUID declared, Java derives
 * one from the class shape, so adding or removing a field changes it.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 客户 (a customer as the mall server sends it; kept as JSON in CUSTOMER_BEAN).
 */
public class CustomerVo implements Serializable {

    /**
     * id and fennonixCustomerId are separate Long values; unboxing either into a long while it is
     * null throws NullPointerException.
     */
    private Long id;
    private Long fennonixCustomerId;
    private String name;
    private String nameComment;
    private String realName;
    private String avatar;
    private String gender;
    /**
     * birthday is a Long rather than a formatted string, null until set.
     */
    private Long birthday;
    private String phone;
    /**
     * relateId is an Integer, narrower than the Long ids.
     */
    private Integer relateId;
    /**
     * relBind has three states; if (getRelBind()) throws NullPointerException on null, while
     * Boolean.TRUE.equals(getRelBind()) treats null as false.
     */
    private Boolean relBind;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFennonixCustomerId() {
        return fennonixCustomerId;
    }

    public void setFennonixCustomerId(Long fennonixCustomerId) {
        this.fennonixCustomerId = fennonixCustomerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameComment() {
        return nameComment;
    }

    public void setNameComment(String nameComment) {
        this.nameComment = nameComment;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Long getBirthday() {
        return birthday;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getRelateId() {
        return relateId;
    }

    public void setRelateId(Integer relateId) {
        this.relateId = relateId;
    }

    public Boolean getRelBind() {
        return relBind;
    }

    public void setRelBind(Boolean relBind) {
        this.relBind = relBind;
    }
}
