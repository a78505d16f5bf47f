/*
 * Base result holder that pairs a status code with organisation fields and a payload of type T
 * that the caller sets. isSucceed reads only the status, so a caller fills the fields and then
 * checks it.
 */
package com.fennefen.manager.model;

/**
 * <p>
 * 实体对象基类：添加：自增长ID，状态，ACCT_ORG_CODE
 */
public class BaseOrgBean<T> {


    /**
     * Starts at 0 by field default, so a new bean reads as failure rather than unknown. isSucceed
     * is true only for exactly 1, so -1 and any other value both read as not succeeded.
     */
    private int status;//状态 -1：未知；0：失败；1：成功

    private String acctOrgCode;//服务地市

    private String compCode;
    private String isClosed;//是否关闭：Y，否则未关闭
    private boolean isMarketing; // 是否营销中心
     //用于定制存储的实体对象
    private T orgData = null;


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAcctOrgCode() {
        return acctOrgCode;
    }

    public void setAcctOrgCode(String acctOrgCode) {
        this.acctOrgCode = acctOrgCode;
    }

    public T getOrgData() {
        return orgData;
    }

    public void setOrgData(T orgData) {
        this.orgData = orgData;
    }

    public String getCompCode() {
        return compCode;
    }

    public void setCompCode(String compCode) {
        this.compCode = compCode;
    }

    public String getIsClosed() {
        return isClosed;
    }

    public void setIsClosed(String isClosed) {
        this.isClosed = isClosed;
    }

    public boolean isSucceed() {
        return 1 == status;
    }

    public boolean isMarketing() {
        return isMarketing;
    }

    public void setMarketing(boolean marketing) {
        isMarketing = marketing;
    }
}
