/*
 * Wraps one JSON response. The constructor hands the raw text to LogUtil.i, then parses it once
 * and copies successFlag, message, dataset and code into fields that the getters return. Null or
 * empty input skips parsing, and malformed JSON only prints the exception, so code stays -1 and
 * the String fields stay null. A parsed object that lacks a key gives 0 for successFlag and an
 * empty string for the others.
 */
package com.fennefen.kfapp.entity;

import com.fennefen.kfapp.utils.LogUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class Result implements Serializable {
    private static final long serialVersionUID = 1L;
    // 结果码
    private int code = -1;
    // 返回的code字段
    private String code1;
    // 返回信息
    private String msg;
    // json字符串
    private String json;

    public Result(String response) {
        LogUtil.i("JSON:",response);
        if (null != response) {
            if (!response.equals("")) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    code = object.optInt("successFlag");// 获取状态码
                    msg = object.optString("message");// 获取信息
                    json = object.optString("dataset");// 获取数据json字符串
                    code1 = object.optString("code");// 获取code字段
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 结果码
     */
    public int getCode() {
        return code;
    }
    /**
     * 返回的code字段
     */
    public String getCode1() {
        return code1;
    }
    /**
     * 响应信息
     */
    public String getMessage() {
        if (msg != null) {
            try {
                // Encodes msg with the platform default charset and decodes those bytes as UTF-8;
                // if that throws, msg is returned unchanged.
                return new String(msg.getBytes(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return msg;
    }
    /**
     * 响应数据json字符串
     */
    public String getJosn() {
        return json;
    }
}
