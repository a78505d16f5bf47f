/*
 * Lets the user pick a sales person of the current store and, after a confirm dialog, returns that
 * Sales to the caller as the "data" extra with RESULT_OK. Loading is paged: resume and
 * pull-to-refresh reset the page index to 0, auto-load raises it, and each request posts store id,
 * offset and page size. Responses arrive in onReceiveHttpResponseEvent, are parsed into a Sales
 * list and passed to CustomHandler, which replaces or appends to mOrderListData, the list shared
 * with the adapter. Search filters mOrderListData in place against the mTempOrderListData
 * snapshot; the handler restores that snapshot before merging new data and then applies any typed
 * keywords again.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.AsignOrderSelectorListAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.http.MateHttpAction;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.view.widget.AsignOrderSelectorConfirmDialog;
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

public class AsignOrderSelectorActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements AsignOrderSelectorListAdapter.OnAsignTextViewClickedListener, View.OnClickListener {


    /**
     * 每页数量
     */
    private static final int PAGE_SIZE = 500;

    /**
     * 获取导购列表成功
     */
    private static final int MSG_FETCH_GRAB_ORDER_SUCCESS = 2;
    private RefreshNestedRecyclerViewLayout mRefreshRecyclerViewLayout;
    private TextView mEmptyTextView;
    private LinearLayout mProgressBar;

    /**
     * 导购列表数据
     */
    private List<Sales> mOrderListData;

    /**
     * 请求次数的下标
     */
    private int mPageIndex = 0;
    private AsignOrderSelectorListAdapter mAsignOrderSelectorListAdapter;
    private CustomHandler mCustomHandler;
    private AsignOrderSelectorConfirmDialog mConfirmDialog;
    private int mStoreId;
    private WrapRecyclerAdapter<AsignOrderSelectorListAdapter> mWrapRecyclerAdapter;

    /**
     * 显示输入输入框为true         反之为false
     */
    private boolean mIsSearchStatus = false;
    private EditText mSearchEditText;
    /**
     * Full, unfiltered copy of the list that the search filters against. It stays null until the
     * search field is first edited and is taken again after each reload while a search is active.
     */
    private List<Sales> mTempOrderListData;

    /**
     * 指派订单
     *
     * @param view
     * @param orderItem
     */
    @Override
    public void onAsignTextViewClicked(View view, final Sales orderItem) {
        if (mConfirmDialog != null) {
            mConfirmDialog.dismiss();
            mConfirmDialog = null;
        }
        // Any earlier dialog is dismissed and dropped first, so only one confirm dialog is shown
        // at a time.
        mConfirmDialog = new AsignOrderSelectorConfirmDialog(mContext, R.style.pop_window_dialog, orderItem.getName());
        //点击事件监听
        mConfirmDialog.setItemClickListener(new AsignOrderSelectorConfirmDialog.ItemClickListener() {
            @Override
            public void onItemClickListener(View v) {
                switch (v.getId()) {
                    //确定指派
                    case R.id.asign_ok_text_view:
                        mConfirmDialog.dismiss();

                        Intent intent = new Intent();
                        // Passing Sales to putExtra compiles only because Sales is Serializable or
                        // Parcelable.
                        intent.putExtra("data", orderItem);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    //取消确定
                    case R.id.asign_cancel_text_view:
                        mConfirmDialog.dismiss();
                        break;
                }

            }

        });
        mConfirmDialog.setCancelable(true);
        mConfirmDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                // Clearing the text already fires afterTextChanged with an empty string; the
                // explicit call below restores the full list from the snapshot again before the
                // field is hidden.
                if (mIsSearchStatus) {
                    mSearchEditText.getText().clear();
                    searchSalesByKeywords("");
                    showSearchView(false);
                } else {
                    finish();
                }
                break;
            case R.id.right_image_view:
                //显示搜索框
                showSearchView(true);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustomHandler = new CustomHandler(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including a return from another screen, starts again from the first page.
        mPageIndex = 0;
        doSalesListRequest();
        //刷新时显示加载框
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }


    private void doSalesListRequest() {
        // Page index to offset, for example page 2 gives index 1000 with length 500.
        int index = mPageIndex * PAGE_SIZE;
        requestSalesOfList(index, PAGE_SIZE);
    }

    private void requestSalesOfList(int index, int length) {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("storeId", String.valueOf(mStoreId));
        params.put("index", Integer.toString(index));
        params.put("length", String.valueOf(length));
        addHttpRequest(params, MateHttpAction.GET_SALES_LIST_OF_STORE);
    }

    /**
     * On a failed auto-load the page index steps back, so the next onLoading raises it again and
     * asks for the same page, for example page 3 fails, becomes 2, and the next load requests 3
     * again; passing true leaves auto-load usable.
     */
    private void onSalesListRequestFailed() {
        mProgressBar.setVisibility(View.GONE);
        if (mRefreshRecyclerViewLayout.isAutoLoading()) {
            if (mPageIndex > 0) {
                mPageIndex--;
            }
            mRefreshRecyclerViewLayout.onAutoLoadingComplete(true);
        } else {
            mRefreshRecyclerViewLayout.onRefreshComplete(true);
        }
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage msg) {
        boolean handled = super.onReceiveHttpResponseEvent(msg);
        if (!handled) {
            if (MateHttpAction.GET_SALES_LIST_OF_STORE.equals(msg.actionEnum)) {
                // eventType is compared with the ordinal of each EventStatusEnum value; FAIL and
                // NOT_ZERO are handled the same way, by toasting the body and ending the loading
                // state.
                if (msg.eventType == EventStatusEnum.FAIL.ordinal()) {
                    String body = (String) msg.obj;
                    Toast.makeText(mContext, body, Toast.LENGTH_SHORT).show();
                    onSalesListRequestFailed();
                } else if (msg.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    String body = (String) msg.obj;
                    Toast.makeText(mContext, body, Toast.LENGTH_SHORT).show();
                    onSalesListRequestFailed();
                } else if (msg.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String body = (String) msg.obj;
                    JSONObject jsonBody = JSONObject.parseObject(body);

                    Message message = mCustomHandler.obtainMessage(MSG_FETCH_GRAB_ORDER_SUCCESS);

                    // When the body parses to null, nothing is sent to the handler.
                    if (jsonBody != null) {
                        if (jsonBody.containsKey("salesList")) {
                            message.obj = JSONArray.parseArray(jsonBody.getString("salesList"), Sales.class);
                        }
                        if (jsonBody.containsKey("all")) {
                            // arg1 is 1 when the server reports the whole list as loaded; when the
                            // key is absent it stays 0 from obtainMessage, which the handler reads
                            // as more to load.
                            message.arg1 = jsonBody.getBoolean("all") ? 1 : 0;
                        }
                        mCustomHandler.sendMessage(message);
                    }
                }
            }
        }
        // Returns true in every case, whether or not the base class or this method handled the
        // event.
        return true;
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_asign_order_selector;
    }

    @Override
    protected void initializeData() {
        mStoreId = mApp.getStoreId();
        mOrderListData = new ArrayList<>();
    }

    @Override
    protected void initializeView() {
        mEmptyTextView = (TextView) findViewById(R.id.empty_tv);
        mRefreshRecyclerViewLayout = (RefreshNestedRecyclerViewLayout) findViewById(R.id.refresh_nested_layout);
        mProgressBar = (LinearLayout) findViewById(R.id.progress_bar);
        mSearchEditText = (EditText) findViewById(R.id.search_edit_text);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(getString(R.string.asign_order_to_guide));
        //初始化全部订单适配器
        mAsignOrderSelectorListAdapter = new AsignOrderSelectorListAdapter(mContext, mOrderListData);
        mAsignOrderSelectorListAdapter.setGrabItemClickListener(this);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter<>(mAsignOrderSelectorListAdapter);
        mRefreshRecyclerViewLayout.setAdapter(mWrapRecyclerAdapter);
        //下拉刷新回调方法
        mRefreshRecyclerViewLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 0;
                doSalesListRequest();
            }
        });
        //自动加载回调
        mRefreshRecyclerViewLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                mPageIndex++;
                doSalesListRequest();
            }
        });

        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Snapshot taken on the first edit, from whatever list is loaded at that moment.
                // Reloads reset it.
                if (mTempOrderListData == null) {
                    // Snapshot of the list loaded at the first edit; it stays in place across
                    // further edits until the handler clears it on a reload.
                    mTempOrderListData = new ArrayList<>();
                    mTempOrderListData.addAll(mOrderListData);
                }
                //根据关键字查询数据
                searchSalesByKeywords(s.toString());
            }
        });
        mBackImageView.setOnClickListener(this);
        mRightImageView.setOnClickListener(this);
    }

    /**
     * 根据关键字（姓名、手机号、真实姓名）查询导购
     *
     * @param keywords
     */
    private void searchSalesByKeywords(String keywords) {
        // With no keywords the full list is copied back from the snapshot; if no snapshot was ever
        // taken, the list is left as it is.
        if (TextUtils.isEmpty(keywords)) {
            if (mTempOrderListData != null && mTempOrderListData.size() >= 0) {
                mOrderListData.clear();
                mOrderListData.addAll(mTempOrderListData);
                mWrapRecyclerAdapter.onNotifyDataSetChanged();
            }
        } else {
            // Case-sensitive substring match on name, phone or real name. This branch runs only
            // after the snapshot is set. When nothing matches, the list is emptied.
            mOrderListData.clear();
            for (int i = 0; i < mTempOrderListData.size(); i++) {
                Sales sales = mTempOrderListData.get(i);
                if (sales != null) {
                    if ((sales.getName() != null && sales.getName().contains(keywords))
                            || (sales.getPhone() != null && sales.getPhone().contains(keywords))
                            || (sales.getRealName() != null && sales.getRealName().contains(keywords))) {
                        mOrderListData.add(sales);
                    }
                }
            }
            mWrapRecyclerAdapter.onNotifyDataSetChanged();
        }
    }

    /**
     * Switches between the title with the search icon and the search field, moving focus and the
     * soft keyboard with it.
     */
    private void showSearchView(boolean isSearchStatus) {
        mIsSearchStatus = isSearchStatus;
        mSearchEditText.setVisibility(isSearchStatus ? View.VISIBLE : View.GONE);
        mRightImageView.setVisibility(isSearchStatus ? View.GONE : View.VISIBLE);
        mTitleTextView.setVisibility(isSearchStatus ? View.GONE : View.VISIBLE);
        if (isSearchStatus) {
            mSearchEditText.requestFocus();
            showSoftInput(mSearchEditText);
        } else {
            mSearchEditText.clearFocus();
            hidenSoftInput();
        }
    }

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep a finished
     * activity alive; once the activity is collected, the message is dropped.
     */
    private static class CustomHandler extends Handler {
        private WeakReference<AsignOrderSelectorActivity> weakReferenceFragment;

        public CustomHandler(AsignOrderSelectorActivity asignOrderSelectorActivity) {
            this.weakReferenceFragment = new WeakReference<>(asignOrderSelectorActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AsignOrderSelectorActivity fragment = this.weakReferenceFragment.get();
            if (fragment != null) {
                switch (msg.what) {
                    case MSG_FETCH_GRAB_ORDER_SUCCESS:
                        // Null when the response had no "salesList" key, which is then treated
                        // like an empty page.
                        List<Sales> salesList = (List<Sales>) msg.obj;
                        // A reload works on the full list; an active search is applied again below.
                        if (fragment.mTempOrderListData != null) {
                            fragment.mOrderListData.clear();
                            fragment.mOrderListData.addAll(fragment.mTempOrderListData);
                            fragment.mTempOrderListData = null;
                        }
                        //隐藏加载框
                        fragment.mProgressBar.setVisibility(View.GONE);
                        boolean isAutoLoadMore = false;
                        if (salesList != null && salesList.size() > 0) {
                            fragment.mEmptyTextView.setVisibility(View.GONE);
                            // Page 0 replaces the list; later pages append, for example 500 loaded
                            // plus a page of 200 notifies the range starting at 500 with a count
                            // of 200.
                            if (fragment.mPageIndex == 0) {
                                fragment.mOrderListData.clear();
                                fragment.mOrderListData.addAll(salesList);
                                fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                            } else {
                                fragment.mOrderListData.addAll(salesList);
                                fragment.mWrapRecyclerAdapter.onNotifyItemRangeChanged(fragment.mOrderListData.size() - salesList.size(), salesList.size());
                                fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                            }
                            // Auto-load stays on only while the server has not reported the full
                            // list.
                            isAutoLoadMore = msg.arg1 == 1 ? false : true;
                            fragment.mRefreshRecyclerViewLayout.setAutoLoadUsable(isAutoLoadMore);
                            if (fragment.mRefreshRecyclerViewLayout.isAutoLoading()) {
                                fragment.mRefreshRecyclerViewLayout.onAutoLoadingComplete(isAutoLoadMore);
                            } else {
                                fragment.mRefreshRecyclerViewLayout.onRefreshComplete(isAutoLoadMore);
                            }
                        } else {
                            // On an empty page the empty text is shown only if nothing is loaded
                            // yet; on page 0 the list is then cleared, and isAutoLoadMore stays
                            // false, which turns auto-load off.
                            if (fragment.mOrderListData.size() == 0) {
                                fragment.mEmptyTextView.setVisibility(View.VISIBLE);
                            }
                            if (fragment.mPageIndex == 0) {
                                //如果是刷新视图 则清空内容
                                fragment.mOrderListData.clear();
                                fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                            }
                            fragment.mWrapRecyclerAdapter.setAutoLoadUsable(isAutoLoadMore);
                            //结束自动加载
                            if (fragment.mRefreshRecyclerViewLayout.isAutoLoading()) {
                                fragment.mRefreshRecyclerViewLayout.onAutoLoadingComplete(isAutoLoadMore);
                            } else {//结束刷新
                                fragment.mRefreshRecyclerViewLayout.onRefreshComplete(isAutoLoadMore);
                            }
                        }
                        // If keywords are still typed, the merged list becomes the new snapshot
                        // and is filtered again, so the visible rows keep matching the search
                        // after a reload.
                        String keywords = fragment.mSearchEditText.getText().toString();
                        if (!TextUtils.isEmpty(keywords)) {
                            fragment.mTempOrderListData = new ArrayList<>(fragment.mOrderListData);
                            fragment.searchSalesByKeywords(keywords);
                        }
                        break;
                }
            }
        }
    }
}
