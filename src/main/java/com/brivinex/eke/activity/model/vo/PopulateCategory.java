package com.brivinex.eke.activity.model.vo;

/**
 * A recently picked goods category (with its family), kept in the "populate_category_cache"
 * preference. Two picks of the same category in the same family are equal.
 */
public class PopulateCategory {
    private int id;
    private String name;
    private long familyId;
    private String familyName;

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

    public long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(long familyId) {
        this.familyId = familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PopulateCategory)) {
            return false;
        }
        PopulateCategory other = (PopulateCategory) o;
        return id == other.id && familyId == other.familyId;
    }

    @Override
    public int hashCode() {
        return 31 * id + (int) (familyId ^ (familyId >>> 32));
    }
}
