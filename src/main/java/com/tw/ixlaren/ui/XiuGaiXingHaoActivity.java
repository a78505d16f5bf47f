/*
 * Lets the user search and page through a list fetched from the service method that
 * TWDict.JiXingType() supplies, preview an item's picture, and return an item to the caller. Any
 * "cpc_data" extra is merged into biz.objData, which is sent with every request along with the
 * search text and a page number. Loads go through TWDataThread under one of three flags: INIT_DATA
 * and REFERSH_DATA replace the adapter's rows, and LOAD_DATA appends the next page. Rows report
 * back through Mhandler. Picking an item, or a success result from PeiJianInfoActivity, ends the
 * activity with RESULT_OK and the item under "cpc_data".
 */
package com.tw.ixlaren.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.controls.ListViewPlus.ListViewPlusListener;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.im.util.ToastUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.uiadpter.XiuGaiAdapter;
import com.tw.ixlaren.util.TWException;

import java.util.ArrayList;
import java.util.HashMap;

public class XiuGaiXingHaoActivity extends BaseActivity implements
		IDataProcess, ListViewPlusListener {
	/**
	 * Last page response from the service, replaced on each successful load and forwarded to
	 * PeiJianInfoActivity as "items_info".
	 */
	TWDataInfo items_info = new TWDataInfo();
	XiuGaiAdapter adapter;
	ListViewPlus plusView;
	DisplayImageOptions options;
	LinearLayout gz_view_ly;
	ImageView gz_view_im;
	EditText search_et;
	TextView tv_other;
	TWBiz biz;

	/**
	 * Message codes the adapter posts to Mhandler: CHANGE_DATA returns the row's item and
	 * finishes, PICTURE_DATA previews its picture.
	 */
	public static final int CHANGE_DATA = 4010;
	public static final int PICTURE_DATA = 4011;

	/**
	 * Page count from the last first-page response, or 0 when it has no "totalpages"; onLoadMore
	 * stops once the adapter's page number equals it.
	 */
	int totalpages;
	/**
	 * Flags handed to runProcess; they come back in params.Flag and select both the page requested
	 * and how the result is applied.
	 */
	final int INIT_DATA = 111;
	final int REFERSH_DATA = 112;
	final int LOAD_DATA = 113;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gz_view2);

		// No placeholder images, caching in memory and on disk, and EXIF orientation honoured;
		// used only for the picture preview.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(null).showImageForEmptyUri(null)
				.showImageOnFail(null).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).displayer(new SimpleBitmapDisplayer())
				.build();

		// initView must run first, because the load started by initData reads search_et and fills
		// the adapter that initView creates.
		initView();
		initData();
		initListener();
	}

	void initView() {
		setTitle(R.string.myorder_goorder_xiugai1);
		showTitleBar(true);
		gz_view_im = (ImageView) findViewById(R.id.gz_view_im);
		gz_view_ly = (LinearLayout) findViewById(R.id.gz_view_ly);
		tv_other = (TextView) findViewById(R.id.tv_other);
		search_et = (EditText) findViewById(R.id.search_et);

		// Mhandler is given to the adapter so rows can post CHANGE_DATA or PICTURE_DATA messages
		// carrying their position.
		adapter = new XiuGaiAdapter(this, R.layout.item_xiugai_view, Mhandler);
		plusView = (ListViewPlus) findViewById(R.id.listview);
		plusView.setAdapter(adapter);

		// The next button starts hidden; its click handler proceeds only when adapter.GetSumber()
		// is non-empty.
		tv_other.setVisibility(View.INVISIBLE);
		tv_other.setText(R.string.btn_next);
	}

	@SuppressWarnings("unchecked")
	void initData() {
		// biz supplies the service method name and, in objData, the base request parameters.
		biz = TWDict.JiXingType();

		HashMap<String, Object> hm = (HashMap<String, Object>) getIntent()
				.getSerializableExtra("cpc_data");
		TWDataInfo item = new TWDataInfo();

		// Without the extra, biz.objData keeps what TWDict.JiXingType() put there; with it, a copy
		// of the extra replaces it and the source map is emptied.
		if (hm != null) {
			item.putAll(hm);
			hm.clear();
			biz.objData = item;
		}
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}

	void initListener() {
		plusView.setListViewPlusListener(this);

		search_et.setOnEditorActionListener(onEditor);

		gz_view_im.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gz_view_im.setVisibility(View.GONE);
				gz_view_ly.setVisibility(View.VISIBLE);
			}
		});

		tv_other.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adapter.GetSumber().size() == 0) {
					Toast.makeText(XiuGaiXingHaoActivity.this,
							R.string.peijian_err, Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(XiuGaiXingHaoActivity.this,
							PeiJianInfoActivity.class);
					// Bundles the base parameters, the last page response and the selection; the
					// result for request code 11 is handled in onActivityResult.
					TWDataInfo item = new TWDataInfo();
					item.putAll((TWDataInfo) biz.objData);
					item.put("items_info", items_info);
					item.put("peijian_item", adapter.GetSumber());
					intent.putExtra("cpc_data", item);
					startActivityForResult(intent, 11);
				}
			}
		});
	}

	@Override
	public void callBack(TWDataInfo item) {
		// Uses the same "cpc_data" key this activity reads its input from; direct picks and
		// results from PeiJianInfoActivity both end here.
		Intent intent = new Intent();
		intent.putExtra("cpc_data", item);
		setResult(RESULT_OK, intent);
		finish();
	}

	Handler Mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// "vtag" holds the list position of the item the message refers to
			TWDataInfo postparm = (TWDataInfo) msg.obj;
			// parseInt throws NumberFormatException if the tag is not numeric.
			String idx = postparm.getString("vtag");
			final TWDataInfo item = (TWDataInfo) adapter.getItem(Integer
					.parseInt(idx));

			switch (msg.what) {
			case CHANGE_DATA:
				callBack(item);
				break;
			case PICTURE_DATA:
				String picurl = item.getString("picurl");
				// An empty "picurl" only shows a toast; otherwise the preview replaces the list
				// layout until the image is tapped.
				if (picurl.length() == 0) {
					Toast.makeText(XiuGaiXingHaoActivity.this,
							R.string.brower_image_no, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				gz_view_im.setVisibility(View.VISIBLE);
				gz_view_ly.setVisibility(View.GONE);
				imageLoader.displayImage(picurl, gz_view_im, options, null);
				break;
			}
		}
	};

	@Override
	public void didProcessBegin(ProcessParams params) {
		// Captures the search text so doProcessing can send it as "value".
		params.Data = search_et.getText().toString();
		this.showNewProjAlertDialog();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void didProcessFinish(ProcessParams params, TWException error) {
		// Both completion calls run before the error check, so the list's refresh and load
		// indicators are reset even when the request fails.
		this.plusView.onLoadComplete();
		this.plusView.onComplete();
		int flag = params.Flag;
		this.dismissNewProjAlertDialog();
		if (error != null) {

			ToastUtil.showCustomToast(null, error.getMessage(), null, context,
					Gravity.CENTER);

		} else {
			ArrayList<TWDataInfo> lists;
			int size = 0;
			switch (flag) {
			case INIT_DATA:
			case REFERSH_DATA:
				// A first-page result replaces the adapter's rows; a null "data" list is still
				// passed to setData and counts as size 0.
				items_info = (TWDataInfo) params.Obj;
				if (null != items_info) {
					lists = (ArrayList<TWDataInfo>) items_info.get("data");
					if (null != lists)
						size = lists.size();
					adapter.setData(lists);
					adapter.notifyDataSetChanged();
					// "resultmap" is dropped from the kept response, so it is not forwarded in the
					// PeiJianInfoActivity extra.
					items_info.remove("resultmap");
					if (items_info.containsKey("totalpages")) {
						totalpages = items_info.getInt("totalpages");
					} else {
						totalpages = 0;
					}
				}
				plusView.setResultSize(size);
				break;
			// Appends the next page; totalpages keeps the value from the last first-page load.
			case LOAD_DATA:
				items_info = (TWDataInfo) params.Obj;
				if (null != items_info) {
					lists = (ArrayList<TWDataInfo>) items_info.get("data");
					if (null != lists)
						size = lists.size();
					adapter.addData(lists);
					adapter.notifyDataSetChanged();
					items_info.remove("resultmap");
				}
				plusView.setResultSize(size);
				break;

			}

		}

	}

	@Override
	public TWException doProcessing(ProcessParams params) {
		TWException err = null;
		TWDataInfo postparm = null;
		int flag = params.Flag;
		switch (flag) {
		case INIT_DATA:
		case REFERSH_DATA:
			try {
				postparm = new TWDataInfo();
				// "value" goes in before objData, so a "value" key in objData overrides the search
				// text.
				postparm.put("value", TWUtil.nvlString(params.Data));
				postparm.putAll((TWDataInfo) biz.objData);
				// Only the page number differs between flags: fristPagNo() for a fresh list,
				// nextPageNo() when appending; page size is fixed at 15.
				postparm.put("pagenumber", adapter.fristPagNo());
				postparm.put("pagesize", "15");
				params.Obj = this.getService().getData(biz.Method, postparm);
			} catch (TWException e) {
				// The exception is returned rather than thrown and reaches didProcessFinish as
				// error.
				err = e;
			}
			break;

		case LOAD_DATA:
			try {
				postparm = new TWDataInfo();
				postparm.put("value", TWUtil.nvlString(params.Data));
				postparm.putAll((TWDataInfo) biz.objData);
				postparm.put("pagenumber", adapter.nextPageNo());
				postparm.put("pagesize", "15");
				params.Obj = this.getService().getData(biz.Method, postparm);
			} catch (TWException e) {
				err = e;
			}
			break;

		}

		return err;

	}

	TextView.OnEditorActionListener onEditor = new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				search_et.getText().toString();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
				// A search reloads from the first page with INIT_DATA and the current text.
				ProcessParams parm = new ProcessParams(INIT_DATA);
				TWDataThread.defaultDataThread()
						.runProcess(XiuGaiXingHaoActivity.this, parm);
				return true;
			}
			return false;
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 11:
				@SuppressWarnings("unchecked")
				HashMap<String, Object> hm = (HashMap<String, Object>) data
						.getExtras().getSerializable("cpc_data");
				TWDataInfo item = new TWDataInfo();
				item.putAll(hm);
				// Only success == 2 forwards the result to this activity's caller; any other value
				// leaves the list open.
				int success = item.getInt("success");
				if (success == 2) {
					callBack(item);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads from fristPagNo() with the current search text, replacing the
		// rows.
		TWDataThread.defaultDataThread().runProcess(XiuGaiXingHaoActivity.this,
				REFERSH_DATA);
	}

	@Override
	public void onLoadMore() {
		// last page already loaded
		if (adapter.getPagNo() == totalpages) {
			// With totalpages 3 and getPagNo() at 3, only the load indicator is stopped and no
			// request is sent.
			plusView.onLoadComplete();

		} else {
			// Otherwise LOAD_DATA requests nextPageNo() and appends the rows.
			TWDataThread.defaultDataThread().runProcess(
					XiuGaiXingHaoActivity.this, LOAD_DATA);
		}
	}
}
