package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;

/**
 * The title bar of the account balance's transaction list; the screen shows a second copy that
 * sticks to the top once the list scrolls past it.
 */
public class AccountBalanceTitleView extends LinearLayout {

    public AccountBalanceTitleView(Context context) {
        this(context, null);
    }

    public AccountBalanceTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        TextView titleTextView = new TextView(context);
        titleTextView.setText(R.string.account_balance_detail_title);
        addView(titleTextView);
    }
}
