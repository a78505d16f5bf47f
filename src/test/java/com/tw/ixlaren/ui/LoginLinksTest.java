/*
 * Walks the two links under the login form against the server. The first test registers through
 * the page the register screen loads, asks for a six-digit SMS code and enters it. It then logs in
 * with the six-digit password texted back. The second test asks for a second code once the
 * minute's wait run by CodeTimerService has passed. Texts are read back through inbox, and each
 * step waits on a visible change, a disabled button or a toast, before the next one.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.call;
import static com.tw.ixlaren.ui.FieldServiceSession.field;
import static com.tw.ixlaren.ui.FieldServiceSession.post;
import static com.tw.ixlaren.ui.FieldServiceSession.register;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.tap;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.CodeTimerService;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The login screen's links: registering on the server's page (MyInfoAcitvity3) and resetting the password by SMS (FindPassWordActivity). */
@RunWith(RobolectricTestRunner.class)
public class LoginLinksTest {

    /**
     * Reads everything the server has texted to the number as one string: the \A delimiter matches
     * only at the start of input, so next() returns the whole body. Texts accumulate, which the
     * second test relies on.
     */
    private static String inbox(String mobile) throws Exception {
        try (Scanner in = new Scanner(new URL("http://fwintf.vendor.example/standin/sms?mobile=" + mobile).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void aNewEngineerRegistersOnTheServersPageThenResetsHisPasswordBySms() throws Exception {
        // The application must be set up before LoginActivity is built.
        HjApplication.initHjApplication(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.findViewById(R.id.user_register).performClick();
        MyInfoAcitvity3 register = Robolectric.buildActivity(MyInfoAcitvity3.class, started(login)).setup().get();
        // The test takes the first child of the content frame as the register page's WebView.
        WebView page = (WebView) ((android.view.ViewGroup) register.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        // The register link must load exactly the config's register url.
        assertEquals(TWService.getInstance().getConfig().getRegisterUrl(), url);
        // the page's form, filled in and sent as the browser would
        try (Scanner form = new Scanner(new URL(url).openStream(), "UTF-8")) {
            assertTrue(form.useDelimiter("\\A").next().contains("name='username'"));
        }
        // Sends the form fields url-encoded, with the password "first", which the reset later
        // replaces.
        post(url, "application/x-www-form-urlencoded", "username=13600060051&password=first&role=engineer&companyid=6006051&name=lu");

        login.findViewById(R.id.forget_password).performClick();
        FindPassWordActivity reset = Robolectric.buildActivity(FindPassWordActivity.class, started(login)).setup().get();
        field(reset.getWindow().getDecorView(), "请输入手机号").setText("13600060051");
        reset.findViewById(R.id.bt_verification).performClick();
        // The code button turns disabled once the code has been requested, and the test takes that
        // as the text being sent.
        waitFor("the code texted", () -> !reset.findViewById(R.id.bt_verification).isEnabled());
        // Captures the six digits after "验证码是" in the inbox.
        Matcher code = Pattern.compile("验证码是(\\d{6})").matcher(inbox("13600060051"));
        assertTrue(code.find());

        field(reset.getWindow().getDecorView(), "请输入验证码").setText(code.group(1));
        reset.findViewById(R.id.bt_changed_mobile).performClick();
        // This toast marks the reset as done and the new password as texted.
        waitFor("reset", () -> "新密码已通过短信发送".equals(ShadowToast.getTextOfLatestToast()));
        Matcher password = Pattern.compile("新密码是(\\d{6})").matcher(inbox("13600060051"));
        assertTrue(password.find());
        // Logging in with the texted password must return a non-empty answer.
        assertFalse(call("/m/login/engineerlogin.jhtml", "username", "13600060051", "password", password.group(1)).isEmpty());
    }

    @Test
    public void aSecondCodeIsTextedWhenAskedForAfterTheWait() throws Exception {
        HjApplication.initHjApplication(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Registers directly, skipping the page, since this test covers only the code wait.
        register("username=13600060052&password=first&role=engineer&companyid=6006052&name=qian");
        login.findViewById(R.id.forget_password).performClick();
        FindPassWordActivity reset = Robolectric.buildActivity(FindPassWordActivity.class, started(login)).setup().get();
        field(reset.getWindow().getDecorView(), "请输入手机号").setText("13600060052");
        reset.findViewById(R.id.bt_verification).performClick();
        waitFor("the code texted", () -> !reset.findViewById(R.id.bt_verification).isEnabled());
        // the minute's wait runs in the service the screen started, as the system runs it
        Intent wait;
        // Other services may be started first, so started intents are taken in order until one
        // names CodeTimerService.
        do {
            wait = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!CodeTimerService.class.getName().equals(wait.getComponent().getClassName()));
        // Runs the timer service with the screen's own intent, with flags 0 and start id 1, as the
        // system would.
        Robolectric.buildService(CodeTimerService.class, wait).create().startCommand(0, 1);
        // Advances the main looper 61 seconds, one past the minute, so the timer's delayed work
        // runs and the button comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        tap(reset.getWindow().getDecorView(), "获取验证码");
        // Both texts stay in the inbox, so splitting on "验证码是" gives 3 pieces for two codes: the
        // text before the first code, the text between, and the text after. Checked exceptions are
        // wrapped because the lambda cannot throw them.
        waitFor("a second code texted", () -> {
            try {
                return inbox("13600060052").split("验证码是").length == 3;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
