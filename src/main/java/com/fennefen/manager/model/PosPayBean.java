/*
 * Gathers the text values used for one payment order record and its queries. These include order
 * and customer identifiers, amounts, states, timestamps, paging and date-range filters,
 * organisation and staff names, and per-channel value fields. Each field is a String with its own
 * getter and setter and no logic, so nulls, empty strings and badly formed numbers or dates pass
 * through untouched. Unlike MeterInfoBean and OrderItemBean, it does not implement Serializable.
 * returnId, returnQn, envir and canceltype are declared among the accessors rather than in the
 * main field list, but they behave the same way.
 */
package com.fennefen.manager.model;

public class PosPayBean {

	/**
	 * signature is only stored. Nothing here computes or checks it.
	 */
	private String signature;

    private String deleteState;
    private String custCode;
    private String createTime;
    private String respMsg;
    private String month;
    private String meterType;
    /**
     * totalFee is text, so an amount like 12.50 keeps its exact digits and decimal point, and
     * callers parse it before comparing or adding.
     */
    private String totalFee;
    private String year;
    private String orderDate;
    private String payWay;
    /**
     * state, orderState, billStatus, tradeStatus and deleteState are five independent status
     * strings. Setting one never updates another, so callers keep them consistent.
     */
    private String state;
    private String callFrom;
    private String version;
    private String orderDescription;
    private String qn;
    private String backParams;
    private String updateTime;
    private String merId;
    private String contractCode;
    private String orderState;
    private String orderSubNO;
    private String payOrderNO;
    private String userId;
    private String integral;
    private String kfRespStr;
    private String clientParams;
    private String tn;
    private String billStatus;
    private String payLogId;
    private String tradeStatus;
    /**
     * No check limits flag to any set of values, so any string is stored.
     */
    private String flag;//CANCEL_ORDER,SUCCESS_ORDER,
    private String reqReserved;
    private String uuid;
    /**
     * maxMinute is held as text, so any numeric use needs parsing by the caller.
     */
    private String maxMinute;
    private String ecardId;
    private String orderType;
    private String payVersionId;
    private String compCode;
    private String orgName;
    /**
     * page, rows and startIndex are paging inputs kept as strings. startIndex is stored
     * separately, so nothing here derives it from page and rows: for example, page 3 with rows 10
     * does not set startIndex to 20 by itself.
     */
    private String page;
    private String rows;
    /**
     * startTime and endTime bound a range as text. No ordering between them is enforced, so an end
     * before the start is stored as it is.
     */
    private String startTime;
    private String endTime;
    private String startIndex;
    private String payFrom;
    private String contactWay;
    private String staffName;
    private String subOrgName;
    
    private String cash;    //现金交易
    private String dct;    //多币种交易
    private String otdct;    //其它银行卡交易多币种交易
    /**
     * totalFeeSA and payStateSA sit beside totalFee and state but are separate fields, so setting
     * one pair leaves the other untouched.
     */
    private String totalFeeSA ;
    private String payStateSA ;
    
	/**
	 * The accessors follow JavaBean naming, so each property name equals its field name, including
	 * the upper-case NO in payOrderNO and orderSubNO.
	 */
	public String getPayLogId() {
		return payLogId;
	}
	public void setPayLogId(String payLogId) {
		this.payLogId = payLogId;
	}
	public String getOrderSubNO() {
		return orderSubNO;
	}
	public void setOrderSubNO(String orderSubNO) {
		this.orderSubNO = orderSubNO;
	}
	public String getOrderState() {
		return orderState;
	}
	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}
	public String getPayOrderNO() {
		return payOrderNO;
	}
	public void setPayOrderNO(String payOrderNO) {
		this.payOrderNO = payOrderNO;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getTotalFee() {
		return totalFee;
	}
	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}
	public String getIntegral() {
		return integral;
	}
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	public String getRespMsg() {
		return respMsg;
	}
	public void setRespMsg(String respMsg) {
		this.respMsg = respMsg;
	}
	public String getTradeStatus() {
		return tradeStatus;
	}
	public void setTradeStatus(String tradeStatus) {
		this.tradeStatus = tradeStatus;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getCustCode() {
		return custCode;
	}
	public void setCustCode(String custCode) {
		this.custCode = custCode;
	}
	public String getMeterType() {
		return meterType;
	}
	public void setMeterType(String meterType) {
		this.meterType = meterType;
	}
	public String getCallFrom() {
		return callFrom;
	}
	public void setCallFrom(String callFrom) {
		this.callFrom = callFrom;
	}
	public String getMerId() {
		return merId;
	}
	public void setMerId(String merId) {
		this.merId = merId;
	}
	public String getCompCode() {
		return compCode;
	}
	public void setCompCode(String compCode) {
		this.compCode = compCode;
	}
	public String getPayWay() {
		return payWay;
	}
	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}
	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public String getTn() {
		return tn;
	}
	public void setTn(String tn) {
		this.tn = tn;
	}
	public String getQn() {
		return qn;
	}
	public void setQn(String qn) {
		this.qn = qn;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getOrderDescription() {
		return orderDescription;
	}
	public void setOrderDescription(String orderDescription) {
		this.orderDescription = orderDescription;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * returnId and returnQn are declared mid-class but are ordinary properties that start null.
	 */
	private String returnId;
	private String returnQn;
	public String getReturnId() {
		return returnId;
	}
	public void setReturnId(String returnId) {
		this.returnId = returnId;
	}
	public String getReturnQn() {
		return returnQn;
	}
	public void setReturnQn(String returnQn) {
		this.returnQn = returnQn;
	}
	public String getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	public String getPayVersionId() {
		return payVersionId;
	}
	public void setPayVersionId(String payVersionId) {
		this.payVersionId = payVersionId;
	}
	public String getClientParams() {
		return clientParams;
	}
	public void setClientParams(String clientParams) {
		this.clientParams = clientParams;
	}
	public String getKfRespStr() {
		return kfRespStr;
	}
	public void setKfRespStr(String kfRespStr) {
		this.kfRespStr = kfRespStr;
	}
	public String getBillStatus() {
		return billStatus;
	}
	public void setBillStatus(String billStatus) {
		this.billStatus = billStatus;
	}
	public String getDeleteState() {
		return deleteState;
	}
	public void setDeleteState(String deleteState) {
		this.deleteState = deleteState;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getBackParams() {
		return backParams;
	}
	public void setBackParams(String backParams) {
		this.backParams = backParams;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	/**
	 * envir is read and written through getEnvir and setEnvir before its declaration further down.
	 * Java fields are visible throughout the class, so the order does not matter.
	 */
	public String getEnvir() {
		return envir;
	}
	public void setEnvir(String envir) {
		this.envir = envir;
	}
	private String envir;//环境 test stage
	public String getReqReserved() {
		return reqReserved;
	}
	public void setReqReserved(String reqReserved) {
		this.reqReserved = reqReserved;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getMaxMinute() {
		return maxMinute;
	}
	public void setMaxMinute(String maxMinute) {
		this.maxMinute = maxMinute;
	}
	public String getEcardId() {
		return ecardId;
	}
	public void setEcardId(String ecardId) {
		this.ecardId = ecardId;
	}
	/**
	 * canceltype has a lower-case t, so its bean property is canceltype, not cancelType, and
	 * binders matching on name must use that spelling.
	 */
	public String getCanceltype() {
		return canceltype;
	}
	public void setCanceltype(String canceltype) {
		this.canceltype = canceltype;
	}
	private String canceltype;
	
	
	public String getContractCode() {
		return contractCode;
	}
	public void setContractCode(String contractCode) {
		this.contractCode = contractCode;
	}
	/**
	 * year and month are separate text fields. Nothing here combines them or checks that month
	 * lies within 1 to 12.
	 */
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public String getRows() {
		return rows;
	}
	public void setRows(String rows) {
		this.rows = rows;
	}
	public String getStartIndex() {
		return startIndex;
	}
	public void setStartIndex(String startIndex) {
		this.startIndex = startIndex;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getPayFrom() {
		return payFrom;
	}
	public void setPayFrom(String payFrom) {
		this.payFrom = payFrom;
	}
	public String getContactWay() {
		return contactWay;
	}
	public void setContactWay(String contactWay) {
		this.contactWay = contactWay;
	}
	public String getStaffName() {
		return staffName;
	}
	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}
	public String getSubOrgName() {
		return subOrgName;
	}
	public void setSubOrgName(String subOrgName) {
		this.subOrgName = subOrgName;
	}
	/**
	 * cash, dct and otdct are held as text, so each value keeps the format it was set in.
	 */
	public String getCash() {
		return cash;
	}
	public void setCash(String cash) {
		this.cash = cash;
	}
	public String getDct() {
		return dct;
	}
	public void setDct(String dct) {
		this.dct = dct;
	}
	public String getOtdct() {
		return otdct;
	}
	public void setOtdct(String otdct) {
		this.otdct = otdct;
	}
	/**
	 * getTotalFeeSA and getPayStateSA return exactly what the setters stored, and null when unset.
	 */
	public String getTotalFeeSA() {
		return totalFeeSA;
	}
	public void setTotalFeeSA(String totalFeeSA) {
		this.totalFeeSA = totalFeeSA;
	}
	public String getPayStateSA() {
		return payStateSA;
	}
	public void setPayStateSA(String payStateSA) {
		this.payStateSA = payStateSA;
	}
	

}
