/*
 * Builds the login, password and phone presenters by their generated factories over one
 * BaseService. Each presenter gets an anonymous view whose callbacks store either the result in
 * answer or the message in error. await clears both fields, runs one call, and drives the main
 * looper until one of them is set, so each step sees only its own outcome. Logging in again is
 * also how the changes are checked: after a change, the old credentials return null and the new
 * ones return the user.
 */
package com.fennefen.manager.presenter;

import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;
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
import com.fennefen.manager.presenter.constract.ModifyPhoneActivityConstract;
import com.fennefen.manager.presenter.constract.ModifyPwdActivityConstract;
import com.fennefen.manager.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The portal's refusals behind the password and phone changes, through the presenters, BaseService
 * and Retrofit to the portal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MinePresentersTest {

    /**
     * Shared by all three views and written only by their result callbacks; await resets it before
     * each call.
     */
    private Object answer;
    /**
     * Holds the message from the latest showError of any of the views.
     */
    private String error;

    /**
     * A single service over the REST client from the application's repository component; all three
     * presenters share it.
     */
    private final BaseService service = new BaseService(
            InjectDataRepository.getDataRepositoryComponent(RuntimeEnvironment.getApplication()).getRestClient());

    private final LoginPageActivityPresenter login = LoginPageActivityPresenter_Factory.create(
            LoginPageActivityPresenter_MembersInjector.create(), () -> service, () -> new LoginPageActivityConstract.View() {
                @Override public void setPresenter(LoginPageActivityConstract.Presenter presenter) { }
                @Override public void showError(String message) { error = message; }
                @Override public void initVersionData(BaseDataBean<VersionBean> versionData) { }
                @Override public void startLoading() { }
                @Override public void stopLoading() { }
                // Login is the only callback of this view that sets answer; the version, code and
                // image callbacks leave await waiting.
                @Override public void loginReturn(BaseDataBean<LoginInfoBean> loginInfo) { answer = loginInfo; }
                @Override public void authImage(ResponseBody response) { }
                @Override public void codeReturn(BaseDataBean result) { }
                @Override public void codeReturnError(String result) { }
                @Override public void initRealName(RealNameBean realNameBean) { }
            }).get();

    private final ModifyPwdActivityPresenter modifyPwd = ModifyPwdActivityPresenter_Factory.create(
            ModifyPwdActivityPresenter_MembersInjector.create(), () -> service, () -> new ModifyPwdActivityConstract.View() {
                @Override public void setPresenter(ModifyPwdActivityConstract.Presenter presenter) { }
                @Override public void showError(String message) { error = message; }
                @Override public void modifyResult(BaseDataBean result) { answer = result; }
            }).get();

    private final ModifyPhoneActivityPresenter modifyPhone = ModifyPhoneActivityPresenter_Factory.create(
            ModifyPhoneActivityPresenter_MembersInjector.create(), () -> service, () -> new ModifyPhoneActivityConstract.View() {
                @Override public void setPresenter(ModifyPhoneActivityConstract.Presenter presenter) { }
                @Override public void showError(String message) { error = message; }
                @Override public void codeGetSuccess(BaseDataBean result) { answer = result; }
                @Override public void modifySuccess(BaseDataBean result) { answer = result; }
            }).get();

    /** Runs the main looper until a view is answered; returns the answer. */
    @SuppressWarnings("unchecked")
    private <T> T await(Runnable call) throws InterruptedException {
        // Both fields are cleared first so a result left over from an earlier call cannot end this
        // wait.
        answer = null;
        error = null;
        call.run();
        // Polls at most 1500 times, 20 ms apart (about 30 s). Each round runs the tasks queued on
        // the main looper, so callbacks posted there reach the view.
        for (int i = 0; i < 1500 && answer == null && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails only when neither field was set; when only the error was set, null is returned.
        assertTrue("no answer", answer != null || error != null);
        return (T) answer;
    }

    private LoginInfoBean logIn(String mobile, String password) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        // The password goes out MD5-encoded, the same encoding the change calls below use for old
        // and new passwords.
        map.put("password", Utils.encodeMD5(password));
        BaseDataBean<LoginInfoBean> bean = await(() -> login.login(map));
        // A refused login sets only error, so await returns null and logIn returns null too, as
        // with the old password after the change.
        return bean == null ? null : bean.getData();
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        standIn("users", "mobile", "13822220001", "password", "old12345", "userName", "zhao");
        // The id from this login is the user id both change calls need.
        String userId = logIn("13822220001", "old12345").getId();

        // A wrong old password is refused and its message lands in error.
        await(() -> modifyPwd.modifyPwd(userId, Utils.encodeMD5("notmine1"), Utils.encodeMD5("new12345")));
        assertEquals("原密码错误", error);

        BaseDataBean done = await(() -> modifyPwd.modifyPwd(userId, Utils.encodeMD5("old12345"), Utils.encodeMD5("new12345")));
        assertTrue(done.isSucceed());
        // The old password no longer logs in; only the new one does.
        assertEquals(null, logIn("13822220001", "old12345"));
        assertEquals("zhao", logIn("13822220001", "new12345").getUserName());
    }

    @Test
    public void newPhoneNeedsTheCodeSentToIt() throws Exception {
        standIn("users", "mobile", "13822220002", "password", "pw123456", "userName", "qian");
        String userId = logIn("13822220002", "pw123456").getId();

        // A code is sent to the new number first; a wrong code is then refused.
        await(() -> modifyPhone.getModifyPhoneCode("13822229999"));
        await(() -> modifyPhone.modifyPhone("13822229999", "bad", Utils.encodeMD5("pw123456"), userId));
        assertEquals("验证码错误", error);

        // The seeded service hands back the code it sent to that number.
        String code = standIn("sms?mobile=13822229999");
        BaseDataBean done = await(() -> modifyPhone.modifyPhone("13822229999", code, Utils.encodeMD5("pw123456"), userId));
        assertTrue(done.isSucceed());
        // The new number now logs in with the unchanged password and returns the same user.
        assertEquals("qian", logIn("13822229999", "pw123456").getUserName());
    }
}
