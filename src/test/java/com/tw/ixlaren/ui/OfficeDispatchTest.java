/*
 * Exercises the office role sending orders on. A helper creates an order for an engineer, has him
 * return it with a reason from the company's return choices, and opens it as the office. The tests
 * then pick a site on OfficeSendListActivity, urge an order in hand, and resend the customer's
 * text. Outgoing texts are checked by reading a per-mobile inbox over HTTP, which answers "[]"
 * when nothing was sent to that number. Each test sets the static TWBiz.isOffice flag back to
 * false at its end.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.field;
import static com.tw.ixlaren.ui.FieldServiceSession.tap;
import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static com.tw.ixlaren.ui.FieldServiceSession.call;
import static com.tw.ixlaren.ui.FieldServiceSession.officeOpens;
import static com.tw.ixlaren.ui.FieldServiceSession.signIn;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.office.ui.OfficeSendListActivity;
import com.tw.ixlaren.service.TWConfig;
import com.tw.ixlaren.service.TWService;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The office role's dispatch (DetailsOrderActivity's 清单改派, OfficeSendListActivity): a returned order goes to a site. */
@RunWith(RobolectricTestRunner.class)
public class OfficeDispatchTest {

    /** The engineer's order for this customer, returned by him, as the office opens it to be dispatched. */
    private static DetailsOrderActivity returnedOrder(String companyid, String engineerid, String customer, String office) throws Exception {
        // A return reason must exist for the company before the cancel, because ordercancle needs
        // a returnid taken from getreturns.
        backOffice("choice", "{\"companyid\":\"" + companyid + "\",\"kind\":\"return\",\"returnname\":\"不在服务区域\"}");
        String orderid = backOffice("order", "{\"companyid\":\"" + companyid + "\",\"engineerid\":\"" + engineerid
                + "\",\"username\":\"陈先生\",\"useraddress\":\"北京路4号\",\"usermobile\":\"" + customer + "\",\"itemname\":\"热水器\"}").getString("orderid");
        // The first entry of getreturns' datas is taken as the reason just created. Each test uses
        // its own company, so no other reason is listed.
        String reason = ((com.tw.ixlaren.data.TWDataInfo) ((java.util.List<?>) call("/newapp/order/getreturns.jhtml", "orderid", orderid).get("datas")).get(0)).getString("returnid");
        // Cancelling with that reason is the engineer's return. It leaves the order in the 待派单
        // state that officeOpens waits for.
        call("/newapp/order/ordercancle.jhtml", "orderid", orderid, "returnid", reason);
        // the office signs on (JumpActivity's LOGIN_OFFICE)
        return officeOpens(office, companyid, orderid, "待派单");
    }

    @Test
    public void officeSendsAReturnedOrderToASiteAndTextsIt() throws Exception {
        String site = signIn("13900001181", "pw", "site", "35781").getString("userid");
        String me = signIn("13900001182", "pw", "engineer", "35781").getString("userid");
        TWConfig config = TWService.getInstance().getConfig();
        DetailsOrderActivity detail = returnedOrder("35781", me, "13900001183", "13900001184");
        View assign = detail.findViewById(R.id.tv_list_assigned);
        // A returned order shows the list-assign control (tv_list_assigned) to the office.
        assertEquals(View.VISIBLE, assign.getVisibility());
        tap(detail.getWindow().getDecorView(), "派单");
        OfficeSendListActivity sites = Robolectric.buildActivity(OfficeSendListActivity.class, started(detail)).setup().get();
        ListView list = sites.findViewById(R.id.wait_order_listview);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The sites load after setup, so the wait polls the unwrapped adapter until the company's
        // single site is listed.
        waitFor("the company's sites", () -> rows.getCount() == 1);
        // Idling the main looper lets the ListView lay out rows for the loaded data. Without this,
        // getChildAt returns null, and the first data row comes after the header children.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("电话：13900001181", ((android.widget.TextView) row.findViewById(R.id.tv_phone)).getText().toString());
        ((CheckBox) row.findViewById(R.id.cb_site)).setChecked(true);
        tap(row, "派单");
        waitFor("dispatched", sites::isFinishing);

        // The chosen site's number must have received a text asking it to take the order. With \A
        // as the delimiter, next() returns the whole response body.
        try (Scanner inbox = new Scanner(new URL("http://fwintf.vendor.example/standin/sms?mobile=13900001181").openStream(), "UTF-8")) {
            assertTrue(inbox.useDelimiter("\\A").next().contains("请及时接单"));
        }
        // The customer's number gets nothing on this dispatch, shown by an empty JSON list.
        try (Scanner inbox = new Scanner(new URL("http://fwintf.vendor.example/standin/sms?mobile=13900001183").openStream(), "UTF-8")) {
            assertEquals("[]", inbox.useDelimiter("\\A").next());
        }
        // To query as the site, the office flag is cleared, Is_Site is set, and UserId is switched
        // to the site user. Its searchlist then counts exactly the one dispatched order.
        TWBiz.isOffice = false;
        config.Is_Site = 1;
        config.UserId = site;
        assertEquals(1, call("/newapp/order/searchlist.jhtml", "searchtype", "1", "pagenumber", "1", "pagesize", "8").getInt("allorders"));
    }

    @Test
    public void theBoxTickedOnOneSiteDoesNotTextTheSiteTheOrderGoesTo() throws Exception {
        // numbers and a company of its own: PaymentTest signs in engineers 13900001191-93, and a number
        // registered once keeps its first company in the stand-in for the rest of the run
        signIn("13900001196", "pw", "site", "35795");
        signIn("13900001197", "pw", "site", "35795");
        String me = signIn("13900001198", "pw", "engineer", "35795").getString("userid");
        DetailsOrderActivity detail = returnedOrder("35795", me, "13900001199", "13900001190");
        tap(detail.getWindow().getDecorView(), "派单");
        OfficeSendListActivity sites = Robolectric.buildActivity(OfficeSendListActivity.class, started(detail)).setup().get();
        ListView list = sites.findViewById(R.id.wait_order_listview);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Two sites are registered for this company, so the list must show both before rows are
        // touched.
        waitFor("the company's sites", () -> rows.getCount() == 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the first site's box ticked, then the order given to the second site
        ((CheckBox) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.cb_site)).setChecked(true);
        View second = list.getChildAt(list.getHeaderViewsCount() + 1);
        String phone = ((android.widget.TextView) second.findViewById(R.id.tv_phone)).getText().toString();
        tap(second, "派单");
        waitFor("dispatched", sites::isFinishing);
        // tv_phone holds a label before the number, so the last eleven characters are taken as the
        // mobile. For example, "电话：13900001197" gives 13900001197.
        assertEquals("[]", inbox(phone.substring(phone.length() - 11)));
        TWBiz.isOffice = false;
    }

    /**
     * Reads the whole body of the per-mobile listing as one token. It throws if the connection
     * fails; the polling callers below turn that into false and keep waiting.
     */
    private static String inbox(String mobile) throws Exception {
        try (Scanner inbox = new Scanner(new URL("http://fwintf.vendor.example/standin/sms?mobile=" + mobile).openStream(), "UTF-8")) {
            return inbox.useDelimiter("\\A").next();
        }
    }

    @Test
    public void officeUrgesAnOrderInHandAndResendsTheCustomerItsText() throws Exception {
        String me = signIn("13900001185", "pw", "engineer", "35782").getString("userid");
        String orderid = backOffice("order", "{\"companyid\":\"35782\",\"engineerid\":\"" + me
                + "\",\"username\":\"罗女士\",\"useraddress\":\"西安路5号\",\"usermobile\":\"13900001186\",\"itemname\":\"燃气表\"}").getString("orderid");
        DetailsOrderActivity detail = officeOpens("13900001187", "35782", orderid, "待接单");
        View urge = detail.findViewById(R.id.tv_user_reminder);
        // An order waiting to be accepted shows the urge control (tv_user_reminder) but not
        // list-assign.
        assertEquals(View.VISIBLE, urge.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_list_assigned).getVisibility());
        tap(detail.getWindow().getDecorView(), "催单");
        // getLatestDialog is the reminder dialog the tap opened. The reason is typed, the 通知网点/师傅
        // option is tapped, and tv_yes confirms.
        android.app.Dialog reminder = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        field(reminder.getWindow().getDecorView(), "请输入催单原因").setText("用户催了三次");
        tap(reminder.getWindow().getDecorView(), "通知网点/师傅");
        reminder.findViewById(R.id.tv_yes).performClick();
        // The text is sent after the click returns, so the engineer's inbox is polled until the
        // reason shows up in it.
        waitFor("the engineer texted", () -> {
            try {
                return inbox("13900001185").contains("用户催了三次");
            } catch (Exception e) {
                return false;
            }
        });
        // The urge reaches the engineer only; the customer's inbox stays empty until the resend
        // below.
        assertEquals("[]", inbox("13900001186"));

        tap(detail.getWindow().getDecorView(), "重发短信");
        // Resending asks for confirmation first. After tv_yes, the customer's inbox must hold the
        // service text.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        waitFor("the customer texted", () -> {
            try {
                return inbox("13900001186").contains("为您服务");
            } catch (Exception e) {
                return false;
            }
        });
        TWBiz.isOffice = false;
    }
}
