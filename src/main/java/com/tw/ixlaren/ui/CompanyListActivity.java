/*
 * Lets the user pick one company from the list held in HomeActivity.mAList and returns it to the
 * calling activity. onCreate builds the views and adapter, loads that shared list into the
 * adapter, then wires the row click. A row click tags the chosen TWDataInfo with its position and
 * passes it to callBack. callBack puts it in the result intent under cpc_str with RESULT_OK and
 * finishes; the back icon calls back() instead.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.uiadpter.CompanyListAdapter;

public class CompanyListActivity extends BaseActivity {
	CompanyListAdapter adpter;
	ListView list;
	TextView tv_title;
	ImageView iv_back;
	EditText et;
	ImageView iv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.company_list_view);
		initView();
		initData();
		initListener();
	}

	@Override
	public void callBack(TWDataInfo info) {
		Intent intent = new Intent();
		intent.putExtra("cpc_str", info);
		setResult(RESULT_OK, intent);
		finish();
	}

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int postion,
				long _id) {
			TWDataInfo item = (TWDataInfo) adpter.getItem(postion);
			// Writes the row index into the returned item itself, under the key "postion" as
			// spelled here, so the caller reads it from the cpc_str extra.
			item.put("postion", postion);
			callBack(item);
		}
	};

	void initListener() {
		list.setOnItemClickListener(onItemClick);
	}

	void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.qiehuan));
		list = (ListView) findViewById(R.id.country_lvcountry);
		adpter = new CompanyListAdapter(this, R.layout.my_bank_list_item);
		list.setAdapter(adpter);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	void initData() {
		// Rows come from the static list on HomeActivity rather than from the intent.
		adpter.setData(HomeActivity.mAList);
		adpter.notifyDataSetChanged();
	}

}
