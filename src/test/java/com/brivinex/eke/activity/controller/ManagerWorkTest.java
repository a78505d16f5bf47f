/*
 * Robolectric tests that drive the sales app's own-work screens from sign-in to the server's
 * response: the wallet, tasks the boss sets, the store manager's targets, and a sales manager's
 * list of stores. Each test first puts data on the server through the controller-package
 * MallSession helpers. It then signs in through the sales desk or the splash screen and builds
 * each next activity from the Intent the previous screen started. Because lists and figures load
 * asynchronously, every check polls with runUntil until the expected text or state appears. Views
 * are found by id or by their visible text through the fragment-package MallSession helpers and
 * the private figure and shows searches, and shade samples a drawn pixel.
 */
package com.brivinex.eke.activity.controller;

import static com.brivinex.eke.activity.controller.MallSession.runUntil;
import static com.brivinex.eke.activity.controller.MallSession.storeWithStaff;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.view.fragment.BossShopListFragment;
import com.brivinex.eke.activity.view.fragment.BossWorkSpaceFragment;
import com.brivinex.eke.activity.view.fragment.StoreTargetFragment;
import com.brivinex.eke.activity.view.widget.SubTargetItemView;
import com.fennefen.xls.R;
import com.fennefen.xls.ScreenTools;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;
import com.welmetia.refreshnestedlayout.RefreshNestedRecyclerViewLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The manager's and salesperson's own work: the wallet, the boss's tasks, the store manager's targets, the sales manager's stores. */
@RunWith(RobolectricTestRunner.class)
public class ManagerWorkTest {

    /**
     * Two wallet entries are seeded for the signed-in mobile, so the expected balance is their
     * sum, 12.5 + 7.5 = 20.0, and the list must hold both rows.
     */
    @Test
    public void theWalletShowsTheBalanceAndTodaysIncome() throws Exception {
        // The mobile given here is the one the desk signs in with, and it also keys the wallet
        // entries seeded below.
        storeWithStaff("S0251", "13600020051", "吴凡", "2");
        SaleMainTabActivity main = MembersTest.salesDesk("13600020051");
        // SO00000251 is the entry whose row is read back below, where its money 12.5 must show as
        // "12.5元".
        MallSession.standIn("mall.shop.example", "/standin/wallet", "mobile", "13600020051", "orderCode", "SO00000251", "money", 12.5);
        MallSession.standIn("mall.shop.example", "/standin/wallet", "mobile", "13600020051", "orderCode", "SO00000252", "money", 7.5);

        // fromDesk hands back the Intent the desk started for the entry labelled 我的钱包. Asserting
        // its component pins which activity that entry opens.
        Intent opened = MembersTest.fromDesk(main, "我的钱包");
        assertEquals(AccountManageActivity.class.getName(), opened.getComponent().getClassName());
        // Building from the started Intent passes its extras to the activity, and setup() runs it
        // through create, start and resume, which starts the load.
        final AccountManageActivity wallet = Robolectric.buildActivity(AccountManageActivity.class, opened).setup().get();
        // The refresh layout wraps the ListView, so getRefreshableView is needed to reach the
        // adapter and the header count.
        final ListView list = ((RefreshNestedListViewLayout) wallet.findViewById(R.id.ls_account_detail)).getRefreshableView();
        // The balance is compared as exact text, so its format matters. A ListView adapter counts
        // header views as items, so at least two entry rows means a count of the header count plus
        // 2.
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView balance = wallet.findViewById(R.id.tv_not_verified_total_money);
                return "20.0".equals(balance.getText().toString())
                        && list.getAdapter().getCount() >= list.getHeaderViewsCount() + 2;
            }
        }));
        com.brivinex.eke.activity.view.fragment.MallSession.labelled(wallet.findViewById(R.id.tv_not_verified), "未认证");
        // Headers take positions 0 to getHeaderViewsCount() - 1, so the first entry row sits at
        // getHeaderViewsCount(). A null convertView makes the adapter build a fresh row.
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("订单号：SO00000251", ((TextView) first.findViewById(R.id.tv_order_code)).getText().toString());
        assertEquals("12.5元", ((TextView) first.findViewById(R.id.tv_income_money)).getText().toString());

        // the filter bar opens its panel, whose 近7天 asks for the last seven days' entries
        final View screen = wallet.getWindow().getDecorView();
        // The bar is found by its label 今天, the period it shows when the wallet opens.
        com.brivinex.eke.activity.view.fragment.MallSession.tap(screen, "今天");
        // the open filter (its bar and panel) covers what lies under it (账户安全, the salesperson's name)
        for (int part : new int[] {R.id.tv_date_filter, R.id.ll_filter_condition}) {
            // Drawable.getOpacity() must be OPAQUE for each part of the open filter, so nothing
            // under it shows through. A missing or translucent background fails here.
            android.graphics.drawable.Drawable under = wallet.findViewById(R.id.real_filterView).findViewById(part).getBackground();
            assertTrue(under != null && under.getOpacity() == android.graphics.PixelFormat.OPAQUE);
        }
        // 昨日 has no entries: today's rows go
        com.brivinex.eke.activity.view.fragment.MallSession.tap(screen, "昨日");
        // Once 昨日 is picked, the bar's label turns to 昨天, and the SO00000251 row must leave the
        // screen because that day has no entries.
        assertTrue(runUntil(() -> com.brivinex.eke.activity.view.fragment.MallSession.onScreen(screen, "昨天") != null
                && com.brivinex.eke.activity.view.fragment.MallSession.onScreen(screen, "订单号：SO00000251") == null));
        // The panel is reopened by tapping the bar under its new label, 昨天, and then 近7天 is
        // picked.
        com.brivinex.eke.activity.view.fragment.MallSession.tap(screen, "昨天");
        com.brivinex.eke.activity.view.fragment.MallSession.tap(screen, "近7天");
        // The bar now reads 近7天 and no longer 今天, and today's two entries are back within the
        // seven-day range.
        assertTrue(runUntil(() -> com.brivinex.eke.activity.view.fragment.MallSession.onScreen(screen, "近7天") != null
                && com.brivinex.eke.activity.view.fragment.MallSession.onScreen(screen, "今天") == null
                && list.getAdapter().getCount() >= list.getHeaderViewsCount() + 2));
    }

    /** A task the boss sets for a salesperson shows in their task centre (the desk's "任务"). */
    @Test
    public void aTaskTheBossSetsShowsInTheSalespersonsTaskCenter() throws Exception {
        // This store's staff member signs in as the boss below, through singleSignOn. The clerk
        // added next belongs to the same store code.
        storeWithStaff("S0253", "13600020053", "赵老板", "1");
        // The returned JSON carries the new staff member's server id, which is passed as
        // salesIdStr to name who gets the task.
        long clerk = MallSession.standIn("mall.example", "/standin/staff", "mobile", "13600020054", "password", "pw",
                "name", "店员甲", "realName", "店员甲", "roles", "2", "storeCode", "S0253").getLongValue("id");
        // singleSignOn returns the sign-on response as a JSON string, and the boss's token is
        // taken from it.
        String bossToken = JSONObject.parseObject(MallSession.singleSignOn("13600020053")).getString("token");
        // endTime is now plus seven days in milliseconds: 7 × 24 × 3600 × 1000 = 604,800,000. The
        // 7L keeps the product a long.
        MallSession.action("https://shop-backend.example//boss/createBossTask.json", "token", bossToken, "title", "本周回访老客户",
                "content", "每人回访十位老客户", "actorName", "店员甲", "uploadPic", false, "repeat", false,
                "salesIdStr", clerk, "endTime", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);

        // The desk is signed in as the clerk, not the boss, so the row below proves the task
        // reached its assignee.
        SaleMainTabActivity main = MembersTest.salesDesk("13600020054");
        Intent opened = MembersTest.fromDesk(main, "任务");
        assertEquals(SaleTasksActivity.class.getName(), opened.getComponent().getClassName());
        final SaleTasksActivity tasks = Robolectric.buildActivity(SaleTasksActivity.class, opened).setup().get();
        final RecyclerView rows = ((RefreshNestedRecyclerViewLayout) tasks.findViewById(R.id.refresh_nested_layout)).getRefreshableView();
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list's adapter is a WrapRecyclerAdapter, so its own count may include
                // wrapper rows. The wrapped adapter's count of exactly 1 is the boss's single
                // task.
                return rows.getAdapter() != null && ((WrapRecyclerAdapter<?>) rows.getAdapter()).getWrappedAdapter().getItemCount() == 1;
            }
        }));
        // A RecyclerView creates no child views until it is measured and laid out. A 720-pixel
        // exact width and up to 4000 pixels of height give getChildAt(0) a row to read.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 720, 4000);
        assertEquals("本周回访老客户", ((TextView) rows.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
        // A width above 0 means the 新 tag was really laid out with room on the row, not just given
        // its text.
        assertTrue("新".equals(((TextView) rows.getChildAt(0).findViewById(R.id.new_tag_tv)).getText().toString()) && rows.getChildAt(0).findViewById(R.id.new_tag_tv).getWidth() > 0);
    }

    /**
     * The store manager (position 5) sets a target from the store tab's target page (TargetActivity
     * with AddMainTargetFragment), two settings put on its data board by a finger: its total is split
     * among the store's staff, and the page then shows, on the screen, the target and the data board's
     * figures, 0 under each picked setting and 未设置指标 under the other.
     */
    @Test
    public void theStoreManagerSetsATargetAndItShows() throws Exception {
        // This staff member only fills the store. The member who signs in is added next with
        // position 5 at the same store code.
        storeWithStaff("S4CB21", "13600100021", "S4CB店员", "2");
        MallSession.standIn("mall.example", "/standin/staff", "mobile", "13600100022", "password", "pw", "name", "S4CB店长",
                "realName", "S4CB店长", "roles", "2", "storeCode", "S4CB21", "position", 5);
        // Four settings are seeded for the store. Only 销售台数 has required 1, which the 必填 waited
        // for below belongs to, and its unit 台 appears in the expected "目标：12台" line. 成交金额's scale
        // of 2 goes with its figure "0.00" asserted later, and the scale-0 settings go with "0".
        MallSession.standIn("shop-backend.example", "/standin/quota-setting", "storeCode", "S4CB21", "settings",
                com.alibaba.fastjson.JSONArray.parseArray("[{\"id\":41,\"settingName\":\"销售台数\",\"settingCode\":\"sale_count\","
                        + "\"unit\":\"台\",\"scale\":0,\"type\":1,\"required\":1},{\"id\":42,\"settingName\":\"进店客户\","
                        + "\"settingCode\":\"arrive_count\",\"unit\":\"人\",\"scale\":0,\"type\":2,\"required\":0},{\"id\":43,\"settingName\":"
                        + "\"成交金额\",\"settingCode\":\"deal_amount\",\"unit\":\"元\",\"scale\":2,\"type\":2,\"required\":0},{\"id\":45,"
                        + "\"settingName\":\"意向登记\",\"settingCode\":\"intent_count\",\"unit\":\"人\",\"scale\":0,\"type\":2,\"required\":0}]"));
        final SaleMainTabActivity main = MembersTest.salesDesk("13600100022");
        com.brivinex.eke.activity.view.fragment.MallSession.mainTab(main, "门店");
        // A one-element array lets the anonymous Callable store the fragment it finds, since
        // captured locals must stay final.
        final StoreTargetFragment[] page = new StoreTargetFragment[1];
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                page[0] = com.brivinex.eke.activity.view.fragment.MallSession.fragment(main, StoreTargetFragment.class);
                return page[0] != null && page[0].getView() != null
                        && com.brivinex.eke.activity.view.fragment.MallSession.onScreen(page[0].getView(), "新建目标") != null;
            }
        }));
        // The fragment starts TargetActivity through its host, so the Intent is taken from main's
        // started activities.
        com.brivinex.eke.activity.view.fragment.MallSession.tap(page[0].getView(), "新建目标");
        Intent add = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(TargetActivity.class.getName(), add.getComponent().getClassName());
        final TargetActivity target = Robolectric.buildActivity(TargetActivity.class, add).setup().get();
        final ViewGroup core = target.findViewById(R.id.core_container_linear_layout);
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The page starts with exactly one row, the SubTargetItemView that receives the
                // total later.
                return core.getChildCount() == 1;
            }
        }));
        assertTrue(runUntil(() -> com.brivinex.eke.activity.view.fragment.MallSession.onScreen(core, "必填") != null));
        // a finger on a setting of the data board (数据白板) puts it on the board: its cell shows it picked, in a colour of its own
        final View board = target.findViewById(R.id.data_board_grid_view);
        assertTrue(runUntil(() -> com.brivinex.eke.activity.view.fragment.MallSession.onScreen(board, "进店客户") != null));
        // The cell's colour is sampled before the tap, so the change after picking can be
        // compared. The cell is the parent of the setting's text view.
        int unpicked = shade((View) com.brivinex.eke.activity.view.fragment.MallSession.text(board, "进店客户").getParent());
        com.brivinex.eke.activity.view.fragment.MallSession.tap(board, "进店客户");
        // The pick is waited for through isActivated before the colour is sampled again.
        assertTrue(runUntil(() -> ((View) com.brivinex.eke.activity.view.fragment.MallSession.text(board, "进店客户").getParent()).isActivated()));
        assertNotEquals(unpicked, shade((View) com.brivinex.eke.activity.view.fragment.MallSession.text(board, "进店客户").getParent()));
        com.brivinex.eke.activity.view.fragment.MallSession.tap(board, "成交金额");
        assertTrue(runUntil(() -> ((View) com.brivinex.eke.activity.view.fragment.MallSession.text(board, "成交金额").getParent()).isActivated()));
        ((SubTargetItemView) core.getChildAt(0)).getTotalEditText().setText("12");
        target.findViewById(R.id.add_sub_target_button).performClick();
        // The activity finishes once the target is saved, and the result code is read after that.
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return target.isFinishing();
            }
        }));
        assertEquals(android.app.Activity.RESULT_OK, Shadows.shadowOf(target).getResultCode());
        // Robolectric does not hand a finished activity's result back on its own, so receiveResult
        // gives main the code and Intent from the request made with the add Intent.
        Shadows.shadowOf(main).receiveResult(add, Shadows.shadowOf(target).getResultCode(), Shadows.shadowOf(target).getResultIntent());
        // the page shows the target and the data board's figures, each on the screen: a picked setting's figure, 未设置指标 under the other
        assertTrue(runUntil(() -> com.brivinex.eke.activity.view.fragment.MallSession.onScreen(page[0].getView(), "目标：12台 / 达成：0台") != null
                && "未设置指标".equals(figure(page[0].getView(), "意向登记"))));
        assertEquals("0", figure(page[0].getView(), "进店客户"));
        assertEquals("0.00", figure(page[0].getView(), "成交金额"));
        // the 门店 tab the row brings to the front heads it, above 新建目标
        int[] tab = new int[2];
        int[] create = new int[2];
        // getLocationOnScreen writes x then y, so tab[1] and create[1] compare the two views'
        // vertical positions.
        page[0].getView().findViewById(R.id.store_trapezoid_tab_view).getLocationOnScreen(tab);
        page[0].getView().findViewById(R.id.create_quota_text_view).getLocationOnScreen(create);
        assertTrue("the 门店 tab above 新建目标", tab[1] < create[1]);
    }

    /** What the store's data board shows, on the screen, under the setting's name on the screen; null if not both. */
    private static String figure(View page, String name) {
        // Returns null when the name isn't on screen. Otherwise the figure is the cell's
        // progress_text_view, found through the name view's parent, and it counts only if
        // getGlobalVisibleRect reports some part of it visible. An unpicked setting gives "未设置指标".
        View cell = com.brivinex.eke.activity.view.fragment.MallSession.onScreen(page, name);
        TextView figure = cell == null ? null : ((View) cell.getParent()).findViewById(R.id.progress_text_view);
        return figure != null && figure.getGlobalVisibleRect(new android.graphics.Rect()) ? figure.getText().toString() : null;
    }

    /** The colour a cell is drawn in at its right end, clear of its words. */
    private static int shade(View cell) {
        // The sample is 8 pixels in from the right edge at half the height, as ScreenTools.drawnAt
        // reports it.
        return ScreenTools.drawnAt(cell, cell.getWidth() - 8, cell.getHeight() / 2);
    }

    /** The share a salesperson who left the store did not reach is split anew among the staff from the target board (a setting id past 999). */
    @Test
    public void theStoreManagerReassignsTheShareOfAStaffMemberWhoLeft() throws Exception {
        // The same setting list is given to the store and to the quota, so the quota's items can
        // refer to id 1042.
        String setting = "[{\"id\":1042,\"settingName\":\"销售台数\",\"settingCode\":\"sale_count\",\"unit\":\"台\",\"scale\":0,\"type\":1}]";
        MallSession.storeManager("K4RA01", "13600130021", "K4RA店长", setting);
        long now = System.currentTimeMillis();
        // The quota runs from one day back (86,400,000 ms) to 29 days ahead. The manager's
        // objective is 4 with none reached. Another mobile's objective is 6 with 2 reached,
        // leaving 6 − 2 = 4 unreached.
        MallSession.standIn("shop-backend.example", "/standin/views/quota", "storeCode", "K4RA01", "quotaName", "K4RA本月",
                "beginTime", now - 86400000L, "endTime", now + 29 * 86400000L, "settings", com.alibaba.fastjson.JSONArray.parseArray(setting),
                "items", com.alibaba.fastjson.JSONArray.parseArray("[{\"salesMobile\":\"13600130021\",\"quotaSettingId\":1042,\"objective\":4,"
                        + "\"complete\":0},{\"salesMobile\":\"13600130029\",\"quotaSettingId\":1042,\"objective\":6,\"complete\":2}]"));
        final SaleMainTabActivity main = MembersTest.salesDesk("13600130021");
        com.brivinex.eke.activity.view.fragment.MallSession.mainTab(main, "门店");
        final View[] page = new View[1];
        assertTrue(runUntil(() -> {
            StoreTargetFragment target = com.brivinex.eke.activity.view.fragment.MallSession.fragment(main, StoreTargetFragment.class);
            page[0] = target == null ? null : target.getView();
            // The link counts only once isShown() holds, meaning the view and each of its
            // ancestors are visible.
            View link = page[0] == null ? null : page[0].findViewById(R.id.first_redistribute_text_view);
            return link != null && link.isShown();
        }));
        com.brivinex.eke.activity.view.fragment.MallSession.tap(page[0], "重新分配");
        final TargetActivity divide = Robolectric.buildActivity(TargetActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        // The content is measured and laid out at 720 × 1280 on every poll, because shows walks
        // child views, which only exist once laid out.
        assertTrue(runUntil(() -> {
            View view = divide.findViewById(android.R.id.content);
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 720, 1280);
            return shows(view, "K4RA店长");
        }));
        com.brivinex.eke.activity.view.fragment.MallSession.tap(divide.findViewById(android.R.id.content), "平均分配");
        divide.findViewById(R.id.next_button).performClick();
        // ShadowToast.showedToast checks that a toast with exactly this text was shown.
        assertTrue(runUntil(() -> org.robolectric.shadows.ShadowToast.showedToast("重新分配成功")));
        JSONObject mine = MallSession.action("https://shop-backend.example//sales/getStoreQuotaBySales.json", "token", MallSession.token())
                .getJSONObject("result");
        // After the even split, the manager's first item must hold 8: their own 4 plus the 4 left
        // unreached by the other mobile.
        assertEquals(8, mine.getJSONArray("saleseQuotaVoList").getJSONObject(0).getJSONArray("itemVoList").getJSONObject(0).getIntValue("objective"));
    }

    /** A target of data-board settings only (the store has no core setting) shows its figure on the store manager's board. */
    @Test
    public void aTargetOfDataBoardSettingsOnlyShowsOnTheStoreBoard() throws Exception {
        // The only setting has type 2. The manager's item has objective 0 and 3 reached, so the
        // board's figure must read "3".
        String setting = "[{\"id\":1046,\"settingName\":\"进店客户\",\"settingCode\":\"arrive_count\",\"unit\":\"人\",\"scale\":0,\"type\":2}]";
        MallSession.storeManager("H1TS01", "13601080021", "H1TS店长", setting);
        long now = System.currentTimeMillis();
        MallSession.standIn("shop-backend.example", "/standin/views/quota", "storeCode", "H1TS01", "quotaName", "H1TS本月",
                "beginTime", now - 86400000L, "endTime", now + 29 * 86400000L, "settings", com.alibaba.fastjson.JSONArray.parseArray(setting),
                "items", com.alibaba.fastjson.JSONArray.parseArray("[{\"salesMobile\":\"13601080021\",\"quotaSettingId\":1046,\"objective\":0,"
                        + "\"complete\":3}]"));
        final SaleMainTabActivity main = MembersTest.salesDesk("13601080021");
        com.brivinex.eke.activity.view.fragment.MallSession.mainTab(main, "门店");
        assertTrue(runUntil(() -> {
            StoreTargetFragment target = com.brivinex.eke.activity.view.fragment.MallSession.fragment(main, StoreTargetFragment.class);
            return target != null && target.getView() != null && "3".equals(figure(target.getView(), "进店客户"));
        }));
    }

    /** A target on the store manager's board opens its figures of the day: the store's reported figures summed; "删除" deletes it. */
    @Test
    public void theStoreTargetShowsTheDaysFiguresAndIsDeleted() throws Exception {
        String setting = "[{\"id\":44,\"settingName\":\"销售台数\",\"settingCode\":\"sale_count\",\"unit\":\"台\",\"scale\":0,\"type\":1}]";
        MallSession.storeManager("K4DY01", "13600130031", "K4DY店长", setting);
        long now = System.currentTimeMillis();
        // The id in the returned quota JSON is needed by the report call that follows.
        long quotaId = MallSession.standIn("shop-backend.example", "/standin/views/quota", "storeCode", "K4DY01", "quotaName", "K4DY本月",
                "beginTime", now - 86400000L, "endTime", now + 29 * 86400000L, "settings", com.alibaba.fastjson.JSONArray.parseArray(setting),
                "items", com.alibaba.fastjson.JSONArray.parseArray("[{\"salesMobile\":\"13600130031\",\"quotaSettingId\":44,\"objective\":90,"
                        + "\"complete\":0}]")).getLongValue("id");
        final SaleMainTabActivity main = MembersTest.salesDesk("13600130031");
        // A report of 37 for sale_count at the current time is what turns the board's line into
        // "目标：90台 / 达成：37台".
        MallSession.action("https://shop-backend.example//sales/reportStoreQuota.json", "token", MallSession.token(), "storeQuotaId", quotaId,
                "finishTime", now, "settingFinish", "[{\"settingCode\":\"sale_count\",\"finish\":37}]");
        final StoreTargetFragment[] page = new StoreTargetFragment[1];
        // The page is laid out on every poll so that its list rows exist for shows to search.
        assertTrue(runUntil(() -> {
            page[0] = com.brivinex.eke.activity.view.fragment.MallSession.fragment(main, StoreTargetFragment.class);
            View view = page[0] == null ? null : page[0].getView();
            if (view != null) {
                view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, 720, 1280);
            }
            return view != null && shows(view, "目标：90台 / 达成：37台");
        }));
        ListView rows = ((RefreshNestedListViewLayout) page[0].getView().findViewById(R.id.refresh_nested_layout)).getRefreshableView();
        // performItemClick with a null view at position 0 acts like a tap on the first row, the
        // single quota.
        rows.performItemClick(null, 0, 0);
        final TargetActivity detail = Robolectric.buildActivity(TargetActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(runUntil(() -> {
            View view = detail.findViewById(R.id.refresh_nested_recycler_view_layout);
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 720, 1280);
            // shows matches substrings, so "37" is found in any text containing it.
            return shows(view, "37");
        }));

        page[0].getView().findViewById(R.id.more_image_view).performClick();
        // The 更多 button opens a PopupWindow, which is reached through the application's shadow as
        // the latest one shown.
        android.widget.PopupWindow popup = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.delete_layout).performClick();
        assertTrue(runUntil(() -> com.fennefen.manager.ManagerScreens.shownDialog(com.afollestad.materialdialogs.MaterialDialog.class) != null));
        // The positive button of the confirming MaterialDialog goes ahead with the delete.
        com.fennefen.manager.ManagerScreens.shownDialog(com.afollestad.materialdialogs.MaterialDialog.class)
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        // The server is polled until the sales person's quota list is empty, which proves the
        // delete reached it.
        assertTrue(runUntil(() -> MallSession.action("https://shop-backend.example//sales/getStoreQuotaBySales.json", "token", MallSession.token())
                .getJSONObject("result").getJSONArray("saleseQuotaVoList").isEmpty()));
    }

    /**
     * A sales manager (role 5) signs on into the boss main screen, whose store list
     * (BossShopListFragment) lists the stores they look after; a store opens its workspace.
     */
    @Test
    public void theSalesManagerListsTheirStoresAndOpensOne() throws Exception {
        MallSession.standIn("mall.example", "/standin/store", "name", "S4CB东街店", "code", "S4CB31", "bossMobile", "13600100039");
        MallSession.standIn("mall.example", "/standin/store", "name", "S4CB西街店", "code", "S4CB32", "bossMobile", "13600100039");
        // A storeCode of two comma-separated codes ties this manager to both stores seeded above.
        MallSession.standIn("mall.example", "/standin/staff", "mobile", "13600100031", "password", "pw", "name", "S4CB经理",
                "realName", "S4CB经理", "roles", "5", "storeCode", "S4CB31,S4CB32");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, SplashActivityTest.splashIntent("13600100031")).setup().get();
        // nextScreen returns the Intent the splash started after signing in, and its component
        // must be the boss main screen.
        Intent opened = MallSession.nextScreen(splash);
        assertEquals(BossMainTabActivity.class.getName(), opened.getComponent().getClassName());
        final BossMainTabActivity main = Robolectric.buildActivity(BossMainTabActivity.class, opened).setup().get();
        final ListView[] stores = new ListView[1];
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                BossShopListFragment list = com.brivinex.eke.activity.view.fragment.MallSession.fragment(main, BossShopListFragment.class);
                stores[0] = list == null || list.getView() == null ? null
                        : ((RefreshNestedListViewLayout) list.getView().findViewById(R.id.refresh_nested_layout)).getRefreshableView();
                // A non-null item at position 1 means at least two rows are loaded, not just a
                // first one.
                return stores[0] != null && stores[0].getAdapter() != null
                        && stores[0].getAdapter().getCount() >= 2 && stores[0].getAdapter().getItem(1) != null;
            }
        }));
        assertTrue(runUntil(() -> com.brivinex.eke.activity.view.fragment.MallSession.onScreen(stores[0], "S4CB东街店") != null));
        com.brivinex.eke.activity.view.fragment.MallSession.tap(stores[0], "S4CB西街店");
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The workspace's title must name the store that was tapped, which tells the two
                // rows apart.
                BossWorkSpaceFragment workspace = com.brivinex.eke.activity.view.fragment.MallSession.fragment(main, BossWorkSpaceFragment.class);
                return workspace != null && workspace.getView() != null
                        && "S4CB西街店".equals(((TextView) workspace.getView().findViewById(R.id.title_text_view)).getText().toString());
            }
        }));
    }

    /**
     * Depth-first search for any TextView in the subtree whose text contains the given words. It
     * checks only getText, not visibility, so the caller must lay out the views for the children
     * to exist.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // With the instanceof test in the loop's condition, a view that isn't a ViewGroup ends the
        // loop at once, so leaves need no separate branch.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
