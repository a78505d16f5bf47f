/*
 * Shows a paged list of parts requests from the receivePartsList endpoint and opens a detail
 * screen for a tapped row. Every load goes through TWDataThread in the same order: runProcess is
 * called with a flag, didProcessBegin shows the progress dialog, doProcessing builds the request
 * and stores the response in params.Obj, and didProcessFinish reads that object back, fills the
 * adapter and toggles the empty view. The list reloads from its first page on every onResume and
 * on pull-to-refresh. Load-more fetches the next page until the adapter's page number equals
 * totalpages. The adapter keeps the page counters, so each request asks it for the first or next
 * page number.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.PeiJianListAdapter2;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;

public class PeiJianListActivity2 extends BaseActivity implements TWDataThread.IDataProcess, ListViewPlus.ListViewPlusListener {

    String orderid = "";
    /**
     * Flags passed to runProcess and read back as params.Flag. INIT_DATA and REFRESH_DATA share
     * one request and one result path, while LOAD_DATA asks for the next page.
     */
    final int INIT_DATA = 1;
    final int REFRESH_DATA = 2;
    final int LOAD_DATA = 3;

    private final int SCANNIN_GREQUEST_CODE = 1000;
    public static final int SELECT_ENGINEER = 4;

    LinearLayout notFind;
    TextView tv_other;

    ListViewPlus listView;
    PeiJianListAdapter2 adpter;
    /**
     * Page count from the last response. onLoadMore compares it with the adapter's current page to
     * decide whether to fetch again.
     */
    private int totalpages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Has to come before setContentView, because Android only accepts window feature requests
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.peijian_list_view2);
        initView();
        intiData();
        initListener();
    }

    void initView() {
        setTitle(R.string.pjqs);
        showTitleBar(true);
        notFind = (LinearLayout) findViewById(R.id.friend_notfind);
        tv_other = (TextView) findViewById(R.id.tv_other);
        listView = (ListViewPlus) findViewById(R.id.country_lvcountry);
        adpter = new PeiJianListAdapter2(R.layout.item_peijian_list2, this);
        listView.setAdapter(adpter);
        tv_other.setText(R.string.tv_ok);
        // The title bar's right-hand text gets a label but stays invisible, so it still takes up
        // its space in the layout.
        tv_other.setVisibility(View.INVISIBLE);
    }

    void intiData() {

    }

    void initListener() {
        // Set after initView, which creates listView and the adapter that these listeners use.
        listView.setOnItemClickListener(onItemClick);
        listView.setListViewPlusListener(this);
    }

    @Override
    public void didProcessBegin(TWDataThread.ProcessParams params) {
        // Shown for every flag, including load-more. didProcessFinish dismisses it first thing.
        showNewProjAlertDialog();
    }

    @Override
    public TWException doProcessing(TWDataThread.ProcessParams params) {

        // A TWException from the request is returned rather than thrown, so it reaches
        // didProcessFinish as err. Null means success.
        TWException err = null;
        TWDataInfo info = new TWDataInfo();
        try {
            switch (params.Flag) {
                case INIT_DATA:
                case REFRESH_DATA:
                    // Both page requests send the same company, user and site fields with a fixed
                    // page size of ten. Only the page number differs between them.
                    info.put("companyid", TWService.getInstance().getConfig().ComPanyId);
                    info.put("userid", TWService.getInstance().getConfig().UserId);
                    info.put("issite", String.valueOf(TWService.getInstance().getConfig().Is_Site));
                    info.put("siteid", String.valueOf(TWService.getInstance().getConfig().Site_Id));
                    // The page number comes from the adapter's first page, so initial loads and
                    // refreshes restart paging.
                    info.put("pagenumber", adpter.getFristPageNo());
                    info.put("pagesize", "10");
                    params.Obj = getService().getData("newapp/order/receivePartsList.jhtml", info);
                    break;
                case LOAD_DATA:
                    info.put("companyid", TWService.getInstance().getConfig().ComPanyId);
                    info.put("userid", TWService.getInstance().getConfig().UserId);
                    info.put("issite", String.valueOf(TWService.getInstance().getConfig().Is_Site));
                    info.put("siteid", String.valueOf(TWService.getInstance().getConfig().Site_Id));
                    // The next page number also comes from the adapter, which tracks how far
                    // paging has advanced.
                    info.put("pagenumber", adpter.getNextPageNo());
                    info.put("pagesize", "10");
                    params.Obj = getService().getData("newapp/order/receivePartsList.jhtml", info);
                    break;
            }
        } catch (TWException e) {
            err = e;
        }

        return err;
    }


    @Override
    public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
        // The list's refresh and load-more indicators are stopped before the outcome is checked,
        // so they end on failure as well as success.
        dismissNewProjAlertDialog();
        listView.onComplete();
        listView.onLoadComplete();
        if (err != null) {
            listView.onComplete();
            listView.onLoadComplete();
            UiUtil.getInstance().showException(this, err);
        } else {
            TWDataInfo info = (TWDataInfo) params.Obj;
            int size = 0;
            switch (params.Flag) {
                case INIT_DATA:
                case REFRESH_DATA: {
                    if (info != null) {
                        // Rows are read under the applyparts key. A missing list leaves size at 0
                        // but is still passed to the adapter.
                        ArrayList<TWDataInfo> alist = (ArrayList<TWDataInfo>) info.get("applyparts");
                        if (alist != null) {
                            size = alist.size();
                        }
                        adpter.addData(alist);
                        adpter.notifyDataSetChanged();
                        // totalpages is read as an int here, while the LOAD_DATA branch parses it
                        // from a string through TWUtil.nvlInteger.
                        totalpages = info.getInt("totalpages");
                        // The response map is emptied only after its list has been handed to the
                        // adapter and its page count read.
                        info.clear();
                    }
                    // The empty view follows this response's row count, so zero rows, or no
                    // response at all, shows notFind.
                    listView.setResultSize(size);
                    if (size == 0) {
                        notFind.setVisibility(View.VISIBLE);
                    } else {
                        notFind.setVisibility(View.GONE);
                    }
                    break;
                }
                case LOAD_DATA:
                    info = (TWDataInfo) params.Obj;
                    size = 0;
                    if (info != null) {
                        ArrayList<TWDataInfo> alist = (ArrayList<TWDataInfo>) info.get("applyparts");
                        if (alist != null) {
                            size = alist.size();
                        }
                        // This page goes to the adapter through setData, whereas the first-page
                        // branch uses addData.
                        adpter.setData(alist);
                        adpter.notifyDataSetChanged();
                        totalpages = TWUtil.nvlInteger(info.getString("totalpages"));
                        info.clear();
                    }
                    listView.setResultSize(size);
                    // Here the empty view depends on the adapter's total row count, so an empty
                    // extra page does not hide rows already shown.
                    if (adpter.getCount() == 0) {
                        notFind.setVisibility(View.VISIBLE);
                    } else {
                        notFind.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK != resultCode) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // The adapter index is taken as one less than the clicked list position, so adapter
            // row 0 sits at list position 1.
            TWDataInfo info = (TWDataInfo) adpter.getItem(position - 1);
            Intent intent = new Intent(PeiJianListActivity2.this, PeiJianDetailActivity.class);
            intent.putExtra("partsapplyid", info.getString("partsapplyid"));
            intent.putExtra("orderid", info.getString("orderid"));
            // The detail screen gets the row's partsapplyid and orderid. When it closes, onResume
            // reloads the first page.
            startActivityForResult(intent, 111);
            adpter.notifyDataSetChanged();
        }
    };

    @Override
    public void onRefresh() {
        TWDataThread.defaultDataThread().runProcess(this, REFRESH_DATA);
    }

    @Override
    public void onLoadMore() {
        // Example: with totalpages 3, pages are fetched until getPagNo returns 3. After that,
        // load-more only stops the footer indicator.
        if (adpter.getPagNo() == totalpages) {
            listView.onLoadComplete();
        } else {
            TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return to this screen, including from the detail
        // screen, so the list restarts from its first page each time.
        TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
    }
}
