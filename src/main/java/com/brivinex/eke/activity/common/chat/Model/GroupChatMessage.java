package com.brivinex.eke.activity.common.chat.Model;

import com.fennonix.lib.manager.mq.BaseEventMessage;

/**
 * A group chat message received over IM, posted on the event bus with the parsed chat as obj.
 */
public class GroupChatMessage extends BaseEventMessage {

    public static GroupChatMessage obtain() {
        return new GroupChatMessage();
    }
}
