/*
 * Holds a tag text with its count; id is a boxed Long, so it can be null when the tag has no id,
 * while count defaults to 0.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * A tag customers gave a clerk in comments.
 */
public class SalesTag {
    private int count;
    private String tag;
    private Long id;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
