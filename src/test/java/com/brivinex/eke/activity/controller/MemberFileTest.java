/*
 * Robolectric tests that drive the sales desk's member screens end to end. Each test sets up a
 * store, a staff member and members through server actions, then builds each activity from the
 * intent the previous screen started. It acts on views found by text or id, and checks the outcome
 * both on screen and by reading the server again. hasLabel reads the store's own labels through
 * the hasTag flag, while carries searches the preset labels' list, so each kind of label is
 * checked its own way. Child screens started for a result get their result handed back through
 * receiveResult, so the parent sees what the child returned.
 */
package com.brivinex.eke.activity.controller;

import static com.brivinex.eke.activity.controller.MallSession.action;
import static com.brivinex.eke.activity.controller.MallSession.nextScreen;
import static com.brivinex.eke.activity.controller.MallSession.runUntil;
import static com.brivinex.eke.activity.controller.MallSession.standIn;
import static com.brivinex.eke.activity.controller.MallSession.storeWithStaff;
import static com.brivinex.eke.activity.controller.MallSession.token;
import static com.brivinex.eke.activity.view.fragment.MallSession.assertReads;
import static com.brivinex.eke.activity.view.fragment.MallSession.field;
import static com.brivinex.eke.activity.view.fragment.MallSession.finger;
import static com.brivinex.eke.activity.view.fragment.MallSession.onScreen;
import static com.brivinex.eke.activity.view.fragment.MallSession.tap;
import static com.brivinex.eke.activity.view.fragment.MallSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.fennefen.xls.ScreenTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A member's file and labels, from the desk's 会员, and a remark on a new order. */
@RunWith(RobolectricTestRunner.class)
public class MemberFileTest {

    /** A remark typed on the order confirmation is kept on the order, and the payment opens. */
    @Test
    public void aRemarkOnANewOrderIsKeptAndThePaymentOpens() throws Exception {
        // The remark row sits inside the goods list, so the list is scrolled until 添加订单备注 is
        // reached before it can be tapped.
        OrdersActivity confirm = NewOrderTest.confirmForMember("S45R01", "13604500041", "13604500042");
        ListView goods = confirm.findViewById(R.id.goods_list_view);
        assertTrue(runUntil(() -> NewOrderTest.scrolledTo(goods, "添加订单备注")));
        tap(goods, "添加订单备注");
        field(confirm, R.id.order_remark_edit_text, "请输入订单备注").setText("S45R下午送到");
        NewOrderTest.pickedUpAndSubmitted(confirm);
        Intent pay = nextScreen(confirm);
        assertEquals(WechatPaymentActivity.class.getName(), pay.getComponent().getClassName());
        // The order is read back by the id the payment screen was given, so the check is of what
        // the server stored, not what a screen shows.
        JSONObject order = action("https://shop-backend.example/getOrderInfo.json", "token", token(),
                "orderId", pay.getLongExtra("order_id_key", 0)).getJSONObject("result").getJSONObject("orderVo");
        // Only the first entry of orderRemarkList is compared, so the typed remark must be the
        // order's first remark.
        assertEquals("S45R下午送到", order.getJSONArray("orderRemarkList").getJSONObject(0).getString("remarkContent"));
    }

    /**
     * The member's label shows checked on their detail and a tap takes it off; ＋ 添加标签 lists my labels, 标签管理 at the
     * title bar's right end, apart from the title; one the member lacks shows unticked and a finger puts it on, another
     * such one typed there is put on too, each then showing once, ticked, on 标签 and on the detail after going back; a
     * new one typed there is made and put on the member, and one deleted under 标签管理 is gone.
     */
    @Test
    public void aMembersLabelsAreTakenOffMadeAndDeleted() throws Exception {
        storeWithStaff("S45L01", "13604500031", "S45L导购", "2");
        SaleMainTabActivity main = MembersTest.salesDesk("13604500031");
        long member = MemberChatTest.member("S45L小王", "13604500032", "13604500031");
        // Three labels are made but only 老客户 is put on the member, so 意向 and 回访 start unticked for
        // the later steps.
        action("http://mall.shop.example/addSalesTag.json", "token", token(), "name", "S45L老客户");
        action("http://mall.shop.example/addSalesTag.json", "token", token(), "name", "S45L意向");
        action("http://mall.shop.example/addSalesTag.json", "token", token(), "name", "S45L回访");
        // The label is attached here by tagName; the preset-label test further down attaches by
        // tagId instead.
        action("http://mall.shop.example/addTagOfCustomer.json", "token", token(), "customerId", member, "tagName", "S45L老客户");

        CustomerDetailActivity detail = MemberChatTest.memberDetail(main, "S45L小王");
        View screen = detail.getWindow().getDecorView();
        // The chip is waited for before its checked state is read, since the detail may still be
        // loading the member's labels.
        assertTrue(runUntil(() -> text(screen, "S45L老客户") != null));
        assertTrue(((CheckedTextView) text(screen, "S45L老客户")).isChecked());
        tap(screen, "S45L老客户");
        // Taking the label off is judged on the server through hasLabel, not on the chip.
        assertTrue(runUntil(() -> !hasLabel(member, "S45L老客户")));

        tap(screen, "＋ 添加标签");
        // The detail starts the label screen for a result; the intent is kept in adding so the
        // result can be routed back to the detail at the end.
        Intent adding = shadowOf(detail).getNextStartedActivityForResult().intent;
        CustomerLabelActivity labels = Robolectric.buildActivity(CustomerLabelActivity.class, adding).setup().get();
        View labelScreen = labels.getWindow().getDecorView();
        View mine = labels.findViewById(R.id.self_label_flow_layout);
        assertTrue(runUntil(() -> onScreen(mine, "S45L意向") != null));
        TextView title = (TextView) onScreen(labelScreen, "标签");
        TextView manage = (TextView) onScreen(labelScreen, "标签管理");
        int[] titleAt = new int[2];
        int[] manageAt = new int[2];
        title.getLocationInWindow(titleAt);
        manage.getLocationInWindow(manageAt);
        // Each text edge is the view's x plus its left padding plus the line bound from its
        // layout. For example, a title at x 300 with padding 0 and line right 60 ends at 360,
        // which must be less than 标签管理's start. The second clause holds only when 标签管理's right
        // edge meets the screen's right edge exactly.
        assertTrue(titleAt[0] + title.getTotalPaddingLeft() + title.getLayout().getLineRight(0)
                < manageAt[0] + manage.getTotalPaddingLeft() + manage.getLayout().getLineLeft(0)
                && manageAt[0] + manage.getWidth() == labelScreen.getWidth());
        View box = onScreen(mine, "S45L意向");
        // Under my labels a chip is a CheckBox, whereas the current row and the detail hold
        // CheckedTextViews, which onceTicked reads.
        assertTrue(!((CheckBox) box).isChecked());
        finger(labelScreen, box);
        ViewGroup chips = labels.findViewById(R.id.current_label_flow_layout);
        // Server and screen must agree: the member carries 意向, and the current row shows exactly
        // one ticked chip with that name.
        assertTrue(runUntil(() -> hasLabel(member, "S45L意向") && onceTicked(chips, "S45L意向")));
        // 回访 already exists, so typing it and pressing 添加 must put it on; a second chip with the
        // name would make onceTicked fail.
        field(labels, R.id.label_edit_text, "请输入标签名称").setText("S45L回访");
        tap(labelScreen, "添加");
        assertTrue(runUntil(() -> hasLabel(member, "S45L回访") && onceTicked(chips, "S45L回访")));
        // A name not made before is made and put on; only the server side is checked for this one.
        field(labels, R.id.label_edit_text, "请输入标签名称").setText("S45L新装");
        tap(labelScreen, "添加");
        assertTrue(runUntil(() -> hasLabel(member, "S45L新装")));

        tap(labelScreen, "标签管理");
        // 删除 is looked up within the chip's parent, so it is the one beside 意向 and not another
        // label's.
        tap((View) onScreen(mine, "S45L意向").getParent(), "删除");
        // Deletion is judged on the store's label list, by searching its whole JSON text for the
        // name.
        assertTrue(runUntil(() -> !action("http://mall.shop.example/getSalesTags.json", "token", token())
                .toJSONString().contains("S45L意向")));
        finger(labelScreen, labels.findViewById(R.id.back_image_view)); // leaves 标签管理
        // The second back press leaves the label screen itself, whose result code and intent are
        // passed on next.
        finger(labelScreen, labels.findViewById(R.id.back_image_view));
        // receiveResult delivers the label screen's result to the detail, as the system would on
        // return.
        shadowOf(detail).receiveResult(adding, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
        // This is checked at once, without runUntil, so the detail must show 回访 once and ticked as
        // soon as the result arrives.
        assertTrue(onceTicked(detail.findViewById(R.id.label_flow_layout), "S45L回访"));
    }

    /** Whether one chip of the row, shown, reads the name, and it is ticked. */
    static boolean onceTicked(ViewGroup row, String name) {
        // Only shown chips whose text matches are counted. ticked keeps the last match's state,
        // which counts only when reading is 1. For example, two matching chips with the second
        // checked give reading 2 and a result of false.
        int reading = 0;
        boolean ticked = false;
        for (int i = 0; i < row.getChildCount(); i++) {
            // Each child is searched for ctv_label; children without one are skipped by the null
            // check, and a found view is cast to CheckedTextView.
            View chip = row.getChildAt(i).findViewById(R.id.ctv_label);
            if (chip != null && chip.isShown() && name.equals(((CheckedTextView) chip).getText().toString())) {
                reading++;
                ticked = ((CheckedTextView) chip).isChecked();
            }
        }
        return reading == 1 && ticked;
    }

    /**
     * ＋ 添加标签 opens 标签 on my labels (the input and 添加); 预设标签 shows the store's label groups, each label within the
     * screen, in place of them; a finger on a label puts it on the member and checks its chip, shown checked at the top too,
     * where a finger takes it off.
     */
    @Test
    public void aPresetLabelIsPutOnAMemberAndTakenOff() throws Exception {
        storeWithStaff("S67L01", "13606700011", "S67L导购", "2");
        SaleMainTabActivity main = MembersTest.salesDesk("13606700011");
        long member = MemberChatTest.member("S67L小孙", "13606700012", "13606700011");
        action("http://mall.shop.example/addSalesTag.json", "token", token(), "name", "S67L意向");
        // The group 厨房 and its four labels are read back later through carries, not hasLabel, and
        // appear only under 预设标签.
        standIn("mall.shop.example", "/standin/views/tag-sort", "storeCode", "S67L01", "name", "S67L厨房", "tagSortTypeList",
                new int[] {1}, "tags", new String[] {"S67L燃气灶", "S67L热水器", "S67L壁挂炉", "S67L油烟机"});

        CustomerDetailActivity detail = MemberChatTest.memberDetail(main, "S67L小孙");
        View screen = detail.getWindow().getDecorView();
        View add = text(screen, "＋ 添加标签");
        // Passing the view's own bounds with immediate true asks its parents to scroll so the
        // whole button is in view before onScreen looks for it.
        add.requestRectangleOnScreen(new Rect(0, 0, add.getWidth(), add.getHeight()), true); // swiped to
        assertTrue(runUntil(() -> onScreen(screen, "＋ 添加标签") != null));
        finger(screen, onScreen(screen, "＋ 添加标签"));
        CustomerLabelActivity labels = Robolectric.buildActivity(CustomerLabelActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        View labelScreen = labels.getWindow().getDecorView();
        View mine = labels.findViewById(R.id.self_label_flow_layout);
        assertTrue(runUntil(() -> onScreen(mine, "S67L意向") != null));
        // Before 预设标签 is picked, the screen shows the input and 添加 and no preset label.
        assertTrue(onScreen(labelScreen, "添加") != null && labels.findViewById(R.id.label_edit_text).isShown()
                && onScreen(labelScreen, "S67L燃气灶") == null);

        finger(labelScreen, onScreen(labelScreen, "预设标签"));
        // within fails if any of the four labels is missing or sticks out past either side of the
        // screen.
        assertTrue(runUntil(() -> onScreen(labelScreen, "S67L厨房") != null
                && within(labelScreen, "S67L燃气灶", "S67L热水器", "S67L壁挂炉", "S67L油烟机")));
        // After switching, the input and 添加 are hidden and my label 意向 is no longer found under
        // self_label_flow_layout.
        assertTrue(onScreen(labelScreen, "添加") == null && !labels.findViewById(R.id.label_edit_text).isShown()
                && onScreen(mine, "S67L意向") == null);
        View chip = onScreen(labelScreen, "S67L热水器");
        // drawnAt samples the chip at its middle column, one pixel down; the test needs only the
        // value before and after the tap to differ.
        int unchecked = ScreenTools.drawnAt(chip, chip.getWidth() / 2, 1);
        finger(labelScreen, chip);
        assertTrue(runUntil(() -> carries(member, "S67L热水器")));
        int checked = ScreenTools.drawnAt(chip, chip.getWidth() / 2, 1);
        assertNotEquals(unchecked, checked);
        // A checked preset label also shows in preinstall_label_flow_layout, and its sample must
        // equal the checked chip's.
        View atTop = labels.findViewById(R.id.preinstall_label_flow_layout);
        assertTrue(runUntil(() -> onScreen(atTop, "S67L热水器") != null));
        View top = onScreen(atTop, "S67L热水器");
        assertEquals(checked, ScreenTools.drawnAt(top, top.getWidth() / 2, 1));
        // A finger on the top copy takes the label off, which is judged on the server.
        finger(labelScreen, top);
        assertTrue(runUntil(() -> !carries(member, "S67L热水器")));
    }

    /** A preset label the member carries shows on their detail; a finger on it there takes it off them. */
    @Test
    public void aPresetLabelIsTakenOffOnTheMembersDetail() throws Exception {
        storeWithStaff("S67D01", "13606700021", "S67D导购", "2");
        SaleMainTabActivity main = MembersTest.salesDesk("13606700021");
        long member = MemberChatTest.member("S67D小周", "13606700022", "13606700021");
        JSONObject group = standIn("mall.shop.example", "/standin/views/tag-sort", "storeCode", "S67D01", "name", "S67D厨房",
                "tagSortTypeList", new int[] {1}, "tags", new String[] {"S67D热水器"});
        // The standIn result lists the made labels under tagVolist; the first one's id attaches
        // 热水器 to the member.
        action("http://mall.shop.example/addTagOfCustomer.json", "token", token(), "customerId", member,
                "tagId", group.getJSONArray("tagVolist").getJSONObject(0).getLongValue("id"));

        CustomerDetailActivity detail = MemberChatTest.memberDetail(main, "S67D小周");
        View screen = detail.getWindow().getDecorView();
        assertTrue(runUntil(() -> text(screen, "S67D热水器") != null));
        View chip = text(screen, "S67D热水器");
        // The chip is first found with text, and only after this scroll request is onScreen
        // expected to find it.
        chip.requestRectangleOnScreen(new Rect(0, 0, chip.getWidth(), chip.getHeight()), true); // swiped to
        assertTrue(runUntil(() -> onScreen(screen, "S67D热水器") != null));
        finger(screen, onScreen(screen, "S67D热水器"));
        // The label must be gone both from the server and from the detail.
        assertTrue(runUntil(() -> !carries(member, "S67D热水器") && text(screen, "S67D热水器") == null));
    }

    /** Whether a view reading each of the words is on the screen, the whole of it within the screen's width. */
    static boolean within(View screen, String... words) {
        // One view is looked up per word; the first word missing or out of bounds ends the loop
        // with false.
        for (String each : words) {
            View view = onScreen(screen, each);
            int[] at = new int[2];
            if (view != null) {
                view.getLocationInWindow(at);
            }
            // For example, on a screen 1080 wide, a view at x 1000 that is 120 wide ends at 1120
            // and fails; a negative x fails too. When view is null, at stays unread because the
            // null check comes first.
            if (view == null || at[0] < 0 || at[0] + view.getWidth() > screen.getWidth()) {
                return false;
            }
        }
        return true;
    }

    /** Whether the member carries the store's preset label of the name, as the server keeps them. */
    static boolean carries(long member, String name) throws Exception {
        // The tag list is searched as JSON text for the name in quotes, so the name inside a
        // longer name does not match, but any quoted value equal to it anywhere in the list does.
        return action("http://mall.shop.example/getTagsOfCustomer.json", "token", token(), "customerId", member)
                .getJSONObject("result").getJSONArray("tagVoList").toJSONString().contains("\"" + name + "\"");
    }

    /** 标签 → a label of members → 邀请成员: my members listed, who carries it fixed; another picked carries it too. */
    @Test
    public void aMemberInvitedUnderALabelCarriesIt() throws Exception {
        storeWithStaff("S45G01", "13604500061", "S45G导购", "2");
        long carrying = MemberChatTest.member("S45G小陈", "13604500062", "13604500061");
        long invited = MemberChatTest.member("S45G小刘", "13604500063", "13604500061");
        SaleMainTabActivity main = MembersTest.salesDesk("13604500061");
        // (the list's first label is one whose members can't be changed)
        action("http://mall.shop.example/addSalesTag.json", "token", token(), "name", "S45G新客");
        // Only 老客户 goes on the carrying member, so its row reads a count of one, as in （1）.
        action("http://mall.shop.example/addSalesTag.json", "token", token(), "name", "S45G老客户");
        action("http://mall.shop.example/addTagOfCustomer.json", "token", token(), "customerId", carrying, "tagName", "S45G老客户");

        MemberActivity members = Robolectric.buildActivity(MemberActivity.class, MembersTest.fromDesk(main, "会员")).setup().get();
        tap(members.findViewById(R.id.tab_page_indicator), "标签");
        // drawn must hold as well before the row's text is looked for.
        assertTrue(runUntil(() -> MemberChatTest.drawn(members) && onScreen(members.getWindow().getDecorView(), "S45G老客户（1）") != null));
        View row = onScreen(members.getWindow().getDecorView(), "S45G老客户（1）");
        // Climbs from the text view until its parent is the ListView, so row is the list item that
        // tapRow acts on.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        MemberChatTest.tapRow((ListView) row.getParent(), "S45G老客户（1）");
        CustomerLabelGroupActivity group = Robolectric.buildActivity(CustomerLabelGroupActivity.class,
                shadowOf(members).getNextStartedActivityForResult().intent).setup().get();
        tap(group.getWindow().getDecorView(), "添加会员");
        Intent picking = shadowOf(group).getNextStartedActivityForResult().intent;
        SelectSendCustomerActivity select = Robolectric.buildActivity(SelectSendCustomerActivity.class, picking).setup().get();
        // The member rows sit inside the refresh layout; getRefreshableView gives the ListView
        // searched below.
        ListView rows = ((com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout) select.findViewById(R.id.refresh_nested_layout))
                .getRefreshableView();
        assertTrue(runUntil(() -> onScreen(rows, "S45G小陈") != null && onScreen(rows, "S45G小刘") != null));
        // A member who already carries the label is listed pre-checked.
        assertTrue(((android.widget.CheckBox) MemberChatTest.rowOf(rows, "S45G小陈").findViewById(R.id.check_box)).isChecked());
        MemberChatTest.rowOf(rows, "S45G小刘").findViewById(R.id.check_box).performClick();
        // Ticking the other member's box picks them, and right_image_view confirms the choice.
        select.findViewById(R.id.right_image_view).performClick();
        // The picker's result goes back to the group screen, which must then put the label on the
        // picked member while the carrier keeps it.
        shadowOf(group).receiveResult(picking, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertTrue(runUntil(() -> hasLabel(invited, "S45G老客户")));
        assertTrue(hasLabel(carrying, "S45G老客户"));
    }

    /** Whether the member carries my label of the name, as the server keeps them. */
    static boolean hasLabel(long member, String name) throws Exception {
        // Walks customerTags and returns on the first entry whose tagName matches: hasTag 1 gives
        // true and any other value false. For example, an entry for 意向 with hasTag 0 returns false
        // without looking further, and a name absent from the list also gives false.
        for (Object each : action("http://mall.shop.example/getTagsOfCustomer.json", "token", token(), "customerId", member)
                .getJSONObject("result").getJSONArray("customerTags")) {
            if (name.equals(((JSONObject) each).getString("tagName"))) {
                return ((JSONObject) each).getIntValue("hasTag") == 1;
            }
        }
        return false;
    }

    /**
     * The member's file: the store's extra fields with their values, one changed and saved by a finger on 保存, which
     * reads on its dark ground; a remark name; the value card's balance, its top-up's time and a refund asked for; the
     * member's orders.
     */
    @Test
    public void aMembersFileIsShownAndSaved() throws Exception {
        storeWithStaff("S45F01", "13604500051", "S45F导购", "2");
        SaleMainTabActivity main = MembersTest.salesDesk("13604500051");
        // The value card is set up for the store with status 1 before the member is made.
        standIn("shop-backend.example", "/standin/views/value-card", "storeCode", "S45F01", "status", 1);
        long member = MemberChatTest.member("S45F小赵", "13604500052", "13604500051");
        // Raw JSON is posted to add one extra field, 燃气表号, with propertyType 1.
        MallSession.post("http://mall.shop.example//standin/views/card-properties", "application/json", "{\"storeCode\":\"S45F01\","
                + "\"properties\":[{\"propertyName\":\"燃气表号\",\"propertyType\":1}]}");
        // The time is taken just before the top-up, so the shown top-up time can be bounded from
        // below.
        long toppedUp = System.currentTimeMillis();
        // createBalanceLog returns an orderId that rechargeBalanceByCash then settles, leaving a
        // balance of 200, which shows later as ¥200.00.
        long topUp = action("https://shop-backend.example/sales/createBalanceLog.json", "token", token(), "customerId", member,
                "amount", 200).getJSONObject("result").getLongValue("orderId");
        action("https://shop-backend.example/rechargeBalanceByCash.json", "token", token(), "orderId", topUp);
        // One cash-paid order of 88 is made, so the member's order list later holds exactly one
        // item.
        long orderId = action("https://shop-backend.example/createOrderFromSales.json", "token", token(), "customerId", member,
                "storeId", MallSession.storeId(), "payment", 88).getJSONObject("result").getLongValue("orderId");
        action("https://shop-backend.example/payOrderByCash.json", "token", token(), "orderId", orderId);

        CustomerDetailActivity detail = MemberChatTest.memberDetail(main, "S45F小赵");
        View screen = detail.getWindow().getDecorView();
        detail.findViewById(R.id.extra_linear_layout).performClick();
        // The extra screen is not started for a result, so getNextStartedActivity gives its
        // intent.
        CustomerExtraActivity extra = Robolectric.buildActivity(CustomerExtraActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView fields = extra.findViewById(R.id.list_view);
        assertTrue(runUntil(() -> onScreen(fields, "燃气表号") != null));
        MemberChatTest.tapRow(fields, "燃气表号");
        // Tapping the field's row opens a MaterialDialog, taken as the latest dialog; its input is
        // filled and its positive action pressed.
        com.afollestad.materialdialogs.MaterialDialog typing = (com.afollestad.materialdialogs.MaterialDialog)
                org.robolectric.shadows.ShadowDialog.getLatestDialog();
        typing.getInputEditText().setText("S45F-0099");
        typing.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        // 保存, written white once a field differs, stands on a dark ground, and a finger on it saves
        View extraScreen = extra.getWindow().getDecorView();
        TextView save = (TextView) onScreen(extraScreen, extra.getString(R.string.save_txt));
        // The save button is found by its string resource text and must pass assertReads before
        // the finger saves.
        assertReads(extra, save);
        finger(extraScreen, save);
        // The saved value is looked for anywhere in the returned JSON text.
        assertTrue(runUntil(() -> action("http://mall.shop.example/sales/getCustomerExtProperty.json", "token", token(),
                "customerId", member).toJSONString().contains("S45F-0099")));

        detail.findViewById(R.id.edit_comment_linear_layout).performClick();
        UpdateUserInfoActivity remark = Robolectric.buildActivity(UpdateUserInfoActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        ((android.widget.EditText) remark.findViewById(R.id.content_edit_text)).setText("S45F赵师傅");
        remark.findViewById(R.id.right_text_view).performClick();
        // The remark screen finishing after right_text_view is pressed marks the save; the
        // customer detail is then fetched once, without waiting.
        assertTrue(runUntil(remark::isFinishing));
        assertTrue(action("https://mall.example/getCustomerDetail.json", "token", token(), "customerIds", member)
                .toJSONString().contains("S45F赵师傅"));

        detail.findViewById(R.id.card_balance_linear_layout).performClick();
        AccountBalanceActivity balance = Robolectric.buildActivity(AccountBalanceActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertTrue(runUntil(() -> onScreen(balance.getWindow().getDecorView(), "¥200.00") != null));
        // the top-up's row reads when it was made
        assertTrue(runUntil(() -> balance.findViewById(R.id.tv_order_time) != null && balance.findViewById(R.id.tv_order_time).isShown()));
        String made = ((android.widget.TextView) balance.findViewById(R.id.tv_order_time)).getText().toString();
        // SimpleDateFormat parses the shown minute in the default time zone.
        long shown = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(made).getTime();
        // The shown time has only minute precision, so it may fall up to 59 s before toppedUp,
        // which the 60000 ms slack covers. For example, a top-up at 10:15:40 shows as 10:15, which
        // is 40 s earlier and still within the bound.
        assertTrue(made, shown > toppedUp - 60000 && shown <= System.currentTimeMillis());
        balance.findViewById(R.id.refund_money_btn).performClick();
        RefundMoneyActivity refund = Robolectric.buildActivity(RefundMoneyActivity.class,
                shadowOf(balance).getNextStartedActivityForResult().intent).setup().get();
        tap(refund.getWindow().getDecorView(), refund.getString(R.string.cash_payment));
        // Both the amount taken from the account and the amount paid out are 50, which is under
        // the 200 balance.
        field(refund, R.id.refund_account_money_tv, refund.getString(R.string.refund_account_money_hint)).setText("50");
        field(refund, R.id.refund_reality_money_tv, refund.getString(R.string.refund_reality_money_hint)).setText("50");
        tap(refund.getWindow().getDecorView(), refund.getString(R.string.confirm));
        assertTrue(runUntil(refund::isFinishing));
        // The refund is judged by the balance summary's status being 1.
        assertTrue(action("https://shop-backend.example/sales/getCustomerBalanceSumInfo.json", "token", token(), "customerId", member)
                .getJSONObject("result").getIntValue("status") == 1);

        detail.findViewById(R.id.order_info_linear_layout).performClick();
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The refresh layout wraps the RecyclerView's adapter; getWrappedAdapter gives the inner
        // adapter, whose count must be exactly the one paid order.
        assertTrue(runUntil(() -> orders.findViewById(R.id.refresh_nested_layout) != null && ((com.welmetia.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter<?>)
                ((com.welmetia.refreshnestedlayout.RefreshNestedRecyclerViewLayout) orders.findViewById(R.id.refresh_nested_layout))
                        .getRefreshableView().getAdapter()).getWrappedAdapter().getItemCount() == 1));
    }
}
