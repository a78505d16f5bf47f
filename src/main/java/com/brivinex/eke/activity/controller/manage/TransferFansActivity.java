/*
 * Runs the screen that moves a departing sales manager's fans to other managers and then dismisses
 * that manager. Intent extras supply the manager id, the names and the fan count. The user picks
 * one of three transfer modes from a bottom wheel dialog, and for the last two modes also picks a
 * target colleague and, in the third, individual fans from a paged list. Each request goes out
 * through addHttpRequest. Its response arrives in onReceiveHttpResponseEvent, is parsed with
 * fastjson into a Message, and is handled by TransferFansHandler, which updates the shared lists,
 * the page index and the flags. A zero fan count opens a confirm dialog that sends the dismissal
 * request, and success of that request closes the screen.
 */
package com.brivinex.eke.activity.controller.manage;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.CustomerListAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.SalesManageHttpAction;
import com.brivinex.eke.activity.model.vo.CustomerInfoVo;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.SalesSimpleInfo;
import com.brivinex.eke.activity.view.widget.slidedate.WheelMain;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 转移粉丝
public class TransferFansActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {

    /**
     * Message codes for TransferFansHandler; each matches one success branch in
     * onReceiveHttpResponseEvent.
     */
    private static final int GET_SALES_LIST_SUCCESS = 1;
    private static final int GET_FANS_OF_SALES_SUCCESS = 2;
    private static final int SHARE_FANS_SUCCESS = 3;
    private static final int LEVEL_WORK_SUCCESS = 4;

    private RefreshNestedListViewLayout mRefreshListView;
    private CustomerListAdapter mAdapter;

    private TransferFansHandler mHandler;
    /**
     * Id of the manager being dismissed, read from the "salesId" extra with default 0; it is sent
     * as salesId in the fan list, transfer and dismissal requests, and it is removed from the
     * colleague list.
     */
    private int mSalesId;
    private String mStoreName;
    private String mSalesName;
    private int mSalesOfFansCounts;
    /**
     * Target manager picked in popSalesListDialog; it stays 0 until a pick is made, which the
     * confirm branches treat as nothing selected (<= 0).
     */
    private int mNewSalesId;
    private TextView mFansTotalTextView;

    private Dialog mTransFerWayDialog;
    private TextView mTransferWayTextView;
    /**
     * The order matters: the wheel index becomes mCurrentTransferWay and is sent as "type", where
     * 0 is an even split within the store, 1 is all fans to one manager and 2 is only the chosen
     * fans to one manager.
     */
    private static final String[] mTransferWay = {"同门店平均分配", "全部转给指定客户经理", "部分粉丝转给指定客户经理"};

    private RelativeLayout mTransferwayLayout;
    private RelativeLayout mSelectSalesLayout;

    private Dialog mSalesLitDialog;
    private TextView mSelectSalesName;

    private TextView mConfirmTextView;
    /**
     * Shared by the adapter, the select listener and the handler; an entry whose selectStatus is 1
     * is chosen for mode 2.
     */
    private List<CustomerInfoVo> mCustomerList;

    /**
     * mSalesList and mSalesNames are parallel, so wheel index i in the names gives the id at index
     * i in mSalesList.
     */
    private List<SalesSimpleInfo> mSalesList;
    private List<String> mSalesNames;

    private WrapAdapter<CustomerListAdapter> mWrapAdapter;
    /**
     * Set to true after a successful transfer so that the next fan list response replaces the list
     * instead of appending to it.
     */
    private boolean mShareFansing = false;
    /**
     * Zero-based page number; the request offset is mRefreshIndex * 18.
     */
    private int mRefreshIndex = 0;
    private TextView mHintTextView;

    private MaterialDialog mHintDialog;
    private MaterialDialog mProgressDialog;

    /**
     * -1 means no transfer mode has been chosen yet; confirm refuses to send until a mode is set.
     */
    private int mCurrentTransferWay = -1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.tv_confirm:
                if (mCurrentTransferWay == -1) {
                    ToastUtil.showToast(this, "请选择转移客户经理方式");
                } else if (mCurrentTransferWay == 0) {
                    // Mode 0 sends an empty target and empty customer ids and leaves the split to
                    // the server.
                    shareCustomerOfSales("", mCurrentTransferWay, "");
                } else if (mCurrentTransferWay == 1) {
                    // Modes 1 and 2 need a target manager first.
                    if (mNewSalesId <= 0) {
                        ToastUtil.showToast(this, "请选择客户经理");
                        return;
                    } else {
                        shareCustomerOfSales(String.valueOf(mNewSalesId), mCurrentTransferWay, "");
                        return;
                    }
                } else if (mCurrentTransferWay == 2) {
                    if (mNewSalesId <= 0) {
                        ToastUtil.showToast(this, "请选择客户经理");
                        return;
                    } else {
                        // Builds the ids of chosen fans joined by underscores, for example chosen
                        // customers 7, 12 and 30 give "7_12_30". Only fans on pages already loaded
                        // into mCustomerList can be included.
                        String ids = "";
                        for (int i = 0; i < mCustomerList.size(); i++) {
                            CustomerInfoVo customerInfoVo = mCustomerList.get(i);
                            CustomerVo customer = customerInfoVo.getCustomerVo();
                            if (customerInfoVo.getSelectStatus() == 1) {
                                if (TextUtils.isEmpty(ids)) {
                                    ids = String.valueOf(customer.getId());
                                } else {
                                    ids = ids + "_" + customer.getId();
                                }
                            }
                        }
                        // With no fan marked, nothing is sent.
                        if (TextUtils.isEmpty(ids)) {
                            ToastUtil.showToast(this, "请选择粉丝");
                            return;
                        } else {
                            shareCustomerOfSales(String.valueOf(mNewSalesId), mCurrentTransferWay, ids);
                        }
                    }

                }
                break;
            case R.id.rl_transfer_way:
                popWayDialog();
                break;
            case R.id.rl_select_sales:
                // The colleague list is loaded on first tap, and the handler opens the picker once
                // it arrives. While the list stays empty, every tap sends the request again.
                if (mSalesList.size() == 0) {
                    getStoreOfSale();
                } else {
                    popSalesListDialog();
                }
                break;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_transfer_fans;
    }

    @Override
    protected void initializeData() {
        mHandler = new TransferFansHandler(this);
        mCustomerList = new ArrayList<>();
        mSalesList = new ArrayList<>();
        mSalesNames = new ArrayList<>();
        // Missing extras fall back to count 0 and id 0, and the names fall back to null.
        mSalesOfFansCounts = getIntent().getIntExtra("count", 0);
        mSalesId = getIntent().getIntExtra("salesId", 0);
        mSalesName = getIntent().getStringExtra("realName");
        mStoreName = getIntent().getStringExtra("storeName");

    }

    @Override
    protected void initializeView() {
        mFansTotalTextView = (TextView) findViewById(R.id.tv_total_fans);
        mHintTextView = (TextView) findViewById(R.id.tv_hint);
        mTransferwayLayout = (RelativeLayout) findViewById(R.id.rl_transfer_way);
        mTransferWayTextView = (TextView) findViewById(R.id.tv_transfer_way);
        mSelectSalesLayout = (RelativeLayout) findViewById(R.id.rl_select_sales);
        mSelectSalesName = (TextView) findViewById(R.id.tv_sales_name);
        mRefreshListView = (RefreshNestedListViewLayout) findViewById(R.id.refresh_fans_list_layout);
        mConfirmTextView = (TextView) findViewById(R.id.tv_confirm);
    }

    @Override
    protected void updateView() {
        View header = LayoutInflater.from(this).inflate(R.layout.header_customer_list_layout, null);
        mAdapter = new CustomerListAdapter(this, mCustomerList);
        mAdapter.setListener(new CustomerListAdapter.SelectListener() {
            @Override
            public void onSelectItemListener(View view, int position) {
                // Toggles the selection: 0 becomes 1, and any other value becomes 0.
                int currentSelectStatus = mCustomerList.get(position).getSelectStatus();
                if (currentSelectStatus == 0) {
                    mCustomerList.get(position).setSelectStatus(1);
                } else {
                    mCustomerList.get(position).setSelectStatus(0);
                }
                // The list view is bound to the wrapper, so the wrapper is the one notified.
                mWrapAdapter.notifyDataSetChanged();
            }
        });
        mWrapAdapter = new WrapAdapter<CustomerListAdapter>(mAdapter);

        mRefreshListView.setAdapter(mWrapAdapter);
        mRefreshListView.getRefreshableView().addHeaderView(header);
        mRefreshListView.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 0 makes the handler clear the list before adding the first
                // page.
                mRefreshIndex = 0;
                getSalesOfFans();
            }
        });
        mRefreshListView.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                // Uses the current mRefreshIndex, which the handler advanced after the previous
                // page arrived.
                getSalesOfFans();
            }
        });

        mTitleTextView.setText(R.string.transfer_sales_of_fans);
        // Shows the count from the intent until the first fan list response overwrites it with the
        // server's count.
        mFansTotalTextView.setText("共计粉丝数  " + mSalesOfFansCounts + "人");
        mHintTextView.setText("您正在对IDO(" + mStoreName + "，客户经理" + mSalesName + ")操作离职，请先对该客户经理的粉丝进行转移。");
        mTransferwayLayout.setOnClickListener(this);
        mSelectSalesLayout.setOnClickListener(this);
        mConfirmTextView.setOnClickListener(this);
    }

    private void showLoadingDialog() {
        // The dialog is built lazily; dismissLoadingDialog nulls it, so the next call builds a new
        // one.
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.loading_data)
                    .progress(true, 0).progressIndeterminateStyle(false)
                    .cancelable(true)
                    .build();
        }

        mProgressDialog.show();
    }

    /**
     * Each call builds a new confirm dialog. Positive sends the dismissal request, and negative
     * only closes the dialog. The handler calls this whenever a fan list response reports a count
     * of 0.
     */
    public void HintLevel() {
        mHintDialog = new MaterialDialog.Builder(mContext)
                .backgroundColor(Color.WHITE)
                .content("客户经理：" + mSalesName + "，粉丝数为0，是否确认对其进行离职操作")
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.confirm)
                .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                .negativeText(com.tw.ixlaren.R.string.cancel)
                .cancelable(true)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        levelWork();
                    }

                    @Override
                    public void onNegative(MaterialDialog materialDialog) {
                    }
                })
                .build();
        mHintDialog.show();
    }


    private void dismissLoadingDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    // 获取门店同事
    public void getStoreOfSale() {
        // The response opens the colleague picker in GET_SALES_LIST_SUCCESS.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        addHttpRequest(params, SalesManageHttpAction.GET_SALE_VO_LIST);
    }

    // 分页获取指定客户经理的粉丝列表
    public void getSalesOfFans() {
        // For example, mRefreshIndex 2 gives index 36 with length 18, requesting items 36 to 53.
        int index = mRefreshIndex * 18;
        Map<String, String> params = new HashMap<>();
        params.put("salesId", String.valueOf(mSalesId));
        params.put("token", mApp.getToken());
        params.put("index", Integer.toString(index));
        params.put("length", String.valueOf(18));
        addHttpRequest(params, SalesManageHttpAction.GET_BIND_CUSTOMER_LIST);
    }

    // 转移客户经理粉丝
    public void shareCustomerOfSales(String mNewSalesId, int type, String customerIds) {
        // The loading dialog stays up until the delayed SHARE_FANS_SUCCESS arrives, a failure
        // response comes back, or onStop runs.
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("salesId", String.valueOf(mSalesId));
        params.put("token", mApp.getToken());
        // The parameter shadows the field of the same name; mode 0 passes an empty string.
        params.put("toSalesId", mNewSalesId);
        params.put("type", String.valueOf(type));
        // An empty string unless the mode is 2, where it is the underscore-joined id list.
        params.put("customerIds", customerIds);
        addHttpRequest(params, SalesManageHttpAction.SHARE_CUSTOMER_OF_SALES);
    }

    // 客户经理离职
    public void levelWork() {
        // Sends no loading dialog; success closes the screen through LEVEL_WORK_SUCCESS.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("salesId", String.valueOf(mSalesId));
        addHttpRequest(params, SalesManageHttpAction.DI_MISSION_SALES);
    }

    private void popWayDialog() {
        // A new dialog and wheel are built on each open; the wheel shows the three mode labels.
        mTransFerWayDialog = new Dialog(this, R.style.pop_window_dialog);
        View view = View.inflate(this, R.layout.custom_and_titlr_layout, null);
        View customTimerPicker = view.findViewById(R.id.timer_picker);
        final WheelMain mDateSelector = new WheelMain(customTimerPicker, false);
        mDateSelector.screenheight = PhoneUtil.getScreenHeight(this);
        mDateSelector.initItemPicker(mTransferWay);

        TextView rightTv = (TextView) view.findViewById(R.id.right_tv);
        TextView leftTv = (TextView) view.findViewById(R.id.left_tv);
        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTransFerWayDialog.dismiss();
            }
        });
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wheel's current index becomes the mode and picks its label.
                int currentItem = mDateSelector.getWv_item().getCurrentItem();
                mTransferWayTextView.setText(mTransferWay[currentItem]);
                mCurrentTransferWay = currentItem;
                // Mode 0 hides the target row and the fan list, mode 1 shows only the target row,
                // and mode 2 shows both.
                if (currentItem == 0) {
                    mSelectSalesLayout.setVisibility(View.GONE);
                    mRefreshListView.setVisibility(View.GONE);
                } else if (currentItem == 1) {
                    mSelectSalesLayout.setVisibility(View.VISIBLE);
                    mRefreshListView.setVisibility(View.GONE);
                } else {
                    mSelectSalesLayout.setVisibility(View.VISIBLE);
                    mRefreshListView.setVisibility(View.VISIBLE);
                    // The first fan page is fetched only when nothing is loaded yet, so switching
                    // modes keeps the existing selections.
                    if (mCustomerList.size() == 0) {
                        getSalesOfFans();
                    }

                }
                mTransFerWayDialog.dismiss();
            }
        });
        rightTv.setText(R.string.confirm);

        mTransFerWayDialog.setContentView(view);
        Window window = mTransFerWayDialog.getWindow();
        window.setWindowAnimations(R.style.window_animation);
        WindowManager.LayoutParams params = window.getAttributes();
        // Makes the dialog full screen width and anchors it to the bottom with the slide animation
        // style.
        params.width = PhoneUtil.getScreenWith(this);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

        mTransFerWayDialog.show();
    }

    private void popSalesListDialog() {
        mSalesLitDialog = new Dialog(this, R.style.pop_window_dialog);
        View view = View.inflate(this, R.layout.custom_and_titlr_layout, null);
        View customTimerPicker = view.findViewById(R.id.timer_picker);
        final WheelMain mDateSelector = new WheelMain(customTimerPicker, false);
        mDateSelector.screenheight = PhoneUtil.getScreenHeight(this);
        // The wheel lists colleague names in the same order as mSalesList.
        mDateSelector.initItemPicker(mSalesNames);

        TextView rightTv = (TextView) view.findViewById(R.id.right_tv);
        TextView leftTv = (TextView) view.findViewById(R.id.left_tv);
        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSalesLitDialog.dismiss();
            }
        });
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentItem = mDateSelector.getWv_item().getCurrentItem();
                mSelectSalesName.setText(mSalesNames.get(currentItem));
                // The same index into the parallel mSalesList gives the target id.
                mNewSalesId = (mSalesList.get(currentItem)).getSalesId();
                mSalesLitDialog.dismiss();
            }
        });
        rightTv.setText(R.string.confirm);

        mSalesLitDialog.setContentView(view);
        Window window = mSalesLitDialog.getWindow();
        window.setWindowAnimations(R.style.window_animation);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = PhoneUtil.getScreenWith(this);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

        mSalesLitDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the progress dialog and drops it when the activity stops, so it is not left on
        // screen.
        dismissLoadingDialog();
    }

    /**
     * Holds the activity through a WeakReference, so a queued message is ignored once the activity
     * is gone. Most responses call handleMessage directly, and only SHARE_FANS_SUCCESS passes
     * through the message queue.
     */
    private static class TransferFansHandler extends Handler {
        private WeakReference<TransferFansActivity> mContext;

        public TransferFansHandler(TransferFansActivity activity) {
            mContext = new WeakReference<TransferFansActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TransferFansActivity activity = mContext.get();
            if (activity == null) {
                return;
            }
            // Means more pages may exist; it enables or disables auto-load below.
            boolean loadSuccess = true;

            switch (msg.what) {
                case GET_SALES_LIST_SUCCESS:
                    List<SalesSimpleInfo> list = (List<SalesSimpleInfo>) msg.obj;
                    if (list != null && list.size() > 0) {
                        // 从可选列表中去掉当前离职的客户经理
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getSalesId() == activity.mSalesId) {
                                list.remove(i);
                                break;
                            }
                        }
                        activity.mSalesList.clear();
                        activity.mSalesList.addAll(list);
                        activity.mSalesNames.clear();

                        for (int j = 0; j < list.size(); j++) {
                            activity.mSalesNames.add(list.get(j).getSalesName());
                        }

                        // The removal can empty the list, for example in a store whose only
                        // manager is the one leaving.
                        if (list.size() > 0) {
                            activity.popSalesListDialog();
                        } else {
                            ToastUtil.showToast(activity.mContext, "门店里没有客户经理!");
                        }
                    } else {
                        ToastUtil.showToast(activity.mContext, "门店里没有客户经理!");
                    }
                    break;
                case GET_FANS_OF_SALES_SUCCESS:
                    List<CustomerInfoVo> infoList = (List<CustomerInfoVo>) msg.obj;
                    if (infoList != null && infoList.size() > 0) {
                        // This is the reload after a transfer: the list is replaced and the index
                        // is set to 1 because page 0 has just been loaded.
                        if (activity.mShareFansing) {
                            activity.mShareFansing = false;
                            activity.mCustomerList.clear();
                            activity.mCustomerList.addAll(infoList);
                            activity.mWrapAdapter.notifyDataSetChanged();
                            activity.mRefreshIndex = 1;
                            // arg1 is 1 when the server's "all" flag is true, which makes
                            // loadSuccess false and stops further auto-loading.
                            loadSuccess = msg.arg1 == 0;
                        } else {
                            // Page 0 replaces the list, and later pages append to it.
                            if (activity.mRefreshIndex == 0) {
                                activity.mCustomerList.clear();
                            }
                            activity.mCustomerList.addAll(infoList);
                            activity.mWrapAdapter.notifyDataSetChanged();
                            activity.mRefreshIndex++;
                            loadSuccess = msg.arg1 == 0;
                        }
                    } else {
                        // An empty or missing page turns off auto-load and leaves the current rows
                        // as they are.
                        loadSuccess = false;
                    }
                    activity.mRefreshListView.setAutoLoadUsable(loadSuccess);
                    // Completes whichever loading state the list view is in, so its spinner ends
                    // with the same loadSuccess value.
                    if (activity.mRefreshListView.isRefreshing()) {
                        activity.mRefreshListView.onRefreshComplete(loadSuccess);
                    } else if (activity.mRefreshListView.isAutoLoading()) {
                        activity.mRefreshListView.onAutoLoadingComplete(loadSuccess);
                    } else {
                        activity.mRefreshListView.onLoadingComplete(loadSuccess);
                    }

                    // arg2 carries the server's total count, which replaces the count from the
                    // intent.
                    activity.mFansTotalTextView.setText("共计粉丝数  " + msg.arg2 + "人");
                    // A zero total, on the first load or after a transfer, prompts for the
                    // dismissal.
                    if (msg.arg2 == 0) {
                        activity.HintLevel();
                    }
                    break;
                case SHARE_FANS_SUCCESS:
                    ToastUtil.showToast(activity.mContext, "转移客户经理的粉丝成功");
                    // Closes the dialog shown in shareCustomerOfSales.
                    activity.dismissLoadingDialog();
                    activity.mShareFansing = true;
                    // Together with mShareFansing, this makes the reload replace the list starting
                    // from page 0.
                    activity.mRefreshIndex = 0;
                    activity.getSalesOfFans();
                    break;
                case LEVEL_WORK_SUCCESS:
                    // The activity finishes before the toast; the toast uses the activity's
                    // context field.
                    activity.finish();
                    ToastUtil.showToast(activity.mContext, "客户经理" + activity.mSalesName + "离职成功");
                    break;
            }
        }
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // The base class gets the event first; if it consumed the event, nothing below runs.
        boolean isConsumed = super.onReceiveHttpResponseEvent(event);
        if (!isConsumed) {
            if (SalesManageHttpAction.GET_SALE_VO_LIST.equals(event.actionEnum)) {
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    Message msg = mHandler.obtainMessage(GET_SALES_LIST_SUCCESS);
                    msg.arg1 = 0;// count
                    String result = (String) event.obj;
                    JSONObject jsonResult = JSONObject.parseObject(result);
                    if (jsonResult != null && jsonResult.containsKey("count")) {
                        msg.arg1 = jsonResult.getIntValue("count");
                    }
                    if (jsonResult != null && jsonResult.containsKey("salesVoList")) {
                        // A missing "salesVoList" key leaves obj null, which the handler reports
                        // as no managers in the store.
                        msg.obj = JSONArray.parseArray(jsonResult.getString("salesVoList"), SalesSimpleInfo.class);
                    }
                    // Called directly rather than sent, so handling runs at once on the thread
                    // that posted the event (ThreadMode.POSTING).
                    mHandler.handleMessage(msg);
                } else {
                    Util.showHttpErrorToast(this, event);
                }
            } else if (SalesManageHttpAction.GET_BIND_CUSTOMER_LIST.equals(event.actionEnum)) {
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) event.obj;
                    JSONObject jsonResult = JSONObject.parseObject(result);
                    Message msg = mHandler.obtainMessage(GET_FANS_OF_SALES_SUCCESS);
                    if (jsonResult != null && jsonResult.containsKey("customerInfoVoList")) {
                        msg.obj = JSONArray.parseArray(jsonResult.getString("customerInfoVoList"), CustomerInfoVo.class);
                    }
                    // arg1 encodes the "all" flag as 1 or 0, and arg2 carries "count", the total
                    // number of fans.
                    msg.arg1 = jsonResult.getBoolean("all") ? 1 : 0;
                    msg.arg2 = jsonResult.getIntValue("count");
                    mHandler.handleMessage(msg);
                } else {
                    Util.showHttpErrorToast(this, event);
                }
            } else if (SalesManageHttpAction.SHARE_CUSTOMER_OF_SALES.equals(event.actionEnum)) {
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    Message msg = mHandler.obtainMessage(SHARE_FANS_SUCCESS);
                    // Handled 1000 ms later through the queue while the loading dialog stays
                    // visible.
                    mHandler.sendMessageDelayed(msg, 1000);
                } else {
                    // On failure the dialog is closed so the user can try again.
                    dismissLoadingDialog();
                    Util.showHttpErrorToast(this, event);
                }
            } else if (SalesManageHttpAction.DI_MISSION_SALES.equals(event.actionEnum)) {
                Message msg = mHandler.obtainMessage(LEVEL_WORK_SUCCESS);
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // Only a success with a non-null body closes the screen; a null body does
                    // nothing.
                    if (event.obj != null) {
                        msg.obj = event.obj;
                        mHandler.handleMessage(msg);
                    }
                } else {
                    Util.showHttpErrorToast(mContext, event);
                }
            }
        }
        // Returns true for every event, whichever action it carries and whether or not the base
        // class consumed it.
        return true;
    }

}
