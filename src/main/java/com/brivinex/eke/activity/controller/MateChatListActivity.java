/*
 * Lists the current sales user's stored chat records of type 2 or 3, newest send time first.
 * Tapping a record opens a chat screen, and a long press offers deletion. updateChatList re-reads
 * the database into mChatList, which the adapter renders. It runs on every resume, on any of four
 * local broadcast actions, and on each GroupChatEventMessage from EventBus. The broadcast receiver
 * is registered in onCreate after the superclass call and unregistered in onDestroy.
 * setTalkAdapter creates the adapter and its listeners only on its first call, so later calls from
 * updateChatList reuse them.
 */
package com.brivinex.eke.activity.controller;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.TalkAboutAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.Enum.LongClickActionEnum;
import com.brivinex.eke.activity.db.TalkMessageDbHelper;
import com.brivinex.eke.activity.db.dao.CustomerChatRecord;
import com.brivinex.eke.activity.db.dao.CustomerChatRecordDao;
import com.brivinex.eke.activity.im.GroupChatEventMessage;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.fennonix.lib.manager.activity.BaseTitleEventDispatchActivity;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MateChatListActivity extends BaseTitleEventDispatchActivity<GuideAppLike> implements View.OnClickListener {

    private ListView mChatListView;

    /**
     * The same instance is handed to TalkAboutAdapter, and the code only clears and refills it,
     * never assigning a new list.
     */
    private List<CustomerChatRecord> mChatList = new ArrayList<>();

    private TalkAboutAdapter mTalkAboutAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager must be set here, before registerBroadcast, because registering the receiver
        // uses it.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        registerBroadcast();
    }

    private LocalBroadcastManager mLocalBroadcastManager = null;

    /**
     * Any of the four actions makes the whole list reload from the database.
     */
    private BroadcastReceiver msgBroadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.fennonix.guide.user_message".equals(intent.getAction())
                    || "com.fennonix.guide.mate_user_message".equals(intent.getAction())
                    || "com.fennonix.guide.add_user".equals(intent.getAction())
                    || "com.fennonix.guide.remove_use".equals(intent.getAction())) {
                updateChatList();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadcast in onCreate.
        mLocalBroadcastManager.unregisterReceiver(msgBroadReceiver);
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fennonix.guide.user_message");
        filter.addAction("com.fennonix.guide.mate_user_message");
        filter.addAction("com.fennonix.guide.add_user");
        filter.addAction("com.fennonix.guide.remove_use");
        mLocalBroadcastManager.registerReceiver(msgBroadReceiver, filter);
    }

    /**
     * With POSTING mode the subscriber runs on the thread that posted the event, so the reload and
     * the adapter notify happen there.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onReceiveGroupChatEventMessage(GroupChatEventMessage message) {
        this.updateChatList();
    }

    /**
     * The order matters: the query fills mChatList first, setTalkAdapter makes sure the adapter
     * exists, and only then is it notified.
     */
    private void updateChatList() {
        searchMateChatRecordList();
        setTalkAdapter();
        mTalkAboutAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateChatList();
    }

    private void searchMateChatRecordList() {
        QueryBuilder<CustomerChatRecord> builder = mDaoSession.queryBuilder(CustomerChatRecord.class);
        // The query matches rows where (type is 2 OR type is 3) AND the owner is the current sales
        // id, ordered by send time descending.
        List<CustomerChatRecord> chatList = builder.where(builder.or(CustomerChatRecordDao.Properties.Type.eq(2)
                , CustomerChatRecordDao.Properties.Type.eq(3)),
                CustomerChatRecordDao.Properties.OwnId.eq(mApp.getSalesId())).orderDesc(CustomerChatRecordDao.Properties.SendTime).list();
        // The rows already held are always replaced by the query result, even when it is empty.
        mChatList.clear();
        if (chatList != null) {
            mChatList.addAll(chatList);
        }
    }

    @SuppressLint("InflateParams")
    private void setTalkAdapter() {
        // Only the first call creates the adapter and sets the click listeners. Later calls do
        // nothing.
        if (mTalkAboutAdapter == null) {
            mTalkAboutAdapter = new TalkAboutAdapter(mContext, mImageLoader, mChatList);
            mChatListView.setAdapter(mTalkAboutAdapter);

            mChatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                    // The row is read straight from mChatList by its position, the same list the
                    // adapter shows.
                    CustomerChatRecord chatRecord = mChatList.get(position);
                    if (chatRecord == null) {
                        return;
                    }

                    // Type 2 opens a group chat, passing the group id as "data" with type 1. Type
                    // 3 opens a one-to-one chat, passing a CustomerVo built from the record's
                    // other-party fields with type 2. Any other type does nothing.
                    if (chatRecord.getType() == 2) {
                        Intent intent = new Intent(mContext, ChatCustomerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("data", chatRecord.getGroupId());
                        bundle.putInt("type", 1);
                        intent.putExtras(bundle);
                        MateChatListActivity.this.startActivity(intent);
                    } else if (chatRecord.getType() == 3) {
                        CustomerVo customer = new CustomerVo();
                        customer.setId(chatRecord.getOther());
                        customer.setAvatar(chatRecord.getOtherAvatar());
                        customer.setName(chatRecord.getOtherName());
                        Intent intent = new Intent(MateChatListActivity.this.mContext, ChatCustomerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 2);
                        bundle.putSerializable("customer_info", customer);
                        intent.putExtras(bundle);
                        MateChatListActivity.this.startActivity(intent);
                    }
                }
            });

            mChatListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    CustomerChatRecord chatRecord = (CustomerChatRecord) parent.getItemAtPosition(position);
                    int type = chatRecord.getType();
                    // Returning false leaves the long press unconsumed, so records whose type is 0
                    // and whose other id is 8 get no delete dialog.
                    if (type == 0 && chatRecord.getOther() == 8) {
                        return false;
                    }
                    showDeleteDialog(chatRecord.getId());
                    return true;
                }
            });
        }
    }

    /**
     * Shows a one-entry menu. On delete, it removes the record with this id from the database and
     * from the shown list, but only if the list still contains that id.
     */
    private void showDeleteDialog(final Long Id) {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("text", "删除");
        map.put("type", LongClickActionEnum.DELETE);
        list.add(map);

        final SimpleAdapter adapter = new SimpleAdapter(mContext, list, R.layout.item_simple_text_view,
                new String[]{"text"}, new int[]{R.id.text_view});
        MaterialDialog mMaterialDialog = new MaterialDialog.Builder(mContext)
                .backgroundColorRes(R.color.white)
                .adapter(adapter, new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        dialog.dismiss();
                        Map<String, Object> itemMap = (HashMap<String, Object>) adapter.getItem(which);
                        LongClickActionEnum action = (LongClickActionEnum) itemMap.get("type");
                        switch (action) {
                            case DELETE:
                                int count = mChatList.size();
                                int delChatPosition = -1;
                                // Scans from the end and stops at the first match. A null id on
                                // either side never matches.
                                for (int i = count - 1; i >= 0; i--) {
                                    CustomerChatRecord tempChatInfo = mChatList.get(i);
                                    if (Id != null && tempChatInfo.getId() != null
                                            && Id.longValue() == tempChatInfo.getId().longValue()) {
                                        delChatPosition = i;
                                        break;
                                    }
                                }
                                if (delChatPosition != -1) {
                                    TalkMessageDbHelper.deleteChatRecordByAccountId(mDaoSession, Id);
                                    mChatList.remove(delChatPosition);
                                    mTalkAboutAdapter.notifyDataSetChanged();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                })
                .build();
        mMaterialDialog.show();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_mate_chat_list;
    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void initializeView() {
        // The list view must be found here, before updateView calls setTalkAdapter, which attaches
        // the adapter to it.
        mChatListView = (ListView) findViewById(R.id.talk_list_view);
        mTitleTextView.setText(R.string.mate_chat_record_manager);
    }

    @Override
    protected void updateView() {
        setTalkAdapter();
        // Sends back-button taps to onClick, which finishes the activity.
        mBackImageView.setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        return true;
    }
}
