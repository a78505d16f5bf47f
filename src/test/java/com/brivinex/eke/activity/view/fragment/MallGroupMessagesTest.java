/*
 * Drives the app's group-messaging screens end to end under Robolectric against a MallSession that
 * seeds staff and members and answers backend posts. Each test registers a staff member, creates
 * members carrying that staff's mobile, signs in through mall.enter, then walks the screens by
 * building each recorded start Intent with Robolectric and polling mall.runUntil until
 * asynchronous loads land. Delivery is checked per member id through received, so the chosen
 * members must show the expected message count and the others none. The Pictures provider serves a
 * static file list as the media store for the photo send, and tearDown closes the session and
 * clears AlbumHelper's cached instance.
 */
package com.brivinex.eke.activity.view.fragment;

import static com.brivinex.eke.activity.view.fragment.MallSession.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AlbumHelper;
import com.brivinex.eke.activity.controller.BossMainTabActivity;
import com.brivinex.eke.activity.controller.CustomerDetailActivity;
import com.brivinex.eke.activity.controller.CustomerLabelGroupActivity;
import com.brivinex.eke.activity.controller.CustomerSearchActivity;
import com.brivinex.eke.activity.controller.EditTextActivity;
import com.brivinex.eke.activity.controller.ImageChooserToSendActivity;
import com.brivinex.eke.activity.controller.MemberActivity;
import com.brivinex.eke.activity.controller.MoreCustomerChatActivity;
import com.brivinex.eke.activity.controller.SaleClientsActivity;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.controller.business.GroupNoticeControlActivity;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.view.fragment.GroupNotice.NoticeEditorFragment;
import com.brivinex.eke.activity.view.fragment.GroupNotice.NoticeViewerFragment;
import com.brivinex.eke.activity.view.fragment.client.AddNewGroupMessageFragment;
import com.brivinex.eke.activity.view.fragment.client.ClientSiftResultFragment;
import com.brivinex.eke.activity.view.fragment.client.GroupLabelSelectFragment;
import com.brivinex.eke.activity.view.fragment.client.ManualSelectClientFragment;
import com.brivinex.eke.activity.view.fragment.group.GroupSentSuccessFragment;
import com.brivinex.eke.activity.view.fragment.group.SelectContentFragment;
import com.fennefen.xls.R;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Messages to many: a salesperson's group send to members picked by hand; the boss's group notice. */
@RunWith(RobolectricTestRunner.class)
public class MallGroupMessagesTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own session, which
     * tearDown closes.
     */
    private final MallSession mall = new MallSession();

    @After
    public void tearDown() {
        // The session is closed first, then the album cache is dropped.
        mall.close();
        // the album read for this test's phone is not the next test's
        ReflectionHelpers.setStaticField(AlbumHelper.class, "sInstance", null);
    }

    /**
     * The JSON body is built by string concatenation, so name and phone must not hold quotes or
     * backslashes; realName is sent empty, and salesMobile ties the member to the staff whose
     * phone is passed, which is why each test passes its own staff's phone.
     */
    private static long member(String name, String phone, String salesMobile) throws Exception {
        // The new member's id is read from result.id of the reply and is later used both to check
        // delivery and to match the customer_id extra.
        return JSONObject.parseObject(MallSession.post("http://mall.shop.example/standin/customer", "{\"name\":\"" + name
                + "\",\"realName\":\"\",\"phone\":\"" + phone + "\",\"salesMobile\":\"" + salesMobile + "\"}"))
                .getJSONObject("result").getLongValue("id");
    }

    /**
     * Posts with no body and parses the reply as an array with one entry per delivered message;
     * callers compare its size and read the content field.
     */
    private static JSONArray received(long customerId) throws Exception {
        return JSONArray.parseArray(MallSession.post("https://shop-backend.example/standin/received?to=" + customerId, null));
    }

    /** Picks text in the group send's content grid, writes it and sends it; the success screen opens. */
    private void sendText(SaleClientsActivity clients, String words) throws Exception {
        // Both checks are needed: the fragment attaches asynchronously and its getView stays null
        // until its view is created, and the next line dereferences it.
        mall.runUntil(() -> fragment(clients, SelectContentFragment.class) != null
                && fragment(clients, SelectContentFragment.class).getView() != null);
        GridView contents = fragment(clients, SelectContentFragment.class).getView().findViewById(R.id.content_gv);
        // A null view with position and id both set to SEND_TEXT selects the text cell by the
        // fragment's constant rather than by layout.
        contents.performItemClick(null, SelectContentFragment.SEND_TEXT, SelectContentFragment.SEND_TEXT);
        // Under Robolectric the click only records the start; the activity is then built by hand
        // from that Intent.
        Intent opened = shadowOf(clients).getNextStartedActivity();
        assertEquals(EditTextActivity.class.getName(), opened.getComponent().getClassName());
        final EditTextActivity text = Robolectric.buildActivity(EditTextActivity.class, opened).setup().get();
        // field locates the edit box by id and its hint text before the words are set.
        MallSession.field(text, R.id.content_edit_text, "请输入群发内容").setText(words);
        text.findViewById(R.id.right_text_view).performClick();
        final Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the Intent; getNextStartedActivity removes what
        // it returns, so it must be stored when found or the next poll would see null.
        mall.runUntil(() -> (next[0] = shadowOf(text).getNextStartedActivity()) != null);
        // The success step is reached through a "name" extra naming the fragment class, and the
        // editor must have finished itself.
        assertEquals(GroupSentSuccessFragment.class.getSimpleName(), next[0].getStringExtra("name"));
        assertTrue(text.isFinishing());
    }

    /** The screen opened from FROM is the member's details. */
    static void opensDetailOf(android.app.Activity from, long member) {
        Intent opened = shadowOf(from).getNextStartedActivity();
        // The ternary turns a missing start into a failed comparison instead of a
        // NullPointerException.
        assertEquals(CustomerDetailActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
        // The default 0 makes a missing customer_id extra fail the comparison, since member ids
        // come from the backend reply.
        assertEquals(member, opened.getLongExtra("customer_id", 0));
    }

    /**
     * Member screen, chats tab: send to a group, pick by hand (a finger on a member's words, in the list and in its
     * search, opens their details; one on another's box picks them), send a text; only the member picked gets it.
     * Then three pictures to them, each arriving once.
     */
    @Test
    public void aGroupTextReachesTheMembersPickedByHand() throws Exception {
        // Staff here are added with role "2"; the boss test passes "1".
        MallSession.addStaff("S4CA02", "13600090002", "S4CA群发", "2");
        final long picked = member("S4CA甲", "13600090201", "13600090002");
        final long left = member("S4CA乙", "13600090202", "13600090002");
        // Signs in with the staff phone and opens the given main tab activity, returned for the
        // desk tools.
        SaleMainTabActivity main = mall.enter("13600090002", SaleMainTabActivity.class);
        Intent opened = mall.deskTool(main, "会员");
        final MemberActivity members = Robolectric.buildActivity(MemberActivity.class, opened).setup().get();
        // tap finds a view by its shown text inside the given root and clicks it.
        MallSession.tap(members.findViewById(R.id.tab_page_indicator), "聊天记录");
        mall.runUntil(() -> fragment(members, MemberChatRecordFragment.class) != null
                && fragment(members, MemberChatRecordFragment.class).getView() != null);
        MallSession.tap(fragment(members, MemberChatRecordFragment.class).getView(), "新建分组");
        opened = shadowOf(members).getNextStartedActivity();
        assertEquals(SaleClientsActivity.class.getName(), opened.getComponent().getClassName());

        // Built from the recorded Intent so its extras reach the activity.
        final SaleClientsActivity clients = Robolectric.buildActivity(SaleClientsActivity.class, opened).setup().get();
        mall.runUntil(() -> fragment(clients, AddNewGroupMessageFragment.class) != null);
        fragment(clients, AddNewGroupMessageFragment.class).getView().findViewById(R.id.manual_container_ll).performClick();
        final ListView[] list = new ListView[1];
        // Polls until the hand-pick list holds both created members; for example with one header
        // and count 3, 3 - 1 = 2 passes, and the item at position 2 must already be non-null.
        mall.runUntil(() -> {
            ManualSelectClientFragment select = fragment(clients, ManualSelectClientFragment.class);
            if (select == null || select.getView() == null) {
                return false;
            }
            // The list lives inside the refresh layout, so the inner ListView is fetched each
            // poll.
            list[0] = ((RefreshNestedListViewLayout) select.getView().findViewById(R.id.refresh_nested_layout)).getRefreshableView();
            return list[0].getAdapter() != null && list[0].getAdapter().getCount() - list[0].getHeaderViewsCount() >= 2
                    && list[0].getAdapter().getItem(list[0].getHeaderViewsCount() + 1) != null;
        });
        // a finger on a member's words opens their details (in the list and in its search), one on their box picks them
        MallSession.tap(list[0], "S4CA乙");
        // Consumes the start recorded by the tap above, so the later search checks see only their
        // own start.
        opensDetailOf(clients, left);
        // The check box is found in the same row as the name text through the text's parent, and
        // finger sends a touch to it through the window, picking that member without opening
        // details.
        MallSession.finger(clients.getWindow().getDecorView(),
                ((View) MallSession.onScreen(list[0], "S4CA甲").getParent()).findViewById(R.id.check_box));
        MallSession.tap(fragment(clients, ManualSelectClientFragment.class).getView(), "搜索客户姓名或手机号");
        // The search screen is built from the start the search field's tap recorded.
        final CustomerSearchActivity search = Robolectric.buildActivity(CustomerSearchActivity.class, shadowOf(clients).getNextStartedActivity()).setup().get();
        MallSession.field(search, R.id.search_edit_text, "搜索客户姓名或手机号").setText("S4CA乙");
        search.findViewById(R.id.search_image_view).performClick();
        // Results arrive asynchronously, so the tap waits until the searched name is on screen.
        mall.runUntil(() -> MallSession.onScreen(search.findViewById(R.id.refresh_nested_layout), "S4CA乙") != null);
        MallSession.tap(search.findViewById(R.id.refresh_nested_layout), "S4CA乙");
        opensDetailOf(search, left);
        // Confirm carries the picked set, only the box touched above, into the content step.
        fragment(clients, ManualSelectClientFragment.class).getView().findViewById(R.id.confirm_bt).performClick();
        sendText(clients, "S4CA周末到店有礼");
        JSONArray got = received(picked);
        assertEquals(1, got.size());
        assertTrue(got.getJSONObject(0).getString("content").contains("S4CA周末到店有礼"));
        // The member whose words were tapped, in the list and in the search, is not picked and
        // gets nothing.
        assertEquals(0, received(left).size());

        // then three of the phone's pictures: back closes the waiting dialog, and the send, tapped
        // again if it reads enabled before the pictures are sent, sends each picture once
        Pictures.files.clear();
        for (int i = 0; i < 3; i++) {
            // Three small 64 by 48 JPEGs written to the app cache give the media store real files
            // at paths it can return.
            File picture = new File(mall.application.getCacheDir(), "S4CA" + i + ".jpg");
            try (OutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Pictures.files.add(picture.getPath());
        }
        // Registering under MediaStore.AUTHORITY routes the app's image queries to Pictures.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        // Without this grant the album could not be read.
        shadowOf(mall.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // the album, read once a process, is read for this phone
        ReflectionHelpers.setStaticField(AlbumHelper.class, "sInstance", null);
        GridView contents = fragment(clients, SelectContentFragment.class).getView().findViewById(R.id.content_gv);
        // Same selection by constant as the text cell, here for pictures.
        contents.performItemClick(null, SelectContentFragment.SEND_PHOTOS, SelectContentFragment.SEND_PHOTOS);
        final ImageChooserToSendActivity chooser = Robolectric.buildActivity(ImageChooserToSendActivity.class,
                shadowOf(clients).getNextStartedActivity()).setup().get();
        final View window = chooser.getWindow().getDecorView();
        final GridView cells = chooser.findViewById(R.id.menu_grid_view);
        // Waits for four cells; the pictures are then taken from positions 1 to 3, so position 0
        // is never touched.
        mall.runUntil(() -> cells.getCount() == 4);
        for (int i = 1; i <= 3; i++) {
            final int at = i;
            mall.runUntil(() -> {
                // Children are only the visible cells, so the adapter position minus the first
                // visible position gives the child index.
                View cell = cells.getChildAt(at - cells.getFirstVisiblePosition());
                // The touch is sent only once the check image is wholly on screen; otherwise the
                // grid is scrolled 60 pixels and the poll retries.
                if (cell != null && MallSession.whole(cell.findViewById(R.id.check_image_view))) {
                    return true;
                }
                cells.scrollListBy(60); // a finger swipes the grid on to the picture
                return false;
            });
            // The child index is worked out again because the scroll may have moved the first
            // visible position.
            MallSession.finger(window, cells.getChildAt(at - cells.getFirstVisiblePosition()).findViewById(R.id.check_image_view));
        }
        // The button's text carries the pick count, 3 of at most 9, so the tap also checks that
        // three pictures were picked.
        MallSession.tap(window, "下一步 (3/9)");
        final View send = chooser.findViewById(R.id.right_text_view);
        final boolean[] again = {false};
        // Each poll dismisses with back any shown dialog whose base context is the chooser, taps
        // send at most once if it reads enabled while the chooser is still open, and stops when
        // the chooser finishes.
        mall.runUntil(() -> {
            for (Dialog waiting : ShadowDialog.getShownDialogs()) {
                // A dialog's context wraps its activity, so the base context is compared to tell
                // the chooser's dialogs from others.
                if (waiting.isShowing() && ((ContextWrapper) waiting.getContext()).getBaseContext() == chooser) {
                    waiting.onBackPressed();
                }
            }
            if (!again[0] && send.isEnabled() && !chooser.isFinishing()) {
                again[0] = true;
                MallSession.finger(window, send);
            }
            return chooser.isFinishing();
        });
        // Four deliveries to the picked member: the earlier text plus three pictures, so no
        // picture was sent twice despite the possible second tap.
        assertEquals(4, received(picked).size());
    }

    /** The phone's media store: the pictures of FILES, in one album. */
    public static class Pictures extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself, so the test can only
         * hand it data through shared state.
         */
        static final List<String> files = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow the caller's projection, and each row gives four values in order, so
            // MatrixCursor.addRow rejects a projection of any other width.
            MatrixCursor rows = new MatrixCursor(projection);
            // Only the external images URI gets rows, ids counting from 1 with every picture in
            // the same album value; any other URI gets an empty cursor.
            for (int i = 0; uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && i < files.size(); i++) {
                rows.addRow(new Object[] {i + 1, files.get(i), "1", "Camera"});
            }
            return rows;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are ignored, since the tests only read the store.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Group send (the screen the chats tab's send-to-group opens), its sift and label options: the members the
     * sift's label condition lists get the text, and so do the members of the label picked.
     */
    @Test
    public void aGroupTextReachesTheSiftedMembersAndTheLabelsMembers() throws Exception {
        MallSession.addStaff("S4CA05", "13600090005", "S4CA筛选", "2");
        // Stores a sift configuration for store S4CA05 with one label group whose tags field
        // allows several picks.
        MallSession.post("http://mall.example/standin-customer-filter", "{\"storeCode\":\"S4CA05\",\"param\":{\"version\":\"1\","
                + "\"groups\":[{\"group\":\"客户标签\",\"list\":[{\"field\":\"tags\",\"name\":\"标签\",\"multi\":1,\"options\":[]}]}]}}");
        final long tagged = member("S4CA戊", "13600090501", "13600090005");
        final long other = member("S4CA己", "13600090502", "13600090005");
        mall.enter("13600090005", SaleMainTabActivity.class);
        // The token comes from the signed-in app, so this must follow enter; the label name is
        // URL-encoded for the query string.
        String label = "?token=" + GuideAppLike.getInstance().getToken() + "&tagName=" + URLEncoder.encode("S4CA常客", "UTF-8");
        // Creates the label for this salesperson, then the next post attaches it to the tagged
        // member only.
        MallSession.post("http://mall.shop.example//addSalesTag.json" + label, null);
        MallSession.post("http://mall.shop.example//addTagOfCustomer.json" + label + "&customerId=" + tagged, null);

        // Opened directly with the name extra that selects the group-send fragment, rather than
        // through the chats tab.
        final SaleClientsActivity clients = Robolectric.buildActivity(SaleClientsActivity.class, new Intent(mall.application,
                SaleClientsActivity.class).putExtra("name", AddNewGroupMessageFragment.class.getSimpleName())).setup().get();
        mall.runUntil(() -> fragment(clients, AddNewGroupMessageFragment.class) != null);
        MallSession.tap(fragment(clients, AddNewGroupMessageFragment.class).getView(), "筛选群发");
        final View root = clients.findViewById(android.R.id.content);
        // The label appears among the sift options only once they load.
        mall.runUntil(() -> MallSession.text(root, "S4CA常客") != null);
        MallSession.tap(root, "S4CA常客");
        MallSession.text(root, clients.getString(R.string.confirm)).performClick();
        // Waits until the first row after the headers is a CustomerBean, so the sift result is a
        // loaded member row.
        mall.runUntil(() -> {
            ClientSiftResultFragment result = fragment(clients, ClientSiftResultFragment.class);
            ListView list = result == null || result.getView() == null ? null
                    : ((RefreshNestedListViewLayout) result.getView().findViewById(R.id.refresh_nested_layout)).getRefreshableView();
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()
                    && list.getAdapter().getItem(list.getHeaderViewsCount()) instanceof CustomerBean;
        });
        MallSession.tap(fragment(clients, ClientSiftResultFragment.class).getView(), "选择群发内容");
        sendText(clients, "S4CA常客回馈");
        // Only the tagged member matched the sift, so it alone has one message so far.
        assertEquals(1, received(tagged).size());

        // A second fresh screen repeats the send through the label option.
        final SaleClientsActivity byLabel = Robolectric.buildActivity(SaleClientsActivity.class, new Intent(mall.application,
                SaleClientsActivity.class).putExtra("name", AddNewGroupMessageFragment.class.getSimpleName())).setup().get();
        mall.runUntil(() -> fragment(byLabel, AddNewGroupMessageFragment.class) != null);
        MallSession.tap(fragment(byLabel, AddNewGroupMessageFragment.class).getView(), "标签选择");
        final ListView[] labels = new ListView[1];
        mall.runUntil(() -> {
            GroupLabelSelectFragment pick = fragment(byLabel, GroupLabelSelectFragment.class);
            labels[0] = pick == null || pick.getView() == null ? null
                    : ((RefreshNestedListViewLayout) pick.getView().findViewById(R.id.refresh_nested_layout)).getRefreshableView();
            return labels[0] != null && labels[0].getAdapter() != null && labels[0].getAdapter().getCount() > labels[0].getHeaderViewsCount()
                    && labels[0].getAdapter().getItem(labels[0].getHeaderViewsCount()) != null;
        });
        // Clicks the first label row, whose position is just after the headers.
        labels[0].performItemClick(null, labels[0].getHeaderViewsCount(), 0);
        Intent opened = shadowOf(byLabel).getNextStartedActivity();
        final CustomerLabelGroupActivity group = Robolectric.buildActivity(CustomerLabelGroupActivity.class, opened).setup().get();
        final ListView members = ((RefreshNestedListViewLayout) group.findViewById(R.id.refresh_nested_layout)).getRefreshableView();
        // Waits for the label's member rows before sending, so the send has its members.
        mall.runUntil(() -> members.getAdapter().getCount() > members.getHeaderViewsCount()
                && members.getAdapter().getItem(members.getHeaderViewsCount()) instanceof CustomerBean);
        group.findViewById(R.id.right_text_view).performClick();
        opened = shadowOf(group).getNextStartedActivity();
        // The group screen's right button starts a group-send screen, which is built and driven
        // through the same text path.
        sendText(Robolectric.buildActivity(SaleClientsActivity.class, opened).setup().get(), "S4CA标签群发");
        // The tagged member now holds two messages, and index 1 is the label send.
        assertEquals(2, received(tagged).size());
        assertTrue(received(tagged).getJSONObject(1).getString("content").contains("S4CA标签群发"));
        // The untagged member got neither send.
        assertEquals(0, received(other).size());
    }

    /** Member screen, labels tab: a label's members get one text from the label's group send screen. */
    @Test
    public void aLabelsMembersGetTheLabelsGroupText() throws Exception {
        MallSession.addStaff("S4CA04", "13600090004", "S4CA标签", "2");
        final long tagged = member("S4CA丙", "13600090401", "13600090004");
        final long other = member("S4CA丁", "13600090402", "13600090004");
        SaleMainTabActivity main = mall.enter("13600090004", SaleMainTabActivity.class);
        // the salesperson labels a member, as the member detail's label chips do
        MallSession.post("http://mall.shop.example//addTagOfCustomer.json?token=" + GuideAppLike.getInstance().getToken()
                + "&customerId=" + tagged + "&tagName=" + URLEncoder.encode("S4CA老客", "UTF-8"), null);
        final MemberActivity members = Robolectric.buildActivity(MemberActivity.class, mall.deskTool(main, "会员")).setup().get();
        MallSession.tap(members.findViewById(R.id.tab_page_indicator), "标签");
        final ListView[] labels = new ListView[1];
        mall.runUntil(() -> {
            // Same wait as the other label lists: a non-null first row after the headers.
            MemberLabelFragment tab = fragment(members, MemberLabelFragment.class);
            labels[0] = tab == null || tab.getView() == null ? null
                    : ((RefreshNestedListViewLayout) tab.getView().findViewById(R.id.refresh_nested_layout)).getRefreshableView();
            return labels[0] != null && labels[0].getAdapter() != null && labels[0].getAdapter().getCount() > labels[0].getHeaderViewsCount()
                    && labels[0].getAdapter().getItem(labels[0].getHeaderViewsCount()) != null;
        });
        labels[0].performItemClick(null, labels[0].getHeaderViewsCount(), 0);
        Intent opened = shadowOf(members).getNextStartedActivity();
        assertEquals(CustomerLabelGroupActivity.class.getName(), opened.getComponent().getClassName());
        final CustomerLabelGroupActivity group = Robolectric.buildActivity(CustomerLabelGroupActivity.class, opened).setup().get();
        // The batch send row gets its listener only after the label's data loads, so tapping
        // earlier would do nothing.
        mall.runUntil(() -> group.findViewById(R.id.batch_send_linear_layout).hasOnClickListeners());
        MallSession.tap(group.getWindow().getDecorView(), "按标签群发");
        opened = shadowOf(group).getNextStartedActivity();
        assertEquals(MoreCustomerChatActivity.class.getName(), opened.getComponent().getClassName());

        final MoreCustomerChatActivity send = Robolectric.buildActivity(MoreCustomerChatActivity.class, opened).setup().get();
        ((EditText) send.findViewById(R.id.input_edit_text)).setText("S4CA老客专享");
        send.findViewById(R.id.send_button).performClick();
        final ListView sent = send.findViewById(R.id.chat_list_view);
        // One row in the chat list marks the send as done.
        mall.runUntil(() -> sent.getAdapter().getCount() == 1);
        // The row is built straight from the adapter, so its views can be read without layout.
        View row = sent.getAdapter().getView(0, null, sent);
        // The row shows the label name, with the sent text below.
        assertEquals("S4CA老客", ((TextView) row.findViewById(R.id.lable_text_view)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.content_text_view)).getText().toString().contains("S4CA老客专享"));
        assertEquals(1, received(tagged).size());
        assertEquals(0, received(other).size());

        // the group-send assistant (MassAssistantActivity) lists the send, without its empty text
        final com.brivinex.eke.activity.controller.MassAssistantActivity assistant = Robolectric.buildActivity(
                com.brivinex.eke.activity.controller.MassAssistantActivity.class).setup().get();
        final ListView rows = ((RefreshNestedListViewLayout) assistant.findViewById(R.id.refresh_nested_layout)).getRefreshableView();
        // Waits for a row beyond the headers, the send above, before checking the empty text.
        mall.runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount());
        assertTrue(!assistant.findViewById(R.id.empty_text_view).isShown());
    }

    /** The boss's workspace menu opens the group notice (none yet), the boss edits and publishes one, and it shows when opened again. */
    @Test
    public void theBossPublishesAGroupNotice() throws Exception {
        // Role "1" here, against "2" for the salespeople.
        MallSession.addStaff("S4CA03", "13600090003", "S4CA老板", "1");
        final BossMainTabActivity main = mall.enter("13600090003", BossMainTabActivity.class);
        // Opens the notice entry from the boss's workspace menu and returns the recorded start.
        Intent opened = mall.bossTool(main, "群公告");
        assertEquals(GroupNoticeControlActivity.class.getName(), opened.getComponent().getClassName());
        final GroupNoticeControlActivity notice = Robolectric.buildActivity(GroupNoticeControlActivity.class, opened).setup().get();
        mall.runUntil(() -> fragment(notice, NoticeViewerFragment.class) != null && fragment(notice, NoticeViewerFragment.class).getView() != null);
        View viewer = fragment(notice, NoticeViewerFragment.class).getView();
        // No notice is published yet, so the viewer shows empty text.
        assertEquals("", ((TextView) viewer.findViewById(R.id.content_text_view)).getText().toString());
        viewer.findViewById(R.id.right_text_view).performClick();
        mall.runUntil(() -> fragment(notice, NoticeEditorFragment.class) != null && fragment(notice, NoticeEditorFragment.class).getView() != null);
        View editor = fragment(notice, NoticeEditorFragment.class).getView();
        MallSession.field(editor, R.id.content_edit_text, "请输入公告内容").setText("S4CA周六全员到岗");
        editor.findViewById(R.id.right_text_view).performClick();
        // Publishing finishes the control activity, which ends the wait.
        mall.runUntil(notice::isFinishing);

        // Reusing the same Intent gives a fresh instance that must load the published notice from
        // the backend.
        final GroupNoticeControlActivity again = Robolectric.buildActivity(GroupNoticeControlActivity.class, opened).setup().get();
        mall.runUntil(() -> fragment(again, NoticeViewerFragment.class) != null && fragment(again, NoticeViewerFragment.class).getView() != null);
        assertEquals("S4CA周六全员到岗", ((TextView) fragment(again, NoticeViewerFragment.class).getView()
                .findViewById(R.id.content_text_view)).getText().toString());
    }
}
