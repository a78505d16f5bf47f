package com.fennonix.lib.manager.im.protocol;

/**
 * 消息类型
 */

public final class MessageType {
    /** 客户端发来的登录认证*/
    public static final short TYPE_AUTH = 1;
    /** 服务器回复客户端的登录请求*/
    public static final short TYPE_AUTH_RSP = 2;
    /** 服务器推送给客户端的系统通知*/
    public static final short TYPE_SYSTEM_NOTIFY = 11;
    /** 服务器推送给客户端的群聊消息*/
    public static final short TYPE_GROUP_CHAT = 12;
    /** 服务器推送给客户端的聊天消息*/
    public static final short TYPE_CHAT = 13;
    /** 业务消息*/
    public static final short TYPE_BIZ = 14;
    /** 用于消息的一致性确认*/
    public static final short TYPE_MESSAGE_CHECK = 15;
    /** 服务器通知客户端更新补丁*/
    public static final short TYPE_APP_UPDATE_PATCH = 16;
    /** 服务器推送APP的后台消息*/
    public static final short TYPE_APP_BACKGROUND_MSG = 18;
    /** 客户端的会话终止标识*/
    public static final short TYPE_KICKOFF = 111;
    /** 客户端的心跳协议*/
    public static final short TYPE_HEART_BEAT = 187;
    /** 服务器的心跳响应*/
    public static final short TYPE_HEART_BEAT_RSP = 176;
    /** 客户端心跳*/
    public static final short TYPE_CLIENT_HEART_BEAT = 443;
    /** 客户端心跳响应*/
    public static final short TYPE_CLIENT_HEART_BEAT_RSP = 432;
    /** 客户端的标签请求*/
    public static final short TYPE_CHAT_LABEL = 88;
}
