/*
 * Lists orders that are open for grabbing and lets the user claim one after confirming in a
 * dialog. The adapter is given mHandler. A GET_DATA message carries a row position, and the
 * handler records that row's orderid and shows the confirmation dialog. The dialog's positive
 * button runs GET_ORDER on TWDataThread. INIT_DATA fetches the list, GET_ORDER posts the claim,
 * and didProcessFinish applies each result. A successful claim sets is_get_order, stores an OK
 * result and reloads the list. Leaving by the back key or by destruction returns RESULT_OK if an
 * order was claimed, and calls back() otherwise.
 */
package com.tw.ixlaren.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tw.ixlaren.R;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.GrabChannelAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;

public class QdpdActivity extends BaseActivity implements TWDataThread.IDataProcess, ListViewPlus.ListViewPlusListener {

    /**
     * INIT_DATA and GET_ORDER are process flags for TWDataThread.runProcess. GET_DATA is a Handler
     * message code instead.
     */
    private final int INIT_DATA = 100;
    private final int GET_ORDER = 102;
    public static final int GET_DATA = 101;
    private ListViewPlus listview;
    GrabChannelAdapter adapter;
    String orderid;
    TWDataInfo info;
    private LinearLayout ly_qd;
    String userid = "";
    /**
     * Set to 1 once a claim succeeds. onKeyDown and onDestroy check it to choose between returning
     * RESULT_OK and calling back().
     */
    int is_get_order = 0;
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA:
                    // msg.obj holds the row position and is converted through its string form. A
                    // non-numeric value makes parseInt throw NumberFormatException.
                    int pos = Integer.parseInt(msg.obj.toString());
                    TWDataInfo i = (TWDataInfo) adapter.getItem(pos);
                    // The chosen orderid is kept in a field because the claim request is built
                    // later, in doProcessing, after the user confirms.
                    orderid = i.getString("orderid");
                    ActitonDialog();
                    break;
            }
        }

        private void ActitonDialog() {
            AlertDialog.Builder dialog = new AlertDialog.Builder(QdpdActivity.this);
            dialog.setTitle(R.string.qd_ok);
            // With a null listener, the negative button only closes the dialog.
            dialog.setNegativeButton(R.string.qd_no1, null);
            dialog.setPositiveButton(R.string.qd_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The claim runs without a progress dialog, because didProcessBegin shows one
                    // only for INIT_DATA.
                    TWDataThread.defaultDataThread().runProcess(QdpdActivity.this, GET_ORDER);
                }
            });
            dialog.show();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qdpd);
        setTitle(R.string.tv_grab);
        showTitleBar(true);
        this.context = this;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        ly_qd = (LinearLayout) findViewById(R.id.ly_qdpd);
        listview = (ListViewPlus) findViewById(R.id.ly_grab_channel);
        adapter = new GrabChannelAdapter(QdpdActivity.this, mHandler);
        listview.setAdapter(adapter);
        // Load-more is turned off, so the list is a single request and onLoadMore does nothing.
        // Only pull-to-refresh and a successful claim reload it.
        listview.setLoadEnable(false);
        is_get_order = 0;
    }

    @Override
    public void didProcessBegin(TWDataThread.ProcessParams params) {
        if (params.Flag == INIT_DATA) {
            showNewProjAlertDialog();
        }
    }

    @Override
    public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
        // Refresh and load indicators stop for every flag. The progress dialog is dismissed only
        // for the list load, which is the only flag that opened it.
        listview.onLoadComplete();
        listview.onComplete();
        if (params.Flag == INIT_DATA) {
            dismissNewProjAlertDialog();

        }
        if (err != null) {
            UiUtil.getInstance().showException(QdpdActivity.this, err);
        } else {
            int size = 0;
            final TWDataInfo info = (TWDataInfo) params.Obj;
            // Any runtime failure while applying a result, such as a failed cast, is printed and
            // otherwise ignored.
            try {
                switch (params.Flag) {
                    case INIT_DATA:
                        TWDataInfo info1 = (TWDataInfo) params.Obj;
                        if (info1 != null) {
                            // Rows sit under the datas key. If the key is missing, or no response
                            // came back, ly_qd is shown and the adapter keeps the rows it already
                            // had.
                            ArrayList<TWDataInfo> infos = (ArrayList<TWDataInfo>) info1.get("datas");
                            if (infos != null) {
                                ly_qd.setVisibility(View.GONE);
                                size = infos.size();
                                adapter.setData(infos);
                                adapter.notifyDataSetChanged();
                            } else {
                                ly_qd.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ly_qd.setVisibility(View.VISIBLE);
                        }
                        listview.setResultSize(size);
                        break;
                    case GET_ORDER:
                        TWDataInfo infe3 = (TWDataInfo) params.Obj;
                        if (null!=infe3){
                            // Only a success value of "2" counts as a claimed order. Any other
                            // value changes nothing and shows no message.
                            if (infe3.getString("success").equals("2")){
                                is_get_order = 1;
                                Intent intent = new Intent();
                                intent.putExtra("cpc_str", "");
                                // The result is set here as well as on exit, so the caller gets
                                // RESULT_OK with an empty cpc_str whichever way the screen closes.
                                setResult(RESULT_OK, intent);
                                Toast.makeText(QdpdActivity.this,R.string.wait_order_ok,Toast.LENGTH_SHORT).show();
                                // The list is reloaded so it reflects the server's state after the
                                // claim.
                                TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public TWException doProcessing(TWDataThread.ProcessParams params) {
        // err is never reassigned. Each branch returns its TWException directly, and a successful
        // request falls through to return null.
        TWException err = null;
        TWDataInfo info = (TWDataInfo) params.Obj;
            switch (params.Flag) {
                case INIT_DATA:
                    // Each flag builds its own request map. The list request sends user, site
                    // flag, company and server URL, and the claim request swaps the company for
                    // the stored orderid.
                    TWDataInfo info1 = new TWDataInfo();
                    try {
                        info1.put("userid", TWService.getInstance().getConfig().UserId);
                        info1.put("issite", TWService.getInstance().getConfig().Is_Site);
                        info1.put("companyid", TWService.getInstance().getConfig().ComPanyId);
                        info1.put("requesturl:", TWService.getInstance().getConfig().getServerUrl());
                        params.Obj = getService().getData("/newapp/order/graborderlist.jhtml", info1);
                    } catch (TWException e) {
                        return e;
                    }
                    break;
                case GET_ORDER:
                    TWDataInfo info2 = new TWDataInfo();
                    try {
                        info2.put("userid", TWService.getInstance().getConfig().UserId);
                        info2.put("issite", TWService.getInstance().getConfig().Is_Site);
                        info2.put("requesturl:", TWService.getInstance().getConfig().getServerUrl());
                        info2.put("orderid", orderid);
                        params.Obj = getService().getData("/newapp/order/graborder.jhtml", info2);
                    } catch (TWException e) {
                        return e;
                    }
                    break;
            }


        return err;

    }


    private void initData() {
        try {
            // nvlString is applied to the configured user id. Any exception while reading the
            // config is printed, and the list load still starts.
            userid = TWUtil.nvlString(TWService.getInstance().getConfig().UserId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
    }

    private void initListener() {
        listview.setListViewPlusListener(this);
    }

    @Override
    public void onRefresh() {
        TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Follows the same choice as the back key. A claimed order finishes with RESULT_OK and an
        // empty cpc_str; otherwise back() handles leaving.
        if (is_get_order==1){
            Intent intent = new Intent();
            intent.putExtra("cpc_str", "");
            setResult(RESULT_OK, intent);
            finish();
        }else{
            back();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
           // After this handling, the key event is still passed on to super.onKeyDown.
           if (is_get_order==1){
               Intent intent = new Intent();
               intent.putExtra("cpc_str", "");
               setResult(RESULT_OK, intent);
               finish();
           }else{
               back();
           }
        }
        return super.onKeyDown(keyCode, event);

    }
}
