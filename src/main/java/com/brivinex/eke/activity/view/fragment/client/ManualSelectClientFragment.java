/*
 * Lets the user pick customers for a group message from a paged list, then hands the choice to
 * SelectContentFragment as a BatchMsgInfo. The header holds two tabs: the store tab (the store's
 * customers for a shop manager, otherwise the user's own status-1 customers) and the sales tab
 * (the user's bound customers). Each request carries its page index in a Bundle under "data".
 * Responses arrive in onReceiveHttpResponseEvent, are turned into handler messages and are applied
 * to the list by updateCustomerListViews or updateLoadErrorViews. Selection is tracked as two ID
 * sets plus the select-all box and its tag, which confirmCollectData turns into an ID list, an
 * exclusion list or a whole-source flag.
 */
package com.brivinex.eke.activity.view.fragment.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.CustomerDetailActivity;
import com.brivinex.eke.activity.controller.CustomerSearchActivity;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.CustomerHttpAction;
import com.brivinex.eke.activity.model.dto.BatchMsgInfo;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.fragment.group.SelectContentFragment;
import com.brivinex.eke.activity.view.widget.TrapezoidTabView;
import com.fennonix.lib.manager.common.utils.Logger;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手动选择客户
 */
public class ManualSelectClientFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {

    private static final String TAG = ManualSelectClientFragment.class.getSimpleName();
    /**
     * Handler message codes. For both codes arg2 carries the page index of the request that
     * produced the message.
     */
    private static final int LOAD_CUSTOM_LIST_SUCCESS = 1;
    private static final int LOAD_CUSTOM_LIST_FAIL = 2;

    /**
     * Adapter bound to mCustomerList. Its auto-load flag decides whether the layout offers another
     * page.
     */
    private QuickAdapter<CustomerBean> mQuickAdapter;
    private RefreshNestedListViewLayout mRefreshListViewLayout;
    private ListView mRefreshableView;
    private TrapezoidTabView mStoreTrapezoidTabView;
    private TrapezoidTabView mSalesTrapezoidTabView;
    private TextView mEmptyTextView;
    private TextView mConfirmTv;
    private LinearLayout mAllSelectLl;
    private CheckBox mSelectAllCheckBox;
    private MaterialDialog mSwitchDialog;

    private CustomerHandler mHandler;
    private LayoutInflater mLayoutInflater;
    /**
     * Customers loaded so far, across all pages of the current tab. It is cleared whenever page 0
     * comes back.
     */
    private ArrayList<CustomerBean> mCustomerList;

    /**
     * Store of the signed-in sales user, read from SalesBean in updateView. It stays 0 if no store
     * sales info exists.
     */
    private int mStoreId;
    private String mMyFilter;
    private String mStoreFilter;
    /**
     * True while the store tab is active and false while the sales (bound customers) tab is
     * active.
     */
    private boolean mShowStore = true;
    private boolean isManager = false;
    /**
     * Zero-based number of the next page to request. Requests send mStoreRefreshIndex * 18 as the
     * offset, and each successful response increments it.
     */
    private int mStoreRefreshIndex = 0;
    /**
     * Total customer count reported by the server's "count" field for the current source. It can
     * be larger than mCustomerList until all pages are loaded.
     */
    private int mCustomerCount;

    /**
     * IDs currently checked. When select-all is active, this set also receives the IDs of rows
     * loaded later.
     */
    private Set<Long> mSelectCustomerIdSet = new HashSet<>();
    /**
     * IDs unchecked while a select-all state (box or tag) applies. These become the exclusion list
     * when the selection is sent as "all but these".
     */
    private Set<Long> mUnSelectCustomerIdSet = new HashSet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it binds to the looper of the thread running onCreate. HTTP events
        // handled on the posting thread reach the list code through this handler.
        mHandler = new CustomerHandler(ManualSelectClientFragment.this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_manual_select_client;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mLayoutInflater = inflater;
        mEmptyTextView = (TextView) mView.findViewById(R.id.empty_tv);
        // The empty view is clickable only after a load failure, when updateLoadErrorViews enables
        // it. In that state a tap reloads page 0 through onClick.
        mEmptyTextView.setEnabled(false);
        mEmptyTextView.setOnClickListener(this);

        mAllSelectLl = (LinearLayout) findViewById(R.id.select_all_linear_layout);
        mAllSelectLl.setOnClickListener(this);

        mConfirmTv = (TextView) findViewById(R.id.confirm_bt);
        mConfirmTv.setOnClickListener(this);

        mSelectAllCheckBox = (CheckBox) findViewById(R.id.select_all_check_box);
        mSelectAllCheckBox.setOnClickListener(this);

        mRefreshListViewLayout = (RefreshNestedListViewLayout) findViewById(R.id.refresh_nested_layout);
        mRefreshableView = mRefreshListViewLayout.getRefreshableView();

        // Stays disabled until at least one customer has loaded.
        mConfirmTv.setEnabled(false);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(R.string.send_to_group_select_client);
        // Avatar size in pixels, computed once and captured by the adapter's convert method.
        int avatarWidth = Util.getPixel(mContext, R.dimen.avatar_l_width);

        mCustomerList = new ArrayList<>();
        mQuickAdapter = new QuickAdapter<CustomerBean>(mContext, R.layout.item_customer_select, mCustomerList) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, final CustomerBean customerBean) {
                if (customerBean != null) {
                    // The bottom-rounded background goes on the last customer row. When auto-load
                    // is usable, one is subtracted from the adapter count first; for example, a
                    // count of 19 with auto-load on puts it on position 17.
                    if (position == mQuickAdapter.getCount() - 1 - (mQuickAdapter.getAutoLoadUsable() ? 1 : 0)) { // 最后一条
                        helper.getView().setBackgroundResource(R.drawable.bg_item_of_round_list_bottom);
                    } else {
                        helper.getView().setBackgroundResource(R.drawable.bg_item_of_round_list_middle);
                    }

                    Util.setCustomerItem(mApp, helper, customerBean, mImageLoader,
                            avatarWidth);
                    final CheckBox selectCb = helper.getView(R.id.check_box);
                    selectCb.setVisibility(View.VISIBLE);
                    // While select-all is checked, every row that gets bound is shown checked and
                    // its ID joins the selected set. This also covers rows drawn before their
                    // page's IDs were merged.
                    boolean allIsChecked = mSelectAllCheckBox.isChecked();
                    if (allIsChecked) {
                        selectCb.setChecked(true);
                        mSelectCustomerIdSet.add(customerBean.getId());
                    }
                    selectCb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            boolean isChecked = selectCb.isChecked();
                            Long customerId = customerBean.getId();
                            // The box has already toggled by the time the click listener runs, so
                            // isChecked is the new state.
                            if (isChecked) {
                                mSelectCustomerIdSet.add(customerId);
                                mUnSelectCustomerIdSet.remove(customerId);

                                // Selecting the last remaining customer re-checks select-all, but
                                // only when the server total is known and equals the number of
                                // selected IDs; for example, 40 of 40.
                                if (mCustomerCount > 0 && mCustomerCount == mSelectCustomerIdSet.size()) {
                                    mSelectAllCheckBox.setChecked(true);
                                }
                            } else {
                                // Any single uncheck clears the select-all box but not its tag.
                                // The tag still marks the "all minus excluded" mode used by
                                // confirmCollectData and updateSelectClientTotalTv.
                                mSelectAllCheckBox.setChecked(false);
                                mSelectCustomerIdSet.remove(customerId);
                                mUnSelectCustomerIdSet.add(customerId);
                            }
                            updateSelectClientTotalTv();
                            mQuickAdapter.notifyDataSetChanged();
                        }
                    });
                    // The row's check state is taken from the selected set, not from the recycled
                    // view's old state.
                    helper.setChecked(R.id.check_box, mSelectCustomerIdSet.contains(customerBean.getId()));

                }
            }
        };
        mQuickAdapter.setAlwaysShowHeader(true);
        View headView = mLayoutInflater.inflate(R.layout.manual_select_client_head, null);
        // The header holds the tabs and the search entry and is not selectable. List positions
        // therefore include it, which the item click handler corrects for.
        mRefreshableView.addHeaderView(headView, null, false);
        mStoreTrapezoidTabView = (TrapezoidTabView) headView.findViewById(R.id.store_trapezoid_tab_view);
        mSalesTrapezoidTabView = (TrapezoidTabView) headView.findViewById(R.id.sales_trapezoid_tab_view);
        headView.findViewById(R.id.search_layout).setOnClickListener(this);

        SalesBean salesBean = Util.getSalesBean(mContext);
        if (salesBean != null && salesBean.getStoreSales() != null) {
            mStoreId = salesBean.getStoreSales().getStoreId();
        }

        // The store tab starts active, matching the initial value of mShowStore.
        mStoreTrapezoidTabView.setSelected(true);
        mStoreTrapezoidTabView.bringToFront();
        mStoreTrapezoidTabView.invalidate();
        mStoreTrapezoidTabView.setOnClickListener(this);
        mSalesTrapezoidTabView.setOnClickListener(this);
        isManager = Util.isShopManager(mContext);

        mRefreshListViewLayout.setAdapter(mQuickAdapter);
        mRefreshListViewLayout.setShowEmptyLayout(false);
        mRefreshableView
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @SuppressWarnings("unused")
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View arg1, int position, long arg3) {
                        // ListView positions count the header view, so the header count is
                        // subtracted to get the index into mCustomerList.
                        CustomerBean customerBean = mCustomerList.get(position - mRefreshableView.getHeaderViewsCount());
                        long customerId = customerBean.getId();
                        Intent intent = new Intent(mContext,
                                CustomerDetailActivity.class);
                        intent.putExtra("customer_id",
                                customerId);
                        startActivity(intent);
                    }
                });

        mRefreshListViewLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging at 0 for the active tab. Page 0 responses clear
                // the existing list.
                if (mShowStore) {
                    mStoreRefreshIndex = 0;
                    if (isManager) {
                        requestCustomerOfStore();
                    } else {
                        getAllOrHistoryCustomersOfSales();
                    }
                } else {
                    mStoreRefreshIndex = 0;
                    getBindCustomersOfSales();
                }
            }
        });

        mRefreshListViewLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                // Auto-load keeps the current mStoreRefreshIndex, so it requests the page after
                // the last successful one.
                if (mShowStore) {
                    if (isManager) {
                        requestCustomerOfStore();
                    } else {
                        getAllOrHistoryCustomersOfSales();
                    }
                } else {
                    getBindCustomersOfSales();
                }
            }
        });

        // Initial load for the store tab. Shop managers get store-wide customers, and everyone
        // else gets their own customers.
        if (isManager) {
            requestCustomerOfStore();
        } else {
            getAllOrHistoryCustomersOfSales();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // Only events the base class did not handle are examined here, and the method returns true
        // in every case.
        boolean handled = super.onReceiveHttpResponseEvent(message);
        if (!handled) {
            if (CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_STORE.equals(message.actionEnum)) {
                // Store list. FAIL and ERROR go to the else branch, NOT_ZERO shows the server
                // message and reports failure, and SUCCESS parses the body.
                if (message.eventType != EventStatusEnum.FAIL.ordinal()
                        && message.eventType != EventStatusEnum.ERROR.ordinal()) {
                    if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                        String result = (String) message.obj;
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                        Message msg = mHandler.obtainMessage(LOAD_CUSTOM_LIST_FAIL);
                        // The page index sent with the request comes back in the event data. It
                        // lets the list code know whether this was page 0.
                        msg.arg2 = message.getData().getInt("data");
                        msg.sendToTarget();
                    } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                        String result = (String) message.obj;
                        JSONObject jsonResult = JSONObject.parseObject(result);
                        if (jsonResult != null) {
                            Message msg = mHandler.obtainMessage(LOAD_CUSTOM_LIST_SUCCESS);
                            int type = message.getData().getInt("data");

                            // If "list" is absent, msg.obj stays null and the success path adds
                            // nothing and turns off auto-load.
                            if (jsonResult.containsKey("list")) {
                                msg.obj = JSONArray.parseArray(jsonResult.getString("list"), CustomerBean.class);
                            }

                            if (jsonResult.containsKey("all")) {
                                // arg1 is 1 when the server says all customers have been sent,
                                // which stops further auto-loading. If the key is absent, arg1
                                // stays 0 and more pages remain loadable.
                                msg.arg1 = (jsonResult.getBoolean("all") ? 1 : 0);
                            }

                            msg.arg2 = type;
                            mCustomerCount = jsonResult.getIntValue("count");
                            // The page counter advances here, before the handler applies the page,
                            // so the next auto-load asks for the following offset.
                            mStoreRefreshIndex++;

                            mHandler.sendMessage(msg);
                        }
                    }
                } else {
                    String result = (String) message.obj;
                    if (!TextUtils.isEmpty(result)) {
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }
                    Message msg = mHandler.obtainMessage(LOAD_CUSTOM_LIST_FAIL);
                    msg.arg2 = message.getData().getInt("data");
                    msg.sendToTarget();
                }
            } else if (CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_SALES.equals(message.actionEnum)) {
                // Bound-customer list. SUCCESS is accepted only when the body has both "list" and
                // "all"; otherwise no message is sent for that response.
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject resultObject = JSONObject.parseObject(result);
                    if (resultObject != null && !resultObject.isEmpty() && resultObject.containsKey("list")
                            && resultObject.containsKey("all")) {
                        Message msg = mHandler.obtainMessage(LOAD_CUSTOM_LIST_SUCCESS);
                        boolean isAll = resultObject.getBooleanValue("all");
                        mCustomerCount = resultObject.getIntValue("count");
                        String customerInfoVoListStr = resultObject.getString("list");
                        List<CustomerBean> list = JSONObject.parseArray(customerInfoVoListStr, CustomerBean.class);
                        int type = message.getData().getInt("data");
                        msg.obj = list;
                        msg.arg1 = isAll ? 1 : 0;
                        msg.arg2 = type;
                        msg.sendToTarget();
                        mStoreRefreshIndex++;
                    }
                } else if (message.eventType != EventStatusEnum.FAIL.ordinal()
                        && message.eventType != EventStatusEnum.ERROR.ordinal()) {
                    if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                        String result = (String) message.obj;
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                        Message msg = mHandler.obtainMessage(LOAD_CUSTOM_LIST_FAIL);
                        msg.arg2 = message.getData().getInt("data");
                        msg.sendToTarget();
                    }
                } else {
                    String result = (String) message.obj;
                    if (!TextUtils.isEmpty(result)) {
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }
                    Message msg = mHandler.obtainMessage(LOAD_CUSTOM_LIST_FAIL);
                    msg.arg2 = message.getData().getInt("data");
                    msg.sendToTarget();
                }
            } else if (CustomerHttpAction.GET_CUSTOMER_LIST_BY_SALES.equals(message.actionEnum)) {
                // Own-customer list, handled the same way as the store list.
                if (message.eventType != EventStatusEnum.FAIL.ordinal()
                        && message.eventType != EventStatusEnum.ERROR.ordinal()) {
                    if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                        String result = (String) message.obj;
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                        Message msg = mHandler.obtainMessage(LOAD_CUSTOM_LIST_FAIL);
                        msg.arg2 = message.getData().getInt("data");
                        msg.sendToTarget();
                    } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                        String result = (String) message.obj;
                        JSONObject jsonResult = JSONObject.parseObject(result);
                        if (jsonResult != null) {
                            Message msg = mHandler.obtainMessage(LOAD_CUSTOM_LIST_SUCCESS);
                            int type = message.getData().getInt("data");

                            if (jsonResult.containsKey("list")) {
                                msg.obj = JSONArray.parseArray(jsonResult.getString("list"), CustomerBean.class);
                            }

                            if (jsonResult.containsKey("all")) {
                                msg.arg1 = (jsonResult.getBoolean("all") ? 1 : 0);
                            }

                            msg.arg2 = type;
                            mCustomerCount = jsonResult.getIntValue("count");
                            mStoreRefreshIndex++;

                            mHandler.sendMessage(msg);
                        }
                    }
                } else {
                    String result = (String) message.obj;
                    if (!TextUtils.isEmpty(result)) {
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }
                    Message msg = mHandler.obtainMessage(LOAD_CUSTOM_LIST_FAIL);
                    msg.arg2 = message.getData().getInt("data");
                    msg.sendToTarget();
                }
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Click handling for the back button, the retry view, search, select-all (row or box),
        // confirm and the two tabs.
        switch (view.getId()) {
            case R.id.back_image_view:
                finishFragment();
                break;
            case R.id.empty_tv:
                if (mShowStore) {
                    mStoreRefreshIndex = 0;
                    if (isManager) {
                        requestCustomerOfStore();
                    } else {
                        getAllOrHistoryCustomersOfSales();
                    }
                } else {
                    mStoreRefreshIndex = 0;
                    getBindCustomersOfSales();
                }
                break;
            case R.id.search_layout:
                Intent intent = new Intent(mContext, CustomerSearchActivity.class);
                // Tells the search screen which source the user is browsing. The meaning of 1005
                // depends on CustomerSearchActivity.
                intent.putExtra("search_store", mShowStore);
                intent.putExtra("data_type", 1005);
                startActivity(intent);

                break;
            case R.id.select_all_linear_layout:
                // A tap on the surrounding row does not toggle the box itself, so it is flipped
                // here before applying the change.
                boolean isChecked = true;
                if (mSelectAllCheckBox.isChecked()) {
                    isChecked = false;
                }
                mSelectAllCheckBox.setChecked(isChecked);
                allSelectChange();
                break;
            case R.id.select_all_check_box:
                // A tap on the box has already toggled it, so only the selection sets need
                // updating.
                allSelectChange();

                break;
            case R.id.confirm_bt:
                confirmCollectData();
                break;
            case R.id.store_trapezoid_tab_view:
                // Only a tap on the inactive tab switches, and it may first ask for confirmation.
                if (!mShowStore) {
                    switchDialogShow();
                }
                break;
            case R.id.sales_trapezoid_tab_view:
                if (mShowStore) {
                    switchDialogShow();
                }
                break;
        }
    }

    /**
     * Builds the BatchMsgInfo in one of three forms: explicit IDs with selectAll 0, all customers
     * of the source with selectAll 1, or all customers minus excludeIdList with selectAll 1.
     * storeId is mStoreId only for whole-source sends on the store tab and -1 otherwise.
     */
    private void confirmCollectData() {
        boolean isChecked = mSelectAllCheckBox.isChecked();
        String customerIdList = null;
        String excludeIdList = null;
        short selectAll = 0;
        long storeId = -1;
        if (isChecked) {
            // Select-all with a server total of 0 cannot send anything, so the user is told and
            // nothing starts.
            if (mCustomerCount == 0) {
                ToastUtil.showToast(mContext, "没有会员，无法群发");
                return;
            }
            selectAll = 1;
            if (mShowStore) {
                storeId = mStoreId;
            }
        } else {
            boolean tagIsChecked = false;
            if (mSelectAllCheckBox.getTag() != null) {
                tagIsChecked = (boolean) mSelectAllCheckBox.getTag();
            }
            // The box is unchecked but its tag is still true, meaning select-all was used and then
            // some rows were unchecked. This is sent as everyone minus mUnSelectCustomerIdSet.
            if (tagIsChecked) {
                // If nobody was excluded in that state, the exclusion list stays null.
                if (!mUnSelectCustomerIdSet.isEmpty()) {
                    excludeIdList = JSONArray.toJSONString(mUnSelectCustomerIdSet);
                }
                selectAll = 1;
                if (mShowStore) {
                    storeId = mStoreId;
                }
            } else {
                if (mSelectCustomerIdSet == null || mSelectCustomerIdSet.isEmpty()) {
                    // With nothing selected, nothing happens. The confirm button stays enabled
                    // once the list is non-empty, so this return is the guard.
                    return;
                } else {
                    int selectCount = mSelectCustomerIdSet.size();
                    Logger.v(TAG, "selectCount " + selectCount + " mCustomerCount: " + mCustomerCount);
                    // Under 64 selected IDs the explicit list is always sent, whatever the ratio.
                    // For example, 50 selected out of 1000 sends those 50 IDs.
                    if ((double) selectCount / (double) mCustomerCount < 0.33 && selectCount < 64
                            || selectCount < 64) {
                        customerIdList = JSONArray.toJSONString(mSelectCustomerIdSet);
                        Logger.v(TAG, "selectCount 1/3 " + customerIdList);
                    } else if ((double) selectCount / (double) mCustomerCount >= 0.67
                            && mCustomerCount == mCustomerList.size()) {
                        int size = mCustomerList.size();
                        // The exclusion list can only be built from loaded rows, which is why the
                        // branch requires mCustomerList to hold the full total.
                        for (int index = 0; index < size; index++) {
                            CustomerBean customerBean = mCustomerList.get(index);
                            if (!mSelectCustomerIdSet.contains(customerBean.getId())) {
                                mUnSelectCustomerIdSet.add(customerBean.getId());
                            }
                        }
                        excludeIdList = JSONArray.toJSONString(mUnSelectCustomerIdSet);
                        selectAll = 1;
                        if (mShowStore) {
                            storeId = mStoreId;
                        }
                        Logger.v(TAG, "selectCount 2/3 " + excludeIdList);
                    } else {
                        customerIdList = JSONArray.toJSONString(mSelectCustomerIdSet);
                        Logger.v(TAG, "other " + excludeIdList);
                    }
                }
            }
        }

        Logger.v(TAG, "customerIdList: " + customerIdList + " excludeIdList: " + excludeIdList + " selectAll: " +
                selectAll + " storeId: " + storeId);

        BatchMsgInfo msgInfo = new BatchMsgInfo(customerIdList, excludeIdList, selectAll, storeId);
        // The message info is put on the host activity's intent rather than passed to the new
        // fragment as arguments.
        Intent intent = mActivity.getIntent();
        intent.putExtra("group_batch_message", msgInfo);
        SelectContentFragment selectContentFragment = new SelectContentFragment();
        startFragment(selectContentFragment);
    }

    /**
     * Applies the select-all box's current state to every loaded customer. The state is saved as
     * the box's tag, which later survives single unchecks that clear the box itself.
     */
    private void allSelectChange() {
        boolean isChecked = mSelectAllCheckBox.isChecked();
        mSelectAllCheckBox.setTag(isChecked);
        mQuickAdapter.notifyDataSetChanged();

        // With no customers loaded, only the tag and the redraw change, and the confirm label is
        // left as is.
        if (mCustomerList == null || mCustomerList.isEmpty()) {
            return;
        } else {
            if (isChecked) {
                for (CustomerBean customerBean : mCustomerList) {
                    mSelectCustomerIdSet.add(customerBean.getId());
                }
                // Checking all clears every earlier exclusion. Unchecking all moves every loaded
                // ID into the excluded set and empties the selected set.
                mUnSelectCustomerIdSet.clear();
            } else {
                for (CustomerBean customerBean : mCustomerList) {
                    mUnSelectCustomerIdSet.add(customerBean.getId());
                }
                mSelectCustomerIdSet.clear();
            }
            updateSelectClientTotalTv();
        }
    }

    /**
     * Sets the confirm label to "确定" followed by the count that would be sent. The count is the
     * server total under select-all, the total minus exclusions under the tag state (for example,
     * 50 - 3 gives 确定(47)), or the size of the selected set otherwise.
     */
    private void updateSelectClientTotalTv() {
        StringBuilder titleStr = new StringBuilder("确定");
        boolean isChecked = mSelectAllCheckBox.isChecked();
        if (isChecked) {
            if (mCustomerCount > 0) {
                titleStr.append("(").append(mCustomerCount).append(")");
            }
        } else {
            boolean tagIsChecked = false;
            if (mSelectAllCheckBox.getTag() != null) {
                tagIsChecked = (boolean) mSelectAllCheckBox.getTag();
            }
            if (tagIsChecked) {
                titleStr.append("(").append(mCustomerCount - mUnSelectCustomerIdSet.size()).append(")");
            } else {
                if (!mSelectCustomerIdSet.isEmpty()) {
                    titleStr.append("(").append(mSelectCustomerIdSet.size()).append(")");
                }
            }
        }
        mConfirmTv.setText(titleStr.toString());
    }

    /**
     * Function：从服务器获取本店客户
     */
    private void requestCustomerOfStore() {
        // The store filter is built once and cached in mStoreFilter, and every later store request
        // reuses it.
        if (TextUtils.isEmpty(mStoreFilter)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("allStore", "1");
            jsonObject.put("isfilter", true);
            mStoreFilter = jsonObject.toJSONString();
        }
        // 18 customers per page, so page 2 starts at offset 36. The page number also goes into the
        // Bundle so the response handler can echo it back.
        int index = mStoreRefreshIndex * 18;
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("index",
                Integer.toString(index));
        params.put("length",
                String.valueOf(18));
        params.put("filter", mStoreFilter);
        Bundle bundle = new Bundle();
        bundle.putInt("data", mStoreRefreshIndex);
        addHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_STORE, bundle);
    }

    /**
     * Function：从服务器获取本人客户
     */
    private void getAllOrHistoryCustomersOfSales() {
        // Same paging as the store request, scoped to mStoreId, with status 1 both in the request
        // and in the Bundle.
        int index = mStoreRefreshIndex * 18;
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        params.put("storeId", String.valueOf(mStoreId));
        params.put("token", mApp.getToken());
        params.put("index",
                Integer.toString(index));
        params.put("length",
                String.valueOf(18));
        params.put("status",
                String.valueOf(1));

        jsonObject.put("isfilter", true);
        params.put("filter", jsonObject.toJSONString());
        Bundle bundle = new Bundle();
        bundle.putInt("data", mStoreRefreshIndex);
        bundle.putString("status",
                String.valueOf(1));
        addHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_SALES,
                bundle);
    }

    /**
     * Requests the bound customers of mStoreId for the sales tab, 18 per page at the offset given
     * by mStoreRefreshIndex.
     */
    private void getBindCustomersOfSales() {
        int index = mStoreRefreshIndex * 18;
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        params.put("storeId", String.valueOf(mStoreId));
        params.put("token", mApp.getToken());
        params.put("index",
                Integer.toString(index));
        params.put("length",
                String.valueOf(18));

        jsonObject.put("allStore", "0");
        jsonObject.put("isBind", "是");
        jsonObject.put("isfilter", true);
        params.put("filter", jsonObject.toJSONString());
        Bundle bundle = new Bundle();
        bundle.putInt("data", mStoreRefreshIndex);
        addHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_SALES,
                bundle);
    }

    /**
     * Applies a successful page. Page 0 replaces the list, and later pages append to it. Newly
     * loaded IDs join the selection when select-all is checked, or when the tag is set and they
     * are not excluded.
     */
    private void updateCustomerListViews(Message msg) {
        if (msg.arg2 == 0) {
            mEmptyTextView.setVisibility(View.GONE);
            mCustomerList.clear();
        }

        // Auto-load stays off unless the page had customers and the server did not mark it as the
        // last one, so an empty page ends paging.
        boolean loadable = false;
        if (msg.obj != null) {
            List<CustomerBean> list = (List<CustomerBean>) msg.obj;
            mCustomerList.addAll(list);
            boolean isChecked = mSelectAllCheckBox.isChecked();
            mQuickAdapter.notifyDataSetChanged();
            if (!list.isEmpty()) {
                if (isChecked) {
                    for (CustomerBean customerBean : list) {
                        mSelectCustomerIdSet.add(customerBean.getId());
                    }
                } else {
                    boolean tagIsChecked = false;
                    if (mSelectAllCheckBox.getTag() != null) {
                        tagIsChecked = (boolean) mSelectAllCheckBox.getTag();
                    }
                    if (tagIsChecked) {
                        for (CustomerBean customerBean : list) {
                            if (!mUnSelectCustomerIdSet.contains(customerBean.getId())) {
                                mSelectCustomerIdSet.add(customerBean.getId());
                            }
                        }
                    }
                }
                updateSelectClientTotalTv();
                if (msg.arg1 == 0) {
                    loadable = true;
                } else {
                    loadable = false;
                }
            }
        }

        mQuickAdapter.notifyDataSetChanged();
        mQuickAdapter.setAutoLoadUsable(loadable);
        // Whichever gesture started the request, auto-load or pull-to-refresh, is the one reported
        // complete.
        if (mRefreshListViewLayout.isAutoLoading()) {
            mRefreshListViewLayout.onAutoLoadingComplete(loadable);
        } else {
            mRefreshListViewLayout.onRefreshComplete(loadable);
        }
        // An empty result shows a non-clickable empty hint and disables confirm.
        if (mCustomerList == null || mCustomerList.isEmpty()) {
            mEmptyTextView.setText(R.string.customer_list_empty);
            mEmptyTextView.setEnabled(false);
            mConfirmTv.setEnabled(false);
            mEmptyTextView.setVisibility(View.VISIBLE);
        } else {
            mConfirmTv.setEnabled(true);
        }
    }

    /**
     * A failed page 0 empties the list. A failed later page keeps what was already loaded and
     * stops auto-loading.
     */
    private void updateLoadErrorViews(Message msg) {
        if (msg.arg2 == 0) {
            mEmptyTextView.setVisibility(View.GONE);
            mCustomerList.clear();
        }
        if (mRefreshListViewLayout.isAutoLoading()) {
            mRefreshListViewLayout.onAutoLoadingComplete(false);
        } else {
            mRefreshListViewLayout.onRefreshComplete(false);
        }
        if (mQuickAdapter != null) {
            mQuickAdapter.setAutoLoadUsable(false);
            mQuickAdapter.notifyDataSetChanged();
        }
        // Only when nothing is shown does the empty view switch to the failure hint and become
        // tappable to retry.
        if (mCustomerList == null || mCustomerList.isEmpty()) {
            mEmptyTextView.setEnabled(true);
            mEmptyTextView.setText(R.string.goods_list_load_failure_hint);
            mEmptyTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches tabs without asking only when no IDs are selected and the box and its tag are not
     * both true. Otherwise a confirmation dialog, built once and reused, guards the loss of the
     * selection.
     */
    private void switchDialogShow() {
        boolean isChecked = mSelectAllCheckBox.isChecked();
        boolean tagIsChecked = false;
        if (mSelectAllCheckBox.getTag() != null) {
            tagIsChecked = (boolean) mSelectAllCheckBox.getTag();
        }
        if (mSelectCustomerIdSet.isEmpty() &&
                (!isChecked || !tagIsChecked)) {
            switchRoleToClientList();
        } else {
            if (mSwitchDialog == null) {
                mSwitchDialog = new MaterialDialog.Builder(mContext)
                        .title(R.string.confirm_switch_select)
                        .content(R.string.confirm_switch_select_hint)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(R.color.dominant_color)
                        .negativeText(com.tw.ixlaren.R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                switchRoleToClientList();
                            }
                        })
                        .build();
            }
            mSwitchDialog.show();
        }
    }

    /**
     * Drops all selection state, including the select-all tag, before flipping the tab. The new
     * source is then loaded from page 0, which clears the old list when it arrives.
     */
    private void switchRoleToClientList() {
        mSelectCustomerIdSet.clear();
        mUnSelectCustomerIdSet.clear();
        mSelectAllCheckBox.setChecked(false);
        mSelectAllCheckBox.setTag(false);
        updateSelectClientTotalTv();
        // Moving from the store tab to the sales tab loads bound customers. Moving back repeats
        // the store-tab choice between manager and own customers.
        if (mShowStore) {
            mShowStore = !mShowStore;
            mStoreTrapezoidTabView.setSelected(false);
            mSalesTrapezoidTabView.setSelected(true);
            mSalesTrapezoidTabView.bringToFront();
            mSalesTrapezoidTabView.invalidate();
            mStoreTrapezoidTabView.setOnClickListener(this);
            mStoreTrapezoidTabView.invalidate();
            mStoreRefreshIndex = 0;
            getBindCustomersOfSales();
        } else {
            mShowStore = !mShowStore;
            mSalesTrapezoidTabView.setSelected(false);
            mStoreTrapezoidTabView.setSelected(true);
            mStoreTrapezoidTabView.bringToFront();
            mStoreTrapezoidTabView.invalidate();
            mSalesTrapezoidTabView.setOnClickListener(this);
            mSalesTrapezoidTabView.invalidate();
            mStoreRefreshIndex = 0;
            if (isManager) {
                requestCustomerOfStore();
            } else {
                getAllOrHistoryCustomersOfSales();
            }
        }
    }

    /**
     * Holds the fragment only through a WeakReference and drops messages once it has been
     * collected. Message codes are mapped to the success and failure view updates.
     */
    private static class CustomerHandler extends Handler {

        protected WeakReference<ManualSelectClientFragment> activityWeakReference;

        public CustomerHandler(ManualSelectClientFragment fragment) {
            activityWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment is gone are ignored.
            if (activityWeakReference == null || activityWeakReference.get() == null) {
                return;
            }

            switch (msg.what) {
                case LOAD_CUSTOM_LIST_SUCCESS:
                    activityWeakReference.get().updateCustomerListViews(msg);
                    break;
                case LOAD_CUSTOM_LIST_FAIL:
                    activityWeakReference.get().updateLoadErrorViews(msg);
                    break;
            }
        }
    }
}
