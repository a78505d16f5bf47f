package com.ixreno.tormerix.interfaces;

/**
 * Hears the outcome of a card search: found (with its code) or an error with its text.
 */
public interface OnDetectListener {

    void onSuccess(int code);

    void onError(int code, String message);
}
