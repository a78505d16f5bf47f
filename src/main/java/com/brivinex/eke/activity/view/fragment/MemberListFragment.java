/*
 * Shows a paged customer list with three tabs (all, bound and history) in one ListView whose
 * header holds the tabs, a count label, search and an empty-state panel. Each tab has its own
 * cache list, next-page index, "all loaded" flag and count, while mNowType picks which cache is
 * copied into mAdapterCustomerList, the list the adapter was built on. The request methods send a
 * page offset and filter through addHttpRequest and put the page number in a Bundle.
 * onReceiveHttpResponseEvent parses the reply into a Message for CustomerHandler, which merges the
 * page into the matching cache and, only when that tab is shown, into the adapter list. Local
 * broadcasts trigger delayed reloads or in-place removal, and updateView relies on the adapter
 * from initializeData and the list view from initializeView.
 */
package com.brivinex.eke.activity.view.fragment;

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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.CustomerDetailActivity;
import com.brivinex.eke.activity.controller.CustomerSearchActivity;
import com.brivinex.eke.activity.controller.SaleClientsActivity;
import com.brivinex.eke.activity.controller.SettingFragmentActivity;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.CustomerHttpAction;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.view.fragment.client.ClientSiftFragment;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseHttpEventDispatchMultiFragment;
import com.umeng.analytics.MobclickAgent;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.BaseAdapterHelper;
import com.welmetia.refreshnestedlayout.widget.adapter.QuickAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberListFragment extends BaseHttpEventDispatchMultiFragment<GuideAppLike> implements
        View.OnClickListener {

    /**
     * Message what codes for CustomerHandler, one per tab; store-wide and supplier replies also
     * use MSG_PULL_ALL_CUSTOMER_LIST.
     */
    private static final int MSG_PULL_ALL_CUSTOMER_LIST = 1;
    private static final int MSG_PULL_BIND_CUSTOMER_LIST = 2;
    private static final int MSG_PULL_HISTORY_CUSTOMER_LIST = 3;
    private RadioButton mAllCustomerButton;
    /**
     * Cache of every page of the "all" tab loaded so far; copied into mAdapterCustomerList when
     * that tab is selected.
     */
    private List<CustomerBean> mAllCustomerList;
    private RadioButton mBindCustomerButton;
    private List<CustomerBean> mBindCustomerList;
    private RadioButton mHistoryCustomerButton;
    private List<CustomerBean> mHistoryCustomerList;
    /**
     * Rows the adapter shows, a copy of the current tab's cache; the code only clears and refills
     * this list and never reassigns it.
     */
    private List<CustomerBean> mAdapterCustomerList;
    private int avatarWidth;
    private QuickAdapter<CustomerBean> mQuickAdapter;
    private TextView mSelectCustomerButton;
    private RefreshNestedListViewLayout mRefreshNestedLayout;
    private ListView mRefreshableView;
    private LinearLayout mEmptyContentLl;
    private MaterialDialog mProgressDialog;
    private CustomerHandler mHandler;
    /**
     * Selected tab: 1 all, 2 bound, 3 history, and 4 after the select-customers entry is tapped;
     * every switch on it here ignores 4, so auto-load, refresh and the count label do nothing in
     * that state.
     */
    private int mNowType = 1;
    /**
     * Next page to request per tab; a request asks for offset index*18 with length 18, so index 2
     * fetches rows 36 to 53. CustomerHandler sets it to the replied page plus one after a
     * non-empty page.
     */
    private int mAllRefreshIndex = 0;
    private int mBindRefreshIndex = 0;
    private int mHistoryRefreshIndex = 0;
    /**
     * True once the server reports "all" or an empty page arrives; while true, auto-load is
     * switched off for that tab.
     */
    private boolean mAllCustomer;
    private boolean mBindCustomer;
    private boolean mHistoryCustomer;
    /**
     * Totals from the reply's "count" field, shown as the header label for the selected tab.
     */
    private int mAllCustomerCount = 0;
    private int mBindCustomerCount = 0;
    private int mHistoryCustomerCount = 0;
    /**
     * Stays 0 when no SalesBean or store sales is found, and is sent as "storeId" in every
     * request.
     */
    private int mStoreId;
    private long mSalesId;
    private boolean mStoreManager = false;
    private TextView mCustomerCountTextView;

    private LocalBroadcastManager mBroadcastManager;
    /**
     * Handles the add-user and remove-user local broadcasts registered in registerBroadcast; it
     * acts only while the fragment has a view.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent broadIntent) {
            try {
                String action = broadIntent.getAction();
                // Actions are matched with endsWith, so any action ending in these strings is
                // accepted.
                if (action.endsWith("com.fennonix.guide.add_user")) {
                    // 用户邀请成功
                    if (getView() != null) {
                        if (mHandler != null) {
                            // After 3000 ms each of the three tabs is reloaded from page 0, so the
                            // caches of hidden tabs are refreshed as well.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getAllList();
                                }
                            }, 3000L);
                        }
                        if (mHandler != null) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getBindList();
                                }
                            }, 3000L);
                        }
                        if (mHandler != null) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getHistoryList();
                                }
                            }, 3000L);
                        }
                    }
                }
                else if (action.endsWith("com.fennonix.guide.remove_use")) {
                    // 删除用户
                    if (getView() != null && broadIntent.hasExtra("broad_intent_key")) {
                        // The extra is a JSON string whose "customerId" names the customer to
                        // drop.
                        String content = broadIntent.getStringExtra("broad_intent_key");
                        JSONObject jsonObject = JSONObject.parseObject(content);
                        Long customerId = jsonObject.getLong("customerId");
                        // Removes the customer locally without a new request, then shows or hides
                        // the empty panel to match the remaining rows.
                        removeCustomerBeanFromMemory(customerId);
                        if (mAdapterCustomerList.isEmpty()) {
                            mEmptyContentLl.setVisibility(View.VISIBLE);
                        }
                        else {
                            mEmptyContentLl.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, such as an unparsable extra, is printed and otherwise ignored,
                // leaving the lists as they were.
                e.printStackTrace();
            }
        }

    };

    public static MemberListFragment newInstance() {
        return new MemberListFragment();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_member_list;
    }

    @Override
    protected void initializeData() {
        // Runs before the view exists, so every list, the handler and the adapter are ready before
        // updateView uses them.
        mSalesId = mApp.getSalesId();
        // The handler keeps only a weak reference to this fragment and receives every parsed HTTP
        // reply.
        mHandler = new CustomerHandler(this);
        avatarWidth = Util.getPixel(mContext, R.dimen.avatar_l_width);
        mAllCustomerList = new ArrayList<>();
        mBindCustomerList = new ArrayList<>();
        mHistoryCustomerList = new ArrayList<>();
        mAdapterCustomerList = new ArrayList<>();
        // The adapter draws mAdapterCustomerList with item_customer rows; tab switches and
        // CustomerHandler mutate that list and then call notifyDataSetChanged.
        mQuickAdapter = new QuickAdapter<CustomerBean>(mContext, R.layout.item_customer, mAdapterCustomerList) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, CustomerBean customerBean) {
                if (customerBean != null) {
                    // When auto-load is on, the last data row is taken as getCount()-2 instead of
                    // getCount()-1; with getCount() of 11 and auto-load on, position 9 gets the
                    // bottom background and the others get the middle one.
                    int sizeModifier = (mQuickAdapter.getAutoLoadUsable() ? 1 : 0);
                    if (position == mQuickAdapter.getCount() - 1 - sizeModifier) {
                        helper.getView().setBackgroundResource(R.drawable.bg_item_of_round_list_bottom);
                    }
                    else {
                        helper.getView().setBackgroundResource(R.drawable.bg_item_of_round_list_middle);
                    }
                    Util.setCustomerItem(mApp, helper, customerBean, mImageLoader, avatarWidth);
                }
            }
        };
        mQuickAdapter.setAlwaysShowHeader(true);
        // The store id of the logged-in sales account scopes every list request.
        SalesBean salesBean = Util.getSalesBean(mContext);
        if (salesBean != null && salesBean.getStoreSales() != null) {
            mStoreId = salesBean.getStoreSales().getStoreId();
        }

        // Registered once here and unregistered in onDestroy.
        registerBroadcast();
    }

    @Override
    protected void initializeView() {
        mRefreshNestedLayout = (RefreshNestedListViewLayout) findViewById(R.id.refresh_nested_layout);
        mRefreshableView = mRefreshNestedLayout.getRefreshableView();
    }

    @Override
    protected void updateView() {
        // The header carries the tabs, count label, search box and empty panel, so all of them
        // scroll with the list.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.header_customer_list, null);
        // Added as non-selectable, so clicks on the header are not passed to the item click
        // listener.
        mRefreshableView.addHeaderView(headView, null, false);

        mAllCustomerButton = (RadioButton) headView.findViewById(R.id.tv_all_customs);
        mBindCustomerButton = (RadioButton) headView.findViewById(R.id.tv_bind_customs);
        mHistoryCustomerButton = (RadioButton) headView.findViewById(R.id.tv_history_customs);
        mSelectCustomerButton = (TextView) headView.findViewById(R.id.tv_select_customers);
        mCustomerCountTextView = (TextView) headView.findViewById(R.id.tv_customers_count);
        // When getBaseProductId() returns 7, the select-customers entry is hidden.
        if (mApp.getBaseProductId() == 7) {
            mSelectCustomerButton.setVisibility(View.GONE);
        }
        headView.findViewById(R.id.search_layout).setOnClickListener(this);
        headView.findViewById(R.id.contact_empty_text_view).setOnClickListener(this);
        mAllCustomerButton.setOnClickListener(this);
        mBindCustomerButton.setOnClickListener(this);
        mHistoryCustomerButton.setOnClickListener(this);
        mSelectCustomerButton.setOnClickListener(this);
        // The empty panel sits inside the header, which is why it can be shown while the adapter
        // is empty.
        mEmptyContentLl = (LinearLayout) headView.findViewById(R.id.empty_content_ll);
        // Decides whether the "all" tab loads store-wide customers (getCustomersOfStore) or only
        // this sales account's (status 1).
        mStoreManager = Util.isShopManager(mContext);
        // The layout's own empty view is turned off; emptiness is shown through mEmptyContentLl
        // instead.
        mRefreshNestedLayout.setShowEmptyLayout(false);
        mRefreshNestedLayout.setAdapter(mQuickAdapter);
        mRefreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header rows first, so with one header, position 1 maps to
                // index 0 of mAdapterCustomerList.
                CustomerBean customerBean = mAdapterCustomerList.get(position - mRefreshableView.getHeaderViewsCount());
                long customerId = customerBean.getId();
                Intent intent = new Intent(mContext, CustomerDetailActivity.class);
                intent.putExtra("customer_id", customerId);
                startActivity(intent);
            }
        });
        mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads only the selected tab, starting again from page 0.
                reGetCustomerList();
            }
        });
        mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                // Auto-load asks for the selected tab's next page using its current index; indexes
                // are not reset here, so CustomerHandler appends the result.
                switch (mNowType) {
                    case 1:
                        if (mStoreManager) {
                            getCustomersOfStore();
                        }
                        else {
                            getAllOrHistoryCustomersOfSales(1, mAllRefreshIndex);
                        }
                        break;
                    case 2:
                        getBindCustomersOfSales();
                        break;
                    case 3:
                        getAllOrHistoryCustomersOfSales(0, mHistoryRefreshIndex);
                        break;
                }
            }
        });
    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        // The manager is obtained once and kept so that onDestroy can unregister with the same
        // instance.
        if (mBroadcastManager == null) {
            mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fennonix.guide.add_user");// 添加客户成功之后，更新UI
        intentFilter.addAction("com.fennonix.guide.remove_use");
        mBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * 删除内存中的CustomerBean，更新内存
     */
    private void removeCustomerBeanFromMemory(Long accountId) {
        {
            // Removes at most the first matching entry from each of the four lists; the three
            // caches are not displayed, so only the adapter is notified. The counts are left
            // unchanged.
            Iterator<CustomerBean> iterator = mAdapterCustomerList.iterator();
            while (iterator.hasNext()) {
                CustomerBean customerBean = iterator.next();
                if (customerBean.getId().equals(accountId)) {
                    iterator.remove();
                    break;
                }
            }
            mQuickAdapter.notifyDataSetChanged();
        }

        {
            Iterator<CustomerBean> iterator = mAllCustomerList.iterator();
            while (iterator.hasNext()) {
                CustomerBean customerBean = iterator.next();
                if (customerBean.getId().equals(accountId)) {
                    iterator.remove();
                    break;
                }
            }
        }

        {
            Iterator<CustomerBean> iterator = mBindCustomerList.iterator();
            while (iterator.hasNext()) {
                CustomerBean customerBean = iterator.next();
                if (customerBean.getId().equals(accountId)) {
                    iterator.remove();
                    break;
                }
            }
        }

        {
            Iterator<CustomerBean> iterator = mHistoryCustomerList.iterator();
            while (iterator.hasNext()) {
                CustomerBean customerBean = iterator.next();
                if (customerBean.getId().equals(accountId)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A first visit, or one after a failed first page, triggers a fetch of the selected tab.
        if (mAdapterCustomerList.isEmpty()) {
            reGetCustomerList();
        }
        // Restores the radio button for the remembered tab; mNowType 4 leaves the checked state as
        // it was.
        switch (mNowType) {
            case 1:
                mAllCustomerButton.setChecked(true);
                break;
            case 2:
                mBindCustomerButton.setChecked(true);
                break;
            case 3:
                mHistoryCustomerButton.setChecked(true);
                break;
        }
        setMemberDateInfo();
        if (mRefreshNestedLayout != null) {
            // Another screen sets this shared flag when customer data changes; it is cleared
            // before reloading so the reload of all three tabs and the scroll to the top happen
            // once.
            boolean customerInfoChangedFlag = SharedUtil.getBoolean(mContext, "customer_info_changed_flag", false);// 客户信息是否改变的标志
            if (customerInfoChangedFlag) {
                SharedUtil.putBoolean(mContext, "customer_info_changed_flag", false);
                mRefreshableView.setSelection(0);
                getAllList();
                getHistoryList();
                getBindList();
            }
        }

    }

    /**
     * 刷新当前选中的列表
     */
    public void reGetCustomerList() {
        // Does nothing while mNowType is 4.
        switch (mNowType) {
            case 1:
                getAllList();
                break;
            case 2:
                getBindList();
                break;
            case 3:
                getHistoryList();
                break;
        }
    }

    /**
     * Restarts the "all" tab at page 0; store managers get the store-wide list, others the sales
     * account's status-1 list.
     */
    private void getAllList() {
        mAllRefreshIndex = 0;
        if (mStoreManager) {
            getCustomersOfStore();
        }
        else {
            getAllOrHistoryCustomersOfSales(1, mAllRefreshIndex);
        }
    }

    /**
     * Restarts the bound tab at page 0.
     */
    private void getBindList() {
        mBindRefreshIndex = 0;
        getBindCustomersOfSales();
    }

    /**
     * Restarts the history tab at page 0 with status 0.
     */
    private void getHistoryList() {
        mHistoryRefreshIndex = 0;
        getAllOrHistoryCustomersOfSales(0, mHistoryRefreshIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:// 返回
                finish();
                break;
            case R.id.search_layout:
                Intent intent = new Intent(mContext, CustomerSearchActivity.class);
                // The search screen gets the selected tab; any other value, including 4, is sent
                // as 3.
                if (mNowType == 1) {
                    intent.putExtra("member_type", 1);
                }
                else if (mNowType == 2) {
                    intent.putExtra("member_type", 2);
                }
                else {
                    intent.putExtra("member_type", 3);
                }
                startActivity(intent);
                break;
            case R.id.tv_all_customs:
                // Any running refresh or auto-load spinner is ended before the tab changes, so a
                // later reply does not finish the wrong tab's spinner.
                resetRefreshLayout();
                mNowType = 1;
                // The "all" tab never fetches here; it shows its cache and enables auto-load only
                // while more pages remain.
                mQuickAdapter.setAutoLoadUsable(!mAllCustomer);
                mRefreshNestedLayout.onLoadingComplete(!mAllCustomer);
                mAdapterCustomerList.clear();
                mAdapterCustomerList.addAll(mAllCustomerList);
                mQuickAdapter.notifyDataSetChanged();
                setMemberDateInfo();
                if (mAdapterCustomerList.size() == 0) {
                    mEmptyContentLl.setVisibility(View.VISIBLE);
                }
                else {
                    mEmptyContentLl.setVisibility(View.GONE);
                }

                break;
            case R.id.tv_bind_customs:
                resetRefreshLayout();
                mNowType = 2;
                // Fetches only when nothing has been cached and the list is not already known to
                // be complete, so a bound list that came back empty is shown as empty without a
                // new request.
                if (mBindCustomerList.isEmpty() && !mBindCustomer) {
                    if (mProgressDialog == null) {
                        // The dialog cannot be cancelled; it is dismissed and set to null in
                        // onReceiveHttpResponseEvent when any list reply arrives.
                        mProgressDialog = new MaterialDialog.Builder(mContext).content(R.string.app_loading)
                                .progress(true, 0).progressIndeterminateStyle(false).cancelable(false).build();
                    }
                    mProgressDialog.show();
                    mBindRefreshIndex = 0;
                    getBindCustomersOfSales();
                    // Auto-load stays off and the rows are cleared until page 0 arrives and
                    // CustomerHandler turns auto-load back on.
                    mQuickAdapter.setAutoLoadUsable(false);
                    mAdapterCustomerList.clear();
                    mQuickAdapter.notifyDataSetChanged();
                }
                else {
                    mQuickAdapter.setAutoLoadUsable(!mBindCustomer);
                    mRefreshNestedLayout.onAutoLoadingComplete(!mBindCustomer);
                    mRefreshNestedLayout.onLoadingComplete(!mBindCustomer);
                    mAdapterCustomerList.clear();
                    mAdapterCustomerList.addAll(mBindCustomerList);
                    mQuickAdapter.notifyDataSetChanged();
                    setMemberDateInfo();
                    if (mAdapterCustomerList.size() == 0) {
                        mEmptyContentLl.setVisibility(View.VISIBLE);
                    }
                    else {
                        mEmptyContentLl.setVisibility(View.GONE);
                    }
                }

                break;
            case R.id.tv_history_customs:
                resetRefreshLayout();
                mNowType = 3;
                // Same rule as the bound tab: fetch page 0 behind a progress dialog only when the
                // history cache is empty and not marked complete.
                if (mHistoryCustomerList.isEmpty() && !mHistoryCustomer) {
                    if (mProgressDialog == null) {
                        mProgressDialog = new MaterialDialog.Builder(mContext).content(R.string.app_loading)
                                .progress(true, 0).progressIndeterminateStyle(false).cancelable(false).build();
                    }
                    mProgressDialog.show();
                    mHistoryRefreshIndex = 0;
                    getAllOrHistoryCustomersOfSales(0, mHistoryRefreshIndex);
                    mQuickAdapter.setAutoLoadUsable(false);
                    mAdapterCustomerList.clear();
                    mQuickAdapter.notifyDataSetChanged();
                }
                else {
                    mQuickAdapter.setAutoLoadUsable(!mHistoryCustomer);
                    mRefreshNestedLayout.onAutoLoadingComplete(!mHistoryCustomer);
                    mRefreshNestedLayout.onLoadingComplete(!mHistoryCustomer);
                    mAdapterCustomerList.clear();
                    mAdapterCustomerList.addAll(mHistoryCustomerList);
                    mQuickAdapter.notifyDataSetChanged();
                    setMemberDateInfo();
                    if (mAdapterCustomerList.size() == 0) {
                        mEmptyContentLl.setVisibility(View.VISIBLE);
                    }
                    else {
                        mEmptyContentLl.setVisibility(View.GONE);
                    }
                }

                break;
            case R.id.tv_select_customers:// 大客户筛选
                // Leaves the three tabs in a state where replies only update the caches and
                // auto-load requests are ignored until a tab is tapped again.
                mNowType = 4;
                // Records the "sa31" analytics event before opening the filter screen.
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa31");
                intent = new Intent(mContext, SaleClientsActivity.class);
                intent.putExtra("name", ClientSiftFragment.class.getSimpleName());
                startActivity(intent);
                break;
            case R.id.contact_empty_text_view:// 去获客
                intent = new Intent(mContext, SettingFragmentActivity.class);
                intent.putExtra("name", InviteCustomerQrCodeFragment.class.getSimpleName());
                // The QR-code page path is passed unchanged, with its bracketed placeholders, as
                // the "data" extra.
                intent.putExtra("data", "sales/qrCodeOfSales.htm?sale=[saleId]&tempId=[accountId]&myId=[saleId]");
                startActivity(intent);
                break;
        }
    }

    private void resetRefreshLayout() {
        // Closes whichever spinner is running; auto-load is closed with false, so it stays off
        // until the next reply or tab switch sets it again.
        if (mRefreshNestedLayout.isRefreshing()) {
            mRefreshNestedLayout.onRefreshComplete();
        }
        if (mRefreshNestedLayout.isAutoLoading()) {
            mRefreshNestedLayout.onAutoLoadingComplete(false);
        }
    }


    /**
     * 获取获的客列表
     */
    private void getBindCustomersOfSales() {
        // Bound customers of this store: offset mBindRefreshIndex*18, so page 3 asks for rows 54
        // to 71. The page number goes into the Bundle so the reply handler knows whether to
        // replace or append.
        int index = mBindRefreshIndex * 18;
        Map<String, String> param = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        param.put("storeId", String.valueOf(mStoreId));
        param.put("token", mApp.getToken());
        param.put("index", Integer.toString(index));
        param.put("length", String.valueOf(18));
        jsonObject.put("allStore", "0");
        // The filter is sent as a JSON string inside the form map; "allStore" 0 limits it to this
        // sales account, unlike the store-wide "1".
        jsonObject.put("isBind", "是");
        jsonObject.put("isfilter", true);
        param.put("filter", jsonObject.toJSONString());

        Bundle bundle = new Bundle();
        bundle.putInt("data", mBindRefreshIndex);
        addHttpRequest(param, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_SALES, bundle);
    }

    /**
     * 获取全部或历史客户列表
     */
    private void getAllOrHistoryCustomersOfSales(int status, int mRefreshIndex) {
        // status 1 is the "all" tab and 0 the history tab; mRefreshIndex is the page, giving
        // offset mRefreshIndex*18.
        int index = mRefreshIndex * 18;
        Map<String, String> param = new HashMap<>();
        param.put("storeId", String.valueOf(mStoreId));
        param.put("token", mApp.getToken());
        param.put("index", Integer.toString(index));
        param.put("length", String.valueOf(18));
        JSONObject jsonObject = new JSONObject();

        // The shared "current_login_role_issales_boss" setting picks between the supplier and
        // brand request shapes.
        if (SharedUtil.getInt(mContext, "current_login_role_issales_boss") == 1) {
            // 供应商获客列表
            if (status == 1) {
                jsonObject.put("allSupplier", "1");
                jsonObject.put("isfilter", true);
                param.put("filter", jsonObject.toJSONString());

                Bundle bundle = new Bundle();
                // The Bundle uses mAllRefreshIndex rather than the parameter, but every status-1
                // caller passes mAllRefreshIndex, so both values agree.
                bundle.putInt("data", mAllRefreshIndex);
                // This reply arrives as GET_CUSTOMER_LIST_BY_FILTER_SUPPLIER and is handled as the
                // "all" tab.
                addHttpRequest(param, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_SUPPLIER, bundle);
            }
            else {
                // 历史客户
                jsonObject.put("isfilter", true);
                param.put("filter", jsonObject.toJSONString());
                param.put("status", String.valueOf(status));

                Bundle bundle = new Bundle();
                bundle.putInt("data", mRefreshIndex);
                // The status string travels back in the Bundle; the reply handler maps "0" to
                // history and "1" to all.
                bundle.putString("status", String.valueOf(status));
                addHttpRequest(param, CustomerHttpAction.GET_CUSTOMER_LIST_BY_SALES, bundle);
            }

        }
        else {
            // 品牌客户获客列表
            jsonObject.put("isfilter", true);
            // In the brand branch, both the all and history lists are limited to bound customers.
            jsonObject.put("isBind", "是");
            param.put("filter", jsonObject.toJSONString());
            param.put("status", String.valueOf(status));

            Bundle bundle = new Bundle();
            bundle.putInt("data", mRefreshIndex);
            bundle.putString("status", String.valueOf(status));
            addHttpRequest(param, CustomerHttpAction.GET_CUSTOMER_LIST_BY_SALES, bundle);
        }
    }

    /**
     * 获取门店的获客列表
     */
    private void getCustomersOfStore() {
        // Store-wide "all" tab for store managers: offset mAllRefreshIndex*18 and length 18.
        int index = mAllRefreshIndex * 18;
        Map<String, String> param = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        param.put("storeId", String.valueOf(mStoreId));
        param.put("token", mApp.getToken());
        param.put("index", Integer.toString(index));
        param.put("length", String.valueOf(18));
        if (SharedUtil.getInt(mContext, "current_login_role_issales_boss") == 1) {
            // 供应商获客列表
            jsonObject.put("allSupplier", "1");
            jsonObject.put("isfilter", true);
            param.put("filter", jsonObject.toJSONString());
            Bundle bundle = new Bundle();
            bundle.putInt("data", mAllRefreshIndex);
            addHttpRequest(param, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_SUPPLIER, bundle);
        }
        else {
            // 品牌客户的所有获客列表
            jsonObject.put("allStore", "1");
            jsonObject.put("isfilter", true);
            param.put("filter", jsonObject.toJSONString());
            Bundle bundle = new Bundle();
            bundle.putInt("data", mAllRefreshIndex);
            addHttpRequest(param, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_STORE, bundle);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0, sticky = false)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        if (super.onReceiveHttpResponseEvent(message)) {
            return true;
        }
        // Reply to getBindCustomersOfSales; any list reply closes the progress dialog, even one
        // meant for a different tab.
        if (CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_SALES.equals(message.actionEnum)) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // The message carries the page in arg2, the parsed list in obj and the "all" flag in
            // arg1; a fresh message has arg1 0, so a missing "all" means more pages remain.
            Message msg = mHandler.obtainMessage(MSG_PULL_BIND_CUSTOMER_LIST);
            int index = 0;
            Bundle bundle = message.getData();
            if (bundle != null && bundle.containsKey("data")) {
                index = bundle.getInt("data");
                msg.arg2 = index;
            }
            // When the request fails or "list" is missing, obj stays null; CustomerHandler then
            // keeps a hidden tab's cache, but on a shown tab's page 0 it marks the list complete
            // and shows the empty panel.
            if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                String result = (String) message.obj;
                JSONObject jsonResult = JSONObject.parseObject(result);
                if (jsonResult != null) {
                    if (jsonResult.containsKey("list")) {
                        String listContent = jsonResult.getString("list");
                        List<CustomerBean> list = JSONArray.parseArray(listContent, CustomerBean.class);
                        msg.obj = list;
                    }
                    if (jsonResult.containsKey("all")) {
                        boolean isAll = jsonResult.getBoolean("all");
                        msg.arg1 = isAll ? 1 : 0;
                    }
                    if (jsonResult.containsKey("count")) {
                        int count = jsonResult.getIntValue("count");
                        mBindCustomerCount = count;
                    }
                    setMemberDateInfo();
                }
            }
            else {
                // The count zeroed on failure is the selected tab's (from mNowType), not
                // necessarily the tab this reply belongs to.
                ResetMemberCount();
                Util.showHttpErrorToast(mContext, message);
            }
            mHandler.sendMessage(msg);
        }
        else if (CustomerHttpAction.GET_CUSTOMER_LIST_BY_SALES.equals(message.actionEnum)) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // what comes from the status echoed in the Bundle; if the status is missing or neither
            // "0" nor "1", what stays 0 and CustomerHandler ignores the message.
            Message msg = mHandler.obtainMessage();
            int index = 0;
            Bundle bundle = message.getData();
            String status = "";
            if (bundle != null && bundle.containsKey("data")) {
                index = bundle.getInt("data");
                msg.arg2 = index;
            }
            if (bundle != null && bundle.containsKey("status")) {
                status = bundle.getString("status");

                if (!TextUtils.isEmpty(status)) {
                    if (status.equals("0")) {
                        msg.what = MSG_PULL_HISTORY_CUSTOMER_LIST;
                    }
                    else if (status.equals("1")) {
                        msg.what = MSG_PULL_ALL_CUSTOMER_LIST;
                    }
                }
            }

            if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                String result = (String) message.obj;
                JSONObject jsonResult = JSONObject.parseObject(result);
                if (jsonResult != null) {
                    if (jsonResult.containsKey("list")) {
                        String listContent = jsonResult.getString("list");
                        List<CustomerBean> list = JSONArray.parseArray(listContent, CustomerBean.class);
                        msg.obj = list;
                    }
                    if (jsonResult.containsKey("all")) {
                        boolean isAll = jsonResult.getBoolean("all");
                        msg.arg1 = isAll ? 1 : 0;
                    }
                    // The count goes to the history or all total according to the same echoed
                    // status.
                    if (jsonResult.containsKey("count")) {
                        if (!TextUtils.isEmpty(status)) {
                            if (status.equals("0")) {
                                int count = jsonResult.getIntValue("count");
                                mHistoryCustomerCount = count;
                            }
                            else if (status.equals("1")) {
                                int count = jsonResult.getIntValue("count");
                                mAllCustomerCount = count;
                            }
                        }
                    }
                    setMemberDateInfo();
                }
            }
            else {
                ResetMemberCount();
                Util.showHttpErrorToast(mContext, message);
            }

            mHandler.sendMessage(msg);
        }
        else if (CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_STORE.equals(message.actionEnum)
                || CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_SUPPLIER.equals(message.actionEnum)) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            Message msg = mHandler.obtainMessage(MSG_PULL_ALL_CUSTOMER_LIST);
            int index = 0;
            Bundle bundle = message.getData();
            if (bundle != null && bundle.containsKey("data")) {
                index = bundle.getInt("data");
                msg.arg2 = index;
            }
            if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                String result = (String) message.obj;
                JSONObject jsonResult = JSONObject.parseObject(result);
                if (jsonResult != null) {
                    if (jsonResult.containsKey("list")) {
                        String listContent = jsonResult.getString("list");
                        List<CustomerBean> list = JSONArray.parseArray(listContent, CustomerBean.class);
                        msg.obj = list;
                    }
                    if (jsonResult.containsKey("all")) {
                        boolean isAll = jsonResult.getBoolean("all");
                        msg.arg1 = isAll ? 1 : 0;
                    }
                    if (jsonResult.containsKey("count")) {
                        int count = jsonResult.getIntValue("count");
                        mAllCustomerCount = count;
                    }
                    setMemberDateInfo();
                }
            }
            else {
                ResetMemberCount();
                Util.showHttpErrorToast(mContext, message);
            }

            mHandler.sendMessage(msg);
        }
        return true;
    }

    /**
     * Zeroes only the selected tab's count and refreshes the label; mNowType 4 changes nothing.
     */
    private void ResetMemberCount() {

        switch (mNowType) {
            case 1:
                mAllCustomerCount = 0;
                break;
            case 2:
                mBindCustomerCount = 0;
                break;
            case 3:
                mHistoryCustomerCount = 0;
                break;
        }
        setMemberDateInfo();
    }

    /**
     * Writes the selected tab's count followed by "人"; for example a count of 25 on the bound tab
     * shows "25人".
     */
    private void setMemberDateInfo() {
        switch (mNowType) {
            case 1:
                mCustomerCountTextView.setText(String.valueOf(mAllCustomerCount) + "人");
                break;
            case 2:
                mCustomerCountTextView.setText(String.valueOf(mBindCustomerCount) + "人");
                break;
            case 3:
                mCustomerCountTextView.setText(String.valueOf(mHistoryCustomerCount) + "人");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration done in initializeData.
        if (mBroadcastManager != null && mBroadcastReceiver != null) {
            mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Applies parsed pages to the fragment on the handler's thread; the weak reference lets the
     * fragment be collected while messages are pending, and messages are dropped once it is gone
     * or its list view is null.
     */
    private static class CustomerHandler extends Handler {
        protected WeakReference<MemberListFragment> activityWeakReference;

        public CustomerHandler(MemberListFragment fragment) {
            activityWeakReference = new WeakReference<MemberListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MemberListFragment fragment = activityWeakReference.get();
            if (fragment != null && fragment.mRefreshableView != null) {
                int index;
                List<CustomerBean> list;
                switch (msg.what) {
                    case MSG_PULL_ALL_CUSTOMER_LIST:
                        // A shown tab works like this: page 0 with rows replaces both the cache
                        // and the adapter rows; later pages append; the index becomes page plus
                        // one. For example, page 0 with 18 rows and "all" false sets
                        // mAllRefreshIndex to 1 and keeps auto-load on, so the next load asks for
                        // offset 18.
                        index = msg.arg2;
                        list = (List<CustomerBean>) msg.obj;
                        // When the tab is not shown, only the cache changes. An empty page
                        // clears the cache and marks the list complete, even if it was not the
                        // first page. A failed one (no list) leaves the cache as it was.
                        if (fragment.mNowType != 1) {
                            if (list != null && list.size() > 0) {
                                if (index == 0) {
                                    fragment.mAllCustomerList.clear();
                                }
                                fragment.mAllCustomerList.addAll(list);
                                fragment.mAllCustomer = msg.arg1 == 1 ? true : false;
                                fragment.mAllRefreshIndex = index + 1;
                            }
                            else if (list != null) {
                                fragment.mAllCustomerList.clear();
                                fragment.mAllCustomer = true;
                            }
                        }
                        else {
                            if (list != null && list.size() > 0) {
                                if (index == 0) {
                                    fragment.mEmptyContentLl.setVisibility(View.GONE);
                                    fragment.mAllCustomerList.clear();
                                    fragment.mAdapterCustomerList.clear();
                                }
                                fragment.mAllCustomerList.addAll(list);
                                fragment.mAdapterCustomerList.addAll(list);
                                fragment.mQuickAdapter.notifyDataSetChanged();
                                fragment.mAllCustomer = msg.arg1 == 1 ? true : false;
                                fragment.mAllRefreshIndex = index + 1;
                            }
                            else {
                                // An empty or failed page 0 marks the tab complete and shows the
                                // empty panel; an empty later page takes its completeness from the
                                // reply's "all" flag.
                                if (index == 0) {
                                    fragment.mAllCustomer = true;
                                    fragment.mEmptyContentLl.setVisibility(View.VISIBLE);
                                }
                                else {
                                    fragment.mAllCustomer = msg.arg1 == 1 ? true : false;
                                }
                            }
                            // Auto-load stays on only while more pages remain, and whichever
                            // spinner started this request, auto-load or pull-to-refresh, is
                            // finished with that value.
                            boolean autoLoadUsable = !fragment.mAllCustomer;
                            fragment.mRefreshNestedLayout.setAutoLoadUsable(autoLoadUsable);
                            if (fragment.mRefreshNestedLayout.isAutoLoading()) {
                                fragment.mRefreshNestedLayout.onAutoLoadingComplete(autoLoadUsable);
                            }
                            else {
                                fragment.mRefreshNestedLayout.onRefreshComplete(autoLoadUsable);
                            }
                        }
                        break;
                    case MSG_PULL_BIND_CUSTOMER_LIST:
                        // Bound-tab pages follow the same rules as the "all" tab: only the cache
                        // changes while hidden, and page 0 replaces while later pages append when
                        // shown.
                        index = msg.arg2;
                        list = (List<CustomerBean>) msg.obj;
                        if (fragment.mNowType != 2) {
                            if (list != null && list.size() > 0) {
                                if (index == 0) {
                                    fragment.mBindCustomerList.clear();
                                }
                                fragment.mBindCustomerList.addAll(list);
                                fragment.mBindCustomer = msg.arg1 == 1 ? true : false;
                                fragment.mBindRefreshIndex = index + 1;
                            }
                            else if (list != null) {
                                fragment.mBindCustomerList.clear();
                                fragment.mBindCustomer = true;
                            }
                        }
                        else {
                            // Non-empty pages set mBindRefreshIndex to the replied page plus one,
                            // so the next auto-load requests the following 18 rows.
                            if (list != null && list.size() > 0) {
                                if (index == 0) {
                                    fragment.mEmptyContentLl.setVisibility(View.GONE);
                                    fragment.mBindCustomerList.clear();
                                    fragment.mAdapterCustomerList.clear();
                                }
                                fragment.mBindCustomerList.addAll(list);
                                fragment.mAdapterCustomerList.addAll(list);
                                fragment.mQuickAdapter.notifyDataSetChanged();
                                fragment.mBindCustomer = msg.arg1 == 1 ? true : false;
                                fragment.mBindRefreshIndex = index + 1;
                            }
                            else {
                                if (index == 0) {
                                    fragment.mBindCustomer = true;
                                    fragment.mEmptyContentLl.setVisibility(View.VISIBLE);
                                }
                                else {
                                    fragment.mBindCustomer = msg.arg1 == 1 ? true : false;
                                }
                            }
                            // The bound tab's auto-load state is set on the adapter and then on
                            // whichever spinner is running.
                            boolean autoLoadUsable = !fragment.mBindCustomer;
                            fragment.mQuickAdapter.setAutoLoadUsable(autoLoadUsable);
                            if (fragment.mRefreshNestedLayout.isAutoLoading()) {
                                fragment.mRefreshNestedLayout.onAutoLoadingComplete(autoLoadUsable);
                            }
                            else {
                                fragment.mRefreshNestedLayout.onRefreshComplete(autoLoadUsable);
                            }
                        }
                        break;
                    case MSG_PULL_HISTORY_CUSTOMER_LIST:
                        // History-tab pages follow the same replace-or-append and completeness
                        // rules as the other two tabs.
                        index = msg.arg2;
                        list = (List<CustomerBean>) msg.obj;
                        if (fragment.mNowType != 3) {
                            if (list != null && list.size() > 0) {
                                if (index == 0) {
                                    fragment.mHistoryCustomerList.clear();
                                }
                                fragment.mHistoryCustomerList.addAll(list);
                                fragment.mHistoryCustomer = msg.arg1 == 1 ? true : false;
                                fragment.mHistoryRefreshIndex = index + 1;
                            }
                            else if (list != null) {
                                fragment.mHistoryCustomerList.clear();
                                fragment.mHistoryCustomer = true;
                            }
                        }
                        else {
                            // Page 0 with rows hides the empty panel and replaces both lists; any
                            // later page is appended to both.
                            if (list != null && list.size() > 0) {
                                if (index == 0) {
                                    fragment.mEmptyContentLl.setVisibility(View.GONE);
                                    fragment.mHistoryCustomerList.clear();
                                    fragment.mAdapterCustomerList.clear();
                                }
                                fragment.mHistoryCustomerList.addAll(list);
                                fragment.mAdapterCustomerList.addAll(list);
                                fragment.mQuickAdapter.notifyDataSetChanged();
                                fragment.mHistoryCustomer = msg.arg1 == 1 ? true : false;
                                fragment.mHistoryRefreshIndex = index + 1;
                            }
                            else {
                                if (index == 0) {
                                    fragment.mHistoryCustomer = true;
                                    fragment.mEmptyContentLl.setVisibility(View.VISIBLE);
                                }
                                else {
                                    fragment.mHistoryCustomer = msg.arg1 == 1 ? true : false;
                                }
                            }
                            // Auto-load for history stays on until a reply marks the list
                            // complete.
                            boolean autoLoadUsable = !fragment.mHistoryCustomer;
                            fragment.mQuickAdapter.setAutoLoadUsable(autoLoadUsable);
                            if (fragment.mRefreshNestedLayout.isAutoLoading()) {
                                fragment.mRefreshNestedLayout.onAutoLoadingComplete(autoLoadUsable);
                            }
                            else {
                                fragment.mRefreshNestedLayout.onRefreshComplete(autoLoadUsable);
                            }
                        }
                        break;

                }
            }
        }
    }
}
