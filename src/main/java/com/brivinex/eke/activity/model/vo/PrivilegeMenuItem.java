/*
 * A menu entry with a parent id for nesting, a target URL or Android class with parameters, a sort
 * number and an unread count. Instances sort by sortNo through compareTo. They travel between
 * Android components as a Parcelable, with writeToParcel and the Parcel constructor handling the
 * same thirteen fields in the same order. Fields are public and also reachable through getters and
 * setters, so both routes change the same state.
 */
package com.brivinex.eke.activity.model.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class PrivilegeMenuItem implements Comparable<PrivilegeMenuItem>, Parcelable {
	/**
     * id
     */
    public Long id;

    /**
     * 菜单名称
     */
    public String name;
    
    /**
     * 菜单图标
     */
    public String pic;

    /**
     * 父id
     */
    public Long parentId;

    /**
     * 域
     */
    public Byte field;

    /**
     * 权限编码
     */
    public String code;

    /**
     * 角色
     */
    public Byte mode;

    /**
     * 点击跳转url
     */
    public String url;

    /**
     * Android跳转class
     */
    public String androidClass;

    /**
     * Android参数
     */
    public String androidParam;

    /**
     * 菜单排序
     */
    public Integer sortNo;

    /**
     * 未读数量
     */
    public int noReadno;
    /**
     * 是否是大的非数字（false是只显示红点）
     */
    public boolean isBigNonRead;

    @Override
    public int compareTo(@NonNull PrivilegeMenuItem another) {
        // Orders by sortNo when both items have one; if either lacks it, falls back to comparing
        // ids, so such comparisons need a non-null id. Example: sortNo 2 against 5 gives a
        // negative result, so the first item sorts earlier.
        if (sortNo != null && another.sortNo != null) {
            return sortNo.compareTo(another.sortNo);
        } else {
            return id.compareTo(another.id);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Boxed fields go through writeValue, which records a type tag and also stores null, so a
        // missing id or sortNo survives the round trip. The Parcel constructor must read in
        // exactly this write order.
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.pic);
        dest.writeValue(this.parentId);
        dest.writeValue(this.field);
        dest.writeString(this.code);
        dest.writeValue(this.mode);
        dest.writeString(this.url);
        dest.writeString(this.androidClass);
        dest.writeString(this.androidParam);
        dest.writeValue(this.sortNo);
        dest.writeInt(this.noReadno);
        // Written through writeByte, so true is stored as 1 and false as 0, and the reader treats
        // any nonzero byte as true.
        dest.writeByte(this.isBigNonRead ? (byte) 1 : (byte) 0);
    }

    public PrivilegeMenuItem() {
    }

    protected PrivilegeMenuItem(Parcel in) {
        // Reads back in the order writeToParcel wrote; readValue returns the boxed value or null,
        // which is then cast to the field's type.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.pic = in.readString();
        this.parentId = (Long) in.readValue(Long.class.getClassLoader());
        this.field = (Byte) in.readValue(Byte.class.getClassLoader());
        this.code = in.readString();
        this.mode = (Byte) in.readValue(Byte.class.getClassLoader());
        this.url = in.readString();
        this.androidClass = in.readString();
        this.androidParam = in.readString();
        this.sortNo = (Integer) in.readValue(Integer.class.getClassLoader());
        this.noReadno = in.readInt();
        this.isBigNonRead = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to rebuild items from a parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Parcelable.Creator<PrivilegeMenuItem> CREATOR = new Parcelable.Creator<PrivilegeMenuItem>() {
        @Override
        public PrivilegeMenuItem createFromParcel(Parcel source) {
            return new PrivilegeMenuItem(source);
        }

        @Override
        public PrivilegeMenuItem[] newArray(int size) {
            return new PrivilegeMenuItem[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Byte getField() {
        return field;
    }

    public void setField(Byte field) {
        this.field = field;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Byte getMode() {
        return mode;
    }

    public void setMode(Byte mode) {
        this.mode = mode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAndroidClass() {
        return androidClass;
    }

    public void setAndroidClass(String androidClass) {
        this.androidClass = androidClass;
    }

    public String getAndroidParam() {
        return androidParam;
    }

    public void setAndroidParam(String androidParam) {
        this.androidParam = androidParam;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public int getNoReadno() {
        return noReadno;
    }

    public void setNoReadno(int noReadno) {
        this.noReadno = noReadno;
    }

    public boolean isBigNonRead() {
        return isBigNonRead;
    }

    public void setBigNonRead(boolean bigNonRead) {
        isBigNonRead = bigNonRead;
    }

    public static Parcelable.Creator<PrivilegeMenuItem> getCREATOR() {
        return CREATOR;
    }
}
