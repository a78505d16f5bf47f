/*
 * Converts between Java objects and JSON text through one shared Gson instance, with helpers that
 * turn text into lists, arrays, maps and typed objects. Each text-to-value method returns null for
 * input that ObjectHelper.isEmptyValue reports as empty, before any parsing. The Class-based list
 * path does not hand the whole text to Gson. Instead, fromListJson strips the outer brackets and
 * either splits plain values on commas or calls parseListJson, which finds each top-level object
 * by counting braces outside quoted strings with indexOfUnquoted, and then parses each piece
 * alone. The list converters catch parse failures, print them and return null, while the map and
 * object converters let them propagate.
 */
package com.quaremex.meterpacket;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonHelper {
    /**
     * One Gson instance serves all the static methods below.
     */
    private static final Gson gson = new Gson();

    /**
     * Returns null for null. A String, boxed number, Boolean, Character or Byte goes to
     * ObjectHelper.trimEmptyToNull, a Date is formatted with the pattern below, and any other
     * object is serialized by Gson.
     */
    public static String convertObjectToString(Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof String ||
                obj instanceof Integer ||
                obj instanceof Long ||
                obj instanceof Float ||
                obj instanceof Double ||
                obj instanceof Boolean ||
                obj instanceof Character ||
                obj instanceof Byte) {
            return ObjectHelper.trimEmptyToNull(obj);
        } else if (obj instanceof Date) {
            return DateHelper.parseDate((Date) obj, "yyyy-MM-dd HH:mm:ss");
        }
        return gson.toJson(obj);
    }

    /**
     * Builds the list with the matching convertStringToList overload, then converts it to an
     * array; a parse failure there gives a null list, which is handed on to
     * ObjectHelper.convertArray.
     */
    public static Object[] convertStringToArray(TypeToken t, String json) {
        if (ObjectHelper.isEmptyValue(json)) return null;
        return ObjectHelper.convertArray(convertStringToList(t, json));
    }

    public static Object[] convertStringToArray(Class clazz, String json) {
        if (ObjectHelper.isEmptyValue(json)) return null;
        return ObjectHelper.convertArray(convertStringToList(clazz, json));
    }

    public static Object[] convertStringToArray(Type type, Class clazz, String json) {
        if (ObjectHelper.isEmptyValue(json)) return null;
        return ObjectHelper.convertArray(convertStringToList(type, clazz, json));
    }

    public static List convertStringToList(TypeToken t, String json) {
        try {
            return ObjectHelper.isEmptyValue(json) ? null : (List) gson.fromJson(json, t.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the other overloads, this goes through fromListJson rather than Gson's list parsing,
     * so its element rules apply; a NumberFormatException or IllegalArgumentException thrown there
     * is caught here and yields null.
     */
    public static List convertStringToList(Class clazz, String json) {
        try {
            return ObjectHelper.isEmptyValue(json) ? null : fromListJson(json, clazz);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static List convertStringToList(Type type, Class clazz, String json) {
        try {
            return ObjectHelper.isEmptyValue(json) ? null : (List) gson.fromJson(json, type);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static List convertStringToListMap(String json) {
        if (ObjectHelper.isEmptyValue(json)) {
            return null;
        } else {
            try {
                return gson.fromJson(json, new MapListTypeToken().getType());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Gson parse errors are not caught here, unlike in the list converters.
     */
    public static Map convertStringToMap(String json) {
        return ObjectHelper.isEmptyValue(json) ? null : (Map) gson.fromJson(json, new MapTypeToken().getType());
    }

    public static Object convertStringToObject(TypeToken t, String json) {
        return ObjectHelper.isEmptyValue(json) ? null : gson.fromJson(json, t.getType());
    }

    /**
     * A class to which Map is assignable, such as Map itself or Object, is routed to
     * convertStringToMap; any other class is parsed by Gson directly, and the cast to T is
     * unchecked.
     */
    @SuppressWarnings("unchecked")
    public static <T> T convertStringToObject(Class<T> clazz, String json) {
        return (T) (ObjectHelper.isEmptyValue(json) ? null : clazz.isAssignableFrom(Map.class) ? convertStringToMap(json) : gson.fromJson(json, clazz));
    }

    public static Object convertStringToObject(Type type, Class clazz, String json) {
        return ObjectHelper.isEmptyValue(json) ? null : gson.fromJson(json, type);
    }

    /**
     * Drops the first and last characters without checking them, so the text must start and end
     * with one bracket each; for example "[]" leaves "", which splits to one blank piece that is
     * skipped, giving an empty list.
     */
    public static List fromListJson(String listJson, Class clazz) {
        if (listJson == null) {
            return null;
        } else {
            List rlt = null;
            // strip the enclosing brackets of the list
            String str = listJson.substring(1, listJson.length() - 1);
            rlt = new ArrayList();
            // Any '{' in the content sends it down the object path; each object text is parsed as
            // a map when Map is assignable to clazz, otherwise as clazz.
            if (str.contains("{")) {
                List jsons = new ArrayList();
                parseListJson(jsons, str);
                for (Iterator i = jsons.iterator(); i.hasNext(); ) {
                    String json = (String) i.next();
                    if (clazz.isAssignableFrom(Map.class)) {
                        rlt.add(gson.fromJson(json, new MapItemTypeToken().getType()));
                    } else {
                        rlt.add(gson.fromJson(json, clazz));
                    }
                }
            } else {
                // Each trimmed, non-blank piece becomes an Integer, Long, Double or Float, tested
                // in that order, when that type is assignable to clazz, or else stays as its
                // trimmed text. For example, "[1, 2,,3]" with Integer.class gives [1, 2, 3], and
                // Object.class also gives Integers because Object is assignable from Integer.
                String[] split = str.split(",");
                String trim;
                for (int x = 0; x < split.length; x++) {
                    String s = split[x];
                    if (s == null || "".equals(s.trim())) {
                        continue;
                    }
                    trim = s.trim();
                    if (clazz.isAssignableFrom(Integer.class)) {
                        rlt.add(Integer.parseInt(trim));
                    } else if (clazz.isAssignableFrom(Long.class)) {
                        rlt.add(Long.parseLong(trim));
                    } else if (clazz.isAssignableFrom(Double.class)) {
                        rlt.add(Double.parseDouble(trim));
                    } else if (clazz.isAssignableFrom(Float.class)) {
                        rlt.add(Float.parseFloat(trim));
                    } else {
                        rlt.add(trim);
                    }
                }
            }
            return rlt;
        }
    }

    /**
     * Appends the text of each top-level JSON object to list. After trimming, jsonString must
     * begin with '{', and its objects must be separated by commas; the loop stops at the first
     * object that no comma follows. Trace for {"a":{"b":1}},{...}: end moves from 1 to 6 at the
     * inner '{', then to 12 at its '}', then to 13 at the outer '}'. The counts then balance at 2
     * each, so the first piece is the 13 characters {"a":{"b":1}}.
     */
    public static void parseListJson(List list, String jsonString) {
        boolean isFor = true;
        while (isFor) {
            jsonString = jsonString.trim();
            String json = jsonString;
            json = json.substring(1);
            int start = 0;
            int end = 1; //判断某一个JSON串的结束位置
            int startFlag = 1; //“{”出现个数,当“{”与“}”出现个不一样时，则表示某一个JSON串没有结束
            int endFlag = 0; //“}”出现个数
            while (startFlag != endFlag) {
                int startPosition = indexOfUnquoted(json, '{'); //下一个“{”位置
                int endPosition = indexOfUnquoted(json, '}'); //下一个“}”位置
                // If neither brace is found before the counts balance, the object was never
                // closed; without this check the loop below would repeat forever.
                if (startPosition == -1 && endPosition == -1) {
                    throw new IllegalArgumentException("Unbalanced braces in JSON list");
                }
                if (startPosition >= 0 && startPosition < endPosition || endPosition == -1) { //若一个"{"且在当前位置之前（包含空格）
                    startFlag += 1;
                    // end counts the characters consumed from jsonString; it starts at 1 for the
                    // leading '{' dropped above, and each step adds the offset plus one because
                    // the found brace is skipped too.
                    end += startPosition + 1;
                    json = json.substring(startPosition + 1);
                } else if (endPosition >= 0 && endPosition < startPosition || startPosition == -1) {//若一个"}"且在当前位置之前（包含空格）
                    endFlag += 1;
                    end += endPosition + 1;
                    json = json.substring(endPosition + 1);
                }
            }
            // Only the text after the closing brace is left, and a leading comma there means
            // another object follows.
            json = json.trim();
            String value = jsonString.substring(start, end);
            list.add(value);
            if (json.startsWith(",")) {
                jsonString = json.substring(1);
            } else {
                isFor = false;
            }
        }
    }

    /**
     * Returns the index of the first c outside double-quoted strings, or -1. Inside a string, a
     * backslash skips the next character, so an escaped quote does not end the string. For "x{":{
     * and '{' it returns 5, passing over the quoted brace at 2.
     */
    private static int indexOfUnquoted(String s, char c) {
        boolean inString = false;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (inString) {
                if (ch == '\\') {
                    i++;
                } else if (ch == '"') {
                    inString = false;
                }
            } else if (ch == '"') {
                inString = true;
            } else if (ch == c) {
                return i;
            }
        }
        return -1;
    }
}
