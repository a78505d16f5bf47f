/*
 * Lists the customers that match the criteria passed in by the search screen. It posts the company
 * code and the four criteria, parses a successful reply into UserInfo objects and binds them to
 * the list. When nothing matches, it shows a dialog that closes the screen. In create-order mode a
 * tapped row goes back to the caller as the picked user; otherwise it opens the detail screen for
 * that customer code.
 */
package com.fennefen.kfapp.activity.custinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.adapter.UserListAdapter;
import com.fennefen.kfapp.entity.Result;
import com.fennefen.kfapp.entity.UserInfo;
import com.fennefen.kfapp.entity.UserListInfo;
import com.fennefen.kfapp.interfac.Initialize;
import com.fennefen.kfapp.utils.Config;
import com.fennefen.kfapp.utils.MyStringCallback;
import com.fennefen.kfapp.utils.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 用户列表类
 */
public class UserListActivity extends BaseActivity implements Initialize {
	private Button bt_top_left;
	private TextView top_title;
	private ListView listView_user;
	private List<UserListInfo> user_list;
	/**
	 * Taken from the intent as the search screen trimmed them, so blank criteria arrive as empty
	 * strings.
	 */
	private String custcode, custname, quarterno, volumeno;
	private Result result;
	/**
	 * Stays null until a successful reply; row taps index into it by list position.
	 */
	private List<UserInfo> data_list;
	private boolean isCreateOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_list);
		custcode = getIntent().getStringExtra("custcode");
		custname = getIntent().getStringExtra("custname");
		quarterno = getIntent().getStringExtra("quarterno");
		volumeno = getIntent().getStringExtra("volumeno");
		isCreateOrder = getIntent().getBooleanExtra("isCreateOrder", false);
		// The request is sent before initView, so the reply handler relies on listView_user being
		// set by the time it runs.
		getData();
		initView();
		initDate();
		setListeners();
	}

	private void getData() {
		OkHttpUtils.post().url(Urls.QUERY_CUSTOMER)
				.addParams("compcode", Config.COMPCODE)
				.addParams("custcode", custcode)
				.addParams("volumeno", volumeno).addParams("custname", custname)
				.addParams("quarterno", quarterno).build()
				.execute(new MyStringCallback(this, "正在查询用户信息...", false) {
					@Override
					public void onResponse(String response, int id) {
						result = new Result(response);
						// Code 1 means success; otherwise the server message or a generic error is
						// shown and the list stays empty.
						if (result.getCode() == 1) {
							data_list = new Gson().fromJson(
									result.getJosn(),
									new TypeToken<List<UserInfo>>() {
									}.getType());
							initListview();
						} else {
							if (!result.getMessage().equals("")) {
								Toast.makeText(UserListActivity.this,
										result.getMessage(), Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(UserListActivity.this, "返回值有误",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	private void initListview() {
		// Example: a reply with an empty array gives size 0 and shows the no-result dialog.
		if (data_list != null && data_list.size() > 0) {
			UserListAdapter adapter = new UserListAdapter(this, data_list);
			listView_user.setAdapter(adapter);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.dialog_warning);
			builder.setMessage("没有查询结果");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Leaves the screen with a slide-back animation, returning to the
							// search form.
							finish();
							overridePendingTransition(
									R.animator.in_from_left,
									R.animator.out_to_right);

						}
					});
			builder.show();
		}

	}

	@Override
	public void initView() {
		bt_top_left = (Button) findViewById(R.id.bar_button_left);
		top_title = (TextView) findViewById(R.id.titlebar_txt);
		listView_user = (ListView) findViewById(R.id.lv_uesr);
	}

	@Override
	public void initDate() {
		bt_top_left.setText("返回");
		bt_top_left.setVisibility(View.VISIBLE);
		top_title.setText("用户列表");
	}

	@Override
	public void setListeners() {
		bt_top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		listView_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In create-order mode the whole UserInfo is handed back and the screen closes,
				// and the search screen relays it onward.
				if (isCreateOrder) {
					Intent intent = new Intent();
					intent.putExtra("userInfo",
							(Serializable) (data_list.get(position)));
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Intent intent = new Intent(UserListActivity.this,
							UserInfoActivity.class);
					// Otherwise only the customer code of the tapped row is passed to the detail
					// screen.
					intent.putExtra("custcode", data_list.get(position)
							.getCustcode());
					baseStartActivity(UserListActivity.this, intent);
				}
			}
		});
	}
}
