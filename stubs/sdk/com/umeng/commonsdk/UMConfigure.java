package com.umeng.commonsdk;

import android.content.Context;

/** Stand-in for the umeng common SDK's configuration (stubs/): see MobclickAgent's stand-in. */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
