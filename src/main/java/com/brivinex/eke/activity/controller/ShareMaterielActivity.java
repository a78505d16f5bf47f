/*
 * Lists the store's materials with each one's name and first preview image, and opens
 * ShareMaterielDetailActivity for a tapped item. The list is requested on first display and on
 * each pull-to-refresh. The response handler parses "materielList" and posts it through a Handler
 * that holds the activity weakly; loadMaterielList then replaces the rows and ends any running
 * refresh. A failed request shows an error toast and still empties the list.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.MaterielInfoVo;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.BaseAdapterHelper;
import com.welmetia.refreshnestedlayout.widget.adapter.QuickAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 门店素材库: the store's materials; a tap opens ShareMaterielDetailActivity with the item as "data".
 */
public class ShareMaterielActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {

    /**
     * The only message code the handler acts on, used for success and failure alike.
     */
    private static final int MSG_LOAD_LIST_SUCCESS = 0x01;

    private RefreshNestedListViewLayout mListViewLayout;
    /**
     * Backs mAdapter and is cleared and refilled on each load.
     */
    private List<MaterielInfoVo> mMaterielList = new ArrayList<>();
    private QuickAdapter<MaterielInfoVo> mAdapter;
    /**
     * Created in initializeData, before updateView sends the first request whose reply is posted
     * through it.
     */
    private MaterielListHandler mHandler;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_share_materiel;
    }

    @Override
    protected void initializeData() {
        mHandler = new MaterielListHandler(this);
    }

    @Override
    protected void initializeView() {
        mListViewLayout = (RefreshNestedListViewLayout) findViewById(R.id.refresh_nested_layout);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(R.string.store_materiel);
        mAdapter = new QuickAdapter<MaterielInfoVo>(mContext, R.layout.item_materiel_detail_activity, mMaterielList) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, MaterielInfoVo item) {
                helper.setText(R.id.activity_materiel_name, item.getName());
                // Hides the row layout's download control in every row of this list.
                helper.setVisibility(R.id.activity_materiel_download, View.GONE);
                // The preview field holds comma-separated image URLs; the list shows the first.
                if (!TextUtils.isEmpty(item.getPreviewJson())) {
                    // Example: "a.jpg,b.jpg" shows "a.jpg". With no comma, split returns the whole
                    // string as element 0.
                    mImageLoader.displayImage(item.getPreviewJson().split(",")[0],
                            (ImageView) helper.getView(R.id.activity_materiel_image));
                }
            }
        };
        mListViewLayout.setAdapter(mAdapter);
        mListViewLayout.setEmptyLayoutTextContent("暂无物料");
        mListViewLayout.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries that are not MaterielInfoVo are ignored.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof MaterielInfoVo) {
                    Intent intent = new Intent(mContext, ShareMaterielDetailActivity.class);
                    // Passes the whole item to the detail screen under "data".
                    intent.putExtra("data", (MaterielInfoVo) item);
                    startActivity(intent);
                }
            }
        });
        mListViewLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestMaterielList();
            }
        });
        requestMaterielList();
    }

    private void requestMaterielList() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("storeId", String.valueOf(Util.getMyStoreId(mContext)));
        addHttpRequest(params, UserHttpAction.GET_STORE_MATERIEL);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_image_view) {
            finish();
        }
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage eventMessage) {
        // The base class sees each event first. Only GET_STORE_MATERIEL replies it did not handle
        // go on.
        boolean flag = super.onReceiveHttpResponseEvent(eventMessage);
        if (!flag && UserHttpAction.GET_STORE_MATERIEL.equals(eventMessage.actionEnum)) {
            // The message is always sent, with obj left null on failure or when "materielList" is
            // absent. So the list still clears and the refresh still ends when the load fails.
            Message msg = mHandler.obtainMessage(MSG_LOAD_LIST_SUCCESS);
            if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                // Parsing happens on the thread that posted the event. The list and adapter are
                // touched only in the Handler, on the thread that created it.
                JSONObject resultObj = JSONObject.parseObject((String) eventMessage.obj);
                if (resultObj != null && resultObj.containsKey("materielList")) {
                    msg.obj = JSONObject.parseArray(resultObj.getString("materielList"), MaterielInfoVo.class);
                }
            } else {
                Util.showHttpErrorToast(mContext, eventMessage);
            }
            msg.sendToTarget();
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private void loadMaterielList(Message msg) {
        // Cleared even when msg.obj is null, so a failed load leaves the list empty rather than
        // stale.
        mMaterielList.clear();
        if (msg.obj != null) {
            mMaterielList.addAll((List<MaterielInfoVo>) msg.obj);
        }
        mAdapter.notifyDataSetChanged();
        // Ends the pull-to-refresh state only if one is running.
        if (mListViewLayout.isRefreshing()) {
            mListViewLayout.onRefreshComplete(false);
        }
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a finished activity alive.
     */
    private static class MaterielListHandler extends Handler {
        private WeakReference<ShareMaterielActivity> wkActivity;

        public MaterielListHandler(ShareMaterielActivity activity) {
            wkActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops other message codes, and any message that arrives after the activity has been
            // collected.
            if (wkActivity.get() != null && msg.what == MSG_LOAD_LIST_SUCCESS) {
                wkActivity.get().loadMaterielList(msg);
            }
        }
    }
}
