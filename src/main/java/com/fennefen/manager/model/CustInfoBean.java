/*
 * Carries one customer's account snapshot as strings: balances, debts, card and meter details,
 * points and pricing. It is Serializable, so it can be passed whole as one object. Most getters
 * return the raw field, but five replace null or empty with a default on read. Every setter stores
 * the raw value.
 */
package com.fennefen.manager.model;

import android.text.TextUtils;

import java.io.Serializable;

/**客户信息*/
public class CustInfoBean implements Serializable {

    /**
     * Only this balance has a read default; qtyMeterBalance below returns null when unset.
     */
    private String qtyBalance;
    private String qtyMeterBalance;
    private String compName;
    private String mobile;
    private String custStatus;//客户状态
    private String id;
    private String userId;
    private String custCode;//客户编号
    private String compcode;
    /**
     * Stored as the raw code string. Nothing here maps the code to a customer kind, so comparisons
     * must use the same text, for example "9".
     */
    private String state;//客户级别：2 非出租车用户；9 出租车 ；3：绑定出租车
    /**
     * countMoney, oweMoney and agentMoney have no read default and return null when unset, unlike
     * qtyBalance and awardMoney.
     */
    private String countMoney;//可用金额
    private String oweMoney;//欠费金额
    private String agentMoney;//垫付金额
    private String custName;//客户名称
    private String address;//客户地址
    private String checkState;//账务状态：4-正常，1-冻结,2-强冻
    private String envir;//火气液品种(envir)：1-天然气，2-液化气, 3-无燃气, 4-数据未上报
    private String groupId;//客户组号
    private String integral;//积分
    private String integralUse;//使用积分
    private String integralMoney;//使用金额
    private String integralAcquire;//本次获取积分
    /**
     * Kept as text, so a code such as 61001 must be compared as a string.
     */
    private String metertype;//计费规则：61001-表+阶梯，61002-综合+阶梯，61010-表后阶梯
    private String maxGas;//最大气量
    private String cardNo;//表卡号
    /**
     * The two-digit codes keep their leading zero only because the field is a string. For example,
     * "05" would become 5 if parsed to a number.
     */
    private String cardType;//表卡类型(05-CPU卡表，07-远传表，03-身份证卡)
    private String subCardType;//表卡子类型(1-24H供气，0-24以外)
    private String calType;//计量方式(00-气量，01-金额)
    private String price;//税前单价表气量
    private String custType;//客户类型(01-出租车，02-公交车，03-民用，04-其他)
    private String clientIp;//客户ip
    private String startTime;//计费起始时间(mm-dd:hh:mi:ss)
    private String idNo;//身份证号
    private String awardMoney;//出租车返还金额

    /**
     * TextUtils.isEmpty treats null and "" as empty, so both come back as "0"; a blank " " is not
     * empty and is returned as is. Example: after setQtyBalance(null) this returns "0", and after
     * setQtyBalance("12.5") it returns "12.5".
     */
    public String getQtyBalance() {
            return TextUtils.isEmpty(qtyBalance)? "0":qtyBalance;
    }

    /**
     * Stores the value unchanged, including null; the "0" default is applied only when reading.
     */
    public void setQtyBalance(String qtyBalance) {
        this.qtyBalance = qtyBalance;
    }

    public String getQtyMeterBalance() {
        return qtyMeterBalance;
    }

    public void setQtyMeterBalance(String qtyMeterBalance) {
        this.qtyMeterBalance = qtyMeterBalance;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    /**
     * Null or empty becomes "", so callers can append or compare without a null check. The
     * number's format is not checked.
     */
    public String getMobile() {
        return TextUtils.isEmpty(mobile)? "":mobile;

    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCustStatus() {
        return custStatus;
    }

    public void setCustStatus(String custStatus) {
        this.custStatus = custStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public String getCompcode() {
        return compcode;
    }

    public void setCompcode(String compcode) {
        this.compcode = compcode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountMoney() {
        return countMoney;
    }

    public void setCountMoney(String countMoney) {
        this.countMoney = countMoney;
    }

    public String getOweMoney() {
        return oweMoney;
    }

    public void setOweMoney(String oweMoney) {
        this.oweMoney = oweMoney;
    }

    public String getAgentMoney() {
        return agentMoney;
    }

    public void setAgentMoney(String agentMoney) {
        this.agentMoney = agentMoney;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCheckState() {
        return checkState;
    }

    public void setCheckState(String checkState) {
        this.checkState = checkState;
    }

    public String getEnvir() {
        return envir;
    }

    public void setEnvir(String envir) {
        this.envir = envir;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getIntegralUse() {
        return integralUse;
    }

    public void setIntegralUse(String integralUse) {
        this.integralUse = integralUse;
    }

    public String getIntegralMoney() {
        return integralMoney;
    }

    public void setIntegralMoney(String integralMoney) {
        this.integralMoney = integralMoney;
    }

    public String getIntegralAcquire() {
        return integralAcquire;
    }

    public void setIntegralAcquire(String integralAcquire) {
        this.integralAcquire = integralAcquire;
    }

    public String getMetertype() {
        return metertype;
    }

    public void setMetertype(String metertype) {
        this.metertype = metertype;
    }

    public String getMaxGas() {
        return maxGas;
    }

    public void setMaxGas(String maxGas) {
        this.maxGas = maxGas;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /**
     * Defaults to "0" when null or empty, so an unset value reads the same as the 0 code in the
     * field comment.
     */
    public String getSubCardType() {
            return TextUtils.isEmpty(subCardType)? "0":subCardType;
    }

    /**
     * Stores the raw value. Reading it back after setSubCardType("") yields "0", not "", because
     * of the getter default.
     */
    public void setSubCardType(String subCardType) {
        this.subCardType = subCardType;
    }

    public String getCalType() {
        return calType;
    }

    public void setCalType(String calType) {
        this.calType = calType;
    }

    /**
     * Unlike the balance getters, an empty price defaults to "" rather than "0", so code that
     * parses it as a number must handle the empty string.
     */
    public String getPrice() {
            return TextUtils.isEmpty(price)? "":price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCustType() {
        return custType;
    }

    public void setCustType(String custType) {
        this.custType = custType;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    /**
     * Null or empty becomes "0", so a customer with no award data reads as a zero award amount.
     */
    public String getAwardMoney() {
        return TextUtils.isEmpty(awardMoney) ? "0" : awardMoney;
    }

    public void setAwardMoney(String awardMoney) {
        this.awardMoney = awardMoney;
    }
}
