/*
 * Checks the office role's views of its company's orders. One test seeds four orders in different
 * states and walks OfficeWorkOrderActivity's tabs. The other has the office take an accepted order
 * back from its engineer on DetailsOrderActivity. Orders are created and advanced as the engineer
 * through call. Then a company account is made, the shared config's UserId is switched to it, and
 * TWBiz.isOffice is set. The flag is cleared in finally blocks, so a failing assertion does not
 * leave later tests in the office role.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.shown;
import static com.tw.ixlaren.ui.FieldServiceSession.tap;
import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static com.tw.ixlaren.ui.FieldServiceSession.call;
import static com.tw.ixlaren.ui.FieldServiceSession.signIn;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.office.ui.OfficeWorkOrderActivity;
import com.tw.ixlaren.service.TWService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The office role's orders: its order tab (OfficeWorkOrderActivity) and taking an order back (DetailsOrderActivity's 改派). */
@RunWith(RobolectricTestRunner.class)
public class OfficeOrderTabsTest {

    @Test
    public void officeSwitchesBetweenItsCompanysOrders() throws Exception {
        String me = signIn("13600070011", "pw", "engineer", "36211").getString("userid");
        // An unfinished order JSON assigned to the engineer. Each use closes it with a customer
        // name and a brace, so the name labels the state the order is put in.
        String order = "{\"companyid\":\"36211\",\"engineerid\":\"" + me + "\",\"useraddress\":\"-\",\"itemname\":\"灶具\",\"username\":\"";
        // Created without an engineerid, this order is the untaken one.
        backOffice("order", "{\"companyid\":\"36211\",\"username\":\"无人接\",\"useraddress\":\"-\",\"itemname\":\"灶具\"}");
        String inHand = backOffice("order", order + "在办\"}").getString("orderid");
        // 在办 is accepted and then booked; 已接 is only accepted; 已办 is taken to the end through
        // RatingTest.finishOrder.
        call("/newapp/order/orderaccept.jhtml", "orderid", inHand);
        call("/newapp/order/orderbook.jhtml", "orderid", inHand, "bookdate", "2026-12-20 09:00");
        call("/newapp/order/orderaccept.jhtml", "orderid", backOffice("order", order + "已接\"}").getString("orderid"));
        RatingTest.finishOrder(backOffice("order", order + "已办\"}").getString("orderid"), "1");

        backOffice("account", "{\"username\":\"13600070012\",\"password\":\"pw\",\"role\":\"company\",\"companyid\":\"36211\",\"name\":\"调度\"}");
        TWBiz.isOffice = true;
        TWService.getInstance().getConfig().UserId = call("/m/login/companyloginbysf.jhtml", "username", "13600070012").getString("userid");
        try {
            OfficeWorkOrderActivity tab = Robolectric.buildActivity(OfficeWorkOrderActivity.class).setup().get();
            ListView list = tab.findViewById(R.id.ly_work_order);
            ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            // The first tab lists only the untaken order.
            waitFor("the untaken order", () -> rows.getCount() == 1 && "无人接".equals(((TWDataInfo) rows.getItem(0)).getString("username")));

            tap(tab.getWindow().getDecorView(), "已完成");
            // Both accepted orders, booked or not, are expected on this one tab, in creation
            // order.
            waitFor("the orders in hand, booked or not", () -> rows.getCount() == 2
                    && "在办".equals(((TWDataInfo) rows.getItem(0)).getString("username"))
                    && "已接".equals(((TWDataInfo) rows.getItem(1)).getString("username")));

            tap(tab.getWindow().getDecorView(), "已结束");
            waitFor("the finished order", () -> rows.getCount() == 1 && "已办".equals(((TWDataInfo) rows.getItem(0)).getString("username")));
            // Clicking a row on the finished tab starts the detail screen. Its intent's component
            // is checked without building that activity.
            rows.getView(0, null, list).findViewById(R.id.ly_wait_item).performClick();
            Intent detail = started(tab);
            assertEquals(DetailsOrderActivity.class.getName(), detail.getComponent().getClassName());
        } finally {
            TWBiz.isOffice = false;
        }
    }

    @Test
    public void officeTakesAnOrderBackFromItsEngineer() throws Exception {
        String me = signIn("13600070013", "pw", "engineer", "36213").getString("userid");
        String orderid = backOffice("order", "{\"companyid\":\"36213\",\"engineerid\":\"" + me
                + "\",\"username\":\"周先生\",\"useraddress\":\"青年路8号\",\"itemname\":\"灶具\"}").getString("orderid");
        // Accepting puts the order in the engineer's hands, which the detail screen shows as 待预约.
        call("/newapp/order/orderaccept.jhtml", "orderid", orderid);
        backOffice("account", "{\"username\":\"13600070014\",\"password\":\"pw\",\"role\":\"company\",\"companyid\":\"36213\",\"name\":\"调度\"}");
        TWBiz.isOffice = true;
        TWService.getInstance().getConfig().UserId = call("/m/login/companyloginbysf.jhtml", "username", "13600070014").getString("userid");
        try {
            DetailsOrderActivity detail = RatingTest.open(orderid);
            TextView state = detail.findViewById(R.id.details_order_state);
            View back = detail.findViewById(R.id.tv_two_assigned);
            waitFor("an order in hand", () -> "待预约".equals(state.getText().toString()));
            assertEquals(View.VISIBLE, back.getVisibility());
            tap(detail.getWindow().getDecorView(), "收回");
            // Several dialogs may have been shown during the run. The confirmation is found as the
            // showing one whose window has the question text, and its tv_yes is clicked.
            ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && shown(d.getWindow().getDecorView(), "确定收回该工单吗？") != null)
                    .findFirst().get().findViewById(R.id.tv_yes).performClick();
            // Once taken back, the order is 待派单 again and the list-assign control appears.
            waitFor("taken back", () -> "待派单".equals(state.getText().toString()));
            assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_list_assigned).getVisibility());
        } finally {
            TWBiz.isOffice = false;
        }
        // Back as the engineer, this searchlist is expected to count no orders, because the
        // taken-back order has left his hands.
        TWService.getInstance().getConfig().UserId = me;
        assertEquals(0, call("/newapp/order/searchlist.jhtml", "searchtype", "5", "pagenumber", "1", "pagesize", "8").getInt("allorders"));
    }
}
