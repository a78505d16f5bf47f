/*
 * Wraps a bound AIDL service in the cn.com.systemserverapp package. Through it the class installs
 * and removes apps, applies an OS update package, reboots, reads app usage statistics, changes IP,
 * mobile data and APN settings, and toggles system keys and bars. bindSystemAppService must run
 * first: the interface field stays null until the service connects and is cleared again on
 * disconnect or unbind. The int-returning wrappers return -100 while it is null, turn a
 * RemoteException into -200, and otherwise return 1 or the service's own value. The wrappers near
 * the end that declare RemoteException call the field with no such check.
 */
package cn.com.lornelix;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.com.lornelix.config.MyIpConfiguration;
import cn.com.systemserverapp.ISystemAppAidlInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SystemApp {
    /**
     * Returned both for a null or empty path or package name and for a null ActivityManager in the
     * disable methods.
     */
    private static final int ACTIVITY_MANAGER_CODE = -400;
    private static final int REMOTE_EXCEPTION_CODE = -200;
    private static final int SUCCESS_CODE = 1;
    private static final int INTERFACE_NULL_CODE = -100;

    private static final String TAG = "SystemApp";
    private PosManager mPosManager = null;
    /**
     * Set only in onServiceConnected and cleared on disconnect or unbind; every remote call goes
     * through it.
     */
    private ISystemAppAidlInterface systemAppAidlInterface;
    /**
     * Looked up in bindSystemAppService before binding. The disable methods check it after the
     * interface, so -400 appears there only when the service is connected but this lookup gave
     * null.
     */
    private ActivityManager activityManager;
    private Context mContext = null;
    private static boolean INSTALL_THREAD = true;
    private ServiceConnection serviceConnection;

    protected SystemApp() {
        mPosManager = PosManager.create();
    }

    public interface IAppInstallObserver {

        void onInstallFinished(String fileName, int result, String packageName);
    }

    public interface IAppDeleteObserver {

        void onDeleteFinished(String fileName, int result, String packageName);
    }

    public interface SystemAppConnect {
        void onServiceConnected(boolean success);

    }

    public void bindSystemAppService(Context context, final SystemAppConnect systemAppConnect) {
        mContext = context;
        activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Each bind creates a new connection object that replaces the previous one, so
        // unBindSystemAppService releases only the most recent one.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName arg0, IBinder iBinder) {
                Log.d("SystemAppAidlInterface", "connect");
                // asInterface returns null for a null binder; the caller is then told false and
                // the wrappers keep returning -100.
                systemAppAidlInterface = ISystemAppAidlInterface.Stub
                        .asInterface(iBinder);
                if (systemAppAidlInterface != null) {
                    systemAppConnect.onServiceConnected(true);
                } else {
                    systemAppConnect.onServiceConnected(false);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                Log.d("SystemAppAidlInterface", "disConnect");
                // After a disconnect the wrappers return -100 again; systemAppConnect is not
                // called here.
                systemAppAidlInterface = null;
            }
        };

        Intent intent = new Intent();
        // The explicit action plus package target the service app, and BIND_AUTO_CREATE starts its
        // service if it is not running.
        intent.setAction("cn.com.systemserverapp.systemappservice");
        intent.setPackage("cn.com.systemserverapp");
        // systemAppConnect is called from onServiceConnected. If bindService cannot bind, it is
        // called with false at once.
        if (!mContext.bindService(intent, serviceConnection,
                Context.BIND_AUTO_CREATE)) {
            systemAppConnect.onServiceConnected(false);
        }
        Log.d("SystemAppAidlInterface", "startBindService");
    }

    public void unBindSystemAppService() {
        // systemAppAidlInterface is cleared after unbinding. A second call makes unbindService
        // throw IllegalArgumentException, because the connection is no longer registered.
        if (mContext != null && serviceConnection != null) {
            mContext.unbindService(serviceConnection);
            systemAppAidlInterface = null;
        }
    }

    /**
     * 安装apk函数
     *
     * @param absoluteApkFileName :apk包的绝对路径，带文件名
     * @param observer            :状态监听接口，用户回调安装完成要做的操作
     * @param installPackageName  :填写具体包名，对比安装完成后是新App的包名
     * @return :返回服务端安装结果，路径为空返回-400，服务未连接返回-100，远程调用异常返回-200
     */
    public int installApp(String absoluteApkFileName, IAppInstallObserver observer, String installPackageName) {
        int nRtn = SUCCESS_CODE;
        // The path check runs before the connection check, so an empty path gives -400 even when
        // unbound; otherwise the service's return value is passed back unchanged.
        if (absoluteApkFileName == null || absoluteApkFileName.equals(""))
            return ACTIVITY_MANAGER_CODE;
        if (systemAppAidlInterface == null)
            return INTERFACE_NULL_CODE;
        try {
            nRtn = systemAppAidlInterface.installApp(absoluteApkFileName, installPackageName);
        } catch (RemoteException e) {
            e.printStackTrace();
            nRtn = REMOTE_EXCEPTION_CODE;
        }
        return nRtn;
    }

    /**
     * 删除应用程序
     *
     * @param packageName :待删除的apk包名，如cn.com.lornelix com.sdk.system
     * @param observer    :回调接口
     * @return :接口同步返回值为1表示删除异步操作开始成功，返回具体
     * 异步回调操作看接口说明
     */
    public int unInstallApp(String packageName, IAppDeleteObserver observer) {
        int nRtn = SUCCESS_CODE;
        if (packageName == null || packageName.equals(""))
            return ACTIVITY_MANAGER_CODE;
        if (systemAppAidlInterface == null)
            return INTERFACE_NULL_CODE;
        try {
            // The service's result is not read, so 1 means only that the call reached the service
            // without a RemoteException.
            systemAppAidlInterface.unInstallApp(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
            nRtn = REMOTE_EXCEPTION_CODE;
        }
        return nRtn;
    }

    /**
     * 刷机函数
     *
     * @param absoluteZipFilePath    :zip格式的刷机包的绝对路径，
     *                               如/data/localbak/SM210_AV1133
     *                               _Android4.4_Ota_Release_pm.zip
     * @return :接口同步返回值为0表示刷机异步操作开始成功，返回具 体
     * 异步回调操作看接口说明，<0表示同步调用失败
     */
    public int updateAndroid(String absoluteZipFilePath) {
        int nRtn = SUCCESS_CODE;
        // Unlike installApp and unInstallApp, an empty path returns -1 here.
        if (absoluteZipFilePath == null || absoluteZipFilePath.equals(""))
            return -1;
        if (systemAppAidlInterface == null)
            return INTERFACE_NULL_CODE;
        try {
            nRtn = systemAppAidlInterface
                    .updateAndroid(absoluteZipFilePath);
        } catch (RemoteException e) {
            e.printStackTrace();
            nRtn = REMOTE_EXCEPTION_CODE;
        }
        return nRtn;
    }

    /**
     * 关闭应用 reboot 重启设备
     */
    public int reboot() {
        int nRtn = SUCCESS_CODE;
        if (systemAppAidlInterface == null)
            return INTERFACE_NULL_CODE;
        try {
            // Returns 1 as soon as the remote call returns, without any result from the service;
            // saveDhcpConfig, trackStart and trackStop behave the same way.
            systemAppAidlInterface.reboot();
        } catch (RemoteException e) {
            e.printStackTrace();
            nRtn = REMOTE_EXCEPTION_CODE;
        }
        return nRtn;
    }

    /**
     * 获取一段时间内每个app的前台运行时间、第一次启动时间、结束时间内最后一次启动时间
     *
     * @param yyyyMMdd 格式20180122
     * @return list of usagestats
     */
    public List<UsageStats> getUsageStats(String yyyyMMdd) {
        if (yyyyMMdd == null) {
            Log.e("getUsageStats", "String yyyyMMdd should not be null");
            return null;
        } else if (systemAppAidlInterface == null) {
            Log.e("getUsageStats", "systemAppAidlInterface is null");
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        //是否将时间解析严格按照这个格式来, 如果为false 则会自动指数到合理的时间
        sdf.setLenient(false);
        Date date = null;
        try {
            date = sdf.parse(yyyyMMdd);
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e("getUsageStats", "String yyyyMMdd format wrong");
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The window is one calendar day in the default time zone: 20180122 gives midnight of the
        // 22nd to midnight of the 23rd, and 20181231 rolls over to 1 January of the next year.
        // Across a daylight-saving change the span is 23 or 25 hours, because a calendar day is
        // added, not a fixed 24 hours.
        long start_date = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        long end_date = calendar.getTimeInMillis();
        List<UsageStats> list = null;
        try {
            // A RemoteException only logs and leaves list null, so the caller gets null for it
            // just as for bad input or no connection.
            list = systemAppAidlInterface.queryUsageStats(0, start_date, end_date);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return list;
    }

    public MyIpConfiguration getIpConfiguration() {
        MyIpConfiguration config = null;
        // Null is returned both when not connected and when the remote call fails.
        if (systemAppAidlInterface == null) {
            Log.e("getIpConfiguration", "systemAppAidlInterface is null");
        } else {

            try {
                config = systemAppAidlInterface.getConfiguration();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return config;
    }

    public int saveDhcpConfig() {
        int nRtn = SUCCESS_CODE;
        if (systemAppAidlInterface == null)
            return INTERFACE_NULL_CODE;
        try {
            systemAppAidlInterface.saveDhcpConfig();
        } catch (RemoteException e) {
            e.printStackTrace();
            nRtn = REMOTE_EXCEPTION_CODE;
        }
        return nRtn;
    }

    public int saveStaticConfig(String mIpaddr, String mDns, String mGw, String mprefix) {
        int nRtn = SUCCESS_CODE;
        if (systemAppAidlInterface == null)
            return INTERFACE_NULL_CODE;
        try {
            // The four strings are forwarded unchecked, and the service's result is returned.
            nRtn = systemAppAidlInterface.saveStaticConfig(mIpaddr, mDns, mGw, mprefix);

        } catch (RemoteException e) {
            e.printStackTrace();
            nRtn = REMOTE_EXCEPTION_CODE;
        }
        return nRtn;
    }

    /**
     * 启动导航栏上的TrackView
     * <p/>
     * Trackview会随设备状态改变而变化，虚拟键盘，usb等
     */
    public int trackStart() {
        int nRtn = SUCCESS_CODE;
        if (systemAppAidlInterface == null)
            return INTERFACE_NULL_CODE;
        try {
            systemAppAidlInterface.Trackstart();
        } catch (RemoteException e) {
            e.printStackTrace();
            nRtn = REMOTE_EXCEPTION_CODE;
        }
        return nRtn;
    }

    /**
     * 停止导航栏上的TrackView显示
     */
    public int trackStop() {
        int nRtn = SUCCESS_CODE;
        if (systemAppAidlInterface == null)
            return INTERFACE_NULL_CODE;
        try {
            systemAppAidlInterface.Trackstop();
        } catch (RemoteException e) {
            e.printStackTrace();
            nRtn = REMOTE_EXCEPTION_CODE;
        }
        return nRtn;
    }

    /**
     * 禁用Home键，调用后需要开机生效
     * <p/>
     * 如果设备端有安裝过amsys的apk，那么将会在activity 里面没有 finish掉时候拦截home消息，如果没有安装默认禁用
     *
     * @param disable true 禁用，false激活
     */
    public int disableHome(boolean disable) {
        int nRtn = SUCCESS_CODE;
        // Same checks and codes as the other disable methods: -100 when unbound, which wins over
        // -400, and -200 on RemoteException.
        if (systemAppAidlInterface == null) {
            return INTERFACE_NULL_CODE;
        }
        if (activityManager == null) {
            return ACTIVITY_MANAGER_CODE;
        }
        try {
            systemAppAidlInterface.disableHome(disable);
        } catch (RemoteException e) {
            e.printStackTrace();
            nRtn = REMOTE_EXCEPTION_CODE;
        }
        return nRtn;
    }

    /**
     * 禁用Menu按键，调用后需要开机生效
     *
     * @param disable true 禁用，false激活
     */
    public int disableMenu(boolean disable) {
        int nRtn = SUCCESS_CODE;
        if (systemAppAidlInterface == null) {
            return INTERFACE_NULL_CODE;
        }
        if (activityManager == null) {
            return ACTIVITY_MANAGER_CODE;
        }
        try {
            systemAppAidlInterface.disableMenu(disable);
        } catch (RemoteException e) {
            e.printStackTrace();
            nRtn = REMOTE_EXCEPTION_CODE;
        }
        return nRtn;
    }

    /**
     * 禁用StatusBar上的下拉事件，调用后需要开机生效
     * <p/>
     * 如果设备端有安裝过amsys的apk，是不会禁用的
     *
     * @param disable true 禁用，false激活
     */
    public int disableStatusbar(boolean disable) {
        int nRtn = SUCCESS_CODE;
        if (systemAppAidlInterface == null) {
            return INTERFACE_NULL_CODE;
        }
        if (activityManager == null) {
            return ACTIVITY_MANAGER_CODE;
        }
        try {
            systemAppAidlInterface.disableStatusbar(disable);
        } catch (RemoteException e) {
            e.printStackTrace();
            nRtn = REMOTE_EXCEPTION_CODE;
        }
        return nRtn;
    }

    /**
     * 通知栏显示的开关
     *
     * @param disable false 隐藏，true显示
     */
    public int disableNotify(boolean disable) {
        int nRtn = SUCCESS_CODE;
        if (systemAppAidlInterface == null) {
            return INTERFACE_NULL_CODE;
        }
        if (activityManager == null) {
            return ACTIVITY_MANAGER_CODE;
        }
        try {
            // The flag is forwarded to the service unchanged.
            systemAppAidlInterface.disableNotify(disable);
        } catch (RemoteException e) {
            e.printStackTrace();
            nRtn = REMOTE_EXCEPTION_CODE;
        }
        return nRtn;
    }

    //设置默认apn  list 里面第一个为0
    public boolean setDefaultApn(int anint) throws RemoteException {
        // This and the methods below use the field without a null check, so they must run only
        // after the service has connected. A RemoteException reaches the caller instead of
        // becoming -200.
        return systemAppAidlInterface.setDefaultApn(anint);
    }

    //添加一条apn，具体请看Uri.withAppendedPath函数说明，请去查看当前系统对应的hologram版本确定参数
    public int addApn(ContentValues values) throws RemoteException {
        return systemAppAidlInterface.addApn(values);
    }

    //开启关闭dataenable可能需要重启服务生效
    public void setDataEnabled(boolean boo) throws RemoteException {
        systemAppAidlInterface.setDataEnabled(boo);
    }

    //如果是0 内置 1 外置
    public void setDataEnabled(int psi, boolean boo) throws RemoteException {
        // The two-argument form maps to the remote method setDataEnabled2, not setDataEnabled.
        systemAppAidlInterface.setDataEnabled2(psi, boo);
    }

    //获取当前dataenable是否开启
    public boolean getDataEnabled() throws RemoteException {
        return systemAppAidlInterface.getDataEnabled();
    }

    //  0 内置 1 外置  获取指定的手机卡是否开启
    public boolean getDataEnabled(int psi) throws RemoteException {
        // The one-argument form maps to the remote method getDataEnabled1.
        return systemAppAidlInterface.getDataEnabled1(psi);
    }

    //设置下次开机默认使用外置流量卡dataenable 默认为内置卡
    public void setDefaultDataSubId(int id) throws RemoteException {
        systemAppAidlInterface.setDefaultDataSubId(id);
    }

    public int getDefaultDataSubId() throws RemoteException {
        return systemAppAidlInterface.getDefaultDataSubId();
    }

    public void resetFactory() throws RemoteException {
        systemAppAidlInterface.resetFactory();
    }

}
