/* Stand-in for the Baidu location SDK (stubs/): a location fix as the app reads it. */
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;
    private String addrStr;
    private String province;
    private String city;
    private String district;
    private String street;

    public BDLocation() {
    }

    /** A fix at these coordinates with its address, as the location service names it. */
    public BDLocation(double latitude, double longitude, String addrStr, String province, String city, String district) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getAddrStr() { return addrStr; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getStreet() { return street; }
}
