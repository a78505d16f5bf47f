/*
 * Holds the single compcode string a login returns, behind one getter and setter.
 */
package com.fennefen.kfapp.entity;

/**
 * 登录接口返回实体，仅含compcode值
 */

public class Login {
    private String  compcode;

    public String getCompcode() {
        return compcode;
    }

    public void setCompcode(String compcode) {
        this.compcode = compcode;
    }
}
