/*
 * Reads fields from the JSON body of chat messages, with one overload for parsed chat entries
 * (getContent) and one for stored multi-customer chats (getMsg). getMessageType returns the
 * top-level "type", or 0 when it is absent. getAudioUrl reads "url" from the nested "content"
 * object, which must be present.
 */
package com.brivinex.eke.activity.common.utils;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.common.chat.Model.ChatParsed;
import com.brivinex.eke.activity.db.dao.MoreCustomerChat;

public class MessageParser {

    public static String getAudioUrl(ChatParsed chatParsed) {
        JSONObject jsonObject = JSONObject.parseObject(chatParsed.getContent());
        return jsonObject.getJSONObject("content").getString("url");
    }

    public static String getAudioUrl(MoreCustomerChat customerChat) {
        JSONObject jsonObject = JSONObject.parseObject(customerChat.getMsg());
        return jsonObject.getJSONObject("content").getString("url");
    }

    public static int getMessageType(ChatParsed chatParsed) {
        JSONObject jsonObject = JSONObject.parseObject(chatParsed.getContent());
        return jsonObject.getIntValue("type");
    }

    public static int getMessageType(MoreCustomerChat customerChat) {
        JSONObject jsonObject = JSONObject.parseObject(customerChat.getMsg());
        return jsonObject.getIntValue("type");
    }
}
