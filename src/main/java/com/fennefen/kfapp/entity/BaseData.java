/*
 * Parses a reply text into status, message and data when the object is constructed. status stays
 * -1 if the text is null, empty or not valid JSON. A parsed object with no status key gives 0,
 * because optInt falls back to 0.
 */
package com.fennefen.kfapp.entity;

import com.fennefen.kfapp.utils.LogUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status = -1;
	private String json;
	private String msg;

	public BaseData(String jsont) {
		LogUtil.i("JSON:", jsont);
		if (jsont != null && !jsont.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(jsont);
				status = jsonObject.optInt("status");
				msg = jsonObject.optString("message");
				// Stores the data value as text, so callers must parse it again.
				json = jsonObject.optString("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		try {
			if (msg != null) {
				// Encodes msg with the platform default charset and decodes the bytes as UTF-8. A
				// null msg is returned unchanged.
				return new String(msg.getBytes(), "UTF-8");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		return msg;
	}

	public String getJosn() {
		return json;
	}

}
