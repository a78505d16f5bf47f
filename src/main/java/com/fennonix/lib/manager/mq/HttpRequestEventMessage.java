package com.fennonix.lib.manager.mq;

/**
 * A screen's HTTP request on its way to RemoteServerService (eventType 2).
 */
public class HttpRequestEventMessage extends BaseEventMessage {

    public static HttpRequestEventMessage obtain() {
        return new HttpRequestEventMessage();
    }
}
