/*
 * Checks the knowledge tab against the server. Three notices are posted: an article and a message
 * for the engineer's company, and an article for another company. The lists screen must show only
 * the company's article and open it as a web page at the row's url. On the messages tab the
 * message must show as unread, open as text in XqActivity, and then be read as marked read on the
 * server. Each screen is built from the intent its predecessor started, so the taps must come in
 * this order.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static com.tw.ixlaren.ui.FieldServiceSession.call;
import static com.tw.ixlaren.ui.FieldServiceSession.signIn;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.tap;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The knowledge tab (StockActivity, StockActivity2): the company's notices open as pages, its messages as text. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {

    @Test
    public void noticesOpenAsPagesAndMessagesAreMarkedRead() throws Exception {
        signIn("13900001121", "pw", "engineer", "35721");
        backOffice("notice", "{\"companyid\":\"35721\",\"kind\":\"article\",\"title\":\"停气通知\",\"content\":\"明日9点至12点停气检修\"}");
        backOffice("notice", "{\"companyid\":\"35721\",\"kind\":\"message\",\"title\":\"系统升级\",\"content\":\"今晚系统升级\",\"createby\":\"调度中心\"}");
        // Belongs to another company, so the articles list is expected to hold one row.
        backOffice("notice", "{\"companyid\":\"35799\",\"kind\":\"article\",\"title\":\"别家公司\",\"content\":\"-\"}");

        StockActivity tab = Robolectric.buildActivity(StockActivity.class).setup().get();
        tap(tab.getWindow().getDecorView(), "通知");
        StockActivity2 lists = Robolectric.buildActivity(StockActivity2.class, started(tab)).setup().get();
        ListView list = lists.findViewById(R.id.lv_stock);
        // The list's adapter wraps a header, so rows come from the wrapped adapter; the test keeps
        // this adapter and reads it again after switching to messages.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor("the notices", () -> rows.getCount() == 1);
        assertEquals("停气通知", ((TWDataInfo) rows.getItem(0)).getString("title"));
        // getView builds a fresh row view, and clicking its item layout starts the page screen
        // that started() then returns.
        rows.getView(0, null, list).findViewById(R.id.ly_stock_item).performClick();
        StateKnowActivity page = Robolectric.buildActivity(StateKnowActivity.class, started(lists)).setup().get();
        WebView web = page.findViewById(R.id.webview_state_know);
        // The page loads exactly the url that the article row carries.
        assertEquals(((TWDataInfo) rows.getItem(0)).getString("url"), shadowOf(web).getLastLoadedUrl());

        // the messages tab: unread until opened
        tap(lists.getWindow().getDecorView(), "消息");
        waitFor("the messages", () -> rows.getCount() == 1 && "系统升级".equals(((TWDataInfo) rows.getItem(0)).getString("title")));
        // isread is "0" until the message is opened.
        assertEquals("0", ((TWDataInfo) rows.getItem(0)).getString("isread"));
        rows.getView(0, null, list).findViewById(R.id.ly_stock_item).performClick();
        // Unlike an article, a message opens in XqActivity, which shows it as text.
        Intent open = started(lists);
        assertEquals(XqActivity.class.getName(), open.getComponent().getClassName());
        XqActivity message = Robolectric.buildActivity(XqActivity.class, open).setup().get();
        TextView text = message.findViewById(R.id.tv_xq_item);
        waitFor("the message", () -> "今晚系统升级".equals(text.getText().toString()));
        // Fetches the message list again from the server, where opening the message must have set
        // isread to "1".
        List<?> messages = (List<?>) call("newapp/order/getmessagelist.jhtml", "pagenumber", "1", "pagesize", "20").get("datas");
        assertEquals("1", ((TWDataInfo) messages.get(0)).getString("isread"));
    }
}
