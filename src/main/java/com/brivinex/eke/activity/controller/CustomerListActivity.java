/*
 * Shows a paged list of customers bound to the current user or to the whole store, either for all
 * time or for a recent period, picked by the "type" extra. initializeData reads the type and
 * builds the adapter and handler, and updateView sets the title, builds a JSON filter into
 * mFilterStr and sends the first request. HTTP replies arrive in onReceiveHttpResponseEvent, which
 * hands the parsed page to CustomHandler; the handler appends it to mCustomerList, advances
 * mPageIndex and turns auto-load on or off. Later pages are requested from the layout's auto-load
 * callback, which reuses the same mFilterStr and the page index left by the handler.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.CustomerHttpAction;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.Logger;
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

public class CustomerListActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements View.OnClickListener {

    private static final String TAG = CustomerListActivity.class.getSimpleName();
    /**
     * Values 0, 1, 4 and 5 query the user's own customers; 2, 3, 6 and 7 query the whole store;
     * the type also picks the title and the bindTime filter.
     */
    public static final  int SALE_ALL_CUSTOMERS        = 0;
    public static final  int SALE_TODAY_ADD_CUSTOMERS  = 1;
    public static final  int STORE_ALL_CUSTOMERS       = 2;
    public static final  int STORE_TODAY_ADD_CUSTOMERS = 3;

    public static final int SALE_WEEK_ADD_CUSTOMERS = 4;
    public static final int SALE_MONTH_ADD_CUSTOMERS = 5;
    public static final int STORE_WEEK_ADD_CUSTOMERS = 6;
    public static final int STORE_MONTH_ADD_CUSTOMERS = 7;

    /**
     * The only message CustomHandler acts on; it carries one page of results from the HTTP event
     * to the handler.
     */
    private static final int MSG_GET_REFRESH_DATA = 0x01;
    /**
     * Zero-based count of pages already loaded; the request offset is this times 18, and only
     * CustomHandler advances it, after a non-empty page.
     */
    private        int                                      mPageIndex;
    private        QuickAdapter<CustomerBean>               mQuickAdapter;
    private CustomHandler mHandler;
    /**
     * Backing list shared with mQuickAdapter, so changing it and calling notifyDataSetChanged is
     * what updates the rows.
     */
    private List<CustomerBean> mCustomerList;
    /**
     * Stays 0, which is SALE_ALL_CUSTOMERS, when the intent has no "type" extra.
     */
    private int                                             mType;
    private         RefreshNestedListViewLayout              mRefreshNestedLayout;
    /**
     * JSON filter string sent with every page request; it is set once in updateView and reused for
     * each later page.
     */
    private String mFilterStr;
    private int avatarWidth;


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_customer_list;
    }

    @Override
    protected void initializeData() {
        // Starting at page 0 is what makes the handler clear the list before adding the first
        // page.
        mPageIndex = 0;
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey("type")) {
                mType = intent.getExtras().getInt("type");
            }
        }

        // Computed once here and captured by the adapter, so each row uses the same avatar size.
        avatarWidth = Util.getPixel(mContext, R.dimen.avatar_l_width);
        mCustomerList = new ArrayList<CustomerBean>();
        mQuickAdapter = new QuickAdapter<CustomerBean>(mContext, R.layout.item_customer, mCustomerList) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, CustomerBean customerBean) {
                // Null entries are skipped and their row is left as the adapter inflated it.
                if (customerBean != null) {
                    Util.setCustomerItem(mApp, helper, customerBean, mImageLoader, avatarWidth);
                }
            }
        };
        // Must exist before updateView sends the first request, because the response handler posts
        // through it.
        mHandler = new CustomHandler(this);
    }

    @Override
    protected void initializeView() {
        mRefreshNestedLayout = (RefreshNestedListViewLayout) findViewById(R.id.refresh_nested_layout);
    }

    @Override
    protected void updateView() {
        mRefreshNestedLayout.setAdapter(mQuickAdapter);
        // Pull-to-refresh is turned off, so new pages come only from auto-load at the end of the
        // list.
        mRefreshNestedLayout.setRefreshUsable(false);
        mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                // Picks the same endpoint that updateView used for this type; an unknown type
                // sends nothing.
                switch (mType) {
                    case SALE_ALL_CUSTOMERS:
                        requestCustomerInfoVoList();
                        break;
                    case SALE_TODAY_ADD_CUSTOMERS:
                        requestCustomerInfoVoList();
                        break;
                    case STORE_ALL_CUSTOMERS:
                        requestCustomerOfStore();
                        break;
                    case STORE_TODAY_ADD_CUSTOMERS:
                        requestCustomerOfStore();
                        break;
                    case SALE_WEEK_ADD_CUSTOMERS:
                        requestCustomerInfoVoList();
                        break;
                    case SALE_MONTH_ADD_CUSTOMERS:
                        requestCustomerInfoVoList();
                        break;
                    case STORE_WEEK_ADD_CUSTOMERS:
                        requestCustomerOfStore();
                        break;
                    case STORE_MONTH_ADD_CUSTOMERS:
                        requestCustomerOfStore();
                        break;
                    default:
                        break;
                }
            }
        });

        mRefreshNestedLayout.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is cast directly to CustomerBean, and its id goes to the detail screen
                // as a long extra named "customer_id".
                CustomerBean customerBean = (CustomerBean) parent.getItemAtPosition(position);
                long customer_id = customerBean.getId();
                Intent intent = new Intent(mContext, CustomerDetailActivity.class);
                intent.putExtra("customer_id", customer_id);
                startActivity(intent);
            }
        });

        JSONObject jsonObject;
        // Each case sets the title and a filter object that differs only in allStore ("0" for own
        // customers, "1" for the store) and bindTime, then requests page 0; an unknown type leaves
        // the title unset and sends no request.
        switch (mType) {
            case SALE_ALL_CUSTOMERS:
                mTitleTextView.setText("我的客户");
                jsonObject = new JSONObject();
                jsonObject.put("allStore", "0");
                jsonObject.put("bindTime", "全部");
                jsonObject.put("isBind", "是");
                jsonObject.put("isfilter", true);
                mFilterStr = jsonObject.toJSONString();
                requestCustomerInfoVoList();
                break;
            case SALE_TODAY_ADD_CUSTOMERS:
                mTitleTextView.setText("今日新增绑定会员");
                jsonObject = new JSONObject();
                jsonObject.put("allStore", "0");
                jsonObject.put("bindTime", "今天");
                jsonObject.put("isBind", "是");
                jsonObject.put("isfilter", true);
                mFilterStr = jsonObject.toJSONString();
                requestCustomerInfoVoList();
                break;

            case STORE_ALL_CUSTOMERS:
                mTitleTextView.setText("全店客户");
                jsonObject = new JSONObject();
                jsonObject.put("allStore", "1");
                jsonObject.put("bindTime", "全部");
                jsonObject.put("isBind", "是");
                jsonObject.put("isfilter", true);
                mFilterStr = jsonObject.toJSONString();
                requestCustomerOfStore();
                break;
            case STORE_TODAY_ADD_CUSTOMERS:
                mTitleTextView.setText("全店今日新增绑定会员");
                jsonObject = new JSONObject();
                jsonObject.put("allStore", "1");
                jsonObject.put("bindTime", "今天");
                jsonObject.put("isBind", "是");
                jsonObject.put("isfilter", true);
                mFilterStr = jsonObject.toJSONString();
                requestCustomerOfStore();
                break;

            case SALE_WEEK_ADD_CUSTOMERS:
                mTitleTextView.setText("近七天新增绑定会员");
                jsonObject = new JSONObject();
                jsonObject.put("allStore", "0");
                jsonObject.put("bindTime", "最近7天");
                jsonObject.put("isBind", "是");
                jsonObject.put("isfilter", true);
                mFilterStr = jsonObject.toJSONString();
                requestCustomerInfoVoList();
                break;
            case SALE_MONTH_ADD_CUSTOMERS:
                mTitleTextView.setText("近三十天新增绑定会员");
                jsonObject = new JSONObject();
                jsonObject.put("allStore", "0");
                jsonObject.put("bindTime", "最近30天");
                jsonObject.put("isBind", "是");
                jsonObject.put("isfilter", true);
                mFilterStr = jsonObject.toJSONString();
                requestCustomerInfoVoList();
                break;
            case STORE_WEEK_ADD_CUSTOMERS:
                mTitleTextView.setText("全店近七天新增绑定会员");
                jsonObject = new JSONObject();
                jsonObject.put("allStore", "1");
                jsonObject.put("bindTime", "最近7天");
                jsonObject.put("isBind", "是");
                jsonObject.put("isfilter", true);
                mFilterStr = jsonObject.toJSONString();
                requestCustomerOfStore();
                break;
            case STORE_MONTH_ADD_CUSTOMERS:
                mTitleTextView.setText("全店近三十天新增绑定会员");
                jsonObject = new JSONObject();
                jsonObject.put("allStore", "1");
                jsonObject.put("bindTime", "最近30天");
                jsonObject.put("isBind", "是");
                jsonObject.put("isfilter", true);
                mFilterStr = jsonObject.toJSONString();
                requestCustomerOfStore();
                break;
            default:
                break;
        }
    }

    /**
     * 获取个人所有客户
     */
    private void requestCustomerInfoVoList() {
        // Page size is fixed at 18, so with mPageIndex 2 the request asks for 18 rows starting at
        // index 36.
        int index = mPageIndex * 18;
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("index", Integer.toString(index));
        params.put("length", String.valueOf(18));
        params.put("filter", mFilterStr);
        Logger.v(TAG, "params " + JSONObject.toJSONString(params));
        addHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_SALES);
    }

    /**
     * 获取店铺里所有客户
     */
    private void requestCustomerOfStore() {
        int index = mPageIndex * 18;
        Map<String, String> params = new HashMap<>();
        // The filter is parsed, has "isfilter" removed and is written back to mFilterStr, so later
        // pages send the already stripped string; removing a key that is missing leaves the object
        // unchanged.
        JSONObject jsonObject = JSONObject.parseObject(mFilterStr);
        jsonObject.remove("isfilter");
        mFilterStr = jsonObject.toJSONString();
        params.put("token", mApp.getToken());
        params.put("index", Integer.toString(index));
        params.put("length", String.valueOf(18));
        params.put("filter", mFilterStr);
        Logger.v(TAG, "params " + JSONObject.toJSONString(params));
        addHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_STORE);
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
     * Handles both customer-list actions; the boolean true is returned whether or not the base
     * class or this code handled the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0, sticky = false)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        boolean isConsumed = super.onReceiveHttpResponseEvent(message);
        if (!isConsumed) {
            if (CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_STORE.equals(message.actionEnum) || CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_SALES.equals(message.actionEnum)) {
                // The message is sent on success and failure alike, so the list layout always
                // leaves its loading state.
                Message msg = mHandler.obtainMessage(MSG_GET_REFRESH_DATA);
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject jsonResult = JSONObject.parseObject(result);
                    // The reply's "list" field is parsed into beans, and its "all" flag becomes
                    // arg1, where 1 means no more pages.
                    List<CustomerBean> list = JSONArray.parseArray(jsonResult.getString("list"), CustomerBean.class);
                    msg.obj = list;
                    msg.arg1 = jsonResult.getBoolean("all") ? 1 : 0;// 1 : 没有更多了 0 : 有更多
                } else {
                    // On failure obj stays null, and the handler then treats the reply as an empty
                    // page and turns auto-load off.
                    Util.showHttpErrorToast(mContext, message);
                }
                mHandler.sendMessage(msg);
            }
        }
        return true;
    }

    /**
     * Runs list updates on the looper of the thread that built it; the weak reference means a
     * queued message does not keep a closed activity reachable.
     */
    private static class CustomHandler extends Handler {
        protected WeakReference<CustomerListActivity> activityWeakReference;

        public CustomHandler(CustomerListActivity activity) {
            activityWeakReference = new WeakReference<CustomerListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            CustomerListActivity activity = activityWeakReference.get();

            // Messages that arrive after the activity is gone, or before its layout view is found,
            // are dropped.
            if (activity != null && activity.mRefreshNestedLayout != null) {
                switch (msg.what) {
                    case MSG_GET_REFRESH_DATA:
                        List<CustomerBean> list = (List<CustomerBean>) msg.obj;
                        boolean isLoadable = false;
                        // A null or empty page changes neither the list nor the page index, and it
                        // leaves auto-load off.
                        if (list != null && list.size() > 0) {
                            // The first page replaces whatever the list held; later pages are
                            // appended.
                            if (activity.mPageIndex == 0) {
                                activity.mCustomerList.clear();
                            }
                            activity.mCustomerList.addAll(list);
                            activity.mQuickAdapter.notifyDataSetChanged();
                            ++activity.mPageIndex;
                            // For example, a full page with "all" false sets arg1 to 0, so
                            // auto-load stays on for the next page.
                            isLoadable = msg.arg1 == 0;// 1 : 没有更多了 0 : 有更多
                        }
                        activity.mRefreshNestedLayout.setAutoLoadUsable(isLoadable);
                        // The completion call has to match how the load began: auto-load at the
                        // list end, or the first load started from updateView.
                        if (activity.mRefreshNestedLayout.isAutoLoading()) {
                            activity.mRefreshNestedLayout.onAutoLoadingComplete(isLoadable);
                        } else {
                            activity.mRefreshNestedLayout.onLoadingComplete(isLoadable);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
