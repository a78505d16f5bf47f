/*
 * Shows the customers that match a set of filter conditions taken from the host activity's intent.
 * From here the user can page through the results, open a customer, go back to change one
 * condition, or go on to batch messaging with the same filter. The conditions become tappable
 * chips, and they are also serialized once into a JSON filter string that every page request
 * reuses. Requests carry their page number in a Bundle, responses come back through
 * onReceiveHttpResponseEvent, and UIHandler then updates the list, title, empty view and auto-load
 * state on its own thread. Page 0 replaces the list and later pages append to it.
 */
package com.brivinex.eke.activity.view.fragment.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.CustomerDetailActivity;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.CustomerHttpAction;
import com.brivinex.eke.activity.model.dto.BatchMsgInfo;
import com.brivinex.eke.activity.model.vo.ClientSiftConditionItemCacheVo;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.fragment.group.SelectContentFragment;
import com.brivinex.eke.activity.view.widget.FlowLayout.FlowLayout;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.SharedUtil;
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
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClientSiftResultFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {
    private static final String TAG = ClientSiftResultFragment.class.getSimpleName();

    /**
     * Message codes that UIHandler switches on; the event callback posts one of them per handled
     * response.
     */
    private static final int LOAD_CUSTOMER_LIST_SUCCESS = 1;
    private static final int LOAD_CUSTOMER_LIST_FAILED = 2;

    /**
     * Conditions copied from the intent extra "data"; they drive both the chips and the JSON
     * filter sent to the server.
     */
    private ArrayList<ClientSiftConditionItemCacheVo> mCacheList = new ArrayList<>();

    /**
     * The stub is inflated lazily the first time an empty or error state is shown, and
     * mEmptyContainerView keeps the inflated result for later calls.
     */
    private ViewStub mEmptyContainerVS;
    private View mEmptyContainerView;

    private FlowLayout mFilterConditionsFlowLayout;
    private RefreshNestedListViewLayout mClientResultRLV;

    private ListView mRefreshableView;
    private QuickAdapter<CustomerBean> mQuickAdapter;

    private UIHandler mUIHandler;

    /**
     * Backing list of mQuickAdapter, passed by reference, so adding or clearing it followed by
     * notifyDataSetChanged refreshes the rows. Item clicks, the confirm check and the empty checks
     * all read it.
     */
    private List<CustomerBean> mCustomerList;
    private MaterialDialog mProgressDialog;

    private LayoutInflater mLayoutInflater;

    /**
     * Built on the first request and then reused; while empty, getAllCustomerListByFilter rebuilds
     * it from mCacheList.
     */
    private String mFilterStr;

    private TextView mConfirmTv;

    public ClientSiftResultFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before updateView fires the first request whose response it
        // must receive.
        mUIHandler = new UIHandler(this);
        Intent intent = getActivity().getIntent();
        if (intent != null && intent.hasExtra("data")) {
            // When the extra is present, its items are appended to mCacheList, which starts empty.
            ArrayList<ClientSiftConditionItemCacheVo> list = intent.getParcelableArrayListExtra("data");
            mCacheList.addAll(list);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_client_sift_result;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mLayoutInflater = inflater;
        mClientResultRLV = (RefreshNestedListViewLayout) findViewById(R.id.refresh_nested_layout);
        mRefreshableView = mClientResultRLV.getRefreshableView();
        View headViews = inflater.inflate(R.layout.client_sift_result_list_head, null);
        mClientResultRLV.getRefreshableView().addHeaderView(headViews);
        mFilterConditionsFlowLayout = (FlowLayout) findViewById(R.id.filter_conditions_flow_layout);
        mEmptyContainerVS = (ViewStub) findViewById(R.id.empty_container_vs);

        findViewById(R.id.choice_again_bt).setOnClickListener(this);
        mConfirmTv = (TextView) findViewById(R.id.confirm_bt);
        mConfirmTv.setOnClickListener(this);
        // Must run after mLayoutInflater is assigned above, because the chip views are inflated
        // with it.
        initFilterConditionsView(mFilterConditionsFlowLayout);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(R.string.filter_result_hint);
        // Computed once and captured by the adapter, so rows do not look the dimension up again.
        final int avatarWidth = Util.getPixel(mContext, R.dimen.avatar_l_width);
        mCustomerList = new ArrayList<>();
        mQuickAdapter = new QuickAdapter<CustomerBean>(mContext, R.layout.item_customer,
                mCustomerList) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, CustomerBean customerBean) {
                if (customerBean != null) {
                    com.brivinex.eke.activity.common.utils.Util.setCustomerItem(mApp, helper, customerBean,
                            mImageLoader, avatarWidth);
                }
            }
        };
        mQuickAdapter.setAlwaysShowHeader(false);
        mClientResultRLV.setAdapter(mQuickAdapter);
        mClientResultRLV.setShowEmptyLayout(false);
        mRefreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // ListView positions count header rows. For example, with one header, position 3
                // maps to customer index 2.
                int index = position - mRefreshableView.getHeaderViewsCount();
                // Header and footer rows have no customer behind them
                if (index < 0 || index >= mCustomerList.size()) {
                    return;
                }
                CustomerBean customerBean = mCustomerList.get(index);
                Intent intent = new Intent(mContext,
                        CustomerDetailActivity.class);
                intent.putExtra("customer_id", customerBean.getId());
                startActivity(intent);
            }
        });
        mClientResultRLV.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 0 makes the response arrive with arg2 == 0, which replaces the
                // list instead of appending. The flag stops updateCustomerListViews from showing
                // the total popup.
                mPageIndex = 0;
                mIsPullToRefresh = true;
                getAllCustomerListByFilter();
            }
        });
        mClientResultRLV.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                // Uses the current mPageIndex, which the last successful response has already
                // advanced to the next slice.
                getAllCustomerListByFilter();
            }
        });
        // The dialog is set to null after each response and in onStop, so it may need rebuilding
        // here.
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .title(R.string.waiting_hint)
                    .content(R.string.app_loading)
                    .progress(true, 0).progressIndeterminateStyle(false)
                    .build();
        }
        // The first load starts as soon as the view is filled in; the dialog is dismissed when the
        // matching response event arrives.
        mProgressDialog.show();
        getAllCustomerListByFilter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The empty container only gets this fragment as its click listener in the error
            // state, so this case acts as a retry.
            case R.id.goods_empty_container:
                if (mProgressDialog == null) {
                    mProgressDialog = new MaterialDialog.Builder(mContext)
                            .title(R.string.waiting_hint)
                            .content(R.string.app_loading)
                            .progress(true, 0).progressIndeterminateStyle(false)
                            .build();
                }
                mProgressDialog.show();
                getAllCustomerListByFilter();
                break;
            case R.id.back_image_view:
                finishFragment();
                break;
            case R.id.confirm_bt:
                confirmSendMsg();
                break;
            case R.id.choice_again_bt:
                finishFragment();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until at least one customer has loaded. Otherwise it puts a BatchMsgInfo built
     * from type 3 and the filter JSON on the activity intent under "group_batch_message", closes
     * ClientSiftFragment in the background, and opens SelectContentFragment.
     */
    private void confirmSendMsg() {
        if (mCustomerList != null && !mCustomerList.isEmpty()) {
            BatchMsgInfo msgInfo = new BatchMsgInfo((short) 3, mFilterStr);
            mActivity.getIntent().putExtra("group_batch_message", msgInfo);
            finishFragmentBackgroundByTag(ClientSiftFragment.class.getSimpleName());
            SelectContentFragment selectContentFragment = new SelectContentFragment();
            startFragment(selectContentFragment);
        }
    }

    /**
     * Total reported by the server's "count" field; it is shown in the title on the first page and
     * in empty states.
     */
    private int mAllClientCount;

    /**
     * Set when the allStore condition matches the fixed option text; it selects the store endpoint
     * for users whose role flag is not 1.
     */
    private boolean mIsAllStore = false;
    /**
     * Set on pull-to-refresh and not cleared in this class, so later first-page loads also skip
     * the total popup.
     */
    private boolean mIsPullToRefresh = false;

    /**
     * POSTING mode runs this on the thread that posted the event, which is why all view work is
     * handed to mUIHandler.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class gets the first chance at the event; only events it leaves unhandled are
        // examined here. The method returns true either way.
        boolean handled = super.onReceiveHttpResponseEvent(message);
        if (!handled) {
            // The store and supplier endpoints share this branch. The sales branch below parses
            // its response the same way.
            if (CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_STORE.equals(message.actionEnum)
                    || CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_SUPPLIER.equals(message.actionEnum)) {
                // Dismissed on every outcome of these actions, whether success, failure or
                // not-zero.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (message.obj != null) {
                        String result = (String) message.obj;
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("list")) {
                                // The page index sent in the request bundle comes back here; 0
                                // marks the first page for updateCustomerListViews.
                                int type = message.getData().getInt("data");
                                List<CustomerBean> list = JSONArray.parseArray(
                                        jsonObject.getString("list"), CustomerBean.class);
                                // isAll is false only when "all" is explicitly false. A missing or
                                // null value counts as all loaded, which later disables auto-load.
                                // For example, {"all":false} keeps paging on.
                                boolean isAll = !Boolean.FALSE.equals(jsonObject.getBoolean("all"));
                                // getIntValue yields 0 when "count" is absent, which leads to the
                                // empty state on page 0.
                                int count = jsonObject.getIntValue("count");
                                mAllClientCount = count;
                                Message msg = mUIHandler.obtainMessage(LOAD_CUSTOMER_LIST_SUCCESS);
                                msg.obj = list;
                                msg.arg1 = count;
                                msg.arg2 = type;
                                msg.getData().putBoolean("all", isAll);
                                // The page is advanced before the UI message is handled, so an
                                // auto-load triggered afterwards asks for the next slice.
                                mPageIndex++;
                                msg.sendToTarget();
                            }
                        }
                    }
                } else if (message.eventType == EventStatusEnum.FAIL.ordinal()
                        || message.eventType == EventStatusEnum.ERROR.ordinal()) {
                    // FAIL and ERROR, like NOT_ZERO below, all end in the same failed message and
                    // therefore the same error view.
                    Message msg = mUIHandler.obtainMessage(LOAD_CUSTOMER_LIST_FAILED);
                    msg.sendToTarget();
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    Message msg = mUIHandler.obtainMessage(LOAD_CUSTOMER_LIST_FAILED);
                    msg.sendToTarget();
                }
            } else if (CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_SALES.equals(message.actionEnum)) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (message.obj != null) {
                        String result = (String) message.obj;
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("list")) {
                                int type = message.getData().getInt("data");
                                List<CustomerBean> list = JSONArray.parseArray(
                                        jsonObject.getString("list"), CustomerBean.class);
                                boolean isAll = !Boolean.FALSE.equals(jsonObject.getBoolean("all"));
                                int count = jsonObject.getIntValue("count");
                                mAllClientCount = count;
                                Message msg = mUIHandler.obtainMessage(LOAD_CUSTOMER_LIST_SUCCESS);
                                msg.obj = list;
                                msg.arg1 = count;
                                msg.arg2 = type;
                                msg.getData().putBoolean("all", isAll);
                                mPageIndex++;
                                msg.sendToTarget();
                            }
                        }
                    }
                } else if (message.eventType == EventStatusEnum.FAIL.ordinal()
                        || message.eventType == EventStatusEnum.ERROR.ordinal()) {
                    Message msg = mUIHandler.obtainMessage(LOAD_CUSTOMER_LIST_FAILED);
                    msg.sendToTarget();
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    Message msg = mUIHandler.obtainMessage(LOAD_CUSTOMER_LIST_FAILED);
                    msg.sendToTarget();
                }
            }
        }
        return true;
    }

    /**
     * Adds one chip per condition, skipping a "tags" condition whose option is empty. Tapping a
     * chip asks whether to go back and edit that condition.
     */
    private void initFilterConditionsView(FlowLayout flowLayout) {
        int size = mCacheList.size();
        for (int index = 0; index < size; index++) {
            final ClientSiftConditionItemCacheVo itemCacheVo = mCacheList.get(index);
            if ("tags".equals(itemCacheVo.getField()) && TextUtils.isEmpty(itemCacheVo.getOption())) {
                continue;
            }
            View itemView = mLayoutInflater.inflate(R.layout.client_filter_condition_item_views, null);
            itemView.findViewById(R.id.container_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filterConditionClickListener(itemCacheVo);
                }
            });
            TextView nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            TextView contentTv = (TextView) itemView.findViewById(R.id.content_tv);
            // The label is shown with a trailing colon, for example a name "Level" becomes
            // "Level:".
            String name = itemCacheVo.getName() + ":";
            nameTv.setText(name);
            contentTv.setText(formatMultiOptionTitle(itemCacheVo));

            flowLayout.addView(itemView);
        }
    }

    /**
     * With no multi-select options, a "salesId" condition shows its option key and any other shows
     * its option. Otherwise the options are joined with a full-width comma, for example {A, B}
     * becomes "A，B", in the set's own iteration order.
     */
    public String formatMultiOptionTitle(ClientSiftConditionItemCacheVo itemCacheVo) {
        String content;
        Set<String> moreOptionsSet = itemCacheVo.getMoreOptionsSet();
        if (itemCacheVo.getMoreOptionsSet() == null || itemCacheVo.getMoreOptionsSet().isEmpty()) {
            if ("salesId".equals(itemCacheVo.getField())) {
                content = itemCacheVo.getOptionKey();
            } else {
                content = itemCacheVo.getOption();
            }
        } else {
            StringBuilder titleStr = new StringBuilder();
            if (moreOptionsSet != null && !moreOptionsSet.isEmpty()) {
                for (String str : moreOptionsSet) {
                    titleStr.append(str)
                            .append("，");
                }
                if (titleStr.length() > 0) {
                    // Removes the trailing separator; the full-width comma is a single char, so
                    // one deletion suffices.
                    titleStr.deleteCharAt(titleStr.length() - 1);
                }
            }
            content = titleStr.toString();
        }
        return content;
    }

    /**
     * A positive answer returns the tapped condition as "filter_condition" with RESULT_OK and
     * closes this fragment, so the previous screen receives which condition to change.
     */
    private void filterConditionClickListener(final ClientSiftConditionItemCacheVo itemCacheVo) {
        StringBuilder conditionsStr = new StringBuilder();
        conditionsStr.append("\"")
                .append(itemCacheVo.getName())
                .append(": ")
                .append(formatMultiOptionTitle(itemCacheVo))
                .append("\"")
                .append("筛选条件");
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .title("确定修改")
                .content(conditionsStr)
                .positiveColorRes(R.color.dominant_color).positiveText(R.string.confirm)
                .negativeColorRes(R.color.dominant_color).negativeText(com.tw.ixlaren.R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        Intent data = new Intent();
                        data.putExtra("filter_condition", itemCacheVo);
                        setFragmentResult(Activity.RESULT_OK, data);
                        finishFragment();
                    }
                })
                .build();

        dialog.show();
    }

    /**
     * 显示筛选结果总数弹窗
     */
    private void showFilterResultViews(long total) {
        // Popup with the match total; its confirm button follows the same path as the confirm
        // button on the page.
        final Dialog dialog = new Dialog(mContext, R.style.pop_window_dialog);
        View customView = View.inflate(mContext, R.layout.client_filter_result_pop_views, null);
        dialog.setContentView(customView);
        customView.findViewById(R.id.confirm_bt)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmSendMsg();
                        dialog.dismiss();
                    }
                });
        customView.findViewById(R.id.close_iv)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        TextView hintTv = (TextView) customView.findViewById(R.id.total_client_tv);
        // The hint string is formatted with the long total.
        String totalStr = String.format(getString(R.string.filter_client_total_hint), total);
        hintTv.setText(totalStr);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog is 70% of the screen width, for example 1080 px becomes 756 px, centred.
        params.width = (int) (PhoneUtil.getScreenWith(mContext) * 0.7);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        dialog.show();
    }

    /**
     * Reads arg2 as the page index, arg1 as the total count, obj as the page's customers, and the
     * "all" flag from the message data.
     */
    private void updateCustomerListViews(Message msg) {
        // On the first page the list is cleared and the title gets the total, for example "(25)".
        if (msg.arg2 == 0) {
            mCustomerList.clear();
            String title = mContext.getString(R.string.filter_result_hint) + "(" + mAllClientCount +")";
            mTitleTextView.setText(title);
            // A positive total enables confirm and, unless triggered by pull-to-refresh, shows the
            // total popup. A zero total disables confirm and shows the empty state.
            if (msg.arg1 > 0) {
                mConfirmTv.setEnabled(true);
                if (!mIsPullToRefresh) {
                    showFilterResultViews(msg.arg1);
                }
            } else {
                mConfirmTv.setEnabled(false);
                showEmptyOrErrorViews(false);
            }
            // The scroll waits for the next layout pass of the list, so it happens after the new
            // rows are laid out.
            firstScrollToResult();
        }
        if (msg.obj != null) {
            List<CustomerBean> list = (List<CustomerBean>) msg.obj;
            mCustomerList.addAll(list);
        }
        mQuickAdapter.notifyDataSetChanged();
        // Hides the empty state once there are rows; setVisibility on a ViewStub that has not been
        // inflated yet does not inflate it.
        if (!mCustomerList.isEmpty()) {
            mEmptyContainerVS.setVisibility(View.GONE);
        }
        // Auto-load stays usable only when the data carries "all" set to false, meaning the server
        // has more pages.
        final boolean loadable = msg.getData() == null
                ? false
                : msg.getData().containsKey("all")
                ? !msg.getData().getBoolean("all")
                : false;
        mQuickAdapter.setAutoLoadUsable(loadable);

        // Ends whichever loading mode is active, passing whether more pages can be requested.
        if (mClientResultRLV.isAutoLoading()) {
            mClientResultRLV.onAutoLoadingComplete(loadable);
        } else {
            mClientResultRLV.onRefreshComplete(loadable);
        }
    }

    /**
     * Stops loading with no more pages, disables confirm, and shows the error state, which only
     * appears when the list is empty.
     */
    private void updateLoadErrorViews() {
        if (mClientResultRLV.isAutoLoading()) {
            mClientResultRLV.onAutoLoadingComplete(false);
        } else {
            mClientResultRLV.onRefreshComplete(false);
        }
        mConfirmTv.setEnabled(false);
        showEmptyOrErrorViews(true);
        // Rows from earlier pages stay visible after a failed page; the scroll only happens when
        // nothing is loaded.
        if (!mCustomerList.isEmpty()) {
            mEmptyContainerVS.setVisibility(View.GONE);
        }else {
            firstScrollToResult();
        }
    }

    /**
     * Acts only when the list is empty. Inflating a ViewStub removes it from its parent, so a null
     * parent means it was already inflated and only needs to be shown again.
     */
    private void showEmptyOrErrorViews(boolean isError) {
        if (mCustomerList.isEmpty()) {
            String title = mContext.getString(R.string.filter_result_hint) + "(" + mAllClientCount +")";
            mTitleTextView.setText(title);
            if (mEmptyContainerVS.getParent() != null) {
                mEmptyContainerView = mEmptyContainerVS.inflate().findViewById(R.id.goods_empty_container);
                mEmptyContainerView.setBackgroundResource(R.color.theme_bg);
            } else {
                mEmptyContainerVS.setVisibility(View.VISIBLE);
            }
            ImageView hintIv = (ImageView) mEmptyContainerView.findViewById(R.id.no_goods_image_view);
            TextView hintTv = (TextView) mEmptyContainerView.findViewById(R.id.empty_content_tv);
            int hintStrId = R.string.client_filter_empty_hint;
            // In the error state the container becomes clickable and retries through onClick; in
            // the empty state its listener is cleared.
            if (isError) {
                mEmptyContainerView.setOnClickListener(this);
                hintStrId = R.string.goods_list_load_failure_hint;
            } else {
                mEmptyContainerView.setOnClickListener(null);
            }
            hintIv.setBackgroundResource(R.drawable.client_filter_result_none);
            hintTv.setText(hintStrId);
        }
    }

    /**
     * 更新完views即可滑动到结果界面
     */
    private void firstScrollToResult() {
        // The scroll stops short of the chip area's bottom by this pixel amount.
        final int offset = mContext.getResources().getDimensionPixelSize(R.dimen.avatar_xxl_width);
        // The listener removes itself, so each call scrolls once. For example, a chip bottom of
        // 600 and an offset of 200 scroll 400 px with duration 0.
        mRefreshableView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                mRefreshableView.removeOnLayoutChangeListener(this);
                int scrollY = mFilterConditionsFlowLayout.getBottom() - offset;
                mRefreshableView.smoothScrollBy(scrollY, 0);
                Logger.v(TAG, "updated " + scrollY);
            }
        });
    }

    /**
     * Zero-based page counter. It is advanced on each successful response and reset by
     * pull-to-refresh; each page holds 18 rows.
     */
    private int mPageIndex = 0;

    private void getAllCustomerListByFilter() {
        // The filter JSON is assembled only once; later calls reuse and amend the stored string.
        if (TextUtils.isEmpty(mFilterStr)) {
            if (mCacheList != null) {
                int size = mCacheList.size();
                JSONObject jsonObject = new JSONObject();
                for (int index = 0; index < size; index++) {
                    ClientSiftConditionItemCacheVo itemCacheVo = mCacheList.get(index);
                    // allStore becomes "1" when its option equals the fixed text and "0"
                    // otherwise. Every other field maps to its option, and a repeated field keeps
                    // the last value.
                    if ("allStore".equals(itemCacheVo.getField())) {
                        if ("\u5168\u5e97\u4f1a\u5458".equals(itemCacheVo.getOption())) {
                            mIsAllStore = true;
                            jsonObject.put(itemCacheVo.getField(), "1");
                        } else {
                            jsonObject.put(itemCacheVo.getField(), "0");
                        }
                    } else {
                        jsonObject.put(itemCacheVo.getField(), itemCacheVo.getOption());
                    }
                }
                jsonObject.put("isfilter", true);
                mFilterStr = jsonObject.toJSONString();
            }
        }
        Logger.v(TAG, "getAllCustomerListByFilter " + mFilterStr);
        if (!TextUtils.isEmpty(mFilterStr)) {
            // Converts the page to a row offset, for example page 2 gives index 36 with length 18.
            int pageIndex = mPageIndex * 18;
            HashMap<String, String> params = new HashMap<>();
            params.put("token", mApp.getToken());
            params.put("index", String.valueOf(pageIndex));
            params.put("length", String.valueOf(18));
            Logger.v(TAG, "getAllCustomerListByFilter params: " + params.toString());
            // Role flag 1 swaps allStore for allSupplier "1". The change is written back to
            // mFilterStr, so later pages and the batch message carry the amended filter.
            if (SharedUtil.getInt(mContext, "current_login_role_issales_boss") == 1) {
                JSONObject jsonObject = JSONObject.parseObject(mFilterStr);
                jsonObject.remove("allStore");
                jsonObject.put("allSupplier", "1");
                jsonObject.put("isfilter", true);
                mFilterStr = jsonObject.toJSONString();
                params.put("filter", mFilterStr);
            } else {
                JSONObject jsonObject = JSONObject.parseObject(mFilterStr);
                jsonObject.put("isfilter", true);
                mFilterStr = jsonObject.toJSONString();
                params.put("filter", mFilterStr);
            }
            Bundle bundle = new Bundle();
            // Echoed back in the response bundle so the handler can tell the first page from
            // appended ones.
            bundle.putInt("data", mPageIndex);
            // Role flag 1 always uses the supplier endpoint. Otherwise an all-store filter uses
            // the store endpoint and anything else uses the sales endpoint.
            if (mIsAllStore) {
                if (SharedUtil.getInt(mContext, "current_login_role_issales_boss") == 1) {
                    addHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_SUPPLIER, bundle);
                } else {
                    addHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_STORE, bundle);
                }
            } else {
                if (SharedUtil.getInt(mContext, "current_login_role_issales_boss") == 1) {
                    addHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_SUPPLIER, bundle);
                } else {
                    addHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_SALES, bundle);
                }
            }
        }
    }

    /**
     * The dialog is dismissed and set to null here so the next load builds a fresh one instead of
     * showing a stopped one.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Static with a weak reference so queued messages do not keep the fragment alive; messages
     * arriving after it is collected are dropped. Created in onCreate, it handles messages on that
     * thread's looper.
     */
    private static class UIHandler extends Handler {

        private WeakReference<ClientSiftResultFragment> wrFragment;

        public UIHandler(ClientSiftResultFragment activity) {
            wrFragment = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_CUSTOMER_LIST_SUCCESS:
                    if (wrFragment != null && wrFragment.get() != null) {
                        wrFragment.get().updateCustomerListViews(msg);
                    }
                    break;
                case LOAD_CUSTOMER_LIST_FAILED:
                    if (wrFragment != null && wrFragment.get() != null) {
                        wrFragment.get().updateLoadErrorViews();
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
