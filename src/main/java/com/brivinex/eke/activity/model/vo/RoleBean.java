package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * One role a login may take (loginRole: 1 boss, 2 sales, 5 sales manager).
 */
public class RoleBean implements Serializable {

    private int loginRole;

    public int getLoginRole() {
        return loginRole;
    }

    public void setLoginRole(int loginRole) {
        this.loginRole = loginRole;
    }
}
