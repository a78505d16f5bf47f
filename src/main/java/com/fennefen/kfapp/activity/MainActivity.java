/*
 * Hosts the home screen after login, made of a HomeFragment in fl_content and a bottom bar of four
 * radio buttons. onClick handles all four buttons, and resetBotton clears every button before one
 * is checked. Home shows the fragment again, messages and more open MessageActivity and
 * SettingActivity, and back goes to a confirmation dialog that finishes the activity. onResume
 * shows an update prompt once when Config.ifUpdate is set; it asks for storage write permission
 * and, if the user agrees, starts UpdateService with the download URL.
 */
package com.fennefen.kfapp.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.UpdateService;
import com.fennefen.kfapp.fragment.HomeFragment;
import com.fennefen.kfapp.utils.Config;
import com.fennefen.kfapp.utils.Urls;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页界面
 */

public class MainActivity extends BaseActivity implements View.OnClickListener {


    private RadioButton rb_home;
    private RadioButton rb_mess;
    private RadioButton rb_back;
    private RadioButton rb_more;

    private Fragment homeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kf_activity_main);

        initView();
        initClick();
        // Looks up an existing fragment first, so that when the activity is recreated and the
        // fragment manager has restored it, initFragment shows that one instead of adding a second
        // copy.
        homeFragment = getSupportFragmentManager().findFragmentById(R.id.fl_content);
        initFragment();


        // When the in-memory Config.USERID is empty, the session values are reloaded from stored
        // settings, for example when this screen starts without going through login.
        if(Config.USERID.equals("")){

            Config.USERID = Config.getString(Config.USER_ID,"");
            Config.COMPCODE = Config.getString(Config.COMP_CODE,"");
        }
    }

    /**
     * 初始化View
     */
    private void initView() {

        rb_home = (RadioButton) findViewById(R.id.rb_home);
        rb_mess = (RadioButton) findViewById(R.id.rb_mess);
        rb_back = (RadioButton) findViewById(R.id.rb_back);
        rb_more = (RadioButton) findViewById(R.id.rb_more);
    }

    /**
     * 初始化点击事件
     */
    private void initClick() {
        rb_home.setOnClickListener(this);
        rb_mess.setOnClickListener(this);
        rb_back.setOnClickListener(this);
        rb_more.setOnClickListener(this);
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The first call adds a new HomeFragment, and later calls, including every Home tap, only
        // show the one already held, so repeated taps never stack fragments.
        if (homeFragment == null) {

            homeFragment = new HomeFragment();
            transaction.add(R.id.fl_content, homeFragment);
        } else {

            transaction.show(homeFragment);
        }

        transaction.commit();

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including a return from the message or settings screen, so the
        // selection always goes back to Home.
        resetBotton();
        rb_home.setChecked(true);

        MobclickAgent.onResume(this);


        if(Config.ifUpdate){
            alertUpdate();
            // Cleared after the prompt is shown so that it appears once and not on every later
            // resume.
            Config.ifUpdate = false;            // 更新过后
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * 实现点击事件接口
     *
     * @param view
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();

        // 首页
        if (id == R.id.rb_home) {

            resetBotton();
            rb_home.setChecked(true);

            // Re-runs initFragment, which now only shows the fragment already added.
            initFragment();

        // 我的消息
        } else if (id == R.id.rb_mess) {

            resetBotton();
            rb_mess.setChecked(true);

            Intent intent = new Intent(MainActivity.this, MessageActivity.class);
            baseStartActivity(MainActivity.this, intent);

        // 返回
        } else if (id == R.id.rb_back) {

            resetBotton();
            rb_back.setChecked(true);

            // The bar's back button goes through the same confirmation dialog as the hardware back
            // key.
            onBackPressed();

        // 更多
        } else if (id == R.id.rb_more) {

            resetBotton();
            rb_more.setChecked(true);

            Intent intent = new Intent(MainActivity.this, SettingActivity.class);
            baseStartActivity(MainActivity.this, intent);

        }
    }

    /**
     * 重置RadioButton状态
     */
    private void resetBotton() {
        rb_home.setChecked(false);
        rb_mess.setChecked(false);
        rb_back.setChecked(false);
        rb_more.setChecked(false);
    }

    /**
     * 更新
     */
    private void alertUpdate() {

        // The permission request runs asynchronously, so the dialog below appears whatever the
        // user answers.
        setWritePermission();       // 申请写入权限

        new AlertDialog.Builder(this)
                .setTitle("下载移动客服")
                .setMessage("检测移动客服存在新版本，是否下载？")
                .setCancelable(false)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //通过Intent传递Url参数
                        Intent intent = new Intent(getApplicationContext(),
                                UpdateService.class);

                        // The download address reaches UpdateService in the "url" extra.
                        intent.putExtra("url", Urls.DOWNLOAD_APK);
                        getApplicationContext().startService(intent);//启动Service
                    }
                }).show();
    }

    private void setWritePermission() {

        // Runtime permission checks apply only from API 23 on, so older versions skip straight
        // past.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            //检查是否有写入手机的权限
            int permission = getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getPackageName());

            if (permission != PackageManager.PERMISSION_GRANTED) {

                // Only this one permission is requested, so the result handler reads just the
                // first entry of grantResults.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // 请求被中断时结果数组为空
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // Only a denial shows a message; a grant needs no further action.
            Toast.makeText(activity, "权限被拒绝，您可能不能使用应用某些功能！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 退出
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.dialog_warning);
        builder.setTitle("中燃客服");
        builder.setMessage("确认退出程序？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Cancel moves the selection back to Home, because opening the dialog from the bar
                // left the back button checked.
                resetBotton();
                rb_home.setChecked(true);
            }
        });
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.show();


    }


}
