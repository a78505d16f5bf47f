/*
 * Mixes screen tests with direct presenter tests. Each presenter comes from its generated factory,
 * given ScreenRecorder::service and a supplier of its recorder's view. Each presenter call ends in
 * a view callback that the recorder's await fetches by name; the tests read the first element it
 * returns as the callback's data. The two screen tests drive OrderSumActivity, its filter popup
 * and TaskDetailActivity. The two presenter tests run a task through listing, detail, remark,
 * WeChat payment polling, finishing, its item list and the done list, then cancel a task and ask
 * for one that does not exist.
 */
package com.fennefen.manager.ui.activity.order;

import static com.fennefen.manager.ManagerScreens.firstOf;
import static com.fennefen.manager.ManagerScreens.fromHomeGrid;
import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.shownWhole;
import static com.fennefen.manager.ManagerScreens.tap;
import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ManagerScreens.untilShown;
import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fennefen.manager.R;
import com.fennefen.manager.ScreenRecorder;
import com.fennefen.manager.model.BaseCostBean;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.FinishOrderBean;
import com.fennefen.manager.model.MaterialInfoBean;
import com.fennefen.manager.model.OrderItemBean;
import com.fennefen.manager.model.PayLogBean;
import com.fennefen.manager.model.PayResultBean;
import com.tw.ixlaren.ui.FieldServiceSession;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Work orders: a worker's to-do and done lists (OrderSum presenter) and the to-do list filtered by district, a task's detail, a remark in its log, the order finished with its pay items
 * (TaskDetail/DisposeOrder presenters), the work-order QR payment polled until paid (PayCode
 * presenter), and a cancelled task.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderTest {

    /**
     * One recorder per view contract; each presenter reads its recorder's view through a supplier.
     * The fields belong to the instance, and JUnit creates a new instance for each test, so every
     * test starts with fresh recorders and presenters.
     */
    private final ScreenRecorder<TaskDetailActivityConstract.View> detail = new ScreenRecorder<>(TaskDetailActivityConstract.View.class);
    private final ScreenRecorder<DisposeOrderActivityConstract.View> dispose = new ScreenRecorder<>(DisposeOrderActivityConstract.View.class);
    private final ScreenRecorder<PayCodeActivityConstract.View> payCode = new ScreenRecorder<>(PayCodeActivityConstract.View.class);
    private final TaskDetailActivityPresenter detailPresenter = TaskDetailActivityPresenter_Factory.create(ScreenRecorder::service, () -> detail.view).get();
    private final DisposeOrderActivityPresenter disposePresenter = DisposeOrderActivityPresenter_Factory.create(ScreenRecorder::service, () -> dispose.view).get();
    private final ScreenRecorder<OrderSumActivityConstract.View> sum = new ScreenRecorder<>(OrderSumActivityConstract.View.class);
    private final OrderSumActivityPresenter sumPresenter = OrderSumActivityPresenter_Factory.create(ScreenRecorder::service, () -> sum.view).get();
    private final PayCodeActivityPresenter payPresenter = PayCodeActivityPresenter_Factory.create(ScreenRecorder::service, () -> payCode.view).get();

    /** The paper ids in the to-do (taskType 1) or done (3) list of a worker. */
    @SuppressWarnings("unchecked")
    private String tasks(String worker, String taskType) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("userName", worker);
        map.put("compCode", "05342");
        map.put("taskType", taskType);
        // The list comes back through initPaperList; the paper ids are joined with spaces and
        // trimmed, so an empty list gives the empty result the done-list check expects.
        sumPresenter.getPaperListByUserNameAndType(map, taskType);
        StringBuilder ids = new StringBuilder();
        for (OrderItemBean paper : (List<OrderItemBean>) ((BaseDataBean) sum.await("initPaperList")[0]).getData()) {
            ids.append(paper.getPaperId()).append(' ');
        }
        return ids.toString().trim();
    }

    /** From the home grid: the worker's to-do list, a task opened from it and a remark added to its log. */
    @Test
    public void taskFromTheListIsRemarkedOnItsScreen() throws Exception {
        standIn("mgr-ui/papers", "paperId", "W311", "paperTypeName", "安装", "custCode", "05343000311",
                "custName", "冯涛", "doPerson", "员工05343", "recieveAppointmentTime", "2026-12-14 09:00", "isPrint", "否");
        Intent next = fromHomeGrid("05343", "0", "工单任务");
        OrderSumActivity sum = Robolectric.buildActivity(OrderSumActivity.class, next).setup().get();
        // Waits until the recycler exists and shows at least one row.
        until(() -> sum.findViewById(R.id.recycler) != null && ((RecyclerView) sum.findViewById(R.id.recycler)).getChildCount() > 0, "tasks listed");
        // The open order counts on the to-do tabs, not on the finished one (已完成 asks for taskType 3).
        ViewGroup tabs = sum.findViewById(R.id.tablayout);
        // Each tab reads its name, a line break and its count, and the three are joined with
        // spaces; one open task gives counts 1, 1 and 0.
        until(() -> "待处理\n1 全部待处理\n1 已完成\n0".equals(((TextView) tabs.getChildAt(0)).getText() + " "
                + ((TextView) tabs.getChildAt(1)).getText() + " " + ((TextView) tabs.getChildAt(2)).getText()), "the tabs' counts");
        shownWhole(((RecyclerView) sum.findViewById(R.id.recycler)).getChildAt(0), R.id.overtime_tv, "已超时");
        ((RecyclerView) sum.findViewById(R.id.recycler)).getChildAt(0).performClick();
        TaskDetailActivity task = Robolectric.buildActivity(TaskDetailActivity.class, nextScreen(sum)).setup().get();
        untilShown(task, R.id.cust_name_tv, "冯涛");

        tap(task.getWindow().getDecorView(), task.getString(R.string.mu_btn_add_remark_btn));
        // The latest dialog is the remark dialog that the tap just opened; its first EditText
        // takes the remark.
        AlertDialog remark = (AlertDialog) ShadowDialog.getLatestDialog();
        firstOf(remark.getWindow().getDecorView(), EditText.class).setText("明早上门");
        remark.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The log line is the worker's name, then 备注：, then the remark.
        untilShown(task, R.id.paper_log_tv, "员工05343备注：明早上门");
    }

    /** Waits for the shown dialog's list to offer NAME and taps it. */
    private static void pickFromList(String name) throws InterruptedException {
        // Waits until the latest dialog is showing and contains NAME, since the options may appear
        // only after the dialog opens.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && FieldServiceSession.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name) != null, "the list offering " + name);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name);
    }

    /** How many tasks the shown tab lists (-1 before it is drawn). */
    private static int listed(OrderSumActivity sum) {
        RecyclerView list = sum.findViewById(R.id.recycler);
        // -1 tells "not drawn yet" apart from an empty list, so a wait for a count cannot pass
        // before the list exists.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** From the home grid: the to-do list filtered by a district and street of the company, as its filter offers them. */
    @Test
    public void tasksAreFilteredByTheDistrictPicked() throws Exception {
        // Two districts of company 05344, each with one street, for the filter to offer.
        standIn("mgr-ui/quarters", "compCode", "05344", "districtNo", "新城区", "streetNo", "长乐街", "quarterNo", "锦园小区");
        standIn("mgr-ui/quarters", "compCode", "05344", "districtNo", "碑林区", "streetNo", "南院门街", "quarterNo", "书院小区");
        standIn("mgr-ui/papers", "paperId", "W321", "paperTypeName", "维修", "custName", "赵敏", "doPerson", "员工05344",
                "custVillage", "新城区", "custStreet", "长乐街", "custArea", "锦园小区", "recieveAppointmentTime", "2026-12-14 09:00", "isPrint", "否");
        standIn("mgr-ui/papers", "paperId", "W322", "paperTypeName", "安装", "custName", "钱进", "doPerson", "员工05344",
                "custVillage", "碑林区", "custStreet", "南院门街", "custArea", "书院小区", "recieveAppointmentTime", "2026-12-14 10:00", "isPrint", "否");
        OrderSumActivity sum = Robolectric.buildActivity(OrderSumActivity.class, fromHomeGrid("05344", "0", "工单任务")).setup().get();
        // The adapter reaches two items before the rows are laid out, so both waits are needed in
        // turn.
        until(() -> listed(sum) == 2, "both tasks listed");
        RecyclerView list = sum.findViewById(R.id.recycler);
        until(() -> list.getChildCount() == 2, "both tasks' rows on the screen");
        for (int i = 0; i < 2; i++) {
            // Each row must have some height yet be shorter than the list, so both rows fit on the
            // screen together.
            assertTrue("row " + i + " is " + list.getChildAt(i).getHeight() + " px of the list's " + list.getHeight(),
                    list.getChildAt(i).getHeight() > 0 && list.getChildAt(i).getHeight() < list.getHeight());
        }
        sum.findViewById(R.id.filter_image).performClick();
        tap(sum.getWindow().getDecorView(), "筛选");
        // The filter opens as a PopupWindow; its content view holds the district and street
        // fields.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filter.findViewById(R.id.filter_district).performClick();
        pickFromList("新城区");
        filter.findViewById(R.id.filter_street).performClick();
        pickFromList("长乐街");
        tap(filter, "确定");
        // Only W321 lies in 新城区 and 长乐街, so one task remains, and its type must be 维修.
        until(() -> listed(sum) == 1, "only the district's task listed");
        assertEquals("维修", ((TextView) ((RecyclerView) sum.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.right_type_tv)).getText().toString());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void taskIsRemarkedFinishedWithItsItemsAndPaidByQr() throws Exception {
        standIn("mgr-ui/papers", "paperId", "W301", "paperTypeName", "维修", "custCode", "05342000301",
                "custName", "周杰", "doPerson", "刘芳");
        // W301 is on 刘芳's to-do list (taskType 1) and not yet on the done list (3).
        assertEquals("W301", tasks("刘芳", "1"));
        assertEquals("", tasks("刘芳", "3"));
        detailPresenter.getPaperInfo("W301");
        // The customer name shows that the detail callback returned W301.
        assertEquals("周杰", ((BaseDataBean<OrderItemBean>) detail.await("initPaperInfo")[0]).getData().getCustName());

        Map<String, String> remark = new HashMap<>();
        remark.put("paperId", "W301");
        remark.put("memo", "用户改约下午");
        remark.put("userName", "刘芳");
        detailPresenter.addRemarkContent(remark);
        assertTrue(((BaseDataBean) detail.await("initRemark")[0]).isSucceed());
        detailPresenter.getPaperLog("W301");
        // The log's first entry is the remark, prefixed with the worker name and 备注：.
        assertEquals("刘芳备注：用户改约下午", ((BaseDataBean<List<String>>) detail.await("initPaperLog")[0]).getData().get(0));

        // One item of quantity 1 with 20 material and 5 service cost; the received 25 is also sent
        // below as the QR's totalCost.
        MaterialInfoBean item = new MaterialInfoBean();
        item.setItemName("减压阀");
        item.setItemUnit("个");
        item.setItemCost("20");
        item.setServiceCost("5");
        item.setItemQuantity(1);
        FinishOrderBean finish = new FinishOrderBean();
        finish.setPaperId("W301");
        finish.setDoneMemo("更换减压阀");
        finish.setFinishedUser("刘芳");
        finish.setReceived("25");
        finish.setMeterialList(Collections.singletonList(item));

        Map<String, String> qr = new HashMap<>();
        qr.put("paperId", "W301");
        qr.put("totalCost", finish.getReceived());
        payPresenter.getWXPaymentForOrder(qr);
        // The pay order number from the WeChat payment callback keys both queries that follow.
        String payOrderNO = ((BaseDataBean<PayResultBean>) payCode.await("initWxTnInfo")[0]).getData().getPayOrderNO();
        payPresenter.queryPayResult(payOrderNO);
        // Before standIn records a success for this order, the query reports it unpaid.
        assertEquals("用户还未支付", ((BaseDataBean<PayLogBean>) payCode.await("queryOrderPayLog")[0]).getResult());
        standIn("mgr-ui/pay", "payOrderNO", payOrderNO, "result", "success");
        payPresenter.queryPayResult(payOrderNO);
        assertEquals("支付成功", ((BaseDataBean<PayLogBean>) payCode.await("queryOrderPayLog")[0]).getResult());

        // fastjson turns the bean into a JSONObject, which is a Map, so it can be cast to the map
        // that orderFinish takes.
        payPresenter.orderFinish((Map<String, Object>) JSON.toJSON(finish));
        assertTrue(((BaseDataBean) payCode.await("returnFinishOrder")[0]).isSucceed());
        disposePresenter.getMaterialByPaperId("W301");
        // The finished order's items come back through initMaterialInfo, the added item first.
        List<MaterialInfoBean> items = ((BaseCostBean<List<MaterialInfoBean>>) dispose.await("initMaterialInfo")[0]).getData();
        assertEquals("减压阀", items.get(0).getItemName());
        detailPresenter.getPaperInfo("W301");
        // After finishing, the paper status reads 4, the same value the cancel test expects.
        assertEquals("4", ((BaseDataBean<OrderItemBean>) detail.await("initPaperInfo")[0]).getData().getPaperStatus());
        // W301 has moved to the done list.
        assertEquals("W301", tasks("刘芳", "3"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void cancelledTaskIsClosedAndUnknownTaskRefused() throws Exception {
        standIn("mgr-ui/papers", "paperId", "W302", "custName", "吴磊", "doPerson", "张伟");
        // Cancelled by the worker it was given to.
        detailPresenter.cancelPaper("W302", "张伟");
        assertTrue(((BaseDataBean) detail.await("initCancelResult")[0]).isSucceed());
        detailPresenter.getPaperInfo("W302");
        assertEquals("4", ((BaseDataBean<OrderItemBean>) detail.await("initPaperInfo")[0]).getData().getPaperStatus());

        // W399 was never passed to standIn, so the presenter reports an error instead of data, and
        // awaitError must give 工单不存在.
        detailPresenter.getPaperInfo("W399");
        assertEquals("工单不存在", detail.awaitError());
    }
}
