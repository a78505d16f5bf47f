/*
 * Holds one gas-facility record as fourteen string fields, each with a plain getter and setter.
 * Field names start with a capital letter, and each accessor adds get or set to that name, so
 * getFacilityID reads FacilityID. The accessors appear in a different order from the fields, which
 * changes nothing at run time. InstallDate, CreateDate and UpdateDate are kept as text, and
 * nothing here parses them.
 */
package com.fennefen.kfapp.entity;

public class GasEq {
	private String FacilityID;
	private String FacilityType;
	private String FacilityName;
	private String Brand;
	private String HouseholderID;
	private String InstallLocation;
	private String InstallDate;
	private String Usage;
	private String Remark;
	private String CreateDate;
	private String CreatePerson;
	private String UpdateDate;
	private String UpdatePerson;
	private String InstallMethod;
	
	public String getBrand() {
		return Brand;
	}
	/**
	 * The parameter brand differs from the field Brand only in case, so Brand = brand writes the
	 * field. If both names matched, the line would assign the parameter to itself and the field
	 * would stay null.
	 */
	public void setBrand(String brand) {
		Brand = brand;
	}
	public String getUpdatePerson() {
		return UpdatePerson;
	}
	public void setUpdatePerson(String updatePerson) {
		UpdatePerson = updatePerson;
	}
	public String getHouseholderID() {
		return HouseholderID;
	}
	public void setHouseholderID(String householderID) {
		HouseholderID = householderID;
	}
	public String getCreatePerson() {
		return CreatePerson;
	}
	public void setCreatePerson(String createPerson) {
		CreatePerson = createPerson;
	}
	public String getFacilityType() {
		return FacilityType;
	}
	public void setFacilityType(String facilityType) {
		FacilityType = facilityType;
	}
	public String getFacilityName() {
		return FacilityName;
	}
	public void setFacilityName(String facilityName) {
		FacilityName = facilityName;
	}
	public String getFacilityID() {
		return FacilityID;
	}
	public void setFacilityID(String facilityID) {
		FacilityID = facilityID;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getUsage() {
		return Usage;
	}
	public void setUsage(String usage) {
		Usage = usage;
	}
	public String getInstallDate() {
		return InstallDate;
	}
	public void setInstallDate(String installDate) {
		InstallDate = installDate;
	}
	public String getUpdateDate() {
		return UpdateDate;
	}
	public void setUpdateDate(String updateDate) {
		UpdateDate = updateDate;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getInstallMethod() {
		return InstallMethod;
	}
	public void setInstallMethod(String installMethod) {
		InstallMethod = installMethod;
	}
	public String getInstallLocation() {
		return InstallLocation;
	}
	public void setInstallLocation(String installLocation) {
		InstallLocation = installLocation;
	}
	
	

}
