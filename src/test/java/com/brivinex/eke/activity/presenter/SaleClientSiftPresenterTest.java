/*
 * Signs a staff member into a store, opens the customer filter screen and drives it through its
 * private layout binding, which is read by reflection. With no conditions stored, the reload hint
 * shows and confirm is disabled. After a conditions payload is posted for the same store, tapping
 * the hint enables confirm, names the tabs after the two groups and selects the first; tapping the
 * second tab moves the selection. Each check that waits on a server answer goes through deliver,
 * and the checks after it assume that answer has landed.
 */
package com.brivinex.eke.activity.presenter;

import static com.brivinex.eke.activity.app.RequestBusTest.deliver;
import static com.brivinex.eke.activity.controller.MallSession.post;
import static com.brivinex.eke.activity.controller.MallSession.singleSignOn;
import static com.brivinex.eke.activity.controller.MallSession.storeWithStaff;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.SaleClientsActivity;
import com.brivinex.eke.activity.view.fragment.client.ClientSiftFragment;
import com.fennonix.lib.manager.app.AppStatusManager;
import com.mitano.gas.activity.databinding.FragmentClientSiftBinding;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The customer filter screen (ClientSiftFragment) binds SaleClientSiftPresenter to its layout
 * (FragmentClientSiftBinding): the bound "reload" hint asks the server again, the presenter turns
 * the answer into the condition groups the screen shows, and the bound group tabs select a group.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleClientSiftPresenterTest {

    @Test
    public void theBoundReloadLoadsTheStoresConditionsAndTheBoundTabsSelectAGroup() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        AppStatusManager.getInstance().setAppStatus(2);
        String mobile = "13600010404";
        // The store code here must match the storeCode in the payload posted below, or the reload
        // finds nothing for this store.
        storeWithStaff("Q404", mobile, "钱宁", "2");
        String login = singleSignOn(mobile);
        // The login is recorded against the GuideAppLike singleton before the screen is built, so
        // the screen's first request already runs as this staff member.
        Util.onLoginSuccess(app, GuideAppLike.getInstance(), login, mobile, "1700000000", "s1gn", 0);

        // The "name" extra chooses the fragment that SaleClientsActivity hosts, and the same
        // string is the fragment tag looked up below; setup() runs the activity through resume.
        final SaleClientsActivity screen = Robolectric.buildActivity(SaleClientsActivity.class,
                new Intent(app, SaleClientsActivity.class).putExtra("name", "ClientSiftFragment")).setup().get();
        // The binding is a private field, so renaming mFragmentClientSiftBinding in
        // ClientSiftFragment makes this lookup throw NoSuchFieldException.
        Field bound = ClientSiftFragment.class.getDeclaredField("mFragmentClientSiftBinding");
        bound.setAccessible(true);
        final FragmentClientSiftBinding binding = (FragmentClientSiftBinding) bound.get(
                screen.getSupportFragmentManager().findFragmentByTag("ClientSiftFragment"));
        // The store has no conditions yet: the screen offers to load them again.
        deliver(app, () -> assertEquals(View.VISIBLE, binding.emptyHintTv.getVisibility()));
        // Confirm stays disabled while the store has no condition groups.
        assertFalse(binding.confirmBt.isEnabled());

        // Two groups with one condition each, the first single-choice (multi 0) and the second
        // multi-choice (1); the group names become the tab labels checked below. Posting must come
        // before the tap so the reload finds them.
        post("http://mall.example/standin-customer-filter", "application/json", "{\"storeCode\":\"Q404\",\"param\":"
                + "{\"version\":\"3\",\"groups\":[{\"group\":\"基本信息\",\"list\":[{\"field\":\"sex\",\"name\":\"性别\",\"multi\":0,"
                + "\"options\":[\"男\",\"女\"]}]},{\"group\":\"会员信息\",\"list\":[{\"field\":\"source\",\"name\":\"来源\","
                + "\"multi\":1,\"options\":[\"门店\",\"线上\"]}]}]}}");
        binding.emptyHintTv.performClick();
        // Confirm turning on marks the answer as applied, so the hint's GONE state is checked
        // directly afterwards.
        deliver(app, () -> assertTrue(binding.confirmBt.isEnabled()));
        assertEquals(View.GONE, binding.emptyHintTv.getVisibility());
        TextView baseInfo = binding.baseInfoTv;
        TextView customerInfo = binding.customerInfoTv;
        assertEquals("基本信息", baseInfo.getText().toString());
        assertEquals("会员信息", customerInfo.getText().toString());
        // The first group's tab is selected by default.
        assertTrue(baseInfo.isSelected());

        // Selection is exclusive: tapping one tab clears the other.
        customerInfo.performClick();
        assertTrue(customerInfo.isSelected());
        assertFalse(baseInfo.isSelected());
    }
}
