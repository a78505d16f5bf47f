/*
 * Pairs a meter factory code with its factory name. Both are plain strings with no defaults, so
 * unset fields return null.
 */
package com.fennefen.manager.model;

/**表厂家信息*/
public class MeterFacBean {

    private String buyFac;
    private String facName;

    public String getBuyFac() {
        return buyFac;
    }

    public void setBuyFac(String buyFac) {
        this.buyFac = buyFac;
    }

    public String getFacName() {
        return facName;
    }

    public void setFacName(String facName) {
        this.facName = facName;
    }
}
