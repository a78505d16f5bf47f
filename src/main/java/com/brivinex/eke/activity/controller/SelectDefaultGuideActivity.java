/*
 * Lets the user pick which salesperson in the store is the default guide, and saves that choice
 * when leaving through the back button. onCreate loads the saved default, or builds one from the
 * logged-in salesperson. Every onResume requests the store's staff list, and the event callback
 * parses it and posts it to CustomHandler, which refreshes mDataList and marks the default entry.
 * mDefaultStatus is shared by the handler, the item click listener and the back handler; each
 * click switches the previous default back to status 0 before setting the new one to 1.
 */
package com.brivinex.eke.activity.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.SelectDefaultGuideListAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.MateHttpAction;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesStatus;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择默认导购的界面
 */
public class SelectDefaultGuideActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike>
        implements View.OnClickListener {

    private ListView mListView = null;
    private SelectDefaultGuideListAdapter mGuideListAdapter = null;
    /**
     * Backing list of the adapter; the handler replaces its whole contents on each response.
     */
    private List<SalesStatus> mDataList = new ArrayList<>();

    private static final int MSG_GET_REFRESH_DATA = 0x01;
    private CustomHandler mCustomHandler = null;

    /**
     * 默认的销售
     */
    private SalesStatus mDefaultStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved default is keyed by the logged-in sales id, so each salesperson keeps their
        // own choice.
        mDefaultStatus = Util.getDefaultSales(mContext, mApp.getSalesId());
        if (mDefaultStatus == null) {
            // With nothing saved, the logged-in salesperson becomes the default with status 0
            // until it is matched in the loaded list.
            Sales sales = Util.getSalesBean(mContext).getSales();
            mDefaultStatus = new SalesStatus();
            mDefaultStatus.setStatus(0);
            mDefaultStatus.setAvatar(sales.getAvatar());
            mDefaultStatus.setId(sales.getId());
            mDefaultStatus.setName(sales.getName());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image_view:
                // This is the only place in this class that stores the chosen default.
                Util.setDefaultSales(mContext, mApp.getSalesId(), mDefaultStatus);
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_select_default_guide;
    }

    @Override
    protected void initializeData() {
        mCustomHandler = new CustomHandler(this);
    }

    @Override
    protected void initializeView() {
        mBackImageView.setOnClickListener(this);
        mTitleTextView.setText(getString(R.string.default_guide_select));
        mListView = (ListView) findViewById(R.id.content_list_view);
    }

    @Override
    protected void updateView() {
        mGuideListAdapter = new SelectDefaultGuideListAdapter(mContext, mDataList, mImageLoader);
        mListView.setAdapter(mGuideListAdapter);

        //item点击的监听
        mGuideListAdapter.setOnItemClickListener(new SelectDefaultGuideListAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(SalesStatus s, int position) {
                // Clears the flag on the previous default so that only the tapped entry shows as
                // selected.
                if (mDefaultStatus != null) {
                    mDefaultStatus.setStatus(0);
                }

                // The clicked object itself becomes the default, so its status change is what the
                // adapter renders.
                mDefaultStatus = s;
                mDefaultStatus.setStatus(1);
                mGuideListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume and fetches up to 1000 staff from offset 0 in a single request,
        // without paging.
        requestSalesStatusOfList(0, 1000);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0, sticky = false)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        boolean isPriority = super.onReceiveHttpResponseEvent(event);
        if (!isPriority) {
            if (MateHttpAction.GET_SALES_LIST_OF_STORE.equals(event.actionEnum)) {
                // Both failure kinds show the text in event.obj as a toast and leave the list as
                // it was.
                if (event.eventType == EventStatusEnum.FAIL.ordinal()) {
                    String errorMsg = (String) event.obj;
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    String errorMsg = (String) event.obj;
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) event.obj;
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    Message msg = mCustomHandler.obtainMessage(MSG_GET_REFRESH_DATA);
                    // A body that does not parse into an object sends nothing; a body without
                    // salesList sends obj null, which empties the list.
                    if (jsonObject != null) {
                        if (jsonObject.containsKey("salesList")) {
                            msg.obj = JSONArray.parseArray(jsonObject.getString("salesList"), SalesStatus.class);
                        }
                        mCustomHandler.sendMessage(msg);
                    }
                }
            }
        }
        return true;
    }

    /**
     * 获取门店的销售列表
     *
     * @param index 开始的索引,从0开始
     * @param limit 获取多少个
     */
    private void requestSalesStatusOfList(int index, int limit) {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("storeId", String.valueOf(mApp.getStoreId()));
        params.put("index", Integer.toString(index));
        params.put("length", String.valueOf(limit));
        addHttpRequest(params, MateHttpAction.GET_SALES_LIST_OF_STORE);
    }

    private static class CustomHandler extends Handler {

        private WeakReference<SelectDefaultGuideActivity> weakReference;

        public CustomHandler(SelectDefaultGuideActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SelectDefaultGuideActivity activity = weakReference.get();
            // Drops the message if the activity has been collected or its list view is not set up
            // yet.
            if (activity == null || activity.mListView == null) {
                return;
            }

            switch (msg.what) {
                case MSG_GET_REFRESH_DATA:
                    List<SalesStatus> list = (List<SalesStatus>) msg.obj;
                    if (list != null && list.size() > 0) {
                        activity.mDataList.clear();
                        // Swaps mDefaultStatus for the matching object from the new list and sets
                        // its status to 1, so later clicks toggle the row actually shown; the
                        // first id match wins, and with no match the old default keeps its own
                        // status.
                        if (activity.mDefaultStatus != null) {
                            Iterator<SalesStatus> iterator = list.iterator();
                            while (iterator.hasNext()) {
                                SalesStatus sales = iterator.next();
                                if (sales.getId() == activity.mDefaultStatus.getId()) {
                                    sales.setStatus(1);
                                    activity.mDefaultStatus = sales;
                                    break;
                                }
                            }
                        }
                        activity.mDataList.addAll(list);
                        activity.mGuideListAdapter.notifyDataSetChanged();
                    } else {
                        // A null or empty result clears the screen.
                        activity.mDataList.clear();
                        activity.mGuideListAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

}
