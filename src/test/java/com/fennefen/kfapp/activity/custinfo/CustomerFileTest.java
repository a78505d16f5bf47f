/*
 * Exercises the customer-file screens under Robolectric. The test searches the server for a
 * customer and opens the record. It edits the record and adds household members, gas facilities,
 * kitchen appliances and equipment, then checks what reaches the server records each time. Each
 * test seeds server records with KfappTestSupport.seed, builds a screen from an explicit intent or
 * from the one the previous screen started, and taps labels or ids. Because loading and saving
 * happen off the main thread, it then polls with waitFor. Config.HouseHolderID is static state
 * shared by the record screen and its forms: some tests set it before opening the record, and
 * others wait for the record to set it.
 */
package com.fennefen.kfapp.activity.custinfo;

import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.fennefen.manager.ManagerScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennefen.kfapp.KfappTestSupport;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.activity.custinfo.CustomerInfor.CookInfoActivity;
import com.fennefen.kfapp.activity.custinfo.CustomerInfor.GasInfoActivity;
import com.fennefen.kfapp.activity.custinfo.CustomerInfor.HouseMemberActivity;
import com.fennefen.kfapp.activity.custinfo.GasEquipment.GasEquipActivity24BGL;
import com.fennefen.kfapp.utils.Config;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomerFileTest {

    @Before
    public void setUp() {
        KfappTestSupport.start("C01", "U01");
    }

    @Test
    public void searchFindsTheCustomerOnTheServerAndOpensItsRecord() throws Exception {
        // Two customers are seeded under the same company, and the typed character occurs only in
        // the first one's name. That is why the list must hold exactly one row.
        KfappTestSupport.seed("customers", "[{\"compcode\":\"C01\",\"custcode\":\"S1001\",\"custname\":\"张三\","
                + "\"addr\":\"幸福路1号\",\"districtno\":\"东区\",\"streetno\":\"幸福街\",\"quarterno\":\"阳光小区\",\"volumeno\":\"V1\"},"
                + "{\"compcode\":\"C01\",\"custcode\":\"S1002\",\"custname\":\"李四\",\"addr\":\"幸福路2号\"}]");
        CustSearchActivity search = Robolectric.buildActivity(CustSearchActivity.class).setup().get();
        KfappTestSupport.type(search.getWindow().getDecorView(), "用户名称", "张");
        search.findViewById(R.id.bt_user_search).performClick();

        Intent listIntent = shadowOf(search).getNextStartedActivity();
        final UserListActivity list = Robolectric.buildActivity(UserListActivity.class, listIntent).setup().get();
        final ListView users = list.findViewById(R.id.lv_uesr);
        // The list has no adapter until the search results arrive, so the count is read only after
        // waiting for one.
        KfappTestSupport.waitFor(() -> users.getAdapter() != null);
        assertEquals(1, users.getAdapter().getCount());
        // performItemClick is given a real row built by the adapter's getView. The record screen
        // it starts must carry that customer's code as the custcode extra.
        users.performItemClick(users.getAdapter().getView(0, null, users), 0, 0);

        Intent record = shadowOf(list).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("S1001", record.getStringExtra("custcode"));
    }

    @Test
    public void editedRecordUploadsOnlyTheChangedFields() throws Exception {
        // The record holds a mobile number and a landline, and only the mobile is edited. So the
        // landline must come back unchanged, and no email key may appear in the stored record.
        KfappTestSupport.seed("customerinfo", "[{\"CUSTCODE\":\"S2001\",\"CUSTNAME\":\"王五\",\"ADDR\":\"和平路8号\","
                + "\"MOBILE\":\"13800000001\",\"CUSTSTATUS\":\"1\",\"TEL1\":\"0571-1000\"}]");
        KfappTestSupport.seed("householders", "[{\"CustCode\":\"S2001\",\"HouseholderID\":\"H1\",\"HouseholdingName\":\"王五\","
                + "\"Address\":\"和平路8号\",\"Nation\":\"汉族\",\"Mobile\":\"13800000001\",\"HouseType\":\"三室\","
                + "\"PernamentNum\":\"3\",\"Purpose\":\"自住\"}]");
        final UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("custcode", "S2001")).setup().get();
        final TextView name = info.findViewById(R.id.tv_custname);
        // Waiting for the name shows the record has loaded before any field is edited.
        KfappTestSupport.waitFor(() -> "王五".equals(name.getText().toString()));

        KfappTestSupport.type(info.getWindow().getDecorView(), "手机号码", "13900000002");
        // The right bar button opens a popup twice: the second item is picked first, then the
        // first item. The stored record is checked only after both picks.
        info.findViewById(R.id.bar_button_right).performClick();
        KfappTestSupport.pickPopupItem(1);
        info.findViewById(R.id.bar_button_right).performClick();
        KfappTestSupport.pickPopupItem(0);

        // stored rescans the server's customer records on every poll, so the wait ends once the
        // new mobile number has been stored.
        KfappTestSupport.waitFor(() -> "13900000002".equals(stored("S2001").get("MOBILE").getAsString()));
        JsonObject customer = stored("S2001");
        assertEquals("0571-1000", customer.get("TEL1").getAsString());
        assertFalse(customer.has("E_EMAIL"));
    }

    @Test
    public void gasFacilityIsSavedUnderTheHouseholderAndShownAgain() throws Exception {
        KfappTestSupport.seed("householders", "[{\"CustCode\":\"G1001\",\"HouseholderID\":\"H9\",\"HouseholdingName\":\"郑一\"}]");
        // The wait after saving looks for this same householder id among the server's facility
        // records.
        Config.HouseHolderID = "H9";
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("custcode", "G1001")).setup().get();
        tap(info.getWindow().getDecorView(), "报警器");
        // The facility form is built from the intent returned by started(info) after the 报警器 tap.
        GasInfoActivity form = Robolectric.buildActivity(GasInfoActivity.class, started(info)).setup().get();
        // Waits until no dialog is showing, so the fields are filled in only after whatever the
        // form shows at start has closed.
        KfappTestSupport.waitFor(() -> !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // For an alarm, the installation-method row must not be on screen.
        assertFalse("an alarm's 安装方式 is drawn", form.findViewById(R.id.tv_dialog_azfs).isShown());
        ((TextView) form.findViewById(R.id.tv_dialog_lx)).setText("带切断阀");
        ((TextView) form.findViewById(R.id.tv_dialog_syqk)).setText("状况良好");
        ((TextView) form.findViewById(R.id.tv_dialog_pp)).setText("海康");
        ((TextView) form.findViewById(R.id.tv_dialog_azwz_pp)).setText("厨房");
        ((TextView) form.findViewById(R.id.tv_date_dialog_azsj)).setText("2025-03-01");
        form.findViewById(R.id.bar_button_right).performClick();
        KfappTestSupport.waitFor(() -> KfappTestSupport.records("gasfacilities").toString().contains("H9"));

        // A second form is opened from a fresh intent that carries only the customer code and the
        // equipment name. The brand and type it shows can therefore only come from the saved
        // record.
        GasInfoActivity again = Robolectric.buildActivity(GasInfoActivity.class,
                new Intent().putExtra("custcode", "G1001").putExtra("equipName", "报警器")).setup().get();
        final TextView brand = again.findViewById(R.id.tv_dialog_pp);
        KfappTestSupport.waitFor(() -> "海康".equals(brand.getText().toString()));
        assertEquals("带切断阀", ((TextView) again.findViewById(R.id.tv_dialog_lx)).getText().toString());
    }

    /** A gas stove opened from the record and saved with a new model keeps its material and flame-out protection. */
    @Test
    public void kitchenStoveSavedFromTheRecordKeepsItsOtherProperties() throws Exception {
        KfappTestSupport.seed("householders", "[{\"CustCode\":\"K1001\",\"HouseholderID\":\"H5\",\"HouseholdingName\":\"吴一\"}]");
        KfappTestSupport.seed("kitchens", "[{\"HouseholderID\":\"H5\",\"FacilityID\":\"K1\",\"KichenFacName\":\"燃气灶\",\"IsFenneFen\":\"是\","
                + "\"BuyDate\":\"2024-05-01\",\"ProductionStatus\":\"新\",\"Energy\":\"天然气\",\"Brand\":\"方太\",\"Model\":\"X2\","
                + "\"Marterial\":\"不锈钢\",\"FlameoutProtect\":\"热电式\"}]");
        // Set before the record opens, like the facility test above.
        Config.HouseHolderID = "H5";
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("custcode", "K1001")).setup().get();
        tap(info.getWindow().getDecorView(), "燃气灶");
        CookInfoActivity form = Robolectric.buildActivity(CookInfoActivity.class, started(info)).setup().get();
        final EditText model = form.findViewById(R.id.et_xh);
        // Waiting for the seeded model shows the appliance has loaded before its model is changed.
        KfappTestSupport.waitFor(() -> "X2".equals(model.getText().toString()));
        model.setText("X3");
        form.findViewById(R.id.bar_button_right).performClick();
        // Once the server's kitchen records contain the new model, the first record must still
        // carry the material and flame-out values it was seeded with.
        KfappTestSupport.waitFor(() -> KfappTestSupport.records("kitchens").toString().contains("X3"));
        JsonObject stove = KfappTestSupport.records("kitchens").get(0).getAsJsonObject();
        assertEquals("不锈钢", stove.get("Marterial").getAsString());
        assertEquals("热电式", stove.get("FlameoutProtect").getAsString());
    }

    /** Back on the customer's record twice, one tap on a household member opens the member once. */
    @Test
    public void aMemberTappedAfterTwoReturnsOpensOnce() throws Exception {
        KfappTestSupport.seed("customerinfo", "[{\"CUSTCODE\":\"M1001\",\"CUSTNAME\":\"孔一\",\"CUSTSTATUS\":\"1\"}]");
        KfappTestSupport.seed("householders", "[{\"CustCode\":\"M1001\",\"HouseholderID\":\"H8\",\"HouseholdingName\":\"孔一\"}]");
        KfappTestSupport.seed("members", "[{\"custCode\":\"M1001\",\"compCode\":\"C01\",\"MemberName\":\"孔二\"}]");
        ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("custcode", "M1001")).setup();
        // The record screen sets Config.HouseHolderID once its household has loaded, and waiting
        // for that value shows the load has finished before any taps are counted.
        KfappTestSupport.waitFor(() -> "H8".equals(Config.HouseHolderID));
        // The helper is given the record's controller and the member list view, and it must report
        // exactly one screen opened.
        assertEquals(1, KfappTestSupport.openedByOneTapAfterTwoReturns(info, info.get().findViewById(R.id.rv_item_9_housemember)));
    }

    /** A man who is not disabled, added from the record's 更多: the pregnancy and disability pickers are not drawn, nor saved. */
    @Test
    public void newHouseholdMemberIsUploadedForTheCustomer() throws Exception {
        KfappTestSupport.seed("customerinfo", "[{\"CUSTCODE\":\"F1001\",\"CUSTNAME\":\"陈一\",\"CUSTSTATUS\":\"1\"}]");
        KfappTestSupport.seed("householders", "[{\"CustCode\":\"F1001\",\"HouseholderID\":\"H7\",\"HouseholdingName\":\"陈一\"}]");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("custcode", "F1001")).setup().get();
        KfappTestSupport.waitFor(() -> "H7".equals(Config.HouseHolderID));
        // The 更多 link in the household section starts the member form, which is then built from
        // that started intent.
        info.findViewById(R.id.tv_house_info_more_member).performClick();
        HouseMemberActivity form = Robolectric.buildActivity(HouseMemberActivity.class, started(info)).setup().get();
        View screen = form.getWindow().getDecorView();
        KfappTestSupport.type(screen, "成员姓名", "陈三");
        // Each pick first scrolls its picker into view, so a picker that is hidden or off screen
        // fails with its resource name.
        pick(form, R.id.tv_hm_sex, "男");
        pick(form, R.id.tv_hm_minzu, "汉族");
        pick(form, R.id.tv_hm_nianld, "31-40");
        pick(form, R.id.tv_hm_sfcj, "否");
        // With sex set to male and disability to no, these four pickers must not be drawn. The
        // message names the resource, so a failure says which one.
        for (int hidden : new int[] {R.id.tv_hm_sfhy, R.id.tv_hm_jlrq, R.id.tv_hm_dj, R.id.tv_hm_zl}) {
            assertFalse(form.getResources().getResourceEntryName(hidden) + " is drawn", form.findViewById(hidden).isShown());
        }
        KfappTestSupport.type(screen, "手机号码", "13700000003");
        // This form saves with the second right bar button.
        form.findViewById(R.id.bar_button_right_2).performClick();
        KfappTestSupport.waitFor(() -> KfappTestSupport.records("members").toString().contains("陈三"));
        // Every stored member with the new name is checked, and the wait above guarantees at least
        // one exists. Disability level and type must be stored as empty strings.
        for (com.google.gson.JsonElement member : KfappTestSupport.records("members")) {
            if (member.toString().contains("陈三")) {
                assertEquals("F1001", member.getAsJsonObject().get("custCode").getAsString());
                assertEquals("13700000003", member.getAsJsonObject().get("Mobile").getAsString());
                assertEquals("否", member.getAsJsonObject().get("Disability").getAsString());
                assertEquals("", member.getAsJsonObject().get("DisabilityLevel").getAsString());
                assertEquals("", member.getAsJsonObject().get("DisabilityType").getAsString());
            }
        }
    }

    /** Taps the form's picker ID, shown with area on the screen, and picks ITEM from the list it opens. */
    private static void pick(Activity form, int id, String item) {
        View picker = form.findViewById(id);
        // Asks the parent scroll views to bring the whole picker on screen. Passing true makes the
        // scroll immediate, so no animation needs to run.
        picker.requestRectangleOnScreen(new Rect(0, 0, picker.getWidth(), picker.getHeight()), true);
        // Idling lets the scroll, and any layout it posts, finish before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // isShown checks only the visibility of the view and its parents. getGlobalVisibleRect
        // must also return true to prove that part of the picker lies inside the window.
        assertTrue(form.getResources().getResourceEntryName(id) + " is drawn", picker.isShown() && picker.getGlobalVisibleRect(new Rect()));
        picker.performClick();
        // Runs the click's posted work so the list dialog is up. The item is then tapped by its
        // label in the latest AlertDialog, which must exist, or getWindow is called on null.
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), item);
    }

    @Test
    public void equipmentRecordIsShownAndItsEditSaved() throws Exception {
        KfappTestSupport.seed("equipment", "[{\"JLID\":\"E1\",\"CUSTCODE\":\"Q1001\",\"LB\":\"1\",\"SBLX\":\"24\","
                + "\"SBMC\":\"壁挂炉\",\"PP\":\"林内\",\"XH\":\"X1\"}]");
        // The form is opened for the customer whose one equipment row is seeded above, with the
        // type and name extras matching that row.
        GasEquipActivity24BGL form = Robolectric.buildActivity(GasEquipActivity24BGL.class, new Intent()
                .putExtra("custcode", "Q1001").putExtra("sblx", "24").putExtra("sblb", "1").putExtra("equipName", "壁挂炉")).setup().get();
        final EditText brand = form.findViewById(R.id.ed_pp);
        KfappTestSupport.waitFor(() -> "林内".equals(brand.getText().toString()));
        KfappTestSupport.type(form.getWindow().getDecorView(), "品牌", "能率");
        // Saved only after the seeded brand has shown and been retyped.
        tap(form.getWindow().getDecorView(), "保存");
        KfappTestSupport.waitFor(() -> KfappTestSupport.records("equipment").toString().contains("能率"));
        // Exactly one record may remain for this customer, so saving must replace the seeded row
        // and not add a second one. The model must also be unchanged.
        int records = 0;
        for (com.google.gson.JsonElement equipment : KfappTestSupport.records("equipment")) {
            if (equipment.toString().contains("Q1001")) {
                records++;
                assertEquals("X1", equipment.getAsJsonObject().get("XH").getAsString());
            }
        }
        assertEquals(1, records);
    }

    /** An alarm's usage condition is picked from the alarm's own list and saved. */
    @Test
    public void alarmConditionIsPickedFromTheAlarmsListAndSaved() throws Exception {
        // No equipment is seeded for this customer. The form is opened as an alarm, so the
        // condition comes from the list the alarm's picker opens.
        GasEquipActivity24BGL form = Robolectric.buildActivity(GasEquipActivity24BGL.class, new Intent()
                .putExtra("custcode", "Q2001").putExtra("sblx", "05").putExtra("sblb", "1").putExtra("equipName", "报警器")).setup().get();
        KfappTestSupport.waitFor(() -> !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        pick(form, R.id.tv_dialog_syqk, "过期");
        tap(form.getWindow().getDecorView(), "保存");
        KfappTestSupport.waitFor(() -> KfappTestSupport.records("equipment").toString().contains("Q2001"));
        // Every stored record for this customer must carry the picked condition.
        for (com.google.gson.JsonElement equipment : KfappTestSupport.records("equipment")) {
            if (equipment.toString().contains("Q2001")) {
                assertEquals("过期", equipment.getAsJsonObject().get("SYQK").getAsString());
            }
        }
    }

    /**
     * Returns the first server customer record with this code. If no record matches, it throws an
     * AssertionError that names the code. A record without CUSTCODE fails instead on the null that
     * Gson's get returns.
     */
    private static JsonObject stored(String custcode) throws Exception {
        for (com.google.gson.JsonElement record : KfappTestSupport.records("customerinfo")) {
            if (custcode.equals(record.getAsJsonObject().get("CUSTCODE").getAsString())) {
                return record.getAsJsonObject();
            }
        }
        throw new AssertionError("no customer " + custcode);
    }
}
