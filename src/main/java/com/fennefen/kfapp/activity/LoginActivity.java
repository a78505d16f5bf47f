/*
 * Logs the user in with an account and password, against the server when a network is available or
 * offline against credentials stored by an earlier online login. onCreate reads the
 * remember-password preference into mAuto, finds the views, attaches listeners and refills the
 * fields from saved values. The login button rejects empty input first, then branches on
 * Config.isOpenNetwork. The online path posts the credentials and, on result code 1, parses the
 * reply, sets Config.COMPCODE and Config.USERID, stores them through autoSavePassword and opens
 * MainActivity. The offline path compares the input with the stored USER_ID and PASSWORD instead.
 */
package com.fennefen.kfapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.entity.Login;
import com.fennefen.kfapp.entity.Result;
import com.fennefen.kfapp.utils.Config;
import com.fennefen.kfapp.utils.MyStringCallback;
import com.fennefen.kfapp.utils.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

/**
 * 登录界面
 */

public class LoginActivity extends BaseActivity {

    private EditText account;       // 账号输入框
    private EditText passw;       // 密码输入框
    private Button login;           // 登录
    private TextView setting;       // 设置


    /**
     * Read in onCreate to decide whether the password field is prefilled, and read again in
     * autoSavePassword because the settings screen can change the preference while this screen
     * stays open.
     */
    boolean mAuto;              // 是否自动保存密码
    private Result result;
    /**
     * Assigned only inside a successful onResponse, and autoSavePassword reads it afterwards to
     * store the company code.
     */
    private List<Login> data;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mAuto = Config.getSavePassword();


        initview();
        initClick();
        initEdit();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so that the analytics library sees when this screen is
        // in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * 初始化view
     */
    private void initview() {

        account = (EditText) findViewById(R.id.edit_account);
        passw = (EditText) findViewById(R.id.edit_passw);
        login = (Button) findViewById(R.id.btn_login);
        setting = (TextView) findViewById(R.id.txt_setting);
    }




    /**
     * 注册按钮点击事件
     */
    private void initClick() {

            login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 账号或密码为空，提示框
                if (checkNull()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setIcon(R.drawable.dialog_warning);
                    builder.setTitle("中燃客服");
                    builder.setMessage("账号或密码不能为空！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();

                } else {

                    // 网络正常登录
                    if (Config.isOpenNetwork(LoginActivity.this)) {

                        logined();
                    } else { // 网络不正常

                        // 用户是否存在
                        if (account.getText().toString().trim().equals(Config.getString(Config.USER_ID, ""))) {

                            // 密码是否正确
                            if (passw.getText().toString().trim().equals(Config.getString(Config.PASSWORD, ""))) {

                                // 进行离线登录
                                Config.COMPCODE = Config.getString(Config.COMP_CODE, "");
                                // Sets the same session values that the online path takes from the
                                // server reply, so MainActivity sees a logged-in state either way.
                                Config.USERID = Config.getString(Config.USER_ID, "");

                                Toast.makeText(LoginActivity.this, "离线登录成功", Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                baseStartActivity(LoginActivity.this, intent);

                                // Finishing takes the login screen off the back stack once
                                // MainActivity has been started.
                                finish();
                            } else {
                                Toast.makeText(LoginActivity.this, "账户或密码错误，无法离线登录", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, "账户或密码错误，无法离线登录", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
        });

        // 进入到设置服务器的Activity
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentSetting();
            }
        });


    }

    /**
     * 重新回到登录界面，保存的参数重现显示
     */
    private void initEdit() {


        // The account is always refilled, but the password only when remember-password is on.
        account.setText(getUserId_2());
        if (mAuto) {

            passw.setText(getPassword());
        }
    }

    /**
     * 进入到设置服务器的Activity
     */
    private void intentSetting() {

        Intent intent = new Intent(LoginActivity.this, SettingActivity.class);
        baseStartActivity(LoginActivity.this, intent);
    }

    /**
     * 登录
     */
    private void logined() {

        // Sends the same trimmed values that the offline check compares, with 30-second connect,
        // read and write timeouts.
        OkHttpUtils.post()
                .url(Urls.LOGIN_USER)
                .addParams("username", account.getText().toString().trim())
                .addParams("password", passw.getText().toString().trim())
                .build()
                .connTimeOut(30000).readTimeOut(30000).writeTimeOut(30000)
                .execute(new MyStringCallback(this, "用户登录.", false) {

                    @Override
                    public void onResponse(String response, int id) {

                        result = new Result(response);
                        // Only a code of 1 counts as success; any other code shows the server
                        // message and stays on this screen.
                        if (result.getCode() == 1) {

                            // json
                            data = new Gson().fromJson(result.getJosn(), new TypeToken<List<Login>>() {
                            }.getType());
                            // The company code comes from the first element of the parsed list.
                            Config.COMPCODE = data.get(0).getCompcode();
                            Config.USERID = account.getText().toString().trim();

                            // 保存信息
                            Toast.makeText(LoginActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();

                            // Must come after data is assigned, because it stores the company code
                            // read from data.
                            autoSavePassword();


                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            baseStartActivity(LoginActivity.this, intent);

                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

    /**
     * 账号密码非空判断
     *
     * @return
     */
    private boolean checkNull() {
        // Compares trimmed text, so input made only of spaces counts as empty and triggers the
        // warning dialog.
        return (account.getText().toString().trim().equals("") || passw.getText().toString().trim().equals("")) ? true : false;
    }

    /**
     * 记住密码
     */
    private void autoSavePassword() {

        // Re-reads the preference rather than using the value from onCreate, since the settings
        // screen may have changed it.
        mAuto = Config.getSavePassword();

        // The account and company code are stored on every successful login and the password only
        // when remembering is on; the offline branch checks against these values.
        Config.setValue(Config.USER_ID, account.getText().toString().trim());
        Config.setValue(Config.COMP_CODE, data.get(0).getCompcode());

        if (mAuto) {

            Config.setValue(Config.PASSWORD, passw.getText().toString().trim());
        }

    }


    @Override
    public void onBackPressed() {
        // Closes the screen without calling super.onBackPressed.
        finish();
    }



}
