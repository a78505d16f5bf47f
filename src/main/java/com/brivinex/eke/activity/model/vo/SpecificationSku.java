/*
 * Holds one SKU's color, size, storeShapeCode, float price and int count for display.
 */
package com.brivinex.eke.activity.model.vo;

public class SpecificationSku {
    private String color;
    private String size;
    private String storeShapeCode;
    private float skuPrice;
    private int skuCount;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getStoreShapeCode() {
        return storeShapeCode;
    }

    public void setStoreShapeCode(String storeShapeCode) {
        this.storeShapeCode = storeShapeCode;
    }

    public float getSkuPrice() {
        return skuPrice;
    }

    public void setSkuPrice(float skuPrice) {
        this.skuPrice = skuPrice;
    }

    /**
     * Returns the int that setSkuCount kept after narrowing its long argument.
     */
    public int getSkuCount() {
        return skuCount;
    }

    /**
     * Takes a long as well, since a stock SKU's count (a Long) is copied in here.
     */
    public void setSkuCount(long skuCount) {
        // The cast keeps only the low 32 bits, so counts up to Integer.MAX_VALUE pass unchanged
        // (12L becomes 12) while larger ones wrap; a null Long passed in throws
        // NullPointerException on unboxing.
        this.skuCount = (int) skuCount;
    }
}
