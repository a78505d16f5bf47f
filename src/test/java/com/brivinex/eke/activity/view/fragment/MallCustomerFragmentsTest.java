/*
 * Drives the member screen's customer fragments end to end under Robolectric, against the server
 * reached through MallSession. Each test adds staff and customers by posting to the server, signs
 * in through mall.enter, opens MemberActivity from the desk's 会员 tool and then polls with
 * mall.runUntil until the fragment shows what the server returned. The labels test reads the label
 * list through labelRows and labels. The member test checks each row's colour contrast with
 * contrast and luminance, searches through CustomerSearchActivity, and counts the results with
 * count. The shared MallSession must be closed after each test, which tearDown does.
 */
package com.brivinex.eke.activity.view.fragment;

import static com.brivinex.eke.activity.view.fragment.MallSession.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.controller.CustomerSearchActivity;
import com.brivinex.eke.activity.controller.MemberActivity;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.model.vo.LabelGroup;
import com.fennefen.xls.R;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The customer fragments in their screens: the member screen's labels. */
@RunWith(RobolectricTestRunner.class)
public class MallCustomerFragmentsTest {

    private final MallSession mall = new MallSession();

    @After
    public void tearDown() {
        mall.close();
    }

    /**
     * Returns null until MemberLabelFragment is attached and has a view, so callers polling with
     * runUntil get a null list instead of an exception.
     */
    private static ListView labelRows(MemberActivity screen) {
        MemberLabelFragment labels = fragment(screen, MemberLabelFragment.class);
        return labels == null || labels.getView() == null ? null
                : (ListView) MallDesksTest.recyclerOr(labels.getView(), ListView.class);
    }

    /** The labels the list shows (its adapter adds a loading row after them). */
    private static int labels(MemberActivity screen) {
        ListView rows = labelRows(screen);
        int count = 0;
        // A missing list or adapter ends the loop at once and yields 0, which keeps runUntil
        // waiting. Only LabelGroup items are counted, so the loading row after them is skipped.
        for (int i = 0; rows != null && rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            count += rows.getAdapter().getItem(i) instanceof LabelGroup ? 1 : 0;
        }
        return count;
    }

    /** The labels tab counts the customers of each label; a label is taken off all its customers. */
    @Test
    public void labelsTabCountsAndRemovesLabels() throws Exception {
        MallSession.addStaff("V3117", "13600031017", "施云", "2");
        SaleMainTabActivity main = mall.enter("13600031017", SaleMainTabActivity.class);
        // The token of the signed-in user is read from the stored user info, so the posts below
        // act as this salesperson.
        String token = JSONObject.parseObject(SharedUtil.getString(main, "current_user_info")).getString("token");
        // as the label screens and the customer detail make and put them
        MallSession.post("http://mall.shop.example//addSalesTag.json?token=" + token + "&name=" + java.net.URLEncoder.encode("老客户", "UTF-8"), null);
        MallSession.post("http://mall.shop.example//addSalesTag.json?token=" + token + "&name=" + java.net.URLEncoder.encode("意向客户", "UTF-8"), null);
        // Only customer 31017 gets 意向客户, so that label's count should be 1 and 老客户's count should
        // be 0.
        MallSession.post("http://mall.shop.example//addTagOfCustomer.json?token=" + token + "&customerId=31017&tagName="
                + java.net.URLEncoder.encode("意向客户", "UTF-8"), null);

        Intent opened = mall.deskTool(main, "会员");
        final MemberActivity screen = Robolectric.buildActivity(MemberActivity.class, opened).setup().get();
        // the labels tab of the page indicator
        ((android.view.ViewGroup) ((android.view.ViewGroup) screen.findViewById(R.id.tab_page_indicator)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.member_view_pager)).getCurrentItem());
        mall.runUntil(() -> labels(screen) == 2);
        ListView rows = labelRows(screen);
        // Headers are skipped, and the second label is expected, so the server's order puts 意向客户
        // after 老客户.
        LabelGroup second = (LabelGroup) rows.getAdapter().getItem(rows.getHeaderViewsCount() + 1);
        assertEquals("意向客户", second.getName());
        assertEquals(1, second.getCount());

        // The view argument is null because the listener gets only the position. Confirming the
        // dialog's positive button deletes the label, and the server check below shows that 意向客户
        // is the one removed.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        mall.runUntil(() -> labels(screen) == 1);
        // The server's tag count must still list 老客户 and no longer list 意向客户, so the removal
        // reached the server and did not only change the list.
        String left = MallSession.post("http://mall.shop.example//getCustomerTagCount.json?token=" + token, null);
        assertTrue(left, left.contains("老客户") && !left.contains("意向客户"));
    }

    /**
     * The member list: each row's words read on its tint, its marks clear of the name; its search finds the members whose name or phone holds what was typed;
     * its bound tab lists them after its refetch in the background failed.
     */
    @Test
    public void memberSearchFindsByPartOfTheName() throws Exception {
        MallSession.addStaff("S4AU12", "13600160013", "S4AU邱实", "2");
        MallSession.post("http://mall.shop.example//standin/customer", "{\"name\":\"S4AU小林\",\"realName\":\"S4AU林雪\",\"phone\":\"13600160014\",\"salesMobile\":\"13600160013\"}");
        MallSession.post("http://mall.shop.example//standin/customer", "{\"name\":\"S4AU阿杰\",\"realName\":\"S4AU周杰\",\"phone\":\"13600160015\",\"salesMobile\":\"13600160013\"}");
        SaleMainTabActivity main = mall.enter("13600160013", SaleMainTabActivity.class);
        final MemberActivity members = Robolectric.buildActivity(MemberActivity.class, mall.deskTool(main, "会员")).setup().get();
        mall.runUntil(() -> fragment(members, MemberListFragment.class) != null && fragment(members, MemberListFragment.class).getView() != null);
        final View list = fragment(members, MemberListFragment.class).getView();
        mall.runUntil(() -> MallSession.onScreen(list, "S4AU林雪") != null && MallSession.onScreen(list, "S4AU周杰") != null);
        for (String name : new String[] {"S4AU林雪", "S4AU周杰"}) {
            TextView nameView = (TextView) MallSession.onScreen(list, name);
            ViewGroup row = (ViewGroup) nameView.getParent();
            // The row is drawn into a bitmap so the real colour behind its text can be sampled.
            // The pixel is taken 4 px in from the right edge at half the height, where the row's
            // tint shows.
            Bitmap drawn = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
            row.draw(new Canvas(drawn));
            int behind = drawn.getPixel(row.getWidth() - 4, row.getHeight() / 2);
            // the orange of 未开通会员卡 is 3.2 to 1 on white
            assertTrue(contrast(nameView.getCurrentTextColor(), behind) >= 2.5);
            assertTrue(contrast(((TextView) row.findViewById(R.id.extra_text_view)).getCurrentTextColor(), behind) >= 2.5);
            View mark = null;
            // Walks the siblings after the name until it finds one that is shown. That first
            // visible mark must not overlap the name.
            for (int i = row.indexOfChild(nameView) + 1; mark == null; i++) {
                mark = row.getChildAt(i).isShown() ? row.getChildAt(i) : null;
            }
            assertTrue(MallTasksTest.apart(nameView, mark));
        }
        list.findViewById(R.id.search_layout).performClick();
        CustomerSearchActivity search = Robolectric.buildActivity(CustomerSearchActivity.class, shadowOf(members).getNextStartedActivity()).setup().get();
        // "S4AU林" is part of S4AU林雪 only. It is not contained in S4AU小林, S4AU阿杰 or S4AU周杰, so
        // exactly one row, with phone 13600160014, is expected.
        MallSession.field(search, R.id.search_edit_text, "搜索客户姓名或手机号").setText("S4AU林");
        search.findViewById(R.id.search_image_view).performClick();
        final ListView rows = ((RefreshNestedListViewLayout) search.findViewById(R.id.refresh_nested_layout)).getRefreshableView();
        mall.runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount()
                && rows.getAdapter().getItem(rows.getHeaderViewsCount()) != null);
        assertEquals(1, count(rows));
        assertEquals("13600160014", ((com.brivinex.eke.activity.db.dao.CustomerBean) rows.getAdapter().getItem(rows.getHeaderViewsCount()))
                .getCustomerVo().getPhone());

        // a member joins while the bound list is out of reach: its refetch fails, and 已绑定 still fetches and lists them
        final ProxySelector network = ProxySelector.getDefault();
        // Requests whose path ends in getCustomerListByFilterSales.json are sent through a proxy
        // at an unresolved .invalid host, so only the bound list's refetch fails. Every other URI
        // goes through the selector that was there before.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return uri.getPath().endsWith("getCustomerListByFilterSales.json") ? Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                        InetSocketAddress.createUnresolved("offline.invalid", 80))) : network.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            long salesId = GuideAppLike.getInstance().getSalesId();
            // The pushed type 14 message carries a new customer, 160016, which makes the list
            // refetch. That refetch fails and shows the tip_try_again_later toast that runUntil
            // waits for.
            mall.receive(14, "{\"type\":14,\"msgId\":" + (salesId + 160001) + ",\"from\":0,\"to\":" + salesId + ",\"contentType\":4,"
                    + "\"content\":\"{\\\"disable\\\":0,\\\"customerInfoVo\\\":{\\\"id\\\":160016,\\\"customerVo\\\":"
                    + "{\\\"id\\\":160016,\\\"name\\\":\\\"S4AU新客\\\"}}}\",\"sendTime\":" + System.currentTimeMillis() + "}");
            mall.runUntil(() -> members.getString(R.string.tip_try_again_later).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        } finally {
            // The default selector is restored even if the wait fails, so the later tab tap and
            // later tests reach the server.
            ProxySelector.setDefault(network);
        }
        // With the network back, tapping the bound tab has to fetch the list again and show both
        // members.
        MallSession.tap(list, members.getString(R.string.bind_customers));
        mall.runUntil(() -> MallSession.onScreen(list, "S4AU林雪") != null && MallSession.onScreen(list, "S4AU周杰") != null);
    }

    /** The contrast of a text's colour (laid over the colour behind it) with that colour: (L1 + 0.05) / (L2 + 0.05) of their relative luminances. */
    private static double contrast(int text, int behind) {
        // Blends the text over the background by its alpha, per channel, as (text·a +
        // behind·(255−a)) / 255 with integer division. At alpha 255 the text colour stays as it
        // is, and at alpha 0 it becomes the background.
        int alpha = Color.alpha(text);
        double front = luminance(Color.rgb((Color.red(text) * alpha + Color.red(behind) * (255 - alpha)) / 255,
                (Color.green(text) * alpha + Color.green(behind) * (255 - alpha)) / 255, (Color.blue(text) * alpha + Color.blue(behind) * (255 - alpha)) / 255));
        double back = luminance(behind);
        // The lighter luminance goes on top. Black on white gives (1 + 0.05) / (0 + 0.05) = 21,
        // and equal colours give 1.
        return (Math.max(front, back) + 0.05) / (Math.min(front, back) + 0.05);
    }

    private static double luminance(int colour) {
        double[] weights = {0.2126, 0.7152, 0.0722};
        int[] parts = {Color.red(colour), Color.green(colour), Color.blue(colour)};
        double sum = 0;
        for (int i = 0; i < parts.length; i++) {
            double part = parts[i] / 255.0;
            // Each channel in 0..1 is linearised before it is weighted. A channel of 0.5 becomes
            // ((0.555) / 1.055)^2.4 ≈ 0.214. The weights add up to 1, so white gives 1.0.
            sum += weights[i] * (part <= 0.03928 ? part / 12.92 : Math.pow((part + 0.055) / 1.055, 2.4));
        }
        return sum;
    }

    /** The members a list shows (its adapter may add a loading row after them). */
    private static int count(ListView rows) {
        int count = 0;
        // Starts after the header views and counts only non-null items, so a trailing null loading
        // row is not counted as a member.
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount(); i++) {
            count += rows.getAdapter().getItem(i) != null ? 1 : 0;
        }
        return count;
    }
}
