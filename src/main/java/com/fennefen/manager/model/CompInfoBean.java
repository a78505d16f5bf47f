/*
 * Holds a company's organisation name, center code, home area center and a full path string, with
 * plain getters and setters.
 */
package com.fennefen.manager.model;

public class CompInfoBean {

    private String orgName;
    private String fullPath;//区域中心路径 IP:端口
    private String centerCode;
    private String areaCenter;//用户归属区域中心


    /**
     * Returned as one string; splitting the IP from the port is left to the caller.
     */
    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public String getAreaCenter() {
        return areaCenter;
    }

    public void setAreaCenter(String areaCenter) {
        this.areaCenter = areaCenter;
    }

    public String getCenterCode() {
        return centerCode;
    }

    public void setCenterCode(String centerCode) {
        this.centerCode = centerCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
