/*
 * Shows a paged list of sales quota tasks for the signed-in sales user. Each row has a large
 * progress circle, a two-column grid of further indicators and a status button. A load starts in
 * getStoreQuotaBySales, which queues an HTTP request. onReceiveHttpResponseEvent turns the reply
 * into QuotaSalesVo rows through filterQuotaList and hands them to CustomHandler, which clears or
 * appends mQuotaBeanList, moves mPageIndex and tells the refresh layout whether more pages may
 * load. Taps on indicators open a web page, and taps on the status button open the report screen.
 */
package com.brivinex.eke.activity.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.MoneyUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.WebViewUIActivity;
import com.brivinex.eke.activity.controller.business.OneMultiControlActivity;
import com.brivinex.eke.activity.http.TargetHttpAction;
import com.brivinex.eke.activity.model.vo.QuotaBean;
import com.brivinex.eke.activity.model.vo.QuotaItemBean;
import com.brivinex.eke.activity.model.vo.QuotaSalesVo;
import com.brivinex.eke.activity.model.vo.QuotaSettingBean;
import com.brivinex.eke.activity.model.vo.QuotaVo;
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

public class SalesTargetFragment extends BaseHttpEventDispatchMultiFragment<GuideAppLike> implements View.OnClickListener {


    /**
     * Refresh container holding the list; CustomHandler skips all work while this is still null,
     * that is, before initializeView has run.
     */
    private RefreshNestedListViewLayout mRefreshNestedLayout;

    /**
     * Binds each QuotaSalesVo in mQuotaBeanList to item_sales_target; it is created in
     * initializeData and attached in updateView.
     */
    private QuickAdapter<QuotaSalesVo> mQuickAdapter;
    /**
     * Rows currently shown; only CustomHandler clears or appends to it, and it calls
     * notifyDataSetChanged after each change.
     */
    private List<QuotaSalesVo> mQuotaBeanList;

    /**
     * Message code for a finished quota load, the only case CustomHandler handles.
     */
    private static final int GET_SALES_QUOTA = 1;
    private LayoutInflater mLayoutInflater;

    private int mBlackColor;
    private int mGreyColor;
    private int mRedColor;

    /**
     * Count of non-empty pages received so far. Request offsets are computed as mPageIndex * 18,
     * so it must be reset to 0 before any load that should start at the top.
     */
    private int mPageIndex;

    /**
     * Handler created with no explicit Looper, so it delivers on the looper of the thread that
     * runs initializeData.
     */
    private CustomHandler mHandler;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_quota;
    }

    @Override
    protected void initializeData() {
        // Colors for grid indicator text: a black name and red progress when an item bean exists,
        // grey for both otherwise.
        mGreyColor = getResources().getColor(com.tw.ixlaren.R.color.grey_text);
        mBlackColor = getResources().getColor(com.tw.ixlaren.R.color.black);
        mRedColor = getResources().getColor(R.color.dominant_color);
        mLayoutInflater = LayoutInflater.from(mContext);
        mHandler = new CustomHandler(this);
        mQuotaBeanList = new ArrayList<>();
        // The adapter fills each row from its QuotaSalesVo: element 0 of the quota list goes to
        // the large round view and elements 1 onward go to the grid.
        mQuickAdapter = new QuickAdapter<QuotaSalesVo>(mContext, R.layout.item_sales_target, mQuotaBeanList) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, QuotaSalesVo quotaSalesVo) {
                helper.setText(R.id.title_text_view, quotaSalesVo.getTitle());
                helper.setText(R.id.date_text_view, quotaSalesVo.getDate());

                List<QuotaVo> quotaVoList = quotaSalesVo.getQuotaList();
                // filterQuotaList makes one QuotaVo per type-1 setting. With no such setting the
                // round item is left empty.
                QuotaVo firstQuotaVo = quotaVoList.isEmpty() ? new QuotaVo() : quotaVoList.get(0);
                helper.setText(R.id.first_quota_name_text_view, firstQuotaVo.getTitle());
                helper.setText(R.id.first_quota_progress_text_view, firstQuotaVo.getProgress());
                helper.setText(R.id.first_quota_content_text_view, firstQuotaVo.getContent());
                // The tag and the click listener are set together only when the indicator has
                // data, because onClick reads the QuotaVo from the tag. Without data the listener
                // is cleared so a recycled row cannot keep an old one.
                View bigRoundView = helper.getView(R.id.first_quota_layout);
                if (firstQuotaVo.isHasData()) {
                    bigRoundView.setTag(firstQuotaVo);
                    bigRoundView.setOnClickListener(SalesTargetFragment.this);
                } else {
                    bigRoundView.setOnClickListener(null);
                }
                if (firstQuotaVo.isHasData()) {
                    bigRoundView.setBackgroundResource(R.drawable.bg_quota_item_progress);
                } else {
                    bigRoundView.setBackgroundResource(R.drawable.bg_quota_item_progress_disable);
                }

                GridLayout quotaGridLayout = helper.getView(R.id.quota_grid_layout);
                // Row views are recycled, so grid children from the previous binding are removed
                // before new ones are added.
                quotaGridLayout.removeAllViews();

                int quotaSettingCount = 0;
                // Each cell is half the grid's width as measured at bind time; a grid that has not
                // been laid out yet reports 0.
                int quotaItemWidth = quotaGridLayout.getWidth() / 2;
                // Starts at 1 because index 0 is shown in the round view; with 3 indicators the
                // grid gets 2 cells.
                for (int i = 1; i < quotaVoList.size(); i++) {
                    QuotaVo quotaVo = quotaVoList.get(i);
                    quotaSettingCount++;
                    View view = mLayoutInflater.inflate(R.layout.item_quota, quotaGridLayout, false);
                    if (quotaVo.isHasData()) {
                        view.setTag(quotaVo);
                        view.setOnClickListener(SalesTargetFragment.this);
                    } else {
                        view.setOnClickListener(null);
                    }
                    // quotaSettingCount counts grid cells from 1, so the 2nd, 4th and later
                    // even-numbered cells get the split background.
                    if (quotaSettingCount % 2 == 0) {
                        view.setBackgroundResource(R.drawable.shape_quota_split);
                    }
                    TextView nameTextView = (TextView) view.findViewById(R.id.name_text_view);
                    nameTextView.setText(quotaVo.getTitle());
                    TextView progressTextView = (TextView) view.findViewById(R.id.progress_text_view);
                    progressTextView.setText(quotaVo.getProgress());
                    TextView contentTextView = (TextView) view.findViewById(R.id.content_text_view);
                    contentTextView.setText(quotaVo.getContent());

                    // An item bean is present only when filterQuotaList found a matching item for
                    // this setting.
                    if (quotaVo.getQuotaItemBean() != null) {
                        nameTextView.setTextColor(mBlackColor);
                        progressTextView.setTextColor(mRedColor);
                    } else {
                        nameTextView.setTextColor(mGreyColor);
                        progressTextView.setTextColor(mGreyColor);
                    }

                    // Both specs use weight 1 with an undefined position, so the grid places cells
                    // in order and shares spare space equally.
                    GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                    layoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                    layoutParams.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                    layoutParams.width = quotaItemWidth;
                    layoutParams.height = GridLayout.LayoutParams.WRAP_CONTENT;

                    quotaGridLayout.addView(view, layoutParams);
                }

                TextView submitDataTextView = helper.getView(R.id.submit_data_text_view);
                String text = "提报数据";
                int backgroundResource = R.drawable.shape_half_round_bg_red;
                // Status comes from filterQuotaList: 0 before the begin time, 1 within the period,
                // 2 after it. The red background is kept for status 1 and for any value outside
                // the three cases.
                switch (quotaSalesVo.getQuotaStatus()) {
                    case 0:
                        text = "任务未开始";
                        backgroundResource = R.drawable.shape_half_round_bg_grey;
                        break;
                    case 1:
                        text = "提报数据";
                        backgroundResource = R.drawable.shape_half_round_bg_red;
                        break;
                    case 2:
                        text = "任务已结束";
                        backgroundResource = R.drawable.shape_half_round_bg_grey;
                        break;
                }
                submitDataTextView.setText(text);
                submitDataTextView.setBackgroundResource(backgroundResource);
                // The tag carries the QuotaBean that onClick reads for the report screen; unlike
                // the indicators, this button always gets a listener.
                submitDataTextView.setTag(quotaSalesVo.getQuotaBean());
                submitDataTextView.setOnClickListener(SalesTargetFragment.this);
            }
        };
    }

    @Override
    protected void initializeView() {
        mRefreshNestedLayout = (RefreshNestedListViewLayout) findViewById(R.id.refresh_nested_layout);
    }

    @Override
    protected void updateView() {
        // The adapter and empty layout are set before the first load, so the empty view can show
        // if no rows arrive.
        mRefreshNestedLayout.setAdapter(mQuickAdapter);
        mRefreshNestedLayout.setEmptyLayoutResourceId(R.layout.view_sales_target_empty_view);
        mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh restarts at offset 0; auto-load below keeps mPageIndex, so it
                // asks for the next 18 rows.
                mPageIndex = 0;
                getStoreQuotaBySales(false);
            }
        });
        mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                getStoreQuotaBySales(false);
            }
        });
        mRefreshNestedLayout.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        // Puts the layout in its initial loading state; CustomHandler later ends it through
        // onLoadingComplete when neither refresh nor auto-load is active.
        mRefreshNestedLayout.onLoadingStart();

        getStoreQuotaBySales(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            // The flag is read only when the view exists. It is cleared before reloading, so one
            // set flag triggers one full reload, and that reload asks for every row loaded so far.
            boolean newReport = SharedUtil.getBoolean(mContext, "sales_report_data_flag", false);
            if (newReport) {
                SharedUtil.putBoolean(mContext, "sales_report_data_flag",
                        false);
                showProgressDialog();
                getStoreQuotaBySales(true);
            }
        }
    }

    /**
     * Public entry for reloading from the first page, with the same steps as pull to refresh.
     */
    public void updatePageInfo() {
        mPageIndex = 0;
        getStoreQuotaBySales(false);
    }

    @Override
    public void onClick(View v) {
        // The indicator views and the status button share this listener; the view id picks the
        // branch and the tag supplies its data.
        switch (v.getId()) {
            case R.id.quota_item_layout:
            case R.id.first_quota_layout:
                MobclickAgent.onEvent(mContext.getApplicationContext(),"sa08");
                QuotaVo quotaVo = (QuotaVo) v.getTag();
                QuotaSettingBean quotaSettingBean = quotaVo.getQuotaSettingBean();
                QuotaItemBean quotaItemBean = quotaVo.getQuotaItemBean();
                // The text values unit, title and token are URI-encoded; ids and numeric values
                // are appended as they are.
                String urlStr = "https://mall.example//mall5/appadvice.html#/guideadvice?" +
                        "quotaId=" + quotaItemBean.getQuotaId() +
                        "&quotaSettingId=" + quotaSettingBean.getId() +
                        "&finish=" + quotaItemBean.getComplete() +
                        "&salesId=" + mApp.getSalesId() +
                        "&total=" + quotaItemBean.getObjective() +
                        "&unit=" + Uri.encode(quotaSettingBean.getUnit()) +
                        "&scale=" + quotaSettingBean.getScale() +
                        "&title=" + Uri.encode(quotaItemBean.getQuotaItemName()) +
                        "&token=" + Uri.encode(mApp.getToken());
                Intent intent = new Intent(mContext, WebViewUIActivity.class);
                intent.putExtra("name", NormalWebViewFragment.class.getSimpleName());
                intent.putExtra("data", urlStr);
                startActivity(intent);
                break;
            case R.id.submit_data_text_view:
                MobclickAgent.onEvent(mContext.getApplicationContext(),"sa11");
                QuotaBean quotaBean = (QuotaBean) v.getTag();
                // The report screen receives the quota id and its begin and end times from the
                // tagged QuotaBean.
                intent = new Intent(getActivity(), OneMultiControlActivity.class);
                intent.putExtra("MULTI_FRAGMENT_CLASS_NAME", SalesReportDataFragment.class.getName());
                intent.putExtra("quotaId", quotaBean.getId());
                intent.putExtra("beginTime", quotaBean.getBeginTime());
                intent.putExtra("endTime", quotaBean.getEndTime());
                getActivity().startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * type false requests one page: with mPageIndex 2 it asks for index 36, length 18. type true
     * requests everything loaded so far from the start: with mPageIndex 2 it asks for index 0,
     * length 54.
     */
    private void getStoreQuotaBySales(boolean type) {
        int refreshIndex = 0;
        int index = mPageIndex * 18;
        int length = 18;
        if (type) {
            index = refreshIndex;
            length = mPageIndex * 18 + 18;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("index", Integer.toString(index));
        params.put("length", String.valueOf(length));
        //包装全量刷新标识进额外数据
        if (type) {
            // The Bundle marks the reply as a full reload: onReceiveHttpResponseEvent sets arg2 to
            // 1 whenever the response carries data.
            Bundle bundle = new Bundle();
            bundle.putBoolean("type", type);
            addHttpRequest(params, TargetHttpAction.GET_STORE_QUOTA_BY_SALES, bundle);
        } else {
            addHttpRequest(params, TargetHttpAction.GET_STORE_QUOTA_BY_SALES);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0, sticky = false)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage httpResponseEventMessage) {
        // The base class gets the event first; only an event it does not consume is handled here.
        boolean eventConsumed = super.onReceiveHttpResponseEvent(httpResponseEventMessage);

        if (!eventConsumed) {
            if (TargetHttpAction.GET_STORE_QUOTA_BY_SALES.equals(httpResponseEventMessage.actionEnum)) {
                dismissProgressDialog();
                // The message is sent on both success and failure, so the refresh layout always
                // leaves its loading state; on failure obj stays null.
                Message message = mHandler.obtainMessage(GET_SALES_QUOTA);
                /**
                 * msg.arg1 标识服务是否加载完数据 0/未加载完 1/加载完毕
                 * msg.arg2 标识add或者all操作 0/add 1/all
                 * msg.obj List
                 */
                if (httpResponseEventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) httpResponseEventMessage.obj;
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    // Rows come from saleseQuotaVoList and indicator settings from
                    // storeQuotaSettingList; every row uses the same setting list.
                    List<QuotaBean> quotaBeanList = JSONArray.parseArray(jsonObject.getString("saleseQuotaVoList"), QuotaBean.class);
                    List<QuotaSettingBean> quotaSettingBeanList = JSONArray.parseArray(jsonObject.getString("storeQuotaSettingList"), QuotaSettingBean.class);
                    List<QuotaSalesVo> quotaSalesVos = filterQuotaList(quotaSettingBeanList, quotaBeanList);
                    message.obj = quotaSalesVos;
                    // arg1 is 1 when the server's all flag says nothing more remains, which turns
                    // auto-load off.
                    message.arg1 = jsonObject.getBoolean("all") ? 1 : 0;
                    if (httpResponseEventMessage.getData() != null) {
                        //处理全量刷新的逻辑
                        message.arg2 = 1;
                    }
                } else {
                    Util.showHttpErrorToast(mContext, httpResponseEventMessage);
                }
                // Handing off to mHandler moves list and adapter changes onto the handler's looper
                // thread, because this subscriber runs on whatever thread posted the event.
                mHandler.sendMessage(message);
            }
        }
        // Returns true for every event, whether or not it was handled here.
        return true;
    }

    /**
     * 将QuotaBean的List调整成UI所适配的QuotaSalesVo的List
     */
    private List<QuotaSalesVo> filterQuotaList(List<QuotaSettingBean> quotaSettingBeanList, List<QuotaBean> quotaBeanList) {
        // Builds one QuotaSalesVo per QuotaBean, in server order.
        List<QuotaSalesVo> quotaSalesVoList = new ArrayList<>();
        for (int i = 0; i < quotaBeanList.size(); i++) {
            QuotaBean quotaBean = quotaBeanList.get(i);
            List<QuotaItemBean> quotaItemBeanList = quotaBean.getItemVoList();
            // Maps each item by its setting id so each setting can find its item; if two items
            // share a setting id, the later one wins.
            LongSparseArray<QuotaItemBean> dataMap = new LongSparseArray<>();
            for (int j = 0; j < quotaItemBeanList.size(); j++) {
                QuotaItemBean quotaItemBean = quotaItemBeanList.get(j);
                dataMap.put(quotaItemBean.getQuotaSettingId(), quotaItemBean);
            }
            QuotaSalesVo quotaSalesVo = new QuotaSalesVo();
            quotaSalesVo.setTitle(quotaBean.getQuotaName());
            String date = TimeUtil.formatYMD(quotaBean.getBeginTime()) + " - " + TimeUtil.formatYMD(quotaBean.getEndTime());
            quotaSalesVo.setDate(date);
            List<QuotaVo> quotaList = new ArrayList<>();
            for (int j = 0; j < quotaSettingBeanList.size(); j++) {
                QuotaSettingBean quotaSettingBean = quotaSettingBeanList.get(j);
                QuotaVo quotaVo = new QuotaVo();
                quotaVo.setQuotaSettingBean(quotaSettingBean);
                // Only settings of type 1 become indicators, in the order of the setting list, so
                // the first type-1 setting fills the round view.
                if (quotaSettingBean.getType() == 1) {
                    quotaVo.setTitle(quotaSettingBean.getSettingName());
                    QuotaItemBean quotaItemBean = dataMap.get(quotaSettingBean.getId());
                    quotaVo.setQuotaItemBean(quotaItemBean);
                    if (quotaItemBean != null) {
                        // The ratio is multiplied by 100.0 and truncated by the int cast; for
                        // example, a ratio of 0.756 shows as 75%.
                        String progress = (int) (quotaItemBean.getComplete() / quotaItemBean.getObjective() * 100.0) + "%";
                        quotaVo.setProgress(progress);
                        String content;
                        // There are three formats. The 元 unit goes through MoneyUtil.formatFull,
                        // scale 0 truncates both values to int (12.9 shows as 12), and any other
                        // scale prints the values as they are.
                        if (quotaSettingBean.getUnit().equals("元")) {
                            content = "目标：" + MoneyUtil.formatFull(quotaItemBean.getObjective()) + quotaSettingBean.getUnit()
                                    + " / 达成：" + MoneyUtil.formatFull(quotaItemBean.getComplete()) + quotaSettingBean.getUnit();
                        } else {
                            if (quotaSettingBean.getScale() == 0) {
                                int objective = (int) quotaItemBean.getObjective();
                                int complete = (int) quotaItemBean.getComplete();
                                content = "目标：" + objective + quotaSettingBean.getUnit()
                                        + " / 达成：" + complete + quotaSettingBean.getUnit();
                            } else {
                                content = "目标：" + quotaItemBean.getObjective() + quotaSettingBean.getUnit()
                                        + " / 达成：" + quotaItemBean.getComplete() + quotaSettingBean.getUnit();
                            }
                        }
                        quotaVo.setContent(content);
                        quotaVo.setHasData(true);
                    } else {
                        // hasData is not set to true on this path, so the adapter leaves this
                        // indicator without a click listener.
                        quotaVo.setProgress("0%");
                        quotaVo.setContent("未设置指标");
                    }
                    quotaList.add(quotaVo);
                }
            }
            quotaSalesVo.setQuotaList(quotaList);

            // Status is fixed at parse time from the device clock; both ends of the period count
            // as running.
            long currentTime = System.currentTimeMillis();
            if (currentTime < quotaBean.getBeginTime()) {
                quotaSalesVo.setQuotaStatus(0);
            } else if (currentTime >= quotaBean.getBeginTime() && currentTime <= quotaBean.getEndTime()) {
                quotaSalesVo.setQuotaStatus(1);
            } else {
                quotaSalesVo.setQuotaStatus(2);
            }
            quotaSalesVo.setQuotaBean(quotaBean);
            quotaSalesVoList.add(quotaSalesVo);
        }
        return quotaSalesVoList;
    }

    /**
     * Scrolls back to the first row, if there is one, before reloading page 0.
     */
    public void refresh() {
        if (mQuotaBeanList != null && mQuotaBeanList.size() > 0) {
            mRefreshNestedLayout.getRefreshableView().setSelection(0);
        }
        mPageIndex = 0;
        getStoreQuotaBySales(false);
    }

    /**
     * Holds the fragment weakly so a pending message does not keep a closed fragment alive. If the
     * fragment is gone or its layout is not yet set up, the message is dropped.
     */
    private static class CustomHandler extends Handler {

        private WeakReference<SalesTargetFragment> fragmentWeakReference;

        public CustomHandler(SalesTargetFragment fragment) {
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SalesTargetFragment fragment = fragmentWeakReference.get();
            if (fragment != null) {
                if (fragment.mRefreshNestedLayout != null) {
                    switch (msg.what) {
                        case GET_SALES_QUOTA:
                            List<QuotaSalesVo> list = (List<QuotaSalesVo>) msg.obj;
                            boolean canLoadMoreAble = false;
                            // Page 0 or a full reload replaces the rows, even when empty; other
                            // pages append.
                            if (list != null && (fragment.mPageIndex == 0 || msg.arg2 == 1)) {
                                fragment.mQuotaBeanList.clear();
                                fragment.mQuickAdapter.notifyDataSetChanged();
                            }
                            // Only a non-empty page advances mPageIndex. More loading is allowed
                            // only if the server did not report that all data was sent, so an
                            // empty or failed reply stops auto-load.
                            if (list != null && list.size() > 0) {
                                fragment.mQuotaBeanList.addAll(list);
                                fragment.mQuickAdapter.notifyDataSetChanged();

                                fragment.mPageIndex++;
                                if (msg.arg1 == 0) {
                                    canLoadMoreAble = true;
                                }
                            }
                            // Once 9 or more rows are shown, the adapter is told to show its
                            // no-more-data item; nothing here turns it off again.
                            if (fragment.mQuotaBeanList.size() >= 9) {
                                fragment.mQuickAdapter.setShowNoMoreDataItem(true);
                            }

                            //手动设置是否可加载更多，若不可加载更多则不调用auto操作
                            fragment.mRefreshNestedLayout.setAutoLoadUsable(canLoadMoreAble);
                            // The completion call matches whichever loading state is active: pull
                            // refresh, auto-load, or the initial load started in updateView.
                            if (fragment.mRefreshNestedLayout.isRefreshing()) {
                                fragment.mRefreshNestedLayout.onRefreshComplete(canLoadMoreAble);
                            } else if (fragment.mRefreshNestedLayout.isAutoLoading()) {
                                fragment.mRefreshNestedLayout.onAutoLoadingComplete(canLoadMoreAble);
                            } else {
                                fragment.mRefreshNestedLayout.onLoadingComplete(canLoadMoreAble);
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }
}
