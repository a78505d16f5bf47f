/*
 * Shows the current user's security-check tasks, read first from the local greenDAO table and,
 * when the network is up, downloaded from the server so new tasks are stored. onCreate wires the
 * views, then getData either posts to the server or, offline, shows the stored rows or a blocking
 * dialog when none are stored. A successful download goes through insertData, which merges by task
 * number, then upDateView, which re-queries the table. onResume also calls upDateView, so the list
 * is reloaded from the database each time the screen comes to the front.
 */
package com.fennefen.kfapp.activity.safecheck;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.adapter.SafeCheckTaskAdapter;
import com.fennefen.kfapp.entity.Result;
import com.fennefen.kfapp.interfac.Initialize;
import com.fennefen.kfapp.utils.Config;
import com.fennefen.kfapp.utils.LogUtil;
import com.fennefen.kfapp.utils.MyStringCallback;
import com.fennefen.kfapp.utils.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import my.bravito.greendao.SecurityCheckTask;
import my.bravito.greendao.SecurityCheckTaskDao;

/**
 * 功   能： 安检任务列表
 */

public class SafeCheckTaskListActivity extends BaseActivity implements Initialize {

    private Button bt_top_left;
    private ImageButton imbt_top_right;
    private TextView tv_top_title;
    private TextView tv_no_dota;
    private RecyclerView recyclerView;
    /**
     * Rows currently shown. Each database query replaces it, and insertData appends the tasks it
     * stores; the click listener indexes into this field, so it must stay the list the adapter was
     * built from.
     */
    private List<SecurityCheckTask> dataList;
    /**
     * Tasks parsed from the last successful download; read only by insertData.
     */
    private List<SecurityCheckTask> dataList_from_post;
    /**
     * Downloaded tasks whose task number was not yet in dataList; cleared at the start of each
     * merge, then inserted into the table.
     */
    private List<SecurityCheckTask> data_new=new ArrayList<>();
    private Result result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_check_task_list);
        initView();
        getData();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the first display comes from a fresh query; later
        // resumes pick up rows changed while another screen was in front.
        upDateView();
        MobclickAgent.onResume(this);
    }
    /**
     * 读取本地任务，有网络时再从服务器下载
     */
    private void getData(){

        QueryBuilder<SecurityCheckTask> qb = getT_security_check_taskDao().queryBuilder();
        // The value of build() is dropped, but list() still applies the where clause, so only rows
        // stored for Config.USERID are loaded.
        qb.where(SecurityCheckTaskDao.Properties.Userid.eq(Config.USERID)).build();
        dataList = qb.list();


        if (Config.isOpenNetwork(this)) {
            postUrl();
        } else {
            if (dataList.size() <= 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("网络错误，请检查网络");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SafeCheckTaskListActivity.this.finish();
                        overridePendingTransition(R.animator.in_from_left,R.animator.out_to_right);
                    }
                });
                // Not cancelable, so the only way out is the button, which closes the screen with
                // the slide-out animation.
                builder.setCancelable(false);
                builder.show();
            } else {
                initRv();
            }
        }
    }

    //post请求服务器得到的数据
    private void postUrl() {


        OkHttpUtils
                .post()
                .url(Urls.DOWN_SECURITY_TASK_LIST)
                .addParams("userId", Config.USERID)
                .addParams("compcode",Config.COMPCODE)
                .build()
                .execute(new MyStringCallback(this, "正在下载安检任务...", false) {
                    @Override
                    public void onResponse(String response, int id) {

                        result = new Result(response);

                        // Any other code shows the server's message, or a fixed error text when
                        // that message is empty, and leaves the list unchanged.
                        if ((result.getCode()) == 1) {

                            dataList_from_post = new Gson().fromJson(result.getJosn(), new TypeToken<List<SecurityCheckTask>>() {
                            }.getType());

                            insertData();
                        } else if (!"".equals(result.getMessage())) {
                            Toast.makeText(SafeCheckTaskListActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SafeCheckTaskListActivity.this, "返回值有误", Toast.LENGTH_SHORT).show();
                        }
                    }

                });


    }
    private void insertData(){
        // Stamp each downloaded task with the current user id, because every local query filters
        // on it and rows with another id would not be listed.
        if (dataList_from_post.size()>0){
            for (int i=0;i<dataList_from_post.size();i++){
                dataList_from_post.get(i).setUserid(Config.USERID);
            }
        }

        data_new.clear();
        // Dedupe by task number (rwbh). New tasks are appended to dataList too, so a repeat within
        // one download is skipped: local A,B and server A,C,C give data_new = [C]. Tasks already
        // stored keep their local values; the server copy is not written over them.
        for (int i=0;i<dataList_from_post.size();i++){
            boolean isNew=true;
            for (int j=0;j<dataList.size();j++){
                if (dataList_from_post.get(i).getRwbh().equals(dataList.get(j).getRwbh())){
                    isNew=false;
                    break;
                }
            }
            if (isNew){
                data_new.add(dataList_from_post.get(i));
                dataList.add(dataList_from_post.get(i));
            }
        }
        LogUtil.i("TAG", "dataList:"+dataList.size()+"!!!!data_list_from_post:" + dataList_from_post.size()+"!!!dataNew:"+data_new.size());
        for (int i=0;i<data_new.size();i++) {
            getT_security_check_taskDao().insert(data_new.get(i));
        }
        // Re-reads the table so the shown list matches what was actually stored.
        upDateView();
    }
    private void upDateView(){
        QueryBuilder<SecurityCheckTask> qb = getT_security_check_taskDao().queryBuilder();
        qb.where(SecurityCheckTaskDao.Properties.Userid.eq(Config.USERID)).build();
        dataList = qb.list();
        initRv();
    }
    /**
     * 功   能：初始化控件
     */

    @Override
    public void initView() {

        bt_top_left = (Button) findViewById(R.id.bar_button_left);
        imbt_top_right = (ImageButton) findViewById(R.id.bar_button_right);
        tv_top_title = (TextView) findViewById(R.id.titlebar_txt);
        tv_no_dota = (TextView) findViewById(R.id.tv_no_dota);//查询无数据的提示

        recyclerView = (RecyclerView) findViewById(R.id.rv_task_list);

        // This first initRv runs while dataList is still null; it attaches the row click listener,
        // since the RecyclerView has no adapter yet.
        initDate();
        initRv();
        setListeners();
    }

    private void initRv() {
        // Only a non-null empty list shows the hint; a null list, before the first query, hides
        // it.
        if (dataList!=null && dataList.size() <= 0) {
            tv_no_dota.setVisibility(View.VISIBLE);
        } else {
            tv_no_dota.setVisibility(View.GONE);
        }

        // Each call builds a new layout manager and adapter from the current dataList instead of
        // updating the old adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        //列表的adapter
        SafeCheckTaskAdapter adapter = new SafeCheckTaskAdapter(R.layout.item_safe_check_task, dataList);
        // Added once: each refresh shows the list anew, and a second listener would open the row again.
        if (recyclerView.getAdapter() == null) recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent(SafeCheckTaskListActivity.this, SafeCheckDetailActivity.class);
                // Reads dataList at click time, which is the list the current adapter was built
                // from; the task number, description and jiean flag go to the detail screen as
                // rwbh, rwname and jiean.
                intent.putExtra("rwbh",dataList.get(i).getRwbh());
                intent.putExtra("rwname",dataList.get(i).getRwms());
                intent.putExtra("jiean",dataList.get(i).getIsjiean());
                baseStartActivity(SafeCheckTaskListActivity.this, intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 功   能：控件初始化
     */

    @Override
    public void initDate() {

        bt_top_left.setText("返回");
        bt_top_left.setVisibility(View.VISIBLE);
        tv_top_title.setText("安检任务");
    }

    /**
     * 功   能：控件事件监听
     */

    @Override
    public void setListeners() {
        bt_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The title bar's back button acts the same as the system back key.
                SafeCheckTaskListActivity.this.onBackPressed();
            }
        });
    }

}
