package com.github.mikephil.charting.components;

/**
 * Stand-in for the MPAndroidChart SDK (stubs/): the chart's legend (this stand-in draws none).
 */
public class Legend {

    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
