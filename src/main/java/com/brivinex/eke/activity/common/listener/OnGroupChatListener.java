/*
 * Callback contract that hands lists of parsed group chat messages to an implementer, split into
 * live messages and unread offline ones.
 */
package com.brivinex.eke.activity.common.listener;

import com.brivinex.eke.activity.common.chat.Model.ChatParsed;

import java.util.List;

public interface OnGroupChatListener {

    /**
     * 处理在线用户的群聊消息
     *
     * @param parseds
     */
    void onlineMessageReceived(List<ChatParsed> parseds);

    /**
     * 离线未读的群聊消息
     *
     * @param parseds
     */
    void offlineMessageReceived(List<ChatParsed> parseds);
}
