package com.brivinex.eke.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.db.dao.ChatInfo;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.db.dao.CustomerChatRecord;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.fennonix.lib.manager.model.vo.TcpResponseData;
import com.fennonix.lib.manager.mq.InterTcpEventMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A chat that the IM client receives: GuideAppLike hands it to PushCoreService, which keeps it in
 * the chat table, updates the conversation (last message, unread count), notifies and tells the
 * open screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatReceiveTest {

    @Test
    public void receivedChatIsSavedNotifiedAndAnnounced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GuideAppLike guide = GuideAppLike.getInstance();
        guide.setSalesId(7L);
        // The customer as the customer sync keeps it.
        CustomerVo customer = new CustomerVo();
        customer.setId(501L);
        customer.setName("王女士");
        guide.getDaoSession().insertOrReplace(new CustomerBean(501L, 7L, customer, 0L, 0L, 0));
        // The app's task, its main screen on top (as on a device while the app is in front).
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, SaleMainTabActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        final List<Intent> announced = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent);
            }
        }, new IntentFilter("com.fennonix.guide.user_message"));

        // What the IM client posts for a chat frame from the customer.
        String frame = "{\"type\":13,\"msgId\":9001,\"from\":501,\"fromRole\":3,\"to\":7,\"toRole\":2,\"contentType\":0,"
                + "\"content\":\"{\\\"type\\\":0,\\\"content\\\":\\\"在吗\\\"}\",\"sendTime\":1700000000000}";
        EventBus.getDefault().post(new InterTcpEventMessage(JSONObject.toJSONString(new TcpResponseData(0L, 13, frame))));
        Intent push = shadowOf(app).getNextStartedService();
        // the start of this chat (another IM frame, from an earlier test's client, may come first)
        while (push != null && !(PushCoreService.class.getName().equals(push.getComponent().getClassName()) && frame.equals(push.getStringExtra("content")))) {
            push = shadowOf(app).getNextStartedService();
        }
        assertNotNull("PushCoreService not started", push);
        Robolectric.buildService(PushCoreService.class, push).create().startCommand(0, 1);

        for (int i = 0; i < 1500 && announced.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, announced.size());
        ChatInfo saved = guide.getDaoSession().loadAll(ChatInfo.class).get(0);
        assertEquals(Long.valueOf(501), saved.getFrom());
        CustomerChatRecord record = guide.getDaoSession().loadAll(CustomerChatRecord.class).get(0);
        assertEquals("王女士", record.getOtherName());
        assertEquals("在吗", record.getContent());
        assertEquals(Integer.valueOf(1), record.getUnReadSum());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertTrue("no notification", !shown.isEmpty());
    }
}
