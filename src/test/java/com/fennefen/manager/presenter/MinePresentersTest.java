package com.fennefen.manager.presenter;

import static com.fennefen.manager.presenter.LoginPresentersTest.standIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fennefen.manager.common.InjectDataRepository;
import com.fennefen.manager.model.AchieveOrderBean;
import com.fennefen.manager.model.AchieveUserBean;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CommissionBean;
import com.fennefen.manager.model.CustListBean;
import com.fennefen.manager.model.LoginInfoBean;
import com.fennefen.manager.model.PaymentLogBean;
import com.fennefen.manager.model.RealNameBean;
import com.fennefen.manager.model.SaleBean;
import com.fennefen.manager.model.VersionBean;
import com.fennefen.manager.model.WriteCardLogBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.presenter.constract.AchieveActivityContract;
import com.fennefen.manager.presenter.constract.AchieveListActivityContract;
import com.fennefen.manager.presenter.constract.LoginPageActivityConstract;
import com.fennefen.manager.presenter.constract.ModifyPhoneActivityConstract;
import com.fennefen.manager.presenter.constract.ModifyPwdActivityConstract;
import com.fennefen.manager.presenter.constract.MyCommissionActivityConstract;
import com.fennefen.manager.presenter.constract.MyContactsActivityConstract;
import com.fennefen.manager.presenter.constract.MyPaymentActivityConstract;
import com.fennefen.manager.presenter.constract.SalesFragmentConstract;
import com.fennefen.manager.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "My" tab's jobs through their presenters, BaseService and Retrofit to the portal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MinePresentersTest {

    private Object answer;
    private String error;

    private final BaseService service = new BaseService(
            InjectDataRepository.getDataRepositoryComponent(RuntimeEnvironment.getApplication()).getRestClient());

    private final LoginPageActivityPresenter login = LoginPageActivityPresenter_Factory.create(
            LoginPageActivityPresenter_MembersInjector.create(), () -> service, () -> new LoginPageActivityConstract.View() {
                @Override public void setPresenter(LoginPageActivityConstract.Presenter presenter) { }
                @Override public void showError(String message) { error = message; }
                @Override public void initVersionData(BaseDataBean<VersionBean> versionData) { }
                @Override public void startLoading() { }
                @Override public void stopLoading() { }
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

    private final MyContactsActivityPresenter contacts = MyContactsActivityPresenter_Factory.create(
            () -> service, () -> new MyContactsActivityConstract.View() {
                @Override public void setPresenter(MyContactsActivityConstract.Presenter presenter) { }
                @Override public void showError(String message) { error = message; }
                @Override public void initQueryUser(BaseDataBean<CustListBean<LoginInfoBean>> users) { answer = users; }
            }).get();

    private final MyPaymentActivityPresenter records = MyPaymentActivityPresenter_Factory.create(
            () -> service, () -> new MyPaymentActivityConstract.View() {
                @Override public void setPresenter(MyPaymentActivityConstract.Presenter presenter) { }
                @Override public void showError(String message) { error = message; }
                @Override public void initPaymentRecord(BaseDataBean<CustListBean<PaymentLogBean>> payment) { answer = payment; }
                @Override public void initWriteCardRecord(BaseDataBean<CustListBean<WriteCardLogBean>> writeCard) { answer = writeCard; }
            }).get();

    private final MyCommissionActivityPresenter commission = MyCommissionActivityPresenter_Factory.create(
            () -> service, () -> new MyCommissionActivityConstract.View() {
                @Override public void setPresenter(MyCommissionActivityConstract.Presenter presenter) { }
                @Override public void showError(String message) { error = message; }
                @Override public void initCommissionList(BaseDataBean<CustListBean<CommissionBean>> list) { answer = list; }
            }).get();

    private final AchieveActivityPresenter achieve = AchieveActivityPresenter_Factory.create(
            AchieveActivityPresenter_MembersInjector.create(), () -> service, () -> new AchieveActivityContract.View() {
                @Override public void setPresenter(AchieveActivityContract.Presenter presenter) { }
                @Override public void showError(String message) { error = message; }
                @Override public void initUser(BaseDataBean<List<AchieveUserBean>> users) { answer = users; }
            }).get();

    private final SalesFragmentPresenter sales = SalesFragmentPresenter_Factory.create(
            SalesFragmentPresenter_MembersInjector.create(), () -> service, () -> new SalesFragmentConstract.View() {
                @Override public void setPresenter(SalesFragmentConstract.Presenter presenter) { }
                @Override public void showError(String message) { error = message; }
                @Override public void initSalesInfo(BaseDataBean<List<SaleBean>> figures) { answer = figures; }
            }).get();

    private final AchieveListActivityPresenter achieveList = AchieveListActivityPresenter_Factory.create(
            AchieveListActivityPresenter_MembersInjector.create(), () -> service, () -> new AchieveListActivityContract.View() {
                @Override public void setPresenter(AchieveListActivityContract.Presenter presenter) { }
                @Override public void showError(String message) { error = message; }
                @Override public void initOrderList(BaseDataBean<List<AchieveOrderBean>> orders) { answer = orders; }
            }).get();

    /** Runs the main looper until a view is answered; returns the answer. */
    @SuppressWarnings("unchecked")
    private <T> T await(Runnable call) throws InterruptedException {
        answer = null;
        error = null;
        call.run();
        for (int i = 0; i < 300 && answer == null && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer", answer != null || error != null);
        return (T) answer;
    }

    private LoginInfoBean logIn(String mobile, String password) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("password", Utils.encodeMD5(password));
        BaseDataBean<LoginInfoBean> bean = await(() -> login.login(map));
        return bean == null ? null : bean.getData();
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        standIn("users", "mobile", "13822220001", "password", "old12345", "userName", "zhao");
        String userId = logIn("13822220001", "old12345").getId();

        await(() -> modifyPwd.modifyPwd(userId, Utils.encodeMD5("notmine1"), Utils.encodeMD5("new12345")));
        assertEquals("原密码错误", error);

        BaseDataBean done = await(() -> modifyPwd.modifyPwd(userId, Utils.encodeMD5("old12345"), Utils.encodeMD5("new12345")));
        assertTrue(done.isSucceed());
        assertEquals(null, logIn("13822220001", "old12345"));
        assertEquals("zhao", logIn("13822220001", "new12345").getUserName());
    }

    @Test
    public void newPhoneNeedsTheCodeSentToIt() throws Exception {
        standIn("users", "mobile", "13822220002", "password", "pw123456", "userName", "qian");
        String userId = logIn("13822220002", "pw123456").getId();

        await(() -> modifyPhone.getModifyPhoneCode("13822229999"));
        await(() -> modifyPhone.modifyPhone("13822229999", "bad", Utils.encodeMD5("pw123456"), userId));
        assertEquals("验证码错误", error);

        String code = standIn("sms?mobile=13822229999");
        BaseDataBean done = await(() -> modifyPhone.modifyPhone("13822229999", code, Utils.encodeMD5("pw123456"), userId));
        assertTrue(done.isSucceed());
        assertEquals("qian", logIn("13822229999", "pw123456").getUserName());
    }

    @Test
    public void contactsAreTheOrgsStaffAndRecordsAreTheUsersOwn() throws Exception {
        standIn("users", "mobile", "13822220003", "password", "pw123456", "userName", "孙丽", "orgCode", "09991");
        standIn("users", "mobile", "13822220004", "password", "pw123456", "userName", "李强", "orgCode", "09991");
        standIn("users", "mobile", "13822220005", "password", "pw123456", "userName", "周敏", "orgCode", "09992");
        Map<String, String> query = new HashMap<>();
        query.put("orgCode", "09991");
        query.put("keyWord", "");
        query.put("page", "1");
        query.put("rows", "10");
        BaseDataBean<CustListBean<LoginInfoBean>> staff = await(() -> contacts.querySqUser(query));
        assertEquals(2, staff.getData().getTotal());
        query.put("keyWord", "李");
        staff = await(() -> contacts.querySqUser(query));
        assertEquals("13822220004", staff.getData().getRows().get(0).getMobile());

        String userId = logIn("13822220003", "pw123456").getId();
        standIn("paylogs", "userId", userId, "custCode", "100200300400", "totalFee", "50.00", "payWay", "1", "state", "1");
        standIn("paylogs", "userId", "someone-else", "custCode", "100200300401", "totalFee", "80.00");
        Map<String, String> mine = new HashMap<>();
        mine.put("userId", userId);
        mine.put("page", "1");
        mine.put("rows", "10");
        BaseDataBean<CustListBean<PaymentLogBean>> paid = await(() -> records.findMyPaymentRecord(mine));
        assertEquals(1, paid.getData().getTotal());
        assertEquals("50.00", paid.getData().getRows().get(0).getTotalFee());
    }

    @Test
    public void commissionListIsTheAppUsersBonusesAPageAtATime() throws Exception {
        standIn("bonuses", "appUserId", "7001", "bonus", "12.50", "sendTime", "2026-12-01", "reStatus", "1");
        standIn("bonuses", "appUserId", "7001", "bonus", "3.00", "sendTime", "2026-12-02", "reStatus", "1");
        standIn("bonuses", "appUserId", "7002", "bonus", "99.00", "sendTime", "2026-12-03", "reStatus", "1");
        Map<String, String> query = new HashMap<>();
        query.put("appUserId", "7001");
        query.put("page", "2");
        query.put("rows", "1");
        BaseDataBean<CustListBean<CommissionBean>> list = await(() -> commission.getCommissionList(query));
        assertEquals(2, list.getData().getTotal());
        assertEquals("3.00", list.getData().getRows().get(0).getBonus());
    }

    @Test
    public void achievementsSumTheStaffsSalesAndRefunds() throws Exception {
        standIn("users", "mobile", "13822220006", "password", "pw123456", "userName", "吴刚", "salesId", "S900");
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        standIn("orders", "salesId", "S900", "productName", "燃气灶", "payment", "100.00", "status", "1", "orderType", "普通", "createTime", today);
        standIn("orders", "salesId", "S900", "productName", "热水器", "payment", "30.00", "status", "3", "orderType", "普通", "createTime", today);
        standIn("orders", "salesId", "S900", "productName", "报警器", "payment", "50.00", "status", "1", "orderType", "单品爆破", "createTime", today);
        Map<String, String> byPhone = new HashMap<>();
        byPhone.put("phone", "13822220006");
        BaseDataBean<List<AchieveUserBean>> users = await(() -> achieve.achieveUserInfo(byPhone));
        String salesId = users.getData().get(0).getSalesId();

        Map<String, String> query = new HashMap<>();
        query.put("salesId", salesId);
        query.put("timeFlag", "1");
        BaseDataBean<List<SaleBean>> figures = await(() -> sales.getSalesInfo(query));
        assertEquals("100.00", figures.getData().get(0).getOrderMoney());
        assertEquals("1", figures.getData().get(0).getRefundNum());
        assertEquals("50.00", figures.getData().get(1).getOrderMoney());

        query.put("orderStatus", "3");
        BaseDataBean<List<AchieveOrderBean>> cancelled = await(() -> achieveList.achieveOrderInfo(query));
        assertEquals(1, cancelled.getData().size());
        assertEquals("热水器", cancelled.getData().get(0).getProductName());
    }
}
