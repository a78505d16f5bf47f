/*
 * Static string helpers: masking the first character, treating blank or numeric-zero text as zero,
 * and checking whether a "yyyy-MM-dd HH:mm" time has passed.
 */
package com.fennefen.manager.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {
    /**
     * 隐藏名字第一个字，替换为*
     *
     * @param str
     * @return
     */
    public static String hideFirstName(String str) {
        // Requires a non-null string of at least one character; "abc" becomes "*bc".
        return "*" + str.substring(1, str.length());
    }

    public static boolean isZero(String string){
        // Null or empty counts as zero; other text must parse as a float, so "0.00" gives true.
        return TextUtils.isEmpty(string) || Float.valueOf(string) == 0;
    }
    /**
     * 结束事件是否超过了当前时间
     *
     * @param time 结束时间，格式如：yyyy-MM-dd HH:mm
     * @return true:已过期，  false:未过期
     */
    public static boolean isOverTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date data = null;
        try {
            data = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Unparsable text leaves data null, which counts as not expired.
        boolean isOverTime = data != null && data.getTime() < System.currentTimeMillis();
        return isOverTime;
    }

}
