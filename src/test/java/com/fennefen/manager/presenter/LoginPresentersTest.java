package com.fennefen.manager.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fennefen.manager.common.InjectDataRepository;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.LoginInfoBean;
import com.fennefen.manager.model.RealNameBean;
import com.fennefen.manager.model.VersionBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.presenter.constract.LoginPageActivityConstract;
import com.fennefen.manager.presenter.constract.SplashActivityConstract;
import com.fennefen.manager.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start and login jobs through the presenters, BaseService and Retrofit to the portal stand-in,
 * the presenters made by their Dagger factories as DaggerBaseComponent makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPresentersTest {

    /** What the screens are shown. */
    static class Screen implements LoginPageActivityConstract.View {
        BaseDataBean<LoginInfoBean> login;
        BaseDataBean<VersionBean> version;
        BaseDataBean auth;
        BaseDataBean code;
        ResponseBody image;
        RealNameBean realName;
        String error;

        @Override public void setPresenter(LoginPageActivityConstract.Presenter presenter) { }
        @Override public void showError(String message) { error = message; }
        @Override public void initVersionData(BaseDataBean<VersionBean> versionData) { version = versionData; }
        @Override public void startLoading() { }
        @Override public void stopLoading() { }
        @Override public void loginReturn(BaseDataBean<LoginInfoBean> loginInfo) { login = loginInfo; }
        @Override public void authImage(ResponseBody response) { image = response; }
        @Override public void codeReturn(BaseDataBean result) { code = result; }
        @Override public void codeReturnError(String result) { error = result; }
        @Override public void initRealName(RealNameBean realNameBean) { realName = realNameBean; }

        boolean answered() {
            return login != null || version != null || auth != null || code != null || image != null
                    || realName != null || error != null;
        }

        void clear() {
            login = null; version = null; auth = null; code = null; image = null; realName = null; error = null;
        }
    }

    private final Screen screen = new Screen();
    private final BaseService service = new BaseService(
            InjectDataRepository.getDataRepositoryComponent(RuntimeEnvironment.getApplication()).getRestClient());
    private final LoginPageActivityPresenter loginPresenter = LoginPageActivityPresenter_Factory.create(
            LoginPageActivityPresenter_MembersInjector.create(), () -> service, () -> screen).get();
    private final SplashActivityConstract.View splash = new SplashActivityConstract.View() {
        @Override public void setPresenter(SplashActivityConstract.Presenter presenter) { }
        @Override public void showError(String message) { screen.error = message; }
        @Override public void authResult(BaseDataBean bean) { screen.auth = bean; }
    };
    private final SplashActivityPresenter splashPresenter =
            SplashActivityPresenter_Factory.create(() -> service, () -> splash).get();

    /** Runs the main looper until the screen is answered. */
    private void await() throws InterruptedException {
        for (int i = 0; i < 300 && !screen.answered(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer", screen.answered());
    }

    static String standIn(String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request.Builder request = new Request.Builder().url("http://portal.example/stand-in/" + path);
        if (form.length > 0) {
            request.post(body.build());
        }
        return new OkHttpClient().newCall(request.build()).execute().body().string();
    }

    private BaseDataBean<LoginInfoBean> login(String mobile, String password) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("password", Utils.encodeMD5(password));
        screen.clear();
        loginPresenter.login(map);
        await();
        return screen.login;
    }

    @Test
    public void passwordLoginGivesATokenThatTheSplashCheckAccepts() throws Exception {
        standIn("users", "mobile", "13811110001", "password", "pw123456", "userName", "liu",
                "custCode", "liu", "realName", "刘芳", "orgCode", "05342", "jobName", "收费员", "isFirstLogin", "是");
        BaseDataBean<LoginInfoBean> answer = login("13811110001", "pw123456");
        LoginInfoBean user = answer.getData();
        assertEquals("收费员", user.getJobName());
        assertEquals("是", user.getIsFirstLogin());

        screen.clear();
        loginPresenter.getOrderRealName(user.getCustCode(), user.getOrgCode());
        await();
        assertEquals("刘芳", screen.realName.getRealName());

        screen.clear();
        splashPresenter.sqAuthorize(user.getId(), user.getAccessToken());
        await();
        assertTrue(screen.auth.isSucceed());
    }

    @Test
    public void wrongPasswordAndReplacedTokenAreRefused() throws Exception {
        standIn("users", "mobile", "13811110002", "password", "right111", "userName", "wang");
        assertEquals(null, login("13811110002", "wrong111"));
        assertEquals("用户名或密码错误", screen.error);

        LoginInfoBean first = login("13811110002", "right111").getData();
        login("13811110002", "right111");
        screen.clear();
        splashPresenter.sqAuthorize(first.getId(), first.getAccessToken());
        await();
        assertEquals("认证失败，请重新登录", screen.error);
    }

    @Test
    public void smsLoginNeedsTheImageCodeAndTheSmsCode() throws Exception {
        Map<String, String> imageMap = new HashMap<>();
        imageMap.put("flag", "13800000001");
        imageMap.put("tn", "1");
        loginPresenter.getAuthImage(imageMap);
        await();
        assertNotNull(screen.image);

        Map<String, String> smsMap = new HashMap<>();
        smsMap.put("mobile", "13800000001");
        smsMap.put("codeKey", "13800000001");
        smsMap.put("codeKeyValue", standIn("captcha?flag=13800000001"));
        screen.clear();
        loginPresenter.smsByImageLogin(smsMap);
        await();
        assertTrue(screen.code.isSucceed());

        Map<String, String> pinMap = new HashMap<>();
        pinMap.put("mobile", "13800000001");
        pinMap.put("code", "000000x");
        screen.clear();
        loginPresenter.pinLogin(pinMap);
        await();
        assertEquals("验证码错误", screen.error);

        pinMap.put("code", standIn("sms?mobile=13800000001"));
        screen.clear();
        loginPresenter.pinLogin(pinMap);
        await();
        assertEquals("zhangwei", screen.login.getData().getUserName());
    }

    @Test
    public void versionCheckReadsThePublishedVersion() throws Exception {
        standIn("versions", "appCode", "xls_test", "versionNo", "99", "versionName", "9.9",
                "url", "http://portal.example/app.apk", "desc", "修复问题", "isForceUpdate", "1");
        Map<String, String> map = new HashMap<>();
        map.put("appCode", "xls_test");
        loginPresenter.getVersionData(map);
        await();
        VersionBean version = screen.version.getData();
        assertEquals("99", version.getVersionNo());
        assertEquals("1", version.getIsForceUpdate());
    }
}
