/*
 * Holds one parsed chat payload as the group-chat counterpart of SingleChatEventMessage, set
 * through the constructor or later via setData.
 */
package com.brivinex.eke.activity.im;

import com.brivinex.eke.activity.common.chat.Model.ChatParsed;

public class GroupChatEventMessage {
    private ChatParsed data;

    /**
     * 长连接发送的群聊消息
     *
     * @param data
     */
    public GroupChatEventMessage(ChatParsed data) {
        this.data = data;
    }

    /**
     * Leaves data null until setData is called, so getData may return null.
     */
    public GroupChatEventMessage() {
    }

    public ChatParsed getData() {
        return data;
    }

    public void setData(ChatParsed data) {
        this.data = data;
    }
}
