/*
 * Tests the sales desk, the boss workspace and the screens their tools and menus open. Each test
 * seeds server data with MallSession.post or addStaff, signs in with enter, then builds the opened
 * screen from the intent that was recorded. Robolectric records started activities rather than
 * running them, so screens are built by hand and results are handed back by hand. Loads are
 * asynchronous and are awaited with runUntil before asserting. List checks lay views out at
 * 720×1280 first so that RecyclerViews create their rows. The static helpers walk view trees:
 * recycler and recyclerOr find a view by type, textShown finds a substring, shown lays a list out
 * and then searches it, and row returns the row holding a text. MallDeskToolsTest reuses recycler
 * and textShown.
 */
package com.brivinex.eke.activity.view.fragment;

import static com.brivinex.eke.activity.view.fragment.MallSession.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.controller.BossMainTabActivity;
import com.brivinex.eke.activity.controller.OrdersActivity;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.controller.business.OneMultiControlActivity;
import com.fennefen.xls.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The sales desk and the boss workspace (the main tabs' workbenches, their tools from the login's
 * privilege menus) and the order management list, loading from the mall stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class MallDesksTest {

    /**
     * A new instance per test method means a separate session for each test.
     */
    private final MallSession mall = new MallSession();

    @After
    public void tearDown() {
        // Runs after every test, including failing ones, so the session is always closed.
        mall.close();
    }

    /**
     * Collects the label of every child of the tool grid, in child order. Each child is expected
     * to hold a name_text_view.
     */
    private static List<String> names(GridLayout tools) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tools.getChildCount(); i++) {
            names.add(((TextView) tools.getChildAt(i).findViewById(R.id.name_text_view)).getText().toString());
        }
        return names;
    }

    /** The sales desk lays out the login's desk tools; a tool opens its screen with the menu's parameter. */
    @Test
    public void salesDeskShowsTheToolsOfTheLoginAndOpensOrderManagement() throws Exception {
        MallSession.addStaff("V3101", "13600031001", "李娜", "2");
        final SaleMainTabActivity activity = mall.enter("13600031001", SaleMainTabActivity.class);
        // The desk fragment and its view appear only after the tab activity has set up, so the
        // test waits for both before reading the desk.
        mall.runUntil(() -> fragment(activity, SalesDeskFragment.class) != null
                && fragment(activity, SalesDeskFragment.class).getView() != null);
        View desk = fragment(activity, SalesDeskFragment.class).getView();
        assertEquals("工作台", ((TextView) desk.findViewById(R.id.title_text_view)).getText().toString());
        GridLayout tools = (GridLayout) desk.findViewById(R.id.tools_grid_layout);
        List<String> names = names(tools);
        // The name list is the failure message, so a failed check shows which tools were laid out.
        assertTrue(names.toString(), names.contains("会员") && names.contains("订单管理") && names.contains("储值"));

        MallSession.tap(tools, "订单管理");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrdersActivity.class.getName(), opened.getComponent().getClassName());
        // The "name" extra carries the fragment that OrdersActivity is to host for this tool.
        assertEquals("NewOrderManagerFragment", opened.getStringExtra("name"));
    }

    /** The boss workspace grid holds the boss's tools (field 13), not the salesperson's. */
    @Test
    public void bossWorkspaceShowsTheBossTools() throws Exception {
        MallSession.addStaff("V3102", "13600031002", "王强", "1");
        final BossMainTabActivity activity = mall.enter("13600031002", BossMainTabActivity.class);
        mall.runUntil(() -> fragment(activity, BossWorkSpaceFragment.class) != null
                && fragment(activity, BossWorkSpaceFragment.class).getView() != null);
        GridView menus = (GridView) fragment(activity, BossWorkSpaceFragment.class).getView().findViewById(R.id.menu_grid_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menus.getAdapter().getCount(); i++) {
            // JSONObject.toJSON turns each adapter item into JSON, whatever its class, so its
            // "name" can be read.
            names.add(((JSONObject) JSONObject.toJSON(menus.getAdapter().getItem(i))).getString("name"));
        }
        assertTrue(names.toString(), names.contains("店员管理") && names.contains("分配订单"));
        // The salesperson's 会员 tool must not appear in the boss grid.
        assertTrue(names.toString(), !names.contains("会员"));
    }

    /** The store tab's target board shows the salesperson's share of the store's targets, with progress, on the screen (the second target in the grid). */
    @Test
    public void targetBoardShowsMyShareOfTheStoreTargets() throws Exception {
        MallSession.addStaff("V3112", "13600031012", "杨帆", "2");
        long now = System.currentTimeMillis();
        // beginTime is one day before now and endTime 29 days after (86400000 ms per day), so the
        // target's period covers the test run. There are two settings, with objectives 10 and 8
        // and completes 6 and 2.
        MallSession.post("https://shop-backend.example//standin/views/quota", "{\"storeCode\":\"V3112\",\"quotaName\":\"本月目标\","
                + "\"beginTime\":" + (now - 86400000L) + ",\"endTime\":" + (now + 29 * 86400000L) + ","
                + "\"settings\":[{\"id\":1,\"settingName\":\"销售台数\",\"unit\":\"台\",\"scale\":0,\"type\":1},"
                + "{\"id\":2,\"settingName\":\"安装台数\",\"unit\":\"台\",\"scale\":0,\"type\":1}],"
                + "\"items\":[{\"salesMobile\":\"13600031012\",\"quotaSettingId\":1,\"objective\":10,\"complete\":6},"
                + "{\"salesMobile\":\"13600031012\",\"quotaSettingId\":2,\"objective\":8,\"complete\":2}]}");
        final SaleMainTabActivity main = mall.enter("13600031012", SaleMainTabActivity.class);
        MallSession.mainTab(main, "门店");
        // 60% is 6 of 10 for the first setting. Both progress lines must show, each with its unit
        // 台.
        mall.runUntil(() -> {
            SalesTargetFragment board = fragment(main, SalesTargetFragment.class);
            View view = board == null ? null : board.getView();
            return view != null && MallSession.onScreen(view, "本月目标") != null && MallSession.onScreen(view, "60%") != null
                    && MallSession.onScreen(view, "目标：10台 / 达成：6台") != null && MallSession.onScreen(view, "目标：8台 / 达成：2台") != null;
        });
    }

    /** "提报数据" on the target board: the day's figure typed in is reported and counts toward the share's completion. */
    @Test
    public void aReportedFigureCountsTowardTheTarget() throws Exception {
        MallSession.addStaff("G4TR01", "13600470031", "G4TR导购", "2");
        long now = System.currentTimeMillis();
        // One setting, with objective 10 and complete 6; reporting 3 must bring complete to 6 + 3
        // = 9.
        MallSession.post("https://shop-backend.example//standin/views/quota", "{\"storeCode\":\"G4TR01\",\"quotaName\":\"G4TR本月目标\","
                + "\"beginTime\":" + (now - 86400000L) + ",\"endTime\":" + (now + 29 * 86400000L) + ",\"settings\":[{\"id\":1,"
                + "\"settingName\":\"安装台数\",\"settingCode\":\"install_count\",\"unit\":\"台\",\"scale\":0,\"type\":1,\"manual\":1}],"
                + "\"items\":[{\"salesMobile\":\"13600470031\",\"quotaSettingId\":1,\"objective\":10,\"complete\":6}]}");
        final SaleMainTabActivity main = mall.enter("13600470031", SaleMainTabActivity.class);
        final View[] submit = new View[1];
        // The board is laid out on every poll so that the 提报数据 text is a laid-out view that can be
        // found. The array carries the found view out of the lambda.
        mall.runUntil(() -> {
            SalesTargetFragment board = fragment(main, SalesTargetFragment.class);
            View view = board == null ? null : board.getView();
            if (view != null) {
                view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, 720, 1280);
                submit[0] = MallSession.text(view, "提报数据");
            }
            return submit[0] != null;
        });
        submit[0].performClick();
        final OneMultiControlActivity report = Robolectric.buildActivity(OneMultiControlActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // One data row for the one setting means the report form is ready.
        mall.runUntil(() -> ((android.view.ViewGroup) report.findViewById(R.id.data_layout)).getChildCount() == 1);
        MallSession.field(report, R.id.quota_value_edit_text, "请填写要提报的数据").setText("3");
        MallSession.text(report.getWindow().getDecorView(), "提交").performClick();
        mall.runUntil(() -> org.robolectric.shadows.ShadowToast.showedToast("提交成功！"));
        // Reads the quota with the app's current token. The first item of the first quota must
        // show complete 9.
        JSONObject mine = JSONObject.parseObject(MallSession.post("https://shop-backend.example//sales/getStoreQuotaBySales.json?token="
                + com.brivinex.eke.activity.app.GuideAppLike.getInstance().getToken(), null)).getJSONObject("result");
        assertEquals(9, mine.getJSONArray("saleseQuotaVoList").getJSONObject(0).getJSONArray("itemVoList").getJSONObject(0)
                .getIntValue("complete"));
    }

    /** A target of data-board settings only (none of its settings a core one) still lists on the target board. */
    @Test
    public void aTargetOfDataBoardSettingsOnlyListsOnTheBoard() throws Exception {
        MallSession.addStaff("H1TB01", "13601080011", "H1TB导购", "2");
        long now = System.currentTimeMillis();
        // A single setting of type 2 with objective 0 and complete 3. Only the target's name is
        // checked, to show it is listed at all.
        MallSession.post("https://shop-backend.example//standin/views/quota", "{\"storeCode\":\"H1TB01\",\"quotaName\":\"H1TB本月数据\","
                + "\"beginTime\":" + (now - 86400000L) + ",\"endTime\":" + (now + 29 * 86400000L) + ",\"settings\":[{\"id\":2,"
                + "\"settingName\":\"进店客户\",\"unit\":\"人\",\"scale\":0,\"type\":2}],"
                + "\"items\":[{\"salesMobile\":\"13601080011\",\"quotaSettingId\":2,\"objective\":0,\"complete\":3}]}");
        final SaleMainTabActivity main = mall.enter("13601080011", SaleMainTabActivity.class);
        MallSession.mainTab(main, "门店");
        mall.runUntil(() -> {
            SalesTargetFragment board = fragment(main, SalesTargetFragment.class);
            View view = board == null ? null : board.getView();
            return view != null && MallSession.onScreen(view, "H1TB本月数据") != null;
        });
    }

    /** A customer's chat that the IM client receives is listed in the member screen's chat records tab. */
    @Test
    public void chatRecordsListAReceivedCustomerChat() throws Exception {
        MallSession.addStaff("V3114", "13600031014", "秦雪", "2");
        SaleMainTabActivity main = mall.enter("13600031014", SaleMainTabActivity.class);
        // The signed-in salesperson's id, as held by the application object, addresses both pushed
        // messages.
        final long salesId = com.brivinex.eke.activity.app.GuideAppLike.getInstance().getSalesId();
        // the customer binds to the salesperson (the binding notice keeps them locally), then writes
        mall.receive(14, "{\"type\":14,\"msgId\":" + (salesId + 890001) + ",\"from\":0,\"to\":" + salesId + ",\"contentType\":4,"
                + "\"content\":\"{\\\"disable\\\":0,\\\"customerInfoVo\\\":{\\\"id\\\":31014,\\\"customerVo\\\":"
                + "{\\\"id\\\":31014,\\\"name\\\":\\\"吕女士\\\"}}}\",\"sendTime\":" + System.currentTimeMillis() + "}");
        // The customer must be stored locally before the chat arrives, so the chat belongs to a
        // customer the app already knows.
        mall.runUntil(() -> com.brivinex.eke.activity.app.GuideAppLike.getInstance().getDaoSession()
                .load(com.brivinex.eke.activity.db.dao.CustomerBean.class, 31014L) != null);
        mall.receive(13, "{\"type\":13,\"msgId\":" + (salesId + 890000) + ",\"from\":31014,\"fromRole\":3,\"to\":" + salesId
                + ",\"toRole\":2,\"contentType\":0,\"content\":\"{\\\"type\\\":0,\\\"content\\\":\\\"热水器什么时候装\\\"}\","
                + "\"sendTime\":" + System.currentTimeMillis() + "}");
        // Waits until the chat record has been stored; the records tab reads it from there.
        mall.runUntil(() -> !com.brivinex.eke.activity.app.GuideAppLike.getInstance().getDaoSession()
                .loadAll(com.brivinex.eke.activity.db.dao.CustomerChatRecord.class).isEmpty());

        Intent opened = mall.deskTool(main, "会员");
        final com.brivinex.eke.activity.controller.MemberActivity members = Robolectric.buildActivity(
                com.brivinex.eke.activity.controller.MemberActivity.class, opened).setup().get();
        MallSession.tap(members.findViewById(R.id.tab_page_indicator), "聊天记录");
        // The records fragment is created only once its tab is picked. Its view is laid out on
        // each poll so that the rows exist before the text search.
        mall.runUntil(() -> {
            MemberChatRecordFragment records = fragment(members, MemberChatRecordFragment.class);
            if (records == null || records.getView() == null) {
                return false;
            }
            View view = records.getView();
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 720, 1280);
            return textShown(view, "热水器什么时候装") && textShown(view, "吕女士");
        });
    }

    /** The boss's staff management tool lists the store's staff, the signed-in ones online. */
    @Test
    public void staffManagementListsTheStoresStaff() throws Exception {
        MallSession.addStaff("V3115", "13600031015", "孔明", "1");
        // Two staff of the same store: a boss, who signs in below through enter, and a clerk who
        // never signs in.
        MallSession.addStaff("V3115", "13600031016", "华佳", "2");
        BossMainTabActivity main = mall.enter("13600031015", BossMainTabActivity.class);
        Intent opened = mall.bossTool(main, "店员管理");
        assertEquals(com.brivinex.eke.activity.controller.manage.ShopSalesActivity.class.getName(), opened.getComponent().getClassName());
        final FragmentActivity staff = Robolectric.buildActivity(com.brivinex.eke.activity.controller.manage.ShopSalesActivity.class, opened)
                .setup().get();
        // The wait needs both names plus one 在线 and one 离线. That matches the signed-in boss and
        // the clerk who stays signed out.
        mall.runUntil(() -> {
            com.brivinex.eke.activity.view.fragment.salesManage.SalesListFragment list =
                    fragment(staff, com.brivinex.eke.activity.view.fragment.salesManage.SalesListFragment.class);
            RecyclerView rows = list == null || list.getView() == null ? null : recycler(list.getView());
            if (rows == null) {
                return false;
            }
            rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 720, 1280);
            return textShown(rows, "孔明") && textShown(rows, "华佳") && textShown(rows, "在线") && textShown(rows, "离线");
        });
    }

    /**
     * The staff management's data button opens the store's attendance figures, drawn in the app's
     * own number font: today, of the store's two staff the one who signed is at work.
     */
    @Test
    public void staffDataShowsTheFiguresInTheAppsFont() throws Exception {
        MallSession.addStaff("S4SM09", "13600200009", "S4SM何", "1");
        MallSession.addStaff("S4SM09", "13600200019", "S4SM许", "2");
        // The clerk signs in separately, and the token is used to sign attendance at a URL-encoded
        // address.
        String token = JSONObject.parseObject(com.brivinex.eke.activity.controller.MallSession.singleSignOn("13600200019")).getString("token");
        MallSession.post("https://shop-backend.example//salesSign.json?token=" + token + "&address=" + java.net.URLEncoder.encode("S4SM东路9号", "UTF-8"), null);
        BossMainTabActivity main = mall.enter("13600200009", BossMainTabActivity.class);
        FragmentActivity staff = Robolectric.buildActivity(com.brivinex.eke.activity.controller.manage.ShopSalesActivity.class,
                mall.bossTool(main, "店员管理")).setup().get();
        // right_first_image_view opens the data filter screen, which is built from the intent it
        // started.
        staff.findViewById(R.id.right_first_image_view).performClick();
        final FragmentActivity figures = Robolectric.buildActivity(com.brivinex.eke.activity.controller.manage.SalesDataFilterActivity.class,
                shadowOf(staff).getNextStartedActivity()).setup().get();
        final TextView atWork = figures.findViewById(R.id.tv_online_sales_num);
        final TextView all = figures.findViewById(R.id.tv_total_sales_num);
        android.graphics.Typeface font = atWork.getTypeface();
        // A typeface that is neither null nor DEFAULT means the at-work count uses a font the app
        // set.
        assertTrue(font != null && font != android.graphics.Typeface.DEFAULT);
        // yesterday nobody signed; today one of the two did
        mall.runUntil(() -> "0".equals(atWork.getText().toString()) && "2".equals(all.getText().toString()));
        // Tapping 今天 switches the figures to today, where 1 of the 2 staff signed and the signer's
        // name is listed.
        MallSession.tap(figures.getWindow().getDecorView(), "今天");
        mall.runUntil(() -> "1".equals(atWork.getText().toString()) && "2".equals(all.getText().toString())
                && textShown(figures.findViewById(R.id.refresh_nested_layout), "S4SM许"));
    }

    /** The mall's start takes the supplier's WeWork settings: a page then goes to WeWork, not refused for want of them. */
    @Test
    public void theMallStartTakesTheSuppliersWeWorkSettings() throws Exception {
        // The store carries supplierWechatConfig; its wechatWorkCorpId is the value that the wait
        // below expects to be kept.
        MallSession.post("https://mall.vendor.example/standin/store", "{\"name\":\"S4WW店\",\"code\":\"S4WW01\",\"bossMobile\":\"13600200031\","
                + "\"supplierWechatConfig\":{\"schema\":\"wwauthS4WW\",\"agentId\":\"1000031\",\"wechatWorkCorpId\":\"wwS4WW\"}}");
        MallSession.post("https://mall.vendor.example/standin/staff", "{\"mobile\":\"13600200031\",\"password\":\"pw\",\"name\":\"S4WW孙\","
                + "\"realName\":\"S4WW孙\",\"roles\":\"2\",\"storeCode\":\"S4WW01\"}");
        mall.enter("13600200031", SaleMainTabActivity.class);
        // Waits until the start has stored the corp id under wx_company_id in shared preferences.
        mall.runUntil(() -> "wwS4WW".equals(com.fennonix.lib.manager.common.utils.SharedUtil.getString(mall.application, "wx_company_id")));
        // Clearing earlier toasts means that a null latest toast after the share call shows the
        // share itself raised none.
        org.robolectric.shadows.ShadowToast.reset();
        com.fennonix.lib.manager.common.sns.SnsShareService.sharePagetoCompanyWeixinFriend("http://app.example/task/1", "", "任务",
                "本周任务", "com.fennefen.xls", "燃气", mall.application);
        assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Staff schedules: editing waits for a shift pattern (a hint until the store has one), then opens the editor. */
    @Test
    public void staffScheduleEditingNeedsAShiftPatternFirst() throws Exception {
        MallSession.addStaff("S4SM01", "13600200001", "S4SM林", "1");
        BossMainTabActivity main = mall.enter("13600200001", BossMainTabActivity.class);
        final FragmentActivity staff = Robolectric.buildActivity(com.brivinex.eke.activity.controller.manage.ShopSalesActivity.class,
                mall.bossTool(main, "店员管理")).setup().get();
        final Class<com.brivinex.eke.activity.view.fragment.salesManage.SalesScheduleFragment> schedule =
                com.brivinex.eke.activity.view.fragment.salesManage.SalesScheduleFragment.class;
        MallSession.tap(staff.findViewById(R.id.tab_page_indicator), "排班");
        mall.runUntil(() -> fragment(staff, schedule) != null && fragment(staff, schedule).getView() != null);
        MallSession.tap(fragment(staff, schedule).getView(), "编辑班次");
        // With no shift pattern, tapping 编辑班次 shows a MaterialDialog, and the check below confirms
        // no screen was started.
        mall.runUntil(() -> com.fennefen.manager.ManagerScreens.shownDialog(com.afollestad.materialdialogs.MaterialDialog.class) != null);
        assertEquals(null, shadowOf(staff).getNextStartedActivity());
        // The dialog is dismissed so the second tap reaches the schedule view.
        com.fennefen.manager.ManagerScreens.shownDialog(com.afollestad.materialdialogs.MaterialDialog.class).dismiss();

        // Adds one shift pattern, 0900 to 1800, through the server, signed with the boss's current
        // token.
        MallSession.post("https://shop-backend.example//sales/addSalesWorkPattern.json?token="
                + com.brivinex.eke.activity.app.GuideAppLike.getInstance().getToken() + "&name=" + java.net.URLEncoder.encode("S4SM早班", "UTF-8") + "&startTime=0900&endTime=1800", null);
        MallSession.tap(fragment(staff, schedule).getView(), "编辑班次");
        final Intent[] opened = new Intent[1];
        // The same tap now starts EditScheduleActivity; the wait keeps reading until an intent has
        // been recorded.
        mall.runUntil(() -> (opened[0] = shadowOf(staff).getNextStartedActivity()) != null);
        assertEquals(com.brivinex.eke.activity.controller.manage.EditScheduleActivity.class.getName(), opened[0].getComponent().getClassName());
    }

    /** Staff attendance (the boss's sign-in menu) lists the store's staff, the one who signed today with the place. */
    @Test
    public void attendanceListsWhoSignedToday() throws Exception {
        MallSession.addStaff("S4SM02", "13600200002", "S4SM周", "1");
        MallSession.addStaff("S4SM02", "13600200003", "S4SM吴", "2");
        // The clerk signs in and signs attendance at an address that the list must then show.
        String token = JSONObject.parseObject(com.brivinex.eke.activity.controller.MallSession.singleSignOn("13600200003")).getString("token");
        MallSession.post("https://shop-backend.example//salesSign.json?token=" + token + "&address=" + java.net.URLEncoder.encode("S4SM西湖路1号", "UTF-8"), null);
        BossMainTabActivity main = mall.enter("13600200002", BossMainTabActivity.class);
        final com.brivinex.eke.activity.controller.SignInManagerActivity signs = Robolectric.buildActivity(
                com.brivinex.eke.activity.controller.SignInManagerActivity.class, mall.bossTool(main, "签到管理")).setup().get();
        // Each check finds the list again, and shown lays it out first. The wait holds until the
        // clerk, the clerk's address and the boss all appear.
        mall.runUntil(() -> shown(recycler(signs.getWindow().getDecorView()), "S4SM吴")
                && textShown(recycler(signs.getWindow().getDecorView()), "S4SM西湖路1号")
                && textShown(recycler(signs.getWindow().getDecorView()), "S4SM周")
                && textShown(signs.getWindow().getDecorView(), "/2"));

        // the store filter lists the boss's stores
        MallSession.post("https://mall.vendor.example/standin/store", "{\"name\":\"S4SM东店\",\"code\":\"S4SM03\",\"bossMobile\":\"13600200002\"}");
        // Tapping the all-stores label opens the store selector, which must list the store added
        // just above together with the first one.
        MallSession.tap(signs.getWindow().getDecorView(), signs.getString(R.string.all_stores));
        final com.brivinex.eke.activity.controller.StoreSelectorActivity stores = Robolectric.buildActivity(
                com.brivinex.eke.activity.controller.StoreSelectorActivity.class, shadowOf(signs).getNextStartedActivity()).setup().get();
        mall.runUntil(() -> MallSession.onScreen(stores.getWindow().getDecorView(), "S4SM02店") != null
                && MallSession.onScreen(stores.getWindow().getDecorView(), "S4SM东店") != null);
    }

    /** Assigning orders (the boss's menu): an order nobody grabbed yet goes to the staff member the boss picks. */
    @Test
    public void bossAssignsAnUngrabbedOrderToAStaffMember() throws Exception {
        MallSession.addStaff("S4SM03", "13600200005", "S4SM郑", "1");
        MallSession.addStaff("S4SM03", "13600200006", "S4SM孙", "2");
        // An order nobody has grabbed yet, in the boss's store, for 88, expiring after 600
        // seconds.
        MallSession.post("https://mall.shop.example/standin/views/rob-order", "{\"storeCode\":\"S4SM03\",\"orderCode\":\"S4SM0003\","
                + "\"payment\":88,\"rewardSupplier\":2,\"expireSecond\":600,\"customer\":{\"id\":200006,\"name\":\"S4SM客\"}}");
        BossMainTabActivity main = mall.enter("13600200005", BossMainTabActivity.class);
        final com.brivinex.eke.activity.controller.AsignOrderActivity assign = Robolectric.buildActivity(
                com.brivinex.eke.activity.controller.AsignOrderActivity.class, mall.bossTool(main, "分配订单")).setup().get();
        mall.runUntil(() -> shown(recycler(assign.getWindow().getDecorView()), "S4SM0003"));
        // The tap hits the row's 分配订单 button, which starts the staff picker.
        MallSession.tap(recycler(assign.getWindow().getDecorView()), "分配订单");
        Intent picking = shadowOf(assign).getNextStartedActivity();
        final com.brivinex.eke.activity.controller.AsignOrderSelectorActivity selector = Robolectric.buildActivity(
                com.brivinex.eke.activity.controller.AsignOrderSelectorActivity.class, picking).setup().get();
        mall.runUntil(() -> shown(recycler(selector.getWindow().getDecorView()), "S4SM孙"));
        RecyclerView staff = recycler(selector.getWindow().getDecorView());
        // Clicks every laid-out row that shows the clerk; the preceding shown call did the layout.
        for (int i = 0; i < staff.getChildCount(); i++) {
            if (textShown(staff.getChildAt(i), "S4SM孙")) {
                staff.getChildAt(i).performClick();
            }
        }
        mall.runUntil(() -> com.fennefen.manager.ManagerScreens.shownDialog(
                com.brivinex.eke.activity.view.widget.AsignOrderSelectorConfirmDialog.class) != null);
        MallSession.tap(com.fennefen.manager.ManagerScreens.shownDialog(com.brivinex.eke.activity.view.widget.AsignOrderSelectorConfirmDialog.class)
                .getWindow().getDecorView(), "确定");
        // The picker and the assign screen were built separately, so the picker's result code and
        // intent are passed back by hand.
        shadowOf(assign).receiveResult(picking, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        mall.runUntil(() -> org.robolectric.shadows.ShadowToast.showedToast("已分配订单"));

        // Signs in as the clerk and reads the clerk's grab actions. The first must have status 1
        // after the boss's assignment.
        String token = JSONObject.parseObject(com.brivinex.eke.activity.controller.MallSession.singleSignOn("13600200006")).getString("token");
        JSONObject mine = JSONObject.parseObject(MallSession.post("https://mall.shop.example//sales/getRobOrderActionList.json?token="
                + token + "&index=0&length=20", null)).getJSONObject("result").getJSONArray("robActionList").getJSONObject(0);
        assertEquals(1, mine.getIntValue("status"));
    }

    /** Picking the staff member for an order: a search that matches nobody leaves no staff row to pick. */
    @Test
    public void aStaffSearchMatchingNobodyListsNoStaff() throws Exception {
        MallSession.addStaff("G2AS01", "13600920001", "G2AS郑", "1");
        MallSession.addStaff("G2AS01", "13600920002", "G2AS孙", "2");
        MallSession.post("https://mall.shop.example/standin/views/rob-order", "{\"storeCode\":\"G2AS01\",\"orderCode\":\"G2AS0001\","
                + "\"payment\":88,\"rewardSupplier\":2,\"expireSecond\":600,\"customer\":{\"id\":920003,\"name\":\"G2AS客\"}}");
        BossMainTabActivity main = mall.enter("13600920001", BossMainTabActivity.class);
        final com.brivinex.eke.activity.controller.AsignOrderActivity assign = Robolectric.buildActivity(
                com.brivinex.eke.activity.controller.AsignOrderActivity.class, mall.bossTool(main, "分配订单")).setup().get();
        mall.runUntil(() -> shown(recycler(assign.getWindow().getDecorView()), "G2AS0001"));
        MallSession.tap(recycler(assign.getWindow().getDecorView()), "分配订单");
        final com.brivinex.eke.activity.controller.AsignOrderSelectorActivity selector = Robolectric.buildActivity(
                com.brivinex.eke.activity.controller.AsignOrderSelectorActivity.class, shadowOf(assign).getNextStartedActivity()).setup().get();
        mall.runUntil(() -> shown(recycler(selector.getWindow().getDecorView()), "G2AS孙"));

        // A touch on right_image_view comes before the search field is filled.
        MallSession.finger(selector.getWindow().getDecorView(), selector.findViewById(R.id.right_image_view));
        MallSession.field(selector, R.id.search_edit_text, selector.getString(R.string.search_sales_name_or_phone_hint)).setText("无此人");
        // shown lays the list out again, so the rows are rebuilt after the search.
        assertTrue(!shown(recycler(selector.getWindow().getDecorView()), "G2AS孙"));
    }

    /** The "me" tab's figures: this month's sales are the salesperson's orders paid this month, last month's none. */
    @Test
    public void meTabShowsThisMonthsPaidOrders() throws Exception {
        // storeWithStaff returns the created store, whose id the order below uses.
        JSONObject store = com.brivinex.eke.activity.controller.MallSession.storeWithStaff("S4SM04", "13600200007", "S4SM冯", "2");
        String token = JSONObject.parseObject(com.brivinex.eke.activity.controller.MallSession.singleSignOn("13600200007")).getString("token");
        // A payment of 128.5 is shown with two decimals as 128.50.
        JSONObject created = JSONObject.parseObject(MallSession.post("https://shop-backend.example//createOrderFromSales.json?token="
                + token + "&customerId=200007&storeId=" + store.getLongValue("id") + "&payment=128.5&deliveryType=1", null));
        MallSession.post("https://shop-backend.example//payOrderByCash.json?token=" + token + "&orderId="
                + created.getJSONObject("result").getLongValue("orderId"), null);
        final SaleMainTabActivity main = mall.enter("13600200007", SaleMainTabActivity.class);
        mall.runUntil(() -> fragment(main, SalesCentreFragment.class) != null && fragment(main, SalesCentreFragment.class).getView() != null
                && "128.50".equals(((TextView) fragment(main, SalesCentreFragment.class).getView().findViewById(R.id.today_sales_volume_tv)).getText().toString()));
        // Only today's order exists, so yesterday's figure is 0.00.
        assertEquals("0.00", ((TextView) fragment(main, SalesCentreFragment.class).getView().findViewById(R.id.yesterday_sales_volume_tv)).getText().toString());
        // The desk's handle_layout must show 新 once that figure has loaded.
        mall.runUntil(() -> MallSession.onScreen(fragment(main, SalesDeskFragment.class).getView().findViewById(R.id.handle_layout), "新") != null);
    }

    /** The boss's task centre (the workspace's menu) opens on the tasks in progress that the boss set. */
    @Test
    public void bossTaskCentreListsTheTasksTheBossSet() throws Exception {
        MallSession.addStaff("G4BT01", "13600470001", "G4BT老板", "1");
        // The clerk's id from the staff post is the salesIdStr each task is assigned to.
        long clerk = JSONObject.parseObject(MallSession.post("https://mall.vendor.example/standin/staff", "{\"mobile\":\"13600470002\","
                + "\"name\":\"G4BT店员\",\"roles\":\"2\",\"storeCode\":\"G4BT01\"}")).getJSONObject("result").getLongValue("id");
        BossMainTabActivity main = mall.enter("13600470001", BossMainTabActivity.class);
        final String[] titles = {"G4BT巡店", "G4BT盘点"};
        // Two tasks, each assigned to the one clerk and ending a day from now.
        for (String title : titles) {
            MallSession.post("https://shop-backend.example//boss/createBossTask.json?token=" + com.brivinex.eke.activity.app.GuideAppLike
                    .getInstance().getToken() + "&title=" + java.net.URLEncoder.encode(title, "UTF-8") + "&actorName=G4BT%E5%BA%97%E5%91%98&salesIdStr="
                    + clerk + "&endTime=" + (System.currentTimeMillis() + 86400000L), null);
        }
        final FragmentActivity tasks = Robolectric.buildActivity(com.brivinex.eke.activity.controller.BossTasksActivity.class,
                mall.bossTool(main, "任务中心")).setup().get();
        // Nobody has done either task, so a row shows 0/1 with the clerk's name.
        mall.runUntil(() -> shown(recycler(tasks.getWindow().getDecorView()), "G4BT巡店")
                && textShown(recycler(tasks.getWindow().getDecorView()), "0/1")
                && textShown(recycler(tasks.getWindow().getDecorView()), "G4BT店员"));
        // on the screen both tasks' rows are shown, each as high as what it holds
        final RecyclerView rows = recycler(tasks.getWindow().getDecorView());
        // Asks for a fresh layout, then waits until both titles are on the screen.
        rows.requestLayout();
        mall.runUntil(() -> MallSession.onScreen(rows, titles[0]) != null && MallSession.onScreen(rows, titles[1]) != null);
        for (String title : titles) {
            // Each title's containing row must be shorter than the list, so neither row fills it.
            assertTrue(rows.findContainingItemView(MallSession.onScreen(rows, title)).getHeight() < rows.getHeight());
        }
    }

    /** Lays the list out on a phone screen and looks for the text in its rows. */
    private static boolean shown(RecyclerView rows, String text) {
        // A missing list reads as nothing shown.
        if (rows == null) {
            return false;
        }
        // Lays the list out at 720×1280 so its rows exist before textShown searches them.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 1280);
        return textShown(rows, text);
    }

    /** A task report pushed to the boss lands in the notify centre that the workspace's bell opens. */
    @Test
    public void bossNotifyCenterShowsAPushedTaskReport() throws Exception {
        MallSession.addStaff("V3104", "13600031004", "钱峰", "1");
        BossMainTabActivity main = mall.enter("13600031004", BossMainTabActivity.class);
        mall.runUntil(() -> fragment(main, BossWorkSpaceFragment.class) != null
                && fragment(main, BossWorkSpaceFragment.class).getView() != null);
        long bossId = com.brivinex.eke.activity.app.GuideAppLike.getInstance().getSalesId();
        // A push to the boss's id carrying a report with numDone 3 and total 5, which the row must
        // show as 3/5.
        mall.receive(14, "{\"type\":14,\"msgId\":" + (bossId + 880000) + ",\"from\":0,\"to\":" + bossId + ",\"contentType\":105,"
                + "\"content\":\"{\\\"id\\\":31,\\\"title\\\":\\\"月度巡店\\\",\\\"numDone\\\":3,\\\"total\\\":5}\","
                + "\"sendTime\":" + System.currentTimeMillis() + "}");
        // the push service has kept it (the centre reads what is kept when it opens)
        mall.runUntil(() -> !com.brivinex.eke.activity.app.GuideAppLike.getInstance().getDaoSession()
                .loadAll(com.brivinex.eke.activity.db.dao.NotifyDetail.class).isEmpty());

        // The workspace's 通知中心 opens OneMultiControlActivity; the check below confirms that class.
        MallSession.tap(fragment(main, BossWorkSpaceFragment.class).getView(), "通知中心");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(OneMultiControlActivity.class.getName(), opened.getComponent().getClassName());
        final OneMultiControlActivity center = Robolectric.buildActivity(OneMultiControlActivity.class, opened).setup().get();
        mall.runUntil(() -> {
            BossNotifyCenterFragment list = fragment(center, BossNotifyCenterFragment.class);
            RecyclerView rows = list == null || list.getView() == null ? null : recycler(list.getView());
            if (rows == null) {
                return false;
            }
            rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 720, 1280);
            return textShown(rows, "月度巡店") && textShown(rows, "3/5");
        });
        // A width above zero means the 查看详情 button was given room in the layout.
        assertTrue(MallSession.text(recycler(fragment(center, BossNotifyCenterFragment.class).getView()), "查看详情").getWidth() > 0);
    }

    /**
     * The desk's notices deleted one by one (the list then showing its "no more" footer) leave it
     * empty and their stored rows gone; a notice pushed next shows from its top, title and delete
     * button on the screen.
     */
    @Test
    public void aNoticePushedAfterTheDesksLastWasDeletedShowsFromItsTop() throws Exception {
        MallSession.addStaff("W4WR01", "13600490001", "W4WR导购", "2");
        final SaleMainTabActivity first = mall.enter("13600490001", SaleMainTabActivity.class);
        mall.runUntil(() -> fragment(first, SalesDeskFragment.class) != null && fragment(first, SalesDeskFragment.class).getView() != null);
        // Each notice must be stored before the next is pushed, so the count reads 1, 2 and then
        // 3.
        for (int i = 0; i < 3; i++) {
            final int kept = i + 1;
            confirmOrder("W4WR000" + i);
            mall.runUntil(() -> notices() == kept);
        }
        // the desk opened again lists the three kept notices
        final SaleMainTabActivity main = mall.enter("13600490001", SaleMainTabActivity.class);
        mall.runUntil(() -> fragment(main, SalesDeskFragment.class) != null && fragment(main, SalesDeskFragment.class).getView() != null
                && textShown(fragment(main, SalesDeskFragment.class).getView(), "W4WR0002"));
        final View desk = fragment(main, SalesDeskFragment.class).getView();
        final RecyclerView rows = recycler(desk);
        // Deletes from the newest code down. With 3 left, W4WR0002 goes and 2 remain; then
        // W4WR0001 leaves 1; then W4WR0000 leaves 0.
        for (int left = 3; left > 0; left--) {
            final String code = "W4WR000" + (left - 1);
            final int kept = left - 1;
            // Waits until animations have settled and the row's delete button has a visible rect,
            // so the touch lands on it.
            mall.runUntil(() -> !rows.isAnimating() && row(rows, code) != null
                    && row(rows, code).findViewById(R.id.delete_image_view).getGlobalVisibleRect(new android.graphics.Rect()));
            // The touch brings up a confirm dialog, and its positive button carries out the
            // delete.
            MallSession.finger(main.getWindow().getDecorView(), row(rows, code).findViewById(R.id.delete_image_view));
            ((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                    .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
            // The stored count must drop by one before the next deletion.
            mall.runUntil(() -> notices() == kept);
        }
        // Once animations stop, the empty layout must be shown and the list hidden.
        mall.runUntil(() -> !rows.isAnimating());
        assertTrue("the desk shows its empty list", ((com.welmetia.refreshnestedlayout.RefreshNestedRecyclerViewLayout)
                desk.findViewById(R.id.refresh_nested_recycler_view_layout)).getEmptyLayout().isShown() && !rows.isShown());

        // A notice pushed after the list is empty must bring the list back, with the new row fully
        // visible.
        confirmOrder("W4WR0003");
        mall.runUntil(() -> rows.isShown() && row(rows, "W4WR0003") != null && !rows.isAnimating());
        View notice = row(rows, "W4WR0003");
        assertTrue("the notice's title on the screen", notice.findViewById(R.id.title_text_view).getGlobalVisibleRect(new android.graphics.Rect()));
        assertTrue("its delete button on the screen", notice.findViewById(R.id.delete_image_view).getGlobalVisibleRect(new android.graphics.Rect()));
    }

    /** An order handed to the salesperson to confirm, which the mall pushes to their desk. */
    private static void confirmOrder(String code) throws Exception {
        // Always posted for mobile 13600490001, so only that test's salesperson receives these
        // orders.
        MallSession.post("https://shop-backend.example/standin/views/confirm-order", "{\"salesMobile\":\"13600490001\","
                + "\"orderCode\":\"" + code + "\",\"payment\":199.00,\"customerName\":\"W4WR客\"}");
    }

    /** The notices the app keeps. */
    private static int notices() {
        // Counts every NotifyDetail row in the app's DaoSession, not only those of one desk.
        return com.brivinex.eke.activity.app.GuideAppLike.getInstance().getDaoSession()
                .loadAll(com.brivinex.eke.activity.db.dao.NotifyDetail.class).size();
    }

    /** The list's row that shows the text, if laid out. */
    private static View row(RecyclerView rows, String text) {
        // Looks only at the rows that have been laid out, and returns null when none holds the
        // text.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (textShown(rows.getChildAt(i), text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Order management (the desk's tool) asks the order server for the store's orders and lists them, with no error. */
    @Test
    public void orderManagementListsTheStoresOrders() throws Exception {
        MallSession.addStaff("V3103", "13600031003", "赵敏", "2");
        SaleMainTabActivity main = mall.enter("13600031003", SaleMainTabActivity.class);
        // The login token and the store id come from shared preferences, and both go into the
        // order request.
        JSONObject login = JSONObject.parseObject(com.fennonix.lib.manager.common.utils.SharedUtil.getString(main, "current_user_info"));
        long storeId = JSONObject.parseObject(com.fennonix.lib.manager.common.utils.SharedUtil.getString(main, "sales_bean_data"))
                .getJSONObject("store").getLongValue("id");
        // One line of goods, URL-encoded as JSON, is created for 128.5 with deliveryType 1.
        JSONObject created = JSONObject.parseObject(MallSession.post("https://shop-backend.example//createOrderFromSales.json?token="
                + login.getString("token") + "&customerId=501&storeId=" + storeId + "&payment=128.5&deliveryType=1&shoppingListJson=" + java.net.URLEncoder.encode(
                "[{\"productName\":\"燃气灶\",\"productPicUrl\":\"http://cdn.example/stove.png\",\"shoppingCount\":1,\"price\":128.5}]", "UTF-8"), null));
        long orderId = created.getJSONObject("result").getLongValue("orderId");
        // A delivery order paid in cash at the counter waits to be shipped (the first tab, status 10).
        MallSession.post("https://shop-backend.example//payOrderByCash.json?token=" + login.getString("token") + "&orderId=" + orderId, null);
        // Zero-pads the id to eight digits, so orderId 42 becomes "SO00000042". The row must show
        // that code.
        final String code = String.format("SO%08d", orderId);

        // Built straight from an intent with the same "name" extra that the desk tool puts in.
        final OrdersActivity activity = Robolectric.buildActivity(OrdersActivity.class,
                new Intent(main, OrdersActivity.class).putExtra("name", "NewOrderManagerFragment")).setup().get();
        // Waits until the adapter has at least one item, then lays out and looks for the code.
        mall.runUntil(() -> {
            OrderManagerContentFragment list = fragment(activity, OrderManagerContentFragment.class);
            RecyclerView rows = list == null || list.getView() == null ? null : recycler(list.getView());
            if (rows == null || rows.getAdapter() == null || rows.getAdapter().getItemCount() == 0) {
                return false;
            }
            rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 720, 1280);
            return textShown(rows, code);
        });
        // every answer it asked for came: no "请稍后再试"
        assertTrue(!org.robolectric.shadows.ShadowToast.showedToast(activity.getString(R.string.tip_try_again_later)));
    }

    /** The desk lists the screens only a menu item opens; each opens from its tool and shows the stand-in's data. */
    @Test
    public void theDesksMenuOnlyScreensShowTheirData() throws Exception {
        MallSession.addStaff("S4MO01", "13600340001", "S4MO导购", "2");
        MallSession.post("http://mall.shop.example//standin/customer", "{\"name\":\"S4MO客户\",\"realName\":\"\",\"phone\":\"13600340101\",\"salesMobile\":\"13600340001\"}");
        final SaleMainTabActivity main = mall.enter("13600340001", SaleMainTabActivity.class);
        String token = JSONObject.parseObject(com.fennonix.lib.manager.common.utils.SharedUtil.getString(main, "current_user_info")).getString("token");
        long storeId = JSONObject.parseObject(com.fennonix.lib.manager.common.utils.SharedUtil.getString(main, "sales_bean_data"))
                .getJSONObject("store").getLongValue("id");
        long stockId = JSONObject.parseObject(MallSession.post("http://mall.shop.example/standin/stock", "{\"storeId\":" + storeId
                + ",\"productName\":\"S4MO壁挂炉\",\"productPicUrl\":\"\",\"shapeCode\":\"S4MO01\","
                + "\"skus\":[{\"color\":\"白色\",\"size\":\"20kW\",\"price\":33.25,\"count\":5}]}")).getJSONObject("result")
                .getJSONObject("stock").getLongValue("id");
        // the cart's line as the app sends it: the SKU and how many
        long orderId = JSONObject.parseObject(MallSession.post("https://shop-backend.example//createOrderFromSales.json?token=" + token
                + "&customerId=340101&storeId=" + storeId + "&payment=66.5&shoppingListJson=" + java.net.URLEncoder.encode(
                "[{\"skuId\":" + (stockId * 100) + ",\"shoppingCount\":2}]", "UTF-8"), null)).getJSONObject("result").getLongValue("orderId");
        // Two units at 33.25 give the 66.5 payment created above; paying in cash puts the order on
        // the 今日结算 list.
        MallSession.post("https://shop-backend.example//payOrderByCash.json?token=" + token + "&orderId=" + orderId, null);

        // 今日结算: today's cash orders not yet handed in, with their total
        final OrdersActivity settlement = Robolectric.buildActivity(OrdersActivity.class, mall.deskTool(main, "今日结算")).setup().get();
        // Waits for the settlement fragment and for the order's zero-padded code anywhere in the
        // window.
        mall.runUntil(() -> fragment(settlement, com.brivinex.eke.activity.controller.orders.TodaySettlementFragment.class) != null
                && textShown(settlement.getWindow().getDecorView(), String.format("SO%08d", orderId)));
        // The unsettled total must read 66.5.
        assertTrue(textShown(settlement.findViewById(R.id.unbooked_total_tv), "66.5"));
        assertTrue("未结算, the tab picked, has its bar; 已结算 none", MallSession.whole(settlement.findViewById(R.id.unbooked_line_tv))
                && !settlement.findViewById(R.id.booked_line_tv).isShown());
        // each order's goods as sold: their name and unit price
        assertTrue(MallSession.onScreen(settlement.getWindow().getDecorView(), "S4MO壁挂炉") != null);
        assertTrue(MallSession.onScreen(settlement.getWindow().getDecorView(), "¥33.25") != null);

        // 我的客户: the salesperson's bound customers
        final com.brivinex.eke.activity.controller.CustomerListActivity customers = Robolectric.buildActivity(
                com.brivinex.eke.activity.controller.CustomerListActivity.class, mall.deskTool(main, "我的客户")).setup().get();
        // The bound customer seeded at the start must be listed.
        mall.runUntil(() -> MallSession.onScreen(customers.getWindow().getDecorView(), "S4MO客户") != null);

        // 门店素材: the store's materials; one tapped opens its pictures
        MallSession.post("https://mall.example//standin/views/materiel?storeId=" + storeId + "&name=" + java.net.URLEncoder.encode("S4MO春季海报", "UTF-8") + "&status=1"
                + "&previewJson=" + java.net.URLEncoder.encode("https://cdn.example/m/1.png,https://cdn.example/m/2.png", "UTF-8"), null);
        // The material posted just above must appear on the 门店素材 screen.
        final com.brivinex.eke.activity.controller.ShareMaterielActivity materials = Robolectric.buildActivity(
                com.brivinex.eke.activity.controller.ShareMaterielActivity.class, mall.deskTool(main, "门店素材")).setup().get();
        mall.runUntil(() -> MallSession.onScreen(materials.getWindow().getDecorView(), "S4MO春季海报") != null);
        android.widget.ListView rows = ((com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout) materials.findViewById(R.id.refresh_nested_layout))
                .getRefreshableView();
        View row = MallSession.onScreen(rows, "S4MO春季海报");
        // Climbs from the matched TextView to the ListView's direct child, which is the row view
        // that getPositionForView and performItemClick need.
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        assertEquals(com.brivinex.eke.activity.controller.ShareMaterielDetailActivity.class.getName(),
                shadowOf(materials).getNextStartedActivity().getComponent().getClassName());

        // 手机号提货: the orders waiting for the phone that receives them; one handed over
        MallSession.post("https://shop-backend.example//standin/views/pickup-order", "{\"storeCode\":\"S4MO01\",\"pickUpCode\":\"PU3401\","
                + "\"code\":\"SOPU3401\",\"receivePersonName\":\"S4MO提货人\",\"receiveMobile\":\"13600340102\","
                + "\"items\":[{\"productName\":\"热水器\",\"price\":880,\"shoppingCount\":1}]}");
        // 手机号提货 opens OneMultiControlActivity, whose first fragment is the phone form.
        final FragmentActivity pickUp = (FragmentActivity) Robolectric.buildActivity(OneMultiControlActivity.class, mall.deskTool(main, "手机号提货")).setup().get();
        mall.runUntil(() -> fragment(pickUp, com.brivinex.eke.activity.view.fragment.PickUpGoods.PickGoodsByPhoneFragment.class) != null);
        ((android.widget.EditText) pickUp.findViewById(R.id.phone_edit_text)).setText("13600340102");
        // After the phone is typed, 下一步 lists the orders waiting for that phone.
        MallSession.tap(pickUp.getWindow().getDecorView(), "下一步");
        mall.runUntil(() -> MallSession.onScreen(pickUp.getWindow().getDecorView(), "SOPU3401") != null);
        // Taking the goods asks for confirmation, and the positive button completes the hand-over.
        MallSession.tap(pickUp.getWindow().getDecorView(), pickUp.getString(R.string.take_goods));
        ((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        mall.runUntil(() -> fragment(pickUp, com.brivinex.eke.activity.view.fragment.PickUpGoods.PickGoodsSuccessFragment.class) != null);
        // Reading with status 3 must now return the handed-over order's code.
        assertTrue(MallSession.post("https://shop-backend.example//getOrderListOfCustomerByPhone.json?token=" + token
                + "&customerPhone=13600340102&status=3", null).contains("SOPU3401"));
    }

    /** 门店素材 with no material yet shows 暂无物料; a pull down on it asks the server again and lists the one put up since. */
    @Test
    public void aPullOnTheEmptyMaterialsRefreshesThem() throws Exception {
        MallSession.addStaff("S4MP01", "13600341001", "S4MP导购", "2");
        final SaleMainTabActivity main = mall.enter("13600341001", SaleMainTabActivity.class);
        long storeId = JSONObject.parseObject(com.fennonix.lib.manager.common.utils.SharedUtil.getString(main, "sales_bean_data"))
                .getJSONObject("store").getLongValue("id");
        final com.brivinex.eke.activity.controller.ShareMaterielActivity materials = Robolectric.buildActivity(
                com.brivinex.eke.activity.controller.ShareMaterielActivity.class, mall.deskTool(main, "门店素材")).setup().get();
        final View window = materials.getWindow().getDecorView();
        // With nothing posted yet, the empty text shows first.
        mall.runUntil(() -> MallSession.onScreen(window, "暂无物料") != null);
        // The material is added only after the empty state has shown, so only a new request can
        // list it.
        MallSession.post("https://mall.example//standin/views/materiel?storeId=" + storeId + "&name="
                + java.net.URLEncoder.encode("S4MP夏季海报", "UTF-8") + "&status=1&previewJson=", null);

        // a finger down on the empty text, drawn down well past the refresh header's height, and lifted
        android.graphics.Rect area = new android.graphics.Rect();
        MallSession.onScreen(window, "暂无物料").getGlobalVisibleRect(area);
        // The pull is 150 dp in pixels: at density 2 it is 300 px, and each of the ten moves adds
        // a tenth, 30 px, 20 ms apart.
        float x = area.exactCenterX(), y = area.exactCenterY(), pull = 150 * materials.getResources().getDisplayMetrics().density;
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x, y + pull * i / 10, 0));
        }
        // The finger lifts at the full pull 220 ms after touching down, which should trigger the
        // refresh that the wait below looks for.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 220, android.view.MotionEvent.ACTION_UP, x, y + pull, 0));
        mall.runUntil(() -> MallSession.onScreen(window, "S4MP夏季海报") != null);
    }

    /**
     * Casts the first RecyclerView found, or null when the tree has none.
     */
    static RecyclerView recycler(View view) {
        return (RecyclerView) recyclerOr(view, RecyclerView.class);
    }

    /** The first view of the type in the tree. */
    static View recyclerOr(View view, Class<? extends View> type) {
        // Searches depth-first, checking the view itself before its children, in index order. It
        // returns the first match, or null when nothing matches.
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = recyclerOr(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Matches a substring in any TextView, including buttons and edit fields, anywhere in the
     * tree. Visibility is not checked, so text in a hidden view also counts.
     */
    static boolean textShown(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (textShown(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
