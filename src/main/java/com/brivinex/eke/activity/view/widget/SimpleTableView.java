/*
 * Turns text into a vertical list of rows. Lines containing a full-width colon become two-column
 * label/value rows, and other lines become single description rows. The String overload splits on
 * CRLF and hands the pieces to the array overload, which clears the old rows before adding new
 * ones.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;

public class SimpleTableView extends LinearLayout {
	private Context mContext;

	public SimpleTableView(Context context) {
		super(context);
		mContext = context;
		setOrientation(VERTICAL);
	}

	public SimpleTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(VERTICAL);
	}

	public void bindView(String src) {
		// Returns before anything is cleared, so empty input keeps whatever rows are already
		// shown.
		if (TextUtils.isEmpty(src)) {
			return;
		}
		String[] srcArray = src.split("\r\n");
		bindView(srcArray);
	}

	public void bindView(String[] src) {
		if (src == null || src.length <= 0) {
			return;
		}
		removeAllViews();
		for (String line : src) {
			// Blank lines are skipped and add no row.
			if (TextUtils.isEmpty(line)) {
				continue;
			}
			if (!line.contains("：")) {
				View descItemLayout = View.inflate(mContext,
						R.layout.simple_table_view_desc_item, null);
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				addView(descItemLayout, params);

				TextView textView = (TextView) descItemLayout
						.findViewById(R.id.opera_desc_tv);
				textView.setText(line);
			} else {
				View lineItemLayout = View.inflate(mContext,
						R.layout.simple_table_view_item, null);
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				addView(lineItemLayout, params);
				// Only the first two parts are shown: "名称：值：x" shows "名称:" and "值", with the label
				// ending in an ASCII colon. A line that ends in the colon leaves the value text
				// unset.
				String[] contentArray = line.split("：");
				TextView leftTextView = (TextView) lineItemLayout
						.findViewById(R.id.left_text_view);
				leftTextView.setText((contentArray.length > 0 ? contentArray[0] : "") + ":");

				TextView rightTextView = (TextView) lineItemLayout
						.findViewById(R.id.right_text_view);
				if (contentArray.length > 1) {
					rightTextView.setText(String.valueOf(contentArray[1]));
				}
			}

		}
	}
}
