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
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.controller.ChatCustomerActivity;
import com.brivinex.eke.activity.controller.CustomerDetailActivity;
import com.brivinex.eke.activity.controller.MemberActivity;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.db.dao.ChatInfo;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.db.dao.CustomerChatRecord;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.view.fragment.MallSession;
import com.brivinex.eke.activity.view.widget.chatview.ChatListView;
import com.fennefen.xls.R;
import com.fennonix.lib.manager.model.vo.TcpResponseData;
import com.fennonix.lib.manager.mq.InterTcpEventMessage;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A chat that the IM client receives: GuideAppLike hands it to PushCoreService, which keeps it in
 * the chat table, updates the conversation (last message, unread count), notifies and tells the
 * open screens, whose chat with the member shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatReceiveTest {

    private final MallSession mall = new MallSession();

    @After
    public void tearDown() {
        mall.close();
    }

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

    /**
     * A salesperson opens 会员 → a member → 发消息 and the member writes (over the IM stand-in): the
     * text shows in the open chat. Then a member who joined after the login writes: the app asks
     * the mall server who that is, and the text shows in their chat, opened from its notification.
     */
    @Test
    public void aMembersTextShowsInTheirChat() throws Exception {
        MallSession.addStaff("S39P01", "13600390001", "S39导购", "2");
        long first = JSONObject.parseObject(MallSession.post("http://mall.shop.example//standin/customer",
                "{\"name\":\"S39小周\",\"realName\":\"\",\"phone\":\"13600390101\",\"salesMobile\":\"13600390001\"}"))
                .getJSONObject("result").getLongValue("id");
        SaleMainTabActivity main = mall.enter("13600390001", SaleMainTabActivity.class);
        final MemberActivity members = Robolectric.buildActivity(MemberActivity.class, mall.deskTool(main, "会员")).setup().get();
        final ListView rows = ((RefreshNestedListViewLayout) members.findViewById(R.id.refresh_nested_layout)).getRefreshableView();
        mall.runUntil(() -> MallSession.onScreen(rows, "S39小周") != null);
        View row = MallSession.onScreen(rows, "S39小周");
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        final CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class,
                shadowOf(members).getNextStartedActivity()).setup().get();
        mall.runUntil(() -> MallSession.onScreen(detail.getWindow().getDecorView(), "S39小周") != null);
        MallSession.tap(detail.getWindow().getDecorView(), "发消息");
        ChatCustomerActivity chat = Robolectric.buildActivity(ChatCustomerActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // the chat has loaded what was said before (its loading dialog gone)
        mall.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        write(first, "S39灶具坏了");
        mall.runUntil(() -> shows(chat, "S39灶具坏了"));
        // the label bar lies over the list's top on a background of its own; the first message's words start below it
        final View labels = chat.findViewById(R.id.chat_label_view);
        mall.runUntil(() -> labels.getScrollY() == 0 && MallSession.onScreen(labels, "收起标签") != null
                && MallSession.onScreen(chat.findViewById(R.id.ptr_list_view), "S39灶具坏了") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Rect bar = new Rect();
        Rect words = new Rect();
        MallSession.onScreen(labels, "收起标签").getGlobalVisibleRect(bar);
        MallSession.onScreen(chat.findViewById(R.id.ptr_list_view), "S39灶具坏了").getGlobalVisibleRect(words);
        assertTrue(words.top >= bar.bottom);
        assertNotNull(((android.view.ViewGroup) labels).getChildAt(0).getBackground());

        long joined = JSONObject.parseObject(MallSession.post("http://mall.shop.example//standin/customer",
                "{\"name\":\"S39新会员\",\"realName\":\"\",\"phone\":\"13600390102\",\"salesMobile\":\"13600390001\"}"))
                .getJSONObject("result").getLongValue("id");
        write(joined, "S39想预约安装");
        NotificationManager notifications = (NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE);
        mall.runUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Intent tapped = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        ChatCustomerActivity theirs = Robolectric.buildActivity(ChatCustomerActivity.class, tapped).setup().get();
        mall.runUntil(() -> shows(theirs, "S39想预约安装"));
        assertEquals("S39新会员", ((TextView) theirs.findViewById(R.id.title_text_view)).getText().toString());
        assertTrue(!shows(chat, "S39想预约安装"));
    }

    /** The member writes to their salesperson, as the member's app does. */
    private static void write(long member, String text) throws Exception {
        MallSession.post("http://mall.shop.example//standin/customer-chat", "{\"customerId\":" + member
                + ",\"content\":" + JSONObject.toJSONString(JSONObject.toJSONString(new JSONObject(true).fluentPut("type", 0)
                .fluentPut("content", text))) + "}");
    }

    /** Whether a row of the chat's list shows the text. */
    private static boolean shows(ChatCustomerActivity chat, String text) {
        ListView list = ((ChatListView) chat.findViewById(R.id.ptr_list_view)).getRefreshableView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (MallSession.text(list.getAdapter().getView(i, null, list), text) != null) {
                return true;
            }
        }
        return false;
    }
}
