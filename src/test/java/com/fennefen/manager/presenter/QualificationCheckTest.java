/*
 * Exercises the qualification check two ways: through its screens from the home grid, and through
 * the list and check presenters built by their generated factories over recording views. The
 * screen test finds an installation by customer code, opens its check screen from the list row,
 * and commits an unqualified result. The photo test feeds the image picker's result back to the
 * check screen, commits, then reads the uploaded file back. Both screen tests read the saved state
 * back through find, which queries the list presenter.
 */
package com.fennefen.manager.presenter;

import static com.fennefen.manager.ManagerScreens.field;
import static com.fennefen.manager.ManagerScreens.fromHomeGrid;
import static com.fennefen.manager.ManagerScreens.homeTab;
import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.ScreenRecorder;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.DataListBean;
import com.fennefen.manager.model.QualItemBean;
import com.fennefen.manager.multiimage.MultiImageSelector;
import com.fennefen.manager.presenter.constract.QualCheckActivityConstract;
import com.fennefen.manager.presenter.constract.QualListActivityConstract;
import com.fennefen.manager.ui.activity.qualification.QualCheckActivity;
import com.fennefen.manager.ui.activity.qualification.QualListActivity;
import com.fennefen.manager.ui.activity.qualification.QualQueryActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The gas-appliance qualification check from the home grid: an installation found by customer
 * code, checked as unqualified on its screen and listed so afterwards; a check of an unknown
 * installation is refused; a check sent with its site photo.
 */
@RunWith(RobolectricTestRunner.class)
public class QualificationCheckTest {

    /**
     * Records the list view's calls; find waits on its initQualInfo.
     */
    private final ScreenRecorder<QualListActivityConstract.View> list = new ScreenRecorder<>(QualListActivityConstract.View.class);
    /**
     * Records the check view's calls; the refusal test waits on its error.
     */
    private final ScreenRecorder<QualCheckActivityConstract.View> check = new ScreenRecorder<>(QualCheckActivityConstract.View.class);
    /**
     * Presenters built directly by their factories, without a members injector, over the shared
     * service and the recorded views.
     */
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
        // Seeds one installation for the customer, so the query below lists exactly one row.
        standIn("mgr-ui/quals", "id", "Q11", "custCode", "07710000411", "custName", "韦华", "utensilName", "燃气灶");
        QualQueryActivity query = Robolectric.buildActivity(QualQueryActivity.class,
                fromHomeGrid("07710", "0", "燃气具合格证")).setup().get();
        // The field is found by its id and its hint text before the code is typed.
        field(query.getWindow().getDecorView(), R.id.cust_code_edit, "请输入用户编号").setText("07710000411");
        query.findViewById(R.id.query_btn).performClick();
        QualListActivity found = Robolectric.buildActivity(QualListActivity.class, nextScreen(query)).setup().get();
        ListView rows = found.findViewById(R.id.qual_list_view);
        // The adapter is set only once the answer arrives, so both its presence and its count are
        // waited for.
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, "installation listed");
        // Clicking the first row starts the check screen with that installation.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);

        QualCheckActivity check = Robolectric.buildActivity(QualCheckActivity.class, nextScreen(found)).setup().get();
        // The check screen shows the installation it was given.
        assertEquals("燃气灶", ((TextView) check.findViewById(R.id.utensil_name_tv)).getText().toString());
        ((RadioGroup) check.findViewById(R.id.check_result_rgroup)).check(R.id.unqualified_rb);
        field(check.getWindow().getDecorView(), R.id.remark_edit, "请输入备注").setText("软管老化");
        check.findViewById(R.id.commit_btn).performClick();
        // The commit finishes the screen with a success extra in its result Intent.
        assertTrue(nextScreen(check).getBooleanExtra("success", false));
        // The unqualified check leaves state 2 on the installation, where the qualified check in
        // the photo test leaves 1.
        assertEquals("2", find("07710000411").get(0).getState());
    }

    /** A check with a site photo: the photo picked is uploaded and the check sent with it. */
    @Test
    public void checkIsSentWithItsSitePhoto() throws Exception {
        standIn("mgr-ui/quals", "id", "S4MAQ1", "custCode", "36448000001", "custName", "韩梅", "utensilName", "热水器");
        homeTab("36448", "0");
        QualItemBean row = new QualItemBean();
        row.setId("S4MAQ1");
        row.setUtensilName("热水器");
        // The check screen is built directly, from an item carrying only the id and appliance
        // name, instead of through the list.
        QualCheckActivity screen = Robolectric.buildActivity(QualCheckActivity.class, new Intent().putExtra("qualItem", row)).setup().get();
        screen.findViewById(R.id.add_photo_btn).performClick();
        // The add-photo button starts the picker; its Intent is kept to match the result delivered
        // below.
        Intent picker = nextScreen(screen);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "S4MA-qual.jpg");
        // Writes the file whose path the picker result returns; it is then read back to compare
        // with the upload.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        // Delivers an OK result holding one path under MultiImageSelector's result key, as the
        // picker would.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MultiImageSelector.EXTRA_RESULT, new ArrayList<>(Collections.singletonList(photo.getPath()))));
        // The photo count shows the single path received.
        assertEquals("1", ((TextView) screen.findViewById(R.id.photo_count_tv)).getText().toString());
        ((RadioGroup) screen.findViewById(R.id.check_result_rgroup)).check(R.id.qualified_rb);
        screen.findViewById(R.id.commit_btn).performClick();
        assertTrue(nextScreen(screen).getBooleanExtra("success", false));
        assertEquals("1", find("36448000001").get(0).getState());
        // The uploaded copy is fetched by the file's name and must match the local bytes exactly.
        try (InputStream in = new URL("http://portal.example/upload/S4MA-qual.jpg").openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void checkOfAnUnknownInstallationIsRefused() throws Exception {
        // A check for an id that no installation was seeded under.
        Map<String, String> verify = new HashMap<>();
        verify.put("id", "Q99");
        verify.put("state", "2");
        verify.put("remark", "排烟管未出户");
        checkPresenter.qualCheckInfo(verify);
        // The portal's refusal arrives through the check view's showError.
        assertEquals("安装记录不存在", check.awaitError());
    }
}
