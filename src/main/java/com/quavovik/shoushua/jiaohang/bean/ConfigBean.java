/*
 * Holds process-wide constants and mutable static fields: preference file and key names, session
 * values such as keys, randoms and the serial, and timeout and retry settings that any code can
 * read or overwrite.
 */
package com.quavovik.shoushua.jiaohang.bean;

public class ConfigBean {

    public static final String SHAREDPREFERENCES = "peripheral_sp";

    public static final String LAST_DEVICE = "last_device";

    public static final boolean ADD_FLAG = true;

    public static final String BTNAME = "";

    public static String pub_key = null;
    public static String random1 = null;
    public static String random2 = null;
    public static String cipher_key = null;
    public static String mac_key = null;
    public static String current_serial = null;
    public static String current_firmware = null;

    public static String current_posType = null;
    public static String current_upgrade_firmware = "1.9.4";
    /**
     * Starts as false; no code here changes it.
     */
    public static boolean isSetUpSecureChunnel = false;

    public static int TIMEOUT_COMMON = 5;
    public static int TIMEOUT_LONG = 15;
    public static int TIMES_RETRY = 2;
}
