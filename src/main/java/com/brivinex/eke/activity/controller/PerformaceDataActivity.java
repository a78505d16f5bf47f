/*
 * Shows today's performance figures and daily charts, either for the signed-in salesperson or for
 * the store. data_type is a bit mask: bit 2 shows the store tab, and with bit 1 clear it also
 * makes the store tab selected first. selectTab records the current tab in mIsStore and requests
 * the matching action. The response handler accepts only that action and passes the parsed body to
 * showPerformance, which fills the four-cell grid and, given enough days, the chart pager.
 */
package com.brivinex.eke.activity.controller;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.PerformanceDataAdapter;
import com.brivinex.eke.activity.adapter.PerformanceMenuAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 业绩数据: today's figures and the charts of the last days, for the salesperson ("data_type" bit 1)
 * or, with bit 2 (privilege store_performance_query), for the store.
 */
public class PerformaceDataActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {

    /**
     * Defaults to 1 when the extra is missing, which gives the personal tab only.
     */
    private int mDataType = 1;
    /**
     * Records which tab the last request was for, and so which reply is accepted.
     */
    private boolean mIsStore = false;
    private View mMyPerformanceTv;
    private View mStorePerformanceTv;
    private GridView mMenuGridView;
    private ViewPager mChartViewPager;
    private List<String> mGridData = new ArrayList<>();
    /**
     * LinkedHashMap keeps the server's order, so the charts stay oldest first. A repeated date
     * overwrites the earlier value, leaving the map with fewer entries than the array.
     */
    private LinkedHashMap<String, Float> mChartData = new LinkedHashMap<>();
    private LinkedHashMap<String, Long> mCustomerData = new LinkedHashMap<>();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_performace_data;
    }

    @Override
    protected void initializeData() {
        mDataType = getIntent().getIntExtra("data_type", 1);
    }

    @Override
    protected void initializeView() {
        mMyPerformanceTv = findViewById(R.id.my_performance_tv);
        mStorePerformanceTv = findViewById(R.id.store_performance_tv);
        mMenuGridView = (GridView) findViewById(R.id.performance_grid_view);
        mChartViewPager = (ViewPager) findViewById(R.id.performance_view_pager);
        mMyPerformanceTv.setOnClickListener(this);
        mStorePerformanceTv.setOnClickListener(this);
        // The store tab shows only with bit 2.
        mStorePerformanceTv.setVisibility((mDataType & 2) != 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(R.string.performance_data);
        // Selects the store tab only when bit 1 is clear and bit 2 is set. Traced: 2 → store; 3 →
        // personal; 1 → personal; 0 → personal with the store tab hidden.
        selectTab((mDataType & 1) == 0 && (mDataType & 2) != 0);
    }

    /**
     * Updates the tab highlight and requests data right away. The grid and pager keep the previous
     * tab's data until the reply is shown.
     */
    private void selectTab(boolean isStore) {
        mIsStore = isStore;
        mMyPerformanceTv.setSelected(!isStore);
        mStorePerformanceTv.setSelected(isStore);
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        // Both actions send the same parameters; only the action differs.
        params.put("storeId", String.valueOf(Util.getMyStoreId(mContext)));
        addHttpRequest(params, isStore ? UserHttpAction.GET_STORE_SALES_TODAY_INFO : UserHttpAction.GET_SALES_TODAY_INFO);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_image_view) {
            finish();
        } else if (id == R.id.my_performance_tv) {
            // Tapping the tab that is already selected requests its data again.
            selectTab(false);
        } else if (id == R.id.store_performance_tv) {
            selectTab(true);
        }
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        boolean flag = super.onReceiveHttpResponseEvent(message);
        // Follows the current tab, so a late reply for the tab the user has left is dropped.
        UserHttpAction expected = mIsStore ? UserHttpAction.GET_STORE_SALES_TODAY_INFO : UserHttpAction.GET_SALES_TODAY_INFO;
        if (!flag && expected.equals(message.actionEnum)) {
            // On failure or an empty body, an error toast is shown and the grid and charts keep
            // their previous content.
            if (message.eventType == EventStatusEnum.SUCCESS.ordinal() && message.obj != null) {
                showPerformance(JSONObject.parseObject((String) message.obj));
            } else {
                Util.showHttpErrorToast(mContext, message);
            }
        }
        return true;
    }

    /**
     * Grid: sales money, order count, commission, customer count (performance_menu_title order);
     * charts: "dailySales" of the last 30 days and "dailyCustomers" of the last 7, oldest first.
     */
    private void showPerformance(JSONObject result) {
        if (result == null) {
            return;
        }
        mGridData.clear();
        // getDoubleValue and getIntValue return 0 for missing keys, so the grid always gets four
        // cells.
        mGridData.add(String.valueOf(result.getDoubleValue("salesMoney")));
        mGridData.add(String.valueOf(result.getIntValue("orderCount")));
        mGridData.add(String.valueOf(result.getDoubleValue("commission")));
        mGridData.add(String.valueOf(result.getIntValue("customerCount")));
        mMenuGridView.setAdapter(new PerformanceMenuAdapter(mContext, mGridData));

        mChartData.clear();
        JSONArray dailySales = result.getJSONArray("dailySales");
        // A missing array leaves the map empty.
        for (int i = 0; dailySales != null && i < dailySales.size(); i++) {
            JSONObject day = dailySales.getJSONObject(i);
            mChartData.put(day.getString("date"), day.getFloatValue("money"));
        }
        mCustomerData.clear();
        JSONArray dailyCustomers = result.getJSONArray("dailyCustomers");
        for (int i = 0; dailyCustomers != null && i < dailyCustomers.size(); i++) {
            JSONObject day = dailyCustomers.getJSONObject(i);
            mCustomerData.put(day.getString("date"), day.getLongValue("count"));
        }
        // The pager's pages read days 0..29 and customers 0..6.
        if (mChartData.size() >= 30 && mCustomerData.size() >= 7) {
            // Needs at least 30 distinct sales dates and 7 distinct customer dates. For example,
            // 29 days, or 30 entries where two share a date, fall through to the empty pager.
            mChartViewPager.setAdapter(new PerformanceDataAdapter(mContext, mChartData, mCustomerData));
        } else {
            // A null adapter empties the pager, so charts from the other tab do not stay on
            // screen.
            mChartViewPager.setAdapter(null);
        }
    }
}
