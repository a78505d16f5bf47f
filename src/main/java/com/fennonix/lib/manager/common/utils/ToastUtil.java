/*
 * Shows Toast messages through the application context. Each overload ends up in the
 * text-and-duration form, and the short form uses LENGTH_SHORT.
 */
package com.fennonix.lib.manager.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages at the bottom of the screen.
 */
public final class ToastUtil {

    public static void showToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        // If the context or the text is null, this shows nothing and does not fail.
        if (context != null && text != null) {
            // The application context keeps the toast from holding a reference to an activity.
            Toast.makeText(context.getApplicationContext(), text, duration).show();
        }
    }
}
