/*
 * Shows a paged item list for an order, filtered by brand, and returns the tapped item to the
 * calling screen. initData reads the order from the cpc_data intent extra. INIT_DATA then requests
 * the first page, sending the orderid and the selected brand name, and the response fills both the
 * item list and the brand grid. Tapping a brand stores its name and reloads from the first page.
 * Load-more fetches further pages while the adapter holds fewer rows than the server's total.
 * Tapping a row's layout finishes the screen with that item as the result. Requests go through
 * TWDataThread: doProcessing builds them and didProcessFinish applies params.Obj.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.control.wheelview.MyGridView;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.im.util.ToastUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.BrandAdapter;
import com.tw.ixlaren.uiadpter.SelectSPListAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.TwUtil;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectSPListActivity extends BaseActivity implements TWDataThread.IDataProcess, ListViewPlus.ListViewPlusListener {

    /**
     * 商品列表页面
     */


    final int INIT_DATA = 1;
    /**
     * Flags handed to runProcess. INIT_DATA fetches the first page and replaces the list, while
     * LOAD_DATA fetches the next page and appends it.
     */
    final int LOAD_DATA = 3;
    public static final int SELECT_DATA = 4;
    public static final int MODEL_TYPE = 5;
    ListViewPlus listView;
    SelectSPListAdapter adapter;
    LinearLayout notFind;
    TextView tv_other;
    ArrayList<TWDataInfo> infos = null;
    HashMap<String, String> hm;
    String orderid;
    /**
     * Row count reported by the server. onLoadMore compares it with the adapter's row count to
     * decide whether more pages exist.
     */
    private int total;
    int is_child;
    protected int list_position = 0;
    PopupWindow Popmore;
    MyGridView gv_brand;
    /**
     * Brand filter sent with every request. It is set when a brand cell is tapped and kept for
     * later pages and refreshes.
     */
    private String brandName = "";
    BrandAdapter gv_adapter;

    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_sp_list_view);
        initView();
        initData();
        initListener();
    }

    void initView() {
        setTitle(R.string.shangpinlist_title);
        showTitleBar(true);
        tv_other = (TextView) findViewById(R.id.tv_other);
        notFind = (LinearLayout) findViewById(R.id.friend_notfind);
        listView = (ListViewPlus) findViewById(R.id.country_lvcountry);
        gv_adapter = new BrandAdapter(SelectSPListActivity.this);
        gv_brand = (MyGridView) findViewById(R.id.gv_brand);
        gv_brand.setAdapter(gv_adapter);
        adapter = new SelectSPListAdapter(R.layout.item_selectsp, this);
        listView.setAdapter(adapter);
        tv_other.setText(R.string.tv_ok);
        tv_other.setVisibility(View.INVISIBLE);
    }

    @Override
    public void callBack(TWDataInfo item) {
        Intent intent = new Intent();
        // skunum is set to "1" on the item before it goes into the result intent under cpc_str.
        item.put("skunum", "1");
        intent.putExtra("cpc_str", item);
        setResult(RESULT_OK, intent);
        finish();//返回上一个页面并把值带过去
    }


    void initData() {
        // Without cpc_data, orderid stays null and is_child stays 0, and the request still runs.
        TWDataInfo item = TwUtil.getTWData(getIntent(), "cpc_data");
        if (item != null) {
            infos = TwUtil.getTWArrayData(getIntent(), "items");
            orderid = item.getString("orderid");
            is_child = item.getInt("is_child");
        }
        TWDataThread.defaultDataThread().runProcess(SelectSPListActivity.this, INIT_DATA);
    }

    void initListener() {
        listView.setListViewPlusListener(this);
        adapter.setOnitemChildOnclick(new SelectSPListAdapter.OnitemChildOnclick() {
            @Override
            public void Onclick(View v, int pos) {
                // The adapter reports which child view was tapped. The row layout returns the item
                // as the result, and the image opens the item's otherurl in WebActivity.
                TWDataInfo item = (TWDataInfo) adapter.getItem(pos);
                if (v.getId() == R.id.ly_layout) {
                    callBack(item);
                } else if (v.getId() == R.id.iv_img) {
                    Intent intent = new Intent(SelectSPListActivity.this, WebActivity.class);
                    intent.putExtra("url", item.getString("otherurl"));
                    startActivityForResult(intent, 111);
                }
            }
        });
        gv_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TWDataInfo item = (TWDataInfo) gv_adapter.getItem(position);
                // The grid adapter is told the tapped position. The brand name is then stored and
                // the list reloads from its first page for that brand.
                gv_adapter.setMutiplieChoose(position);
                brandName = item.getString("brandname");
                TWDataThread.defaultDataThread().runProcess(SelectSPListActivity.this, INIT_DATA);
            }
        });

    }

    @Override
    public void didProcessBegin(TWDataThread.ProcessParams params) {
        showNewProjAlertDialog();
    }

    @Override
    public TWException doProcessing(TWDataThread.ProcessParams params) {

        TWDataInfo info = new TWDataInfo();
        try {
            switch (params.Flag) {
                case INIT_DATA:
                    // Both branches send the same user, site, company, order and brand fields with
                    // pages of eight rows. Only pagenumber differs: the adapter's first page or
                    // its next page.
                    info.put("userid", TWService.getInstance().getConfig().UserId);
                    info.put("issite", TWService.getInstance().getConfig().Is_Site);
                    info.put("companyid", TWService.getInstance().getConfig().ComPanyId);
                    info.put("siteid", TWService.getInstance().getConfig().Site_Id);
                    info.put("orderid", orderid);
                    info.put("brandName", brandName);
                    info.put("pagenumber", adapter.getFristPageNo());
                    info.put("pagesize", "8");
                    params.Obj = getService().getData("newapp/order/searchitemforserviceplan.jhtml", info);
                    break;
                case LOAD_DATA:
                    info.put("userid", TWService.getInstance().getConfig().UserId);
                    info.put("issite", TWService.getInstance().getConfig().Is_Site);
                    info.put("companyid", TWService.getInstance().getConfig().ComPanyId);
                    info.put("siteid", TWService.getInstance().getConfig().Site_Id);
                    info.put("orderid", orderid);
                    info.put("brandName", brandName);
                    info.put("pagenumber", adapter.getNextPageNo());
                    info.put("pagesize", "8");
                    params.Obj = getService().getData("newapp/order/searchitemforserviceplan.jhtml", info);
                    break;

            }

        } catch (TWException e) {
            // A failed request is printed and returned, so didProcessFinish receives it as err and
            // shows it.
            e.printStackTrace();
            return e;
        }

        return null;
    }

    @Override
    public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
        dismissNewProjAlertDialog();
        // Both list indicators stop before the outcome is checked, so they also end on error.
        listView.onComplete();
        listView.onLoadComplete();
        if (err != null) {
            UiUtil.getInstance().showException(SelectSPListActivity.this, err);
        } else {
            int size = 0;
            TWDataInfo info = (TWDataInfo) params.Obj;
            switch (params.Flag) {
                case INIT_DATA:
                    ArrayList<TWDataInfo> alist = null;
                    if (info != null) {
                        if (info.containsKey("items")) {
                            alist = (ArrayList<TWDataInfo>) info.get("items");
                        }
                        // When "items" is absent, the adapter's previous rows are cleared and the
                        // empty view is shown.
                        if (alist != null) {
                            // total is only updated when a list came back; otherwise the previous
                            // total stays.
                            total = info.getInt("total");
                            notFind.setVisibility(View.GONE);
                            size = alist.size();
                            adapter.setData(alist);
                            listView.setResultSize(size);
                        } else {
                            notFind.setVisibility(View.VISIBLE);
                            adapter.setData(new ArrayList<TWDataInfo>());
                        }

                        // The brand grid follows each first-page response. It is shown and filled
                        // when brands are present, and hidden and emptied otherwise.
                        ArrayList<TWDataInfo> brands = null;
                        if (info.containsKey("brands")) {
                            brands = (ArrayList<TWDataInfo>) info.get("brands");
                        }
                        if (brands != null) {
                            gv_brand.setVisibility(View.VISIBLE);
                            gv_adapter.setData(brands);
                        } else {
                            gv_brand.setVisibility(View.GONE);
                            gv_adapter.clearData();
                        }
                    } else {
                        // With no response, size is still 0 here, so this branch always shows the
                        // empty view. The list and the brand grid keep their old contents.
                        if (size == 0) {
                            notFind.setVisibility(View.VISIBLE);
                        } else {
                            notFind.setVisibility(View.GONE);
                        }
                    }
                    break;
                case LOAD_DATA:
                    info = (TWDataInfo) params.Obj;
                    if (info != null) {
                        ArrayList<TWDataInfo> alist1 = (ArrayList<TWDataInfo>) info.get("items");
                        if (alist1 != null) {
                            total = info.getInt("total");
                            // Load-more appends the page instead of replacing the list. A response
                            // without items leaves both the list and total unchanged.
                            adapter.addData(alist1);
                        }
                    }
                    break;

            }

        }
    }

    @Override
    public void onRefresh() {
        TWDataThread.defaultDataThread().runProcess(SelectSPListActivity.this, INIT_DATA);
    }

    @Override
    public void onLoadMore() {
        // Example: with total 20 and 8 rows shown, 20 > 8, so the next page loads. After pages of
        // 8, 8 and 4 the adapter holds 20 rows, and the next attempt shows the not_more toast
        // instead.
        listView.onLoadComplete();
        if (total > adapter.getCount()) {
            TWDataThread.defaultDataThread().runProcess(SelectSPListActivity.this, LOAD_DATA);
        } else {
            listView.onLoadComplete();
            ToastUtil.showShortToast(SelectSPListActivity.this, getString(R.string.not_more));
        }
    }
}
