/*
 * Plain holder for one card property: its name, a type code, a current value, a value-set string
 * and a required flag, with no validation.
 */
package com.brivinex.eke.activity.model.vo;

public class CardPropertyVo {
    private String propertyName;
    private int propertyType;
    private String propertyValue;
    /**
     * A single String; this class neither parses it nor checks propertyValue against it.
     */
    private String propertyValueSet;
    /**
     * An int, not a boolean; when unset it reads 0.
     */
    private int required;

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

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }

    public String getPropertyValueSet() {
        return propertyValueSet;
    }

    public void setPropertyValueSet(String propertyValueSet) {
        this.propertyValueSet = propertyValueSet;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }
}
