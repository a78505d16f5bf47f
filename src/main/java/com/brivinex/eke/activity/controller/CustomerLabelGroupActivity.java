/*
 * Shows the customers that carry one label, loaded in pages of 18, and lets the user open a
 * customer, add or remove label members, or send one message to everyone under the label. Every
 * server call goes out through addHttpRequest and comes back through onReceiveHttpResponseEvent,
 * which branches on the action. Customer pages are handed to CustomHandler, which merges them into
 * mCustomerList and tells the refresh layout it is done. The mode in mType comes from the
 * launching intent and decides whether the bottom menu or a confirm button is shown. The caller
 * gets back 1021 when membership changed or the list is empty, RESULT_OK after a successful share,
 * and 1023 when a share fails.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.SendMsgUtils;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.db.TalkMessageDbHelper;
import com.brivinex.eke.activity.db.dao.ChatInfo;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.LabelHttpAction;
import com.brivinex.eke.activity.http.MessageHttpAction;
import com.brivinex.eke.activity.model.dto.BatchMsgInfo;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.view.fragment.group.SelectContentFragment;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.BaseAdapterHelper;
import com.welmetia.refreshnestedlayout.widget.adapter.QuickAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerLabelGroupActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements View.OnClickListener{

    /**
     * Handler what-code used for every customer page result, including failed or empty ones, so
     * the loading state is always closed.
     */
    private static final int MSG_GET_CUSTOMERS_BY_TAG = 1;

    /**
     * Values for mType; SHARE and Group_Send both swap the bottom menu for a confirm button in the
     * title bar.
     */
    public static final short Customer_Send = 0x00; //客户发送
    public static final short SHARE = 0x01; //销售分享
    public static final short Group_Send = 0x02; //群组信息

    private int mType = Customer_Send;//类型
    /**
     * String.hashCode of the label name, widened to long; used as the chat target id when a shared
     * message is saved locally.
     */
    private long mLabelHashCode;
    private String mLabelName;
    /**
     * Number of pages already merged into mCustomerList. The request offset is this value times
     * 18, and a value of 0 makes the next result replace the list.
     */
    private int mPageIndex;
    private List<CustomerBean> mCustomerList;
    private QuickAdapter<CustomerBean> mQuickAdapter;
    private CustomHandler mHandler;
    private int avatarWidth;
    private RefreshNestedListViewLayout mRefreshNestedLayout;
    /**
     * Set once an add or remove has been sent or confirmed; onBackPressed then returns 1021 so the
     * caller can reload.
     */
    private boolean isModified;//成员是否有变动

    private LinearLayout mBottomMenuLinearLayout, mBatchSendLinearLayout, mAddMemberLinearLayout;

    private Map<String, Object> mShareContentMap;
    /**
     * Sits between the batch send request and its outcome: sendCallBack saves the chat log and
     * closes with RESULT_OK, and onFailureCallBack closes with 1023.
     */
    private SendMsgUtils.SendMsgCallBack mSendMsgCallBack = new SendMsgUtils.SendMsgCallBack() {
        @Override
        public void sendMsg(Map<String, Object> jsonMap) {
        }

        @Override
        public void sendCallBack(String result) {
            onShareSuccess(result);
        }

        @Override
        public void onFailureCallBack() {
            setResult(1023);
            finish();
        }
    };
    /**
     * Selected item index passed in by the caller. It stays 0 when the extra is missing, and 0
     * hides "add member" and blocks long-press removal.
     */
    private int mPosition;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_view_label_for_customer;
    }

    @Override
    protected void initializeData() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey("label_name")) {
                mLabelName = intent.getExtras().getString("label_name");
                // Only set when label_name is present; getCustomersByLabel and the title both read
                // mLabelName later.
                mLabelHashCode = mLabelName.hashCode();
            }
            if (intent.getExtras().containsKey("type")) {
                mType = intent.getExtras().getInt("type");
            }
            if (intent.getExtras().containsKey("share_data")) {
                mShareContentMap = (Map<String, Object>) intent.getExtras().getSerializable("share_data");
            }
            if (intent.getExtras().containsKey("share_data")) {
                mShareContentMap = (Map<String, Object>) intent.getExtras().getSerializable("share_data");
            }
            if (intent.getExtras().containsKey("select_item")) {
                mPosition = intent.getIntExtra("select_item", -1);
            }
        }
        mCustomerList = new ArrayList<>();
        avatarWidth = Util.getPixel(mContext, R.dimen.avatar_l_width);
        // The adapter wraps mCustomerList itself, so changing that list and then calling
        // notifyDataSetChanged is how every screen update happens.
        mQuickAdapter = new QuickAdapter<CustomerBean>(mContext, R.layout.item_customer, mCustomerList) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, CustomerBean customerBean) {
                if (customerBean != null) {
                    Util.setCustomerItem(mApp, helper, customerBean, mImageLoader, avatarWidth);
                }
            }
        };

        // Created here so that page results posted from the HTTP event thread are applied through
        // this handler's looper.
        mHandler = new CustomHandler(this);
    }

    @Override
    protected void initializeView() {
        mRefreshNestedLayout = (RefreshNestedListViewLayout) findViewById(R.id.refresh_nested_layout);
        mBottomMenuLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_linear_layout);
        mBatchSendLinearLayout = (LinearLayout) findViewById(R.id.batch_send_linear_layout);
        mAddMemberLinearLayout = (LinearLayout) findViewById(R.id.add_member_linear_layout);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(mLabelName);
        mBackImageView.setOnClickListener(this);
        // Share and group modes only confirm a send, so the member menu stays hidden. Customer
        // mode leaves it for CustomHandler to show once there is at least one member.
        if (mType == SHARE || mType == Group_Send) {
            mBottomMenuLinearLayout.setVisibility(View.GONE);
            mRightTextView.setText(R.string.ok);
            mRightTextView.setVisibility(View.VISIBLE);
            mRightTextView.setOnClickListener(this);
        }else {
            if (mPosition == 0){
                mAddMemberLinearLayout.setVisibility(View.GONE);
            }
        }
        mRefreshNestedLayout.setAdapter(mQuickAdapter);
        mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts from offset 0, and the handler clears the old list
                // when the first page arrives.
                mPageIndex = 0;
                getCustomersByLabel();
            }
        });
        mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                // Auto-load reuses the current mPageIndex, so it asks for the page right after the
                // last one merged.
                getCustomersByLabel();
            }
        });
        mRefreshNestedLayout.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This guards only against a null list or a null entry; position is used directly
                // as an index into mCustomerList.
                if (mCustomerList == null || mCustomerList.get(position) == null) {
                    return;
                }
                long customerId = mCustomerList.get(position).getCustomerVo().getId();
                Intent intent = new Intent(CustomerLabelGroupActivity.this, CustomerDetailActivity.class);
                intent.putExtra("customer_id", customerId);
                startActivity(intent);
            }
        });
        mRefreshNestedLayout.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Index 0 is treated as a label whose members cannot be removed. A toast is shown
                // instead of the confirmation dialog.
                if (mPosition == 0){
                    ToastUtil.showToast(mContext,"不可删除" + mLabelName + "的成员");
                } else {
                    if (mCustomerList == null || mCustomerList.get(position) == null) {
                        return true;
                    }
                    final CustomerVo customer = mCustomerList.get(position).getCustomerVo();
                    MaterialDialog mMaterialDialog = new MaterialDialog.Builder(mContext)
                            .content(R.string.delete_customer_from_list_hint)
                            .cancelable(true)
                            .positiveColorRes(R.color.dominant_color)
                            .positiveText(R.string.ok)
                            .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                            .negativeText(com.tw.ixlaren.R.string.cancel)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    dialog.dismiss();
                                    // The list is not changed here; the row is removed only when
                                    // REMOVE_CUSTOMER_LABEL reports success.
                                    removeCustomerFromLabel(customer);
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .build();
                    mMaterialDialog.show();
                }
                return true;
            }
        });

        mAddMemberLinearLayout.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the first page (mPageIndex 0) as soon as the activity is created.
        getCustomersByLabel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                break;
            case R.id.right_text_view: //批量分享信息
                // The confirm button does nothing until at least one member has been loaded.
                if (mCustomerList != null && mCustomerList.size() > 0) {
                    if (Group_Send == mType) {
                        // Group mode does not send from here; it hands the label name to
                        // SaleClientsActivity, which opens the content picker fragment named in
                        // the extra.
                        BatchMsgInfo msgInfo = new BatchMsgInfo((short) 2, mLabelName);
                        Intent intent = new Intent(mContext, SaleClientsActivity.class);
                        intent.putExtra("group_batch_message", msgInfo);
                        intent.putExtra("name", SelectContentFragment.class.getSimpleName());
                        startActivity(intent);
                    } else {
                        // Share mode sends mShareContentMap straight to every customer under the
                        // label; the reply arrives as SEND_MORE_CUSTOMER_BY_TAG.
                        batchSendMessage(mSendMsgCallBack);
                    }
                }
                break;
            case R.id.add_member_linear_layout: //邀请成员
                Intent intent = new Intent(mContext, SelectSendCustomerActivity.class);
                intent.putExtra("type", 1000);
                intent.putExtra("tagName", mLabelName);
                // Request code 1031 is matched in onActivityResult, which turns the chosen
                // customers into an add request.
                startActivityForResult(intent, 1031);

                break;
            case R.id.batch_send_linear_layout: //批量群发
                if (mCustomerList != null && mCustomerList.size() > 0) {
                    intent = new Intent(mContext, MoreCustomerChatActivity.class);
                    //加群名称
                    Bundle bundle = new Bundle();
                    bundle.putString("customerName", mLabelName);
                    intent.putExtras(bundle);

                    startActivity(intent);
                }
                break;
        }

    }

    /**
     * 获取标签对应的客户列表
     */
    private void getCustomersByLabel() {
        // Offset is page index times a fixed page size of 18. For example, mPageIndex 2 asks for
        // rows 36 to 53.
        int index = mPageIndex * 18;
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("name", mLabelName);
        params.put("length", String.valueOf(18));
        params.put("index", String.valueOf(index));
        addHttpRequest(params, LabelHttpAction.GET_CUSTOMERS_BY_TAG);
    }

    /**
     * 新增客户到标签，能够传多个客户
     *
     * @param customerIdList 要新增的客户id
     */
    private void addCustomersToLabel(List<Long> customerIdList) {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("name", mLabelName);
        // The ids are sent as one JSON array string under "json", so a single request adds all
        // selected customers.
        params.put("json", JSONObject.toJSONString(customerIdList));
        addHttpRequest(params, LabelHttpAction.ADD_CUSTOMERS_TO_LABEL);
    }

    /**
     * 将客户从标签中移除
     *
     * @param customer 要删除的客户
     */
    private void removeCustomerFromLabel(CustomerVo customer) {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerId", String.valueOf(customer.getId()));
        params.put("tagName", mLabelName);
        // The customer is attached to the request so the success event can tell which row to drop
        // without keeping extra state here.
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", customer);
        addHttpRequest(params, LabelHttpAction.REMOVE_CUSTOMER_LABEL, bundle);
    }

    /**
     * With no share content, the callback fails at once and the activity closes with 1023.
     * Otherwise the content is sent as JSON, with a content type worked out from that same JSON
     * text.
     */
    public void batchSendMessage(SendMsgUtils.SendMsgCallBack sendCallBack) {
        if (mShareContentMap == null) {
            sendCallBack.onFailureCallBack();
        } else {
            Map<String, String> params = new HashMap<>();
            String content = JSONObject.toJSONString(mShareContentMap);
            params.put("token", mApp.getToken());
            params.put("content", content);
            params.put("contentType", String.valueOf(Util.getBatchSendContentType(content)));//内容类型
            params.put("fromRole", String.valueOf(2)); //发送方角色
            params.put("toRole", String.valueOf(3)); //接收方的角色
            params.put("tagName", mLabelName);
            addHttpRequest(params, MessageHttpAction.SEND_MORE_CUSTOMER_BY_TAG);
        }
    }

    /**
     * Holds the activity weakly so a message that arrives late does not keep a finished activity
     * alive. It returns early if the activity is gone or its views are not yet set up.
     */
    private static class CustomHandler extends Handler {
        protected WeakReference<CustomerLabelGroupActivity> activityWeakReference;

        public CustomHandler(CustomerLabelGroupActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CustomerLabelGroupActivity activity = activityWeakReference.get();
            if (activity == null || activity.mRefreshNestedLayout == null) {
                return;
            }
            boolean loadable;
            switch (msg.what) {
                case MSG_GET_CUSTOMERS_BY_TAG:
                    // Stays false for a failed, empty or final page, which turns off auto-load.
                    loadable = false;
                    List<CustomerBean> customerBeanList = (List<CustomerBean>) msg.obj;
                    if (customerBeanList != null && customerBeanList.size() > 0) {
                        // The first page replaces the list, and later pages are appended. The page
                        // index moves forward only when the page brought items.
                        if (activity.mPageIndex == 0) {
                            activity.mCustomerList.clear();
                        }
                        activity.mCustomerList.addAll(customerBeanList);
                        activity.mQuickAdapter.notifyDataSetChanged();
                        activity.mPageIndex++;
                        // arg1 is 1 when the server said all members are loaded. For example, a
                        // page of 18 with all=false leaves auto-load on, and all=true turns it
                        // off.
                        loadable = msg.arg1 == 0;
                    }
                    activity.mRefreshNestedLayout.setAutoLoadUsable(loadable);
                    // Completes whichever loading state started the request: pull-to-refresh,
                    // auto-load, or the first load from onCreate.
                    if (activity.mRefreshNestedLayout.isRefreshing()) {
                        activity.mRefreshNestedLayout.onRefreshComplete(loadable);
                    } else if (activity.mRefreshNestedLayout.isAutoLoading()) {
                        activity.mRefreshNestedLayout.onAutoLoadingComplete(loadable);
                    } else {
                        activity.mRefreshNestedLayout.onLoadingComplete(loadable);
                    }
                    // With members, customer mode shows the bottom menu and only now wires the
                    // batch-send button. With none, the screen closes with 1021, so a failed first
                    // load also closes it.
                    if (activity.mCustomerList.size()>0){
                        if (activity.mType != CustomerLabelGroupActivity.SHARE && activity.mType != CustomerLabelGroupActivity.Group_Send){
                            activity.mBottomMenuLinearLayout.setVisibility(View.VISIBLE);
                            activity.mBatchSendLinearLayout.setOnClickListener(activity);
                        }
                    }else {
                        activity.setResult(1021);
                        activity.finish();
                    }
                    break;
            }
        }
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class gets the event first; this method handles it only when the base class has
        // not. It returns true in every case.
        boolean flag = super.onReceiveHttpResponseEvent(message);
        if (!flag) {
            if (LabelHttpAction.GET_CUSTOMERS_BY_TAG.equals(message.actionEnum)) {
                // A message is always sent for this action, even on failure, with obj left null,
                // so the handler still stops the loading spinner.
                Message msg = mHandler.obtainMessage(MSG_GET_CUSTOMERS_BY_TAG);
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // A success with no body is passed on as an empty result, which finishes the
                    // loading state and may close the screen.
                    if (message.obj == null) {
                        mHandler.sendMessage(msg);
                        return true;
                    }
                    String result = (String) message.obj;
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (jsonObject != null && jsonObject.containsKey("customerInfoVoList")) {
                        msg.obj = JSONObject.parseArray(jsonObject.getString("customerInfoVoList"), CustomerBean.class);
                        msg.arg1 = jsonObject.getBoolean("all") ? 1 : 0;
                    }
                } else {
                    // On failure, a toast is shown and the empty message still goes to the handler
                    // below.
                    Util.showHttpErrorToast(mContext, message);
                }
                mHandler.sendMessage(msg);
            } else if (MessageHttpAction.SEND_MORE_CUSTOMER_BY_TAG.equals(message.actionEnum)) {
                // FAIL, NOT_ZERO and a success with no body all end the same way, closing with
                // 1023. Only a non-null success body goes on to save the chat log.
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    if (mSendMsgCallBack != null) {
                        mSendMsgCallBack.onFailureCallBack();
                    }
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    if (mSendMsgCallBack != null) {
                        mSendMsgCallBack.onFailureCallBack();
                    }
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) message.obj;
                    if (result != null) {
                        if (mSendMsgCallBack != null) {
                            mSendMsgCallBack.sendCallBack(result);
                        }
                    } else {
                        if (mSendMsgCallBack != null) {
                            mSendMsgCallBack.onFailureCallBack();
                        }
                    }
                }
            } else if (LabelHttpAction.ADD_CUSTOMERS_TO_LABEL.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (message.obj == null) {
                        return true;
                    }
                    // After members are added, the list reloads from page 0 rather than inserting
                    // the new rows locally.
                    mPageIndex = 0;
                    getCustomersByLabel();
                } else {
                    Util.showHttpErrorToast(mContext, message);
                }
            } else if (LabelHttpAction.REMOVE_CUSTOMER_LABEL.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // Removal is marked as a change only after the server confirms it.
                    isModified = true;
                    CustomerVo customer = (CustomerVo) message.getData().getSerializable("data");
                    for (int i = 0; i < mCustomerList.size(); i++) {
                        // Entries are matched by customer id compared as int values, and each
                        // match is dropped from the shared list before the adapter is told.
                        if (mCustomerList.get(i).getCustomerVo().getId().intValue() == customer.getId().intValue()) {
                            mCustomerList.remove(i);
                            mQuickAdapter.notifyDataSetChanged();
                        }
                    }
                    // Stored flag that marks label data as changed, so other screens reading
                    // "new_label_index" can notice.
                    SharedUtil.putBoolean(mContext, "new_label_index", true);
                } else {
                    Util.showHttpErrorToast(mContext, message);
                }
            }
        }
        return true;
    }

    /**
     * 分享成功后保存聊天记录
     */
    private void onShareSuccess(String result) {
        if (result == null) {
            mSendMsgCallBack.onFailureCallBack();
            return;
        }
        // The send reply must hold a "chatlog" object, which becomes the ChatInfo row saved
        // locally.
        JSONObject chatJson = JSONObject.parseObject(result).getJSONObject("chatlog");
        ChatInfo chatInfo = JSONObject.parseObject(chatJson.toJSONString(), ChatInfo.class);
        // The chat is addressed to the label through its name hash and name rather than to a
        // single customer, with creation time taken from the device clock.
        chatInfo.setType((short) 88);
        chatInfo.setTo(mLabelHashCode);
        chatInfo.setLabelName(mLabelName);
        chatInfo.setCreateTime(System.currentTimeMillis());
        // insertOrReplace writes the row, and then the chat record list is updated from the same
        // content, type and timestamp so the two stay in step.
        mDaoSession.insertOrReplace(chatInfo);
        TalkMessageDbHelper.updateChatRecordList(mDaoSession, chatInfo.getContent(), chatInfo.getContentType().shortValue(),
                chatInfo, null, mApp.getSalesId(), 4, false, chatInfo.getCreateTime());
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the add-member picker (1031) is handled, and only when it returned RESULT_OK.
        if (requestCode == 1031 && resultCode == RESULT_OK){//新增标签成员
            List<CustomerBean> mSelectedCustomerList = (List<CustomerBean>) data.getExtras().getSerializable("data");
            if (mSelectedCustomerList != null && mSelectedCustomerList.size() > 0) {
                List<Long> customerIdList = new ArrayList<>();
                for (int i = 0; i < mSelectedCustomerList.size(); i++) {
                    customerIdList.add(mSelectedCustomerList.get(i).getId());
                }
                // The change flag is set when the add request is sent, before the server replies.
                isModified = true;
                addCustomersToLabel(customerIdList);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 1021 tells the caller that members changed. Without changes, no result is set here, so
        // the caller sees whatever result was set before, or the default.
        if (isModified) {
            setResult(1021);
        }
        finish();
    }
}
