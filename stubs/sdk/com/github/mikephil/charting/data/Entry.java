package com.github.mikephil.charting.data;

/**
 * Stand-in for the MPAndroidChart SDK (stubs/): one value of a data set at an x index.
 */
public class Entry {

    private final float mVal;
    private final int mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
