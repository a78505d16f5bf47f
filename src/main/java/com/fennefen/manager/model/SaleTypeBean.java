package com.fennefen.manager.model;

import java.io.Serializable;

public class SaleTypeBean implements Serializable {
    private String categoryName;
    private String id;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
