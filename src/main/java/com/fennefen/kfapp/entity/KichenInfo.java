/*
 * Holds one kitchen facility record as thirty String properties, each with a plain getter and
 * setter that read or assign the field directly, with no validation, trimming or conversion. Every
 * field is null until its setter runs. Dates, flags and quantities all travel as text, so parsing
 * and checking are left to whoever fills or reads the object. Instances come only from the
 * implicit no-argument constructor and are filled in field by field.
 */
package com.fennefen.kfapp.entity;

public class KichenInfo {
    /**
     * Field names begin with a capital letter while setter parameters begin in lower case; that
     * case difference is what lets each setter assign the field without a this qualifier.
     */
    private String Brand;//品牌
    private String Marterial;//材质
    private String Model;//型号
    private String CupboardMaterial;//橱柜材料
    private String Appearance;//外观
    /**
     * Stored exactly as given and never parsed, so a value in another layout, an empty string or
     * null is kept as is; unlike the other date fields, its documented pattern has no time part.
     */
    private String BuyDate;//购买时间 yyyy-MM-dd
    /**
     * A String rather than a boolean, so callers must agree on the text that means yes; any value,
     * including null, is accepted.
     */
    private String IsFenneFen;//是否是直供
    private String UpdatePerson;// 最新数据更新人员
    private String KichenFacFunction;//炉具功能
    private String ReplacementDate;//替换时间 yyyy-MM-dd HH:mm:ss
    private String Specification;//规格
    private String FacilityID;//设施编号
    private String InstallMode;//安装方式
    private String KichenFacName;// 设施名称
    private String DisinfectionPrinciple;//灭火原理
    private String Shape;//形状
    private String FilterElement;//过滤零件
    private String FlameoutProtect;//熄火保护装置
    /**
     * Kept as text, so comparison or arithmetic needs parsing by the caller, and a parser such as
     * Double.parseDouble throws on an empty or non-numeric value.
     */
    private String EnergyConsumption;//能耗
    private String Energy;//能源
    private String CreatePerson;//创建人员
    private String Color;//颜色
    private String HeatingMethod;//加热方式
    private String ProductionStatus;//生产状态
    private String CreateDate;//创建时间  yyyy-MM-dd HH:mm:ss
    /**
     * Stored as one String; nothing here joins or splits the hyphen-separated parts, so the caller
     * must build them in the documented order.
     */
    private String HouseholderID;//户主编号  小区名-楼号-单元号-户号
    private String ExhaustMode;//排气方式
    private String ProductionDate;//生产日期  yyyy-MM-dd HH:mm:ss
    private String Remark;// 备注
    private String UpdateDate;//最新数据更新时间        yyyy-MM-dd HH:mm:ss


    public String getHeatingMethod() {
        return HeatingMethod;
    }

    /**
     * HeatingMethod here resolves to the field only because the parameter differs in case.
     * Renaming the parameter to match would make this a self-assignment that silently drops the
     * value, and the same holds for every setter below.
     */
    public void setHeatingMethod(String heatingMethod) {
        HeatingMethod = heatingMethod;
    }


    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getMarterial() {
        return Marterial;
    }

    public void setMarterial(String marterial) {
        Marterial = marterial;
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

    public String getKichenFacFunction() {
        return KichenFacFunction;
    }

    public void setKichenFacFunction(String kichenFacFunction) {
        KichenFacFunction = kichenFacFunction;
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

    public String getFacilityID() {
        return FacilityID;
    }

    /**
     * No uniqueness or format check: two records may carry the same FacilityID, and null is
     * accepted.
     */
    public void setFacilityID(String facilityID) {
        FacilityID = facilityID;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    /**
     * Nothing stamps the creation time automatically; the value is whatever the caller supplies.
     */
    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getFilterElement() {
        return FilterElement;
    }

    public void setFilterElement(String filterElement) {
        FilterElement = filterElement;
    }

    public String getAppearance() {
        return Appearance;
    }

    public void setAppearance(String appearance) {
        Appearance = appearance;
    }

    public String getExhaustMode() {
        return ExhaustMode;
    }

    public void setExhaustMode(String exhaustMode) {
        ExhaustMode = exhaustMode;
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


    public String getHouseholderID() {
        return HouseholderID;
    }

    public void setHouseholderID(String householderID) {
        HouseholderID = householderID;
    }

    public String getEnergyConsumption() {
        return EnergyConsumption;
    }

    public void setEnergyConsumption(String energyConsumption) {
        EnergyConsumption = energyConsumption;
    }

    public String getCreatePerson() {
        return CreatePerson;
    }

    public void setCreatePerson(String createPerson) {
        CreatePerson = createPerson;
    }

    public String getDisinfectionPrinciple() {
        return DisinfectionPrinciple;
    }

    public void setDisinfectionPrinciple(String disinfectionPrinciple) {
        DisinfectionPrinciple = disinfectionPrinciple;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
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


    public String getShape() {
        return Shape;
    }

    public void setShape(String shape) {
        Shape = shape;
    }

    public String getKichenFacName() {
        return KichenFacName;
    }

    public void setKichenFacName(String kichenFacName) {
        KichenFacName = kichenFacName;
    }

    public String getProductionDate() {
        return ProductionDate;
    }

    public void setProductionDate(String productionDate) {
        ProductionDate = productionDate;
    }

    public String getCupboardMaterial() {
        return CupboardMaterial;
    }

    public void setCupboardMaterial(String cupboardMaterial) {
        CupboardMaterial = cupboardMaterial;
    }

    public String getEnergy() {
        return Energy;
    }

    public void setEnergy(String energy) {
        Energy = energy;
    }

    public String getFlameoutProtect() {
        return FlameoutProtect;
    }

    public void setFlameoutProtect(String flameoutProtect) {
        FlameoutProtect = flameoutProtect;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    /**
     * No other setter touches UpdateDate or UpdatePerson, so they change only when a caller sets
     * them explicitly alongside the edited fields.
     */
    public void setUpdateDate(String updateDate) {
        UpdateDate = updateDate;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
