/*
 * Shows a paged list of store return-visit targets, where each row can also hold a matching
 * sales-side target, and lets the user switch a row between its store and sales views, open a
 * detail web page, add new targets and delete store targets. Requests go out through
 * addHttpRequest. Responses come back in onReceiveHttpResponseEvent, which parses the JSON and
 * joins the store, sales and setting lists in filterQuotaList, then passes the result to
 * CustomHandler as a Message. The handler is the only place that changes mMemberReturnStoreVoList
 * and advances mPageIndex. Pull-to-refresh, refresh(), updatePageInfo() and the local broadcast
 * set mPageIndex to 0, so the next successful result replaces the list instead of adding to it.
 */
package com.brivinex.eke.activity.view.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.TargetActivity;
import com.brivinex.eke.activity.controller.WebViewUIActivity;
import com.brivinex.eke.activity.http.TargetHttpAction;
import com.brivinex.eke.activity.model.vo.MemberReturnStoreVo;
import com.brivinex.eke.activity.model.vo.MemberReturnVo;
import com.brivinex.eke.activity.model.vo.QuotaBean;
import com.brivinex.eke.activity.model.vo.QuotaItemBean;
import com.brivinex.eke.activity.model.vo.QuotaSettingBean;
import com.brivinex.eke.activity.view.fragment.target.ActivityListOfTargetFragment;
import com.brivinex.eke.activity.view.fragment.target.ClientVistFragment;
import com.brivinex.eke.activity.view.fragment.target.ClientVistTargetAddTimeFragment;
import com.brivinex.eke.activity.view.widget.TrapezoidTabView;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.TimeUtil;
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
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoreMemberReturnFragment extends
        BaseHttpEventDispatchMultiFragment<GuideAppLike> implements OnClickListener {

    /**
     * Message codes for CustomHandler: one for a loaded page, one for a confirmed delete.
     */
    private static final int GET_SALES_QUOTA = 1;
    private static final int DELETE_STORE_QUOTA = 2;

    private RefreshNestedListViewLayout mRefreshNestedLayout;
    private LayoutInflater mLayoutInflater;
    private CustomHandler mHandler;
    private List<MemberReturnStoreVo> mMemberReturnStoreVoList;
    private QuickAdapter<MemberReturnStoreVo> mQuickAdapter;

    /**
     * Zero-based page counter; getMemberReturn turns it into the request offset, and CustomHandler
     * increments it after each non-empty page.
     */
    private int mPageIndex;
    /**
     * Set once the first visible-time load has fired, so setUserVisibleHint does not start it
     * again.
     */
    private boolean mUserVisited;
    /**
     * Kept so the delete click and the menu key can dismiss the open popup; it is set back to null
     * after each dismiss.
     */
    private PopupWindow mPopupWindow;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * Reloads from the first page when the refresh action arrives; registerBroadcast adds only
     * that action to the filter, so the endsWith test passes for it.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().endsWith("com.fennonix.guide.refresh_store_vist_target")) {
                mPageIndex = 0;
                getMemberReturn();
            }
        }
    };

    /**
     * The dialog from showAddTargetDialog; onStop dismisses it and clears it.
     */
    private Dialog mAddTargetDialog;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_quota;
    }

    @Override
    protected void initializeData() {
        mLayoutInflater = LayoutInflater.from(mContext);
        // Builds the list, adapter and handler that every later step relies on; the adapter wraps
        // this same list instance, so changes the handler makes to the list show up after
        // notifyDataSetChanged.
        mHandler = new CustomHandler(this);
        mMemberReturnStoreVoList = new ArrayList<>();

        mQuickAdapter = new QuickAdapter<MemberReturnStoreVo>(mContext,
                R.layout.item_store_member_return,
                mMemberReturnStoreVoList) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, MemberReturnStoreVo item) {
                TrapezoidTabView storeTrapezoidTabView = helper.getView(R.id.store_trapezoid_tab_view);
                TrapezoidTabView salesTrapezoidTabView = helper.getView(R.id.sales_trapezoid_tab_view);
                // The sales tab appears only on rows that have a matching sales target.
                salesTrapezoidTabView.setVisibility(item.isSales() ? View.VISIBLE : View.GONE);

                // Each clickable view carries its row item as its tag, so onClick can find the row
                // without a position.
                storeTrapezoidTabView.setTag(item);
                salesTrapezoidTabView.setTag(item);
                storeTrapezoidTabView.setOnClickListener(StoreMemberReturnFragment.this);
                salesTrapezoidTabView.setOnClickListener(StoreMemberReturnFragment.this);

                MemberReturnVo memberReturnVo;
                View moreImageView = helper.getView(R.id.more_image_view);
                // showIndex 0 means the store view, and any other value means the sales view. The
                // more button, which leads to delete, appears only in the store view, so a delete
                // always acts on the store target.
                if (item.getShowIndex() == 0) {//显示店铺回访情况
                    moreImageView.setVisibility(View.VISIBLE);
                    moreImageView.setTag(item);
                    moreImageView.setOnClickListener(StoreMemberReturnFragment.this);
                    // The selected tab is raised in z-order above the other tab and marked
                    // selected; in the store view the sales tab is cleared only when it is shown.
                    storeTrapezoidTabView.bringToFront();
                    storeTrapezoidTabView.setSelected(true);
                    if (item.isSales()) {
                        salesTrapezoidTabView.setSelected(false);
                    }
                    memberReturnVo = item.getStoreMemberReturnVo();
                } else {
                    moreImageView.setVisibility(View.GONE);
                    salesTrapezoidTabView.bringToFront();
                    salesTrapezoidTabView.setSelected(true);
                    storeTrapezoidTabView.setSelected(false);
                    memberReturnVo = item.getSalesMemberReturnVo();
                }

                // Title, date and content are text strings already built in filterQuotaList; the
                // row only copies them into views.
                helper.setText(R.id.title_text_view, memberReturnVo.getTitle());
                helper.setText(R.id.date_text_view, memberReturnVo.getDate());
                helper.setText(R.id.content_text_view, memberReturnVo.getContent());

                // The create button appears only on the first row. It is hidden on every other row
                // because row views are reused, and a view reused from position 0 would otherwise
                // keep it visible.
                if (position == 0) {
                    TextView createMemberReturnTextView = helper.getView(R.id.create_member_return_text_view);
                    createMemberReturnTextView.setVisibility(View.VISIBLE);
                    createMemberReturnTextView.setOnClickListener(StoreMemberReturnFragment.this);
                } else {
                    helper.setVisibility(R.id.create_member_return_text_view, View.GONE);
                }

                // Status 0 shows not started and status 2 shows ended in grey; any other status,
                // such as the 1 that filterQuotaList sets for a running target, leaves the label
                // empty and uses the dominant color.
                String status = "";
                int statusColor = R.color.dominant_color;
                switch (memberReturnVo.getStatus()) {
                    case 0:
                        status = "任务未开始";
                        statusColor = R.color.dominant_color;
                        break;
                    case 2:
                        status = "任务已结束";
                        statusColor = com.tw.ixlaren.R.color.grey;
                        break;
                }
                // Turns the color resource id into an actual color value, reusing the same
                // variable.
                statusColor = mContext.getResources().getColor(statusColor);
                TextView dataStatusTextView = helper.getView(R.id.data_status_text_view);
                dataStatusTextView.setText(status);
                dataStatusTextView.setTextColor(statusColor);

                TextView progressTextView = helper.getView(R.id.progress_text_view);
                progressTextView.setText(memberReturnVo.getProgress());
                // Progress uses the status color, so an ended target's progress is also grey.
                progressTextView.setTextColor(statusColor);
            }
        };
        registerBroadcast();
    }

    @Override
    protected void initializeView() {
        mRefreshNestedLayout = (RefreshNestedListViewLayout) findViewById(R.id.refresh_nested_layout);
    }

    @Override
    protected void updateView() {
        // The adapter is attached here because the layout view is found only in initializeView.
        mRefreshNestedLayout.setAdapter(mQuickAdapter);
        mRefreshNestedLayout.setEmptyLayoutResourceId(R.layout.view_store_member_return_empty_view);

        // The add button in the empty layout goes to the same onClick case as the create button on
        // the first row.
        mRefreshNestedLayout.getEmptyLayout()
                .findViewById(R.id.add_target_button)
                .setOnClickListener(this);

        // Pull-to-refresh goes back to page 0 so the response replaces the list.
        mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 0;
                getMemberReturn();
            }
        });

        // Auto-load leaves mPageIndex unchanged, so it requests the next offset and the result is
        // appended.
        mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                getMemberReturn();
            }
        });

        mRefreshNestedLayout.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside the data list are ignored, so the get() below cannot throw.
                if (position < 0 || position >= mMemberReturnStoreVoList.size()) {
                    return;
                }
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa14");
                MemberReturnStoreVo memberReturnStoreVo = mMemberReturnStoreVoList.get(position);

                // Builds the detail page URL. The store view uses the manager page with the store
                // target. The sales view uses the guide page with the sales target and also adds
                // quotaSettingId and finishTime. Text values go through Uri.encode, and numbers
                // are appended as they are.
                StringBuilder urlStr = new StringBuilder(128);
                if (memberReturnStoreVo.getShowIndex() == 0) {
                    MemberReturnVo memberReturnVo = memberReturnStoreVo.getStoreMemberReturnVo();

                    QuotaSettingBean quotaSettingBean = memberReturnVo.getQuotaSettingBean();
                    QuotaBean quotaBean = memberReturnVo.getQuotaBean();
                    // Only the first item of the target is used; filterQuotaList has already read
                    // item 0 for every row it keeps.
                    QuotaItemBean itemBean = quotaBean.getItemVoList().get(0);

                    urlStr.append("http://mall.store.example//mall5/appadvice.html")
                            .append("#/managerreturnadvice?")
                            .append("quotaItemId=").append(itemBean.getId())
                            .append("&finish=").append(itemBean.getComplete())
                            .append("&total=").append(itemBean.getObjective())
                            .append("&unit=").append(Uri.encode(quotaSettingBean.getUnit()))
                            .append("&scale=").append(quotaSettingBean.getScale())
                            .append("&title=").append(Uri.encode(quotaBean.getQuotaName()))
                            .append("&salesId=").append(mApp.getSalesId())
                            .append("&token=").append(mApp.getToken());
                } else {
                    MemberReturnVo memberReturnVo = memberReturnStoreVo.getSalesMemberReturnVo();

                    QuotaSettingBean quotaSettingBean = memberReturnVo.getQuotaSettingBean();
                    QuotaBean quotaBean = memberReturnVo.getQuotaBean();
                    QuotaItemBean itemBean = quotaBean.getItemVoList().get(0);

                    urlStr.append("http://mall.store.example//mall5/appadvice.html")
                            .append("#/guidereturnadvice?")
                            .append("quotaItemId=").append(itemBean.getId())
                            .append("&finish=").append(itemBean.getComplete())
                            .append("&total=").append(itemBean.getObjective())
                            .append("&unit=").append(Uri.encode(quotaSettingBean.getUnit()))
                            .append("&salesId=").append(mApp.getSalesId())
                            .append("&scale=").append(quotaSettingBean.getScale())
                            .append("&quotaSettingId=").append(quotaSettingBean.getId())
                            .append("&title=").append(Uri.encode(quotaBean.getQuotaName()))
                            .append("&finishTime=").append(quotaBean.getEndTime())
                            .append("&token=").append(mApp.getToken());
                }
                // Opens the web view activity, naming the fragment class to host and passing the
                // built URL as data.
                Intent intent = new Intent(mContext, WebViewUIActivity.class);
                intent.putExtra("name", NormalWebViewFragment.class.getSimpleName());
                intent.putExtra("data", urlStr.toString());
                startActivity(intent);
            }
        });
    }

    /**
     * Reloads from the first page, but only when Util.isShopManager reports a shop manager.
     */
    public void updatePageInfo() {
        if (Util.isShopManager(mContext)) {
            mPageIndex = 0;
            getMemberReturn();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Lazy first load: it runs only when the view exists, the page is visible, no rows are
        // loaded yet and it has not run before. onLoadingStart shows the loading state before the
        // request goes out.
        if (getView() != null && isVisibleToUser
                && mMemberReturnStoreVoList.isEmpty() && !mUserVisited) {
            mUserVisited = true;
            mRefreshNestedLayout.onLoadingStart();
            getMemberReturn();
        }
    }

    private void getMemberReturn() {
        // Pages have a fixed size of 18, so the offset is page times 18; for example, mPageIndex 2
        // sends index 36 and length 18.
        int index = mPageIndex * 18;

        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("index", Integer.toString(index));
        params.put("length", String.valueOf(18));
        params.put("forVisit", "1");
        addHttpRequest(params, TargetHttpAction.GET_STORE_QUOTA_BY_STORE);
    }

    /**
     * Asks the server to delete one store target. position and quotaId travel in a Bundle, so the
     * response handler gets them back through event.getData().
     */
    private void deleteStoreQuota(int position, long quotaId) {
        MobclickAgent.onEvent(mContext.getApplicationContext(), "sa44");
        // The progress dialog is closed in the response handler whether the call succeeds or
        // fails.
        showProgressDialog(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("storeQuotaId", String.valueOf(quotaId));
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putLong("quotaId", quotaId);
        addHttpRequest(params, TargetHttpAction.DELETE_STORE_QUOTA, bundle);
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // The base class handles the event first; this method acts only when the base returns
        // false.
        boolean result = super.onReceiveHttpResponseEvent(event);
        if (!result) {
            if (TargetHttpAction.GET_STORE_QUOTA_BY_STORE.equals(event.actionEnum)) {
                // The message is taken before the success check, so a failed load still sends
                // GET_SALES_QUOTA with obj null. The handler then ends the refresh or loading
                // state and leaves the list as it is.
                Message msg = mHandler.obtainMessage(GET_SALES_QUOTA);
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String data = (String) event.obj;
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    // The JSON keys are read exactly as the server spells them, including their
                    // letter case.
                    List<QuotaBean> salesQuotaBeanList = JSONArray.parseArray(jsonObject.getString("saleseQuotaVoList"), QuotaBean.class);
                    List<QuotaBean> storeQuotaBeanList = JSONArray.parseArray(jsonObject.getString("StoreQuotaVoList"), QuotaBean.class);
                    List<QuotaSettingBean> quotaSettingBeanList = JSONArray.parseArray(jsonObject.getString("storeQuotaSettingList"), QuotaSettingBean.class);
                    msg.obj = filterQuotaList(quotaSettingBeanList, storeQuotaBeanList, salesQuotaBeanList);

                    // arg1 is 1 when the server reports that all data is loaded; CustomHandler
                    // then turns auto-load off.
                    msg.arg1 = jsonObject.getBoolean("all") ? 1 : 0;
                } else {
                    Util.showHttpErrorToast(mContext, event);
                }
                mHandler.sendMessage(msg);
            } else if (TargetHttpAction.DELETE_STORE_QUOTA.equals(event.actionEnum)) {//删除店铺回访目标
                // The progress dialog from deleteStoreQuota is closed before the success check, so
                // it closes on failure as well.
                dismissProgressDialog();
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    Bundle bundle = event.getData();
                    Message msg = mHandler.obtainMessage(DELETE_STORE_QUOTA);
                    msg.arg1 = bundle.getInt("position");
                    msg.obj = bundle.getLong("quotaId");
                    mHandler.sendMessage(msg);
                } else {
                    Util.showHttpErrorToast(mContext, event);
                }
                return true;
            }
        }
        // Every path returns true, so the event is reported as handled.
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes and releases the add-target dialog when the fragment stops.
        if (mAddTargetDialog != null) {
            mAddTargetDialog.dismiss();
            mAddTargetDialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more_image_view:
                showPopupWindow(view);
                break;
            // The delete row's tag was copied from the more button in showPopupWindow, so it is
            // the row item. Its index and store target id are captured as finals for the confirm
            // callback.
            case R.id.delete_layout:
                mPopupWindow.dismiss();
                mPopupWindow = null;
                MemberReturnStoreVo memberReturnStoreVo = (MemberReturnStoreVo) view.getTag();
                final int position = mMemberReturnStoreVoList.indexOf(memberReturnStoreVo);
                final long quotaId = memberReturnStoreVo.getStoreMemberReturnVo().getQuotaBean().getId();
                MaterialDialog mMaterialDialog = new MaterialDialog.Builder(mContext)
                        .content("确定要删除该店铺回访任务？")
                        .cancelable(true)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                        .negativeText(com.tw.ixlaren.R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                                deleteStoreQuota(position, quotaId);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dialog.dismiss();
                            }
                        }).build();
                mMaterialDialog.show();
                break;
            // The create button on the first row and the empty-layout add button open the same
            // choice dialog.
            case R.id.create_member_return_text_view:
            case R.id.add_target_button:
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa12");
                showAddTargetDialog();
                break;
            // Switching to the store view is needed only on rows that also have a sales view;
            // other rows always show the store view.
            case R.id.store_trapezoid_tab_view:
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa13");
                MemberReturnStoreVo memberReturnStoreVo1 = (MemberReturnStoreVo) view.getTag();
                if (memberReturnStoreVo1.isSales()) {
                    memberReturnStoreVo1.setShowIndex(0);
                    mQuickAdapter.notifyDataSetChanged();
                }
                break;
            // The sales tab is visible only on rows that have sales data, so no isSales check is
            // needed here.
            case R.id.sales_trapezoid_tab_view:
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa13");
                MemberReturnStoreVo memberReturnStoreVo2 = (MemberReturnStoreVo) view.getTag();
                memberReturnStoreVo2.setShowIndex(1);
                mQuickAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Builds a new dialog on each call and stores it in mAddTargetDialog, replacing the one held
     * before.
     */
    private void showAddTargetDialog() {
        mAddTargetDialog = new Dialog(mContext, R.style.pop_window_dialog);
        View view = View.inflate(mContext, R.layout.add_store_target_type_dialog,
                null);
        mAddTargetDialog.setContentView(view);
        // 生日回访
        view.findViewById(R.id.birthday_vist_target_relative_layout)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each option opens TargetActivity and names the fragment it should host.
                        // The status extras 1 (birthday) and 2 (member visit) tell the two
                        // visit-target screens apart, and the activity option sends no status.
                        Intent intent = new Intent(mContext, TargetActivity.class);
                        intent.putExtra("MULTI_FRAGMENT_CLASS_NAME", ClientVistTargetAddTimeFragment.class.getName());
                        intent.putExtra("status", 1);
                        startActivity(intent);
                    }
                });
        //活动回访
        view.findViewById(R.id.activity_target_relative_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TargetActivity.class);
                intent.putExtra("MULTI_FRAGMENT_CLASS_NAME", ActivityListOfTargetFragment.class.getName());
                startActivity(intent);
            }
        });
        // 会员回访
        view.findViewById(R.id.client_vist_target_relative_layout)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext,
                                TargetActivity.class);
                        intent.putExtra("MULTI_FRAGMENT_CLASS_NAME",
                                ClientVistFragment.class.getName());
                        intent.putExtra("status", 2);
                        startActivity(intent);
                    }
                });
        // 取消
        view.findViewById(R.id.close_image_view).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mAddTargetDialog.dismiss();
                    }
                });
        Window win = mAddTargetDialog.getWindow();
        LayoutParams params = win.getAttributes();

        // The dialog takes 90% of the screen width and 60% of its height; on a 1080x1920 screen
        // that is 972x1152, centred.
        params.width = (int) (PhoneUtil.getScreenWith(mContext) * 0.9);
        params.height = (int) (PhoneUtil.getScreenHeight(mContext) * 0.6);
        params.gravity = Gravity.CENTER;
        win.setAttributes(params);
        mAddTargetDialog.show();
    }

    /**
     * Joins the three server lists into rows. Sales targets and settings are indexed by id, and
     * each store target finds its setting through its first item's quotaSettingId. A store target
     * with no matching setting is dropped. A sales target pairs with the store target that has the
     * same id. Rows keep the order of storeQuotaBeanList, and if two beans share an id, the later
     * one replaces the earlier one in the index.
     */
    private List<MemberReturnStoreVo> filterQuotaList(List<QuotaSettingBean> quotaSettingBeanList, List<QuotaBean> storeQuotaBeanList, List<QuotaBean> salesQuotaBeanList) {
        LongSparseArray<QuotaBean> salesDataMap = new LongSparseArray<>();
        for (int i = 0; i < salesQuotaBeanList.size(); i++) {
            QuotaBean quotaBean = salesQuotaBeanList.get(i);
            salesDataMap.put(quotaBean.getId(), quotaBean);
        }
        LongSparseArray<QuotaSettingBean> quotaSettingMap = new LongSparseArray<>();
        for (int i = 0; i < quotaSettingBeanList.size(); i++) {
            QuotaSettingBean quotaSettingBean = quotaSettingBeanList.get(i);
            quotaSettingMap.put(quotaSettingBean.getId(), quotaSettingBean);
        }
        List<MemberReturnStoreVo> dataList = new ArrayList<MemberReturnStoreVo>();
        for (int i = 0; i < storeQuotaBeanList.size(); i++) {
            MemberReturnStoreVo memberReturnStoreVo = new MemberReturnStoreVo();
            QuotaBean storeQuotaBean = storeQuotaBeanList.get(i);
            QuotaItemBean storeQuotaItemBean = storeQuotaBean.getItemVoList().get(0);
            QuotaSettingBean quotaSettingBean = quotaSettingMap.get(storeQuotaItemBean.getQuotaSettingId());
            if (quotaSettingBean != null) {
                MemberReturnVo storeMemberReturnVo = new MemberReturnVo();
                String title = null;
                // The target's own name is used as the title; if it is empty, the setting's name
                // is used instead.
                if (TextUtils.isEmpty(storeQuotaBean.getQuotaName())) {
                    title = quotaSettingBean.getSettingName();
                    storeMemberReturnVo.setTitle(title);
                } else {
                    title = storeQuotaBean.getQuotaName();
                    storeMemberReturnVo.setTitle(title);
                }
                String date = TimeUtil.formatYMD(storeQuotaBean.getBeginTime()) + " - " + TimeUtil.formatYMD(storeQuotaBean.getEndTime());
                storeMemberReturnVo.setDate(date);
                // Progress is complete divided by objective, times 100, cut to an integer; for
                // example, 7.0 of 20.0 gives 35%.
                String progress = (int) (storeQuotaItemBean.getComplete() / storeQuotaItemBean.getObjective() * 100) + "%";
                storeMemberReturnVo.setProgress(progress);
                String content = null;
                // Scale 0 shows objective and achieved amount as whole numbers, such as 12;
                // otherwise they are shown unrounded, such as 12.5, each followed by the setting's
                // unit.
                if (quotaSettingBean.getScale() == 0) {
                    content = "目标：" + (int) storeQuotaItemBean.getObjective() + quotaSettingBean.getUnit() + " / 达成：" + (int) storeQuotaItemBean.getComplete() + quotaSettingBean.getUnit();
                } else {
                    content = "目标：" + storeQuotaItemBean.getObjective() + quotaSettingBean.getUnit() + " / 达成：" + storeQuotaItemBean.getComplete() + quotaSettingBean.getUnit();
                }
                storeMemberReturnVo.setContent(content);
                // Status compares the current time with the target's window: 0 before it begins, 1
                // from begin to end with both ends included, and 2 after it ends.
                long currentTime = System.currentTimeMillis();
                if (currentTime < storeQuotaBean.getBeginTime()) {
                    storeMemberReturnVo.setStatus(0);
                } else if (currentTime >= storeQuotaBean.getBeginTime() && currentTime <= storeQuotaBean.getEndTime()) {
                    storeMemberReturnVo.setStatus(1);
                } else {
                    storeMemberReturnVo.setStatus(2);
                }
                storeMemberReturnVo.setQuotaSettingBean(quotaSettingBean);
                storeMemberReturnVo.setQuotaBean(storeQuotaBean);
                memberReturnStoreVo.setStoreMemberReturnVo(storeMemberReturnVo);

                // The sales view reuses the store view's title, date, status and setting; only
                // progress, content and the target bean come from the sales data.
                QuotaBean salesQuotaBean = salesDataMap.get(storeQuotaBean.getId());
                if (salesQuotaBean != null) {
                    QuotaItemBean salesQuotaItemBean = salesQuotaBean.getItemVoList().get(0);
                    MemberReturnVo salesMemberReturnVo = new MemberReturnVo();
                    salesMemberReturnVo.setTitle(storeMemberReturnVo.getTitle());
                    salesMemberReturnVo.setDate(storeMemberReturnVo.getDate());
                    String salesProgress = (int) (salesQuotaItemBean.getComplete() / salesQuotaItemBean.getObjective() * 100) + "%";
                    salesMemberReturnVo.setProgress(salesProgress);
                    String salesContent = null;
                    if (quotaSettingBean.getScale() == 0) {
                        salesContent = "目标：" + (int) salesQuotaItemBean.getObjective() + quotaSettingBean.getUnit() + " / 达成：" + (int) salesQuotaItemBean.getComplete() + quotaSettingBean.getUnit();
                    } else {
                        salesContent = "目标：" + salesQuotaItemBean.getObjective() + quotaSettingBean.getUnit() + " / 达成：" + salesQuotaItemBean.getComplete() + quotaSettingBean.getUnit();
                    }
                    salesMemberReturnVo.setContent(salesContent);
                    salesMemberReturnVo.setStatus(storeMemberReturnVo.getStatus());
                    salesMemberReturnVo.setQuotaSettingBean(quotaSettingBean);
                    salesMemberReturnVo.setQuotaBean(salesQuotaBean);
                    memberReturnStoreVo.setSalesMemberReturnVo(salesMemberReturnVo);
                    memberReturnStoreVo.setSales(true);
                }
                // The row is added whether or not a sales match was found; without a match, no
                // sales view is set on it.
                dataList.add(memberReturnStoreVo);
            }
        }
        return dataList;
    }

    private void showPopupWindow(View view) {
        // Inflates the delete popup and passes the anchor's row item to the delete row through its
        // tag.
        View contentView = mLayoutInflater.inflate(R.layout.custom_store_member_return_popup_window, null);
        View deleteLayout = contentView.findViewById(R.id.delete_layout);
        deleteLayout.setOnClickListener(this);
        deleteLayout.setTag(view.getTag());

        // The content is measured first so its width is known before it is shown. The horizontal
        // offset is popup width minus anchor width, for example 300 - 48 = 252, and the vertical
        // offset moves it up by a third of the anchor's height.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int xOffset = contentView.getMeasuredWidth() - view.getWidth();
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // The empty bitmap background gives the popup a background drawable, which PopupWindow
        // needs for touches outside it to dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.getContentView().setFocusableInTouchMode(true);
        mPopupWindow.getContentView().setFocusable(true);
        // The content view takes focus so it receives keys. The first key-down of the menu key
        // closes the popup and is consumed; every other key is passed on.
        mPopupWindow.getContentView().setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if ((keyCode == KeyEvent.KEYCODE_MENU)
                        && (event.getRepeatCount() == 0)
                        && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                        mPopupWindow = null;
                    }
                    result = true;
                }
                return result;
            }
        });

        mPopupWindow.showAsDropDown(view, xOffset, -view.getHeight() / 3);
    }

    /**
     * Registered once from initializeData and removed in onDestroy; the manager is created only
     * when it is first needed.
     */
    private void registerBroadcast() {
        if (mBroadcastManager == null) {
            mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fennonix.guide.refresh_store_vist_target");
        mBroadcastManager.registerReceiver(mBroadcastReceiver, filter);
    }

    private void unregisterBroadcast() {
        if (mBroadcastManager != null) {
            mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcast();
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        // Scrolls to the top only when there are rows, then reloads from the first page.
        if (mMemberReturnStoreVoList != null && mMemberReturnStoreVoList.size() > 0) {
            mRefreshNestedLayout.getRefreshableView().setSelection(0);
        }
        mPageIndex = 0;
        getMemberReturn();
    }

    /**
     * Runs list updates from posted messages. It holds the fragment only through a WeakReference,
     * so a pending message does not keep a destroyed fragment alive.
     */
    private static class CustomHandler extends Handler {
        private WeakReference<StoreMemberReturnFragment> fragmentWeakReference;

        public CustomHandler(StoreMemberReturnFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final StoreMemberReturnFragment fragment = fragmentWeakReference.get();
            // A message is ignored if the fragment has been collected or its layout view has not
            // been found yet.
            if (fragment != null && fragment.mRefreshNestedLayout != null) {
                switch (msg.what) {
                    case GET_SALES_QUOTA:
                        boolean autoLoadUsable = false;
                        List<MemberReturnStoreVo> list = (List<MemberReturnStoreVo>) msg.obj;
                        // On page 0 a non-null result clears the list first, so a refresh replaces
                        // the rows; a null result from a failed request leaves the current rows in
                        // place.
                        if (list != null && fragment.mPageIndex == 0) {
                            fragment.mMemberReturnStoreVoList.clear();
                            fragment.mQuickAdapter.notifyDataSetChanged();
                        }
                        if (list != null && list.size() > 0) {
                            fragment.mMemberReturnStoreVoList.addAll(list);
                            fragment.mQuickAdapter.notifyDataSetChanged();
                            // The page advances only after a non-empty page, so an empty or failed
                            // response repeats the same offset next time. Auto-load stays on only
                            // when the server did not report that all data is loaded.
                            fragment.mPageIndex++;
                            autoLoadUsable = msg.arg1 == 0 ? true : false;
                        }
                        // Once the list has nine or more rows, the adapter's no-more-data row is
                        // turned on.
                        if (fragment.mMemberReturnStoreVoList.size() >= 9) {
                            fragment.mQuickAdapter.setShowNoMoreDataItem(true);
                        }
                        fragment.mRefreshNestedLayout.setAutoLoadUsable(autoLoadUsable);
                        // Ends whichever mode started the request: pull-to-refresh, auto-load, or
                        // the first load started in setUserVisibleHint.
                        if (fragment.mRefreshNestedLayout.isRefreshing()) {
                            fragment.mRefreshNestedLayout.onRefreshComplete(autoLoadUsable);
                        } else if (fragment.mRefreshNestedLayout.isAutoLoading()) {
                            fragment.mRefreshNestedLayout.onAutoLoadingComplete(autoLoadUsable);
                        } else {
                            fragment.mRefreshNestedLayout.onLoadingComplete(autoLoadUsable);
                        }
                        break;
                    case DELETE_STORE_QUOTA:
                        int position = msg.arg1;
                        long quotaId = (Long) msg.obj;
                        // The row to remove is found by its store target id, and only the first
                        // match is removed.
                        for (int i = 0; i < fragment.mMemberReturnStoreVoList.size(); i++) {
                            MemberReturnVo storeVo = fragment.mMemberReturnStoreVoList.get(i).getStoreMemberReturnVo();
                            if (storeVo != null && storeVo.getQuotaBean().getId() == quotaId) {
                                fragment.mMemberReturnStoreVoList.remove(i);
                                break;
                            }
                        }
                        fragment.mQuickAdapter.notifyDataSetChanged();
                        // When the last row is deleted, the empty layout with its add button is
                        // shown.
                        if (fragment.mMemberReturnStoreVoList.isEmpty()) {
                            fragment.mRefreshNestedLayout.showEmptyLayout();
                        }
                        break;
                }
            }
        }
    }

}
