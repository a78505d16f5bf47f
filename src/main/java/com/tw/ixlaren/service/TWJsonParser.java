/*
 * Turns a reply's bytes, decoded as UTF-8, into a TWDataInfo tree through one shared read step.
 * parse trims the whole text first, while pareConf first cuts it to the span from the first '{' to
 * the last '}'. Each call replaces the previous outcome, so isError, getError and getData describe
 * only the latest parse. On failure the data is null and the error holds a fixed prefix plus the
 * JSON exception's message.
 */
package com.tw.ixlaren.service;

import com.tw.ixlaren.data.TWDataInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reads a server reply into a TWDataInfo: objects become TWDataInfo, arrays ArrayList, and every
 * other value its text, so that callers compare and parse strings ("success" is "2").
 */
public class TWJsonParser {

    private TWDataInfo mData;
    private String mError;

    public void parse(byte[] data) {
        read(new String(data, StandardCharsets.UTF_8).trim());
    }

    /** A configuration file may wrap its object in script ("var conf = {...};"). */
    public void pareConf(byte[] data) {
        String text = new String(data, StandardCharsets.UTF_8);
        int begin = text.indexOf('{');
        int end = text.lastIndexOf('}');
        // If there is no '{', or the last '}' lies before the first '{', the whole untrimmed text
        // is passed on and the JSON parser reports the failure; for var conf = {"a":1}; the span
        // is {"a":1}.
        read(begin < 0 || end < begin ? text : text.substring(begin, end + 1));
    }

    private void read(String text) {
        try {
            mData = toData(new JSONObject(text));
            mError = null;
        } catch (JSONException e) {
            mData = null;
            mError = "数据格式错误: " + e.getMessage();
        }
    }

    public boolean isError() {
        return mError != null;
    }

    public String getError() {
        return mError;
    }

    public TWDataInfo getData() {
        return mData;
    }

    static TWDataInfo toData(JSONObject obj) throws JSONException {
        TWDataInfo info = new TWDataInfo();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            info.put(key, toValue(obj.get(key)));
        }
        return info;
    }

    private static Object toValue(Object val) throws JSONException {
        if (val instanceof JSONObject) {
            return toData((JSONObject) val);
        }
        if (val instanceof JSONArray) {
            JSONArray array = (JSONArray) val;
            ArrayList<Object> list = new ArrayList<Object>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // JSON null becomes the empty string, and numbers and booleans become their toString text,
        // so true is stored as "true" and 2 as "2".
        return val == JSONObject.NULL ? "" : val.toString();
    }
}
