/*
 * Describes one label by its own id and name plus the id and name of its category. Plain
 * accessors, with no checks.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * A customer label inside a label category.
 */
public class LabelItemDetailListVo implements Serializable {
    private String name;
    /**
     * A primitive long, so a label that was never given an id reads as 0.
     */
    private long id;
    /**
     * The category name and id are copied onto each label, so code can read a label's category
     * without going back to the category object.
     */
    private String tagSortName;
    private long tagSortId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTagSortName() {
        return tagSortName;
    }

    public void setTagSortName(String tagSortName) {
        this.tagSortName = tagSortName;
    }

    public long getTagSortId() {
        return tagSortId;
    }

    public void setTagSortId(long tagSortId) {
        this.tagSortId = tagSortId;
    }
}
