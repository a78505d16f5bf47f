/*
 * Groups a list of QuotaSalesInfo entries under a setting code, an item name and a filter string,
 * and can be passed between Android components as a Parcelable. writeToParcel and the protected
 * Parcel constructor handle the same four fields in the same order. CREATOR rebuilds instances
 * through that constructor.
 */
package com.brivinex.eke.activity.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @Describtion 指标导购分组
 */

public class QuotaSaleGroup implements Parcelable {
    private String settingCode;
    private String itemName;
    private List<QuotaSalesInfo> quotaSales;
    private String filter;

    public String getSettingCode() {
        return settingCode;
    }

    public void setSettingCode(String settingCode) {
        this.settingCode = settingCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public List<QuotaSalesInfo> getQuotaSales() {
        return quotaSales;
    }

    public void setQuotaSales(List<QuotaSalesInfo> quotaSales) {
        this.quotaSales = quotaSales;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is settingCode, itemName, quotaSales, filter, and the Parcel constructor
        // must read in exactly this sequence or later fields come back shifted.
        dest.writeString(this.settingCode);
        dest.writeString(this.itemName);
        // writeTypedList stores the elements without their class names, so the read side depends
        // on QuotaSalesInfo.CREATOR to rebuild them.
        dest.writeTypedList(this.quotaSales);
        dest.writeString(this.filter);
    }

    public QuotaSaleGroup() {
    }

    protected QuotaSaleGroup(Parcel in) {
        this.settingCode = in.readString();
        this.itemName = in.readString();
        // createTypedArrayList returns null when a null list was written and otherwise a new
        // ArrayList filled by QuotaSalesInfo.CREATOR.
        this.quotaSales = in.createTypedArrayList(QuotaSalesInfo.CREATOR);
        this.filter = in.readString();
    }

    public static final Parcelable.Creator<QuotaSaleGroup> CREATOR = new Parcelable.Creator<QuotaSaleGroup>() {
        @Override
        public QuotaSaleGroup createFromParcel(Parcel source) {
            return new QuotaSaleGroup(source);
        }

        @Override
        public QuotaSaleGroup[] newArray(int size) {
            return new QuotaSaleGroup[size];
        }
    };
}
