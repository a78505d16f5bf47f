/*
 * Runs a timed multiple-choice test one question at a time, then submits the answers and opens the
 * result screen. The paper comes either inside the launching Intent (flag equal to INIT_DATA) or
 * from a server request run through TWDataThread. In that case doProcessing makes the call, and
 * didProcessFinish fills alist, the adapter's list_options and list_answer, which holds one blank
 * answer per question. A background countdown thread lowers the static time once a second and
 * posts "minutes:seconds" to handler, which shows it as the title and starts SUBMIT at "0:0".
 * Option clicks record letters in list_answer at page, previous/next rebuild list_options from
 * those letters, and submit posts list_answer.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.ExamineAdapter;
import com.tw.ixlaren.util.CustomDialog;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.TwUtil;
import com.tw.ixlaren.util.UiUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class TestActivity extends BaseActivity implements TWDataThread.IDataProcess {
	private TextView tv_title1, tv_title2, tv_other, tv_num, tv_sum,
			tv_next_question, tv_topic;
	private ListView lv;
	/**
	 * answertype is the current question's answer type; the item click handler treats "1" as
	 * single choice.
	 */
	private String reloadflag = null,answertype ;
	/**
	 * Backing list of the adapter for the current page. Each map holds itemvalue, itemdescribe and
	 * a "boolean" checked flag. It is cleared and refilled in place because the adapter keeps this
	 * same instance.
	 */
	private List<HashMap<String, Object>> list_options = new ArrayList<HashMap<String, Object>>();
	/**
	 * One map per question, in alist order, holding paperlineid and answeritems. answeritems is a
	 * string of option letters, each followed by ";", such as "A;C;". It is sent as paperlinelist
	 * on submit.
	 */
	private List<HashMap<String, String>> list_answer = new ArrayList<HashMap<String, String>>();
	private ExamineAdapter adapter;
	/**
	 * Zero-based index of the shown question into both alist and list_answer.
	 */
	private int page = 0;
	private ArrayList<TWDataInfo> alist;
	private TWDataInfo info;
	private  String paperheaderid = null;
	/**
	 * Used both as the Intent "flag" value and as the TWDataThread process flag for the fetch.
	 */
	private final int INIT_DATA = 1001;
	private final int SUBMIT = 1003;
	/**
	 * Remaining test time in seconds. Being static, it is shared by every instance and read and
	 * written by the countdown thread.
	 */
	public static int time=0;
	/**
	 * Loop condition of the countdown thread; onDestroy clears it.
	 */
	public boolean exit=true;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_test);

	    // initView must run first, because initData writes to the views and the adapter it
	    // creates.
	    initView();
		initData();
		this.initListener();
	}

	/**
	 * 初始化UI
	 */
	public void initView() {
       reloadflag=	this.getIntent().getStringExtra("reloadflag");
		tv_other = (TextView) this.findViewById(R.id.tv_other);
		tv_other.setText(R.string.test_submit);
		tv_other.setVisibility(View.VISIBLE);
		tv_title1 = (TextView) this.findViewById(R.id.tv_title1);
		tv_title2 = (TextView) this.findViewById(R.id.tv_title2);
		tv_num = (TextView) this.findViewById(R.id.tv_num);
		tv_sum = (TextView) this.findViewById(R.id.tv_sum);
		tv_next_question = (TextView) this.findViewById(R.id.tv_next_question);
		tv_topic = (TextView) this.findViewById(R.id.tv_topic);
		lv = (ListView) this.findViewById(R.id.lv);

		// The adapter holds list_options by reference, so later edits only need
		// notifyDataSetChanged.
		adapter = new ExamineAdapter(this, list_options);
		lv.setAdapter(adapter);
	}

	/**
	 * Created with the activity, so handleMessage runs on the UI thread and can touch views posted
	 * to from the countdown thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 倒计时结果
				TestActivity.this.setTitle("倒计时:" + msg.obj.toString());
				showTitleBar(true);
				// When time reaches 0, hh and mm are both 0, which gives "0:0". This happens once,
				// since the loop then ends, and it submits without the confirmation dialog.
				if(msg.obj.toString().equals("0:0")){
				 TWDataThread.defaultDataThread().runProcess(TestActivity.this,
						SUBMIT);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Starts a new countdown thread on each call. It decrements before sleeping, so with time = 60
	 * the first post, one second later, is "0:59". The loop stops at 0 or when exit turns false.
	 */
	private void time1(){
		new Thread(new Runnable() {
			public void run() {
				while (time > 0&&exit) {
					time--;
					try {
						Thread.sleep(1000);
						// The first part is whole minutes and the second is seconds. For
						// example, 125 seconds shows as "2:5".
						long hh = time / 60;
						long mm = time % 60;
						String times = hh + ":" + mm;
						Message msg = new Message();
						msg.what = 1;
						msg.obj = times;
						handler.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	public void initData() {
		// An Intent that already carries the paper uses it directly; otherwise the paper is
		// fetched by paperheaderid.
		if (this.getIntent().getIntExtra("flag", 0) == INIT_DATA) {
			TWDataInfo info = TwUtil.getTWData(this.getIntent(), "TWDataInfo");
			if (info != null) {
		
				paperheaderid = info.getString("paperheaderid");
				// testlongtime is in minutes, so 30 becomes 1800 seconds. Non-numeric text makes
				// parseInt throw NumberFormatException.
				time=Integer.parseInt(info.getString("testlongtime"))*60;
					time1();
			alist = TwUtil.getTWArrayData((ArrayList) info
					.get("paperlinelist"));
				tv_num.setText(alist.get(page).getString("seq"));
				tv_sum.setText(alist.size() + "");
				tv_title1.setText(alist.get(page).getString("paperlinedescribe"));
				tv_title2.setText(alist.get(page).getString("seq") + "、"
						+ alist.get(page).getString("paperlinemain"));
				answertype=alist.get(page).getString("answertype");
				// In this path the option items are plain HashMaps, read with get().toString().
				// The navigation handlers check the same flag to choose how to read them.
				ArrayList<HashMap<String, Object>> list = (ArrayList) alist
						.get(page).get("paperlinemainitems");
				list_options.clear();
				for (int i = 0; i < list.size(); i++) {
					HashMap<String, Object> hm = new HashMap<String, Object>();
					hm.put("itemvalue", list.get(i).get("itemvalue").toString());
					hm.put("itemdescribe", list.get(i).get("itemdescribe")
							.toString());
					// Every option starts unchecked on a fresh paper.
					hm.put("boolean", false);
					list_options.add(hm);
				}
				adapter.notifyDataSetChanged();
				// Blank answers are created in alist order, so page indexes both lists alike.
				for (int i = 0; i < alist.size(); i++) {
					HashMap<String, String> hashmap = new HashMap<String, String>();
					hashmap.put("paperlineid", alist.get(i)
							.getString("paperlineid"));
					hashmap.put("answeritems", "");
					list_answer.add(hashmap);
				}		
			}	
			
		} else {
			paperheaderid = this.getIntent().getStringExtra("paperheaderid");
			// The fetch result arrives in didProcessFinish under INIT_DATA.
			TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);

		}

	}

	/**
	 * 初始化事件
	 */
	public void initListener() {
		tv_other.setOnClickListener(onclick);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ViewCache is the tag the adapter stores on each row. Its checkbox is toggled
				// first, and its new state is then copied into the data.
				ExamineAdapter.ViewCache viewCache = (ExamineAdapter.ViewCache) view.getTag();
				viewCache.cb_options.toggle();
				// 单选题：先清除其他选项
				if (answertype.equals("1")) {
					for (int i = 0; i < list_options.size(); i++) {
						list_options.get(i).put("boolean", false);

					}
				}
				list_options.get(position).put("boolean",
						viewCache.cb_options.isChecked());
				adapter.notifyDataSetChanged();

				// Rebuilds the whole answer from the flags. With options 0 and 2 checked, this
				// gives "A;C;". An index above 4 maps to "" and adds only ";".
				String options = "";
				for (int i = 0; i < list_options.size(); i++) {
					if ((Boolean) list_options.get(i).get("boolean")) {
						options = options + conversion(i) + ";";
					}
				}
				// The answer is stored under the current page so that navigating back can restore
				// the checks.
				list_answer.get(page).put("answeritems", options);

			}
		});
		tv_topic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (page == 0) {
					Toast.makeText(TestActivity.this, "已经是第一题了",
							Toast.LENGTH_SHORT).show();
				} else {

					page = page - 1;
					tv_num.setText(alist.get(page).getString("seq"));
					tv_sum.setText(alist.size() + "");
					tv_title1.setText(alist.get(page).getString(
							"paperlinedescribe"));
					tv_title2.setText(alist.get(page).getString("seq") + "、"
							+ alist.get(page).getString("paperlinemain"));
					answertype=alist.get(page).getString("answertype");
					// The same Intent flag that chose the loading path in initData tells whether
					// option items are HashMaps or TWDataInfo.
					if (TestActivity.this.getIntent().getIntExtra("flag", 0) == INIT_DATA) {
						ArrayList<HashMap<String, Object>> list = (ArrayList) alist
								.get(page).get("paperlinemainitems");
						list_options.clear();
						String rightitems = list_answer.get(page).get(
								"answeritems");

						for (int i = 0; i < list.size(); i++) {
							HashMap<String, Object> hm = new HashMap<String, Object>();
							hm.put("itemvalue", list.get(i).get("itemvalue")
									.toString());
							hm.put("itemdescribe",
									list.get(i).get("itemdescribe").toString());
							// getArray turns "A;C;" into ["0","2"], since split drops the trailing
							// empty part, and option i is checked when its index string is
							// present. An empty answer splits to [""], which maps to "" and
							// matches no index.
							if (Arrays.asList(getArray(rightitems)).contains(i + "")) {
								hm.put("boolean", true);

							} else {
								hm.put("boolean", false);
							}
							list_options.add(hm);
						}
						adapter.notifyDataSetChanged();
					}else{
						
						ArrayList<TWDataInfo> list = (ArrayList) alist
								.get(page).get("paperlinemainitems");
						list_options.clear();
						String rightitems = list_answer.get(page).get(
								"answeritems");

						for (int i = 0; i < list.size(); i++) {
							HashMap<String, Object> hm = new HashMap<String, Object>();
							hm.put("itemvalue", list.get(i).getString("itemvalue"));
							hm.put("itemdescribe",
									list.get(i).getString("itemdescribe"));
							if (Arrays.asList(getArray(rightitems)).contains(i + "")) {
								hm.put("boolean", true);

							} else {
								hm.put("boolean", false);
							}
							list_options.add(hm);
						}
						adapter.notifyDataSetChanged();
						
					}

				}
			}
		});

		tv_next_question.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the last question the click does nothing.
				if (page != alist.size() - 1) {

					page = page + 1;
					tv_num.setText(alist.get(page).getString("seq"));
					tv_sum.setText(alist.size() + "");
					tv_title1.setText(alist.get(page).getString(
							"paperlinedescribe"));
					tv_title2.setText(alist.get(page).getString("seq") + "、"
							+ alist.get(page).getString("paperlinemain"));
					answertype=alist.get(page).getString("answertype");
					if (TestActivity.this.getIntent().getIntExtra("flag", 0) == INIT_DATA) {
						ArrayList<HashMap<String, Object>> list = (ArrayList) alist
								.get(page).get("paperlinemainitems");
						list_options.clear();// 擦除数据
						String rightitems = list_answer.get(page).get(
								"answeritems");

						for (int i = 0; i < list.size(); i++) {
							HashMap<String, Object> hm = new HashMap<String, Object>();
							hm.put("itemvalue", list.get(i).get("itemvalue")
									.toString());
							hm.put("itemdescribe",
									list.get(i).get("itemdescribe").toString());
							if (Arrays.asList(getArray(rightitems)).contains(i + "")) {
								hm.put("boolean", true);

							} else {
								hm.put("boolean", false);
							}
							list_options.add(hm);
						}
						adapter.notifyDataSetChanged();
						
					}else{
						
						ArrayList<TWDataInfo> list = (ArrayList) alist
								.get(page).get("paperlinemainitems");
						list_options.clear();
						String rightitems = list_answer.get(page).get(
								"answeritems");

						for (int i = 0; i < list.size(); i++) {
							HashMap<String, Object> hm = new HashMap<String, Object>();
							hm.put("itemvalue", list.get(i).getString("itemvalue"));
							hm.put("itemdescribe",
									list.get(i).getString("itemdescribe"));
							if (Arrays.asList(getArray(rightitems)).contains(i + "")) {
								hm.put("boolean", true);

							} else {
								hm.put("boolean", false);
							}
							list_options.add(hm);
						}
						adapter.notifyDataSetChanged();
						
					}
				}
			}
		});

	}

	/**
	 * Submit button handler. Yes starts SUBMIT, and the activity finishes on success; No and the
	 * close control only dismiss the dialog.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		public void onClick(View v) {
			final CustomDialog customDialog = new CustomDialog(TestActivity.this);
			customDialog.setYesOnclickListener("提交", new CustomDialog.onYesOnclickListener() {

				@Override
				public void onYesClick() {
					TWDataThread.defaultDataThread().runProcess(
							TestActivity.this, SUBMIT);

				}
			});
			customDialog.setNoOnclickListener("取消", new CustomDialog.onNoOnclickListener() {

				@Override
				public void onNoClick() {
					customDialog.dismiss();

				}
			});
			customDialog.setCloseOnclickListener(new CustomDialog.onCloseOnclickListener() {

				@Override
				public void onCloseClick() {
					customDialog.dismiss();

				}
			});
			customDialog.show();

		}
	};

	/**
	 * Maps option index 0–4 to letters A–E; any other index gives "".
	 */
	public String conversion(int i) {
		String s = "";
		switch (i) {
		case 0:
			s = "A";
			break;
		case 1:
			s = "B";
			break;
		case 2:
			s = "C";
			break;
		case 3:
			s = "D";
			break;
		case 4:
			s = "E";
			break;
		default:
			break;
		}

		return s;
	}
	/**
	 * Inverse of conversion(int): "A"–"E" become "0"–"4", and anything else gives "". A switch on
	 * a null String throws NullPointerException.
	 */
	public String conversion(String str) {
		String s = "";
		switch (str) {
		case "A":
			s = "0";
			break;
		case "B":
			s = "1";
			break;
		case "C":
			s = "2";
			break;
		case "D":
			s = "3";
			break;
		case "E":
			s = "4";
			break;
		default:
			break;
		}

		return s;
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		// Paired with dismissNewProjAlertDialog at the start of didProcessFinish.
		this.showNewProjAlertDialog();

	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		info = new TWDataInfo();
		try {
			switch (params.Flag) {
			case INIT_DATA:
				info.put("userid", TWService.getInstance().getConfig().UserId);
				info.put("issite",
						TWService.getInstance().getConfig().Is_Site);
				info.put("companyid",
						TWService.getInstance().getConfig().ComPanyId);
				info.put("siteid",
						TWService.getInstance().getConfig().Site_Id);
				// Reads paperheaderid from the Intent, the same value initData stored in the
				// field.
				info.put("paperheaderid", this.getIntent().getStringExtra("paperheaderid"));
				params.Obj = this.getService().getData(
						"newapp/order/reloadtestpaper.jhtml", info);
				break;

			case SUBMIT:
				info.put("userid", TWService.getInstance().getConfig().UserId);
				info.put("issite",
						TWService.getInstance().getConfig().Is_Site);
				info.put("companyid",
						TWService.getInstance().getConfig().ComPanyId);
				info.put("siteid",
						TWService.getInstance().getConfig().Site_Id);
				info.put("paperheaderid", paperheaderid);
				// Sends list_answer as it stands; questions never answered go out with an empty
				// answeritems.
				info.put("paperlinelist", list_answer);
				params.Obj = this.getService().getData(
						"newapp/order/finishtestpaper.jhtml", info);
				break;

			default:
				break;
			}
		} catch (TWException e) {
			return e;

		}
		return null;
	}
	/**
	 * Parses timeStr as "yyyy-MM-dd HH:mm:ss" and adds addnumber minutes; for example, a start at
	 * 10:00:00 with "30" gives the same day at 10:30:00. A parse or number failure returns null.
	 */
	public String addtime(String timeStr,String addnumber){
		// 添加  时间（分钟）
	 	    String timeAdd=null;
			try{
				DateFormat df =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = df.parse(timeStr);
				Calendar gc = new GregorianCalendar();
				        gc.setTime(date);
				        gc.add(Calendar.MINUTE,Integer.parseInt(addnumber));
				        timeAdd = df.format(gc.getTime());    
			}catch(Exception e ){
			}
		return timeAdd;
	}
	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		this.dismissNewProjAlertDialog();
		if (err == null) {
			
			TWDataInfo info = (TWDataInfo) params.Obj;
			Intent it;

			switch (params.Flag) {
			case INIT_DATA:
				if (info != null) {
					// Here alist is cast straight from the response, so its option items are
					// TWDataInfo rather than HashMaps.
					alist = (ArrayList) info.get("paperlinelist");
					String begintime=info.getString("testbegintime");
					// A test that has not yet started gets its full duration.
					if(begintime.equals("未开始")){
						time=Integer.parseInt(info.getString("testlongtime"))*60;
						time1();
					}else{
						// Otherwise the remaining time is the end (begin plus duration) minus now.
						// For example, begin 10:00:00 with 30 minutes and now 10:20:00 gives 600
						// seconds. If now is at or past the end, time is left as it was and no
						// countdown starts.
						String endtime=addtime(begintime, info.getString("testlongtime"));
						DateFormat df =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							// Formatting and reparsing now drops milliseconds, so both times
							// compare in whole seconds.
							String times = sdf.format(new Date());
							 Date dt1=df.parse(times);
						    Date dt2=df.parse(endtime);
							    if (dt1.getTime() > dt2.getTime()) {
							    	// 当前时间大于截止时间
							    } else if (dt1.getTime() < dt2.getTime()) {
							    	// 当前时间小于截止时间
							    	time=(int) ((dt2.getTime() - dt1.getTime()) / 1000);
							    	time1();
							    }
						} catch (Exception e) {
							e.printStackTrace();
						}
					    
					}
				
					// Shows the question at page, with every option unchecked.
					tv_num.setText(alist.get(page).getString("seq"));
					tv_sum.setText(alist.size() + "");
					tv_title1.setText(alist.get(page).getString(
							"paperlinedescribe"));
					tv_title2.setText(alist.get(page).getString("seq") + "、"
							+ alist.get(page).getString("paperlinemain"));
					answertype=alist.get(page).getString("answertype");
					ArrayList<TWDataInfo> list = (ArrayList) alist.get(page)
							.get("paperlinemainitems");
					list_options.clear();
					for (int i = 0; i < list.size(); i++) {
						HashMap<String, Object> hm = new HashMap<String, Object>();
						hm.put("itemvalue", list.get(i).getString("itemvalue"));
						hm.put("itemdescribe",
								list.get(i).getString("itemdescribe"));
						hm.put("boolean", false);
						list_options.add(hm);
					}
					adapter.notifyDataSetChanged();
					for (int i = 0; i < alist.size(); i++) {
						HashMap<String, String> hashmap = new HashMap<String, String>();
						hashmap.put("paperlineid", alist.get(i)
								.getString("paperlineid"));
						hashmap.put("answeritems", "");
						list_answer.add(hashmap);
					}

					
				}

				break;
			case SUBMIT:
				if (info != null){
					// Only the exact success message continues. The score ("scroe" key), result
					// and paperheaderid are handed on, and finish keeps Back from returning to the
					// test.
					if(info.getString("message").equals("操作成功")){
						it = new Intent(this, TestDetailsActivity.class);
						it.putExtra("scroe", info.getString("scroe"));
						it.putExtra("result", info.getString("result"));
						it.putExtra("paperheaderid", paperheaderid);
						this.startActivityForResult(it, 123);
						this.finish();
						
					}
					
				}
				

				break;

			default:
				break;
			}
		} else {
			// Both request failures and errors from processing the response arrive here.
			UiUtil.getInstance().showException(this, err);
		}

	}
	/**
	 * Returns only the minutes part of day1 minus day2 after whole days and hours are removed; for
	 * example, a gap of 1 day 2 h 5 min gives "5". A parse failure returns null, and a negative
	 * gap gives negative parts.
	 */
	public String getTiem(String day1, String day2) {
		String time = null;
		DateFormat df =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 获得两个时间的毫秒时间差异，返回其中的分钟部分
		try {
			Date d1=df.parse(day1);
		    Date d2=df.parse(day2);
		    long diff = d1.getTime() - d2.getTime();
		    long days = diff / (1000 * 60 * 60 * 24);
		    long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		    long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60))
				/ (1000 * 60);

			time = minutes + "";
		} catch (Exception e) {
		}
		return time;
	}
	/**
	 * Turns a stored answer like "B;D;" into option index strings ["1","3"], using
	 * conversion(String).
	 */
	public  String[] getArray(String str){
		String [] s= str.split(";");
		String [] ss=new String[s.length];
		for(int i=0;i<s.length;i++){
			ss[i]=conversion(s[i]);
		}
		return ss;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown thread sees this at its next check, up to a second later. The static time
		// keeps its last value.
		exit=false;
	}
	
}
