/*
 * Draws only lines, dots and x labels, from the bottom up to the left maximum. Unlike
 * MPAndroidChart, it draws no axes, grid, description or legend, and it ignores the touch, drag,
 * scale and highlight settings.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Stand-in for the MPAndroidChart SDK (stubs/): draws each data set plainly as a polyline with dots, x labels along the bottom, scaled
 * to the left axis's maximum (or the data's); without data it shows its no-data text.
 */
public class LineChart extends View {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData mData;
    private String mDescription = "";
    private String mNoDataText = "No chart data available.";
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mDrawGridBackground = true;
    private boolean mHighlightPerDragEnabled = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public LineData getData() {
        return mData;
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        mPaint.setTextSize(24f);
        if (mData == null || mData.getXVals() == null || mData.getXVals().isEmpty()) {
            mPaint.setColor(Color.GRAY);
            canvas.drawText(mNoDataText, 10, h / 2f, mPaint);
            return;
        }
        int count = mData.getXVals().size();
        float max = Float.isNaN(mAxisLeft.getAxisMaxValue()) ? mData.getYMax() : mAxisLeft.getAxisMaxValue();
        if (max <= 0) max = 1;
        float bottom = h - 30f;
        float step = count > 1 ? (w - 20f) / (count - 1) : 0;
        mPaint.setColor(mXAxis.getTextColor());
        for (int i = 0; i < count; i++) {
            canvas.drawText(mData.getXVals().get(i), 10 + i * step, h - 4f, mPaint);
        }
        for (LineDataSet set : mData.getDataSets()) {
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth());
            float lastX = -1, lastY = -1;
            for (Entry e : set.getYVals()) {
                float x = 10 + e.getXIndex() * step;
                float y = bottom - (e.getVal() / max) * (bottom - 10);
                if (lastX >= 0) canvas.drawLine(lastX, lastY, x, y, mPaint);
                canvas.drawCircle(x, y, set.getCircleSize(), mPaint);
                lastX = x;
                lastY = y;
            }
        }
    }
}
