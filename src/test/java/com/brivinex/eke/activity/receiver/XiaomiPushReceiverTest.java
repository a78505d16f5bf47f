/*
 * Calls XiaomiPushReceiver's callbacks directly, in the order the push SDK would make them. A
 * failed register command leaves push_token_id unset, and a successful one stores its argument. A
 * message arrival starts RemoteServerService twice, and the second start carries request type 4. A
 * tap on the notification starts SplashActivity.
 */
package com.brivinex.eke.activity.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.controller.SplashActivity;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.service.RemoteServerService;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MiPush's callbacks, as the push SDK makes them: registration id kept, arrival wakes the IM, a tap opens the mall. */
@RunWith(RobolectricTestRunner.class)
public class XiaomiPushReceiverTest {

    @Test
    public void registrationArrivalAndTap() {
        Application app = RuntimeEnvironment.getApplication();
        XiaomiPushReceiver receiver = new XiaomiPushReceiver();

        MiPushCommandMessage refused = new MiPushCommandMessage();
        refused.setCommand("register");
        refused.setCommandArguments(Collections.singletonList("bad-id"));
        // A nonzero result code marks the register command as failed, so its argument must not be
        // stored.
        refused.setResultCode(70000001L);
        receiver.onCommandResult(app, refused);
        // Checked before the successful registration, so this result cannot depend on a later
        // overwrite.
        assertNull(SharedUtil.getString(app, "push_token_id"));
        MiPushCommandMessage registered = new MiPushCommandMessage();
        registered.setCommand("register");
        registered.setCommandArguments(Collections.singletonList("reg-42"));
        // Result code 0 is success, and the first command argument becomes the stored id.
        registered.setResultCode(0L);
        receiver.onCommandResult(app, registered);
        assertEquals("reg-42", SharedUtil.getString(app, "push_token_id"));

        // Empties the start queue so only the starts caused by the arrival are counted below.
        while (shadowOf(app).getNextStartedService() != null) {
            // what the app's own start began
        }
        receiver.onNotificationMessageArrived(app, new MiPushMessage());
        // Runs the work the arrival posted to the main looper; the service starts appear only
        // after this.
        shadowOf(Looper.getMainLooper()).idle();
        // Other services may start meanwhile (a screen's leftovers): look for the IM engine's two.
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            // Intents without a component are skipped before the class name is compared.
            if (next.getComponent() != null && RemoteServerService.class.getName().equals(next.getComponent().getClassName())) {
                started.add(next);
            }
        }
        assertEquals(2, started.size());
        // The order of the two starts matters: only the second one's type is checked.
        assertEquals(4, JSONObject.parseObject(started.get(1).getStringExtra("data")).getIntValue("type"));

        receiver.onNotificationMessageClicked(app, new MiPushMessage());
        // The tap's activity start is read from the application's queue, not from an activity's
        // queue.
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
