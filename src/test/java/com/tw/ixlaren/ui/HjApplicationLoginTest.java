/*
 * Checks the app's start and the login and account requests as its activities issue them through
 * TWService. The @Before initialises HjApplication and then TWService with a bare activity. The
 * login helper runs a request through TWDataThread's three callbacks and pumps the main looper
 * until the finish callback hands back the outcome, while steps records on which thread each
 * callback ran. The other tests call TWService.getData directly for an SMS code and password
 * reset, a role check and sign-on, and read the texted messages over HTTP.
 */
package com.tw.ixlaren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWConfig;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The field-service app's start (HjApplication) and its password login request, as LoginActivity runs it. */
@RunWith(RobolectricTestRunner.class)
public class HjApplicationLoginTest {

    /**
     * Each entry is a callback name plus whether it ran on the main looper. The list is shared by
     * every login in one test, so the exact list asserted below holds only because that test logs
     * in once.
     */
    private final List<String> steps = new ArrayList<>();

    @Before
    public void initApp() {
        Application app = RuntimeEnvironment.getApplication();
        HjApplication.initHjApplication(app);
        // As LoginActivity and JumpActivity do in their onCreate.
        TWService.getInstance().init(Robolectric.buildActivity(Activity.class).create().get());
    }

    /** LoginActivity's LOGIN_COM step: a request on the data thread, its outcome on the UI thread. */
    private TWDataThread.ProcessParams login(final String action, final String user, final String pass) {
        // One-element arrays let the anonymous callbacks store results the enclosing method can
        // read, since captured locals must be effectively final.
        final TWDataThread.ProcessParams[] done = new TWDataThread.ProcessParams[1];
        final TWException[] error = new TWException[1];
        TWDataThread.defaultDataThread().runProcess(new TWDataThread.IDataProcess() {
            public void didProcessBegin(TWDataThread.ProcessParams params) {
                // Records true when begin runs on the main looper.
                steps.add("begin:" + (Looper.myLooper() == Looper.getMainLooper()));
            }

            public TWException doProcessing(TWDataThread.ProcessParams params) {
                // Records whether the request runs off the main looper; the engineer test expects
                // false.
                steps.add("work:" + (Looper.myLooper() == Looper.getMainLooper()));
                TWConfig config = TWService.getInstance().getConfig();
                config.setMainUrl();
                TWDataInfo data = new TWDataInfo();
                data.put("username", user);
                data.put("password", pass);
                try {
                    // The response goes in params.Obj. A TWException is returned, not thrown, so
                    // the data thread can pass it on to didProcessFinish.
                    params.Obj = TWService.getInstance().getData(action, data);
                    return null;
                } catch (TWException e) {
                    return e;
                }
            }

            public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
                steps.add("finish:" + (Looper.myLooper() == Looper.getMainLooper()));
                // Data ends as null on success or the error's message, which the tests compare
                // with the server's error text.
                params.Data = err == null ? null : err.getMessage();
                done[0] = params;
            }
        }, 1005);
        // Finish is posted to the main looper, which Robolectric runs only when idled, so each
        // round idles it and sleeps 20 ms. That gives up to 1500 rounds, about 30 seconds, and the
        // loop ends as soon as done[0] is set.
        for (int i = 0; i < 1500 && done[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        // A null here means the request never finished within the time allowed.
        assertNotNull("login finished", done[0]);
        return done[0];
    }

    @Test
    public void engineerLogsInWithPasswordAndGetsHisCompanyServer() throws Exception {
        FieldServiceSession.register("username=13900000001&password=pw1&role=engineer&companyid=35593&name=" + URLEncoder.encode("王师傅", "UTF-8"));
        // Before any login the config's action URL is the main server's address.
        assertEquals("http://fwintf.vendor.example/", TWService.getInstance().getConfig().getActionUrl());

        TWDataThread.ProcessParams result = login("/m/login/engineerlogin.jhtml", "13900000001", "pw1");

        assertNull(result.Data);
        // begin and finish run on the main looper and the work runs on a background thread.
        assertEquals("[begin:true, work:false, finish:true]", steps.toString());
        // The account is the first entry of the response's data list. It is checked for the
        // default flag, name, company id, and a request URL on the company's server.
        TWDataInfo account = (TWDataInfo) ((List<?>) ((TWDataInfo) result.Obj).get("data")).get(0);
        assertEquals("1", account.getString("isdefault"));
        assertEquals("王师傅", account.getString("m_username"));
        assertEquals("35593", account.getString("companyid"));
        assertTrue(account.getString("requesturl").startsWith("http://fwintf.vendor.example"));
    }

    /** The phone's text messages, as the stand-in SMS gateway delivered them. */
    private static String inbox(String mobile) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://fwintf.vendor.example/standin/sms?mobile=" + mobile).openConnection();
        // The \A delimiter matches only at input start, so next() returns the whole response as
        // one token.
        try (java.util.Scanner in = new java.util.Scanner(http.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** FindPassWordActivity's two steps: an SMS code to the number, then the reset with that code. */
    @Test
    public void passwordResetBySmsCodeSendsANewPassword() throws Exception {
        FieldServiceSession.register("username=13900000003&password=old3&role=engineer&companyid=35593&name=zhao");
        TWService service = TWService.getInstance();
        TWDataInfo send = new TWDataInfo();
        send.put("mobile", "13900000003");
        service.getData(TWDict.SendMSG1().Method, send);
        // Captures the six digits that follow the code's label in the texted message.
        Matcher code = Pattern.compile("验证码是(\\d{6})").matcher(inbox("13900000003"));
        assertTrue(code.find());

        TWDataInfo reset = new TWDataInfo();
        reset.put("mobile", "13900000003");
        // Prefixing an x keeps the real digits but makes the code wrong, so the reset must be
        // refused.
        reset.put("authcode", "x" + code.group(1));
        try {
            service.getData(TWDict.FindPassWord().Method, reset);
            fail("a wrong code resets nothing");
        } catch (TWException e) {
            assertEquals("验证码错误", e.getMessage());
        }
        reset.put("authcode", code.group(1));
        service.getData(TWDict.FindPassWord().Method, reset);
        // The successful reset texts a new six-digit password to the same number.
        Matcher password = Pattern.compile("新密码是(\\d{6})").matcher(inbox("13900000003"));
        assertTrue(password.find());

        // After the reset the old password is refused with the server's error and the texted one
        // logs in.
        assertEquals("用户名或密码错误", login("/m/login/engineerlogin.jhtml", "13900000003", "old3").Data);
        assertNull(login("/m/login/engineerlogin.jhtml", "13900000003", password.group(1)).Data);
    }

    /** The manager's role check, then JumpActivity's sign-on: the host app vouches for the number, the role must exist. */
    @Test
    public void signOnFromTheHostAppUsesTheRolesTheNumberHas() throws Exception {
        FieldServiceSession.register("username=13900000004&password=pw4&role=site&companyid=35593&name=" + URLEncoder.encode("城西网点", "UTF-8"));
        TWDataInfo check = new TWDataInfo();
        check.put("username", "13900000004");
        TWDataInfo roles = TWService.getInstance().getData("http://fwintf.vendor.example//m/login/checkrolebyusername.jhtml", check);
        // A number registered only as a site reports isengineer 0 and issite 1.
        assertEquals("0", roles.getString("isengineer"));
        assertEquals("1", roles.getString("issite"));

        TWDataInfo sso = new TWDataInfo();
        sso.put("username", "13900000004");
        TWDataInfo site = TWService.getInstance().getData("/m/login/siteloginbysf.jhtml", sso);
        assertEquals("城西网点", ((TWDataInfo) ((List<?>) site.get("data")).get(0)).getString("m_username"));
        try {
            // Sign-on as an engineer for a number that has only a site role fails with the same
            // message as a bad password.
            TWService.getInstance().getData("/m/login/engineerloginbysf.jhtml", sso);
            fail("no engineer of that number");
        } catch (TWException e) {
            assertEquals("用户名或密码错误", e.getMessage());
        }
    }

    /** JumpActivity's sign-on, as the host app opens it for an engineer, registers the phone's push token for that engineer. */
    @Test
    public void signOnFromTheHostAppRegistersThePushTokenForTheAccount() throws Exception {
        FieldServiceSession.register("username=13900000005&password=pw5&role=engineer&companyid=35593&name=wu");
        // JumpActivity reads the number from mMobile and the role from isEngineer, with 1 meaning
        // engineer.
        Intent sso = new Intent(RuntimeEnvironment.getApplication(), JumpActivity.class).putExtra("mMobile", "13900000005").putExtra("isEngineer", 1);
        Robolectric.buildActivity(JumpActivity.class, sso).setup();
        // The token is registered asynchronously, so the back office is polled. The checked
        // exception is wrapped because the lambda cannot throw it.
        FieldServiceSession.waitFor("the engineer's push token", () -> {
            try {
                return FieldServiceSession.backOffice("token", "{\"username\":\"13900000005\",\"role\":\"engineer\"}").getBoolean("registered");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void wrongPasswordOrRoleGivesTheServersError() throws Exception {
        FieldServiceSession.register("username=13900000002&password=pw2&role=site&companyid=35593&name=" + URLEncoder.encode("城东网点", "UTF-8"));

        // A wrong password fails.
        assertEquals("用户名或密码错误", login("/m/login/sitelogin.jhtml", "13900000002", "bad").Data);
        // A right password sent to the engineer endpoint for a site-only number fails with the
        // same error.
        assertEquals("用户名或密码错误", login("/m/login/engineerlogin.jhtml", "13900000002", "pw2").Data);
        // Only the right password on the right role's endpoint succeeds.
        assertNull(login("/m/login/sitelogin.jhtml", "13900000002", "pw2").Data);
    }
}
