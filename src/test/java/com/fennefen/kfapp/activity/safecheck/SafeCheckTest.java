/*
 * Robolectric tests that drive the safety-check screens end to end: the task list, a task's detail
 * screen, a household's check form, its hazard list and the per-device forms. The greenDAO tables
 * serve as the device store, and KfappTestSupport seeds named record collections and reads them
 * back. Each test starts from setUp's company C01 and user U04, stores or seeds rows, and builds
 * activities with the extras the screens read. Each launched screen is then followed by building
 * the next activity from the intent the previous one started. Dialogs are clicked through
 * ShadowAlertDialog, and background loads are awaited with waitFor before the tables or sent
 * records are checked.
 */
package com.fennefen.kfapp.activity.safecheck;

import static com.fennefen.manager.ScreenRecorder.standIn;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.fennefen.manager.ManagerScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.kfapp.KfappTestSupport;
import com.fennefen.kfapp.MyApplication;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.activity.safecheck.SafeCheckEquip.SCEquip01Activity;
import com.fennefen.kfapp.utils.Config;
import com.fennefen.manager.ManagerApp;
import com.fennefen.manager.ManagerScreens;
import com.google.gson.JsonElement;

import java.io.File;
import java.time.Duration;
import java.util.List;

import my.bravito.greendao.SecurityCheckEquip;
import my.bravito.greendao.SecurityCheckEquipDao;
import my.bravito.greendao.SecurityCheckInfo;
import my.bravito.greendao.SecurityCheckInfoDao;
import my.bravito.greendao.SecurityCheckTask;
import my.bravito.greendao.SecurityCheckTaskDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SafeCheckTest {

    @Before
    public void setUp() {
        // C01 and U04 recur below. U04 is the userid the task list keeps and the doname a saved
        // check carries. C01 names the folder photos are written under,
        // kfappImage/SafeCheck/C01/<rwbh>.
        KfappTestSupport.start("C01", "U04");
    }

    /**
     * Two tasks are seeded, one for U04 and one for U99. Only U04's reaches the list and the local
     * task table, so the list holds one row and the stored copy keeps userid U04.
     */
    @Test
    public void taskListDownloadsTheCheckersTasksAndKeepsThem() throws Exception {
        KfappTestSupport.seed("tasks", "[{\"userid\":\"U04\",\"compcode\":\"C01\",\"rwbh\":\"RW401\",\"rwms\":\"五月安检\","
                + "\"jhqssj\":\"2026-05-01\",\"jhzzsj\":\"2026-05-31\",\"isjiean\":\"未结案\",\"rwzt\":\"2\"},"
                + "{\"userid\":\"U99\",\"rwbh\":\"RW499\",\"rwms\":\"别人的任务\"}]");
        SafeCheckTaskListActivity tasks = Robolectric.buildActivity(SafeCheckTaskListActivity.class).setup().get();
        final RecyclerView list = tasks.findViewById(R.id.rv_task_list);
        // The list fills in the background, so the test waits until the adapter exists and holds
        // exactly one item before reading rows.
        KfappTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Robolectric does not lay out views by itself; without measure and layout the
        // RecyclerView has no child views and getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("五月安检", ((TextView) list.getChildAt(0).findViewById(R.id.tv_task_name)).getText().toString());
        List<SecurityCheckTask> stored = MyApplication.getInstance().getDaoSession().getSecurityCheckTaskDao().loadAll();
        assertEquals(1, stored.size());
        assertEquals("U04", stored.get(0).getUserid());
    }

    /**
     * Runs the detail screen's download on open, then the close-out from the title-bar menu. The
     * task row is inserted locally first as 未结案, so the detail screen has a task RW701 to close;
     * afterwards both the local row and the seeded record are checked.
     */
    @Test
    public void taskDetailDownloadsHouseholdsAndEquipmentThenClosesTheCheckedTask() throws Exception {
        KfappTestSupport.seed("tasks", "[{\"userid\":\"U04\",\"compcode\":\"C01\",\"rwbh\":\"RW701\",\"rwms\":\"六月安检\",\"rwzt\":\"2\"}]");
        KfappTestSupport.seed("checkusers", "[{\"rwbh\":\"RW701\",\"custcode\":\"K7001\",\"custname\":\"周九\",\"addr\":\"南路9号\",\"dotype\":\"00\"}]");
        KfappTestSupport.seed("checkequips", "[{\"rwbh\":\"RW701\",\"custcode\":\"K7001\",\"lb\":\"1\",\"sblx\":\"01\",\"sbmc\":\"燃气灶\"}]");
        SecurityCheckTask task = new SecurityCheckTask();
        task.setRwbh("RW701");
        task.setUserid("U04");
        task.setIsjiean("未结案");
        final SecurityCheckTaskDao tasks = MyApplication.getInstance().getDaoSession().getSecurityCheckTaskDao();
        tasks.insert(task);

        SafeCheckDetailActivity detail = Robolectric.buildActivity(SafeCheckDetailActivity.class,
                new Intent().putExtra("rwbh", "RW701")).setup().get();
        // The detail screen opens with a dialog; confirming it starts the download of RW701's
        // households and equipment.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final SecurityCheckInfoDao households = MyApplication.getInstance().getDaoSession().getSecurityCheckInfoDao();
        final SecurityCheckEquipDao equipment = MyApplication.getInstance().getDaoSession().getSecurityCheckEquipDao();
        // Both tables fill in the background, so the wait ends only once each holds its one seeded
        // row.
        KfappTestSupport.waitFor(() -> households.count() == 1 && equipment.count() == 1);
        // The expected key is rwbh, custcode and the sblx value run together: RW701 + K7001 + 01
        // gives RW701K700101.
        assertEquals("RW701K700101", equipment.loadAll().get(0).getPrimKey());
        assertEquals("不可上传", households.loadAll().get(0).getScbz());
        // Runs main-looper work queued up to a second ahead, gives background threads half a
        // second, then drains whatever they queued, so the download's follow-up work is finished
        // before the menu is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        // The right title-bar button opens a popup; its second item (index 1) leads to a confirm
        // dialog whose positive button closes the task.
        detail.findViewById(R.id.bar_button_right).performClick();
        KfappTestSupport.pickPopupItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Closing happens in the background, so the wait polls the local RW701 row until isjiean
        // reads 已结案.
        KfappTestSupport.waitFor(() -> "已结案".equals(tasks.queryBuilder().where(SecurityCheckTaskDao.Properties.Rwbh.eq("RW701")).unique().getIsjiean()));
        // Closing must also have changed the sent RW701 record's rwzt from the seeded 2 to 3.
        for (JsonElement record : KfappTestSupport.records("tasks")) {
            if ("RW701".equals(record.getAsJsonObject().get("rwbh").getAsString())) {
                assertEquals("3", record.getAsJsonObject().get("rwzt").getAsString());
            }
        }
    }

    /**
     * One equipment row recorded as 正常 with yfdj 无隐患 is stored for the household, and the report
     * preview must show it as a row reading 安检结果：合格.
     */
    @Test
    public void householdReportListsItsCheckedEquipment() throws Exception {
        SecurityCheckInfo household = household("RW801", "K8001", "吴十");
        household.setAddr("北路10号");
        SecurityCheckEquip stove = new SecurityCheckEquip();
        stove.setPrimKey("RW801K800101");
        stove.setRwbh("RW801");
        stove.setCustcode("K8001");
        stove.setLb("1");
        stove.setSblx("01");
        stove.setSbmc("燃气灶");
        stove.setSyqk("正常");
        stove.setYfdj("无隐患");
        MyApplication.getInstance().getDaoSession().getSecurityCheckEquipDao().insert(stove);

        SafeCheckCustCodeActivity check = checkForm(household).get();
        check.findViewById(R.id.bt_aj_reporter).performClick();
        // Robolectric records launched intents instead of starting them, so the report screen is
        // built from the intent the report button started.
        Intent report = shadowOf(check).getNextStartedActivity();
        SafeCheckReportActivity preview = Robolectric.buildActivity(SafeCheckReportActivity.class, report).setup().get();
        assertEquals("吴十", ((TextView) preview.findViewById(R.id.tv_custname)).getText().toString());
        RecyclerView rows = preview.findViewById(R.id.rv_list);
        // Laid out for the same reason as the task list above, so row 0 exists.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals("安检结果：合格", ((TextView) rows.getChildAt(0).findViewById(R.id.item_tv_content_ajbg)).getText().toString());
    }

    /**
     * Three households of RW901 cover the upload's cases: K9001 (dotype 00, 可上传), K9002 (01, 可上传)
     * with a leaking stove and one photo, and K9003 with dotype and scbz unset. One upload must
     * send K9001 and K9002's results, K9002's hazard and its photo. It must mark exactly those two
     * 已上传 and leave K9003 out, so the 未检 list still shows one household.
     */
    @Test
    public void checkedHouseholdsAndHazardsAreUploadedInOneBatch() throws Exception {
        KfappTestSupport.seed("tasks", "[{\"userid\":\"U04\",\"rwbh\":\"RW901\",\"rwms\":\"七月安检\",\"rwzt\":\"2\"}]");
        // Cleared before the detail screen is built; unlike the download test, no opening dialog
        // is confirmed here.
        Config.FirstSafeCheck = false;
        final SecurityCheckInfoDao households = MyApplication.getInstance().getDaoSession().getSecurityCheckInfoDao();
        // Each row is custcode, dotype, scbz; K9003's nulls leave both fields unset.
        String[][] rows = {{"K9001", "00", "可上传"}, {"K9002", "01", "可上传"}, {"K9003", null, null}};
        for (String[] row : rows) {
            SecurityCheckInfo household = new SecurityCheckInfo();
            household.setRwbh("RW901");
            household.setCustcode(row[0]);
            household.setDotype(row[1]);
            household.setScbz(row[2]);
            household.setUpdatetime("2026-07-01 10:00:00");
            households.insert(household);
        }
        SecurityCheckEquip leak = new SecurityCheckEquip();
        // Same key pattern as above: RW901 + K9002 + 01.
        leak.setPrimKey("RW901K900201");
        leak.setRwbh("RW901");
        leak.setCustcode("K9002");
        leak.setLb("1");
        leak.setSblx("01");
        leak.setSbmc("燃气灶");
        leak.setSyqk("漏气");
        leak.setYfdj("一级隐患");
        MyApplication.getInstance().getDaoSession().getSecurityCheckEquipDao().insert(leak);
        // Opens K9002's check form with the same extras checkForm uses, only to take one photo for
        // it.
        ActivityController<SafeCheckCustCodeActivity> check = Robolectric.buildActivity(SafeCheckCustCodeActivity.class, new Intent()
                .putExtra("rwbh", "RW901").putExtra("cust_code", "K9002").putExtra("tag", 0)).setup();
        KfappTestSupport.takePhotos(check, 1);
        // The photo lands under the company and task folder, C01/RW901, and is the only file
        // there, so entry 0 is its name.
        String photo = new File(Environment.getExternalStorageDirectory(), "kfappImage/SafeCheck/C01/RW901").list()[0];

        SafeCheckDetailActivity detail = Robolectric.buildActivity(SafeCheckDetailActivity.class,
                new Intent().putExtra("rwbh", "RW901")).setup().get();
        // The upload button asks for confirmation; the positive button starts the batch.
        detail.findViewById(R.id.bt_update_safecheck).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The upload counts as done once the dangers records name K9002 and both 可上传 households
        // read 已上传; the checks below read the sent records after that point.
        KfappTestSupport.waitFor(() -> KfappTestSupport.records("dangers").toString().contains("K9002")
                && households.queryBuilder().where(SecurityCheckInfoDao.Properties.Scbz.eq("已上传")).count() == 2);
        String results = KfappTestSupport.records("checkresults").toString();
        assertTrue(results.contains("\"CUSTCODE\":\"K9001\""));
        // The photo file name begins with the household's custcode and an underscore, and the sent
        // results refer to it by a path ending in /name.
        assertTrue(photo.startsWith("K9002_") && results.contains("/" + photo));
        assertTrue(!results.contains("K9003"));
        assertTrue(KfappTestSupport.records("dangers").toString().contains("\"SYQK\":\"漏气\""));
        assertTrue(KfappTestSupport.records("images").toString().contains(photo));
        // After the upload only K9003 is still unchecked, so the 未检 list built from the detail
        // screen's launch holds one row.
        tap(detail.getWindow().getDecorView(), "未检");
        SafeCheckCustListActivity unchecked = Robolectric.buildActivity(SafeCheckCustListActivity.class, started(detail)).setup().get();
        assertEquals(1, ((RecyclerView) unchecked.findViewById(R.id.rv_cust_list)).getAdapter().getItemCount());
    }

    /** The manager's login names the inspector; after a restart a recorded hazard reaches the server with that name. */
    @Test
    public void afterARestartAnUploadedHazardNamesTheInspector() throws Exception {
        // The user the manager logs in as: the mobile and password used at login below, custCode
        // kf41 and orgCode 05341 matching the seeded task's userid and compcode, and userName 钱检,
        // the name the hazard must carry as AJRYMC.
        standIn("users", "mobile", "13811120041", "password", "pw410041", "userName", "钱检", "custCode", "kf41",
                "orgCode", "05341", "jobName", "安检员", "isClosed", "0", "isFirstLogin", "否");
        KfappTestSupport.seed("tasks", "[{\"userid\":\"kf41\",\"compcode\":\"05341\",\"rwbh\":\"RW4101\",\"rwzt\":\"2\"}]");
        ManagerScreens.logIn("13811120041", "pw410041");
        // The app is restarted: a new process, its statics as at first, then the app's start.
        Config.USERID = "";
        Config.COMPCODE = "";
        Config.USER_NAME = "";
        // The app's start runs again on the cleared statics, so the AJRYMC checked at the end
        // cannot come from the user name the login put in Config before the restart.
        ManagerApp.initApplication(RuntimeEnvironment.getApplication());
        // Cleared after the restart, as in the upload test, so the detail screen is used without
        // confirming an opening dialog.
        Config.FirstSafeCheck = false;
        SecurityCheckInfo household = new SecurityCheckInfo();
        household.setRwbh("RW4101");
        household.setCustcode("K4101");
        household.setDotype("01");
        household.setScbz("可上传");
        household.setUpdatetime("2026-07-01 10:00:00");
        MyApplication.getInstance().getDaoSession().getSecurityCheckInfoDao().insert(household);
        // Records a 漏气 stove for K4101 through the equipment form, keeping the suggested grade
        // with the negative button, which gives the household a hazard to upload.
        SCEquip01Activity form = Robolectric.buildActivity(SCEquip01Activity.class, new Intent()
                .putExtra("type", "燃气灶").putExtra("rwbh", "RW4101").putExtra("custcode", "K4101")
                .putExtra("lb", "1").putExtra("lxno", "01")).setup().get();
        ((TextView) form.findViewById(R.id.tv_qmx)).setText("漏气");
        form.findViewById(R.id.bar_button_right_2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        SafeCheckDetailActivity detail = Robolectric.buildActivity(SafeCheckDetailActivity.class,
                new Intent().putExtra("rwbh", "RW4101")).setup().get();
        detail.findViewById(R.id.bt_update_safecheck).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until a sent dangers record names K4101, then checks that record's AJRYMC against
        // the login's userName.
        KfappTestSupport.waitFor(() -> KfappTestSupport.records("dangers").toString().contains("K4101"));
        for (JsonElement record : KfappTestSupport.records("dangers")) {
            if ("K4101".equals(record.getAsJsonObject().get("CUSTCODE").getAsString())) {
                assertEquals("钱检", record.getAsJsonObject().get("AJRYMC").getAsString());
            }
        }
    }

    /**
     * Typing 漏气 into tv_qmx on the stove form leads to a grade prompt naming 一级隐患. Declining to
     * adjust saves the row under key RW951K950101, that is RW951 + K9501 + the lxno 01, with that
     * grade.
     */
    @Test
    public void equipmentWithALeakIsSavedAsAFirstGradeHazard() {
        SCEquip01Activity form = Robolectric.buildActivity(SCEquip01Activity.class, new Intent()
                .putExtra("type", "燃气灶").putExtra("rwbh", "RW951").putExtra("custcode", "K9501")
                .putExtra("lb", "1").putExtra("lxno", "01")).setup().get();
        ((TextView) form.findViewById(R.id.tv_qmx)).setText("漏气");
        form.findViewById(R.id.bar_button_right_2).performClick();
        android.app.AlertDialog grade = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("一级隐患是否需要调整？", shadowOf(grade).getMessage().toString());
        // The negative button keeps the suggested grade; idling runs the main-looper work queued
        // by the click before the row is loaded.
        grade.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SecurityCheckEquip saved = MyApplication.getInstance().getDaoSession().getSecurityCheckEquipDao().load("RW951K950101");
        assertEquals("一级隐患", saved.getYfdj());
        assertEquals("漏气", saved.getQmx());
        assertEquals("燃气灶", saved.getSbmc());
    }

    /**
     * A household whose result is set to 拒检 and which has two photos saves as dotype 02 and 可上传,
     * with doname set to the user U04 from setUp.
     */
    @Test
    public void refusedCheckWithItsPhotosIsSavedForUpload() throws Exception {
        Config.isOK = 2;
        final SecurityCheckInfoDao households = MyApplication.getInstance().getDaoSession().getSecurityCheckInfoDao();
        ActivityController<SafeCheckCustCodeActivity> form = checkForm(household("RW961", "K9601", "冯二"));
        // Two photos are enough for a refused check; the passed check below needs four.
        KfappTestSupport.takePhotos(form, 2);
        SafeCheckCustCodeActivity check = form.get();
        ((TextView) check.findViewById(R.id.tv_aj_result)).setText("拒检");
        check.findViewById(R.id.bt_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SecurityCheckInfo saved = households.queryBuilder().where(SecurityCheckInfoDao.Properties.Custcode.eq("K9601")).unique();
        assertEquals("02", saved.getDotype());
        assertEquals("可上传", saved.getScbz());
        assertEquals("U04", saved.getDoname());
    }

    /** A passed check needs four photos taken; its restriction reason, IC卡余量 and 表底数 are typed into their hinted fields. */
    @Test
    public void passedCheckIsSavedAfterFourPhotosWithItsRestrictionReason() throws Exception {
        // Three photos bring up the 不足4张 prompt instead of a save. After a fourth photo, the typed
        // IC卡余量 and 表底数, and item 1 picked on tv_if_xg, the save stores isxg 1 with the typed
        // values.
        Config.isOK = 2;
        SecurityCheckInfo household = household("RW971", "K9701", "陈三");
        household.setQtyMeterBalance("120");
        final SecurityCheckInfoDao households = MyApplication.getInstance().getDaoSession().getSecurityCheckInfoDao();
        ActivityController<SafeCheckCustCodeActivity> form = checkForm(household);
        View screen = form.get().getWindow().getDecorView();
        KfappTestSupport.takePhotos(form, 3);
        tap(screen, "保存");
        android.app.AlertDialog tooFew = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("安检照片不足4张，请继续添加照片", shadowOf(tooFew).getMessage().toString());
        tooFew.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        KfappTestSupport.takePhotos(form, 1);
        KfappTestSupport.type(screen, "IC卡余量", "15");
        KfappTestSupport.type(screen, "表底数", "104");
        // The reason field is absent until a restriction is picked, so it can only be typed after
        // the tv_if_xg choice.
        assertNull(KfappTestSupport.hinted(screen, "限购原因"));
        form.get().findViewById(R.id.tv_if_xg).performClick();
        // Item 1 of the restriction list is the choice that saves isxg as 1 and brings in the 限购原因
        // field.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        KfappTestSupport.type(screen, "限购原因", "欠费限购");
        tap(screen, "保存");
        shadowOf(Looper.getMainLooper()).idle();

        SecurityCheckInfo saved = households.queryBuilder().where(SecurityCheckInfoDao.Properties.Custcode.eq("K9701")).unique();
        assertEquals("可上传", saved.getScbz());
        assertEquals("00", saved.getDotype());
        assertEquals("1", saved.getIsxg());
        assertEquals("欠费限购", saved.getXgyy());
        assertEquals("15", saved.getIcyl());
        assertEquals("104", saved.getBds());
    }

    /** A household whose check failed: its hazards' 燃气表 form lists the anti-theft codes kept for the customer, one a row. */
    @Test
    public void theGasMetersHazardFormListsTheCustomersAntiTheftCodes() throws Exception {
        // Three codes belong to K9801 and one to K9802; the form must show exactly K9801's three,
        // in the seeded order FD9801 to FD9803.
        KfappTestSupport.seed("antitheft", "[{\"custcode\":\"K9801\",\"code\":\"FD9801\"},{\"custcode\":\"K9801\",\"code\":\"FD9802\"},"
                + "{\"custcode\":\"K9801\",\"code\":\"FD9803\"},{\"custcode\":\"K9802\",\"code\":\"FD9809\"}]");
        SCEquip01Activity meter = meterForm(household("RW981", "K9801", "韩八"));

        RecyclerView codes = meter.findViewById(R.id.fdk_recycler);
        // Rows arrive in the background, so the test waits for exactly three child views; a fourth
        // would mean K9802's code was listed too.
        KfappTestSupport.waitFor(() -> codes.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            TextView code = codes.getChildAt(i).findViewById(R.id.anti_theft_code);
            assertEquals("FD980" + (i + 1), code.getText().toString());
            // the form scrolls to it, as a finger swipes it
            code.requestRectangleOnScreen(new android.graphics.Rect(0, 0, code.getWidth(), code.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
            // Each code must be on screen after the scroll, so a row that cannot be brought into
            // view fails here.
            assertTrue(code.getGlobalVisibleRect(new android.graphics.Rect()));
        }
    }

    /** On the 燃气表 form a picked value reads beside its label; the rows the meter has no use for are gone. */
    @Test
    public void theGasMeterFormShowsEachPickerBesideItsLabel() throws Exception {
        // Picks item 0, 正常, for tv_qmx, then writes each view in that row as its text followed by
        // | or, for a hidden view, (gone)|. The result 气密性|正常| means the row holds just the label
        // and the picked value, both shown.
        SCEquip01Activity meter = meterForm(household("RW982", "K9821", "许九"));
        meter.findViewById(R.id.tv_qmx).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        StringBuilder row = new StringBuilder();
        ViewGroup qmx = (ViewGroup) meter.findViewById(R.id.tv_qmx).getParent();
        for (int i = 0; i < qmx.getChildCount(); i++) {
            row.append(((TextView) qmx.getChildAt(i)).getText()).append(qmx.getChildAt(i).isShown() ? "|" : " (gone)|");
        }
        assertEquals("气密性|正常|", row.toString());
        // These four rows must be hidden on the meter form; the resource entry name is the failure
        // message, so a failing row names itself.
        for (int id : new int[]{R.id.tv_isgj, R.id.tv_isyd, R.id.tv_iswh, R.id.tv_qtyh}) {
            assertFalse(meter.getResources().getResourceEntryName(id), meter.findViewById(id).isShown());
        }
    }

    /** 表锈蚀 and IC卡液晶计量不准确 picked for the meter's use: the graver, IC卡液晶计量不准确, sets the grade, 二级隐患. */
    @Test
    public void aRustyMeterThatMeasuresWrongIsASecondGradeHazard() throws Exception {
        // Picks items 1 and 7 of the multi-choice list for tv_syqk and confirms. The save prompt
        // must name 二级隐患, and the stored syqk joins the picks with | in list order.
        SCEquip01Activity meter = meterForm(household("RW983", "K9831", "严十"));
        meter.findViewById(R.id.tv_syqk).performClick();
        android.app.AlertDialog uses = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(uses).clickOnItem(1);
        shadowOf(uses).clickOnItem(7);
        uses.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(meter.getWindow().getDecorView(), "保存");
        android.app.AlertDialog grade = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("二级隐患是否需要调整？", shadowOf(grade).getMessage().toString());
        grade.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SecurityCheckEquip saved = MyApplication.getInstance().getDaoSession().getSecurityCheckEquipDao().queryBuilder()
                .where(SecurityCheckEquipDao.Properties.Custcode.eq("K9831")).unique();
        assertEquals("表锈蚀|IC卡液晶计量不准确", saved.getSyqk());
        assertEquals("二级隐患", saved.getYfdj());
    }

    /** 漏气 and 需更换 picked for the outdoor pipe's state: the leak, the graver, sets the grade, 一级隐患. */
    @Test
    public void anOutdoorPipeThatLeaksAndNeedsReplacingIsAFirstGradeHazard() throws Exception {
        // Fails the check with result item 1 and opens the hazard list from the intent the check
        // form started. It then taps 户外管线 and picks items 3 and 4 of tv_syqk; saving must prompt
        // with 一级隐患.
        SafeCheckCustCodeActivity check = checkForm(household("RW984", "K9841", "柳一")).get();
        check.findViewById(R.id.tv_aj_result).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        SafeCheckYHActivity hazards = Robolectric.buildActivity(SafeCheckYHActivity.class, started(check)).setup().get();
        tap(hazards.getWindow().getDecorView(), "户外管线");
        SCEquip01Activity pipe = Robolectric.buildActivity(SCEquip01Activity.class, started(hazards)).setup().get();
        pipe.findViewById(R.id.tv_syqk).performClick();
        android.app.AlertDialog uses = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(uses).clickOnItem(3);
        shadowOf(uses).clickOnItem(4);
        uses.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(pipe.getWindow().getDecorView(), "保存");
        android.app.AlertDialog grade = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("一级隐患是否需要调整？", shadowOf(grade).getMessage().toString());
    }

    /** 安全检查: back on the task list twice, one tap on the task opens it once. */
    @Test
    public void aTaskTappedAfterTwoReturnsOpensOnce() throws Exception {
        // One task is seeded so the list has a row to tap; the wait ends once the adapter holds
        // any item.
        KfappTestSupport.seed("tasks", "[{\"userid\":\"U04\",\"compcode\":\"C01\",\"rwbh\":\"RW991\",\"rwms\":\"九月安检\",\"rwzt\":\"2\"}]");
        ActivityController<SafeCheckTaskListActivity> tasks = Robolectric.buildActivity(SafeCheckTaskListActivity.class).setup();
        RecyclerView list = tasks.get().findViewById(R.id.rv_task_list);
        KfappTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The helper returns how many times the single tap opened the task's screen; the test
        // expects exactly 1.
        assertEquals(1, KfappTestSupport.openedByOneTapAfterTwoReturns(tasks, list));
    }

    /** A task's 未检 list: back on it twice, one tap on the household opens its check once. */
    @Test
    public void aHouseholdTappedAfterTwoReturnsOpensOnce() throws Exception {
        // Cleared, as in the upload test, before the detail screen is built; the one stored
        // household is then the whole 未检 list.
        Config.FirstSafeCheck = false;
        MyApplication.getInstance().getDaoSession().getSecurityCheckInfoDao().insert(household("RW992", "K9921", "齐一"));
        SafeCheckDetailActivity detail = Robolectric.buildActivity(SafeCheckDetailActivity.class,
                new Intent().putExtra("rwbh", "RW992")).setup().get();
        tap(detail.getWindow().getDecorView(), "未检");
        ActivityController<SafeCheckCustListActivity> households = Robolectric.buildActivity(SafeCheckCustListActivity.class, started(detail)).setup();
        assertEquals(1, KfappTestSupport.openedByOneTapAfterTwoReturns(households, households.get().findViewById(R.id.rv_cust_list)));
    }

    /** HOUSEHOLD's check failed on its form, and its hazards' 燃气表 form opened by tapping it. */
    private static SCEquip01Activity meterForm(SecurityCheckInfo household) throws Exception {
        // Result item 1 fails the check, which leads to the hazard list. Each later screen is
        // built from the intent the previous one started, since Robolectric does not start them
        // itself.
        SafeCheckCustCodeActivity check = checkForm(household).get();
        check.findViewById(R.id.tv_aj_result).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        SafeCheckYHActivity hazards = Robolectric.buildActivity(SafeCheckYHActivity.class, started(check)).setup().get();
        tap(hazards.getWindow().getDecorView(), "燃气表");
        return Robolectric.buildActivity(SCEquip01Activity.class, started(hazards)).setup().get();
    }

    /** A household of task RWBH to check, owing nothing. */
    private static SecurityCheckInfo household(String rwbh, String custcode, String custname) {
        // lastmoney 0 leaves the household owing nothing; callers set further fields themselves,
        // as the tests setting addr or qtyMeterBalance do.
        SecurityCheckInfo household = new SecurityCheckInfo();
        household.setRwbh(rwbh);
        household.setCustcode(custcode);
        household.setCustname(custname);
        household.setLastmoney("0");
        return household;
    }

    /** HOUSEHOLD kept on the device, and its check form opened as the task's list opens it. */
    private static ActivityController<SafeCheckCustCodeActivity> checkForm(SecurityCheckInfo household) {
        // The row is stored before the form is built, so the household the rwbh and cust_code
        // extras name already exists when the form opens.
        MyApplication.getInstance().getDaoSession().getSecurityCheckInfoDao().insert(household);
        return Robolectric.buildActivity(SafeCheckCustCodeActivity.class, new Intent()
                .putExtra("rwbh", household.getRwbh()).putExtra("cust_code", household.getCustcode()).putExtra("tag", 0)).setup();
    }
}
