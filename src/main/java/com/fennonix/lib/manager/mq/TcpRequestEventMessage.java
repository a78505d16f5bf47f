package com.fennonix.lib.manager.mq;

/**
 * An IM command on its way to RemoteServerService (eventType 3).
 */
public class TcpRequestEventMessage extends BaseEventMessage {

    public static TcpRequestEventMessage obtain() {
        return new TcpRequestEventMessage();
    }
}
