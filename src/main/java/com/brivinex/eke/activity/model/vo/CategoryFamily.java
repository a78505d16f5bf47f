/*
 * Serializable holder for a family's int id and familyName; an unset id reads 0.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

public class CategoryFamily implements Serializable {
    private int id;
    private String familyName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }
}
