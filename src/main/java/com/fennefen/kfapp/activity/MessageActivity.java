/*
 * Displays the messages screen, where only the title bar is set up: its left button is made
 * visible, labelled 返回 and wired to the normal back handling. onCreate finds the views, sets the
 * texts and then attaches the click listener, in that order, because the later steps use the views
 * found first.
 */
package com.fennefen.kfapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;

/**
 * 我的消息界面
 */

public class MessageActivity extends BaseActivity {

    private Button bt_top_left;
    private TextView title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kf_activity_message);


        initView();
        initData();
        initClick();

    }

    /**
     * 初始化View
     */
    private void initView(){

        bt_top_left = (Button) findViewById(R.id.bar_button_left);
        title = (TextView) findViewById(R.id.titlebar_txt);

        bt_top_left.setVisibility(View.VISIBLE);
    }


    /**
     * 初始化数据
     */
    private void initData(){

        title.setText("我的消息");
        bt_top_left.setText("返回");

    }


    /**
     * 初始化点击事件
     */
    private void initClick(){

        bt_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });


    }
}
