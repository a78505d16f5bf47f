/*
 * Shows a paged, pull-to-refresh list of store target cards and offers create, redistribute,
 * delete, share, detail and report actions. Each card switches between the store's own figures and
 * the matching salesperson figures. Requests go out through addHttpRequest. Responses arrive in
 * onReceiveHttpResponseEvent, which parses the JSON, merges settings, store and sales lists in
 * filterQuotaList and hands the result to CustomHandler as a Message. The handler appends and
 * removes list entries and advances mPageIndex, while the adapter's convert draws each card
 * through setStoreQuotaItem or setSalesQuotaItem according to its showIndex. View tags carry the
 * card or quota object, so onClick recovers its data from the clicked view; broadcasts, onResume
 * and activity results trigger reloads.
 */
package com.brivinex.eke.activity.view.fragment;

import android.app.Activity;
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
import android.support.v7.widget.GridLayout;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.listener.SharePlatformActionListener;
import com.brivinex.eke.activity.common.utils.MoneyUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.TargetActivity;
import com.brivinex.eke.activity.controller.WebViewUIActivity;
import com.brivinex.eke.activity.controller.business.OneMultiControlActivity;
import com.brivinex.eke.activity.http.TargetHttpAction;
import com.brivinex.eke.activity.model.vo.QuotaBean;
import com.brivinex.eke.activity.model.vo.QuotaItemBean;
import com.brivinex.eke.activity.model.vo.QuotaItemDailyVo;
import com.brivinex.eke.activity.model.vo.QuotaSalesVo;
import com.brivinex.eke.activity.model.vo.QuotaSettingBean;
import com.brivinex.eke.activity.model.vo.QuotaStoreSalesVo;
import com.brivinex.eke.activity.model.vo.QuotaStoreVo;
import com.brivinex.eke.activity.model.vo.QuotaVo;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.view.fragment.target.DivideNumberTargetForSalesFragment;
import com.brivinex.eke.activity.view.fragment.target.TargetStoreDetailFragment;
import com.brivinex.eke.activity.view.widget.TrapezoidTabView;
import com.fennonix.lib.manager.common.sns.SnsShareService;
import com.fennonix.lib.manager.common.utils.SharedUtil;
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

/**
 * Extends a base fragment that dispatches HTTP response events, and implements OnClickListener so
 * one onClick serves card tabs, popup entries, grid cells, the create link and the empty-view
 * button.
 */
public class StoreTargetFragment extends BaseHttpEventDispatchMultiFragment<GuideAppLike> implements View.OnClickListener {

    /**
     * Message what codes sent to CustomHandler: one for a parsed list response, one for a
     * confirmed deletion whose arg1 carries the list position.
     */
    private static final int GET_STORE_QUOTA = 1;
    private static final int DELETE_STORE_QUOTA = 2;

    /**
     * Request code for the create-target screen; onActivityResult sends a page request when it
     * returns RESULT_OK.
     */
    public static final int CREATE_TARGET_REQUEST = 10;

    /**
     * Request code used when opening the redistribute screen for a quota item that still has
     * surplus.
     */
    public static final int RE_ASSIGN_TARGET_REQUEST = 11;

    /**
     * Text colour for items with no item bean (target not set); black and red below mark the name
     * and progress of items that have one.
     */
    private int mGreyColor;

    private int mBlackColor;

    private int mRedColor;

    private LayoutInflater mLayoutInflater;

    /**
     * List container with pull-to-refresh, auto-load on scroll and an empty layout; CustomHandler
     * drops messages while it is null.
     */
    private RefreshNestedListViewLayout mRefreshNestedLayout;

    /**
     * Backing list of the adapter, one entry per store target card, possibly paired with sales
     * data; only CustomHandler adds or removes entries.
     */
    private List<QuotaStoreSalesVo> mQuotaStoreSalesVoList;

    private QuickAdapter<QuotaStoreSalesVo> mQuickAdapter;

    /**
     * Count of 18-item pages already appended. It sets the next page's offset and, for a full
     * reload, how many items to fetch again, and is reset to 0 before a first-page load.
     */
    private int mPageIndex;

    /**
     * Popup opened from a card's more button; the delete entry, the share entry and the Menu key
     * dismiss it and clear this field.
     */
    private PopupWindow mPopupWindow;

    private LocalBroadcastManager mBroadcastManager;

    private PlatformActionListener mPlatformActionListener;

    /**
     * Loaded on the first share and reused; supplies the store name used as the share description.
     */
    private SalesBean mSalesBean;

    /**
     * Carries parsed responses back to the fragment; bound to the looper of the thread that runs
     * initializeData.
     */
    private CustomHandler mHandler;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_quota;
    }

    @Override
    protected void initializeData() {
        // Colours are resolved once here so the per-item setters do not look them up on every
        // bind.
        mGreyColor = getResources().getColor(com.tw.ixlaren.R.color.grey_text);
        mBlackColor = getResources().getColor(com.tw.ixlaren.R.color.black);
        mRedColor = getResources().getColor(R.color.dominant_color);
        mLayoutInflater = LayoutInflater.from(mContext);
        mHandler = new CustomHandler(this);

        mQuotaStoreSalesVoList = new ArrayList<>();
        // Draws each card from its QuotaStoreSalesVo: showIndex 0 shows the store side, any other
        // value the sales side.
        mQuickAdapter = new QuickAdapter<QuotaStoreSalesVo>(mContext, R.layout.item_store_target, mQuotaStoreSalesVoList) {

            @Override
            protected void convert(final int position, BaseAdapterHelper helper, QuotaStoreSalesVo quotaStoreSalesVo) {
                TrapezoidTabView storeTab = helper.getView(R.id.store_trapezoid_tab_view);
                TrapezoidTabView salesTab = helper.getView(R.id.sales_trapezoid_tab_view);
                // The sales tab appears only when filterQuotaList found a sales quota with the
                // same id as the store quota.
                salesTab.setVisibility(quotaStoreSalesVo.isSales() ? View.VISIBLE : View.GONE);
                // Both tabs keep the card as their tag, so onClick can flip its showIndex and
                // rebind.
                storeTab.setTag(quotaStoreSalesVo);
                salesTab.setTag(quotaStoreSalesVo);
                storeTab.setOnClickListener(StoreTargetFragment.this);
                salesTab.setOnClickListener(StoreTargetFragment.this);
                View moreView = helper.getView(R.id.more_image_view);
                // Store side: the more button appears only here, so delete and share act on store
                // quotas, and the store tab is raised over the overlapping sales tab.
                if (quotaStoreSalesVo.getShowIndex() == 0) {
                    moreView.setVisibility(View.VISIBLE);
                    moreView.setTag(quotaStoreSalesVo);
                    moreView.setOnClickListener(StoreTargetFragment.this);
                    storeTab.bringToFront();
                    storeTab.setSelected(true);
                    if (quotaStoreSalesVo.isSales()) {
                        salesTab.setSelected(false);
                    }
                    QuotaStoreVo quotaStoreVo = quotaStoreSalesVo.getQuotaStoreVo();
                    setStoreQuotaItem(position, helper, quotaStoreVo);
                } else {
                    moreView.setVisibility(View.GONE);
                    salesTab.bringToFront();
                    salesTab.setSelected(true);
                    storeTab.setSelected(false);
                    QuotaSalesVo quotaSalesVo = quotaStoreSalesVo.getQuotaSalesVo();
                    setSalesQuotaItem(position, helper, quotaSalesVo);
                }

                // Only the first card shows the create-target link; other rows hide it explicitly
                // because adapter rows are recycled.
                if (position == 0) {
                    TextView createQuotaTextView = helper.getView(R.id.create_quota_text_view);
                    createQuotaTextView.setVisibility(View.VISIBLE);
                    createQuotaTextView.setOnClickListener(StoreTargetFragment.this);
                } else {
                    helper.setVisibility(R.id.create_quota_text_view, View.GONE);
                }
            }
        };
        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // whole fragment lifetime, not just while visible.
        registerBroadcast();

        mPlatformActionListener = new SharePlatformActionListener(mContext);
    }

    @Override
    protected void initializeView() {
        // Replaces the inflater set in initializeData with one from the same context; this later
        // value is the one the item setters and the popup use.
        mLayoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRefreshNestedLayout = this.findViewById(R.id.refresh_nested_layout);
    }

    @Override
    protected void updateView() {
        mRefreshNestedLayout.setAdapter(mQuickAdapter);
        // The empty layout's add-target button goes to the same onClick case as the create link on
        // the first card.
        mRefreshNestedLayout.setEmptyLayoutResourceId(R.layout.view_store_target_empty_view);
        mRefreshNestedLayout.getEmptyLayout().findViewById(R.id.add_target_button).setOnClickListener(this);
        mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh drops back to the first page; CustomHandler then clears the list
                // because mPageIndex is 0.
                mPageIndex = 0;
                getStoreQuotaByStore(false);
            }
        });
        mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                // Auto-load asks for the page at offset mPageIndex * 18, for example 36 after two
                // pages were loaded.
                getStoreQuotaByStore(false);
            }
        });
        mRefreshNestedLayout.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Bounds check skips positions outside the backing list.
                if (position >= 0 && position < mQuotaStoreSalesVoList.size()) {
                    MobclickAgent.onEvent(mContext.getApplicationContext(), "sa08");

                    // Collects every store quota item that has data, ring items first and board
                    // items after, as input for the detail screen.
                    List<QuotaItemDailyVo> quotaItemDailyVos = new ArrayList<>();
                    QuotaStoreSalesVo quotaStoreSalesVo = mQuotaStoreSalesVoList.get(position);
                    QuotaStoreVo quotaStoreVo = quotaStoreSalesVo.getQuotaStoreVo();

                    List<QuotaVo> quotaList = quotaStoreVo.getQuotaList();
                    if (quotaList != null) {
                        for (QuotaVo quotaVo : quotaList) {
                            if (quotaVo.isHasData()) {
                                QuotaSettingBean quotaSettingBean = quotaVo.getQuotaSettingBean();
                                QuotaItemDailyVo quotaItemDailyVo = new QuotaItemDailyVo();
                                quotaItemDailyVo.setItemName(quotaSettingBean.getSettingName());
                                quotaItemDailyVo.setUnit(quotaSettingBean.getUnit());
                                quotaItemDailyVo.setType(quotaSettingBean.getType());
                                quotaItemDailyVo.setQuotaSettingId(quotaSettingBean.getId());
                                quotaItemDailyVo.setQuotaId(quotaVo.getQuotaItemBean().getQuotaId());
                                quotaItemDailyVo.setScale(quotaSettingBean.getScale());
                                quotaItemDailyVos.add(quotaItemDailyVo);
                            }
                        }
                    }

                    // Board items are those whose setting type is not 1; only those with an item
                    // bean have hasData set.
                    quotaList = quotaStoreVo.getQuotaBoardList();
                    if (quotaList != null) {
                        for (QuotaVo quotaVo : quotaList) {
                            if (quotaVo.isHasData()) {
                                QuotaSettingBean quotaSettingBean = quotaVo.getQuotaSettingBean();
                                QuotaItemDailyVo quotaItemDailyVo = new QuotaItemDailyVo();
                                quotaItemDailyVo.setItemName(quotaSettingBean.getSettingName());
                                quotaItemDailyVo.setUnit(quotaSettingBean.getUnit());
                                quotaItemDailyVo.setType(quotaSettingBean.getType());
                                quotaItemDailyVo.setQuotaSettingId(quotaSettingBean.getId());
                                quotaItemDailyVo.setQuotaId(quotaVo.getQuotaItemBean().getQuotaId());
                                quotaItemDailyVo.setScale(quotaSettingBean.getScale());
                                quotaItemDailyVos.add(quotaItemDailyVo);
                            }
                        }
                    }

                    // The detail screen opens only when the card shows its store side; a tap on a
                    // sales-side card does nothing here.
                    if (quotaStoreSalesVo.getShowIndex() == 0) {
                        Intent intent = new Intent(mContext, TargetActivity.class);
                        intent.putExtra("MULTI_FRAGMENT_CLASS_NAME", TargetStoreDetailFragment.class.getName());
                        intent.putExtra("quota_id", quotaStoreSalesVo.getQuotaStoreVo().getQuotaBean().getId());
                        intent.putParcelableArrayListExtra("data", (ArrayList<QuotaItemDailyVo>) quotaItemDailyVos);
                        startActivity(intent);
                    }
                }
            }
        });

        // Puts the container in its initial loading state; CustomHandler ends it with
        // onLoadingComplete when neither refresh nor auto-load is running.
        mRefreshNestedLayout.onLoadingStart();
        getStoreQuotaByStore(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (this.getView() != null) {
            // The flag is cleared before the reload, so a set flag triggers one full reload; with
            // no view yet the flag is left for a later resume.
            boolean newReport = SharedUtil.getBoolean(mContext, "sales_report_data_flag", false);
            if (newReport) {//如果提交了数据-刷新表格数据
                SharedUtil.putBoolean(mContext, "sales_report_data_flag", false);
                showProgressDialog();
                getStoreQuotaByStore(true);
            }
        }
    }

    /**
     * 更新页面信息
     */
    public void updatePageInfo() {
        // Only shop managers, as judged by Util.isShopManager, reload; for anyone else the call
        // does nothing.
        if (Util.isShopManager(mContext)) {
            mPageIndex = 0;
            getStoreQuotaByStore(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.redistribute_text_view:
            case R.id.first_redistribute_text_view: {
                // The tag is the QuotaVo set in setStoreQuotaItem, which tags only items whose
                // surplus is above 0. The surplus is passed as a string, and the item id
                // identifies what is redistributed.
                QuotaVo quotaVo = (QuotaVo) v.getTag();
                Intent intent = new Intent(mContext, TargetActivity.class);
                intent.putExtra("MULTI_FRAGMENT_CLASS_NAME", DivideNumberTargetForSalesFragment.class.getName());
                intent.putExtra("sub_target_setting", quotaVo.getQuotaSettingBean());
                intent.putExtra("type", 1);
                intent.putExtra("data", String.valueOf(quotaVo.getQuotaItemBean().getSurplus()));
                intent.putExtra("quota_item_id", quotaVo.getQuotaItemBean().getId());
                startActivityForResult(intent, RE_ASSIGN_TARGET_REQUEST);
            }
            break;
            case R.id.delete_layout: {//删除指标
                // The popup is dismissed and cleared first; the tag is the card that show() copied
                // from the more button.
                mPopupWindow.dismiss();
                mPopupWindow = null;
                QuotaStoreSalesVo quotaStoreSalesVo = (QuotaStoreSalesVo) v.getTag();
                // The position is captured when the dialog opens and travels with the delete
                // request, so CustomHandler removes that index once the server confirms.
                final int position = mQuotaStoreSalesVoList.indexOf(quotaStoreSalesVo);
                final long quotaId = quotaStoreSalesVo.getQuotaStoreVo().getQuotaBean().getId();
                new MaterialDialog.Builder(mContext)
                        .content("确定要删除该店铺指标任务？")
                        .cancelable(true)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                        .negativeText(com.tw.ixlaren.R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                                //服务器删除
                                deleteStoreQuota(position, quotaId);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dialog.dismiss();
                            }
                        }).build().show();
            }
            break;
            case R.id.share_layout: {//分享
                mPopupWindow.dismiss();
                mPopupWindow = null;
                // Sales data is loaded once, on the first share.
                if (null == mSalesBean) {
                    mSalesBean = Util.getSalesBean(mContext);
                }
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa09");
                QuotaStoreSalesVo quotaStoreSalesVo = (QuotaStoreSalesVo) v.getTag();
                // The share link carries the quota id and the current store id; the quota name is
                // the title and the store name the description.
                long quotaId = quotaStoreSalesVo.getQuotaStoreVo().getQuotaBean().getId();
                String title = quotaStoreSalesVo.getQuotaStoreVo().getQuotaBean().getQuotaName();
                String image = "https://static.example/ic_target_e3510e1f5a0a410d33694adb2cff93c8";
                String url = "http://mall.example//mall5/appshare.html#/data?quotaId=" + quotaId + "&storeId=" + mApp.getStoreId() + "&share=true";
                SnsShareService.sharePagetoWeixinFriend(url, Util.getShareImageUrl(image), title, mSalesBean.getStore().getName(), mPlatformActionListener);
            }
            break;
            case R.id.quota_item_layout:
            case R.id.first_quota_layout: {
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa08");

                // Only sales-side grid cells and the sales-side round view get this tag and
                // listener, and only when they have data (see setSalesQuotaItem).
                QuotaVo quotaVo = (QuotaVo) v.getTag();
                QuotaSettingBean quotaSettingBean = quotaVo.getQuotaSettingBean();
                QuotaItemBean quotaItemBean = quotaVo.getQuotaItemBean();

                // Unit and item name go through Uri.encode since they can hold non-ASCII text such
                // as the yuan unit; numbers and the token are appended as they are.
                String urlStr = "https://mall.example//mall5/appadvice.html#/guideadvice?quotaId=" + quotaItemBean.getQuotaId()
                        + "&quotaSettingId=" + quotaSettingBean.getId() + "&finish=" + quotaItemBean.getComplete()
                        + "&salesId=" + mApp.getSalesId() + "&total=" + quotaItemBean.getObjective()
                        + "&unit=" + Uri.encode(quotaSettingBean.getUnit())
                        + "&scale=" + quotaSettingBean.getScale()
                        + "&title=" + Uri.encode(quotaItemBean.getQuotaItemName())
                        + "&token=" + mApp.getToken();

                Intent intent = new Intent(mContext, WebViewUIActivity.class);
                intent.putExtra("name", NormalWebViewFragment.class.getSimpleName());
                intent.putExtra("data", urlStr);
                startActivity(intent);
            }
            break;
            case R.id.more_image_view://显示栏目
                show(v);
                break;
            case R.id.create_quota_text_view:
            case R.id.add_target_button: {
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa06");

                // Launched for a result so that a created target leads to a reload in
                // onActivityResult.
                Intent intent = new Intent(mContext, TargetActivity.class);
                startActivityForResult(intent, CREATE_TARGET_REQUEST);
            }
            break;
            case R.id.store_trapezoid_tab_view: {
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa07");

                QuotaStoreSalesVo quotaStoreSalesVo = (QuotaStoreSalesVo) v.getTag();
                // Switching back to the store side happens only when the card has sales data;
                // without it the call leaves showIndex unchanged.
                if (quotaStoreSalesVo.isSales()) {
                    quotaStoreSalesVo.setShowIndex(0);
                    mQuickAdapter.notifyDataSetChanged();
                }
            }
            break;
            case R.id.sales_trapezoid_tab_view: {
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa07");

                QuotaStoreSalesVo quotaStoreSalesVo = (QuotaStoreSalesVo) v.getTag();
                // No isSales check is needed because convert hides the sales tab on cards without
                // sales data.
                quotaStoreSalesVo.setShowIndex(1);
                mQuickAdapter.notifyDataSetChanged();
            }
            break;
            case R.id.submit_data_text_view://提交数据
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa11");

                // The tag is the sales QuotaBean set in setSalesQuotaItem; the report screen gets
                // its id and time range, whatever the task status shown on the button.
                QuotaBean quotaBean = (QuotaBean) v.getTag();
                Intent intent = new Intent(getActivity(), OneMultiControlActivity.class);
                intent.putExtra("MULTI_FRAGMENT_CLASS_NAME", SalesReportDataFragment.class.getName());
                intent.putExtra("quotaId", quotaBean.getId());
                intent.putExtra("beginTime", quotaBean.getBeginTime());
                intent.putExtra("endTime", quotaBean.getEndTime());
                getActivity().startActivity(intent);
                break;
        }
    }

    /**
     * 获取门店指标
     */
    private void getStoreQuotaByStore(boolean full) {
        // Pages hold 18 items. A normal call fetches one page at offset mPageIndex * 18. A full
        // call fetches from offset 0 with length 18 * (mPageIndex + 1): with mPageIndex 2 it asks
        // for index 0 and length 54, while a normal call asks for index 36 and length 18.
        int index = 0;
        int length = 18;
        if (full) {
            index = 0;
            length = 18 * (mPageIndex + 1);
        } else {
            index = mPageIndex * 18;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("index", Integer.toString(index));
        params.put("length", String.valueOf(length));
        // Only the full request attaches a Bundle; a Bundle on the response is what
        // onReceiveHttpResponseEvent marks as a full reload.
        if (full) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("type", full);
            addHttpRequest(params, TargetHttpAction.GET_STORE_QUOTA_BY_STORE, bundle);
        } else {
            addHttpRequest(params, TargetHttpAction.GET_STORE_QUOTA_BY_STORE);
        }
    }

    /**
     * 服务器删除店铺指标
     */
    private void deleteStoreQuota(int position, long quotaId) {
        // The progress dialog shown here is dismissed in onReceiveHttpResponseEvent whether the
        // delete succeeds or fails.
        MobclickAgent.onEvent(mContext.getApplicationContext(), "sa10");
        showProgressDialog(false);

        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("storeQuotaId", String.valueOf(quotaId));
        Bundle bundle = new Bundle();
        // The position goes with the request so the response handler knows which card to remove.
        bundle.putInt("position", position);
        addHttpRequest(params, TargetHttpAction.DELETE_STORE_QUOTA, bundle);
    }

    @Override
    @Subscribe(
            priority = 0,
            sticky = false,
            threadMode = ThreadMode.POSTING
    )
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // Only responses the base class did not handle are examined; the method returns true in
        // every case.
        boolean handled = super.onReceiveHttpResponseEvent(message);
        if (!handled) {
            if (TargetHttpAction.GET_STORE_QUOTA_BY_STORE.equals(message.actionEnum)) {
                // The progress dialog is dismissed for success and failure alike.
                this.dismissProgressDialog();
                // A message is sent on failure too, with obj left null; CustomHandler then keeps
                // the current list and only ends the loading state.
                Message msg = mHandler.obtainMessage(GET_STORE_QUOTA);
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject jsonObject = JSONObject.parseObject(result);

                    // Sales quotas, store quotas and the store's quota settings are parsed as
                    // separate arrays and merged by filterQuotaList on this thread, before the
                    // handler runs.
                    List<QuotaBean> quotaBeanSalesList = JSONArray.parseArray(jsonObject.getString("saleseQuotaVoList"), QuotaBean.class);
                    List<QuotaBean> quotaBeanStoreList = JSONArray.parseArray(jsonObject.getString("StoreQuotaVoList"), QuotaBean.class);
                    List<QuotaSettingBean> quotaSettingBeanList = JSONArray.parseArray(jsonObject.getString("storeQuotaSettingList"), QuotaSettingBean.class);
                    msg.obj = filterQuotaList(quotaSettingBeanList, quotaBeanStoreList, quotaBeanSalesList);
                    // arg1 is 1 when the response's all flag is set, which the handler treats as
                    // no further pages.
                    msg.arg1 = jsonObject.getBoolean("all") ? 1 : 0;
                    Bundle bundle = message.getData();
                    // arg2 = 1 marks a full reload, so the handler clears the list before adding.
                    if (bundle != null) {
                        msg.arg2 = 1;
                    }
                } else {
                    Util.showHttpErrorToast(mContext, message);
                }
                mHandler.sendMessage(msg);
            } else if (TargetHttpAction.DELETE_STORE_QUOTA.equals(message.actionEnum)) {
                this.dismissProgressDialog();
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    Bundle bundle = message.getData();
                    Message msg = mHandler.obtainMessage(DELETE_STORE_QUOTA);
                    // Reads back the position stored by deleteStoreQuota.
                    msg.arg1 = bundle.getInt("position");
                    mHandler.sendMessage(msg);
                } else {
                    Util.showHttpErrorToast(mContext, message);
                }
            }
        }

        return true;
    }

    /**
     * Builds one card per store quota, in server order. Sales quotas are indexed by quota id and
     * attached to the store quota with the same id. Item beans are indexed by setting id, so each
     * setting yields one QuotaVo per card, either filled or marked not set. Settings of type 1
     * become ring items; the rest become board items, on the store side only.
     */
    private List<QuotaStoreSalesVo> filterQuotaList(List<QuotaSettingBean> quotaSettingBeanList, List<QuotaBean> storeQuotaBeanList,
                                                    List<QuotaBean> salesQuotaBeanList) {
        List<QuotaStoreSalesVo> quotaStoreSalesVoList = new ArrayList<>();

        LongSparseArray<QuotaBean> salesDataMap = new LongSparseArray<>();
        int i;
        // A later sales quota with a duplicate id replaces the earlier one in the map.
        for (i = 0; i < salesQuotaBeanList.size(); i++) {
            QuotaBean quotaBean = salesQuotaBeanList.get(i);
            salesDataMap.put(quotaBean.getId(), quotaBean);
        }

        for (i = 0; i < storeQuotaBeanList.size(); i++) {
            QuotaStoreSalesVo quotaStoreSalesVo = new QuotaStoreSalesVo();
            QuotaBean storeQuotaBean = storeQuotaBeanList.get(i);
            List<QuotaItemBean> storeQuotaItemBeanList = storeQuotaBean.getItemVoList();
            LongSparseArray<QuotaItemBean> storeQuotaItemDataMap = new LongSparseArray<>();
            int j;
            for (j = 0; j < storeQuotaItemBeanList.size(); j++) {
                QuotaItemBean quotaItemBean = storeQuotaItemBeanList.get(j);
                storeQuotaItemDataMap.put(quotaItemBean.getQuotaSettingId(), quotaItemBean);
            }

            QuotaStoreVo quotaStoreVo = new QuotaStoreVo();
            quotaStoreVo.setTitle(storeQuotaBean.getQuotaName());
            // The date line is the begin and end times formatted by TimeUtil.formatYMD and joined
            // with a dash; the sales side reuses it.
            String date = TimeUtil.formatYMD(storeQuotaBean.getBeginTime()) + " - " + TimeUtil.formatYMD(storeQuotaBean.getEndTime());
            quotaStoreVo.setDate(date);
            List<QuotaVo> storeQuotaList = new ArrayList<>();
            List<QuotaVo> storeQuotaBoardList = new ArrayList<>();
            for (j = 0; j < quotaSettingBeanList.size(); j++) {
                QuotaSettingBean quotaSettingBean = quotaSettingBeanList.get(j);
                // Type 1 settings get a percentage and target/achieved text through fillQuotaVo;
                // any other type shows only the completed value on the board.
                if (quotaSettingBean.getType() == 1) {
                    QuotaItemBean quotaItemBean = storeQuotaItemDataMap.get(quotaSettingBean.getId());
                    QuotaVo quotaVo = fillQuotaVo(quotaItemBean, quotaSettingBean);
                    storeQuotaList.add(quotaVo);
                } else {
                    QuotaVo quotaVo = new QuotaVo();
                    quotaVo.setQuotaSettingBean(quotaSettingBean);
                    quotaVo.setTitle(quotaSettingBean.getSettingName());
                    QuotaItemBean quotaItemBean = storeQuotaItemDataMap.get(quotaSettingBean.getId());
                    quotaVo.setQuotaItemBean(quotaItemBean);
                    if (quotaItemBean != null) {
                        String progress;
                        // Yuan amounts use MoneyUtil.formatFull. Other units print a whole number
                        // when scale is 0, where the cast drops the fraction so 7.9 shows 7, and
                        // otherwise scale decimals, so scale 2 prints 3.14159 as 3.14.
                        if (quotaSettingBean.getUnit().equals("元")) {
                            progress = MoneyUtil.formatFull(quotaItemBean.getComplete());
                        } else {
                            if (quotaSettingBean.getScale() == 0) {
                                progress = "" + ((int) quotaItemBean.getComplete());
                            } else {
                                progress = String.format("%." + quotaSettingBean.getScale() + "f", quotaItemBean.getComplete());
                            }
                        }
                        quotaVo.setProgress(progress);
                        quotaVo.setHasData(true);
                    } else {
                        // A setting with no item on this quota shows a not-set label and never
                        // gets hasData set, so onItemClick skips it.
                        quotaVo.setProgress("未设置指标");
                    }
                    storeQuotaBoardList.add(quotaVo);
                }
            }
            quotaStoreVo.setQuotaList(storeQuotaList);
            quotaStoreVo.setQuotaBoardList(storeQuotaBoardList);
            quotaStoreVo.setQuotaBean(storeQuotaBean);
            quotaStoreSalesVo.setQuotaStoreVo(quotaStoreVo);

            // The sales quota is matched by the store quota's id; without a match the card stays
            // store-only and setSales(true) is not called.
            QuotaBean salesQuotaBean = salesDataMap.get(storeQuotaBean.getId());
            if (salesQuotaBean != null) {
                List<QuotaItemBean> salesQuotaItemBeanList = salesQuotaBean.getItemVoList();
                LongSparseArray<QuotaItemBean> salesQuotaItemDataMap = new LongSparseArray<>();
                for (j = 0; j < salesQuotaItemBeanList.size(); j++) {
                    QuotaItemBean quotaItemBean = salesQuotaItemBeanList.get(j);
                    salesQuotaItemDataMap.put(quotaItemBean.getQuotaSettingId(), quotaItemBean);
                }

                QuotaSalesVo quotaSalesVo = new QuotaSalesVo();
                quotaSalesVo.setTitle(quotaStoreVo.getTitle());
                quotaSalesVo.setDate(quotaStoreVo.getDate());
                List<QuotaVo> salesQuotaList = new ArrayList<>();
                // Only type 1 settings are listed on the sales side; it has no board.
                for (j = 0; j < quotaSettingBeanList.size(); j++) {
                    QuotaSettingBean quotaSettingBean = quotaSettingBeanList.get(j);
                    if (quotaSettingBean.getType() == 1) {
                        QuotaItemBean quotaItemBean = salesQuotaItemDataMap.get(quotaSettingBean.getId());
                        QuotaVo quotaVo = fillQuotaVo(quotaItemBean, quotaSettingBean);
                        salesQuotaList.add(quotaVo);
                    }
                }
                quotaSalesVo.setQuotaList(salesQuotaList);
                // Status compares now with the sales quota's own begin and end times, with both
                // bounds inclusive for in progress; a time equal to the end time still counts as
                // in progress.
                long currentTime = System.currentTimeMillis();
                // 0: not started, 1: in progress, 2: ended
                if (currentTime < salesQuotaBean.getBeginTime()) {
                    quotaSalesVo.setQuotaStatus(0);
                } else if (currentTime >= salesQuotaBean.getBeginTime() && currentTime <= salesQuotaBean.getEndTime()) {
                    quotaSalesVo.setQuotaStatus(1);
                } else {
                    quotaSalesVo.setQuotaStatus(2);
                }
                quotaSalesVo.setQuotaBean(salesQuotaBean);
                quotaStoreSalesVo.setQuotaSalesVo(quotaSalesVo);
                quotaStoreSalesVo.setSales(true);
            }

            quotaStoreSalesVoList.add(quotaStoreSalesVo);
        }

        return quotaStoreSalesVoList;
    }

    /**
     * Builds a ring item: progress is complete / objective as a whole percentage, and content
     * reads target and achieved with the unit. For example 30 of 120 gives 25%. A null item bean
     * yields 0% and the not-set text without setting hasData.
     */
    private QuotaVo fillQuotaVo(QuotaItemBean quotaItemBean, QuotaSettingBean quotaSettingBean) {
        QuotaVo quotaVo = new QuotaVo();
        quotaVo.setTitle(quotaSettingBean.getSettingName());
        quotaVo.setQuotaItemBean(quotaItemBean);
        quotaVo.setQuotaSettingBean(quotaSettingBean);
        if (quotaItemBean != null) {
            // The int cast truncates, so 199 of 200 shows 99%, not 100%.
            String progress = ((int) (quotaItemBean.getComplete() / quotaItemBean.getObjective() * 100)) + "%";
            quotaVo.setProgress(progress);
            String content;
            if (quotaSettingBean.getUnit().equals("元")) {
                content = "目标：" + MoneyUtil.formatFull(quotaItemBean.getObjective()) + quotaSettingBean.getUnit()
                        + " / "
                        + "达成：" + MoneyUtil.formatFull(quotaItemBean.getComplete()) + quotaSettingBean.getUnit();

            } else {
                // Scale 0 casts both values to int; other scales print the raw double values,
                // which are not rounded to the scale.
                if (quotaSettingBean.getScale() == 0) {
                    content = "目标：" + ((int) quotaItemBean.getObjective()) + quotaSettingBean.getUnit()
                            + " / "
                            + "达成：" + ((int) quotaItemBean.getComplete()) + quotaSettingBean.getUnit();
                } else {
                    content = "目标：" + quotaItemBean.getObjective() + quotaSettingBean.getUnit()
                            + " / "
                            + "达成：" + quotaItemBean.getComplete() + quotaSettingBean.getUnit();
                }
            }
            quotaVo.setHasData(true);
            quotaVo.setContent(content);
        } else {
            quotaVo.setProgress("0%");
            quotaVo.setContent("未设置指标");
        }
        return quotaVo;
    }

    /**
     * Draws the store side. The first ring item fills the large round view, the remaining ring
     * items go into a two-column grid, board items go into a four-column grid, and the submit
     * button is hidden. Both grids are rebuilt on every bind because the row view is recycled.
     */
    private void setStoreQuotaItem(final int position, BaseAdapterHelper helper, final QuotaStoreVo quotaStoreVo) {
        helper.setText(R.id.title_text_view, quotaStoreVo.getTitle());
        helper.setText(R.id.date_text_view, quotaStoreVo.getDate());
        List<QuotaVo> quotaVoList = quotaStoreVo.getQuotaList();

        // An empty ring list binds a blank QuotaVo so the round view still gets values; the blank
        // has no item bean, so the redistribute link stays hidden.
        QuotaVo firstQuotaVo = quotaVoList.isEmpty() ? new QuotaVo() : quotaVoList.get(0);
        helper.setText(R.id.first_quota_name_text_view, firstQuotaVo.getTitle());
        helper.setText(R.id.first_quota_progress_text_view, firstQuotaVo.getProgress());
        helper.setText(R.id.first_quota_content_text_view, firstQuotaVo.getContent());
        TextView firstRedistributeTextView = helper.getView(R.id.first_redistribute_text_view);
        // Redistribute shows only when the item still has an unassigned surplus above 0.
        if (null != firstQuotaVo.getQuotaItemBean() && firstQuotaVo.getQuotaItemBean().getSurplus() > 0) {
            firstRedistributeTextView.setVisibility(View.VISIBLE);
            firstRedistributeTextView.setTag(firstQuotaVo);
            firstRedistributeTextView.setOnClickListener(this);
        } else {
            firstRedistributeTextView.setVisibility(View.GONE);
        }
        View bigRoundView = helper.getView(R.id.first_quota_layout);
        // On the store side the round view is not clickable; only the sales side opens the advice
        // page from it.
        bigRoundView.setClickable(false);

        if (firstQuotaVo.isHasData()) {
            bigRoundView.setBackgroundResource(R.drawable.bg_quota_item_progress);
        } else {
            bigRoundView.setBackgroundResource(R.drawable.bg_quota_item_progress_disable);
        }

        GridLayout quotaGridLayout = helper.getView(R.id.quota_grid_layout);
        quotaGridLayout.setColumnCount(2);
        quotaGridLayout.removeAllViews();
        // Cell width is half the grid's width from its last layout; for example 720 px gives 360
        // px per cell.
        int quotaItemWidth = quotaGridLayout.getWidth() / 2;
        int quotaSettingCount = 0;
        // Starts at 1 because item 0 is shown in the round view.
        for (int i = 1; i < quotaVoList.size(); i++) {
            final QuotaVo quotaVo = quotaVoList.get(i);
            quotaSettingCount++;
            View view = mLayoutInflater.inflate(R.layout.item_quota, quotaGridLayout, false);

            // Every second cell, the right-hand one in each row, gets the split background.
            if (quotaSettingCount % 2 == 0) {
                view.setBackgroundResource(R.drawable.shape_quota_split);
            }
            TextView nameTextView = (TextView) view.findViewById(R.id.name_text_view);
            nameTextView.setText(quotaVo.getTitle());
            TextView progressTextView = (TextView) view.findViewById(R.id.progress_text_view);
            progressTextView.setText(quotaVo.getProgress());
            TextView contentTextView = (TextView) view.findViewById(R.id.content_text_view);
            contentTextView.setText(quotaVo.getContent());

            if (quotaVo.getQuotaItemBean() != null) {
                nameTextView.setTextColor(mBlackColor);
                progressTextView.setTextColor(mRedColor);
            } else {
                nameTextView.setTextColor(mGreyColor);
                progressTextView.setTextColor(mGreyColor);
            }

            // Cells are inflated fresh on each bind, so a redistribute link from an earlier bind
            // never carries over.
            if (quotaVo.getQuotaItemBean() != null && quotaVo.getQuotaItemBean().getSurplus() > 0) {
                TextView redistributeTextView = (TextView) view.findViewById(R.id.redistribute_text_view);
                redistributeTextView.setVisibility(View.VISIBLE);
                redistributeTextView.setTag(quotaVo);
                redistributeTextView.setOnClickListener(this);
            }
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            layoutParams.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            layoutParams.width = quotaItemWidth;
            layoutParams.height = GridLayout.LayoutParams.WRAP_CONTENT;
            quotaGridLayout.addView(view, layoutParams);
        }

        GridLayout quotaBoardGridLayout = helper.getView(R.id.quota_board_grid_layout);
        // Set visible again because setSalesQuotaItem hides this grid on rows that may be recycled
        // here.
        quotaBoardGridLayout.setVisibility(View.VISIBLE);
        quotaBoardGridLayout.setColumnCount(4);
        quotaBoardGridLayout.removeAllViews();
        int quotaBoardItemWidth = quotaBoardGridLayout.getWidth() / 4;
        List<QuotaVo> quotaBoardList = quotaStoreVo.getQuotaBoardList();
        int quotaBoardSettingCount = 0;
        for (int i = 0; i < quotaBoardList.size(); i++) {
            final QuotaVo quotaVo = quotaBoardList.get(i);
            quotaBoardSettingCount++;

            View view = mLayoutInflater.inflate(R.layout.item_quota_board, quotaBoardGridLayout, false);

            // Every cell except the first in each row of four gets the split background: counts 2,
            // 3, 4, 6, 7 and 8 do, 1 and 5 do not.
            if (quotaBoardSettingCount % 4 != 1) {
                view.setBackgroundResource(R.drawable.shape_quota_split);
            }
            TextView nameTextView = (TextView) view.findViewById(R.id.name_text_view);
            nameTextView.setText(quotaVo.getTitle());
            TextView progressTextView = (TextView) view.findViewById(R.id.progress_text_view);
            progressTextView.setText(quotaVo.getProgress());

            if (quotaVo.getQuotaItemBean() != null) {
                nameTextView.setTextColor(mBlackColor);
                progressTextView.setTextColor(mRedColor);
                // Set items show their value at 16 dip, not-set items their label at 12 dip.
                progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            } else {
                nameTextView.setTextColor(mGreyColor);
                progressTextView.setTextColor(mGreyColor);
                progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }

            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            layoutParams.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            layoutParams.width = quotaBoardItemWidth;
            layoutParams.height = GridLayout.LayoutParams.WRAP_CONTENT;
            quotaBoardGridLayout.addView(view, layoutParams);
        }

        helper.setVisibility(R.id.submit_data_text_view, View.GONE);
    }

    /**
     * Draws the sales side with the same ring and grid layout as the store side, but without a
     * board or redistribute links. Items with data open the advice page, and the submit button
     * reflects the task status.
     */
    private void setSalesQuotaItem(final int position, BaseAdapterHelper helper, final QuotaSalesVo quotaSalesVo) {
        helper.setText(R.id.title_text_view, quotaSalesVo.getTitle());
        helper.setText(R.id.date_text_view, quotaSalesVo.getDate());
        List<QuotaVo> quotaVoList = quotaSalesVo.getQuotaList();

        QuotaVo firstQuotaVo = quotaVoList.isEmpty() ? new QuotaVo() : quotaVoList.get(0);
        helper.setText(R.id.first_quota_name_text_view, firstQuotaVo.getTitle());
        helper.setText(R.id.first_quota_progress_text_view, firstQuotaVo.getProgress());
        helper.setText(R.id.first_quota_content_text_view, firstQuotaVo.getContent());
        helper.setVisibility(R.id.first_redistribute_text_view, View.GONE);
        View bigRoundView = helper.getView(R.id.first_quota_layout);

        // Only an item with data gets the tag and listener that onClick uses to build the advice
        // URL.
        if (firstQuotaVo.isHasData()) {
            bigRoundView.setTag(firstQuotaVo);
            bigRoundView.setOnClickListener(this);
            bigRoundView.setBackgroundResource(R.drawable.bg_quota_item_progress);
        } else {
            bigRoundView.setClickable(false);
            bigRoundView.setBackgroundResource(R.drawable.bg_quota_item_progress_disable);
        }

        GridLayout quotaGridLayout = helper.getView(R.id.quota_grid_layout);
        helper.setVisibility(R.id.quota_board_grid_layout, View.GONE);

        quotaGridLayout.removeAllViews();
        // Same half-width cell sizing as the store side.
        int quotaItemWidth = quotaGridLayout.getWidth() / 2;
        int quotaSettingCount = 0;
        for (int i = 1; i < quotaVoList.size(); i++) {
            final QuotaVo quotaVo = quotaVoList.get(i);
            quotaSettingCount++;
            View view = mLayoutInflater.inflate(R.layout.item_quota, quotaGridLayout, false);
            // Cells with data are tagged and clickable; freshly inflated cells without data get no
            // listener.
            if (quotaVo.isHasData()) {
                view.setTag(quotaVo);
                view.setOnClickListener(this);
            }

            if (quotaSettingCount % 2 == 0) {
                view.setBackgroundResource(R.drawable.shape_quota_split);
            }
            TextView nameTextView = (TextView) view.findViewById(R.id.name_text_view);
            nameTextView.setText(quotaVo.getTitle());
            TextView progressTextView = (TextView) view.findViewById(R.id.progress_text_view);
            progressTextView.setText(quotaVo.getProgress());
            TextView contentTextView = (TextView) view.findViewById(R.id.content_text_view);
            contentTextView.setText(quotaVo.getContent());

            if (quotaVo.getQuotaItemBean() != null) {
                nameTextView.setTextColor(mBlackColor);
                progressTextView.setTextColor(mRedColor);
            } else {
                nameTextView.setTextColor(mGreyColor);
                progressTextView.setTextColor(mGreyColor);
            }
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            layoutParams.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            layoutParams.width = quotaItemWidth;
            layoutParams.height = GridLayout.LayoutParams.WRAP_CONTENT;
            quotaGridLayout.addView(view, layoutParams);
        }

        TextView submitDataTextView = (TextView) helper.getView(R.id.submit_data_text_view);
        String submitText = "提报数据";
        int backgroundResource = R.drawable.shape_half_round_bg_red;
        // Statuses 0 and 2 give a grey not-started or ended label and 1 a red submit label; any
        // other value keeps the red submit defaults.
        switch (quotaSalesVo.getQuotaStatus()) {
            case 0:
                submitText = "任务未开始";  //时间未开始
                backgroundResource = R.drawable.shape_half_round_bg_grey;
                break;
            case 1:
                submitText = "提报数据";
                backgroundResource = R.drawable.shape_half_round_bg_red;
                break;
            case 2:
                submitText = "任务已结束";  //时间已结束
                backgroundResource = R.drawable.shape_half_round_bg_grey;
                break;
        }
        submitDataTextView.setText(submitText);
        submitDataTextView.setBackgroundResource(backgroundResource);
        submitDataTextView.setVisibility(View.VISIBLE);
        // The tag is the sales QuotaBean, which onClick reads for the report screen's id and time
        // range.
        submitDataTextView.setTag(quotaSalesVo.getQuotaBean());
        submitDataTextView.setOnClickListener(this);
    }


    /**
     * Opens the delete/share popup beside the more button; both entries carry the card from the
     * button's tag so onClick knows which store quota to act on.
     */
    private void show(View v) {
        View contentView = mLayoutInflater.inflate(R.layout.custom_store_quota_popup_window, null);
        View deleteItem = contentView.findViewById(R.id.delete_layout);
        deleteItem.setOnClickListener(this);
        deleteItem.setTag(v.getTag());
        View shareItem = contentView.findViewById(R.id.share_layout);
        shareItem.setOnClickListener(this);
        shareItem.setTag(v.getTag());
        // The horizontal offset is the popup width minus the button width; the vertical offset
        // lifts the popup by a third of the button height, so 48 px gives -16.
        int offsetX = contentView.getWidth() - v.getWidth();
        // The popup is focusable so it receives key events such as Menu below.
        mPopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        // 设置允许在外点击消失
        mPopupWindow.setOutsideTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.getContentView().setFocusableInTouchMode(true);
        mPopupWindow.getContentView().setFocusable(true);
        mPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A fresh Menu key press closes the popup and is consumed; other keys pass
                // through.
                if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                        mPopupWindow = null;
                    }
                    return true;
                }
                return false;
            }
        });
        mPopupWindow.showAsDropDown(v, offsetX, -v.getHeight() / 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful create-target result triggers a page request; other request codes and
        // cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == CREATE_TARGET_REQUEST) {
            mRefreshNestedLayout.onLoadingStart();
            getStoreQuotaByStore(false);
        }
    }

    /**
     * 注册本地动态广播
     */
    private void registerBroadcast() {
        // The manager is created once and reused by unregisterBroadcast.
        if (null == mBroadcastManager) {
            mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        }
        IntentFilter filter = new IntentFilter();
        // Both actions lead to a full reload in mBroadcastReceiver.
        filter.addAction("com.fennonix.guide.dimiss_to_store_manager");
        filter.addAction("com.fennonix.guide.refresh_store_core_target");
        mBroadcastManager.registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * 注销本地广播监听器
     */
    private void unregisterBroadcast() {
        // Null only if registerBroadcast never ran.
        if (mBroadcastManager != null)
            mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Actions are matched with endsWith. The first action also resets the container to its
            // loading state, while the second reloads quietly; both refetch every loaded page.
            if (action.endsWith("com.fennonix.guide.dimiss_to_store_manager")) {
                mRefreshNestedLayout.onLoadingStart();
                getStoreQuotaByStore(true);
            } else if (action.endsWith("com.fennonix.guide.refresh_store_core_target")) {
                getStoreQuotaByStore(true);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcast();
    }

    public void refresh() {
        // Scrolls to the top only when there are rows, then loads the first page, which
        // CustomHandler uses to replace the list.
        if (mQuotaStoreSalesVoList != null && mQuotaStoreSalesVoList.size() > 0) {
            mRefreshNestedLayout.getRefreshableView().setSelection(0);
        }
        mPageIndex = 0;
        getStoreQuotaByStore(false);
    }

    /**
     * Instances of static inner classes do not hold an implicit
     * reference to their outer class.
     */
    private static class CustomHandler extends Handler {
        /**
         * Weak, so a queued message does not keep a destroyed fragment alive; messages that arrive
         * after it is collected are dropped.
         */
        private WeakReference<StoreTargetFragment> fragmentWeakReference;

        public CustomHandler(StoreTargetFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            StoreTargetFragment fragment = fragmentWeakReference.get();
            if (fragment != null) {
                // A fragment with no container yet cannot show results, so the message is dropped.
                if (fragment.mRefreshNestedLayout == null) {
                    return;
                }
                switch (msg.what) {
                    case GET_STORE_QUOTA:
                        List<QuotaStoreSalesVo> dataList = (List<QuotaStoreSalesVo>) msg.obj;
                        boolean loadable = false;
                        // The list is cleared for a first-page load (mPageIndex 0) or a full
                        // reload (arg2 1), and only when parsing produced a list; a failed
                        // response leaves it as it is.
                        if (dataList != null && (fragment.mPageIndex == 0 || msg.arg2 == 1)) {
                            fragment.mQuotaStoreSalesVoList.clear();
                            fragment.mQuickAdapter.notifyDataSetChanged();
                        }
                        // Non-empty results are appended and advance mPageIndex. A full reload
                        // from mPageIndex 2 that returns 54 items leaves 54 rows and mPageIndex 3,
                        // so the next auto-load starts at offset 54.
                        if (dataList != null && dataList.size() > 0) {
                            fragment.mQuotaStoreSalesVoList.addAll(dataList);
                            fragment.mQuickAdapter.notifyDataSetChanged();
                            fragment.mPageIndex++;
                            // Further loading is enabled only when the server did not flag all
                            // items as returned.
                            if (msg.arg1 == 0) {
                                loadable = true;
                            }
                        }
                        // With 9 or more rows the adapter shows its no-more-data footer.
                        if (fragment.mQuotaStoreSalesVoList.size() >= 9) {
                            fragment.mQuickAdapter.setShowNoMoreDataItem(true);
                        }
                        fragment.mRefreshNestedLayout.setAutoLoadUsable(loadable);
                        // Ends whichever loading state is active: pull-to-refresh, auto-load, or
                        // the initial load started by onLoadingStart.
                        if (fragment.mRefreshNestedLayout.isRefreshing()) {
                            fragment.mRefreshNestedLayout.onRefreshComplete(loadable);
                        } else if (fragment.mRefreshNestedLayout.isAutoLoading()) {
                            fragment.mRefreshNestedLayout.onAutoLoadingComplete(loadable);
                        } else {
                            fragment.mRefreshNestedLayout.onLoadingComplete(loadable);
                        }
                        break;
                    case DELETE_STORE_QUOTA:
                        int position = msg.arg1;
                        // Removes the row whose position was captured when the delete dialog
                        // opened.
                        fragment.mQuotaStoreSalesVoList.remove(position);
                        fragment.mQuickAdapter.notifyDataSetChanged();
                        // An empty list shows the empty layout; otherwise a full reload refetches
                        // every loaded page so the list matches the server.
                        if (fragment.mQuotaStoreSalesVoList.isEmpty()) {
                            fragment.mRefreshNestedLayout.showEmptyLayout();
                        } else {
                            fragment.getStoreQuotaByStore(true);
                        }
                        break;
                }
            }
        }
    }
}
