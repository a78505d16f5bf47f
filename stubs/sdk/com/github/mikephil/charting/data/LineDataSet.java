/*
 * Only stores the entry list and the style values; unlike the library's data set, it computes no
 * minimum or maximum of the entries and draws nothing.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for the MPAndroidChart SDK (stubs/): the entries of one line and how it is drawn.
 */
public class LineDataSet {

    private final List<Entry> mYVals;
    private final String mLabel;
    private int mColor = 0xFF000000;
    private int mCircleColor = 0xFF000000;
    private float mLineWidth = 1f;
    private float mCircleSize = 3f;
    private boolean mDrawCircleHole = true;
    private float mValueTextSize = 9f;
    private int mValueTextColor = 0xFF000000;

    public LineDataSet(List<Entry> yVals, String label) {
        mYVals = yVals;
        mLabel = label;
    }

    public List<Entry> getYVals() {
        return mYVals;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setCircleSize(float size) {
        mCircleSize = size;
    }

    public float getCircleSize() {
        return mCircleSize;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public boolean isDrawCircleHoleEnabled() {
        return mDrawCircleHole;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }
}
