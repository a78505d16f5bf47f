/*
 * Shows a fixed list of organization names and hands the one the user taps back to the activity
 * that started this screen. onCreate fills the list in initView, binds it to the ListView through
 * CampanyAdapter in initData, then attaches listeners in initClick. The same array backs both the
 * adapter and the row click handler, so a tapped position indexes straight into it. A choice is
 * returned with result code 101 and the "campany_name" extra, and then the screen closes with a
 * slide animation.
 */
package com.fennefen.kfapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.adapter.CampanyAdapter;

import java.util.ArrayList;

/**
 * 选择机构界面
 */

public class CampanyActivity extends BaseActivity {


    private Button bt_top_left;         // 返回按钮

    private TextView tv_title;

    private ListView lv_campany;


    /**
     * Filled once in initView and never changed afterwards, so the row positions the adapter shows
     * always match the indices here.
     */
    ArrayList<String> array = new ArrayList<>();    // 机构名称


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campany);

        // initView must run before initData, because initData gives the filled array to the
        // adapter and sets text on the views found here.
        initView();
        initData();
        initClick();
    }

    /**
     * 初始化View
     */
    private void initView() {
        bt_top_left = (Button) findViewById(R.id.bar_button_left);
        tv_title = (TextView) findViewById(R.id.titlebar_txt);
        lv_campany = (ListView) findViewById(R.id.lv_campany);

        // Rows appear in the order the names are added, so index 0 is the top row.
        array.add("中燃科技有限公司总部");
        array.add("中燃(天津)科技有限公司总部");
        array.add("中燃(北京)科技有限公司总部");
        array.add("中燃(杭州)科技有限公司总部");
        array.add("中燃(上海)科技有限公司总部");
        array.add("中燃(南京)科技有限公司总部");
        array.add("中燃(成都)科技有限公司总部");
        array.add("中燃(武汉)科技有限公司总部");
        array.add("中燃(河北)科技有限公司总部");
        array.add("中燃(河南)科技有限公司总部");
        array.add("中燃(内蒙古)科技有限公司总部");
        array.add("中燃(山东)科技有限公司总部");
        array.add("中燃(包头)科技有限公司总部");
        array.add("中燃(吉林)科技有限公司总部");
        array.add("北京富华燃气有限公司");
        array.add("东北区域管理中心");
        array.add("华南区域管理中心");
        array.add("玉林中燃城市燃气发展有限公司");
        array.add("株洲中燃能源有限公司");
        array.add("长沙中燃科技有限公司");
        array.add("永安安然管道燃气有限公司");
        array.add("厦门嘉安燃气有限公司");
        array.add("杭州中燃城市燃气有限公司");





    }

    private void initData() {
        bt_top_left.setText("返回");
        bt_top_left.setVisibility(View.VISIBLE);
        tv_title.setText("组织机构");


        lv_campany.setAdapter(new CampanyAdapter(this, array));
    }

    private void initClick() {
        bt_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        lv_campany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // Position i refers to the same array the adapter was built from, so tapping the
                // third row returns the element at index 2.
                intent.putExtra("campany_name", array.get(i));
                setResult(101,intent);

                finish();
                // Called right after finish so that the closing screen uses these animations
                // instead of the default ones.
                overridePendingTransition(R.animator.in_from_left, R.animator.out_to_right);
            }
        });

    }



}
