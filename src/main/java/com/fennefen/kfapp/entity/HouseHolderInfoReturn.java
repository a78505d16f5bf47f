/*
 * Carries a building ID, a householder ID and a flag as Strings with plain accessors; because the
 * field names are lower camel case, the bean properties match the field names, and houseHolderID
 * differs in case from HouseholderID in the other classes.
 */
package com.fennefen.kfapp.entity;

public class HouseHolderInfoReturn {

    private String buildingID;
    private String houseHolderID;
    private String flag;

    public String getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getHouseHolderID() {
        return houseHolderID;
    }

    public void setHouseHolderID(String houseHolderID) {
        this.houseHolderID = houseHolderID;
    }


}
