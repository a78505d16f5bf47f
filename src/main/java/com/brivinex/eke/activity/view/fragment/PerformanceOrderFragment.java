/*
 * Shows the commission orders for a date range, 18 per page, and sends each row's menu taps to the
 * payment, logistics, chat, shipping, invoice or detail screens. The range comes from the radio
 * buttons or from a two-step custom date dialog, and it is stored in status (0 custom, 1, 2, 7,
 * 30) together with mPageIndex. getOrder and getOrderList send the request,
 * onReceiveHttpResponseEvent and onResponse parse the reply off the main thread, and
 * OrderSearchHandler merges each page into mOrderListData, the list the adapter draws.
 * initializeView must run before updateView, because updateView adds listeners to the views it
 * looks up and creates the handler that responses are posted to.
 */
package com.brivinex.eke.activity.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.OrderListViewAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.ChatCustomerActivity;
import com.brivinex.eke.activity.controller.CheckInvoiceActivity;
import com.brivinex.eke.activity.controller.ExpressStatusActivity;
import com.brivinex.eke.activity.controller.FillShipGoodsFormActivity;
import com.brivinex.eke.activity.controller.OrderDetailActivity;
import com.brivinex.eke.activity.controller.WechatPaymentActivity;
import com.brivinex.eke.activity.controller.orders.CloseOrderMemoFragment;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.CustomerOrder;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.SimpleOrderListVo;
import com.brivinex.eke.activity.model.vo.WheelDateVo;
import com.brivinex.eke.activity.service.task.NewJsonParseTask;
import com.brivinex.eke.activity.view.widget.slidedate.WheelMain;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.mq.SceneEventMessage;
import com.welmetia.refreshnestedlayout.RefreshNestedRecyclerViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Gets row-menu callbacks from OrderListViewAdapter and HTTP and scene events from its base class
 * and EventBus. All list changes go through the same mOrderListData instance that the adapter was
 * built on.
 */
public class PerformanceOrderFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> implements
        OrderListViewAdapter.OrdersItemClickListener {

    private static final String ARG_ORDER_STATUS = "status";
    private static final String ARG_KEY_DELIVER = "deliveryType";

    /**
     * what codes for OrderSearchHandler: a parsed or failed page of orders, and one updated row
     * that replaces the row with the same order id.
     */
    private static final int MSG_GET_REFRESH_DATA = 1;
    private static final int MSG_ANONYMOUS_ORDER_BINDED = 2;

    private static final int REQUEST_CODE_VIEW_DETAIL = 100;
    /**
     * Customer id that isAnonymous compares against; such orders get payment or detail screens in
     * place of a chat.
     */
    private static final Long AnonymousId = 8L;
    private static final String STATE_ACTIVATED_POSITION = "activated_position";
    private int mOrderViewType;
    private RefreshNestedRecyclerViewLayout mRefreshNestedLayout;
    /**
     * Handed to the adapter by reference, so the handler changes it in place and then calls
     * onNotifyDataSetChanged and never swaps in a new list.
     */
    private List<SimpleOrderListVo> mOrderListData;
    private OrderListViewAdapter mOrderListAdapter;
    private WrapRecyclerAdapter<OrderListViewAdapter> mWrapRecyclerAdapter;
    private long lastPostDate;
    /**
     * Id of the order last sent to the close-order screen; onEvent acts only on results whose
     * msgId matches it.
     */
    private long mRequestId;
    private int mActivatedPosition = -1;
    private OrderSearchHandler mHandler;

    private boolean mViewStoreOrder;
    private Set<String> mPrivilegeSet = new HashSet<>();

    /**
     * A page that came back while the fragment was hidden, kept here with its total in arg1Temp
     * until setUserVisibleHint replays it; null when nothing is waiting.
     */
    private List<SimpleOrderListVo> mOrderListDataTemp;
    private int arg1Temp;
    /**
     * Preset text for the chat screen. It is set right before each chatToCustomer call and is also
     * read again when that call has to wait for a customer lookup first.
     */
    private String mChatStr;
    /**
     * Row whose customer id is being fetched; the GET_CUSTOMER_DETAIL reply writes the id back
     * into this row.
     */
    private int mSelectPosition = -1;

    /**
     * The one loading dialog in use; hideLoading dismisses it and clears it when any HTTP response
     * arrives.
     */
    private MaterialDialog mProgressDialog;

    private RadioGroup mFilterCondition;
    /**
     * Count of non-empty pages already merged. The request offset is mPageIndex * 18, and 0 means
     * the next page replaces the list instead of being appended.
     */
    private int mPageIndex = 0;
    /**
     * Bounds of the custom range from TimeUtil.dateToStamp, reused by refresh and auto-load while
     * status is 0.
     */
    private long customStartTime;
    private long customEndTime;
    /**
     * Range code: 0 custom, 1 sends dateScope "-2", 2 sends "-1", 7 sends "-7", 30 sends "-30". It
     * starts at 2 to match the button that updateView checks.
     */
    private int status = 2;

    private RadioButton mYesterDayButton;
    private RadioButton mTodayButton;
    private RadioButton mSevenDayButton;
    private RadioButton mAllMonthButton;
    private RadioButton mCustomButton;
    /**
     * Picker values: month is the 0-based Calendar month and day is the 0-based wheel index, so
     * the calendar day is day + 1.
     */
    private WheelDateVo mBeginDate;
    private WheelDateVo mEndDate;
    private Dialog mDateDialog;
    /**
     * True while the dialog is on its begin-date step and false on the end-date step; the left and
     * right buttons act on it.
     */
    private boolean mIsBeginDate;

    public static PerformanceOrderFragment newInstance() {
        PerformanceOrderFragment fragment = new PerformanceOrderFragment();
        return fragment;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_performance_order;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        // Finds every view that updateView and the handler use, and builds the adapter chain over
        // mOrderListData.
        mFilterCondition = (RadioGroup) findViewById(R.id.rg_filter_condition);
        mYesterDayButton = (RadioButton) findViewById(R.id.rb_yesterday_order);
        mTodayButton = (RadioButton) findViewById(R.id.rb_today_order);
        mSevenDayButton = (RadioButton) findViewById(R.id.rb_sevenDay_order);
        mAllMonthButton = (RadioButton) findViewById(R.id.rb_month_order);
        mCustomButton = (RadioButton) findViewById(R.id.rb_customTime_order);
        mRefreshNestedLayout = (RefreshNestedRecyclerViewLayout) findViewById(R.id.refresh_nested_layout);
        mOrderListData = new ArrayList<>();
        mOrderListAdapter = new OrderListViewAdapter(mContext, mOrderListData);
        mOrderListAdapter.setType(1);
        mOrderListAdapter.setmItemClickListener(this);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter<>(mOrderListAdapter);
        mRefreshNestedLayout.setAdapter(mWrapRecyclerAdapter);
        // The view type can only come from the host activity's extras, since newInstance sets no
        // arguments.
        Intent intent = mActivity.getIntent();
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("orders_view_type")) {
            mOrderViewType = intent.getExtras().getInt("orders_view_type");
        }
    }

    @Override
    protected void updateView() {
        // Created here rather than in a field, so responses arriving before updateView has run
        // have no handler to post to.
        mHandler = new OrderSearchHandler(this);
        // 账号权限初始化
        mPrivilegeSet.clear();
        // Fills the set that onMiddleMenuItemClick checks for the shipping right.
        PrivilegeUtil.getPrivilegeMap(mContext, mPrivilegeSet);

        // Custom range is missing here on purpose, because its button's click listener opens the
        // date dialog. Each preset range reloads only when it differs from the current status, so
        // checking the same button again sends nothing.
        mFilterCondition.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_today_order:
                        if (status != 2) {
                            status = 2;
                            mPageIndex = 0;
                            getOrderList("-1", 0, 0);
                        }

                        break;
                    case R.id.rb_yesterday_order:
                        if (status != 1) {
                            status = 1;
                            mPageIndex = 0;
                            getOrderList("-2", 0, 0);
                        }

                        break;
                    case R.id.rb_sevenDay_order:
                        if (status != 7) {
                            status = 7;
                            mPageIndex = 0;
                            getOrderList("-7", 0, 0);
                        }

                        break;
                    case R.id.rb_month_order:
                        if (status != 30) {
                            status = 30;
                            mPageIndex = 0;
                            getOrderList("-30", 0, 0);
                        }

                        break;
                }
            }
        });

        // Pull-to-refresh clears the page index first, so the handler swaps the list for the first
        // page of the current range.
        mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 0;
                getOrder();
            }
        });
        mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                // Auto-load requests the next page of the current range, including a custom one.
                switch (status) {
                    case 0:
                        getOrderList("", customStartTime, customEndTime);
                        break;
                    case 1:
                        getOrderList("-2", 0, 0);
                        break;
                    case 2:
                        getOrderList("-1", 0, 0);
                        break;
                    case 7:

                        getOrderList("-7", 0, 0);
                        break;
                    case 30:
                        getOrderList("-30", 0, 0);
                        break;
                }
            }
        });

        // status is already 2, so the listener's guard skips this check and the first load is left
        // to the explicit call below.
        mTodayButton.setChecked(true);
        mCustomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is reset only when a custom range is confirmed, so that range replaces
                // the list.
                popDateDialog();
            }
        });
        // First request: today's range, page 0.
        getOrderList("-1", 0, 0);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // mHandler stays null until updateView runs, so a visibility change before that replays
        // nothing.
        super.setUserVisibleHint(isVisibleToUser);
        // A list response kept back while the page was hidden is handled now, which also ends its
        // refresh or auto-load.
        if (isVisibleToUser && mHandler != null && mOrderListDataTemp != null) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_REFRESH_DATA, arg1Temp, 0, mOrderListDataTemp));
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Out-of-range positions are ignored, for example a tap on a wrapper header or footer row.
        if (position >= mOrderListData.size()||position < 0){
            return;
        }
        SimpleOrderListVo vo = mOrderListData.get(position);
        Bundle bundle = new Bundle();
        // The order id is passed as a String here, whereas the payment and shipping screens get it
        // as a Long.
        bundle.putSerializable("order_id_key", String.valueOf(vo.getCustomerOrder().getId()));
        Intent intent = new Intent(mContext, OrderDetailActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    public void onLeftMenuItemClick(View view, int position) {
        // The action depends on the order's status. An unpaid order (1) opens payment for
        // anonymous or buyWay-1 orders and a chat with a payment reminder for the rest; status 2
        // shows logistics for delivered orders; statuses 3 to 5 open the detail for anonymous
        // orders; any status without a case here does nothing.
        CustomerOrder customerOrder = mOrderListData.get(position).getCustomerOrder();
        int status = customerOrder.getStatus();
        switch (status) {
            case 1: // 未付款的去支付
                if (isAnonymous(customerOrder)) {            // 匿名
                    Intent intent = new Intent(mContext, WechatPaymentActivity.class);
                    intent.putExtra("order_id_key", customerOrder.getId());
                    // formatMoney's result is turned back into a double, so the payment screen
                    // gets the amount as a number.
                    intent.putExtra("order_payment", Double.parseDouble(String.valueOf(Util.formatMoney(customerOrder.getPayment()))));
                    intent.putExtra("order_payment_type", customerOrder.getPayType());
                    intent.putExtra("order_default_payment_method", customerOrder.getPayPassive());
                    startActivity(intent);
                } else if (1 == customerOrder.getBuyWay()) {
                    Intent intent = new Intent(mContext, WechatPaymentActivity.class);
                    intent.putExtra("order_id_key", customerOrder.getId());
                    intent.putExtra("order_payment", Double.parseDouble(String.valueOf(Util.formatMoney(customerOrder.getPayment()))));
                    intent.putExtra("order_payment_type", customerOrder.getPayType());
                    intent.putExtra("order_default_payment_method", customerOrder.getPayPassive());
                    startActivity(intent);
                } else {
                    mChatStr = getString(R.string.notify_pay_hint);
                    chatToCustomer(position);
                }


                break;
            case 2: // 物流配送单查看物流状态，其他私聊客户
                if (customerOrder.getDeliveryType() != null && customerOrder.getDeliveryType() == 1) { // 物流配送
                    Intent intent = new Intent(mContext, ExpressStatusActivity.class);
                    Bundle bundle = new Bundle();
                    // The order and its payment list go to the logistics screen as Serializable
                    // extras.
                    bundle.putSerializable("data", customerOrder);
                    bundle.putSerializable("pay_type_info", (Serializable) mOrderListData.get(position).getCustomerOrderPayList());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else {
                    mChatStr = "";
                    chatToCustomer(position);
                }
                break;
            case 3:
            case 4:
            case 5:
                // Anonymous orders go to the detail screen because a chat needs a customer.
                if (isAnonymous(customerOrder)) {
                    gotoOrderDetailMemo(position);
                } else {
                    mChatStr = "";
                    chatToCustomer(position);
                }
                break;

            case 10:
                if (position >= mOrderListData.size() || position < 0) {
                    return;
                }
                mChatStr = "";
                chatToCustomer(position);

                break;
        }

    }


    @Override
    public void onMiddleMenuItemClick(View view, int position) {
        // Status 2 with delivery type 1 opens a chat and with type 2 opens the detail; a null type
        // does nothing. Status 10 opens the ship form only with the "new_deliver_goods" right, and
        // any other status opens the detail.
        CustomerOrder customerOrder = mOrderListData.get(position).getCustomerOrder();
        int status = customerOrder.getStatus();
        switch (status) {
            case 2:
                if (customerOrder.getDeliveryType() != null) {
                    if (customerOrder.getDeliveryType() == 1) { // 物流配送
                        mChatStr = "";
                        chatToCustomer(position);
                    } else if (customerOrder.getDeliveryType() == 2){ // 自取
                        gotoOrderDetailMemo(position);
                    }
                }
                break;

            case 10:
                if (position >= mOrderListData.size() || position < 0) {
                    return;
                }
                if (mPrivilegeSet.contains("new_deliver_goods")) {
                    SimpleOrderListVo vo = mOrderListData.get(position);
                    Intent intent =new Intent(mContext, FillShipGoodsFormActivity.class);
                    intent.putExtra("order_id_key", vo.getCustomerOrder().getId());
                    mContext.startActivity(intent);
                }else {
                    //无权限发货则跳到订单详情
                    gotoOrderDetailMemo(position);
                }
                break;

            default:
                gotoOrderDetailMemo(position);
                break;
        }

    }

    @Override
    public void onRightMenuItemClick(View view, int position) {
        // Unpaid orders open the close-order screen; every other status opens the detail.
        CustomerOrder customerOrder = mOrderListData.get(position).getCustomerOrder();
        int status = customerOrder.getStatus();
        switch (status) {
            case 1:
                Long id = mOrderListData.get(position).getCustomerOrder().getId();
                // Stored so that onEvent can tell this order's close result apart from other scene
                // events.
                mRequestId = id;
                Intent intent = mActivity.getIntent();
                // The order id is put onto the host activity's own intent, and that intent is what
                // the close-order fragment gets.
                intent.putExtra("order_id_key", id);
                CloseOrderMemoFragment closeOrderMemoFragment = new CloseOrderMemoFragment();
                // 12238 is the request code that onEvent and onActivityResult both check.
                startFragmentForResult(intent, 12238, closeOrderMemoFragment);
                break;

            default:
                gotoOrderDetailMemo(position);
                break;
        }
    }

    @Override
    public void onUserIconItemClick(View view, int position) {

    }

    @Override
    public void onCheckInvoiceItemClick(View view, int position) {
        SimpleOrderListVo orderListVo = mOrderListData.get(position);
        CustomerOrder customerOrder = mOrderListData.get(position).getCustomerOrder();
        if (orderListVo.getInvoiceId() != null) {
            Intent intent = new Intent(mContext, CheckInvoiceActivity.class);
            intent.putExtra("order_id_key", customerOrder.getId());
            intent.putExtra("invoice_id_key", orderListVo.getInvoiceId());
            startActivity(intent);
        }
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void onEvent(SceneEventMessage sceneEventMessage) {
        // Only the close result for the order sent from this fragment counts: the event type
        // matches request code 12238 and msgId must equal mRequestId. An action value of -1
        // reloads the current range from its first page.
        if (sceneEventMessage.eventType == 12238
                && sceneEventMessage.msgId == mRequestId) {
            // Cast with no check: actionEnum must be an Integer for events of this type.
            Integer cancelledStatus = (Integer) sceneEventMessage.actionEnum;
            if (cancelledStatus.intValue() == -1) {
                mPageIndex = 0;
                getOrder();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful close result reloads the current range without changing mPageIndex.
        if (requestCode == 12238 && resultCode == Activity.RESULT_OK) {
            getOrder();
        }
    }

    /**
     * Resends the request for the current status using the same parameters as the radio buttons. A
     * status with no case here sends nothing.
     */
    public void getOrder() {
        switch (status) {
            case 0:
                getOrderList("", customStartTime, customEndTime);
                break;
            case 1:
                getOrderList("-2", 0, 0);
                break;
            case 2:
                getOrderList("-1", 0, 0);
                break;
            case 7:

                getOrderList("-7", 0, 0);
                break;
            case 30:
                getOrderList("-30", 0, 0);
                break;
        }
    }

    public void getOrderList(String dateScope, long startTime, long endTime) {
        showLoading();
        // Paging offset: mPageIndex 2 gives index 36 and length 18, so rows 36 to 53.
        int index = mPageIndex * 18;
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        // An empty dateScope and zero start or end times are left out, so a custom request sends
        // only the two times and a preset request sends only dateScope.
        if (!TextUtils.isEmpty(dateScope)) {
            params.put("dateScope", dateScope);
        }
        if (startTime != 0) {
            params.put("startTime", String.valueOf(startTime));
        }
        if (endTime != 0) {
            params.put("endTime", String.valueOf(endTime));
        }
        params.put("index", String.valueOf(index));
        params.put("length", String.valueOf(18));
        // Shop managers get the store's commission orders and other users get the salesperson's;
        // both replies go to onResponse.
        if (Util.isShopManager(mContext)) {
            addHttpRequest(params, OrderHttpAction.GET_COMMISSION_ORDER_OF_STORE);
        } else {
            addHttpRequest(params, OrderHttpAction.GET_COMMISSION_ORDER_OF_SALES);
        }
    }

    private boolean isAnonymous(CustomerOrder customerOrder) {
        // The comparison is done with AnonymousId.equals, so a null customer id counts as not
        // anonymous.
        if (AnonymousId.equals(customerOrder.getCustomerId())) {
            return true;
        }
        return false;
    }

    private void gotoOrderDetailMemo(int position) {
        if (position >= mOrderListData.size() || position < 0) {
            return;
        }
        SimpleOrderListVo vo = mOrderListData.get(position);
        Intent intent = new Intent(mContext, OrderDetailActivity.class);
        Bundle bundle = new Bundle();
        // type 1 and a String id tell the detail screen how it was opened; onItemClick opens the
        // same screen without the type.
        bundle.putInt("type", 1);
        bundle.putString("order_id_key", String.valueOf(vo.getCustomerOrder().getId()));
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    private void chatToCustomer(int position) {
        // A null customer does nothing. A customer without an id first triggers a lookup whose
        // reply calls this method again, and one with an id opens the chat with mChatStr as preset
        // text.
        CustomerVo customer = mOrderListData.get(position).getCustomer();
        if (customer != null) {
            if (customer.getId() == null) { // customer id 为空时先拉取客户信息
                mSelectPosition = position;
                getCustomerInfoByCustomerId(mOrderListData.get(position).getCustomerOrder().getCustomerId());
            } else {
                Intent intent = new Intent(mContext, ChatCustomerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("customer_info", customer);
                bundle.putString("preset_text", mChatStr);
                intent.putExtras(bundle);
                startActivity(intent);
            }

        }
    }

    public void showLoading() {
        // A new dialog is built on each request and kept in mProgressDialog for hideLoading.
        mProgressDialog = new MaterialDialog.Builder(mContext)
                .content(R.string.loading_data)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .build();
        mProgressDialog.show();
    }


    public void hideLoading() {
        // Safe to call repeatedly: the field is cleared after the first dismiss.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void getCustomerInfoByCustomerId(long customerId) {
        mProgressDialog = new MaterialDialog.Builder(mContext)
                .content(R.string.loading_data)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .build();
        mProgressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        // Only one id is sent, and the reply handler takes the first entry of the returned list.
        params.put("customerIds", String.valueOf(customerId));
        addHttpRequest(params, UserHttpAction.GET_CUSTOMER_DETAIL);
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage httpResponseEvent) {
        // Dismisses the loading dialog before anything else, whatever the action or result. The
        // base class gets first chance at the event; only events it leaves are sent on by action
        // here. The method always returns true.
        hideLoading();
        boolean respond = super.onReceiveHttpResponseEvent(httpResponseEvent);
        if (!respond) {
            if (OrderHttpAction.GET_COMMISSION_ORDER_OF_STORE.equals(httpResponseEvent.actionEnum)) {
                onResponse(httpResponseEvent);
            } else if (OrderHttpAction.GET_COMMISSION_ORDER_OF_SALES.equals(httpResponseEvent.actionEnum)) {
                onResponse(httpResponseEvent);
            } else if (UserHttpAction.GET_CUSTOMER_DETAIL.equals(httpResponseEvent.actionEnum)) {
                // A failed customer lookup only closes the dialog, so the chat is not opened.
                if (httpResponseEvent.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) httpResponseEvent.obj;
                    JSONObject resultObject = JSONObject.parseObject(result);
                    if (resultObject != null && !resultObject.isEmpty()) {
                        if (resultObject.containsKey("customerInfoList")) {
                            List<CustomerBean> customerList = JSONArray.parseArray(resultObject.getString("customerInfoList"), CustomerBean.class);
                            if (customerList != null && customerList.size() > 0) {
                                // The fetched id is written into the row's existing CustomerVo, so
                                // the next chatToCustomer call finds an id and opens the chat.
                                CustomerVo customer = mOrderListData.get(mSelectPosition).getCustomer();
                                CustomerBean customerBean = customerList.get(0);
                                customer.setId(customerBean.getId());
                                mOrderListData.get(mSelectPosition).setCustomer(customer);
                                chatToCustomer(mSelectPosition);
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    private void onResponse(HttpResponseEventMessage httpResponseEvent) {
        // On success, NewJsonParseTask reads the "customerOrders" array in the background and
        // posts the list to mHandler as MSG_GET_REFRESH_DATA. On failure an empty message (obj
        // null, arg1 0) is sent, so the handler still ends the refresh or auto-load state and sets
        // hasNext to false.
        if (httpResponseEvent.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            String result = (String) httpResponseEvent.obj;
            new NewJsonParseTask<>(mHandler, MSG_GET_REFRESH_DATA, "customerOrders", SimpleOrderListVo.class).execute(new String[]{result});
        } else {
            Util.showHttpErrorToast(mContext, httpResponseEvent);
            Message msg = mHandler.obtainMessage(MSG_GET_REFRESH_DATA);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * fragment in memory; messages are dropped once the fragment or its list layout is gone.
     */
    private static class OrderSearchHandler extends Handler {
        protected WeakReference<PerformanceOrderFragment> activityWeakReference;

        public OrderSearchHandler(PerformanceOrderFragment activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PerformanceOrderFragment activity = activityWeakReference.get();
            if (activity != null) {
                if (activity.mRefreshNestedLayout == null) {
                    return;
                }
                switch (msg.what) {
                    case MSG_GET_REFRESH_DATA:
                        List<SimpleOrderListVo> list = (List<SimpleOrderListVo>) msg.obj;
                        boolean hasNext = false;
                        if (!activity.getUserVisibleHint()) {
                            // While the page is hidden, the parsed page (an empty one after a
                            // failed request) is kept in mOrderListDataTemp and msg.arg1 in
                            // arg1Temp, for setUserVisibleHint to replay. The shown list is not
                            // touched.
                            activity.mOrderListDataTemp = list != null ? list : new ArrayList<SimpleOrderListVo>();
                            // After a failed request, arg1Temp keeps the total from the last page
                            // that did arrive.
                            if (list != null && activity.mOrderListData != null) {
                                activity.arg1Temp = msg.arg1;
                            }
                            return;
                        }
                        // Clears the held page so that setUserVisibleHint does not replay it a
                        // second time.
                        activity.mOrderListDataTemp = null;
                        if (list != null && list.size() > 0) {
                            // Page 0 (a new range, a refresh or a close result) replaces the rows,
                            // and later pages are appended.
                            if (activity.mPageIndex == 0) {
                                activity.mOrderListData.clear();
                                activity.mOrderListData.addAll(list);
                                activity.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                            } else {
                                activity.mOrderListData.addAll(list);
                                activity.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                            }
                            // Advances only for a non-empty page, so an empty reply is requested
                            // again at the same offset.
                            activity.mPageIndex++;
                            // msg.arg1 is treated as the total row count. For example, 36 rows
                            // loaded with a total of 50 leaves auto-load on; a total of 36 turns
                            // it off.
                            if (activity.mOrderListData != null && activity.mOrderListData.size() < msg.arg1) {
                                hasNext = true;
                            } else {
                                hasNext = false;
                            }
                        } else {
                            // An empty first page clears the old range's rows so they are not
                            // shown under the new range.
                            if (activity.mPageIndex == 0) {
                                activity.mOrderListData.clear();
                                activity.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                            }
                            hasNext = false;
                        }
                        // The no-more-data footer is shown only once the list has at least three
                        // rows.
                        if (activity.mOrderListData.size() >= 3) {
                            activity.mWrapRecyclerAdapter.setShowNoMoreDataItem(true);
                        } else {
                            activity.mWrapRecyclerAdapter.setShowNoMoreDataItem(false);
                        }
                        activity.mRefreshNestedLayout.setAutoLoadUsable(hasNext);
                        // Ends whichever loading state started this request, passing on whether
                        // more pages exist.
                        if (activity.mRefreshNestedLayout.isRefreshing()) {
                            activity.mRefreshNestedLayout.onRefreshComplete(hasNext);
                        } else if (activity.mRefreshNestedLayout.isAutoLoading()) {
                            activity.mRefreshNestedLayout.onAutoLoadingComplete(hasNext);
                        } else {
                            activity.mRefreshNestedLayout.onLoadingComplete(hasNext);
                        }
                        break;
                    case MSG_ANONYMOUS_ORDER_BINDED:
                        SimpleOrderListVo orderListVo = (SimpleOrderListVo) msg.obj;
                        // Replaces the first row whose order id matches, then stops; if no row
                        // matches, nothing changes.
                        int len = activity.mOrderListData.size();
                        for (int i = 0; i < len; i++) {
                            if (activity.mOrderListData.get(i).getCustomerOrder().getId().
                                    equals(orderListVo.getCustomerOrder().getId())) {
                                activity.mOrderListData.set(i, orderListVo);
                                activity.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                                break;
                            }
                        }
                        break;
                }
            }
        }
    }

    private void popDateDialog() {
        // Each open starts on the begin-date step and rebuilds the picker, keeping the dates
        // chosen before.
        mIsBeginDate = true;
        final Context context = getContext();
        mDateDialog = new Dialog(context, R.style.pop_window_dialog);
        View view = View.inflate(context, R.layout.year_month_day_and_title_layout, null);
        View customTimerPicker = view.findViewById(R.id.timer_picker);
        final WheelMain mDateSelector = new WheelMain(customTimerPicker, false);
        mDateSelector.screenheight = PhoneUtil.getScreenHeight(context);
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DATE);
        int year, month, day;
        // On first use the begin date defaults to today, stored with a 0-based day (day - 1). The
        // picker is given the 1-based day, so a stored index of 4 opens on the 5th.
        if (mBeginDate == null) {
            year = currentYear;
            month = currentMonth;
            day = currentDay;
            mBeginDate = new WheelDateVo();
            mBeginDate.setYear(year);
            mBeginDate.setMonth(month);
            mBeginDate.setDay(day - 1);
        } else {
            year = mBeginDate.getYear();
            month = mBeginDate.getMonth();
            day = mBeginDate.getDay() + 1;
        }
        // The year wheel ends at the current year.
        mDateSelector.setEND_YEAR(calendar.get(Calendar.YEAR));
        mDateSelector.initDateTimePicker(year, month, day);
        final TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        final TextView rightTv = (TextView) view.findViewById(R.id.right_tv);
        final TextView leftTv = (TextView) view.findViewById(R.id.left_tv);

        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the end step the left button goes back to the begin step and puts the wheels
                // back to the stored begin date, with the year index clamped at 0. On the begin
                // step it closes the dialog.
                if (!mIsBeginDate) {
                    leftTv.setText(com.tw.ixlaren.R.string.cancel);
                    titleTv.setText(R.string.begin_date_select_hint);
                    rightTv.setText(R.string.next);
                    int year = mBeginDate.getYear() - mDateSelector.getSTART_YEAR();
                    if (year < 0) {
                        year = 0;
                    }
                    mDateSelector.getYearView().setCurrentItem(year);
                    mDateSelector.getMonthView().setCurrentItem(mBeginDate.getMonth());
                    mDateSelector.getDayView().setCurrentItem(mBeginDate.getDay(), true);
                    mIsBeginDate = true;
                } else if (mIsBeginDate) {
                    mDateDialog.dismiss();
                }
            }
        });
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Begin step: the wheel values are stored first and then checked against today.
                // Day index currentDay - 1 is today itself, so a begin date up to and including
                // today is accepted.
                if (mIsBeginDate) {
                    int year = mDateSelector.getSTART_YEAR()
                            + mDateSelector.getYearView().getCurrentItem();
                    int month = mDateSelector.getMonthView().getCurrentItem();
                    int day = mDateSelector.getDayView().getCurrentItem();
                    mBeginDate.setYear(year);
                    mBeginDate.setMonth(month);
                    mBeginDate.setDay(day);
                    if (year < currentYear || (year == currentYear && month < currentMonth)
                            || (year == currentYear && month == currentMonth && day <= (currentDay - 1))) {
                        leftTv.setText(R.string.previous);
                        titleTv.setText(R.string.end_date_select_hint);
                        rightTv.setText(R.string.done);
                        // Restores the end date chosen earlier when it maps to a year index above
                        // 0.
                        if (mEndDate != null) {
                            year = mEndDate.getYear() - mDateSelector.getSTART_YEAR();
                            if (year < 0) {
                                year = 0;
                            }
                            if (year > 0) {
                                mDateSelector.getYearView().setCurrentItem(year);
                                mDateSelector.getMonthView().setCurrentItem(mEndDate.getMonth());
                                mDateSelector.getDayView().setCurrentItem(mEndDate.getDay(), true);
                            }
                        }
                    } else {
                        ToastUtil.showToast(context, "开始时间不能大于今天!");
                        return;
                    }
                } else {
                    int year = mDateSelector.getSTART_YEAR()
                            + mDateSelector.getYearView().getCurrentItem();
                    int month = mDateSelector.getMonthView().getCurrentItem();
                    int day = mDateSelector.getDayView().getCurrentItem();
                    int BeginYear = mBeginDate.getYear();
                    int BeginMonth = mBeginDate.getMonth();
                    int BeginDay = mBeginDate.getDay();
                    if (year < BeginYear || (year == BeginYear && month < BeginMonth)
                            || (year == BeginYear && month == BeginMonth && day < BeginDay)) {
                        ToastUtil.showToast(context, "结束时间不能早于开始时间!");
                        return;
                    } else if (year < currentYear || (year == currentYear && month < currentMonth)
                            || (year == currentYear && month == currentMonth && day <= (currentDay - 1))) {
                        mEndDate.setYear(year);
                        mEndDate.setMonth(month);
                        mEndDate.setDay(day);
                    } else {
                        ToastUtil.showToast(context, "结束时间不能大于今天!");
                        return;
                    }
                    long beginTime = 0, endTime = 0;
                    // Builds a non-padded "yyyy-M-d" string such as year-3-5 from month index 2
                    // and day index 4, so it can be compared directly with format2's text for
                    // today.
                    String strDate = year + "-" + (month + 1) + "-" + (day + 1);
                    SimpleDateFormat format2 = new SimpleDateFormat("yyyy-M-d");
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                    String strTodayDate = format2.format(new Date(System.currentTimeMillis()));
                    String strTodayTime = format.format(new Date(System.currentTimeMillis()));
                    try {
                        // The range starts at 00:00:00 of the begin date and ends at 23:59:59 of
                        // the end date. When the end date is today it ends at the current time
                        // instead.
                        beginTime = TimeUtil.dateToStamp(BeginYear + "-" + (BeginMonth + 1) + "-" + (BeginDay + 1) + " 00:00:00");
                        if (strDate.equals(strTodayDate)) {
                            endTime = TimeUtil.dateToStamp(strDate + " " + strTodayTime);
                        } else {
                            endTime = TimeUtil.dateToStamp(strDate + " 23:59:59");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Whole days between the bounds, using integer division by 86,400,000 ms. A
                    // range from day 1 00:00 to day 63 23:59:59 gives 62 and is allowed; one more
                    // day gives 63 and is rejected.
                    int betweenDays = (int) ((endTime - beginTime) / (1000 * 3600 * 24));
                    if (betweenDays > 62) {
                        ToastUtil.showToast(context, "请缩短时间跨度在2个月以内");
                        return;
                    }
                    // The custom range becomes the current one, so refresh, auto-load and close
                    // results reuse these times, and page 0 makes the reply replace the list.
                    status = 0;
                    customStartTime = beginTime;
                    customEndTime = endTime;
                    mPageIndex = 0;
                    getOrderList("", beginTime, endTime);
                    mDateDialog.dismiss();
                }
                // Moves to the end step after a valid begin date. Returns for rejected input skip
                // this line, so the dialog stays on the same step.
                mIsBeginDate = false;
            }
        });
        mDateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Checks the button for the current status again. Cancelling a custom range brings
                // back the earlier range's button, and because status is unchanged the
                // checked-change guard sends no new request.
                switch (status) {
                    case 0:
                        mCustomButton.setChecked(true);
                        break;
                    case 1:
                        mYesterDayButton.setChecked(true);
                        break;
                    case 2:
                        mTodayButton.setChecked(true);
                        break;
                    case 7:
                        mSevenDayButton.setChecked(true);

                        break;
                    case 30:
                        mAllMonthButton.setChecked(true);
                        break;
                }
            }
        });
        rightTv.setText(R.string.next);
        titleTv.setText(R.string.begin_date_select_hint);
        // Created before the end step is reached, because the end-step branch writes into it
        // directly.
        if (mEndDate == null) {
            mEndDate = new WheelDateVo();
        }
        mDateDialog.setContentView(view);
        Window dialogWindow = mDateDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.window_animation);
        // Shows the dialog as a full-width sheet along the bottom of the screen.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = PhoneUtil.getScreenWith(context);
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        mDateDialog.show();

    }
}
