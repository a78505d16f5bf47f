/*
 * Holds one project record as a mutable Serializable bean. Every field is a String with a plain
 * getter and setter, so dates, counts, amounts, ID lists and status codes are all carried as text.
 * Nothing here parses, validates, trims or defaults a value, and every field stays null until its
 * setter is called. Turning "120" into a number, or splitting a comma list into parts, is left to
 * whoever reads the bean. The serialVersionUID is not declared, so Java derives one from the class
 * structure. Adding, removing or retyping a field changes that ID, and instances serialized before
 * the change will then fail to deserialize.
 */
package com.fennefen.manager.model;

import java.io.Serializable;

/**
 * 工程项目
 */
public class ProSaleItemBean implements Serializable {
    private String centerCode;//营销中心代码
    private String cityCode;//城市编码
    private String centerName;//营销中心

    /**
     * Dates are kept as raw text with no enforced format. Comparing two of them as strings orders
     * them correctly only if every writer uses the same zero-padded layout.
     */
    private String marketSignDate;
    private String planSignDate;


    private String projectName;//项目名称
    /**
     * The identifier is stored as text. The class does not override equals or hashCode, so two
     * beans with the same id are still distinct objects in sets and maps.
     */
    private String id;

    private String projectType;//项目类型
    private String remark;//项目备注
    /**
     * Counts are strings: a reader must parse a value such as "120" itself and handle null or
     * empty text. The bean supplies no zero default.
     */
    private String planNum;
    private String dealUnitNum;
    private String dealPackNum;
    private String deliType;//交付类型
    private String dealDate;//交付时间
    private String dealBrand;//交付品牌
    private String competeBrand;//竞争品牌
    /**
     * This name list is independent of dealProjCategoryIds. Nothing keeps the two in step, so code
     * that changes one must update the other.
     */
    private String dealProjCategoryNames;//交付的品类
    private String modelRoomRemark;//样板间
    /**
     * Splitting the documented "1,2,3" on commas gives the three entries 1, 2 and 3. The bean
     * itself never splits or checks this list.
     */
    private String planBrand;//拟使用品牌 交付格式 1,2,3
    private String wantProduct;//想要的产品及功能
    /**
     * Amounts, like planAmount and dealPackPrice, are plain text. Any arithmetic needs parsing
     * first, and no total is derived from the pack count and pack price here.
     */
    private String dealAmount;//交付金额
    private String orgCode;//用户所属HQBS
    private String orgName;//用户所属HQ


    private String developer;//开发商或者关系人
    /**
     * The contact name and phone, for both the developer and the director, are set separately.
     * Either one can be null while the other is filled.
     */
    private String developerName;
    private String developerPhone;
    private String directorName;
    private String directorPhone;
    /**
     * Stored exactly as given. Nothing here relates it to orgCode or the other user fields.
     */
    private String sqUserId;

    private String planProjCategoryIds;//拟使用品类

    /**
     * Kept apart from planProjCategoryIds with no link between them. Code that edits one list must
     * keep the other matching by itself.
     */
    private String planProjCategoryNames;

    private String planAmount;
    private String dealPackPrice;
    private String dealProjCategoryIds;
    private String usersNum;
    private String agencyName;
    private String agencyPhone;
    private String groupBuyType;//是否团购
    /**
     * Timestamps are text, and nothing in the bean sets them automatically. Whoever builds or
     * updates a record must fill createTime and updateTime explicitly.
     */
    private String updateTime;
    private String projInstallDate;//项目安装时间
    private String projAddress;//项目地址
    /**
     * Only the text is kept, so nothing limits the value to "0" or "1". A check written as
     * "1".equals(getState()) also copes with a null state.
     */
    private String state;//项目状态（0: 工程项目； 1: 项目竞标。）

    /**
     * The three progress fields describe one progress point but have independent setters. A
     * partial update can leave them out of step with each other.
     */
    private String progressId;//进度点ID
    private String progressRemark;//进度状态
    private String progressCreateTime;//更新进度时间
    private String createTime;//创建的时间
    /**
     * A single string, not a list. Splitting it into separate addresses happens outside this
     * class.
     */
    private String imgUrls;


    /**
     * Each accessor returns or replaces its field exactly as given. Setters accept null and apply
     * no checks. Because String is immutable, sharing the reference cannot let outside code change
     * the stored text.
     */
    public String getMarketSignDate() {
        return marketSignDate;
    }

    public void setMarketSignDate(String marketSignDate) {
        this.marketSignDate = marketSignDate;
    }

    public String getPlanSignDate() {
        return planSignDate;
    }

    public void setPlanSignDate(String planSignDate) {
        this.planSignDate = planSignDate;
    }

    public String getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(String imgUrls) {
        this.imgUrls = imgUrls;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDealBrand() {
        return dealBrand;
    }

    public void setDealBrand(String dealBrand) {
        this.dealBrand = dealBrand;
    }

    public String getProjInstallDate() {
        return projInstallDate;
    }

    public void setProjInstallDate(String projInstallDate) {
        this.projInstallDate = projInstallDate;
    }

    public String getCompeteBrand() {
        return competeBrand;
    }

    public void setCompeteBrand(String competeBrand) {
        this.competeBrand = competeBrand;
    }

    public String getDealProjCategoryNames() {
        return dealProjCategoryNames;
    }

    public void setDealProjCategoryNames(String dealProjCategoryNames) {
        this.dealProjCategoryNames = dealProjCategoryNames;
    }

    public String getPlanNum() {
        return planNum;
    }

    public void setPlanNum(String planNum) {
        this.planNum = planNum;
    }

    public String getDirectorPhone() {
        return directorPhone;
    }

    public void setDirectorPhone(String directorPhone) {
        this.directorPhone = directorPhone;
    }

    public String getDirectorName() {
        return directorName;
    }

    public void setDirectorName(String directorName) {
        this.directorName = directorName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getDeveloperPhone() {
        return developerPhone;
    }

    public void setDeveloperPhone(String developerPhone) {
        this.developerPhone = developerPhone;
    }

    public String getCenterCode() {
        return centerCode;
    }

    public void setCenterCode(String centerCode) {
        this.centerCode = centerCode;
    }

    public String getDealDate() {
        return dealDate;
    }

    public void setDealDate(String dealDate) {
        this.dealDate = dealDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    /**
     * Accepts any text, including values other than the two codes documented on the field.
     */
    public void setState(String state) {
        this.state = state;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }

    public String getDeliType() {
        return deliType;
    }

    public void setDeliType(String deliType) {
        this.deliType = deliType;
    }

    public String getDealAmount() {
        return dealAmount;
    }

    public void setDealAmount(String dealAmount) {
        this.dealAmount = dealAmount;
    }

    public String getModelRoomRemark() {
        return modelRoomRemark;
    }

    public void setModelRoomRemark(String modelRoomRemark) {
        this.modelRoomRemark = modelRoomRemark;
    }

    public String getPlanBrand() {
        return planBrand;
    }

    public void setPlanBrand(String planBrand) {
        this.planBrand = planBrand;
    }

    public String getWantProduct() {
        return wantProduct;
    }

    public void setWantProduct(String wantProduct) {
        this.wantProduct = wantProduct;
    }

    public String getGroupBuyType() {
        return groupBuyType;
    }

    public void setGroupBuyType(String groupBuyType) {
        this.groupBuyType = groupBuyType;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getProjAddress() {
        return projAddress;
    }

    public void setProjAddress(String projAddress) {
        this.projAddress = projAddress;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUsersNum() {
        return usersNum;
    }

    public void setUsersNum(String usersNum) {
        this.usersNum = usersNum;
    }

    public String getDealUnitNum() {
        return dealUnitNum;
    }

    public void setDealUnitNum(String dealUnitNum) {
        this.dealUnitNum = dealUnitNum;
    }

    public String getDealPackNum() {
        return dealPackNum;
    }

    public void setDealPackNum(String dealPackNum) {
        this.dealPackNum = dealPackNum;
    }

    public String getAgencyPhone() {
        return agencyPhone;
    }

    public void setAgencyPhone(String agencyPhone) {
        this.agencyPhone = agencyPhone;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getPlanProjCategoryIds() {
        return planProjCategoryIds;
    }

    public void setPlanProjCategoryIds(String planProjCategoryIds) {
        this.planProjCategoryIds = planProjCategoryIds;
    }

    public String getPlanProjCategoryNames() {
        return planProjCategoryNames;
    }

    public void setPlanProjCategoryNames(String planProjCategoryNames) {
        this.planProjCategoryNames = planProjCategoryNames;
    }

    public String getDealPackPrice() {
        return dealPackPrice;
    }

    public void setDealPackPrice(String dealPackPrice) {
        this.dealPackPrice = dealPackPrice;
    }

    public String getPlanAmount() {
        return planAmount;
    }

    public void setPlanAmount(String planAmount) {
        this.planAmount = planAmount;
    }

    public String getDealProjCategoryIds() {
        return dealProjCategoryIds;
    }

    public void setDealProjCategoryIds(String dealProjCategoryIds) {
        this.dealProjCategoryIds = dealProjCategoryIds;
    }

    public String getCenterName() {
        return centerName;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }

    public String getProgressCreateTime() {
        return progressCreateTime;
    }

    public void setProgressCreateTime(String progressCreateTime) {
        this.progressCreateTime = progressCreateTime;
    }

    public String getProgressRemark() {
        return progressRemark;
    }

    public void setProgressRemark(String progressRemark) {
        this.progressRemark = progressRemark;
    }

    public String getProgressId() {
        return progressId;
    }

    public void setProgressId(String progressId) {
        this.progressId = progressId;
    }

    public String getSqUserId() {
        return sqUserId;
    }

    public void setSqUserId(String sqUserId) {
        this.sqUserId = sqUserId;
    }
}
