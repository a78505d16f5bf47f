/*
 * Lets the user pick an area from a list and returns it to the caller. The caller passes a HashMap
 * under cpc_str; initData copies it into aInfo, takes the title from it, and starts SEARCH_DATA on
 * the data thread. doProcessing sends every entry of aInfo as the request to the province-list
 * method. didProcessFinish fills the adapter from the reply's datas. A tap returns the tapped
 * row's area_id and area_name under the same cpc_str key.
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
import com.tw.ixlaren.uiadpter.AreaAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.HashMap;
import java.util.List;

public class AreaSearchActivity extends BaseActivity implements TWDataThread.IDataProcess {
    ListView list;
    AreaAdapter adpter;
    ImageView iv_back;
    TextView tv_title;
    EditText et;
    ImageView iv;
    TWDataInfo aInfo;
    private final int INIT_DATA = 1101;
    private final int SEARCH_DATA = 1102;
    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int postion, long _id) {
            // The adapter row at the tapped position is passed straight to callBack.
            callBack((TWDataInfo) adpter.getItem(postion));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.car_brand_view);
        initView();
        initData();
        initListener();
    }

    @Override
    public void callBack(TWDataInfo info) {
        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put("area_id", info.getString("area_id"));
        hm.put("area_name", info.getString("area_name"));
        Intent intent = new Intent();
        intent.putExtra("cpc_str", hm);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    void initListener() {
        list.setOnItemClickListener(onItemClick);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void initView() {
        iv_back = (ImageView) this.findViewById(R.id.iv_back);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        list = (ListView) this.findViewById(R.id.country_lvcountry);
        adpter = new AreaAdapter(this, R.layout.item_addr);
        list.setAdapter(adpter);
    }

    void initData() {
        aInfo = new TWDataInfo();
        // The incoming map's title key sets the screen title; it is also sent to the server with
        // the other entries.
        HashMap<String, Object> hm = (HashMap<String, Object>) getIntent().getSerializableExtra("cpc_str");
        aInfo.putAll(hm);
        tv_title.setText(aInfo.getString("title"));
        TWDataThread.defaultDataThread().runProcess(this, SEARCH_DATA);
    }

    @Override
    public void didProcessBegin(TWDataThread.ProcessParams params) {
        showNewProjAlertDialog();
    }

    @Override
    public TWException doProcessing(TWDataThread.ProcessParams params) {
        int flag = params.Flag;
        switch (flag) {
            case SEARCH_DATA:
                try {
                    TWBiz biz = TWDict.SelectProvinceList();
                    TWDataInfo info = new TWDataInfo();
                    // The request is a copy of aInfo, so the server parameters are whatever keys
                    // the caller supplied.
                    info.putAll(aInfo);
                    params.Obj = getService().getData(biz.Method, info);
                } catch (TWException e) {
                    return e;
                }
            default:
                break;
        }
        return null;
    }

    @Override
    public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
        dismissNewProjAlertDialog();
        if (err != null) {
            UiUtil.getInstance().showException(AreaSearchActivity.this, err);
        } else {
            int flag = params.Flag;
            switch (flag) {
                case SEARCH_DATA:
                    TWDataInfo info = (TWDataInfo) params.Obj;
                    // A reply without a datas key finishes the screen, returning a result built
                    // from an empty record.
                    if (!info.containsKey("datas")) {
                        callBack(new TWDataInfo());
                    }
                    adpter.setData((List<TWDataInfo>) info.get("datas"));
                    adpter.notifyDataSetChanged();
                    // Clears the reply map after its datas list has been passed to the adapter.
                    info.clear();
                    break;
            }
        }
    }
}
