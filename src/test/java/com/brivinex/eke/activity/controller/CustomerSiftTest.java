/*
 * Robolectric scenarios for sifting customers and setting return-visit targets. Each test seeds a
 * store, staff, customers and labels, and posts a filter configuration as JSON. The groups and
 * fields in that configuration decide which conditions the screen shows. The tests then drive the
 * screens with performClick, tap or finger, waiting with runUntil for views the server fills. Four
 * private helpers read the results back: listed collects the names of the customer rows a sift
 * lists, chip finds a label's chip, background samples the chip's colour to tell picked from
 * unpicked, and fragment searches nested fragment managers for a fragment of a given type that has
 * a view.
 */
package com.brivinex.eke.activity.controller;

import static com.brivinex.eke.activity.controller.MallSession.action;
import static com.brivinex.eke.activity.controller.MallSession.runUntil;
import static com.brivinex.eke.activity.controller.MallSession.standIn;
import static com.brivinex.eke.activity.controller.MallSession.storeWithStaff;
import static com.brivinex.eke.activity.controller.MallSession.token;
import static com.brivinex.eke.activity.view.fragment.MallSession.finger;
import static com.brivinex.eke.activity.view.fragment.MallSession.onScreen;
import static com.brivinex.eke.activity.view.fragment.MallSession.tap;
import static com.brivinex.eke.activity.view.fragment.MallSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.model.vo.ClientOfSales;
import com.brivinex.eke.activity.view.fragment.StoreMemberReturnFragment;
import com.brivinex.eke.activity.view.fragment.target.ClientVistTargetAddTimeFragment;
import com.brivinex.eke.activity.view.widget.FlowLayout.FlowLayout;
import com.fennefen.xls.R;
import com.fennefen.xls.ScreenTools;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Customers sifted by conditions: the member list's filter opens the sift screen, its label condition narrows
 * the list; the return-visit target's member filter counts the members it keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerSiftTest {

    @Test
    public void theSiftScreenListsOnlyTheCustomersWithThePickedLabel() throws Exception {
        storeWithStaff("S4VB01", "13600120001", "S4VB林", "2");
        // The configuration holds one multi-select tags condition with no options. The chips the
        // test waits for are the salesperson's labels added below.
        MallSession.post("http://mall.example/standin-customer-filter", "application/json", "{\"storeCode\":\"S4VB01\",\"param\":"
                + "{\"version\":\"1\",\"groups\":[{\"group\":\"客户标签\",\"list\":[{\"field\":\"tags\",\"name\":\"标签\",\"multi\":1,"
                + "\"options\":[]}]}]}}");
        SaleMainTabActivity main = MembersTest.salesDesk("13600120001");
        // S4VB甲 gets the label S4VB老客. S4VB乙 gets none, so a correct sift lists exactly one of the
        // two.
        long labelled = standIn("mall.shop.example", "/standin/customer", "name", "S4VB甲", "realName", "",
                "phone", "13600120011", "salesMobile", "13600120001").getLongValue("id");
        standIn("mall.shop.example", "/standin/customer", "name", "S4VB乙", "realName", "", "phone", "13600120012",
                "salesMobile", "13600120001");
        // the label as the customer's label screen makes it and puts it on the customer
        action("http://mall.shop.example//addSalesTag.json", "token", token(), "name", "S4VB老客");
        // The label is tied to the customer by name, through tagName.
        action("http://mall.shop.example//addTagOfCustomer.json", "token", token(), "customerId", labelled, "tagName", "S4VB老客");
        // A second label, S4VB新客, is carried by no one. Its chip is the unpicked colour to compare
        // against.
        action("http://mall.shop.example//addSalesTag.json", "token", token(), "name", "S4VB新客");

        final MemberActivity members = Robolectric.buildActivity(MemberActivity.class, MembersTest.fromDesk(main, "会员")).setup().get();
        // The member screen's filter view is polled until it exists, before it is clicked.
        assertTrue(runUntil(() -> members.findViewById(R.id.tv_select_customers) != null));
        members.findViewById(R.id.tv_select_customers).performClick();
        Intent opened = shadowOf(members).getNextStartedActivity();
        assertEquals(SaleClientsActivity.class.getName(), opened.getComponent().getClassName());

        final SaleClientsActivity sift = Robolectric.buildActivity(SaleClientsActivity.class, opened).setup().get();
        final View root = sift.findViewById(android.R.id.content);
        assertTrue(runUntil(() -> text(root, "S4VB新客") != null));
        // the screen scrolls to its first group as it shows; the user's finger goes on the label's chip once it stands
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View picked = chip(onScreen(root, "S4VB老客"));
        // finger sends a touch to the chip's name_tv through the root view, so the touch passes
        // through the views above it as a real finger's would.
        finger(root.getRootView(), picked.findViewById(R.id.name_tv));
        // No empty-list text may appear inside the picked chip.
        assertNull(onScreen(picked, sift.getString(R.string.empty_list)));
        // A picked chip must be drawn in a different colour from the unpicked S4VB新客 chip.
        assertNotEquals(background(chip(text(root, "S4VB新客"))), background(picked));
        text(root, sift.getString(R.string.confirm)).performClick();

        // The one-element array lets the lambda hand the ListView out, because a lambda can only
        // capture effectively final locals.
        final ListView[] list = new ListView[1];
        assertTrue(runUntil(() -> {
            RefreshNestedListViewLayout result = sift.findViewById(R.id.refresh_nested_layout);
            list[0] = result == null ? null : result.getRefreshableView();
            // Ready means the result list exists, has an adapter, has at least one row after its
            // header views, and that first row is a CustomerBean.
            return list[0] != null && list[0].getAdapter() != null
                    && list[0].getAdapter().getCount() > list[0].getHeaderViewsCount()
                    && list[0].getAdapter().getItem(list[0].getHeaderViewsCount()) instanceof CustomerBean;
        }));
        CustomerBean only = (CustomerBean) list[0].getAdapter().getItem(list[0].getHeaderViewsCount());
        // The first customer row must be the labelled customer.
        assertEquals(labelled, only.getId().longValue());
        // Either no row follows the first customer, or the next row is not a CustomerBean. Either
        // way the list holds exactly one customer.
        assertTrue(list[0].getAdapter().getCount() == list[0].getHeaderViewsCount() + 1
                || !(list[0].getAdapter().getItem(list[0].getHeaderViewsCount() + 1) instanceof CustomerBean));
    }

    /** 推荐标签 shows the store's preset label group, its name over its labels; a finger on one and 确定 list only the members carrying it. */
    @Test
    public void theRecommendedLabelsListOnlyTheMembersCarryingThePickedOne() throws Exception {
        storeWithStaff("S67R01", "13606700001", "S67R林", "2");
        MallSession.post("http://mall.example/standin-customer-filter", "application/json", "{\"storeCode\":\"S67R01\",\"param\":"
                + "{\"version\":\"1\",\"groups\":[{\"group\":\"客户标签\",\"list\":[{\"field\":\"recommendTags\",\"name\":\"推荐标签\","
                + "\"multi\":1,\"options\":[]}]}]}}");
        // The group S67R燃具 is seeded with two tags. The returned JSON lists them under tagVolist.
        JSONObject group = standIn("mall.shop.example", "/standin/views/tag-sort", "storeCode", "S67R01",
                "name", "S67R燃具", "tagSortTypeList", new int[] {1}, "tags", new String[] {"S67R热水器", "S67R壁挂炉"});
        SaleMainTabActivity main = MembersTest.salesDesk("13606700001");
        // MemberChatTest.member returns the new member's id. The second member carries no tag.
        long carrying = MemberChatTest.member("S67R甲", "13606700011", "13606700001");
        MemberChatTest.member("S67R乙", "13606700012", "13606700001");
        // The first id in tagVolist goes on S67R甲, this time by tagId rather than by name. The
        // chip touched below is S67R热水器, the first name in the tags array.
        action("http://mall.shop.example/addTagOfCustomer.json", "token", token(), "customerId", carrying,
                "tagId", group.getJSONArray("tagVolist").getJSONObject(0).getLongValue("id"));

        MemberActivity members = Robolectric.buildActivity(MemberActivity.class, MembersTest.fromDesk(main, "会员")).setup().get();
        assertTrue(runUntil(() -> members.findViewById(R.id.tv_select_customers) != null));
        // finger is used here rather than performClick, so the touch goes through normal dispatch.
        finger(members.getWindow().getDecorView(), members.findViewById(R.id.tv_select_customers));
        SaleClientsActivity sift = Robolectric.buildActivity(SaleClientsActivity.class, shadowOf(members).getNextStartedActivity()).setup().get();
        View root = sift.findViewById(android.R.id.content);
        assertTrue(runUntil(() -> text(root, "S67R热水器") != null));
        // the screen scrolls to its first group as it shows; the finger goes on once it stands
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The label has to lie inside the group name's parent, which means it sits under that
        // name.
        assertTrue(onScreen((View) onScreen(root, "S67R燃具").getParent(), "S67R热水器") != null);
        finger(root.getRootView(), onScreen(root, "S67R热水器"));
        finger(root.getRootView(), onScreen(root, sift.getString(R.string.confirm)));

        // listed ends each name with a space, so a single member gives "S67R甲 ".
        assertEquals("S67R甲 ", listed(sift));
    }

    /**
     * A salesperson who may see the store's salespeople sifts the whole store's members (全店会员, their scope at first): a
     * finger on 性别's 女 in its grid and on a salesperson in the 绑定客户经理 dropdown; the result lists that salesperson's women.
     */
    @Test
    public void theSiftScreenListsTheWomenOfThePickedSalesperson() throws Exception {
        // The store's bossMobile is 13600120005, the phone of the first staff member below.
        standIn("mall.example", "/standin/store", "name", "门店S4SX01", "code", "S4SX01", "bossMobile", "13600120005");
        // Each row is phone, name, privileges. Only S4SX周 has cashier_store_sales, and S4SX周 is
        // the one who logs in.
        String[][] staff = {{"13600120005", "S4SX周", "cashier_store_sales"}, {"13600120006", "S4SX王", ""}, {"13600120007", "S4SX李", ""}};
        for (String[] each : staff) {
            standIn("mall.example", "/standin/staff", "mobile", each[0], "password", "pw" + each[0], "name", each[1],
                    "realName", each[1], "roles", "2", "storeCode", "S4SX01", "privileges", each[2]);
        }
        // Each row is name, gender, salesMobile. 甲 and 乙 are bound to S4SX王 and 丙 to S4SX李; the
        // phones come out as 13600120050 to 13600120052.
        String[][] members = {{"S4SX甲", "女", "13600120006"}, {"S4SX乙", "男", "13600120006"}, {"S4SX丙", "女", "13600120007"}};
        for (int i = 0; i < members.length; i++) {
            standIn("mall.shop.example", "/standin/customer", "name", members[i][0], "realName", "", "phone", "1360012005" + i,
                    "gender", members[i][1], "salesMobile", members[i][2]);
        }
        // sex is a single-select with 不限/男/女. salesId starts with 全部 as its only option, and the
        // screen adds the salespeople to it.
        MallSession.post("http://mall.example/standin-customer-filter", "application/json", "{\"storeCode\":\"S4SX01\",\"param\":"
                + "{\"version\":\"1\",\"groups\":[{\"group\":\"基本信息\",\"list\":[{\"field\":\"sex\",\"name\":\"性别\",\"multi\":0,"
                + "\"options\":[\"不限\",\"男\",\"女\"]}]},{\"group\":\"绑定信息\",\"list\":[{\"field\":\"isBind\",\"name\":\"是否绑定\",\"multi\":0,"
                + "\"options\":[\"是\",\"否\"]},{\"field\":\"salesId\",\"name\":\"绑定客户经理\",\"multi\":0,\"options\":[\"全部\"]},"
                + "{\"field\":\"tags\",\"name\":\"标签\",\"multi\":1,\"options\":[]}]}]}}");
        SaleMainTabActivity main = MembersTest.salesDesk("13600120005");
        final MemberActivity memberScreen = Robolectric.buildActivity(MemberActivity.class, MembersTest.fromDesk(main, "会员")).setup().get();
        assertTrue(runUntil(() -> memberScreen.findViewById(R.id.tv_select_customers) != null));
        memberScreen.findViewById(R.id.tv_select_customers).performClick();
        final SaleClientsActivity sift = Robolectric.buildActivity(SaleClientsActivity.class, shadowOf(memberScreen).getNextStartedActivity())
                .setup().get();
        final View root = sift.findViewById(android.R.id.content);
        assertTrue(runUntil(() -> text(root, "女") != null));
        // the screen scrolls to its first group as it shows; the user taps once it stands
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(root, "女");
        // the dropdown under the words 绑定客户经理:
        final android.widget.Spinner sales = ((View) text(root, "绑定客户经理:").getParent()).findViewById(R.id.sale_spinner);
        // The dropdown is ready at staff.length + 1 = 4 entries: 全部 plus the three staff.
        assertTrue(runUntil(() -> sales.getCount() == staff.length + 1));
        // The spinner is scrolled into view first, so the touch lands on it.
        sales.requestRectangleOnScreen(new android.graphics.Rect(0, 0, sales.getWidth(), sales.getHeight()), true); // swiped to
        com.brivinex.eke.activity.view.fragment.MallSession.finger(root.getRootView(), sales);
        // The latest popup window is the spinner's opened dropdown, and S4SX王 is tapped inside it.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "S4SX王");
        text(root, sift.getString(R.string.confirm)).performClick();

        // Only 甲 is both a woman and bound to 王: 乙 is a man, and 丙 is bound to 李.
        assertEquals("S4SX甲 ", listed(sift));
    }

    /** 生日's 自定义 opens the month and day wheels; the month and day picked (March 5) are the ones the condition then reads. */
    @Test
    public void aBirthdayConditionReadsTheMonthAndDayPicked() throws Exception {
        storeWithStaff("S96B01", "13609600001", "S96B林", "2");
        // inputType month_day makes the 自定义 option open a month and day picker instead of
        // selecting a plain option.
        MallSession.post("http://mall.example/standin-customer-filter", "application/json", "{\"storeCode\":\"S96B01\",\"param\":"
                + "{\"version\":\"1\",\"groups\":[{\"group\":\"基本信息\",\"list\":[{\"field\":\"birthday\",\"name\":\"生日\","
                + "\"multi\":0,\"inputType\":\"month_day\",\"options\":[\"不限\",\"自定义\"]}]}]}}");
        SaleMainTabActivity main = MembersTest.salesDesk("13609600001");
        final MemberActivity members = Robolectric.buildActivity(MemberActivity.class, MembersTest.fromDesk(main, "会员")).setup().get();
        assertTrue(runUntil(() -> members.findViewById(R.id.tv_select_customers) != null));
        members.findViewById(R.id.tv_select_customers).performClick();
        SaleClientsActivity sift = Robolectric.buildActivity(SaleClientsActivity.class, shadowOf(members).getNextStartedActivity()).setup().get();
        View root = sift.findViewById(android.R.id.content);
        assertTrue(runUntil(() -> text(root, "自定义") != null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(root, "自定义");
        // The wheels are the latest dialog shown. The month is set to 3 and the day to 5.
        Dialog wheels = ShadowDialog.getLatestDialog();
        ((android.widget.NumberPicker) wheels.findViewById(R.id.mouth_picker)).setValue(3);
        ((android.widget.NumberPicker) wheels.findViewById(R.id.day_picker)).setValue(5);
        // right_tv confirms the wheels.
        wheels.findViewById(R.id.right_tv).performClick();
        // The condition must then show the pick as 3-5.
        assertTrue(text(root, "3-5") != null);
    }

    /** The names of the members the sift's result lists, each followed by a space, once it lists any. */
    private static String listed(SaleClientsActivity sift) throws Exception {
        ListView[] list = new ListView[1];
        // The helper waits until the result list has at least one row after its header views.
        assertTrue(runUntil(() -> {
            RefreshNestedListViewLayout result = sift.findViewById(R.id.refresh_nested_layout);
            list[0] = result == null ? null : result.getRefreshableView();
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > list[0].getHeaderViewsCount();
        }));
        StringBuilder listed = new StringBuilder();
        // The loop starts past the header views. Rows that are not CustomerBean add nothing; for
        // example, a header followed by S4VB甲 gives "S4VB甲 ".
        for (int i = list[0].getHeaderViewsCount(); i < list[0].getAdapter().getCount(); i++) {
            Object row = list[0].getAdapter().getItem(i);
            listed.append(row instanceof CustomerBean ? ((CustomerBean) row).getCustomerVo().getName() + " " : "");
        }
        return listed.toString();
    }

    /** A promotion's return visit: the promotion the back office put in is picked, and its visit target for the store's members shows on the board. */
    @Test
    public void aPromotionsReturnVisitTargetShowsOnTheBoard() throws Exception {
        // The manager's settings list one target type, 活动回访 with the code activity_visit. This is
        // what the activity target option opens.
        MallSession.storeManager("K4PV01", "13600130001", "K4PV陈",
                "[{\"id\":8,\"settingName\":\"活动回访\",\"settingCode\":\"activity_visit\",\"unit\":\"人\",\"scale\":0,\"type\":1}]");
        long now = System.currentTimeMillis();
        // 86400000 ms is one day, so the promotion began a day ago and ends in seven days: it is
        // running now.
        standIn("shop-backend.example", "/standin/promotion", "storeCode", "K4PV01", "title", "K4PV限时折扣", "type", 1,
                "startTime", now - 86400000L, "endTime", now + 7 * 86400000L);
        final SaleMainTabActivity main = MembersTest.salesDesk("13600130001");
        standIn("mall.shop.example", "/standin/customer", "name", "K4PV甲", "realName", "", "phone", "13600130011", "salesMobile", "13600130001");

        assertTrue(runUntil(() -> fragment(main.getSupportFragmentManager().getFragments(), StoreMemberReturnFragment.class) != null));
        final StoreMemberReturnFragment board = fragment(main.getSupportFragmentManager().getFragments(), StoreMemberReturnFragment.class);
        ((RefreshNestedListViewLayout) board.getView().findViewById(R.id.refresh_nested_layout)).getEmptyLayout()
                .findViewById(R.id.add_target_button).performClick();
        // The latest dialog is the target-type chooser. activity_target_relative_layout picks the
        // promotion visit.
        ShadowDialog.getLatestDialog().findViewById(R.id.activity_target_relative_layout).performClick();
        final TargetActivity target = Robolectric.buildActivity(TargetActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(runUntil(() -> text(target.findViewById(android.R.id.content), "K4PV限时折扣") != null));
        ((RefreshNestedListViewLayout) target.findViewById(R.id.activity_list_view)).getRefreshableView().performItemClick(null, 0, 0);
        // After a promotion is picked, the test waits for ClientVistFragment to appear inside the
        // target screen.
        assertTrue(runUntil(() -> fragment(target.getSupportFragmentManager().getFragments(),
                com.brivinex.eke.activity.view.fragment.target.ClientVistFragment.class) != null));
        fragment(target.getSupportFragmentManager().getFragments(), com.brivinex.eke.activity.view.fragment.target.ClientVistFragment.class)
                .getView().findViewById(R.id.next_button).performClick();
        final Class<com.brivinex.eke.activity.view.fragment.target.FilterClientListFragment> members =
                com.brivinex.eke.activity.view.fragment.target.FilterClientListFragment.class;
        // The member filter counts 1: K4PV甲 is the store's only member.
        assertTrue(runUntil(() -> fragment(target.getSupportFragmentManager().getFragments(), members) != null
                && "1".equals(((TextView) fragment(target.getSupportFragmentManager().getFragments(), members).getView()
                        .findViewById(R.id.total_client_text_view)).getText().toString())));
        fragment(target.getSupportFragmentManager().getFragments(), members).getView().findViewById(R.id.next_button).performClick();
        assertTrue(runUntil(() -> target.isFinishing()));
        assertTrue(runUntil(() -> {
            View view = board.getView();
            // Each poll measures and lays the board out at 720×1280, so the newly added rows have
            // sizes before the text search runs.
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 720, 1280);
            // The board must show the promotion's title and a target of 1 with 0 achieved.
            return text(view, "K4PV限时折扣") != null && text(view, "目标：1人 / 达成：0人") != null;
        }));
    }

    /** The label's chip: the flow layout's or the grid's child that holds it. */
    private static View chip(View label) {
        // The helper walks up from the label until its parent is a FlowLayout or an AdapterView,
        // then returns that child. For example, a name_tv inside container_ll inside a chip placed
        // in a FlowLayout returns the chip.
        return label.getParent() instanceof FlowLayout || label.getParent() instanceof AdapterView ? label
                : chip((View) label.getParent());
    }

    /** The colour of the chip's box (container_ll in a flow layout's chip, a grid's cell itself: the part its code gives a background) inside its top edge. */
    private static int background(View chip) {
        // The colour is taken from container_ll when the chip has one, and otherwise from the chip
        // itself.
        View box = chip.findViewById(R.id.container_ll) == null ? chip : chip.findViewById(R.id.container_ll);
        // The sample is one pixel at the horizontal middle, y = 1, just inside the top edge.
        return ScreenTools.drawnAt(box, box.getWidth() / 2, 1);
    }

    private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        // The search goes depth first through the given list. It descends into the child fragment
        // manager only of fragments that are added and are not of the wanted type.
        for (Fragment each : fragments) {
            T found = type.isInstance(each) ? type.cast(each)
                    : each.isAdded() ? fragment(each.getChildFragmentManager().getFragments(), type) : null;
            // A match whose view is still null is passed over and the search goes on, so callers
            // get back a fragment whose view they can search.
            if (found != null && found.getView() != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A shop manager's return-visit target: its member filter counts, per salesperson, the members with the picked label;
     * set for a day, it shows on the return-visit board with that count as the objective.
     */
    @Test
    public void theReturnVisitFilterCountsTheMembersWithThePickedLabel() throws Exception {
        // The manager's one target type is 日常回访 with the code daily_visit. The board later shows
        // this name.
        MallSession.storeManager("S4VB03", "13600120003", "S4VB吴",
                "[{\"id\":7,\"settingName\":\"日常回访\",\"settingCode\":\"daily_visit\",\"unit\":\"人\",\"scale\":0,\"type\":1}]");
        // The kind field is simple, and the configuration holds one tags condition. This is the
        // filter the return-visit target screen shows.
        MallSession.post("http://mall.example/standin-customer-filter", "application/json", "{\"storeCode\":\"S4VB03\","
                + "\"kind\":\"simple\",\"param\":{\"version\":\"1\",\"groups\":[{\"group\":\"会员\",\"list\":[{\"field\":\"tags\","
                + "\"name\":\"标签\",\"multi\":1,\"options\":[]}]}]}}");
        final SaleMainTabActivity main = MembersTest.salesDesk("13600120003");
        // S4VB丙 gets the label S4VB回访 and S4VB丁 does not, so the filter must count 1.
        long labelled = standIn("mall.shop.example", "/standin/customer", "name", "S4VB丙", "realName", "",
                "phone", "13600120031", "salesMobile", "13600120003").getLongValue("id");
        standIn("mall.shop.example", "/standin/customer", "name", "S4VB丁", "realName", "", "phone", "13600120032",
                "salesMobile", "13600120003");
        action("http://mall.shop.example//addSalesTag.json", "token", token(), "name", "S4VB回访");
        action("http://mall.shop.example//addTagOfCustomer.json", "token", token(), "customerId", labelled, "tagName", "S4VB回访");

        // the store tab's return-visit page: add a target, a member return visit
        assertTrue(runUntil(() -> fragment(main.getSupportFragmentManager().getFragments(), StoreMemberReturnFragment.class) != null));
        StoreMemberReturnFragment board = fragment(main.getSupportFragmentManager().getFragments(), StoreMemberReturnFragment.class);
        ((RefreshNestedListViewLayout) board.getView().findViewById(R.id.refresh_nested_layout)).getEmptyLayout()
                .findViewById(R.id.add_target_button).performClick();
        // Every shown dialog that is still showing and holds the daily-visit option gets that
        // option clicked.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.client_vist_target_relative_layout) != null) {
                dialog.findViewById(R.id.client_vist_target_relative_layout).performClick();
            }
        }
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(TargetActivity.class.getName(), opened.getComponent().getClassName());

        final TargetActivity target = Robolectric.buildActivity(TargetActivity.class, opened).setup().get();
        final View root = target.findViewById(android.R.id.content);
        assertTrue(runUntil(() -> text(root, "S4VB回访") != null));
        // the label condition starts folded: the user unfolds it, then picks the label
        tap(root, target.getString(R.string.unfold));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View chip = chip(onScreen(root, "S4VB回访"));
        // The chip's colour is taken before the tap, so the tap must change it.
        int unpicked = background(chip);
        tap(root, "S4VB回访");
        assertNotEquals(unpicked, background(chip));
        target.findViewById(R.id.next_button).performClick();

        // The count is polled until the total reads 1.
        assertTrue(runUntil(() -> target.findViewById(R.id.total_client_text_view) != null
                && "1".equals(((TextView) target.findViewById(R.id.total_client_text_view)).getText().toString())));
        ListView perSales = ((RefreshNestedListViewLayout) target.findViewById(R.id.client_list_view)).getRefreshableView();
        // The first row after the headers is S4VB吴's, with one member.
        ClientOfSales row = (ClientOfSales) perSales.getAdapter().getItem(perSales.getHeaderViewsCount());
        assertEquals("S4VB吴", row.getSales().getName());
        assertEquals(1, row.getCount());

        // on to the time span: today to today, then done
        fragment(target.getSupportFragmentManager().getFragments(), com.brivinex.eke.activity.view.fragment.target.FilterClientListFragment.class)
                .getView().findViewById(R.id.next_button).performClick();
        assertTrue(runUntil(() -> fragment(target.getSupportFragmentManager().getFragments(), ClientVistTargetAddTimeFragment.class) != null));
        View times = fragment(target.getSupportFragmentManager().getFragments(), ClientVistTargetAddTimeFragment.class).getView();
        times.findViewById(R.id.begin_time_linear_layout).performClick();
        // getLatestDialog is read again for each press, so the second right_tv press reaches
        // whichever dialog the first press left in front.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick();
        times.findViewById(R.id.next_button).performClick();
        // The target screen closes once the time span is set.
        assertTrue(runUntil(() -> target.isFinishing()));
        assertTrue(runUntil(() -> {
            View view = board.getView();
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 720, 1280);
            // The board then lists 日常回访 with a target of 1 and 0 achieved.
            return text(view, "日常回访") != null && text(view, "目标：1人 / 达成：0人") != null;
        }));
    }
}
