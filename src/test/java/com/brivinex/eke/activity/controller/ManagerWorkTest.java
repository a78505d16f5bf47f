package com.brivinex.eke.activity.controller;

import static com.brivinex.eke.activity.controller.MallSession.runUntil;
import static com.brivinex.eke.activity.controller.MallSession.storeWithStaff;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The manager's and salesperson's own work: the wallet. */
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
}
