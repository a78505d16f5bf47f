/*
 * Lets a user cancel their account. setupView reads the uid and token extras and wires two
 * buttons: one closes the screen, the other starts doCancellation on a background thread. That
 * thread posts to the server with the uid and token as headers and reports a plain success flag
 * through IHttpResponse, with this activity as the listener. onResponse then switches to the UI
 * thread and shows either a success dialog that opens the login page or a failure toast. The
 * static mCtx points at the live instance between onCreate and onDestroy.
 */
package com.fennefen.manager.ui.activity.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.ui.activity.LoginPageActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 账号注销的界面类
 */
public class CancleAccountActivity extends BaseActivity implements View.OnClickListener,IHttpResponse {
    /******* 客户信息******/
    public static final String USER_ID = "uid";
    public static final String TOKEN = "token";

    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to the instance being
     * destroyed, so an older instance's destroy cannot clear a newer instance's reference.
     */
    public static Context mCtx = null;

    private String mState = "2"; // 状态码为2表示注销
    private String mUid = "";
    private String mTockn = "";
    public String mTipOK = "账户已成功注销！";

    public String url_test = "https://test.example/user/sqUpdateInfo"; // 测试
    public String url_formal = "https://api.example/user/sqUpdateInfo"; // 正式

    Button mbtnCancellation; // 注销按钮
    Button mbtnCancle; // 取消按钮

    Toolbar mToolbar;
    TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCtx = CancleAccountActivity.this;

        setupView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCtx == this) {
            mCtx = null;
        }
    }

    @Override
    protected void setupView() {
        // Android requires window features to be requested before setContentView, which is why
        // this call comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cancle_account);

        toolbarTitle = findViewById(R.id.toolbar_title);
        mToolbar = findViewById(R.id.toolbar_tb);

        mbtnCancellation = findViewById(R.id.btn_cancellation); // 注销按钮
        mbtnCancellation.setOnClickListener(this);

        mbtnCancle = findViewById(R.id.btn_cancellation_cancle); // 取消按钮
        mbtnCancle.setOnClickListener(this);

        // mUid and mTockn come from the "uid" and "token" extras, the same keys as USER_ID and
        // TOKEN, and are later sent as request headers.
        mUid = getIntent().getStringExtra("uid");
        Log.i("USER_ID = ", mUid);

        mTockn = getIntent().getStringExtra("token");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancellation:
                // This activity is passed as the listener, so the worker thread reports back
                // through onResponse.
                doCancellation(CancleAccountActivity.this, this);
                break;
            case R.id.btn_cancellation_cancle:
                finish();
                break;
        }
    }

    @Override
    protected void loadData() {
        toolbarTitle.setText("账号注销");
        // Registers the toolbar as the action bar, so its home button is handled in
        // onOptionsItemSelected.
        setSupportActionBar(mToolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onResponse(boolean resopnse) {
        // onResponse is called on the worker thread, so both branches post their UI work through
        // runOnUiThread.
        if (resopnse) {
            //此处为运行在主线程中，在这里做测界面的刷新
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final AlertDialog.Builder normalDialog =
                            new AlertDialog.Builder(CancleAccountActivity.this);
                    normalDialog.setIcon(R.mipmap.about_ic);
                    normalDialog.setTitle("注销用户");
                    normalDialog.setMessage("账户已成功注销！");
                    normalDialog.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // After the dialog closes, the login page is started.
                                    startActivity(new Intent(CancleAccountActivity.this, LoginPageActivity.class));
                                }
                            });
                    normalDialog.show();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CancleAccountActivity.this, "账户注销失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    // 账号注销
    private void doCancellation(final IHttpResponse myListener, Context fuck) {
        // The request runs on its own thread because Android does not allow network access on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(url_test + "?state=2");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // 8000 ms connect and read limits; a timeout throws and ends up in the catch
                    // block as a failure.
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(8000);
                    //创建头文件
                    conn.setRequestProperty("userid", mUid);
                    conn.setRequestProperty("accesstoken", mTockn);
                    String content = "state=" + mState;//使用自定义的字段填写
                    conn.connect();


                    // Only HTTP 200 counts as success; the first body line is logged but not
                    // inspected, so the reply's content does not change the outcome.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        //得到服务端的返回码是否成功
                        InputStream is =  conn.getInputStream();
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
                        String responStr = bufferedReader.readLine();
                        Log.i("返回数据：", responStr);
                        is.close();
                        conn.disconnect();
                        myListener.onResponse(true);
                    } else {
                        myListener.onResponse(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    myListener.onResponse(false);
                }


            }
        }).start();
    }
}
