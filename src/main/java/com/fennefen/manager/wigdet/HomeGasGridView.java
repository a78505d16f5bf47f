package com.fennefen.manager.wigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The home grid: a GridView as tall as all its rows, for use inside a scrolling page.
 */
public class HomeGasGridView extends GridView {

    public HomeGasGridView(Context context) {
        super(context);
    }

    public HomeGasGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
