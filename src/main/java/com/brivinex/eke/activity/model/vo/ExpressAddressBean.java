/*
 * Holds one express shipment record: its code, company, times, state text and a list of
 * ExpressStatusBean entries. The entry list can be set either from a ready list or from JSON text,
 * which is parsed into that list.
 */
package com.brivinex.eke.activity.model.vo;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

public class ExpressAddressBean {

	private String expressCode;
	private String expressComp;
	private long id;
	private String addTime;
	private String expreeType;
	private String abortNum;
	private String states;
	private String normal_name;
	private String searchTime;
	private String statesText;
	/**
	 * Filled by either setContents overload, and each call replaces the whole list rather than
	 * adding to it.
	 */
	private List<ExpressStatusBean> contents;

	public void setContents(List<ExpressStatusBean> contents) {
		this.contents = contents;
	}

	public String getStatesText() {
		return statesText;
	}

	public void setStatesText(String statesText) {
		this.statesText = statesText;
	}

	public String getExpressCode() {
		return expressCode;
	}

	public void setExpressCode(String expressCode) {
		this.expressCode = expressCode;
	}

	public String getExpressComp() {
		return expressComp;
	}

	public void setExpressComp(String expressComp) {
		this.expressComp = expressComp;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getExpreeType() {
		return expreeType;
	}

	public void setExpreeType(String expreeType) {
		this.expreeType = expreeType;
	}

	public String getAbortNum() {
		return abortNum;
	}

	public void setAbortNum(String abortNum) {
		this.abortNum = abortNum;
	}

	public String getStates() {
		return states;
	}

	public void setStates(String states) {
		this.states = states;
	}

	public String getNormal_name() {
		return normal_name;
	}

	public void setNormal_name(String normal_name) {
		this.normal_name = normal_name;
	}

	public String getSearchTime() {
		return searchTime;
	}

	public void setSearchTime(String searchTime) {
		this.searchTime = searchTime;
	}

	public List<ExpressStatusBean> getContents() {
		return contents;
	}

	/**
	 * Parses contents as a JSON array with fastjson, mapping each element to an ExpressStatusBean.
	 * It then replaces the stored list with the result. If the text is malformed, parseArray
	 * throws before the assignment, so the old list stays in place.
	 */
	public void setContents(String contents) {

		List<ExpressStatusBean> databean = JSONArray.parseArray(
				contents,
				ExpressStatusBean.class);
		this.contents = databean;
	}

}
