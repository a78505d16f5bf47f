/*
 * Describes one filter condition: a field key and display name, an input type, multi and range
 * held as ints, a unit, and two option lists, plain strings and LabelListVo entries;
 * ClientSiftConditionVo holds these in groups.
 */
package com.brivinex.eke.activity.model.vo;

import java.util.List;

public class ClientSiftConditionItemVo {
    private String field;
    private String name;
    private String inputType;
    /**
     * multi and range read 0 until set, since they are primitive ints.
     */
    private int multi;
    private int range;
    private String unit;
    /**
     * Both lists are null until set, and the getters return the stored lists themselves, so a
     * caller's changes to them show here.
     */
    private List<String> options;
    private List<LabelListVo> customerOptions;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public int getMulti() {
        return multi;
    }

    public void setMulti(int multi) {
        this.multi = multi;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public List<LabelListVo> getCustomerOptions() {
        return customerOptions;
    }

    public void setCustomerOptions(List<LabelListVo> customerOptions) {
        this.customerOptions = customerOptions;
    }
}
