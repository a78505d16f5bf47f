/*
 * Serialises a list of PrintParams into a JSON string of the form {"spos":[...]}, checking each
 * item's content type. Each item becomes a JSONObject built from a map of fields. The objects are
 * joined with commas by hand and then wrapped in the spos array. A private helper maps position
 * numbers to left, center or right.
 */
package com.tormerix.utils;

import android.text.TextUtils;

import com.tormerix.language.LanguageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParse {
	
	public static final String HEIGHT = "height";
	
	public static final String BOLD = "bold";
	
	public static final String SPIT_STRING = ",";

	public static final String POSITON = "position";

	public static final String POSITION_LEFT = "left";
	public static final String POSITION_CENTER = "center";
	public static final String POSITION_RIGHT = "right";

	public static final String SIZE = "size";

	public static final String CONTENTTYPE = "content-type";
	
	public static final String CONTENTTYPE_TXT = "txt";
	public static final String CONTENTTYPE_IMAGE = "jpg";
	public static final String CONTENTTYPE_ONE_DIMENSION = "one-dimension";
	public static final String CONTENTTYPE_TWO_DIMENSION = "two-dimension";
	/**
	 * Set once when the class loads, so these two messages stay in whatever language was active at
	 * that moment, even if it changes later.
	 */
	public static final String CONTENTTYPE_EMPTY = LanguageUtils.getInstanse().getLanguageString(
            "类型不能为空", "Type cannot be empty");
    public static final String CONTENTTYPE_UNKNOW = LanguageUtils.getInstanse()
            .getLanguageString("类型不能超出规定范围", "Type cannot exceed the prescribed scope");

    public static final String CONTENT = "content";

    public static final String TAG_STRING = "spos";

    /**
     * 传入 PrintParams集合，返回json数据
     * 
     * @param listparams
     * @return
     * @throws Exception
     */
    public static String jsonParse(List<PrintParams> listparams) throws Exception {
        // A null or empty list returns null rather than an empty spos array.
        if (null != listparams && listparams.size() > 0) {
            PrintParams params;

            JSONArray array = new JSONArray();
            String jsonArrayString = "";

            for (int index = 0; index < listparams.size(); index++) {
                params = listparams.get(index);
                // Any item with an empty or unlisted type aborts the whole call, and nothing
                // partial is returned.
                if (TextUtils.isEmpty(params.getContentType())) {
                    throw new Exception(CONTENTTYPE_EMPTY);
                } else {
                    if (params.getContentType().equals(CONTENTTYPE_TXT) || params.getContentType().equals(CONTENTTYPE_IMAGE)
                            || params.getContentType().equals(CONTENTTYPE_ONE_DIMENSION) || params.getContentType().equals(CONTENTTYPE_TWO_DIMENSION)) {
                        // HashMap gives no fixed key order, so key order inside each object may
                        // vary.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put(CONTENTTYPE, params.getContentType());
                        // Size, bold and height are stored as strings, with bold written as '1' or
                        // '0'.
                        map.put(SIZE, "" + params.getSize());
                        map.put(CONTENT, params.getContent());
                        map.put(POSITON, getPositionByInteger(params.getPosition()));
                        map.put(BOLD, (params.getBold() ? 1 : 0) + "");
                        map.put(HEIGHT, "" + params.getHeight());
                        JSONObject jsonObject = new JSONObject(map);
                        // Commas go only between items: two items give {"spos":[{...},{...}]}.
                        if (index != (listparams.size() - 1)) {
                            jsonArrayString += jsonObject.toString() + SPIT_STRING;
                        } else {
                            jsonArrayString += jsonObject.toString();
                        }
                    } else {
                        throw new Exception(CONTENTTYPE_UNKNOW);
                    }
                }
            }

            // 拼装为json格式
            return "{\"" + TAG_STRING + "\":[" + jsonArrayString + "]}";
        }
        return null;
    }

    /**
     * Maps 0, 1 and 2 to left, center and right; any other value, negatives included, falls back
     * to left.
     */
    private static String getPositionByInteger(int position) {
        switch (position) {
        case 0:
            return POSITION_LEFT;
        case 1:
            return POSITION_CENTER;
        case 2:
            return POSITION_RIGHT;
        default:
            return POSITION_LEFT;
        }
    }

}
