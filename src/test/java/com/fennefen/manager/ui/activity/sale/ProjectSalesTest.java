/*
 * Exercises project sales records end to end under Robolectric, once through the presenters alone
 * and once through the real screens. Presenter tests call a presenter directly and read the
 * arguments it passed to a ScreenRecorder view (await) or the error it reported (awaitError).
 * Screen tests build each activity, fill fields and tap, take the intent it launched with
 * nextScreen to build the next screen, and hand a finished screen's result back with
 * receiveResult. Rows are registered with standIn and Prefs keys such as userId and staffCode are
 * set before the screen or presenter that reads them is opened.
 */
package com.fennefen.manager.ui.activity.sale;

import static com.fennefen.manager.ManagerScreens.field;
import static com.fennefen.manager.ManagerScreens.fromHomeGrid;
import static com.fennefen.manager.ManagerScreens.homeTab;
import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.tap;
import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.ScreenRecorder;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.BaseSaleBean;
import com.fennefen.manager.model.FollowItemBean;
import com.fennefen.manager.model.ProSaleItemBean;
import com.fennefen.manager.model.RegionCenterBean;
import com.fennefen.manager.model.SaleTypeBean;
import com.fennefen.manager.multiimage.MultiImageSelector;

import java.io.File;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Project sales records: the regional centers and their companies and a record added with its
 * category (AddItem presenter), found in the
 * staff's list, followed up (FollowList presenter) and deleted (SaleList presenter); another
 * staff member may not delete it; an intent project followed up on its screens, and a new project
 * added on its form with a site photo.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectSalesTest {

    /**
     * Each recorder provides a view of its contract interface; the test waits on the calls that
     * view receives by method name.
     */
    private final ScreenRecorder<AddItemActivityContract.View> add = new ScreenRecorder<>(AddItemActivityContract.View.class);
    private final ScreenRecorder<SaleListActivityContract.View> list = new ScreenRecorder<>(SaleListActivityContract.View.class);
    private final ScreenRecorder<FollowListActivityContract.View> follow = new ScreenRecorder<>(FollowListActivityContract.View.class);
    /**
     * Built through the generated factory with the recorder's view passed as a supplier, so the
     * presenter reports to add.view; the other two presenters are wired the same way.
     */
    private final AddItemActivityPresenter addPresenter = AddItemActivityPresenter_Factory.create(
            AddItemActivityPresenter_MembersInjector.create(), ScreenRecorder::service, () -> add.view).get();
    private final SaleListActivityPresenter listPresenter = SaleListActivityPresenter_Factory.create(
            SaleListActivityPresenter_MembersInjector.create(), ScreenRecorder::service, () -> list.view).get();
    private final FollowListActivityPresenter followPresenter = FollowListActivityPresenter_Factory.create(
            FollowListActivityPresenter_MembersInjector.create(), ScreenRecorder::service, () -> follow.view).get();

    /**
     * Shorthand for the staff member's list of project type "1", the type
     * recordIsAddedFollowedUpAndDeletedByItsOwner adds with.
     */
    @SuppressWarnings("unchecked")
    private List<ProSaleItemBean> projects(String user) throws Exception {
        return projects(user, "1");
    }

    /**
     * Asks for the first page of USER's projects of TYPE with an empty search word and returns the
     * rows the presenter handed to initSaleList.
     */
    @SuppressWarnings("unchecked")
    private List<ProSaleItemBean> projects(String user, String type) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("sqUserId", user);
        map.put("page", "1");
        map.put("projectType", type);
        map.put("searchWord", "");
        listPresenter.getSaleList(map);
        // The recorded argument is untyped, hence the unchecked cast and the suppression above; an
        // empty list means USER has no project of TYPE.
        return ((BaseDataBean<BaseSaleBean<ProSaleItemBean>>) list.await("initSaleList")[0]).getData().getRows();
    }

    /** The sale item screen the home grid opens once the portal has given the staff member's project permission. */
    private static Intent saleScreenFromHomeGrid(String orgCode, String staffCode, String permission) throws Exception {
        // Registers a user derived from ORGCODE, for "05346" mobile "13800005346", password
        // "pw05346" and user name "s05346", with the given staff code and project permission
        // string.
        standIn("users", "mobile", "138000" + orgCode, "password", "pw" + orgCode, "userName", "s" + orgCode,
                "staffCode", staffCode, "appPojPermission", permission);
        // The staff code is also put into Prefs before the home grid opens the sales item.
        Prefs.with(RuntimeEnvironment.getApplication()).set("staffCode", staffCode);
        Intent next = fromHomeGrid(orgCode, "0", "项目销售信息");
        // Confirms that the permission from the user row was stored as project_permission, which
        // SaleItemActivity below reads to choose its screen.
        assertEquals(permission, Prefs.with(RuntimeEnvironment.getApplication()).get("project_permission"));
        return next;
    }

    /**
     * With permission "111111" the menu is shown; with "100000" the screen goes to the history
     * list by itself.
     */
    @Test
    public void homeGridOpensTheSalesMenuOrTheHistoryListByPermission() throws Exception {
        SaleItemActivity menu = Robolectric.buildActivity(SaleItemActivity.class,
                saleScreenFromHomeGrid("05346", "S05346", "111111")).setup().get();
        // The intent project entry carries the label 意向项目, and its click starts the next screen
        // with saleType "20".
        assertEquals("意向项目", ((TextView) menu.findViewById(R.id.intent_sale_ll)).getText().toString());
        menu.findViewById(R.id.intent_sale_ll).performClick();
        assertEquals("20", nextScreen(menu).getStringExtra("saleType"));

        SaleItemActivity limited = Robolectric.buildActivity(SaleItemActivity.class,
                saleScreenFromHomeGrid("05347", "S05347", "100000")).setup().get();
        // No click happens on the limited screen, so the intent taken here is the one it started
        // on its own, the sale list with saleType "30".
        Intent list = nextScreen(limited);
        assertEquals(SaleListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("30", list.getStringExtra("saleType"));
    }

    /** From the home grid's sales menu: a history project added on its form, listed in the history list once 提交成功 shows. */
    @Test
    public void historyProjectAddedOnItsFormIsListed() throws Exception {
        // The company row names its area center S4MAR2, which the test waits to see in Prefs
        // before using the menu.
        standIn("orgs", "compCode", "05348", "isClosed", "0", "areaCenter", "西北区域中心", "centerCode", "S4MAR2",
                "fullPath", "S4MAR2", "orgName", "西安燃气");
        // A category is registered so the deal-category dialog has a row to pick.
        standIn("mgr-ui/categories", "id", "1", "categoryName", "壁挂炉");
        SaleItemActivity menu = Robolectric.buildActivity(SaleItemActivity.class,
                saleScreenFromHomeGrid("05348", "S05348", "111111")).setup().get();
        // The center code arrives asynchronously after the menu opens; tapping on before it is
        // stored could send the project without it.
        until(() -> "S4MAR2".equals(Prefs.with(RuntimeEnvironment.getApplication()).get("centerCode")), "the company's center");
        tap(menu.getWindow().getDecorView(), "历史成交项目");
        SaleListActivity list = Robolectric.buildActivity(SaleListActivity.class, nextScreen(menu)).setup().get();
        tap(list.getWindow().getDecorView(), "新增");
        Intent addIntent = nextScreen(list);
        HistoryAddActivity form = Robolectric.buildActivity(HistoryAddActivity.class, addIntent).setup().get();
        field(form.getWindow().getDecorView(), R.id.item_name_edit, "请输入项目名称").setText("曲江华府");
        field(form.getWindow().getDecorView(), R.id.item_develop_edit, "请输入开发商").setText("曲江地产");
        field(form.getWindow().getDecorView(), R.id.deal_brand_edit, "请输入成交品牌").setText("华帝");
        field(form.getWindow().getDecorView(), R.id.deal_pack_edit, "请输入成交套数").setText("120");
        field(form.getWindow().getDecorView(), R.id.deal_amount_edit, "请输入成交金额（万元）").setText("36");
        form.findViewById(R.id.deal_category_tv).performClick();
        // The category dialog is filled once the categories load, so the test polls until its sure
        // button exists instead of taking the first dialog shown.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn) != null, "the categories");
        Dialog categories = ShadowDialog.getLatestDialog();
        tap(categories.getWindow().getDecorView(), "壁挂炉");
        categories.findViewById(R.id.sure_btn).performClick();
        form.findViewById(R.id.deal_date_tv).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 确定 submits the form; the screen finishes once the send succeeds, which is what the next
        // line waits for.
        tap(form.getWindow().getDecorView(), "确定");
        until(form::isFinishing, "the project sent");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Robolectric does not pass a finished activity's result back by itself, so the form's
        // result is handed to the list as the reply to addIntent, which makes the list load again.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        RecyclerView rows = list.findViewById(R.id.sale_recycler);
        // The list reloads asynchronously, so the single row is awaited before its name is read.
        until(() -> rows.getChildCount() == 1, "the history project listed");
        assertEquals("曲江华府", ((TextView) rows.getChildAt(0).findViewById(R.id.history_item_name)).getText().toString());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void recordIsAddedFollowedUpAndDeletedByItsOwner() throws Exception {
        // Two org rows: R01 is the center and 05342 sits under it, as its full path R01/05342
        // shows.
        standIn("mgr-ui/orgs", "orgCode", "R01", "orgName", "华东区域中心", "fullPath", "R01");
        standIn("mgr-ui/orgs", "orgCode", "05342", "orgName", "济南燃气", "fullPath", "R01/05342");
        addPresenter.getAllRegionalCenter(new HashMap<String, String>());
        assertTrue(((BaseDataBean<List<RegionCenterBean>>) add.await("initAllCenter")[0]).getData().stream()
                .anyMatch(c -> "R01".equals(c.getFullPath())));
        Map<String, String> center = new HashMap<>();
        center.put("fullPath", "R01");
        // Asking for the orgs of full path R01 returns 05342 as the first org.
        addPresenter.getOrgListByRegionId(center);
        assertEquals("05342", ((BaseDataBean<List<RegionCenterBean>>) add.await("initOrgInfo")[0]).getData().get(0).getOrgCode());

        standIn("mgr-ui/categories", "id", "1", "categoryName", "壁挂炉");
        addPresenter.getCategoryList(new HashMap<String, String>());
        List<SaleTypeBean> categories = ((BaseDataBean<List<SaleTypeBean>>) add.await("initCategoryList")[0]).getData();
        assertEquals("壁挂炉", categories.get(0).getCategoryName());

        Map<String, String> project = new HashMap<>();
        project.put("sqUserId", "u901");
        project.put("projectType", "1");
        project.put("projectName", "锦绣花园二期");
        // The category id comes from the list just loaded, so the project refers to a category
        // that exists.
        project.put("planProjCategoryIds", categories.get(0).getId());
        addPresenter.addProjectSales(project);
        assertTrue(((BaseDataBean) add.await("addProjectSuccess")[0]).isSucceed());
        // The new project is read back from u901's list to get the id the later follow-up and
        // delete steps use.
        ProSaleItemBean added = projects("u901").get(0);
        assertEquals("锦绣花园二期", added.getProjectName());

        Map<String, String> progress = new HashMap<>();
        progress.put("projectSalesId", added.getId());
        progress.put("progressRemark", "已约开发商面谈");
        // A follow-up is added to the project by its id, then read back from the first page of its
        // follow list.
        followPresenter.addFollowData(progress);
        assertTrue(((BaseDataBean) follow.await("initAddFollow")[0]).isSucceed());
        Map<String, String> query = new HashMap<>();
        query.put("projectSalesId", added.getId());
        query.put("page", "1");
        followPresenter.getFollowList(query);
        List<FollowItemBean> items = ((BaseDataBean<BaseSaleBean<FollowItemBean>>) follow.await("initFollowList")[0]).getData().getRows();
        assertEquals("已约开发商面谈", items.get(0).getProgressRemark());

        Map<String, String> delete = new HashMap<>();
        delete.put("id", added.getId());
        // A different staff member, u902, asks first and is refused with 无权删除该项目; the same map is
        // then reused with the owner's id.
        delete.put("sqUserId", "u902");
        listPresenter.deleteProjectSales(delete);
        assertEquals("无权删除该项目", list.awaitError());
        delete.put("sqUserId", "u901");
        listPresenter.deleteProjectSales(delete);
        assertTrue(((BaseDataBean) list.await("initDeleteProject")[0]).isSucceed());
        // After the owner's delete, u901's type "1" list is empty again.
        assertEquals(0, projects("u901").size());
    }

    /** On the screens: an intent project in the staff member's list, its follow-up list opened from its remark and a follow-up added there. */
    @Test
    public void intentProjectIsFollowedUpOnItsScreens() throws Exception {
        // Type "20" matches the saleType "20" the list screen below opens with, and sqUserId
        // matches the userId put into Prefs, so this project appears in that list.
        Map<String, String> project = new HashMap<>();
        project.put("sqUserId", "uS4MA1");
        project.put("projectType", "20");
        project.put("projectName", "滨江花园");
        project.put("progressRemark", "初次拜访");
        addPresenter.addProjectSales(project);
        add.await("addProjectSuccess");
        // homeTab is called with org code "36445" before any screen opens.
        homeTab("36445", "0");
        Prefs.with(RuntimeEnvironment.getApplication()).set("userId", "uS4MA1");
        SaleListActivity list = Robolectric.buildActivity(SaleListActivity.class, new Intent().putExtra("saleType", "20")).setup().get();
        RecyclerView rows = list.findViewById(R.id.sale_recycler);
        until(() -> rows.getChildCount() > 0, "the project listed");
        // The remark in the first row opens the project's follow list; its intent is taken from
        // the list screen.
        rows.getChildAt(0).findViewById(R.id.intent_remark).performClick();
        FollowListActivity follow = Robolectric.buildActivity(FollowListActivity.class, nextScreen(list)).setup().get();
        // The top right text opens the add screen, whose intent is kept so the result can later be
        // paired with it.
        follow.findViewById(R.id.top_right_tv).performClick();
        Intent addIntent = nextScreen(follow);
        FollowAddActivity addScreen = Robolectric.buildActivity(FollowAddActivity.class, addIntent).setup().get();
        field(addScreen.getWindow().getDecorView(), R.id.add_content_edit, "请输入跟进内容").setText("约了样板间验收");
        addScreen.findViewById(R.id.add_sure).performClick();
        until(addScreen::isFinishing, "the follow-up sent");
        // As with the history list, the add screen's result must be handed back to the follow list
        // by hand before it shows the new follow-up.
        shadowOf(follow).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(addScreen).getResultIntent());
        RecyclerView items = follow.findViewById(R.id.follow_recycler);
        // The follow list reloads asynchronously, so the test waits until the first row's remark
        // reads the text just sent.
        until(() -> items.getChildCount() > 0 && "约了样板间验收".equals(
                ((TextView) items.getChildAt(0).findViewById(R.id.follow_remark)).getText().toString()), "the follow-up listed");
    }

    /** In the open bottom list (region, company or delivery type), taps the row TEXT and confirms it. */
    private static void pick(String text) throws Exception {
        // A one-element array holds the matched dialog because the lambda below cannot assign a
        // local variable.
        Dialog[] list = new Dialog[1];
        until(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Earlier dialogs can stay in the shown list, so only a showing dialog with the
                // type_choose_recycler list is searched.
                RecyclerView rows = dialog.isShowing() ? dialog.findViewById(R.id.type_choose_recycler) : null;
                for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
                    // getText returns a CharSequence, hence contentEquals rather than equals; rows
                    // appear once their data loads, so the search repeats until a row matches.
                    if (text.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.item_select_title)).getText())) {
                        rows.getChildAt(i).performClick();
                        list[0] = dialog;
                        return true;
                    }
                }
            }
            return false;
        }, "the row " + text);
        // Confirming happens outside the poll, once until has returned and list[0] holds the
        // dialog that had the row.
        list[0].findViewById(R.id.sure_btn).performClick();
    }

    /** On the new-project form: region, company, fields, dates and a site photo, sent and listed with the photo's address. */
    @Test
    public void newProjectIsAddedOnItsFormWithAPhoto() throws Exception {
        // A center and a company under it, full path S4MAR1/36449, for the region and company
        // lists.
        standIn("mgr-ui/orgs", "orgCode", "S4MAR1", "orgName", "西南区域中心", "fullPath", "S4MAR1");
        standIn("mgr-ui/orgs", "orgCode", "36449", "orgName", "昆明燃气", "fullPath", "S4MAR1/36449");
        homeTab("36449", "0");
        // userId is set before the form opens; the project is later looked up under uS4MA2.
        Prefs.with(RuntimeEnvironment.getApplication()).set("userId", "uS4MA2");
        NewAddActivity form = Robolectric.buildActivity(NewAddActivity.class).setup().get();
        // Nothing filled in yet: the form can't be sent.
        assertFalse(form.findViewById(R.id.upload_sure_btn).isClickable());
        // The screen asks for the regional centers as it opens; the region list offers them once they are in.
        pickRegion(form, "西南区域中心", "昆明燃气");
        // The fields are found by id and hint, then filled; together with the picks and the photo
        // they make the send button clickable.
        field(form.getWindow().getDecorView(), R.id.item_name_edit, "请输入项目名称").setText("春城花园");
        field(form.getWindow().getDecorView(), R.id.item_develop_edit, "请输入开发商").setText("春城地产");
        field(form.getWindow().getDecorView(), R.id.item_address_edit, "请输入项目地址").setText("滇池路9号");
        field(form.getWindow().getDecorView(), R.id.user_num_edit, "请输入预计户数").setText("300");
        field(form.getWindow().getDecorView(), R.id.want_product_edit, "请输入产品意向").setText("壁挂炉");
        form.findViewById(R.id.deli_type_tv).performClick();
        // Picks the delivery type row 毛坯 in the bottom list the click above opened.
        pick("毛坯");
        // Both date fields are set by opening each picker and confirming it with its preset date.
        for (int date : new int[]{R.id.install_date, R.id.market_sign_date}) {
            form.findViewById(date).performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        GridView photos = form.findViewById(R.id.pic_grid);
        // Clicking the first photo cell opens the dialog whose add_photo_tv launches the image
        // picker.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.add_photo_tv).performClick();
        Intent picker = nextScreen(form);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "S4MA-site.jpg");
        // A small file is written to the cache directory; its path is what the picker result below
        // returns.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 9, 8, 7, (byte) 0xFF, (byte) 0xD9});
        // The picker's reply is delivered by hand as a one-entry path list under
        // MultiImageSelector.EXTRA_RESULT.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MultiImageSelector.EXTRA_RESULT, new ArrayList<>(Collections.singletonList(photo.getPath()))));
        assertTrue(form.findViewById(R.id.upload_sure_btn).isClickable());
        form.findViewById(R.id.upload_sure_btn).performClick();
        until(form::isFinishing, "the project sent");

        // New-form projects are read back from the type "10" list.
        ProSaleItemBean added = projects("uS4MA2", "10").get(0);
        assertEquals("春城花园", added.getProjectName());
        assertEquals("36449", added.getOrgCode());
        // The stored image URL ends with the local file's name, S4MA-site.jpg.
        assertEquals("http://portal.example/upload/S4MA-site.jpg", added.getImgUrls());
    }

    /** Once a project form has the regional centers that it asks for as it opens, picks CENTER and then ORG of it. */
    private static void pickRegion(Activity form, String center, String org) throws Exception {
        // allCenterData is a private field of the form, read by reflection because the centers
        // arrive asynchronously and no view signals that they are in.
        java.lang.reflect.Field centers = form.getClass().getDeclaredField("allCenterData");
        centers.setAccessible(true);
        until(() -> {
            try {
                return centers.get(form) != null;
            } catch (IllegalAccessException e) {
                // The lambda cannot throw the checked IllegalAccessException, so it is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }, "the regional centers loaded");
        // The center is picked and confirmed first; the company list is opened only after that.
        form.findViewById(R.id.area_tv).performClick();
        pick(center);
        form.findViewById(R.id.area_org_tv).performClick();
        pick(org);
    }

    /** A history project of 3000 万元 on its form: it is sent as 3000 times 1000000, not wrapped around. */
    @Test
    public void historyProjectIsSentWithALargeDealAmount() throws Exception {
        // Same center, company and category set-up as the other forms, here for center S4MAR3 and
        // company 36452.
        standIn("mgr-ui/orgs", "orgCode", "S4MAR3", "orgName", "华中区域中心", "fullPath", "S4MAR3");
        standIn("mgr-ui/orgs", "orgCode", "36452", "orgName", "武汉燃气", "fullPath", "S4MAR3/36452");
        standIn("mgr-ui/categories", "id", "1", "categoryName", "壁挂炉");
        homeTab("36452", "0");
        Prefs.with(RuntimeEnvironment.getApplication()).set("userId", "uS4MA3");
        HistoryAddActivity form = Robolectric.buildActivity(HistoryAddActivity.class).setup().get();
        pickRegion(form, "华中区域中心", "武汉燃气");
        field(form.getWindow().getDecorView(), R.id.item_name_edit, "请输入项目名称").setText("光谷新城");
        field(form.getWindow().getDecorView(), R.id.item_develop_edit, "请输入开发商").setText("光谷地产");
        field(form.getWindow().getDecorView(), R.id.deal_brand_edit, "请输入成交品牌").setText("华帝");
        field(form.getWindow().getDecorView(), R.id.deal_pack_edit, "请输入成交套数").setText("800");
        // 3000 in the amount field; the expected value below is 3000 × 1,000,000 = 3,000,000,000,
        // above the 32-bit int maximum of 2,147,483,647, so a product held in an int would not
        // match.
        field(form.getWindow().getDecorView(), R.id.deal_amount_edit, "请输入成交金额（万元）").setText("3000");
        form.findViewById(R.id.deal_category_tv).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn) != null
                && ShadowDialog.getLatestDialog().isShowing(), "the categories");
        Dialog categories = ShadowDialog.getLatestDialog();
        tap(categories.getWindow().getDecorView(), "壁挂炉");
        categories.findViewById(R.id.sure_btn).performClick();
        form.findViewById(R.id.deal_date_tv).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(form.getWindow().getDecorView(), "确定");
        until(form::isFinishing, "the project sent");
        // History projects are read back from the type "30" list.
        ProSaleItemBean added = projects("uS4MA3", "30").get(0);
        // the history list shows everyone's history projects: this one goes again
        Map<String, String> delete = new HashMap<>();
        delete.put("id", added.getId());
        delete.put("sqUserId", "uS4MA3");
        // The delete runs before the amount is checked, so the project is removed even when the
        // assertion below fails.
        listPresenter.deleteProjectSales(delete);
        list.await("initDeleteProject");
        // added was read before the delete, so its amount is still available.
        assertEquals("3000000000", added.getDealAmount());
    }

    /** A new intent project's form: nothing filled in yet, it can't be sent. */
    @Test
    public void intentProjectFormCannotBeSentEmpty() throws Exception {
        // homeTab is called with org code "36453", and the form is opened without filling
        // anything.
        homeTab("36453", "0");
        IntentAddActivity form = Robolectric.buildActivity(IntentAddActivity.class).setup().get();
        // The send button starts out not clickable, as on the new-project form.
        assertFalse(form.findViewById(R.id.upload_sure_btn).isClickable());
    }
}
