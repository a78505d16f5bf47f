package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.call;
import static com.tw.ixlaren.ui.FieldServiceSession.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;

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

/** The home tab's grab hall (QdpdActivity), parts receipt (PeiJianListActivity2, PeiJianDetailActivity) and counters (HomeActivity), as their requests run them. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /** Registers an engineer and signs him in as LoginActivity and HomeActivity do; gives the home counters. */
    private static TWDataInfo signIn(String mobile, String companyid) throws Exception {
        HjApplication.initHjApplication(RuntimeEnvironment.getApplication());
        TWService.getInstance().init(Robolectric.buildActivity(Activity.class).create().get());
        TWConfig config = TWService.getInstance().getConfig();
        FieldServiceSession.register("username=" + mobile + "&password=pg&role=engineer&companyid=" + companyid + "&name=sun");
        TWDataInfo login = call("/m/login/engineerlogin.jhtml", "username", mobile, "password", "pg");
        TWDataInfo account = (TWDataInfo) ((List<?>) login.get("data")).get(0);
        config.ComPanyId = account.getString("companyid");
        TWDataInfo home = call("/newapp/login/engineerLoginByEngineerId.jhtml", "engineerid", account.getString("engineerid"));
        config.UserId = home.getString("userid");
        return home;
    }

    @Test
    public void engineerSignsForShippedPartsNoMoreThanShipped() throws Exception {
        TWDataInfo home = signIn("13900000032", "35601");
        String me = TWService.getInstance().getConfig().UserId;
        post("http://fwintf.vendor.example/standin/parts", "application/json", "{\"companyid\":\"35601\",\"engineerid\":\"" + me
                + "\",\"orderid\":\"9\",\"lines\":[{\"partsname\":\"点火针\",\"outqty\":2},{\"partsname\":\"水阀\",\"outqty\":1}]}");
        home = call("/newapp/login/engineerLoginByEngineerId.jhtml", "engineerid", me);
        assertEquals("1", home.getString("inreceiveparts"));

        TWDataInfo list = call("newapp/order/receivePartsList.jhtml", "pagenumber", "1", "pagesize", "10");
        String applyId = ((TWDataInfo) ((List<?>) list.get("applyparts")).get(0)).getString("partsapplyid");
        List<?> lines = (List<?>) call("newapp/order/receiveParts.jhtml", "partsapplyid", applyId).get("applylineparts");
        assertEquals(2, lines.size());

        // PeiJianListAdapter3.getSubmitData: partslineid and receiveqty per line
        ArrayList<TWDataInfo> receive = new ArrayList<TWDataInfo>();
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
        try {
            TWService.getInstance().getData("newapp/order/submitreceiveparts.jhtml", submit);
            fail("more than shipped");
        } catch (TWException e) {
            assertEquals("签收数量不能大于发货数量", e.getMessage());
        }
        receive.get(1).put("receiveqty", "1");
        TWService.getInstance().getData("newapp/order/submitreceiveparts.jhtml", submit);
        assertEquals("0", call("newapp/order/receivePartsList.jhtml", "pagenumber", "1", "pagesize", "10").getString("allorders"));
        assertEquals("0", call("/newapp/login/engineerLoginByEngineerId.jhtml", "engineerid", me).getString("inreceiveparts"));
    }

    @Test
    public void engineerGrabsAnOrderOnceAndTheCountersFollow() throws Exception {
        TWDataInfo home = signIn("13900000031", "35600");
        TWConfig config = TWService.getInstance().getConfig();
        String engineerId = config.UserId;
        post("http://fwintf.vendor.example/standin/order", "application/json",
                "{\"companyid\":\"35600\",\"username\":\"刘女士\",\"useraddress\":\"和平路8号\",\"itemname\":\"燃气热水器\",\"isurgent\":\"2\"}");

        home = call("/newapp/login/engineerLoginByEngineerId.jhtml", "engineerid", engineerId);
        assertEquals(1, home.getInt("ungraborders"));
        assertEquals(0, home.getInt("unbookorders"));

        TWDataInfo hall = call("/newapp/order/graborderlist.jhtml", "pagenumber", "1", "pagesize", "8");
        TWDataInfo order = (TWDataInfo) ((List<?>) hall.get("datas")).get(0);
        assertEquals("和平路8号", order.getString("useraddress"));
        call("/newapp/order/graborder.jhtml", "orderid", order.getString("id"));
        try {
            call("/newapp/order/graborder.jhtml", "orderid", order.getString("id"));
            fail("an order is grabbed once");
        } catch (TWException e) {
            assertEquals("该工单已被抢", e.getMessage());
        }

        home = call("/newapp/login/engineerLoginByEngineerId.jhtml", "engineerid", engineerId);
        assertEquals(0, home.getInt("ungraborders"));
        assertEquals(1, home.getInt("unbookorders"));
        assertEquals(1, home.getInt("urgentorders"));
        TWDataInfo toBook = call("/newapp/order/searchlist.jhtml", "searchtype", "5", "pagenumber", "1", "pagesize", "8");
        assertEquals("1", toBook.getString("allorders"));
        assertEquals("燃气热水器", ((TWDataInfo) ((List<?>) toBook.get("datas")).get(0)).getString("itemname"));
    }
}
