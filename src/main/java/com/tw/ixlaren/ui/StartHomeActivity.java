/*
 * Splash screen that asks for READ_PHONE_STATE and then chooses the next screen. If the permission
 * is granted, it initializes TWService and the log file when no config exists yet. Two seconds
 * later it opens either the guide or the login screen. If the permission is denied, it just
 * closes.
 */
package com.tw.ixlaren.ui;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.ImageView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tw.ixlaren.R;
import com.tw.ixlaren.controls.BitmapCache;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWLog;

import io.reactivex.functions.Consumer;

public class StartHomeActivity extends FragmentActivity {

	ImageView iv;
	BitmapCache mapC;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.begin_view);
		initView();
		RxPermissions rxPermissions = new RxPermissions(this);
		rxPermissions
				.request(Manifest.permission.READ_PHONE_STATE)
				.subscribe(
						new Consumer<Boolean>() {
							@Override
							public void accept(Boolean aBoolean) throws Exception {
								if (aBoolean) {
									// Initialization happens only when getConfig is null, so an
									// existing config is reused.
									if (TWService.getInstance().getConfig() == null) {
										TWService.getInstance().init(StartHomeActivity.this);
										TWLog.getInstance().openFile(StartHomeActivity.this);
									}
									new Handler().postDelayed(
											new Runnable() {

												@Override
												public void run() {
													startNextPage();

												}
											}, 2000);
								} else {
									StartHomeActivity.this.finish();
								}
							}
						});
	}

	void initView() {
		mapC = BitmapCache.getInstance();
		iv = (ImageView) findViewById(R.id.ImageView01);
		// The splash bitmap comes from the shared BitmapCache, which onDestroy clears.
		iv.setImageBitmap(mapC.getBitmap(R.drawable.icon_home11, this));
	}

	void startNextPage() {
		Intent intent;
		SharedPreferences msp = getSharedPreferences("phone_data", MODE_PRIVATE);
		// "isread" defaults to "1", so the guide keeps appearing until StartActivity stores "2".
		if (TWUtil.nvlString(msp.getString("isread", "1")).equals("1")) {
			intent = new Intent(StartHomeActivity.this, StartActivity.class);
		} else {
			intent = new Intent(StartHomeActivity.this, LoginActivity.class);
		}
		this.startActivityForResult(intent, 1);
		// finish removes the splash from the back stack once the next screen is started.
		StartHomeActivity.this.finish();
	}

	@Override
	protected void onDestroy() {
		mapC.clearCache();
		super.onDestroy();

	}

}
