/*
 * Parses a JSON response in the background into a typed list read from one named field and posts
 * it to a Handler. arg1 carries the response's total count. The Message is created before the
 * background step and filled across both steps.
 */
package com.brivinex.eke.activity.service.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class NewJsonParseTask<T> extends AsyncTask<String, Void, List<T>> {

    private Handler handler;
    private String fieldName;
    private Class<T> clazz;
    private int what;
    private Message msg;

    public NewJsonParseTask(Handler handler, int what, String fieldName, Class<T> clazz) {
        this.handler = handler;
        this.what = what;
        this.fieldName = fieldName;
        this.clazz = clazz;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Obtained on the UI thread before doInBackground runs, because the background step writes
        // the count straight into arg1.
        msg = handler.obtainMessage(what);
    }

    @Override
    protected List<T> doInBackground(String... strings) {
        List<T> list;
        String result = strings[0];
        JSONObject jsonObject = JSONObject.parseObject(result);
        if (jsonObject != null && jsonObject.containsKey("count")) {
            // A response with "count": 37 sets arg1 to 37; a null count reads as 0, and without
            // the key arg1 keeps the fresh message's 0.
            msg.arg1 = jsonObject.getIntValue("count");
        }
        // A response that is not a JSON object, or one lacking the named field, gives a null list,
        // which still reaches the handler in obj.
        list = (jsonObject != null && jsonObject.containsKey(fieldName)) ? JSONArray.parseArray(jsonObject.getString(fieldName), clazz) : null;

        return list;
    }

    @Override
    protected void onPostExecute(List<T> list) {
        super.onPostExecute(list);
        msg.obj = list;
        handler.sendMessage(msg);
    }
}
