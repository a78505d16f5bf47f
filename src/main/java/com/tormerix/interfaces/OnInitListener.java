package com.tormerix.interfaces;

/**
 * Hears that the service manager finished its set-up.
 */
public interface OnInitListener {
    void onSucc();
}
