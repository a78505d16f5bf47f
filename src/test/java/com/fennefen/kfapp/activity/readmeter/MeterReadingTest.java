package com.fennefen.kfapp.activity.readmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.fennefen.kfapp.KfappTestSupport;
import com.fennefen.kfapp.MyApplication;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.utils.Config;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import my.bravito.greendao.CBCList;
import my.bravito.greendao.CBCMes;
import my.bravito.greendao.CBCMesDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        KfappTestSupport.seed("volumes", "[{\"compcode\":\"C01\",\"userid\":\"U03\",\"volumeno\":\"V301\",\"volumename\":\"一号册\"}]");
        KfappTestSupport.seed("meters", "[{\"volumeno\":\"V301\",\"custcode\":\"M3001\",\"custname\":\"赵六\",\"addr\":\"东路1号\","
                + "\"lastrecord\":\"120\",\"maxcomputer\":\"9999\",\"scbz\":\"未抄\"},"
                + "{\"volumeno\":\"V301\",\"custcode\":\"M3002\",\"custname\":\"钱七\",\"addr\":\"东路2号\",\"lastrecord\":\"80\"}]");
        KfappTestSupport.seed("relevance", "[{\"volumeno\":\"V301\",\"custcode\":\"M3001\",\"balance\":\"12.5\",\"icSpace\":\"0\"}]");
        KfappTestSupport.seed("customerinfo", "[{\"volumeno\":\"V301\",\"CUSTCODE\":\"M3001\",\"CUSTSTATUS\":\"1\",\"GASUSE\":\"民用\",\"SPECID\":\"A\"}]");

        TypeSelectActivity type = Robolectric.buildActivity(TypeSelectActivity.class).setup().get();
        type.findViewById(R.id.bt_civil_reading).performClick();
        assertEquals("0", Config.CBLB);
        Intent volumes = shadowOf(type).getNextStartedActivity();

        VolumeSelectActivity select = Robolectric.buildActivity(VolumeSelectActivity.class).setup().get();
        final ListView offered = select.findViewById(R.id.lv_volume);
        KfappTestSupport.waitFor(() -> offered.getAdapter() != null && offered.getAdapter().getCount() == 1);
        offered.performItemClick(null, 0, 0);
        select.findViewById(R.id.bar_button_right_2).performClick();
        List<CBCList> taken = MyApplication.getInstance().getDaoSession().getCBCListDao().loadAll();
        assertEquals("V301", taken.get(0).getVolumeno());
        assertEquals(Config.getReadMonth(System.currentTimeMillis()), taken.get(0).getNy());

        VolumeListActivity list = Robolectric.buildActivity(VolumeListActivity.class, volumes).setup().get();
        ListView local = list.findViewById(R.id.lv_volume);
        local.performItemClick(null, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals("V301", detail.getStringExtra("volume_no"));

        Robolectric.buildActivity(VolumeDetailActivity.class, detail).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final CBCMesDao meters = MyApplication.getInstance().getDaoSession().getCBCMesDao();
        KfappTestSupport.waitFor(() -> meters.queryBuilder().where(CBCMesDao.Properties.Volumeno.eq("V301"),
                CBCMesDao.Properties.Custstatus.isNotNull()).count() == 1);
        CBCMes meter = meters.queryBuilder().where(CBCMesDao.Properties.Custcode.eq("M3001")).unique();
        assertEquals("120", meter.getLastrecord());
        assertEquals("M3001", meter.getCustcode_meterSeq());
        assertEquals(2, meters.queryBuilder().where(CBCMesDao.Properties.Volumeno.eq("V301")).count());
    }

    @Test
    public void uploadIsRefusedForAVolumeDownloadedInAnEarlierReadingMonth() {
        CBCMes meter = new CBCMes();
        meter.setVolumeno("V501");
        meter.setCustcode("M5001");
        meter.setScbz("未抄");
        MyApplication.getInstance().getDaoSession().getCBCMesDao().insert(meter);
        Config.setValue(Config.MeterLoadTime + "V501", System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
        Config.FirstReadMeter = false;

        VolumeDetailActivity detail = Robolectric.buildActivity(VolumeDetailActivity.class,
                new Intent().putExtra("volume_no", "V501").putExtra("volume_date", "202601")).setup().get();
        detail.findViewById(R.id.bt_update_volum).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("该任务不属于本月任务，请删除当前任务，重新下载当月任务后再进行抄表上传工作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneMeterIsReadAndUploadedWithItsPhoto() throws Exception {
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
        Config.setValue(Config.MeterLoadTime + "V601", System.currentTimeMillis());
        File photos = new File(Environment.getExternalStorageDirectory(), "kfappImage/MeterRead/C01/V601");
        photos.mkdirs();
        Files.write(new File(photos, "M6001_20260101.png").toPath(), new byte[]{1, 2, 3});

        CustCodeActivity read = Robolectric.buildActivity(CustCodeActivity.class, new Intent()
                .putExtra("volume_no", "V601").putExtra("currecordtype", "").putExtra("cust_code", "M6001")).setup().get();
        ((EditText) read.findViewById(R.id.et_currecord)).setText("130");
        read.findViewById(R.id.bt_save).performClick();

        KfappTestSupport.waitFor(() -> "已上传".equals(meters.queryBuilder()
                .where(CBCMesDao.Properties.Custcode.eq("M6001")).unique().getScbz()));
        JsonObject reading = null;
        for (JsonElement record : KfappTestSupport.records("readings")) {
            if ("M6001".equals(record.getAsJsonObject().get("CUSTCODE").getAsString())) {
                reading = record.getAsJsonObject();
            }
        }
        assertEquals("130", reading.get("CURRECORD").getAsString());
        assertEquals("01", reading.get("CURRECORDTYPE").getAsString());
        assertTrue(reading.get("PHONE").getAsString().endsWith("/M6001_20260101.png"));
        assertTrue(new File(photos, "M6001_20260101_load.png").exists());
    }
}
