/*
 * A second base class, built on OneActivity. It combines the shared setup, the app-killed restart,
 * analytics and floating-window handling with request-id tracking, a progress dialog and fragment
 * routing. onCreate fills the app, database and image loader fields, registers the instance with
 * EventBus and, when the app status is -1, schedules a relaunch and exits. Fragments reach the
 * activity through onFragmentRequest, which either posts an HTTP request or calls a named activity
 * method by reflection. Responses go back through onActivityResult to the named or visible
 * BaseMultiFragment. onDestroy clears the id cache, unregisters from EventBus and leaves the app's
 * activity list.
 */
package com.fennonix.lib.manager.activity;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennonix.lib.manager.R;
import com.fennonix.lib.manager.app.AppStatusManager;
import com.fennonix.lib.manager.app.FennonixApp;
import com.fennonix.lib.manager.app.TinkerManager;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.http.IHttpAction;
import com.fennonix.lib.manager.model.vo.HttpRequestData;
import com.fennonix.lib.manager.model.vo.OneMultiEvent;
import com.fennonix.lib.manager.mq.HttpRequestEventMessage;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseMultiFragment;
import com.umeng.analytics.MobclickAgent;
import com.welmetia.onemulti.OneActivity;
import com.yhao.floatwindow.FloatWindow;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @description  所有Activity的基础抽象类，该Activity继承自OneActivity
 */

public abstract class BaseOneActivity<T extends FennonixApp> extends OneActivity {

    /**
     * 应用级数据库管理器
     */
    public AbstractDaoMaster mDaoMaster;
    /**
     * 应用级数据库操作管理器
     */
    public AbstractDaoSession mDaoSession = null;
    /**
     * 数据加载进度窗口
     */
    private MaterialDialog mProgressDialog;
    /**
     * 图片加载器
     */
    public ImageLoader mImageLoader;
    /**
     * 应用上下文对象
     */
    public Context mContext;
    /**
     * Set in onCreate from TinkerManager; onDestroy depends on it to leave the activity list.
     */
    public T mApp;
    /**
     * http请求id缓存器
     */
    private LongSparseArray<Boolean> mRequestIdArray = new LongSparseArray<>();
    /**
     * Per-activity counter mixed into each request id.
     */
    private long mRequestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No layout is set and no init hooks are called here; content and setup are left to
        // subclasses or OneActivity.
        super.onCreate(savedInstanceState);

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

        // 注册消息总线
        EventBus.getDefault().register(this);
        // 是否是被系统杀死, 重新打开APP, 完成软件返回
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            // 完成其他Activity
            if (mApp != null) {
                // By the time this branch runs, the activity is already on EventBus and in the
                // app's list; the process exit below ends both.
                mApp.finishAllActivityBeside(getClass().getSimpleName());
            }
            //整一个粗暴的重启程序
            Intent intent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Any pending restart intent with the same request code is cancelled and replaced, so
            // only one relaunch stays scheduled.
            PendingIntent restartIntent = PendingIntent.getActivity(
                    getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, restartIntent); // 0.2秒钟后重启应用
            MobclickAgent.onKillProcess(this);
            //杀死当前app
            finish();
            // Kills the process after the alarm is set; the launch intent brings the app back at
            // its entry screen.
            System.exit(0);
        }

    }

    /**
     * The action enum wins: if set, the params and bundle become an HTTP request and any method
     * name is ignored. If neither an enum nor a method name is given, nothing happens.
     */
    public void onFragmentRequest(OneMultiEvent eventMessage) {
        // 请求类型
        if (eventMessage.getActionEnum() != null ) {
            // Http请求类型
            addHttpRequest(eventMessage.getHttpRequestParams(), eventMessage.getActionEnum(), eventMessage.getBundle());
        } else if (!TextUtils.isEmpty(eventMessage.getMethodName())) {
            // Activity方法类型
            String methodName = eventMessage.getMethodName();
            try {
                // getDeclaredMethod searches only the runtime class itself, so the target must be
                // declared on the concrete subclass and take exactly one Bundle. A private one is
                // found but raises IllegalAccessException on invoke.
                Method m = getClass().getDeclaredMethod(methodName, Bundle.class);
                m.invoke(this, eventMessage.getBundle());
            } catch (NoSuchMethodException e) {
                // Failures are printed and swallowed: a missing method, or an exception thrown
                // inside it, gives the sender no signal.
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Not the framework's onActivityResult(int, int, Intent); this overload forwards an HTTP
     * response to a fragment.
     */
    public void onActivityResult(HttpResponseEventMessage message) {
        Bundle bundle = message.getData();
        // A Class serialized under "MULTI_FRAGMENT_CLASS_NAME" names the target fragment; without
        // that key, the visible fragment gets the message. Fragments that are not
        // BaseMultiFragment never receive it.
        if (bundle != null && bundle.containsKey("MULTI_FRAGMENT_CLASS_NAME")) {
            Class name = (Class) bundle.getSerializable("MULTI_FRAGMENT_CLASS_NAME");
            Fragment fragment = getFragment(name);
            if (fragment != null && fragment instanceof BaseMultiFragment) {
                BaseMultiFragment baseMultiFragment = (BaseMultiFragment) fragment;
                baseMultiFragment.onActivityResult(message);
            }
        } else {
            Fragment fragment = getVisibleFragment();
            if (fragment instanceof BaseMultiFragment) {
                BaseMultiFragment baseMultiFragment = (BaseMultiFragment) fragment;
                baseMultiFragment.onActivityResult(message);
            }
        }
    }

    /**
     * 添加Http请求
     * @param params Http请求参数数组
     * @param httpType Http请求类型（IHttpAction枚举类的实现）
     */
    protected void addHttpRequest(Map<String, String> params, Object httpType) {
        // 新建Http请求消息实体，并设置消息类型和Http响应分发类型
        HttpRequestEventMessage eventMessage = HttpRequestEventMessage.obtain();
        eventMessage.eventType = 2;
        eventMessage.actionEnum = httpType;

        // 生成唯一请求id，并将其加入缓存
        long requestId = System.currentTimeMillis() + hashCode() + httpType.hashCode() + (++mRequestSeq);
        // The id is the time plus two hash codes plus a per-activity count. For example,
        // 1000 + 7 + 3 + 1 = 1011. Requests of one type in the same millisecond get two ids.
        mRequestIdArray.put(requestId, true);

        // 解析请求参数
        IHttpAction action = (IHttpAction) eventMessage.actionEnum;
        Bundle busData = new Bundle();
        busData.putInt("type", 1);
        busData.putString("data",
                JSONObject.toJSONString(new HttpRequestData(requestId,
                        action.getHttpMethod(),
                        true,
                        action.getUrl(),
                        action.getRetryCount(),
                        params)));

        // 将请求id设置得消息体内
        eventMessage.msgId = requestId;
        // Only this overload copies the id into obj as well.
        eventMessage.obj = requestId;
        eventMessage.setData(busData);

        // 将消息发送到消息总线
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * 添加Http请求
     * @param params Http请求参数数组
     * @param httpType Http请求类型（IHttpAction枚举类的实现）
     */
    protected void addHttpRequest(Map<String, String> params, Object httpType, Bundle extra) {
        // 新建Http请求消息实体，并设置消息类型和Http响应分发类型
        HttpRequestEventMessage eventMessage = HttpRequestEventMessage.obtain();
        eventMessage.eventType = 2;
        eventMessage.actionEnum = httpType;

        // 生成唯一请求id，并将其加入缓存
        long requestId = System.currentTimeMillis() + hashCode() + httpType.hashCode() + (++mRequestSeq);
        mRequestIdArray.put(requestId, true);

        // 解析请求参数
        IHttpAction action = (IHttpAction) eventMessage.actionEnum;
        Bundle busData = new Bundle();
        busData.putInt("type", 1);
        busData.putString("data",
                JSONObject.toJSONString(new HttpRequestData(requestId,
                        action.getHttpMethod(),
                        true,
                        action.getUrl(),
                        action.getRetryCount(),
                        params)));

        // 将请求id设置得消息体内
        eventMessage.msgId = requestId;
        eventMessage.setData(busData);
        // The caller's bundle travels as the message extra, separate from the JSON body.
        eventMessage.setExtra(extra);
        // 将消息发送到消息总线
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * True means the response belongs elsewhere: null, a msgId of zero or less, or an id this
     * activity never issued. Issued ids are kept after their response until onDestroy.
     */
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // 消息为空或不是本界面发起的请求时返回true
        return message == null || message.msgId <= 0 || mRequestIdArray.get(message.msgId) == null;
    }

    /**
     * 显示加载进度窗口
     */
    public void showProgressDialog() {
        // Resource 0 later falls back to app_loading; the flag passed here is true.
        showProgressDialog(0, true);
    }
    public void showProgressDialog(int resId) {
        showProgressDialog(resId, true);
    }
    public void showProgressDialog(boolean notCancelAble) {
        showProgressDialog(0, notCancelAble);
    }
    /**
     * The flag goes straight to cancelable(), so true makes the dialog cancellable; the
     * no-argument and int overloads both pass true.
     */
    public void showProgressDialog(int resId, boolean notCancelAble) {
        if (resId == 0) {
            resId = R.string.app_loading;
        }

        // Any dialog already showing is dismissed first, so the field holds at most one.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        // progress(true, 0) gives an indeterminate spinner; mContext must have been set by
        // onCreate.
        mProgressDialog = new MaterialDialog.Builder(mContext)
                .content(resId)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .cancelable(notCancelAble)
                .build();
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        // Nulling the field makes repeated calls do nothing.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Each resume shows the "suspension" floating window while that preference is on.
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

        // Hidden only once no process of this package is in the foreground, so switching between
        // the app's screens keeps it visible.
        if (SharedUtil.getBoolean(this, "suspension", false) && !isAppForeground(mContext)) {
            FloatWindow.get("suspension").hide();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: clear the id cache, stop receiving events, then leave the app's activity
        // list.
        super.onDestroy();
        // 清空http请求id缓存器
        mRequestIdArray.clear();

        // 从消息总线注销
        EventBus.getDefault().unregister(this);

        // 从Activity管理中移除该Activity
        mApp.removeActivity(this);


    }


    /**
     * True only when a process named exactly as the package has foreground importance; a null
     * process list gives false.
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
