/*
 * Opens the profile screen through fromMyTab for a staff member whose fields were passed to
 * standIn under "users" as alternating names and values. It then lets the main looper run and
 * checks six detail views and the WeChat-bind image against their labels. beside does the layout
 * check: it finds the label's TextView by exact text and requires the value to share the label's
 * parent, be shown, start at or right of the label's right edge and sit in a parent of non-zero
 * height. It returns "LABEL VALUE" on a match and "LABEL apart from ..." otherwise, so a failed
 * assertion names what stood there.
 */
package com.fennefen.manager.ui.activity.mine;

import static com.fennefen.manager.ManagerScreens.fromMyTab;
import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.manager.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** 我的 → 个人资料: each of the staff member's details stands in its row, to the right of its label. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRowsTest {

    @Test
    public void eachValueStandsBesideItsLabel() throws Exception {
        standIn("users", "mobile", "13600049031", "password", "pw490031", "userName", "欧阳", "custCode", "ouyang",
                "orgCode", "36004", "jobName", "收费员", "isFirstLogin", "否", "nickName", "小欧", "sex", "F",
                "idCardNo", "610102199001011234", "bankAccount", "6222020200112233", "bankProvince", "陕西", "openingBank", "工商银行");
        PersonPageActivity screen = Robolectric.buildActivity(PersonPageActivity.class,
                fromMyTab("13600049031", "pw490031", R.id.user_data_relative)).setup().get();
        // Idles the main looper so callbacks posted during setup have run before any view is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String[][] rows = {{"昵称", "小欧"}, {"性别", "男"}, {"身份证号", "610102199001011234"}, {"银行卡号", "6222020200112233"},
                {"开户省份", "陕西"}, {"开户银行", "工商银行"}};
        // Parallel to rows: entry i is the view that must stand beside label rows[i][0], so both
        // arrays must keep the same order and length.
        int[] ids = {R.id.manager_nickname, R.id.manager_gender, R.id.id_num_text, R.id.bank_num_text, R.id.bank_province_text, R.id.bank_open_text};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0] + " " + rows[i][1], beside(screen.getWindow().getDecorView(), rows[i][0], screen.findViewById(ids[i])));
        }
        // The bind row holds an image, not text, so beside appends an empty value and the expected
        // string is the label followed by a single space.
        assertEquals("微信绑定 ", beside(screen.getWindow().getDecorView(), "微信绑定", screen.findViewById(R.id.wx_bind_image)));
    }

    /** "LABEL VALUE" when VALUE is shown in the row of the label LABEL, to its right; else what stands there. */
    private static String beside(View root, String label, View value) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches by case-insensitive containment, so found may also hold longer
        // texts that include the label; the contentEquals check below keeps only exact ones.
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View labelView : found) {
            if (label.contentEquals(((TextView) labelView).getText()) && labelView.getParent() == value.getParent() && value.isShown()
                    && value.getLeft() >= labelView.getRight() && ((ViewGroup) value.getParent()).getHeight() > 0) {
                return label + " " + (value instanceof TextView ? ((TextView) value).getText() : "");
            }
        }
        // On a miss, a value that is not a TextView is appended through its toString, which names
        // the view's class in the failure message.
        return label + " apart from " + (value instanceof TextView ? ((TextView) value).getText() : value);
    }
}
