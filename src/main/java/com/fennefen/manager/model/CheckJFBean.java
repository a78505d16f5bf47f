/*
 * Serializable carrier of one state string, null until set.
 */
package com.fennefen.manager.model;

import java.io.Serializable;

public class CheckJFBean implements Serializable {
    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

}
