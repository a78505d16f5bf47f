/*
 * Carries the record of a finished work order: its identity and type, who finished it and when,
 * old and new meter readings, meter and card details, appliance types, remarks and a list of
 * replaced materials. It is Serializable, and every String field starts as "", so a getter returns
 * null only if its setter was given null. The meter noid accessors map null or empty to "0".
 * setUseProtocal replaces its text with today's date or "". No method links one field to another.
 */
package com.fennefen.manager.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FinishOrderBean implements Serializable {

    /**
     * paperId : 工单号
     * paperTypeName : 新开户
     * finishedUser : 完成人员
     * finishedUserId : 完成人员编号
     * receiveble : 0
     * received : 0
     * doneMemo : 完成备注
     * factServiceTime : 8
     * doneTime : 完成时间
     * finishTime : 结束时间
     * doneIsEnd : 否
     * cardCode : 表卡号
     * cardDesc : 气量卡表
     * oldMeterNoid: 满量值
     * oldMeterValue : 旧表
     * newMeterNoid : 0
     * newMeterValue : 新表;
     * meterType : 021005;
     * meterInit : 原始读数;
     * meterDir : 000000005;
     * meterLoc : 03;
     * meterNo : 上海红旗;
     * meterSpec : ;
     * buyFac : 17;
     * remark : 注意安全;
     * contrNo : ;
     * contrDate : ;
     * useProtocal :是;
     * cookerType : 灶种类;
     * heaterType : 热水器种类;
     * alterCode : 灶代码;;
     * boiler : 台经;;
     * doneSatisfaction : 完成GG
     * doneCheck : 已检查
     * usePosition : 客户地址
     * saleInfoCode : 销户信息单号;0
     * meterialList：整表信息更换材料清单
    [
    {
    materialCode : 材料代码;
    materialName : 材料名称;
    qty:1数量
    }]
     * donePerson : 完成人
     */

    private String paperId = "";
    /**
     * Starting at "" rather than null lets callers show or join an unset value directly. A setter
     * passed null still stores null, except the noid setters, which store "0".
     */
    private String paperTypeName = "";
    private String finishedUser = "";
    private String finishedUserId = "";
    private String receiveble = "";
    private String received = "";
    private String doneMemo = "";
    /**
     * Kept as text like the readings, so a value such as "8" must be parsed before it is used as a
     * number.
     */
    private String factServiceTime = "";
    private String doneTime = "";
    private String finishTime = "";
    /**
     * Held as the display text itself, so a check against a value like "否" must match the exact
     * string.
     */
    private String doneIsEnd = "";
    private String cardCode = "";
    private String cardDesc = "";
    private String oldMeterNoid = "";
    private String oldMeterValue = "";
    private String newMeterNoid = "";
    /**
     * The meter value fields have no "0" default, unlike the noid fields, so an unset value reads
     * as "".
     */
    private String newMeterValue = "";
    private String meterType = "";
    private String meterInit = "";
    private String meterDir = "";
    private String meterLoc = "";
    private String meterNo = "";
    private String meterSpec = "";
    private String buyFac = "";
    private String antiTheftClaspNo = "";//防盗扣编号
    private String remark = "";
    private String contrNo = "";
    private String contrDate = "";
    private String useProtocal = "";
    private String cookerType = "";
    private String heaterType = "";
    private String alterCode = "";
    private String boiler = "";
    private String doneSatisfaction = "";
    private String doneCheck = "";
    private String usePosition = "";
    private String saleInfoCode = "";
    /**
     * Starts as an empty ArrayList, so getMeterialList is non-null until setMeterialList(null) is
     * called. Serializing the bean also serializes this list, which requires each element type to
     * be Serializable; otherwise writeObject throws NotSerializableException.
     */
    private List<MaterialInfoBean> meterialList = new ArrayList<>();
    private String donePerson = "";



    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getPaperTypeName() {
        return paperTypeName;
    }

    public void setPaperTypeName(String paperTypeName) {
        this.paperTypeName = paperTypeName;
    }

    public String getFinishedUser() {
        return finishedUser;
    }

    public void setFinishedUser(String finishedUser) {
        this.finishedUser = finishedUser;
    }

    public String getFinishedUserId() {
        return finishedUserId;
    }

    public void setFinishedUserId(String finishedUserId) {
        this.finishedUserId = finishedUserId;
    }

    public String getReceiveble() {
        return receiveble;
    }

    public void setReceiveble(String receiveble) {
        this.receiveble = receiveble;
    }

    public String getReceived() {
        return received;
    }

    public void setReceived(String received) {
        this.received = received;
    }

    public String getDoneMemo() {
        return doneMemo;
    }

    public void setDoneMemo(String doneMemo) {
        this.doneMemo = doneMemo;
    }

    public String getFactServiceTime() {
        return factServiceTime;
    }

    public void setFactServiceTime(String factServiceTime) {
        this.factServiceTime = factServiceTime;
    }

    public String getDoneTime() {
        return doneTime;
    }

    public void setDoneTime(String doneTime) {
        this.doneTime = doneTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getDoneIsEnd() {
        return doneIsEnd;
    }

    public void setDoneIsEnd(String doneIsEnd) {
        this.doneIsEnd = doneIsEnd;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getCardDesc() {
        return cardDesc;
    }

    public void setCardDesc(String cardDesc) {
        this.cardDesc = cardDesc;
    }

    /**
     * Also maps null or empty to "0" on read. Because the field starts as "", a bean whose setter
     * was never called still reads "0" here.
     */
    public String getOldMeterNoid() {
        return TextUtils.isEmpty(oldMeterNoid)?"0":oldMeterNoid;
    }

    /**
     * Normalises on write too, so setOldMeterNoid(null) and setOldMeterNoid("") both store "0".
     * Any other text, such as "25", is stored unchanged without a numeric check.
     */
    public void setOldMeterNoid(String oldMeterNoid) {
        this.oldMeterNoid = TextUtils.isEmpty(oldMeterNoid)?"0":oldMeterNoid;
    }

    public String getOldMeterValue() {
        return oldMeterValue;
    }

    public void setOldMeterValue(String oldMeterValue) {
        this.oldMeterValue = oldMeterValue;
    }

    /**
     * Same rule as getOldMeterNoid: the "" initial value and any null or empty input read as "0".
     */
    public String getNewMeterNoid() {
        return TextUtils.isEmpty(newMeterNoid)?"0":newMeterNoid;
    }

    /**
     * Stores "0" for null or empty input, so the new and old noid fields share the same default.
     */
    public void setNewMeterNoid(String newMeterNoid) {
        this.newMeterNoid = TextUtils.isEmpty(newMeterNoid)?"0":newMeterNoid;
    }

    public String getNewMeterValue() {
        return newMeterValue;
    }

    public void setNewMeterValue(String newMeterValue) {
        this.newMeterValue = newMeterValue;
    }

    public String getMeterType() {
        return meterType;
    }

    public void setMeterType(String meterType) {
        this.meterType = meterType;
    }

    public String getMeterInit() {
        return meterInit;
    }

    public void setMeterInit(String meterInit) {
        this.meterInit = meterInit;
    }

    public String getMeterDir() {
        return meterDir;
    }

    public void setMeterDir(String meterDir) {
        this.meterDir = meterDir;
    }

    public String getMeterLoc() {
        return meterLoc;
    }

    public void setMeterLoc(String meterLoc) {
        this.meterLoc = meterLoc;
    }

    public String getMeterNo() {
        return meterNo;
    }

    public void setMeterNo(String meterNo) {
        this.meterNo = meterNo;
    }

    public String getMeterSpec() {
        return meterSpec;
    }

    public void setMeterSpec(String meterSpec) {
        this.meterSpec = meterSpec;
    }

    public String getBuyFac() {
        return buyFac;
    }

    public void setBuyFac(String buyFac) {
        this.buyFac = buyFac;
    }


    public String getAntiTheftClaspNo() {
        return antiTheftClaspNo;
    }

    public void setAntiTheftClaspNo(String antiTheftClaspNo) {
        this.antiTheftClaspNo = antiTheftClaspNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getContrNo() {
        return contrNo;
    }

    public void setContrNo(String contrNo) {
        this.contrNo = contrNo;
    }

    public String getContrDate() {
        return contrDate;
    }

    public void setContrDate(String contrDate) {
        this.contrDate = contrDate;
    }

    /**
     * Returns what setUseProtocal stored: "" before any call, otherwise either a yyyy-MM-dd date
     * string or "".
     */
    public String getUseProtocal() {
        return useProtocal;
    }

    /**
     * Does not keep the given text. If it contains "是" anywhere, as in "是" or "是的", the field
     * becomes the current device date formatted as yyyy-MM-dd in the default time zone; any other
     * text, such as "否", stores "". The argument must not be null, because contains is called on
     * it and would throw NullPointerException. A new SimpleDateFormat is built on each call, so no
     * formatter is shared between threads.
     */
    public void setUseProtocal(String useProtocal) {
        this.useProtocal = useProtocal.contains("是") ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())) : "";
    }

    public String getCookerType() {
        return cookerType;
    }

    public void setCookerType(String cookerType) {
        this.cookerType = cookerType;
    }

    public String getHeaterType() {
        return heaterType;
    }

    public void setHeaterType(String heaterType) {
        this.heaterType = heaterType;
    }

    public String getAlterCode() {
        return alterCode;
    }

    public void setAlterCode(String alterCode) {
        this.alterCode = alterCode;
    }

    public String getBoiler() {
        return boiler;
    }

    public void setBoiler(String boiler) {
        this.boiler = boiler;
    }

    public String getDoneSatisfaction() {
        return doneSatisfaction;
    }

    public void setDoneSatisfaction(String doneSatisfaction) {
        this.doneSatisfaction = doneSatisfaction;
    }

    public String getDoneCheck() {
        return doneCheck;
    }

    public void setDoneCheck(String doneCheck) {
        this.doneCheck = doneCheck;
    }

    public String getUsePosition() {
        return usePosition;
    }

    public void setUsePosition(String usePosition) {
        this.usePosition = usePosition;
    }

    public String getSaleInfoCode() {
        return saleInfoCode;
    }

    public void setSaleInfoCode(String saleInfoCode) {
        this.saleInfoCode = saleInfoCode;
    }


    /**
     * Returns the held list itself, not a copy, so adding to it changes this bean's material list.
     */
    public List<MaterialInfoBean> getMeterialList() {
        return meterialList;
    }

    /**
     * Replaces the list reference. Passing null makes getMeterialList return null, which drops the
     * empty-list guarantee.
     */
    public void setMeterialList(List<MaterialInfoBean> meterialList) {
        this.meterialList = meterialList;
    }


    public String getDonePerson() {
        return donePerson;
    }

    public void setDonePerson(String donePerson) {
        this.donePerson = donePerson;
    }
}
