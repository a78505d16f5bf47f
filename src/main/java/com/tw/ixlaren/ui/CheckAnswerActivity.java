/*
 * Shows a finished test paper one question at a time, with the correct answer and the correct
 * options flagged. initData starts an INIT_DATA job on TWDataThread. doProcessing sends the user,
 * company and site settings plus the paper id to the right-paper endpoint and leaves the reply in
 * params.Obj. didProcessFinish keeps that reply's paperlinelist in alist and renders the question
 * at page. The two click listeners move page back or forward and render in the same way, each time
 * refilling the one list_options list the adapter was built with and then calling
 * notifyDataSetChanged.
 */
package com.tw.ixlaren.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.CheckAnswerAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class CheckAnswerActivity extends BaseActivity implements TWDataThread.IDataProcess {

	/**
	 * Flags passed to runProcess and matched in doProcessing and didProcessFinish; only INIT_DATA
	 * has a case there.
	 */
	private final int INIT_DATA = 1001;
	private final int SUBMIT = 1003;
	public static int time = 0;
	
	
	private ListView lv;
	private TextView tv_num,tv_sum,tv_title1,tv_title2,tv_answer,tv_next_question,tv_topic;
	/**
	 * Rows shown by the adapter, each holding itemvalue, itemdescribe and a boolean that marks a
	 * correct option. The adapter keeps this same instance, so it is cleared and refilled rather
	 * than replaced.
	 */
	private ArrayList<HashMap<String, Object>> list_options = new ArrayList<HashMap<String, Object>>();
	/**
	 * Questions taken from the server reply's paperlinelist; null until the INIT_DATA job finishes
	 * without error.
	 */
	private ArrayList<TWDataInfo> alist;
	private TWDataInfo info;
	private CheckAnswerAdapter adapter;
	private String answertype,reloadflag,paperheaderid;
	/**
	 * Zero-based index into alist of the question on screen.
	 */
	private int page = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, hence before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_answer);
		initView();
		// initView runs first because the data job's result is rendered into the views and adapter
		// it creates.
		initData();
		initListener();
	}

	public void initView() {
		setTitle("查看答案");
		this.showTitleBar(true);
		reloadflag = getIntent().getStringExtra("reloadflag");
		tv_title1 = (TextView) findViewById(R.id.tv_title1);
		tv_title2 = (TextView) findViewById(R.id.tv_title2);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_sum = (TextView) findViewById(R.id.tv_sum);
		tv_answer = (TextView) findViewById(R.id.tv_answer);
		tv_next_question = (TextView) findViewById(R.id.tv_next_question);
		tv_topic= (TextView) findViewById(R.id.tv_topic);
		lv = (ListView) findViewById(R.id.lv);
		adapter = new CheckAnswerAdapter(this, list_options);
		lv.setAdapter(adapter);
	}
	
	public void initData() {
		paperheaderid = getIntent().getStringExtra("paperheaderid");
		// Drives the INIT_DATA job through didProcessBegin, doProcessing and didProcessFinish in
		// that order.
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}

	public void initListener() {
		// Clicking tv_topic steps back one question; on the first question it only shows a toast.
		tv_topic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(page ==0){
					Toast.makeText(CheckAnswerActivity.this, "已经是第一题了", Toast.LENGTH_SHORT).show();
				}else {
					page=page-1;
					tv_num.setText(alist.get(page).getString("seq"));
					tv_sum.setText(alist.size()+"");
					tv_title1.setText(alist.get(page).getString("paperlinedescribe"));
					tv_title2.setText(alist.get(page).getString("seq")+"、"+alist.get(page).getString("paperlinemain"));
					answertype = alist.get(page).getString("answertype");
					String rightitems = alist.get(page).getString("rightitems");
					tv_answer.setText("正确答案："+rightitems);
					// Option objects of this question; each one's list index is compared with the
					// indices getArray derives from rightitems.
					ArrayList<TWDataInfo>	list = (ArrayList<TWDataInfo>) alist.get(page).get("paperlinemainitems");
					list_options.clear();
					for (int i = 0; i < list.size(); i++) {
						HashMap<String, Object> hm = new HashMap<String, Object>();
						hm.put("itemvalue", list.get(i).getString("itemvalue"));
						hm.put("itemdescribe", list.get(i).getString("itemdescribe"));
						// Example: rightitems "A;C" gives ["0","2"], so options 0 and 2 get true
						// and every other option gets false.
						if(Arrays.asList(getArray(rightitems)).contains(i+""))hm.put("boolean", true);
						else hm.put("boolean", false);
						list_options.add(hm);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
		
		// Steps forward one question; on the last one (page == alist.size()-1) the click does
		// nothing.
		tv_next_question.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(page != alist.size()-1){
					page = page + 1;
					tv_num.setText(alist.get(page).getString("seq"));
					tv_sum.setText("" + alist.size());
					tv_title1.setText(alist.get(page).getString(
							"paperlinedescribe"));
					tv_title2.setText(alist.get(page).getString("seq") + "、"
							+ alist.get(page).getString("paperlinemain"));
					answertype = alist.get(page).getString("answertype");
					String rightitems = alist.get(page).getString("rightitems");
					tv_answer.setText("正确答案：" + rightitems);
					ArrayList<TWDataInfo> list = (ArrayList<TWDataInfo>) alist
							.get(page).get("paperlinemainitems");
					list_options.clear();
					for (int i = 0; i < list.size(); i++) {
						HashMap<String, Object> hm = new HashMap<String, Object>();
						hm.put("itemvalue", list.get(i).getString("itemvalue"));
						hm.put("itemdescribe",
								list.get(i).getString("itemdescribe"));
						if (Arrays.asList(getArray(rightitems)).contains(i + ""))
							hm.put("boolean", true);
						else
							hm.put("boolean", false);
						list_options.add(hm);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
		
	}


	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		// Shows the progress dialog that didProcessFinish dismisses.
		showNewProjAlertDialog();
	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		// info is rebuilt for every job, so no request keys carry over between runs.
		info = new TWDataInfo();
		try {
			switch (params.Flag) {
			case INIT_DATA:
				info.put("userid",TWService.getInstance().getConfig().UserId);
				info.put("issite", TWService.getInstance().getConfig().Is_Site);
				info.put("companyid", TWService.getInstance().getConfig().ComPanyId);
				info.put("siteid", TWService.getInstance().getConfig().Site_Id);
				info.put("paperheaderid",getIntent().getStringExtra("paperheaderid"));
				// The reply is left in params.Obj for didProcessFinish; a TWException thrown here
				// is returned instead and arrives there as err.
				params.Obj = this.getService().getData("newapp/order/gettestrightpaper.jhtml",info);
				break;
			default:
				break;
			}

		} catch (TWException e) {
			return e;
		}
		return null;
	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		// Dismissed before the error check, so the dialog closes on failure as well as success.
		dismissNewProjAlertDialog();
		if (err != null) {
			UiUtil.getInstance().showException(this, err);
		} else {
			TWDataInfo info = (TWDataInfo) params.Obj;
			switch (params.Flag) {
			case INIT_DATA:
				if (info != null) {
					// Kept for the navigation listeners; page is still 0 at this point, so the
					// first question is rendered.
					alist = (ArrayList<TWDataInfo>) info.get("paperlinelist");
					
					tv_num.setText(alist.get(page).getString("seq"));
					tv_sum.setText(alist.size()+"");
					tv_title1.setText(alist.get(page).getString("paperlinedescribe"));
					tv_title2.setText(alist.get(page).getString("seq")+"、"+alist.get(page).getString("paperlinemain"));
					answertype = alist.get(page).getString("answertype");
					String rightitems = alist.get(page).getString("rightitems");
					tv_answer.setText("正确答案："+rightitems);
					ArrayList<TWDataInfo>	list = (ArrayList<TWDataInfo>) alist.get(page).get("paperlinemainitems");
					list_options.clear();
					for (int i = 0; i < list.size(); i++) {
						HashMap<String, Object> hm = new HashMap<String, Object>();
						hm.put("itemvalue", list.get(i).getString("itemvalue"));
						hm.put("itemdescribe", list.get(i).getString("itemdescribe"));
						if(Arrays.asList(getArray(rightitems)).contains(i+""))hm.put("boolean", true);
						else hm.put("boolean", false);
						list_options.add(hm);
					}
					adapter.notifyDataSetChanged();
					
				}
				break;

			}
		}
	}
	/**
	 * Splits a ';'-separated answer string and maps each letter to its option index as a string,
	 * e.g. "B;D" becomes ["1","3"].
	 */
	public String[] getArray(String str) {
		String[] arr = str.split(";");
		String[] arr1 = new String[arr.length];
		for (int i = 0; i < arr.length; i++) {
			arr1[i] = conversion(arr[i]);
		}

		return arr1;
	}

	/**
	 * Maps "A" through "E" onto "0" through "4". Any other text, such as a lower-case letter or a
	 * letter with spaces around it, yields "", which matches no option index.
	 */
	public String conversion(String str) {

		String optionIndex = "";
		switch (str) {
		case "A":
			optionIndex = "0";
			break;
		case "B":
			optionIndex = "1";
			break;
		case "C":
			optionIndex = "2";
			break;
		case "D":
			optionIndex = "3";
			break;
		case "E":
			optionIndex = "4";
			break;
		}
		return optionIndex;
	}

}
