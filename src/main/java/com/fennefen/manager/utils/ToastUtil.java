/*
 * Shows toasts through one reused Toast held by a lazily created shared instance, so a new message
 * replaces the current toast's text instead of stacking another. Each show call posts its work to
 * a Handler on the main looper, so callers may be on any thread; the first call builds the Toast
 * from the ManagerApp instance and later calls update its text, duration and gravity.
 */
package com.fennefen.manager.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.fennefen.manager.ManagerApp;

/**
 * 整个应用程序只会显示一个消息提示框
 */
public class ToastUtil {

    private static volatile ToastUtil sToastUtil = null;
    private Toast mToast = null;

    /**
     * Bound to the main looper so Toast creation and updates run on the UI thread whatever thread
     * calls showToast.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    public ToastUtil() {

    }

    public static ToastUtil getInstance() {
        if (sToastUtil == null) {
            synchronized (ToastUtil.class) {
                if (sToastUtil == null) {
                    sToastUtil = new ToastUtil();
                }
            }
        }

        return sToastUtil;
    }

    /**
     * 弹出时间短的消息提示.
     *
     * @param tips
     */
    public void showToast(final String tips) {
        showToast(tips, Toast.LENGTH_SHORT);
    }

    /**
     * 弹出时间长的消息提示.
     *
     * @param tips
     */
    public void showLongToast(final String tips) {
        showToast(tips, Toast.LENGTH_LONG);
    }

    /**
     * 弹出时间短的消息提示.
     *
     * @param tips
     */
    public void showToast(final int tips) {
        showToast(tips, Toast.LENGTH_SHORT);
    }

    /***
     * 显示一个自定义的Toast提示(来自String).
     * @param tips
     * @param duration
     */
    public void showToast(final String tips, final int duration) {
        // Null or empty tips are dropped without posting anything.
        if (!TextUtils.isEmpty(tips)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // mToast is only touched inside runnables on the main thread, so this
                    // check-then-create runs in order without a lock.
                    if (mToast == null) {
                        mToast = Toast.makeText(ManagerApp.getInstance(), tips, duration);
                        mToast.setGravity(Gravity.CENTER, 0, 0);
                        mToast.show();
                    } else {
                        mToast.setText(tips);
                        mToast.setDuration(duration);
                        mToast.setGravity(Gravity.CENTER, 0, 0);
                        mToast.show();
                    }
                }
            });
        }
    }

    /***
     * 显示一个自定义的Toast提示(来自R.String).
     * @param tips
     * @param duration
     */
    public void showToast(final int tips, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike the String overload, a first toast from a resource id keeps the default
                // gravity; gravity is centered only when an existing toast is reused.
                if (mToast == null) {
                    mToast = Toast.makeText(ManagerApp.getInstance(), tips, duration);
                    mToast.show();
                } else {
                    mToast.setText(tips);
                    mToast.setDuration(duration);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }
            }
        });
    }

}
