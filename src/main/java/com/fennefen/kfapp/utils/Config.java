/*
 * Process-wide state and settings for the customer-service module. Mutable statics hold the
 * current login and reading context and are shared by every screen. The accessor methods read and
 * write a private SharedPreferences file obtained through MyApplication's context, so they fail
 * until initKFApplication has run. The class also computes reading months, where days after the
 * 25th count toward the next month, and maps month names to two-digit numbers.
 */
package com.fennefen.kfapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fennefen.kfapp.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 全局配置：登录后的用户信息、抄表类别，以及保存在本地的设置。
 */
public class Config {

    /** 本地设置文件名 */
    public static final String PREFS_NAME = "kfapp_config";

    /** 设置项的名称 */
    public static final String USER_ID = "user_id";
    public static final String COMP_CODE = "comp_code";
    public static final String PASSWORD = "password";
    public static final String SAVE_PASSWORD = "save_password";
    public static final String CLIENT = "client";
    public static final String MeterLoadTime = "meter_load_time_";

    /** 已上传的照片在文件名中带上的标志 */
    public static final String loadFlag = "_load";

    /** 当前登录的企业编号、用户编号和用户名 */
    public static String COMPCODE = "";
    /**
     * Plain static fields, so they hold values only for the life of the process and are not
     * synchronized.
     */
    public static String USERID = "";
    public static String USER_NAME = "";
    /** 抄表类别："0" 民用，"1" 工商 */
    public static String CBLB = "0";
    /** 当前户主信息的编号 */
    public static String HouseHolderID = "";
    /** 用户保险状态（2：可直接上传） */
    public static int isOK = 0;
    /** 进入抄表册/安检任务后是否首次刷新余额 */
    public static boolean FirstReadMeter = true;
    public static boolean FirstSafeCheck = true;
    /** 是否提示更新应用 */
    public static boolean ifUpdate = false;

    /**
     * Looked up on every call; getContext() is null until initKFApplication, which makes these
     * calls throw.
     */
    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void setValue(String key, String value) {
        // apply() writes to disk asynchronously, though a later read in this process already sees
        // the value.
        prefs().edit().putString(key, value).apply();
    }

    public static void setValue(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static boolean getSavePassword() {
        return prefs().getBoolean(SAVE_PASSWORD, false);
    }

    public static void setSavePassword(boolean save) {
        prefs().edit().putBoolean(SAVE_PASSWORD, save).apply();
    }

    /** 网络是否可用 */
    public static boolean isOpenNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing connectivity service and a missing active network both count as offline.
        return info != null && info.isConnected();
    }

    /** 抄表月份（yyyyMM）：每月25日之后算作下个月 */
    public static String getReadMonth(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Days 26 onward belong to the next reading month.
        if (calendar.get(Calendar.DAY_OF_MONTH) > 25) {
            // The day is moved to 1 before adding a month, so day 26 yields the following month,
            // and in December the year rolls over too.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, 1);
        }
        return new SimpleDateFormat("yyyyMM", Locale.CHINA).format(calendar.getTime());
    }

    /** 下载时间是否仍在本抄表月内（true：可以上传） */
    public static boolean isOverDate(long loadTime) {
        // Compares reading months, so a load on day 26 and a check on day 10 of the next calendar
        // month map to the same reading month and give true.
        return getReadMonth(loadTime).equals(getReadMonth(System.currentTimeMillis()));
    }

    private static final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

    /** 月份名（JAN…DEC 或 1月…12月）转两位月份，认不出时返回 "" */
    public static String getMonth(String month) {
        // Upper-casing and dropping "月" let "Mar", "MARCH", "3月" and "03" all reach the same
        // check; a null month throws here.
        String name = month.toUpperCase(Locale.US).replace("月", "");
        for (int i = 0; i < MONTHS.length; i++) {
            // Name prefixes, plain numbers and zero-padded numbers all match: "3" and "03" both
            // give "03", while "13" or "" match nothing and return "".
            if (name.startsWith(MONTHS[i]) || name.equals(String.valueOf(i + 1)) || name.equals(String.format(Locale.US, "%02d", i + 1))) {
                return String.format(Locale.US, "%02d", i + 1);
            }
        }
        return "";
    }
}
