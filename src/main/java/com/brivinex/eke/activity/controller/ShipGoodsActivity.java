/*
 * Lists orders waiting for shipment in pages of 18, with pull-to-refresh and auto-load, and routes
 * each row's buttons to order detail, a ship form, an invoice view or a customer chat.
 * getOrderList picks the store-wide or own-sales request from the user's privilege set. The HTTP
 * response handler parses the page and passes it to CustomHandler, which merges it into
 * mOrderListData, advances mPageIndex and tells the layout whether more can load. A chat needs a
 * customer id; when it is missing, the position is stored and the customer details are fetched
 * behind a progress dialog, and the response fills in the id and retries. An order that the ship
 * form reports back is removed from the list.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.NewOrderListViewAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.CustomerOrder;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.OrderListVo;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.welmetia.refreshnestedlayout.RefreshNestedRecyclerViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter;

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
 * @desc 待发货订单管理界面
 */
public class ShipGoodsActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements
        NewOrderListViewAdapter.OrdersItemClickListener {
    /**
     * The only message code CustomHandler handles; it carries a parsed page in obj and the "all"
     * flag in arg1.
     */
    private static final int MSG_GET_REFRESH_DATA = 0x01;

    /**
     * Backing list shared by the adapter, the handler and every click callback; callback positions
     * index into it.
     */
    private List<OrderListVo> mOrderListData;
    private NewOrderListViewAdapter mOrderListAdapter;
    // 分页
    private int mPageIndex = 0;
    private RefreshNestedRecyclerViewLayout mRefreshNestedLayout;

    private CustomHandler mHandler;
    private WrapRecyclerAdapter<NewOrderListViewAdapter> mWrapRecyclerAdapter;
    /**
     * Read back when the customer-detail response arrives, so it must still point at the same
     * order when that response comes in.
     */
    private int mSelectPosition = -1;// 需要从后台请求客户Id时，先记录点击按钮的目标

    private MaterialDialog mProgressDialog;

    // 存登录用户的权限信息
    private Set<String> mPrivilegeSet = new HashSet<String>();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_ship_goods;
    }

    @Override
    protected void initializeData() {
        // 获取用户的权限列表
        mPrivilegeSet.clear();
        // Privileges are read once here; getOrderList checks the set for "view_store_orders".
        PrivilegeUtil.getPrivilegeMap(mContext, mPrivilegeSet);

        // 点击进入菜单后该菜单上的mineFragment里的提醒数字减1
        Util.updateNewIndex(mContext, mApp.getSalesId(), "new_shipment_index", false,
                "com.fennonix.guide.minus_my_new_indicator");

        mHandler = new CustomHandler(this);

        // 初始化页面数据
        mOrderListData = new ArrayList<OrderListVo>();

        mOrderListAdapter = new NewOrderListViewAdapter(mContext, mOrderListData, -1);
        mOrderListAdapter.setmItemClickListener(this);
        // Layout updates and handler notifications go through this wrapper, which can also show a
        // no-more-data footer.
        mWrapRecyclerAdapter = new WrapRecyclerAdapter<>(mOrderListAdapter);
    }

    @Override
    protected void initializeView() {
        mRefreshNestedLayout = (RefreshNestedRecyclerViewLayout) findViewById(R.id.refresh_nested_layout);
    }

    @Override
    protected void updateView() {
        mBackImageView.setOnClickListener(this);
        mTitleTextView.setText(R.string.waiting_ship_goods);
        mRefreshNestedLayout.setAdapter(mWrapRecyclerAdapter);
        mRefreshNestedLayout.setEmptyLayoutTextContent("暂无待发货订单");

        // 下拉刷新回调
        mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout
                .OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 0 makes the handler replace the list instead of appending to
                // it.
                mPageIndex = 0;

                getOrderList();
            }
        });

        // 上拉加载回调
        mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout
                .OnAutoLoadListener() {
            @Override
            public void onLoading() {
                // Reuses mPageIndex, which the handler already advanced after the last non-empty
                // page.
                getOrderList();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 手动下拉刷新
        mRefreshNestedLayout.onLoadingStart();

        // First request. Because neither a refresh nor an auto-load is active, the handler ends it
        // through onLoadingComplete.
        getOrderList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
        }
    }

    /**
     * 处理HTTP响应事件
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // Runs only when the base class did not consume the event, and returns true in every case.
        if (!super.onReceiveHttpResponseEvent(message)) {
            if (OrderHttpAction.ORDER_OF_STORE.equals(message.actionEnum) || OrderHttpAction
                    .ORDER_OF_SALES.equals(message.actionEnum)) {
                // The message is sent even on failure, with obj left null, so the handler still
                // ends the loading state.
                Message msg = mHandler.obtainMessage(MSG_GET_REFRESH_DATA);

                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    msg.obj = (String) message.obj;

                    JSONObject object = JSONObject.parseObject((String) msg.obj);
                    msg.obj = JSONArray.parseArray(object.getString("orderList"), OrderListVo
                            .class);
                    // When "all" is true, arg1 becomes 1, and the handler then turns auto-load
                    // off.
                    msg.arg1 = object.getBoolean("all") ? 1 : 0;
                } else {
                    Util.showHttpErrorToast(mContext, message);
                }

                mHandler.sendMessage(msg);
            } else if(UserHttpAction.GET_CUSTOMER_DETAIL.equals(message.actionEnum)) {
                // The dialog is dismissed on any customer-detail response, whether it succeeded or
                // failed.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String json = (String) message.obj;
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("customerInfoList")) {
                        List<CustomerBean> list = JSONArray.parseArray(jsonObject.getString("customerInfoList"),
                                CustomerBean.class);
                        // Only the first customer returned is used. Its id is copied into the
                        // order at mSelectPosition, and chatToCustomer runs again, now finding the
                        // id and opening the chat.
                        if (list != null && list.size() > 0) {
                            CustomerVo customerVo = mOrderListData.get(mSelectPosition).getCustomer();
                            CustomerBean customerBean = list.get(0);
                            customerVo.setId(customerBean.getId());
                            mOrderListData.get(mSelectPosition).setCustomer(customerVo);
                            chatToCustomer(mSelectPosition);
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * 获取订单列表
     */
    private void getOrderList() {
        // Offset is page times 18; for example, page 2 requests index 36 with length 18.
        int index = mPageIndex * 18;
        Map<String, String> param = new HashMap<String, String>();
        param.put("status", String.valueOf(10));
        param.put("index", String.valueOf(index));
        param.put("length", String.valueOf(18));
        param.put("token", mApp.getToken());

        // Store-wide orders need the "view_store_orders" privilege; without it, only the user's
        // own sales orders are requested.
        if (mPrivilegeSet.contains("view_store_orders")) {// 查看店内所有订单
            param.put("allStore", String.valueOf(1));
            addHttpRequest(param, OrderHttpAction.ORDER_OF_STORE);
        } else {
            addHttpRequest(param, OrderHttpAction.ORDER_OF_SALES);
        }
    }

    /**
     * Holds the activity weakly so pending messages do not keep it alive.
     */
    private static class CustomHandler extends Handler {
        protected WeakReference<ShipGoodsActivity> activityWeakReference;

        public CustomHandler(ShipGoodsActivity activity) {
            activityWeakReference = new WeakReference<ShipGoodsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ShipGoodsActivity activity = activityWeakReference.get();

            // Drops the message if the activity is gone or its layout was never bound.
            if (activity == null || activity.mRefreshNestedLayout == null) {
                return;
            }

            // Auto-load stays off unless a non-empty page arrives with arg1 equal to 0.
            boolean usableLoadable = false;

            switch (msg.what) {
                case MSG_GET_REFRESH_DATA:
                    List<OrderListVo> list = (List<OrderListVo>) msg.obj;

                    // A null page (a failed request) or an empty later page changes neither the
                    // data nor the page index, and it leaves auto-load disabled. An empty first page,
                    // such as a refresh once every order is shipped, empties the list.
                    if (list != null && list.size() > 0) {
                        // Page 0 replaces the whole list; any later page is appended.
                        if (activity.mPageIndex == 0) {
                            activity.mOrderListData.clear();
                            activity.mOrderListData.addAll(list);
                            activity.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                        } else {
                            activity.mOrderListData.addAll(list);
                            activity.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                        }

                        // For example, after page 0 loads, mPageIndex becomes 1, so the next
                        // auto-load asks for index 18.
                        activity.mPageIndex++;
                        usableLoadable = msg.arg1 == 0 ? true : false;
                    } else if (list != null && activity.mPageIndex == 0) {
                        activity.mOrderListData.clear();
                        activity.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                    }

                    // The footer shows only when at least three orders are listed; with two rows
                    // it is hidden.
                    if (activity.mOrderListData.size() >= 3) {
                        activity.mWrapRecyclerAdapter.setShowNoMoreDataItem(true);
                    } else {
                        activity.mWrapRecyclerAdapter.setShowNoMoreDataItem(false);
                    }

                    activity.mRefreshNestedLayout.setAutoLoadUsable(usableLoadable);

                    // Ends whichever loading mode started the request and passes on whether more
                    // pages may load.
                    if (activity.mRefreshNestedLayout.isRefreshing()) {
                        activity.mRefreshNestedLayout.onRefreshComplete(usableLoadable);
                    } else if (activity.mRefreshNestedLayout.isAutoLoading()) {
                        activity.mRefreshNestedLayout.onAutoLoadingComplete(usableLoadable);
                    } else {
                        activity.mRefreshNestedLayout.onLoadingComplete(usableLoadable);
                    }
                    break;
            }
        }
    }

    /**
     * 订单列表item点击事件回调
     */
    @Override
    public void onItemClick(View view, int position) {
        // Ignores positions outside the list, such as a click that arrives after the list shrank.
        if (position >= mOrderListData.size() || position < 0) {
            return;
        }
        OrderListVo order = mOrderListData.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", order);
        Intent intent = new Intent(mContext,
                OrderDetailActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);

    }

    /**
     * 左按钮点击事件回调
     */
    @Override
    public void onLeftMenuItemClick(View view, int position) {
        if (position >= mOrderListData.size() || position < 0) {
            return;
        }

        // May start an asynchronous customer lookup instead of opening the chat at once.
        chatToCustomer(position);
    }

    /**
     * 中间按钮点击事件回调
     */
    @Override
    public void onMiddleMenuItemClick(View view, int position) {
        if (position >= mOrderListData.size() || position < 0) {
            return;
        }
        final OrderListVo order = mOrderListData.get(position);
        Intent intent = new Intent(this, FillShipGoodsFormActivity.class);
        // The order id goes to the ship form. Request code 12240 lets onActivityResult recognise
        // its result.
        intent.putExtra("order_id_key", order.getCustomerOrder().getId());
        startActivityForResult(intent, 12240);
    }

    /**
     * 右按钮点击事件回调
     */
    @Override
    public void onRightMenuItemClick(View view, int position) {
        if (position >= mOrderListData.size() || position < 0) {
            return;
        }
        final OrderListVo order = mOrderListData.get(position);
        Intent intent = new Intent(mContext,
                OrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putSerializable("data", order);
        // The detail screen gets the whole order plus its id and a type of 1.
        bundle.putLong("order_id_key", order.getCustomerOrder().getId());
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * 用户头像item点击事件回调
     */
    @Override
    public void onUserIconItemClick(View view, int position) {

    }

    /**
     * 查看发票item点击事件回调
     */
    @Override
    public void onCheckInvoiceItemClick(View view, int position) {
        if (position >= mOrderListData.size() || position < 0) {
            return;
        }
        final OrderListVo orderListVo = mOrderListData.get(position);
        final CustomerOrder customerOrder = orderListVo.getCustomerOrder();
        // Does nothing when the order has no invoice id.
        if (orderListVo.getInvoiceId() != null) {
            Intent intent = new Intent(mContext, CheckInvoiceActivity.class);
            intent.putExtra("order_id_key", customerOrder.getId());
            intent.putExtra("invoice_id_key", orderListVo.getInvoiceId());
            startActivity(intent);
        }
    }

    /**
     * 和客户聊天
     */
    private void chatToCustomer(int position) {
        CustomerVo customer = mOrderListData.get(position).getCustomer();

        // Does nothing when the order has no customer. If the customer id is missing, the chat is
        // deferred until the customer-detail response arrives.
        if (customer != null) {
            if (customer.getId() == null) {
                mSelectPosition = position;
                getCustomerInfoByCustomerId(mOrderListData.get(position).getCustomerOrder().getCustomerId());
            } else {
                Intent intent = new Intent(mContext, ChatCustomerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("customer_info", customer);
                bundle.putString("preset_text", "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12240 && resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                // The ship form's returned id is compared by value through Long.equals. The loop
                // breaks right after the removal, so the for-each never continues over the
                // modified list.
                Long orderId = data.getLongExtra("data", 0);
                for (OrderListVo orderListVo : mOrderListData) {
                    if (orderListVo.getCustomerOrder().getId().equals(orderId)) {
                        mOrderListData.remove(orderListVo);
                        mWrapRecyclerAdapter.onNotifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    private void getCustomerInfoByCustomerId(long customerId) {
        // Reuses the dialog if it still exists; the detail response and onStop both clear it.
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext).content(R.string.loading_data).progress(true, 0).progressIndeterminateStyle(false).build();
        }
        mProgressDialog.show();

        Map<String, String> param = new HashMap<String, String>();
        param.put("token", mApp.getToken());
        // Requests exactly one customer, sending its id as a decimal string.
        param.put("customerIds", String.valueOf(customerId));

        addHttpRequest(param, UserHttpAction.GET_CUSTOMER_DETAIL);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing and nulling here means the next lookup builds a fresh dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
