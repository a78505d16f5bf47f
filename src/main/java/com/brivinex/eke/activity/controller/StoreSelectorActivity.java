/*
 * Shows a paged, pull-to-refresh list of stores headed by a synthetic "全部门店" entry, lets the user
 * filter it by name, and returns the tapped store to the caller as the activity result. Each
 * resume, pull-to-refresh or auto-load calls getStoreList, which posts an HTTP request for the
 * page at mPageIndex. The reply arrives through the event bus in onReceiveHttpResponseEvent, is
 * parsed into a Message and passed to CustomHandler. CustomHandler replaces or appends to
 * mStoreListData, advances mPageIndex and tells the refresh layout whether auto-loading stays
 * usable. Search filters a snapshot (mTempStoreListData) taken at the first text change and
 * rebuilds mStoreListData from it. updateView depends on the adapters and the header entry that
 * initializeData creates.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.StoreSelectorListAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.SignInHttpAction;
import com.brivinex.eke.activity.model.vo.BossStoreVo;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.welmetia.refreshnestedlayout.RefreshNestedRecyclerViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoreSelectorActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements StoreSelectorListAdapter.OnStoreItemClickedListener, View.OnClickListener {

    /**
     * Rows per request; getStoreList turns the page count into a row offset with it.
     */
    private static final int PAGE_SIZE = 500;
    private static final int MSG_GET_REFRESH_DATA = 2;
    private EditText mSearchEditText;
    /**
     * Rows backing the adapter; every change mutates this list in place and then calls
     * onNotifyDataSetChanged.
     */
    private List<BossStoreVo> mStoreListData;
    /**
     * Stays null until the search box first changes, then holds the stores without the header, as
     * the source for filtering.
     */
    private List<BossStoreVo> mTempStoreListData;
    private RefreshNestedRecyclerViewLayout mRefreshNestedLayout;
    private WrapRecyclerAdapter<StoreSelectorListAdapter> mWrapRecyclerAdapter;
    private StoreSelectorListAdapter mGrabOrderListViewAdapter;
    private CustomHandler mCustomHandler;
    /**
     * Number of non-empty pages received since the last reset to 0; getStoreList turns it into the
     * request offset.
     */
    private int mPageIndex = 0;
    private boolean mIsSearchStatus = false;
    private BossStoreVo mHeaderStoreVo;

    /**
     * Holds the activity only weakly, so a message still queued after the activity is gone finds
     * null and is dropped.
     */
    private static class CustomHandler extends Handler {

        private WeakReference<StoreSelectorActivity> weakReferenceFragment;

        public CustomHandler(StoreSelectorActivity fragment) {
            weakReferenceFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Created in onCreate, so messages are handled on the thread that ran onCreate, and
            // the list and views are only changed there.
            StoreSelectorActivity fragment = weakReferenceFragment.get();
            if (fragment != null) {
                boolean isEnd = false;
                switch (msg.what) {
                    case MSG_GET_REFRESH_DATA:
                        // A failed request leaves obj unset, so this is null: isEnd stays false,
                        // mPageIndex is unchanged and only the loading indicator is completed.
                        List<BossStoreVo> newStoreList = (List<BossStoreVo>) msg.obj;
                        if (newStoreList != null && newStoreList.size() > 0) {
                            // The first page replaces everything and puts the header back at
                            // position 0; later pages are appended after it.
                            if (fragment.mPageIndex == 0) {
                                fragment.mStoreListData.clear();
                                fragment.mStoreListData.add(fragment.mHeaderStoreVo);
                                fragment.mStoreListData.addAll(newStoreList);
                                fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                            } else {
                                fragment.mStoreListData.addAll(newStoreList);
                                fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                            }
                            fragment.mPageIndex++;
                            // arg1 is 1 when the response's "all" flag was true, so isEnd is true
                            // only for a non-empty page whose "all" was false. Auto-loading is
                            // then enabled and stays on while such pages arrive.
                            isEnd = msg.arg1 == 0;
                        }
                        fragment.mRefreshNestedLayout.setAutoLoadUsable(isEnd);

                        // Completes whichever loading mode is active; the onResume load begins
                        // with onLoadingStart and is completed by the last branch.
                        if (fragment.mRefreshNestedLayout.isRefreshing()) {
                            fragment.mRefreshNestedLayout.onRefreshComplete(isEnd);
                        } else if (fragment.mRefreshNestedLayout.isAutoLoading()) {
                            fragment.mRefreshNestedLayout.onAutoLoadingComplete(isEnd);
                        } else {
                            fragment.mRefreshNestedLayout.onLoadingComplete(isEnd);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustomHandler = new CustomHandler(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_store_selector;
    }

    @Override
    protected void initializeData() {
        // 全部门店选项
        mHeaderStoreVo = new BossStoreVo();
        mHeaderStoreVo.setStoreName("全部门店");
        // The -99 id marks the header entry; afterTextChanged checks for it to leave the header
        // out of the search snapshot.
        mHeaderStoreVo.setStoreId(-99L);

        mStoreListData = new ArrayList<>();
        mStoreListData.add(mHeaderStoreVo);
        mGrabOrderListViewAdapter = new StoreSelectorListAdapter(mContext, mStoreListData);
        mGrabOrderListViewAdapter.setGrabItemClickListener(this);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter<>(mGrabOrderListViewAdapter);
    }

    @Override
    protected void initializeView() {
        mSearchEditText = (EditText) findViewById(R.id.search_edit_text);
        mRefreshNestedLayout = (RefreshNestedRecyclerViewLayout) findViewById(R.id.refresh_nested_layout);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(getString(R.string.select_store_title));

        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The snapshot is taken once, at the first edit, from the current list with the
                // header removed.
                if (null == mTempStoreListData) {
                    mTempStoreListData = new ArrayList<>();
                    if (null != mStoreListData && mStoreListData.size() > 0 && mStoreListData.get(0).getStoreId() == -99L) {
                        mStoreListData.remove(0);
                    }
                    mTempStoreListData.addAll(mStoreListData);
                }
                searchSimpleStoreVoByKeywords(s.toString());
            }
        });

        mBackImageView.setOnClickListener(this);
        mRightImageView.setOnClickListener(this);
        mRefreshNestedLayout.setAdapter(mWrapRecyclerAdapter);
        mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 0; // 重置pageIndex
                getStoreList();
            }
        });

        mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                getStoreList();
            }
        });
    }

    // 按门店名称筛选门店
    private void searchSimpleStoreVoByKeywords(String keywords) {
        // An empty keyword shows the header followed by the whole snapshot again.
        if (TextUtils.isEmpty(keywords)) {
            if (mTempStoreListData != null && mTempStoreListData.size() >= 0) {
                mStoreListData.clear();
                mStoreListData.add(mHeaderStoreVo);
                mStoreListData.addAll(mTempStoreListData);
                mWrapRecyclerAdapter.onNotifyDataSetChanged();
            }
        } else {
            // Non-empty keywords show only stores whose names contain the keyword as an exact,
            // case-sensitive substring; the header is not shown. For example, "东" keeps "东门店" and
            // drops "西门店"; entries with no name are skipped.
            mStoreListData.clear();
            for (int j = 0; j < mTempStoreListData.size(); ++j) {
                BossStoreVo storeVo = mTempStoreListData.get(j);
                if (storeVo != null && storeVo.getStoreName() != null && storeVo.getStoreName().contains(keywords)) {
                    mStoreListData.add(storeVo);
                }
            }
            if (mStoreListData != null) {
                mWrapRecyclerAdapter.onNotifyDataSetChanged();
            }
        }
    }

    /**
     * Search mode shows the search box and hides the title and the right icon; leaving it does the
     * reverse and hides the keyboard.
     */
    private void showSearchView(boolean status) {
        mIsSearchStatus = status;
        mSearchEditText.setVisibility(status ? View.VISIBLE : View.GONE);
        mRightImageView.setVisibility(status ? View.GONE : View.VISIBLE);
        mTitleTextView.setVisibility(status ? View.GONE : View.VISIBLE);
        if (status) {
            mSearchEditText.requestFocus();
            showSoftInput(mSearchEditText);
        } else {
            mSearchEditText.clearFocus();
            hidenSoftInput();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_image_view:
                showSearchView(true);
                break;
            case R.id.back_image_view:
                // Back first leaves search mode with the full list restored; only when not
                // searching does it close the screen.
                if (mIsSearchStatus) {
                    mSearchEditText.getText().clear();
                    searchSimpleStoreVoByKeywords("");
                    showSearchView(false);
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStoreItemClicked(View view, BossStoreVo storeVo) {
        // The chosen store goes back under the "data" extra with RESULT_OK; the header entry (id
        // -99) is returned the same way. With a null store no result is set before finishing.
        if (storeVo != null) {
            Intent data = new Intent();
            data.putExtra("data", storeVo);
            setResult(RESULT_OK, data);
        }
        hidenSoftInput();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the first page, which also replaces the header and any
        // appended pages; while it is on its way the list asks for no next page.
        mPageIndex = 0;
        mRefreshNestedLayout.onLoadingStart();
        getStoreList();
    }

    /**
     * 获取门店列表
     */
    private void getStoreList() {
        // The server takes a row offset, not a page number: with mPageIndex 2 the request asks for
        // rows 1000 to 1499 (index 1000, length 500).
        int pageIndex = mPageIndex * PAGE_SIZE;
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("index", String.valueOf(pageIndex));
        params.put("length", String.valueOf(PAGE_SIZE));
        addHttpRequest(params, SignInHttpAction.GET_STORE_LIST);
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class handles the event first; only events it leaves unhandled are checked for
        // the store list action.
        boolean flag = super.onReceiveHttpResponseEvent(message);
        if (!flag) {
            if (SignInHttpAction.GET_STORE_LIST.equals(message.actionEnum)) {
                Message msg = mCustomHandler.obtainMessage(MSG_GET_REFRESH_DATA);
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // On success, "storeVoList" is parsed into BossStoreVo objects and the "all"
                    // flag is carried in arg1.
                    String result = (String) message.obj;
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    msg.obj = JSONArray.parseArray(jsonObject.getString("storeVoList"), BossStoreVo.class);
                    msg.arg1 = jsonObject.getBoolean("all") ? 1 : 0;
                } else {
                    // On failure a toast is shown and the message is still sent, so the refresh
                    // layout's loading state is completed.
                    Util.showHttpErrorToast(mContext, message);
                }
                // Sending through the handler moves the list update onto the handler's thread,
                // because POSTING delivers the event on whatever thread posted it.
                mCustomHandler.sendMessage(msg);
            }
        }
        // Returns true for every event that reaches this point, whatever the base class returned.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The soft keyboard is also hidden when the screen is destroyed, covering exits that skip
        // onStoreItemClicked.
        hidenSoftInput();
    }
}
