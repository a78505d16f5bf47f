/*
 * Serializable carrier of a single salesId string, which stays null until setSalesId is called.
 */
package com.fennefen.manager.model;

import java.io.Serializable;

public class AchieveUserBean implements Serializable {
    private String salesId;

    public String getSalesId() {
        return salesId;
    }

    public void setSalesId(String salesId) {
        this.salesId = salesId;
    }

}
