/*
 * Shows the locally stored chat rows whose type is 88 in a paged list, newest created first, and
 * lets the user open a row or delete it with a long press. initializeData builds the list adapter
 * and the reusable query, and updateView must run after it because it wires the listeners and
 * starts the first load with that query. Each load hands mHandler and a message code to a
 * DBQueryTask, and the result comes back in MassAssistantHandler, which replaces or appends to
 * mChatInfoList, the list the adapter renders. Two SharedUtil flags keyed by the sales id make
 * onResume reload the list, and each flag is cleared once it has been read.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.Enum.LongClickActionEnum;
import com.brivinex.eke.activity.common.chat.ParseUtil;
import com.brivinex.eke.activity.common.utils.FaceConversionUtil;
import com.brivinex.eke.activity.db.TalkMessageDbHelper;
import com.brivinex.eke.activity.db.dao.ChatInfo;
import com.brivinex.eke.activity.db.dao.ChatInfoDao;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.db.dao.CustomerBeanDao;
import com.brivinex.eke.activity.service.task.DBQueryTask;
import com.fennonix.lib.manager.activity.BaseTitleActivity;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.BaseAdapterHelper;
import com.welmetia.refreshnestedlayout.widget.adapter.QuickAdapter;

import de.greenrobot.dao.query.QueryBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MassAssistantActivity extends BaseTitleActivity<GuideAppLike> implements View.OnClickListener {
    /**
     * The message code tells the handler which kind of load finished: MSG_LOAD_DATA_FIRST replaces
     * every shown row, and MSG_LOAD_DATA appends a further page.
     */
    private static final int MSG_LOAD_DATA_FIRST = 1;
    private static final int MSG_LOAD_DATA = 2;
    private RefreshNestedListViewLayout mRefreshNestedLayout;
    private RelativeLayout mEmptyRelativeLayout;
    private TextView mEmptyTextView;
    private QuickAdapter<ChatInfo> mQuickAdapter;
    /**
     * The same instance is passed to mQuickAdapter. The handler and deleteMessageLocal change it
     * in place and then notify the adapter.
     */
    private List<ChatInfo> mChatInfoList;
    /**
     * Built once in initializeData and reused for every page, so every load shares the same filter
     * and order.
     */
    private QueryBuilder<ChatInfo> mQueryBuilder;
    /**
     * Holds the label of the last tapped row, so that onActivatedCustomerList can pass it on.
     */
    private String mLabelName;
    private MassAssistantHandler mHandler;
    /**
     * Prefixes the SharedUtil flag keys, which keeps each sales account's flags apart.
     */
    private long mSalesId;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_mass_assistant;
    }

    @Override
    protected void initializeView() {
        mRefreshNestedLayout = (RefreshNestedListViewLayout) findViewById(R.id.refresh_nested_layout);
        mEmptyRelativeLayout = (RelativeLayout) findViewById(R.id.empty_relative_layout);
        mEmptyTextView = (TextView) findViewById(R.id.empty_text_view);
    }


    @Override
    protected void initializeData() {
        mSalesId = mApp.getSalesId();
        mHandler = new MassAssistantHandler(this);
        mChatInfoList = new ArrayList<>();

        mQuickAdapter = new QuickAdapter<ChatInfo>(mContext, R.layout.item_batch_send_list_view, mChatInfoList) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, ChatInfo item) {
                if (item == null) {
                    return;
                }

                TextView labelTextView = helper.getView(R.id.lable_text_view);
                labelTextView.setText(item.getLabelName());

                TextView contentTextView = helper.getView(R.id.content_text_view);
                String content = ParseUtil.getChatKeyWord(MassAssistantActivity.this.mContext, item);
                // Text whose content type is 0 goes through FaceConversionUtil to get a
                // SpannableString. Every other type is set as a plain string.
                if (item.getContentType().shortValue() == 0) {
                    SpannableString spannableString = FaceConversionUtil.getExpressionString(context, content);
                    contentTextView.setText(spannableString);
                } else {
                    contentTextView.setText(content);
                }

                TextView timeTextView = helper.getView(R.id.header_title_text_view);
                // A row with no send time shows its create time instead.
                long time = item.getSendTime() == null ? item.getCreateTime() : item.getSendTime();
                timeTextView.setText(TimeUtil.forMMddHHmmCn(time));
            }
        };
        mQueryBuilder = mDaoSession.queryBuilder(ChatInfo.class);
        mQueryBuilder.where(ChatInfoDao.Properties.Type.eq(88));
        mQueryBuilder.orderDesc(ChatInfoDao.Properties.CreateTime);
        // Clears any old delete flag, so the first onResume after this does not start a second
        // reload.
        SharedUtil.putBoolean(mContext, mSalesId + "_delete_mass_message", false);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(R.string.batch_send_assistant);
        mEmptyTextView.setText("暂无群发记录");
        // Pull-to-refresh is turned off, so the list only grows through auto-load at its end.
        mRefreshNestedLayout.setRefreshUsable(false);
        mRefreshNestedLayout.setAdapter(mQuickAdapter);

        mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                DBQueryTask dbQueryTask = new DBQueryTask(mHandler, mQueryBuilder, MSG_LOAD_DATA);
                // Asks for the next page by passing the count of rows already shown and 18. For
                // example, with 36 rows shown the request is {36, 18}.
                dbQueryTask.execute(new Integer[]{mChatInfoList.size(), 18});
            }
        });

        mRefreshNestedLayout.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChatInfo chatInfo = (ChatInfo) parent.getItemAtPosition(position);
                mLabelName = chatInfo.getLabelName();
                // Rows with this exact label only open the chat screen when customers active in
                // the last 48 hours exist. Every other label opens it at once.
                if (mLabelName.equals("48小时")) {
                    onActivatedCustomerList();
                } else {
                    Intent intent = new Intent(MassAssistantActivity.this, MoreCustomerChatActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("customerName", mLabelName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        mRefreshNestedLayout.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A missing item returns false, so the long press is not consumed and no dialog
                // appears.
                final ChatInfo chatInfo = mQuickAdapter.getItem(position);
                if (chatInfo == null) {
                    return false;
                }

                // The menu has a single "删除" entry. Its enum value is stored under "type" and read
                // back in onSelection.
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
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                dialog.dismiss();
                                Map<String, Object> itemMap = (HashMap<String, Object>) adapter.getItem(which);
                                LongClickActionEnum action = (LongClickActionEnum) itemMap.get("type");
                                // DELETE is the only action handled. Any other value closes the
                                // dialog and does nothing.
                                switch (action) {
                                    case DELETE:
                                        deleteMessageLocal(chatInfo);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        })
                        .build();
                mMaterialDialog.show();
                return true;
            }
        });

        // When the new-message flag is set, the first load is skipped here because onResume checks
        // the same flag, clears it and runs the load itself.
        boolean mIsNewMessage = SharedUtil.getBoolean(mContext, mSalesId + "_new_mass_message", false);
        if (!mIsNewMessage) {
            DBQueryTask dbQueryTask = new DBQueryTask(mHandler, mQueryBuilder, MSG_LOAD_DATA_FIRST);
            dbQueryTask.execute(new Integer[]{0, 18});
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean mIsNewMessage = SharedUtil.getBoolean(mContext, mSalesId + "_new_mass_message", false);
        if (mIsNewMessage) {
            SharedUtil.putBoolean(mContext, mSalesId + "_new_mass_message", false);
            // The old rows and auto-load are cleared before the reload, so nothing stale stays on
            // screen while the query runs.
            mChatInfoList.clear();
            mQuickAdapter.notifyDataSetChanged();
            mQuickAdapter.setAutoLoadUsable(false);
            DBQueryTask dbQueryTask = new DBQueryTask(mHandler, mQueryBuilder, MSG_LOAD_DATA_FIRST);
            dbQueryTask.execute(new Integer[]{0, 18});
        } else {
            // The delete flag is consumed as soon as it is read, so a later resume does not reload
            // again.
            boolean deleteMessage = SharedUtil.getBoolean(mContext, mSalesId + "_delete_mass_message", false);
            if (deleteMessage) {
                SharedUtil.putBoolean(mContext, mSalesId + "_delete_mass_message", false);
            }
            if (deleteMessage && mChatInfoList.size() > 0) {
                DBQueryTask dbQueryTask = new DBQueryTask(mHandler, mQueryBuilder, MSG_LOAD_DATA_FIRST);
                // Reloads from the top one row fewer than is shown, and only when rows exist. For
                // example, 20 shown rows lead to a request of {0, 19}, and because 19 ≥ 18
                // auto-load can stay usable.
                dbQueryTask.execute(new Integer[]{0, mChatInfoList.size() - 1});
            }
        }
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

    /**
     * Only checks whether the current sales user owns any customer whose last active time falls in
     * the past 48 hours, which is 172,800,000 ms. If none exist it shows a toast instead of
     * opening the chat screen.
     */
    private void onActivatedCustomerList() {
        QueryBuilder<CustomerBean> queryBuilder = mDaoSession.queryBuilder(CustomerBean.class);
        // customers active within the last 48 hours
        queryBuilder.where(CustomerBeanDao.Properties.OwnId.eq(mApp.getSalesId()),
                CustomerBeanDao.Properties.LastActiveTime.gt(System.currentTimeMillis() - 48 * 60 * 60 * 1000));
        List<CustomerBean> customerBeanList = queryBuilder.list();

        if (customerBeanList != null && customerBeanList.size() > 0) {
            Intent intent = new Intent(mContext, MoreCustomerChatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("customerName", mLabelName);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            ToastUtil.showToast(mContext, "无48小时会员");
        }
    }

    /**
     * Deletes one record by id from both the database and the shown list. If the id is not in the
     * list, nothing is deleted.
     */
    private void deleteMessageLocal(ChatInfo chatInfo) {
        if (mChatInfoList == null || mChatInfoList.size() <= 0) {
            return;
        }
        int count = mChatInfoList.size();
        int delChatPosition = -1;
        // The scan runs from the end and stops at the first row whose id matches.
        for (int i = count - 1; i >= 0; i--) {
            ChatInfo tempChatInfo = mChatInfoList.get(i);
            if (chatInfo.getId().equals(tempChatInfo.getId())) {
                delChatPosition = i;
                break;
            }
        }
        if (delChatPosition != -1) {
            List<Long> idList = new ArrayList<>();
            idList.add(chatInfo.getId());
            TalkMessageDbHelper.deleteChatInfoByIdStr(mDaoSession, idList);
            // Row 0 is the newest row, because the query orders by create time descending. Only
            // deleting that row calls updateChatRecordByAccountId for the record's recipient.
            if (delChatPosition == 0) {
                TalkMessageDbHelper.updateChatRecordByAccountId(mContext, mDaoSession,
                        mSalesId, chatInfo.getTo(), 4);
            }
            mChatInfoList.remove(delChatPosition);
            mQuickAdapter.notifyDataSetChanged();
            // The empty placeholder replaces the list only when a delete removes the last row.
            if (mChatInfoList.size() == 0) {
                mEmptyRelativeLayout.setVisibility(View.VISIBLE);
                mRefreshNestedLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the activity through a WeakReference so that queued messages do not keep it alive.
     * Messages that arrive after it is gone are dropped.
     */
    private static class MassAssistantHandler extends Handler {
        protected WeakReference<MassAssistantActivity> mMassAssistantActivity;

        public MassAssistantHandler(MassAssistantActivity activity) {
            mMassAssistantActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MassAssistantActivity activity = mMassAssistantActivity.get();
            // Also drops the message if the views have not been looked up yet.
            if (activity == null || activity.mRefreshNestedLayout == null) {
                return;
            }
            switch (msg.what) {
                case MSG_LOAD_DATA_FIRST:
                    boolean hasNext = false;
                    List<ChatInfo> chatInfoList = (List<ChatInfo>) msg.obj;
                    if (chatInfoList != null && chatInfoList.size() > 0) {
                        activity.mChatInfoList.clear();
                        activity.mChatInfoList.addAll(chatInfoList);
                        activity.mQuickAdapter.notifyDataSetChanged();
                        // Another page is assumed only after a full page of 18 rows with arg1 not
                        // equal to 1. For example, 18 rows with arg1 0 give true, and 12 rows give
                        // false.
                        hasNext = chatInfoList.size() >= 18 && msg.arg1 != 1;
                    } else {
                        // An empty or null result still clears the list, so a reload that finds
                        // nothing leaves no old rows behind.
                        activity.mChatInfoList.clear();
                        activity.mQuickAdapter.notifyDataSetChanged();
                    }

                    // Auto-load stays usable only while another page may exist. Then whichever
                    // loading state is active is completed.
                    activity.mRefreshNestedLayout.setAutoLoadUsable(hasNext);
                    if (activity.mRefreshNestedLayout.isAutoLoading()) {
                        activity.mRefreshNestedLayout.onAutoLoadingComplete(hasNext);
                    } else if (activity.mRefreshNestedLayout.isLoading()) {
                        activity.mRefreshNestedLayout.onLoadingComplete();
                    }

                    break;
                // An empty page leaves the current rows as they are and turns auto-load off.
                case MSG_LOAD_DATA:
                    hasNext = false;
                    chatInfoList = (List<ChatInfo>) msg.obj;
                    if (chatInfoList != null && chatInfoList.size() > 0) {
                        activity.mChatInfoList.addAll(chatInfoList);
                        activity.mQuickAdapter.notifyDataSetChanged();
                        hasNext = chatInfoList.size() >= 18 && msg.arg1 != 1;
                    }

                    // Finishes whichever loading state is active, the same way as for the first
                    // page.
                    activity.mRefreshNestedLayout.setAutoLoadUsable(hasNext);
                    if (activity.mRefreshNestedLayout.isAutoLoading()) {
                        activity.mRefreshNestedLayout.onAutoLoadingComplete(hasNext);
                    } else if (activity.mRefreshNestedLayout.isLoading()) {
                        activity.mRefreshNestedLayout.onLoadingComplete();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
