package com.fennonix.lib.manager.mq;

import android.os.Bundle;

/**
 * A message on the app's event bus, shaped like android.os.Message: an event type, the request
 * id it belongs to, the action that caused it, a result object and two bundles.
 */
public class BaseEventMessage {
    public int eventType;
    public long msgId;
    public Object actionEnum;
    public Object obj;
    private Bundle data;
    private Bundle extra;

    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    public Bundle getExtra() {
        return extra;
    }

    public void setExtra(Bundle extra) {
        this.extra = extra;
    }
}
