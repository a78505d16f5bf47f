/*
 * Collects up to four search criteria, opens the user list with them and relays a chosen user back
 * to its own caller. A search starts only when at least one trimmed field is non-empty; otherwise
 * a warning dialog appears. When the list returns RESULT_OK for REQUEST_SEARCH, the UserInfo it
 * sent is copied into a new result and this screen finishes too. The isCreateOrder flag from the
 * starting intent is passed along unchanged. The top-right menu only reports which item was
 * tapped.
 */
package com.fennefen.kfapp.activity.custinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.entity.UserInfo;
import com.fennefen.kfapp.view.MyPopUpWindow;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户查询类
 */
public class CustSearchActivity extends BaseActivity {
	private Button bt_top_left;
	private ImageButton bt_top_right;
	private TextView tv_title;
	private EditText et_custcode;
	private EditText et_custname;
	private EditText et_quarterno;
	private EditText et_volumeno;
	private Button bt_user_search;
	private boolean isCreateOrder;
	private MyPopUpWindow mypopupwindow;
	private static final int REQUEST_SEARCH=1;
	/**
	 * Menu labels in display order; a tapped position indexes this array.
	 */
	private String[] popwindow_data = new String[] { "上传所有", "上传数据", "抄表册", "退出" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cust_search);
		initView();
		initData();
		initClick();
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

	private void initView() {
		bt_top_left = (Button) findViewById(R.id.bar_button_left);
		bt_top_right = (ImageButton) findViewById(R.id.bar_button_right);
		tv_title = (TextView) findViewById(R.id.titlebar_txt);
		bt_user_search = (Button) findViewById(R.id.bt_user_search);
		et_custcode = (EditText) findViewById(R.id.et_custcode);
		et_custname = (EditText) findViewById(R.id.et_custname);
		et_quarterno = (EditText) findViewById(R.id.et_quarterno);
		et_volumeno = (EditText) findViewById(R.id.et_volumeno);
	}

	private void initData() {
		bt_top_left.setText("返回");
		bt_top_left.setVisibility(View.VISIBLE);
		tv_title.setText("用户查询");
		mypopupwindow = new MyPopUpWindow(this, 480, 260);
		mypopupwindow.addItems(popwindow_data);
		// Defaults to false when the starting intent lacks the extra.
		isCreateOrder = getIntent().getBooleanExtra("isCreateOrder", false);
	}

	private void initClick() {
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
				// Example: tapping the third item gives position 2 and the text of
				// popwindow_data[2].
				Alert("你点击了位置" + position + ":" + popwindow_data[position]);
			}
		});
		bt_top_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mypopupwindow.showAsDropDown(bt_top_right);

			}
		});
		bt_user_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// checkData returns true on failure, so the list opens only when some field has
				// text.
				if (!checkData()) {
					Intent intent = new Intent(CustSearchActivity.this,
							UserListActivity.class);
					// Each value is trimmed, and blank fields are sent as empty strings.
					intent.putExtra("custcode",
							et_custcode.getText().toString().trim());
					intent.putExtra("custname",
							et_custname.getText().toString().trim());
					intent.putExtra("quarterno",
							et_quarterno.getText().toString().trim());
					intent.putExtra("volumeno",
							et_volumeno.getText().toString().trim());
					// Tells the list whether to return the picked user instead of opening details.
					intent.putExtra("isCreateOrder", isCreateOrder);
					startActivityForResult(intent, REQUEST_SEARCH);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel or any other request code leaves this screen open.
		if (requestCode==REQUEST_SEARCH&&resultCode==RESULT_OK) {
			UserInfo userInfo = (UserInfo) data.getSerializableExtra("userInfo");
			Intent intent=new Intent();
			intent.putExtra("userInfo", userInfo);
			// Passes the user back to whoever started this screen, then closes it so the result
			// reaches them.
			setResult(RESULT_OK, intent);
			finish();
		}

	}

	/**
	 * Returns true when all four trimmed fields are empty, after showing a warning dialog; a field
	 * holding only spaces counts as empty.
	 */
	private Boolean checkData() {
		Boolean isCheckFaile = false;
		String custcode = et_custcode.getText().toString().trim();
		String custname = et_custname.getText().toString().trim();
		String quarterno = et_quarterno.getText().toString().trim();
		String volumeno = et_volumeno.getText().toString().trim();
		if (custcode.equals("") && custname.equals("") && quarterno.equals("")
				&& volumeno.equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.dialog_warning);
			builder.setTitle("中燃客服");
			builder.setMessage("请输入查询条件");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The button only closes the dialog, and the form stays open for editing.
					dialog.dismiss();
				}
			});
			builder.show();
			isCheckFaile = true;
		}
		return isCheckFaile;
	}

	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the pop-up so its window is not left showing over a destroyed activity.
		if (mypopupwindow != null) {
			mypopupwindow.dismiss();
		}

	}
}
