package com.fennefen.kfapp.activity.safecheck;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fennefen.kfapp.KfappTestSupport;
import com.fennefen.kfapp.MyApplication;
import com.fennefen.kfapp.R;

import java.util.List;

import my.bravito.greendao.SecurityCheckTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
