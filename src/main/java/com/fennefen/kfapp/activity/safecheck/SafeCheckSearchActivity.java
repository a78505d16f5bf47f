/*
 * Collects up to four trimmed search fields for one result group and task. It sends them back to
 * SafeCheckCustListActivity with the ReadSearch marker, the group as tv_tag, and rwbh. checkData
 * blocks the search with a warning dialog when all four fields are empty, so a search sent from
 * here always carries at least one filter.
 */
package com.fennefen.kfapp.activity.safecheck;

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
import com.fennefen.kfapp.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

public class SafeCheckSearchActivity extends BaseActivity {

    private Button bt_top_left;
    private TextView tv_title;
    private Button bt_user_search;
    private EditText et_custcode, et_custname, et_quarterno, et_add;
    /**
     * title is the group label from the list screen; tag and rwbh are only passed back unchanged.
     */
    private String title, rwbh;
    private int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_check_search);

        title = getIntent().getStringExtra("title");
        rwbh = getIntent().getStringExtra("rwbh");
        // The key tv_tag matches what the list screen sends and reads in onNewIntent; when it is
        // missing, the group defaults to 0.
        tag = getIntent().getIntExtra("tv_tag", 0);

        initView();
        initData();
        initClick();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause paired, so each call must stay in its
        // lifecycle method.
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
    }

    private void initData() {

        bt_top_left.setText("返回");
        bt_top_left.setVisibility(View.VISIBLE);
        // The label "合格", for example, gives the title "合格用户查询".
        tv_title.setText(title + "用户查询");
    }

    private void initClick() {
        bt_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });

        bt_user_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // checkData returns true when the input is rejected, so the intent is built only
                // when it returns false.
                if (!checkData()) {
                    Intent intent = new Intent(SafeCheckSearchActivity.this, SafeCheckCustListActivity.class);
                    // Any non-null value marks filtering, since the list only checks ReadSearch
                    // against null.
                    intent.putExtra("ReadSearch","ReadSearch");      //标记列表页按查询条件筛选
                    // Empty fields are sent as empty strings, which the list skips when building
                    // conditions.
                    intent.putExtra("custcode",et_custcode.getText().toString().trim());
                    intent.putExtra("custname",et_custname.getText().toString().trim());
                    intent.putExtra("quarterno",et_quarterno.getText().toString().trim());
                    intent.putExtra("add", et_add.getText().toString().trim());
                    intent.putExtra("tv_tag",tag);
                    intent.putExtra("rwbh",rwbh);
                    LogUtil.i("custName:" + et_custname.getText().toString().trim());
                    baseStartActivity(SafeCheckSearchActivity.this, intent);
                }
            }
        });
    }

    /**
     * Returns true, after showing a dialog, only when all four fields are empty after trimming;
     * input of spaces alone counts as empty.
     */
    private Boolean checkData() {

        Boolean result = false;

        String custcode = et_custcode.getText().toString().trim();
        String custname = et_custname.getText().toString().trim();
        String quarterno = et_quarterno.getText().toString().trim();
        String add = et_add.getText().toString().trim();

      if (custcode.equals("") && custname.equals("") && quarterno.equals("") && add.equals("")) {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setIcon(R.drawable.dialog_warning);
          builder.setTitle("示例应用");
          builder.setMessage("请输入查询条件");
          builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
              }
          });
          builder.show();
          result = true;
      }

        return result;
    }

}
