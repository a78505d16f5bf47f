/*
 * Lists the sales members of the current store in a pull-to-refresh list with a member count.
 * updateView fetches when the list is empty, and each pull fetches again. Responses arrive on the
 * event-posting thread and are parsed there; the parsed list goes through a Handler message that
 * refills the adapter's list, updates the count and ends whichever loading state is active.
 * newInstance hands back one shared instance until onDestroy clears it.
 */
package com.brivinex.eke.activity.view.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.MateHttpAction;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseHttpEventDispatchMultiFragment;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.BaseAdapterHelper;
import com.welmetia.refreshnestedlayout.widget.adapter.QuickAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoreMemberFragment extends BaseHttpEventDispatchMultiFragment<GuideAppLike> implements View.OnClickListener {
    private SalesBean mSalesBean;

    /**
     * Shared instance returned by newInstance; cleared only when this exact fragment is destroyed.
     */
    private static StoreMemberFragment mStoreMemberFragment;
    private RefreshNestedListViewLayout mRefreshNestedLayout;
    private TextView mMemberCountTextView;
    private TextView mAddMemberTextView;

    private QuickAdapter<Sales> mQuickAdapter;

    private List<Sales> mSalesList;
    private int mAvatarWidth;

    public static StoreMemberFragment newInstance() {

        if (null == mStoreMemberFragment) {
            mStoreMemberFragment = new StoreMemberFragment();
        }
        return mStoreMemberFragment;
    }

    public StoreMemberFragment() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps the destruction of some other instance from clearing the
        // current one.
        if (mStoreMemberFragment == this) {
            mStoreMemberFragment = null;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_store_member;
    }


    @Override
    protected void initializeData() {
        mSalesBean = Util.getSalesBean(mContext);
        // Must exist before a response arrives, since the response handler posts to it.
        mHandler = new CustomHandler(this);

        mSalesList = new ArrayList<>();
        mAvatarWidth = Util.getPixel(mContext, R.dimen.avatar_m_width);

        mSalesList = new ArrayList<>();


        // The handler refills mSalesList in place with clear and addAll rather than replacing it,
        // then notifies this adapter.
        mQuickAdapter = new QuickAdapter<Sales>(mContext, R.layout.select_sale_item_view, mSalesList) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, Sales sales) {
                Util.setMemberItem(helper, sales, mImageLoader, mAvatarWidth);

            }

        };

    }

    @Override
    protected void initializeView() {
        mMemberCountTextView = (TextView) findViewById(R.id.member_count_text_view);
        mAddMemberTextView = (TextView)findViewById(R.id.add_member_text_view);
        mRefreshNestedLayout = (RefreshNestedListViewLayout) findViewById(R.id.refresh_nested_layout);

    }

    @Override
    protected void updateView() {
        mAddMemberTextView.setOnClickListener(this);
        mRefreshNestedLayout.setAdapter(mQuickAdapter);

        mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSalesListOfStore();
            }
        });

        // Skips the request when rows are already loaded, so running updateView again does not
        // reload.
        if (null == mSalesList || mSalesList.size() == 0) {
            getSalesListOfStore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_member_text_view:


                break;
            default:
                break;
        }
    }

    private void getSalesListOfStore() {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("token", mApp.getToken());
        params.put("storeId", String.valueOf(mSalesBean.getStore().getId()));
        // Index 0 with length 99999 asks for the whole store in one request; auto-load is turned
        // off when the result arrives.
        params.put("index", "0");
        params.put("length", "99999");

        addHttpRequest(params, MateHttpAction.GET_SALES_LIST_OF_STORE);


    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // If the base class handled the event, nothing more is done.
        boolean handlerEvent = super.onReceiveHttpResponseEvent(message);
        if (!handlerEvent) {
            if (MateHttpAction.GET_SALES_LIST_OF_STORE.equals(message.actionEnum)) {
                Message msg = mHandler.obtainMessage(MSG_GOT_STORE_SALES_LIST);
                // On failure, a null body or a body without "salesList", msg.obj stays null; the
                // handler then keeps the old rows but still ends the refresh.
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (null == message.obj) {
                        mHandler.sendMessage(msg);
                        return true;
                    }
                    String salesList = (String) message.obj;
                    JSONObject json = JSONObject.parseObject(salesList);

                    if (json.containsKey("salesList")) {
                        List<Sales> salesList1 = JSONArray.parseArray(json.getString("salesList"), Sales.class);
                        msg.obj = salesList1;
                    }
                }
                mHandler.sendMessage(msg);

            }
        }

        // Every path that reaches the end of this method returns true.
        return true;
    }


    private CustomHandler mHandler;
    private static final int MSG_GOT_STORE_SALES_LIST = 4;


    /**
     * Static with a weak reference so queued messages do not keep the fragment alive; a message
     * arriving after it is collected is dropped.
     */
    private static class CustomHandler extends Handler {
        protected WeakReference<StoreMemberFragment> mFragment;

        public CustomHandler(StoreMemberFragment fragment) {
            mFragment = new WeakReference<StoreMemberFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StoreMemberFragment fragment = mFragment.get();
            if (null != fragment) {

                switch (msg.what) {
                    case MSG_GOT_STORE_SALES_LIST:
                        List<Sales> newsList = (List<Sales>) msg.obj;
                        if (null != newsList) {

                            fragment.mSalesList.clear();
                            fragment.mSalesList.addAll(newsList);
                            fragment.mQuickAdapter.notifyDataSetChanged();

                            // The count label shows the size of the new list.
                            fragment.mMemberCountTextView.setText("店铺成员名单 (" + newsList.size() + ")");

                        }

                        // Turns auto-load off, then finishes whichever of refreshing, auto-loading
                        // or plain loading is active.
                        fragment.mRefreshNestedLayout.setAutoLoadUsable(false);
                        if (fragment.mRefreshNestedLayout.isRefreshing()) {
                            fragment.mRefreshNestedLayout.onRefreshComplete(false);
                        } else if (fragment.mRefreshNestedLayout.isAutoLoading()) {
                            fragment.mRefreshNestedLayout.onAutoLoadingComplete(false);
                        } else {
                            fragment.mRefreshNestedLayout.onLoadingComplete(false);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }


}
