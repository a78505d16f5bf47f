/*
 * Stand-in for the UnionPay payment SDK (stubs/): startPay hands the order's tn to the UnionPay
 * payment app for a result, as the SDK does; no payment app is installed here, so nothing is
 * paid. The result comes back to the calling activity's onActivityResult with the extra
 * "pay_result" ("success", "fail" or "cancel") only if a test delivers it itself.
 */
package com.unionpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public final class UPPayAssistEx {
    /** Request code under which the payment app answers. */
    public static final int REQUEST_CODE = 10;
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    private UPPayAssistEx() {
    }

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.unionpay.uppay", "com.unionpay.uppay.PayActivity"));
        intent.putExtra("paydata", orderInfo);
        intent.putExtra("mode", mode);
        try {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
            } else {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return PLUGIN_VALID;
        } catch (ActivityNotFoundException e) {
            return PLUGIN_NOT_FOUND;
        }
    }
}
