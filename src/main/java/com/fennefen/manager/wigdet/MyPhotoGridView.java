package com.fennefen.manager.wigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The photo grid of a sales record: a GridView as tall as all its rows, inside a scrolling page.
 */
public class MyPhotoGridView extends GridView {

    public MyPhotoGridView(Context context) {
        super(context);
    }

    public MyPhotoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
