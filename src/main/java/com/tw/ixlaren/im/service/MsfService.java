/*
 * Background service that signs the stored IM account in on the shared connection held in
 * HjApplication.xmppConnection and then keeps it alive. onStartCommand starts one worker thread
 * that runs signIn: connect, log in, wire up MsgListener, start the reconnect timer in
 * checkIsConnect, then block in the heartbeat. onDestroy undoes these steps in reverse order so
 * nothing reconnects after the disconnect.
 */
package com.tw.ixlaren.im.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tw.ixlaren.im.bean.Const;
import com.tw.ixlaren.im.listenter.MsgListener;
import com.tw.ixlaren.im.util.HeartbeatPackage;
import com.tw.ixlaren.im.util.PreferencesUtils;
import com.tw.ixlaren.im.util.checkIsConnect;
import com.tw.ixlaren.ui.HjApplication;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

/**
 * The chat service: while it runs it keeps the user (the IM account the login stored) signed in
 * on the chat server, hands incoming messages to MsgListener through the heartbeat's packet
 * listener, and watches the connection.
 */
public class MsfService extends Service {

    /** Heartbeat interval and the time without an echo after which a ping counts as failed. */
    private static final int PING_INTERVAL = 10000;
    private static final int PING_TIMEOUT = 30000;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while the service is
     * not running.
     */
    private static MsfService instance;
    private Thread worker;

    public static MsfService getInstance() {
        return instance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated starts do nothing while a worker exists. START_STICKY asks the system to
        // restart the service if its process is killed.
        if (worker == null) {
            worker = new Thread("MsfService") {
                @Override
                public void run() {
                    signIn();
                }
            };
            worker.start();
        }
        return START_STICKY;
    }

    private void signIn() {
        // Both values are empty strings when the login has stored nothing, since getSharePreStr
        // defaults to "".
        String username = PreferencesUtils.getSharePreStr(this, "username");
        String password = PreferencesUtils.getSharePreStr(this, "pwd");
        try {
            if (HjApplication.xmppConnection == null) {
                ConnectionConfiguration config = new ConnectionConfiguration(Const.XMPP_HOST, Const.XMPP_PORT);
                config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
                config.setReconnectionAllowed(true);
                HjApplication.xmppConnection = new XMPPConnection(config);
            }
            // The connection object is reused across runs, so connect and login are each skipped
            // when already done; login needs the connection to be up first.
            if (!HjApplication.xmppConnection.isConnected()) {
                HjApplication.xmppConnection.connect();
            }
            if (!HjApplication.xmppConnection.isAuthenticated()) {
                HjApplication.xmppConnection.login(username, password);
            }
            MsgListener.getInstance().SetOther(this,
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
            checkIsConnect.getInstance().start();
            // Runs the heartbeat loop on this thread until HeartbeatPackage.stop().
            HeartbeatPackage.getInstance(this, PING_INTERVAL, PING_TIMEOUT);
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the worker lets the next onStartCommand try again from the top.
            worker = null;
        }
    }

    @Override
    public void onDestroy() {
        // The heartbeat and the watcher stop before the disconnect, so the watcher cannot
        // reconnect afterwards.
        HeartbeatPackage.stop();
        checkIsConnect.getInstance().clean();
        if (HjApplication.xmppConnection != null && HjApplication.xmppConnection.isConnected()) {
            HjApplication.xmppConnection.disconnect();
        }
        worker = null;
        instance = null;
        super.onDestroy();
    }
}
