package com.sollanex.tkb.btjar.utils;

import android.content.Context;

/**
 * The application context that the reader library works with; set once by the app.
 */
public class AppContextUtil {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** The context; throws when the app has not called init. */
    public static Context getInstance() {
        if (context == null) {
            throw new IllegalStateException("AppContextUtil not initialised");
        }
        return context;
    }
}
