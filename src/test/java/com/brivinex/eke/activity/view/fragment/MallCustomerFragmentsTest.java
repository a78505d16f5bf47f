package com.brivinex.eke.activity.view.fragment;

import static com.brivinex.eke.activity.view.fragment.MallSession.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.controller.MemberActivity;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.model.vo.LabelGroup;
import com.fennefen.xls.R;
import com.fennonix.lib.manager.common.utils.SharedUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The customer fragments in their screens: the member screen's labels. */
@RunWith(RobolectricTestRunner.class)
public class MallCustomerFragmentsTest {

    private final MallSession mall = new MallSession();

    @After
    public void tearDown() {
        mall.close();
    }

    private static ListView labelRows(MemberActivity screen) {
        MemberLabelFragment labels = fragment(screen, MemberLabelFragment.class);
        return labels == null || labels.getView() == null ? null
                : (ListView) MallDesksTest.recyclerOr(labels.getView(), ListView.class);
    }

    /** The labels the list shows (its adapter adds a loading row after them). */
    private static int labels(MemberActivity screen) {
        ListView rows = labelRows(screen);
        int count = 0;
        for (int i = 0; rows != null && rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            count += rows.getAdapter().getItem(i) instanceof LabelGroup ? 1 : 0;
        }
        return count;
    }

    /** The labels tab counts the customers of each label; a label is taken off all its customers. */
    @Test
    public void labelsTabCountsAndRemovesLabels() throws Exception {
        MallSession.addStaff("V3117", "13600031017", "施云", "2");
        SaleMainTabActivity main = mall.enter("13600031017", SaleMainTabActivity.class);
        String token = JSONObject.parseObject(SharedUtil.getString(main, "current_user_info")).getString("token");
        // as the label screens and the customer detail make and put them
        MallSession.post("http://mall.shop.example//addSalesTag.json?token=" + token + "&name=" + java.net.URLEncoder.encode("老客户", "UTF-8"), null);
        MallSession.post("http://mall.shop.example//addSalesTag.json?token=" + token + "&name=" + java.net.URLEncoder.encode("意向客户", "UTF-8"), null);
        MallSession.post("http://mall.shop.example//addTagOfCustomer.json?token=" + token + "&customerId=31017&tagName="
                + java.net.URLEncoder.encode("意向客户", "UTF-8"), null);

        Intent opened = mall.deskTool(main, "会员");
        final MemberActivity screen = Robolectric.buildActivity(MemberActivity.class, opened).setup().get();
        ((ViewPager) screen.findViewById(R.id.member_view_pager)).setCurrentItem(1);
        mall.runUntil(() -> labels(screen) == 2);
        ListView rows = labelRows(screen);
        LabelGroup second = (LabelGroup) rows.getAdapter().getItem(rows.getHeaderViewsCount() + 1);
        assertEquals("意向客户", second.getName());
        assertEquals(1, second.getCount());

        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        mall.runUntil(() -> labels(screen) == 1);
        String left = MallSession.post("http://mall.shop.example//getCustomerTagCount.json?token=" + token, null);
        assertTrue(left, left.contains("老客户") && !left.contains("意向客户"));
    }
}
