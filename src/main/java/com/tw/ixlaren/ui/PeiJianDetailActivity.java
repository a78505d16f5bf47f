/*
 * Lists the part lines of one parts application, lets the user raise or lower each line's
 * quantity, and submits the chosen quantities as received parts. The application and order IDs
 * come from intent extras. Every request runs through TWDataThread and adds the company, user and
 * site values from TWService's config, and doProcessing and didProcessFinish route it by
 * INIT_DATA, REFRESH_DATA, LOAD_DATA or SUBMIT_DATA. A successful submit shows a toast and closes
 * the screen.
 */
package com.tw.ixlaren.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.controls.OnChildItemClick;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.im.util.ToastUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.PeiJianListAdapter3;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.TwUtil;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;

public class PeiJianDetailActivity extends BaseActivity implements TWDataThread.IDataProcess, ListViewPlus.ListViewPlusListener {
    ListViewPlus listView;
    PeiJianListAdapter3 adpter;
    LinearLayout notFind;
    TextView tv_other;
    /**
     * Parts application ID from the "partsapplyid" extra, sent with every request.
     */
    String partsapplyid = "";
    final int INIT_DATA = 1;
    final int REFRESH_DATA = 2;
    final int LOAD_DATA = 3;
    public static final int SELECT_ENGINEER = 4;
    /**
     * Distinct from the list flags 1 to 4, so each callback's switch can tell a submit from a list
     * request.
     */
    private final int SUBMIT_DATA = 1000;
    private int totalpages;
    /**
     * Optional order ID from the "orderid" extra; sent on submit only when non-empty.
     */
    private String orderid;
    /**
     * Taken from the adapter on the confirm tap and read by doProcessing for SUBMIT_DATA.
     */
    private ArrayList<TWDataInfo> receiveparts;// 领取配件的数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.peijian_list_view3);
        initView();
        // Must follow initView, since the INIT_DATA callbacks use adpter, listView and notFind.
        intiData();
        initListener();
    }

    void initView() {
        setTitle(R.string.pj_detail);
        showTitleBar(true);
        notFind = (LinearLayout) findViewById(R.id.friend_notfind);
        tv_other = (TextView) findViewById(R.id.tv_other);
        listView = (ListViewPlus) findViewById(R.id.country_lvcountry);
        adpter = new PeiJianListAdapter3(R.layout.item_peijian_list3, this);
        listView.setAdapter(adpter);
        tv_other.setText(R.string.tv_ok);
        tv_other.setVisibility(View.VISIBLE);
    }

    void intiData() {
        partsapplyid = getIntent().getStringExtra("partsapplyid");
        orderid = getIntent().getStringExtra("orderid");
        TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
    }

    void initListener() {
        listView.setListViewPlusListener(this);
        tv_other.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Submission proceeds only when isFastClick returns false; a null getSubmitData
                // result submits nothing and gives no message.
                if (!TwUtil.isFastClick()) {
                    receiveparts = adpter.getSubmitData();
                    if (receiveparts != null) {// 提交数据
                        TWDataThread.defaultDataThread().runProcess(PeiJianDetailActivity.this, SUBMIT_DATA);
                    }
                }

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Every scroll state change moves focus to the list itself.
                listView.requestFocus();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        adpter.setOnChilckItemClick(new OnChildItemClick() {

            @Override
            public void Onclick(View v, int position) {
                TWDataInfo item = (TWDataInfo) adpter.getItem(position);
                // The plus and minus icons in a row change that row's quantity inside the adapter,
                // the same adapter getSubmitData later reads from.
                if (v.getId() == R.id.iv_add) {
                    adpter.addNum(position);
                } else if (v.getId() == R.id.iv_sub) {
                    adpter.subNum(position);
                }
            }
        });
    }

    @Override
    public void didProcessBegin(TWDataThread.ProcessParams params) {
        // The progress dialog is shown for every flag, submit included, and didProcessFinish
        // dismisses it unconditionally.
        showNewProjAlertDialog();
    }

    @Override
    public TWException doProcessing(TWDataThread.ProcessParams params) {
        TWDataInfo item = new TWDataInfo();
        try {
            switch (params.Flag) {
                // 初始化数据
                case INIT_DATA:
                case REFRESH_DATA: {
                    // INIT_DATA and REFRESH_DATA send the same request; issite and siteid are sent
                    // as strings.
                    item.put("companyid", TWService.getInstance().getConfig().ComPanyId);
                    item.put("userid", TWService.getInstance().getConfig().UserId);

                    item.put("issite", String.valueOf(TWService.getInstance().getConfig().Is_Site));
                    item.put("siteid", String.valueOf(TWService.getInstance().getConfig().Site_Id));
                    item.put("partsapplyid", partsapplyid);
                    Object object = getService().getData("newapp/order/receiveParts.jhtml", item);
                    params.Obj = object;
                }
                    break;
                // LOAD_DATA sends exactly the same parameters as the first load, with no page
                // number.
                case LOAD_DATA: {
                    item.put("companyid", TWService.getInstance().getConfig().ComPanyId);
                    item.put("userid", TWService.getInstance().getConfig().UserId);
                    item.put("issite", String.valueOf(TWService.getInstance().getConfig().Is_Site));
                    item.put("siteid", String.valueOf(TWService.getInstance().getConfig().Site_Id));
                    item.put("partsapplyid", partsapplyid);
                    Object object = getService().getData("newapp/order/receiveParts.jhtml", item);
                    params.Obj = object;
                }

                    break;
                case SUBMIT_DATA: {
                    // orderid is left out, not sent empty, when it is absent.
                    if (!TextUtils.isEmpty(orderid)) {
                        item.put("orderid", orderid);
                    }
                    item.put("companyid", TWService.getInstance().getConfig().ComPanyId);
                    item.put("userid", TWService.getInstance().getConfig().UserId);
                    item.put("issite", String.valueOf(TWService.getInstance().getConfig().Is_Site));
                    item.put("siteid", String.valueOf(TWService.getInstance().getConfig().Site_Id));
                    // 申请配件ID
                    item.put("partsapplyid", partsapplyid);
                    // 领取配件的数据
                    item.put("receiveparts", receiveparts);
                    // The whole receiveparts list goes into the request map as a single value.
                    Object object = getService().getData("newapp/order/submitreceiveparts.jhtml", item);
                    params.Obj = object;
                }

                    break;

            }
        } catch (TWException ex) {
            return ex;
        }
        return null;
    }

    @Override
    public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
        // The dialog and both list indicators are closed before the error check, so they stop on
        // failure as well as on success.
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
                        // Rows come from "applylineparts" and are passed to addData; a null
                        // response or list gives size 0, which shows the not-found layout.
                        ArrayList<TWDataInfo> alist = (ArrayList<TWDataInfo>) info.get("applylineparts");
                        if (alist != null) {
                            size = alist.size();
                        }
                        adpter.addData(alist);
                        adpter.notifyDataSetChanged();
                        totalpages = info.getInt("totalpages");
                        info.clear();
                    }

                    listView.setResultSize(size);
                    if (size == 0) {
                        notFind.setVisibility(View.VISIBLE);
                    } else {
                        notFind.setVisibility(View.GONE);
                    }
                }
                    break;
                case LOAD_DATA: {
                    // Load-more reads a different key, "engineer_list", and replaces the adapter
                    // data with setData instead of adding to it.
                    TWDataInfo info1 = (TWDataInfo) params.Obj;

                    size = 0;
                    if (info1 != null) {
                        ArrayList<TWDataInfo> alist = (ArrayList<TWDataInfo>) info1.get("engineer_list");
                        if (alist != null) {
                            size = alist.size();
                        }
                        adpter.setData(alist);
                        adpter.notifyDataSetChanged();
                        info1.clear();
                    }
                    listView.setResultSize(size);
                    if (size == 0) {
                        notFind.setVisibility(View.VISIBLE);
                    } else {
                        notFind.setVisibility(View.GONE);
                    }
                }
                    break;
                case SUBMIT_DATA: {
                    TWDataInfo info1 = (TWDataInfo) params.Obj;
                    // Any non-null response counts as success; a null one leaves the screen open
                    // with no message.
                    if (info1 != null) {
                        ToastUtil.showShortToast(this, getString(R.string.qs_suc));
                        finish();
                    }
                }
                    break;
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the first-page request under REFRESH_DATA.
        TWDataThread.defaultDataThread().runProcess(this, REFRESH_DATA);
    }

    @Override
    public void onLoadMore() {

        // Load-more is ended at once, so the list never issues LOAD_DATA itself.
        listView.onLoadComplete();

    }
}
