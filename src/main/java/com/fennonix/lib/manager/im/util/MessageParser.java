/*
 * Pulls a field's raw value out of JSON text by plain string search, without parsing it.
 */
package com.fennonix.lib.manager.im.util;

import android.text.TextUtils;

/**
 * 消息解析
 */
public final class MessageParser {

    public static String extractStr(String data, String field){
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(field)) {
            return null;
        }
        String key = String.format("\"%s\":", field);
        int startIndex = data.indexOf(key);
        if(startIndex == -1){
            return null;
        }
        int index = data.indexOf(',', startIndex);
        int index2 = data.indexOf('}', startIndex);

        if (index == -1) {
            index = index2;
        }else{
            index = Math.min(index, index2);
        }
        if(index > 0 && startIndex >= 0){
            // The +3 skips the two quotes and the colon. For {"a":12,"b":3} with field a: key at
            // 1, comma at 7, substring(5,7) gives "12". String values keep their quotes.
            return data.substring(startIndex+field.length()+3,index);
        } else {
            return null;
        }
    }

}
