/*
 * Runs field-service jobs end to end from the login: the home list's pull and take, a pull begun
 * on an order's row, a marked exam paper's answers, and a site's mobile change by SMS code. It
 * also covers a repair order built through picker screens, the completion form's paged pickers,
 * the layout of the required-field marks, and the parts cart's buttons. Tests seed data with
 * backOffice, drive the screens with the session helpers, then check the server with call. pick
 * opens a picker, pages it with push until the wanted row shows, taps it, and feeds the picker's
 * result back to the opener. tapView scrolls a view on screen before clicking it.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static com.tw.ixlaren.ui.FieldServiceSession.call;
import static com.tw.ixlaren.ui.FieldServiceSession.field;
import static com.tw.ixlaren.ui.FieldServiceSession.post;
import static com.tw.ixlaren.ui.FieldServiceSession.pull;
import static com.tw.ixlaren.ui.FieldServiceSession.shown;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.tap;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.qr_codescan.MipcaActivityCapture;
import com.tw.ixlaren.service.TWService;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Field-service jobs whose requests the stand-in now answers, each from the login:
 * the home list's pull and 承接, a pull begun on an order's row, a marked paper's answers, a
 * site's new mobile number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabBarHost.class})
public class HomeListAndPickersTest {

    /** The home tab, once it has loaded the account. */
    private static Activity home(TabbarActivity tabs) throws Exception {
        // Tab 0 of the tab host is the home tab.
        Activity home = FieldServiceSession.tab(tabs, 0);
        // The count text is empty until the account loads, so any text marks the load as done.
        waitFor("the account loaded", () -> ((TextView) home.findViewById(R.id.tx_qian_num)).getText().length() > 0);
        return home;
    }

    /** The shown dialog holding this view. */
    private static View inDialog(int id) {
        // Shown dialogs include dismissed ones, so isShowing picks the first one still open that
        // holds the id. If there is none, an AssertionError names the id.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d.findViewById(id);
            }
        }
        throw new AssertionError("no dialog with " + id);
    }

    @Test
    public void homePullListsTheHallsOrdersAndOneIsTaken() throws Exception {
        TabbarActivity tabs = FieldServiceSession.logIn("13600460051", "pw", "6046051", "qin");
        Activity home = home(tabs);
        // The order is seeded after the home list has loaded, so only the pull can bring it in.
        String orderid = backOffice("order", "{\"companyid\":\"6046051\",\"username\":\"秦先生\",\"useraddress\":\"新华路8号\",\"itemname\":\"热水器\"}").getString("orderid");
        ListView list = home.findViewById(R.id.listview);

        // a pull on the list (the account's swipe layout holds the home's tiles above it)
        pull(home.getWindow().getDecorView(), list);
        waitFor("the hall's order listed", () -> shown(list, "新华路8号  秦先生") != null);
        // The refresh header's text is gone, so the pull has ended.
        assertNull(shown(list, "正在刷新..."));

        tap(list, home.getString(R.string.order_take));
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's root view is searched for the confirm label, which taps the yes button of
        // the take dialog.
        tap(inDialog(R.id.Button02).getRootView(), home.getString(R.string.qd_yes));
        waitFor("taken", () -> shown(list, "新华路8号  秦先生") == null);
        TWDataInfo order = call("/newapp/order/getorderdetail.jhtml", "orderid", orderid);
        // The taken order now belongs to the signed-in engineer in the status the server gives an
        // accepted order.
        assertEquals("待预约", order.getString("statname"));
        assertEquals(TWService.getInstance().getConfig().UserId, order.getString("engineerid"));
    }

    @Test
    public void aPullBegunOnAnOrdersRowRefreshesTheList() throws Exception {
        TabbarActivity tabs = FieldServiceSession.logIn("13600460052", "pw", "6046052", "qin");
        home(tabs);
        String me = TWService.getInstance().getConfig().UserId;
        String first = backOffice("order", "{\"companyid\":\"6046052\",\"engineerid\":\"" + me + "\",\"itemname\":\"灶具\"}").getString("orderid");
        call("/newapp/order/orderaccept.jhtml", "orderid", first);
        Activity orders = FieldServiceSession.tab(tabs, 1);
        ListView list = orders.findViewById(R.id.ly_work_order);
        waitFor("the order's row", () -> shown(list, "灶具") != null);
        // The second order is accepted after the list has shown, so only a refresh can list it.
        String second = backOffice("order", "{\"companyid\":\"6046052\",\"engineerid\":\"" + me + "\",\"itemname\":\"油烟机\"}").getString("orderid");
        call("/newapp/order/orderaccept.jhtml", "orderid", second);

        // the finger lands on the row (its clickable group takes the down) and pulls
        pull(orders.getWindow().getDecorView(), shown(list, "灶具"));
        waitFor("the new order listed", () -> shown(list, "油烟机") != null);
    }

    @Test
    public void aMarkedPaperShowsItsRightAnswers() throws Exception {
        TabbarActivity tabs = FieldServiceSession.logIn("13600460053", "pw", "6046053", "qin");
        home(tabs);
        backOffice("question", "{\"companyid\":\"6046053\",\"itemcatid\":\"4\",\"itemcatname\":\"燃气安全\",\"question\":\"发现漏气先做什么\",\"answertype\":\"1\",\"items\":[\"开灯检查\",\"开窗通风\"],\"answer\":\"B;\"}");
        // the paper taken earlier: made of the category, answered wrong, marked
        TWDataInfo cat = new TWDataInfo();
        cat.put("itemcatid", "4");
        ArrayList<TWDataInfo> cats = new ArrayList<>();
        cats.add(cat);
        TWDataInfo ask = new TWDataInfo();
        ask.put("userid", TWService.getInstance().getConfig().UserId);
        ask.put("companyid", "6046053");
        ask.put("itemcatlist", cats);
        String paper = TWService.getInstance().getData("newapp/order/createtestpaper.jhtml", ask).getString("paperheaderid");
        post("http://fwintf.vendor.example/newapp/order/finishtestpaper.jhtml", "application/json", "{\"userid\":\""
                + TWService.getInstance().getConfig().UserId + "\",\"paperheaderid\":\"" + paper
                + "\",\"paperlinelist\":[{\"paperlineid\":\"1\",\"answeritems\":\"A;\"}]}");

        Activity me = FieldServiceSession.tab(tabs, 3);
        tap(me.getWindow().getDecorView(), "考试记录");
        ExamTypeActivity records = Robolectric.buildActivity(ExamTypeActivity.class, started(me)).setup().get();
        ListView list = records.findViewById(R.id.ly_test);
        waitFor("the marked paper", () -> list.getAdapter().getCount() > 2);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        CheckAnswerActivity answers = Robolectric.buildActivity(CheckAnswerActivity.class, started(records)).setup().get();
        TextView right = answers.findViewById(R.id.tv_answer);
        // The answers screen loads asynchronously and must show the stored right answer, B;.
        waitFor("the right answer", () -> "正确答案：B;".equals(right.getText().toString()));
        assertEquals("1、发现漏气先做什么", ((TextView) answers.findViewById(R.id.tv_title2)).getText().toString());
    }

    @Test
    public void aSiteChangesItsMobileWithTheCodeTextedToIt() throws Exception {
        HjApplication.initHjApplication(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The site is registered after the login screen is built but before the button press sends
        // the login.
        FieldServiceSession.register("username=13600460054&password=pw&role=site&companyid=6046054&name=qinsite");
        ((CheckBox) login.findViewById(R.id.cb_wan)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_user)).setText("13600460054");
        ((EditText) login.findViewById(R.id.et_pass)).setText("pw");
        login.findViewById(R.id.btn_logon).performClick();
        // The tab host is built from the intent the login started.
        TabbarActivity tabs = Robolectric.buildActivity(TabbarActivity.class, started(login)).setup().get();
        home(tabs);

        Activity me = FieldServiceSession.tab(tabs, 3);
        tap(me.getWindow().getDecorView(), "个人资料");
        MyInfoActivity profile = Robolectric.buildActivity(MyInfoActivity.class, started(me)).setup().get();
        TextView phone = profile.findViewById(R.id.my_info_phone);
        waitFor("the profile", () -> "13600460054".equals(phone.getText().toString()));
        tap(profile.getWindow().getDecorView(), profile.getString(R.string.myinfo_im4));
        Intent changing = started(profile);
        MyChangePhoneActivity change = Robolectric.buildActivity(MyChangePhoneActivity.class, changing).setup().get();
        View screen = change.getWindow().getDecorView();
        field(screen, change.getString(R.string.lable_info5)).setText("13600460059");
        tap(screen, change.getString(R.string.get_verification_code));
        // Polls the texted messages for the new number until the JSON array holds one. A failed
        // read counts as not yet.
        waitFor("the code texted", () -> {
            try {
                return new JSONArray(new String(new java.net.URL("http://fwintf.vendor.example/standin/sms?mobile=13600460059")
                        .openStream().readAllBytes(), "UTF-8")).length() > 0;
            } catch (Exception e) {
                return false;
            }
        });
        String text = new JSONArray(new String(new java.net.URL("http://fwintf.vendor.example/standin/sms?mobile=13600460059")
                .openStream().readAllBytes(), "UTF-8")).getString(0);
        // Stripping every non-digit from the message leaves the code, provided the message holds
        // no other digits.
        field(screen, change.getString(R.string.label_info8)).setText(text.replaceAll("\\D", ""));
        tap(screen, change.getString(R.string.my_change_ok));
        waitFor("changed", change::isFinishing);

        // The server's site profile now holds the new number.
        assertEquals("13600460059", call("/m/member/site_profile/view.jhtml").getString("site_mobile"));
    }

    /** The picker the screen opened, run until the user taps the row reading the words (pushing the list up to its end, for its next page, until it is there); its answer handed back; the rows its list (R.id.listview) held. */
    private static int pick(Activity from, Class<? extends Activity> picker, String words) throws Exception {
        // The picker is built from the intent the opener started, so it sees the same extras.
        Intent opened = started(from);
        Activity list = Robolectric.buildActivity(picker, opened).setup().get();
        View screen = list.getWindow().getDecorView();
        ListView pushed = list.findViewById(R.id.listview);
        // push always returns false, so each poll either finds the row or swipes the list up to
        // load its next page and keeps waiting.
        waitFor(words + " listed", () -> shown(screen, words) != null || push(screen, pushed));
        // Counts only data rows, leaving out headers and footers, after every page needed has
        // loaded. It is 0 when the picker has no R.id.listview.
        int listed = pushed == null ? 0 : pushed.getCount() - pushed.getHeaderViewsCount() - pushed.getFooterViewsCount();
        View row = shown(screen, words);
        // Climbs to the first clickable ancestor, or stops at the row that is a direct child of
        // the ListView.
        while (!row.isClickable() && !(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        if (row.isClickable()) {
            tap(screen, words);
        } else {
            // the list's own row: the list takes the tap
            ListView rows = (ListView) row.getParent();
            // The row has no click handler of its own, so the list's item click is fired at the
            // row's position.
            rows.performItemClick(row, rows.getPositionForView(row), 0);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Delivers the picker's result code and intent to the opener, as onActivityResult would
        // after the picker finishes.
        shadowOf(from).receiveResult(opened, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        return listed;
    }

    /** The id of the first entry the company's list answers (to these fields). */
    private static String first(String list, String id, String... pairs) throws Exception {
        // Reads the id field of the first entry in the list's datas array.
        return ((TWDataInfo) ((List<?>) call(list, pairs).get("datas")).get(0)).getString(id);
    }

    /** A finger put on the list once it shows its first rows, pushed up by 300 px, held still and lifted; false, for waitFor to go on. */
    static boolean push(View window, ListView list) {
        // A list with only header and footer rows has nothing to push yet, so it returns false and
        // waitFor goes on.
        if (list == null || list.getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount()) {
            return false;
        }
        int[] at = new int[2];
        int[] origin = new int[2];
        list.getLocationInWindow(at);
        window.getLocationInWindow(origin);
        // x is the list's horizontal center and y is 10 px above its bottom, both relative to the
        // window. The listed offsets convert list coordinates into the coordinates
        // dispatchTouchEvent on the window expects.
        float x = at[0] - origin[0] + list.getWidth() / 2f;
        float y = at[1] - origin[1] + list.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Six moves of 50 px at 20 ms steps bring the finger 300 px up by 120 ms.
        for (int i = 1; i <= 6; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - 50 * i, 0));
        }
        // The last move stays at -300 while 280 ms pass, so the finger is held still and the lift
        // does not fling.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, x, y - 300, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x, y - 300, 0));
        return false;
    }

    /** Taps a view the code looks up by id, drawn on the screen with area. */
    private static void tapView(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        // Asks the view's parents to scroll it into view. The idle before and after lets layout
        // settle.
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        // Fails if the view has no visible area, so a hidden or off-screen view is not clicked
        // silently.
        assertTrue(view.getGlobalVisibleRect(new android.graphics.Rect()));
        view.performClick();
    }

    @Test
    public void anEngineerCreatesARepairOrderWithItsFaultCodeRepairStepShopAndModel() throws Exception {
        // Opening of every seeded entry's JSON, naming the company.
        String c = "{\"companyid\":\"6046055\",";
        backOffice("catalog", c + "\"kind\":\"servicetype\",\"servicetypename\":\"维修\",\"type\":\"2\"}");
        backOffice("catalog", c + "\"kind\":\"ordertype\",\"ordertypename\":\"商场购买\"}");
        backOffice("catalog", c + "\"kind\":\"item\",\"barcode\":\"6901234567891\",\"itemcode\":\"RSQ16\",\"itemname\":\"燃气热水器16升\",\"itemtype\":\"1\",\"barcodetype\":\"1\"}");
        backOffice("catalog", c + "\"kind\":\"item\",\"itemcode\":\"RSQ13\",\"itemname\":\"燃气热水器13升\",\"itemtype\":\"1\",\"barcodetype\":\"1\"}");
        backOffice("catalog", c + "\"kind\":\"fault\",\"faultname\":\"点火失败\"}");
        backOffice("catalog", c + "\"kind\":\"step\",\"stepname\":\"更换点火针\",\"servicetypename\":\"维修\"}");
        backOffice("catalog", c + "\"kind\":\"shop\",\"buyshopname\":\"西湖家电商场\"}");
        backOffice("choice", c + "\"kind\":\"batchtype\",\"batchtypename\":\"厂家结算\"}");
        // The form needs mounted storage and location, camera and storage permissions granted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationClient.setDeviceFix(new BDLocation(30.27, 120.13, "杭州市西湖区文三路6号", "浙江省", "杭州市", "西湖区"));
        // registered with the area he works in (the login's own registration of the number is then refused)
        HjApplication.initHjApplication(RuntimeEnvironment.getApplication());
        post("http://fwintf.vendor.example/m/register/index.jhtml", "application/x-www-form-urlencoded", "username=13600460055&password=pw&role=engineer&companyid=6046055&name=qin&province="
                + URLEncoder.encode("浙江省", "UTF-8") + "&city=" + URLEncoder.encode("杭州市", "UTF-8") + "&county=" + URLEncoder.encode("西湖区", "UTF-8"));
        try {
            TabbarActivity tabs = FieldServiceSession.logIn("13600460055", "pw", "6046055", "qin");
            Activity home = home(tabs);
            tap(home.getWindow().getDecorView(), home.getString(R.string.now_order));
            XcjdActivity screen = Robolectric.buildActivity(XcjdActivity.class, started(home)).setup().get();
            View form = screen.getWindow().getDecorView();
            TextView channel = screen.findViewById(R.id.tv_goumaiqudao);
            // The channel field shows the seeded order type once location and the lists have
            // loaded.
            waitFor("located and the lists loaded", () -> "商场购买".equals(channel.getText().toString()));
            tapView(screen.findViewById(R.id.tv_servicetype));
            waitFor("the service types", () -> screen.pwMyPopWindow.isShowing());
            // Picks the first service type from the popup's list.
            screen.type_list.performItemClick(null, 0, 0);

            tap(screen.tiaomalist, "扫一扫");
            Intent scanning = started(screen);
            MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, scanning).setup().get();
            ((EditText) scanner.findViewById(R.id.et_scan_code)).setText("6901234567891");
            scanner.findViewById(R.id.btn_scan_ok).performClick();
            // The scanner's result is fed back by hand, as onActivityResult would.
            shadowOf(screen).receiveResult(scanning, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
            // The scanned barcode matches the 16 litre product.
            waitFor("the product found", () -> "燃气热水器16升".equals(((TWDataInfo) screen.tadapter.getItem(0)).getString("itemname")));

            // the scanned product is the 13 litre model
            tap(screen.tiaomalist, screen.getString(R.string.myorder_goorder_xiugai1));
            // Picks the 13 litre model to replace the scanned product.
            pick(screen, XiuGaiXingHaoActivity.class, "RSQ13");
            assertEquals("燃气热水器13升", ((TWDataInfo) screen.tadapter.getItem(0)).getString("itemname"));
            tap(form, screen.getString(R.string.my_order_ok_gz));
            pick(screen, GzdmActivity.class, "点火失败");
            tap(form, screen.getString(R.string.my_order_ok_wx));
            pick(screen, WxcsActivity.class, "更换点火针");
            tapView(screen.findViewById(R.id.iv_buyshop));
            pick(screen, ShopActivity.class, "西湖家电商场");

            field(form, "请填写用户姓名").setText("秦先生");
            field(form, "请输入手机号").setText("13600460056");
            field(form, "请填写详细地址").setText("文三路6号");
            tapView(screen.findViewById(R.id.tv_wg));
            inDialog(R.id.tv_not).performClick();
            tapView(screen.findViewById(R.id.tv_clear_subject));
            // The clear-subject dialog appears asynchronously.
            waitFor("the clear subjects", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.pop_listview) != null));
            ((ListView) inDialog(R.id.pop_listview)).performItemClick(null, 0, 0);
            tapView(screen.findViewById(R.id.tv_other));
            waitFor("saved", screen::isFinishing);
        } finally {
            LocationClient.setDeviceFix(null);
        }

        // The first order under search type 7 is the one just created.
        TWDataInfo order = (TWDataInfo) ((List<?>) call("/newapp/order/searchlist.jhtml", "searchtype", "7",
                "pagenumber", "1", "pagesize", "8").get("datas")).get(0);
        // Each picked id must equal the first entry of its list.
        assertEquals(first("/newapp/order/searchfaultlist.jhtml", "faultid"), order.getString("faultid"));
        assertEquals(first("/newapp/order/searchfixlist.jhtml", "stepid"), order.getString("stepid"));
        assertEquals(first("/m/member/graborader/getBuyShop.jhtml", "buyshopid"), order.getString("buyshopid"));
        assertEquals("西湖家电商场", order.getString("buyshopname"));
        assertEquals("RSQ13", ((TWDataInfo) ((List<?>) order.get("datas")).get(0)).getString("itemcode"));
    }

    /** Company 18313 asks for the buy date and store on 现场建单: each field's * stands on its row, right after it. */
    @Test
    public void theBuyDateAndStoreMarksStandBesideTheirFields() throws Exception {
        TabbarActivity tabs = FieldServiceSession.logIn("13601831301", "pw", "18313", "qin");
        Activity home = home(tabs);
        tap(home.getWindow().getDecorView(), home.getString(R.string.now_order));
        XcjdActivity screen = Robolectric.buildActivity(XcjdActivity.class, started(home)).setup().get();
        // infos_servertype is set by the screen's first load, after which the marks have their
        // final layout.
        waitFor("the screen's first load", () -> screen.infos_servertype != null);
        beside(screen.findViewById(R.id.tv_buytime), screen.findViewById(R.id.tv_buytime_xing));
        beside(screen.findViewById(R.id.tv_buyshop), screen.findViewById(R.id.tv_buyshop_xing));
    }

    /** Fails unless the mark is shown with a width, on the field's row on the screen and right after the field. */
    private static void beside(View field, View mark) {
        int[] at = new int[2];
        int[] markAt = new int[2];
        field.getLocationOnScreen(at);
        mark.getLocationOnScreen(markAt);
        assertTrue("the mark shown with a width", mark.isShown() && mark.getWidth() > 0);
        // The ranges overlap vertically when each top is above the other's bottom. For a field at
        // 100 with height 40 and a mark at 110 with height 20, 110 < 140 and 100 < 130, so the
        // check passes.
        assertTrue("the mark at " + markAt[1] + " on the field's row at " + at[1] + " to " + (at[1] + field.getHeight()),
                markAt[1] < at[1] + field.getHeight() && at[1] < markAt[1] + mark.getHeight());
        // The mark's left edge must equal the field's right edge.
        assertEquals("the mark right after the field", at[0] + field.getWidth(), markAt[0]);
    }

    @Test
    public void theCompletionFormsPickersRecordWhatWasPicked() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TabbarActivity tabs = FieldServiceSession.logIn("13600460057", "pw", "6046057", "qin");
        home(tabs);
        String c = "{\"companyid\":\"6046057\",";
        backOffice("choice", c + "\"kind\":\"batchtype\",\"batchtypename\":\"上门维修\"}");
        // ten entries come before each one picked, which its list shows on a further page
        for (int i = 0; i < 10; i++) {
            backOffice("catalog", c + "\"kind\":\"fault\",\"faultname\":\"漏水" + i + "\"}");
            backOffice("catalog", c + "\"kind\":\"step\",\"stepname\":\"清洗" + i + "\"}");
            backOffice("catalog", c + "\"kind\":\"servicemode\",\"servicemode\":\"送修" + i + "\"}");
            backOffice("catalog", c + "\"kind\":\"finishtype\",\"finishtypename\":\"未修复" + i + "\"}");
        }
        backOffice("catalog", c + "\"kind\":\"fault\",\"faultname\":\"燃烧异常\"}");
        // The symptom's id, looked up by its name.
        String symptom = first("/m/member/basfault_code/listbas.jhtml", "bfcid", "value", "燃烧异常");
        // The cause's superid ties it under the symptom, so picking the symptom leads to this
        // cause.
        backOffice("catalog", c + "\"kind\":\"fault\",\"faultname\":\"点火失败\",\"superid\":\"" + symptom + "\"}");
        backOffice("catalog", c + "\"kind\":\"step\",\"stepname\":\"更换点火针\",\"servicetypename\":\"维修\"}");
        backOffice("catalog", c + "\"kind\":\"servicemode\",\"servicemode\":\"上门服务\"}");
        backOffice("catalog", c + "\"kind\":\"finishtype\",\"finishtypename\":\"维修完成\"}");
        // the back office gives the order the fields its completion asks for, not filled in yet
        String orderid = backOffice("order", c + "\"engineerid\":\"" + TWService.getInstance().getConfig().UserId
                + "\",\"itemname\":\"壁挂炉\",\"parentfaultname\":\"\",\"faultname\":\"\",\"stepname\":\"\",\"servicemode\":\"\","
                + "\"finishtypeid\":\"\",\"finishtypename\":\"\",\"companyfaultflag\":\"1\",\"companystepflag\":\"1\"}").getString("orderid");
        call("/newapp/order/orderaccept.jhtml", "orderid", orderid);

        DetailsOrderActivity detail = FieldServiceSession.acceptedOrder(tabs, "壁挂炉");
        // The tap is searched within the OK button's parent.
        tap((View) detail.findViewById(R.id.tv_details_order_ok).getParent(), detail.getString(R.string.details_order_ok));
        MyOrderOkActivity form = Robolectric.buildActivity(MyOrderOkActivity.class, started(detail)).setup().get();
        View screen = form.getWindow().getDecorView();
        waitFor("the order's fields", () -> shown(screen, form.getString(R.string.fault_phenomenon)) != null);

        tap(screen, form.getString(R.string.fault_phenomenon));
        // Eleven data rows are the ten fillers plus the picked entry, which proves the next page
        // was fetched and appended.
        assertEquals("the rows of each page listed", 11, pick(form, GZSearchActivity.class, "燃烧异常"));
        tap(screen, form.getString(R.string.fault_cause));
        pick(form, GZSearchActivity.class, "点火失败");
        tap(screen, form.getString(R.string.my_order_ok_wx));
        assertEquals("the rows of each page listed", 11, pick(form, WXSearchActivity.class, "更换点火针"));
        tapView(form.findViewById(R.id.layout_fwfs));
        assertEquals("the rows of each page listed", 11, pick(form, FWFSSearchActivity.class, "上门服务"));
        tapView(form.findViewById(R.id.layout_mgtype));
        assertEquals("the rows of each page listed", 11, pick(form, CLTypeActivity.class, "维修完成"));

        tapView(form.findViewById(R.id.tv_clear_subject));
        ListView subjects = (ListView) inDialog(R.id.pop_listview);
        waitFor("the company's clear subjects", () -> subjects.getAdapter().getCount() == 1);
        subjects.performItemClick(subjects.getAdapter().getView(0, null, subjects), 0, 0);
        tapView(form.findViewById(R.id.tv_start_signature));
        CompletionTest.sign(form);
        tapView(form.findViewById(R.id.tv_other));
        // Submission goes through the confirmation in the latest popup window.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "提交");
        waitFor("completed", form::isFinishing);

        TWDataInfo order = call("/newapp/order/getorderdetail.jhtml", "orderid", orderid);
        assertEquals("已完工", order.getString("statname"));
        // The stored fault id is that of the symptom's first child, the cause that was picked.
        assertEquals(((TWDataInfo) ((List<?>) call("/m/member/basfault_code/listbas.jhtml", "superid", symptom).get("datas")).get(0)).getString("bfcid"),
                order.getString("faultid"));
        assertEquals(first("/m/member/graborader/getServiceStep.jhtml", "servicestepid", "value", "更换点火针"), order.getString("stepid"));
        assertEquals("上门服务", order.getString("servicemode"));
        assertEquals(first("/newapp/order/getcompanyfinishtype.jhtml", "finishtypeid", "value", "维修完成"), order.getString("finishtypeid"));
    }

    @Test
    public void aPartsMinusHasThePlusesTapArea() throws Exception {
        TabbarActivity tabs = FieldServiceSession.logIn("13600460058", "pw", "6046058", "qin");
        home(tabs);
        backOffice("choice", "{\"companyid\":\"6046058\",\"kind\":\"parts\",\"partscode\":\"P-58\",\"partsname\":\"点火针\",\"partsprice\":\"12.5\"}");
        String orderid = backOffice("order", "{\"companyid\":\"6046058\",\"engineerid\":\"" + TWService.getInstance().getConfig().UserId
                + "\",\"itemname\":\"热水器\"}").getString("orderid");
        call("/newapp/order/orderaccept.jhtml", "orderid", orderid);
        DetailsOrderActivity detail = FieldServiceSession.acceptedOrder(tabs, "热水器");
        tap(detail.getWindow().getDecorView(), "申请配件");
        PeiJianShenQingActivity form = Robolectric.buildActivity(PeiJianShenQingActivity.class, started(detail)).setup().get();
        tap(form.getWindow().getDecorView(), "添加配件");
        Intent choosing = started(form);
        PeiJianListActivity parts = Robolectric.buildActivity(PeiJianListActivity.class, choosing).setup().get();
        ListView list = parts.findViewById(R.id.country_lvcountry);
        waitFor("the company's part", () -> shown(list, "点火针") != null);
        // Position 1 is clicked, with the row built for that position, to choose the part.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        tapView(parts.findViewById(R.id.tv_other));
        // The chosen parts come back to the form as the list's result.
        shadowOf(form).receiveResult(choosing, Activity.RESULT_OK, shadowOf(parts).getResultIntent());

        // the part's row as drawn in the chosen parts' list
        ListView chosen = form.findViewById(R.id.list_pj);
        // Re-reads the first child on each call, since the list may rebuild row views when the
        // quantity changes.
        java.util.function.Supplier<View> row = () -> chosen.getChildAt(0);
        waitFor("the chosen part", () -> row.get() != null && row.get().isShown());
        View minus = row.get().findViewById(R.id.cart_item_minus);
        View add = row.get().findViewById(R.id.cart_item_add);
        // The minus matches the plus in size, so both have the same tap area.
        assertEquals(add.getWidth(), minus.getWidth());
        assertEquals(add.getHeight(), minus.getHeight());
        tapView(row.get().findViewById(R.id.cart_item_add));
        // Plus raises the quantity from 1 to 2, and minus brings it back to 1.
        waitFor("two", () -> "2".equals(((TextView) row.get().findViewById(R.id.tv_qty)).getText().toString()));
        tapView(row.get().findViewById(R.id.cart_item_minus));
        waitFor("one again", () -> "1".equals(((TextView) row.get().findViewById(R.id.tv_qty)).getText().toString()));
    }
}
