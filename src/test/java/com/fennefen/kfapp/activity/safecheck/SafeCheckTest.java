package com.fennefen.kfapp.activity.safecheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fennefen.kfapp.KfappTestSupport;
import com.fennefen.kfapp.MyApplication;
import com.fennefen.kfapp.R;
import com.google.gson.JsonElement;

import java.time.Duration;
import java.util.List;

import my.bravito.greendao.SecurityCheckEquipDao;
import my.bravito.greendao.SecurityCheckInfoDao;
import my.bravito.greendao.SecurityCheckTask;
import my.bravito.greendao.SecurityCheckTaskDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SafeCheckTest {

    @Before
    public void setUp() {
        KfappTestSupport.start("C01", "U04");
    }

    @Test
    public void taskListDownloadsTheCheckersTasksAndKeepsThem() throws Exception {
        KfappTestSupport.seed("tasks", "[{\"userid\":\"U04\",\"compcode\":\"C01\",\"rwbh\":\"RW401\",\"rwms\":\"五月安检\","
                + "\"jhqssj\":\"2026-05-01\",\"jhzzsj\":\"2026-05-31\",\"isjiean\":\"未结案\",\"rwzt\":\"2\"},"
                + "{\"userid\":\"U99\",\"rwbh\":\"RW499\",\"rwms\":\"别人的任务\"}]");
        SafeCheckTaskListActivity tasks = Robolectric.buildActivity(SafeCheckTaskListActivity.class).setup().get();
        final RecyclerView list = tasks.findViewById(R.id.rv_task_list);
        KfappTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("五月安检", ((TextView) list.getChildAt(0).findViewById(R.id.tv_task_name)).getText().toString());
        List<SecurityCheckTask> stored = MyApplication.getInstance().getDaoSession().getSecurityCheckTaskDao().loadAll();
        assertEquals(1, stored.size());
        assertEquals("U04", stored.get(0).getUserid());
    }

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
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final SecurityCheckInfoDao households = MyApplication.getInstance().getDaoSession().getSecurityCheckInfoDao();
        final SecurityCheckEquipDao equipment = MyApplication.getInstance().getDaoSession().getSecurityCheckEquipDao();
        KfappTestSupport.waitFor(() -> households.count() == 1 && equipment.count() == 1);
        assertEquals("RW701K700101", equipment.loadAll().get(0).getPrimKey());
        assertEquals("不可上传", households.loadAll().get(0).getScbz());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        detail.findViewById(R.id.bar_button_right).performClick();
        KfappTestSupport.pickPopupItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        KfappTestSupport.waitFor(() -> "已结案".equals(tasks.queryBuilder().where(SecurityCheckTaskDao.Properties.Rwbh.eq("RW701")).unique().getIsjiean()));
        for (JsonElement record : KfappTestSupport.records("tasks")) {
            if ("RW701".equals(record.getAsJsonObject().get("rwbh").getAsString())) {
                assertEquals("3", record.getAsJsonObject().get("rwzt").getAsString());
            }
        }
    }
}
