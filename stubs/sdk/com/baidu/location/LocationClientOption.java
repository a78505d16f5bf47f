/* Stand-in for the Baidu location SDK (stubs/): the options a LocationClient is started with. */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    public LocationMode mode;
    public String coorType;
    public String addrType;
    public boolean needAddress;
    public boolean openGps;
    public int priority;
    public int scanSpan;

    public void setLocationMode(LocationMode mode) { this.mode = mode; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public void setAddrType(String addrType) { this.addrType = addrType; }
    public void setIsNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public void setPriority(int priority) { this.priority = priority; }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
}
