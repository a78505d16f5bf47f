package com.tw.ixlaren.util;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

/**
 * The wait before another SMS code may be asked for: for 60 seconds it broadcasts, under the
 * action it was started with, "is_enable" false and the seconds left as "message", then
 * "is_enable" true and the button's text again.
 */
public class CodeTimerService extends Service {

    private static final long WAIT = 60000;
    private CountDownTimer mTimer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String action = intent.getAction();
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new CountDownTimer(WAIT, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                send(action, false, (millisUntilFinished / 1000) + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                send(action, true, "获取验证码");
                stopSelf();
            }
        }.start();
        return START_NOT_STICKY;
    }

    private void send(String action, boolean enable, String message) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.putExtra("is_enable", enable);
        intent.putExtra("message", message);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }
}
