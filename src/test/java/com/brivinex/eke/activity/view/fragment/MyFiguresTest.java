/*
 * Drives the salesperson app's 我的 tab end to end under Robolectric, against one MallSession that
 * each test uses and tearDown closes. Each test seeds staff on the server, signs in, waits for the
 * SalesCentreFragment to have a view, and only then taps a row in it. Robolectric only records the
 * activity a tap starts, so each test builds that activity from the recorded intent. Data from the
 * server arrives asynchronously, so runUntil polls until the expected text shows before the
 * remaining values are asserted.
 */
package com.brivinex.eke.activity.view.fragment;

import static com.brivinex.eke.activity.view.fragment.MallSession.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.controller.MemberActivity;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.controller.SalesInfoActivity;
import com.brivinex.eke.activity.controller.business.UserAccountControlActivity;
import com.brivinex.eke.activity.controller.userInformation.MyPerformanceActivity;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.fennefen.xls.R;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 我的: my profile as the server keeps it, my customer-side totals, and for a boss who also sells the brand's members. */
@RunWith(RobolectricTestRunner.class)
public class MyFiguresTest {

    /**
     * Each test instance gets its own session; tearDown closes it so state does not carry into the
     * next test.
     */
    private final MallSession mall = new MallSession();

    @After
    public void tearDown() {
        mall.close();
    }

    /**
     * Signs MOBILE in, waits for the sales centre fragment, then switches to 我的; callers tap
     * inside that fragment, so it must have a view first.
     */
    private SaleMainTabActivity myTab(String mobile) throws Exception {
        SaleMainTabActivity main = mall.enter(mobile, SaleMainTabActivity.class);
        // The null check comes first because the fragment is attached asynchronously after the
        // activity is entered.
        mall.runUntil(() -> fragment(main, SalesCentreFragment.class) != null && fragment(main, SalesCentreFragment.class).getView() != null);
        MallSession.mainTab(main, "我的");
        return main;
    }

    /** 个人信息 loads the profile from the server: the mobile the salesperson signs in with shows as their phone. */
    @Test
    public void myProfileShowsWhatTheServerKeeps() throws Exception {
        MallSession.addStaff("S5MY01", "13600520001", "S5MY许诺", "2");
        SaleMainTabActivity main = myTab("13600520001");
        MallSession.tap(fragment(main, SalesCentreFragment.class).getView(), main.getString(R.string.personal_info));
        // The intent is taken from the shadow because Robolectric does not launch the started
        // activity on its own.
        SalesInfoActivity info = Robolectric.buildActivity(SalesInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The phone is filled in once the profile request answers, so the nickname is only checked
        // after this wait.
        mall.runUntil(() -> "13600520001".equals(((TextView) info.findViewById(R.id.phone_text_view)).getText().toString()));
        assertEquals("S5MY许诺", ((TextView) info.findViewById(R.id.nickname_text_view)).getText().toString());
    }

    /** 客户数 opens my customer-side totals: this month's paid orders (forward) and those taken back after sale (reverse). */
    @Test
    public void myCustomerSideTotalsCountTheOrdersTakenBack() throws Exception {
        MallSession.addStaff("S5MY02", "13600520002", "S5MY韩梅", "2");
        SaleMainTabActivity main = myTab("13600520002");
        // The token and store id come from the JSON the login saved in shared preferences; the
        // direct backend calls below need both.
        String token = JSONObject.parseObject(SharedUtil.getString(main, "current_user_info")).getString("token");
        String storeId = JSONObject.parseObject(SharedUtil.getString(main, "sales_bean_data")).getJSONObject("store").getString("id");
        // Two orders are created and paid by cash: 300 and 200. Only the 200 one is then taken
        // back, so the forward total should read 300 + 200 = 500.00 and the reverse total 200.00.
        for (String payment : new String[] {"300", "200"}) {
            String orderId = JSONObject.parseObject(post("createOrderFromSales.json", "token=" + token + "&customerId=520002&storeId="
                    + storeId + "&payment=" + payment)).getJSONObject("result").getString("orderId");
            post("payOrderByCash.json", "token=" + token + "&orderId=" + orderId);
            if (payment.equals("200")) {
                // Applies for an after-sale refund of the whole 200 on the second order only.
                post("sales/applySalesToCustomerService.json", "token=" + token + "&orderId=" + orderId + "&refund=1&value=200&firstApply=1");
            }
        }
        MallSession.tap(fragment(main, SalesCentreFragment.class).getView(), main.getString(R.string.customer_count_label));
        MyPerformanceActivity screen = Robolectric.buildActivity(MyPerformanceActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        mall.runUntil(() -> "500.00".equals(((TextView) screen.findViewById(R.id.sum_performance_tv)).getText().toString()));
        assertEquals("200.00", ((TextView) screen.findViewById(R.id.sales_rank_tv)).getText().toString());
        assertTrue("客户业绩, the tab picked, has its bar", MallSession.whole(screen.findViewById(R.id.customer_line)));
    }

    /** A boss who signs in as 导购: 会员's 全部客户 lists the brand's members, those of the store's other salespeople too. */
    @Test
    public void aBossWhoSellsListsTheBrandsMembers() throws Exception {
        // Both staff share S5MY03. The seeded customer is tied only to the clerk's mobile, so it
        // can reach the boss's list only through 全部客户.
        MallSession.addStaff("S5MY03", "13600520003", "S5MY老板", "1,2");
        MallSession.addStaff("S5MY03", "13600520004", "S5MY店员", "2");
        MallSession.post("http://mall.shop.example//standin/customer", "{\"name\":\"S5MY店员的客户\",\"realName\":\"\",\"phone\":\"13600520005\","
                + "\"salesMobile\":\"13600520004\"}");
        UserAccountControlActivity roles = mall.enter("13600520003", UserAccountControlActivity.class);
        MallSession.tap(roles.getVisibleFragment().getView(), roles.getString(R.string.login_as_sales));
        // One-element array, so the polling lambda can keep the intent it finds.
        Intent[] next = new Intent[1];
        mall.runUntil(() -> (next[0] = shadowOf(roles).getNextStartedActivity()) != null);
        SaleMainTabActivity main = Robolectric.buildActivity(SaleMainTabActivity.class, next[0]).setup().get();
        // deskTool supplies the intent behind the 会员 desk tool, and the member screen is built
        // from it.
        MemberActivity members = Robolectric.buildActivity(MemberActivity.class, mall.deskTool(main, "会员")).setup().get();
        mall.runUntil(() -> fragment(members, MemberListFragment.class) != null && fragment(members, MemberListFragment.class).getView() != null);
        Fragment list = fragment(members, MemberListFragment.class);
        ListView rows = ((RefreshNestedListViewLayout) list.getView().findViewById(R.id.refresh_nested_layout)).getRefreshableView();
        // The tap on 全部客户 repeats on every poll until the adapter holds a non-null item just past
        // its header rows.
        mall.runUntil(() -> {
            MallSession.tap(list.getView(), list.getString(R.string.all_customers));
            return rows.getAdapter().getCount() > rows.getHeaderViewsCount() && rows.getAdapter().getItem(rows.getHeaderViewsCount()) != null;
        });
        // The first row after the headers sits at index getHeaderViewsCount(), hence that index
        // here.
        assertEquals("S5MY店员的客户", ((CustomerBean) rows.getAdapter().getItem(rows.getHeaderViewsCount())).getCustomerVo().getName());
    }

    /**
     * Sends FORM as a form-encoded POST to the backend base plus ACTION and returns the body text,
     * which the callers parse as JSON. It goes through the controller package's MallSession, not
     * the fragment one.
     */
    private static String post(String action, String form) throws Exception {
        return com.brivinex.eke.activity.controller.MallSession.post("https://shop-backend.example//" + action,
                "application/x-www-form-urlencoded", form);
    }
}
