/*
 * Holds mutable static build flags: debug switch, version name and code, and distribution channel.
 */
package com.brivinex.eke.activity.app;

/**
 * <p/>
 * 用于标识App当前的Build信息。
 */
public class BuildInfo {
    public static boolean DEBUG = false;
    public static String VERSION_NAME = "1.4" +
            ".6";
    public static int VERSION_CODE = 43;
    public static String PLATFORM = "all";      //渠道
}
