/*
 * Drives the My tab's account screens end to end. Each test seeds users, orders, versions or fees
 * with standIn, logs in, opens a screen from the tab with fromMyTab, and acts on its views and
 * dialogs. It then checks what the screen shows, the intent it starts next, or a later login.
 * staff seeds a cashier of org 05345, opened reads which activity an intent names, and shown
 * flattens the visible texts of a view tree so that list contents can be matched as one string.
 * Tests that switch the POS terminal or the card device restore that process-wide state in finally
 * blocks.
 */
package com.fennefen.manager.ui.activity.mine;

import static com.fennefen.manager.ManagerScreens.field;
import static com.fennefen.manager.ManagerScreens.back;
import static com.fennefen.manager.ManagerScreens.fromMyTab;
import static com.fennefen.manager.ManagerScreens.logIn;
import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.shownWhole;
import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ManagerScreens.untilShown;
import static com.fennefen.manager.ScreenRecorder.standIn;
import static com.fennefen.manager.ManagerScreens.shownDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.fennefen.manager.ManagerScreens.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.method.PasswordTransformationMethod;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fennefen.manager.ManagerApp;
import com.fennefen.manager.R;
import com.fennefen.manager.ui.activity.LoginPageActivity;
import com.fennefen.manager.ManagerScreens;
import com.fennefen.manager.ui.activity.MainTabActivity;
import com.fennefen.manager.ui.activity.SplashActivity;
import com.fennefen.manager.ui.activity.ICGasActivity;
import com.fennefen.manager.ui.activity.card.CardChargeScreenTest;
import com.fennefen.manager.ui.activity.card.TRMLChargeActivity;
import com.fennefen.manager.ui.activity.staff.QRCodeStaffActivity;
import com.fennefen.manager.ui.activity.staff.QueryCodeActivity;
import com.fennefen.manager.ui.activity.staff.TradeInfoActivity;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.wigdet.PayDialog;
import com.fennefen.stubs.devices.StandInCard;
import com.lantafen.utils.Entrance;
import com.lantafen.utilsEnum.EnumFactory;
import com.fennonix.lib.manager.common.utils.SharedUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The "My" tab's account screens, each opened from the tab after a real login, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyTabScreensTest {

    /**
     * Seeds a user of org 05345 (南城燃气) with isFirstLogin 否 and a custCode equal to userName. The
     * password is stored as given, and the tests later log in with it.
     */
    private static void staff(String mobile, String password, String userName) throws Exception {
        standIn("users", "mobile", mobile, "password", password, "userName", userName, "custCode", userName,
                "orgCode", "05345", "orgName", "南城燃气", "jobName", "收费员", "isFirstLogin", "否");
    }

    /**
     * Gives the class name of the activity an explicit intent targets, so that it can be compared
     * with names such as MainTabActivity.class.getName().
     */
    private static String opened(Intent next) {
        return next.getComponent().getClassName();
    }

    @Test
    public void passwordChangedOnItsScreenIsTheOneThatLogsIn() throws Exception {
        staff("13800000702", "pw700702", "hu");
        ModifyPwdActivity screen = Robolectric.buildActivity(ModifyPwdActivity.class,
                fromMyTab("13800000702", "pw700702", R.id.modify_pwd_relative)).setup().get();
        EditText old = field(screen.getWindow().getDecorView(), R.id.old_pwd_edit, "请输入原密码");
        old.setText("pw700702");
        // Typed hidden; the eye shows it and hides it again.
        assertTrue(old.getTransformationMethod() instanceof PasswordTransformationMethod);
        screen.findViewById(R.id.see_old_iv).performClick();
        assertEquals(null, old.getTransformationMethod());
        screen.findViewById(R.id.see_old_iv).performClick();
        assertTrue(old.getTransformationMethod() instanceof PasswordTransformationMethod);
        field(screen.getWindow().getDecorView(), R.id.new_pwd_edit, "请输入新密码").setText("newpw7020");
        // The confirmation differs from the new password in its last digit, so commit must refuse
        // with the mismatch notice.
        field(screen.getWindow().getDecorView(), R.id.new_again_pwd_edit, "请再次输入新密码").setText("newpw7021");
        screen.findViewById(R.id.commit_pwd_button).performClick();
        assertEquals("输入密码不一致！", ((TextView) screen.findViewById(R.id.notice_msg)).getText().toString());

        // With both entries equal the change goes through. The success dialog's positive button
        // closes the screen, and afterwards the new password is the one tried at login.
        field(screen.getWindow().getDecorView(), R.id.new_again_pwd_edit, "请再次输入新密码").setText("newpw7020");
        screen.findViewById(R.id.commit_pwd_button).performClick();
        until(() -> shownDialog(AlertDialog.class) != null, "password changed");
        shownDialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(screen::isFinishing, "password screen closed");
        assertEquals(MainTabActivity.class.getName(), opened(logIn("13800000702", "newpw7020")));
    }

    @Test
    public void phoneChangedWithTheCodeSentToItLogsIn() throws Exception {
        staff("13800000703", "pw700703", "zhu");
        ModifyPhoneActivity screen = Robolectric.buildActivity(ModifyPhoneActivity.class,
                fromMyTab("13800000703", "pw700703", R.id.modify_phone_linear)).setup().get();
        field(screen.getWindow().getDecorView(), R.id.mobile_input_edit, "请输入手机号码").setText("13800000704");
        screen.findViewById(R.id.commit_button).performClick();
        // Submitting the new number moves the screen to the code step, which echoes that number in
        // code_phone_number.
        untilShown(screen, R.id.code_phone_number, "13800000704");
        // standIn with the sms query returns the code issued to the new number, which is typed in
        // as the user would.
        field(screen.getWindow().getDecorView(), R.id.code_input_edit, "请输入短信验证码").setText(standIn("sms?mobile=13800000704"));
        EditText password = field(screen.getWindow().getDecorView(), R.id.password_input_edit, "请输入密码");
        password.setText("pw700703");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        screen.findViewById(R.id.see_password_ic).performClick();
        assertEquals(null, password.getTransformationMethod());
        // The account's current password confirms the change, and afterwards the new mobile is the
        // one that logs in.
        screen.findViewById(R.id.commit_button).performClick();
        until(screen::isFinishing, "phone changed");
        assertEquals("手机号码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainTabActivity.class.getName(), opened(logIn("13800000704", "pw700703")));
    }

    @Test
    public void nicknameSetOnTheProfileIsShown() throws Exception {
        staff("13800000705", "pw700705", "he");
        PersonPageActivity screen = Robolectric.buildActivity(PersonPageActivity.class,
                fromMyTab("13800000705", "pw700705", R.id.user_data_relative)).setup().get();
        assertEquals("南城燃气", ((TextView) screen.findViewById(R.id.manager_comp)).getText().toString());
        screen.findViewById(R.id.setting_nickname_linear).performClick();
        field(screen.getWindow().getDecorView(), R.id.nickname_edit, "10字符以内，可以由汉字、字母、数字组成").setText("小何");
        screen.findViewById(R.id.nickname_commit).performClick();
        untilShown(screen, R.id.manager_nickname, "小何");
    }

    /** The avatar picked from the album and cropped (the test acts as the album and the crop apps) is uploaded and kept. */
    @Test
    public void avatarPickedAndCroppedIsUploaded() throws Exception {
        staff("13600040071", "pw400071", "wei");
        PersonPageActivity screen = Robolectric.buildActivity(PersonPageActivity.class,
                fromMyTab("13600040071", "pw400071", R.id.user_data_relative)).setup().get();
        // Tapping the avatar opens UploadHeaderDialog. upload_local starts a pick-for-result,
        // which the test answers itself.
        screen.findViewById(R.id.circle_header).performClick();
        shownDialog(PersonPageActivity.UploadHeaderDialog.class).findViewById(R.id.upload_local).performClick();
        // A three-byte file in the app's cache serves as the picked image, and its file URI is
        // returned as the result data.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album-13600040071.png");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The pick result must start a crop of exactly the picked URI. The test writes the avatar
        // bytes to the crop's EXTRA_OUTPUT path before returning RESULT_OK.
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(picked), crop.getData());
        byte[] avatar = "avatar of 13600040071".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), avatar);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        until(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()), "avatar uploaded");
        // The uploaded image's URL is kept in prefs under headUrl, and downloading it must give
        // back the same bytes written as the crop output.
        String url = Prefs.with(screen).get("headUrl");
        assertArrayEquals(avatar, new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes());
    }

    /** Camera chosen for the avatar without the camera permission: the user allows it at the system's prompt and is told so. */
    @Test
    public void cameraPermissionGrantedAtThePromptIsConfirmed() throws Exception {
        staff("13600040072", "pw400072", "wen");
        PersonPageActivity screen = Robolectric.buildActivity(PersonPageActivity.class,
                fromMyTab("13600040072", "pw400072", R.id.user_data_relative)).setup().get();
        screen.findViewById(R.id.circle_header).performClick();
        // Choosing the camera shows an AlertDialog first, and its positive button leads to the
        // permission request.
        shownDialog(PersonPageActivity.UploadHeaderDialog.class).findViewById(R.id.upload_camera).performClick();
        shownDialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued main-thread work so that the permission request exists before it is read
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest prompt = shadowOf(screen).getLastRequestedPermission();
        // Grants CAMERA in the shadow application, then delivers PERMISSION_GRANTED for the
        // recorded request code and permissions, as the system prompt would.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        ManagerScreens.untilToast("权限获取成功");
    }

    /** No newer version published: the portal answers the installed one, which the login checks quietly. */
    @Test
    public void aboutShowsTheVersionAndThatItIsTheLatest() throws Exception {
        staff("13800000706", "pw700706", "lv");
        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class,
                fromMyTab("13800000706", "pw700706", R.id.about_relative)).setup().get();
        String version = ((TextView) screen.findViewById(R.id.about_version_tv)).getText().toString();
        // Checks only that the shown version contains a V, so the check holds for any version
        // number.
        assertTrue(version, version.contains("V"));
        // has_new_iv turning GONE marks the quiet check as done. no_version_tv must then show
        // 已是最新版本 in full.
        until(() -> screen.findViewById(R.id.has_new_iv).getVisibility() == View.GONE, "version checked");
        shownWhole(screen.getWindow().getDecorView(), R.id.no_version_tv, "已是最新版本");
        screen.findViewById(R.id.check_version_linear).performClick();
        until(() -> "已是最新版本啦~~".equals(ShadowToast.getTextOfLatestToast()), "latest version");
        // A tap checks again: the latest-version toast must appear, and the no-information toast
        // must not have been shown.
        assertFalse(ShadowToast.showedToast("暂无版本信息"));
    }

    /** On a Woqi POS, which offers the card-payment app among the companion downloads. */
    @Test
    public void aboutClearsTheCacheOpensThePrivacyTermsAndDownloadsTheCompanionApp() throws Exception {
        // Uploads the apk bytes to the file URL that the version entry below points at. The
        // install intent's file must later hold these same bytes.
        byte[] apk = "usdk 5.0 for 13600040061".getBytes(StandardCharsets.UTF_8);
        new OkHttpClient().newCall(new Request.Builder().url("http://portal.example/stand-in/files/usdk-5.apk")
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), apk)).build()).execute().close();
        // Publishes usdk version 5 with isForceUpdate 0, which is the companion download the about
        // screen is expected to offer.
        standIn("versions", "appCode", "usdk", "versionNo", "5", "versionName", "5.0", "isForceUpdate", "0",
                "url", "http://portal.example/stand-in/files/usdk-5.apk", "desc", "收银插件");
        staff("13600040061", "pw400061", "song");
        // A 4096-byte file in the cache dir gives the size label something to count and the clear
        // action something to delete.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "about-13600040061.tmp");
        Files.write(cached.toPath(), new byte[4096]);
        // Sets the terminal to WQ and mCurrentType to 2 before the screen is built. The finally
        // block puts back mCurrentType 0 and the MINGHUA factory.
        ManagerScreens.posTerminal("WQ");
        ManagerApp.mCurrentType = 2;
        try {
            AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class,
                    fromMyTab("13600040061", "pw400061", R.id.about_relative)).setup().get();
            String size = ((TextView) screen.findViewById(R.id.cache_size_tv)).getText().toString();
            // Only the trailing B of the size label is checked, not the figure.
            assertTrue(size, size.endsWith("B"));
            screen.findViewById(R.id.cache_clear_ll).performClick();
            until(() -> shownDialog(AlertDialog.class) != null, "clearing asked");
            // Confirming the dialog clears the cache, and until waits for the seeded file to be
            // gone.
            shownDialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            until(() -> !cached.exists(), "cache cleared");

            screen.findViewById(R.id.ysxy_tv).performClick();
            // The privacy terms open in a screen whose url extra is the terms page.
            assertEquals("https://img.vendor.example/treaty/yszc.html", nextScreen(screen).getStringExtra("url"));

            tap(screen.getWindow().getDecorView(), "下载USDK");
            Intent install = nextScreen(screen);
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The install intent's data path must name the downloaded apk, byte for byte equal to
            // what was uploaded.
            assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        } finally {
            // The app keeps its preferences in one process-wide instance: forget the POS type set here.
            Prefs.with(RuntimeEnvironment.getApplication()).remove("posEnvir");
            ManagerApp.mCurrentType = 0;
            Entrance.mCurFactory = EnumFactory.FTY_MINGHUA;
        }
    }

    @Test
    public void cancelledAccountCanNoLongerLogIn() throws Exception {
        staff("13800000707", "pw700707", "shi");
        CancleAccountActivity screen = Robolectric.buildActivity(CancleAccountActivity.class,
                fromMyTab("13800000707", "pw700707", R.id.cancel_account)).setup().get();
        // Confirming the cancellation must send the user to LoginPageActivity, and a fresh login
        // with the same password must then be refused.
        screen.findViewById(R.id.btn_cancellation).performClick();
        until(() -> shownDialog(android.app.AlertDialog.class) != null, "cancellation confirmed");
        shownDialog(android.app.AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginPageActivity.class.getName(), opened(nextScreen(screen)));
        logInRefused("13800000707", "pw700707");
    }

    /**
     * Logs in through a new LoginPageActivity with checkbox_tips ticked, then waits until the
     * latest toast reads 账号已注销.
     */
    private static void logInRefused(String mobile, String password) throws Exception {
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        ((android.widget.CheckBox) login.findViewById(R.id.checkbox_tips)).setChecked(true);
        ((EditText) login.findViewById(R.id.phone_number_input)).setText(mobile);
        ((EditText) login.findViewById(R.id.password_input)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        until(() -> "账号已注销".equals(ShadowToast.getTextOfLatestToast()), "login refused");
    }

    /** The texts that VIEW and the views under it show on the screen. */
    private static String shown(View view) {
        // A hidden view adds nothing, and neither do any of its children.
        if (!view.isShown()) {
            return "";
        }
        // A TextView ends the recursion, and each text is followed by "|". For example, a row with
        // a name and a phone gives 林涛|13600040012|.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder texts = new StringBuilder();
        // Children are visited in order, so the string keeps the layout's order. A view that is
        // neither a TextView nor a ViewGroup gives an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    @Test
    public void contactsAreTheOrgsStaffAndTheSearchNarrowsThem() throws Exception {
        standIn("users", "mobile", "13600040011", "password", "pw400011", "userName", "姜红", "custCode", "jiang",
                "orgCode", "36008", "jobName", "收费员", "isFirstLogin", "否");
        // 林涛 shares org 36008 and is expected in the list. 郑洁 is in org 36005 and must not be.
        standIn("users", "mobile", "13600040012", "password", "pw400012", "userName", "林涛", "orgCode", "36008");
        standIn("users", "mobile", "13600040013", "password", "pw400013", "userName", "郑洁", "orgCode", "36005");
        // i from 20 to 31 gives twelve more users of org 36008, with mobiles 13600040020 to
        // 13600040031.
        for (int i = 20; i < 32; i++) {
            // a company's list longer than the screen
            standIn("users", "mobile", "136000400" + i, "password", "pw", "userName", "同事" + i, "orgCode", "36008");
        }
        MyContactsActivity screen = Robolectric.buildActivity(MyContactsActivity.class,
                fromMyTab("13600040011", "pw400011", R.id.my_contacts_relative)).setup().get();
        View list = screen.findViewById(R.id.recycler);
        // Waits for 林涛's name followed directly by his mobile among the visible texts.
        until(() -> shown(list).contains("林涛|13600040012"), "the company's staff");
        assertTrue(shown(list).contains("姜红"));
        assertFalse(shown(list).contains("郑洁"));

        // Searching for 林 must drop 姜红 and keep 林涛.
        field(screen.getWindow().getDecorView(), R.id.search_key_edit, "请输入姓名或手机号").setText("林");
        tap(screen.getWindow().getDecorView(), "搜索");
        until(() -> !shown(list).contains("姜红"), "only the staff found");
        assertTrue(shown(list).contains("林涛"));
    }

    /**
     * Logged in, the staff member buys gas for a customer's IC card from the home grid, the payer
     * pays the WeChat QR, and he writes the card: the fee is in his 我的代缴记录 (not the one another
     * staff member took), where 搜索 finds one customer's fees, and the write in the card's 写卡记录.
     */
    @Test
    public void feeCollectedAndCardWrittenInTheAppAreInTheRecords() throws Exception {
        // Seeded with an explicit id so that paidFee can credit a fee to him as u13600040021.
        standIn("users", "id", "u13600040021", "mobile", "13600040021", "password", "pw400021", "userName", "江波",
                "custCode", "jiangbo", "orgCode", "36004", "isClosed", "0", "jobName", "收费员", "isFirstLogin", "否");
        // With a price of 2.5, buying 20 later comes to 20 × 2.5 = ¥50.00.
        standIn("mgr-ui/customers", "custCode", "36004002101", "custName", "黄磊", "compcode", "36004", "metertype", "02",
                "envir", "1", "cardNo", "00402101", "cardType", "5", "countMoney", "0", "oweMoney", "0", "price", "2.5");
        // Another staff member's app took a fee of another customer, which the payer paid.
        paidFee("36004002102", "8000", "u13600040022");

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, logIn("13600040021", "pw400021")).setup().get();
        // Opens the 气费代缴 grid entry. The gas code is typed in two parts, 36004 and 002101, which
        // together make customer 36004002101.
        QueryCodeActivity query = Robolectric.buildActivity(QueryCodeActivity.class, ManagerScreens.fromGrid(main, "气费代缴")).setup().get();
        ((EditText) query.findViewById(R.id.edit_front_code)).setText("36004");
        ((EditText) query.findViewById(R.id.edit_back_code)).setText("002101");
        query.findViewById(R.id.next_query_button).performClick();
        ICGasActivity gas = Robolectric.buildActivity(ICGasActivity.class, nextScreen(query)).setup().get();
        field(gas.getWindow().getDecorView(), R.id.buy_value_edit, "请输入购买数量").setText("20");
        gas.findViewById(R.id.calculate_btn).performClick();
        untilShown(gas, R.id.total_amount_tv, "¥50.00");
        gas.findViewById(R.id.pay_commit_btn).performClick();
        PayDialog payWays = shownDialog(PayDialog.class);
        payWays.findViewById(R.id.rl_wx_pay).performClick();
        payWays.findViewById(R.id.btn_pay).performClick();
        // The QR screen's intent carries payOrderNO. Marking that order as a success with standIn
        // lets QRCodeStaffActivity move on to the trade screen.
        Intent qr = nextScreen(gas);
        standIn("mgr-ui/pay", "payOrderNO", qr.getStringExtra("payOrderNO"), "result", "success");
        TradeInfoActivity trade = Robolectric.buildActivity(TradeInfoActivity.class,
                nextScreen(Robolectric.buildActivity(QRCodeStaffActivity.class, qr).setup().get())).setup().get();
        // Waits for the customer's balance to load before writing the card.
        until(() -> ((TextView) trade.findViewById(R.id.cust_balance_tv)).length() > 0, "account shown");
        trade.findViewById(R.id.write_card_btn).performClick();
        Intent write = nextScreen(trade);
        ManagerScreens.startLookedUp();
        // Saves the current factory, then switches the card device to MINGHUA with an SLE4442 card
        // inserted. The finally block removes the card and re-inits the saved factory if there was
        // one.
        EnumFactory terminal = Entrance.mCurFactory;
        Entrance.DeviceInit(EnumFactory.FTY_MINGHUA, RuntimeEnvironment.getApplication());
        StandInCard.insert(StandInCard.Kind.SLE4442);
        try {
            TRMLChargeActivity charge = Robolectric.buildActivity(TRMLChargeActivity.class, write).setup().get();
            charge.findViewById(R.id.btn_ready_ok).performClick();
            // The write counts as done once the customer's order in CardChargeScreenTest.orders
            // reports the state written.
            until(() -> CardChargeScreenTest.orders("36004002101").contains("\"state\":\"written\""), "the card written");
        } finally {
            StandInCard.remove();
            if (terminal != null) {
                Entrance.DeviceInit(terminal, RuntimeEnvironment.getApplication());
            }
        }

        // A fee he took of another customer, paid later.
        paidFee("36004002103", "3000", "u13600040021");

        // Opens the My tab and runs pending UI work so that payment_record_rl can be tapped.
        main.findViewById(R.id.tab_mine_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.payment_record_rl).performClick();
        MyPaymentRecordActivity payments = Robolectric.buildActivity(MyPaymentRecordActivity.class, nextScreen(main)).setup().get();
        ViewGroup list = payments.findViewById(R.id.recycler);
        // His two fees must appear in this order: 50 for 36004002101, then 30 (3000 fen) for
        // 36004002103. The 80 of 36004002102, taken by u13600040022, must not appear.
        until(() -> shown(list).matches("36004002101\\|[-0-9: ]+\\|50\\|微信扫码\\|36004002103\\|[-0-9: ]+\\|30\\|微信扫码\\|"),
                "the fees he collected: " + shown(list));
        // The column title and the first row's amount must share an x coordinate, with the title
        // above, that is title[1] < column[1].
        int[] title = new int[2];
        int[] column = new int[2];
        payments.findViewById(R.id.title_count_tv).getLocationOnScreen(title);
        list.getChildAt(0).findViewById(R.id.item_amount).getLocationOnScreen(column);
        assertTrue("缴费金额 heads its column", title[0] == column[0] && title[1] < column[1]);
        list.getChildAt(0).performClick();
        RecordDetailActivity detail = Robolectric.buildActivity(RecordDetailActivity.class, nextScreen(payments)).setup().get();
        assertEquals("50元", ((TextView) detail.findViewById(R.id.record_detail_amount_tv)).getText().toString());
        assertEquals("缴费完成通知客服成功", ((TextView) detail.findViewById(R.id.record_detail_state_tv)).getText().toString());
        // Going back from the detail returns to the list, where the search must narrow the rows to
        // 36004002103 alone.
        back(detail, "代缴记录详情");
        field(payments.getWindow().getDecorView(), R.id.search_code_edit, "请输入燃气编号").setText("36004002103");
        tap(payments.getWindow().getDecorView(), "搜索");
        until(() -> shown(list).matches("36004002103\\|[-0-9: ]+\\|30\\|微信扫码\\|"), "the customer's fee found: " + shown(list));
        back(payments, "我的代缴记录");

        main.findViewById(R.id.card_write_record_rl).performClick();
        MyPaymentRecordActivity writes = Robolectric.buildActivity(MyPaymentRecordActivity.class, nextScreen(main)).setup().get();
        assertEquals("写卡记录", ((TextView) writes.findViewById(R.id.toolbar_title)).getText().toString());
        // The write-record screen reuses MyPaymentRecordActivity under its own title and starts
        // empty, asking for a gas code.
        assertEquals("请输入燃气编号查询", ((TextView) writes.findViewById(R.id.empty_tv)).getText().toString());
        // A search with no code must be refused with a toast.
        writes.findViewById(R.id.code_search_btn).performClick();
        until(() -> "燃气编号不能为空".equals(ShadowToast.getTextOfLatestToast()), "a gas code asked for");
        field(writes.getWindow().getDecorView(), R.id.search_code_edit, "请输入燃气编号").setText("36004002101");
        writes.findViewById(R.id.code_search_btn).performClick();
        ViewGroup writeList = writes.findViewById(R.id.recycler);
        // The card's write row must show 20, the amount bought, and 购气成功.
        until(() -> shown(writeList).matches("36004002101\\|[-0-9: ]+\\|20\\|购气成功\\|.*"), "the card's write: " + shown(writeList));
        writeList.getChildAt(0).performClick();
        RecordDetailActivity written = Robolectric.buildActivity(RecordDetailActivity.class, nextScreen(writes)).setup().get();
        assertEquals("写卡成功", ((TextView) written.findViewById(R.id.write_card_state_tv)).getText().toString());
        assertEquals("50元", ((TextView) written.findViewById(R.id.write_card_amount_tv)).getText().toString());
    }

    /** A WeChat QR fee of CUST_CODE (TOTAL_FEE in fen) taken by the staff member USER_ID's app, which the payer paid. */
    private static void paidFee(String custCode, String totalFee, String userId) throws Exception {
        // Asks the portal for a WeChat scan order for the customer, fee and user, and reads
        // payOrderNO from the data object of the JSON reply.
        String order = new OkHttpClient().newCall(new Request.Builder().url("http://portal.example/controller/payfee/getPayMentWXScanTNForMgr.do")
                .post(new FormBody.Builder().add("custCode", custCode).add("totalFee", totalFee).add("userId", userId).build())
                .build()).execute().body().string();
        // Marks that order as a success, so it stands as a fee the payer settled.
        standIn("mgr-ui/pay", "payOrderNO", JSON.parseObject(order).getJSONObject("data").getString("payOrderNO"), "result", "success");
    }

    @Test
    public void commissionShowsTheAppUsersBonusesInYuan() throws Exception {
        // appUserId links this user to the bonuses seeded below, and only the bonus with
        // a13600040031 should be listed.
        standIn("users", "mobile", "13600040031", "password", "pw400031", "userName", "丁一", "custCode", "dingyi", "appUserId", "a13600040031",
                "orgCode", "36004", "jobName", "收费员", "isFirstLogin", "否");
        standIn("bonuses", "appUserId", "a13600040031", "bonus", "1250", "sendTime", "2026-12-01", "reStatus", "已发放");
        standIn("bonuses", "appUserId", "a13600040032", "bonus", "9900", "sendTime", "2026-12-02", "reStatus", "已发放");
        MyCommissionActivity screen = Robolectric.buildActivity(MyCommissionActivity.class,
                fromMyTab("13600040031", "pw400031", R.id.my_commission_rl)).setup().get();
        View list = screen.findViewById(R.id.commission_recycler);
        // The bonus is in fen, so 1250 shows as ¥12.50. The other user's 9900 (¥99.00) must be
        // absent.
        until(() -> shown(list).contains("¥12.50"), "the bonus");
        assertTrue(shown(list).contains("已发放"));
        assertFalse(shown(list).contains("¥99.00"));
    }

    @Test
    public void achievementsSumTodaysSalesAndListTheRefundedOrders() throws Exception {
        standIn("users", "mobile", "13600040041", "password", "pw400041", "userName", "孟飞", "custCode", "mengfei", "salesId", "S13600040041",
                "orgCode", "36004", "jobName", "收费员", "isFirstLogin", "否");
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        // The status-1 order is expected as the 100.00 of today's sales, and the status-3 one as a
        // single refund of 30.00.
        standIn("orders", "salesId", "S13600040041", "productName", "燃气灶", "payment", "100", "status", "1", "orderType", "普通", "createTime", now);
        standIn("orders", "salesId", "S13600040041", "productName", "热水器", "payment", "30", "status", "3", "orderType", "普通", "createTime", now);
        AchieveActivity screen = Robolectric.buildActivity(AchieveActivity.class,
                fromMyTab("13600040041", "pw400041", R.id.my_achieve_rl)).setup().get();
        until(() -> screen.findViewById(R.id.normal_sale_amount) != null, "the sales tab");
        untilShown(screen, R.id.normal_sale_amount, "100.00");
        assertEquals("1", ((TextView) screen.findViewById(R.id.normal_refund_num)).getText().toString());
        assertEquals("30.00", ((TextView) screen.findViewById(R.id.normal_refund_amount)).getText().toString());

        // The refund list must hold the status-3 热水器 and not the 燃气灶 sale.
        tap(screen.getWindow().getDecorView(), "普通订单退款");
        AchieveListActivity refunds = Robolectric.buildActivity(AchieveListActivity.class, nextScreen(screen)).setup().get();
        View list = refunds.findViewById(R.id.order_recycler);
        until(() -> shown(list).contains("热水器"), "the refunded order");
        assertFalse(shown(list).contains("燃气灶"));
    }

    @Test
    public void logoutForgetsTheSessionSoTheSplashAsksForALogin() throws Exception {
        staff("13600040051", "pw400051", "fang");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, logIn("13600040051", "pw400051")).setup().get();
        main.findViewById(R.id.tab_mine_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logout must start the login screen and finish the main tab.
        main.findViewById(R.id.logout_btn).performClick();
        assertEquals(LoginPageActivity.class.getName(), opened(nextScreen(main)));
        assertTrue(main.isFinishing());
        // The session token is emptied and is_user_exit is set, so a fresh SplashActivity goes to
        // login instead of the main tab.
        assertEquals("", Prefs.with(main).get("accessToken"));
        assertTrue(SharedUtil.getBoolean(main, "is_user_exit", false));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginPageActivity.class.getName(), opened(nextScreen(splash)));
    }
}
