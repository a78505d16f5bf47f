/*
 * Checks whether a string is an http, https or ftp URL, and appends query parameters to a URL or
 * removes them from it, always keeping any "#fragment" at the end.
 */
package com.brivinex.eke.activity.common.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class UrlUtil {
    private static final Pattern URL = Pattern.compile("^(https?|ftp)://\\S+$", Pattern.CASE_INSENSITIVE);

    public static boolean isUrlString(String text) {
        // Null or empty input gives false. Otherwise the text is trimmed before matching, so
        // spaces around it are allowed.
        return !TextUtils.isEmpty(text) && URL.matcher(text.trim()).matches();
    }

    /** Appends "key=value" to the URL's query (before any "#fragment"). */
    public static String addParam(String url, String param) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        // Example: "a?x=1#top" with "y=2" gives "a?x=1&y=2#top", and "a" with "y=2" gives "a?y=2".
        // The param is appended exactly as given, with no encoding.
        return url + (url.contains("?") ? "&" : "?") + param + fragment;
    }

    /** Takes the parameter (every occurrence) out of the URL's query. */
    public static String removeParam(String url, String key) {
        if (TextUtils.isEmpty(url) || !url.contains("?")) {
            return url;
        }
        // Pattern.quote makes the key match literally. Each key=value is removed together with the
        // "&" that follows it, but the "?" or "&" before it is kept. So "a?k=1&b=2" becomes
        // "a?b=2".
        String result = url.replaceAll("([?&])" + Pattern.quote(key) + "=[^&#]*(&|(?=#)|$)", "$1");
        // Drops a separator left just before the fragment or the end. For example, "a?" becomes
        // "a", and "a?b=2&#f" becomes "a?b=2#f".
        return result.replaceAll("[?&](?=#|$)", "");
    }
}
