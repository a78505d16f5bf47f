/*
 * Serializable record of a shared photo's ids, price, timestamps, text and two collections, each
 * of which is kept both as a JSON string and as a parsed list. Setting picArray or productArray
 * through its setter stores the string and rebuilds the matching list by parsing it. Setting a
 * list directly does not touch the string, so the two forms can differ when both setters are used.
 */
package com.brivinex.eke.activity.model.vo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public class SharePhoto implements Serializable {
	private static final long serialVersionUID = 8076948985648816421L;

	private int accountId;

	private String photoUrl;

	private int salesId;

	private double totalPrice;

	private long gmtUpdate;

	private String propertyJson;

	private int id;

	private long gmtCreate;

	private String content;
	/**
	 * 设计任务中的图片集合
	 */
	private List<DesignImageInfo> picArrayList;

	/**
	 *  产品合集
	 */
	private List<DesignProductInfo> productArrayList;

	/**
	 *  产品合集Json String
	 */
	private String productArray;
	/**
	 *  图片合集Json String
	 */
	private String picArray;

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setSalesId(int salesId) {
		this.salesId = salesId;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setGmtUpdate(long gmtUpdate) {
		this.gmtUpdate = gmtUpdate;
	}

	public void setPropertyJson(String propertyJson) {
		this.propertyJson = propertyJson;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setGmtCreate(long gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getAccountId() {
		return accountId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public int getSalesId() {
		return salesId;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public long getGmtUpdate() {
		return gmtUpdate;
	}

	public String getPropertyJson() {
		return propertyJson;
	}

	public int getId() {
		return id;
	}

	public long getGmtCreate() {
		return gmtCreate;
	}

	public String getContent() {
		return content;
	}

	public List<DesignImageInfo> getPicArrayList() {
		return picArrayList;
	}

	public void setPicArrayList(List<DesignImageInfo> picArrayList) {
		this.picArrayList = picArrayList;
	}

	public String getPicArray() {
		return picArray;
	}

	public void setPicArray(String picArray) {
		this.picArray = picArray;
		// A null or empty string leaves the current list unchanged. Any other string, including
		// "[]", replaces the list with the parse result; "[]" yields an empty list.
		if (!TextUtils.isEmpty(picArray)) {
			if (picArrayList != null) {
				// clear() empties the previous list object in place, so a reference a caller kept
				// from getPicArrayList becomes empty even though the field then points to a new
				// list.
				picArrayList.clear();
			}
			// The string is assigned and the old list cleared before parsing starts. If parsing
			// throws on malformed JSON, picArray already holds the new text while the old list has
			// been emptied.
			picArrayList = JSON.parseArray(picArray, DesignImageInfo.class);
		}
	}

	public String getProductArray() {
		return productArray;
	}

	public void setProductArray(String productArray) {
		this.productArray = productArray;
		if (!TextUtils.isEmpty(productArray)) {
			if (productArrayList != null) {
				productArrayList.clear();
			}
			productArrayList = JSON.parseArray(productArray, DesignProductInfo.class);
		}
	}

	public List<DesignProductInfo> getProductArrayList() {
		return productArrayList;
	}

	/**
	 * Unlike setProductArray, this setter does not update the productArray string, so the string
	 * and the list can disagree afterwards.
	 */
	public void setProductArrayList(List<DesignProductInfo> productArrayList) {
		this.productArrayList = productArrayList;
	}
}
