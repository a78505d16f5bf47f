/*
 * Passes to standIn meter makers for two companies and two sizes, plus one task for company 36451.
 * It then goes from the list to the task and on to its dispose screen and reads both spinners.
 * offered joins a spinner's adapter items, each followed by '|', and returns an empty string while
 * the adapter is missing or empty; the wait loop polls it until both spinners are filled. The
 * maker spinner must offer only company 36451's two makers, in the order given, and the size
 * spinner both sizes.
 */
package com.fennefen.manager.ui.activity.order;

import static com.fennefen.manager.ManagerScreens.fromHomeGrid;
import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.tap;
import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ManagerScreens.untilShown;
import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.fennefen.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 工单任务 → a task → 处理工单: the 表厂 and 规格 pickers offer what the back office keeps. */
@RunWith(RobolectricTestRunner.class)
public class MeterPickersTest {

    private static String offered(Spinner picker) {
        StringBuilder items = new StringBuilder();
        // The adapter check sits in the loop condition, so a spinner without an adapter yields no
        // items instead of throwing.
        for (int i = 0; picker.getAdapter() != null && i < picker.getAdapter().getCount(); i++) {
            items.append(picker.getAdapter().getItem(i)).append('|');
        }
        return items.toString();
    }

    @Test
    public void theCompanysMeterMakersAndTheSizesAreOffered() throws Exception {
        standIn("mgr-ui/meters", "compCode", "36451", "buyFac", "F01", "facName", "金卡表厂");
        standIn("mgr-ui/meters", "compCode", "36451", "buyFac", "F02", "facName", "秦川表厂");
        // A maker of another company, which the picker must leave out.
        standIn("mgr-ui/meters", "compCode", "36452", "buyFac", "F03", "facName", "别家表厂");
        standIn("mgr-ui/meters", "spec", "G2.5");
        standIn("mgr-ui/meters", "spec", "G4");
        standIn("mgr-ui/papers", "paperId", "S9MP1", "paperTypeName", "换表", "custCode", "364510000001", "custName", "白云",
                "doPerson", "员工36451", "recieveAppointmentTime", "2026-12-16 10:00", "isPrint", "否");
        OrderSumActivity sum = Robolectric.buildActivity(OrderSumActivity.class, fromHomeGrid("36451", "0", "工单任务")).setup().get();
        // Exactly one row is expected: the single task given for 36451.
        until(() -> sum.findViewById(R.id.recycler) != null && ((RecyclerView) sum.findViewById(R.id.recycler)).getChildCount() == 1, "the task listed");
        ((RecyclerView) sum.findViewById(R.id.recycler)).getChildAt(0).performClick();
        TaskDetailActivity task = Robolectric.buildActivity(TaskDetailActivity.class, nextScreen(sum)).setup().get();
        untilShown(task, R.id.cust_name_tv, "白云");
        // The dispose button is found by its string resource rather than literal text, so the test
        // follows whatever that resource says.
        tap(task.getWindow().getDecorView(), task.getString(R.string.mu_btn_dispose_order_btn));
        DisposeOrderActivity dispose = Robolectric.buildActivity(DisposeOrderActivity.class, nextScreen(task)).setup().get();
        Spinner makers = dispose.findViewById(R.id.meter_fac_spinner);
        Spinner sizes = dispose.findViewById(R.id.meter_spec_spinner);
        // Both spinners are filled after the screen opens, so the test waits until each offers at
        // least one item.
        until(() -> offered(makers).length() > 0 && offered(sizes).length() > 0, "the pickers filled");
        assertEquals("金卡表厂|秦川表厂|", offered(makers));
        assertEquals("G2.5|G4|", offered(sizes));
    }
}
