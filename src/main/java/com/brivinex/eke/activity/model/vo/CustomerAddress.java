/*
 * Plain bean for a postal address: an id, a contact name and mobile, a country, then province,
 * city and district each held twice, as a display string and a long id, and a free-text detail
 * line.
 */
package com.brivinex.eke.activity.model.vo;

public class CustomerAddress {
    /**
     * id is a primitive long, so an unset id reads 0 rather than null.
     */
    private long id;
    private String personName;
    private String mobile;
    private String country;
    private String province;
    private long provinceId;
    /**
     * Each level's name and id are set separately, so nothing here keeps city consistent with
     * cityId; a caller changing one must change the other.
     */
    private String city;
    private long cityId;
    private String district;
    /**
     * districtId, like provinceId and cityId, reads 0 until set.
     */
    private long districtId;
    /**
     * detail holds the rest of the address as one string.
     */
    private String detail;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(long provinceId) {
        this.provinceId = provinceId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public long getDistrictId() {
        return districtId;
    }

    public void setDistrictId(long districtId) {
        this.districtId = districtId;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
