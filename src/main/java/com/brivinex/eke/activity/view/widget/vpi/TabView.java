/*
 * A text view for indicator tabs, styled by the vpiTabPageIndicatorStyle attribute; its string is
 * read and written through getText and setText.
 */
package com.brivinex.eke.activity.view.widget.vpi;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;

import com.fennefen.xls.R;

public class TabView extends AppCompatTextView {
    private String textString;
    public int mIndex;

    public TabView(Context context) {
        super(context, null, R.attr.vpiTabPageIndicatorStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public String getTextString() {
        return getText().toString();
    }

    public void setTextString(String textString) {
        this.setText(textString);
    }

    /**
     * Returns the public mIndex field, which nothing in this class assigns.
     */
    public int getIndex() {
        return mIndex;
    }

}
