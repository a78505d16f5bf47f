package com.brivinex.eke.activity.view.widget.onemulti.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivinex.eke.activity.view.widget.onemulti.fragment.BaseOneMultiFragment;
import com.brivinex.eke.activity.view.widget.onemulti.model.BaseEventMessage;
import com.brivinex.eke.activity.view.widget.onemulti.model.BaseIntent;
import com.fennefen.xls.R;
import com.fennonix.lib.manager.app.FennonixApp;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * One activity that shows a stack of BaseOneMultiFragments: it opens with the fragment the Intent
 * names under "fragment_class", else getDefaultFragment()
 * (given the activity's extras), fragments open others with BaseIntents, close themselves and
 * hand results back to the fragment below, and send their requests through the activity's
 * request bus (onFragmentRequest); responses go to the fragment on top (onActivityResult).
 */
public abstract class BaseOneMultiActivity<T extends FennonixApp> extends BaseHttpEventDispatchFragmentActivity<T> {

    /**
     * Time of the last accepted back press, and the least time between two.
     */
    public long touchTime = 0;
    public long waitTime = 500;

    private final List<Entry> mStack = new ArrayList<>();
    private MaterialDialog mProgressDialog;
    private InputMethodManager mInputMethodManager;

    private static class Entry {
        final BaseOneMultiFragment fragment;
        final int requestCode;
        int resultCode;
        Intent resultData;

        Entry(BaseOneMultiFragment fragment, int requestCode) {
            this.fragment = fragment;
            this.requestCode = requestCode;
        }
    }

    /**
     * The fragment the activity opens with.
     */
    protected abstract Class getDefaultFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.one_multi_fragment_container);
        setContentView(container);
        if (savedInstanceState != null && getSupportFragmentManager().getFragments() != null) {
            // fragments restored by the system are dropped; the stack starts again below
            FragmentTransaction clear = getSupportFragmentManager().beginTransaction();
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof BaseOneMultiFragment) {
                    clear.remove(f);
                }
            }
            clear.commitAllowingStateLoss();
        }
        // the caller may name the fragment to open with ("fragment_class")
        Object asked = getIntent() == null ? null : getIntent().getSerializableExtra("fragment_class");
        BaseIntent baseIntent = new BaseIntent(this, asked instanceof Class ? (Class) asked : getDefaultFragment());
        if (getIntent() != null && getIntent().getExtras() != null) {
            baseIntent.putExtras(getIntent().getExtras());
        }
        showFragment(baseIntent, -1, false);
    }

    public void startFragment(BaseIntent baseIntent) {
        startFragment(baseIntent, true);
    }

    public void startFragment(BaseIntent baseIntent, boolean anim) {
        showFragment(baseIntent, -1, anim);
    }

    public void startFragmentForResult(BaseIntent baseIntent, int requestCode) {
        showFragment(baseIntent, requestCode, true);
    }

    private void showFragment(BaseIntent baseIntent, int requestCode, boolean anim) {
        BaseOneMultiFragment fragment;
        try {
            fragment = (BaseOneMultiFragment) baseIntent.getTargetClass().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("can't create " + baseIntent.getTargetClass(), e);
        }
        fragment.setArguments(baseIntent.getExtras() == null ? new Bundle() : baseIntent.getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (anim && !mStack.isEmpty()) {
            transaction.setCustomAnimations(R.anim.animation_right_in, R.anim.animation_left_out);
        }
        if (!mStack.isEmpty()) {
            transaction.hide(top().fragment);
            if (requestCode >= 0) {
                // the fragment that asks for a result is the one its result goes to (getTargetFragment)
                fragment.setTargetFragment(top().fragment, requestCode);
            }
        }
        transaction.add(R.id.one_multi_fragment_container, fragment);
        transaction.commitAllowingStateLoss();
        mStack.add(new Entry(fragment, requestCode));
    }

    private Entry top() {
        return mStack.get(mStack.size() - 1);
    }

    /**
     * The fragment on top of the stack, or null.
     */
    public BaseOneMultiFragment getVisibleFragment() {
        return mStack.isEmpty() ? null : top().fragment;
    }

    public void setFragmentResult(int resultCode) {
        setFragmentResult(resultCode, null);
    }

    public void setFragmentResult(int resultCode, Intent data) {
        if (!mStack.isEmpty()) {
            top().resultCode = resultCode;
            top().resultData = data;
        }
    }

    /**
     * Closes the fragment on top; the fragment below gets its result (when it asked for one)
     * and is resumed. Closing the last fragment finishes the activity.
     */
    public void finishFragment() {
        if (mStack.size() <= 1) {
            finishActivity();
            return;
        }
        removeEntry(mStack.size() - 1, true);
    }

    /**
     * Closes the fragment of a class wherever it stands; with deliverResult its result goes to
     * the fragment below it.
     */
    public void finishFragment(Class<?> clazz, boolean deliverResult) {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            if (mStack.get(i).fragment.getClass() == clazz) {
                if (mStack.size() == 1) {
                    finishActivity();
                } else {
                    removeEntry(i, deliverResult);
                }
                return;
            }
        }
    }

    private void removeEntry(int index, boolean deliverResult) {
        Entry entry = mStack.remove(index);
        boolean wasTop = index == mStack.size();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(entry.fragment);
        if (wasTop) {
            transaction.show(top().fragment);
        }
        transaction.commitAllowingStateLoss();
        if (index > 0) {
            BaseOneMultiFragment below = mStack.get(index - 1).fragment;
            if (deliverResult && entry.requestCode >= 0) {
                below.onActivityResult(entry.requestCode, entry.resultCode, entry.resultData);
            }
            if (wasTop) {
                below.onFragmentResume();
            }
        }
    }

    public void finishActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        BaseOneMultiFragment fragment = getVisibleFragment();
        if (fragment != null && fragment.backPressed()) {
            return;
        }
        finishFragment();
    }

    /**
     * A fragment's request: an HTTP request when it names an action, else a call of this
     * activity's own method of that name taking a Bundle.
     */
    public void onFragmentRequest(BaseEventMessage eventMessage) {
        if (eventMessage.getActionEnum() != null) {
            addHttpRequest(eventMessage.getHttpRequestParams(), eventMessage.getActionEnum(), eventMessage.getBundle());
        } else if (!TextUtils.isEmpty(eventMessage.getMethodName())) {
            try {
                Method m = getClass().getDeclaredMethod(eventMessage.getMethodName(), Bundle.class);
                m.setAccessible(true);
                m.invoke(this, eventMessage.getBundle());
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands a response to the fragment on top.
     */
    public void onActivityResult(HttpResponseEventMessage message) {
        BaseOneMultiFragment fragment = getVisibleFragment();
        if (fragment != null) {
            fragment.onActivityResult(message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseOneMultiFragment fragment = getVisibleFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void showSoftInput(EditText editText) {
        editText.requestFocus();
        inputMethodManager().showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public void hiddenSoftInput() {
        View view = getCurrentFocus();
        if (view != null) {
            inputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private InputMethodManager inputMethodManager() {
        if (mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return mInputMethodManager;
    }

    public void showProgressDialog() {
        showProgressDialog(0, true);
    }

    public void showProgressDialog(int message) {
        showProgressDialog(message, true);
    }

    public void showProgressDialog(int message, boolean cancelable) {
        dismissProgressDialog();
        mProgressDialog = new MaterialDialog.Builder(mContext)
                .content(message == 0 ? R.string.app_loading : message)
                .progress(true, 0)
                .cancelable(cancelable)
                .build();
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }
}
