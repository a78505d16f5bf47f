package com.brivinex.eke.activity.controller;

import static com.brivinex.eke.activity.controller.MallSession.runUntil;
import static com.brivinex.eke.activity.controller.MallSession.storeWithStaff;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;
import com.welmetia.refreshnestedlayout.RefreshNestedRecyclerViewLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The manager's and salesperson's own work: the wallet, the boss's tasks. */
@RunWith(RobolectricTestRunner.class)
public class ManagerWorkTest {

    @Test
    public void theWalletShowsTheBalanceAndTodaysIncome() throws Exception {
        storeWithStaff("S0251", "13600020051", "吴凡", "2");
        SaleMainTabActivity main = MembersTest.salesDesk("13600020051");
        MallSession.standIn("mall.shop.example", "/standin/wallet", "mobile", "13600020051", "orderCode", "SO00000251", "money", 12.5);
        MallSession.standIn("mall.shop.example", "/standin/wallet", "mobile", "13600020051", "orderCode", "SO00000252", "money", 7.5);

        Intent opened = MembersTest.fromDesk(main, "我的钱包");
        assertEquals(AccountManageActivity.class.getName(), opened.getComponent().getClassName());
        final AccountManageActivity wallet = Robolectric.buildActivity(AccountManageActivity.class, opened).setup().get();
        final ListView list = ((RefreshNestedListViewLayout) wallet.findViewById(R.id.ls_account_detail)).getRefreshableView();
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView balance = wallet.findViewById(R.id.tv_not_verified_total_money);
                return "20.0".equals(balance.getText().toString())
                        && list.getAdapter().getCount() >= list.getHeaderViewsCount() + 2;
            }
        }));
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("订单号：SO00000251", ((TextView) first.findViewById(R.id.tv_order_code)).getText().toString());
        assertEquals("12.5元", ((TextView) first.findViewById(R.id.tv_income_money)).getText().toString());
    }

    /** A task the boss sets for a salesperson shows in their task centre (the desk's "任务"). */
    @Test
    public void aTaskTheBossSetsShowsInTheSalespersonsTaskCenter() throws Exception {
        storeWithStaff("S0253", "13600020053", "赵老板", "1");
        long clerk = MallSession.standIn("mall.example", "/standin/staff", "mobile", "13600020054", "password", "pw",
                "name", "店员甲", "realName", "店员甲", "roles", "2", "storeCode", "S0253").getLongValue("id");
        String bossToken = JSONObject.parseObject(MallSession.singleSignOn("13600020053")).getString("token");
        MallSession.action("https://shop-backend.example//boss/createBossTask.json", "token", bossToken, "title", "本周回访老客户",
                "content", "每人回访十位老客户", "actorName", "店员甲", "uploadPic", false, "repeat", false,
                "salesIdStr", clerk, "endTime", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);

        SaleMainTabActivity main = MembersTest.salesDesk("13600020054");
        Intent opened = MembersTest.fromDesk(main, "任务");
        assertEquals(SaleTasksActivity.class.getName(), opened.getComponent().getClassName());
        final SaleTasksActivity tasks = Robolectric.buildActivity(SaleTasksActivity.class, opened).setup().get();
        final RecyclerView rows = ((RefreshNestedRecyclerViewLayout) tasks.findViewById(R.id.refresh_nested_layout)).getRefreshableView();
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter() != null && ((WrapRecyclerAdapter<?>) rows.getAdapter()).getWrappedAdapter().getItemCount() == 1;
            }
        }));
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 720, 4000);
        assertEquals("本周回访老客户", ((TextView) rows.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
    }
}
