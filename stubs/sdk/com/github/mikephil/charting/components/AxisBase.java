package com.github.mikephil.charting.components;

/**
 * Stand-in for the MPAndroidChart SDK (stubs/): what the x and y axes share.
 */
public abstract class AxisBase {

    protected boolean mEnabled = true;
    protected int mAxisLineColor = 0xFF888888;
    protected int mGridColor = 0xFFCCCCCC;
    protected int mTextColor = 0xFF000000;
    protected boolean mDrawGridLines = true;
    protected float mGridDashLength;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    /**
     * Only the dash length is kept in this stub, and spaceLength and phase are ignored, unlike
     * MPAndroidChart, which builds a dash effect from all three.
     */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDashLength = lineLength;
    }
}
