/*
 * Serializable bundle of 26 String fields, each with a plain getter and setter and no logic. Flags
 * such as isClosed and isFirstLogin are text too, so callers test them by comparing strings, and
 * numeric or identifying values stay unparsed. Because the whole object serializes, any copy
 * written out carries accessToken together with the personal and bank fields.
 */
package com.fennefen.manager.model;

import java.io.Serializable;

public class LoginInfoBean implements Serializable {
    /**
     * accessToken is an ordinary field, so it is included whenever the object is serialized; bear
     * that in mind before writing the bean to storage or logs.
     */
    private String accessToken;
    /**
     * appPojPermission is held as one unparsed string.
     */
    private String appPojPermission;
    /**
     * id, appUserId, orgId, shopId and staffCode are all separate strings; the bean does not tie
     * them together, so a caller must pick the identifier its request expects.
     */
    private String appUserId;
    /**
     * bankAccount, bankProvince and openingBank, together with idCardNo and mobile, are personal
     * data held as plain text.
     */
    private String bankAccount;
    private String bankProvince;
    private String custCode;
    private String gzhOpenId;
    private String id;
    private String idCardNo;
    /**
     * isClosed and isFirstLogin are strings rather than booleans, so they read null, not false,
     * when absent; compare them with equals, never with ==.
     */
    private String isClosed;
    private String isFirstLogin;
    private String jobName;
    /**
     * mdmOrgCode and orgCode are distinct fields, and nothing here keeps them consistent.
     */
    private String mdmOrgCode;
    private String mobile;
    private String nickName;
    private String openingBank;
    private String orgCode;
    private String orgId;
    private String orgName;
    private String picUrl;
    private String qrCode;
    private String sex;
    private String shopId;
    private String staffCode;
    private String subOrgName;
    private String userName;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAppPojPermission() {
        return appPojPermission;
    }

    public void setAppPojPermission(String appPojPermission) {
        this.appPojPermission = appPojPermission;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getBankProvince() {
        return bankProvince;
    }

    public void setBankProvince(String bankProvince) {
        this.bankProvince = bankProvince;
    }

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public String getGzhOpenId() {
        return gzhOpenId;
    }

    public void setGzhOpenId(String gzhOpenId) {
        this.gzhOpenId = gzhOpenId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getIsClosed() {
        return isClosed;
    }

    public void setIsClosed(String isClosed) {
        this.isClosed = isClosed;
    }

    public String getIsFirstLogin() {
        return isFirstLogin;
    }

    public void setIsFirstLogin(String isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getMdmOrgCode() {
        return mdmOrgCode;
    }

    public void setMdmOrgCode(String mdmOrgCode) {
        this.mdmOrgCode = mdmOrgCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOpeningBank() {
        return openingBank;
    }

    public void setOpeningBank(String openingBank) {
        this.openingBank = openingBank;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getStaffCode() {
        return staffCode;
    }

    public void setStaffCode(String staffCode) {
        this.staffCode = staffCode;
    }

    public String getSubOrgName() {
        return subOrgName;
    }

    public void setSubOrgName(String subOrgName) {
        this.subOrgName = subOrgName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
