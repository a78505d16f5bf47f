/*
 * Shows a paged list of third-party orders for the signed-in user's store or sales account,
 * optionally narrowed to one customer. Pull-to-refresh and auto-load call getExtOrderList, and the
 * HTTP response event parses each page. Parsed results are passed as messages to ExtOrderHandler,
 * which changes the list, the wrapping adapter and the refresh layout on the handler's thread. The
 * layout's refresh and auto-load state is driven by the server's "all" flag. A local broadcast,
 * received while mMyDialog is set, triggers a fetch of one order. That reply replaces the matching
 * list entry in place.
 */
package com.brivinex.eke.activity.controller.orders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.ExtOrderListViewAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.ExtOrderDetailActivity;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.ExternalOrderListVo;
import com.brivinex.eke.activity.view.widget.MyDialog;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseHttpEventDispatchFragment;
import com.welmetia.refreshnestedlayout.RefreshNestedRecyclerViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExtOrderFragment extends BaseHttpEventDispatchFragment<GuideAppLike> implements ExtOrderListViewAdapter.ExtOrdersItemClickListener {

    /**
     * 匿名消息
     */
    private static final Long AnonymousId = 8L;

    /**
     * 匿名消息绑定
     */
    private static final int MSG_EXT_ORDER_BINDED = 2;
    /**
     * 第三方订单首次加载，下拉刷新
     */
    private static final int MSG_GET_EXT_REFRESH_DATA = 4;


    private int mPageIndex = 0;

    /**
     * 第三方订单分页索引
     */
    private int mExtPageIndex = 0;

    /**
     * 第三方订单全部加载完成标志
     */
    private boolean mAllExtOrder;
    /**
     * Taken from the intent's "data" extra. When it is empty, no customerId filter is sent.
     */
    private String mCustomerId;

    /**
     * Backing list, shared by reference with the adapter, so clearing or adding to it here changes
     * what the adapter shows.
     */
    private List<ExternalOrderListVo> mExtOrderListData;

    private ExtOrderListViewAdapter mOrderListAdapter;
    private ExtOrderHandler mHandler;

    private MyDialog mMyDialog;
    private MaterialDialog mProgressDialog;

    private int mManagerType;
    private String mStoreId;

    private RefreshNestedRecyclerViewLayout mRefreshNestedLayout;
    /**
     * The refresh layout uses this wrapper as its adapter, so change notifications go through it
     * rather than straight to mOrderListAdapter.
     */
    private WrapRecyclerAdapter<ExtOrderListViewAdapter> mWrapRecyclerAdapter;

    /**
     * Read from the intent's "orders_view_type" extra and otherwise left at 0.
     */
    private int mOrderViewType;
    private int mSelectPosition = -1;

    /**
     * Intent extras are read and the handler, receiver and adapters are built here, before the
     * view exists, so updateView can attach the wrapper adapter right away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = mActivity.getIntent();
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("type")) {
            mManagerType = intent.getExtras().getInt("type");
        }
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("data")) {
            mCustomerId = intent.getExtras().getString("data");
        }

        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("orders_view_type")) {
            mOrderViewType = intent.getExtras().getInt("orders_view_type");
        }

        // The handler keeps only a weak reference, so a message delivered after the fragment is
        // collected does nothing.
        mHandler = new ExtOrderHandler(this);
        registerBroadcastReceiver();
        mExtOrderListData = new ArrayList<>();
        mOrderListAdapter = new ExtOrderListViewAdapter(mContext, mExtOrderListData);
        mOrderListAdapter.setItemClickListener(this);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter<ExtOrderListViewAdapter>(mOrderListAdapter);
    }

    public static ExtOrderFragment newInstance() {
        return new ExtOrderFragment();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_history_order;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mRefreshNestedLayout = (RefreshNestedRecyclerViewLayout) findViewById(R.id.refresh_nested_layout);
    }

    /**
     * Wires the listeners, reads the store id, then asks for page 0. The store id must be set
     * before getExtOrderList, which sends it for shop managers.
     */
    @Override
    protected void updateView() {
        mRefreshNestedLayout.setAdapter(mWrapRecyclerAdapter);
        mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 0 makes the handler clear the old rows when the refreshed page
                // arrives with data.
                mExtPageIndex = 0;
                getExtOrderList();
            }
        });
        mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                // Auto-load keeps the current page index, so it asks for the page after the last
                // non-empty one.
                getExtOrderList();
            }
        });

        mStoreId = String.valueOf(mApp.getStoreId());

        mExtPageIndex = 0;
        getExtOrderList();
        this.showLoadingDialog();
    }

    /**
     * Positions outside the list are ignored. A valid position opens the detail screen, with the
     * row's order object passed serialized under "data".
     */
    @Override
    public void onItemClick(View view, int position) {
        if (position < mExtOrderListData.size() && position >= 0) {
            Bundle bundle = new Bundle();
            ExternalOrderListVo externalOrderListVo = mExtOrderListData.get(position);
            bundle.putSerializable("data", externalOrderListVo);
            Intent intent = new Intent(mContext, ExtOrderDetailActivity.class);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    /**
     * The reply is handled in onReceiveHttpResponseEvent under GET_EXT_ORDER_INFO.
     */
    private void getExtOrderInfo(String extOrderCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("extOrderId", String.valueOf(extOrderCode));
        params.put("token", mApp.getToken());
        addHttpRequest(params, OrderHttpAction.GET_EXT_ORDER_INFO);
    }

    /**
     * Pages are 18 rows long, and the offset is the page index times 18. For example, page 2 asks
     * for index 36 and length 18.
     */
    private void getExtOrderList() {
        int index = mExtPageIndex * 18;
        Map<String, String> params = new HashMap<String, String>();
        params.put("index", String.valueOf(index));
        params.put("length", String.valueOf(18));
        params.put("token", mApp.getToken());
        if (!TextUtils.isEmpty(mCustomerId)) {
            params.put("customerId", mCustomerId);
        }

        // Shop managers filter by store id; everyone else filters by their own sales id.
        if (Util.isShopManager(mContext)) {
            params.put("storeId", mStoreId);
        } else {
            params.put("salesId", String.valueOf(mApp.getSalesId()));
        }
        addHttpRequest(params, OrderHttpAction.GET_EXT_ORDER_LIST);
    }

    private void showLoadingDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext).content(R.string.loading_data)
                    .progress(true, 0).progressIndeterminateStyle(false).build();
        }
        mProgressDialog.show();
    }

    /**
     * Setting the dialog to null makes the next showLoadingDialog build a fresh dialog.
     */
    private void dismissLoadingDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 注册广播
     */
    private void registerBroadcastReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.fennonix.guide.anonymous_bind");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, mFilter);
    }

    /**
     * 反注册广播
     */
    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Acts only while mMyDialog is set: it dismisses the dialog and parses the "broad_intent_key"
     * extra as JSON. When that JSON has an orderId, it requests that order's details.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("broad_intent_key")) {
                String extOrderCode = (String) intent.getExtras().getSerializable("broad_intent_key");
                if (mMyDialog != null) {
                    mMyDialog.dismiss();
                    mMyDialog = null;
                    JSONObject result = JSONObject.parseObject(extOrderCode);
                    if (result != null && result.containsKey("orderId")) {
                        getExtOrderInfo(result.getString("orderId"));
                    }
                }
            }
        }
    };

    /**
     * Parses responses on the posting thread and hands the results to mHandler. Lists and views
     * are only changed inside handleMessage.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0, sticky = false)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        boolean hasConsumed = super.onReceiveHttpResponseEvent(message);

        if (!hasConsumed) {
            if (OrderHttpAction.GET_EXT_ORDER_INFO.equals(message.actionEnum)) {
                if (EventStatusEnum.FAIL.ordinal() == message.eventType || EventStatusEnum.NOT_ZERO.ordinal() == message.eventType) {
                } else if (EventStatusEnum.SUCCESS.ordinal() == message.eventType) {
                    // A successful reply without a body is treated as handled and stops here.
                    if (message.obj == null) {
                        return true;
                    }
                    JSONObject result = JSONObject.parseObject((String) message.obj);
                    if (result != null && !result.isEmpty() && result.containsKey("extOrderVo")) {
                        // The parsed order is sent to the handler, which swaps it into the row
                        // with the same external order id.
                        Message msg = mHandler.obtainMessage(MSG_EXT_ORDER_BINDED);
                        msg.obj = JSONObject.parseObject(result.getString("extOrderVo"), ExternalOrderListVo.class);
                        mHandler.sendMessage(msg);
                    }
                }
            } else if (OrderHttpAction.GET_EXT_ORDER_LIST.equals(message.actionEnum)) {
                // The loading dialog is closed on every list response, whether it succeeded or
                // failed.
                this.dismissLoadingDialog();
                // The message is sent even on failure. It then carries no data and arg1 0, so the
                // handler ends the refresh or load animation and leaves auto-load enabled.
                Message msg = mHandler.obtainMessage(ExtOrderFragment.MSG_GET_EXT_REFRESH_DATA);
                if (EventStatusEnum.SUCCESS.ordinal() == message.eventType) {
                    String result = (String) message.obj;
                    JSONObject resultObject = JSONObject.parseObject(result);
                    List<ExternalOrderListVo> resultData = JSONArray.parseArray(resultObject.getString("orderList"), ExternalOrderListVo.class);
                    msg.obj = resultData;
                    boolean allData = resultObject.getBoolean("all") ? true : false;
                    // The boolean rides in arg1 as 1 for the last page and 0 otherwise, because
                    // obj already holds the list.
                    msg.arg1 = allData ? 1 : 0;
                } else {
                    Util.showHttpErrorToast(mContext, message);
                }
                mHandler.sendMessage(msg);
            }
        }

        // Unlike the close screen, this returns the base class's answer, not always true.
        return hasConsumed;
    }

    /**
     * Unregistering in onDestroy pairs with registering in onCreate, so the receiver lives as long
     * as the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterBroadcast();
    }

    private static class ExtOrderHandler extends Handler {
        private WeakReference<ExtOrderFragment> fragmentWeakReference;

        public ExtOrderHandler(ExtOrderFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ExtOrderFragment fragment = fragmentWeakReference.get();
            if (fragment == null) {
                return;
            }

            switch (msg.what) {

                // A non-empty page replaces the list when it is page 0, is otherwise appended, and
                // then advances the page index. An empty page 0 marks everything as loaded. An
                // empty later page leaves the index unchanged.
                case ExtOrderFragment.MSG_GET_EXT_REFRESH_DATA:
                    boolean all = msg.arg1 == 1 ? true : false;
                    List<ExternalOrderListVo> resultData = (List<ExternalOrderListVo>) msg.obj;
                    if (resultData != null && resultData.size() > 0) {
                        if (fragment.mExtPageIndex == 0) {
                            fragment.mExtOrderListData.clear();
                        }
                        fragment.mExtOrderListData.addAll(resultData);
                        fragment.mWrapRecyclerAdapter.notifyDataSetChanged();
                        fragment.mExtPageIndex++;
                        fragment.mAllExtOrder = all;
                    } else if (fragment.mExtPageIndex == 0) {
                        fragment.mAllExtOrder = true;
                    }
                    // Auto-load stays on until the server reports the last page.
                    fragment.mRefreshNestedLayout.setAutoLoadUsable(!all);

                    // Only the gesture that is running is completed, and the plain completion
                    // covers the first load started from updateView. The argument is true while
                    // more pages remain.
                    if (fragment.mRefreshNestedLayout.isRefreshing()) {
                        fragment.mRefreshNestedLayout.onRefreshComplete(all ? false : true);
                    } else if (fragment.mRefreshNestedLayout.isAutoLoading()) {
                        fragment.mRefreshNestedLayout.onAutoLoadingComplete(all ? false : true);
                    } else {
                        fragment.mRefreshNestedLayout.onLoadingComplete(all ? false : true);
                    }
                    break;

                // Replaces only the first row whose external order id matches the fetched order.
                // If no row matches, the list is left unchanged.
                case ExtOrderFragment.MSG_EXT_ORDER_BINDED:
                    ExternalOrderListVo externalOrderListVo = (ExternalOrderListVo) msg.obj;
                    int len = fragment.mExtOrderListData.size();
                    for (int index = 0; index < len; index++) {
                        if (fragment.mExtOrderListData.get(index).getExternalOrder().getId().equals(externalOrderListVo.getExternalOrder().getId())) {
                            fragment.mExtOrderListData.set(index, externalOrderListVo);

                            fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                            break;
                        }
                    }

                    break;
            }
        }
    }
}
