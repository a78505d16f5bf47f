/*
 * Shows a menu of six tappable rows for this section. Two of them open StockActivity2 with a
 * "title" extra, and that title decides which list StockActivity2 loads. The other four only show
 * a short toast. The IDataProcess callbacks show a progress dialog when a TWDataThread process
 * begins, then dismiss it and report any TWException when it finishes. initData runs again in
 * onResume, so the title settings are reapplied each time the screen returns to the front.
 */
package com.tw.ixlaren.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.im.util.ToastUtil;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

public class StockActivity extends BaseActivity implements
		IDataProcess {
	/**
	 * Request codes and process flags, with the same values StockActivity2 uses; STATE_DATA and
	 * LOAD_DATA are the flags the processing callbacks switch on.
	 */
	public static final int KNOWLAGE_DATA = 101;
	public static final int GET_DATA = 103;
	private final int STATE_DATA = 100;
	private final int LOAD_DATA = 102;
	public static final int REFISH_DATA = 104;
	private LinearLayout  ly_knowlage, ly_state;
	private LinearLayout ly_px, ly_kf, ly_install, ly_wx;

	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes before
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.customer_service_acitivity);
		context = this;
		// initView must run before initListener, because initListener attaches the click handler
		// to the views that initView finds.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		ly_knowlage = (LinearLayout) findViewById(R.id.ly_stock_knowdage);
		ly_state=(LinearLayout) findViewById(R.id.ly_stock_state);
		ly_px=(LinearLayout) findViewById(R.id.ly_px);
		ly_kf=(LinearLayout) findViewById(R.id.ly_kf);
		ly_install=(LinearLayout) findViewById(R.id.ly_install);
		ly_wx=(LinearLayout) findViewById(R.id.ly_wx);
	}

	private void initListener() {
		ly_knowlage.setOnClickListener(onclick);
		ly_state.setOnClickListener(onclick);
		ly_px.setOnClickListener(onclick);
		ly_kf.setOnClickListener(onclick);
		ly_install.setOnClickListener(onclick);
		ly_wx.setOnClickListener(onclick);
	}

	private void initData() {
		// Sets the title text but keeps the title bar hidden; onResume repeats this call.
		setTitle(R.string.zx);
		showTitleBar(false);
	}

	

	

	
	OnClickListener onclick=new OnClickListener() {
		
		@SuppressLint("ResourceAsColor")
		@Override
		public void onClick(View v) {
			// The four rows ly_px, ly_kf, ly_install and ly_wx only show the not_functiton string
			// as a short toast.
			if(v.getId()==R.id.ly_px){
				ToastUtil.showShortToast(StockActivity.this, getString(R.string.not_functiton));
			}else if(v.getId()==R.id.ly_kf){
				ToastUtil.showShortToast(StockActivity.this, getString(R.string.not_functiton));
			}else if(v.getId()==R.id.ly_install){
				ToastUtil.showShortToast(StockActivity.this, getString(R.string.not_functiton));
			}else if(v.getId()==R.id.ly_wx){
				ToastUtil.showShortToast(StockActivity.this, getString(R.string.not_functiton));
			}else if (v.getId() == R.id.ly_stock_state) {
	
				Intent intent = new Intent(StockActivity.this,
						StockActivity2.class);
				// StockActivity2 compares this extra to notic_text: an equal title selects its
				// article list (type 1), and any other title selects its knowledge list (type 2).
				intent.putExtra("title",getString(R.string.notic_text));
				// Both rows use request code 111, and this class does not handle the result.
				startActivityForResult(intent, 111);
			}else if (v.getId() == R.id.ly_stock_knowdage) {
				Intent intent = new Intent(StockActivity.this,
						StockActivity2.class);
				intent.putExtra("title",getString(R.string.stock_knowledge));
				startActivityForResult(intent, 111);
			}
			
		}
	};
	
	@Override
	public void didProcessBegin(ProcessParams params) {
		showNewProjAlertDialog();
	}

	@Override
	public void didProcessFinish(ProcessParams params, TWException err) {
		// The dialog is dismissed before the error check, so it closes whether or not the process
		// failed.
		dismissNewProjAlertDialog();
		if (err != null) {
			UiUtil.getInstance().showException(this, err);
		} else {
			TWDataInfo data = (TWDataInfo) params.Obj;
			try {
				TWDataInfo info1;
				switch (params.Flag) {
				case STATE_DATA:

					info1 = (TWDataInfo) params.Obj;
					break;
				case LOAD_DATA:
					info1 = (TWDataInfo) params.Obj;
					break;
				}
			} catch (Exception ex) {
				// Any exception while reading the result is printed and not rethrown.
				ex.printStackTrace();
			}
		}

	}

	@Override
	public TWException doProcessing(ProcessParams params) {
		TWDataInfo postData = (TWDataInfo) params.Obj;
		switch (params.Flag) {
		case STATE_DATA:
			break;
		case LOAD_DATA:
			break;
		}
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}



}
