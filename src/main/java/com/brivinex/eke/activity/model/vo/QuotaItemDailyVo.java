/*
 * One daily completion record for a quota item: its own id, the quota and quota setting it belongs
 * to, the completed amount, a daily time value, the item name and unit, a type and a scale. It is
 * Parcelable, so it can pass between Android components. writeToParcel and the Parcel constructor
 * handle the same nine fields in the same order.
 */
package com.brivinex.eke.activity.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

// 服务端返回的完成目标
public class QuotaItemDailyVo implements Parcelable {
    private long id;
    private long quotaId;
    private long quotaSettingId;
    /**
     * A double, so fractional completion can be stored; scale is kept as a separate int.
     */
    private double complete;
    /**
     * A long that nothing in this class converts, so its unit is set by whoever fills it.
     */
    private long dailyTime;
    private String itemName;
    private String unit;
    private int type;
    private int scale;
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getQuotaId() {
        return quotaId;
    }

    public void setQuotaId(long quotaId) {
        this.quotaId = quotaId;
    }

    public long getQuotaSettingId() {
        return quotaSettingId;
    }

    public void setQuotaSettingId(long quotaSettingId) {
        this.quotaSettingId = quotaSettingId;
    }

    public double getComplete() {
        return complete;
    }

    public void setComplete(double complete) {
        this.complete = complete;
    }

    public long getDailyTime() {
        return dailyTime;
    }

    public void setDailyTime(long dailyTime) {
        this.dailyTime = dailyTime;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A public no-argument constructor alongside the Parcel one; it leaves every number at 0 and
     * both strings null until set.
     */
    public QuotaItemDailyVo() {

    }

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fixed order: the Parcel constructor reads the same types in the same sequence, so a new
        // field must be added at the same position in both. writeString preserves a null name or
        // unit.
        dest.writeLong(this.id);
        dest.writeLong(this.quotaId);
        dest.writeLong(this.quotaSettingId);
        dest.writeDouble(this.complete);
        dest.writeLong(this.dailyTime);
        dest.writeString(this.itemName);
        dest.writeString(this.unit);
        dest.writeInt(this.type);
        dest.writeInt(this.scale);
    }

    protected QuotaItemDailyVo(Parcel in) {
        this.id = in.readLong();
        this.quotaId = in.readLong();
        this.quotaSettingId = in.readLong();
        this.complete = in.readDouble();
        this.dailyTime = in.readLong();
        this.itemName = in.readString();
        this.unit = in.readString();
        this.type = in.readInt();
        this.scale = in.readInt();
    }

    /**
     * Must stay public, static and named CREATOR so that Android can rebuild instances from a
     * parcel.
     */
    public static final Parcelable.Creator<QuotaItemDailyVo> CREATOR = new Parcelable.Creator<QuotaItemDailyVo>() {
        @Override
        public QuotaItemDailyVo createFromParcel(Parcel source) {
            return new QuotaItemDailyVo(source);
        }

        @Override
        public QuotaItemDailyVo[] newArray(int size) {
            return new QuotaItemDailyVo[size];
        }
    };
}
