/*
 * Serializable holder for a category's int id, name and familyId. Unset ints read 0, which this
 * class does not tell apart from a real id of 0.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

public class Category implements Serializable {
    private int id;
    private String name;
    private int familyId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFamilyId() {
        return familyId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }
}
