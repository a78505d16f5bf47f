/*
 * Runs the account screens end to end through MallSession. addStaff creates a staff record, enter
 * signs in and opens the main tab, and runUntil waits until a condition holds. type takes a
 * fragment, a field id, the field's expected hint and the text to enter. post queries the server
 * side directly, so a test can read the captcha and SMS codes a user would receive and check what
 * was recorded. One test walks the trial order from version choice to contact submission; the
 * other walks the three password recovery steps and then logs in with the new password.
 */
package com.brivinex.eke.activity.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.controller.business.RecoveryAccountControlActivity;
import com.brivinex.eke.activity.controller.business.TrialOrderControlActivity;
import com.brivinex.eke.activity.controller.business.UserAccountControlActivity;
import com.brivinex.eke.activity.view.fragment.RecoveryAccount.FindPasswordStepAFragment;
import com.brivinex.eke.activity.view.fragment.RecoveryAccount.FindPasswordStepBFragment;
import com.brivinex.eke.activity.view.fragment.RecoveryAccount.FindPasswordStepCFragment;
import com.brivinex.eke.activity.view.fragment.TrialOrder.ContactInfoFragment;
import com.brivinex.eke.activity.view.fragment.TrialOrder.SelectVersionFragment;
import com.fennefen.xls.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The account screens' fragments: password recovery, the wallet, the trial order, deposit and
 * extension codes, each in the screen that hosts it, with the mall stand-ins answering.
 */
@RunWith(RobolectricTestRunner.class)
public class MallAccountScreensTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own session, closed
     * after it.
     */
    private final MallSession mall = new MallSession();

    @After
    public void tearDown() {
        // Runs after every test, including a failing one, so a session never carries over.
        mall.close();
    }

    /**
     * The version screen (SplashActivity's for an account with no product yet; the "me" tab's for a lite
     * one) takes the contacts to call about the professional version.
     */
    @Test
    public void versionScreenTakesTheContactsForTheProfessionalVersion() throws Exception {
        MallSession.addStaff("V3108", "13600031008", "郑洁", "2");
        // The returned main tab only serves as the context for the next screen's intent.
        final SaleMainTabActivity main = mall.enter("13600031008", SaleMainTabActivity.class);
        final TrialOrderControlActivity screen = Robolectric.buildActivity(TrialOrderControlActivity.class,
                new Intent(main, TrialOrderControlActivity.class)).setup().get();
        Fragment versions = screen.getVisibleFragment();
        assertEquals(SelectVersionFragment.class, versions.getClass());
        // Moving to the contact step may not happen at once, hence the wait below.
        versions.getView().findViewById(R.id.order_text_view).performClick();
        mall.runUntil(() -> screen.getVisibleFragment() instanceof ContactInfoFragment);

        Fragment contact = screen.getVisibleFragment();
        // The hint argument is the placeholder the field must show, so changing a layout's hint
        // text breaks this step.
        MallSession.type(contact, R.id.company_name_edit_text, "请输入公司名称", "鹏程燃气器具");
        MallSession.type(contact, R.id.contact_name_edit_text, "请输入联系人", "郑洁");
        MallSession.type(contact, R.id.phone_number_edit_text, "请输入手机号", "13600031098");
        MallSession.type(contact, R.id.count_edit_text, "请输入意向门店数量", "3");
        contact.getView().findViewById(R.id.submit_button).performClick();
        // The success toast is the screen's sign that the server accepted the submission.
        mall.runUntil(() -> ShadowToast.showedToast("提交成功！我们将在3个工作日内与您联系"));
        // Reads the recorded intentions back and checks the phone and company by substring, not
        // the exact JSON.
        String intentions = MallSession.post("https://mall.example//standin/views/buy-intentions", null);
        assertTrue(intentions, intentions.contains("\"linkPhone\":\"13600031098\"") && intentions.contains("鹏程燃气器具"));
    }

    /** The sign-in's "forgot" link: image code, SMS code, new password; the new password signs in. */
    @Test
    public void forgottenPasswordIsResetWithTheImageAndSmsCodes() throws Exception {
        MallSession.addStaff("V3105", "13600031005", "孙悦", "2");
        // the app went through its splash before (the screen is reached after logout or token expiry)
        com.fennonix.lib.manager.app.AppStatusManager.getInstance().setAppStatus(2);
        UserAccountControlActivity signIn = Robolectric.buildActivity(UserAccountControlActivity.class).setup().get();
        // tap finds the view by its visible text, so the link's wording must stay the same.
        MallSession.tap(signIn.getWindow().getDecorView(), "忘记密码");
        Intent opened = shadowOf(signIn).getNextStartedActivity();
        assertEquals(RecoveryAccountControlActivity.class.getName(), opened.getComponent().getClassName());
        final RecoveryAccountControlActivity recovery = Robolectric.buildActivity(RecoveryAccountControlActivity.class, opened).setup().get();
        final Fragment stepA = recovery.getVisibleFragment();
        assertEquals(FindPasswordStepAFragment.class, stepA.getClass());
        // Waits until the captcha image is drawn, so the code read from the server below is the
        // one the screen requested.
        mall.runUntil(() -> ((ImageView) stepA.getView().findViewById(R.id.auth_code_image)).getDrawable() != null);

        String captcha = JSONObject.parseObject(MallSession.post("https://mall.example//standin/views/captcha", null))
                .getJSONObject("result").getString("code");
        MallSession.type(stepA, R.id.phone_number_edittext, "请输入手机号码", "13600031005");
        MallSession.type(stepA, R.id.auth_code_edittext, "请输入图形验证码", captcha);
        stepA.getView().findViewById(R.id.get_sms_code_button).performClick();
        // Step B appears only after the SMS request, so the SMS code can be read next.
        mall.runUntil(() -> recovery.getVisibleFragment() instanceof FindPasswordStepBFragment);

        Fragment stepB = recovery.getVisibleFragment();
        // The phone in the query must be the one typed in step A, or another number's code is
        // read.
        String sms = JSONObject.parseObject(MallSession.post("https://mall.example//standin/views/sms?phone=13600031005", null))
                .getJSONObject("result").getString("code");
        MallSession.type(stepB, R.id.sms_code_edittext, "请输入短信验证码", sms);
        stepB.getView().findViewById(R.id.next).performClick();
        mall.runUntil(() -> recovery.getVisibleFragment() instanceof FindPasswordStepCFragment);

        Fragment stepC = recovery.getVisibleFragment();
        MallSession.type(stepC, R.id.new_password_edittext, "请输入新密码", "newpw31005");
        // The same password goes into both fields.
        MallSession.type(stepC, R.id.confirm_password_edittext, "请再次输入新密码", "newpw31005");
        stepC.getView().findViewById(R.id.finish).performClick();
        // The recovery screen finishing is the signal that the reset completed.
        mall.runUntil(recovery::isFinishing);
        assertEquals(1014, shadowOf(recovery).getResultCode());
        // A fresh login with the new password shows the reset took effect on the server, not only
        // in the screens.
        JSONObject login = JSONObject.parseObject(MallSession.post(
                "https://mall.example//sales/login.json?mobile=13600031005&password=newpw31005&enc=false", null));
        assertEquals("0", login.getString("status"));
    }
}
