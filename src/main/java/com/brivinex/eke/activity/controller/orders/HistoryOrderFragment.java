/*
 * Shows one customer's paged order history in a pull-to-refresh list, and sends each row's buttons
 * to payment, chat, shipping, invoice, detail or order-closing screens depending on the order
 * status. Requests go out through addHttpRequest and come back through onReceiveHttpResponseEvent.
 * That method parses the JSON and posts list pages or single refreshed orders to
 * CustomerOrderHandler, so list state changes on the main thread. mOrderListData backs the click
 * handlers and mAdapterCustomerList is the list handed to the adapter; the normal-order path
 * refills both together. A chat may first need a customer lookup, carried across the round trip by
 * mSelectPosition and mChatStr. A local broadcast that arrives while the QR-code dialog is open
 * closes the dialog and reloads that order.
 */
package com.brivinex.eke.activity.controller.orders;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.NewOrderListViewAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.ChatCustomerActivity;
import com.brivinex.eke.activity.controller.CheckInvoiceActivity;
import com.brivinex.eke.activity.controller.ExpressStatusActivity;
import com.brivinex.eke.activity.controller.FillShipGoodsFormActivity;
import com.brivinex.eke.activity.controller.OrderDetailActivity;
import com.brivinex.eke.activity.controller.WechatPaymentActivity;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.CustomerOrder;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.OrderListVo;
import com.brivinex.eke.activity.model.vo.QRcodeBean;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.view.widget.MyDialog;
import com.google.zxing.WriterException;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseHttpEventDispatchFragment;
import com.welmetia.refreshnestedlayout.RefreshNestedRecyclerViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 历史订单
 */
public class HistoryOrderFragment extends BaseHttpEventDispatchFragment<GuideAppLike> implements NewOrderListViewAdapter.OrdersItemClickListener {
    /**
     * Pull-to-refresh host for the order list; CustomerOrderHandler ignores every message while
     * this is still null.
     */
    private RefreshNestedRecyclerViewLayout mRefreshNestedLayout;
    /**
     * Posted after a single order is reloaded; its obj is the fresh OrderListVo that replaces the
     * row with the same order id.
     */
    private static final int MSG_ANONYMOUS_ORDER_BINDED = 2;//匿名订单绑定
    /**
     * Posted with arg1 set to 1 or 0 from the server's isShow flag.
     */
    private static final int MSG_IS_SHOW = 3;//是否展示外部订单
    /**
     * Taken from the server's all flag of the last page, or forced to true when the first page
     * comes back empty.
     */
    private boolean mAllOrder;//全部订单
    /**
     * Rows used by every click handler; a click position is used directly as an index into this
     * list.
     */
    private List<OrderListVo> mOrderListData;//订单列表
    /**
     * The adapter the refresh layout displays; the handler notifies through it after changing
     * mAdapterCustomerList.
     */
    private WrapRecyclerAdapter<NewOrderListViewAdapter> mWrapRecyclerAdapter;
    /**
     * Built in onCreate, so its messages run on the thread that created the fragment, and HTTP
     * results posted to it update lists and views there.
     */
    private CustomerOrderHandler mHandler;
    private String mKeywords;//关键字查询
    private String mCustomerId;//客户id
    /**
     * Zero-based page number for the next normal-order request; getOrderList multiplies it by the
     * page size of 18. Pull-to-refresh resets it to 0, and the handler increments it only after a
     * non-empty page arrives.
     */
    private int mPageIndex = 0;
    /**
     * Built lazily by showLoadingDialog and set to null by dismissLoadingDialog, so each show
     * after a dismiss builds a new dialog.
     */
    private MaterialDialog mProgressDialog;
    /**
     * The list given to NewOrderListViewAdapter in onCreate; the handler clears and refills this
     * same instance instead of replacing it.
     */
    private List<OrderListVo> mAdapterCustomerList;
    private NewOrderListViewAdapter mOrderListAdapter;
    /**
     * Handler message for a list page: arg1 carries the all flag as 1 or 0, and obj holds the
     * parsed page, which is null when the request failed.
     */
    private static final int MSG_GET_REFRESH_DATA = 1;// 订单列表

    private String mStoreId;
    private MyDialog mMyDialog;
    /**
     * Page counter for the external-order list, multiplied by 18 in getExtOrderList to get the
     * start index.
     */
    private int mExtPageIndex = 0;
    /**
     * Row whose customer id is being looked up; the GET_CUSTOMER_DETAIL response writes the id
     * back into this row and retries the chat.
     */
    private int mSelectPosition = -1;
    /**
     * Chooses between the external-order and normal-order paths in the handler and in the bind
     * broadcast receiver.
     */
    private boolean mShowExtOrder = false;
    private String mTitleStr;
    /**
     * Underscore-joined status codes sent as the status parameter; updateView sets this value
     * before the first load.
     */
    private String mOrderStatus; //2_3_4_5_10_11
    private int mOrderViewType;
    /**
     * Privilege names filled by PrivilegeUtil in onCreate; only new_deliver_goods is checked in
     * this class.
     */
    private Set<String> mPrivilegeSet = new HashSet<>();
    /**
     * Preset chat text; callers set it before chatToCustomer, and it stays set during a customer
     * lookup, so the retried chat sends the same text.
     */
    private String mChatStr;
    /**
     * Compared with an order's customer id by isAnonymous; orders that match get the QR-code path
     * and the direct payment path.
     */
    private static final Long AnonymousId = 8L;// 匿名用户id

    /**
     * Keys of the query parameters put into the request maps below.
     */
    private static final String ARG_STORE_ID = "storeId";
    private static final String ARG_MIN_TIME = "payTimeFrom";
    private static final String ARG_MAX_TIME = "payTimeTo";
    private static final String ARG_KEY_WORDS = "fuzzyCode";
    private static final String ARG_ORDER_STATUS = "status";
    private static final String ARG_CUSTOMER_ID = "customerId";

    private int mManagerType;// 管理员类型

    public HistoryOrderFragment() {
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_history_order;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mRefreshNestedLayout = (RefreshNestedRecyclerViewLayout) findViewById(R.id.refresh_nested_layout);
    }

    public static HistoryOrderFragment newInstance() {
        return new HistoryOrderFragment();
    }

    @Override
    protected void updateView() {
        mRefreshNestedLayout.setAdapter(mWrapRecyclerAdapter);
        // 刷新监听
        mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Restarts paging so the handler clears both lists when the first page returns.
                mPageIndex = 0;
                getOrderList();
            }
        });

        // 加载监听
        mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                // Auto-load leaves mPageIndex unchanged, so this asks for the page after the last
                // non-empty one received.
                getOrderList();
            }
        });

        mOrderStatus = "2_3_4_5_10_11";
        mPageIndex = 0;
        getOrderList();
        showLoadingDialog();
        // Only getExtOrderList reads mStoreId, so assigning it after the first getOrderList call
        // does not change that request.
        mStoreId = String.valueOf(mApp.getStoreId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the launch extras from the host activity's intent, loads privileges, and builds
        // the handler, both lists and the adapters before updateView uses them. The bind receiver
        // registered here is unregistered in onDestroy.
        super.onCreate(savedInstanceState);
        Intent intent = mActivity.getIntent();
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("type")) {
            mManagerType = intent.getExtras().getInt("type");
        }
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("data")) {
            // The data extra becomes the customer id sent with every list request.
            mCustomerId = intent.getExtras().getString("data");
        }
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("title")) {
            mTitleStr = intent.getExtras().getString("title");
        }
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("orders_view_type")) {
            mOrderViewType = intent.getExtras().getInt("orders_view_type");
        }
        mPrivilegeSet.clear();
        PrivilegeUtil.getPrivilegeMap(mContext, mPrivilegeSet);
        mHandler = new CustomerOrderHandler(this);
        registerBroadcastReceiver();
        mOrderListData = new ArrayList<OrderListVo>();
        mAdapterCustomerList = new ArrayList<OrderListVo>();
        mOrderListAdapter = new NewOrderListViewAdapter(mContext, mAdapterCustomerList, 0);
        mOrderListAdapter.setmItemClickListener(this);
        mOrderListAdapter.setOrderViewType(mOrderViewType);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter<>(mOrderListAdapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens the detail screen with only the row's OrderListVo; positions outside
        // mOrderListData are ignored.
        if (position < mOrderListData.size() && position >= 0) {
            Bundle bundle = new Bundle();
            OrderListVo vo = mOrderListData.get(position);
            bundle.putSerializable("data", vo);
            Intent intent = new Intent(mContext, OrderDetailActivity.class);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    /**
     * 列表左边按钮点击
     *
     * @param view
     * @param position
     */

    @Override
    public void onLeftMenuItemClick(View view, int position) {
        // Routes by order status. Status 1: an anonymous order or buy way 1 opens payment, any
        // other order opens a chat with the pay hint. Status 2: delivery type 1 opens express
        // tracking, anything else opens a chat. Statuses 3–5: an anonymous order opens the detail
        // screen, any other order opens a chat. Status 10 opens a chat, and other statuses do
        // nothing.
        CustomerOrder customerOrder = mOrderListData.get(position).getCustomerOrder();
        int status = customerOrder.getStatus();
        if (1 == status) {
            if (isAnonymous(customerOrder)) {
                Intent intent = new Intent(mContext, WechatPaymentActivity.class);
                intent.putExtra("order_id_key", customerOrder.getId());
                // The amount goes through Util.formatMoney, then String.valueOf and parseDouble,
                // so the extra is a double.
                intent.putExtra("order_payment", Double.parseDouble(String.valueOf(Util.formatMoney(customerOrder.getPayment()))));
                intent.putExtra("order_payment_type", customerOrder.getPayType());
                intent.putExtra("order_default_payment_method", customerOrder.getPayPassive());
                startActivity(intent);
            } else {
                if (1 == customerOrder.getBuyWay()) {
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
            }
        } else if (2 == status){
            // A null delivery type takes the else branch and opens a chat with no preset text,
            // like self-pickup.
            if(customerOrder.getDeliveryType() != null && customerOrder.getDeliveryType() == 1){
                Intent intent = new Intent(mContext, ExpressStatusActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", customerOrder);
                // The pay list is cast to Serializable so it can go into the bundle next to the
                // order.
                bundle.putSerializable("pay_type_info", (Serializable) mOrderListData.get(position).getCustomerOrderPayList());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }else {//客户自提
                mChatStr = "";
                chatToCustomer(position);
            }
        } else if (3 == status || 4 == status || 5 == status) {
            if (isAnonymous(customerOrder)) {
                gotoOrderDetailMemo(position);
            } else {
                mChatStr = "";
                chatToCustomer(position);
            }
        } else if (10 == status) {
            // Status 10 is the only left-button branch that checks the position against
            // mOrderListData before chatting.
            if (position < mOrderListData.size() && position >= 0) {
                mChatStr = "";
                chatToCustomer(position);
            }
        }
    }

    /**
     * 列表中间按钮点击
     *
     * @param view
     * @param position
     */

    @Override
    public void onMiddleMenuItemClick(View view, int position) {
        // Status 2 opens a chat for delivery type 1 and the detail screen for type 2, and does
        // nothing for a null or other type. Status 10 opens the shipping form when the privilege
        // is held, and every other status opens the detail screen.
        CustomerOrder customerOrder = mOrderListData.get(position).getCustomerOrder();
        int status = customerOrder.getStatus();
        if (2 == status) {
            if(customerOrder.getDeliveryType() != null){
                if(customerOrder.getDeliveryType() == 1){//快递配送
                    mChatStr = "";
                    chatToCustomer(position);

                }else if(customerOrder.getDeliveryType() == 2){//客户自提
                    gotoOrderDetailMemo(position);
                }
            }
        }else if (10 == status) {
            if (position < mOrderListData.size() && position >= 0) {
                // Without new_deliver_goods the user only sees the order detail, not the shipping
                // form.
                if (mPrivilegeSet.contains("new_deliver_goods")) {
                    OrderListVo vo = mOrderListData.get(position);
                    Intent intent = new Intent(mContext, FillShipGoodsFormActivity.class);
                    intent.putExtra("order_id_key", vo.getCustomerOrder().getId());
                    mContext.startActivity(intent);
                } else {
                    gotoOrderDetailMemo(position);
                }
            }
        } else  {
            gotoOrderDetailMemo(position);
        }
    }

    /**
     * 列表右边按钮点击
     *
     * @param view
     * @param position
     */

    @Override
    public void onRightMenuItemClick(View view, int position) {
        // Only status 1 gets the close-order flow; every other status opens the order detail.
        CustomerOrder customerOrder = mOrderListData.get(position).getCustomerOrder();
        int status = customerOrder.getStatus();
        if (1 == status) {
            Long id = mOrderListData.get(position).getCustomerOrder().getId();
            // The order id is put on the host activity's own intent, which is then passed with
            // request code 12238 to the close-order fragment.
            Intent intent = mActivity.getIntent();
            intent.putExtra("order_id_key", id);
            CloseOrderMemoFragment closeOrderMemoFragment = new CloseOrderMemoFragment();
            startFragmentForResult(intent, 12238, closeOrderMemoFragment);
        } else {
            gotoOrderDetailMemo(position);
        }

    }

    @Override
    public void onUserIconItemClick(View view, int position) {
        // Only anonymous orders react to the user icon, by fetching that order's QR code, which
        // showDialog then displays.
        if (position < mOrderListData.size() && position >= 0) {
            CustomerOrder customerOrder = mOrderListData.get(position).getCustomerOrder();
            if (isAnonymous(customerOrder)) {
                getQrcode(String.valueOf(customerOrder.getId()));
            }
        }
    }

    /**
     * 查看发票信息
     */
    @Override
    public void onCheckInvoiceItemClick(View view, int position) {
        OrderListVo orderListVo = mOrderListData.get(position);
        CustomerOrder customerOrder = orderListVo.getCustomerOrder();
        // Does nothing when the row carries no invoice id.
        if (null != orderListVo.getInvoiceId()) {
            Intent intent = new Intent(mContext, CheckInvoiceActivity.class);
            intent.putExtra("order_id_key", customerOrder.getId());
            intent.putExtra("invoice_id_key", orderListVo.getInvoiceId());
            startActivity(intent);
        }
    }

    /**
     * 跳转订单详情
     *
     * @param position
     */
    private void gotoOrderDetailMemo(int position) {
        // Unlike onItemClick, this also sends type 1 and the order id as separate extras;
        // positions outside the list are ignored.
        if (position < mOrderListData.size() && position >= 0) {
            OrderListVo vo = mOrderListData.get(position);
            Intent intent = new Intent(mContext, OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putSerializable("data", vo);
            bundle.putLong("order_id_key", vo.getCustomerOrder().getId());
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    /***
     * 显示二维码对话框
     */
    @SuppressLint("InflateParams")
    private void showDialog(String qrcode) {
        // Builds the invitation dialog from an inflated layout. It shows the QR bitmap, the
        // salesperson's name and the store name.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_invitation_member,
                null);
        TextView name = (TextView) v.findViewById(R.id.name_text);
        TextView shopAdd = (TextView) v.findViewById(R.id.shop_address);
        ImageView rqCode = (ImageView) v.findViewById(R.id.scan_code_img);
        try {
            // The bitmap is generated only for a non-empty string; a WriterException is printed
            // and the dialog is still shown without an image.
            if (!qrcode.equals("")) { // 显示邀请二维码
                Bitmap bitmap = Util.generate2dCode(mContext,
                        qrcode, R.dimen.qrcode_width);
                rqCode.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        SalesBean bean = Util.getSalesBean(mContext);
        // No dialog is built when Util.getSalesBean returns null, and each text field is filled
        // only when its part of the bean is present.
        if (bean != null) {
            if (bean.getSales() != null)
                name.setText(bean.getSales().getName());
            if (bean.getStore() != null)
                shopAdd.setText(bean.getStore().getName());
            // The click listener sets mMyDialog back to null after dismissing, and
            // mBroadcastReceiver reads a non-null mMyDialog as the QR dialog still being open.
            mMyDialog = new MyDialog(mContext, 380, v,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(mContext.getApplicationContext(),
                                    R.string.common_dialog_title, Toast.LENGTH_SHORT).show();
                            if (mMyDialog != null) {
                                mMyDialog.dismiss();
                                mMyDialog = null;
                            }
                        }
                    }, false);
            mMyDialog.show();
        }
    }

    /**
     * 和客户聊天
     *
     * @param position
     */
    private void chatToCustomer(int position) {
        // Does nothing when the row has no customer. With no customer id it remembers the row and
        // fetches the id, and the response calls this method again. Otherwise it opens the chat
        // with the customer and mChatStr as preset text.
        CustomerVo customer = mOrderListData.get(position).getCustomer();
        if (customer != null) {
            if (customer.getId() == null) {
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

    /**
     * 获取二维码
     *
     * @param orderId
     */
    public void getQrcode(String orderId) {
        // The response is handled in the QRCODE_BY_ID branch, which dismisses the loading dialog
        // and calls showDialog.
        showLoadingDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("token", mApp.getToken());
        addHttpRequest(params, OrderHttpAction.QRCODE_BY_ID);
    }

    /**
     * 获取客户信息
     *
     * @param customerId
     */
    private void getCustomerInfoByCustomerId(long customerId) {
        // The dialog is shown here and dismissed in the GET_CUSTOMER_DETAIL branch of the response
        // handler.
        showLoadingDialog();
        mProgressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("customerIds", String.valueOf(customerId));
        addHttpRequest(params, UserHttpAction.GET_CUSTOMER_DETAIL);
    }

    /**
     * 判断是否为匿名用户
     *
     * @param customerOrder
     */
    private boolean isAnonymous(CustomerOrder customerOrder) {
        // Compares values through Long.equals, not references, against the constant anonymous id.
        return AnonymousId.equals(customerOrder.getCustomerId());
    }

    /**
     * 获取列表数据
     */

    private void getOrderList() {
        // Example: with mPageIndex 2 the request sends index 36 and length 18, asking for rows 36
        // to 53.
        int index = mPageIndex * 18;
        Map<String, String> params = new HashMap<String, String>();
        // Status and keyword filters are sent only when non-empty; customerId is put every time.
        if (!TextUtils.isEmpty(mOrderStatus)) {
            params.put(ARG_ORDER_STATUS, mOrderStatus);
        }
        if (!TextUtils.isEmpty(mKeywords)) {
            params.put(ARG_KEY_WORDS, mKeywords);
        }
        params.put("index", String.valueOf(index));
        params.put("length", String.valueOf(18));
        params.put("token", mApp.getToken());
        params.put(ARG_CUSTOMER_ID, mCustomerId);
        addHttpRequest(params, OrderHttpAction.ORDER_OF_CUSTOMER);
    }

    /**
     * 刷新单个订单
     *
     * @param orderId
     */
    private void refreshOrderInfo(String orderId) {
        // Reloads one order; the GET_ORDER_INFO response posts it as MSG_ANONYMOUS_ORDER_BINDED,
        // which replaces the matching row.
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", String.valueOf(orderId));
        params.put("token", mApp.getToken());
        addHttpRequest(params, OrderHttpAction.GET_ORDER_INFO);
    }

    /**
     * 获取外部订单信息
     *
     * @param orderId
     */
    private void getExtOrderInfo(String orderId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("extOrderId", String.valueOf(orderId));
        params.put("token", mApp.getToken());
        addHttpRequest(params, OrderHttpAction.GET_EXT_ORDER_INFO);
    }

    /**
     * 获取外部订单列表
     */
    private void getExtOrderList() {
        // Same paging scheme as getOrderList, but driven by mExtPageIndex and scoped by store id
        // with no status filter.
        int index = mExtPageIndex * 18;
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(mKeywords)) {
            params.put(ARG_KEY_WORDS, mKeywords);
        }
        params.put("index", String.valueOf(index));
        params.put("length", String.valueOf(18));
        params.put("token", mApp.getToken());
        params.put(ARG_CUSTOMER_ID, mCustomerId);
        params.put(ARG_STORE_ID, mStoreId);
        addHttpRequest(params, OrderHttpAction.GET_EXT_ORDER_LIST);
    }

    /**
     * 是否展示外部订单
     */
    private void isShowExtOrder() {
        // Asks the server whether external orders should be shown; the answer is posted as
        // MSG_IS_SHOW.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        addHttpRequest(params, OrderHttpAction.IS_SHOW_EXT_ORDER);
    }

    private void showLoadingDialog() {
        // Reuses the current dialog if one exists, so repeated calls show the same instance.
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.loading_data)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        mProgressDialog.show();
    }

    private void dismissLoadingDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // The base class sees the event first; when it reports the event as handled, this method
        // returns true without parsing it.
        boolean eventProcessed = super.onReceiveHttpResponseEvent(event);
        if (!eventProcessed) {
            // On success with an isShow key, posts MSG_IS_SHOW. On any non-success status it loads
            // the normal order list and shows the error toast.
            if (OrderHttpAction.IS_SHOW_EXT_ORDER.equals(event.actionEnum)) {
                dismissLoadingDialog();
                Message msg = mHandler.obtainMessage(MSG_IS_SHOW);
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // A null body returns true before any message is sent.
                    if (null == event.obj) {
                        return true;
                    }
                    JSONObject jsonResult = JSONObject.parseObject((String) event.obj);
                    if (null != jsonResult && !jsonResult.isEmpty()) {
                        if (jsonResult.containsKey("isShow")) {
                            msg.arg1 = jsonResult.getBoolean("isShow") ? 1 : 0;
                            mHandler.sendMessage(msg);
                        }
                    }
                } else {
                    getOrderList();
                    Util.showHttpErrorToast(mContext, event);
                }
            } else if (OrderHttpAction.ORDER_OF_CUSTOMER.equals(event.actionEnum)) {
                dismissLoadingDialog();
                // The message is sent whether or not the request succeeded. On failure obj stays
                // null and arg1 stays 0, so the handler treats it as an empty page with more data
                // expected.
                Message msg = mHandler.obtainMessage(MSG_GET_REFRESH_DATA);
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) event.obj;
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    msg.obj = JSONArray.parseArray(jsonObject.getString("orderList"), OrderListVo.class);
                    msg.arg1 = jsonObject.getBoolean("all") ? 1 : 0;
                } else {
                    Util.showHttpErrorToast(mContext, event);
                }
                mHandler.sendMessage(msg);
            } else if (OrderHttpAction.QRCODE_BY_ID.equals(event.actionEnum)) {
                dismissLoadingDialog();
                // FAIL and NOT_ZERO both show the server error; other non-success statuses are
                // ignored.
                if (event.eventType == EventStatusEnum.FAIL.ordinal() || event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    Util.showHttpErrorToast(mContext, event);
                } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (null == event.obj) {
                        return true;
                    }
                    JSONObject jsonContent = JSONObject.parseObject((String) event.obj);
                    if (null != jsonContent && !jsonContent.isEmpty()) {
                        String qrCodeStr = jsonContent.getString("qrcode");
                        // The qrcode field is itself a JSON string, parsed a second time into
                        // QRcodeBean.
                        QRcodeBean mQrcodeBean = JSONObject.parseObject(qrCodeStr, QRcodeBean.class);
                        showDialog(mQrcodeBean.getUrl());
                    }
                }
            } else if (OrderHttpAction.GET_ORDER_INFO.equals(event.actionEnum)) {
                // No loading dialog is dismissed in this branch, since refreshOrderInfo never
                // shows one.
                if (event.eventType == EventStatusEnum.FAIL.ordinal() || event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    Util.showHttpErrorToast(mContext, event);
                } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (null == event.obj) {
                        return true;
                    }
                    JSONObject jsonResult = JSONObject.parseObject((String) event.obj);
                    if (null != jsonResult && !jsonResult.isEmpty()) {
                        if (jsonResult.containsKey("orderVo")) {
                            OrderListVo orderListVo = JSONObject.parseObject(
                                    jsonResult.getString("orderVo"), OrderListVo.class);
                            Message msg = mHandler.obtainMessage(MSG_ANONYMOUS_ORDER_BINDED);
                            msg.obj = orderListVo;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            } else if (UserHttpAction.GET_CUSTOMER_DETAIL.equals(event.actionEnum)) {
                dismissLoadingDialog();
                if (event.eventType == EventStatusEnum.FAIL.ordinal() || event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    Util.showHttpErrorToast(mContext, event);
                } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) event.obj;
                    JSONObject resultObject = JSONObject.parseObject(result);
                    if (null != resultObject && !resultObject.isEmpty()) {
                        if (resultObject.containsKey("customerInfoList")) {
                            // Only the first returned customer is used, matching the single id
                            // requested by getCustomerInfoByCustomerId.
                            List<CustomerBean> customerList = JSONArray.parseArray(resultObject.getString("customerInfoList"), CustomerBean.class);
                            if (customerList != null && customerList.size() > 0) {
                                CustomerVo customer = mOrderListData.get(mSelectPosition).getCustomer();
                                CustomerBean customerBean = customerList.get(0);
                                // Once the id is set, the retried chatToCustomer takes its chat
                                // branch instead of looking the customer up again.
                                customer.setId(customerBean.getId());
                                mOrderListData.get(mSelectPosition).setCustomer(customer);
                                chatToCustomer(mSelectPosition);
                            }
                        }
                    }
                }
            }
            // Events this method processes, and actions it does not match, both return false; only
            // the base-class path and the early null-body returns give true.
            return false;
        }
        return true;
    }

    /**
     * Holds the fragment through a WeakReference so queued messages do not keep it alive. Messages
     * are dropped once the fragment is gone or its list view is not yet bound.
     */
    private static class CustomerOrderHandler extends Handler {
        private WeakReference<HistoryOrderFragment> fragment;

        public CustomerOrderHandler(HistoryOrderFragment fragment) {
            this.fragment = new WeakReference<HistoryOrderFragment>(fragment);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HistoryOrderFragment fragment = this.fragment.get();
            if (fragment == null || fragment.mRefreshNestedLayout == null) {
                return;
            }
            switch (msg.what) {
                case MSG_GET_REFRESH_DATA:
                    boolean allData = msg.arg1 == 1 ? true : false;
                    List<OrderListVo> orderListVos = (List<OrderListVo>) msg.obj;
                    // External path: only mOrderListData changes. An empty page clears it whatever
                    // the page index and marks the list complete. The break skips the
                    // refresh-layout update below.
                    if (fragment.mShowExtOrder) {//获取外部订单
                        if (orderListVos != null && orderListVos.size() > 0) {
                            if (fragment.mPageIndex == 0) {
                                fragment.mOrderListData.clear();
                            }
                            fragment.mOrderListData.addAll(orderListVos);
                            fragment.mAllOrder = allData;
                            fragment.mPageIndex++;
                        } else {
                            fragment.mOrderListData.clear();
                            fragment.mAllOrder = true;
                        }
                        break;
                    } else {//获取普通订单
                        if (orderListVos != null && orderListVos.size() > 0) {
                            // A first page replaces both lists and a later page appends to them.
                            // Example: after a refresh mPageIndex is 0, so a page of 18 clears
                            // both lists, fills them with 18 rows, and moves mPageIndex to 1.
                            if (fragment.mPageIndex == 0) {
                                fragment.mOrderListData.clear();
                                fragment.mAdapterCustomerList.clear();
                            }
                            fragment.mOrderListData.addAll(orderListVos);
                            fragment.mAdapterCustomerList.addAll(orderListVos);
                            fragment.mWrapRecyclerAdapter.notifyDataSetChanged();
                            fragment.mPageIndex++;
                            fragment.mAllOrder = allData;
                        } else {
                            // An empty first page clears everything and marks the list complete.
                            // An empty later page, including a failed request, keeps the rows and
                            // sets mAllOrder to false.
                            if (fragment.mPageIndex == 0) {
                                fragment.mOrderListData.clear();
                                fragment.mAdapterCustomerList.clear();
                                fragment.mWrapRecyclerAdapter.notifyDataSetChanged();
                                fragment.mAllOrder = true;
                            } else {
                                fragment.mAllOrder = false;
                            }
                        }
                    }
                    // Uses the server flag allData, not mAllOrder, so auto-load stays on after an
                    // empty or failed page whose all flag was 0.
                    fragment.mRefreshNestedLayout.setAutoLoadUsable(!allData);
                    // Only the indicator that is running is completed; the argument tells the
                    // layout whether more data may follow.
                    if (fragment.mRefreshNestedLayout.isRefreshing()) {
                        fragment.mRefreshNestedLayout.onRefreshComplete(allData ? false : true);
                    } else if (fragment.mRefreshNestedLayout.isAutoLoading()) {
                        fragment.mRefreshNestedLayout.onAutoLoadingComplete(allData ? false : true);
                    }
                    break;
                case MSG_ANONYMOUS_ORDER_BINDED:
                    OrderListVo orderListVo = (OrderListVo) msg.obj;
                    // Linear scan by order id: the first match is replaced and the adapter list is
                    // rebuilt from mOrderListData. When no row matches, nothing changes.
                    int len = fragment.mOrderListData.size();
                    for (int i = 0; i < len; i++) {
                        if (fragment.mOrderListData.get(i).getCustomerOrder().getId().equals(orderListVo.getCustomerOrder().getId())) {
                            fragment.mOrderListData.set(i, orderListVo);
                            fragment.mAdapterCustomerList.clear();
                            fragment.mAdapterCustomerList.addAll(fragment.mOrderListData);
                            fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent inside this app process
     * reach the receiver.
     */
    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fennonix.guide.anonymous_bind");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, filter);
    }

    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only while the QR dialog is open. It closes the dialog, parses the extra as
            // JSON, and reloads the order named by orderId through the normal or external order
            // request, depending on mShowExtOrder.
            if (intent.hasExtra("broad_intent_key")) {
                String message = (String) intent.getExtras().getSerializable("broad_intent_key");
                if (mMyDialog != null) {
                    mMyDialog.dismiss();
                    mMyDialog = null;
                    JSONObject resultObject = JSONObject.parseObject(message);
                    if (null != resultObject && resultObject.containsKey("orderId")) {
                        if (!mShowExtOrder) {
                            refreshOrderInfo(resultObject.getString("orderId"));
                        } else {
                            getExtOrderInfo(resultObject.getString("orderId"));
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate, so it stops getting broadcasts once the
        // fragment is destroyed.
        super.onDestroy();
        unregisterBroadcast();
    }
}
