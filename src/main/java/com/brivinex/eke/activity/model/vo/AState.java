package com.brivinex.eke.activity.model.vo;

/**
 * Marker that the chat adapters, ChatParseTask, ParseUtil and MemberChatRecordFragment implement;
 * none of them reads a member from it.
 */
public interface AState {
}
