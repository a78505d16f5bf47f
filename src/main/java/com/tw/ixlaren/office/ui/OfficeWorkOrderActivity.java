/*
 * Shows the user's work orders in three tabs, each mapped to a searchtype code kept in statue (16,
 * 7 or 8), and pages them through TWDataThread with this activity as the IDataProcess. initData or
 * onLoadMore starts a run with a flag. doProcessing sends statue, the adapter's page number,
 * config fields and an empty search value, and stores the reply in params.Obj. didProcessFinish
 * then replaces or appends adapter rows. A tab click changes statue and reloads, onResume reloads
 * the current tab, and row taps arrive on mHandler to open a detail or message screen.
 */
package com.tw.ixlaren.office.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.controls.ListViewPlus.ListViewPlusListener;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.im.util.ToastUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.ui.BaseActivity;
import com.tw.ixlaren.ui.DetailsOrderActivity;
import com.tw.ixlaren.ui.WorkOrderActivity;
import com.tw.ixlaren.ui.WorkOrderWordsActivity;
import com.tw.ixlaren.uiadpter.MyWorkOrderAdapter;
import com.tw.ixlaren.util.TWException;

import java.util.ArrayList;


public class OfficeWorkOrderActivity extends BaseActivity implements IDataProcess, ListViewPlusListener {

    /**
     * Each tab has a clickable layout, a label that is recolored on selection, and an underline
     * view that is shown only for the selected tab.
     */
    private LinearLayout ly_wait;
    private TextView tv_wait;
    private View view_wait;
    private LinearLayout ly_completed;
    private TextView tv_completed;
    private View view_completed;
    private LinearLayout ly_finished;
    private TextView tv_finished;
    private View view_finished;
    private LinearLayout ly_face;
    private ListViewPlus listview;
    MyWorkOrderAdapter adapter;
    /**
     * Page count from the latest reply, set by both INIT_DATA and LOAD_DATA; onLoadMore compares
     * it with the adapter's page number.
     */
    int totalpages;

    PopupWindow Popmore;

    private static final int INIT_DATA = 100;
    private static final int LOAD_DATA = 101;
    /**
     * Request code for screens opened from a row, so onActivityResult reloads the list when they
     * close.
     */
    private static final int REFLASH_DATA = 103;
    /**
     * The searchtype code sent with every request: 16 is the default tab, and 7 and 8 are the
     * other two tabs.
     */
    int statue = 16;
    private TextView tv_search;
    /**
     * Message codes that the adapter posts to mHandler, with the row position in msg.obj.
     */
    public final static int GET_DATA = 102;
    public final static int GET_ISSUE = 104;

    @SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA:
                    // The position is parsed from the text of msg.obj and used to fetch the row's
                    // TWDataInfo, which is passed as the "info" extra.
                    int pos = Integer.parseInt(msg.obj.toString());
                    TWDataInfo info = (TWDataInfo) adapter.getItem(pos);
                    Intent i = new Intent(OfficeWorkOrderActivity.this, DetailsOrderActivity.class);
                    i.putExtra("info", info);
                    OfficeWorkOrderActivity.this.startActivityForResult(i, REFLASH_DATA);
                    break;
                case GET_ISSUE:
                    int pos1 = Integer.parseInt(msg.obj.toString());
                    TWDataInfo info1 = (TWDataInfo) adapter.getItem(pos1);
                    Intent i1 = new Intent(OfficeWorkOrderActivity.this, WorkOrderWordsActivity.class);
                    i1.putExtra("info", info1);
                    OfficeWorkOrderActivity.this.startActivityForResult(i1, REFLASH_DATA);
                    break;
            }
        }
    };

    View.OnClickListener onclick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_other) {// 跳入搜索界面
                Intent intent = new Intent(OfficeWorkOrderActivity.this, WorkOrderActivity.class);
                // The search screen is started with request code 1, which onActivityResult does
                // not handle, so its result triggers no reload there. onResume still reloads the
                // current tab on return.
                OfficeWorkOrderActivity.this.startActivityForResult(intent, 1);
            } else if (v.getId() == R.id.ly_order_wait) {// 未完成工单
                // statue is set before initData so that the request built later in doProcessing
                // uses the new tab's code. The highlight then moves: the selected label turns
                // #248BF4, the others turn #444444, and only the selected underline stays visible.
                statue = 16;
                initData();
                tv_wait.setTextColor(Color.parseColor("#248BF4"));
                tv_completed.setTextColor(Color.parseColor("#444444"));
                tv_finished.setTextColor(Color.parseColor("#444444"));
                view_wait.setVisibility(View.VISIBLE);
                view_completed.setVisibility(View.INVISIBLE);
                view_finished.setVisibility(View.INVISIBLE);

            } else if (v.getId() == R.id.ly_order_completed) {// 已完成
                statue = 7;
                initData();
                tv_wait.setTextColor(Color.parseColor("#444444"));
                tv_completed.setTextColor(Color.parseColor("#248BF4"));
                tv_finished.setTextColor(Color.parseColor("#444444"));
                view_wait.setVisibility(View.INVISIBLE);
                view_completed.setVisibility(View.VISIBLE);
                view_finished.setVisibility(View.INVISIBLE);
            } else if (v.getId() == R.id.ly_order_finished) {// 已结束
                statue = 8;
                initData();
                tv_wait.setTextColor(Color.parseColor("#444444"));
                tv_completed.setTextColor(Color.parseColor("#444444"));
                tv_finished.setTextColor(Color.parseColor("#248BF4"));
                view_wait.setVisibility(View.INVISIBLE);
                view_completed.setVisibility(View.INVISIBLE);
                view_finished.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // No data is requested here; the first load happens in onResume.
        setContentView(R.layout.activity_office_work_order);
        setTitle(R.string.my_order_title);
        showTitleBar(true);
        initView();
        initListener();
    }

    private void initData() {
        TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
    }

    @Override
    public void onRefresh() {
        initData();

    }

    @Override
    public void onLoadMore() {
        // Loading stops when the adapter's page number equals totalpages. For example, with
        // totalpages 2 and the adapter on page 2, the spinner ends and no request is sent.
        if (adapter.getPagNo() == totalpages) {
            listview.onLoadComplete();
            return;
        } else {
            TWDataThread.defaultDataThread().runProcess(OfficeWorkOrderActivity.this, LOAD_DATA);
        }
    }

    @Override
    public void didProcessBegin(ProcessParams Params) {
        // The loading dialog is shown only for first-page loads, and didProcessFinish dismisses it
        // only for the same flag, so load-more runs never open or close it.
        if (Params.Flag == INIT_DATA) {
            showNewProjAlertDialog();
        }

    }

    @Override
    public void didProcessFinish(ProcessParams Params, TWException e) {
        // Both list indicators end before any result handling, so a refresh or load-more spinner
        // also stops on error.
        listview.onLoadComplete();
        listview.onComplete();

        if (Params.Flag == INIT_DATA) {
            dismissNewProjAlertDialog();
        }
        if (e != null) {
            // Errors appear as a centered custom toast with the exception message, and the list
            // keeps what it was showing.
            ToastUtil.showCustomToast(null, e.getMessage(), null, context,Gravity.CENTER);
        } else {
            // size stays 0 when the reply or its "datas" is missing, so setResultSize below
            // receives 0 while the empty-state view is shown and the adapter is cleared.
            int size = 0;
            @SuppressWarnings("unused")
            TWDataInfo info = (TWDataInfo) Params.Obj;
            try {
                ArrayList<TWDataInfo> datas = null;
                switch (Params.Flag) {
                    case INIT_DATA:
                        TWDataInfo totalInfo = (TWDataInfo) Params.Obj;
                        if (totalInfo != null) {
                            // A first-page reply replaces all rows and resets totalpages, unlike a
                            // load-more, which appends.
                            totalpages = totalInfo.getInt("totalpages");
                            datas = (ArrayList<TWDataInfo>) totalInfo.get("datas");
                            if (datas != null) {
                                ly_face.setVisibility(View.GONE);
                                size = datas.size();
                                adapter.setData(datas);
                                adapter.notifyDataSetChanged();
                            } else {
                                ly_face.setVisibility(View.VISIBLE);
                                adapter.setData(new ArrayList<TWDataInfo>());
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            ly_face.setVisibility(View.VISIBLE);
                            adapter.setData(new ArrayList<TWDataInfo>());
                            adapter.notifyDataSetChanged();
                        }
                        listview.setResultSize(size);
                        break;
                    case LOAD_DATA:
                        TWDataInfo nextInfo = (TWDataInfo) Params.Obj;
                        // A missing reply or missing "datas" leaves the current rows in place and
                        // skips setResultSize.
                        if (nextInfo != null) {
                            totalpages = nextInfo.getInt("totalpages");
                            datas = (ArrayList<TWDataInfo>) nextInfo.get("datas");
                            if (datas != null) {
                                size = datas.size();
                                adapter.addData(datas);
                                adapter.notifyDataSetChanged();
                                listview.setResultSize(size);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

    }

    @Override
    public TWException doProcessing(ProcessParams params) {
        TWDataInfo info = (TWDataInfo) params.Obj;
        try {
            switch (params.Flag) {
                case INIT_DATA:
                    TWDataInfo fromObj = new TWDataInfo();
                    fromObj.put("userid", TWService.getInstance().getConfig().UserId);
                    fromObj.put("issite", TWService.getInstance().getConfig().Is_Site);
                    fromObj.put("companyid", TWService.getInstance().getConfig().ComPanyId);
                    fromObj.put("requesturl", TWService.getInstance().getConfig().getServerUrl());
                    fromObj.put("siteid", TWService.getInstance().getConfig().Site_Id);
                    // This screen never filters by text, so value is always empty and only statue
                    // selects the orders.
                    fromObj.put("value", "");
                    fromObj.put("searchtype", statue);
                    // First-page loads ask for the adapter's first page number and load-more runs
                    // for its next one, each with 8 rows; the page size is sent as the string "8".
                    fromObj.put("pagenumber", adapter.fristPagNo());
                    fromObj.put("pagesize", "8");
                    params.Obj = this.getService().getData("/newapp/order/searchlist.jhtml", fromObj);
                    break;
                case LOAD_DATA:
                    TWDataInfo fromObj1 = new TWDataInfo();
                    fromObj1.put("userid", TWService.getInstance().getConfig().UserId);
                    fromObj1.put("issite", TWService.getInstance().getConfig().Is_Site);
                    fromObj1.put("companyid", TWService.getInstance().getConfig().ComPanyId);
                    fromObj1.put("requesturl", TWService.getInstance().getConfig().getServerUrl());
                    fromObj1.put("siteid", TWService.getInstance().getConfig().Site_Id);
                    fromObj1.put("value", "");
                    fromObj1.put("searchtype", statue);
                    fromObj1.put("pagenumber", adapter.nextPageNo());
                    fromObj1.put("pagesize", "8");
                    params.Obj = this.getService().getData("/newapp/order/searchlist.jhtml", fromObj1);
                    break;
                default:
                    break;
            }
        } catch (TWException e) {
            return e;
        }
        return null;
    }

    /*获取页面控件*/
    private void initView() {
        tv_search = (TextView) findViewById(R.id.tv_other);
        tv_search.setText(R.string.my_order_search);
        // The tv_other text view becomes the search button here: it is labelled my_order_search
        // and made visible.
        tv_search.setVisibility(View.VISIBLE);
        ly_face = (LinearLayout) findViewById(R.id.ly_work_face);

        ly_wait = (LinearLayout) findViewById(R.id.ly_order_wait);
        tv_wait = (TextView) findViewById(R.id.tv_order_wait);
        view_wait = findViewById(R.id.view_order_wait);

        ly_completed = (LinearLayout) findViewById(R.id.ly_order_completed);
        tv_completed = (TextView) findViewById(R.id.tv_order_completed);
        view_completed = findViewById(R.id.view_order_completed);

        ly_finished = (LinearLayout) findViewById(R.id.ly_order_finished);
        tv_finished = (TextView) findViewById(R.id.tv_order_finished);
        view_finished = findViewById(R.id.view_order_finished);

        listview = (ListViewPlus) findViewById(R.id.ly_work_order);
        // The adapter is given mHandler so its rows can post GET_DATA and GET_ISSUE with their
        // position.
        adapter = new MyWorkOrderAdapter(context, mHandler);
        listview.setAdapter(adapter);
    }

    /*监听*/
    private void initListener() {
        tv_search.setOnClickListener(onclick);
        ly_wait.setOnClickListener(onclick);
        ly_completed.setOnClickListener(onclick);
        ly_finished.setOnClickListener(onclick);
        // Registers this activity for the list's refresh and load-more callbacks, which call
        // initData and onLoadMore.
        listview.setListViewPlusListener(OfficeWorkOrderActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REFLASH_DATA, used for both screens opened from rows, reloads here; onResume also
        // runs initData when this screen comes back.
        switch (requestCode) {
            case REFLASH_DATA:
                initData();
                break;
        }
    }

    @Override
    public void onResume() {
        initData();
        super.onResume();
    }

}
