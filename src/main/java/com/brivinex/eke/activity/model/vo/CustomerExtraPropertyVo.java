/*
 * Describes one extra customer property: a name, an int propertyType, a list of PropertyValueBean
 * entries, a propertyValueSet string and an int salesEditable.
 */
package com.brivinex.eke.activity.model.vo;

import java.util.List;

public class CustomerExtraPropertyVo {
    private String propertyName;
    private int propertyType;
    /**
     * propertyValue and propertyValueSet are set independently, so nothing here keeps the list and
     * the string in step.
     */
    private List<PropertyValueBean> propertyValue;
    private String propertyValueSet;
    /**
     * salesEditable is an int, not a boolean, and reads 0 until set.
     */
    private int salesEditable;

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public int getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(int propertyType) {
        this.propertyType = propertyType;
    }

    public List<PropertyValueBean> getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(List<PropertyValueBean> propertyValue) {
        this.propertyValue = propertyValue;
    }

    public String getPropertyValueSet() {
        return propertyValueSet;
    }

    public void setPropertyValueSet(String propertyValueSet) {
        this.propertyValueSet = propertyValueSet;
    }

    public int getSalesEditable() {
        return salesEditable;
    }

    public void setSalesEditable(int salesEditable) {
        this.salesEditable = salesEditable;
    }
}
