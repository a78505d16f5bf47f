package com.brivinex.eke.activity.controller;

import static com.brivinex.eke.activity.controller.MallSession.runUntil;
import static com.brivinex.eke.activity.controller.MallSession.storeWithStaff;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The manager's and salesperson's own work: the wallet, a customer's value-card deposit. */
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

    /** The desk's deposit: pick the customer, the amount, take the cash; the customer's card is topped up. */
    @Test
    public void aCashDepositTopsUpTheCustomersValueCard() throws Exception {
        JSONObject store = storeWithStaff("S0252", "13600020052", "郑爽", "2");
        SaleMainTabActivity main = MembersTest.salesDesk("13600020052");
        MallSession.standIn("shop-backend.example", "/standin/valuecard", "supplierId", store.getLong("supplierId"),
                "valueCardDesc", "充值满500送50");
        long customerId = MallSession.standIn("mall.shop.example", "/standin/customer", "name", "老陈", "realName", "陈立",
                "phone", "13600020097", "salesMobile", "13600020052").getLongValue("id");

        Intent opened = MembersTest.fromDesk(main, "储值");
        final DepositManageActivity deposit = Robolectric.buildActivity(DepositManageActivity.class, opened).setup().get();
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "充值满500送50".equals(((TextView) deposit.findViewById(R.id.activity_explain_ev)).getText().toString());
            }
        }));
        deposit.findViewById(R.id.pay_for_tv).performClick();
        PaymentTest.confirm(deposit.getString(R.string.tip_add_customer_for_order));
        Intent pick = shadowOf(deposit).getNextStartedActivity();
        final ConfirmOrderSelectCustomerActivity customers = Robolectric.buildActivity(ConfirmOrderSelectCustomerActivity.class, pick).setup().get();
        final ListView list = ((RefreshNestedListViewLayout) customers.findViewById(R.id.refresh_nested_layout)).getRefreshableView();
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()
                        && list.getAdapter().getItem(list.getHeaderViewsCount()) != null;
            }
        }));
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        shadowOf(deposit).receiveResult(pick, shadowOf(customers).getResultCode(), shadowOf(customers).getResultIntent());
        assertEquals("陈立", ((TextView) deposit.findViewById(R.id.customer_name_tv)).getText().toString());

        ((EditText) deposit.findViewById(R.id.deposit_money_et)).setText("200");
        deposit.findViewById(R.id.pay_for_tv).performClick();
        Intent pay = MallSession.nextScreen(deposit);
        assertEquals(WechatPaymentActivity.class.getName(), pay.getComponent().getClassName());
        WechatPaymentActivity payment = Robolectric.buildActivity(WechatPaymentActivity.class, pay).setup().get();
        payment.findViewById(R.id.received_cash_button).performClick();
        PaymentTest.confirm(payment.getString(R.string.tip_received_cash));
        Intent back = MallSession.nextScreen(payment);
        assertEquals(CustomerDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(customerId, back.getLongExtra("customer_id", 0));
        // the card now pays an order of 128.5 from its balance of 200
        JSONObject paid = PaymentTest.payByBalance(customerId);
        assertEquals("3", paid.getString("status"));
        assertEquals("111", paid.getString("payType"));
    }
}
