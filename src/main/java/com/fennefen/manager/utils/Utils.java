/*
 * Stateless static helpers. Validators return false for null input instead of throwing. Package
 * lookups share getPackageInfo, which turns "not installed" into null. The form encoder and MD5
 * wrap checked encoding exceptions as IllegalStateException.
 */
package com.fennefen.manager.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import com.fennefen.manager.model.OrderItemBean;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The manager's small helpers: input checks, MD5, packages, network, phone calls.
 */
public class Utils {

    public static boolean isPhoneNum(String phone) {
        // The pattern is 11 digits: a 1, then 3 to 9, then nine more digits. 13812345678 passes
        // and 12812345678 fails.
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    public static boolean isNumeric(String str) {
        // The empty string fails because + needs one digit; signs and decimal points are rejected.
        return str != null && Pattern.matches("^[0-9]+$", str);
    }

    /** 8 to 12 characters, digits and letters, both present. */
    public static boolean isNumberAndLetterPassword(String pwd) {
        // The lookaheads require at least one digit and one letter, and the class limits the
        // characters and length. abc12345 passes; 12345678 fails.
        return pwd != null && Pattern.matches("^(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z]{8,12}$", pwd);
    }

    /** A nickname: 1 to 10 Chinese characters, digits or letters. */
    public static boolean isChineseAndNumber(String str) {
        return str != null && Pattern.matches("^[\\u4e00-\\u9fa5a-zA-Z0-9]{1,10}$", str);
    }

    /** The Nanning companies' org codes begin with Nanning's area code. */
    public static boolean isNanNingUser(String orgCode) {
        return orgCode != null && orgCode.startsWith("0771");
    }

    public static String encodeMD5(String str) {
        try {
            // A null str throws NullPointerException here.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking yields 0 to 255, so each byte prints as exactly two lowercase hex
                // digits, for example -1 as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Java platforms are required to provide MD5 and UTF-8, so this path is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }

    public static int dip2Px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values to nearest: 10dp at density 2.75
        // gives 27.5+0.5, which truncates to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isNetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void callPhoneNum(Context context, String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no CALL_PHONE permission
        // is needed. NEW_TASK lets a non-Activity context start it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean lacksPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /** 0 when the package isn't installed. */
    public static int getPkgVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? 0 : info.versionCode;
    }

    /** "" when the package isn't installed. */
    public static String getPkgVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** a=1&b=2, for a form body. */
    public static String getUrlParamsByMap(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            // Keys and values are UTF-8 percent-encoded, and URLEncoder writes spaces as +. Pairs
            // follow the map's iteration order.
            sb.append(urlEncode(entry.getKey())).append("=").append(urlEncode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String urlEncode(String s) {
        try {
            // String.valueOf turns a null value into the text "null" instead of failing.
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Overdue work orders (overTimeFlag "1") first, the rest after, each in the given order. */
    public static LinkedList<OrderItemBean> sortRiskOrder(List<OrderItemBean> list) {
        LinkedList<OrderItemBean> risky = new LinkedList<>();
        List<OrderItemBean> others = new ArrayList<>();
        for (OrderItemBean bean : list) {
            // The constant-first equals tolerates a null flag, which then counts as not overdue.
            if ("1".equals(bean.getOverTimeFlag())) {
                risky.add(bean);
            } else {
                others.add(bean);
            }
        }
        // This is a stable partition. Flags 0,1,0,1 give the second and fourth items, then the
        // first and third.
        risky.addAll(others);
        return risky;
    }
}
