package com.brivinex.eke.activity.controller;

import static com.brivinex.eke.activity.controller.MallSession.action;
import static com.brivinex.eke.activity.controller.MallSession.runUntil;
import static com.brivinex.eke.activity.controller.MallSession.standIn;
import static com.brivinex.eke.activity.controller.MallSession.storeWithStaff;
import static com.brivinex.eke.activity.controller.MallSession.token;
import static com.brivinex.eke.activity.view.fragment.MallSession.finger;
import static com.brivinex.eke.activity.view.fragment.MallSession.onScreen;
import static com.brivinex.eke.activity.view.fragment.MallSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.db.dao.ChatInfo;
import com.brivinex.eke.activity.db.dao.ChatInfoDao;
import com.brivinex.eke.activity.view.widget.chatview.ChatListView;
import com.fennefen.xls.R;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A member's chat: its history from the server, the member's coupons and labels, a sent message deleted, one just sent deleted, the store's promotions. */
@RunWith(RobolectricTestRunner.class)
public class MemberChatTest {

    /** 会员 (from the desk) → the member's row of the name: their detail, loaded. */
    static CustomerDetailActivity memberDetail(SaleMainTabActivity main, String name) throws Exception {
        MemberActivity members = Robolectric.buildActivity(MemberActivity.class, MembersTest.fromDesk(main, "会员")).setup().get();
        ListView rows = ((RefreshNestedListViewLayout) members.findViewById(R.id.refresh_nested_layout)).getRefreshableView();
        assertTrue(runUntil(() -> onScreen(rows, name) != null));
        tapRow(rows, name);
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class,
                shadowOf(members).getNextStartedActivity()).setup().get();
        assertTrue(runUntil(() -> detail.findViewById(R.id.send_message_button).hasOnClickListeners()));
        return detail;
    }

    /** A member of the salesperson MOBILE, signed up as the back office adds them; their id. */
    static long member(String name, String phone, String mobile) throws Exception {
        return standIn("mall.shop.example", "/standin/customer", "name", name, "realName", "", "phone", phone,
                "salesMobile", mobile).getLongValue("id");
    }

    /** Taps the row of the list that shows the words, as a touch on them does. */
    static void tapRow(ListView list, String words) {
        View row = rowOf(list, words);
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** The row of the list that shows the words. */
    static View rowOf(ListView list, String words) {
        View row = onScreen(list, words);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Draws a frame of the screen, as the device does between the looper's turns. */
    static boolean drawn(android.app.Activity screen) {
        View window = screen.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        return true;
    }

    /** The chat opened, its history loaded (the loading dialog gone). */
    static ChatCustomerActivity chat(Intent opened) throws Exception {
        ChatCustomerActivity chat = Robolectric.buildActivity(ChatCustomerActivity.class, opened).setup().get();
        assertTrue(runUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        return chat;
    }

    /** The message long pressed, 删除 in its menu: gone from the chat; the server's history with the member after it. */
    private static String delete(ChatCustomerActivity chat, String words, long member) throws Exception {
        shown(chat, words).findViewById(R.id.content_linear_layout).performLongClick();
        ListView menu = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        assertTrue(runUntil(() -> onScreen(menu, "删除") != null));
        tapRow(menu, "删除");
        assertTrue(runUntil(() -> shown(chat, words) == null));
        return action("https://shop-backend.example/getChatLog.json", "token", token(), "to", member,
                "before", System.currentTimeMillis() + 1000, "length", 100).toJSONString();
    }

    /** The row of the chat's list that shows the text, or null. */
    static View shown(ChatCustomerActivity chat, String text) {
        ListView list = ((ChatListView) chat.findViewById(R.id.ptr_list_view)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (onScreen(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * What the member wrote and what the salesperson answered on another phone show in the chat from the server,
     * each long text wrapped beside its sender's whole avatar within the screen; the chat counts the member's coupon;
     * the answer deleted (long press, 删除) leaves the chat and the server's history;
     * + → 商家活动 lists the store's promotion.
     */
    @Test
    public void theChatShowsItsHistoryAndDeletesAnAnswer() throws Exception {
        storeWithStaff("S45C01", "13604500011", "S45C导购", "2");
        SaleMainTabActivity main = MembersTest.salesDesk("13604500011");
        long member = member("S45C小张", "13604500012", "13604500011");
        standIn("mall.shop.example", "/standin/customer-chat", "customerId", member, "content", text(LEAK));
        action("https://shop-backend.example/sendMsg.json", "token", token(), "to", member, "fromRole", 2, "toRole", 3,
                "contentType", 0, "content", text(VISIT));
        standIn("shop-backend.example", "/standin/coupon", "customerId", member, "barCode", "S45C0001", "couponName", "满100减10",
                "couponType", "0", "couponValue", "10", "orderLimitValue", "100", "days", "30");
        standIn("shop-backend.example", "/standin/promotion", "storeCode", "S45C01", "title", "S45C春季特惠", "type", 1,
                "startTime", System.currentTimeMillis(), "endTime", System.currentTimeMillis() + 86400000L);

        CustomerDetailActivity detail = memberDetail(main, "S45C小张");
        tap(detail.getWindow().getDecorView(), "发消息");
        ChatCustomerActivity chat = chat(shadowOf(detail).getNextStartedActivity());
        assertTrue(runUntil(() -> shown(chat, LEAK) != null && shown(chat, VISIT) != null));
        int avatar = chat.getResources().getDimensionPixelSize(R.dimen.avatar_m_width);
        int screen = chat.getWindow().getDecorView().getWidth();
        for (String words : new String[] {LEAK, VISIT}) {
            View head = shown(chat, words).findViewById(R.id.avatar_image_view);
            Rect text = placed(onScreen(shown(chat, words), words));
            Rect face = placed(head);
            assertTrue(words + " " + text + " " + face, head.getWidth() == avatar && head.getHeight() == avatar
                    && text.left >= 0 && face.left >= 0 && text.right <= screen && face.right <= screen
                    && !Rect.intersects(text, face));
        }
        // the member's one usable coupon, counted in the chat
        assertTrue(runUntil(() -> GuideAppLike.getInstance().getDaoSession().queryBuilder(ChatInfo.class)
                .where(ChatInfoDao.Properties.To.eq(member), ChatInfoDao.Properties.State.eq(11),
                        ChatInfoDao.Properties.Content.eq("1")).count() == 1));

        String history = delete(chat, VISIT, member);
        assertTrue(history, history.contains(LEAK) && !history.contains(VISIT));

        chat.findViewById(R.id.more_image_view).performClick();
        tap(chat.findViewById(R.id.chat_bottom_menu_gridview), "商家活动");
        ShareActivityActivity promotions = Robolectric.buildActivity(ShareActivityActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        assertTrue(runUntil(() -> onScreen(promotions.getWindow().getDecorView(), "S45C春季特惠") != null));
    }

    /** Texts longer than a line: the member's and the salesperson's. */
    private static final String LEAK = "S45C热水器从昨天晚上开始一直在漏水，厨房的地上全是水，请尽快安排师傅上门看看";
    private static final String VISIT = "S45C您好，我们明天上午九点到十点之间安排师傅上门检查热水器，请家里留人";

    /** Where the view lies on the screen. */
    private static Rect placed(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** A message sent in the chat and deleted (long press, 删除) once shown as sent leaves the server's history and the phone: the chat reopened doesn't show it. */
    @Test
    public void aMessageJustSentIsDeletedFromTheServer() throws Exception {
        storeWithStaff("S53E01", "13600539011", "S53E导购", "2");
        SaleMainTabActivity main = MembersTest.salesDesk("13600539011");
        long member = member("S53E小周", "13600539012", "13600539011");
        CustomerDetailActivity detail = memberDetail(main, "S53E小周");
        tap(detail.getWindow().getDecorView(), "发消息");
        ChatCustomerActivity chat = chat(shadowOf(detail).getNextStartedActivity());
        ((android.widget.EditText) chat.findViewById(R.id.input_edit_text)).setText("S53E明天上门");
        tap(chat.getWindow().getDecorView(), chat.getString(R.string.send));
        assertTrue(runUntil(() -> shown(chat, "S53E明天上门") != null
                && shown(chat, "S53E明天上门").findViewById(R.id.progress_bar).getVisibility() == View.GONE));
        String history = delete(chat, "S53E明天上门", member);
        assertFalse(history, history.contains("S53E明天上门"));
        // closed (back) and opened again from the member's detail: the phone no longer shows it
        chat.onBackPressed();
        tap(detail.getWindow().getDecorView(), "发消息");
        ChatCustomerActivity reopened = chat(shadowOf(detail).getNextStartedActivity());
        assertNull(shown(reopened, "S53E明天上门"));
    }

    /**
     * A chat opened from 聊天记录 asks for the member's labels: theirs shows checked on the label bar; tapped, it is
     * taken off them. A preset label of the store's group they carry shows on their detail, under its group's name
     * below the screen's title after 更多, and on the bar, on the line of theirs; a finger on it there takes it off
     * them. After 收起标签 the bar draws only its indicator row: the list shows through below it.
     */
    @Test
    public void theChatFromItsRecordShowsTheMembersLabels() throws Exception {
        storeWithStaff("S45D01", "13604500021", "S45D导购", "2");
        long member = member("S45D小李", "13604500022", "13604500021");
        SaleMainTabActivity main = MembersTest.salesDesk("13604500021");
        action("http://mall.shop.example/addSalesTag.json", "token", token(), "name", "S45D老客户");
        action("http://mall.shop.example/addTagOfCustomer.json", "token", token(), "customerId", member, "tagName", "S45D老客户");
        // the store's group as the back office puts it in; its label put on the member by its id
        JSONObject group = standIn("mall.shop.example", "/standin/views/tag-sort", "storeCode", "S45D01", "name", "S45D燃具",
                "tagSortTypeList", new int[] {1}, "tags", new String[] {"S45D热水器"});
        action("http://mall.shop.example/addTagOfCustomer.json", "token", token(), "customerId", member,
                "tagId", group.getJSONArray("tagVolist").getJSONObject(0).getLongValue("id"));
        CustomerDetailActivity detail = memberDetail(main, "S45D小李");
        assertTrue(runUntil(() -> com.brivinex.eke.activity.view.fragment.MallSession.text(detail.getWindow().getDecorView(), "S45D热水器") != null));
        View more = detail.findViewById(R.id.more_label_text_view);
        more.requestRectangleOnScreen(new Rect(0, 0, more.getWidth(), more.getHeight()), true); // swiped to
        assertTrue(onScreen(detail.findViewById(R.id.label_flow_layout), "S45D热水器") != null);
        finger(detail.getWindow().getDecorView(), onScreen(more, "更多"));
        CustomerLabelDetailActivity grouped = Robolectric.buildActivity(CustomerLabelDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        View groupName = onScreen(grouped.getWindow().getDecorView(), "S45D燃具");
        assertTrue(groupName != null && onScreen((View) groupName.getParent(), "S45D热水器") != null);
        int[] title = new int[2], name = new int[2];
        onScreen(grouped.getWindow().getDecorView(), grouped.getString(R.string.label_details)).getLocationOnScreen(title);
        groupName.getLocationOnScreen(name);
        assertTrue("the screen's title heads the groups", title[1] < name[1]);
        // a first message makes the chat's record
        tap(detail.getWindow().getDecorView(), "发消息");
        ChatCustomerActivity first = chat(shadowOf(detail).getNextStartedActivity());
        ((android.widget.EditText) first.findViewById(R.id.input_edit_text)).setText("S45D您好");
        first.findViewById(R.id.btn_send).performClick();
        assertTrue(runUntil(() -> shown(first, "S45D您好") != null));

        MemberActivity members = Robolectric.buildActivity(MemberActivity.class, MembersTest.fromDesk(main, "会员")).setup().get();
        tap(members.findViewById(R.id.tab_page_indicator), "聊天记录");
        ListView records = members.findViewById(R.id.talk_list_view);
        // the pager turns to the tab in the frames it draws
        assertTrue(runUntil(() -> drawn(members) && onScreen(records, "S45D小李") != null));
        tapRow(records, "S45D小李");
        ChatCustomerActivity chat = chat(shadowOf(members).getNextStartedActivity());
        View labels = chat.findViewById(R.id.chat_label_view);
        assertTrue(runUntil(() -> onScreen(labels, "S45D老客户") != null && onScreen(labels, "S45D热水器") != null
                && labels.getScrollY() == 0));
        CheckedTextView label = (CheckedTextView) onScreen(labels, "S45D老客户");
        assertTrue(label.isChecked());
        int[] mine = new int[2], preset = new int[2];
        label.getLocationOnScreen(mine);
        onScreen(labels, "S45D热水器").getLocationOnScreen(preset);
        assertEquals("two short labels share a line of the bar", mine[1], preset[1]);
        label.performClick();
        assertTrue(runUntil(() -> com.brivinex.eke.activity.view.fragment.MallSession.text(labels, "S45D老客户") == null));
        assertFalse(MemberFileTest.hasLabel(member, "S45D老客户"));
        finger(chat.getWindow().getDecorView(), onScreen(labels, "S45D热水器"));
        assertTrue(runUntil(() -> !MemberFileTest.carries(member, "S45D热水器")
                && com.brivinex.eke.activity.view.fragment.MallSession.text(labels, "S45D热水器") == null));

        tap(labels, "收起标签");
        int indicator = chat.getResources().getDimensionPixelSize(R.dimen.chat_label_view_min_height);
        assertTrue(runUntil(() -> labels.getScrollY() == labels.getHeight() - indicator));
        Bitmap drawn = Bitmap.createBitmap(labels.getWidth(), labels.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas frame = new Canvas(drawn);
        // as its frame draws it: scrolled
        frame.translate(0, -labels.getScrollY());
        labels.draw(frame);
        // the indicator row at the bar's top, nothing below it
        assertFalse(Color.alpha(drawn.getPixel(drawn.getWidth() - 1, indicator / 2)) == 0);
        assertEquals(0, Color.alpha(drawn.getPixel(drawn.getWidth() - 1, labels.getHeight() - 1)));
    }

    /** Goods cards of goods with no picture, the member's and one sent from the salesperson's other phone: each shows its price below the goods' name. */
    @Test
    public void aGoodsCardWithoutAPictureShowsItsPriceBelowTheName() throws Exception {
        storeWithStaff("S60G01", "13606000011", "S60G导购", "2");
        SaleMainTabActivity main = MembersTest.salesDesk("13606000011");
        long member = member("S60G小王", "13606000012", "13606000011");
        standIn("mall.shop.example", "/standin/customer-chat", "customerId", member, "contentType", 8, "content", goods("S60G燃气灶", 1299));
        action("https://shop-backend.example/sendMsg.json", "token", token(), "to", member, "fromRole", 2, "toRole", 3,
                "contentType", 8, "content", goods("S60G热水器", 2599));

        CustomerDetailActivity detail = memberDetail(main, "S60G小王");
        tap(detail.getWindow().getDecorView(), "发消息");
        ChatCustomerActivity chat = chat(shadowOf(detail).getNextStartedActivity());
        assertTrue(runUntil(() -> drawn(chat) && shown(chat, "S60G燃气灶") != null && shown(chat, "S60G热水器") != null));
        for (String goods : new String[] {"S60G燃气灶", "S60G热水器"}) {
            Rect name = new Rect();
            Rect price = new Rect();
            onScreen(shown(chat, goods), goods).getGlobalVisibleRect(name);
            assertTrue(shown(chat, goods).findViewById(R.id.extra_text_view).getGlobalVisibleRect(price));
            assertTrue(goods + " " + name + " above " + price, name.bottom <= price.top);
        }
    }

    /** A grab notice (抢单成功, content type 25) that the salesperson's other phone sent the member shows in the chat. */
    @Test
    public void aGrabNoticeTheSalespersonSentShowsInTheChat() throws Exception {
        storeWithStaff("S94G01", "13609400011", "S94G导购", "2");
        SaleMainTabActivity main = MembersTest.salesDesk("13609400011");
        long member = member("S94G小李", "13609400012", "13609400011");
        action("https://shop-backend.example/sendMsg.json", "token", token(), "to", member, "fromRole", 2, "toRole", 3,
                "contentType", 25, "content", new JSONObject(true).fluentPut("type", 25).fluentPut("content",
                        new JSONObject(true).fluentPut("content", "S94G抢单成功").toJSONString()).toJSONString());

        CustomerDetailActivity detail = memberDetail(main, "S94G小李");
        tap(detail.getWindow().getDecorView(), "发消息");
        ChatCustomerActivity chat = chat(shadowOf(detail).getNextStartedActivity());
        assertTrue(runUntil(() -> drawn(chat) && shown(chat, "S94G抢单成功") != null));
    }

    /** A "]" typed with no "[" before it: the emoji panel's delete key takes back that one character. */
    @Test
    public void theEmojiDeleteKeyTakesBackALoneClosingBracket() throws Exception {
        storeWithStaff("S94E01", "13609400021", "S94E导购", "2");
        SaleMainTabActivity main = MembersTest.salesDesk("13609400021");
        member("S94E小王", "13609400022", "13609400021");
        CustomerDetailActivity detail = memberDetail(main, "S94E小王");
        tap(detail.getWindow().getDecorView(), "发消息");
        ChatCustomerActivity chat = chat(shadowOf(detail).getNextStartedActivity());
        EditText input = chat.findViewById(R.id.input_edit_text);
        input.setText("好]");
        input.setSelection(2);
        finger(chat.getWindow().getDecorView(), chat.findViewById(R.id.emoji_image_view));
        View panel = chat.findViewById(R.id.emoji_input_panel);
        assertTrue(runUntil(() -> drawn(chat) && panel.isShown() && emojiKeys(panel) != null));
        GridView keys = emojiKeys(panel);
        View delete = keys.getChildAt(keys.getCount() - 1 - keys.getFirstVisiblePosition());
        finger(chat.getWindow().getDecorView(), delete);
        assertEquals("好", input.getText().toString());
    }

    /** The emoji page the panel shows, its keys laid out. */
    private static GridView emojiKeys(View panel) {
        ViewPager pager = panel.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView keys = pager.getChildAt(i).findViewById(R.id.grid_view);
            if (keys.getGlobalVisibleRect(new Rect()) && keys.getChildCount() > 0
                    && keys.getLastVisiblePosition() == keys.getCount() - 1) {
                return keys;
            }
        }
        return null;
    }

    /** A goods message's content (goods with no picture), as the app sends it. */
    private static String goods(String name, double price) {
        return new JSONObject(true).fluentPut("type", 8).fluentPut("content", new JSONObject(true).fluentPut("productName", name)
                .fluentPut("price", price).toJSONString()).toJSONString();
    }

    /** A text message's content, as the app sends it. */
    private static String text(String words) {
        return new JSONObject(true).fluentPut("type", 0).fluentPut("content", words).toJSONString();
    }
}
