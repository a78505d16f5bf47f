package com.tw.ixlaren.view;

import android.content.Context;
import android.widget.TextView;

import com.tw.ixlaren.data.TWDataInfo;

/** One activity tag of an order: shows its "name". */
public class GridItemLayout extends TextView {
	public GridItemLayout(Context context) {
		super(context);
	}

	public void setData(TWDataInfo info) {
		setText(info.getString("name"));
	}
}
