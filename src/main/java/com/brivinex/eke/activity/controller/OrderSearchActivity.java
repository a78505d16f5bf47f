/*
 * Searches a seller's orders by keyword and shows them in a paged pull-to-refresh list, in one of
 * two modes fixed at start by the "type" extra: history orders (0) or external orders (any other
 * value). A search, a pull-down refresh or an auto-load builds a parameter map and passes it to
 * addHttpRequest. The reply arrives in onReceiveHttpResponseEvent, which parses the JSON and posts
 * a Message to OrderSearchHandler; the handler replaces or appends rows, advances mPageIndex and
 * tells the refresh layout whether more pages remain. Row menu buttons branch on the order's
 * status to open payment, shipping, chat, detail or close screens. Anonymous orders get a QR code
 * dialog, and a local broadcast sent on binding closes that dialog and refetches the order so its
 * row can be swapped.
 */
package com.brivinex.eke.activity.controller;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.ExtOrderListViewAdapter;
import com.brivinex.eke.activity.adapter.NewOrderListViewAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.orders.CloseOrderMemoFragment;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.CustomerOrder;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.ExternalOrderListVo;
import com.brivinex.eke.activity.model.vo.OrderListVo;
import com.brivinex.eke.activity.model.vo.QRcodeBean;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.view.widget.MyDialog;
import com.google.zxing.WriterException;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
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
 * 关键词搜索订单
 */
public class OrderSearchActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike>
        implements NewOrderListViewAdapter.OrdersItemClickListener {

    /**
     * These are the two values of mType. History mode is 0, so an Intent without a "type" extra
     * leaves mType at its default and opens history mode.
     */
    private static final int GET_HISTORY_ORDER_LIST = 0;  //获取历史订单
    private static final int GET_EXT_ORDER_LIST = 1;  //获取扩展订单列表
    /*
    * 历史订单Handler信息代码 *
    * */
    private static final int MSG_GET_REFRESH_DATA = 1;
    /**
     * These message codes are compared only with msg.what in OrderSearchHandler and never with
     * mType, so the overlap with GET_EXT_ORDER_LIST's value has no effect.
     */
    private static final int MSG_ANONYMOUS_ORDER_BINDED = 2;

    //获取外部订单
    private static final int MSG_GET_EXT_REFRESH_DATA = 4;
    private static final int MSG_EXT_ORDER_BINDED = 5;

    /**
     * Status codes joined by underscores and sent as the "status" parameter of history searches.
     * The row menu handlers below branch on several of these codes (2, 3, 4, 5 and 10).
     */
    private static final String mOrderStatus = "2_3_4_5_10_11";
    private static final String ARG_ORDER_STATUS = "status";
    private static final String ARG_KEY_WORDS = "fuzzyCode";
    private static final String ARG_MIN_TIME = "payTimeFrom";
    private static final String ARG_MAX_TIME = "payTimeTo";
    private static final String ARG_CUSTOMER_ID = "customer_id";

    /**
     * Customer id that marks an order as anonymous. isAnonymous compares it with Long.equals, so
     * an order whose customer id is null never counts as anonymous.
     */
    private static final Long AnonymousId = 8l;
    /**
     * Zero-based page counter with a page size of 18, so page 2 starts at offset 36. The handler
     * increments it only after a non-empty page arrives. Search and pull-down refresh reset it to
     * 0, so the next reply replaces the list.
     */
    private int mPageIndex = 0;
    private String mStoreId;
    private ImageView mSearchImageView;
    private EditText mSearchEditText;
    private ImageView mSearchHintImageView;

    private RefreshNestedRecyclerViewLayout mRefreshNestedLayout;
    private WrapRecyclerAdapter<NewOrderListViewAdapter> mHistoryAdapter;
    private WrapRecyclerAdapter<ExtOrderListViewAdapter> mExtAdapter;
    private List<OrderListVo> mOrderListData;
    private List<ExternalOrderListVo> mExtOrderListData;
    private NewOrderListViewAdapter mhistoryOrderListAdapter;
    private ExtOrderListViewAdapter mExtOrderListAdapter;

    /**
     * Every parsed HTTP result is routed through this handler, and only there are the row lists
     * and adapters changed.
     */
    private OrderSearchHandler mHandler;
    private MaterialDialog mProgressDialog;
    private Set<String> mPrivilegeSet = new HashSet<String>();

    /**
     * Row whose customer id is being looked up. chatToCustomer sets it before sending
     * GET_CUSTOMER_DETAIL, and the reply handler reads it to patch that row and retry the chat.
     */
    private int mSelectPosition = -1;

    /**
     * Preset text for the chat screen. It is assigned before every chatToCustomer call from the
     * menus, either the payment reminder string or empty.
     */
    private String mChatStr;

    private boolean isAll = false;
    /**
     * Last submitted keyword, kept apart from the edit text so that refresh and auto-load repeat
     * the same search even after the field has been edited.
     */
    private String mKeywords;

    private int mType;   //区分历史订单还是扩展订单
    /**
     * Read from the "data" extra. External searches add it only when non-empty, while history
     * searches always put it.
     */
    private String mCustomerId;  //客户id 查询客户详情界面的搜索需要
    /**
     * QR code dialog currently shown, or null. The broadcast receiver acts only while this is
     * non-null, so a bind broadcast that arrives after the dialog was closed triggers no refetch.
     */
    private MyDialog mMyDialog;

    @Override
    public void onClick(View v) {
        // Back closes the screen and the search icon runs searchOrderList. Clicks from any other
        // view id are ignored.
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.search_image_view:
                searchOrderList();
                break;
        }
    }

    /**
     * 搜索订单列表
     */
    private void searchOrderList() {
        // The text is trimmed, so a whitespace-only query counts as empty and does nothing, which
        // leaves the current results and mKeywords unchanged.
        String content = mSearchEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            hidenSoftInput();

            mSearchHintImageView.setVisibility(View.GONE);
            mKeywords = content;
            // Puts the layout in its initial-loading state. Because the layout is then neither
            // refreshing nor auto-loading, the handler ends this request through
            // onLoadingComplete.
            mRefreshNestedLayout.onLoadingStart();

            // With the page reset to 0, the handler clears the old results before it adds the
            // first page of the new search.
            mPageIndex = 0;
            if (mType == GET_HISTORY_ORDER_LIST) {
                getOrderList();
            } else {
                getExtOrderList();
            }
        }
    }

    private void getExtOrderList() {
        // Row offset of the requested page. The same page size of 18 is sent as "length".
        int index = mPageIndex * 18;
        Map<String, String> params = new HashMap<>();

        params.put("index", String.valueOf(index));
        params.put("length", String.valueOf(18));
        params.put("token", mApp.getToken());

        // Optional filters are added only when set, so an external search with no keyword and no
        // customer lists every order in scope.
        if (!TextUtils.isEmpty(mCustomerId)) {
            params.put("customerId", mCustomerId);
        }
        if (!TextUtils.isEmpty(mKeywords)) {
            params.put("fuzzyCode", mKeywords);
        }
        // Store managers search their whole store, and other users are limited to their own sales
        // id.
        if (Util.isShopManager(this)) {
            params.put("storeId", mStoreId);
        } else {
            params.put("salesId", String.valueOf(mApp.getSalesId()));
        }

        // The reply comes back to onReceiveHttpResponseEvent tagged GET_EXT_ORDER_LIST.
        addHttpRequest(params, OrderHttpAction.GET_EXT_ORDER_LIST);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_order_search;
    }

    @Override
    protected void initializeData() {
        // Extras are read once here. A missing "type" keeps history mode and a missing "data"
        // keeps mCustomerId null.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey("type")) {
                mType = intent.getExtras().getInt("type");
            }
        }

        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey("data")) {
                mCustomerId = intent.getExtras().getString("data");
            }
        }

        // The set is refilled on every creation. onMiddleMenuItemClick checks "new_deliver_goods"
        // in it to decide between the shipping form and the detail screen.
        mPrivilegeSet.clear();
        PrivilegeUtil.getPrivilegeMap(mContext, mPrivilegeSet);

        // The handler and both lists are created here, before updateView wires the adapters and
        // listeners that use them.
        mHandler = new OrderSearchHandler(this);
        mStoreId = String.valueOf(mApp.getStoreId());
        // The lists are given to the adapters in updateView and afterwards only changed in place,
        // followed by notifyDataSetChanged.
        mOrderListData = new ArrayList<>();
        mExtOrderListData = new ArrayList<>();
    }

    @Override
    protected void initializeView() {
        mTitleTextView = (TextView) findViewById(R.id.title_text_view);
        mSearchEditText = (EditText) findViewById(R.id.search_edit_text);

        mBackImageView = (ImageView) findViewById(R.id.back_image_view);
        mSearchImageView = (ImageView) findViewById(R.id.search_image_view);
        mSearchHintImageView = (ImageView) findViewById(R.id.search_hint_image_view);
        mRefreshNestedLayout = (RefreshNestedRecyclerViewLayout) findViewById(R.id.refresh_nested_layout);
    }

    @Override
    protected void updateView() {
        // Registered here and unregistered in onDestroy.
        registerBroadcastReceiver();

        mSearchImageView.setOnClickListener(this);
        // Only the adapter for the current mode is created, so the other mode's adapter field
        // stays null for the life of the screen.
        if (mType == GET_HISTORY_ORDER_LIST) {
            mhistoryOrderListAdapter = new NewOrderListViewAdapter(this, mOrderListData, 0);
            mhistoryOrderListAdapter.setmItemClickListener(this);
            mHistoryAdapter = new WrapRecyclerAdapter<>(mhistoryOrderListAdapter);
            mRefreshNestedLayout.setAdapter(mHistoryAdapter);
        } else {
            mExtOrderListAdapter = new ExtOrderListViewAdapter(this, mExtOrderListData);

            mExtOrderListAdapter.setItemClickListener(new ExtOrderListViewAdapter.ExtOrdersItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Bounds check so that a stale position, for example during a refresh that
                    // shrank the list, opens nothing.
                    if (position < mExtOrderListData.size() && position >= 0) {
                        Bundle bundle = new Bundle();
                        ExternalOrderListVo vo = mExtOrderListData.get(position);
                        bundle.putSerializable("data", vo);
                        Intent intent = new Intent(mContext, ExtOrderDetailActivity.class);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });
            mExtAdapter = new WrapRecyclerAdapter<>(mExtOrderListAdapter);
            mRefreshNestedLayout.setAdapter(mExtAdapter);
        }

        // Pull-down refresh resets to page 0 so that the reply replaces the list instead of
        // appending to it.
        mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 0;
                if (mType == GET_HISTORY_ORDER_LIST) {
                    getOrderList();
                } else {
                    getExtOrderList();
                }
            }
        });
        // Auto-load keeps mPageIndex, so it asks for the page after those already loaded.
        mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                if (mType == GET_HISTORY_ORDER_LIST) {
                    getOrderList();
                } else {
                    getExtOrderList();
                }
            }
        });
    }

    /**
     * If the row's customer has no id yet, the position is stored and the customer is fetched by
     * the order's customer id. The reply sets the id and calls this method again, which then opens
     * the chat. A row with a null customer does nothing.
     */
    private void chatToCustomer(int position) {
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

    private void getCustomerInfoByCustomerId(long customerId) {
        // The progress dialog is built lazily and shared with getQrcode. onStop drops it, so the
        // next call builds a new one.
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.loading_data)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        mProgressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerIds", String.valueOf(customerId));
        addHttpRequest(params, UserHttpAction.GET_CUSTOMER_DETAIL);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens the detail screen without the "type" extra, unlike gotoOrderDetailMemo, which
        // sends type 1 and the order id.
        if (position < mOrderListData.size() && position >= 0) {
            OrderListVo vo = mOrderListData.get(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", vo);
            Intent intent = new Intent(mContext, OrderDetailActivity.class);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    private boolean isAnonymous(CustomerOrder customerOrder) {
        return AnonymousId.equals(customerOrder.getCustomerId());
    }

    @Override
    public void onLeftMenuItemClick(View view, int position) {

        // The action depends on status. For example, status 1 on an anonymous order opens the
        // payment screen, status 1 with buyWay 1 also opens payment, and any other status 1 order
        // opens a chat prefilled with the payment reminder.
        CustomerOrder customerOrder = mOrderListData.get(position).getCustomerOrder();
        int status = customerOrder.getStatus();

        if (1 == status) {
            if (isAnonymous(customerOrder)) {
                Intent intent = new Intent(mContext, WechatPaymentActivity.class);
                intent.putExtra("order_id_key", customerOrder.getId());
                // The payment goes through Util.formatMoney and is parsed back into a double for
                // the extra.
                intent.putExtra("order_payment", Double.parseDouble(String.valueOf(Util.formatMoney(customerOrder.getPayment()))));
                intent.putExtra("order_payment_type", customerOrder.getPayType());
                intent.putExtra("order_default_payment_method", customerOrder.getPayPassive());
                startActivity(intent);
            } else {
                if (1 == customerOrder.getBuyWay().intValue()) {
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

        } else if (2 == status) {
            // A status 2 order with delivery type 1 opens express tracking, passing the order and
            // its payment list. Status 2 with any other or a null delivery type opens a chat
            // instead.
            if (customerOrder.getDeliveryType() != null && customerOrder.getDeliveryType().intValue() == 1) {
                Intent intent = new Intent(mContext, ExpressStatusActivity.class);

                Bundle bundle = new Bundle();
                bundle.putSerializable("data", customerOrder);
                bundle.putSerializable("pay_type_info", (Serializable) mOrderListData.get(position).getCustomerOrderPayList());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            } else {
                mChatStr = "";
                chatToCustomer(position);
            }
        } else if (3 == status || 4 == status || 5 == status) {
            // For statuses 3 to 5, anonymous orders have no customer to chat with, so they open
            // the detail screen.
            if (isAnonymous(customerOrder)) {
                gotoOrderDetailMemo(position);
            } else {
                mChatStr = "";
                chatToCustomer(position);
            }
        } else if (10 == status) {
            // Status 10 opens a chat. Statuses not listed here do nothing on the left button.
            if (position < mOrderListData.size() && position >= 0) {
                mChatStr = "";
                chatToCustomer(position);
            }
        }
    }

    @Override
    public void onMiddleMenuItemClick(View view, int position) {

        CustomerOrder customerOrder = mOrderListData.get(position).getCustomerOrder();
        int status = customerOrder.getStatus();

        if (2 == status) {
            // A status 2 order with a null delivery type, or with a type other than 1 or 2, does
            // nothing on the middle button.
            if (customerOrder.getDeliveryType() != null) {
                if (customerOrder.getDeliveryType().intValue() == 1) {
                    mChatStr = "";
                    chatToCustomer(position);
                } else if (customerOrder.getDeliveryType().intValue() == 2) {
                    gotoOrderDetailMemo(position);
                }
            }
        } else if (10 == status) {
            if (position < mOrderListData.size() && position >= 0) {
                // Without the "new_deliver_goods" privilege, the middle button on a status 10
                // order falls back to the detail screen.
                if (mPrivilegeSet.contains("new_deliver_goods")) {
                    OrderListVo vo = mOrderListData.get(position);
                    Intent intent = new Intent(mContext, FillShipGoodsFormActivity.class);
                    intent.putExtra("order_id_key", vo.getCustomerOrder().getId());
                    mContext.startActivity(intent);
                } else {
                    gotoOrderDetailMemo(position);
                }

            }
        } else {
            // Any status other than 2 and 10 opens the detail screen.
            gotoOrderDetailMemo(position);
        }
    }

    @Override
    public void onRightMenuItemClick(View view, int position) {
        CustomerOrder customerOrder = mOrderListData.get(position).getCustomerOrder();
        int status = customerOrder.getStatus();
        // For unpaid orders (status 1), the right button opens OrdersActivity hosting the
        // close-order fragment, chosen by its simple class name. Every other status opens the
        // detail screen.
        if (1 == status) {
            Long id = mOrderListData.get(position).getCustomerOrder().getId();

            Intent intent = new Intent(mContext, OrdersActivity.class);
            intent.putExtra("name", CloseOrderMemoFragment.class.getSimpleName());
            intent.putExtra("order_id_key", id);

            // Started for a result with request code 12238.
            startActivityForResult(intent, 12238);
        } else {
            gotoOrderDetailMemo(position);
        }
    }

    @Override
    public void onUserIconItemClick(View view, int position) {
        // Only anonymous orders react to the avatar tap, by fetching the order's QR code.
        if (position < mOrderListData.size() && position >= 0) {
            CustomerOrder customerOrder = mOrderListData.get(position).getCustomerOrder();
            if (isAnonymous(customerOrder)) {
                getQrcode(String.valueOf(customerOrder.getId()));
            }
        }
    }

    @Override
    public void onCheckInvoiceItemClick(View view, int position) {
        OrderListVo orderListVo = mOrderListData.get(position);
        CustomerOrder customerOrder = orderListVo.getCustomerOrder();
        // Rows without an invoice id ignore the invoice button.
        if (orderListVo.getInvoiceId() != null) {
            Intent intent = new Intent(mContext, CheckInvoiceActivity.class);
            intent.putExtra("order_id_key", customerOrder.getId());
            intent.putExtra("invoice_id_key", orderListVo.getInvoiceId());
            startActivity(intent);
        }
    }

    /**
     * Bounds-checked like onItemClick, but it also sends type 1 and the order id alongside the
     * serialized row.
     */
    private void gotoOrderDetailMemo(int position) {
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

    /**
     * 获取二维码
     */
    public void getQrcode(String orderId) {
        // Shares the lazily built progress dialog with getCustomerInfoByCustomerId. The
        // QRCODE_BY_ID reply dismisses it.
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.loading_data)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        mProgressDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("token", mApp.getToken());
        addHttpRequest(params, OrderHttpAction.QRCODE_BY_ID);
    }

    /**
     * Listens for the anonymous-bind action. It acts only while the QR dialog is open: it closes
     * the dialog and refetches the order named by "orderId", and the GET_ORDER_INFO reply then
     * replaces that row.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("broad_intent_key")) {
                // The extra holds a JSON string. A payload without "orderId" still closes the
                // dialog but triggers no refetch.
                String message = (String) intent.getExtras().getSerializable("broad_intent_key");
                if (mMyDialog != null) {
                    mMyDialog.dismiss();
                    mMyDialog = null;
                    JSONObject resultObject = JSONObject.parseObject(message);
                    if (resultObject != null && resultObject.containsKey("orderId")) {
                        refreshOrderInfo(resultObject.getString("orderId"));
                    }
                }
            }
        }
    };

    /**
     * 将二维码生成的图片添加
     */
    @SuppressLint("InflateParams")
    private void showDialog(String qrcode) {
        // Inflated with no parent because the view becomes the dialog's content, and the lint
        // warning is suppressed for that reason.
        final View v = LayoutInflater.from(mContext).inflate(R.layout.item_invitation_member, null);
        TextView name = (TextView) v.findViewById(R.id.name_text);
        TextView shopAdd = (TextView) v.findViewById(R.id.shop_address);
        ImageView rqCode = (ImageView) v.findViewById(R.id.scan_code_img);

        try {
            // An empty URL leaves the image blank. A WriterException is only printed, and the
            // dialog is still built.
            if (!qrcode.equals("")) {

                Bitmap bitmap = Util.generate2dCode(mContext, qrcode, R.dimen.qrcode_width);
                rqCode.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }

        SalesBean bean = Util.getSalesBean(mContext);

        // Without a SalesBean no dialog is shown at all, even though the QR bitmap was already
        // generated.
        if (bean != null) {
            if (bean.getSales() != null) {
                name.setText(bean.getSales().getName());
            }
            if (bean.getStore() != null) {
                shopAdd.setText(bean.getStore().getName());
            }

            // The dialog's button shows a toast and closes the dialog, then clears mMyDialog so
            // that later bind broadcasts are ignored.
            mMyDialog = new MyDialog(mContext, 380, v, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext.getApplicationContext(), R.string.common_dialog_title, Toast.LENGTH_SHORT).show();
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                        mMyDialog = null;
                    }
                }
            }, false);
            mMyDialog.show();

        }
    }

    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fennonix.guide.anonymous_bind");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, filter);
    }

    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in updateView so the local broadcast manager no longer
        // delivers to this screen.
        unregisterBroadcast();
    }

    /**
     * Fetches one order. The reply is posted as MSG_ANONYMOUS_ORDER_BINDED to replace the matching
     * row.
     */
    private void refreshOrderInfo(String orderId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", String.valueOf(orderId));
        params.put("token", mApp.getToken());

        addHttpRequest(params, OrderHttpAction.GET_ORDER_INFO);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The dialog is dropped when the screen stops. Replies check for null before dismissing
        // it, and later requests build a new one.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 获取订单列表
     */
    private void getOrderList() {
        // Same paging as the external search. The status list is fixed, and customerId is put
        // unconditionally, unlike the external request.
        int index = mPageIndex * 18;
        Map<String, String> params = new HashMap<String, String>();
        params.put(ARG_ORDER_STATUS, mOrderStatus);

        if (!TextUtils.isEmpty(mKeywords)) {
            params.put("fuzzyCode", mKeywords);
        }

        params.put("index", String.valueOf(index));
        params.put("length", String.valueOf(18));
        params.put("token", mApp.getToken());

        params.put("customerId", mCustomerId);

        addHttpRequest(params, OrderHttpAction.ORDER_OF_CUSTOMER);
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // The base class handles the event first, and if it reports the event as consumed, nothing
        // below runs.
        if (super.onReceiveHttpResponseEvent(event)) {
            return true;
        }
        if (OrderHttpAction.ORDER_OF_CUSTOMER.equals(event.actionEnum)) {
            // The message is obtained before the status check, so a failed request still sends it
            // with a null obj and an arg1 of 0, and the handler still ends the loading state.
            Message msg = mHandler.obtainMessage(MSG_GET_REFRESH_DATA); // 加载数据刷新
            if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                String result = (String) event.obj;
                JSONObject jsonObject = JSONObject.parseObject(result);
                msg.obj = JSONArray.parseArray(jsonObject.getString("orderList"), OrderListVo.class);
                // The server's "all" flag becomes arg1, where 1 tells the handler that every
                // matching order has been delivered.
                msg.arg1 = jsonObject.getBoolean("all") ? 1 : 0;
            } else {
                Util.showHttpErrorToast(mContext, event);
            }
            mHandler.sendMessage(msg);
        } else if (OrderHttpAction.QRCODE_BY_ID.equals(event.actionEnum)) {
            // Dismissed for every outcome so that the spinner never stays up after the reply.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (event.eventType == EventStatusEnum.FAIL.ordinal()) {
                Util.showHttpErrorToast(mContext, event);
            } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {

            } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                // A successful reply with no body returns true. All other paths fall through to
                // return false.
                if (event.obj == null) {
                    return true;
                } else {
                    JSONObject jsonContent = JSONObject.parseObject((String) event.obj);
                    if (jsonContent != null && !jsonContent.isEmpty()) {
                        // 将Json对象转换为二维码信息
                        String qrCodeStr = jsonContent.getString("qrcode");
                        // The "qrcode" field is itself a JSON string and is parsed a second time
                        // into a QRcodeBean, whose URL is encoded into the dialog.
                        QRcodeBean mQrcodeBean = JSONObject.parseObject(qrCodeStr, QRcodeBean.class);
                        showDialog(mQrcodeBean.getUrl());
                    }
                }
            }
        } else if (OrderHttpAction.GET_ORDER_INFO.equals(event.actionEnum)) {
            if (event.eventType == EventStatusEnum.FAIL.ordinal()) {
                Util.showHttpErrorToast(mContext, event);
            } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {

            } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                if (event.obj == null) {
                    return true;
                } else {
                    JSONObject jsonResult = JSONObject.parseObject((String) event.obj);
                    if (jsonResult != null && !jsonResult.isEmpty()) {
                        if (jsonResult.containsKey("orderVo")) {
                            OrderListVo orderListVo = JSONObject.parseObject(jsonResult.getString("orderVo"), OrderListVo.class);
                            // The row swap is done in the handler, like every other change to the
                            // lists.
                            Message msg = mHandler.obtainMessage(MSG_ANONYMOUS_ORDER_BINDED);
                            msg.obj = orderListVo;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
        } else if (UserHttpAction.GET_CUSTOMER_DETAIL.equals(event.actionEnum)) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (event.eventType == EventStatusEnum.FAIL.ordinal()) {
                Util.showHttpErrorToast(mContext, event);
            } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {

            } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                String result = (String) event.obj;
                JSONObject resultObject = JSONObject.parseObject(result);
                // The customer lookup started by chatToCustomer. Only the first customer in the
                // list is used.
                if (resultObject != null && !resultObject.isEmpty() && resultObject.containsKey("customerInfoList")) {

                    List<CustomerBean> customerList = JSONArray.parseArray(resultObject.getString("customerInfoList"), CustomerBean.class);
                    if (customerList != null && customerList.size() > 0) {
                        // The id is copied into the row's existing customer object at
                        // mSelectPosition, and chatToCustomer is then called again. With the id
                        // now set, it opens the chat directly.
                        CustomerVo customer = mOrderListData.get(mSelectPosition).getCustomer();
                        CustomerBean customerBean = customerList.get(0);
                        customer.setId(customerBean.getId());

                        mOrderListData.get(mSelectPosition).setCustomer(customer);

                        chatToCustomer(mSelectPosition);
                    }
                }
            }
        } else if (OrderHttpAction.GET_EXT_ORDER_INFO.equals(event.actionEnum)) {
            // Failures and non-zero codes are ignored here without a toast. Success posts the
            // external order for an in-place row swap.
            if (event.eventType == EventStatusEnum.FAIL.ordinal()) {

            } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {

            } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                if (event.obj == null) {
                    return true;
                } else {
                    JSONObject jsonResult = JSONObject.parseObject((String) event.obj);
                    if (jsonResult != null && !jsonResult.isEmpty()) {
                        if (jsonResult.containsKey("extOrderVo")) {
                            ExternalOrderListVo externalOrderListVo = JSONObject.parseObject(jsonResult.getString("extOrderVo"), ExternalOrderListVo.class);
                            Message msg = mHandler.obtainMessage(MSG_EXT_ORDER_BINDED);
                            msg.obj = externalOrderListVo;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
        } else if (OrderHttpAction.GET_EXT_ORDER_LIST.equals(event.actionEnum)) {
            // Mirrors the history list branch: the message is always sent, with obj null on
            // failure, so the layout leaves its loading state.
            Message msg = mHandler.obtainMessage(MSG_GET_EXT_REFRESH_DATA); // 加载数据刷新
            if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                String result = (String) event.obj;
                JSONObject jsonObject = JSONObject.parseObject(result);
                msg.obj = JSONArray.parseArray(jsonObject.getString("orderList"), ExternalOrderListVo.class);
                msg.arg1 = jsonObject.getBoolean("all") ? 1 : 0;
            } else {
                Util.showHttpErrorToast(mContext, event);
            }
            mHandler.sendMessage(msg);
        }

        // False tells the caller the event was not consumed, so other subscribers may still handle
        // it.
        return false;
    }

    /*
    *
    * 任务实现Handler
    * */
    private class OrderSearchHandler extends Handler {

        /**
         * Holds the activity weakly so that a message still queued does not keep the activity
         * itself reachable.
         */
        private WeakReference<OrderSearchActivity> weakReference;

        public OrderSearchHandler(OrderSearchActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OrderSearchActivity activity = weakReference.get();

            @SuppressWarnings("unchecked")
            List<OrderListVo> list;

            boolean isLoadable;
            switch (msg.what) {
                case MSG_GET_REFRESH_DATA: //订单历史数据
                    // isLoadable is true when the server reported that every row was delivered,
                    // and it then disables further auto-loading.
                    isLoadable = (msg.arg1 == 1);
                    list = (List<OrderListVo>) msg.obj;
                    if (list != null && list.size() > 0) {
                        // Page 0 means a new search or a refresh, so the old rows are cleared
                        // before the new ones are added.
                        if (mPageIndex == 0) {
                            mOrderListData.clear();

                        }
                        mOrderListData.addAll(list); //取出订单信息的集合
                        mHistoryAdapter.notifyDataSetChanged();
                        // The counter advances only for a non-empty page, so the next auto-load
                        // asks for the next 18 rows.
                        mPageIndex++;
                        isAll = isLoadable;
                    } else {
                        // An empty first page clears the list to show no results. An empty later
                        // page leaves the loaded rows as they are.
                        if (mPageIndex == 0) {
                            mOrderListData.clear();
                            mHistoryAdapter.notifyDataSetChanged();
                            isAll = true;
                        }
                    }

                    // For example, a reply with "all" true disables auto-load, so scrolling to the
                    // end sends no further request.
                    mRefreshNestedLayout.setAutoLoadUsable(!isLoadable); // 启用或禁用自动加载功能
                    // Ends whichever loading state started the request: refresh, auto-load, or the
                    // initial loading started by searchOrderList.
                    if (mRefreshNestedLayout.isRefreshing()) { // 是下拉刷新操作
                        mRefreshNestedLayout.onRefreshComplete(!isLoadable);
                    } else if (mRefreshNestedLayout.isAutoLoading()) { // 是自动加载操作
                        mRefreshNestedLayout.onAutoLoadingComplete(!isLoadable);
                    } else { // 是进入页面加载操作
                        mRefreshNestedLayout.onLoadingComplete(!isLoadable);
                    }
                    break;
                case MSG_ANONYMOUS_ORDER_BINDED:

                    OrderListVo orderListVo = (OrderListVo) msg.obj;

                    // Linear search by order id. The first match is replaced, and if no row
                    // matches, the updated order is dropped.
                    int len = activity.mOrderListData.size();
                    for (int i = 0; i < len; i++) {
                        if (activity.mOrderListData.get(i).getCustomerOrder().getId().equals(orderListVo.getCustomerOrder().getId())) {
                            activity.mOrderListData.set(i, orderListVo);
                            activity.mHistoryAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case MSG_GET_EXT_REFRESH_DATA: // 获取外部订单列表
                    isLoadable = (msg.arg1 == 1);
                    List<ExternalOrderListVo> extOrderlist = (List<ExternalOrderListVo>) msg.obj;
                    if (extOrderlist != null && extOrderlist.size() > 0) {
                        if (mPageIndex == 0) {
                            mExtOrderListData.clear();
                        }
                        mExtOrderListData.addAll(extOrderlist);
                        mExtAdapter.notifyDataSetChanged();
                        mPageIndex++;
                        isAll = isLoadable;
                    } else {
                        if (mPageIndex == 0) {
                            mExtOrderListData.clear();
                            mExtAdapter.notifyDataSetChanged();
                            isAll = true;
                        }
                    }
                    //底部加载完成提示
                    if (mExtOrderListData.size() >= 3) {
                        mExtAdapter.setShowNoMoreDataItem(true);
                    } else {
                        mExtAdapter.setShowNoMoreDataItem(false);
                    }

                    mRefreshNestedLayout.setAutoLoadUsable(!isLoadable); // 启用或禁用自动加载功能
                    if (mRefreshNestedLayout.isRefreshing()) { // 是下拉刷新操作
                        mRefreshNestedLayout.onRefreshComplete(!isLoadable);
                    } else if (mRefreshNestedLayout.isAutoLoading()) { // 是自动加载操作
                        mRefreshNestedLayout.onAutoLoadingComplete(!isLoadable);
                    } else { // 是进入页面加载操作
                        mRefreshNestedLayout.onLoadingComplete(!isLoadable);
                    }
                    break;
                case MSG_EXT_ORDER_BINDED:
                    //绑定外部订单
                    ExternalOrderListVo externalOrderListVo = (ExternalOrderListVo) msg.obj;

                    // Same swap as the anonymous case, but matched on the external order's id.
                    int size = activity.mExtOrderListData.size();
                    for (int i = 0; i < size; i++) {
                        if (activity.mExtOrderListData.get(i).getExternalOrder().getId().equals(externalOrderListVo.getExternalOrder().getId())) {
                            activity.mExtOrderListData.set(i, externalOrderListVo);
                            activity.mExtAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
            }
        }
    }
}
