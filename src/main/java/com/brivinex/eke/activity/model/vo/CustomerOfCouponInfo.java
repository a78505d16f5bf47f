/*
 * Holds a customer's profile fields together with a list of CouponPromotionVo, and passes them
 * between Android components as a Parcelable. writeToParcel writes thirteen fields and the
 * protected Parcel constructor reads them back in matching order, storing the two booleans as
 * single bytes. CREATOR rebuilds instances through that constructor.
 */
package com.brivinex.eke.activity.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CustomerOfCouponInfo implements Parcelable{

    /**
     * The list is parcelled with writeList, which writes each element with its type. Every element
     * must be a kind of value Parcel can write, or writing throws.
     */
    private List<CouponPromotionVo> couponPromotionVoList;
    private long id;
    private String name;
    private String phone;
    private int age;
    private int vipLevel;
    private int point;
    private int year;
    /**
     * birthMonDay is kept as a string apart from year, and nothing here parses or checks it.
     */
    private String birthMonDay; // 生日月日
    private String vipLevelName; // vip 等级
    private String pointName; // 积分名称
    /**
     * pointAvailable and vipAvailable are separate flags from point and vipLevel, and the setters
     * do not keep them consistent with each other.
     */
    private boolean pointAvailable;// 积分有效性
    private boolean vipAvailable;// VIP等级有效性


    public List<CouponPromotionVo> getCouponPromotionVoList() {
        return couponPromotionVoList;
    }

    public void setCouponPromotionVoList(List<CouponPromotionVo> couponPromotionVoList) {
        this.couponPromotionVoList = couponPromotionVoList;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * The no-argument constructor leaves the list and the strings null, the numbers 0 and both
     * flags false.
     */
    public CustomerOfCouponInfo() {

    }

    public String getBirthMonDay() {
        return birthMonDay;
    }

    public void setBirthMonDay(String birthMonDay) {
        this.birthMonDay = birthMonDay;
    }

    public String getVipLevelName() {
        return vipLevelName;
    }

    public void setVipLevelName(String vipLevelName) {
        this.vipLevelName = vipLevelName;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public boolean isPointAvailable() {
        return pointAvailable;
    }

    public void setPointAvailable(boolean pointAvailable) {
        this.pointAvailable = pointAvailable;
    }

    public boolean isVipAvailable() {
        return vipAvailable;
    }

    public void setVipAvailable(boolean vipAvailable) {
        this.vipAvailable = vipAvailable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field by field: couponPromotionVoList,
        // id, name, phone, age, vipLevel, point, year, birthMonDay, vipLevelName, pointName, then
        // pointAvailable and vipAvailable.
        dest.writeList(this.couponPromotionVoList);
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeInt(this.age);
        dest.writeInt(this.vipLevel);
        dest.writeInt(this.point);
        dest.writeInt(this.year);
        dest.writeString(this.birthMonDay);
        dest.writeString(this.vipLevelName);
        dest.writeString(this.pointName);
        // Each boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte(this.pointAvailable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vipAvailable ? (byte) 1 : (byte) 0);
    }

    protected CustomerOfCouponInfo(Parcel in) {
        // readArrayList uses CouponPromotionVo's class loader to rebuild the elements. A null list
        // written by writeList is read back as null.
        this.couponPromotionVoList = in.readArrayList(CouponPromotionVo.class.getClassLoader());
        this.id = in.readLong();
        this.name = in.readString();
        this.phone = in.readString();
        this.age = in.readInt();
        this.vipLevel = in.readInt();
        this.point = in.readInt();
        this.year = in.readInt();
        this.birthMonDay = in.readString();
        this.vipLevelName = in.readString();
        this.pointName = in.readString();
        // Any nonzero byte reads back as true, matching the 1 that writeToParcel writes for true.
        this.pointAvailable = in.readByte() != 0;
        this.vipAvailable = in.readByte() != 0;
    }

    /**
     * Android requires this static CREATOR to unparcel the class, and it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<CustomerOfCouponInfo> CREATOR = new Parcelable
            .Creator<CustomerOfCouponInfo>() {
        @Override
        public CustomerOfCouponInfo createFromParcel(Parcel source) {
            return new CustomerOfCouponInfo(source);
        }

        @Override
        public CustomerOfCouponInfo[] newArray(int size) {
            return new CustomerOfCouponInfo[size];
        }
    };
}
