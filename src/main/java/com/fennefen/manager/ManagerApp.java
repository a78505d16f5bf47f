/*
 * Sets up the card reader and analytics at app start, either from onCreate or from initApplication
 * when another Application hosts this code. initPosType reads the saved "posEnvir" code and
 * initialises the matching reader. With no saved code, getPosTypeByHttp downloads a JSON list on a
 * background thread, and parseCardJson matches the device model against it and posts the result to
 * handler. handler saves the code and calls initIccManager, which records the reader kind in
 * mCurrentType. myApplication must be set before any other static method here runs.
 */
package com.fennefen.manager;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.widget.Toast;

import com.lantafen.utils.Entrance;
import com.lantafen.utilsEnum.EnumECode;
import com.lantafen.utilsEnum.EnumFactory;
import com.fennefen.kfapp.MyApplication;
import com.fennefen.manager.common.GasLogger;
import com.fennefen.manager.ui.activity.card.LeBaseHttp;
import com.fennefen.manager.utils.DeviceUtils;
import com.fennefen.manager.utils.Prefs;
import com.sollanex.tkb.btjar.utils.AppContextUtil;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagerApp extends Application {
    /**
     * Message what code that parseCardJson sends and handler checks for a POS-type result.
     */
    private final static int POSTYPE = 1;
    private static ManagerApp managerApp;
    /**
     * Context used by every static method; the version and name getters throw NullPointerException
     * until onCreate or initApplication has set it.
     */
    private static Application myApplication;
    /**
     * Reader kind set by initIccManager, 1 to 6 by factory; stays 0 until one of those six
     * factories is active.
     */
    public static int mCurrentType = 0; // 当前使用pos的类型

    /**
     * Unlike onCreate, this runs the reader setup without checking "clause_show", skips the
     * analytics init, and also starts the kfapp part through MyApplication.
     */
    public static void initApplication(Application app) {
        myApplication = app;
        // A builder with no detect calls yields a VM policy with no checks or penalties, replacing
        // any policy set earlier.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        //初始化hy卡环境
        AppContextUtil.init(myApplication);
        initPosType();//处理pos插件部分
        LeBaseHttp.LeGetServerVer();

        MyApplication.getInstance().initKFApplication(myApplication);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        managerApp = this;
        // myApplication must be set here, before initPosType reads prefs through it.
        myApplication = this;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        //初始化hy卡环境
        if (Prefs.with(this).getBoolean("clause_show")) {
            AppContextUtil.init(this);
            initPosType();//处理pos插件部分
            LeBaseHttp.LeGetServerVer();
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        }
    }

    /**
     * 判断pos类型
     */
    private static void initPosType() {
        // An empty or missing code means no lookup has completed, so the type is fetched from the
        // server; each launch repeats this until a code is saved.
        if (TextUtils.isEmpty(Prefs.with(myApplication).get("posEnvir"))) {
            getPosTypeByHttp();
        } else if ("WQ".equalsIgnoreCase(Prefs.with(myApplication).get("posEnvir"))) {// 握奇
            initIccManager(EnumFactory.FTY_WOQI);

        } else if ("MH".equalsIgnoreCase(Prefs.with(myApplication).get("posEnvir"))) {// 明华
            initIccManager(EnumFactory.FTY_MINGHUA);

        } else if ("HTPOS".equalsIgnoreCase(Prefs.with(myApplication).get("posEnvir"))) {// HTPOS
            initIccManager(EnumFactory.FTY_HANGTIANPOS);

        } else if ("SMPOS".equalsIgnoreCase(Prefs.with(myApplication).get("posEnvir"))) {// SMPOS
            initIccManager(EnumFactory.FTY_POS_SM);
        } else if ("UBX".equalsIgnoreCase(Prefs.with(myApplication).get("posEnvir"))) {// POS_UBX
            initIccManager(EnumFactory.FTY_YOUBOXUN);

        } else if ("NOT_POS".equalsIgnoreCase(Prefs.with(myApplication).get("posEnvir"))) {// 非pos环境
            initIccManager(EnumFactory.FTY_ZHEXING);

        }
    }

    /**
     * 初始化读卡设备并记录当前pos类型
     */
    private static void initIccManager(EnumFactory f) {
        GasLogger.d("enumFactory:---" + f.toString());
        // A failed init only shows a Toast with the error code's text; the mapping below still
        // runs.
        if (!Entrance.DeviceInit(f, myApplication)) { // 设备初始化
            Toast.makeText(myApplication, EnumECode.EC_DEVICE_INIT_FAILED.toString(), Toast.LENGTH_LONG).show();
        }

        // The mapping reads Entrance.mCurFactory after the init call, not the argument f: once it
        // is FTY_MINGHUA, mCurrentType becomes 1, and any other factory leaves mCurrentType as it
        // was.
        if (Entrance.mCurFactory == EnumFactory.FTY_MINGHUA) {
            mCurrentType = 1;
        } else if (Entrance.mCurFactory == EnumFactory.FTY_WOQI) {
            mCurrentType = 2;
        } else if (Entrance.mCurFactory == EnumFactory.FTY_YOUBOXUN) {
            mCurrentType = 3;
        } else if (Entrance.mCurFactory == EnumFactory.FTY_ZHEXING) {
            mCurrentType = 4;
        } else if (Entrance.mCurFactory == EnumFactory.FTY_HANGTIANPOS) {
            mCurrentType = 5;
        } else if (Entrance.mCurFactory == EnumFactory.FTY_POS_SM) {
            mCurrentType = 6;
        }
    }

    /**
     * 从服务器端获取pos机的类型
     */
    protected static void getPosTypeByHttp() {
        // The download runs on a new thread and the result returns through handler, so this method
        // returns before the type is known.
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("http://pos-config.example/appdl/pos_os_version/pos_os_version.json");
                    GasLogger.d(url.toString());
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    parseCardJson(response.toString());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * 解析服务端读取到的json数据
     */
    private static void parseCardJson(final String json) {
        // Expects an array of objects, each with a "compCode" string and a "typeList" array of
        // model names; [{"compCode":"UBX","typeList":["I6200"]}] on a device whose model is
        // "i6200" yields "UBX".
        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                String posName = "";
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String posCode = jsonObject.getString("compCode");
                    JSONArray posTypeList = jsonObject.getJSONArray("typeList");
                    // A model match ends this loop and the check below ends the outer one, so the
                    // earliest matching object wins.
                    for (int j = 0; j < posTypeList.length(); j++) {
                        String posType = posTypeList.getString(j); // 获得POS机的型号
                        if (posType.equalsIgnoreCase(DeviceUtils.getModel())) {
                            posName = posCode;
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(posName)) {
                        break;
                    }
                }
                // If no model matched, posName is still empty and that empty code is posted, which
                // handler turns into NOT_POS.
                Message message = new Message();
                message.what = POSTYPE;
                message.obj = posName;
                handler.sendMessage(message);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 线程通信时使用的更新UI的handler
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case POSTYPE://根据当前pos机的类型来进行初始化pos机的配置
                    String posType = (String) msg.obj;
                    // The code is saved before it is checked, so an unrecognised non-empty code
                    // stays stored, and later launches match no branch in initPosType and do not
                    // fetch again.
                    Prefs.with(myApplication).set("posEnvir", posType);
                    if ("WQ".equalsIgnoreCase(posType)) {// 握奇
                        initIccManager(EnumFactory.FTY_WOQI);
                    } else if ("MH".equalsIgnoreCase(posType)) {// 明华
                        initIccManager(EnumFactory.FTY_MINGHUA);
                    } else if ("HTPOS".equalsIgnoreCase(posType)) {// HTPOS
                        initIccManager(EnumFactory.FTY_HANGTIANPOS);
                    } else if ("SMPOS".equalsIgnoreCase(posType)) {// SMPOS
                        initIccManager(EnumFactory.FTY_POS_SM);
                    } else if ("UBX".equalsIgnoreCase(posType)) {// 优博讯
                        initIccManager(EnumFactory.FTY_YOUBOXUN);
                    } else if (TextUtils.isEmpty(posType)) {// 非pos环境
                        Prefs.with(myApplication).set("posEnvir", "NOT_POS");
                        initIccManager(EnumFactory.FTY_ZHEXING);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns the hosting Application, which is not a ManagerApp when set through initApplication.
     */
    public static Application getInstance() {
        return myApplication;
    }

    // 版本号
    public static int getVersionCode() {
        int versionCode = 0;
        PackageManager manager = myApplication.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(myApplication.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // 得到版本名
    public static String getVersionName() {
        String versionName = "1.0";
        PackageManager manager = myApplication.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(myApplication.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns the package name from PackageInfo, not the label users see, or an empty string if
     * the lookup fails.
     */
    public static String getAppName() {
        String appName = "";
        PackageManager manager = myApplication.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(myApplication.getPackageName(), 0);
            appName = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }
}
