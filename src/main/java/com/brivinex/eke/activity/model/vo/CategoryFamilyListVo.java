/*
 * Groups a CategoryFamily with a list of CategoryListVo entries. Java serialization of it succeeds
 * only if the runtime list and its elements are serializable.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;
import java.util.List;

public class CategoryFamilyListVo implements Serializable {
    private CategoryFamily categoryFamily;
    private List<CategoryListVo> categoryVoList;

    public CategoryFamily getCategoryFamily() {
        return categoryFamily;
    }

    public void setCategoryFamily(CategoryFamily categoryFamily) {
        this.categoryFamily = categoryFamily;
    }

    public List<CategoryListVo> getCategoryVoList() {
        // Returns the stored list itself, so changes made through the returned list also change
        // this object.
        return categoryVoList;
    }

    public void setCategoryVoList(List<CategoryListVo> categoryVoList) {
        this.categoryVoList = categoryVoList;
    }
}
