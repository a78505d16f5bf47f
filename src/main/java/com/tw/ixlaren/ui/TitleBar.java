/*
 * Connects a layout's ly_titlebar view to an activity: tv_title shows the activity title, and
 * tapping iv_back calls the activity's back method.
 */
package com.tw.ixlaren.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tw.ixlaren.R;

public class TitleBar {
	ImageView mBtnBack;
	BaseActivity mActivity;

	/**
	 * Returns false and leaves mBtnBack null when the layout has no ly_titlebar; showButtonBack
	 * needs a prior successful init.
	 */
	public boolean init(BaseActivity activity, boolean bIsShow) {
		mActivity = activity;
		boolean bResult = false;
		View v = activity.findViewById(R.id.ly_titlebar);
		if (v != null) {
			bResult = true;
			String strTitle = "";
			if (activity.getTitle() != null) {
				strTitle = activity.getTitle().toString();
			}
			TextView tv = (TextView) v.findViewById(R.id.tv_title);
			tv.setText(strTitle);
			mBtnBack = (ImageView) v.findViewById(R.id.iv_back);
			// A hidden button still gets its listener, so showButtonBack(true) later reveals a
			// working button.
			if (!bIsShow) {
				mBtnBack.setVisibility(View.GONE);
			}
			mBtnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.back();
				}
			});
		}
		return bResult;
	}
	public void showButtonBack(boolean bIsShow) {
		mBtnBack.setVisibility(bIsShow ? View.VISIBLE : View.GONE);
	}
}
