/*
 * Holds one position fix as strings for a GPS callback; only latitude and longitude can be read
 * back.
 */
package com.tormerix.define;

/**
 * A position fix: latitude, longitude, accuracy radius, time and the provider's message.
 */
public class GpsSource {

    private String latitude;
    private String lontitude;
    /**
     * Radius and time are strings, with no unit or format fixed here.
     */
    private String radius;
    private String time;
    private String msg;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLontitude(String lontitude) {
        this.lontitude = lontitude;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLontitude() {
        return lontitude;
    }
}
