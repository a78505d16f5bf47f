/*
 * Base screen for recording one piece of safety-check equipment. onCreate reads the customer, task
 * and photo-category extras, then initView binds every widget, initDate fills the title bar and
 * photo grid, and setListeners wires up the buttons. Photos are found by scanning a folder built
 * from rwbh, lb and lxno for files whose names begin with custcode. The same values go to
 * TakePhotoActivity, and onResume rescans so new photos appear on return. Tapping most choice
 * fields passes that field and its fixed options to SingleSeleDlialog. Three rows are hidden here,
 * and the widget fields are public so they can be reached from outside this class.
 */
package com.fennefen.kfapp.activity.safecheck.SafeCheckEquip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.activity.readmeter.TakePhotoActivity;
import com.fennefen.kfapp.adapter.TakePhotoAdapter;
import com.fennefen.kfapp.interfac.Initialize;
import com.fennefen.kfapp.utils.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SCEquipBaseActivity extends BaseActivity implements Initialize,View.OnClickListener {
    //top bar
    public Button bt_top_left;
    public Button bt_top_right;
    public TextView tv_top_title;
    //equip name
    public TextView tv_equip_name;
    public LinearLayout ll_parent;
    //检测3个字段
    public LinearLayout ll_iszwdj;
    public LinearLayout ll_syqk;
    public LinearLayout ll_isgj;
    //界面元素
    public LinearLayout ll_qmx;
    public LinearLayout ll_lqbw;
    public LinearLayout ll_isyd;
    public LinearLayout ll_iswh;
    public LinearLayout ll_shbw;
    public LinearLayout ll_wajsm;
    public LinearLayout ll_qtyh;
    public LinearLayout ll_bz;
    //ScrollView
    public ScrollView sv_content;
    //三个字段
    public TextView tv_iszwdj;
    public TextView tv_syqk;
    public TextView tv_isgj;
    //五个字段
    public TextView tv_qmx;
    public TextView tv_isyd;
    public TextView tv_iswh;
    public TextView tv_wajsm;
    public TextView tv_qtyh;
    public EditText et_lqbw;
    public EditText et_shbw;
    public EditText et_bz;
    public RecyclerView fdkRecyclerView;
    //gridView
    public GridView gv_photo_view;
    /**
     * Holds the full paths of the matching photos. getAllImagePath clears and refills it in place
     * and never reassigns it, so the list object handed to TakePhotoAdapter stays the same one.
     */
    public List<String> paths = new ArrayList<>();
    public TakePhotoAdapter takePhotoAdapter;

    /**
     * These six values come from intent extras in onCreate; any extra that was not sent stays
     * null.
     */
    private String type;
    private String custname;
    private String rwbh;
    private String custcode;
    //拍照类标
    private String lb;
    private String lxno;

    //拍照按钮
    public Button bt_take_photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scequip_base);
        // The extras must be read before initView, because initDate builds the title from custname
        // and type, and getPhoto builds the folder path from rwbh, lb, lxno and custcode.
        custname = getIntent().getStringExtra("custname");
        rwbh = getIntent().getStringExtra("rwbh");
        custcode = getIntent().getStringExtra("custcode");
        type = getIntent().getStringExtra("type");
        lb = getIntent().getStringExtra("lb");
        lxno = getIntent().getStringExtra("lxno");
        initView();
    }

    @Override
    public void initView() {
        bt_top_left = (Button) findViewById(R.id.bar_button_left);
        bt_top_right = (Button) findViewById(R.id.bar_button_right_2);
        tv_top_title = (TextView) findViewById(R.id.titlebar_txt);
        tv_equip_name = (TextView) findViewById(R.id.tv_equip_name);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        ll_iszwdj = (LinearLayout) findViewById(R.id.ll_iszwdj);
        ll_syqk = (LinearLayout) findViewById(R.id.ll_syqk);
        ll_isgj = (LinearLayout) findViewById(R.id.ll_isgj);
        ll_qmx = (LinearLayout) findViewById(R.id.ll_qmx);
        ll_lqbw = (LinearLayout) findViewById(R.id.ll_lqbw);
        ll_isyd = (LinearLayout) findViewById(R.id.ll_isyd);
        ll_iswh = (LinearLayout) findViewById(R.id.ll_iswh);
        ll_shbw = (LinearLayout) findViewById(R.id.ll_shbw);
        ll_wajsm = (LinearLayout) findViewById(R.id.ll_wajsm);
        ll_qtyh = (LinearLayout) findViewById(R.id.ll_qtyh);
        ll_bz = (LinearLayout) findViewById(R.id.ll_bz);
        sv_content = (ScrollView) findViewById(R.id.sv_content);
        tv_iszwdj = (TextView) findViewById(R.id.tv_iszwdj);
        tv_syqk = (TextView) findViewById(R.id.tv_syqk);
        tv_isgj = (TextView) findViewById(R.id.tv_isgj);
        tv_qmx = (TextView) findViewById(R.id.tv_qmx);
        tv_isyd = (TextView) findViewById(R.id.tv_isyd);
        tv_iswh = (TextView) findViewById(R.id.tv_iswh);
        tv_wajsm = (TextView) findViewById(R.id.tv_wajsm);
        tv_qtyh = (TextView) findViewById(R.id.tv_qtyh);
        et_lqbw = (EditText) findViewById(R.id.et_lqbw);
        et_shbw = (EditText) findViewById(R.id.et_shbw);
        et_bz = (EditText) findViewById(R.id.et_bz);
        fdkRecyclerView = (RecyclerView) findViewById(R.id.fdk_recycler);
        gv_photo_view = (GridView) findViewById(R.id.gv_photo_view);
        bt_take_photo = (Button) findViewById(R.id.bt_take_photo);
        // initDate runs only after every findViewById above, since it writes to the title bar, the
        // name label and gv_photo_view; calling it earlier would hit null fields.
        initDate();
        setListeners();
    }

    @Override
    public void initDate() {
        // Builds the photo list and attaches the adapter. onResume later relies on
        // takePhotoAdapter having been created here.
        getPhoto();
        bt_top_left.setText("返回");
        bt_top_left.setVisibility(View.VISIBLE);
        bt_top_right.setText("保存");
        bt_top_right.setVisibility(View.VISIBLE);
        // The title shows the customer, then the equipment type: custname "A" and type "B" give
        // "A[B]". An absent extra shows as "null".
        tv_top_title.setText(custname + "[" + type + "]");
        tv_equip_name.setText(type);
        //隐藏部分界面元素
        ll_iswh.setVisibility(View.GONE);
        ll_shbw.setVisibility(View.GONE);
        ll_qtyh.setVisibility(View.GONE);
    }

    /**
     * 显示界面所有图片
     */
    private void getPhoto() {
        getAllImagePath();
        // The adapter is created only once; on any later call the existing one is reattached to
        // the grid.
        if (takePhotoAdapter == null){
            takePhotoAdapter = new TakePhotoAdapter(this,paths);
        }
        gv_photo_view.setAdapter(takePhotoAdapter);
    }

    /**
     * 缓存文件夹中的所有图片
     */
    private void getAllImagePath() {
        if (paths.size() != 0){
            paths.clear();
        }
        //图片的根路径路径
        String filePath = Environment.getExternalStorageDirectory().toString() +
                File.separator + "kfappImage" + File.separator + "SafeCheckYH" +
                File.separator + Config.COMPCODE + File.separator + rwbh + File.separator + lb + File.separator + lxno;
        // The folder is external storage/kfappImage/SafeCheckYH/Config.COMPCODE/rwbh/lb/lxno.
        // listFiles returns null when that path does not exist or is not a directory, and in that
        // case paths is left empty.
        File fileAll = new File(filePath);
        File[] files = fileAll.listFiles();
        if (files == null){
            return;
        }else {
            for (int i = 0;i < files.length;i++){
                File file = files[i];
                // Keeps only this customer's files: with custcode "C01", "C01_1.jpg" is kept and
                // "C02_1.jpg" is skipped. The order follows listFiles, which guarantees no
                // particular order.
                if(file.getName().startsWith(custcode)){
                    paths.add(file.getPath());
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rescans every time the screen returns, for example after TakePhotoActivity, and tells
        // the adapter the list changed. This depends on onCreate having already created
        // takePhotoAdapter.
        getAllImagePath();
        takePhotoAdapter.notifyDataSetChanged();
    }

    @Override
    public void setListeners() {
        //返回
        bt_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // These choice fields share this activity's onClick, which tells them apart by view id.
        tv_iszwdj.setOnClickListener(this);
        //使用情况
        tv_syqk.setOnClickListener(this);
        //有无管夹
        tv_isgj.setOnClickListener(this);
        //气密性
        tv_qmx.setOnClickListener(this);
        //有无烟道
        tv_isyd.setOnClickListener(this);
        //是否完好
        tv_iswh.setOnClickListener(this);
        //未安检说明
        tv_wajsm.setOnClickListener(this);
        //其它隐患
        tv_qtyh.setOnClickListener(this);

        //拍照
        bt_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends photo_type 2 plus the same rwbh, custcode, lb and lxno that select the
                // folder scanned in getAllImagePath. The customer code travels under the key
                // "cust_code", not "custcode".
                Intent intent = new Intent(SCEquipBaseActivity.this, TakePhotoActivity.class);
                intent.putExtra("photo_type", 2);
                intent.putExtra("rwbh", rwbh);
                intent.putExtra("cust_code", custcode);
                intent.putExtra("lb", lb);
                intent.putExtra("lxno", lxno);
                baseStartActivity(SCEquipBaseActivity.this, intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each handled field passes itself and its option labels to SingleSeleDlialog; an id not
        // listed falls through with no action.
        switch (v.getId()){
            case R.id.tv_iszwdj:
                SingleSeleDlialog(tv_iszwdj,new String[]{"无","有"});
                break;
            case R.id.tv_syqk:
                break;
            case R.id.tv_isgj:
                SingleSeleDlialog(tv_isgj,new String[]{"无","有"});
                break;
            case R.id.tv_qmx:
                SingleSeleDlialog(tv_qmx,new String[]{"正常","漏气"});
                break;
            case R.id.tv_isyd:
                SingleSeleDlialog(tv_isyd,new String[]{"无","有"});
                break;
            case R.id.tv_iswh:
                SingleSeleDlialog(tv_iswh,new String[]{"否","是"});
                break;
            case R.id.tv_wajsm:
                SingleSeleDlialog(tv_wajsm,new String[]{"无此设备","客户要求","其它"});
                break;
            case R.id.tv_qtyh:
                SingleSeleDlialog(tv_qtyh,new String[]{"通风不畅","疑似盗气","私接燃气具","私改管道","不过表用气","气量核异常","表装反","有燃气设施房间住人","其它"});
                break;
        }
    }
}
