/*
 * Carries a brand id and name, and can be written to and rebuilt from an Android Parcel.
 */
package com.brivinex.eke.activity.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A goods brand in the category picker; GoodsListCategorySelectFragment reads a list of them as
 * Parcelables from its intent.
 */
public class BrandListVo implements Parcelable {
    private int id;
    private String brandName;

    public BrandListVo() {
    }

    /**
     * Reads id and then brandName, the same order writeToParcel writes them. If either side
     * changed its order, both fields would be misread.
     */
    protected BrandListVo(Parcel in) {
        this.id = in.readInt();
        this.brandName = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.brandName);
    }

    /**
     * Android looks up this static CREATOR field to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<BrandListVo> CREATOR = new Parcelable.Creator<BrandListVo>() {
        @Override
        public BrandListVo createFromParcel(Parcel source) {
            return new BrandListVo(source);
        }

        @Override
        public BrandListVo[] newArray(int size) {
            return new BrandListVo[size];
        }
    };
}
