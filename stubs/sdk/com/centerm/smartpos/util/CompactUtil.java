package com.centerm.smartpos.util;

import android.content.Context;

/** Stand-in for the Centerm smart-POS SDK utilities (stubs/): the SDK's set-up with the app's context. */
public class CompactUtil {

    private static Context context;

    public static void instance(Context ctx) {
        context = ctx;
    }
}
