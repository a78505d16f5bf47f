/*
 * Shows a paged list of work orders, filtered by the "searchtype" intent extra and an optional
 * typed search value, and loads its pages through TWDataThread with this activity as the
 * IDataProcess. A load starts from initData or onLoadMore with a flag. didProcessBegin copies the
 * search box text into the params, and doProcessing builds the request from config, that text and
 * the adapter's page number, then stores the reply in params.Obj. didProcessFinish then replaces
 * or appends adapter rows. Row taps arrive as messages on mHandler and open a detail or message
 * screen, and returning from either one reloads the first page.
 */
package com.tw.ixlaren.office.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.tw.ixlaren.R;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.controls.ListViewPlus.ListViewPlusListener;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.ui.BaseActivity;
import com.tw.ixlaren.ui.DetailsOrderActivity;
import com.tw.ixlaren.ui.WorkOrderWordsActivity;
import com.tw.ixlaren.uiadpter.WaitOrderAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;

/**
 * 未完成工单
 */
public class OfficeWaitOrderActivity extends BaseActivity implements IDataProcess, ListViewPlusListener {
    /**
     * Message codes that the adapter posts to mHandler. REFLASH_DATA is also the request code for
     * screens opened from a row, so onActivityResult knows to reload.
     */
    public static final int LY_DATA = 102;//点击小条目
    public static final int REFLASH_DATA = 103;//刷新列表
    public static final int GET_ISSUE = 104;//查看留言
    /**
     * Flags passed to runProcess and read back as Params.Flag. INIT_DATA replaces the list with
     * the first page, and LOAD_DATA appends the next page.
     */
    private final int INIT_DATA = 100;
    private final int LOAD_DATA = 101;
    private ImageView iv_search;
    private TextView tv_work;
    private LinearLayout ly_face;
    WaitOrderAdapter adapter;
    private EditText ed_search;
    /**
     * Value of the "searchtype" intent extra, 0 if it is absent; initView uses it to pick the
     * heading label.
     */
    int type;
    private ImageView iv_back;
    String allorders;
    private TextView tv_num;
    private ListViewPlus listview;
    /**
     * Page count from the latest LOAD_DATA reply; onLoadMore stops once the adapter's page number
     * reaches it. In this class it is only assigned from LOAD_DATA replies and starts at 0.
     */
    int totalpages;
    private LinearLayout ly_num;
    private LinearLayout ly_search;
    String value = "";
    String searchtype;
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LY_DATA:
                    // msg.obj carries the row position; toString followed by parseInt turns it
                    // into the adapter index whether it was posted as text or as a number.
                    int pos = Integer.parseInt(msg.obj.toString());
                    TWDataInfo info = (TWDataInfo) adapter.getItem(pos);
                    Intent i = new Intent(OfficeWaitOrderActivity.this,
                            DetailsOrderActivity.class);
                    i.putExtra("info", info);
                    // Using REFLASH_DATA as the request code makes onActivityResult reload the
                    // list when the detail screen closes, whatever its result code.
                    OfficeWaitOrderActivity.this.startActivityForResult(i, REFLASH_DATA);
                    break;
                case GET_ISSUE:
                    int pos1 = Integer.parseInt(msg.obj.toString());
                    TWDataInfo info1 = (TWDataInfo) adapter.getItem(pos1);
                    Intent i1 = new Intent(OfficeWaitOrderActivity.this,
                            WorkOrderWordsActivity.class);
                    i1.putExtra("info", info1);
                    OfficeWaitOrderActivity.this.startActivityForResult(i1, REFLASH_DATA);
                    break;
            }
        }
    };
    View.OnClickListener onClick = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // The search icon only starts a search when the box has text; an empty box shows a
            // hint toast and keeps the current list.
            if (ed_search.getText().toString().equals("")) {
                Toast.makeText(context, R.string.wait_order_no1, Toast.LENGTH_SHORT).show();
            } else {
                initData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_order);
        context = OfficeWaitOrderActivity.this;
        // Read before initView, which uses it to choose the heading, and before initData, although
        // doProcessing reads the extra again itself.
        type = getIntent().getIntExtra("searchtype", 0);
        setTitle(R.string.wait_order_title);
        showTitleBar(true);
        initView();
        initData();
        initListener();
    }


    private void initView() {
        iv_search = (ImageView) findViewById(R.id.iv_wait_order_search);
        tv_work = (TextView) findViewById(R.id.wait_order_work);
        ly_face = (LinearLayout) findViewById(R.id.ly_wait_face);
        ly_num = (LinearLayout) findViewById(R.id.ly_wait_num);
        ly_search = (LinearLayout) findViewById(R.id.ly_wait_search);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ed_search = (EditText) findViewById(R.id.wait_order_edit);
        listview = (ListViewPlus) findViewById(R.id.wait_order_listview);
        tv_num = (TextView) findViewById(R.id.wait_order_num);
        // The adapter is given mHandler so its rows can post LY_DATA and GET_ISSUE with a
        // position.
        adapter = new WaitOrderAdapter(OfficeWaitOrderActivity.this, mHandler);
        listview.setAdapter(adapter);
        listview.setLoadEnable(true);
        // Types 2, 5 and 7 each get their own heading; 16 and every other value, including the
        // default 0, share the not_repair_order label.
        if (type == 16) {
            tv_work.setText(R.string.not_repair_order);
        } else if (type == 2) {
            tv_work.setText(R.string.work_order_ji);
        } else if (type == 5) {
            tv_work.setText(R.string.not_ygd);
        } else if (type == 7) {
            tv_work.setText(R.string.yi_pd);
        } else {
            tv_work.setText(R.string.not_repair_order);
        }
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        ed_search.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action hides the soft keyboard and starts an INIT_DATA run
                // directly, with no empty-text check, so an empty box here sends an empty value.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
                    TWDataThread.defaultDataThread().runProcess(OfficeWaitOrderActivity.this, INIT_DATA);
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    public void didProcessBegin(ProcessParams Params) {
        // The trimmed search text is placed in Params.Data so doProcessing can send it as the
        // "value" field. The dialog opens only for first-page loads, and didProcessFinish closes
        // it only for the same flag.
        Params.Data = ed_search.getText().toString().trim();
        if (Params.Flag == INIT_DATA) {
            showNewProjAlertDialog();
        }
    }


    @Override
    public void didProcessFinish(ProcessParams Params, TWException e) {
        // Both list indicators are ended first, so the refresh or load-more spinner stops on
        // success and on error alike.
        listview.onLoadComplete();
        listview.onComplete();
        if (Params.Flag == INIT_DATA) {
            dismissNewProjAlertDialog();
        }
        if (e != null) {
            UiUtil.getInstance().showException(this, e);
        } else {
            @SuppressWarnings("unused")
            TWDataInfo info = (TWDataInfo) Params.Obj;
            try {
                ArrayList<TWDataInfo> datas = null;
                switch (Params.Flag) {
                    case INIT_DATA:
                        TWDataInfo totalInfo = (TWDataInfo) Params.Obj;
                        if (totalInfo != null) {
                            // The total line is the prefix string, then the "allorders" value,
                            // then the suffix string; for example, allorders "12" gives prefix +
                            // "12" + suffix.
                            tv_num.setText(getResources().getString(R.string.wait_order_all)+totalInfo.getString("allorders")+getResources().getString(R.string.wait_order_nums));
                            datas = (ArrayList<TWDataInfo>) totalInfo.get("datas");
                            // A reply without "datas", or no reply at all, shows the empty-state
                            // view and clears the adapter, so rows from an earlier search do not
                            // stay on screen.
                            if (datas != null) {
                                ly_face.setVisibility(View.GONE);
                                int size = datas.size();
                                adapter.setData(datas);
                                adapter.notifyDataSetChanged();
                                // setResultSize receives the number of rows in this page, of at
                                // most 8 requested.
                                listview.setResultSize(size);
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
                        break;
                    case LOAD_DATA:
                        TWDataInfo nextInfo = (TWDataInfo) Params.Obj;
                        // The next page is appended to the list, and totalpages is refreshed from
                        // this reply. A null reply or missing "datas" leaves the list unchanged.
                        if (nextInfo != null) {
                            totalpages = nextInfo.getInt("totalpages");
                            datas = (ArrayList<TWDataInfo>) nextInfo.get("datas");
                            if (datas != null) {
                                int size = datas.size();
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
                //首页数据
                case INIT_DATA:
                    TWDataInfo fromObj = new TWDataInfo();
                    fromObj.put("userid", TWService.getInstance().getConfig().UserId);
                    fromObj.put("issite", TWService.getInstance().getConfig().Is_Site);
                    fromObj.put("companyid", TWService.getInstance().getConfig().ComPanyId);
                    fromObj.put("requesturl", TWService.getInstance().getConfig().getServerUrl());
                    fromObj.put("siteid", TWService.getInstance().getConfig().Site_Id);
                    // nvlString is applied to the search text that didProcessBegin stored before
                    // it is sent.
                    fromObj.put("value", TWUtil.nvlString(params.Data));
                    fromObj.put("searchtype", getIntent().getIntExtra("searchtype", 0));
                    // INIT_DATA asks for the adapter's first page and LOAD_DATA for its next page;
                    // in both cases the page size is "8", sent as a string.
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
                    fromObj1.put("value", TWUtil.nvlString(params.Data));
                    fromObj1.put("searchtype", getIntent().getIntExtra("searchtype", 0));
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

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onLoadMore() {
        // For example, with totalpages 3 and the adapter on page 3, the spinner is stopped and no
        // request is made. Otherwise a LOAD_DATA run fetches the next page.
        if (adapter.getPagNo() == totalpages) {
            listview.onLoadComplete();
            return;
        } else {
            TWDataThread.defaultDataThread().runProcess(OfficeWaitOrderActivity.this,
                    LOAD_DATA);
        }
    }

    private void initData() {
        TWDataThread.defaultDataThread().runProcess(OfficeWaitOrderActivity.this, INIT_DATA);
    }

    /*监听*/
    private void initListener() {
        listview.setListViewPlusListener(this);
        iv_search.setOnClickListener(onClick);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REFLASH_DATA, used for both screens opened from rows, reloads the first page.
        switch (requestCode) {
            case REFLASH_DATA:
                initData();
                break;
        }
    }

}
