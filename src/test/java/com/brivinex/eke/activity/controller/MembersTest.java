/*
 * Drives the member screens end to end: the salesperson's store, two of their customers and one
 * cash-paid order for the second are seeded on the backend first, then the sales main screen is
 * opened by signing in, the desk tool 会员 gives the member list, and a click on a row gives that
 * customer's detail. Each screen is built from the intent the previous one started. The static
 * helpers salesDesk and fromDesk are also called from other tests to reach desk tools.
 */
package com.brivinex.eke.activity.controller;

import static com.brivinex.eke.activity.controller.MallSession.action;
import static com.brivinex.eke.activity.controller.MallSession.nextScreen;
import static com.brivinex.eke.activity.controller.MallSession.runUntil;
import static com.brivinex.eke.activity.controller.MallSession.storeWithStaff;
import static com.brivinex.eke.activity.controller.MallSession.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Customers (members): the desk's menu opens the member screen (Class.forName of the menu's class), its list, a member's detail. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {

    /** Signs in through the host app's single sign-on and returns the sales main screen it opens. */
    static SaleMainTabActivity salesDesk(String mobile) throws Exception {
        // The splash screen is built with the sign-in intent for this mobile; nextScreen returns
        // the intent it started, which becomes the main screen's start intent.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, SplashActivityTest.splashIntent(mobile)).setup().get();
        return Robolectric.buildActivity(SaleMainTabActivity.class, nextScreen(splash)).setup().get();
    }

    /** Taps the desk tool NAME (a server menu naming a controller class) and returns the screen it starts. */
    static Intent fromDesk(final SaleMainTabActivity main, String name) throws Exception {
        // runUntil reports whether the condition came true, so the assertion fails the test rather
        // than tapping a grid that has no tools yet.
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewGroup tools = main.findViewById(R.id.tools_grid_layout);
                return tools != null && tools.getChildCount() > 0;
            }
        }));
        // The tap goes through the MallSession class in the fragment package, not the one
        // statically imported from this package.
        com.brivinex.eke.activity.view.fragment.MallSession.tap(main.findViewById(R.id.tools_grid_layout), name);
        // Returns null when the tap started no screen, so a caller's getComponent call would then
        // throw.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theMemberMenuListsMyMembersAndTheDetailShowsTheirPurchases() throws Exception {
        storeWithStaff("S0221", "13600020021", "孙丽", "2");
        SaleMainTabActivity main = salesDesk("13600020021");
        MallSession.standIn("mall.shop.example", "/standin/customer", "name", "小雨", "realName", "林雨",
                "phone", "13600020099", "salesMobile", "13600020021");
        // Only this second customer's id is kept: the order is made for it and the detail intent
        // is checked against it.
        long customerId = MallSession.standIn("mall.shop.example", "/standin/customer", "name", "阿明",
                "realName", "", "phone", "13600020098", "salesMobile", "13600020021").getLongValue("id");
        // A 99.5 order at the signed-in store, paid in cash on the next call, so the detail has
        // exactly one order to count.
        long orderId = action("https://shop-backend.example/createOrderFromSales.json", "token", token(),
                "customerId", customerId, "storeId", MallSession.storeId(), "payment", 99.5)
                .getJSONObject("result").getLongValue("orderId");
        action("https://shop-backend.example/payOrderByCash.json", "token", token(), "orderId", orderId);

        Intent opened = fromDesk(main, "会员");
        assertEquals(MemberActivity.class.getName(), opened.getComponent().getClassName());
        final MemberActivity members = Robolectric.buildActivity(MemberActivity.class, opened).setup().get();
        final ListView list = ((RefreshNestedListViewLayout) members.findViewById(R.id.refresh_nested_layout)).getRefreshableView();
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The condition needs two data rows after the headers and a non-null item in the
                // second of them, the row read below.
                return list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() >= 2
                        && list.getAdapter().getItem(list.getHeaderViewsCount() + 1) != null;
            }
        }));
        // Positions count header views first; with one header, row is 2, the second customer,
        // which is expected to be 阿明.
        int row = list.getHeaderViewsCount() + 1;
        TextView name = list.getAdapter().getView(row, null, list).findViewById(R.id.name_text_view);
        assertEquals("阿明", name.getText().toString());
        // The click passes a freshly built view for the row, its adapter position and id 0.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        Intent detailIntent = shadowOf(members).getNextStartedActivity();
        // getLongExtra falls back to 0, so a missing customer_id extra fails this check.
        assertEquals(customerId, detailIntent.getLongExtra("customer_id", 0));

        final CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, detailIntent).setup().get();
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the order summary begins with 共1笔订单, matching the single paid order.
                return ((TextView) detail.findViewById(R.id.order_info_text_view)).getText().toString().startsWith("共1笔订单");
            }
        }));
        assertEquals("阿明", ((TextView) detail.findViewById(R.id.remark_name_text_view)).getText().toString());
        // the member's details below the header are on the screen
        assertTrue(detail.findViewById(R.id.remark_name_text_view).getGlobalVisibleRect(new android.graphics.Rect()));
        // getGlobalVisibleRect returns false when no part of the view is on screen, so both views
        // must be at least partly visible.
        assertTrue(detail.findViewById(R.id.order_info_text_view).getGlobalVisibleRect(new android.graphics.Rect()));
    }
}
