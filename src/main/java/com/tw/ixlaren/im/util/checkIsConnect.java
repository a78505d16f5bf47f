/*
 * Runs one daemon Timer that reconnects the shared HjApplication.xmppConnection when it exists but
 * is disconnected, first 30 s after start and then every 30 s. MsfService starts it after login
 * and cleans it up on destroy.
 */
package com.tw.ixlaren.im.util;

import com.tw.ixlaren.ui.HjApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches the chat connection while the IM service runs and reconnects it when it drops.
 */
public class checkIsConnect {

    private static final long PERIOD = 30000;
    private static checkIsConnect instance;
    private Timer timer;

    public static synchronized checkIsConnect getInstance() {
        if (instance == null) {
            instance = new checkIsConnect();
        }
        return instance;
    }

    public synchronized void start() {
        // Cancels any earlier timer, so repeated starts leave a single one running.
        clean();
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (HjApplication.xmppConnection != null && !HjApplication.xmppConnection.isConnected()) {
                        HjApplication.xmppConnection.connect();
                    }
                } catch (Exception e) {
                    // Caught so that a failed reconnect does not end the Timer thread and later
                    // checks still run.
                    e.printStackTrace();
                }
            }
        }, PERIOD, PERIOD);
    }

    public synchronized void clean() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
