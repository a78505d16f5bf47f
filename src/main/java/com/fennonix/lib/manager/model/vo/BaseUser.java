package com.fennonix.lib.manager.model.vo;

/**
 * What every part of the app needs of the signed-in user: the login token.
 */
public class BaseUser implements java.io.Serializable {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
