/*
 * Holds one sales id with an objective value and parcels them as a long followed by a double.
 * QuotaSaleGroup rebuilds lists of these through CREATOR.
 */
package com.brivinex.eke.activity.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Describtion 指标导购数据
 */

public class QuotaSalesInfo implements Parcelable {
    private long salesId;
    private double objective;

    public long getSalesId() {
        return salesId;
    }

    public void setSalesId(long salesId) {
        this.salesId = salesId;
    }

    public double getObjective() {
        return objective;
    }

    public void setObjective(double objective) {
        this.objective = objective;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The salesId long is written before the objective double, and the Parcel constructor must
        // read them in the same order or the values come back mixed up.
        dest.writeLong(this.salesId);
        dest.writeDouble(this.objective);
    }

    public QuotaSalesInfo() {
    }

    protected QuotaSalesInfo(Parcel in) {
        this.salesId = in.readLong();
        this.objective = in.readDouble();
    }

    /**
     * Parcelable classes must expose this static CREATOR so that typed lists such as the one in
     * QuotaSaleGroup can rebuild elements.
     */
    public static final Parcelable.Creator<QuotaSalesInfo> CREATOR = new Parcelable.Creator<QuotaSalesInfo>() {
        @Override
        public QuotaSalesInfo createFromParcel(Parcel source) {
            return new QuotaSalesInfo(source);
        }

        @Override
        public QuotaSalesInfo[] newArray(int size) {
            return new QuotaSalesInfo[size];
        }
    };
}
