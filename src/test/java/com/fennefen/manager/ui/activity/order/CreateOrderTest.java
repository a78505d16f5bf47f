/*
 * Walks the new-order flow from the work-order list. filledOrder opens the form, hands it a
 * customer as the search screen's result, picks the three types through pick, types the work
 * content and returns the intent of the confirm screen. The first test submits the order, expects
 * the confirm screen to finish with RESULT_OK, then resumes the list and checks its single row and
 * the task detail it opens. The second test submits for a customer code that a toast reports as
 * unknown; the confirm screen stays open and still shows the work content. filledOrder pauses and
 * stops the list so that the first test can bring it back as a returning user would.
 */
package com.fennefen.manager.ui.activity.order;

import static com.fennefen.manager.ManagerScreens.tap;
import static com.fennefen.manager.ManagerScreens.back;
import static com.fennefen.manager.ManagerScreens.field;
import static com.fennefen.manager.ManagerScreens.firstOf;
import static com.fennefen.manager.ManagerScreens.fromHomeGrid;
import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.shownDialog;
import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ManagerScreens.untilShown;
import static com.fennefen.manager.ManagerScreens.untilToast;
import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennefen.kfapp.entity.UserInfo;
import com.fennefen.manager.R;
import com.fennefen.manager.wigdet.OrderStyleDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A new work order from the work-order list (工单任务): the customer from the search, the types
 * picked in their lists, then confirmed: the portal keeps it and the list shows it, or it refuses
 * and the order stays on the confirm screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateOrderTest {

    /** Picks TEXT in the type list the form shows. */
    private static void pick(String text) {
        // Reads the OrderStyleDialog shown at this moment, so the tap that opens it must come
        // first; items are compared as whole strings.
        ListView list = firstOf(shownDialog(OrderStyleDialog.class).getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                // performItemClick needs a row view, built here from the adapter without a
                // recycled view; both the position and the id are i.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // A type the list lacks fails the test at once instead of leaving the form half filled.
        throw new AssertionError("no type " + text);
    }

    /** The form opened from SUM, filled for customer CUST_CODE (孙丽) and sent on; returns its confirm screen's intent. */
    private static Intent filledOrder(ActivityController<OrderSumActivity> sum, String custCode) throws Exception {
        sum.get().findViewById(R.id.create_order_image).performClick();
        Intent formIntent = nextScreen(sum.get());
        // Stopping the list here lets the first test later drive it through restart, start and
        // resume.
        sum.pause().stop();
        CreateOrderActivity form = Robolectric.buildActivity(CreateOrderActivity.class, formIntent).setup().get();
        form.findViewById(R.id.search_custom_tv).performClick();
        UserInfo customer = new UserInfo();
        customer.setCustcode(custCode);
        customer.setCustname("孙丽");
        // Rather than running the search screen, the result it would send is delivered directly:
        // the intent the form started, RESULT_OK, and a UserInfo under "userInfo" with the given
        // code and name.
        shadowOf(form).receiveResult(nextScreen(form), Activity.RESULT_OK, new Intent().putExtra("userInfo", customer));
        // Each tap opens the type dialog that pick then reads: the order type, then the service
        // type, then its sub-type. These three values reappear in the listed row's texts.
        form.findViewById(R.id.order_style_tv).performClick();
        pick("维修工单");
        form.findViewById(R.id.service_style_tv).performClick();
        pick("燃烧异常类");
        form.findViewById(R.id.service_style_child_tv).performClick();
        pick("无火维修");
        field(form.getWindow().getDecorView(), R.id.work_content_et, "请输入工作内容").setText("灶具打不着火");
        tap(form.getWindow().getDecorView(), "下一步");
        // The intent that 下一步 started; the caller builds the confirm screen from it.
        return nextScreen(form);
    }

    @Test
    public void confirmedOrderIsKeptByThePortalAndListed() throws Exception {
        // Only this customer code is passed to standIn under mgr-ui/customers; the refusal test
        // uses 05347000888, which is not.
        standIn("mgr-ui/customers", "custCode", "05346000777", "custName", "孙丽");
        ActivityController<OrderSumActivity> sum = Robolectric.buildActivity(OrderSumActivity.class,
                fromHomeGrid("05346", "0", "工单任务")).setup();
        Intent confirmIntent = filledOrder(sum, "05346000777");
        CreateManagerActivity confirm = Robolectric.buildActivity(CreateManagerActivity.class, confirmIntent).setup().get();
        confirm.findViewById(R.id.create_manager_submit).performClick();
        // Submitting does not finish the screen at once, so the test waits until the confirm
        // screen is finishing before it reads its result code.
        until(confirm::isFinishing, "the order sent");
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

        // Back on the work-order list, which the user returns to: the new order is the staff member's to do.
        sum.restart().start().resume();
        // The recycler may not be inflated yet, hence the null check; exactly one row must be
        // listed.
        until(() -> sum.get().findViewById(R.id.recycler) != null
                && ((RecyclerView) sum.get().findViewById(R.id.recycler)).getChildCount() == 1, "the new order listed");
        View row = ((RecyclerView) sum.get().findViewById(R.id.recycler)).getChildAt(0);
        assertEquals("维修工单", ((TextView) row.findViewById(R.id.right_type_tv)).getText().toString());
        assertEquals("服务类型：燃烧异常类", ((TextView) row.findViewById(R.id.pending_service_type)).getText().toString());
        assertEquals("业务类型：无火维修", ((TextView) row.findViewById(R.id.pending_business_type)).getText().toString());
        assertEquals("工作内容：灶具打不着火", ((TextView) row.findViewById(R.id.pending_meter_type)).getText().toString());
        // The row opens the task detail, whose customer name only appears after it loads, hence
        // untilShown.
        row.performClick();
        TaskDetailActivity task = Robolectric.buildActivity(TaskDetailActivity.class, nextScreen(sum.get())).setup().get();
        untilShown(task, R.id.cust_name_tv, "孙丽");
        back(task, "任务详情");
    }

    @Test
    public void orderThePortalRefusesStaysOnTheConfirmScreen() throws Exception {
        ActivityController<OrderSumActivity> sum = Robolectric.buildActivity(OrderSumActivity.class,
                fromHomeGrid("05347", "0", "工单任务")).setup();
        CreateManagerActivity confirm = Robolectric.buildActivity(CreateManagerActivity.class,
                filledOrder(sum, "05347000888")).setup().get();
        confirm.findViewById(R.id.create_manager_submit).performClick();
        // The refusal arrives as a toast; the confirm screen must not be finishing afterwards.
        untilToast("未查询到该用户");
        assertFalse(confirm.isFinishing());
        // The summary still contains the typed work content, so the order can be sent again
        // without refilling the form.
        assertTrue(((TextView) confirm.findViewById(R.id.create_manager_info_tv)).getText().toString().contains("灶具打不着火"));
    }
}
