/*
 * Parses a JSON response in the background into a typed list read from one named field, then posts
 * it to a Handler. arg1 is set from the response's "all" flag.
 */
package com.brivinex.eke.activity.service.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class JsonParseTask<T> extends AsyncTask<String, Void, List<T>> {

	private Handler handler;
	private String fieldName;
	private Class<T> clazz;
	private int what;
	private Message msg;

	public JsonParseTask(Handler handler, int what, String fieldName, Class<T> clazz) {
		this.handler = handler;
		this.what = what;
		this.fieldName = fieldName;
		this.clazz = clazz;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The message is obtained on the UI thread before the background work, so doInBackground
		// can write arg1 on it directly.
		msg = handler.obtainMessage(what);
	}

	@Override
	protected List<T> doInBackground(String... strings) {
		List<T> list;
		String result = strings[0];
		JSONObject jsonObject = JSONObject.parseObject(result);
		if (jsonObject != null && jsonObject.containsKey("all")) {
			Boolean all = jsonObject.getBoolean("all");
			// A null or true "all" gives arg1 1, and false gives 0; without the key, arg1 stays at
			// the 0 of a freshly obtained message.
			if (all == null || all) {
				msg.arg1 = 1;
			} else {
				msg.arg1 = 0;
			}
		}
		// A response that is not a JSON object, or one lacking the field, yields a null list in
		// obj.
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
