/*
 * Adds a selection flag and an int count to Store. Neither new setter notifies binding observers,
 * so only the inherited name change refreshes bound views.
 */
package com.brivinex.eke.activity.model.vo;

public class StoreInfoOfTask extends Store {

    private boolean isSelect;
    private int salesCount;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(int salesCount) {
        this.salesCount = salesCount;
    }
}
