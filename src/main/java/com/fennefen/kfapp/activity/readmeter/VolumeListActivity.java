/*
 * Shows the meter-reading volumes stored locally for the current user and category, and leads on
 * to adding more or to opening one. onCreate copies the category from the intent into Config.CBLB,
 * then sets up views, the title, the popup and the listeners. The list itself is loaded in
 * onResume, so volumes saved in VolumeSelectActivity appear when the user comes back. The latest
 * query result is kept in data_list and volume_nos, which the row click and the popup entry read
 * when tapped.
 */
package com.fennefen.kfapp.activity.readmeter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.adapter.VolumeListAdapter;
import com.fennefen.kfapp.interfac.Initialize;
import com.fennefen.kfapp.utils.Config;
import com.fennefen.kfapp.utils.LogUtil;
import com.fennefen.kfapp.view.MyPopUpWindow;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import my.bravito.greendao.CBCList;
import my.bravito.greendao.CBCListDao;

/*
 * 抄表册列表
 */
public class VolumeListActivity extends BaseActivity implements Initialize {
	private Button bt_top_left;
	private ImageButton imbt_top_right;
	private TextView tv_top_title;
	private TextView tv_choose_cbc;//选择抄表册按钮
	/**
	 * 抄表册列表Listview
	 */
	private ListView lv_volume;
	/**
	 * 本地存储抄表册数据
	 */
	private List<CBCList> data_list;

	/**
	 * 抄表册选择popWindow
	 */
	private MyPopUpWindow mypopupwindow;
	
	/**
	 * popWindow数据列表
	 */
	private String[] popwindow_data = { "抄表册选择" };

	/**
	 * Volume numbers of the rows found by the latest onResume query; they are passed to
	 * VolumeSelectActivity.
	 */
	private String[] volume_nos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_volume_list);
		String cblb = getIntent().getStringExtra("CBLB");
		// An absent or empty extra keeps whatever Config.CBLB already holds, such as the value
		// TypeSelectActivity set.
		if (cblb!=null && !cblb.equals("")) {
			Config.CBLB=cblb;
			LogUtil.i("CBLB:"+Config.CBLB);
		}
		initView();
	}
	

	@Override
	public void initView() {
		bt_top_left = (Button) findViewById(R.id.bar_button_left);
		imbt_top_right = (ImageButton) findViewById(R.id.bar_button_right);
		tv_top_title = (TextView) findViewById(R.id.titlebar_txt);
		tv_choose_cbc=(TextView) findViewById(R.id.tv_choose_cbc);
		lv_volume = (ListView) findViewById(R.id.lv_volume);
		initDate();
		setListeners();
	}

	@Override
	public void initDate() {
		bt_top_left.setText("返回");
		bt_top_left.setVisibility(View.VISIBLE);
		// Only "0" counts as civil; any other code, including "1", gets the business title.
		if (Config.CBLB.equals("0")) {
			tv_top_title.setText("民用抄表册列表");
		}else {
			tv_top_title.setText("工商福抄表册列表");
		}
		imbt_top_right.setVisibility(View.VISIBLE);
		mypopupwindow = new MyPopUpWindow(this, 140, 350);
		mypopupwindow.addItems(popwindow_data);
	}

	@Override
	public void setListeners() {
		bt_top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mypopupwindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The popup holds a single entry, so position 0 is the only case handled.
				switch (position) {
				case 0:

					Intent intent = new Intent(VolumeListActivity.this,
							VolumeSelectActivity.class);
					// volume_nos is null whenever the latest onResume found no local volume, so
					// the receiver may get a null extra.
					intent.putExtra("volumeSelect", volume_nos);
					baseStartActivity(VolumeListActivity.this, intent);
					break;

				}

			}
		});
		imbt_top_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mypopupwindow.showAsDropDown(imbt_top_right);
			}
		});

	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Closes the popup that was left open when VolumeSelectActivity was launched, so it is not
		// still showing on return.
		if (mypopupwindow!=null) {
			mypopupwindow.dismiss();
		}
		
		QueryBuilder<CBCList> qb = getCBCListDao().queryBuilder();
		
		// Filters on both category and user, so each user sees only their own volumes of the
		// current category. The query object returned by build() is discarded; qb.list() below
		// runs the query itself.
		qb.where(CBCListDao.Properties.Cblb.eq(Config.CBLB),
				CBCListDao.Properties.Userid.eq(Config.USERID))
				.build();

		data_list = qb.list();
		if (data_list.size()>0) {
			tv_choose_cbc.setVisibility(View.GONE);
			lv_volume.setVisibility(View.VISIBLE);
			// The array is rebuilt when the query returns rows. With no rows, it is reset to
			// null.
			volume_nos = new String[data_list.size()];
			for (int i = 0; i < data_list.size(); i++) {
				volume_nos[i] = data_list.get(i).getVolumeno();
			}
			
		}else {
			volume_nos = null;
			tv_choose_cbc.setVisibility(View.VISIBLE);
			lv_volume.setVisibility(View.GONE);
		}
		
		// The adapter is replaced on every resume, even when the list is empty, so rows from an
		// earlier query never remain.
		lv_volume.setAdapter(new VolumeListAdapter(VolumeListActivity.this,
				data_list));

		// Registered again on each resume. The listener reads the data_list field at click time,
		// so it always indexes the latest result, and all three extras come from the tapped row.
		lv_volume.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(VolumeListActivity.this,
						VolumeDetailActivity.class);
				intent.putExtra("volume_no", data_list.get(position)
						.getVolumeno());
				intent.putExtra("volume_name", data_list.get(position)
						.getVolumename());
				intent.putExtra("volume_date", data_list.get(position)
						.getNy());
				baseStartActivity(VolumeListActivity.this, intent);

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the popup so its window does not outlive the activity.
		if (mypopupwindow!=null) {
			mypopupwindow.dismiss();
		}
	}
}
