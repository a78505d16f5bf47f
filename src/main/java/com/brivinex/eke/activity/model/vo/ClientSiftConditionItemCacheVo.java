/*
 * Sends five filter values through an Android Parcel: writeToParcel writes them in a fixed order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order. The
 * option set travels as a string list and is rebuilt as a LinkedHashSet, so its written order is
 * kept.
 */
package com.brivinex.eke.activity.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The value chosen for one customer filter condition (keyed by field), as the filter screens keep
 * it, cache it as JSON and hand it on in intents.
 */
public class ClientSiftConditionItemCacheVo implements Parcelable {
    private String field;
    private String name;
    private String option;
    private String optionKey;
    /**
     * A null set stays null across a parcel round trip, distinct from an empty set, which comes
     * back empty.
     */
    private Set<String> moreOptionsSet;

    public ClientSiftConditionItemCacheVo() {
    }

    /**
     * Reads must match writeToParcel field for field and in order; reading one string out of step
     * would shift every value after it into the wrong field.
     */
    protected ClientSiftConditionItemCacheVo(Parcel in) {
        this.field = in.readString();
        this.name = in.readString();
        this.option = in.readString();
        this.optionKey = in.readString();
        List<String> options = in.createStringArrayList();
        // Example: a set holding A then B is written as the list [A, B] and comes back as a
        // LinkedHashSet iterating A then B.
        this.moreOptionsSet = options == null ? null : new LinkedHashSet<>(options);
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getOptionKey() {
        return optionKey;
    }

    public void setOptionKey(String optionKey) {
        this.optionKey = optionKey;
    }

    public Set<String> getMoreOptionsSet() {
        return moreOptionsSet;
    }

    public void setMoreOptionsSet(Set<String> moreOptionsSet) {
        this.moreOptionsSet = moreOptionsSet;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.field);
        dest.writeString(this.name);
        dest.writeString(this.option);
        dest.writeString(this.optionKey);
        // The set is copied into an ArrayList because writeStringList takes a List, not a Set.
        dest.writeStringList(this.moreOptionsSet == null ? null : new ArrayList<>(this.moreOptionsSet));
    }

    public static final Parcelable.Creator<ClientSiftConditionItemCacheVo> CREATOR =
            new Parcelable.Creator<ClientSiftConditionItemCacheVo>() {
                @Override
                public ClientSiftConditionItemCacheVo createFromParcel(Parcel source) {
                    return new ClientSiftConditionItemCacheVo(source);
                }

                @Override
                public ClientSiftConditionItemCacheVo[] newArray(int size) {
                    return new ClientSiftConditionItemCacheVo[size];
                }
            };
}
