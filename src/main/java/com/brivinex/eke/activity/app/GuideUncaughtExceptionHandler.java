/*
 * Wraps the default uncaught-exception handler with two Tinker patch checks that run before the
 * exception is passed on. One counts crashes within ten seconds of launch per patch version and
 * cleans the patch once the stored count reaches the limit. The other cleans and disables patching
 * when TinkerUtils reports Xposed in the crash. Both return early unless a Tinker application-like
 * with an application is registered and its patch loaded.
 */
package com.brivinex.eke.activity.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.widget.Toast;

import com.brivinex.eke.activity.common.tinker.TinkerUtils;
import com.brivinex.eke.activity.common.tinker.reporter.TinkerReport;
import com.fennonix.lib.manager.app.TinkerManager;
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.app.ApplicationLike;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

/**
 * 自定义全局异常处理器，如果App启动后十秒内多次崩溃，就清除补丁回退版本。
 */
public class GuideUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * With a limit of 3, the first three quick crashes raise the stored count to 1, 2 and 3; the
     * fourth reads 3 and cleans the patch.
     */
    public static final int MAX_CRASH_COUNT = 3; // 最大错误次数
    private static final String TAG = "Tinker.GuideUncaughtExHandler";
    private static final String DALVIK_XPOSED_CRASH = "Class ref in pre-verified class resolved to " +
            "unexpected implementation";
    /**
     * Captured when this handler is constructed, so it must be created before it replaces the
     * default; every crash is forwarded to it after the checks.
     */
    private final Thread.UncaughtExceptionHandler ueh = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Ten seconds, compared with the time elapsed since the app-like's recorded start.
     */
    private static final long QUICK_CRASH_ELAPSE = 10 * 1000;


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // 判断是否快速连续crash，启动后10s内crash达到三次的话，就清除所有的patch
        tinkerFastCrashProtect();
        // 判断是不是由于Xposed导致的preverify的错误
        tinkerPreVerifiedCrashHandler(ex);


        // Forwarding happens last, so the patch cleanup is done before the previous handler runs.
        ueh.uncaughtException(thread, ex);
    }

    private void tinkerPreVerifiedCrashHandler(Throwable ex) {
        // 判断有没有xposed引发的preverify错误，有则清除所有补丁，不再进行加载
        if (!TinkerUtils.isXposedExists(ex)) {
            return;
        }
        Application app = null;
        ApplicationLike tinkerApplicationLike = TinkerManager.getTinkerApplicationLike();
        if (tinkerApplicationLike != null) {
            app = tinkerApplicationLike.getApplication();
        }
        if (app == null) {
            return;
        }
        if (!TinkerApplicationHelper.isTinkerLoadSuccess(tinkerApplicationLike)) {
            return;
        }
        boolean isXposed = false;
        // On ART any crash that passed isXposedExists counts; on Dalvik only an IllegalAccessError
        // whose message contains DALVIK_XPOSED_CRASH does.
        if (ShareTinkerInternals.isVmArt()) {
            isXposed = true;
        } else if (ex instanceof IllegalAccessError
                && ex.getMessage().contains(DALVIK_XPOSED_CRASH)) {
            isXposed = true;
        }
        if (isXposed) {
            TinkerReport.onXposedCrash();
            TinkerLog.e(TAG, "have xposed: just clean tinker");
            // Other processes are killed before the patch is removed, and the SharedPreferences
            // flag keeps Tinker disabled on later launches.
            ShareTinkerInternals.killAllOtherProcess(app);
            TinkerApplicationHelper.cleanPatch(tinkerApplicationLike);
            ShareTinkerInternals.setTinkerDisableWithSharedPreferences(app);
            Toast.makeText(app, "please uninstall Xposed, illegal modify the app", Toast
                    .LENGTH_LONG).show();

        }
    }

    /**
     * 快速崩溃保护：崩溃次数达到上限时清除补丁
     */
    private boolean tinkerFastCrashProtect() {
        boolean isProtected = false;

        ApplicationLike tinkerApplicationLike = TinkerManager.getTinkerApplicationLike();
        if (tinkerApplicationLike == null) {
            return false;
        }

        Application app = tinkerApplicationLike.getApplication();
        if (app == null) {
            return false;
        }
        if (!TinkerApplicationHelper.isTinkerLoadSuccess(tinkerApplicationLike)) {
            return false;
        }

        // elapsedRealtime is unaffected by wall-clock changes; crashes at 10 s or later leave the
        // count untouched.
        long elapsedTime = SystemClock.elapsedRealtime()
                - tinkerApplicationLike.getApplicationStartElapsedTime();

        if (elapsedTime < QUICK_CRASH_ELAPSE) {
            String currentVersion = TinkerApplicationHelper.getCurrentVersion(tinkerApplicationLike);
            // Without a patch version there is no key to count under, so nothing is recorded.
            if (ShareTinkerInternals.isNullOrNil(currentVersion)) {
                return false;
            }
            SharedPreferences sp = app.getSharedPreferences("tinker_share_config",
                    Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            // Keyed by patch version, so each new patch starts counting from 0.
            int fastCrashCount = sp.getInt(currentVersion, 0);
            if (fastCrashCount >= MAX_CRASH_COUNT) {
                TinkerReport.onFastCrashProtect();
                TinkerApplicationHelper.cleanPatch(tinkerApplicationLike);
                isProtected = true;
                TinkerLog.e(TAG, "tinker has fast crash more than %d, we just clean patch!", fastCrashCount);
            } else {
                fastCrashCount++;
                // commit writes synchronously, so the new count is on disk before the crash is
                // handed on.
                sp.edit()
                        .putInt(currentVersion, fastCrashCount)
                        .commit();
                TinkerLog.e(TAG, "tinker has fast crash %d times", fastCrashCount);
            }
        }

        return isProtected;
    }
}
