package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * A customer label inside a label category.
 */
public class LabelItemDetailListVo implements Serializable {
    private String name;
    private Long id;
    private String tagSortName;
    private Long tagSortId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTagSortName() {
        return tagSortName;
    }

    public void setTagSortName(String tagSortName) {
        this.tagSortName = tagSortName;
    }

    public Long getTagSortId() {
        return tagSortId;
    }

    public void setTagSortId(Long tagSortId) {
        this.tagSortId = tagSortId;
    }
}
