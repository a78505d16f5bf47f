/*
 * Lets the user edit the server address and choose whether the password is remembered, writing
 * both straight into Config. initData shows the current values before initClick attaches the radio
 * listener, so setting the first state writes nothing back. The address is saved each time the
 * screen pauses, and LoginActivity reads the remember flag the next time it stores credentials.
 */
package com.fennefen.kfapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.utils.Config;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {

    private TextView tv_title;          // 标题
    private Button bt_left_title;       // 左按钮
    private ImageButton bt_right_title; // 右按钮

    private EditText edit_serverIp;     // 输入服务器

    private RadioGroup radioGroup;
    private RadioButton radioTrue;
    private RadioButton radioFlase;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kf_activity_setting);

        initView();
        initData();
        initClick();
    }

    /**
     * Saving here covers every way of leaving, whether by Back or by switching away; if the field
     * still holds the default text from initData, that text is what gets stored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 离开设置界面时保存输入的服务器地址
        Config.setValue(Config.CLIENT, edit_serverIp.getText().toString().trim());
    }

    /**
     * 初始化view
     */
    private void initView() {

        tv_title = (TextView) findViewById(R.id.titlebar_txt);
        bt_left_title = (Button) findViewById(R.id.bar_button_left);
        bt_right_title = (ImageButton) findViewById(R.id.bar_button_right);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioTrue = (RadioButton) findViewById(R.id.radioTrue);
        radioFlase = (RadioButton) findViewById(R.id.radioFalse);
        edit_serverIp = (EditText) findViewById(R.id.edit_server_address);

    }

    /**
     * 初始化数据
     */
    private void initData() {


        // The radio is checked before initClick registers the listener, so this call does not
        // reach Config.setSavePassword.
        if (Config.getSavePassword()) {

            radioTrue.setChecked(true);
        } else {

            radioFlase.setChecked(true);
        }

        tv_title.setText("设置");
        bt_left_title.setText("返回");
        bt_left_title.setVisibility(View.VISIBLE);

        // The second argument is shown as real field text when no address has been saved yet, not
        // as a hint.
        edit_serverIp.setText(Config.getString(Config.CLIENT, "服务器地址及接口"));


    }

    private void initClick() {

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {


                // Any checked id other than radioTrue's, including radioFalse's, stores false.
                if (i == radioTrue.getId()) {

                    Config.setSavePassword(true);
                } else {
                    Config.setSavePassword(false);
                }
            }
        });

        bt_left_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

}
