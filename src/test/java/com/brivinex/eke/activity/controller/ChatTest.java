/*
 * Runs one Robolectric scenario from a member's detail screen to the chat and through two sends.
 * It seeds a salesperson and a customer, opens the chat, pastes text with an emoji code and sends
 * it, then sends a quick reply picked from the + panel. Each send is checked against three things:
 * the local message store, the server's list of messages received for the member, and the rows of
 * the message list. Anything that loads or sends after a click is awaited with runUntil, which
 * polls a condition before the test goes on. lastMessage finds the row to inspect when the
 * coupon-count line (content type 11) follows the messages.
 */
package com.brivinex.eke.activity.controller;

import static com.brivinex.eke.activity.controller.MallSession.runUntil;
import static com.brivinex.eke.activity.controller.MallSession.storeWithStaff;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.db.dao.ChatInfo;
import com.brivinex.eke.activity.db.dao.ChatInfoDao;
import com.brivinex.eke.activity.view.widget.chatview.ChatEditText;
import com.brivinex.eke.activity.view.widget.chatview.ChatListView;
import com.fennefen.xls.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Chat: from a member's detail the salesperson opens the chat, writes (an emoji pasted into the chat input) and sends. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void aSalespersonSendsAMemberAMessageWithAnEmoji() throws Exception {
        // The phone 13600090001 is used three times: as the staff member's login, for the desk
        // opened next, and as the customer's salesMobile. This ties the customer to this
        // salesperson.
        storeWithStaff("S4CA01", "13600090001", "S4CA导购", "2");
        MembersTest.salesDesk("13600090001");
        // The id read from the returned JSON is used twice: it opens the detail screen, and it is
        // the To value the sent message is later looked up under.
        final long customerId = MallSession.standIn("mall.shop.example", "/standin/customer", "name", "S4CA客户",
                "realName", "", "phone", "13600090101", "salesMobile", "13600090001").getLongValue("id");
        Intent detailIntent = new Intent().putExtra("customer_id", customerId);
        final CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, detailIntent).setup().get();
        // The test waits until the send button has a click listener, because a performClick before
        // then would find nothing to call.
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.send_message_button).hasOnClickListeners();
            }
        }));
        detail.findViewById(R.id.send_message_button).performClick();
        // getNextStartedActivity returns the intent the click started and removes it from
        // Robolectric's queue, so it can be read once.
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatCustomerActivity.class.getName(), opened.getComponent().getClassName());

        // the user writes once the chat's history has loaded
        final ChatCustomerActivity chat = MemberChatTest.chat(opened);
        ChatEditText input = chat.findViewById(R.id.input_edit_text);
        // nothing written yet: the more button, not send
        assertEquals(View.GONE, chat.findViewById(R.id.btn_send).getVisibility());
        // Pasting goes through the chat input's own paste, which shows the emoji as its picture.
        ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "你好[微笑]"));
        input.onTextContextMenuItem(android.R.id.paste);
        // The text keeps the bracket code as typed. The next assertion shows that exactly one
        // ImageSpan covers it, so the emoji is drawn as a picture while the text itself stays
        // unchanged.
        assertEquals("你好[微笑]", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        // Once the input holds text, the send button becomes visible in place of the more button
        // that was showing before.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.btn_send).getVisibility());
        chat.findViewById(R.id.btn_send).performClick();

        // The server's chat log comes back: the message is kept under the server's id and shown as sent.
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This counts the stored messages to this customer that already carry a server
                // MsgId, leaving out content type 11. A count of exactly 1 means the one send was
                // saved once, under the server's id.
                return GuideAppLike.getInstance().getDaoSession().queryBuilder(ChatInfo.class)
                        .where(ChatInfoDao.Properties.To.eq(customerId), ChatInfoDao.Properties.MsgId.isNotNull(),
                        ChatInfoDao.Properties.ContentType.notEq(11)).count() == 1;
            }
        }));
        // (the chat's own line counting the member's coupons, content type 11, aside)
        ChatInfo sent = GuideAppLike.getInstance().getDaoSession().queryBuilder(ChatInfo.class)
                .where(ChatInfoDao.Properties.To.eq(customerId), ChatInfoDao.Properties.MsgId.isNotNull(),
                        ChatInfoDao.Properties.ContentType.notEq(11)).unique();
        assertNotNull(sent.getMsgId());
        // contains only requires the typed text to appear somewhere in the stored content.
        assertTrue(sent.getContent().contains("你好[微笑]"));
        // the stand-in keeps it for the member until their app acknowledges it
        JSONArray kept = JSONArray.parseArray(MallSession.post("https://shop-backend.example/standin/received?to=" + customerId,
                "application/json", ""));
        // The first entry the server holds for the member carries the same msgId as the local row,
        // so both sides name the message the same way.
        assertEquals(sent.getMsgId(), kept.getJSONObject(0).getLong("msgId"));
        assertEquals("", input.getText().toString());
        // getRefreshableView returns the ListView inside the pull-to-refresh wrapper.
        final ListView list = ((ChatListView) chat.findViewById(R.id.ptr_list_view)).getRefreshableView();
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getView with a null convertView builds a fresh row, so the check sees the
                // message's current state. A hidden progress bar together with a hidden error
                // image is the sent state.
                View row = list.getAdapter().getView(lastMessage(list), null, list);
                return row.findViewById(R.id.progress_bar).getVisibility() == View.GONE
                        && row.findViewById(R.id.send_error_image_view).getVisibility() == View.GONE;
            }
        }));
        View row = list.getAdapter().getView(lastMessage(list), null, list);
        assertEquals("你好[微笑]", ((TextView) row.findViewById(R.id.content_text_view)).getText().toString());
        // Position getHeaderViewsCount() is the first adapter row after the list's header views;
        // that row must show its header title.
        assertEquals(View.VISIBLE, list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.header_title_text_view).getVisibility());

        // The + panel offers the member chat's items of the login's menus; a quick reply picked there is sent.
        MallSession.standIn("shop-backend.example", "/standin/views/phrase", "storeCode", "S4CA01", "phrase", "S4CA欢迎再来");
        // The store's phrase is seeded before the panel opens, so the quick-reply screen has
        // exactly one preset to list.
        chat.findViewById(R.id.more_image_view).performClick();
        final GridView panel = chat.findViewById(R.id.chat_bottom_menu_gridview);
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The panel counts as ready once it is shown and holds 8 item views.
                return panel.isShown() && panel.getChildCount() == 8;
            }
        }));
        // its second row is wholly on the screen, each item with its word
        for (String word : new String[] {"优惠券", "快捷回复", "商家活动", "H5页面"}) {
            View shownWord = com.brivinex.eke.activity.view.fragment.MallSession.onScreen(panel, word);
            // The word's view and its parent, which is the item view (indexOfChild below relies on
            // this), must both lie wholly on the screen.
            for (View part : new View[] {shownWord, (View) shownWord.getParent()}) {
                assertTrue(word, com.brivinex.eke.activity.view.fragment.MallSession.whole(part));
            }
        }
        View quickReply = com.brivinex.eke.activity.view.fragment.MallSession.onScreen(panel, "快捷回复");
        assertNotNull(quickReply);
        assertNotNull(com.brivinex.eke.activity.view.fragment.MallSession.onScreen(panel, "商品"));
        int at = panel.indexOfChild((View) quickReply.getParent());
        // The item's index in the grid is passed as both position and id, as a real tap on that
        // cell would do.
        panel.performItemClick(panel.getChildAt(at), at, at);
        // The quick-reply screen is started for a result; its answer reaches the chat through
        // receiveResult further down.
        Intent picking = shadowOf(chat).getNextStartedActivityForResult().intent;
        final QuickReplyActivity replies = Robolectric.buildActivity(QuickReplyActivity.class, picking).setup().get();
        final ListView presets = replies.findViewById(R.id.preset_phrase_list_view);
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return presets.getAdapter() != null && presets.getAdapter().getCount() == 1;
            }
        }));
        // The preset label button is pressed before row 0 of the preset list is picked and sent.
        replies.findViewById(R.id.preset_label_button).performClick();
        presets.performItemClick(null, 0, 0);
        replies.findViewById(R.id.send_button).performClick();
        // The two activities were built separately, so Robolectric does not deliver the result
        // between them. The picker's result code and intent are handed to the chat by hand,
        // together with the intent that started the picker.
        shadowOf(chat).receiveResult(picking, shadowOf(replies).getResultCode(), shadowOf(replies).getResultIntent());
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The like pattern %…% matches any stored content that contains the phrase. The
                // count must reach 1 once the server id is set.
                return GuideAppLike.getInstance().getDaoSession().queryBuilder(ChatInfo.class)
                        .where(ChatInfoDao.Properties.To.eq(customerId), ChatInfoDao.Properties.MsgId.isNotNull(),
                        ChatInfoDao.Properties.Content.like("%S4CA欢迎再来%")).count() == 1;
            }
        }));
        // the stand-in keeps it for the member
        assertTrue(runUntil(() -> MallSession.post("https://shop-backend.example/standin/received?to=" + customerId,
                "application/json", "").contains("S4CA欢迎再来")));
    }

    /** The chat's last message (after it, the line counting the member's coupons may come). */
    private static int lastMessage(ListView list) {
        // The search starts at the last adapter row and steps back over content type 11. For
        // example, with rows [message, message, coupon line] the count is 3, so the search starts
        // at 2; row 2 is type 11, so row 1 is returned.
        int at = list.getAdapter().getCount() - 1;
        while (((com.brivinex.eke.activity.common.chat.Model.ChatParsed) list.getAdapter().getItem(at)).getContentType() == 11) {
            at--;
        }
        return at;
    }
}
