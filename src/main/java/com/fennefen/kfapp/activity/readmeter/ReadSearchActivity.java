/*
 * Collects customer search criteria from five text fields. If at least one field is non-blank, it
 * opens CustListActivity with the trimmed values as extras, plus the tag and volume number
 * received from the caller. A blank form shows a warning dialog instead and the screen stays open.
 * onResume and onPause open and close the analytics page session for this screen.
 */
package com.fennefen.kfapp.activity.readmeter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.umeng.analytics.MobclickAgent;

public class ReadSearchActivity extends BaseActivity{

    private Button bt_top_left;
    private TextView tv_title;

    /**
     * These values come from the caller. title becomes the start of the heading, and volume_no and
     * tag are passed on unchanged to the list screen.
     */
    private String title;
    private String volume_no;
    private int tag;

    private Button bt_user_search;

    private EditText et_custcode,et_custname,et_quarterno,et_add,et_biaobh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_search);

        title = getIntent().getStringExtra("title");
        volume_no = getIntent().getStringExtra("volume_no");
        // Defaults to 0 when the caller sends no tv_tag extra.
        tag = getIntent().getIntExtra("tv_tag",0);
        // initView must run first, because initData and initClick use the views it looks up.
        initView();
        initData();
        initClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics library can measure time spent on this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        bt_top_left = (Button) findViewById(R.id.bar_button_left);
        tv_title = (TextView) findViewById(R.id.titlebar_txt);

        bt_user_search = (Button) findViewById(R.id.bt_user_search);

        et_custcode = (EditText) findViewById(R.id.et_custcode);
        et_custname = (EditText) findViewById(R.id.et_custname);
        et_quarterno = (EditText) findViewById(R.id.et_quarterno);
        et_add = (EditText) findViewById(R.id.et_add);
        et_biaobh = (EditText) findViewById(R.id.et_biaobh);
    }

    private void initData() {
        bt_top_left.setText("返回");
        bt_top_left.setVisibility(View.VISIBLE);
        tv_title.setText(title+"用户查询");
    }

    private void initClick() {
        bt_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //跳转查询用户
        bt_user_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkData returns true when the form is empty, so the search only proceeds when
                // it returns false.
                if(!checkData()){
                    Intent intent = new Intent(ReadSearchActivity.this,CustListActivity.class);
                    // A marker extra whose key and value are both "ReadSearch".
                    intent.putExtra("ReadSearch", "ReadSearch");
                    // Each value is trimmed, so input made only of spaces is sent as an empty
                    // string; these are the same values checkData has just tested.
                    intent.putExtra("custcode",et_custcode.getText().toString().trim());
                    intent.putExtra("custname",et_custname.getText().toString().trim());
                    intent.putExtra("quarterno",et_quarterno.getText().toString().trim());
                    intent.putExtra("add",et_add.getText().toString().trim());
                    intent.putExtra("biaobh",et_biaobh.getText().toString().trim());
                    intent.putExtra("tv_tag",tag);
                    intent.putExtra("volume_no",volume_no);
                    baseStartActivity(ReadSearchActivity.this, intent);
                }
            }
        });

    }

    /**
     * Returns true to mean "no criteria given"; the boxed result is never null here.
     */
    private Boolean checkData() {
        String custcode = et_custcode.getText().toString().trim();
        String custname = et_custname.getText().toString().trim();
        String quarterno = et_quarterno.getText().toString().trim();
        String add = et_add.getText().toString().trim();
        String biaobh = et_biaobh.getText().toString().trim();

        // This local shadows the tag field and only records whether the form was blank.
        Boolean tag = false;

        // All five trimmed values must be empty to block the search; one non-blank field, such as
        // a name alone, is enough to search.
        if (
                        custcode.equals("") &&
                        custname.equals("") &&
                        quarterno.equals("") &&
                        add.equals("") &&
                        biaobh.equals("")) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.dialog_warning);
            builder.setTitle("中燃客服");
            builder.setMessage("请输入查询条件");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // show() does not block, so the method returns true while the dialog is still on
            // screen.
            builder.show();
            tag = true;
        }

        return tag;
    }
}
