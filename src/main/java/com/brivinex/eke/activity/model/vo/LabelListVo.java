/*
 * Describes a label category by id and name, with its list of labels and an int array. Both the
 * list and the array are kept and handed back as the same objects the caller passed.
 */
package com.brivinex.eke.activity.model.vo;

import java.util.List;

/**
 * A label category with its labels.
 */
public class LabelListVo {
    private String name;
    /**
     * Can be null until set; the class does not turn a missing list into an empty one.
     */
    private List<LabelItemDetailListVo> tagVolist;
    private long id;
    /**
     * The getter returns the array itself, not a copy, so a caller that writes into it changes
     * what this object holds.
     */
    private int[] tagSortTypeList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LabelItemDetailListVo> getTagVolist() {
        return tagVolist;
    }

    public void setTagVolist(List<LabelItemDetailListVo> tagVolist) {
        this.tagVolist = tagVolist;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int[] getTagSortTypeList() {
        return tagSortTypeList;
    }

    public void setTagSortTypeList(int[] tagSortTypeList) {
        this.tagSortTypeList = tagSortTypeList;
    }
}
