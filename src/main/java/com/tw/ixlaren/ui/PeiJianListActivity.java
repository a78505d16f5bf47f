/*
 * Searches parts for an order and returns the rows the user ticks. Each search runs on the shared
 * data thread: didProcessBegin copies the search box text into params.Data, doProcessing sends it
 * with user, site and order ids to the parts search endpoint, and didProcessFinish fills the
 * adapter and toggles the not-found view. A search starts when the screen opens, on the keyboard
 * search action, on pull-to-refresh, and after a QR scan. A scan fills the search box and sets
 * scan, so the next request carries flag "1". Tapping a row flips its is_select value, and the
 * confirm button passes the selected rows to callBack.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.data.TWUtil.nvlString;
import static com.tw.ixlaren.service.TWDataThread.defaultDataThread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.tw.ixlaren.R;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.controls.ListViewPlus.ListViewPlusListener;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.qr_codescan.MipcaActivityCapture;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.PeiJianListAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;

/**
 * 选择配件
 */
@SuppressLint("HandlerLeak")
public class PeiJianListActivity extends BaseActivity implements IDataProcess,
        ListViewPlusListener {
    LinearLayout notFind;
    PeiJianListAdapter adpter;
    ListViewPlus listView;

    TextView tv_other, tv_scaner;

    /**
     * Read from the "orderid" extra; getStringExtra returns null when that extra is absent. It is
     * sent with every search.
     */
    String orderid = "";

    /**
     * Data thread flags. INIT_DATA and REFRESH_DATA build the same request and handle the result
     * the same way.
     */
    final int INIT_DATA = 0x1;
    final int REFRESH_DATA = 0x2;
    final int LOAD_DATA = 0x3;
    private int totalpages;
    private EditText ed_search;
    public static final int SELECT_ENGINEER = 0x4;

    /**
     * Request code for the scanner activity, matched in onActivityResult.
     */
    private final int SCANNIN_GREQUEST_CODE = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.peijian_list_view);

        initView();
        intiData();
        initListener();

    }

    void initView() {
        setTitle(R.string.select_peijian);
        showTitleBar(true);

        ed_search = (EditText) findViewById(R.id.wait_order_edit);

        notFind = (LinearLayout) findViewById(R.id.friend_notfind);
        tv_other = (TextView) findViewById(R.id.tv_other);

        tv_scaner = (TextView) findViewById(R.id.tv_scaner);

        listView = (ListViewPlus) findViewById(R.id.country_lvcountry);
        adpter = new PeiJianListAdapter(R.layout.item_peijian_list, this);
        listView.setAdapter(adpter);

        tv_other.setText(R.string.tv_ok);
        tv_other.setVisibility(View.VISIBLE);

    }

    void intiData() {
        orderid = getIntent().getStringExtra("orderid");

        // The first search sends whatever the search box holds when the screen opens.
        defaultDataThread().runProcess(this, INIT_DATA);
    }

    void initListener() {

        tv_scaner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PeiJianListActivity.this,
                        MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
            }
        });
        listView.setOnItemClickListener(onItemClick);
        listView.setListViewPlusListener(this);

        tv_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing when no row is selected.
                ArrayList<TWDataInfo> infos = adpter.getSelect();
                if (infos.size() == 0)
                    return;
                
                TWDataInfo info = new TWDataInfo();
                info.put("data", infos);
                // Selected rows go to callBack under "data".
                callBack(info);

            }
        });

        ed_search.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the IME search action is consumed. Returning false for other actions lets
                // the system handle them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
                    // Repeats the search with the current text as INIT_DATA.
                    defaultDataThread().runProcess(PeiJianListActivity.this, INIT_DATA);
                } else {
                    return false;
                }
                return true;
            }
        });

    }

    Handler mHandler = new Handler() {
        private TWDataInfo infos;

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(android.os.Message msg) {
            int idx = msg.what;
            infos = (TWDataInfo) msg.obj;
            switch (idx) {
                case 1:
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void didProcessBegin(ProcessParams params) {
        // Every flag passes through here. The search text is captured into params.Data, and
        // doProcessing sends it as "value".
        params.Data = ed_search.getText().toString().trim();
        showNewProjAlertDialog();

    }

    @Override
    public TWException doProcessing(ProcessParams params) {
        TWDataInfo info = new TWDataInfo();
        try {
            switch (params.Flag) {
                case INIT_DATA:
                case REFRESH_DATA:
                    info.put("userid",
                            TWService.getInstance().getConfig().UserId);
                    info.put("orderid", orderid);
                    info.put("issite", String.valueOf(TWService.getInstance()
                            .getConfig().Is_Site));

                    info.put("siteid", String.valueOf(TWService.getInstance()
                            .getConfig().Site_Id));
                    info.put("value",
                            nvlString(params.Data));

                    // 扫码搜索时带上标记
                    if (scan) {
                        info.put("flag", "1");
                        // Cleared after one use, so only the request right after a scan carries
                        // the flag.
                        scan = false;
                    }

                    params.Obj = getService().getData(
                            "newapp/order/applypartssearchparts.jhtml", info);
                    break;
                // Builds the same request as INIT_DATA and REFRESH_DATA, including the one-time
                // scan flag.
                case LOAD_DATA:
                    info.put("userid",
                            TWService.getInstance().getConfig().UserId);
                    info.put("orderid", orderid);
                    info.put("issite", String.valueOf(TWService.getInstance()
                            .getConfig().Is_Site));

                    info.put("siteid", String.valueOf(TWService.getInstance()
                            .getConfig().Site_Id));
                    info.put("value",
                            nvlString(params.Data));
                    if (scan) {
                        info.put("flag", "1");
                        scan = false;
                    }

                    params.Obj = getService().getData(
                            "newapp/order/applypartssearchparts.jhtml", info);
                    break;

            }
        } catch (TWException e) {
            e.printStackTrace();
            return e;
        }

        return null;
    }

    @Override
    public void didProcessFinish(ProcessParams params, TWException err) {

        // Both list callbacks run first, so the pull and load indicators stop whether or not the
        // request failed.
        dismissNewProjAlertDialog();
        listView.onComplete();
        listView.onLoadComplete();
        if (err != null) {
            listView.onComplete();
            listView.onLoadComplete();
            UiUtil.getInstance().showException(this, err);
        } else {
            int size = 0;

            switch (params.Flag) {
                case INIT_DATA:
                case REFRESH_DATA: {
                    TWDataInfo info = (TWDataInfo) params.Obj;
                    ArrayList<TWDataInfo> alist;
                    if (info != null) {
                        // Rows arrive under "parts". size counts them and drives setResultSize and
                        // the not-found view.
                        alist = (ArrayList<TWDataInfo>) info.get("parts");
                        if (alist != null) {
                            size = alist.size();
                        }
                        adpter.addData(alist);
                        adpter.notifyDataSetChanged();

                        totalpages = info.getInt("totalpages");
                        info.clear();
                    }
                    listView.setResultSize(size);
                    // size stays 0 when the reply is null or has no "parts" list, which shows
                    // notFind.
                    if (size == 0) {
                        notFind.setVisibility(View.VISIBLE);
                    } else {
                        notFind.setVisibility(View.GONE);
                    }
                    break;
                }
                case LOAD_DATA: {

                    TWDataInfo info = (TWDataInfo) params.Obj;
                    if (info != null) {
                        ArrayList<TWDataInfo> alist = (ArrayList<TWDataInfo>) info
                                .get("engineer_list");
                        if (alist != null) {
                            size = alist.size();
                        }
                        adpter.setData(alist);
                        adpter.notifyDataSetChanged();
                        info.clear();
                    }
                    listView.setResultSize(size);
                    if (size == 0) {
                        notFind.setVisibility(View.VISIBLE);
                    } else {
                        notFind.setVisibility(View.GONE);
                    }
                    break;
                }

                default:
                    break;

            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed returns from the scanner are ignored.
        if (RESULT_OK != resultCode) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        switch (requestCode) {
            // 判断是从哪个一个页面回来的
            case SCANNIN_GREQUEST_CODE:
                Bundle bundle = data.getExtras();
                // 扫描到的内容
                String str = bundle.getString("result");

                // For this one configured company id, scan results longer than 50 characters are
                // cut to the characters from index 30 to 49; e.g. a 60-character code gives its
                // 20-character slice starting at index 30.
                if (TWService.getInstance().getConfig().ComPanyId.equals("18313")) {
                    if (str.length() > 50) {
                        str = str.substring(30, 50);
                    }
                }

                ed_search.setText(str);
                // scan is set before the search starts, so doProcessing adds flag "1" to this
                // request.
                scan = true;
                defaultDataThread().runProcess(PeiJianListActivity.this, INIT_DATA);
                break;

            default:
                break;
        }
    }

    OnItemClickListener onItemClick = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // 列表有头部，位置减一
            TWDataInfo info = (TWDataInfo) adpter.getItem(position - 1);
            // Any value other than 0 counts as selected and is set back to 0.
            if (info.getInt("is_select") == 0)
                info.put("is_select", 1);
            else
                info.put("is_select", 0);

            adpter.notifyDataSetChanged();
        }
    };

    /**
     * Set by a scan result and cleared by doProcessing after the next request.
     */
    private boolean scan = false;

    /**
     * 下拉刷新列表.
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the current search; REFRESH_DATA is handled exactly like
        // INIT_DATA.
        defaultDataThread().runProcess(this, REFRESH_DATA);

    }

    @Override
    public void onLoadMore() {
        // Load-more only stops the footer indicator; no further page is requested.
        listView.onLoadComplete();

    }

}
