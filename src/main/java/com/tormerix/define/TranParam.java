package com.tormerix.define;

import android.content.Context;

/**
 * The terminal's transaction settings.
 */
public class TranParam {

    public TranParam(Context context) {
    }
}
