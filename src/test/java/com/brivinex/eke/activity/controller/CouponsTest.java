package com.brivinex.eke.activity.controller;

import static com.brivinex.eke.activity.controller.MallSession.nextScreen;
import static com.brivinex.eke.activity.controller.MallSession.runUntil;
import static com.brivinex.eke.activity.controller.MallSession.storeWithStaff;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.xls.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Coupons: verifying a customer's coupon by its code (VerifyCouponInputActivity, the desk's "券码核销"). */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    @Test
    public void aCouponCodeOpensItsWriteOffAndAnUnknownCodeIsRefused() throws Exception {
        storeWithStaff("S0241", "13600020041", "周婷", "2");
        SaleMainTabActivity main = MembersTest.salesDesk("13600020041");
        MallSession.standIn("shop-backend.example", "/standin/coupon", "customerId", 7101, "barCode", "8800241001",
                "couponName", "燃气灶满减券", "couponType", 0, "couponValue", 50, "orderLimitValue", 500, "days", 30);

        Intent opened = MembersTest.fromDesk(main, "券码核销");
        assertEquals(VerifyCouponInputActivity.class.getName(), opened.getComponent().getClassName());
        VerifyCouponInputActivity verify = Robolectric.buildActivity(VerifyCouponInputActivity.class, opened).setup().get();
        EditText code = verify.findViewById(R.id.coupon_code_tv);
        code.setText("8800 0000 00");
        verify.findViewById(R.id.submit_coupon_code_button).performClick();
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("优惠券不存在");
            }
        }));

        code.setText("8800 2410 01");
        verify.findViewById(R.id.submit_coupon_code_button).performClick();
        Intent confirm = nextScreen(verify);
        assertEquals(ConfirmVerifyCouponActivity.class.getName(), confirm.getComponent().getClassName());
        ConfirmVerifyCouponActivity writeOff = Robolectric.buildActivity(ConfirmVerifyCouponActivity.class, confirm).setup().get();
        assertEquals("燃气灶满减券", ((TextView) writeOff.findViewById(R.id.coupon_name_tv)).getText().toString());
        assertEquals("满500减50优惠券" + writeOff.getString(R.string.coupon),
                ((TextView) writeOff.findViewById(R.id.coupon_title_tv)).getText().toString());
    }
}
