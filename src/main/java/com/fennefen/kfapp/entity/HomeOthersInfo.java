/*
 * Holds one record of other household equipment as plain text, one private String per attribute
 * with a matching getter and setter. No constructor is declared, so the implicit no-argument one
 * leaves every field null until a setter runs. Nothing here validates, parses or links values:
 * dates, status and consumption are stored exactly as given and read back unchanged. The
 * HouseholderID field has the same name as fields in HouseHolderInfo and HouseMember, but no code
 * here checks that a value matches either of them.
 */
package com.fennefen.kfapp.entity;

/**
 * 其他设备
 */

public class HomeOthersInfo {
//	Brand	品牌	String
//	Model	型号	String
//	UpdatePerson	录入人	String
//	BuyDate	购买时间	String
//	ProductionStatus	生产状态	String
//	EnergyConsumption	能耗	String
//	HouseholderID	住户ID	String
//	ReplacementDate	更换时间	String
//	Specification	规格	String
//	EquipmentFunction	设备功能	String
//	CreateDate	创建时间	String
//	InstallMode	安置方式	String
//	IsFenneFen	是否华润燃气	String
//	OtherClass	设备类别	String
//	ApplianceID	设备ID	String
//	Performs	性能	String
//	UpdateDate	更新时间	String
//	Remark	备注	String
//	Technology	技术	String


    private String Brand;
    /**
     * Field names start with an uppercase letter, but JavaBeans naming takes property names from
     * the accessors, so getModel gives the property model, not Model. Code that reads the fields
     * by reflection sees the uppercase names instead.
     */
    private String Model;
    private String UpdatePerson;
    /**
     * BuyDate, ReplacementDate, CreateDate and UpdateDate are plain Strings, so no format is
     * enforced. Comparing them compares text, not time: "9" sorts after "10" unless values are
     * zero padded.
     */
    private String BuyDate;
    private String ProductionStatus;
    private String EnergyConsumption;
    private String HouseholderID;
    private String ReplacementDate;
    private String Specification;
    private String EquipmentFunction;
    private String CreateDate;
    private String InstallMode;
    /**
     * IsFenneFen is a String, not a boolean, so its getter is getIsFenneFen and the bean property
     * becomes isFenneFen; how yes and no are coded is left to callers.
     */
    private String IsFenneFen;
    private String OtherClass;
    private String ApplianceID;
    private String Performs;
    private String UpdateDate;
    private String Remark;
    private String Technology;
    /**
     * EquipmentName is absent from the field table above but is a full property with its own
     * getter and setter, like the rest.
     */
    private String EquipmentName;
    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        // Setters store the argument as given, including null or empty text, with no trimming or
        // checks.
        Brand = brand;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getUpdatePerson() {
        return UpdatePerson;
    }

    public void setUpdatePerson(String updatePerson) {
        UpdatePerson = updatePerson;
    }

    public String getBuyDate() {
        return BuyDate;
    }

    public void setBuyDate(String buyDate) {
        BuyDate = buyDate;
    }

    public String getProductionStatus() {
        return ProductionStatus;
    }

    public void setProductionStatus(String productionStatus) {
        ProductionStatus = productionStatus;
    }

    public String getEnergyConsumption() {
        return EnergyConsumption;
    }

    public void setEnergyConsumption(String energyConsumption) {
        EnergyConsumption = energyConsumption;
    }

    public String getHouseholderID() {
        return HouseholderID;
    }

    public void setHouseholderID(String householderID) {
        HouseholderID = householderID;
    }

    public String getReplacementDate() {
        return ReplacementDate;
    }

    public void setReplacementDate(String replacementDate) {
        ReplacementDate = replacementDate;
    }

    public String getSpecification() {
        return Specification;
    }

    public void setSpecification(String specification) {
        Specification = specification;
    }

    public String getEquipmentFunction() {
        return EquipmentFunction;
    }

    public void setEquipmentFunction(String equipmentFunction) {
        EquipmentFunction = equipmentFunction;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getInstallMode() {
        return InstallMode;
    }

    public void setInstallMode(String installMode) {
        InstallMode = installMode;
    }

    public String getIsFenneFen() {
        return IsFenneFen;
    }

    public void setIsFenneFen(String isFenneFen) {
        IsFenneFen = isFenneFen;
    }

    public String getApplianceID() {
        return ApplianceID;
    }

    public void setApplianceID(String applianceID) {
        ApplianceID = applianceID;
    }

    public String getOtherClass() {
        return OtherClass;
    }

    public void setOtherClass(String otherClass) {
        OtherClass = otherClass;
    }

    public String getEquipmentName() {
        return EquipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        EquipmentName = equipmentName;
    }

    public String getPerforms() {
        return Performs;
    }

    public void setPerforms(String performs) {
        Performs = performs;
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

    public String getTechnology() {
        return Technology;
    }

    public void setTechnology(String technology) {
        Technology = technology;
    }


}
