package com.tw.ixlaren.office;

import com.tw.ixlaren.ui.FieldServiceSession;
import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.office.ui.OfficeHomeActivity;
import com.tw.ixlaren.office.ui.OfficeWaitOrderActivity;
import com.tw.ixlaren.office.ui.OfficeWorkOrderActivity;
import com.tw.ixlaren.ui.DetailsOrderActivity;
import com.tw.ixlaren.ui.JumpActivity;
import com.tw.ixlaren.ui.TabBarHost;
import com.tw.ixlaren.ui.TabbarActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The office role's tabs and home (OfficeHomeActivity): its counters and the list of orders nobody has taken. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabBarHost.class)
public class OfficeHomeTest {

    @Test
    public void officeSeesTheUntakenOrdersOfItsCompany() throws Exception {
        backOffice("account", "{\"username\":\"13900001131\",\"password\":\"pw\",\"role\":\"company\",\"companyid\":\"35731\",\"name\":\"调度\",\"companyname\":\"城东燃气\"}");
        backOffice("order", "{\"companyid\":\"35731\",\"username\":\"孙先生\",\"useraddress\":\"东风路7号\",\"itemname\":\"热水器\",\"isurgent\":\"1\"}");
        backOffice("order", "{\"companyid\":\"35732\",\"username\":\"别家\",\"useraddress\":\"-\",\"itemname\":\"-\"}");

        // the host app's home tab opens "/twAscloud/loginActivity" (JumpActivity) for an office account
        Intent sso = new Intent(RuntimeEnvironment.getApplication(), JumpActivity.class)
                .putExtra("mMobile", "13900001131").putExtra("isCompany", 1).putExtra("showRoleView", false);
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, sso).setup().get();
        Intent[] tabs = new Intent[1];
        FieldServiceSession.waitFor("the screen answers", () -> (tabs[0] = shadowOf(jump).peekNextStartedActivity()) != null);
        assertEquals(1, tabs[0].getIntExtra("isCompany", 0));
        // the office's tabs: its home current, its orders a tap away
        TabbarActivity bar = Robolectric.buildActivity(TabbarActivity.class, shadowOf(jump).getNextStartedActivity()).setup().get();
        assertEquals(0, bar.getTabHost().getCurrentTab());
        assertTrue(FieldServiceSession.tab(bar, 1) instanceof OfficeWorkOrderActivity);
        OfficeHomeActivity home = (OfficeHomeActivity) FieldServiceSession.tab(bar, 0);
        assertEquals("城东燃气", ((TextView) home.findViewById(R.id.iv_back)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_back).getVisibility());
        assertEquals("1" + home.getString(R.string.home_num), ((TextView) home.findViewById(R.id.tx_wait_num)).getText().toString());

        FieldServiceSession.tap(home.getWindow().getDecorView(), "未接订单");
        Intent untaken = shadowOf(home).getNextStartedActivity();
        assertEquals(16, untaken.getIntExtra("searchtype", 0));
        OfficeWaitOrderActivity list = Robolectric.buildActivity(OfficeWaitOrderActivity.class, untaken).setup().get();
        ListView view = list.findViewById(R.id.wait_order_listview);
        ListAdapter rows = ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
        FieldServiceSession.waitFor("the screen answers", () -> rows.getCount() == 1);
        rows.getView(0, null, view).findViewById(R.id.ly_wait_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailsOrderActivity.class.getName(), detail.getComponent().getClassName());
        DetailsOrderActivity order = Robolectric.buildActivity(DetailsOrderActivity.class, detail).setup().get();
        TextView address = order.findViewById(R.id.tv_details_adress);
        FieldServiceSession.waitFor("the screen answers", () -> "东风路7号".equals(address.getText().toString()));
        TWBiz.isOffice = false;
    }
}
