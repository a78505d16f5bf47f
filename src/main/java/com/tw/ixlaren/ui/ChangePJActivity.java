/*
 * Shows a paged, searchable list of parts, lets the user toggle which parts are chosen and preview
 * a part's picture, and passes the chosen parts on to ChangePjInfoActivity. Each load is a
 * TWDataThread process tagged with one of three flags. didProcessBegin copies the search text into
 * params.Data, doProcessing builds the request from that text, biz.objData and a page number taken
 * from the adapter, and didProcessFinish replaces or extends the adapter's rows. The adapter
 * reports row taps back through Mhandler. When the info screen answers with success 2, its data is
 * returned to this screen's caller and this screen closes.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.uiadpter.ChangePjAdapter;
import com.tw.ixlaren.util.TWException;

import java.util.ArrayList;
import java.util.HashMap;

public class ChangePJActivity extends BaseActivity implements IDataProcess, ListViewPlusListener {
	TextView tv_other;
	TWBiz biz;
	ListViewPlus plusView;
	ListView listView;
	EditText search_et;
	/**
	 * Holds the last response map after its "resultmap" list is removed; it is replaced on every
	 * successful load and sent to the next screen under "items_info".
	 */
	TWDataInfo items_info = new TWDataInfo();

	ImageView gz_view_im;// 供以查看图片的一个ui
	LinearLayout gz_view_ly;
	/**
	 * Process flags for the first load or a search, for pull-to-refresh and for the next page;
	 * only INIT_DATA shows the blocking dialog.
	 */
	final int INIT_DATA = 111;
	final int REFERSH_DATA = 112;
	final int LOAD_DATA = 113;
	/**
	 * Message codes the adapter sends to Mhandler, one for a selection toggle and one for a
	 * picture preview.
	 */
	public static final int CHANGE_DATA = 4010;
	public static final int PICTURE_DATA = 4011;
	ChangePjAdapter adapter;
	/**
	 * Set from "totalpages" in the latest first-page response, or 0 when that key is missing;
	 * onLoadMore compares the adapter's page number against it.
	 */
	int totalpages;
	DisplayImageOptions options;
	/**
	 * Every message carries a TWDataInfo whose "vtag" string is an adapter position, and the row
	 * is looked up before the switch, so both message kinds need a parseable vtag.
	 */
	Handler Mhandler = (new Handler() {

		@Override
		public void handleMessage(Message msg) {
			TWDataInfo pj_item = (TWDataInfo) msg.obj;
			String idx = pj_item.getString("vtag");
			TWDataInfo item = (TWDataInfo) adapter.getItem(Integer.parseInt(idx));
			switch (msg.what) {
			case CHANGE_DATA:
				// Flips the flag: 1 becomes 0, and any other value becomes 1.
				int haschoose = item.getInt("haschoose");
				if (haschoose == 1) {
					item.put("haschoose", 0);
				} else {
					item.put("haschoose", 1);
				}
				adapter.notifyDataSetChanged();
				break;

			case PICTURE_DATA:
				String picurl = item.getString("picurl");
				// An empty picurl only shows a toast; otherwise the full-size image replaces
				// gz_view_ly until the image is tapped.
				if (picurl.length() != 0) {
					gz_view_im.setVisibility(View.VISIBLE);
					gz_view_ly.setVisibility(View.GONE);
					imageLoader.displayImage(picurl, gz_view_im, options, null);
				}else{
					Toast.makeText(ChangePJActivity.this, R.string.brower_image_no, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this runs before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pj);
		// The adapter shares these options, so loading, an empty URI and a failure all show the
		// same placeholder, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.list_estate_no_content_img).showImageForEmptyUri(R.drawable.list_estate_no_content_img).showImageOnFail(R.drawable.list_estate_no_content_img).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
		// initView must run first because it creates the adapter that doProcessing asks for page
		// numbers, and initData starts the first load.
		initView();
		initData();
		initListener();
	}

	void initView() {
		setTitle(R.string.bill_peijian);
		showTitleBar(true);
		gz_view_im = (ImageView) findViewById(R.id.gz_view_im);
		gz_view_ly = (LinearLayout) findViewById(R.id.gz_view_ly);
		tv_other = (TextView) findViewById(R.id.tv_other);
		search_et = (EditText) findViewById(R.id.search_et);
		// Handing Mhandler to the adapter is how row taps arrive as CHANGE_DATA and PICTURE_DATA
		// messages.
		adapter = new ChangePjAdapter(ChangePJActivity.this, R.layout.change_pj_item, Mhandler, options, imageLoader);
		plusView = (ListViewPlus) findViewById(R.id.listview);
		listView = (ListView) this.findViewById(R.id.listview1);
		// The layout holds both list widgets; only the ListViewPlus is used here.
		plusView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		plusView.setAdapter(adapter);
		tv_other.setVisibility(View.VISIBLE);
		// tv_other serves as the "next" button on this screen.
		tv_other.setText(R.string.btn_next);

	}

	void initData() {
		biz = TWDict.getPeiJian();
		Intent extra = getIntent();
		// The caller's "cpc_data" becomes biz.objData and is merged into every request; with no
		// extra, biz.objData keeps whatever TWDict already holds.
		HashMap<String, Object> hm = (HashMap<String, Object>) extra.getSerializableExtra("cpc_data");
		TWDataInfo item = new TWDataInfo();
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
				// At least one entry in the adapter's GetSumber list is required. The base data,
				// the last items_info and that list travel together under "cpc_data" with request
				// code 11.
				if ((adapter.GetSumber()).size() == 0) {
					Toast.makeText(ChangePJActivity.this, R.string.peijian_err, Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(ChangePJActivity.this, ChangePjInfoActivity.class);
					TWDataInfo item = new TWDataInfo();
					item.putAll((TWDataInfo) biz.objData);
					item.put("items_info", items_info);
					item.put("peijian_item", adapter.GetSumber());
					intent.putExtra("cpc_data", item);
					ChangePJActivity.this.startActivityForResult(intent, 11);
				}
			}
		});

	}

	TextView.OnEditorActionListener onEditor = new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Fires on the keyboard's search action or on an Enter key event; event is null for
			// plain editor actions, so it is checked first.
			if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				search_et.getText().toString();
				InputMethodManager imm = (InputMethodManager) ChangePJActivity.this.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
				// Search reuses INIT_DATA, so it shows the blocking dialog and replaces the list.
				// The query text is read again in didProcessBegin.
				TWDataThread.ProcessParams parm = new ProcessParams(INIT_DATA);
				TWDataThread.defaultDataThread().runProcess(ChangePJActivity.this, parm);
				return true;
			}
			return false;
		}

	};

	@Override
	public void callBack(TWDataInfo item) {
		Intent intent = new Intent();
		intent.putExtra("cpc_data", item);
		setResult(RESULT_OK, intent);
		finish();

	}

	@Override
	public void didProcessBegin(ProcessParams params) {
		int flag = params.Flag;
		// The text is read at the start of every run, so refreshes and page loads also filter by
		// whatever is typed now.
		params.Data = search_et.getText().toString();
		// 根据不同的flag值显示progress
		switch (flag) {
		case INIT_DATA:
			showNewProjAlertDialog();
			break;
		// Refresh falls through to LOAD_DATA; neither shows a dialog here.
		case REFERSH_DATA:

		case LOAD_DATA:
			break;
		}

	}

	@Override
	public void didProcessFinish(ProcessParams params, TWException error) {
		int flag = params.Flag;
		// 根据不同的flag值影藏progress

		plusView.onComplete();
		// Both list indicators are reset for every flag, even when the load failed.
		plusView.onLoadComplete();
		switch (flag) {
		case INIT_DATA:
			dismissNewProjAlertDialog();
			break;
		}

		// 取出error，如果存在，则提醒用户错误信息
		if (error != null) {
			showErrorToast(ChangePJActivity.this, error);

		} else {
			int size;
			switch (flag) {
			// INIT_DATA falls through, so a first load and a refresh both replace the list.
			case INIT_DATA:

			case REFERSH_DATA:
				items_info = (TWDataInfo) params.Obj;
				size = 0;
				if (items_info != null) {

					ArrayList<TWDataInfo> lists = (ArrayList<TWDataInfo>) items_info.get("resultmap");

					// keep the already chosen parts at the top and drop their duplicates from the new page
					ArrayList<TWDataInfo> pei_jian = adapter.GetSumber();
					// Rows in the new page with haschoose 1 or a partsid matching a chosen part
					// are removed; walking backwards keeps unvisited indexes valid. The chosen
					// parts are then inserted at the front in order. Example: chosen ids [5, 9]
					// and page [3, 5, 7] give [3, 7], then [5, 9, 3, 7].
					if (pei_jian.size() > 0 && lists != null) {
						for (int i = 0; i < pei_jian.size(); i++) {
							int partsid1 = pei_jian.get(i).getInt("partsid");

							for (int j = lists.size() - 1; j >= 0; j--) {
								int haschoose = lists.get(j).getInt("haschoose");
								int partsid2 = lists.get(j).getInt("partsid");

								if (haschoose == 1 || partsid1 == partsid2) {
									lists.remove(j);
								}
							}

						}
						for (int i = 0; i < pei_jian.size(); i++) {
							lists.add(i, pei_jian.get(i));
						}
					}

					if (lists != null) {
						// The count covers the merged list, chosen parts included.
						size = lists.size();
					}

					adapter.setData(lists);
					adapter.notifyDataSetChanged();
					// The list is dropped so that only the remaining response fields are kept and
					// forwarded.
					items_info.remove("resultmap");
					if (items_info.containsKey("totalpages")) {
						totalpages = items_info.getInt("totalpages");
					} else {
						totalpages = 0;
					}
				}

				plusView.setResultSize(size);
				break;
			case LOAD_DATA:
				// A further page is appended as it arrives, with no merge against chosen parts,
				// and totalpages is not updated.
				items_info = (TWDataInfo) params.Obj;
				size = 0;
				if (items_info != null) {
					ArrayList<TWDataInfo> lists = (ArrayList<TWDataInfo>) items_info.get("resultmap");
					if (lists != null) {
						size = lists.size();
					}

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
		int flag = params.Flag;
		TWException error = null;
		switch (flag) {
		case INIT_DATA:
		case REFERSH_DATA:
			try {
				TWDataInfo parm = new TWDataInfo();
				// partsname is put before putAll, so a "partsname" key in biz.objData replaces the
				// search text. pagenumber and pagesize come after, so they always take effect.
				parm.put("partsname", TWUtil.nvlString(params.Data));
				parm.putAll((TWDataInfo) biz.objData);
				// The adapter supplies the first page number; the page size is fixed at 20 and
				// sent as a string.
				parm.put("pagenumber", adapter.fristPagNo());
				parm.put("pagesize", "20");
				params.Obj = getService().getData(biz.Method, parm);
			} catch (TWException e) {
				error = e;
			}
			break;

		case LOAD_DATA:
			try {
				TWDataInfo parm = new TWDataInfo();
				parm.put("partsname", TWUtil.nvlString(params.Data));
				parm.putAll((TWDataInfo) biz.objData);
				// The only difference from a first load is that the adapter's next page number is
				// used.
				parm.put("pagenumber", adapter.nextPageNo());
				parm.put("pagesize", "20");
				params.Obj = getService().getData(biz.Method, parm);
			} catch (TWException e) {
				error = e;
			}
			break;
		}

		return error;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for request 11 with success 2 closes this screen; any other success value
		// leaves the list open.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 11:
				Bundle extra = data.getExtras();
				HashMap<String, Object> hm = (HashMap<String, Object>) extra.getSerializable("cpc_data");
				TWDataInfo item = new TWDataInfo();
				item.putAll(hm);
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
		// Reloads the first page without the blocking dialog.
		TWDataThread.defaultDataThread().runProcess(this, REFERSH_DATA);
	}

	@Override
	public void onLoadMore() {
		// Once the adapter's page number reaches totalpages, only the loading indicator is ended.
		// Example: with totalpages 3 and the adapter on page 3, no request is made.
		if (adapter.getPagNo() == totalpages) {
			plusView.onLoadComplete();
		} else {
			TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA);
		}
	}
}
