/*
 * Lazily created singleton that the host application initializes once with initKFApplication. That
 * call stores the application context, opens the "kfapp-db" greenDAO database and session, and
 * gives OkHttpUtils a client with 10-second connect and read timeouts. It also fills the login
 * statics in Config from saved settings if they are still empty. getContext and getDaoSession
 * return null until it has run.
 */
package com.fennefen.kfapp;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fennefen.kfapp.utils.Config;
import com.fennefen.manager.utils.Prefs;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import my.bravito.greendao.DaoMaster;
import my.bravito.greendao.DaoSession;
import okhttp3.OkHttpClient;

/**
 * 客服模块的初始化：由宿主应用调用 initKFApplication，建立数据库会话和网络请求客户端
 */
public class MyApplication {

    public static final String DB_NAME = "kfapp-db";

    private static MyApplication instance;

    private Context context;
    private DaoSession daoSession;

    /**
     * synchronized so concurrent first calls still share one instance.
     */
    public static synchronized MyApplication getInstance() {
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    public void initKFApplication(Application application) {
        // Must be set before the Config reads below, because Config looks up its preferences
        // through this context.
        context = application.getApplicationContext();
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
        SQLiteDatabase db = helper.getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build());
        // Saved values are loaded only when no user id is set yet, so an id already set in this
        // process is kept.
        if (Config.USERID.equals("")) {
            Config.USERID = Config.getString(Config.USER_ID, "");
            Config.COMPCODE = Config.getString(Config.COMP_CODE, "");
            Config.USER_NAME = Prefs.with(context).get("userName");
        }
    }

    public Context getContext() {
        return context;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
