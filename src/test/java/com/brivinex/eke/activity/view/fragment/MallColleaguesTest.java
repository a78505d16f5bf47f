package com.brivinex.eke.activity.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.controller.MateDetialActivity;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.db.dao.GroupMember;
import com.fennefen.xls.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Colleagues: a group message from a colleague not yet known; a colleague's profile. */
@RunWith(RobolectricTestRunner.class)
public class MallColleaguesTest {

    private final MallSession mall = new MallSession();

    @After
    public void tearDown() {
        mall.close();
    }

    /**
     * A colleague's message in the store's group chat, from someone the phone does not know yet:
     * the push service asks the server who sent it (PushCoreService's group member), keeps them
     * and notifies the message with their name ("name : words").
     */
    @Test
    public void aGroupMessageFromAnUnknownColleagueIsNotifiedWithTheirName() throws Exception {
        MallSession.addStaff("B48C01", "13600482001", "B48C小林", "2");
        long mate = MallTasksTest.staff("B48C01", "13600482002", "B48C小何", "2");
        SaleMainTabActivity main = mall.enter("13600482001", SaleMainTabActivity.class);
        long me = GuideAppLike.getInstance().getSalesId();
        mall.receive(12, "{\"type\":12,\"msgId\":" + (me + 482000) + ",\"from\":" + mate + ",\"fromRole\":2,\"to\":" + me
                + ",\"toRole\":2,\"groupId\":48201,\"contentType\":0,\"content\":\"{\\\"type\\\":0,\\\"content\\\":\\\"B48C今晚盘点\\\"}\","
                + "\"sendTime\":" + System.currentTimeMillis() + "}");
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        mall.runUntil(() -> shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(shown -> String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)).startsWith("B48C小何 : ")));
        GroupMember member = GuideAppLike.getInstance().getDaoSession().load(GroupMember.class, mate);
        assertEquals("B48C01店", member.getStoreName());
    }

    /**
     * A colleague's profile, as their chat's title icon opens it (MateDetialActivity with their id):
     * their name, store and phone, their designs counted.
     */
    @Test
    public void aColleaguesProfileShowsTheirStoreAndDesigns() throws Exception {
        MallSession.addStaff("B48C02", "13600482011", "B48C小吴", "2");
        long mate = MallTasksTest.staff("B48C02", "13600482012", "B48C小郑", "2");
        String theirs = JSONObject.parseObject(com.brivinex.eke.activity.controller.MallSession.singleSignOn("13600482012")).getString("token");
        MallSession.post("https://shop-backend.example//insertSharePhoto.json?token=" + theirs + "&content=B48C&picArray="
                + java.net.URLEncoder.encode("[{\"url\":\"a.jpg\"}]", "UTF-8"), null);
        SaleMainTabActivity main = mall.enter("13600482011", SaleMainTabActivity.class);
        final MateDetialActivity profile = Robolectric.buildActivity(MateDetialActivity.class,
                new Intent(main, MateDetialActivity.class).putExtra("data", mate)).setup().get();
        mall.runUntil(() -> "B48C小郑".equals(((TextView) profile.findViewById(R.id.mate_name)).getText().toString()));
        assertEquals("B48C02店", ((TextView) profile.findViewById(R.id.store_name_text_view)).getText().toString());
        assertEquals("13600482012", ((TextView) profile.findViewById(R.id.phone_text_view)).getText().toString());
        assertEquals("1", ((TextView) profile.findViewById(R.id.design_count_text_view)).getText().toString());
    }
}
