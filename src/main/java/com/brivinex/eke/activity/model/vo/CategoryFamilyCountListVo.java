/*
 * Adds an int count to CategoryFamilyListVo and inherits its Serializable, so count is serialized
 * too.
 */
package com.brivinex.eke.activity.model.vo;

public class CategoryFamilyCountListVo extends CategoryFamilyListVo {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
