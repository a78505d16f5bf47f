/*
 * Supplies a ViewPager with a fixed three pages, each inflated from a layout that holds one line
 * chart. instantiateItem first styles the chart through initializeLineChartView and then fills it
 * from one of two insertion-ordered maps given to the constructor. Pages 0 and 1 plot float values
 * from mChartData through setData over different index ranges, and the last page plots long counts
 * from mAddCustomerData through setCustomerData. Both maps are read by position in iteration
 * order, so their key order decides which labels and values appear. Because getItemPosition
 * returns POSITION_NONE, a notifyDataSetChanged call makes the pager rebuild its pages, and the
 * rebuilt pages read the maps again.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennefen.xls.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * <p/>
 * Maam的业绩数据Adapter
 */
public class PerformanceDataAdapter extends PagerAdapter {
    private static final String TAG = PerformanceDataAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Keys become x-axis labels and values become y points, both looked up by index, so the
     * LinkedHashMap insertion order is the order plotted.
     */
    private LinkedHashMap<String, Float> mChartData;//要显示 图表的 数据
    private LinkedHashMap<String, Long> mAddCustomerData;//增加的用户

    public PerformanceDataAdapter(Context mContext, LinkedHashMap<String, Float> mChartData, LinkedHashMap<String, Long> userData) {
        this.mContext = mContext;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mChartData = mChartData;
        this.mAddCustomerData = userData;
    }

    @Override
    public int getCount() {
        // The count is fixed at three whatever the maps hold; instantiateItem sends position 0,
        // position 1 and any other position to its three kinds of chart.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged after the maps
        // change re-instantiates the charts instead of keeping the old views.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly before it is
        // returned.
        View view = mInflater.inflate(R.layout.performance_chat_item, container, false);
        LineChart lc = (LineChart) view.findViewById(R.id.performance_data_lc);
        lc.setNoDataText("暂无数据展示。");
        initializeLineChartView(lc);
        if (0 == position) {// 取第 23 到 29 项
            // The slice is re-based, so these seven entries are drawn at x indexes 0 to 6.
            setData(30, 23, lc);
        } else if (1 == position) {
            // Start 0 with count 30 plots all thirty entries, map indexes 0 to 29.
            setData(30, 0, lc);
        } else {
            setCustomerData(lc);
        }

        // The page view is added to the container and is also returned as the key that
        // isViewFromObject matches.
        container.addView(view);
        return view;
    }

    protected void initializeLineChartView(LineChart lc) {
        lc.setBackgroundColor(Color.TRANSPARENT);
        lc.setTouchEnabled(false);
        lc.setDragEnabled(false);
        lc.setScaleEnabled(false);
        lc.setDrawGridBackground(false);
        lc.setHighlightPerDragEnabled(true);
        lc.getAxisLeft().setEnabled(false);
        YAxis yAxis = lc.getAxisRight();
        yAxis.setEnabled(true);
        yAxis.setAxisLineColor(mContext.getResources().getColor(R.color.performance_grid_bg));
        yAxis.setGridColor(mContext.getResources().getColor(R.color.performance_grid_bg));
        // Dash length 5, gap 5 and phase 0 only take effect where grid lines are drawn, and the
        // next call turns this axis's grid lines off.
        yAxis.enableGridDashedLine(5f, 5f, 0f);
        yAxis.setDrawGridLines(false);
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setTextColor(Color.WHITE);

        XAxis xAxis = lc.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(mContext.getResources().getColor(R.color.performance_grid_bg));
        xAxis.setGridColor(mContext.getResources().getColor(R.color.performance_grid_bg));
        xAxis.enableGridDashedLine(5f, 5f, 0f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setSpaceBetweenLabels(1);
        // This matters because the first and last x labels are the only non-empty ones, so they
        // are kept inside the chart edges.
        xAxis.setAvoidFirstLastClipping(true);

        // An empty string removes the chart's default description text.
        lc.setDescription("");

        Legend l = lc.getLegend();
        l.setEnabled(false);

        YAxis leftAxis = lc.getAxisLeft();
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setDrawGridLines(true);
    }

    /**
     * 客户数量的数据
     */
    private void setCustomerData(LineChart lc) {
        // With a null or empty map no data is set, so the chart shows the no-data text set in
        // instantiateItem.
        if (null == mAddCustomerData || 0 == mAddCustomerData.size()) {
            return;
        }

        //根据提供条目设置x轴
        float leftMaxValue = 1;
        // Both loops read map indexes 0 to 6, so the map must hold at least seven entries.
        int itemNumber = 7;
        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < itemNumber; i++) {
            // Only slots 0 and 6 get a key as their label and the five middle slots get empty
            // strings, so only the two ends of the range are labelled.
            if (i == 0) {
                xVals.add((String) mAddCustomerData.keySet().toArray()[i]);
            } else if (i == 6) {
                xVals.add((String) mAddCustomerData.keySet().toArray()[i]);
            } else {
                xVals.add("");
            }
        }
        //加载y值
        ArrayList<Entry> yVals = new ArrayList<>();
        ArrayList<Long> valueList = new ArrayList<>(mAddCustomerData.values());
        // leftMaxValue starts at 1, so the axis top is at least 1 even when every count is zero;
        // for example counts 0, 2, 5, 1, 0, 3, 4 give 5.
        for (int i = 0; i < itemNumber; i++) {
            if (valueList.get(i) > leftMaxValue) {
                leftMaxValue = valueList.get(i);
            }
            yVals.add(new Entry(valueList.get(i), i));
        }
        LineDataSet set1;
        set1 = new LineDataSet(yVals, "");
        set1.setColor(Color.WHITE);
        set1.setCircleColor(Color.WHITE);
        set1.setLineWidth(1);
        //以下3句 设置图表中数据点的数值
        set1.setCircleSize(3f);
        set1.setDrawCircleHole(true);//设置数据点的圈是空心还是实心
        set1.setValueTextSize(9f);//设置数据点数值的大小
        // Transparent value text hides the numbers above the points while the circles stay
        // visible.
        set1.setValueTextColor(mContext.getResources().getColor(android.R.color.transparent));

        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets
        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);
        lc.setData(data);
        YAxis leftAxis = lc.getAxisLeft();
        leftAxis.setAxisMaxValue(leftMaxValue);
        lc.notifyDataSetChanged();
        lc.invalidate();
    }

    private void setData(int count, int startNumber, LineChart lc) {
        // Like setCustomerData, a null or empty map leaves the chart without data.
        if (null == mChartData || 0 == mChartData.size()) {
            return;
        }
        //根据提供条目设置x轴
        float maxValue = 0;
        // Capacity count - startNumber is the number of points: 7 for page 0 and 30 for page 1.
        // Keys are read up to index count - 1, so the map needs at least count entries.
        ArrayList<String> xVals = new ArrayList<>(count - startNumber);
        for (int i = startNumber; i < count; i++) {

            // Only the first and last slots are labelled; for example start 23 and count 30 put
            // key 23 in slot 0 and key 29 in slot 6.
            if (i == startNumber) {
                xVals.add((String) mChartData.keySet().toArray()[i]);
            } else if (i == count - 1) {
                xVals.add((String) mChartData.keySet().toArray()[i]);
            } else {
                xVals.add("");
            }
        }
        //加载y值
        ArrayList<Entry> yVals = new ArrayList<>(count - startNumber);
        // xIndex starts at 0 apart from startNumber, so every slice begins at the left edge of the
        // chart.
        int xIndex = 0;
        ArrayList<Float> valueList = new ArrayList<>(mChartData.values());

        // maxValue starts at 0 and ends as the largest value in the slice.
        for (int i = startNumber; i < count; i++) {
            if (valueList.get(i) > maxValue) {
                maxValue = valueList.get(i);
            }
            yVals.add(new Entry(valueList.get(i), xIndex));
            xIndex++;
        }
        LineData data;
        //设置图标数据的 属性
        LineDataSet set1;
        set1 = new LineDataSet(yVals, "");
        set1.setColor(Color.WHITE);
        set1.setCircleColor(Color.WHITE);
        set1.setLineWidth(1);
        //以下3句 设置图表中数据点的数值
        set1.setCircleSize(3f);
        set1.setDrawCircleHole(true);//设置数据点的圈是空心还是实心
        set1.setValueTextSize(9f);//设置数据点数值的大小
        set1.setValueTextColor(mContext.getResources().getColor(android.R.color.transparent));

        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets
        // create a data object with the datasets
        data = new LineData(xVals, dataSets);
        //set data
        YAxis leftAxis = lc.getAxisLeft();
        // When no value in the slice reaches 1 (for example all 0 or all 0.5), the axis top
        // becomes 200 instead of the slice maximum.
        if (maxValue < 1) {
            maxValue = 200;
        }
        leftAxis.setAxisMaxValue(maxValue);

        lc.setData(data);

        lc.notifyDataSetChanged();
    }
}
