/*
 * Base for OkHttpUtils string callbacks. When built with a context, it shows a progress dialog
 * while the request runs and closes it afterwards. On failure it logs the error and, unless
 * disabled, shows a network-error toast. Subclasses still implement onResponse.
 */
package com.fennefen.kfapp.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 请求期间显示进度框；失败时提示网络错误
 */
public abstract class MyStringCallback extends StringCallback {

    private Context context;
    private String message;
    private boolean cancelable;
    private boolean showError = true;
    private ProgressDialog dialog;

    /**
     * No context, so no dialog or toast; failures are only logged.
     */
    public MyStringCallback() {
    }

    public MyStringCallback(Context context, String message, boolean cancelable) {
        this(context, message, cancelable, true);
    }

    /** showError 为 true 时请求失败弹出提示 */
    public MyStringCallback(Context context, String message, boolean cancelable, boolean showError) {
        this.context = context;
        this.message = message;
        this.cancelable = cancelable;
        this.showError = showError;
    }

    @Override
    public void onBefore(Request request, int id) {
        if (context != null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            dialog.show();
        }
    }

    @Override
    public void onAfter(int id) {
        // Skips dismiss when no dialog was created or the user already cancelled it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        LogUtil.e("请求失败：" + e);
        if (context != null && showError) {
            Toast.makeText(context, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }
}
