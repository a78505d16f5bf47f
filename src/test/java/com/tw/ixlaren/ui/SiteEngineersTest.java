/*
 * Takes a site through adding an engineer, changing his details and handing him an order, then
 * signs in as that engineer to find the order. The add form is first refused with a short phone,
 * then filled and saved, and the list receives the form's result and shows him. His initial
 * password is read from the texts sent to his mobile over HTTP. The order, created for the site,
 * is accepted on the detail screen and handed over through ServiceEngineer; the login uses that
 * password, and the session config is switched to him so the order search is asked as him.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static com.tw.ixlaren.ui.FieldServiceSession.call;
import static com.tw.ixlaren.ui.FieldServiceSession.signIn;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.tap;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A site's engineers (MyEngineerListActivity1, MyAddEngineerActivity) and handing an order to one (ServiceEngineer). */
@RunWith(RobolectricTestRunner.class)
public class SiteEngineersTest {

    /**
     * Both lists carry header views, so counts and row views come from the wrapped adapter.
     */
    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void siteAddsAnEngineerAndHandsHimAnOrder() throws Exception {
        // The site's userid is kept for the order's siteid further down.
        String site = signIn("13900001151", "pw", "site", "35751").getString("userid");
        MyEngineerListActivity1 engineers = Robolectric.buildActivity(MyEngineerListActivity1.class).setup().get();
        engineers.findViewById(R.id.tv_other).performClick();
        Intent add = started(engineers);
        MyAddEngineerActivity form = Robolectric.buildActivity(MyAddEngineerActivity.class, add).setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText("吴师傅");
        ((EditText) form.findViewById(R.id.et_phone)).setText("1390000115");
        // The ten-digit phone is refused with the my_add_engineer_phone_s toast and the form stays
        // open; with eleven digits and an address the next press saves.
        form.findViewById(R.id.tv_other).performClick();
        assertEquals(form.getString(R.string.my_add_engineer_phone_s), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_phone)).setText("13900001152");
        ((EditText) form.findViewById(R.id.et_add)).setText("西湖路1号");
        form.findViewById(R.id.tv_other).performClick();
        // Saving finishes the form; its result goes back to the list under the add intent, and the
        // list must then show one row.
        waitFor("saved", form::isFinishing);
        shadowOf(engineers).receiveResult(add, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        ListView list = engineers.findViewById(R.id.engineer_list);
        waitFor("listed", () -> rows(list).getCount() == 1);
        assertEquals("吴师傅", ((TextView) rows(list).getView(0, null, list).findViewById(R.id.engineer_name)).getText().toString());
        // the new engineer was texted his first password
        try (Scanner inbox = new Scanner(new URL("http://fwintf.vendor.example/standin/sms?mobile=13900001152").openStream(), "UTF-8")) {
            // With \A as the delimiter, next() returns the whole reply as one token.
            assertTrue(inbox.useDelimiter("\\A").next().contains("初始密码"));
        }
        // the older engineer list opens his row for change: a new address, the working state picked, saved
        MyEngineerListActivity older = Robolectric.buildActivity(MyEngineerListActivity.class).setup().get();
        // The tap waits until shown finds the name, so the row exists once the older list has
        // loaded.
        waitFor("listed there", () -> FieldServiceSession.shown(older.getWindow().getDecorView(), "吴师傅") != null);
        tap(older.getWindow().getDecorView(), "吴师傅");
        MyChangeEngineerActivity change = Robolectric.buildActivity(MyChangeEngineerActivity.class, started(older)).setup().get();
        ((EditText) change.findViewById(R.id.engineer_change_addr)).setText("西湖路2号");
        change.findViewById(R.id.CheckBox02).performClick();
        change.findViewById(R.id.CheckBox01).performClick();
        // engineer_change saves after both checkboxes are clicked; the new address is then read
        // from the first entry of the server's site_engineer page.
        change.findViewById(R.id.engineer_change).performClick();
        waitFor("changed", change::isFinishing);
        assertEquals("西湖路2号", ((TWDataInfo) ((List<?>) call("/m/member/site_engineer/page.jhtml").get("engineer_list")).get(0)).getString("engineer_address"));

        String orderid = backOffice("order", "{\"companyid\":\"35751\",\"siteid\":\"" + site
                + "\",\"username\":\"郑女士\",\"useraddress\":\"解放路9号\",\"itemname\":\"热水器\"}").getString("orderid");
        HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("orderid", orderid);
        DetailsOrderActivity detail = Robolectric.buildActivity(DetailsOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsOrderActivity.class).putExtra("info", info)).setup().get();
        View screen = detail.getWindow().getDecorView();
        // An order created with a siteid and no engineerid opens as 待接单; confirm_order opens a
        // popup whose ok text must be tapped before the state turns 待预约.
        waitFor("the order", () -> "待接单".equals(((TextView) screen.findViewById(R.id.details_order_state)).getText().toString()));
        tap(screen, detail.getString(R.string.confirm_order));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), detail.getString(android.R.string.ok));
        waitFor("accepted", () -> "待预约".equals(((TextView) screen.findViewById(R.id.details_order_state)).getText().toString()));

        // details_change_master starts ServiceEngineer, whose list must hold exactly the one
        // engineer just added.
        tap(screen, detail.getString(R.string.details_change_master));
        Intent pick = started(detail);
        ServiceEngineer picker = Robolectric.buildActivity(ServiceEngineer.class, pick).setup().get();
        ListView choices = picker.findViewById(R.id.lv_order_master_item);
        waitFor("the site's engineers", () -> rows(choices).getCount() == 1);
        // Clicking the row picks him and finishes the picker; once the detail screen gets the
        // result, the order_cz_ok toast marks the hand-over.
        rows(choices).getView(0, null, choices).findViewById(R.id.lv_order_master_item).performClick();
        waitFor("picked", picker::isFinishing);
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitFor("handed over", () -> detail.getString(R.string.order_cz_ok).equals(ShadowToast.getTextOfLatestToast()));

        String password = null;
        try (Scanner inbox = new Scanner(new URL("http://fwintf.vendor.example/standin/sms?mobile=13900001152").openStream(), "UTF-8")) {
            // The password is the six digits after 初始密码是; assertTrue(m.find()) fails the test if
            // the text holds none.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("初始密码是(\\d{6})").matcher(inbox.useDelimiter("\\A").next());
            assertTrue(m.find());
            password = m.group(1);
        }
        TWDataInfo login = call("/m/login/engineerlogin.jhtml", "username", "13900001152", "password", password);
        // The engineer's id is the engineerid of the first entry in the login's data list.
        String engineer = ((TWDataInfo) ((List<?>) login.get("data")).get(0)).getString("engineerid");
        // UserId and Is_Site 0 are set on the shared config, so the search below is asked as the
        // engineer; searchtype 5, page 1 of size 8, must report the one handed-over order in
        // allorders.
        com.tw.ixlaren.service.TWService.getInstance().getConfig().UserId = engineer;
        com.tw.ixlaren.service.TWService.getInstance().getConfig().Is_Site = 0;
        assertEquals(1, call("/newapp/order/searchlist.jhtml", "searchtype", "5", "pagenumber", "1", "pagesize", "8").getInt("allorders"));
    }
}
