/*
 * Shows a customer's account balance in a list header and, below it, a paged list of balance log
 * entries, each with an optional reward hint that opens a popup. getAccountDetail asks for 18 rows
 * at offset mPageIndex*18. onReceiveHttpResponseEvent parses the reply, updates the header view
 * directly, and passes the rows through AccountBalanceHandler to loadMsgSuccessViews. That method
 * appends the rows, advances mPageIndex and tells the refresh layout whether auto-loading may
 * continue. A scroll listener shows the action bar and a sticky copy of the in-list title view as
 * the list scrolls, and a successful return from the refund screen reloads from page 0.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.common.utils.ViewUtil;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.BalanceLogRewardVo;
import com.brivinex.eke.activity.model.vo.BalanceLogRewardVoList;
import com.brivinex.eke.activity.model.vo.CouponRewardVoList;
import com.brivinex.eke.activity.model.vo.CustomerBalanceLog;
import com.brivinex.eke.activity.model.vo.CustomerBalanceSumVo;
import com.brivinex.eke.activity.view.widget.AccountBalanceHeaderView;
import com.brivinex.eke.activity.view.widget.AccountBalanceTitleView;
import com.brivinex.eke.activity.view.widget.dialog.AccountBalanceDialog;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.TimeUtil;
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

/**
 * 客户账户余额明细
 */
public class AccountBalanceActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements View.OnClickListener {

    private ListView mListView;
    private RefreshNestedListViewLayout mListViewLayout;
    //客户Id
    private long mCustomerId;
    //账户余额
    private CustomerBalanceSumVo mCustomerBalanceSum;
    //账户明细数据
    private List<BalanceLogRewardVoList> mCustomerBalanceData;
    //适配器
    private QuickAdapter<BalanceLogRewardVoList> mAdapter;
    //标题
    private RelativeLayout mTitleLayout;
    //标题view
    private AccountBalanceTitleView mTitleView;
    //返回键
    private ImageView mGoBack;
    //顶部区view
    private AccountBalanceHeaderView headerView;
    //处理消息
    private AccountBalanceHandler mHandler;

    //弹出框
    private AccountBalanceDialog mAccountBalanceDialog;

    //数据加载中提示框
    private MaterialDialog mProgressDialog;
    //交易明细item头部筛选View
    private View itemHeaderFilterView;
    //listview第一个item的view，即交易明细view
    private View mBalanceDetail;
    //listview上"交易明细"的顶部间距
    private int mFilterViewTopMargin;
    //listView上"交易明细"的顶部位置
    private int saleDetailTopMargin;

    //屏幕高度
    private int mScreenHeight;
    //listview上"交易明细"的"全部签约"两个切换topview的高度
    private int mTitleAndFilterHeight;
    //交易明细条目的拐点
    private int filterViewPosition = 2;
    //listview上"交易明细"的是否已经是最顶部
    private boolean isStickyTop = false;
    //是否位于顶部自带的交易明细处
    private boolean isSmooth = false;

    //真实自定义的交易明细列表头部View，滑动到了顶部则显示
    private AccountBalanceTitleView mRealTitleView;
    //网络请求成功
    private static final int MSG_LOAD_LIST_SUCCESS = 1;
    //第几页
    private int mPageIndex = 0;

    private boolean mIsDialogAlert = true;

    //顶部区回调
    private AccountBalanceHeaderView.HeaderListener mHeaderListener = new AccountBalanceHeaderView.HeaderListener() {

        @Override
        public void goBack() {
            finish();
        }

        @Override
        public void refundMoney() {
            // The customer id travels under the same "data" key that initializeData reads, and
            // request code 1059 is matched in onActivityResult to trigger a reload.
            Intent intent = new Intent(mContext, RefundMoneyActivity.class);
            intent.putExtra("data", mCustomerId);
            startActivityForResult(intent, 1059);
        }
    };



    //处理消息
    private static class AccountBalanceHandler extends Handler {

        /**
         * Only a weak reference is held, so a queued message does not keep a finished activity
         * reachable.
         */
        private WeakReference<AccountBalanceActivity> wkActivity;

        public AccountBalanceHandler(AccountBalanceActivity activity) {
            wkActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are dropped.
            if (wkActivity == null || wkActivity.get() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_LOAD_LIST_SUCCESS://网络请求
                    wkActivity.get().loadMsgSuccessViews(msg);
                    break;
            }
        }
    }

    //加载数据
    private void loadMsgSuccessViews(Message msg){
        // msg.arg1 is 1 when the server sent "all":true and 0 when it sent false or omitted the
        // key. The local "all" ends up true only for a non-empty page with arg1 == 0, and only
        // then does auto-loading stay enabled. Example: 18 rows with "all":false are appended,
        // mPageIndex goes from 0 to 1, auto-load stays on, and the next request uses index 18.
        List<BalanceLogRewardVoList> data = null;
        boolean all = false;
        if (msg.obj != null) {
            if (msg.obj instanceof List) {
                data = (List<BalanceLogRewardVoList>) msg.obj;
            }
            if (data != null && data.size() > 0) {
                // Page 0 replaces the current rows, both on refresh and on reload after a refund.
                // The clear happens only when the new page actually has rows.
                if (mPageIndex == 0) {//刷新
                    mCustomerBalanceData.clear();
                }
                mCustomerBalanceData.addAll(data);
                mAdapter.notifyDataSetChanged();
                mPageIndex++;
                if(msg.arg1 == 0){
                    all = true;
                }
            } else {
                mAdapter.setShowNoMoreDataItem(true);
            }
            if(!all){
                mAdapter.setShowNoMoreDataItem(true);
            }
        } else {
            mAdapter.setShowNoMoreDataItem(true);
        }

        // Whichever gesture is in progress, refresh or auto-load, is completed with the same flag
        // that was just set on the layout.
        mListViewLayout.setAutoLoadUsable(all);
        if (mListViewLayout.isRefreshing()) {
            mListViewLayout.onRefreshComplete(all);
        } else if (mListViewLayout.isAutoLoading()) {
            mListViewLayout.onAutoLoadingComplete(all);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_customer_balance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new AccountBalanceHandler(this);
    }

    @Override
    protected void initializeData() {
        Intent intent = getIntent();
        // A customer id is required; without the "data" extra the screen closes, and a present
        // extra of a different type falls back to 0.
        if (intent != null && intent.hasExtra("data")) {
            mCustomerId = intent.getLongExtra("data", 0);
        } else {
            finish();
        }
    }

    @Override
    protected void initializeView() {
        mListViewLayout = (RefreshNestedListViewLayout) findViewById(R.id.ls_account_detail);
        mListView = mListViewLayout.getRefreshableView();
        mTitleLayout = (RelativeLayout) findViewById(R.id.actionbar);
        mGoBack = (ImageView) findViewById(R.id.back_image_view);
        mRealTitleView = (AccountBalanceTitleView) findViewById(R.id.real_filterView);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText("账户余额");
        // This 50dp height is added to the estimated list height in the title click check below.
        mTitleAndFilterHeight = ViewUtil.dip2px(mContext, 50);
        mScreenHeight = ViewUtil.getScreenHeight(mContext);

        //标题
        mTitleLayout.setBackgroundColor(getResources().getColor(R.color.dominant_color));

        //header
        headerView = new AccountBalanceHeaderView(mContext);
        headerView.setListener(mHeaderListener);
        // The balance header and the title view are the list's two non-selectable header rows.
        // getListViewHeightBasedOnChildren subtracts those two from the adapter count.
        mListView.addHeaderView(headerView, null, false);

        //第一条目
        mTitleView = new AccountBalanceTitleView(mContext);
        mTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the estimated rows plus 50dp fit on the screen, the list cannot scroll the
                // title to the top, so the sticky copy is shown at once. Otherwise the list
                // scrolls to position 2, the first data row, 46dp below the top. Example: at
                // density 3 with 5 rows, 5*210px + 150px = 1200px, which is under a 1920px screen,
                // so the copy is shown directly.
                int listViewHeightBasedOnChildren = getListViewHeightBasedOnChildren(mListView);//整个界面的高度
                if (mScreenHeight > (mTitleAndFilterHeight + listViewHeightBasedOnChildren)) {//如果不够一屏，则可以直接点击切换
                    mRealTitleView.setVisibility(View.VISIBLE);
                } else {
                    // isSmooth marks a scroll started by this click; the scroll listener clears it
                    // once the sticky state is reached.
                    isSmooth = true;
                    mListView.smoothScrollToPositionFromTop(2, ViewUtil.dip2px(mContext, 46));
                }
            }
        });
        mListView.addHeaderView(mTitleView, null, false);

        mGoBack.setOnClickListener(this);

        //第一个item的状态更改监听
        mListViewLayout.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Both child views are cached on the first scroll callback. getChildAt indexes
                // visible children, so they are the balance header and the title view only if the
                // list is at its top at that moment.
                if (itemHeaderFilterView == null) {
                    itemHeaderFilterView = mListView.getChildAt(1);
                }
                if (mBalanceDetail == null) {
                    mBalanceDetail = mListView.getChildAt(0);
                }
                if (itemHeaderFilterView != null) {//listview上"全部签约"的顶部间距
                    // Tops are converted to dp so they can be compared with the 48dp threshold
                    // below.
                    mFilterViewTopMargin = ViewUtil.px2dip(mContext, itemHeaderFilterView.getTop());
                }
                if (mBalanceDetail != null) {//listview第一个item的view，即"客户签约"view
                    saleDetailTopMargin = ViewUtil.px2dip(mContext, mBalanceDetail.getTop());
                    //改变头部布局的显示状态
                    if (saleDetailTopMargin < 0) {
                        mTitleLayout.setVisibility(View.VISIBLE);
                    } else {
                        mTitleLayout.setVisibility(View.INVISIBLE);
                    }
                }
                // The sticky title copy is shown when the in-list title is less than 48dp from the
                // top, or once the first visible item is past position 2. Example: a title top of
                // 30dp shows the copy; 60dp with firstVisibleItem 1 hides it.
                if ((mFilterViewTopMargin < 48 || firstVisibleItem > filterViewPosition)) {//当显示"全部签约"在顶部view的下面,则显示悬在顶部的view所以这个显示更快一点
                    isStickyTop = true;
                    mRealTitleView.setVisibility(View.VISIBLE);
                } else {
                    isStickyTop = false;
                    mRealTitleView.setVisibility(View.GONE);
                }
                if (isSmooth && isStickyTop) {//滑动了，并且达到了位置
                    isSmooth = false;
                }
            }
        });

        mCustomerBalanceData = new ArrayList<>();
        mAdapter = new QuickAdapter<BalanceLogRewardVoList>(mContext, R.layout.item_account_balance, mCustomerBalanceData) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, final BalanceLogRewardVoList item) {
                if (item.getCustomerBalanceLog() != null) {
                    CustomerBalanceLog customerBalanceLog = item.getCustomerBalanceLog();
                    // The row title is derived by Util from the log's action together with its
                    // external/internal flag.
                    helper.setText(R.id.tv_order_title, Util.getAccountBalancePayWay(customerBalanceLog.getAction(), customerBalanceLog.getExternalInternal()));
                    helper.setText(R.id.tv_order_time, TimeUtil.formatYMDHM_(customerBalanceLog.getGmtCreate()));
                    helper.setText(R.id.tv_order_code, "流水号：" + customerBalanceLog.getTradeCode());


                    // Actions 2 and 5 are shown with a "-" sign and the out amount; every other
                    // action is shown with a "+" sign and the in amount.
                    if (customerBalanceLog.getAction() == 2 || customerBalanceLog.getAction() == 5) {
                        helper.setText(R.id.tv_income_money, "-" + Util.getMoneyStrNoCode(customerBalanceLog.getOutAmount()));
                    } else {
                        helper.setText(R.id.tv_income_money, "+" + Util.getMoneyStrNoCode(customerBalanceLog.getInAmount()));
                    }
                }
                if (item.getBalanceLogRewardVo() != null) {
                    final BalanceLogRewardVo balanceLogRewardVo = item.getBalanceLogRewardVo();
                    // The tapped hint's on-screen coordinates are passed on so the popup opens
                    // next to the row.
                    helper.getView(R.id.tv_hint_reward).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            showAccountBalanceDialog(balanceLogRewardVo, location[0], location[1]);
                        }
                    });

                    // Hint priority is balance reward, then points, then the first coupon. "..."
                    // is appended when further reward kinds exist. Example: a balance value of 10,
                    // 0 points and one coupon gives the money text followed by "...".
                    if (balanceLogRewardVo.getBalanceValue() > 0) {
                        if ((balanceLogRewardVo.getPointValue() > 0) || (balanceLogRewardVo.getCouponRewardVoList() != null && !balanceLogRewardVo.getCouponRewardVoList().isEmpty())) {
                            helper.setText(R.id.tv_hint_reward, "赠送金额" + Util.getMoneyStr(balanceLogRewardVo.getBalanceValue()) + "...");
                        } else {
                            helper.setText(R.id.tv_hint_reward, "赠送金额" + Util.getMoneyStr(balanceLogRewardVo.getBalanceValue()));
                        }
                    } else if (balanceLogRewardVo.getPointValue() > 0) {
                        if (balanceLogRewardVo.getCouponRewardVoList() != null && !balanceLogRewardVo.getCouponRewardVoList().isEmpty()) {
                            helper.setText(R.id.tv_hint_reward, "赠送积分" + balanceLogRewardVo.getPointValue() + "...");
                        } else {
                            helper.setText(R.id.tv_hint_reward, "赠送积分" + balanceLogRewardVo.getPointValue());
                        }
                    } else if (balanceLogRewardVo.getCouponRewardVoList() != null) {
                        List<CouponRewardVoList> couponRewardVoLists = new ArrayList<>();
                        couponRewardVoLists.addAll(balanceLogRewardVo.getCouponRewardVoList());
                        // The first coupon's name and send count are shown, with "..." added when
                        // more than one coupon exists. An empty list clears the hint.
                        if (couponRewardVoLists.size() > 1) {
                            helper.setText(R.id.tv_hint_reward, balanceLogRewardVo.getCouponRewardVoList().get(0).getCouponName() + balanceLogRewardVo.getCouponRewardVoList().get(0).getCouponSend() + "张...");
                        } else if (couponRewardVoLists.size() == 1) {
                            helper.setText(R.id.tv_hint_reward, balanceLogRewardVo.getCouponRewardVoList().get(0).getCouponName() + balanceLogRewardVo.getCouponRewardVoList().get(0).getCouponSend() + "张");
                        } else {
                            // Every branch sets tv_hint_reward, so text from an earlier binding
                            // never stays on the row.
                            helper.setText(R.id.tv_hint_reward, "");
                        }
                    } else {
                        helper.setText(R.id.tv_hint_reward, "");
                    }
                } else {
                    helper.setText(R.id.tv_hint_reward, "");
                }
            }

        };

        mAdapter.setAlwaysShowHeader(true);
        mListViewLayout.setAdapter(mAdapter);
        // Pull-to-refresh is switched off here. The refresh listener still resets to page 0 if a
        // refresh is ever triggered.
        mListViewLayout.setRefreshUsable(false);
        mListViewLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 0;
                getAccountDetail();
            }
        });

        // Auto-load keeps the current mPageIndex, so it requests the page after the last one
        // appended.
        mListViewLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                getAccountDetail();
            }
        });

        getAccountDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
        }
    }

    //获取客户账户明细
    private void getAccountDetail() {

        Map<String, String> params = new HashMap<>();
        // The page size is 18 and index is the row offset; for example, mPageIndex 2 sends index
        // 36.
        int index = mPageIndex * 18;
        String token = mApp.getToken();
        params.put("token", token);
        params.put("index", String.valueOf(index));
        params.put("length", String.valueOf(18));
        params.put("customerId", String.valueOf(mCustomerId));
        // One action returns both the balance summary for the header and the page of log rows.
        addHttpRequest(params, OrderHttpAction.GET_CUSTOMER_BALANCE_SUM_INFO);
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // The base class gets the event first; this screen handles only unhandled responses for
        // its own action, and it reports every event as handled.
        boolean isHandled = super.onReceiveHttpResponseEvent(event);
        if (!isHandled && OrderHttpAction.GET_CUSTOMER_BALANCE_SUM_INFO.equals(event.actionEnum)) {
            if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {//账户明细
                // event.obj is expected to be the response body as a JSON string.
                JSONObject data = JSONObject.parseObject((String) event.obj);
                if (data != null) {
                    Message msg = mHandler.obtainMessage(MSG_LOAD_LIST_SUCCESS);
                    // Refund info is applied only on the first page, before loadMsgSuccessViews
                    // advances mPageIndex. Status 3 additionally shows the "remark" field as the
                    // failure reason.
                    if(mPageIndex == 0 && data.containsKey("applyValue") && data.containsKey("status")){
                        headerView.setRefundInfo(data.getBigDecimal("applyValue"),data.getInteger("status"));
                        if(data.getInteger("status") == 3){
                            headerView.setRefundFailReason(data.getString("remark"));
                        }
                    }
                    if(data.containsKey("all")){
                        msg.arg1 = data.getBoolean("all") ? 1 : 0;
                    }
                    if (data.containsKey("customerBalanceSumVo")) {//客户账户明细详情
                        mCustomerBalanceSum = JSONObject.parseObject(data.getString("customerBalanceSumVo"), CustomerBalanceSumVo.class);
                        headerView.setData(mCustomerBalanceSum);
                    }
                    if (data.containsKey("balanceLogRewardVoList")) {
                        // If the row array is missing, obj is null and loadMsgSuccessViews shows
                        // the no-more-data item and disables auto-load.
                        msg.obj = JSONObject.parseArray(data.getString("balanceLogRewardVoList"), BalanceLogRewardVoList.class);
                    } else {
                        msg.obj = null;
                    }
                    // Header updates above happen on the event's posting thread. The list update
                    // runs on the looper of the thread that created the handler in onCreate.
                    msg.sendToTarget();
                }
            } else {
                // On failure only a toast is shown; rows and mPageIndex stay as they were.
                Util.showHttpErrorToast(mContext, event);
            }
        }
        return true;
    }


    /**
     * 估算列表条目的总高度（每条70dp，不含两个头部）
     *
     * @param listView
     */
    public int getListViewHeightBasedOnChildren(ListView listView) {
        // With header views added, ListView.getAdapter returns the wrapping adapter, whose count
        // includes the two headers; hence the -2. Example: a count of 7 estimates 5 rows of 70dp
        // each.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return 0;
        }
        return ViewUtil.dip2px(mContext, 70)*((listAdapter.getCount())-2);
    }

    /**
     * 在点击位置附近显示赠送详情弹框
     *
     * @param balanceLogRewardVo
     * @param x
     * @param y
     */
    private void showAccountBalanceDialog(BalanceLogRewardVo balanceLogRewardVo, int x, int y) {
        WindowManager manager = getWindowManager();
        Display display = manager.getDefaultDisplay();
        int height = display.getHeight();
        mAccountBalanceDialog = new AccountBalanceDialog(this, R.style.pop_window_dialog, balanceLogRewardVo, y,height);
        Window window = mAccountBalanceDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // A tap in the lower half anchors the popup to the bottom, offset by the tap's distance
        // from the bottom edge; otherwise it is anchored to the top at 50px above the tap.
        // Example: with a 1920px height, y=1400 gives BOTTOM with y=520, and y=600 gives TOP with
        // y=550.
        if (y >= height / 2) {
            window.setGravity(Gravity.BOTTOM);
            attributes.x = x / 2;
            attributes.y = height - y;
            window.setAttributes(attributes);
        } else {
            window.setGravity(Gravity.TOP);
            attributes.x = x / 2;
            attributes.y = y - 50;
            window.setAttributes(attributes);
        }

        // No dimming is applied behind the popup.
        mAccountBalanceDialog.getWindow().setDimAmount(0f);
        mAccountBalanceDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful refund reloads from page 0, which also refreshes the header's refund
        // status.
        if (requestCode == 1059 && resultCode == RESULT_OK) {
            mPageIndex = 0;
            getAccountDetail();
        }
    }
}
