package com.tw.ixlaren.im.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

/**
 * Short and long toasts, and a toast placed at a given gravity with an optional title.
 */
public class ToastUtil {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showCustomToast(String title, String msg, Drawable icon, Context context, int gravity) {
        Toast toast = Toast.makeText(context, title == null ? msg : title + "\n" + msg, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
