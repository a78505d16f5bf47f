package com.fennonix.lib.manager.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennonix.lib.manager.R;
import com.fennonix.lib.manager.http.IHttpAction;
import com.fennonix.lib.manager.model.vo.HttpRequestData;
import com.fennonix.lib.manager.mq.HttpRequestEventMessage;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * What BaseFragment and BaseMultiFragment share: the loading dialog, the soft keyboard, and the
 * ids of the HTTP requests a fragment sent on the event bus (its http dispatch subclasses go on
 * only with the answers to those).
 */
final class FragmentSupport {

    private final LongSparseArray<Boolean> mRequestIdArray = new LongSparseArray<>();
    private long mRequestSeq = 0;
    private MaterialDialog mProgressDialog;
    private InputMethodManager mInputMethodManager;

    void showSoftInput(Context context, EditText editText) {
        editText.requestFocus();
        inputMethodManager(context).showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    void hideSoftInput(Activity activity) {
        View view = activity == null ? null : activity.getCurrentFocus();
        if (view != null) {
            inputMethodManager(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private InputMethodManager inputMethodManager(Context context) {
        if (mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return mInputMethodManager;
    }

    /**
     * A resId of 0 shows R.string.app_loading; at most one dialog is shown.
     */
    void showProgressDialog(Context context, int resId, boolean cancelable) {
        dismissProgressDialog();
        mProgressDialog = new MaterialDialog.Builder(context)
                .content(resId == 0 ? R.string.app_loading : resId)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .cancelable(cancelable)
                .build();
        mProgressDialog.show();
    }

    void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /** Posts the owner's request on the event bus as an HttpRequestEventMessage, keeping its id. */
    void addHttpRequest(Object owner, Map<String, String> params, Object actionEnum, Bundle bundle) {
        HttpRequestEventMessage requestEventMessage = HttpRequestEventMessage.obtain();
        requestEventMessage.eventType = 2;
        requestEventMessage.actionEnum = actionEnum;
        long msgId = System.currentTimeMillis() + owner.hashCode() + actionEnum.hashCode() + (++mRequestSeq);
        mRequestIdArray.put(msgId, true);
        IHttpAction action = (IHttpAction) actionEnum;
        Bundle data = new Bundle();
        data.putInt("type", 1);
        data.putString("data", JSONObject.toJSONString(
                new HttpRequestData(msgId, action.getHttpMethod(), true, action.getUrl(), action.getRetryCount(), params)));
        requestEventMessage.msgId = msgId;
        requestEventMessage.setData(data);
        if (bundle != null) {
            requestEventMessage.setExtra(bundle);
        }
        EventBus.getDefault().post(requestEventMessage);
    }

    /** Whether the answer is not for one of these requests. */
    boolean isNotOurs(HttpResponseEventMessage msg) {
        return msg == null || msg.msgId <= 0 || mRequestIdArray.get(msg.msgId) == null;
    }

    void clearRequests() {
        mRequestIdArray.clear();
    }
}
