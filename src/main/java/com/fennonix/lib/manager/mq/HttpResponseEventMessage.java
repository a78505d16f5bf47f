package com.fennonix.lib.manager.mq;

/**
 * An HTTP answer for the screens; eventType is an EventStatusEnum ordinal, obj the data.
 */
public class HttpResponseEventMessage extends BaseEventMessage {

    public static HttpResponseEventMessage obtain() {
        return new HttpResponseEventMessage();
    }
}
