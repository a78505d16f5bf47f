/*
 * Describes the customer picking up goods. It has name and phone, birthday and age, a VIP flag
 * with a level name, and a points flag with a points value and label. Plain accessors, no checks.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * The customer who picks up goods.
 */
public class PickGoodsCustomerInfoBean {
    private String name;
    private String phone;
    /**
     * The birthday and age are both Strings, so code that needs numbers must parse them and handle
     * nulls.
     */
    private String birthMonDay;
    private String age;
    /**
     * This flag sits next to the level name, but nothing ties the two together; the name may be
     * set while the flag is false.
     */
    private boolean vipAvailable;
    private String vipLevelName;
    /**
     * The points flag likewise stands apart from point and pointName.
     */
    private boolean pointAvailable;
    /**
     * The points value is a String, not a number, so adding or comparing points needs parsing
     * first.
     */
    private String point;
    private String pointName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBirthMonDay() {
        return birthMonDay;
    }

    public void setBirthMonDay(String birthMonDay) {
        this.birthMonDay = birthMonDay;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public boolean isVipAvailable() {
        return vipAvailable;
    }

    public void setVipAvailable(boolean vipAvailable) {
        this.vipAvailable = vipAvailable;
    }

    public String getVipLevelName() {
        return vipLevelName;
    }

    public void setVipLevelName(String vipLevelName) {
        this.vipLevelName = vipLevelName;
    }

    public boolean isPointAvailable() {
        return pointAvailable;
    }

    public void setPointAvailable(boolean pointAvailable) {
        this.pointAvailable = pointAvailable;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }
}
