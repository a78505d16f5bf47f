/*
 * Shows a paged list of the current store's sales staff and returns the one the user picks to the
 * caller as a Serializable "data" extra with RESULT_OK. initializeData reads the store id and
 * builds the row adapter, updateView wires pull-to-refresh, auto-load and item clicks, and
 * onCreate starts the first load. Each request goes out through getSalesListOfStore and its
 * response arrives in onReceiveHttpResponseEvent. From there it is posted to MateHandler, which
 * merges the rows into mSalesList, advances mPageIndex and closes whichever loading state the
 * layout is in. The search icon opens CustomerSearchActivity, and a Sales picked there is passed
 * back to the caller in the same way.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.MateHttpAction;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.StoreSales;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.BaseAdapterHelper;
import com.welmetia.refreshnestedlayout.widget.adapter.QuickAdapter;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SalesListActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {


    /**
     * Receives parsed pages from the event callback and holds the activity only through a weak
     * reference.
     */
    private MateHandler mHandler = null;

    /**
     * Stays 0 when no SalesBean or StoreSales is saved, and is sent as storeId on every request.
     */
    private int mStoreId;

    /**
     * Number of pages already merged: a refresh resets it to 0 and each non-empty page raises it
     * by one.
     */
    private int mPageIndex;

    private RefreshNestedListViewLayout mRefreshNestedLayout;

    /**
     * Backing list shared with mQuickAdapter; item clicks index into it directly, so it must match
     * what the list shows.
     */
    private List<Sales> mSalesList;

    private QuickAdapter<Sales> mQuickAdapter;

    /**
     * Avatar size in pixels, read once and passed to Util.getAvatarUrl for every row.
     */
    private int avatarWidth;

    private static final int MSG_GET_REFRESH_DATA = 1;
    private EditText Search;
    //数组列表
      ArrayList<Map<String,Object>> mData = new ArrayList<>();
      ArrayList<String> mListTitle = new ArrayList<>();
      ArrayList<String> mListText = new ArrayList<>();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_sales_list;
    }

    @Override
    protected void initializeData() {
        SalesBean salesBean = Util.getSalesBean(mContext);
        if(salesBean != null){
            if(salesBean.getStoreSales() != null) {
                StoreSales storeSales = salesBean.getStoreSales();
                mStoreId = storeSales.getStoreId();
            }
        }
        mHandler = new MateHandler(this);

        avatarWidth = Util.getPixel(mContext, R.dimen.avatar_m_width);
        mSalesList = new ArrayList<>();

        mQuickAdapter = new QuickAdapter<Sales>(mContext, R.layout.select_sale_item_view, mSalesList) {
            @Override
            protected void convert(int i, BaseAdapterHelper baseAdapterHelper, Sales sales) {
                TextView nameTextView = baseAdapterHelper.getView(R.id.name_text_view);
                nameTextView.setText(sales.getName());
                // Reassigning the same params asks the view for a new layout pass after the text
                // change.
                nameTextView.setLayoutParams(nameTextView.getLayoutParams());
                String url = Util.getAvatarUrl(sales.getAvatar(), avatarWidth);
                ImageView avatarCircleImageView = baseAdapterHelper.getView(R.id.head_image_view);
                // The last URL loaded into this recycled image view is kept as a tag, so a row
                // scrolled back in with the same avatar is not loaded again; only a first or
                // changed URL triggers displayImage.
                if (avatarCircleImageView.getTag(R.id.avatar_url_tag) != null) {
                    String shownUrl = (String) avatarCircleImageView.getTag(R.id.avatar_url_tag);
                    if(!shownUrl.equals(url)){
                        avatarCircleImageView.setTag(R.id.avatar_url_tag, url);
                        mImageLoader.displayImage(url, avatarCircleImageView, ImageDisplayOptionEnum.AVATAR_M.getImageOption());
                    }
                } else {
                    avatarCircleImageView.setTag(R.id.avatar_url_tag, url);
                    mImageLoader.displayImage(url, avatarCircleImageView, ImageDisplayOptionEnum.AVATAR_M.getImageOption());
                }
            }
        };
    }

    @Override
    protected void initializeView() {
        mRefreshNestedLayout = (RefreshNestedListViewLayout) findViewById(R.id.refresh_nested_layout);
        Search = (EditText) findViewById(R.id.Search);
        Search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the whole current text as a toast on every change; the text is not used to
                // filter the list.
                Toast.makeText(mContext,Search.getText().toString(),Toast.LENGTH_SHORT).show();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(R.string.sales_choice_hint);
        // The activity itself handles clicks on the search icon, in onClick.
        mRightImageView.setOnClickListener(this);
        mRightImageView.setVisibility(View.VISIBLE);
         mRightImageView.setImageResource(R.drawable.ic_search);


        mRefreshNestedLayout.setAdapter(mQuickAdapter);
        mRefreshNestedLayout.setVisibility(View.VISIBLE);



        mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 0 so that the handler clears the old rows when the
                // first page arrives.
                mPageIndex = 0;
                getSalesListOfStore();
            }
        });

        mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                // Auto-load keeps the current mPageIndex, so it fetches the page after the last
                // one merged.
                getSalesListOfStore();
            }
        });

        mRefreshNestedLayout.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                // Returns the tapped Sales to the caller and closes; position maps straight into
                // mSalesList.
                intent.putExtra("data", (Serializable) mSalesList.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mRefreshNestedLayout is used right after super.onCreate returns, so it must be bound by
        // then; the first page loads with mPageIndex still 0.
        mRefreshNestedLayout.onLoadingStart();
        getSalesListOfStore();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_image_view:
                finish();
                break;
            case R.id.right_image_view:
                Intent intent = new Intent(mContext, CustomerSearchActivity.class);
                intent.putExtra("data_type", 1007);
                intent.putExtra("limit_count", 1);
                
                // Request code 12249 must match the check in onActivityResult.
                startActivityForResult(intent, 12249);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a Sales returned from the search screen is accepted; it is passed on unchanged as
        // this screen's own result, so the caller reads the same "data" extra whichever way the
        // choice was made.
        if (requestCode == 12249 && resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.containsKey("data")) {
                Sales sales = (Sales) bundle.getSerializable("data");
                if (sales != null) {
                     Intent intent = new Intent();
                    intent.putExtra("data", sales);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0, sticky = false)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // Only events the base class does not claim are inspected, and the method reports every
        // event as handled.
        boolean isPriority = super.onReceiveHttpResponseEvent(event);
        if (!isPriority) {
            if (MateHttpAction.GET_SALES_LIST_OF_STORE.equals(event.actionEnum)) {
                // The message is built before the status check, so a failed request still reaches
                // the handler with obj null and arg1 0, which closes the loading state with no
                // further pages.
                Message msg = mHandler.obtainMessage(MSG_GET_REFRESH_DATA);
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // A success with no body returns without posting anything to the handler.
                    if (event.obj == null) {
                        return true;
                    }
                    String result = (String) event.obj;
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    msg.obj = JSONArray.parseArray(jsonObject.getString("salesList"), Sales.class);
                    // arg1 carries the server's "all" flag: 1 means no further pages, 0 means more
                    // may follow.
                    msg.arg1 = jsonObject.getBoolean("all") ? 1 : 0;
                } else {
                    Util.showHttpErrorToast(mContext, event);
                }
                mHandler.sendMessage(msg);
            }
        }
        return true;
    }

    private void getSalesListOfStore() {
        // Pages hold 18 rows, so the offset is the page number times 18; for example, mPageIndex 2
        // asks for rows starting at index 36.
        int index = mPageIndex * 18;
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("storeId", String.valueOf(mStoreId));
        params.put("length", String.valueOf(18));
        params.put("index", String.valueOf(index));
        addHttpRequest(params, MateHttpAction.GET_SALES_LIST_OF_STORE);
    }

    /**
     * Applies response pages on the thread the handler was created on, and drops them if the
     * activity has already been collected.
     */
    private static class MateHandler extends Handler {
        protected WeakReference<SalesListActivity> activityWeakReference;

        public MateHandler(SalesListActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final SalesListActivity activity = activityWeakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_GET_REFRESH_DATA:
                        List<Sales> list = (List<Sales>) msg.obj;
                        boolean hasNext = false;
                        if (list != null && list.size() > 0) {
                            // Only the first page replaces the old rows, and later pages append;
                            // an empty page leaves both the list and mPageIndex unchanged.
                            if (activity.mPageIndex == 0) {
                                activity.mSalesList.clear();
                            }
                            activity.mSalesList.addAll(list);
                            activity.mQuickAdapter.notifyDataSetChanged();
                            activity.mPageIndex++;
                            // Auto-load stays enabled only when the server reports "all" as false.
                            // A failed response or an empty list leaves hasNext false, which stops
                            // further auto-loading.
                            hasNext = (msg.arg1 == 0);
                        }
                        activity.mRefreshNestedLayout.setAutoLoadUsable(hasNext);
                        // Exactly one completion call is made, matching the state that started the
                        // load: pull refresh, auto-load, or the initial load from onCreate.
                        if (activity.mRefreshNestedLayout.isRefreshing()) {
                            activity.mRefreshNestedLayout.onRefreshComplete(hasNext);
                        } else if (activity.mRefreshNestedLayout.isAutoLoading()) {
                            activity.mRefreshNestedLayout.onAutoLoadingComplete(hasNext);
                        } else {
                            activity.mRefreshNestedLayout.onLoadingComplete(hasNext);
                        }
                        break;
                    default:
                        break;

                }
            }
        }
    }
}
