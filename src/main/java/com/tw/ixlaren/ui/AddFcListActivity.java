/*
 * Lists materials for one order and submits the chosen ones back to it. All server work goes
 * through the shared data thread with a flag. INIT_DATA loads or filters the list from
 * findmaterials, using orderid from the starting intent and the optional materialinfo search text.
 * ADDMATERIALS posts the adapter's selection to addmaterials and, when a reply arrives, closes
 * with RESULT_OK. Search, pull-to-refresh and the initial load all re-run INIT_DATA, so the
 * current materialinfo filter stays in effect until the search text changes.
 */
package com.tw.ixlaren.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tw.ixlaren.R;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.FcListAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;

public class AddFcListActivity extends BaseActivity implements TWDataThread.IDataProcess, ListViewPlus.ListViewPlusListener {
    FcListAdapter adapter;
    int totalpages;
    ListViewPlus plusView;
    TWDataInfo items_info = new TWDataInfo();
    final int INIT_DATA = 111;
    final int ADDMATERIALS = 122;
    final int LOAD_DATA = 113;
    /**
     * 材料编号或名称
     */
    private String materialinfo;
    private String orderid;
    TextView tv_other;
    EditText search_et;

    Handler Mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }

    };


    TextView.OnEditorActionListener onEditor = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean flag = false;
            // Accepts either the keyboard's search action or an Enter key; event can be null for
            // editor actions, so it is checked before use.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                materialinfo = search_et.getText().toString();
                // Empty text starts no search and returns false, so the key gets its default
                // handling.
                if (materialinfo.length() != 0) {
                    InputMethodManager imm = (InputMethodManager) AddFcListActivity.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            AddFcListActivity.this.search_et.getWindowToken(), 0);
                    // Reuses INIT_DATA: doProcessing sends materialinfo, so the same request now
                    // filters the list.
                    TWDataThread.defaultDataThread().runProcess(AddFcListActivity.this, INIT_DATA);

                    flag = true;
                }
            }

            return flag;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fc_list);
        initView();
        initData();
        initListener();
    }

    void initView() {
        setTitle(R.string.add_fc);
        showTitleBar(true);
        tv_other = (TextView) findViewById(R.id.tv_other);
        search_et = (EditText) findViewById(R.id.search_et);
        adapter = new FcListAdapter(this, R.layout.item_fc_list, Mhandler);
        plusView = (ListViewPlus) findViewById(R.id.listview);
        plusView.setAdapter(adapter);
        tv_other.setVisibility(View.VISIBLE);
        tv_other.setText(R.string.ok);
    }

    void initData() {
        orderid = getIntent().getStringExtra("orderid");
        // First load runs before any search, so materialinfo is still null here.
        TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
    }

    void initListener() {
        plusView.setListViewPlusListener(this);
        search_et.setOnEditorActionListener(onEditor);
        tv_other.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Submits whatever the adapter reports as selected, via adapter.getSubmitData.
                TWDataThread.defaultDataThread().runProcess(AddFcListActivity.this, ADDMATERIALS);

            }
        });
    }


    /**
     * Returns RESULT_OK with an empty intent; the caller only learns that materials were added.
     */
    public void callBack() {
        Intent intent = new Intent();
        this.setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void didProcessBegin(TWDataThread.ProcessParams params) {
        // Only list loads show the progress dialog; the submit shows none.
        int flag = params.Flag;
        switch (flag) {
            case INIT_DATA:
                showNewProjAlertDialog();
                break;
            case ADDMATERIALS:
                break;
        }
    }

    @Override
    public void didProcessFinish(TWDataThread.ProcessParams params, TWException error) {
        int flag = params.Flag;
        // Both list states are reset and the dialog dismissed for every flag, including errors, so
        // a refresh spinner never stays stuck.
        plusView.onLoadComplete();
        plusView.onComplete();
        dismissNewProjAlertDialog();
        // 有异常
        if (error != null) {

            UiUtil.getInstance().showException(AddFcListActivity.this, error);
        }
        // 正常
        else {
            switch (flag) {
                case INIT_DATA:
                    items_info = (TWDataInfo) params.Obj;
                    if (items_info != null) {
                        // Expects the reply's datas entry to be an ArrayList of rows; any other
                        // type fails this cast.
                        ArrayList<TWDataInfo> lists = (ArrayList<TWDataInfo>) items_info.get("datas");
                        adapter.setData(lists);
                        adapter.notifyDataSetChanged();
                    }

                    break;
                case ADDMATERIALS:
                    items_info = (TWDataInfo) params.Obj;
                    if (items_info != null) {
                        // Shows the server's message, then closes the screen through callBack.
                        Toast.makeText(AddFcListActivity.this, items_info.getString("message"), Toast.LENGTH_SHORT).show();
                        callBack();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public TWException doProcessing(TWDataThread.ProcessParams params) {
        int flag = params.Flag;
        switch (flag) {
            case INIT_DATA: {
                try {
                    TWDataInfo info = new TWDataInfo();
                    info.put("userid", TWService.getInstance().getConfig().UserId);
                    // Both requests carry the same user, site and company values from the service
                    // config, plus the order id.
                    info.put("issite", TWService.getInstance().getConfig().Is_Site);
                    info.put("companyid",
                            TWService.getInstance().getConfig().ComPanyId);
                    info.put("orderid", orderid);
                    info.put("materialinfo", materialinfo);
                    params.Obj = getService().getData(
                            "newapp/order/findmaterials.jhtml", info);
                } catch (TWException e) {
                    return e;
                }
                break;
            }
            case ADDMATERIALS:
                try {
                    TWDataInfo info = new TWDataInfo();
                    info.put("userid", TWService.getInstance().getConfig().UserId);
                    info.put("issite", TWService.getInstance().getConfig().Is_Site);
                    info.put("companyid",
                            TWService.getInstance().getConfig().ComPanyId);
                    info.put("orderid", orderid);
                    info.put("materials", adapter.getSubmitData());
                    params.Obj = getService().getData(
                            "newapp/order/addmaterials.jhtml", info);
                } catch (TWException e) {
                    return e;
                }
                break;
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the current query, including any active search text.
        TWDataThread.defaultDataThread().runProcess(AddFcListActivity.this, INIT_DATA);
    }

    @Override
    public void onLoadMore() {
        // No paging is done; the load-more state is simply closed.
        plusView.onLoadComplete();
    }

}
