package com.tormerix.utils;

/**
 * The current time as yyyyMMddHHmmss.
 */
public class Timestamp {

    public static String GetTimesTamp() {
        return new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
    }
}
