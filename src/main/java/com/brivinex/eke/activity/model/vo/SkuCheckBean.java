/*
 * Pairs a skuName string with a checked flag. There is no no-argument constructor, so every
 * instance is built with both values, and either can be changed afterwards through its setter.
 */
package com.brivinex.eke.activity.model.vo;

public class SkuCheckBean {

    private String skuName;
    private boolean isCheck;

    public SkuCheckBean(String skuName, boolean isCheck) {
        this.skuName = skuName;
        this.isCheck = isCheck;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
