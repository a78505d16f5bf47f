/*
 * Sends the connectivity broadcast to the app and idles the main looper so the manifest receiver
 * acts. It then drains the started-service queue and keeps only RemoteServerService starts,
 * reading the "type" from each one's JSON "data" extra. The test compares that ordered list while
 * online, and again after the active network is cleared.
 */
package com.brivinex.eke.activity.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import com.alibaba.fastjson.JSONObject;
import com.fennonix.lib.manager.service.RemoteServerService;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's network receiver, under the app's Application: what reaches the IM service. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStatusReceiverTest {

    /** The TCP request types handed to RemoteServerService (-1 for a plain start). */
    private static List<Integer> serviceRequests(Application app) {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Without idling, the queued delivery never runs and no service starts are recorded.
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> types = new ArrayList<>();
        Intent started;
        // Each call removes the intent it returns, so the queue is empty for the next call.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (!RemoteServerService.class.getName().equals(started.getComponent().getClassName())) {
                continue;
            }
            String data = started.getStringExtra("data");
            types.add(data == null ? -1 : JSONObject.parseObject(data).getIntValue("type"));
        }
        return types;
    }

    @Test
    public void onlineRestartsTheServiceAndReconnectsOfflineStopsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Drops starts made during application startup so they do not mix into the first list.
        while (shadowOf(app).getNextStartedService() != null) {
            // what the app's own start began
        }
        List<Integer> online = serviceRequests(app);
        // The comparison uses the list's string form, so both the order and the count of requests
        // matter.
        assertEquals("[-1, 5, 4]", online.toString());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the offline state that produces a single request.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("[7]", serviceRequests(app).toString());
    }
}
