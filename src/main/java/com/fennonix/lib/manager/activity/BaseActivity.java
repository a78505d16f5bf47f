/*
 * Gives every screen one startup sequence. onCreate sets the layout from getLayoutResourceId and
 * copies the application object, its database master and session, and the image loader into public
 * fields. It then calls the subclass hooks initializeData, initializeTitleView, initializeView and
 * updateView, in that order. The activity joins the application's activity list on create and
 * leaves it on destroy. When the app status reads -1, the process schedules its own relaunch and
 * exits. Resume and stop show or hide a floating window while a saved "suspension" flag is on.
 */
package com.fennonix.lib.manager.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennonix.lib.manager.app.AppStatusManager;
import com.fennonix.lib.manager.app.FennonixApp;
import com.fennonix.lib.manager.app.TinkerManager;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.umeng.analytics.MobclickAgent;
import com.yhao.floatwindow.FloatWindow;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;

import java.util.Iterator;
import java.util.List;

/**
 * 基础Activity抽象类
 */
public abstract class BaseActivity<T extends FennonixApp> extends FragmentActivity {
    /**
     * 应用上下文对象
     */
    public Context mContext;
    /**
     * Filled in onCreate from TinkerManager and cast to T; onDestroy calls removeActivity on it,
     * so it must be set by then.
     */
    public T mApp;
    /**
     * 应用级数据库管理器
     */
    public AbstractDaoMaster mDaoMaster;
    /**
     * 应用级数据库操作管理器
     */
    public AbstractDaoSession mDaoSession = null;
    /**
     * 图片加载器
     */
    public ImageLoader mImageLoader;
    /**
     * 输入管理器
     */
    public InputMethodManager mInputMethodManager = null;
    /**
     * 根视图
     */
    private View mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取资源ID并设置内容视图
        int layoutResourceId = getLayoutResourceId();
        // The content view is set before the hooks run, so their findViewById calls can find
        // views; a zero or negative id skips this and leaves the window without content from this
        // class.
        if (layoutResourceId > 0) {
            setContentView(getLayoutResourceId());
        }


        // 初始化数据
        mContext = this;
        mApp = (T) TinkerManager.getTinkerApplicationLike();
        /*
		 * 将该Activity添加到Activity管理中
		 */
        mApp.addActivity(this);

        /*
		 * 获取应用级别的数据库管理器和数据库操作管理器
		 */
        mDaoMaster = mApp.getDaoMaster();
        mDaoSession = mApp.getDaoSession();
        /*
         * 获取单例的ImageLoader
         */
        mImageLoader = ImageLoader.getInstance();
        //初始化
        initializeData();
        // initializeData runs before the view hooks, and the title bar is built before the other
        // views. BaseTitleActivity relies on this slot to find its title views.
        initializeTitleView();
        initializeView();
        updateView();
        //获取根视图
        mRootView = findViewById(android.R.id.content);

        // 是否是被系统杀死, 重新打开APP, 完成软件返回
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            // 完成其他Activity
            if (mApp != null) {
                // The restart check comes after all four hooks, so subclass setup has already run
                // when the process is about to exit; the application is asked to finish its other
                // tracked activities, passing this class's simple name.
                mApp.finishAllActivityBeside(getClass().getSimpleName());
            }
            //整一个粗暴的重启程序
            Intent intent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            // The restart target is the package's own launch intent, so the app reopens at its
            // entry screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0 for the
            // same intent, so repeated restarts do not pile up.
            PendingIntent restartIntent = PendingIntent.getActivity(
                    getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // The alarm must be set before System.exit, since nothing in this process runs
            // afterwards; RTC mode does not wake a sleeping device.
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, restartIntent); // 0.2秒钟后重启应用
            // Lets the analytics SDK save its session before the process dies.
            MobclickAgent.onKillProcess(this);

            Logger.e("BaseActivity", "若发现APP被系统杀死，主动退出页面，然后自启动APP");
            //杀死当前app
            finish();
            // Ends the whole process, not just this activity; the alarm set above relaunches it.
            System.exit(0);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // While the "suspension" preference is true, each resume of any subclass shows the
        // floating window tagged "suspension" again.
        if (SharedUtil.getBoolean(this, "suspension", false)) {
            FloatWindow.get("suspension").show();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The window is hidden only when no process of this package is in the foreground, so
        // moving between the app's own screens keeps it visible.
        if (SharedUtil.getBoolean(this, "suspension", false) && !isAppForeground(mContext)) {
            FloatWindow.get("suspension").hide();
        }
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void showSoftInput(EditText editText) {
        editText.requestFocus();
        // The input manager is fetched lazily and cached in a field shared with hidenSoftInput.
        if (mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        try {
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly; any exception from
            // the call is printed and swallowed.
            mInputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void hidenSoftInput() {
        if (mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Hiding uses the focused view's window token; with no focused view, nothing happens.
        View view = getCurrentFocus();
        //强制隐藏键盘
        if (view != null) {
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
        }
    }



    /**
     * 初始化顶部title栏
     */
    protected void initializeTitleView() {

    }

    /**
     * 获取界面内容视图的资源ID
     *
     * @return 资源ID
     */
    protected abstract int getLayoutResourceId();

    /**
     * 初始化数据
     */
    protected abstract void initializeData();

    /**
     * 初始化界面视图
     */
    protected abstract void initializeView();

    /**
     * 更新界面视图
     */
    protected abstract void updateView();

    /**
     * Leaves the application's activity list; this depends on mApp having been set in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 从Activity管理中移除该Activity
        mApp.removeActivity(this);


    }

    /**
     * Holds an Intent that fragments can set and read through the two accessors below; nothing in
     * this class reads it itself.
     */
    private Intent mFragmentResultData = null;

    public Intent getFragmentResultData() {
        return mFragmentResultData;
    }

    public void setFragmentResultData(Intent mFragmentResultData) {
        this.mFragmentResultData = mFragmentResultData;
    }

    /**
     * The body is empty, so the color has no effect unless a subclass overrides this.
     */
    @SuppressLint("NewApi")
    protected void setStatusBar(int color) {

    }


    /**
     * Walks the running processes for one named exactly as the package and marked
     * IMPORTANCE_FOREGROUND. A null list, or app processes under other names, give false.
     */
    private static boolean isAppForeground(Context context) {
        //判断当前APP是否处于前台
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();

        boolean isForeground = false;
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(context.getPackageName()) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isForeground = true;
                    break;
                }
            }
        }
        return isForeground;
    }

}
