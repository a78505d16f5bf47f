package com.fennonix.lib.manager.app;

import com.fennonix.lib.manager.common.utils.Logger;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.app.ApplicationLike;

/**
 * Holds the app's Tinker ApplicationLike (the object the rest of the app reaches the app
 * through) and installs Tinker's patch support for it once.
 */
public class TinkerManager {
    private static final String TAG = "Tinker.TinkerManager";

    private static ApplicationLike sApplicationLike;
    private static boolean sIsInstalled = false;

    public static void setTinkerApplicationLike(ApplicationLike appLike) {
        sApplicationLike = appLike;
    }

    public static ApplicationLike getTinkerApplicationLike() {
        return sApplicationLike;
    }

    public static void setUpgradeRetryEnable(boolean enable) {
        UpgradePatchRetry.getInstance(sApplicationLike.getApplication()).setRetryEnable(enable);
    }

    public static void installTinker(ApplicationLike appLike) {
        if (sIsInstalled) {
            Logger.d(TAG, "install tinker, but has installed, ignore");
            return;
        }
        TinkerInstaller.install(appLike);
        sIsInstalled = true;
    }
}
