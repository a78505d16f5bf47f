/*
 * Lets the user pick a meter-reading category and opens the volume list for it. Each category
 * button writes its code, "0" for civil and "1" for business, both into the shared Config.CBLB
 * field and into the "CBLB" intent extra. VolumeListActivity therefore gets the same value whether
 * it reads the static field or the extra.
 */
package com.fennefen.kfapp.activity.readmeter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.utils.Config;

//工商业/民用选择
public class TypeSelectActivity extends BaseActivity {

	private Button bt_top_left;
	private TextView tv_top_title;
	private Button bt_civil_reading;
	private Button bt_busins_reading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type_select);
		// initView must run first, because initData and initClick use the views it looks up; in
		// another order those fields would still be null.
		initView();
		initData();
		initClick();
	}
	
	private void initView() {
		bt_top_left = (Button) findViewById(R.id.bar_button_left);
		tv_top_title = (TextView) findViewById(R.id.titlebar_txt);
		bt_civil_reading = (Button) findViewById(R.id.bt_civil_reading);
		bt_busins_reading = (Button) findViewById(R.id.bt_busins_reading);
	}

	private void initData() {
		bt_top_left.setText("返回");
		bt_top_left.setVisibility(View.VISIBLE);
		tv_top_title.setText("抄表类型选择");	
	}
	private void initClick() {
		// The top-left button acts like the system back key.
		bt_top_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		bt_civil_reading.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Config.CBLB = "0";
				Intent intent = new Intent(TypeSelectActivity.this, VolumeListActivity.class);
				intent.putExtra("CBLB", "0");
				
				baseStartActivity(TypeSelectActivity.this, intent);
			}
		});
		bt_busins_reading.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Config.CBLB = "1";
				Intent intent = new Intent(TypeSelectActivity.this, VolumeListActivity.class);
				intent.putExtra("CBLB", "1");//工商福抄表
				
				baseStartActivity(TypeSelectActivity.this, intent);
			}
		});
	}
}
