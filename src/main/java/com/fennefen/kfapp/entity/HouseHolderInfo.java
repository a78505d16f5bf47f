/*
 * Holds one household record as Strings behind plain getters and setters: address, contact
 * channels, decoration and kitchen details, and a building identifier. Fields are declared in
 * alphabetical order, while the accessors follow the order of the table above, with the BuildArea,
 * HouseArea and PernamentNum pairs placed after EmergencyContactMobile. Areas and the dining count
 * are text, so any arithmetic needs parsing by the caller and can fail on empty or non-numeric
 * values. No constructor is declared, so a new instance has every field null.
 */
package com.fennefen.kfapp.entity;

/**
 * 房屋户主
 */

public class HouseHolderInfo {
//	DecorationStyle	装修格局	String
//	UpdatePerson	录入人	String
//	KitchenType	厨房类型	String
//	BuildingID	楼栋ID	String
//	DecorationTone	装修基调	String
//	CreateDate	创建时间	String
//	EmergencyContact	紧急联系人	String
//	PropertyRight	产权	String
//	QQ	QQ	String
//	Nation	民族	String
//	Mobile	手机	String
//	Compcode	公司代码	String
//	Tel	座机	String
//	CustCode	客户代码	String
//	DecorationGrade	装修等级	String
//	HouseType	户型	String
//	HouseholderID	住户ID	String
//	CreatePerson	创建人	String
//	KitchenStyle	厨房格局	String
//	DecorationDate	装修时间	String
//	EmergencyContactMobile	紧急联系人手机	String
//	Email	邮箱	String
//	Wechat	微信	String
//	HouseholdingName	住户名称	String
//	Address	地址	String
//	KitchenTone	厨房格调	String
//	DiningNum	用餐人数	String
//	HighestDegree	最高学位	String
//	Purpose	用途	String
//	UpdateDate	更新时间	String

    private String Address;
    /**
     * BuildArea, HouseArea and PernamentNum are not in the table above, but they are stored and
     * exposed like every other field.
     */
    private String BuildArea;
    private String BuildingID;
    private String Compcode;
    private String CreateDate;
    private String CreatePerson;
    private String CustCode;
    private String DecorationDate;
    private String DecorationGrade;
    private String DecorationStyle;
    private String DecorationTone;
    /**
     * DiningNum is text: a value like "3" must be parsed before use, and blank input stays an
     * empty string rather than becoming zero.
     */
    private String DiningNum;
    private String Email;
    private String EmergencyContact;
    /**
     * EmergencyContactMobile is independent of EmergencyContact; setting one neither requires nor
     * changes the other.
     */
    private String EmergencyContactMobile;
    private String HighestDegree;
    private String HouseArea;
    private String HouseType;
    /**
     * BuildingID and HouseholderID also appear in HouseHolderInfoReturn, but there the accessor is
     * getHouseHolderID, giving the property houseHolderID rather than householderID. Copying by
     * property name between the two classes will therefore not carry this value across.
     */
    private String HouseholderID;
    private String HouseholdingName;
    private String KitchenStyle;
    private String KitchenTone;
    private String KitchenType;
    private String Mobile;
    private String Nation;
    /**
     * PernamentNum keeps that spelling, so its bean property is pernamentNum, and renaming the
     * accessors would change that key for anything that maps by name.
     */
    private String PernamentNum;
    private String PropertyRight;
    private String Purpose;
    /**
     * For QQ the JavaBeans rule keeps the name unchanged because its first two letters are
     * uppercase, so the property is QQ, while getTel yields tel.
     */
    private String QQ;
    private String Tel;
    private String UpdateDate;
    private String UpdatePerson;
    private String Wechat;

    public String getDecorationStyle() {
        return DecorationStyle;
    }

    public void setDecorationStyle(String decorationStyle) {
        DecorationStyle = decorationStyle;
    }

    public String getUpdatePerson() {
        return UpdatePerson;
    }

    public void setUpdatePerson(String updatePerson) {
        UpdatePerson = updatePerson;
    }

    public String getKitchenType() {
        return KitchenType;
    }

    public void setKitchenType(String kitchenType) {
        KitchenType = kitchenType;
    }

    public String getBuildingID() {
        return BuildingID;
    }

    public void setBuildingID(String buildingID) {
        BuildingID = buildingID;
    }

    public String getDecorationTone() {
        return DecorationTone;
    }

    public void setDecorationTone(String decorationTone) {
        DecorationTone = decorationTone;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getEmergencyContact() {
        return EmergencyContact;
    }

    public void setEmergencyContact(String emergencyContact) {
        EmergencyContact = emergencyContact;
    }

    public String getPropertyRight() {
        return PropertyRight;
    }

    public void setPropertyRight(String propertyRight) {
        PropertyRight = propertyRight;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String QQ) {
        // The parameter has the field's exact name, so this is required here. The other setters
        // differ from their fields only in the case of the first letter and assign directly;
        // giving one of those parameters the field's exact name would turn its assignment into a
        // self-assignment and leave the field unchanged.
        this.QQ = QQ;
    }

    public String getNation() {
        return Nation;
    }

    public void setNation(String nation) {
        Nation = nation;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getCompcode() {
        return Compcode;
    }

    public void setCompcode(String compcode) {
        Compcode = compcode;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getCustCode() {
        return CustCode;
    }

    public void setCustCode(String custCode) {
        CustCode = custCode;
    }

    public String getDecorationGrade() {
        return DecorationGrade;
    }

    public void setDecorationGrade(String decorationGrade) {
        DecorationGrade = decorationGrade;
    }

    public String getHouseType() {
        return HouseType;
    }

    public void setHouseType(String houseType) {
        HouseType = houseType;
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

    public String getKitchenStyle() {
        return KitchenStyle;
    }

    public void setKitchenStyle(String kitchenStyle) {
        KitchenStyle = kitchenStyle;
    }

    public String getDecorationDate() {
        return DecorationDate;
    }

    public void setDecorationDate(String decorationDate) {
        DecorationDate = decorationDate;
    }

    public String getEmergencyContactMobile() {
        return EmergencyContactMobile;
    }

    public void setEmergencyContactMobile(String emergencyContactMobile) {
        EmergencyContactMobile = emergencyContactMobile;
    }

    public String getBuildArea() {
        return BuildArea;
    }

    public void setBuildArea(String buildArea) {
        BuildArea = buildArea;
    }

    public String getHouseArea() {
        return HouseArea;
    }

    public void setHouseArea(String houseArea) {
        HouseArea = houseArea;
    }

    public String getPernamentNum() {
        return PernamentNum;
    }

    public void setPernamentNum(String pernamentNum) {
        PernamentNum = pernamentNum;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getWechat() {
        return Wechat;
    }

    public void setWechat(String wechat) {
        Wechat = wechat;
    }

    public String getHouseholdingName() {
        return HouseholdingName;
    }

    public void setHouseholdingName(String householdingName) {
        HouseholdingName = householdingName;
    }

    public String getAddress() {
        return Address;
    }

    /**
     * Address is stored as one string, so no parts are split out, and BuildingID is not derived
     * from it.
     */
    public void setAddress(String address) {
        Address = address;
    }

    public String getKitchenTone() {
        return KitchenTone;
    }

    public void setKitchenTone(String kitchenTone) {
        KitchenTone = kitchenTone;
    }

    public String getDiningNum() {
        return DiningNum;
    }

    public void setDiningNum(String diningNum) {
        DiningNum = diningNum;
    }

    public String getHighestDegree() {
        return HighestDegree;
    }

    public void setHighestDegree(String highestDegree) {
        HighestDegree = highestDegree;
    }

    public String getPurpose() {
        return Purpose;
    }

    public void setPurpose(String purpose) {
        Purpose = purpose;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    /**
     * UpdateDate and UpdatePerson are not filled in automatically and no setter touches another
     * field, so a caller recording a change must set both.
     */
    public void setUpdateDate(String updateDate) {
        UpdateDate = updateDate;
    }


}
