/*
 * One shared instance keeps the single listener set by initCallBack; every notifyResult overload
 * ends in the three-argument one, which drops the event while no listener is set.
 */
package com.tormerix.pboc;

import android.content.Intent;

import com.tormerix.aidl.OnPBOCListener;

/**
 * Hands the PBOC flow's events and results to the caller's listener.
 */
public class PbocCallbackHandler {

    private static final PbocCallbackHandler INSTANCE = new PbocCallbackHandler();

    private OnPBOCListener listener;

    public static PbocCallbackHandler getInstence() {
        return INSTANCE;
    }

    public void initCallBack(OnPBOCListener listener) {
        this.listener = listener;
    }

    public void notifyResult(int kind) {
        notifyResult(kind, 0, (Intent) null);
    }

    public void notifyResult(int kind, Intent data) {
        // The code comes from the Intent's "code" extra; it is 0 when that extra is absent or data
        // is null.
        notifyResult(kind, data == null ? 0 : data.getIntExtra("code", 0), data);
    }

    /**
     * extra is ignored.
     */
    public void notifyResult(int kind, Intent data, Object extra) {
        notifyResult(kind, data);
    }

    public void notifyResult(int kind, int code, Intent data) {
        OnPBOCListener l = listener;
        if (l != null) {
            l.onResult(kind, code, data);
        }
    }
}
