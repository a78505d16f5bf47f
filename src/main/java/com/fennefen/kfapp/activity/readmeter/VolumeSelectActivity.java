/*
 * Fetches the volumes available to the user from the server, hides those already stored locally,
 * and saves the ones the user ticks. onCreate reads every local CBCList row into volumenos before
 * it starts the request. The response callback then fills data_list, removes entries whose numbers
 * are already stored and binds the adapter. Tapping a row toggles its check flag. The confirm
 * button copies the checked entries into data_select, inserts them stamped with user, category and
 * billing month, and closes the screen.
 */
package com.fennefen.kfapp.activity.readmeter;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.adapter.VolumeSelectAdapter;
import com.fennefen.kfapp.entity.Result;
import com.fennefen.kfapp.entity.VolumeSelect;
import com.fennefen.kfapp.interfac.Initialize;
import com.fennefen.kfapp.utils.Config;
import com.fennefen.kfapp.utils.MyStringCallback;
import com.fennefen.kfapp.utils.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import my.bravito.greendao.CBCList;

/*
 * 抄表册选择页面
 */
public class VolumeSelectActivity extends BaseActivity implements Initialize {
	private static final String TAG = "VolumeSelectActivity";
	private Button bt_top_left;
	private Button bt_top_right;
	private TextView tv_top_title;
	private TextView tv_no_select;
	private ListView lv_volume;
	/**
	 * 选择情况列表
	 */
	private List<VolumeSelect> data_list;
	/**
	 * Created in setData only after a successful response; until then the list has no adapter.
	 */
	private VolumeSelectAdapter volumeSelectAdapter;
	// 返回结果
	private Result result;
	/**
	 * 对抄表册列表服务器请求返回的 list
	 */
	private List<CBCList> data_from_server;
	/**
	 * 被选择的抄表册
	 */
	private List<CBCList> data_select;
	/**
	 * 本地已经存在的抄表册信息
	 */
	private List<CBCList> data_exist;
	/**
	 * 抄表册编号
	 */
	private String[] volumenos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_volume_select);
		data_list = new ArrayList<VolumeSelect>();
		data_select = new ArrayList<CBCList>();
		initView();
		// Reads all stored volumes without filtering by user or category, so a number stored under
		// any of them is hidden here. This must run before getData so that volumenos is set by the
		// time the response arrives.
		data_exist = getCBCListDao().queryBuilder().list();
		setVolumeExist();//记录本地已有抄表册的编号
		getData();//通过网络请求获取

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void setVolumeExist() { // 记录本地已有抄表册的编号
		// On an empty table the array has length 0, so the removal loop in setData does nothing.
		volumenos = new String[data_exist.size()];
		for (int i = 0; i < data_exist.size(); i++) {
			volumenos[i] = data_exist.get(i).getVolumeno();
		}

	}

	/*
	 * 从服务器获取抄表册信息
	 */
	private void getData() {

		Log.i("TAG", Urls.QUERY_VOLUME);
		OkHttpUtils.get().url(Urls.QUERY_VOLUME).
		addParams("compcode", Config.COMPCODE).
		addParams("userid", Config.USERID).
		build().
		execute(new MyStringCallback(VolumeSelectActivity.this,"获取抄表册...",false) {
			@Override
			public void onResponse(String response, int id) {
				result = new Result(response);

				// Code 1 means success. Any other code shows the server's message, or a generic
				// text when that message is empty.
				if (result.getCode() == 1) {
					data_from_server = new Gson().fromJson(result.getJosn(),
							new TypeToken<List<CBCList>>() {
							}.getType());
					setData();
				} else {
					if (!"".equals(result.getMessage())) {
						Toast.makeText(VolumeSelectActivity.this,
								result.getMessage(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(VolumeSelectActivity.this, "返回值有误",
								Toast.LENGTH_SHORT).show();
					}
				}

			}


		});

	}

	private void setData() {
		for (int i = 0; i < data_from_server.size(); i++) {
			data_list.add(new VolumeSelect(data_from_server.get(i), false));
		}
		if (volumenos!=null) {
			// For each local number, the first list entry with the same number is removed and the
			// inner loop stops. For example, if the server returns A, B and C and B is stored
			// locally, A and C remain.
			for (int i = 0; i < volumenos.length; i++) {// 去除已经拥有的抄表册
				for (int j = 0; j < data_list.size(); j++) {

					if (volumenos[i].equals(data_list.get(j).getCbcList()
							.getVolumeno())) {
						data_list.remove(j);
						break;
					}
				}
			}
		}
		// Shows the "nothing to select" text when the server returned no volumes or every volume
		// is already stored.
		if (data_list.size()<=0) {
			tv_no_select.setVisibility(View.VISIBLE);
		}
		volumeSelectAdapter = new VolumeSelectAdapter(VolumeSelectActivity.this,
				data_list);
		lv_volume.setAdapter(volumeSelectAdapter);
		lv_volume.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Flips the flag and redraws, so the check mark follows the data.
				if (data_list.get(position).getIsCheck()) {
					data_list.get(position).setIsCheck(false);
				} else {
					data_list.get(position).setIsCheck(true);
				}
				volumeSelectAdapter.notifyDataSetChanged();				
			}
		});		
	}

	@Override
	public void initView() {
		bt_top_left = (Button) findViewById(R.id.bar_button_left);
		bt_top_right = (Button) findViewById(R.id.bar_button_right_2);
		tv_top_title = (TextView) findViewById(R.id.titlebar_txt);
		tv_no_select=(TextView) findViewById(R.id.tv_no_select);
		lv_volume = (ListView) findViewById(R.id.lv_volume);
		initDate();
		setListeners();
	}

	@Override
	public void initDate() {
		bt_top_left.setText("返回");
		bt_top_left.setVisibility(View.VISIBLE);
		tv_top_title.setText("抄表册选择");
		bt_top_right.setText("确定");
		bt_top_right.setVisibility(View.VISIBLE);
	}

	@Override
	public void setListeners() {
		bt_top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		bt_top_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getSelect();
				// An empty list closes without writing. Otherwise, when no entry is checked,
				// data_select stays empty and saveToDB inserts nothing.
				if (data_list.size()==0) {
					finish();
					overridePendingTransition(R.animator.in_from_left,
							R.animator.out_to_right);
				}else{
					saveToDB();
					finish();
					overridePendingTransition(R.animator.in_from_left,
							R.animator.out_to_right);
				}
			}
		});
	}

	/*
	 * 获取所被选中的抄表册
	 */
	private void getSelect() {
		// Collects the CBCList objects themselves, so saveToDB stamps and inserts the same
		// instances that data_list holds.
		for (int i = 0; i < data_list.size(); i++) {

			if (data_list.get(i).getIsCheck() == true) {

				data_select.add(data_list.get(i).getCbcList());
			}
		}
	}

	/*
	 * 保存数据到数据库
	 */
	private void saveToDB() {
		for (int i = 0; i < data_select.size(); i++) {
			// Stamps each row with the current user and category so that VolumeListActivity's
			// query, which filters on both, finds it.
			data_select.get(i).setUserid(Config.USERID);
			data_select.get(i).setCblb(Config.CBLB);
			Calendar calendar = Calendar.getInstance();//默认当前时间
			// After day 25 the reading counts toward the next month. For example, on day 26 of
			// month 12 the add rolls into month 1 of the next year, and ny becomes that year
			// followed by "01".
			if (calendar.get(Calendar.DAY_OF_MONTH) > 25) {//日大于25时，月份自动加1
				calendar.add(Calendar.MONTH, 1);
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
			String ny = sdf.format(calendar.getTime());
			data_select.get(i).setNy(ny);
			// One insert per selected volume. The calendar is read again for each one, so all of
			// them normally get the same month.
			getCBCListDao().insert(data_select.get(i));
		}
	}

}
