/*
 * Walks the meter-reading screens under Robolectric: choosing civil reading and volumes,
 * downloading a volume's meters, reading a meter with photos, uploading and deleting a volume,
 * listing customers by status and by search, payment history, and insurance. Local state lives in
 * the greenDAO volume and meter tables, which tests fill directly, and in Config's static flags
 * and per-volume download times, which are set before a screen is built. Server records are seeded
 * with KfappTestSupport.seed and read back with records. waitFor polls while downloads and uploads
 * finish off the main thread, and photos go to a folder for each volume under external storage.
 */
package com.fennefen.kfapp.activity.readmeter;

import static com.tw.ixlaren.ui.FieldServiceSession.shown;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.touch;
import static com.fennefen.manager.ManagerScreens.shownWhole;
import static com.fennefen.manager.ManagerScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennefen.kfapp.KfappTestSupport;
import com.fennefen.kfapp.MyApplication;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.activity.safecheck.SafeCheckCustListActivity;
import com.fennefen.kfapp.activity.safecheck.SafeCheckDetailActivity;
import com.fennefen.kfapp.utils.Config;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import my.bravito.greendao.CBCList;
import my.bravito.greendao.CBCMes;
import my.bravito.greendao.CBCMesDao;
import my.bravito.greendao.SecurityCheckInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeterReadingTest {

    @Before
    public void setUp() {
        KfappTestSupport.start("C01", "U03");
    }

    @Test
    public void civilVolumeIsTakenFromTheServerAndDownloadedWithItsMeters() throws Exception {
        // Two volumes are seeded for this company and user. Only V301 has meters, two of them, and
        // only M3001 has customer data, which the custstatus count below relies on.
        KfappTestSupport.seed("volumes", "[{\"compcode\":\"C01\",\"userid\":\"U03\",\"volumeno\":\"V301\",\"volumename\":\"一号册\"},"
                + "{\"compcode\":\"C01\",\"userid\":\"U03\",\"volumeno\":\"V302\",\"volumename\":\"二号册\"}]");
        KfappTestSupport.seed("meters", "[{\"volumeno\":\"V301\",\"custcode\":\"M3001\",\"custname\":\"赵六\",\"addr\":\"东路1号\","
                + "\"lastrecord\":\"120\",\"maxcomputer\":\"9999\",\"scbz\":\"未抄\"},"
                + "{\"volumeno\":\"V301\",\"custcode\":\"M3002\",\"custname\":\"钱七\",\"addr\":\"东路2号\",\"lastrecord\":\"80\"}]");
        KfappTestSupport.seed("relevance", "[{\"volumeno\":\"V301\",\"custcode\":\"M3001\",\"balance\":\"12.5\",\"icSpace\":\"0\"}]");
        KfappTestSupport.seed("customerinfo", "[{\"volumeno\":\"V301\",\"CUSTCODE\":\"M3001\",\"CUSTSTATUS\":\"1\",\"GASUSE\":\"民用\",\"SPECID\":\"A\"}]");

        TypeSelectActivity type = Robolectric.buildActivity(TypeSelectActivity.class).setup().get();
        // The civil button must set Config.CBLB to "0". The volume intent it starts is kept and
        // used further down to build the local volume list.
        type.findViewById(R.id.bt_civil_reading).performClick();
        assertEquals("0", Config.CBLB);
        Intent volumes = shadowOf(type).getNextStartedActivity();

        // The volume picker is built without an intent, and its adapter appears once the server's
        // volumes have loaded.
        VolumeSelectActivity select = Robolectric.buildActivity(VolumeSelectActivity.class).setup().get();
        final ListView offered = select.findViewById(R.id.lv_volume);
        KfappTestSupport.waitFor(() -> offered.getAdapter() != null && offered.getAdapter().getCount() == 2);
        // a finger on one volume's words, and on the other's box
        View screen = select.getWindow().getDecorView();
        // One volume is chosen by a touch on its label, and the other by a touch on the checkbox
        // in the same row, found through the label's parent. This checks both ways of selecting.
        touch(shown(screen, "一号册[V301]"));
        touch(((View) shown(screen, "二号册[V302]").getParent()).findViewById(R.id.checkbox_volum_selec));
        select.findViewById(R.id.bar_button_right_2).performClick();
        // The two stored rows must come in list order, and the first must carry the reading month
        // that Config.getReadMonth derives from the current time.
        List<CBCList> taken = MyApplication.getInstance().getDaoSession().getCBCListDao().loadAll();
        assertEquals(2, taken.size());
        assertEquals("V301", taken.get(0).getVolumeno());
        assertEquals("V302", taken.get(1).getVolumeno());
        assertEquals(Config.getReadMonth(System.currentTimeMillis()), taken.get(0).getNy());

        VolumeListActivity list = Robolectric.buildActivity(VolumeListActivity.class, volumes).setup().get();
        ListView local = list.findViewById(R.id.lv_volume);
        // performItemClick with a null view still runs the item listener for position 0, which
        // must start the detail for V301.
        local.performItemClick(null, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals("V301", detail.getStringExtra("volume_no"));

        // Building the detail screen shows a confirmation dialog at once. The meters are expected
        // only after its positive button is pressed.
        Robolectric.buildActivity(VolumeDetailActivity.class, detail).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final CBCMesDao meters = MyApplication.getInstance().getDaoSession().getCBCMesDao();
        // Only M3001 has seeded customer data, so the wait ends when exactly one V301 meter has a
        // custstatus.
        KfappTestSupport.waitFor(() -> meters.queryBuilder().where(CBCMesDao.Properties.Volumeno.eq("V301"),
                CBCMesDao.Properties.Custstatus.isNotNull()).count() == 1);
        CBCMes meter = meters.queryBuilder().where(CBCMesDao.Properties.Custcode.eq("M3001")).unique();
        assertEquals("120", meter.getLastrecord());
        assertEquals("M3001", meter.getCustcode_meterSeq());
        // Both seeded meters must be stored, including the one without customer data.
        assertEquals(2, meters.queryBuilder().where(CBCMesDao.Properties.Volumeno.eq("V301")).count());
        // then the customers' balances are brought up to date, and the reminder to upload by the 25th shows
        KfappTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("每月25号前上传"));
    }

    @Test
    public void uploadIsRefusedForAVolumeDownloadedInAnEarlierReadingMonth() {
        CBCMes meter = new CBCMes();
        meter.setVolumeno("V501");
        meter.setCustcode("M5001");
        meter.setScbz("未抄");
        MyApplication.getInstance().getDaoSession().getCBCMesDao().insert(meter);
        // 40 × 24 × 3600 × 1000 = 3,456,000,000 ms, which is past the int maximum of
        // 2,147,483,647, so the L keeps the product a long. The download time is therefore forty
        // days ago, longer than any month.
        Config.setValue(Config.MeterLoadTime + "V501", System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
        Config.FirstReadMeter = false;

        VolumeDetailActivity detail = Robolectric.buildActivity(VolumeDetailActivity.class,
                new Intent().putExtra("volume_no", "V501").putExtra("volume_date", "202601")).setup().get();
        detail.findViewById(R.id.bt_update_volum).performClick();
        // The refusal comes only after the confirmation's positive button. Idling runs the posted
        // work, so the toast exists before it is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("该任务不属于本月任务，请删除当前任务，重新下载当月任务后再进行抄表上传工作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneMeterIsReadAndUploadedWithItsPhoto() throws Exception {
        // These statics are set explicitly for this test, before the reading screen is built.
        Config.CBLB = "0";
        Config.isOK = 0;
        final CBCMesDao meters = MyApplication.getInstance().getDaoSession().getCBCMesDao();
        CBCMes meter = new CBCMes();
        meter.setVolumeno("V601");
        meter.setCustcode("M6001");
        meter.setCustname("孙八");
        meter.setMeterType("01");
        meter.setLastrecord("100");
        meter.setMaxcomputer("9999");
        meter.setCurrentprice("3.0");
        meter.setNy(Config.getReadMonth(System.currentTimeMillis()));
        meters.insert(meter);
        // The volume's download time is stamped with the current time.
        Config.setValue(Config.MeterLoadTime + "V601", System.currentTimeMillis());

        ActivityController<CustCodeActivity> read = Robolectric.buildActivity(CustCodeActivity.class, new Intent()
                .putExtra("volume_no", "V601").putExtra("currecordtype", "").putExtra("cust_code", "M6001")).setup();
        // of two photos, the first is looked at by a finger on it, then deleted by its 删除
        KfappTestSupport.takePhotos(read, 2, screen -> {
            // Called back with the reading screen once the photos are taken. A touch on the first
            // thumbnail must open PhotoViewActivity with that file's path, and 删除 there must
            // remove the file from disk.
            GridView grid = screen.findViewById(R.id.gv_photo_view);
            touch(grid.getChildAt(0).findViewById(R.id.iv_photo));
            Intent opened = shadowOf(screen).getNextStartedActivity();
            assertEquals(new ComponentName(screen, PhotoViewActivity.class), opened.getComponent());
            touch(shown(screen.getWindow().getDecorView(), "删除"));
            assertFalse(new File(opened.getStringExtra("path")).exists());
        });
        // Two photos were taken and one deleted, so exactly one file must remain in the volume's
        // folder.
        File photos = new File(Environment.getExternalStorageDirectory(), "kfappImage/MeterRead/C01/V601");
        assertEquals(1, photos.list().length);
        String photo = photos.list()[0];
        // 130 against a last reading of 100.
        KfappTestSupport.type(read.get().getWindow().getDecorView(), "本次抄表数", "130");
        tap(read.get().getWindow().getDecorView(), "保存");

        // The upload runs off the main thread. The wait ends when the meter's upload flag becomes
        // 已上传.
        KfappTestSupport.waitFor(() -> "已上传".equals(meters.queryBuilder()
                .where(CBCMesDao.Properties.Custcode.eq("M6001")).unique().getScbz()));
        // Keeps the last matching record, so if the reading was sent more than once the latest
        // send is checked. With no match, reading stays null and the next line throws.
        JsonObject reading = null;
        for (JsonElement record : KfappTestSupport.records("readings")) {
            if ("M6001".equals(record.getAsJsonObject().get("CUSTCODE").getAsString())) {
                reading = record.getAsJsonObject();
            }
        }
        assertEquals("130", reading.get("CURRECORD").getAsString());
        // The sent reading must carry the type 01, even though the intent gave an empty reading
        // type.
        assertEquals("01", reading.get("CURRECORDTYPE").getAsString());
        // The photo's file name starts with the customer code and an underscore, and PHONE must
        // end with a slash and that name. After the upload, a file with _load before .png must
        // also exist.
        assertTrue(photo.startsWith("M6001_") && reading.get("PHONE").getAsString().endsWith("/" + photo));
        assertTrue(new File(photos, photo.replace(".png", "_load.png")).exists());
    }

    @Test
    public void paymentHistoryShowsTheCustomersBills() throws Exception {
        // Two bills are seeded, the second for another customer, so only one row may appear.
        KfappTestSupport.seed("billing", "[{\"CUSTCODE\":\"P9001\",\"COMPCODE\":\"C01\",\"RECORDMONTH\":\"202601\","
                + "\"RECEIVABLE\":\"50.00\",\"RECEIVED\":\"50.00\",\"LATERFEE\":\"0\"},"
                + "{\"CUSTCODE\":\"P9002\",\"COMPCODE\":\"C01\",\"RECORDMONTH\":\"202601\"}]");
        PaymentRecordsActivity history = Robolectric.buildActivity(PaymentRecordsActivity.class,
                new Intent().putExtra("custcode", "P9001")).setup().get();
        final RecyclerView bills = history.findViewById(R.id.rv_payment_records);
        KfappTestSupport.waitFor(() -> bills.getAdapter() != null && bills.getAdapter().getItemCount() == 1);
        // Measured and laid out so the RecyclerView creates its first row; without this,
        // getChildAt(0) would be null.
        bills.measure(0, 0);
        bills.layout(0, 0, 480, 800);
        assertEquals("202601", ((TextView) bills.getChildAt(0).findViewById(R.id.tv_month)).getText().toString());
        assertEquals("50.00", ((TextView) bills.getChildAt(0).findViewById(R.id.tv_should_get)).getText().toString());
    }

    @Test
    public void customersOfAVolumeAreListedByReadingStatus() {
        CBCMesDao meters = MyApplication.getInstance().getDaoSession().getCBCMesDao();
        // Five customers with reading types null, 04, 01, 11 and 09. Each tv_tag value below lists
        // a subset of them.
        String[][] rows = {{"R1", null}, {"R2", "04"}, {"R3", "01"}, {"R4", "11"}, {"R5", "09"}};
        for (String[] row : rows) {
            CBCMes meter = new CBCMes();
            meter.setVolumeno("V701");
            meter.setCustcode(row[0]);
            meter.setCustname("户" + row[0]);
            meter.setCurrecordtype(row[1]);
            meters.insert(meter);
        }
        // Pairs of tag and expected row count: tag 0 shows two customers, and tags 1, 3 and 4 show
        // one each. Tag 2 is not checked.
        int[][] expected = {{0, 2}, {1, 1}, {3, 1}, {4, 1}};
        for (int[] status : expected) {
            // A new list screen is built for each tag, because the tag travels in the start
            // intent.
            CustListActivity list = Robolectric.buildActivity(CustListActivity.class, new Intent()
                    .putExtra("volume_no", "V701").putExtra("tv_tag", status[0])).setup().get();
            assertEquals(status[1], ((ListView) list.findViewById(R.id.lv_cust)).getAdapter().getCount());
        }
        CustListActivity other = Robolectric.buildActivity(CustListActivity.class, new Intent()
                .putExtra("volume_no", "V701").putExtra("tv_tag", 3)).setup().get();
        ListView others = other.findViewById(R.id.lv_cust);
        // Tag 3's only row must be R5, the customer with type 09. Clicking it must start a screen
        // whose cust_code extra is R5.
        others.performItemClick(null, 0, 0);
        Intent read = shadowOf(other).getNextStartedActivity();
        assertEquals("R5", read.getStringExtra("cust_code"));
    }

    /** 查询 on a downloaded volume's 未抄 list: one customer's name lists that one alone, a name nobody has shows 暂无数据; so does a code nobody has on 安全检查's household list. */
    @Test
    public void searchOnTheCustomerListsShowsWhatItFinds() throws Exception {
        Config.FirstReadMeter = false;
        for (String[] row : new String[][] {{"S1101", "周一"}, {"S1102", "郑二"}}) {
            CBCMes meter = new CBCMes();
            meter.setVolumeno("V1101");
            meter.setCustcode(row[0]);
            meter.setCustname(row[1]);
            MyApplication.getInstance().getDaoSession().getCBCMesDao().insert(meter);
        }
        // Stamps the volume's download time with the current time before the detail screen opens.
        Config.setValue(Config.MeterLoadTime + "V1101", System.currentTimeMillis());
        VolumeDetailActivity detail = Robolectric.buildActivity(VolumeDetailActivity.class, new Intent()
                .putExtra("volume_no", "V1101").putExtra("volume_date", "202601")).setup().get();
        tap(detail.getWindow().getDecorView(), "未抄");
        // The unread list is built from the intent that the 未抄 tap started.
        ActivityController<CustListActivity> unread = Robolectric.buildActivity(CustListActivity.class, started(detail)).setup();
        // Searching one stored name must leave exactly one row, shown whole as the name, an
        // underscore and the code.
        Activity found = searched(unread, "用户名称", "郑二");
        assertEquals(1, ((ListView) found.findViewById(R.id.lv_cust)).getAdapter().getCount());
        shownWhole(found.getWindow().getDecorView(), R.id.tv_custname, "郑二_S1102");
        // A name nobody has must show the no-data text instead.
        shownWhole(searched(unread, "用户名称", "无此人").getWindow().getDecorView(), R.id.tv_no_data, "暂无数据");

        // The same search flow on the safety-check side: one household in one task, searched by a
        // code it does not have.
        Config.FirstSafeCheck = false;
        SecurityCheckInfo household = new SecurityCheckInfo();
        household.setRwbh("RW1101");
        household.setCustcode("K1101");
        MyApplication.getInstance().getDaoSession().getSecurityCheckInfoDao().insert(household);
        SafeCheckDetailActivity task = Robolectric.buildActivity(SafeCheckDetailActivity.class,
                new Intent().putExtra("rwbh", "RW1101")).setup().get();
        tap(task.getWindow().getDecorView(), "未检");
        ActivityController<SafeCheckCustListActivity> unchecked = Robolectric.buildActivity(SafeCheckCustListActivity.class, started(task)).setup();
        shownWhole(searched(unchecked, "用户编号", "K9999").getWindow().getDecorView(), R.id.tv_no_data, "暂无数据");
    }

    /** A finger on LIST's 查询, WORDS typed into the search screen's field hinting HINT, a finger on its 查询: the screen shown then. */
    private static Activity searched(ActivityController<? extends Activity> list, String hint, String words) throws Exception {
        // Opens the list's search screen by touching its 查询 label.
        touch(list.get().getWindow().getDecorView(), "查询");
        Intent opened = started(list.get());
        // The list is paused and stopped before the search screen is followed, as it would be
        // while covered by that screen.
        list.pause().stop();
        Activity search = KfappTestSupport.follow(list, opened);
        KfappTestSupport.type(search.getWindow().getDecorView(), hint, words);
        touch(search.getWindow().getDecorView(), "查询");
        // The search screen's 查询 starts a result screen, which follow builds from that intent.
        Activity shown = KfappTestSupport.follow(list, started(search));
        // Idles the main looper so work the result screen posted has run before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    @Test
    public void volumeUploadsItsReadMetersAndPhotosThenIsDeleted() throws Exception {
        Config.CBLB = "0";
        Config.FirstReadMeter = false;
        CBCList volume = new CBCList();
        volume.setVolumeno("V801");
        volume.setUserid("U03");
        volume.setCblb("0");
        MyApplication.getInstance().getDaoSession().getCBCListDao().insert(volume);
        final CBCMesDao meters = MyApplication.getInstance().getDaoSession().getCBCMesDao();
        // W1 and W2 are ready to upload, with readings 210 and 330. W3 is unread, with no reading,
        // so only two customers may be sent.
        String[][] rows = {{"W1", "可上传", "210"}, {"W2", "可上传", "330"}, {"W3", "未抄", null}};
        for (String[] row : rows) {
            CBCMes meter = new CBCMes();
            meter.setVolumeno("V801");
            meter.setCustcode(row[0]);
            meter.setScbz(row[1]);
            meter.setCurrecord(row[2]);
            // The reading type is set only where there is a reading.
            meter.setCurrecordtype(row[2] == null ? null : "01");
            meter.setMeterType("01");
            meter.setTimecurrecord(String.valueOf(System.currentTimeMillis()));
            meter.setNy(Config.getReadMonth(System.currentTimeMillis()));
            meters.insert(meter);
        }
        Config.setValue(Config.MeterLoadTime + "V801", System.currentTimeMillis());
        // One photo is taken on W1's reading screen, so the volume upload has a photo to send.
        KfappTestSupport.takePhotos(Robolectric.buildActivity(CustCodeActivity.class, new Intent()
                .putExtra("volume_no", "V801").putExtra("currecordtype", "").putExtra("cust_code", "W1")).setup(), 1);
        File photos = new File(Environment.getExternalStorageDirectory(), "kfappImage/MeterRead/C01/V801");
        String photo = photos.list()[0];

        VolumeDetailActivity detail = Robolectric.buildActivity(VolumeDetailActivity.class, new Intent()
                .putExtra("volume_no", "V801").putExtra("volume_date", "202601")).setup().get();
        tap(detail.getWindow().getDecorView(), "未抄");
        CustListActivity unread = Robolectric.buildActivity(CustListActivity.class, started(detail)).setup().get();
        // Only W3 is on the unread list.
        assertEquals(1, ((ListView) unread.findViewById(R.id.lv_cust)).getAdapter().getCount());
        detail.findViewById(R.id.bt_update_volum).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The upload is asynchronous. The wait ends when both ready meters are marked 已上传.
        KfappTestSupport.waitFor(() -> meters.queryBuilder().where(CBCMesDao.Properties.Volumeno.eq("V801"),
                CBCMesDao.Properties.Scbz.eq("已上传")).count() == 2);
        String readings = KfappTestSupport.records("readings").toString();
        // This checks the serialized record text, so it also requires RECORDMONTH to follow
        // CUSTCODE directly in W2's record.
        assertTrue(readings.contains("\"CUSTCODE\":\"W2\",\"RECORDMONTH\""));
        assertTrue(readings.contains("\"CURRECORD\":\"330\""));
        assertTrue(!readings.contains("\"W3\""));
        // The photo's name, which starts with W1's code, must appear among the server's image
        // records.
        assertTrue(photo.startsWith("W1_") && KfappTestSupport.records("images").toString().contains(photo));

        // Deletes through the first item of the right bar popup and its confirmation. Afterwards
        // no meter, no volume row and no photo file of V801 may remain.
        detail.findViewById(R.id.bar_button_right).performClick();
        KfappTestSupport.pickPopupItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, meters.queryBuilder().where(CBCMesDao.Properties.Volumeno.eq("V801")).count());
        assertEquals(0, MyApplication.getInstance().getDaoSession().getCBCListDao().queryBuilder()
                .where(my.bravito.greendao.CBCListDao.Properties.Volumeno.eq("V801")).count());
        // The photo folder may be removed or left empty.
        assertTrue(!photos.exists() || photos.list().length == 0);
    }

    /**
     * Photos taken the day before, one uploaded then and one not: the volume's upload, and then a
     * re-read customer's, name each photo in the folder the server keeps it in.
     */
    @Test
    public void resentReadingsNameEachPhotoInTheFolderOfItsUpload() throws Exception {
        // One meter already read, from 100 to 120, and ready to upload.
        Config.CBLB = "0";
        Config.isOK = 0;
        Config.FirstReadMeter = false;
        final CBCMesDao meters = MyApplication.getInstance().getDaoSession().getCBCMesDao();
        CBCMes meter = new CBCMes();
        meter.setVolumeno("V1501");
        meter.setCustcode("X1501");
        meter.setScbz("可上传");
        meter.setMeterType("01");
        meter.setLastrecord("100");
        meter.setMaxcomputer("9999");
        meter.setCurrentprice("3.0");
        meter.setCurrecord("120");
        meter.setCurrecordtype("01");
        meter.setTimecurrecord(String.valueOf(System.currentTimeMillis()));
        meter.setNy(Config.getReadMonth(System.currentTimeMillis()));
        meters.insert(meter);
        Config.setValue(Config.MeterLoadTime + "V1501", System.currentTimeMillis());
        Intent reading = new Intent().putExtra("volume_no", "V1501").putExtra("currecordtype", "01").putExtra("cust_code", "X1501");
        ActivityController<CustCodeActivity> read = Robolectric.buildActivity(CustCodeActivity.class, reading).setup();
        KfappTestSupport.takePhotos(read, 2);
        // The reading screen is torn down before its photo files are renamed and backdated.
        read.pause().stop().destroy();
        File photos = new File(Environment.getExternalStorageDirectory(), "kfappImage/MeterRead/C01/V1501");
        String[] taken = photos.list();
        // 24 × 3600 × 1000 = 86,400,000 ms, one day.
        long dayBefore = System.currentTimeMillis() - 24L * 3600 * 1000;
        // The first photo gets _load before .png, as the one uploaded the day before. The second
        // keeps its name, as the one not uploaded.
        File uploaded = new File(photos, taken[0].replace(".png", "_load.png"));
        // The && chain stops at the first file operation that fails, and the assertion then fails.
        assertTrue(new File(photos, taken[0]).renameTo(uploaded) && uploaded.setLastModified(dayBefore)
                && new File(photos, taken[1]).setLastModified(dayBefore));
        // The server's image record names the first photo's original file in a folder built from
        // the previous day: year and month, a slash, then the day, all in SimpleDateFormat's
        // default time zone.
        KfappTestSupport.seed("images", "[{\"dir\":\"/MeterRead/C01/" + new SimpleDateFormat("yyyyMM/dd").format(new Date(dayBefore))
                + "\",\"name\":\"" + taken[0] + "\"}]");

        VolumeDetailActivity detail = Robolectric.buildActivity(VolumeDetailActivity.class, new Intent()
                .putExtra("volume_no", "V1501").putExtra("volume_date", "202601")).setup().get();
        detail.findViewById(R.id.bt_update_volum).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The volume upload must first mark the meter 已上传.
        KfappTestSupport.waitFor(() -> "已上传".equals(meters.queryBuilder().where(CBCMesDao.Properties.Custcode.eq("X1501")).unique().getScbz()));
        // Both photo paths sent with reading 120 must be among the server's image records.
        assertPhotosWhereKept("120");

        // Read again, the customer is uploaded from the reading screen.
        CustCodeActivity reread = Robolectric.buildActivity(CustCodeActivity.class, reading).setup().get();
        // Re-read from the same intent with 130, then saved from the reading screen.
        KfappTestSupport.type(reread.getWindow().getDecorView(), "本次抄表数", "130");
        tap(reread.getWindow().getDecorView(), "保存");
        KfappTestSupport.waitFor(() -> KfappTestSupport.records("readings").toString().contains("\"CURRECORD\":\"130\""));
        // The resent reading must again name both photos where the server keeps them.
        assertPhotosWhereKept("130");
    }

    /** Each photo path of X1501's reading READING, as the server holds it, is where the server keeps that photo. */
    private static void assertPhotosWhereKept(String reading) throws Exception {
        // Each server image is joined as its folder, a slash and its name, followed by a trailing
        // |. A path must therefore reach the end of an entry, not just match the start of a longer
        // name.
        String kept = "";
        for (JsonElement image : KfappTestSupport.records("images")) {
            kept += image.getAsJsonObject().get("dir").getAsString() + "/" + image.getAsJsonObject().get("name").getAsString() + "|";
        }
        // If several X1501 records exist, the last one is checked; with none, sent stays null and
        // the next line throws.
        JsonObject sent = null;
        for (JsonElement record : KfappTestSupport.records("readings")) {
            if ("X1501".equals(record.getAsJsonObject().get("CUSTCODE").getAsString())) {
                sent = record.getAsJsonObject();
            }
        }
        assertEquals(reading, sent.get("CURRECORD").getAsString());
        // split takes a regular expression, so | is escaped. Unescaped, it would be an empty
        // alternation and would split between every character.
        String[] paths = sent.get("PHONE").getAsString().split("\\|");
        // The PHONE text is the failure message. Exactly two paths are required, one per photo.
        assertEquals(sent.get("PHONE").getAsString(), 2, paths.length);
        for (String path : paths) {
            assertTrue(path + " among " + kept, kept.contains(path + "|"));
        }
    }

    @Test
    public void insuranceEndingSoonOffersPurchaseAndSetsTheUploadMode() throws Exception {
        // 30 × 24 × 3600 × 1000 = 2,592,000,000 ms, which is above the int maximum, so the L keeps
        // it a long. The end date is thirty days ahead, in year-month-day form.
        String soon = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        KfappTestSupport.seed("insurance", "[{\"custCode\":\"N1001\",\"compcode\":\"C01\",\"dateEnd\":\"" + soon
                + "\",\"isOK\":2,\"histMoney\":\"20.5\",\"histReceivable\":\"8\"}]");
        // isOK is reset to 0, so the wait below can only end when the screen stores the seeded
        // value 2.
        Config.isOK = 0;
        CBCMes meter = new CBCMes();
        meter.setVolumeno("V1001");
        meter.setCustcode("N1001");
        meter.setMeterType("01");
        meter.setLastrecord("5");
        meter.setMaxcomputer("9999");
        MyApplication.getInstance().getDaoSession().getCBCMesDao().insert(meter);

        CustCodeActivity read = Robolectric.buildActivity(CustCodeActivity.class, new Intent()
                .putExtra("volume_no", "V1001").putExtra("currecordtype", "").putExtra("cust_code", "N1001")).setup().get();
        KfappTestSupport.waitFor(() -> Config.isOK == 2);
        // The buy button must show, the insurance label must join its prefix and the end date, and
        // the balance must show histMoney.
        assertEquals(android.view.View.VISIBLE, read.findViewById(R.id.btn_buy_insurance).getVisibility());
        assertEquals("保险到期日:" + soon, ((TextView) read.findViewById(R.id.tv_baoxian)).getText().toString());
        assertEquals("20.5", ((TextView) read.findViewById(R.id.tv_balance)).getText().toString());
    }

    /** A read customer whose record has no gas price opens, priced at the default 3 per unit. */
    @Test
    public void aReadCustomerWithoutAStoredPriceOpensAtTheDefaultPrice() {
        Config.CBLB = "0";
        CBCMes meter = new CBCMes();
        meter.setVolumeno("V1201");
        meter.setCustcode("Q1201");
        meter.setCusttype("01");
        meter.setMeterType("01");
        meter.setLastrecord("100");
        meter.setMaxcomputer("9999");
        meter.setCurrecord("130");
        meter.setCurrecordtype("01");
        MyApplication.getInstance().getDaoSession().getCBCMesDao().insert(meter);

        CustCodeActivity read = Robolectric.buildActivity(CustCodeActivity.class, new Intent()
                .putExtra("volume_no", "V1201").putExtra("currecordtype", "01").putExtra("cust_code", "Q1201")).setup().get();
        // 130 − 100 = 30 units, and at the default 3 per unit that is 90. The quantity shows three
        // decimals and the money two.
        assertEquals("30.000方 ￥90.00", ((TextView) read.findViewById(R.id.tv_cust_money)).getText().toString());
    }

    /** 下一户 onto a customer already read (500 to 520), then 保存 without retyping: 20 is kept as the quantity. */
    @Test
    public void theNextCustomersStoredReadingIsSavedAgainstItsOwnLastReading() {
        Config.CBLB = "0";
        Config.isOK = 2;
        CBCMesDao meters = MyApplication.getInstance().getDaoSession().getCBCMesDao();
        // Q1301 reads 100 to 110 and Q1302 reads 500 to 520, both already read. The screen opens
        // on Q1301.
        String[][] rows = {{"Q1301", "A1", "100", "110"}, {"Q1302", "A2", "500", "520"}};
        for (String[] row : rows) {
            CBCMes meter = new CBCMes();
            meter.setVolumeno("V1301");
            meter.setCustcode(row[0]);
            meter.setAddr(row[1]);
            meter.setCusttype("01");
            meter.setMeterType("01");
            meter.setLastrecord(row[2]);
            meter.setMaxcomputer("9999");
            meter.setCurrentprice("3");
            meter.setCurrecord(row[3]);
            meter.setCurrecordtype("01");
            meters.insert(meter);
        }

        CustCodeActivity read = Robolectric.buildActivity(CustCodeActivity.class, new Intent()
                .putExtra("volume_no", "V1301").putExtra("currecordtype", "01").putExtra("cust_code", "Q1301")).setup().get();
        // 下一户 moves to Q1302, and 保存 is tapped without retyping the reading.
        tap(read.getWindow().getDecorView(), "下一户");
        tap(read.getWindow().getDecorView(), "保存");
        // 520 − 500 = 20, whereas using Q1301's last reading of 100 would give 420. The 0.001
        // tolerance covers the double parse.
        assertEquals(20.0, Double.parseDouble(meters.queryBuilder()
                .where(CBCMesDao.Properties.Custcode.eq("Q1302")).unique().getCurqty()), 0.001);
    }

    /** 下一户 from a customer without insurance who owes nothing onto one insured who owes 8: the owed row shows, the insurance line not in red. */
    @Test
    public void theNextCustomersOwedMoneyAndInsuranceShowAfterOneWithNeither() throws Exception {
        // Only Q1402 has an insurance record, owing 8 under histReceivable.
        KfappTestSupport.seed("insurance", "[{\"custCode\":\"Q1402\",\"compcode\":\"C01\",\"dateEnd\":\"2099-12-31\","
                + "\"isOK\":0,\"histMoney\":\"0\",\"histReceivable\":\"8\"}]");
        Config.CBLB = "0";
        CBCMesDao meters = MyApplication.getInstance().getDaoSession().getCBCMesDao();
        for (String code : new String[]{"Q1401", "Q1402"}) {
            CBCMes meter = new CBCMes();
            meter.setVolumeno("V1401");
            meter.setCustcode(code);
            meter.setAddr(code);
            meter.setCusttype("01");
            meter.setMeterType("01");
            meter.setLastrecord("100");
            meter.setMaxcomputer("9999");
            meters.insert(meter);
        }

        CustCodeActivity read = Robolectric.buildActivity(CustCodeActivity.class, new Intent()
                .putExtra("volume_no", "V1401").putExtra("currecordtype", "").putExtra("cust_code", "Q1401")).setup().get();
        // Q1401 has no insurance record, so its owed-money row must be hidden. Reaching GONE also
        // shows that customer has loaded.
        KfappTestSupport.waitFor(() -> read.findViewById(R.id.ll_lastmoney).getVisibility() == View.GONE);
        tap(read.getWindow().getDecorView(), "下一户");
        TextView insurance = read.findViewById(R.id.tv_baoxian);
        // Waiting for the next customer's insurance text ensures its data has loaded before the
        // owed row and the text colour are checked.
        KfappTestSupport.waitFor(() -> insurance.getText().toString().equals("保险到期日:2099-12-31"));
        assertEquals("8", ((TextView) read.findViewById(R.id.tv_lastmoney)).getText().toString());
        assertEquals(View.VISIBLE, read.findViewById(R.id.ll_lastmoney).getVisibility());
        assertTrue(insurance.getCurrentTextColor() != android.graphics.Color.RED);
    }
}
