/*
 * Shows a full-screen splash, fills the local COMM table for four code types, then opens the login
 * screen. Each type with no stored rows is fetched from the server, and its parsed list is
 * inserted through the COMM DAO. The fetches run asynchronously and a handler times the move to
 * login, not their completion; pressing back cancels that move.
 */
package com.fennefen.kfapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.entity.Result;
import com.fennefen.kfapp.utils.MyStringCallback;
import com.fennefen.kfapp.utils.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import my.bravito.greendao.COMM;
import my.bravito.greendao.COMMDao;

import okhttp3.Call;

public class SplashActivity extends BaseActivity {
	private Result result;
	/**
	 * Carries the delayed move to login, which onBackPressed clears.
	 */
	private final Handler handler = new Handler();
	List<COMM> data_comm;
	List<COMM> data_comm_cust;
	List<COMM> data_comm_gas;
	List<COMM> data_comm_spe;
	List<COMM> data_comm_ajjg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		// Types are checked one by one, and only a type with no local rows sends a request.
		dowloadComm("012");
		dowloadComm("037");
		dowloadComm("060");
		dowloadComm("089");
		// Scheduled right away, so it does not wait for the requests above.
		intentLogin();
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

	private void intentLogin() {
		handler.postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(SplashActivity.this,
						LoginActivity.class);
				baseStartActivity(SplashActivity.this, intent);
				// Finishing here keeps back from the login screen returning to the splash.
				finish();
			}

		}, 2500);
	}

	/**
	 * 取COMM表信息
	 */
	private void dowloadComm(String type) {
		QueryBuilder<COMM> qb = getCOMMDao().queryBuilder();
		qb.where(COMMDao.Properties.Codetype.eq(type)).build();
		data_comm = qb.list();
		// Example: if "037" already has rows, the list is non-empty and no request is made for
		// that type.
		if (data_comm.size() <= 0) {
			postCust(type);
		}
	}

	/**
	 * 下载客服代码集
	 */
	private void postCust(String codetype) {
		OkHttpUtils.get().url(Urls.GET_CUSTMUTUAL_CODE)
				.addParams("codetype", codetype).build()
				.execute(new MyStringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.e("TAG", "error", e);
						Toast.makeText(SplashActivity.this, "网络请求失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response, int id) {
						// A code of 1 marks success, and its JSON payload is parsed into COMM
						// rows.
						result = new Result(response);
						if (result.getCode() == 1) {
							List<COMM> data_comm = new Gson().fromJson(
									result.getJosn(),
									new TypeToken<List<COMM>>() {
									}.getType());

							saveComm(data_comm);

						} else {
							// Shows the server's message when it has one, else a generic error
							// text.
							if (!"".equals(result.getMessage())) {
								Toast.makeText(SplashActivity.this,
										result.getMessage(),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(SplashActivity.this, "返回值有误",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}
   /**
    * 保存COMM表信息
    */
	private void saveComm(List<COMM> data_comm) {
		for (int i = 0; i < data_comm.size(); i++) {
			getCOMMDao().insert(data_comm.get(i));
		}
	}

	@Override
	public void onBackPressed() {
		// Dropping the queued runnable stops LoginActivity from opening after the splash is
		// closed.
		handler.removeCallbacksAndMessages(null);
		finish();
	}
}
