package com.fennefen.manager.presenter;

import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;

import com.fennefen.manager.ScreenRecorder;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.BillCheckBean;
import com.fennefen.manager.model.GasInfoBean;
import com.fennefen.manager.presenter.constract.BillCheckActivityConstract;
import com.fennefen.manager.presenter.constract.QuerySerialActivityConstract;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The gas-fee side jobs: customer codes found by ID-card number (QuerySerial presenter), and a
 * customer's bills checked and fixed (BillCheck presenter): a paid bill is confirmed, an unpaid
 * one is reported as not paid.
 */
@RunWith(RobolectricTestRunner.class)
public class BillCheckTest {

    private final ScreenRecorder<QuerySerialActivityConstract.View> serial = new ScreenRecorder<>(QuerySerialActivityConstract.View.class);
    private final ScreenRecorder<BillCheckActivityConstract.View> bills = new ScreenRecorder<>(BillCheckActivityConstract.View.class);

    /** An Alipay QR order of 60 yuan, as MoneyMeter/PayStaff screens make it. */
    private String order(String custCode) throws Exception {
        String answer = new OkHttpClient().newCall(new Request.Builder()
                .url("http://portal.example/controller/payfee/getPayMentZFBScanTNForMgr.do")
                .post(new FormBody.Builder().add("custCode", custCode).add("totalFee", "6000").build())
                .build()).execute().body().string();
        return new JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("data").get("payOrderNO").getAsString();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void codesFoundByIdAndBillsFixedOnlyWhenPaid() throws Exception {
        standIn("mgr-ui/customers", "custCode", "05342000601", "custName", "郑洁", "address", "二路6号", "idNo", "370102199001010601");
        QuerySerialActivityPresenter serialPresenter = QuerySerialActivityPresenter_Factory.create(ScreenRecorder::service, () -> serial.view).get();
        Map<String, String> id = new HashMap<>();
        id.put("custid", "370102199001010601");
        serialPresenter.queryUserById(id);
        List<GasInfoBean> codes = ((BaseDataBean<List<GasInfoBean>>) serial.await("queryResult")[0]).getData();
        assertEquals("05342000601", codes.get(0).getCustcode());

        String paid = order("05342000601");
        String unpaid = order("05342000601");
        standIn("mgr-ui/pay", "payOrderNO", paid, "result", "success");
        BillCheckActivityPresenter billPresenter = BillCheckActivityPresenter_Factory.create(ScreenRecorder::service, () -> bills.view).get();
        billPresenter.getBillLog("05342000601");
        List<BillCheckBean> list = ((BaseDataBean<List<BillCheckBean>>) bills.await("initBillLog")[0]).getData();
        assertEquals(2, list.size());
        assertEquals("02", list.get(0).getState());

        Map<String, String> fix = new HashMap<>();
        fix.put("payOrderNO", paid);
        billPresenter.fixBill(fix);
        assertEquals(1, ((BaseDataBean) bills.await("initFixBill")[0]).getStatus());
        fix.put("payOrderNO", unpaid);
        billPresenter.fixBill(fix);
        assertEquals(3, ((BaseDataBean) bills.await("initFixBill")[0]).getStatus());
    }
}
