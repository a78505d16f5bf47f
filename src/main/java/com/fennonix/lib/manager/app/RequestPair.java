package com.fennonix.lib.manager.app;

import android.os.Bundle;

/**
 * What the app keeps of a pending HTTP request until its answer comes back: the action and the
 * caller's extra bundle.
 */
public class RequestPair {
    private final Object actionEnum;
    private final Bundle extra;

    public RequestPair(Object actionEnum, Bundle extra) {
        this.actionEnum = actionEnum;
        this.extra = extra;
    }

    public Object getActionEnum() {
        return actionEnum;
    }

    public Bundle getExtra() {
        return extra;
    }
}
