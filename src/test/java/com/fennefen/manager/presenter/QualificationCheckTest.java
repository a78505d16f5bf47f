package com.fennefen.manager.presenter;

import static com.fennefen.manager.ManagerScreens.fromHomeGrid;
import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.ScreenRecorder;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.DataListBean;
import com.fennefen.manager.model.QualItemBean;
import com.fennefen.manager.presenter.constract.QualCheckActivityConstract;
import com.fennefen.manager.presenter.constract.QualListActivityConstract;
import com.fennefen.manager.ui.activity.qualification.QualCheckActivity;
import com.fennefen.manager.ui.activity.qualification.QualListActivity;
import com.fennefen.manager.ui.activity.qualification.QualQueryActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The gas-appliance qualification check from the home grid: an installation found by customer
 * code, checked as unqualified on its screen and listed so afterwards; a check of an unknown
 * installation is refused.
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

    /** From the home grid of a Nanning company: the customer's installation found, checked unqualified on its screen, and listed so. */
    @Test
    public void installationFromTheHomeGridIsCheckedOnItsScreen() throws Exception {
        standIn("mgr-ui/quals", "id", "Q11", "custCode", "07710000411", "custName", "韦华", "utensilName", "燃气灶");
        QualQueryActivity query = Robolectric.buildActivity(QualQueryActivity.class,
                fromHomeGrid("07710", "0", "燃气具合格证")).setup().get();
        ((EditText) query.findViewById(R.id.cust_code_edit)).setText("07710000411");
        query.findViewById(R.id.query_btn).performClick();
        QualListActivity found = Robolectric.buildActivity(QualListActivity.class, nextScreen(query)).setup().get();
        ListView rows = found.findViewById(R.id.qual_list_view);
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, "installation listed");
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);

        QualCheckActivity check = Robolectric.buildActivity(QualCheckActivity.class, nextScreen(found)).setup().get();
        assertEquals("燃气灶", ((TextView) check.findViewById(R.id.utensil_name_tv)).getText().toString());
        ((RadioGroup) check.findViewById(R.id.check_result_rgroup)).check(R.id.unqualified_rb);
        ((EditText) check.findViewById(R.id.remark_edit)).setText("软管老化");
        check.findViewById(R.id.commit_btn).performClick();
        assertTrue(nextScreen(check).getBooleanExtra("success", false));
        assertEquals("2", find("07710000411").get(0).getState());
    }

    @Test
    public void checkOfAnUnknownInstallationIsRefused() throws Exception {
        Map<String, String> verify = new HashMap<>();
        verify.put("id", "Q99");
        verify.put("state", "2");
        verify.put("remark", "排烟管未出户");
        checkPresenter.qualCheckInfo(verify);
        assertEquals("安装记录不存在", check.awaitError());
    }
}
