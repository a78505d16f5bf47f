/*
 * Robolectric scenarios for coupons: writing one off on a paid order, opening the coupon detail
 * with no extras, and two ways of sending a coupon to a member. Each test seeds a store, staff, a
 * customer and coupons, then drives the screens in order. The intent each screen starts is read
 * with nextScreen and built as the next activity. Wherever a screen returns a result, the test
 * passes it back by hand with receiveResult, working from the innermost screen outwards.
 * Server-side effects are checked through the order returned by getOrderInfo.json. Local effects
 * are checked through the counts the screens show once they reload.
 */
package com.brivinex.eke.activity.controller;

import static com.brivinex.eke.activity.controller.MallSession.nextScreen;
import static com.brivinex.eke.activity.controller.MallSession.runUntil;
import static com.brivinex.eke.activity.controller.MallSession.storeWithStaff;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fennefen.xls.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Coupons: verifying a customer's coupon by its code (VerifyCouponInputActivity, the desk's "券码核销"),
 * writing it off on the customer's order and taking the rest in cash (CouponPayShowActivity at the end);
 * sending one of the salesperson's coupons to a member from the member's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    @Test
    public void aCouponCodeIsWrittenOffOnAPaidOrderAndAnUnknownOrUsedCodeIsRefused() throws Exception {
        // The same phone, 13600020041, is the staff login, the desk user and the customer's
        // salesMobile.
        storeWithStaff("S0241", "13600020041", "周婷", "2");
        SaleMainTabActivity main = MembersTest.salesDesk("13600020041");
        long customerId = MallSession.standIn("mall.shop.example", "/standin/customer", "name", "S4CO顾客", "realName", "",
                "phone", "13600180001", "salesMobile", "13600020041").getLongValue("id");
        // The coupon's couponValue 50 and orderLimitValue 500 produce the title 满500减50 checked
        // below, and the 600 → 550 sum. Its barCode 8800241001 is the code typed later.
        MallSession.standIn("shop-backend.example", "/standin/coupon", "customerId", customerId, "barCode", "8800241001",
                "couponName", "燃气灶满减券", "couponType", 0, "couponValue", 50, "orderLimitValue", 500, "days", 30);

        // fromDesk returns the intent that the desk's 券码核销 entry starts.
        Intent opened = MembersTest.fromDesk(main, "券码核销");
        assertEquals(VerifyCouponInputActivity.class.getName(), opened.getComponent().getClassName());
        VerifyCouponInputActivity verify = Robolectric.buildActivity(VerifyCouponInputActivity.class, opened).setup().get();
        EditText code = com.brivinex.eke.activity.view.fragment.MallSession.field(verify, R.id.coupon_code_tv, "请输入券码");
        // Codes are typed in groups split by spaces. This one matches no seeded barCode, so the
        // screen stays put and shows a toast.
        code.setText("8800 0000 00");
        verify.findViewById(R.id.submit_coupon_code_button).performClick();
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // showedToast checks whether any toast with this exact text has been shown so far.
                return ShadowToast.showedToast("优惠券不存在");
            }
        }));

        // The seeded barCode 8800241001, typed as 8800 2410 01, opens the write-off confirmation.
        code.setText("8800 2410 01");
        verify.findViewById(R.id.submit_coupon_code_button).performClick();
        Intent confirm = nextScreen(verify);
        assertEquals(ConfirmVerifyCouponActivity.class.getName(), confirm.getComponent().getClassName());
        ConfirmVerifyCouponActivity writeOff = Robolectric.buildActivity(ConfirmVerifyCouponActivity.class, confirm).setup().get();
        assertEquals("燃气灶满减券", ((TextView) writeOff.findViewById(R.id.coupon_name_tv)).getText().toString());
        // The title is built from the limit and the value, followed by the coupon string resource.
        assertEquals("满500减50优惠券" + writeOff.getString(R.string.coupon),
                ((TextView) writeOff.findViewById(R.id.coupon_title_tv)).getText().toString());

        // the customer's order of 600 reaches the coupon's limit: 550 to pay
        writeOff.findViewById(R.id.order_total_et).performClick();
        MaterialDialog amount = null;
        // The loop scans every dialog shown so far and keeps overwriting amount. As a result, the
        // last MaterialDialog that is still showing and has an input field becomes the amount
        // prompt.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof MaterialDialog && shown.isShowing() && ((MaterialDialog) shown).getInputEditText() != null) {
                amount = (MaterialDialog) shown;
            }
        }
        // 600 is at least the 500 limit, so the 50 off applies: 600 − 50 = 550. The use button's
        // text must show that sum.
        amount.getInputEditText().setText("600");
        amount.getActionButton(DialogAction.POSITIVE).performClick();
        final Button use = writeOff.findViewById(R.id.confirm_use_coupon_bt);
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return use.getText().toString().contains("550");
            }
        }));
        use.performClick();
        Intent toPay = nextScreen(writeOff);
        assertEquals(WechatPaymentActivity.class.getName(), toPay.getComponent().getClassName());
        WechatPaymentActivity payment = Robolectric.buildActivity(WechatPaymentActivity.class, toPay).setup().get();
        // Payment is taken in cash. PaymentTest.confirm answers the dialog whose text is the
        // tip_received_cash string.
        payment.findViewById(R.id.received_cash_button).performClick();
        PaymentTest.confirm(payment.getString(R.string.tip_received_cash));
        Intent paid = nextScreen(payment);
        assertEquals(CouponPayShowActivity.class.getName(), paid.getComponent().getClassName());
        // The order id travels in the order_id_key extra. The order is read from
        // result.orderVo.customerOrder in the server's reply.
        com.alibaba.fastjson.JSONObject order = MallSession.action("https://shop-backend.example/getOrderInfo.json",
                "token", MallSession.token(), "orderId", paid.getStringExtra("order_id_key"))
                .getJSONObject("result").getJSONObject("orderVo").getJSONObject("customerOrder");
        // The payment is a double, so it is compared to 550 within 0.001.
        assertEquals(550, order.getDoubleValue("payment"), 0.001);
        // After the cash payment, the order's status comes back as the string 3.
        assertEquals("3", order.getString("status"));

        // the coupon is used: its code no longer opens a write-off
        code.setText("8800 2410 01");
        // The same verify activity and field are reused. The code that was accepted before now
        // produces the 优惠券已使用 toast instead of a new screen.
        verify.findViewById(R.id.submit_coupon_code_button).performClick();
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("优惠券已使用");
            }
        }));
    }

    /** The coupon's detail opened with no extras closes instead of failing. */
    @Test
    public void theCouponDetailOpenedWithoutACouponCloses() {
        // The intent names the class but carries no extras. setup() still runs the activity to
        // resumed, after which it must be finishing.
        CouponDetailActivity coupon = Robolectric.buildActivity(CouponDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponDetailActivity.class)).setup().get();
        assertTrue(coupon.isFinishing());
    }

    @Test
    public void aSalespersonSendsAMemberOneOfTheirCoupons() throws Exception {
        storeWithStaff("S4CO02", "13600180002", "S4CO导购", "2");
        MembersTest.salesDesk("13600180002");
        long customerId = MallSession.standIn("mall.shop.example", "/standin/customer", "name", "S4CO会员", "realName", "",
                "phone", "13600180003", "salesMobile", "13600180002").getLongValue("id");
        // A sales coupon with amount 2 gives the salesperson two copies, which the detail screen
        // reports as 你还有2张优惠券.
        MallSession.standIn("shop-backend.example", "/standin/sales-coupon", "salesMobile", "13600180002", "amount", 2,
                "couponName", "S4CO满300减40", "couponType", 0, "couponValue", 40, "orderLimitValue", 300, "days", 30);
        final CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class,
                new Intent().putExtra("customer_id", customerId)).setup().get();
        final TextView send = detail.findViewById(R.id.send_coupon_text_view);
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The text is compared exactly, so the count and the wording must both match.
                return "你还有2张优惠券，点击送券".equals(send.getText().toString());
            }
        }));
        send.performClick();
        Intent pick = nextScreen(detail);
        assertEquals(CouponListActivity.class.getName(), pick.getComponent().getClassName());
        CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class, pick).setup().get();
        final ListView rows = list.findViewById(R.id.list_view);
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getCount() == 1;
            }
        }));
        // A null view with row 0 picks the list's only coupon.
        rows.performItemClick(null, 0, 0);
        Intent toDetail = nextScreen(list);
        CouponDetailActivity coupon = Robolectric.buildActivity(CouponDetailActivity.class, toDetail).setup().get();
        // right_text_view on the coupon detail starts the send.
        coupon.findViewById(R.id.right_text_view).performClick();
        // Results are passed back from the inside out. The coupon detail's result goes to the list
        // first, and only then does the list have a result of its own to give the member's detail.
        shadowOf(list).receiveResult(toDetail, shadowOf(coupon).getResultCode(), shadowOf(coupon).getResultIntent());
        shadowOf(detail).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        // sent in a chat, the coupon is the member's
        final TextView held = detail.findViewById(R.id.coupon_count_text_view);
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Once the coupon has been sent, the member's coupon count reads 1张.
                return "1张".equals(held.getText().toString());
            }
        }));
    }

    /**
     * 我的优惠券 (as a coupon notice opens it): a coupon shared to a member from its detail, a second share begun and given
     * up, then the title's back arrow; the list shows the one coupon left.
     */
    @Test
    public void theCouponListShowsWhatIsLeftAfterAShareAndTheBackArrow() throws Exception {
        storeWithStaff("S4CO03", "13600180004", "S4CO店员", "2");
        MembersTest.salesDesk("13600180004");
        MallSession.standIn("mall.shop.example", "/standin/customer", "name", "S4CO常客", "realName", "",
                "phone", "13600180005", "salesMobile", "13600180004");
        MallSession.standIn("shop-backend.example", "/standin/sales-coupon", "salesMobile", "13600180004", "amount", 2,
                "couponName", "S4CO满200减20", "couponType", 0, "couponValue", 20, "orderLimitValue", 200, "days", 30);
        // The list's ActivityController is kept, so the list can later be paused, stopped and
        // restarted the way it would be when the user leaves it and comes back.
        org.robolectric.android.controller.ActivityController<CouponListActivity> shown =
                Robolectric.buildActivity(CouponListActivity.class).setup();
        final ListView rows = shown.get().findViewById(R.id.list_view);
        // The list shows the salesperson's two copies as （2张）.
        assertTrue(runUntil(() -> com.brivinex.eke.activity.view.fragment.MallSession.onScreen(rows, "（2张）") != null));
        rows.performItemClick(null, 0, 0);
        Intent toDetail = nextScreen(shown.get());
        // The list is paused and stopped while the detail is in front, so the restart below has to
        // reload it.
        shown.pause().stop();
        CouponDetailActivity coupon = Robolectric.buildActivity(CouponDetailActivity.class, toDetail).setup().get();
        coupon.findViewById(R.id.right_text_view).performClick();
        Intent picking = nextScreen(coupon);
        final SelectSendCustomerActivity select = Robolectric.buildActivity(SelectSendCustomerActivity.class, picking).setup().get();
        final ListView members = ((com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout) select.findViewById(R.id.refresh_nested_layout))
                .getRefreshableView();
        assertTrue(runUntil(() -> com.brivinex.eke.activity.view.fragment.MallSession.onScreen(members, "S4CO常客") != null));
        // finger touches the radio button of the row whose name is S4CO常客. The row is the parent
        // of the name's view.
        com.brivinex.eke.activity.view.fragment.MallSession.finger(select.getWindow().getDecorView(), ((android.view.View)
                com.brivinex.eke.activity.view.fragment.MallSession.onScreen(members, "S4CO常客").getParent()).findViewById(R.id.radio_button));
        // right_image_view confirms the choice. The picker has to be finishing before its result
        // is read.
        select.findViewById(R.id.right_image_view).performClick();
        assertTrue(runUntil(select::isFinishing));
        shadowOf(coupon).receiveResult(picking, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // a second share begun, and its picker left
        coupon.findViewById(R.id.right_text_view).performClick();
        picking = nextScreen(coupon);
        SelectSendCustomerActivity again = Robolectric.buildActivity(SelectSendCustomerActivity.class, picking).setup().get();
        again.findViewById(R.id.back_image_view).performClick();
        // The second picker is left with its back button, and its result is passed on with no
        // intent, as a cancel would be. The coupon count must not change.
        shadowOf(coupon).receiveResult(picking, shadowOf(again).getResultCode(), null);
        coupon.findViewById(R.id.back_image_view).performClick();
        assertTrue(coupon.isFinishing());
        // restart, start and resume bring the list back to the front, and the reloaded list must
        // show the one copy left.
        shown.restart().start().resume();
        assertTrue(runUntil(() -> com.brivinex.eke.activity.view.fragment.MallSession.onScreen(rows, "（1张）") != null));
    }
}
