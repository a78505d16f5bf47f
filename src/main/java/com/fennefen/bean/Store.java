/*
 * Holds one store record as a serializable bean, with all setters listed before the getters and no
 * logic beyond assigning and returning each field. The numeric fields (id, gmtUpdate, latitude,
 * longitude, open) are primitives and read as 0 when never set, while the String fields read as
 * null.
 */
package com.fennefen.bean;

import java.io.Serializable;

public class Store implements Serializable {
	/**
	 * Fixed serialization version. Changing it makes previously serialized Store objects
	 * unreadable, which also breaks reading any serialized OrderListVo that holds a Store.
	 */
	private static final long serialVersionUID = -2156934622114305041L;
	/**
	 * Primitive long, so a Store built without setId reports id 0 instead of null.
	 */
	private long id;
    private String name;
    private String city;
    private String province;
    private String district;
    private String address;
    private String picture;//门店图片
    private String detail;
    private String phone;
    private String intro;
    private String mainBrands;
    private String logo;
    private String xinpinPic;
    private String tejiaPic;
    private String entityPicture; //实体店图片
    /**
     * gmtUpdate is a long while gmtCreate is a String, so the two times are stored in different
     * forms and cannot be compared directly.
     */
    private long gmtUpdate;
    private String gmtCreate;
    private String businessHours;
    /**
     * Both coordinates default to 0.0, which callers cannot tell apart from a real zero coordinate
     * through the getters.
     */
    private double latitude;
    private double longitude;
    /**
     * Reads 0 until setOpen is called; the bean attaches no meaning to particular values.
     */
    private int open;
    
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
