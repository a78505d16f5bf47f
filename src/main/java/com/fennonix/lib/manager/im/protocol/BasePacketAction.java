package com.fennonix.lib.manager.im.protocol;

/**基础通信协议类型
 */
public final class BasePacketAction {
    /** 登录认证 第一次或者心跳后断线重连第一次认证 */
    public static final short MSG_AUTH = 1;
    /** 消息到达确认 */
    public static final short MSG_CHECK =  4;
    /** 心跳 */
    public static final short MSG_HB =  11;
    /** 心跳响应 */
    public static final short MSG_HB_RSP =  176;
    /** 通知被挤下线 */
    public static final short MSG_KICK_OFF =  111;
}
