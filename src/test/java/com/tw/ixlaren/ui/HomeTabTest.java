/*
 * Drives the home tab against the server, through its requests and its screen. One test signs an
 * engineer in directly, has two part lines shipped to him and signs for them. The other logs in
 * through the tab bar, posts an order and grabs it, then checks that the counters move and that
 * each count sits in its own tile. Both tests read the counters from the engineerLoginByEngineerId
 * response, so they fetch it again after every change. The grab test ends by turning grabbing off
 * for the company and expects the "抢单大厅" tile to be gone.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static com.tw.ixlaren.ui.FieldServiceSession.call;
import static com.tw.ixlaren.ui.FieldServiceSession.post;
import static com.tw.ixlaren.ui.FieldServiceSession.shown;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWConfig;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The home tab's grab hall (QdpdActivity), parts receipt (PeiJianListActivity2, PeiJianDetailActivity) and counters (HomeActivity), as their requests run them; the counters on the home, each in its tile. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /** Registers an engineer and signs him in as LoginActivity and HomeActivity do; gives the home counters. */
    private static TWDataInfo signIn(String mobile, String companyid) throws Exception {
        // The application and TWService are set up before any request; TWService gets a bare
        // Robolectric activity to work with.
        HjApplication.initHjApplication(RuntimeEnvironment.getApplication());
        TWService.getInstance().init(Robolectric.buildActivity(Activity.class).create().get());
        // This is the shared config whose ComPanyId and UserId are filled in below; the tests read
        // UserId back from it as the engineer's id.
        TWConfig config = TWService.getInstance().getConfig();
        // Registers with role engineer and the password "pg", which the login on the next line
        // reuses.
        FieldServiceSession.register("username=" + mobile + "&password=pg&role=engineer&companyid=" + companyid + "&name=sun");
        TWDataInfo login = call("/m/login/engineerlogin.jhtml", "username", mobile, "password", "pg");
        // The login answer holds a list under "data"; only its first account is used, and its
        // companyid and engineerid feed the next two steps.
        TWDataInfo account = (TWDataInfo) ((List<?>) login.get("data")).get(0);
        config.ComPanyId = account.getString("companyid");
        // The second sign-in step, keyed by engineerid, answers with userid and the home counters,
        // which is why signIn returns this response.
        TWDataInfo home = call("/newapp/login/engineerLoginByEngineerId.jhtml", "engineerid", account.getString("engineerid"));
        config.UserId = home.getString("userid");
        return home;
    }

    @Test
    public void engineerSignsForShippedPartsNoMoreThanShipped() throws Exception {
        // Ships 2 and 1 pieces, then tries to sign for 2 of each. The server refuses the whole
        // submission; once the second line is lowered to 1 it accepts, and both the pending list
        // and inreceiveparts drop to 0.
        TWDataInfo home = signIn("13900000032", "35601");
        String me = TWService.getInstance().getConfig().UserId;
        // Posts one shipment for order 9 to this engineer, with two part lines.
        post("http://fwintf.vendor.example/standin/parts", "application/json", "{\"companyid\":\"35601\",\"engineerid\":\"" + me
                + "\",\"orderid\":\"9\",\"lines\":[{\"partsname\":\"点火针\",\"outqty\":2},{\"partsname\":\"水阀\",\"outqty\":1}]}");
        // The counters are only read from this response, so it is fetched again; one pending
        // shipment counts as 1, not as its two lines.
        home = call("/newapp/login/engineerLoginByEngineerId.jhtml", "engineerid", me);
        assertEquals("1", home.getString("inreceiveparts"));

        TWDataInfo list = call("newapp/order/receivePartsList.jhtml", "pagenumber", "1", "pagesize", "10");
        // The first pending shipment's partsapplyid keys both the lines request and the submission
        // below.
        String applyId = ((TWDataInfo) ((List<?>) list.get("applyparts")).get(0)).getString("partsapplyid");
        List<?> lines = (List<?>) call("newapp/order/receiveParts.jhtml", "partsapplyid", applyId).get("applylineparts");
        assertEquals(2, lines.size());

        // PeiJianListAdapter3.getSubmitData: partslineid and receiveqty per line
        ArrayList<TWDataInfo> receive = new ArrayList<TWDataInfo>();
        // Every line asks for 2, which is within the first line's outqty of 2 but over the second
        // line's outqty of 1.
        for (Object o : lines) {
            TWDataInfo line = new TWDataInfo();
            line.put("partslineid", ((TWDataInfo) o).getString("partslineid"));
            line.put("receiveqty", "2");
            receive.add(line);
        }
        TWDataInfo submit = new TWDataInfo();
        submit.put("userid", me);
        submit.put("issite", "0");
        submit.put("partsapplyid", applyId);
        submit.put("receiveparts", receive);
        // getData throws TWException carrying the server's message, and the test expects this
        // refusal.
        try {
            TWService.getInstance().getData("newapp/order/submitreceiveparts.jhtml", submit);
            fail("more than shipped");
        } catch (TWException e) {
            assertEquals("签收数量不能大于发货数量", e.getMessage());
        }
        // Lowers the second line to its shipped 1, so the amounts read 2 and 1, and sends the same
        // submit again.
        receive.get(1).put("receiveqty", "1");
        TWService.getInstance().getData("newapp/order/submitreceiveparts.jhtml", submit);
        // allorders counts the shipments still waiting to be signed for; none are left after the
        // accepted submission.
        assertEquals("0", call("newapp/order/receivePartsList.jhtml", "pagenumber", "1", "pagesize", "10").getString("allorders"));
        assertEquals("0", call("/newapp/login/engineerLoginByEngineerId.jhtml", "engineerid", me).getString("inreceiveparts"));
    }

    @Test
    @Config(shadows = TabBarHost.class)
    public void engineerGrabsAnOrderOnceAndTheCountersFollow() throws Exception {
        TabbarActivity tabs = FieldServiceSession.logIn("13900000031", "pg", "35600", "sun");
        TextView notices = FieldServiceSession.tab(tabs, 0).findViewById(R.id.tv_num);
        // The notices badge is hidden once the account has loaded, and the test waits on that
        // before reading UserId.
        waitFor("the account loaded", () -> notices.getVisibility() == View.GONE);
        String engineerId = TWService.getInstance().getConfig().UserId;
        // Posts one order for the company; the test later expects it to show in urgentorders.
        post("http://fwintf.vendor.example/standin/order", "application/json",
                "{\"companyid\":\"35600\",\"username\":\"刘女士\",\"useraddress\":\"和平路8号\",\"itemname\":\"燃气热水器\",\"isurgent\":\"2\"}");

        // Before the grab the order counts only as ungrabbed; nothing is waiting to be booked.
        TWDataInfo home = call("/newapp/login/engineerLoginByEngineerId.jhtml", "engineerid", engineerId);
        assertEquals(1, home.getInt("ungraborders"));
        assertEquals(0, home.getInt("unbookorders"));

        TWDataInfo hall = call("/newapp/order/graborderlist.jhtml", "pagenumber", "1", "pagesize", "8");
        TWDataInfo order = (TWDataInfo) ((List<?>) hall.get("datas")).get(0);
        assertEquals("和平路8号", order.getString("useraddress"));
        // The first grab succeeds; the identical second grab must fail with the server's message,
        // so an order can be grabbed only once.
        call("/newapp/order/graborder.jhtml", "orderid", order.getString("id"));
        try {
            call("/newapp/order/graborder.jhtml", "orderid", order.getString("id"));
            fail("an order is grabbed once");
        } catch (TWException e) {
            assertEquals("该工单已被抢", e.getMessage());
        }

        // After the grab the order has moved from ungraborders (1 to 0) to unbookorders (0 to 1),
        // and it still counts in urgentorders.
        home = call("/newapp/login/engineerLoginByEngineerId.jhtml", "engineerid", engineerId);
        assertEquals(0, home.getInt("ungraborders"));
        assertEquals(1, home.getInt("unbookorders"));
        assertEquals(1, home.getInt("urgentorders"));
        // The search with searchtype 5 must hold exactly the grabbed order, checked by its total
        // and its product.
        TWDataInfo toBook = call("/newapp/order/searchlist.jhtml", "searchtype", "5", "pagenumber", "1", "pagesize", "8");
        assertEquals("1", toBook.getString("allorders"));
        assertEquals("燃气热水器", ((TWDataInfo) ((List<?>) toBook.get("datas")).get(0)).getString("itemname"));

        // on the home each count stands in the tile it counts
        backOffice("message", "{\"userid\":\"" + engineerId + "\",\"companyid\":\"35600\",\"content\":\"配件已发\"}");
        // The back-office message above sets the notice count to 1, so waiting for tv_num to read
        // "1" shows the counters have reloaded.
        View screen = FieldServiceSession.tab(tabs, 0).getWindow().getDecorView();
        waitFor("the counters loaded", () -> "1".equals(((TextView) screen.findViewById(R.id.tv_num)).getText().toString()));
        // Three arrays read together by index: the tile's label, its count view and the expected
        // text. For example, index 1 expects "1单" in tx_ji_num under "紧急工单"; the last three counts
        // show bare numbers.
        String[] tiles = {"待接工单", "紧急工单", "挂起工单", "撤销工单", "待预约工单", "待完工工单", "配件签收", "抢单大厅", "通知"};
        int[] counts = {R.id.tx_wait_num, R.id.tx_ji_num, R.id.tx_gq_num, R.id.tx_cx_num, R.id.tx_wait_appointment_num,
                R.id.tx_wait_finished_num, R.id.tx_qian_num, R.id.tx_qiang_num, R.id.tv_num};
        String[] read = {"0单", "1单", "0单", "0单", "1单", "0单", "0", "0", "1"};
        for (int i = 0; i < tiles.length; i++) {
            // Finds the count inside the parent of the shown label, so a count drawn outside its
            // own tile fails the check.
            View count = ((View) shown(screen, tiles[i]).getParent()).findViewById(counts[i]);
            assertTrue(tiles[i] + "'s count in its tile", count != null && count.isShown());
            assertEquals(tiles[i], read[i], ((TextView) count).getText().toString());
        }

        // a company that takes no grabbing has no 抢单大厅
        backOffice("company", "{\"companyid\":\"35600\",\"graborderflag\":\"0\"}");
        // Takes the home screen again after the company change and waits for the counters to
        // reload before checking that the tile is gone.
        View again = FieldServiceSession.tab(tabs, 0).getWindow().getDecorView();
        waitFor("the counters loaded", () -> "1".equals(((TextView) again.findViewById(R.id.tv_num)).getText().toString()));
        assertNull("抢单大厅 where the company takes no grabbing", shown(again, "抢单大厅"));
    }
}
