/*
 * Wraps one parsed chat payload for a single chat; as a separate type from GroupChatEventMessage
 * with the same field, it lets receivers tell the two apart by class alone.
 */
package com.brivinex.eke.activity.im;

import com.brivinex.eke.activity.common.chat.Model.ChatParsed;

public class SingleChatEventMessage {
    private ChatParsed data;

    /**
     * 长连接发送单聊消息
     *
     * @param data
     */
    public SingleChatEventMessage(ChatParsed data) {
        this.data = data;
    }

    public SingleChatEventMessage() {
    }


    public ChatParsed getData() {
        return data;
    }
    public void setData(ChatParsed data) {
        this.data = data;
    }

}
