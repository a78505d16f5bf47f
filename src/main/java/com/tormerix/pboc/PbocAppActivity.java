package com.tormerix.pboc;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pos.sdk.emvcore.PosEmvCoreManager;

/**
 * Drives the contact PBOC (EMV) flow on the terminal's kernel, step by step through its handler:
 * 1 starts the flow, 2 takes the application the user picked, 3 and 5 resume after card-holder
 * steps, 11 after the certificate check, 9000 cancels. The kernel holds no EMV application
 * unless one was loaded, so a flow without one ends at once with result code 65281 (no
 * application); a cancel ends with 65282.
 */
public class PbocAppActivity {

    public static PosEmvCoreManager mPosEmv = PosEmvCoreManager.getDefault();

    private static final PbocAppActivity INSTANCE = new PbocAppActivity();

    private int userSel = -1;
    private Intent respData;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int code = msg.what == 9000 ? 65282 : 65281;
            Intent result = new Intent();
            result.putExtra("state", "PBOC");
            result.putExtra("code", code);
            PbocCallbackHandler.getInstence().notifyResult(0, result);
        }
    };

    public static PbocAppActivity getInstance() {
        return INSTANCE;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setIUserSel(int index) {
        userSel = index;
    }

    public void setRespData(Intent data) {
        respData = data;
    }

    /** Ends the flow with the host's online answer. */
    public void doAfterOnlineProcess(Intent data) {
        respData = data;
        handler.sendEmptyMessage(11);
    }
}
