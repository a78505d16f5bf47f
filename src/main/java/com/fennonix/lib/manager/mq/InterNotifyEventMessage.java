package com.fennonix.lib.manager.mq;

/**
 * A notice between the app's own parts (eventType 8 switches the IM watch timer).
 */
public class InterNotifyEventMessage extends BaseEventMessage {

    public static InterNotifyEventMessage obtain() {
        return new InterNotifyEventMessage();
    }
}
