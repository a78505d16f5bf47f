/*
 * Drives the engineer's message screens under Robolectric against a back end reached through the
 * FieldServiceSession helpers. Fixtures are created with backOffice, the server is queried
 * directly with call, and each next screen is built from the intent its parent started. The first
 * test has an office account leave a word on an order, follows it from the unread badge through
 * the word list into the order's words, and answers it on the feedback screen. The second opens a
 * system notification and checks that its unread count drops. Both rely on the shared
 * TWConfig.UserId to say who call acts as.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static com.tw.ixlaren.ui.FieldServiceSession.call;
import static com.tw.ixlaren.ui.FieldServiceSession.field;
import static com.tw.ixlaren.ui.FieldServiceSession.signIn;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.tap;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWConfig;
import com.tw.ixlaren.service.TWService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Messages (MessageAvtivity, NotifyListActivity): words left on orders, answered on the order, and notifications. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * These lists carry header views, so getAdapter returns a HeaderViewListAdapter. Unwrapping it
     * gives the adapter whose counts and positions leave the headers out, which is what the waits
     * and the index-0 lookups assume.
     */
    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void engineerReadsTheOfficesWordOnHisOrderAndAnswers() throws Exception {
        String me = signIn("13900001141", "pw", "engineer", "35741").getString("userid");
        String orderid = backOffice("order", "{\"companyid\":\"35741\",\"engineerid\":\"" + me
                + "\",\"username\":\"周先生\",\"useraddress\":\"中山路3号\",\"itemname\":\"燃气表\"}").getString("orderid");
        // the office leaves a word on the order from its own app
        backOffice("account", "{\"username\":\"13900001142\",\"password\":\"pw\",\"role\":\"company\",\"companyid\":\"35741\",\"name\":\"客服\"}");
        // UserId is switched to the office account so that savetip is made by the office. It is
        // then set back to the engineer, because the screens built next read their identity from
        // this same shared config.
        TWConfig config = TWService.getInstance().getConfig();
        config.UserId = call("/m/login/companyloginbysf.jhtml", "username", "13900001142").getString("userid");
        call("/newapp/order/savetip.jhtml", "orderid", orderid, "tipcontent", "请今天上门");
        config.UserId = me;

        // setup runs the activity through create, start and resume. Its data comes later, so the
        // badge is polled with waitFor rather than read at once.
        MessageAvtivity messages = Robolectric.buildActivity(MessageAvtivity.class).setup().get();
        TextView badge = messages.findViewById(R.id.tv_gd_msgs);
        waitFor("the unread word", () -> "1".equals(badge.getText().toString()));
        // The expected summary zero-pads the numeric order id to eight digits after FW. For
        // example, orderid 42 gives FW00000042, followed by a comma, a tab, a space and the word's
        // text.
        assertEquals("工单号：FW" + String.format("%08d", Integer.parseInt(orderid)) + ",\t 请今天上门",
                ((TextView) messages.findViewById(R.id.tv_gd_content)).getText().toString());

        tap(messages.getWindow().getDecorView(), "工单留言");
        // started(messages) returns the intent the tap launched, so the next activity gets the
        // same extras the app passed.
        NotifyListActivity words = Robolectric.buildActivity(NotifyListActivity.class, started(messages)).setup().get();
        ListView list = words.findViewById(R.id.country_lvcountry);
        waitFor("the word listed", () -> rows(list).getCount() == 1);
        // getView with no recycled view inflates a fresh row bound to item 0. Clicking its
        // notify_ly fires that row's listener.
        rows(list).getView(0, null, list).findViewById(R.id.notify_ly).performClick();
        WorkOrderWordsActivity order = Robolectric.buildActivity(WorkOrderWordsActivity.class, started(words)).setup().get();
        ListView said = order.findViewById(R.id.ly_work_order_words);
        waitFor("the order's words", () -> rows(said).getCount() == 1);
        assertEquals("厂商留言", ((TWDataInfo) rows(said).getItem(0)).getString("tipname"));
        // Opening the order's words is expected to mark the word as read, so the server's tipcount
        // is back to zero.
        assertEquals(0, call("newapp/order/getallnews.jhtml").getInt("tipcount"));

        tap(order.getWindow().getDecorView(), "反馈");
        FeedBackActivity answer = Robolectric.buildActivity(FeedBackActivity.class, started(order)).setup().get();
        answer.findViewById(R.id.tv_other).performClick();
        field(answer.getWindow().getDecorView(), "请输入内容").setText("好的，下午三点到");
        tap(answer.getWindow().getDecorView(), "提交");
        // The feedback screen closing itself is taken as the sign that the submission went
        // through; the toast is checked after that.
        waitFor("answered", answer::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The test expects gettipdetail to list the office's word at index 0 and the engineer's
        // answer at index 1, with the engineer's tipname.
        List<?> all = (List<?>) call("/newapp/order/gettipdetail.jhtml", "orderid", orderid).get("data");
        assertEquals("好的，下午三点到", ((TWDataInfo) all.get(1)).getString("tipcontent"));
        assertEquals("师傅留言", ((TWDataInfo) all.get(1)).getString("tipname"));
    }

    @Test
    public void aNotificationIsReadOnceOpened() throws Exception {
        String me = signIn("13900001143", "pw", "engineer", "35742").getString("userid");
        backOffice("message", "{\"userid\":\"" + me + "\",\"companyid\":\"35742\",\"create_by\":\"调度中心\",\"content\":\"明天培训\"}");
        // Before anything is opened, the engineer login call reports one unread notification for
        // this user.
        assertEquals(1, call("/newapp/login/engineerLoginByEngineerId.jhtml", "engineerid", me).getInt("newtips"));

        MessageAvtivity messages = Robolectric.buildActivity(MessageAvtivity.class).setup().get();
        tap(messages.getWindow().getDecorView(), "系统消息");
        NotifyListActivity notices = Robolectric.buildActivity(NotifyListActivity.class, started(messages)).setup().get();
        ListView list = notices.findViewById(R.id.country_lvcountry);
        waitFor("the notification listed", () -> rows(list).getCount() == 1);
        View row = rows(list).getView(0, null, list);
        assertEquals("明天培训", ((TextView) row.findViewById(R.id.notify_cotent_tx)).getText().toString());
        row.findViewById(R.id.notify_ly).performClick();
        NotifyInfoActivity notice = Robolectric.buildActivity(NotifyInfoActivity.class, started(notices)).setup().get();
        TextView content = notice.findViewById(R.id.creat_content_tx);
        waitFor("opened", () -> "明天培训".equals(content.getText().toString()));
        // Opening the notice's detail screen is expected to mark it read, so newtips falls back to
        // 0.
        assertEquals(0, call("/newapp/login/engineerLoginByEngineerId.jhtml", "engineerid", me).getInt("newtips"));

        // The 已读 tab is tapped on the list screen, which is still alive under the detail screen,
        // and the same ListView reloads. The wait expects the one notification to appear there
        // with type "2".
        tap(notices.getWindow().getDecorView(), "已读");
        waitFor("on the read tab", () -> rows(list).getCount() == 1 && "2".equals(((TWDataInfo) rows(list).getItem(0)).getString("type")));
    }
}
