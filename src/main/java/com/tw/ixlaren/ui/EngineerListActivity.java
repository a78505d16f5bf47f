/*
 * Shows the current user's engineers in a paged list with pull-to-refresh, load-more and a button
 * that opens AddEngineerActivity. Each page is fetched through TWDataThread under INIT_DATA,
 * REFRESH_DATA or LOAD_DATA. doProcessing builds the request with a page size of 10 and a page
 * number taken from the adapter. didProcessFinish hands engineer_list to the adapter and shows or
 * hides the empty view. totalpages, read from first-page responses, tells onLoadMore when to stop
 * requesting. onResume runs the initial load again, so the list reloads after returning from the
 * add screen.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.controls.ListViewPlus.ListViewPlusListener;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.uiadpter.EngineerListAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class EngineerListActivity extends BaseActivity implements IDataProcess, ListViewPlusListener {
    ImageView iv_back;
    ListViewPlus listView;
    EngineerListAdapter adpter;
    String typename = "";
    public static final int SELECT_ENGINEER = 4;
    TWBiz biz;
    /**
     * Process flags; INIT_DATA and REFRESH_DATA both fetch the adapter's first page, LOAD_DATA the
     * next one.
     */
    final int INIT_DATA = 1, REFRESH_DATA = 2, LOAD_DATA = 3;
    HashMap<String, String> hm;
    /**
     * Set only from INIT_DATA and REFRESH_DATA results; onLoadMore compares it with the adapter's
     * page number.
     */
    private int totalpages;

    LinearLayout notFind;
    TextView tv_title, engineer_add;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.engineer_list_view);
        initView();
        intiData();
        initListener();


    }

    void initView() {
        this.iv_back = (ImageView) this.findViewById(R.id.iv_back);
        this.engineer_add = (TextView) this.findViewById(R.id.engineer_add);
        this.tv_title = (TextView) this.findViewById(R.id.tv_title);
        this.tv_title.setText(getResources().getString(R.string.server_engineer_list));
        this.iv_back.setOnClickListener(onclick);
        this.notFind = (LinearLayout) this.findViewById(R.id.friend_notfind);
        this.listView = (ListViewPlus) this.findViewById(R.id.country_lvcountry);
        // The adapter gets mHandler to post messages back to this activity.
        this.adpter = new EngineerListAdapter(R.layout.item_engineer, this,mHandler);
        listView.setAdapter(adpter);
    }

    void intiData() {
        // Called from both onCreate and onResume, so the first launch starts two initial loads.
        this.engineer_add.setVisibility(View.VISIBLE);
        this.biz = TWDict.EngineerList();
        TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
    }

    void initListener() {
        this.engineer_add.setOnClickListener(onclick);
        this.listView.setListViewPlusListener(this);
    }

    @Override
    public void didProcessBegin(ProcessParams params) {
        // Every flag shows the wait dialog; didProcessFinish always hides it.
        this.showNewProjAlertDialog();

    }

    @Override
    public TWException doProcessing(ProcessParams params) {
        TWDataInfo info = new TWDataInfo();
        try {
            switch (params.Flag) {
                case INIT_DATA:
                case REFRESH_DATA:
                    info.put("userid", this.getService().getConfig().UserId);
                    // Asks for 10 rows of the adapter's first page; LOAD_DATA asks for the next
                    // page instead.
                    info.putAll(TWUtil.getPageInfo(10, adpter.getFristPageNo()));
                    params.Obj = this.getService().getData(this.biz.Method, info);
                    break;
                case LOAD_DATA:
                    info.put("userid", this.getService().getConfig().UserId);
                    info.putAll(TWUtil.getPageInfo(10, adpter.getNextPageNo()));
                    params.Obj = this.getService().getData(this.biz.Method, info);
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
        this.dismissNewProjAlertDialog();
        // Both list indicators are stopped before the result is checked, so a failed request does
        // not leave a spinner running.
        listView.onComplete();
        listView.onLoadComplete();
        if (err != null) {
            listView.onComplete();
            listView.onLoadComplete();
            UiUtil.getInstance().showException(this, err);
        } else {
            int size = 0;
            TWDataInfo info = (TWDataInfo) params.Obj;
            switch (params.Flag) {
                case INIT_DATA:
                case REFRESH_DATA:
                    if (info != null) {
                        // A missing engineer_list leaves size at 0, which shows the empty view.
                        ArrayList<TWDataInfo> alist = (ArrayList) info.get("engineer_list");
                        if (alist != null)
                            size = alist.size();
                        adpter.addData(alist);
                        adpter.notifyDataSetChanged();
                        totalpages = info.getInt("totalpages");
                        // totalpages is read before the response is cleared.
                        info.clear();
                    }
                    listView.setResultSize(size);
                    // After a first-page load the empty view depends only on the rows just
                    // returned.
                    this.notFind.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
                    break;
                case LOAD_DATA:
                    TWDataInfo info1 = (TWDataInfo) params.Obj;
                    size = 0;
                    if (info1 != null) {
                        ArrayList<TWDataInfo> alist = (ArrayList) info1.get("engineer_list");
                        if (alist != null)
                            size = alist.size();
                        adpter.setData(alist);
                        adpter.notifyDataSetChanged();
                        info1.clear();
                    }
                    listView.setResultSize(size);
                    // After loading more, the adapter's total count is used, so an empty extra
                    // page does not show the empty view over earlier rows.
                    this.notFind.setVisibility(adpter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    break;
            }
        }
    }

    OnClickListener onclick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_back) {
                EngineerListActivity.this.back();
            } else if (v.getId() == R.id.engineer_add) {
                Intent intent = new Intent(EngineerListActivity.this, AddEngineerActivity.class);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onRefresh() {
        TWDataThread.defaultDataThread().runProcess(this, REFRESH_DATA);
    }

    @Override
    public void onLoadMore() {
        // With totalpages 3 and the adapter on page 3, no request is made and only the load-more
        // indicator is stopped.
        if (adpter.getPagNo() == totalpages)
            listView.onLoadComplete();
        else
            TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA);
    }

    @Override
    public void onResume() {
        // Reloads the first page each time the screen comes back, so engineers added elsewhere
        // appear.
        this.intiData();
        super.onResume();
    }

    /**
     * Keeps the object of each adapter message, but the switch has only a default case, so no
     * message causes any action.
     */
    Handler mHandler = new Handler() {
        private TWDataInfo infos;

        @Override
        public void handleMessage(Message msg) {
            int idx = msg.what;
            infos = (TWDataInfo) msg.obj;
            switch (idx) {
                default:
                    break;
            }
        }
    };
}
