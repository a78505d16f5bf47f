package com.fennefen.manager.ui.activity.order;

import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.fennefen.manager.ScreenRecorder;
import com.fennefen.manager.model.BaseCostBean;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.FinishOrderBean;
import com.fennefen.manager.model.MaterialInfoBean;
import com.fennefen.manager.model.OrderItemBean;
import com.fennefen.manager.model.PayLogBean;
import com.fennefen.manager.model.PayResultBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Work orders: a worker's to-do and done lists (OrderSum presenter), a task's detail, a remark in its log, the order finished with its pay items
 * (TaskDetail/DisposeOrder presenters), the work-order QR payment polled until paid (PayCode
 * presenter), and a cancelled task.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderTest {

    private final ScreenRecorder<TaskDetailActivityConstract.View> detail = new ScreenRecorder<>(TaskDetailActivityConstract.View.class);
    private final ScreenRecorder<DisposeOrderActivityConstract.View> dispose = new ScreenRecorder<>(DisposeOrderActivityConstract.View.class);
    private final ScreenRecorder<PayCodeActivityConstract.View> payCode = new ScreenRecorder<>(PayCodeActivityConstract.View.class);
    private final TaskDetailActivityPresenter detailPresenter = TaskDetailActivityPresenter_Factory.create(ScreenRecorder::service, () -> detail.view).get();
    private final DisposeOrderActivityPresenter disposePresenter = DisposeOrderActivityPresenter_Factory.create(ScreenRecorder::service, () -> dispose.view).get();
    private final ScreenRecorder<OrderSumActivityConstract.View> sum = new ScreenRecorder<>(OrderSumActivityConstract.View.class);
    private final OrderSumActivityPresenter sumPresenter = OrderSumActivityPresenter_Factory.create(ScreenRecorder::service, () -> sum.view).get();
    private final PayCodeActivityPresenter payPresenter = PayCodeActivityPresenter_Factory.create(ScreenRecorder::service, () -> payCode.view).get();

    /** The paper ids in the to-do (taskType 1) or done (2) list of a worker. */
    @SuppressWarnings("unchecked")
    private String tasks(String worker, String taskType) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("userName", worker);
        map.put("compCode", "05342");
        map.put("taskType", taskType);
        sumPresenter.getPaperListByUserNameAndType(map, taskType);
        StringBuilder ids = new StringBuilder();
        for (OrderItemBean paper : (List<OrderItemBean>) ((BaseDataBean) sum.await("initPaperList")[0]).getData()) {
            ids.append(paper.getPaperId()).append(' ');
        }
        return ids.toString().trim();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void taskIsRemarkedFinishedWithItsItemsAndPaidByQr() throws Exception {
        standIn("mgr-ui/papers", "paperId", "W301", "paperTypeName", "维修", "custCode", "05342000301",
                "custName", "周杰", "doPerson", "刘芳");
        assertEquals("W301", tasks("刘芳", "1"));
        assertEquals("", tasks("刘芳", "2"));
        detailPresenter.getPaperInfo("W301");
        assertEquals("周杰", ((BaseDataBean<OrderItemBean>) detail.await("initPaperInfo")[0]).getData().getCustName());

        Map<String, String> remark = new HashMap<>();
        remark.put("paperId", "W301");
        remark.put("memo", "用户改约下午");
        remark.put("userName", "刘芳");
        detailPresenter.addRemarkContent(remark);
        assertTrue(((BaseDataBean) detail.await("initRemark")[0]).isSucceed());
        detailPresenter.getPaperLog("W301");
        assertEquals("刘芳备注：用户改约下午", ((BaseDataBean<List<String>>) detail.await("initPaperLog")[0]).getData().get(0));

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
        String payOrderNO = ((BaseDataBean<PayResultBean>) payCode.await("initWxTnInfo")[0]).getData().getPayOrderNO();
        payPresenter.queryPayResult(payOrderNO);
        assertEquals("用户还未支付", ((BaseDataBean<PayLogBean>) payCode.await("queryOrderPayLog")[0]).getResult());
        standIn("mgr-ui/pay", "payOrderNO", payOrderNO, "result", "success");
        payPresenter.queryPayResult(payOrderNO);
        assertEquals("支付成功", ((BaseDataBean<PayLogBean>) payCode.await("queryOrderPayLog")[0]).getResult());

        payPresenter.orderFinish((Map<String, Object>) JSON.toJSON(finish));
        assertTrue(((BaseDataBean) payCode.await("returnFinishOrder")[0]).isSucceed());
        disposePresenter.getMaterialByPaperId("W301");
        List<MaterialInfoBean> items = ((BaseCostBean<List<MaterialInfoBean>>) dispose.await("initMaterialInfo")[0]).getData();
        assertEquals("减压阀", items.get(0).getItemName());
        detailPresenter.getPaperInfo("W301");
        assertEquals("已完成", ((BaseDataBean<OrderItemBean>) detail.await("initPaperInfo")[0]).getData().getPaperStatus());
        assertEquals("W301", tasks("刘芳", "2"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void cancelledTaskIsClosedAndUnknownTaskRefused() throws Exception {
        standIn("mgr-ui/papers", "paperId", "W302", "custName", "吴磊", "doPerson", "张伟");
        detailPresenter.cancelPaper("W302", "张伟");
        assertTrue(((BaseDataBean) detail.await("initCancelResult")[0]).isSucceed());
        detailPresenter.getPaperInfo("W302");
        assertEquals("已取消", ((BaseDataBean<OrderItemBean>) detail.await("initPaperInfo")[0]).getData().getPaperStatus());

        detailPresenter.getPaperInfo("W399");
        assertEquals("工单不存在", detail.awaitError());
    }
}
