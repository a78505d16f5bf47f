/*
 * Lets the user pick customers from a paged server list and either returns the picks to the caller
 * or sends one shared message to the chosen customer, depending on the "type" extra.
 * initializeData reads the extras, updateView builds the list and requests the first page, and
 * getCustomersOfSales asks for each further page. onReceiveHttpResponseEvent turns list responses
 * into a handler message, and CustomerHandler appends the page on the main looper. Selection state
 * lives in three sparse arrays keyed by customer id: fixed, preselected and picked. Sending goes
 * through sendMessage, and the activity finishes once the send response or a child screen's result
 * arrives.
 */
package com.brivinex.eke.activity.controller;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.db.TalkMessageDbHelper;
import com.brivinex.eke.activity.db.dao.ChatInfo;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.CustomerHttpAction;
import com.brivinex.eke.activity.http.MessageHttpAction;
import com.brivinex.eke.activity.model.vo.CustomerBeanWithTag;
import com.brivinex.eke.activity.model.vo.SerializableLongSparseArray;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.BaseAdapterHelper;
import com.welmetia.refreshnestedlayout.widget.adapter.QuickAdapter;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：选择客户
 * <p/>
 * 使用场景 1、type=1000，按标签选择多个客户，需传入tagName参数，返回选择的客户;
 * 2、type=1001，选择多个客户，返回选择的客户;
 * 3、type=1002，选择一个客户发送share_data中的消息，可进入标签组选择;
 * 4、type=1003，选择一个客户发送share_data中的消息。
 * <p/>
 * 备注：使用SerializableLongSparseArray，减少手机内存。
 */
@SuppressLint("UseSparseArrays")
public class SelectSendCustomerActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements View.OnClickListener {
    /**
     * 数据类型--客户：0：全部
     */
    private int mTypeKey = 0;


    /**
     * 不可选的对象
     */
    private SerializableLongSparseArray<CustomerBean> mFixedIds = new SerializableLongSparseArray<>();

    /**
     * 已经选择的对象
     */
    private SerializableLongSparseArray<CustomerBean> mSelectedIds = new SerializableLongSparseArray<>();

    /**
     * 选择的对象
     */
    private SerializableLongSparseArray<CustomerBean> mSelectedCustomers = new SerializableLongSparseArray<>();

    /**
     * 数据实例化，可选的对象
     */
    private List<CustomerBean> mCustomerBeanList;

    /**
     * 区分分享对象
     */
    private int mDistinguishType;

    /**
     * adapter
     */
    private QuickAdapter<CustomerBean> mQuickAdapter;

    /**
     * List view wrapper that drives paging: its auto-load callback fetches the next page and its
     * loading state is closed by CustomerHandler.
     */
    private RefreshNestedListViewLayout mRefreshNestedLayout;

    /**
     * 当前页
     */
    private int mPageIndex;


    /**
     * Created in updateView before the first request, so list responses always find a handler to
     * post to.
     */
    private CustomerHandler mHandler;


    /**
     * The only message code CustomerHandler acts on; it carries a page of customers in obj and the
     * server's "all" flag in arg1.
     */
    private static final int MSG_GET_REFRESH_DATA = 1;

    /**
     * 是否为店长
     */
    private boolean mStoreManager;

    /**
     * 选择标签组按钮
     */
    private RelativeLayout mLabelRelativeLayout;

    /**
     * 进入搜索按钮
     */
    private LinearLayout mSearchLinearLayout;

    /**
     * 最大可选限制数量
     */
    private int mLimitCount;

    /**
     * compoundButtonID
     */
    private int mCompoundButtonId;

    /**
     * Created lazily in sendMessage and dismissed and set to null on any list or send response, so
     * the next send builds a fresh dialog.
     */
    private MaterialDialog mProgressDialog;

    /**
     * 头像大小
     */
    private int avatarWidth;

    /**
     * 标签名称
     */
    private String mTagName;
    /**
     * 当前销售ID
     */
    private long mSalesId;

    /**
     * 分享给客户
     */
    private Map<String, Object> mContentMap;

    /**
     * Toast text for a successful send; callers may replace both tips through the
     * success_tip_resid and failure_tip_resid extras.
     */
    private int mSuccessTipResId = R.string.share_completed;
    private int mFailureTipResId = R.string.share_fail;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_contact_select;
    }

    @Override
    protected void initializeData() {
        Intent intent = getIntent();
        // Without a "type" extra the mode is unknown, so the screen closes right away.
        if (intent == null || !intent.hasExtra("type")) {
            finish();
            return;
        }
        mTypeKey = intent.getExtras().getInt("type");
        if (mTypeKey == 1000) {
            mTagName = intent.getExtras().getString("tagName");
        }
        if (intent.hasExtra("fixed_id")) {
            // Replaces the empty default array; ids found here render checked and ignore taps in
            // the adapter.
            mFixedIds = (SerializableLongSparseArray<CustomerBean>) intent.getExtras().getSerializable("fixed_id");
        }
        if (intent.hasExtra("selected_id")) {
            // Preselected customers; removeSelectedCustomer moves each into mSelectedCustomers
            // once its page is loaded.
            mSelectedIds = (SerializableLongSparseArray<CustomerBean>) intent.getSerializableExtra("selected_id");
        }
        if (intent.hasExtra("share_data")) {
            // The message payload used by sendMessage; its "type" entry becomes the contentType
            // sent to the server.
            mContentMap = (Map<String, Object>) intent.getSerializableExtra("share_data");
        }
        if (intent.hasExtra("success_tip_resid")) {
            mSuccessTipResId = intent.getIntExtra("success_tip_resid", R.string.share_completed);
        }
        if (intent.hasExtra("failure_tip_resid")) {
            mFailureTipResId = intent.getIntExtra("failure_tip_resid", R.string.share_fail);
        }

        //        区分分享对象
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("distinguishType")) {
            mDistinguishType = intent.getExtras().getInt("distinguishType", 0);
        }


        // Reset here and set to the sent content type only after a successful send, so the stored
        // value reflects this screen's outcome.
        SharedUtil.putInt(mContext, "send_to_customer", 0);
    }

    @Override
    protected void initializeView() {
        mLabelRelativeLayout = (RelativeLayout) findViewById(R.id.label_bar);
        mSearchLinearLayout = (LinearLayout) findViewById(R.id.search_layout);
        mRefreshNestedLayout = (RefreshNestedListViewLayout) findViewById(R.id.refresh_nested_layout);
    }

    @Override
    protected void updateView() {
        mSalesId = mApp.getSalesId();
        mHandler = new CustomerHandler(this);
//        发送消息时只能选择一个客户
        if (mTypeKey == 1002 || mTypeKey == 1003) {
            mLimitCount = 1;
            mCompoundButtonId = R.id.radio_button;
        } else {
            mLimitCount = 0;
            mCompoundButtonId = R.id.check_box;
        }
        avatarWidth = Util.getPixel(mContext, R.dimen.avatar_m_width);
        mStoreManager = Util.isShopManager(mContext);
        mCustomerBeanList = new ArrayList<>();
        // The adapter reads mCustomerBeanList directly, so CustomerHandler adds pages to that list
        // and then calls notifyDataSetChanged.
        mQuickAdapter = new QuickAdapter<CustomerBean>(mContext, R.layout.item_customer_select, mCustomerBeanList) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, final CustomerBean customerBean) {
                if (customerBean != null) {
                    Util.setCustomerItem(mApp, helper, customerBean, mImageLoader, avatarWidth);
                    // Only the control chosen in updateView is fetched, so one row layout serves
                    // both single and multi select.
                    final CompoundButton tempCompoundButton = (CompoundButton) helper.getView(mCompoundButtonId);
//                    默认选择的情况
                    if (mFixedIds.get(customerBean.getId()) != null) {
                        tempCompoundButton.setChecked(true);
                    } else if (mSelectedCustomers.get(customerBean.getId()) != null) {
//                        选择的情况
                        tempCompoundButton.setChecked(true);
                    } else {
                        tempCompoundButton.setChecked(false);
                    }
                    tempCompoundButton.setVisibility(View.VISIBLE);
                    tempCompoundButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomerBean customerBean = getItem(position);
                            // Fixed customers are forced back to checked, so a tap cannot clear
                            // them.
                            if (mFixedIds != null && mFixedIds.get(customerBean.getId()) != null) {
                                tempCompoundButton.setChecked(true);
                            } else if (mLimitCount <= 1) {
                                setItem(customerBean);
                            } else {
                                tempCompoundButton.setChecked(!tempCompoundButton.isChecked());
                            }
                        }
                    });
                }
            }
        };
        mTitleTextView.setText(R.string.select_customer);
        mRightImageView.setImageResource(R.drawable.ic_sure);
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setOnClickListener(this);

//        显示标签组入口
        if (mTypeKey == 1002) {
            mLabelRelativeLayout.setVisibility(View.VISIBLE);
            mLabelRelativeLayout.setOnClickListener(this);
        } else if (mTypeKey == 1003) {
//            选择单聊一个客户
            mLabelRelativeLayout.setVisibility(View.GONE);
        }

        // Pull-to-refresh is off; the list grows only through auto-load, which CustomerHandler
        // enables while more pages remain.
        mRefreshNestedLayout.setRefreshUsable(false);
        mRefreshNestedLayout.setAdapter(mQuickAdapter);
        // A row tap opens the customer's detail page; selection changes only through the row's
        // radio button or check box.
        mRefreshNestedLayout.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                CustomerBean customerBean = mQuickAdapter.getItem(position);
                if (customerBean != null) {
                    long customerId = customerBean.getId();
                    Intent intent = new Intent(mContext, CustomerDetailActivity.class);
                    intent.putExtra("customer_id", customerId);
                    startActivity(intent);
                }
            }
        });
        mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                getCustomersOfSales();
            }
        });
        mSearchLinearLayout.setOnClickListener(this);
        // Shows the first-load indicator that CustomerHandler closes through onLoadingComplete
        // when neither refresh nor auto-load is active.
        mRefreshNestedLayout.onLoadingStart();
        getCustomersOfSales();
    }

    /**
     * Toggles a customer in mSelectedCustomers. In single mode the array is cleared before the new
     * put, so at most one customer is ever picked: tapping A then B leaves only B, and tapping B
     * again leaves none.
     */
    private void setItem(CustomerBean customerBean) {
        if (mSelectedCustomers.get(customerBean.getId()) != null) {
            mSelectedCustomers.remove(customerBean.getId());
        } else {
            if (mLimitCount == 1) {
                mSelectedCustomers.clear();
            }
            mSelectedCustomers.put(customerBean.getId(), customerBean);
        }
        // Redraws every row so a radio button cleared by the single-mode reset shows unchecked.
        mQuickAdapter.notifyDataSetChanged();
    }


    /**
     * Serializes mContentMap to JSON, posts it with the customer id as recipient, and writes the
     * same content into the local chat record list before the server answers. The reply is handled
     * in onReceiveHttpResponseEvent under SEND_MSG.
     */
    public void sendMessage(CustomerBean oneCustomerBean) {
        if (mProgressDialog == null) {
            // Non-cancelable indeterminate dialog, so the user cannot leave or send again while
            // the request runs.
            mProgressDialog = new MaterialDialog.Builder(mContext).content(R.string.app_loading).progress(true, 0).progressIndeterminateStyle(false).cancelable(false).build();
        }
        mProgressDialog.show();
        String content = JSONObject.toJSONString(mContentMap);
        // The content is parsed back from its own JSON so the "type" value is read as an Integer
        // whatever form the map held.
        int contentType = JSONObject.parseObject(content).getInteger("type");
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("fromRole", String.valueOf(2));
        params.put("to", String.valueOf(oneCustomerBean.getId()));
        params.put("toRole", String.valueOf(3));
        params.put("content", content);
        params.put("contentType", String.valueOf(contentType));
        addHttpRequest(params, MessageHttpAction.SEND_MSG);
        // The local record is written at send time with the current clock; the server's chat log
        // replaces it in the database only on success.
        TalkMessageDbHelper.updateChatRecordList(mDaoSession, content, contentType, oneCustomerBean, null, mSalesId, 0, false, System.currentTimeMillis());
    }

    @Override
    public void onClick(View v) {
        // Dispatch for the back button, the confirm icon, the label group bar and the search bar;
        // each of these views gets this activity as its listener.
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.right_image_view:
//                确认选择
                onCustomerSelected();
                break;
            case R.id.label_bar:
                // The label group screen receives the share payload and reports back under request
                // code 12237, handled in onActivityResult.
                Intent intent = new Intent(mContext, CustomerLabelGroupListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putSerializable("share_data", (Serializable) mContentMap);
                intent.putExtras(bundle);
                startActivityForResult(intent, 12237);
                break;
            case R.id.search_layout:
                Intent searchIntent = new Intent(mContext, CustomerSearchActivity.class);
                searchIntent.putExtra("data_type", mTypeKey);
                // Tag mode passes the tag to search; the other modes pass the limit and, if any,
                // the fixed ids so search marks them the same way.
                if (mTypeKey == 1000) {
                    searchIntent.putExtra("tagName", mTagName);
                } else {
                    searchIntent.putExtra("limit_count", mLimitCount);
                    if (mFixedIds != null && mFixedIds.size() > 0) {
                        searchIntent.putExtra("fixed_id", mFixedIds);
                    }
                }
                // Search results return under request code 1053 and are either handed to the
                // caller or sent to, depending on mTypeKey.
                startActivityForResult(searchIntent, 1053);
                break;
            default:
                break;
        }

    }

    /**
     * 单选情况下，获取选择的客户
     *
     * @return 选择的客户，未选择时为null
     */
    public CustomerBean getSelectedCustomer() {
        CustomerBean customerBean = null;
        // Takes the first entry by index; in single mode setItem keeps at most one, so that entry
        // is the pick.
        if (mSelectedCustomers.size() >= 1) {
            long key = mSelectedCustomers.keyAt(0);
            customerBean = mSelectedCustomers.get(key);
        }
        return customerBean;
    }


    /**
     * Returns picked customers first, then any preselected ones never loaded into the list. Ids
     * are removed from mSelectedIds when moved, so no customer appears twice.
     */
    public List<CustomerBean> getSelectedCustomers() {
        List<CustomerBean> customerBeanList = new ArrayList<>();
        for (int i = 0; i < mSelectedCustomers.size(); i++) {
            long key = mSelectedCustomers.keyAt(i);
            CustomerBean customerBean = mSelectedCustomers.get(key);
            if (customerBean != null) {
                customerBeanList.add(customerBean);
            }
        }
        for (int i = 0; i < mSelectedIds.size(); i++) {
            long key = mSelectedIds.keyAt(i);
            CustomerBean customerBean = mSelectedIds.get(key);
            if (customerBean != null) {
                customerBeanList.add(customerBean);
            }
        }
        return customerBeanList;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A label group send finishes this screen too, passing RESULT_OK or 1023 on with the
        // matching toast; other result codes are ignored and the screen stays open.
        if (requestCode == 12237) {
            if (resultCode == RESULT_OK) {
//                    成功发送消息至客户
                ToastUtil.showToast(mContext, mSuccessTipResId);
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == 1023) {
                ToastUtil.showToast(mContext, mFailureTipResId);
                setResult(1023);
                finish();
            }
        } else if (requestCode == 1053) {
            if (resultCode == RESULT_OK) {
                // Pick modes forward search's "data" extra unchanged to the caller.
                if (mTypeKey == 1000 || mTypeKey == 1001) {
                    Intent intent = new Intent();
                    intent.putExtra("data", data.getSerializableExtra("data"));
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (mTypeKey == 1002 || mTypeKey == 1003) {
                    // Send modes treat search's "data" as one customer and send to it here, so the
                    // send response finishes this screen.
                    CustomerBean customerBean = (CustomerBean) data.getSerializableExtra("data");
                    sendMessage(customerBean);
                }
            }
        }
    }

    /**
     * Confirm action: send modes send to the single pick and do nothing when none is picked; pick
     * modes return the full list, including preselected customers, and close.
     */
    private void onCustomerSelected() {
//        单选时发送消息
        if (mTypeKey == 1002 || mTypeKey == 1003) {
            CustomerBean customerBean = getSelectedCustomer();
            if (customerBean != null) {
                sendMessage(customerBean);
            }
        } else if (mTypeKey == 1000 || mTypeKey == 1001) {
            Intent intent = new Intent();
            intent.putExtra("data", (Serializable) getSelectedCustomers());
            setResult(RESULT_OK, intent);
//            返回选择的客户
            finish();
        }
    }

    /**
     * 分页获取可选择的客户
     */
    private void getCustomersOfSales() {
        // Requests pages of 18 starting at mPageIndex times 18, so the third page (index 2) asks
        // for index 36, length 18. mPageIndex grows only when a non-empty page arrives.
        final int PAGE_LENTH = 18;
        int startIndex = mPageIndex * PAGE_LENTH;
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("index", Integer.toString(startIndex));
        params.put("length", String.valueOf(PAGE_LENTH));
        JSONObject jsonObject = new JSONObject();
        // The checks on mTypeKey come before the manager check, so a store manager in type 1000 or
        // 1003 still gets the sales-scoped lists.
        if (mTypeKey == 1000) {
            jsonObject.put("isfilter", true);
            jsonObject.put("isBind", "是");
            jsonObject.put("allStore", "0");
            params.put("filter", jsonObject.toJSONString());
            params.put("tagName", mTagName);
            //按筛选选择标签所在的客户
            addHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_AND_TAG_OF_SALES);
        } else if (mTypeKey == 1003) {
            jsonObject.put("allStore", "0");
            jsonObject.put("isBind", "是");
            jsonObject.put("isfilter", true);
            params.put("filter", jsonObject.toJSONString());
            addHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_SALES);
        } else if (mStoreManager) {
            jsonObject.put("isfilter", true);
            jsonObject.put("allStore", "1");
            params.put("filter", jsonObject.toJSONString());
            addHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_STORE);
        } else {
            jsonObject.put("isfilter", true);
            jsonObject.put("allStore", "0");
            jsonObject.put("isBind", "是");
            params.put("filter", jsonObject.toJSONString());
            params.put("status", "1");
            //绑定销售下的顾客
            addHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_SALES);
        }
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // Only events the base class did not consume are handled here; the method returns true in
        // every path.
        boolean flag = super.onReceiveHttpResponseEvent(message);
        if (!flag) {
            if (CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_SALES.equals(message.actionEnum) ||
                    CustomerHttpAction.GET_CUSTOMER_LIST_BY_SALES.equals(message.actionEnum) ||
                    CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_STORE.equals(message.actionEnum) ||
                    CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_AND_TAG_OF_SALES.equals(message.actionEnum)) {
                // Clears any progress dialog still shown, so it cannot outlive the request.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                // The message is always sent, even on failure or a body without "list"; then obj
                // stays null and the handler just closes the loading state.
                Message msg = mHandler.obtainMessage(MSG_GET_REFRESH_DATA);
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject jsonResult = JSONObject.parseObject(result);
                    if (jsonResult != null) {
                        if (jsonResult.containsKey("list")) {
//                            取得客户的所有信息
                            List<CustomerBean> customerBeanList = new ArrayList<>();
                            //                            选择标签所在的客户
                            if (mTypeKey == 1000) {
                                List<CustomerBeanWithTag> customerBeanWithTagList = JSONArray.parseArray(jsonResult.getString("list"), CustomerBeanWithTag.class);
                                if (customerBeanWithTagList != null && customerBeanWithTagList.size() > 0) {
                                    for (int i = 0; i < customerBeanWithTagList.size(); i++) {
                                        CustomerBeanWithTag customerBeanWithTag = customerBeanWithTagList.get(i);
                                        // In tag mode customers who already carry the tag become
                                        // fixed, so they show checked and cannot be unchecked
                                        // while the rest stay selectable.
                                        if (customerBeanWithTag.isHasThisTag()) {
                                            mFixedIds.put(customerBeanWithTag.getId(), customerBeanWithTag);
                                        }
                                        customerBeanList.add(customerBeanWithTag);
                                    }
                                }
                            } else {
                                customerBeanList = JSONArray.parseArray(jsonResult.getString("list"), CustomerBean.class);
                            }
                            msg.obj = customerBeanList;
                        }
                        if (jsonResult.containsKey("all")) {
                            // arg1 is 1 when the server reports "all" true and 0 when it is false
                            // or missing; the handler keeps auto-load on only for 0.
                            msg.arg1 = jsonResult.getBoolean("all") ? 1 : 0;
                        }
                    }
                } else {
                    Util.showHttpErrorToast(mContext, message);
                }
                mHandler.sendMessage(msg);
            } else if (MessageHttpAction.SEND_MSG.equals(message.actionEnum)) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                //                获取服务端最新的一条数据
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    ToastUtil.showToast(mContext, mFailureTipResId);
                    setResult(1022);
                    finish();
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    ToastUtil.showToast(mContext, mFailureTipResId);
                    setResult(1022);
                    finish();
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (message.obj == null) {
                        ToastUtil.showToast(mContext, mFailureTipResId);
                        setResult(1022);
                        finish();
                        return true;
                    }
                    String result = (String) message.obj;
                    JSONObject resultObject = JSONObject.parseObject(result);
                    if (resultObject != null) {
//                        保存服务端返回的聊天记录
                        JSONObject logObject = resultObject.getJSONObject("chatlog");
                        // Stores the server's chat log, with its send time copied into the create
                        // time, replacing the local record by key.
                        ChatInfo lastChatInfo = JSONObject.parseObject(logObject.toString(), ChatInfo.class);
                        lastChatInfo.setCreateTime(lastChatInfo.getSendTime());
                        mDaoSession.insertOrReplace(lastChatInfo);
                        // Records the sent content type for later readers of "send_to_customer".
                        SharedUtil.putInt(mContext, "send_to_customer", lastChatInfo.getContentType().shortValue());
                        Intent intent = new Intent();
                        intent.putExtra("data", lastChatInfo);
                        // The caller gets the saved chat and the distinguishType passed in at
                        // start, so it can tell which share target this was.
                        intent.putExtra("type", mDistinguishType);
                        ToastUtil.showToast(mContext, mSuccessTipResId);
                        setResult(RESULT_OK, intent);
                    }
                    // The screen closes even if the body fails to parse; then no result is set.
                    finish();
                } else {
                    ToastUtil.showToast(mContext, mFailureTipResId);
                    setResult(1022);
                    finish();
                }
            }
        }
        return true;
    }

    /**
     * 将列表中默认选择的客户移入已选择的客户
     */
    private void removeSelectedCustomer(List<CustomerBean> customerBeanList) {
        // With nothing preselected each page skips the scan.
        int count = mSelectedIds.size();
        if (count == 0) {
            return;
        }
        for (int i = 0; i < customerBeanList.size(); i++) {
            CustomerBean customerBean = customerBeanList.get(i);
            // A preselected customer found in a page moves to the picked array so its row draws
            // checked, and leaves mSelectedIds so getSelectedCustomers adds it only once.
            if (mSelectedIds.get(customerBean.getId()) != null) {
                mSelectedCustomers.put(customerBean.getId(), customerBean);
                mSelectedIds.remove(customerBean.getId());
            }
        }
    }


    /**
     * 线程处理页面信息
     */
    private static class CustomerHandler extends Handler {
        /**
         * A WeakReference to the activity, so a queued message does not keep a finished activity
         * in memory; messages arriving after it is collected are dropped.
         */
        protected WeakReference<SelectSendCustomerActivity> activityWeakReference;

        public CustomerHandler(SelectSendCustomerActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SelectSendCustomerActivity activity = activityWeakReference.get();
            if (activity != null && activity.mRefreshNestedLayout != null) {
                switch (msg.what) {
                    case MSG_GET_REFRESH_DATA:
                        // A null or empty page leaves the list and page index alone and turns
                        // auto-load off, which ends paging after a failed or empty response.
                        List<CustomerBean> list = (List<CustomerBean>) msg.obj;
                        boolean all = false;
                        if (list != null && list.size() > 0) {
                            // The first page replaces any earlier rows; later pages append.
                            if (activity.mPageIndex == 0) {
                                activity.mCustomerBeanList.clear();
                            }
                            activity.removeSelectedCustomer(list);
                            activity.mCustomerBeanList.addAll(list);
                            activity.mQuickAdapter.notifyDataSetChanged();
                            activity.mPageIndex++;
                            // Auto-load stays on only while the server has not reported that all
                            // customers have been sent.
                            all = msg.arg1 == 0;
                        }
                        activity.mRefreshNestedLayout.setAutoLoadUsable(all);
                        // The loading state that is active is the one closed, passing whether more
                        // pages may follow.
                        if (activity.mRefreshNestedLayout.isRefreshing()) {
                            activity.mRefreshNestedLayout.onRefreshComplete(all);
                        } else if (activity.mRefreshNestedLayout.isAutoLoading()) {
                            activity.mRefreshNestedLayout.onAutoLoadingComplete(all);
                        } else {
                            activity.mRefreshNestedLayout.onLoadingComplete(all);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

}
