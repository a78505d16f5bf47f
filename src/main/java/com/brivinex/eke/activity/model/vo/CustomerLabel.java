/*
 * Serializable tag entry: a string id, a tag name, an int count, an int hasTag and a boolean able.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

public class CustomerLabel implements Serializable {
    private String id;
    private String tagName;
    private int count;
    private int hasTag;
    /**
     * able starts true, unlike the other fields, so a new label counts as able until
     * setAble(false); count and hasTag start at 0.
     */
    private boolean able = true;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getHasTag() {
        return hasTag;
    }

    public void setHasTag(int hasTag) {
        this.hasTag = hasTag;
    }

    public boolean isAble() {
        return able;
    }

    public void setAble(boolean able) {
        this.able = able;
    }
}
