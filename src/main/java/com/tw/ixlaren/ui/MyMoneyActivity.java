/*
 * Shows a wallet screen with four tabs over one paged list, each tab calling the same wallet
 * business method with a different cxstat value from 1 to 4. The current tab is kept as a string
 * tag "1" to "4" on lastBt, and the refresh, load-more and click handlers read that tag to choose
 * among twelve request flags. Each flag runs through TWDataThread: didProcessBegin shows a dialog
 * for first loads, doProcessing builds the request and replaces params.Obj with the response, and
 * didProcessFinish hands the "datas" list to mAdapter and updates totalpages and the empty view.
 * Switching tabs saves the old tab's scroll position and restores the new one's.
 */
package com.tw.ixlaren.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.im.adapter.MyMoneyAdapter;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;

//任务收入
/**
 * 内容摘要：任务信息类
 * 
 */
@SuppressLint("ResourceAsColor")
public class MyMoneyActivity extends BaseActivity implements TWDataThread.IDataProcess,
		ListViewPlus.ListViewPlusListener {
	ListViewPlus mymoney_list;
	LinearLayout notOrser;
	TextView twait, ting, tok, tno;
	MyMoneyAdapter mAdapter;
	/**
	 * Set by mHandler from each message's object.
	 */
	TWDataInfo info;
	/**
	 * View never added to the layout; only its tag is used, holding the selected tab number as "1"
	 * to "4".
	 */
	private View lastBt;
	/**
	 * First visible list position last seen on tabs 1 to 4, saved when the user leaves that tab.
	 */
	private int index1, index2, index3, index4;
	/**
	 * Position passed to setSelection after a tab switch, copied from the matching indexN.
	 */
	private int mIndex;
	/**
	 * Page count from the latest response; onLoadMore stops once the adapter's page number equals
	 * it.
	 */
	private int totalpages;
	public String userid;
	private int page;
	/**
	 * Flags come in sets of four, one per tab: INIT_DATAn on first show and on tab click,
	 * REFRESH_DATAn on refresh, LOAD_DATAn on load more, where n matches the cxstat sent.
	 */
	private final int INIT_DATA1 = 301;
	private final int INIT_DATA2 = 302;
	private final int INIT_DATA3 = 303;
	private final int INIT_DATA4 = 304;
	private final int REFRESH_DATA1 = 305;
	private final int REFRESH_DATA2 = 306;
	private final int REFRESH_DATA3 = 307;
	private final int REFRESH_DATA4 = 308;
	private final int LOAD_DATA1 = 309;
	private final int LOAD_DATA2 = 310;
	private final int LOAD_DATA3 = 311;
	private final int LOAD_DATA4 = 312;
	/**
	 * Wallet business descriptor whose Method names the remote call; every tab uses it and differs
	 * only by cxstat.
	 */
	TWBiz biz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mymoney_view);
		setTitle(R.string.setting_mywallet);
		showTitleBar(true);
		context = this;
		try {
			// If the service or config lookup throws, the exception is dropped and userid keeps
			// its default of null, which is then sent with every request.
			userid = TWUtil.nvlString(TWService.getInstance().getConfig().UserId);
		} catch (Exception e) {
		}
		initView();
		// Views and the adapter must exist before the first request, because doProcessing reads
		// mAdapter for page numbers.
		initData();
		initListener();

	}

	private void initListener() {
		mymoney_list.setListViewPlusListener(this);
		twait.setOnClickListener(onClick);
		ting.setOnClickListener(onClick);
		tok.setOnClickListener(onClick);
		tno.setOnClickListener(onClick);

	}

	private void initView() {
		TextView bt = (TextView) findViewById(R.id.tv_other);
		bt.setVisibility(View.INVISIBLE);
		notOrser = (LinearLayout) findViewById(R.id.order_notorder);
		twait = (TextView) findViewById(R.id.mymoney_twait);
		ting = (TextView) findViewById(R.id.mymoney_ting);
		tok = (TextView) findViewById(R.id.mymoney_tok);
		tno = (TextView) findViewById(R.id.mymoney_tno);
		mymoney_list = (ListViewPlus) findViewById(R.id.mymoney_list);
		mymoney_list.setVisibility(View.VISIBLE);
		mAdapter = new MyMoneyAdapter(this, mHandler);
		mymoney_list.setAdapter(mAdapter);
		lastBt = new View(MyMoneyActivity.this);
		// Starts on tab 1 to match the INIT_DATA1 request made by initData.
		lastBt.setTag("1");

	}

	private void initData() {
		biz = TWDict.MyWallet();
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA1);
	}

	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		// Only first loads show the blocking dialog; refresh and load-more flags skip it, and
		// didProcessFinish dismisses under the same condition so show and hide stay paired.
		if (params.Flag == INIT_DATA1 || params.Flag == INIT_DATA2
				|| params.Flag == INIT_DATA3 || params.Flag == INIT_DATA4) {
			this.showNewProjAlertDialog();
		}
	}

	/**
	 * Every case builds a fresh request with userid, the tab's cxstat and paging fields, then
	 * replaces params.Obj with the service response. A TWException is returned for
	 * didProcessFinish to show, and an unknown flag returns null with params.Obj untouched.
	 */
	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		TWDataInfo info = (TWDataInfo) params.Obj;
		TWException e = null;
		switch (params.Flag) {
		case INIT_DATA1:
		case REFRESH_DATA1: {

			TWDataInfo _info = new TWDataInfo();
			try {
				_info.put("userid", userid);
				_info.put("cxstat", 1);
				// First-page requests use a page size of 10, starting at the adapter's first page
				// number.
				_info.putAll(TWUtil.getPageInfo(10, mAdapter.fristPagNo()));
				params.Obj = getService().getData(biz.Method, _info);
			} catch (TWException te) {
				e = te;
			}
			break;
		}
		case INIT_DATA2:
		case REFRESH_DATA2: {

			TWDataInfo _info = new TWDataInfo();
			try {
				_info.put("userid", userid);
				_info.put("cxstat", 2);
				_info.putAll(TWUtil.getPageInfo(10, mAdapter.fristPagNo()));
				params.Obj = getService().getData(biz.Method, _info);
			} catch (TWException te) {
				e = te;
			}
			break;
		}
		case INIT_DATA3:
		case REFRESH_DATA3: {

			TWDataInfo _info = new TWDataInfo();
			try {
				_info.put("userid", userid);
				_info.put("cxstat", 3);
				_info.putAll(TWUtil.getPageInfo(10, mAdapter.fristPagNo()));
				params.Obj = getService().getData(biz.Method, _info);
			} catch (TWException te) {
				e = te;
			}
			break;
		}
		case INIT_DATA4:
		case REFRESH_DATA4: {

			TWDataInfo _info = new TWDataInfo();
			try {
				_info.put("userid", userid);
				_info.put("cxstat", 4);
				_info.putAll(TWUtil.getPageInfo(10, mAdapter.fristPagNo()));
				params.Obj = getService().getData(biz.Method, _info);
			} catch (TWException te) {
				e = te;
			}
			break;
		}

		case LOAD_DATA1: {
			TWDataInfo _info = new TWDataInfo();
			try {
				_info.put("userid", userid);
				_info.put("cxstat", 1);

				// Load-more asks for the adapter's next page number through the one-argument
				// getPageInfo, without the explicit size of 10 passed for first pages.
				_info.putAll(TWUtil.getPageInfo(mAdapter.nextPageNo()));
				params.Obj = getService().getData(biz.Method, _info);
			} catch (TWException te) {
				e = te;
			}
			break;
		}
		case LOAD_DATA2: {
			TWDataInfo _info = new TWDataInfo();
			try {
				_info.put("userid", userid);
				_info.put("cxstat", 2);
				_info.putAll(TWUtil.getPageInfo(mAdapter.nextPageNo()));
				params.Obj = getService().getData(biz.Method, _info);
			} catch (TWException te) {
				e = te;
			}
			break;
		}
		case LOAD_DATA3: {
			TWDataInfo _info = new TWDataInfo();
			try {
				_info.put("userid", userid);
				_info.put("cxstat", 3);
				_info.putAll(TWUtil.getPageInfo(mAdapter.nextPageNo()));
				params.Obj = getService().getData(biz.Method, _info);
			} catch (TWException te) {
				e = te;
			}
			break;
		}
		case LOAD_DATA4: {
			TWDataInfo _info = new TWDataInfo();
			try {
				_info.put("userid", userid);
				_info.put("cxstat", 4);
				_info.putAll(TWUtil.getPageInfo(mAdapter.nextPageNo()));
				params.Obj = getService().getData(biz.Method, _info);
			} catch (TWException te) {
				e = te;
			}
			break;
		}

		default:
			break;
		}
		return e;

	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		if (params.Flag == INIT_DATA1 || params.Flag == INIT_DATA2
				|| params.Flag == INIT_DATA3 || params.Flag == INIT_DATA4) {
			dismissNewProjAlertDialog();
		}
		// On error both list indicators are ended, because the flag may be a refresh or a
		// load-more; the exception is then shown, and the adapter and totalpages stay unchanged.
		if (err != null) {
			mymoney_list.onComplete();
			mymoney_list.onLoadComplete();
			UiUtil.getInstance().showException(this, err);
		} else {

			TWDataInfo _info = (TWDataInfo) params.Obj;
			int size = 0;
			switch (params.Flag) {
			case INIT_DATA1:
			case INIT_DATA2:
			case INIT_DATA3:
			case INIT_DATA4:
			case REFRESH_DATA1:
			case REFRESH_DATA2:
			case REFRESH_DATA3:
			case REFRESH_DATA4: {
				if (_info != null) {
					@SuppressWarnings("unchecked")
					ArrayList<TWDataInfo> list = (ArrayList<TWDataInfo>) _info
							.get("datas");
					size = 0;
					mymoney_list.onComplete();
					if (list != null) {
						size = list.size();

					}
					

					// First-page results go through addData, while later pages in the LOAD case go
					// through setData.
					mAdapter.addData(list);
					mAdapter.notifyDataSetChanged();

					// Here totalpages is read with getInt, while the load-more branch parses it
					// from a string through nvlInteger.
					totalpages = _info.getInt("totalpages");
					// Clears the response map once its page count has been read; the list
					// reference was already passed to the adapter.
					_info.clear();
				}
				// A null response or a missing list gives size 0, which shows the empty-state view
				// notOrser; three items, for example, hide it.
				mymoney_list.setResultSize(size);
				if (size == 0)
					notOrser.setVisibility(View.VISIBLE);
				else
					notOrser.setVisibility(View.GONE);
				break;
			}

			case LOAD_DATA1:
			case LOAD_DATA2:
			case LOAD_DATA3:
			case LOAD_DATA4: {
				// Ends the load-more indicator first, even when the response is null.
				mymoney_list.onLoadComplete();
				if (_info != null) {
					@SuppressWarnings("unchecked")
					ArrayList<TWDataInfo> list = (ArrayList<TWDataInfo>) _info
							.get("datas");
					if (list != null) {
						size = list.size();
					}

					mAdapter.setData(list);
					mAdapter.notifyDataSetChanged();

					totalpages = TWUtil
							.nvlInteger(_info.getString("totalpages"));

					_info.clear();
				}
				// The empty view here follows only this page's size, so a load-more that returns
				// no items shows it.
				mymoney_list.setResultSize(size);
				if (size == 0)
					notOrser.setVisibility(View.VISIBLE);
				else
					notOrser.setVisibility(View.GONE);
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
		// Reloads the first page of whichever tab the tag names; a tag outside "1" to "4" starts
		// nothing.
		if (lastBt.getTag().equals("1")) {
			TWDataThread.defaultDataThread().runProcess(this, REFRESH_DATA1);
		} else if (lastBt.getTag().equals("2")) {
			TWDataThread.defaultDataThread().runProcess(this, REFRESH_DATA2);
		} else if (lastBt.getTag().equals("3")) {
			TWDataThread.defaultDataThread().runProcess(this, REFRESH_DATA3);
		} else if (lastBt.getTag().equals("4")) {
			TWDataThread.defaultDataThread().runProcess(this, REFRESH_DATA4);
		}

	}

	@Override
	public void onLoadMore() {
		// With totalpages 3 and the adapter on page 3, no request is made and the load indicator
		// is closed; totalpages stays 0 until the first response arrives.
		if (mAdapter.getPagNo() == totalpages) {
			mymoney_list.onLoadComplete();

		} else if (lastBt.getTag().equals("1")) {
			TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA1);
		} else if (lastBt.getTag().equals("2")) {
			TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA2);
		} else if (lastBt.getTag().equals("3")) {
			TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA3);
		} else if (lastBt.getTag().equals("4")) {
			TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA4);

		}

	}

	/**
	 * Passed into MyMoneyAdapter; it stores each message's object in info, and with only a default
	 * case no message value triggers any action.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			info = (TWDataInfo) msg.obj;
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		// Clears any load-more indicator still running when the screen returns to the front.
		mymoney_list.onLoadComplete();
		super.onResume();
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// remember the scroll position of the tab being left
			if (lastBt.getTag().equals("1")) {
				index1 = mymoney_list.getFirstVisiblePosition();
			} else if (lastBt.getTag().equals("2")) {
				index2 = mymoney_list.getFirstVisiblePosition();
			} else if (lastBt.getTag().equals("3")) {
				index3 = mymoney_list.getFirstVisiblePosition();
			} else if (lastBt.getTag().equals("4")) {
				index4 = mymoney_list.getFirstVisiblePosition();
			}

			// Each case queues the new tab's first load, updates the tag and the restore position,
			// and gives the chosen tab the selected background and list_background text color,
			// while the others get plain backgrounds and title_bg text.
			switch (v.getId()) {
			case R.id.mymoney_twait:

				// Reassigns the same wallet descriptor every tab uses; tabs are told apart only by
				// the flag and its cxstat.
				biz = TWDict.MyWallet();
				TWDataThread.defaultDataThread().runProcess(
						MyMoneyActivity.this, INIT_DATA1);

				lastBt.setTag("1");
				mIndex = index1;
				twait.setBackgroundResource(R.drawable.sp_money_beng_select);
				ting.setBackgroundResource(R.drawable.sp_money_middle);
				tok.setBackgroundResource(R.drawable.sp_money_middle);
				tno.setBackgroundResource(R.drawable.sp_money_end);
				twait.setTextColor(twait.getResources().getColor(
						R.color.list_background));
				ting.setTextColor(ting.getResources().getColor(
						R.color.title_bg));
				tok.setTextColor(tok.getResources().getColor(R.color.title_bg));
				tno.setTextColor(tno.getResources().getColor(R.color.title_bg));

				break;
			case R.id.mymoney_ting:

				biz = TWDict.MyWallet();
				TWDataThread.defaultDataThread().runProcess(
						MyMoneyActivity.this, INIT_DATA2);

				lastBt.setTag("2");
				mIndex = index2;
				twait.setBackgroundResource(R.drawable.sp_money_beng);
				ting.setBackgroundResource(R.drawable.sp_money_middle_select);
				tok.setBackgroundResource(R.drawable.sp_money_middle);
				tno.setBackgroundResource(R.drawable.sp_money_end);
				twait.setTextColor(twait.getResources().getColor(
						R.color.title_bg));
				ting.setTextColor(ting.getResources().getColor(
						R.color.list_background));
				tok.setTextColor(tok.getResources().getColor(R.color.title_bg));
				tno.setTextColor(tno.getResources().getColor(R.color.title_bg));

				break;
			case R.id.mymoney_tok:
				biz = TWDict.MyWallet();
				TWDataThread.defaultDataThread().runProcess(
						MyMoneyActivity.this, INIT_DATA3);

				lastBt.setTag("3");
				mIndex = index3;
				twait.setBackgroundResource(R.drawable.sp_money_beng);
				ting.setBackgroundResource(R.drawable.sp_money_middle);
				tok.setBackgroundResource(R.drawable.sp_money_middle_select);
				tno.setBackgroundResource(R.drawable.sp_money_end);
				twait.setTextColor(twait.getResources().getColor(
						R.color.title_bg));
				ting.setTextColor(ting.getResources().getColor(
						R.color.title_bg));
				tok.setTextColor(tok.getResources().getColor(
						R.color.list_background));
				tno.setTextColor(tno.getResources().getColor(R.color.title_bg));

				break;
			case R.id.mymoney_tno:
				biz = TWDict.MyWallet();
				TWDataThread.defaultDataThread().runProcess(
						MyMoneyActivity.this, INIT_DATA4);

				lastBt.setTag("4");
				mIndex = index4;
				twait.setBackgroundResource(R.drawable.sp_money_beng);
				ting.setBackgroundResource(R.drawable.sp_money_middle);
				tok.setBackgroundResource(R.drawable.sp_money_middle);
				tno.setBackgroundResource(R.drawable.sp_money_end_select);
				twait.setTextColor(twait.getResources().getColor(
						R.color.title_bg));
				ting.setTextColor(ting.getResources().getColor(
						R.color.title_bg));
				tok.setTextColor(tok.getResources().getColor(R.color.title_bg));
				tno.setTextColor(tno.getResources().getColor(
						R.color.list_background));

				break;
			}
			// Setting the adapter again and selecting mIndex scrolls the list to the position
			// saved for the tab being entered.
			mymoney_list.setAdapter(mAdapter);
			mymoney_list.setSelection(mIndex);
		}
	};
}
