package com.fennefen.xls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import com.fennefen.stubs.StandInServerListener;
import java.io.File;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric: starts the server stand-ins, then the manifest's Application
 * and launcher activity (-Dlauncher=NAME: the launcher whose class name ends so), prints the screen's view tree and saves it as a PNG.
 * Not matched by surefire's includes (no *Test suffix); run by `mvn exec:exec@run-app`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static void main(String[] args) {
        JUnitCore core = new JUnitCore();
        core.addListener(new StandInServerListener());
        Result result = core.run(AppLauncher.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTestHeader());
            System.err.println(f.getTrace());
        }
        // Robolectric leaves a non-daemon "SDK nn Main Thread" running: exit explicitly.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // -Dlauncher=NAME picks one of the manifest's launchers by class name (the manager's by default).
        String wanted = System.getProperty("launcher", "");
        wanted = wanted.isEmpty() ? "manager.ui.activity.SplashActivity" : wanted;
        ResolveInfo launcher = null;
        for (ResolveInfo each : app.getPackageManager().queryIntentActivities(main, 0)) {
            if (each.activityInfo.name.endsWith(wanted)) {
                launcher = each;
            }
        }
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("=== application " + app.getClass().getName());
        System.out.println("=== view tree of " + activity.getClass().getName() + " ===");
        System.out.print(ScreenTools.dumpViewTree(activity.getWindow().getDecorView()));
        Bitmap bmp = ScreenTools.capture(activity);
        File png = ScreenTools.savePng(bmp, new File(ScreenTools.screenshotDir(), "launch.png"));
        System.out.println("=== screenshot: " + png.getAbsolutePath() + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ") ===");

        // The splash's presenter decides where to go (token check against the stand-in): show that screen too.
        Intent next = null;
        for (int i = 0; i < 600 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
            next = shadowOf(activity).getNextStartedActivity();
            // a screen that asks for runtime permissions (the field-service start): the person at it allows them
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                String[] asked = next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                shadowOf(app).grantPermissions(asked);
                shadowOf(activity).receiveResult(next, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[asked.length]));
                next = null;
            }
        }
        if (next == null) {
            return;
        }
        Activity following = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("=== view tree of " + following.getClass().getName() + " ===");
        System.out.print(ScreenTools.dumpViewTree(following.getWindow().getDecorView()));
        bmp = ScreenTools.capture(following);
        png = ScreenTools.savePng(bmp, new File(ScreenTools.screenshotDir(), "next.png"));
        System.out.println("=== screenshot: " + png.getAbsolutePath() + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ") ===");
    }
}
