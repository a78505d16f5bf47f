/*
 * Serves as the app-wide hub: when the base context attaches it installs multidex and Tinker,
 * onCreate runs UI-process-only setup, and a repeating timer sends a TCP message. HTTP and TCP
 * requests arrive as EventBus events and are forwarded as intent extras to RemoteServerService.
 * HTTP responses come back as events, are matched to their pending request by message id through
 * mHttpRequestData, and are re-posted carrying the request's action and extra. TCP pushes become
 * either a local broadcast or a start command for PushCoreService. It also caches session values
 * such as token, store, supplier and sales ids, and falls back to values stored through Util while
 * a cache is unset.
 */
package com.brivinex.eke.activity.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.manager.ManagerApp;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.FennonixEventBusIndex;
import com.brivinex.eke.activity.common.tinker.GuideTinkerManager;
import com.brivinex.eke.activity.common.utils.FaceConversionUtil;
import com.brivinex.eke.activity.common.utils.FileUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.db.dao.DaoMaster;
import com.brivinex.eke.activity.model.vo.LoginBean;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.StoreSales;
import com.brivinex.eke.activity.service.PushCoreService;
import com.brivinex.eke.activity.service.WebviewService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennonix.lib.manager.app.FennonixApp;
import com.fennonix.lib.manager.app.RequestPair;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.model.vo.HttpResponseData;
import com.fennonix.lib.manager.model.vo.TcpResponseData;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpRequestEventMessage;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.mq.InterHttpEventMessage;
import com.fennonix.lib.manager.mq.InterNotifyEventMessage;
import com.fennonix.lib.manager.mq.InterTcpEventMessage;
import com.fennonix.lib.manager.mq.TcpRequestEventMessage;
import com.fennonix.lib.manager.service.RemoteServerService;
import com.tw.ixlaren.ui.HjApplication;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Application的实现类，处理Application的生命周期回调方法及额外处理。
 */
public class GuideAppLike extends FennonixApp {
    private static final String TAG = "fennonix-app";

    /**
     * The first keep-alive run happens 30 s after scheduling, then one every 60 s.
     */
    private static final int WATCH_DELAY = 30000;
    private static final int WATCH_INTERVAL = 60000;

    /**
     * Assigned in onCreate; getInstance returns null before that.
     */
    private static GuideAppLike sInstance = null;
    /**
     * Maps '/'-prefixed face codes to entries of R.array.emojis; initFaceMap replaces it with a
     * new map.
     */
    public static Map<String, String> sFaceMap = new HashMap<>();

    /**
     * Cached session values where null, zero or negative mean unset; the getters then fall back to
     * beans read through Util.
     */
    private String mToken = null;
    private int mStoreId = 0;

    private long mSupplierId = 0;
    /**
     * Starts at 1, which getPermission treats as unset.
     */
    private int mPermission = 1;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private long mSalesId = 0;
    private int mLoginRole = 0;

    //HashMap用于缓存HTTP请求，及回调对象。
    private Map<String, RequestPair> mHttpRequestData = new HashMap<>();
    /**
     * Both fields are null whenever the watch timer is stopped; startWatchTimer and
     * stoptWatchTimer keep them in step.
     */
    private TimerTask mWatchTimerTask = null;
    private Timer mWatchTimer = null;
    private int mBaseProductId;
    private int mHasProduct;
    /**
     * Defaults to true; only setForeground changes it.
     */
    private boolean isForeground = true;

    public GuideAppLike(Application application, int tinkerFlags,
            boolean tinkerLoadVerifyFlag,
            long applicationStartElapsedTime,
            long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag,
                applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * Returns null until onCreate has assigned the instance.
     */
    public static GuideAppLike getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        Logger.d(TAG, "GuideApp->onCreate");
        // Runs in every process, before sInstance is set.
        disableAPIDialog();
        sInstance = this;

        // Push registration, routing, logging and emoji setup happen only in the UI process; other
        // processes skip them.
        if (isUiProcess()) {
            registerOtherPushSdk();

            // Turns library debug logging off for the UI process.
            Logger.sIsDebug = false;

            ARouter.init(getApplication());

            initFaceMap(getApplication());
            initEmoji();
        }

        //启动定时任务：将TCP的保持连接
        startWatchTimer();

        //初始化第三方资源
        ManagerApp.initApplication(getApplication());
        // HjApplication is initialised only when the stored 'clause_show' flag is true; otherwise
        // it stays uninitialised for this launch.
        if (Prefs.with(sInstance.mAppContext).getBoolean("clause_show")){
            HjApplication.initHjApplication(getApplication());
        }

    }

    /**
     * Each field is created only while null, so repeated calls never add a second schedule.
     * Timer(true) runs on a daemon thread, and every run sends TCP message type 4 with no payload
     * through Util.
     */
    private void startWatchTimer() {
        if (mWatchTimer == null) {
            mWatchTimer = new Timer(true);
        }

        if (mWatchTimerTask == null) {
            mWatchTimerTask = new TimerTask() {

                @Override
                public void run() {
                    Logger.d("fennonix-im", "GuideApp->startWatchTimer execute.");
                    Util.sendTcpMessage(4, null);
                }
            };
            mWatchTimer.schedule(mWatchTimerTask, WATCH_DELAY, WATCH_INTERVAL);
        }
    }

    /**
     * Cancels the task and its timer thread, then clears both fields. A cancelled Timer cannot
     * schedule again, so the clearing lets a later startWatchTimer build fresh ones.
     */
    private void stoptWatchTimer() {
        if (mWatchTimer != null && mWatchTimerTask != null) {
            mWatchTimerTask.cancel();
            mWatchTimer.cancel();
        }

        mWatchTimer = null;
        mWatchTimerTask = null;
    }

    /**
     * Registers with the MiPush client using the application context; only called from the UI
     * process.
     */
    private void registerOtherPushSdk() {
        // 注册小米推送
        MiPushClient.registerPush(getApplication().getApplicationContext(), "", "");
    }

    /**
     * Order matters: MultiDex.install runs before any class in a secondary dex is needed, and this
     * app-like is registered with GuideTinkerManager before crash protection is set up and Tinker
     * is installed.
     */
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        MultiDex.install(base);
        GuideTinkerManager.setTinkerApplicationLike(this);

        // 初始化热修复设置
        GuideTinkerManager.initFastCrashProtect();
        // 是否允许修复dex并重试
        GuideTinkerManager.setUpgradeRetryEnable(true);

        // 安装热修复(参数对应处理)
        GuideTinkerManager.installTinker(this);
    }

    /**
     * Reads the login bean through Util on every call; nothing is cached here.
     */
    public LoginBean getLoginBean() {
        return Util.getLoginBean(mAppContext);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // The image memory cache is cleared only in the UI process, while the ':tools' process is
        // killed from whichever process gets the callback.
        if (isUiProcess()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
        killWebviewProcess();
    }

    public void killWebviewProcess() {
        // A pid of zero is taken as the ':tools' process not running, so nothing is killed then.
        int webViewPid = PhoneUtil.getProcessIdByPkgName(getApplication(), "com.brivinex.eke.activity:tools");
        if (webViewPid != 0) {
            android.os.Process.killProcess(webViewPid);
        }
    }

    public long getSupplierId() {
        // A positive set value wins. Otherwise the id comes from the stored sales bean, store
        // sales first and boss second, and is not cached. With neither present, the unset field
        // itself is returned.
        if (mSupplierId <= 0) {
            SalesBean user = Util.getSalesBean(mAppContext);
            if (user != null && user.getStoreSales() != null) {
                return user.getStoreSales().getSupplierId();
            } else if (user != null && user.getBoss() != null) {
                return user.getBoss().getSupplierId();
            }
        }

        return mSupplierId;
    }

    public void setSupplierId(long supplierId) {
        this.mSupplierId = supplierId;
    }

    public void setPermission(int permission) {
        this.mPermission = permission;
    }

    public int getPermission() {
        // 1 is both the default and a real value: while the field is 1, a stored StoreSales
        // permission is returned when one exists, so setPermission(1) still defers to it.
        if (mPermission == 1) {
            SalesBean user = Util.getSalesBean(mAppContext);

            if (user != null) {
                StoreSales storeSales = user.getStoreSales();
                if (storeSales != null) {
                    return storeSales.getPermission();
                }
            }
        }

        return mPermission;
    }

    // 初始化表情
    private void initFaceMap(Context context) {
        final StringBuffer fileText = FileUtil.readToBuffer(context, "weixin_face");

        // An unreadable file yields an empty key array and leaves the new map empty.
        final String[] key = fileText != null ? fileText.toString().split("/") : new String[0];
        final String[] value = context.getResources().getStringArray(R.array.emojis);

        // A fresh map is assigned on every call, so entries from an earlier call do not survive.
        sFaceMap = new HashMap<>();
        if (fileText != null) {
            // Splitting '/a/b' on '/' gives ['', 'a', 'b']; index 0 is skipped and key i pairs
            // with emoji i-1, so '/a' maps to emojis[0] and '/b' to emojis[1]. R.array.emojis
            // needs an entry for every key, or the loop throws.
            for (int i = 1; i < key.length; i++) {
                sFaceMap.put("/" + key[i], value[i - 1]);
            }
        }
    }

    private void initEmoji() {
        // Loads FaceConversionUtil's file text on a pool thread so onCreate does not wait for it.
        ExecutorService executorService = Executors.newCachedThreadPool();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // 初始化表情
                FaceConversionUtil.getInstace().getFileText(mAppContext);
            }
        });
    }

    @Override
    public void initializeDaoMaster() {
        // Opens the database only once; later calls keep the existing DaoMaster.
        if (mDaoMaster == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(getApplication()
                    .getApplicationContext
                    (), "new-fennonix-db.db", //数据库
                    null);
            mDaoMaster = new DaoMaster(helper.getWritableDatabase());
        }
    }

    @Override
    public int getMaxDiskUsage() {
        // 50 MiB, that is 50 × 1024 × 1024 bytes.
        return 52428800;
    }

    public String getToken() {
        // A null or empty cached token falls back to the stored login bean's token without caching
        // it; with no login bean, the null or empty field is returned.
        if (TextUtils.isEmpty(mToken)) {
            LoginBean login = getLoginBean();
            if (login != null) {
                return login.getToken();
            }
        }

        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public int getStoreId() {
        // Same fallback as getSupplierId, through the stored StoreSales only; the looked-up id is
        // not cached.
        if (mStoreId <= 0) {
            SalesBean salesBean = Util.getSalesBean(mAppContext);

            if (salesBean != null) {
                StoreSales storeSales = salesBean.getStoreSales();
                if (storeSales != null) {
                    return storeSales.getStoreId();
                }
            }
        }

        return mStoreId;
    }

    public void setStoreId(int storeId) {
        this.mStoreId = storeId;
    }

    public long getSalesId() {
        // Unlike the other getters, this caches the looked-up id, so once Util returns a positive
        // value later calls skip the lookup.
        if (mSalesId <= 0) {
            mSalesId = Util.getMySalesId(mAppContext);
        }

        return mSalesId;
    }

    public void setSalesId(long salesId) {
        mSalesId = salesId;
    }

    public void setLoginRole(int loginRole) {
        mLoginRole = loginRole;
    }

    public int getLoginRole() {
        return mLoginRole;
    }

    public int getScreenWidth() {
        // While no positive width is cached, the value is read from Util on each call.
        if (mScreenWidth <= 0) {
            return Util.getScreenWidth(mAppContext);
        } else {
            return mScreenWidth;
        }
    }

    public void setScreenWidth(int width) {
        // Non-positive widths are ignored; a positive one is both persisted through Util and
        // cached.
        if (width > 0) {
            Util.setScreenWidth(mAppContext, width);
            mScreenWidth = width;
        }
    }

    public int getScreenHeight() {
        // While no positive height is cached, the value is read from Util on each call.
        if (mScreenHeight <= 0) {
            return Util.getScreenHeight(mAppContext);
        } else {
            return mScreenHeight;
        }
    }

    public void setScreenHeight(int height) {
        // Non-positive heights are ignored; a positive one is both persisted through Util and
        // cached.
        if (height > 0) {
            Util.setScreenHeight(mAppContext, height);
            mScreenHeight = height;
        }
    }

    private void onReceivedHttpResponse(String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                final HttpResponseData data = JSONObject.parseObject(value, HttpResponseData.class);
                // A 401 also maps to NOT_ZERO below, so the response is still posted after the
                // broadcast.
                if (data.getStatus() == 401) {//token失效，发送广播
                    Intent intent = new Intent("com.fennonix.lib.action.TOKEN_EXPIRED");
                    LocalBroadcastManager.getInstance(mBaseContext).sendBroadcast(intent);
                }
                // The response id as a string is the same key onHttpRequestReceived stored the
                // request under.
                String key = String.valueOf(data.getId());
                HttpResponseEventMessage message = new HttpResponseEventMessage();
                message.eventType = statusToEventType(data.getStatus()).ordinal();
                RequestPair pair = mHttpRequestData.get(key);
                // Responses with no pending entry are still posted, just without action or extra.
                if (pair != null) {
                    message.actionEnum = pair.getActionEnum();

                    if (pair.getExtra() != null) {
                        message.setData(pair.getExtra());
                    }
                }

                // Removing the entry keeps completed requests from piling up in the map.
                mHttpRequestData.remove(key);
                message.obj = data.getData();
                message.msgId = data.getId();
                EventBus.getDefault().post(message);
            }
        } catch (Exception e) {
            // JSON parse failures and other exceptions end here, and nothing is posted for that
            // response.
            e.printStackTrace();
        }
    }

    private void onReceivedTcpPushMessage(String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                TcpResponseData data = JSONObject.parseObject(value, TcpResponseData.class);
                // Type 111 becomes a local broadcast; every other type is forwarded with its
                // content to PushCoreService.
                if (data.getType() == 111) {
                    onReceiveKickOffMessage();
                } else {
                    Intent intent = new Intent(mBaseContext, PushCoreService.class);
                    intent.putExtra("type", data.getType());
                    intent.putExtra("content", data.getData());
                    mBaseContext.startService(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onReceiveKickOffMessage() {
        Intent intent = new Intent("com.fennonix.guide.service_DOWN_LINE");
        LocalBroadcastManager.getInstance(mBaseContext).sendBroadcast(intent);
    }

    private EventStatusEnum statusToEventType(int status) {
        EventStatusEnum ese;
        // Example: 0 gives SUCCESS, 801 gives ERROR, and 401 or 404 give NOT_ZERO; the caller
        // posts the enum's ordinal, not the enum.
        switch (status) {
            case 0:
                ese = EventStatusEnum.SUCCESS;
                break;
            case 502:
            case 600:
            case 700:
            case 800:
            case 801:
            case 900:
            case 1000:
                ese = EventStatusEnum.ERROR;
                break;
            default:
                ese = EventStatusEnum.NOT_ZERO;
                break;
        }
        return ese;
    }

    @Override
    public void registerEventBus() {

        // The generated index must be installed before EventBus.getDefault() is first used, since
        // installDefaultEventBus fails once a default bus exists.
        EventBus.builder().addIndex(new FennonixEventBusIndex()).installDefaultEventBus();

        EventBus.getDefault().register(this);
    }

    @Override
    public void unRegisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void startService() {
        //启动HTTP、TCP服务
        Intent remoteServerService = new Intent(mBaseContext, RemoteServerService.class);
        // Starting a service that is already running just delivers another start command to it.
        mBaseContext.startService(remoteServerService);

        //启动Push推送服务
        Intent pushCoreService = new Intent(mBaseContext, PushCoreService.class);
        mBaseContext.startService(pushCoreService);

        //启动Webview服务
        Intent webviewService = new Intent(mBaseContext, WebviewService.class);
        mBaseContext.startService(webviewService);

    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public void onInterNotify(InterNotifyEventMessage message) {
        // 有数据时启动定时任务，否则停止
        if (message != null && message.eventType == 8) {
            Bundle data = message.getData();
            if (data != null) {
                startWatchTimer();
            } else {
                stoptWatchTimer();
            }
        }

    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public void onHttpRequestReceived(HttpRequestEventMessage message) {
        if (message != null) {
            Bundle data = null;
            // Only eventType 2 is handled: the action and extra are stored under the message id so
            // the matching response can be tagged, and the bundle is sent on. Any other type is
            // ignored.
            if (message.eventType == 2) {
                if (mHttpRequestData == null) {
                    mHttpRequestData = new HashMap<>();
                }
                RequestPair pair = new RequestPair(message.actionEnum, message.getExtra());
                // A repeated msgId overwrites the earlier pending entry.
                mHttpRequestData.put(String.valueOf(message.msgId), pair);
                data = message.getData();
            }

            if (data != null) {
                sendRequestToRemoteService(data);
            }
        }

    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public void onHttpResponseReceived(InterHttpEventMessage message) {
        if (message != null) {
            onReceivedHttpResponse(message.getData());
        }
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public void onTcpRequestReceived(TcpRequestEventMessage message) {
        if (message != null) {
            // TCP requests pass their bundle on with no bookkeeping, unlike HTTP requests.
            Bundle data = message.getData();
            if (data != null) {
                sendRequestToRemoteService(data);
            }
        }
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public void onMessagePushReceived(InterTcpEventMessage message) {
        if (message != null) {
            onReceivedTcpPushMessage(message.getData());
        }
    }

    public void sendRequestToRemoteService(Bundle data) {
        Intent intent = new Intent(mBaseContext, RemoteServerService.class);
        // The bundle is copied into the intent extras, so each call reaches RemoteServerService as
        // a separate start command.
        intent.putExtras(data);
        mBaseContext.startService(intent);
    }

    public int getBaseProductId() {
        return mBaseProductId;
    }

    public void setBaseProductId(int baseProductId) {
        mBaseProductId = baseProductId;
    }

    public int getHasProduct() {
        return mHasProduct;
    }

    public void setHasProduct(int hasProduct) {
        mHasProduct = hasProduct;
    }

    public boolean isForeground() {
        return isForeground;
    }

    public void setForeground(boolean foreground) {
        isForeground = foreground;
    }


    private void disableAPIDialog() {

        int currentapiVersion = Build.VERSION.SDK_INT;
        // On API 28 and above, reflection sets ActivityThread's private mHiddenApiWarningShown
        // flag on the current thread object, so the platform treats its hidden-API warning as
        // already shown. Any reflection failure is printed and ignored.
        if (currentapiVersion >= 28) {
            try {
                Class clazz = Class.forName("android.app.ActivityThread");
                Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
                currentActivityThread.setAccessible(true);
                //获取主线程对象
                Object activityThread = currentActivityThread.invoke(null);
                Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
                mHiddenApiWarningShown.setAccessible(true);
                mHiddenApiWarningShown.setBoolean(activityThread, true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
