/*
 * Shows a list of banks for the signed-in user and returns the tapped bank to the calling screen.
 * onCreate builds the list and its adapter, then starts an INIT_DATA request through TWDataThread,
 * which calls didProcessBegin, doProcessing and didProcessFinish on this activity. doProcessing
 * posts the user id to the method named by the bank-list TWBiz and leaves the reply in params.Obj.
 * didProcessFinish hands the reply's bank_list to the adapter. A tap passes that row's TWDataInfo
 * to callBack, which sets RESULT_OK with the bank's name and id and closes the screen.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.MyBankListAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.HashMap;
import java.util.List;

//开户银行选择
public class MyBankListActivity extends BaseActivity implements IDataProcess {

    /**
     * Flag that routes this activity's one request through the switch in doProcessing and in
     * didProcessFinish.
     */
    private final int INIT_DATA = 1101;

    ListView list;
    EditText et;
    ImageView iv;
    TextView tv_title;
    ImageView iv_back;
    TWBiz biz;
    TWDataInfo aInfo;
    MyBankListAdapter adpter;

    String useID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.car_brand_view);

        // initView must run first because it creates adpter, and didProcessFinish fills adpter
        // with the reply to the request that initData starts.
        initView();
        initData();
        initListener();
    }

    /**
     * Only bank_name and bank_id go into the HashMap, under the extra key cpc_str, so the caller
     * reads the choice from that key. setResult comes before finish so the result is set when the
     * screen closes.
     */
    public void callBack(TWDataInfo info) {
        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put("bank_name", info.getString("bank_name"));
        hm.put("bank_id", info.getString("bank_id"));

        Intent intent = new Intent();
        intent.putExtra("cpc_str", hm);
        setResult(RESULT_OK, intent);

        finish();
    }

    void initListener() {
        list.setOnItemClickListener(onItemClick);
    }

    void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.mybank_name_chanage));
        list = (ListView) findViewById(R.id.country_lvcountry);
        adpter = new MyBankListAdapter(this, R.layout.my_bank_list_item);
        list.setAdapter(adpter);
        iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                back();
            }
        });
    }

    void initData() {
        // The user id is read once here, before the request starts, and doProcessing sends this
        // stored value.
        useID = TWService.getInstance().getConfig().UserId;
        biz = TWDict.BankList();

        TWDataThread.defaultDataThread()
                .runProcess(this, INIT_DATA);
    }

    @Override
    public void didProcessBegin(ProcessParams params) {
        showNewProjAlertDialog();
    }

    @Override
    public TWException doProcessing(ProcessParams params) {
        switch (params.Flag) {
            case INIT_DATA:
                try {
                    TWDataInfo info = new TWDataInfo();
                    info.put("userid", useID);
                    // On failure the TWException is returned rather than thrown, and
                    // didProcessFinish receives it as err.
                    params.Obj = getService().getData(biz.Method, info);
                } catch (TWException e) {
                    e.printStackTrace();
                    return e;
                }
                break;
        }
        return null;
    }

    @Override
    public void didProcessFinish(ProcessParams params, TWException err) {
        dismissNewProjAlertDialog();
        // An error shows the exception and returns early, so params.Obj is not read and the list
        // keeps its current rows.
        if (err != null) // 错误处理
        {
            UiUtil.getInstance().showException(this, err);
            return;
        }

        switch (params.Flag) {
            case INIT_DATA: {
                TWDataInfo info = (TWDataInfo) params.Obj;
                // bank_list is handed over as a raw List, and the row click casts each adapter
                // item back to TWDataInfo, so its entries must be of that type.
                adpter.setData((List) info.get("bank_list"));
                adpter.notifyDataSetChanged();

                info.clear();
                break;
            }
        }
    }

    /**
     * 列表选择事件
     */
    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view,
                                int postion, long id) {
            callBack((TWDataInfo) adpter.getItem(postion));
        }
    };
}
