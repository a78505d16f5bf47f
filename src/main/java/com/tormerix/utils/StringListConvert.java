package com.tormerix.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A key's owner list kept as one text: the entries joined with commas, and split back.
 */
public class StringListConvert {

    public static String ListToString(List<?> list) {
        StringBuilder sb = new StringBuilder();
        for (Object o : list) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(o);
        }
        return sb.toString();
    }

    public static List<Object> StringToList(String text) {
        return text.isEmpty() ? new ArrayList<Object>() : new ArrayList<Object>(Arrays.asList((Object[]) text.split(",")));
    }
}
