package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * Stand-in for the old WeChat SDK (stubs/). WeChat is not installed and nobody is signed in to it,
 * so sign-in and payment are refused, unless a test signs a WeChat user in with
 * {@link #signInForTest}. Then a sign-in request is answered with that user's auth code, handed to
 * the app's activity in its "wxapi" package, as WeChat hands its answers back; a payment request
 * is answered "cancelled" (not paid).
 */
public final class WXAPIFactory {

    private static final String EXTRA_TYPE = "_stand_in_wx_resp";
    private static final String EXTRA_ERR = "_stand_in_wx_err";
    private static final String EXTRA_CODE = "_stand_in_wx_code";
    private static final String EXTRA_STATE = "_stand_in_wx_state";

    private static String signedInCode;

    private WXAPIFactory() {
    }

    /** A test's own call: WeChat is installed and a user is signed in; sign-in gives this code. */
    public static void signInForTest(String authCode) {
        signedInCode = authCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return signedInCode != null;
            }

            @Override
            public boolean isWXAppInstalled() {
                return signedInCode != null;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return signedInCode != null;
            }

            @Override
            public int getWXAppSupportAPI() {
                return signedInCode != null ? 0x22000001 : 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (signedInCode == null) {
                    return false;
                }
                Intent answer = entryIntent(context);
                if (answer == null) {
                    return false;
                }
                if (req instanceof SendAuth.Req) {
                    answer.putExtra(EXTRA_TYPE, "auth");
                    answer.putExtra(EXTRA_ERR, BaseResp.ErrCode.ERR_OK);
                    answer.putExtra(EXTRA_CODE, signedInCode);
                    answer.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
                } else {
                    answer.putExtra(EXTRA_TYPE, "pay");
                    answer.putExtra(EXTRA_ERR, BaseResp.ErrCode.ERR_USER_CANCEL);
                }
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                if ("auth".equals(intent.getStringExtra(EXTRA_TYPE))) {
                    SendAuth.Resp resp = new SendAuth.Resp();
                    resp.errCode = intent.getIntExtra(EXTRA_ERR, BaseResp.ErrCode.ERR_AUTH_DENIED);
                    resp.code = intent.getStringExtra(EXTRA_CODE);
                    resp.state = intent.getStringExtra(EXTRA_STATE);
                    handler.onResp(resp);
                } else {
                    BaseResp resp = new BaseResp() {
                    };
                    resp.errCode = intent.getIntExtra(EXTRA_ERR, BaseResp.ErrCode.ERR_USER_CANCEL);
                    handler.onResp(resp);
                }
                return true;
            }
        };
    }

    /** The app's first activity in its "wxapi" package, where WeChat delivers answers. */
    private static Intent entryIntent(Context context) {
        String wxapi = context.getPackageName() + ".wxapi.";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    if (activity.name.startsWith(wxapi)) {
                        return new Intent().setClassName(context, activity.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return null;
    }
}
