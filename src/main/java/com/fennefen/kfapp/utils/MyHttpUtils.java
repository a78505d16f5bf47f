/*
 * Sends form-encoded POST requests through OkHttpUtils, passing each map entry as a form field and
 * handing the response to the callback asynchronously.
 */
package com.fennefen.kfapp.utils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

/**
 * 表单方式 POST 请求
 */
public class MyHttpUtils {

    public static void postRequest(String url, Map<String, String> params, StringCallback callback) {
        OkHttpUtils.post().url(url).params(params).build().execute(callback);
    }
}
