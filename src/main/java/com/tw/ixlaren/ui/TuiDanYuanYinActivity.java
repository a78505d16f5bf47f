/*
 * Shows a list fetched with the request described by TWDict.TuiDanList() and hands the chosen row
 * back to the caller. onCreate builds the view, then initData copies the "cpc_data" extra into
 * biz.objData and starts INIT_DATA on TWDataThread's default thread. doProcessing sends biz.Method
 * with a copy of biz.objData and stores the reply in params.Obj, which didProcessFinish loads into
 * the adapter from its "datas" list. The adapter reports a pick by posting PICTURE_DATA to
 * Mhandler, which calls callBack to return that row with RESULT_OK and finish.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.uiadpter.TuiDanAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class TuiDanYuanYinActivity extends BaseActivity implements TWDataThread.IDataProcess{
	/**
	 * Command codes passed to runProcess and read back as params.Flag in all three callbacks; only
	 * INIT_DATA is started in this class.
	 */
	final int INIT_DATA = 111; // 数据请求
	final int REFERSH_DATA = 112; // 刷新当前页数据
	final int LOAD_DATA = 113; // 加载下一页数据
	TWBiz biz;
	TuiDanAdapter adapter;
	ListView listView;
	public static final int PICTURE_DATA = 4011;
	/**
	 * msg.obj must be a TWDataInfo whose "vtag" is a decimal row index, e.g. "2" selects the third
	 * adapter item; the lookup happens before the switch, so every message must carry that tag.
	 */
	Handler Mhandler = new Handler() {
		public void handleMessage(Message msg) {
			TWDataInfo obj = (TWDataInfo) msg.obj;
			String vtag = obj.getString("vtag");
			TWDataInfo oItem = (TWDataInfo) adapter.getItem(Integer.parseInt(vtag));
			switch (msg.what) {
			case TuiDanYuanYinActivity.PICTURE_DATA:
				TuiDanYuanYinActivity.this.callBack(oItem);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuiding_view);
		initView();
		initData();
	}

	void initView() {
		setTitle(R.string.tuidan1);
		showTitleBar(true);
		((TextView) findViewById(R.id.tv_other)).setVisibility(View.INVISIBLE);
		// The adapter gets Mhandler so its rows can post PICTURE_DATA selections back here.
		adapter = new TuiDanAdapter(this, R.layout.item_tuidan_view, Mhandler);
		listView = (ListView) findViewById(R.id.listview1);
		listView.setAdapter(adapter);
	}

	void initData() {
		biz = TWDict.TuiDanList();
		Intent i = getIntent();
		HashMap<String, Object> hm = (HashMap<String, Object>) i
				.getSerializableExtra("cpc_data");
		TWDataInfo obj = new TWDataInfo();
		// Without the extra, biz.objData is left as TWDict.TuiDanList() returned it.
		if (hm != null) {
			obj.putAll(hm);
			hm.clear();
			biz.objData = obj;
		}
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}

	@Override
	public void callBack(TWDataInfo item) {
		// The chosen row goes back under "cpc_data", the same key this screen reads its input
		// from.
		Intent v = new Intent();
		v.putExtra("cpc_data", item);
		this.setResult(RESULT_OK, v);
		this.finish();
	}

	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		int nCmd = params.Flag;
		switch (nCmd) {
		case INIT_DATA:
			this.showNewProjAlertDialog();
			break;
		}
	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params,
			TWException err) {
		int nCmd = params.Flag;
		switch (nCmd) {
		case INIT_DATA:
			this.dismissNewProjAlertDialog();
			break;
		}
		// On error the adapter keeps its current rows.
		if (err != null) {
			UiUtil.getInstance().showException(this, err);
		} else {
			switch (nCmd) {
			case INIT_DATA: // 初始化加载活动
				TWDataInfo dataDatielDetaiInfo = (TWDataInfo) params.Obj;
				if (dataDatielDetaiInfo != null) {
					ArrayList<TWDataInfo> arr = (ArrayList<TWDataInfo>) dataDatielDetaiInfo
							.get("datas");
					if (arr != null) {
						arr.size();
					}
					// A reply without a "datas" list passes null to setData.
					adapter.setData(arr);
					adapter.notifyDataSetChanged();
				}
				break;
			case REFERSH_DATA: {
				TWDataInfo objInfo = (TWDataInfo) params.Obj;
				if (objInfo != null) {
					ArrayList<TWDataInfo> arr = (ArrayList<TWDataInfo>) objInfo
							.get("datas");
					if (arr != null) {
						arr.size();
					}
					adapter.setData(arr);
					adapter.notifyDataSetChanged();
				}
			}
				break;
			case LOAD_DATA: {
				dataDatielDetaiInfo = (TWDataInfo) params.Obj;
				if (dataDatielDetaiInfo != null) {
					ArrayList<TWDataInfo> arr = (ArrayList<TWDataInfo>) dataDatielDetaiInfo
							.get("datas");
					if (arr != null) {
						arr.size();
					}
					adapter.setData(arr);
					adapter.notifyDataSetChanged();
				}
			}
				break;
			}
		}

	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		switch (params.Flag) {
		case INIT_DATA:
		case REFERSH_DATA:
			try {
				// The parameters are copied into a fresh map, so the service receives a separate
				// map rather than biz.objData itself.
				TWDataInfo info = new TWDataInfo();
				info.putAll((TWDataInfo) biz.objData);
				params.Obj = getService().getData(biz.Method, info);
			} catch (TWException ex) {
				// Failures are returned rather than thrown and arrive in didProcessFinish as err.
				return ex;
			}
			break;
		// LOAD_DATA sends the same request with no paging parameters.
		case LOAD_DATA:
			try {
				TWDataInfo info = new TWDataInfo();
				info.putAll((TWDataInfo) biz.objData);
				params.Obj = getService().getData(biz.Method, info);
			} catch (TWException ex) {
				return ex;
			}
			break;
		}
		return null;
	}
}
