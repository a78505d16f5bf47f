package com.fennefen.manager.presenter;

import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fennefen.manager.ScreenRecorder;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.DataListBean;
import com.fennefen.manager.model.QualItemBean;
import com.fennefen.manager.presenter.constract.QualCheckActivityConstract;
import com.fennefen.manager.presenter.constract.QualListActivityConstract;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The gas-appliance qualification check: installations found by customer code (QualList
 * presenter), one checked as unqualified (QualCheck presenter) and listed so afterwards; a check of
 * an unknown installation is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class QualificationCheckTest {

    private final ScreenRecorder<QualListActivityConstract.View> list = new ScreenRecorder<>(QualListActivityConstract.View.class);
    private final ScreenRecorder<QualCheckActivityConstract.View> check = new ScreenRecorder<>(QualCheckActivityConstract.View.class);
    private final QualListActivityPresenter listPresenter = QualListActivityPresenter_Factory.create(ScreenRecorder::service, () -> list.view).get();
    private final QualCheckActivityPresenter checkPresenter = QualCheckActivityPresenter_Factory.create(ScreenRecorder::service, () -> check.view).get();

    @SuppressWarnings("unchecked")
    private List<QualItemBean> find(String custCode) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("custCode", custCode);
        listPresenter.findQualInfo(map);
        return ((BaseDataBean<DataListBean<QualItemBean>>) list.await("initQualInfo")[0]).getData().getRows();
    }

    @Test
    public void installationIsFoundCheckedAndListedWithItsResult() throws Exception {
        standIn("mgr-ui/quals", "id", "Q1", "custCode", "05342000401", "custName", "孙丽", "utensilName", "燃气热水器");
        standIn("mgr-ui/quals", "id", "Q2", "custCode", "05342000402", "custName", "钱进", "utensilName", "燃气灶");
        List<QualItemBean> rows = find("05342000401");
        assertEquals(1, rows.size());
        assertEquals("0", rows.get(0).getState());

        Map<String, String> verify = new HashMap<>();
        verify.put("id", rows.get(0).getId());
        verify.put("state", "2");
        verify.put("remark", "排烟管未出户");
        checkPresenter.qualCheckInfo(verify);
        assertTrue(((BaseDataBean) check.await("qualCheckResult")[0]).isSucceed());
        assertEquals("2", find("05342000401").get(0).getState());

        verify.put("id", "Q99");
        checkPresenter.qualCheckInfo(verify);
        assertEquals("安装记录不存在", check.awaitError());
    }
}
