/*
 * Serializable holder pairing a Category with an int id and an int productCount, both 0 until set;
 * Java serialization also writes the Category, so its class must be Serializable too.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

public class CategoryListVo implements Serializable {
    private int id;
    private Category category;
    private int productCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }
}
