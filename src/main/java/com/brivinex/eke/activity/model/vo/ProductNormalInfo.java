/*
 * Pairs one specification option's name with its int id.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * A goods specification (size or colour) option.
 */
public class ProductNormalInfo {
    private String normsName;
    /**
     * A primitive int, so an unset id reads as 0.
     */
    private int id;

    public String getNormsName() {
        return normsName;
    }

    public void setNormsName(String normsName) {
        this.normsName = normsName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
