package com.tw.ixlaren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWConfig;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home tab's grab hall (QdpdActivity) and counters (HomeActivity), as their requests run them. */
@RunWith(RobolectricTestRunner.class)
public class GrabOrderTest {

    private static void post(String url, String type, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", type);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
    }

    private static TWDataInfo call(String action, String... pairs) throws TWException {
        TWConfig config = TWService.getInstance().getConfig();
        TWDataInfo data = new TWDataInfo();
        data.put("userid", config.UserId);
        data.put("issite", config.Is_Site);
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        return TWService.getInstance().getData(action, data);
    }

    @Test
    public void engineerGrabsAnOrderOnceAndTheCountersFollow() throws Exception {
        HjApplication.initHjApplication(RuntimeEnvironment.getApplication());
        TWService.getInstance().init(Robolectric.buildActivity(Activity.class).create().get());
        TWConfig config = TWService.getInstance().getConfig();
        post(config.getRegisterUrl(), "application/x-www-form-urlencoded",
                "username=13900000031&password=pg&role=engineer&companyid=35600&name=sun");
        post("http://fwintf.vendor.example/standin/order", "application/json",
                "{\"companyid\":\"35600\",\"username\":\"刘女士\",\"useraddress\":\"和平路8号\",\"itemname\":\"燃气热水器\",\"isurgent\":\"1\"}");

        // LoginActivity, then HomeActivity's login by engineer id (the counters)
        TWDataInfo login = call("/m/login/engineerlogin.jhtml", "username", "13900000031", "password", "pg");
        TWDataInfo account = (TWDataInfo) ((List<?>) login.get("data")).get(0);
        config.ComPanyId = account.getString("companyid");
        TWDataInfo home = call("/newapp/login/engineerLoginByEngineerId.jhtml", "engineerid", account.getString("engineerid"));
        config.UserId = home.getString("userid");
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

        home = call("/newapp/login/engineerLoginByEngineerId.jhtml", "engineerid", account.getString("engineerid"));
        assertEquals(0, home.getInt("ungraborders"));
        assertEquals(1, home.getInt("unbookorders"));
        assertEquals(1, home.getInt("urgentorders"));
        TWDataInfo toBook = call("/newapp/order/searchlist.jhtml", "searchtype", "5", "pagenumber", "1", "pagesize", "8");
        assertEquals("1", toBook.getString("allorders"));
        assertEquals("燃气热水器", ((TWDataInfo) ((List<?>) toBook.get("datas")).get(0)).getString("itemname"));
    }
}
