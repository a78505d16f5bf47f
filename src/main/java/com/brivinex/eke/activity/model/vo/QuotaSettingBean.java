/*
 * Describes one target setting and moves it between components through Android's Parcel mechanism.
 * writeToParcel flattens the nine fields in a fixed order, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in that same order. The two sequences must stay in
 * step, because a Parcel carries no field names and a mismatch silently shifts every later value.
 * Plain getters and setters cover the rest.
 */
package com.brivinex.eke.activity.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A target setting (what a target counts, its unit and scale). Parcelable, as the target screens
 * hand it on in Intents and Bundles.
 */
public class QuotaSettingBean implements Parcelable {
    private String unit;
    private long id;
    private int scale;
    private String settingName;
    private int type;
    private int manual;
    private String settingCode;
    private int required;
    private String picUrl;

    public QuotaSettingBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: string, long, int, string, int, int,
     * string, int, string; a new field must be inserted at the same position in both methods.
     */
    protected QuotaSettingBean(Parcel in) {
        unit = in.readString();
        id = in.readLong();
        scale = in.readInt();
        settingName = in.readString();
        type = in.readInt();
        manual = in.readInt();
        settingCode = in.readString();
        required = in.readInt();
        picUrl = in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel;
     * newArray only allocates an empty array of the requested size.
     */
    public static final Creator<QuotaSettingBean> CREATOR = new Creator<QuotaSettingBean>() {
        @Override
        public QuotaSettingBean createFromParcel(Parcel in) {
            return new QuotaSettingBean(in);
        }

        @Override
        public QuotaSettingBean[] newArray(int size) {
            return new QuotaSettingBean[size];
        }
    };

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(unit);
        dest.writeLong(id);
        dest.writeInt(scale);
        dest.writeString(settingName);
        dest.writeInt(type);
        dest.writeInt(manual);
        dest.writeString(settingCode);
        dest.writeInt(required);
        dest.writeString(picUrl);
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getSettingName() {
        return settingName;
    }

    public void setSettingName(String settingName) {
        this.settingName = settingName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getManual() {
        return manual;
    }

    public void setManual(int manual) {
        this.manual = manual;
    }

    public String getSettingCode() {
        return settingCode;
    }

    public void setSettingCode(String settingCode) {
        this.settingCode = settingCode;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
