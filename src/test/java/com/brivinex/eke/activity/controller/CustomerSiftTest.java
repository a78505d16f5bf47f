package com.brivinex.eke.activity.controller;

import static com.brivinex.eke.activity.controller.MallSession.action;
import static com.brivinex.eke.activity.controller.MallSession.runUntil;
import static com.brivinex.eke.activity.controller.MallSession.standIn;
import static com.brivinex.eke.activity.controller.MallSession.storeWithStaff;
import static com.brivinex.eke.activity.controller.MallSession.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.fennefen.xls.R;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Customers sifted by conditions: the member list's filter opens the sift screen, its label condition narrows the list. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSiftTest {

    /** The text view that shows the text (a condition's chip, the confirm button), once the screen shows it. */
    private static View text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theSiftScreenListsOnlyTheCustomersWithThePickedLabel() throws Exception {
        storeWithStaff("S4VB01", "13600120001", "S4VB林", "2");
        MallSession.post("http://mall.example/standin-customer-filter", "application/json", "{\"storeCode\":\"S4VB01\",\"param\":"
                + "{\"version\":\"1\",\"groups\":[{\"group\":\"客户标签\",\"list\":[{\"field\":\"tags\",\"name\":\"标签\",\"multi\":1,"
                + "\"options\":[]}]}]}}");
        SaleMainTabActivity main = MembersTest.salesDesk("13600120001");
        long labelled = standIn("mall.shop.example", "/standin/customer", "name", "S4VB甲", "realName", "",
                "phone", "13600120011", "salesMobile", "13600120001").getLongValue("id");
        standIn("mall.shop.example", "/standin/customer", "name", "S4VB乙", "realName", "", "phone", "13600120012",
                "salesMobile", "13600120001");
        // the label as the customer's label screen makes it and puts it on the customer
        action("http://mall.shop.example//addSalesTag.json", "token", token(), "name", "S4VB老客");
        action("http://mall.shop.example//addTagOfCustomer.json", "token", token(), "customerId", labelled, "tagName", "S4VB老客");

        final MemberActivity members = Robolectric.buildActivity(MemberActivity.class, MembersTest.fromDesk(main, "会员")).setup().get();
        assertTrue(runUntil(() -> members.findViewById(R.id.tv_select_customers) != null));
        members.findViewById(R.id.tv_select_customers).performClick();
        Intent opened = shadowOf(members).getNextStartedActivity();
        assertEquals(SaleClientsActivity.class.getName(), opened.getComponent().getClassName());

        final SaleClientsActivity sift = Robolectric.buildActivity(SaleClientsActivity.class, opened).setup().get();
        final View root = sift.findViewById(android.R.id.content);
        assertTrue(runUntil(() -> text(root, "S4VB老客") != null));
        ((View) text(root, "S4VB老客").getParent()).findViewById(R.id.container_ll).performClick();
        text(root, sift.getString(R.string.confirm)).performClick();

        final ListView[] list = new ListView[1];
        assertTrue(runUntil(() -> {
            RefreshNestedListViewLayout result = sift.findViewById(R.id.refresh_nested_layout);
            list[0] = result == null ? null : result.getRefreshableView();
            return list[0] != null && list[0].getAdapter() != null
                    && list[0].getAdapter().getCount() > list[0].getHeaderViewsCount()
                    && list[0].getAdapter().getItem(list[0].getHeaderViewsCount()) instanceof CustomerBean;
        }));
        CustomerBean only = (CustomerBean) list[0].getAdapter().getItem(list[0].getHeaderViewsCount());
        assertEquals(labelled, only.getId().longValue());
        assertTrue(list[0].getAdapter().getCount() == list[0].getHeaderViewsCount() + 1
                || !(list[0].getAdapter().getItem(list[0].getHeaderViewsCount() + 1) instanceof CustomerBean));
    }
}
