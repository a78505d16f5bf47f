/*
 * Holds a flat set of text values for one work order, covering its customer, meter, contract and
 * service details, so that a single object can be filled from a query and handed on to views or
 * printing. Every field is a String reached only through its own getter and setter. No method
 * validates, trims or converts input, so null, empty and malformed dates or numbers pass through
 * unchanged. Nothing ties the fields to each other, so callers decide which subset to fill for a
 * given order. The class is Serializable without a declared serial version, so its field set
 * decides the serialized form.
 */
package com.fennefen.manager.model;

import java.io.Serializable;

public class OrderItemBean implements Serializable {
	/**
	 * The overtime marker is held as text and no values are defined here, so readers compare
	 * against whatever the producer wrote.
	 */
	private String overTimeFlag;
	private String custAddr;// 客户地址 用
	private String custArea;// 客户地址 用
	private String custStreet;// 客户地址 用
	private String custVillage;// 客户地址 用
	private String custMobile;// 客户电话 用
	/**
	 * paperTypeName, sendDept and the two custMeter fields below carry no comments and are
	 * ordinary text properties. The custMeter fields are separate from meterType and meterNo
	 * further down, so the class keeps two independent sets of meter values.
	 */
	private String paperTypeName;
	private String sendDept;
	private String custMeterType;
	private String custMeterNo;
	private String custMeterDir;// 户表位置
	private String alterCode;
	private String custName;// 客户信息 用
	private String custCode;// 客户编码
	private String volumeName;// 客户信息 用
	private String boiler;// 客户信息 用
	private String cookerType;// 灶具类型
	private String heaterType;// 热水器类型
	private String contrNo;// 合同号
	private String contrDate;// 合同日期
	private String useProtocol;// 是否签订用气协议
	/**
	 * meterType, meterSpec and the other meter fields from here on are distinct from custMeterType
	 * and custMeterNo above. Setting one set never updates the other.
	 */
	private String meterType;
	private String meterInit;// 初始读数
	private String meterSpec;
	private String meterDir;// 表位置
	private String meterNo;// 表读数
	private String factServiceTime;// 实际服务时间 用
	private String remark;// 备注
	private String buyFac;// 购表商
	private String antiTheftClaspNo;// 单位防盗卡号
	private String doneIsEnd;// 是否终止用气
	private String lastDate;// 归档时间
	private String homelastDate;// 家计天然气修理单 用
	/**
	 * custType, recieveHurryMemo, doneSatisfaction, paperId and custIdCard have no comments and
	 * are all free text.
	 */
	private String custType;
	private String recieveHurryMemo;
	private String doneSatisfaction;
	private String paperId;
	private String custIdCard;
	private String recieveAppointmentTime;// 预约服务时间
	private String paperStarter;// 单据起草人
	private String paperStatus;// 工单状态
	private String detailTypeName;// 工单类型+工单服务类型
	private String custContrno;// 合同编号 用
	private String qtyMeterBalance;// 开口余额 用
	private String sencTypeName;// 接通方式 用
	private String recieveUrgentDegree;// 紧急程度
	private String doneMemo;// 服务情况
	private String paperStartTime;// 接单时间
	private String finishTime;// 完成时间
	private String doneTime;// 服务时间
	private String donePerson;// 抢修客户接收人
	private String recieveTelNo;// 抢修客户电话
	private String sendPerson;// 抢修监督人
	private String meternoId;// 表的主键
	private String recieveIsAgain;// 抢修客户是否报修
	private String recieveRecieveMemo;// 现场状态
	private String custClientPhoneNo;// 快客户电话
    /**
     * isPrint is a String rather than a boolean, so the print state is whatever text the caller
     * stores, and an unset value reads as null rather than false.
     */
    private String isPrint;
	
	/**
	 * Each accessor follows the get/set naming of its field, so reflection-based binders and
	 * serializers see one property per field under the same name.
	 */
	public String getIsPrint() {
		return isPrint;
	}

	public void setIsPrint(String isPrint) {
		this.isPrint = isPrint;
	}

	public String getRecieveTelNo() {
		return recieveTelNo;
	}

	public void setRecieveTelNo(String recieveTelNo) {
		this.recieveTelNo = recieveTelNo;
	}

	public String getDonePerson() {
		return donePerson;
	}

	public void setDonePerson(String donePerson) {
		this.donePerson = donePerson;
	}

	/**
	 * doneTime, finishTime and paperStartTime are kept as text, so ordering or comparing them
	 * depends on the format the producers write. No parsing happens here.
	 */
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

	public String getPaperStartTime() {
		return paperStartTime;
	}

	public void setPaperStartTime(String paperStartTime) {
		this.paperStartTime = paperStartTime;
	}

	public String getDoneMemo() {
		return doneMemo;
	}

	public void setDoneMemo(String doneMemo) {
		this.doneMemo = doneMemo;
	}

	/**
	 * The recieve stem is part of the property name that binders see, so renaming these methods
	 * changes which input key fills the field.
	 */
	public String getRecieveIsAgain() {
		return recieveIsAgain;
	}

	public void setRecieveIsAgain(String recieveIsAgain) {
		this.recieveIsAgain = recieveIsAgain;
	}

	public String getRecieveUrgentDegree() {
		return recieveUrgentDegree;
	}

	public void setRecieveUrgentDegree(String recieveUrgentDegree) {
		this.recieveUrgentDegree = recieveUrgentDegree;
	}

	public String getCustMeterDir() {
		return custMeterDir;
	}

	public void setCustMeterDir(String custMeterDir) {
		this.custMeterDir = custMeterDir;
	}

	public String getRecieveRecieveMemo() {
		return recieveRecieveMemo;
	}

	public void setRecieveRecieveMemo(String recieveRecieveMemo) {
		this.recieveRecieveMemo = recieveRecieveMemo;
	}

	public String getDetailTypeName() {
		return detailTypeName;
	}

	public void setDetailTypeName(String detailTypeName) {
		this.detailTypeName = detailTypeName;
	}

	public String getCustContrno() {
		return custContrno;
	}

	public void setCustContrno(String custContrno) {
		this.custContrno = custContrno;
	}

	/**
	 * qtyMeterBalance is a String, so arithmetic on the balance needs parsing by the caller, and
	 * an unset balance reads as null, not zero.
	 */
	public String getQtyMeterBalance() {
		return qtyMeterBalance;
	}

	public void setQtyMeterBalance(String qtyMeterBalance) {
		this.qtyMeterBalance = qtyMeterBalance;
	}

	public String getSencTypeName() {
		return sencTypeName;
	}

	public void setSencTypeName(String sencTypeName) {
		this.sencTypeName = sencTypeName;
	}

	public String getCustIdCard() {
		return custIdCard;
	}

	public void setCustIdCard(String custIdCard) {
		this.custIdCard = custIdCard;
	}

	public String getCustMeterNo() {
		return custMeterNo;
	}

	public void setCustMeterNo(String custMeterNo) {
		this.custMeterNo = custMeterNo;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getCustCode() {
		return custCode;
	}

	public void setCustCode(String custCode) {
		this.custCode = custCode;
	}

	public String getVolumeName() {
		return volumeName;
	}

	public void setVolumeName(String volumeName) {
		this.volumeName = volumeName;
	}

	public String getPaperTypeName() {
		return paperTypeName;
	}

	public void setPaperTypeName(String paperTypeName) {
		this.paperTypeName = paperTypeName;
	}

	public String getSendDept() {
		return sendDept;
	}

	public void setSendDept(String sendDept) {
		this.sendDept = sendDept;
	}

	public String getCustMeterType() {
		return custMeterType;
	}

	public void setCustMeterType(String custMeterType) {
		this.custMeterType = custMeterType;
	}

	public String getCustAddr() {
		return custAddr;
	}

	public void setCustAddr(String custAddr) {
		this.custAddr = custAddr;
	}

	public String getCustArea() {
		return custArea;
	}

	public void setCustArea(String custArea) {
		this.custArea = custArea;
	}

	public String getCustStreet() {
		return custStreet;
	}

	public void setCustStreet(String custStreet) {
		this.custStreet = custStreet;
	}

	public String getCustVillage() {
		return custVillage;
	}

	public void setCustVillage(String custVillage) {
		this.custVillage = custVillage;
	}

	public String getCustMobile() {
		return custMobile;
	}

	/**
	 * The parameter's lower-case m keeps it distinct from the field, so the plain assignment
	 * reaches the field without "this.". The bean property name is still custMobile, taken from
	 * the method names.
	 */
	public void setCustMobile(String custmobile) {
		custMobile = custmobile;
	}

	public String getOverTimeFlag() {
		return overTimeFlag;
	}

	public void setOverTimeFlag(String overTimeFlag) {
		this.overTimeFlag = overTimeFlag;
	}

	/**
	 * paperId is plain text, and nothing here enforces its presence or uniqueness.
	 */
	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getPaperStarter() {
		return paperStarter;
	}

	public void setPaperStarter(String paperStarter) {
		this.paperStarter = paperStarter;
	}

	public String getPaperStatus() {
		return paperStatus;
	}

	public void setPaperStatus(String paperStatus) {
		this.paperStatus = paperStatus;
	}

	
	public String getRecieveAppointmentTime() {
		return recieveAppointmentTime;
	}

	public void setRecieveAppointmentTime(String recieveAppointmentTime) {
		this.recieveAppointmentTime = recieveAppointmentTime;
	}

	
	/**
	 * useProtocol stores the agreement answer as text rather than a boolean, so readers must match
	 * whatever value the producer wrote.
	 */
	public String getUseProtocol() {
		return useProtocol;
	}

	public void setUseProtocol(String useProtocol) {
		this.useProtocol = useProtocol;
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

	public String getMeterType() {
		return meterType;
	}

	public void setMeterType(String meterType) {
		this.meterType = meterType;
	}

	/**
	 * meterInit holds a reading as text, so a value such as 0012.5 keeps its leading zeros and
	 * decimals exactly as entered.
	 */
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

	/**
	 * doneIsEnd is textual too. An unset value is null, which callers must not read as either yes
	 * or no.
	 */
	public String getDoneIsEnd() {
		return doneIsEnd;
	}

	public void setDoneIsEnd(String doneIsEnd) {
		this.doneIsEnd = doneIsEnd;
	}

	public String getLastDate() {
		return lastDate;
	}

	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}

	/**
	 * homelastDate is separate from lastDate, and setting one never changes the other.
	 */
	public String getHomelastDate() {
		return homelastDate;
	}

	public void setHomelastDate(String homelastDate) {
		this.homelastDate = homelastDate;
	}

	public String getCustType() {
		return custType;
	}

	public void setCustType(String custType) {
		this.custType = custType;
	}

	
	public String getRecieveHurryMemo() {
		return recieveHurryMemo;
	}

	public void setRecieveHurryMemo(String recieveHurryMemo) {
		this.recieveHurryMemo = recieveHurryMemo;
	}

	
	public String getDoneSatisfaction() {
		return doneSatisfaction;
	}

	public void setDoneSatisfaction(String doneSatisfaction) {
		this.doneSatisfaction = doneSatisfaction;
	}

	
	public String getFactServiceTime() {
		return factServiceTime;
	}

	public void setFactServiceTime(String factServiceTime) {
		this.factServiceTime = factServiceTime;
	}

	public String getSendPerson() {
		return sendPerson;
	}

	public void setSendPerson(String sendPerson) {
		this.sendPerson = sendPerson;
	}

	/**
	 * meternoId is separate from meterNo. The bean never links the two, so callers keep them
	 * consistent.
	 */
	public String getMeternoId() {
		return meternoId;
	}

	public void setMeternoId(String meternoId) {
		this.meternoId = meternoId;
	}

	/**
	 * custClientPhoneNo is independent of custMobile and recieveTelNo, and each phone field is set
	 * on its own.
	 */
	public String getCustClientPhoneNo() {
		return custClientPhoneNo;
	}

	public void setCustClientPhoneNo(String custClientPhoneNo) {
		this.custClientPhoneNo = custClientPhoneNo;
	}

}
