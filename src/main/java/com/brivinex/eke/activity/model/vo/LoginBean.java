/*
 * Extends BaseUser with what the login answer adds. Two fields describe how to sign in again
 * (account and password digest, plus a sign), others give the signed-in role and sales id and a
 * few status numbers, and two strings name the IM server and port. The object also holds a role
 * list and a manager record. All accessors are plain and do no checks.
 */
package com.brivinex.eke.activity.model.vo;

import com.fennonix.lib.manager.model.vo.BaseUser;

import java.io.Serializable;
import java.util.List;

/**
 * The login answer: the token (BaseUser), who signed in and as what, the IM server, and what
 * the app keeps to sign in again (account, password digest, sign).
 */
public class LoginBean extends BaseUser implements Serializable {

    private String account;
    /**
     * Per the class comment this holds a password digest, which the app keeps so it can sign in
     * again; the class itself does not hash or check it.
     */
    private String password;
    private String sign;
    /**
     * A primitive int, so an unset role reads as 0. What each number means is decided by the code
     * that reads it.
     */
    private int loginRole;
    /**
     * A primitive long; 0 is what an unset id reads as.
     */
    private long loginSalesId;
    private int dimission;
    /**
     * The ints step, hasProduct and baseProductId all read as 0 when the answer does not set them.
     */
    private int step;
    private int hasProduct;
    private int baseProductId;
    /**
     * The port is kept as a String, not a number, so code that needs a numeric port must parse it
     * and handle input that is not a number.
     */
    private String imServer;
    private String imPort;
    /**
     * The list of roles is kept as passed and may be null; the loginRole int is a separate field
     * that nothing here checks against this list.
     */
    private List<RoleBean> roleList;
    private SalesManagerInfo salesManager;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getLoginRole() {
        return loginRole;
    }

    public void setLoginRole(int loginRole) {
        this.loginRole = loginRole;
    }

    public long getLoginSalesId() {
        return loginSalesId;
    }

    public void setLoginSalesId(long loginSalesId) {
        this.loginSalesId = loginSalesId;
    }

    public int getDimission() {
        return dimission;
    }

    public void setDimission(int dimission) {
        this.dimission = dimission;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getHasProduct() {
        return hasProduct;
    }

    public void setHasProduct(int hasProduct) {
        this.hasProduct = hasProduct;
    }

    public int getBaseProductId() {
        return baseProductId;
    }

    public void setBaseProductId(int baseProductId) {
        this.baseProductId = baseProductId;
    }

    public String getImServer() {
        return imServer;
    }

    public void setImServer(String imServer) {
        this.imServer = imServer;
    }

    public String getImPort() {
        return imPort;
    }

    public void setImPort(String imPort) {
        this.imPort = imPort;
    }

    public List<RoleBean> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<RoleBean> roleList) {
        this.roleList = roleList;
    }

    public SalesManagerInfo getSalesManager() {
        return salesManager;
    }

    public void setSalesManager(SalesManagerInfo salesManager) {
        this.salesManager = salesManager;
    }
}
