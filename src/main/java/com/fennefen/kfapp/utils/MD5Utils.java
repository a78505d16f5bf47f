/*
 * Computes MD5 hex hashes and builds the timestamp-and-hash parameters sent with image uploads. It
 * also checks whether an insurance end date falls within three months from now.
 */
package com.fennefen.kfapp.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * MD5 签名与保险日期工具
 */
public class MD5Utils {

    public static String md5(String text) {
        try {
            // Hashes the UTF-8 bytes; a null text throws.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive, so each byte gives two
                // lowercase hex digits and the result is 32 characters long.
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Neither checked exception occurs on a standard Java platform, which must support MD5
            // and UTF-8.
            throw new IllegalStateException(e);
        }
    }

    /** 图片上传的签名参数：时间戳及其 MD5 */
    public static Map<String, String> upSign() {
        Map<String, String> map = new HashMap<>();
        // The same timestamp string goes into both entries.
        String timestamp = String.valueOf(System.currentTimeMillis());
        map.put("timestamp", timestamp);
        map.put("sign", md5(timestamp));
        return map;
    }

    /** 保险到期日（yyyy-MM-dd）距今不足三个月（或已过期）时返回 true */
    public static boolean noMoreThreeMonth(String dateEnd) {
        // A null string, or one shorter than "yyyy-MM-dd", counts as not expiring soon.
        if (dateEnd == null || dateEnd.length() < 10) {
            return false;
        }
        Date end;
        try {
            // Only the first ten characters are parsed, so a trailing time part is ignored.
            end = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(dateEnd.substring(0, 10));
        } catch (ParseException e) {
            return false;
        }
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.MONTH, 3);
        // Compares against now plus three months, so past dates are also before the limit and
        // return true.
        return end.before(limit.getTime());
    }
}
