/*
 * Shows the static demo_view layout with the base title bar hidden; it loads no data and sets no
 * listeners.
 */
package com.tw.ixlaren.ui;

import android.os.Bundle;
import android.view.Window;

import com.tw.ixlaren.R;

public class DemoActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_view);
		this.showTitleBar(false);
	}

}
