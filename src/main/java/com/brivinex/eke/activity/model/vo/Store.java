/*
 * Mutable, Serializable holder of a store's address parts, coordinates, picture strings, texts,
 * id, open flag and timestamps, and also observable through data binding. Only setName calls
 * notifyPropertyChanged, matching getName as the only @Bindable getter, so bound views refresh
 * when the name changes but not when any other field is set after binding. StoreInfoOfTask extends
 * this class and inherits these fields and that single notification.
 */
package com.brivinex.eke.activity.model.vo;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import java.io.Serializable;

public class Store extends BaseObservable implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized Store objects readable across builds as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = -2156934622114305041L;

	private String address;

	private String xinpinPic;

	private String city;

	/**
	 * latitude and longitude are primitive doubles that default to 0.0, so an unset coordinate
	 * cannot be told apart from a real zero.
	 */
	private double latitude;

	private String businessHours;

	/**
	 * The creation time is kept as a String while gmtUpdate is a long, so code that compares or
	 * formats the two timestamps must handle them differently.
	 */
	private String gmtCreate;

	private String tejiaPic;

	private String picture;

	private String province;

	private String phone;

	private String mainBrands;

	private String district;

	private long gmtUpdate;

	private String intro;

	private String name;

	private String logo;

	private String detail;

	private String entityPicture;

	private long id;

	/**
	 * open is a raw int with no range check in this class.
	 */
	private int open;

	private double longitude;

	public void setAddress(String address) {
		this.address = address;
	}

	public void setXinpinPic(String xinpinPic) {
		this.xinpinPic = xinpinPic;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setBusinessHours(String businessHours) {
		this.businessHours = businessHours;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public void setTejiaPic(String tejiaPic) {
		this.tejiaPic = tejiaPic;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setMainBrands(String mainBrands) {
		this.mainBrands = mainBrands;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setGmtUpdate(long gmtUpdate) {
		this.gmtUpdate = gmtUpdate;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setName(String name) {
		this.name = name;
		// The int is the binding field id sent to listeners. This is the only notifying setter in
		// Store, so it is the only change here that refreshes bound views.
		notifyPropertyChanged(6);
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setEntityPicture(String entityPicture) {
		this.entityPicture = entityPicture;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setOpen(int open) {
		this.open = open;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public String getXinpinPic() {
		return xinpinPic;
	}

	public String getCity() {
		return city;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getBusinessHours() {
		return businessHours;
	}

	public String getGmtCreate() {
		return gmtCreate;
	}

	public String getTejiaPic() {
		return tejiaPic;
	}

	public String getPicture() {
		return picture;
	}

	public String getProvince() {
		return province;
	}

	public String getPhone() {
		return phone;
	}

	public String getMainBrands() {
		return mainBrands;
	}

	public String getDistrict() {
		return district;
	}

	public long getGmtUpdate() {
		return gmtUpdate;
	}

	public String getIntro() {
		return intro;
	}

	@Bindable
	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getDetail() {
		return detail;
	}

	public String getEntityPicture() {
		return entityPicture;
	}

	public long getId() {
		return id;
	}

	public int getOpen() {
		return open;
	}

	public double getLongitude() {
		return longitude;
	}

}
