package com.tw.ixlaren.ui;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.baidu.location.LocationClient;
import com.tw.ixlaren.util.TWLog;

import org.jivesoftware.smack.XMPPConnection;

/**
 * The field-service app's process-wide state: the application context and log, set up once by the
 * host application (initHjApplication), and the chat connection that the IM service opens. The
 * service configuration needs a screen (TWConfig reads the display), so the first screen makes it.
 */
public class HjApplication extends Application {

    /** The XMPP connection, opened by the IM service and shared by the chat screens. */
    public static XMPPConnection xmppConnection;

    private static Context sContext;

    public LocationClient mLocationClient;
    public Handler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationClient = new LocationClient(this);
        initHjApplication(this);
    }

    public static void initHjApplication(Application app) {
        sContext = app.getApplicationContext();
        TWLog.getInstance().openFile(sContext);
    }

    public static Context getContext() {
        return sContext;
    }
}
