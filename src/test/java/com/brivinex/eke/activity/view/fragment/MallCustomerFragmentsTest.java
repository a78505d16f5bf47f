package com.brivinex.eke.activity.view.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.brivinex.eke.activity.controller.MemberActivity;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The customer fragments in their screens: the member list. */
@RunWith(RobolectricTestRunner.class)
public class MallCustomerFragmentsTest {

    private final MallSession mall = new MallSession();

    @After
    public void tearDown() {
        mall.close();
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment each : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(each)) {
                return type.cast(each);
            }
        }
        return null;
    }

    private static View laidOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return root;
    }

    /** The desk's member tool lists the salesperson's bound customers, not the unbound ones. */
    @Test
    public void memberListShowsTheBoundCustomers() throws Exception {
        MallSession.addStaff("V3110", "13600031010", "蒋丽", "2");
        MallSession.post("http://mall.shop.example//standin/views/customer",
                "{\"salesMobile\":\"13600031010\",\"id\":31010,\"name\":\"韩女士\",\"mobile\":\"13600031090\",\"status\":\"1\"}");
        MallSession.post("http://mall.shop.example//standin/views/customer",
                "{\"salesMobile\":\"13600031010\",\"id\":31011,\"name\":\"曹先生\",\"mobile\":\"13600031091\",\"status\":\"0\"}");
        SaleMainTabActivity main = mall.enter("13600031010", SaleMainTabActivity.class);
        Intent opened = mall.deskTool(main, "会员");
        assertEquals(MemberActivity.class.getName(), opened.getComponent().getClassName());
        final MemberActivity screen = Robolectric.buildActivity(MemberActivity.class, opened).setup().get();
        mall.runUntil(() -> fragment(screen, MemberListFragment.class) != null && fragment(screen, MemberListFragment.class).getView() != null
                && MallDesksTest.textShown(laidOut(fragment(screen, MemberListFragment.class).getView()), "韩女士"));
        assertEquals(false, MallDesksTest.textShown(fragment(screen, MemberListFragment.class).getView(), "曹先生"));
    }
}
