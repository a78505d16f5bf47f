/*
 * Holds one resident member's profile as Strings: identity and contact, work, health, pregnancy,
 * disability, car, spending and daily routine. MemberID and HouseholderID are the only fields
 * ending in ID, and HouseholderID has the same name as in HouseHolderInfo and HomeOthersInfo. Each
 * field has one getter and one setter that read or overwrite it with no checks. Because of that,
 * related fields such as IsPregnant and PregnantDate, or the car fields, can hold values that
 * disagree with one another.
 */
package com.fennefen.kfapp.entity;

/**
 * 居住成员
 */

public class HouseMember {

//	CarClass	车辆级别	String
//	IsPregnant	是否怀孕	String
//	Tel	座机	String
//	DietPrefer	饮食嗜好	String
//	Sex	性别	String
//	HouseholderID	住户ID	String
//	PleasureSpending	休闲消费	String
//	Email	邮箱	String
//	Wechat	微信	String
//	SleepTime	睡眠时间	String
//	CarType	车辆类型	String
//	MemberName	成员名称	String
//	InvestmentSpending	投资消费	String
//	Disability	肢体残疾	String
//	CookingStyle	烹饪风格	String
//	Post	岗位	String
//	Interest	兴趣	String
//	DisabilityLevel	残疾等级	String
//	Company	工作单位	String
//	BuyDate	购车时间	String
//	CreatePerson	创建人	String
//	Profession	职业	String
//	CarBrand	车辆品牌	String
//	WorkTime	工作时长	String
//	DiningHabit	用餐习惯	String
//	MemberID	成员ID	String
//	AgeRange	年龄阶段	String
//	ShoppingMode	购物模式	String
//	Energy	能源	String
//	PregnantDate	怀孕日期	String
//	CreateDate	创建时间	String
//	ExpressCustomer	快捷客户	String
//	HighestDegree	最高学位	String
//	UpdateDate	更新时间	String
//	OfficeLocation	办公地点	String
//	Remark	备注	String

    private String AgeRange;
    /**
     * BreakFast keeps its internal capital F, so JavaBeans turns getBreakFast into the property
     * breakFast; renaming the accessor changes that key.
     */
    private String BreakFast;
    /**
     * Nothing links BuyDate to CarBrand, CarClass, CarModel or CarType; any of them may be set
     * alone or left null.
     */
    private String BuyDate;
    private String CarBrand;
    private String CarClass;
    private String CarModel;
    private String CarType;
    private String ChronicStatus;
    private String Company;
    private String ConsumerCondition;
    private String CookingStyle;
    private String CreateDate;
    private String CreatePerson;
    private String DietPrefer;
    private String DiningHabit;
    /**
     * Disability, DisabilityLevel and DisabilityType are three separate fields, and clearing
     * Disability leaves the other two as they were.
     */
    private String Disability;
    private String DisabilityLevel;
    private String DisabilityType;
    /**
     * Displacement is text, so its unit and number format are whatever the caller supplies.
     * Comparing two values as strings does not compare sizes: "9" sorts after "10".
     */
    private String Displacement;
    private String Email;
    private String Energy;
    /**
     * ExpressCustomer holds text, not a flag, so callers decide which values mean yes or no.
     */
    private String ExpressCustomer;
    private String HealthHabit;
    private String HealthStatus;
    private String HighestDegree;
    private String HouseholderID;
    /**
     * IncomeLevel and the spending fields InvestmentSpending, PleasureSpending and
     * ShoppingSpending are free text, so any banding or totals must be computed by callers after
     * parsing.
     */
    private String IncomeLevel;
    private String InsuranceCompany;
    private String Interest;
    private String InvestmentSpending;
    /**
     * IsPregnant is a String, so its getter is getIsPregnant and the bean property is isPregnant;
     * the boolean is-prefix getter form does not apply.
     */
    private String IsPregnant;
    private String MemberID;
    private String MemberName;
    /**
     * Mobile and Tel are separate contact fields with no format check; either, both or neither may
     * be set.
     */
    private String Mobile;
    private String Nation;
    private String OfficeLocation;
    private String PleasureSpending;
    private String Post;
    /**
     * PregnantDate is not cleared when IsPregnant changes, so a caller that resets one must reset
     * the other.
     */
    private String PregnantDate;
    private String Profession;
    /**
     * Under JavaBeans naming the property name stays QQ, since the first two letters are
     * uppercase.
     */
    private String QQ;
    private String Remark;
    /**
     * Requirement holds a single free-text value, so several requirements would have to be packed
     * into that one string by the caller.
     */
    private String Requirement;
    private String Sex;
    private String ShoppingMode;
    private String ShoppingPrefer;
    private String ShoppingSpending;
    /**
     * SleepTime, WakeupTime and WorkTime are text, so nothing checks that the times are consistent
     * with one another.
     */
    private String SleepTime;
    private String Tel;
    private String UpdateDate;
    private String UpdatePerson;
    private String WakeupTime;
    private String Wechat;
    private String WorkTime;

    public String getDisplacement() {
        return Displacement;
    }

    public void setDisplacement(String displacement) {
        // Setters assign without this because the parameter's lowercase first letter makes it a
        // different name from the field. A parameter given the field's exact name would shadow the
        // field and leave it unchanged.
        Displacement = displacement;
    }

    public String getUpdatePerson() {
        return UpdatePerson;
    }

    public void setUpdatePerson(String updatePerson) {
        UpdatePerson = updatePerson;
    }

    public String getCarModel() {
        return CarModel;
    }

    public void setCarModel(String carModel) {
        CarModel = carModel;
    }

    public String getDisabilityType() {
        return DisabilityType;
    }

    public void setDisabilityType(String disabilityType) {
        DisabilityType = disabilityType;
    }

    public String getChronicStatus() {
        return ChronicStatus;
    }

    public void setChronicStatus(String chronicStatus) {
        ChronicStatus = chronicStatus;
    }

    public String getWakeupTime() {
        return WakeupTime;
    }

    public void setWakeupTime(String wakeupTime) {
        WakeupTime = wakeupTime;
    }

    public String getExpressCustomer() {
        return ExpressCustomer;
    }

    public void setExpressCustomer(String expressCustomer) {
        ExpressCustomer = expressCustomer;
    }

    public String getIncomeLevel() {
        return IncomeLevel;
    }

    public void setIncomeLevel(String incomeLevel) {
        IncomeLevel = incomeLevel;
    }

    public String getInsuranceCompany() {
        return InsuranceCompany;
    }

    public void setInsuranceCompany(String insuranceCompany) {
        InsuranceCompany = insuranceCompany;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getShoppingPrefer() {
        return ShoppingPrefer;
    }

    public void setShoppingPrefer(String shoppingPrefer) {
        ShoppingPrefer = shoppingPrefer;
    }

    public String getHealthHabit() {
        return HealthHabit;
    }

    public void setHealthHabit(String healthHabit) {
        HealthHabit = healthHabit;
    }

    public String getBreakFast() {
        return BreakFast;
    }

    public void setBreakFast(String breakFast) {
        BreakFast = breakFast;
    }

    public String getHealthStatus() {
        return HealthStatus;
    }

    public void setHealthStatus(String healthStatus) {
        HealthStatus = healthStatus;
    }

    public String getRequirement() {
        return Requirement;
    }

    public void setRequirement(String requirement) {
        Requirement = requirement;
    }

    public String getNation() {
        return Nation;
    }

    public void setNation(String nation) {
        Nation = nation;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String QQ) {
        // this is required here because the parameter is named QQ, exactly like the field.
        this.QQ = QQ;
    }

    public String getShoppingSpending() {
        return ShoppingSpending;
    }

    public void setShoppingSpending(String shoppingSpending) {
        ShoppingSpending = shoppingSpending;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getConsumerCondition() {
        return ConsumerCondition;
    }

    public void setConsumerCondition(String consumerCondition) {
        ConsumerCondition = consumerCondition;
    }

    public String getCarClass() {
        return CarClass;
    }

    public void setCarClass(String carClass) {
        CarClass = carClass;
    }

    public String getIsPregnant() {
        return IsPregnant;
    }

    public void setIsPregnant(String isPregnant) {
        IsPregnant = isPregnant;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getDietPrefer() {
        return DietPrefer;
    }

    public void setDietPrefer(String dietPrefer) {
        DietPrefer = dietPrefer;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getHouseholderID() {
        return HouseholderID;
    }

    public void setHouseholderID(String householderID) {
        // HouseholderID is the only field here that refers to a household, and it is not checked
        // against any HouseHolderInfo.
        HouseholderID = householderID;
    }

    public String getPleasureSpending() {
        return PleasureSpending;
    }

    public void setPleasureSpending(String pleasureSpending) {
        PleasureSpending = pleasureSpending;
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

    public String getSleepTime() {
        return SleepTime;
    }

    public void setSleepTime(String sleepTime) {
        SleepTime = sleepTime;
    }

    public String getCarType() {
        return CarType;
    }

    public void setCarType(String carType) {
        CarType = carType;
    }

    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String memberName) {
        MemberName = memberName;
    }

    public String getInvestmentSpending() {
        return InvestmentSpending;
    }

    public void setInvestmentSpending(String investmentSpending) {
        InvestmentSpending = investmentSpending;
    }

    public String getDisability() {
        return Disability;
    }

    public void setDisability(String disability) {
        Disability = disability;
    }

    public String getCookingStyle() {
        return CookingStyle;
    }

    public void setCookingStyle(String cookingStyle) {
        CookingStyle = cookingStyle;
    }

    public String getPost() {
        return Post;
    }

    public void setPost(String post) {
        Post = post;
    }

    public String getInterest() {
        return Interest;
    }

    public void setInterest(String interest) {
        Interest = interest;
    }

    public String getDisabilityLevel() {
        return DisabilityLevel;
    }

    public void setDisabilityLevel(String disabilityLevel) {
        DisabilityLevel = disabilityLevel;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String company) {
        Company = company;
    }

    public String getBuyDate() {
        return BuyDate;
    }

    public void setBuyDate(String buyDate) {
        BuyDate = buyDate;
    }

    public String getCreatePerson() {
        return CreatePerson;
    }

    public void setCreatePerson(String createPerson) {
        CreatePerson = createPerson;
    }

    public String getProfession() {
        return Profession;
    }

    public void setProfession(String profession) {
        Profession = profession;
    }

    public String getCarBrand() {
        return CarBrand;
    }

    public void setCarBrand(String carBrand) {
        CarBrand = carBrand;
    }

    public String getWorkTime() {
        return WorkTime;
    }

    public void setWorkTime(String workTime) {
        WorkTime = workTime;
    }

    public String getDiningHabit() {
        return DiningHabit;
    }

    public void setDiningHabit(String diningHabit) {
        DiningHabit = diningHabit;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        // MemberID is stored as given; uniqueness across members is not enforced in this class.
        MemberID = memberID;
    }

    public String getAgeRange() {
        return AgeRange;
    }

    public void setAgeRange(String ageRange) {
        // AgeRange stores a band as text, not an age, and nothing in the class computes or checks
        // it.
        AgeRange = ageRange;
    }

    public String getShoppingMode() {
        return ShoppingMode;
    }

    public void setShoppingMode(String shoppingMode) {
        ShoppingMode = shoppingMode;
    }

    public String getEnergy() {
        return Energy;
    }

    public void setEnergy(String energy) {
        Energy = energy;
    }

    public String getPregnantDate() {
        return PregnantDate;
    }

    public void setPregnantDate(String pregnantDate) {
        PregnantDate = pregnantDate;
    }

    public String getHighestDegree() {
        return HighestDegree;
    }

    public void setHighestDegree(String highestDegree) {
        HighestDegree = highestDegree;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setUpdateDate(String updateDate) {
        // UpdateDate and UpdatePerson have separate setters and are not filled in automatically,
        // so an update must set both.
        UpdateDate = updateDate;
    }

    public String getOfficeLocation() {
        return OfficeLocation;
    }

    public void setOfficeLocation(String officeLocation) {
        OfficeLocation = officeLocation;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        // Remark accepts any text, including null, and returns it unchanged.
        Remark = remark;
    }


}
