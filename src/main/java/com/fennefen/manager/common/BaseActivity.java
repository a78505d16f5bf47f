/*
 * Base for screens: each activity is registered with ActivityCollector from onCreate until
 * onDestroy, gets the primary color on its status bar, and reports resume and pause to analytics
 * only once "clause_show" is set. It also builds the injection component for a view and owns one
 * reusable full-screen loading dialog.
 */
package com.fennefen.manager.common;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.fennefen.manager.R;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.StatusBarUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayoutActivity;

public abstract class BaseActivity extends AutoLayoutActivity {
    private Dialog mDialog;

    protected abstract void loadData();//load activity data

    protected abstract void setupView();//initialize your views

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate and onStart have finished, so subclasses need not set the status bar
        // color themselves.
        setStatusBarColor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause check the same flag, so resume and pause reports stay paired while
        // the flag does not change.
        if (Prefs.with(this).getBoolean("clause_show")) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Prefs.with(this).getBoolean("clause_show")) {
            MobclickAgent.onPause(this);
        }
    }

    public void setStatusBarColor() {
        StatusBarUtils.setSystemBarColor(this, getResources().getColor(R.color.colorPrimary));
    }

    public BaseComponent getBaseComponent(BaseView view) {
        // Builds a new component on each call, joining the app-wide repository component with a
        // BaseModule that supplies this view.
        BaseComponent baseComponent = DaggerBaseComponent.builder()
                .dataRepositoryComponent(InjectDataRepository.getDataRepositoryComponent
                        (getApplicationContext()))
                .baseModule(new BaseModule(view)).build();
        return baseComponent;
    }

    //显示loading状态框
    public void showProgress() {
        // The dialog is made once and reused; later calls only show it if it is hidden.
        if (mDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View v = inflater.inflate(R.layout.m_loading_dialog, null);
            mDialog = new Dialog(this, R.style.m_loading_dialog);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setContentView(v);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Sized to the full screen with a transparent background (color 0), so only the
            // loading layout shows.
            mDialog.getWindow().setLayout(metrics.widthPixels, metrics.heightPixels);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    //取消loading
    public void dismissProgress() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity is destroyed, because a dialog still showing would leak
        // its window.
        dismissProgress();
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
