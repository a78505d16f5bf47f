package com.tormerix.aidl;

import android.content.Intent;

/**
 * Hears a PBOC transaction: kind 0 the end result (data holds "state" and "code"), kind 1 a card
 * event with its code (258 magnetic, 259 contact, 260 contactless) and data, kind 2 that the
 * flow starts.
 */
public interface OnPBOCListener {
    void onResult(int kind, int code, Intent data);
}
