/*
 * Drives the order detail screen end to end against a back office. Each test signs in a new
 * account under its own company id and has the back office create an order for it. It then opens
 * DetailsOrderActivity on that order and checks both what is drawn and what the server reports
 * through call. Before its last queries, the return test sets the config's user id to an office
 * account. Each check on loaded data first waits with waitFor until the screen's text settles.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static com.tw.ixlaren.ui.FieldServiceSession.call;
import static com.tw.ixlaren.ui.FieldServiceSession.shown;
import static com.tw.ixlaren.ui.FieldServiceSession.signIn;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.tap;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWService;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The order detail screen (DetailsOrderActivity): accepting, booking, history and returning an order. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    /**
     * Starts the detail screen the way the app hands it an order: a HashMap holding only the order
     * id, put in the intent as the serializable extra "info". setup() takes the activity through
     * create, start and resume, so its views exist before the caller reads them.
     */
    private static DetailsOrderActivity open(String orderid) {
        HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("orderid", orderid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsOrderActivity.class).putExtra("info", info);
        return Robolectric.buildActivity(DetailsOrderActivity.class, intent).setup().get();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text view ID of the screen, drawn where the user sees it. */
    private static String seen(View screen, int id) {
        // Fails when getGlobalVisibleRect reports no visible part of the view, and names the view
        // by its resource entry name. A text that is present but hidden or off screen therefore
        // counts as missing; only then is the text read.
        assertTrue(screen.getResources().getResourceEntryName(id) + " on the screen", screen.findViewById(id).getGlobalVisibleRect(new Rect()));
        return text(screen, id);
    }

    @Test
    public void engineerAcceptsBooksAndSeesTheHistory() throws Exception {
        // A fresh engineer in company 35701. His user id goes into the order below as its
        // engineerid, so the order is his and starts out waiting to be accepted.
        String me = signIn("13900001101", "pw", "engineer", "35701").getString("userid");
        String orderid = backOffice("order", "{\"companyid\":\"35701\",\"engineerid\":\"" + me
                + "\",\"username\":\"赵先生\",\"useraddress\":\"建设路5号\",\"usermobile\":\"13800000001\",\"itemname\":\"壁挂炉\"}").getString("orderid");

        DetailsOrderActivity detail = open(orderid);
        View screen = detail.getWindow().getDecorView();
        String accept = detail.getString(R.string.confirm_order);
        // The order arrives asynchronously, so the state text is polled until it reads 待接单 before
        // anything is checked.
        waitFor("the order", () -> "待接单".equals(text(screen, R.id.details_order_state)));
        // the order's number, state, customer and address show above the actions
        assertEquals("待接单", seen(screen, R.id.details_order_state));
        assertTrue(seen(screen, R.id.details_order_num).startsWith("FW"));
        assertEquals("赵先生", seen(screen, R.id.tv_details_user_name));
        assertEquals("建设路5号", seen(screen, R.id.tv_details_adress));

        tap(screen, accept);
        // Accepting asks for confirmation in a PopupWindow. The latest popup the application
        // showed is that prompt, and its OK button is looked up within its own content view.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(confirm.getContentView(), detail.getString(android.R.string.ok));
        waitFor("accepted", () -> "待预约".equals(text(screen, R.id.details_order_state)));
        // After acceptance the state moves to 待预约 and the order line shows the queren_sm string.
        assertEquals(detail.getString(R.string.queren_sm), text(screen, R.id.tv_details_order));

        // 预约 is also the booking time's placeholder: the user taps the one among the actions
        tap((View) detail.findViewById(R.id.tv_details_handler).getParent(), detail.getString(R.string.details_handler));
        // Booking confirms through an AlertDialog rather than a popup. OK in its window books the
        // order, and the state moves to 待完工.
        tap(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), detail.getString(android.R.string.ok));
        waitFor("booked", () -> "待完工".equals(text(screen, R.id.details_order_state)));
        // Cross-check on the server: search type 7 now counts exactly this one order.
        assertEquals(1, call("/newapp/order/searchlist.jhtml", "searchtype", "7", "pagenumber", "1", "pagesize", "8").getInt("allorders"));

        tap(screen, detail.getString(R.string.details_follow1));
        // The follow button starts FollowActivity. started(detail) is the intent the detail screen
        // launched, and the history screen is built from it by hand.
        FollowActivity history = Robolectric.buildActivity(FollowActivity.class, started(detail)).setup().get();
        ListView entries = history.findViewById(R.id.listviews);
        // The adapter is only set once the history loads, so null is checked first. Two entries
        // are expected, acceptance then booking, in that order.
        waitFor("the history", () -> entries.getAdapter() != null && entries.getAdapter().getCount() == 2);
        assertEquals("接单", ((TWDataInfo) entries.getAdapter().getItem(0)).getString("title"));
        assertEquals("预约", ((TWDataInfo) entries.getAdapter().getItem(1)).getString("title"));
    }

    @Test
    @Config(shadows = TabBarHost.class)
    public void theTrackingNamesEachEntrysValuesByTheirLabels() throws Exception {
        // Logs in through the tabbed home, with TabBarHost shadowing the tab host. The grab
        // counter on the first tab reading 0 is the sign the account is loaded. The order is
        // created only afterwards, so it takes the user id the login put in the config.
        TabbarActivity tabs = FieldServiceSession.logIn("13900001104", "pw", "35704", "zhou");
        TextView grab = FieldServiceSession.tab(tabs, 0).findViewById(R.id.tx_qiang_num);
        waitFor("the account loaded", () -> "0".equals(grab.getText().toString()));
        String orderid = backOffice("order", "{\"companyid\":\"35704\",\"engineerid\":\"" + TWService.getInstance().getConfig().UserId
                + "\",\"username\":\"周先生\",\"itemname\":\"热水器\"}").getString("orderid");
        // Accepted through the API rather than the screen, so the history already holds an
        // acceptance entry when the detail is opened.
        call("/newapp/order/orderaccept.jhtml", "orderid", orderid);
        DetailsOrderActivity detail = FieldServiceSession.acceptedOrder(tabs, "热水器");

        tap(detail.getWindow().getDecorView(), detail.getString(R.string.details_follow1));
        View screen = Robolectric.buildActivity(FollowActivity.class, started(detail)).setup().get().getWindow().getDecorView();
        // The first operation the server lists for the order, under the key "date". Its createdate
        // is the time the history row must show.
        TWDataInfo accepted = (TWDataInfo) ((List<?>) call("/newapp/order/getorderoperation.jhtml", "orderid", orderid).get("date")).get(0);
        waitFor("the entry drawn", () -> shown(screen, "操作内容接单") != null);
        // Operator and time are each looked up as the label followed by its value. The operator is
        // the name given at login, and getGlobalVisibleRect checks that each text is actually on
        // screen.
        assertTrue(shown(screen, "操作人zhou").getGlobalVisibleRect(new Rect()));
        assertTrue(shown(screen, "操作时间" + accepted.getString("createdate")).getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void aReturnNeedsAReasonAndGivesTheOrderBackToTheOffice() throws Exception {
        String me = signIn("13900001102", "pw", "engineer", "35702").getString("userid");
        // Gives company 35702 exactly one return reason, so the reason list later must hold one
        // row.
        backOffice("choice", "{\"companyid\":\"35702\",\"kind\":\"return\",\"returnname\":\"用户不在家\",\"returndisrectname\":\"用户原因\"}");
        String orderid = backOffice("order", "{\"companyid\":\"35702\",\"engineerid\":\"" + me
                + "\",\"username\":\"钱女士\",\"useraddress\":\"人民路2号\",\"itemname\":\"灶具\"}").getString("orderid");

        DetailsOrderActivity detail = open(orderid);
        View screen = detail.getWindow().getDecorView();
        waitFor("the order", () -> "待接单".equals(text(screen, R.id.details_order_state)));
        tap(screen, detail.getString(R.string.details_return));
        // The return menu's content view is kept here, because choosing a reason opens a second
        // popup and the latest popup then changes.
        View returnMenu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

        // no reason chosen: the screen refuses, nothing is sent
        tap(returnMenu, detail.getString(android.R.string.ok));
        assertEquals(detail.getString(R.string.order_td_no), ShadowToast.getTextOfLatestToast());
        // Search type 1 still counts the order, so the refused return changed nothing on the
        // server.
        assertEquals(1, call("/newapp/order/searchlist.jhtml", "searchtype", "1", "pagenumber", "1", "pagesize", "8").getInt("allorders"));

        returnMenu.findViewById(R.id.tv_order_choosetd).performClick();
        ListView reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_gj_item_view);
        ListAdapter rows = reasons.getAdapter();
        waitFor("the company's return reasons", () -> rows.getCount() == 1);
        // The row is made through the adapter's getView rather than found among drawn views. The
        // click goes to the row's text view, and the wait below confirms it wrote the reason into
        // the menu's chooser.
        View row = rows.getView(0, null, reasons);
        row.findViewById(R.id.tv_gj_item).performClick();
        waitFor("the reason chosen", () -> "用户不在家".equals(text(returnMenu, R.id.tv_order_choosetd)));
        tap(returnMenu, detail.getString(android.R.string.ok));
        // A return that goes through closes the detail screen.
        waitFor("the screen closed", detail::isFinishing);

        // The order has left the engineer's search type 1 list.
        assertEquals(0, call("/newapp/order/searchlist.jhtml", "searchtype", "1", "pagenumber", "1", "pagesize", "8").getInt("allorders"));
        // the company's office now has it among the orders nobody has taken, with the reason
        backOffice("account", "{\"username\":\"13900001103\",\"password\":\"pw\",\"role\":\"company\",\"companyid\":\"35702\",\"name\":\"调度\"}");
        // A company account for the same company. Its user id replaces the engineer's in the
        // config, so the next two calls are made as the office.
        TWService.getInstance().getConfig().UserId = call("/m/login/companyloginbysf.jhtml", "username", "13900001103").getString("userid");
        assertEquals(1, call("/newapp/order/searchlist.jhtml", "searchtype", "16", "pagenumber", "1", "pagesize", "8").getInt("allorders"));
        List<?> history = (List<?>) call("/newapp/order/getorderoperation.jhtml", "orderid", orderid).get("date");
        // The first history entry's title joins 退单 with the chosen reason.
        assertEquals("退单：用户不在家", ((TWDataInfo) history.get(0)).getString("title"));
    }
}
