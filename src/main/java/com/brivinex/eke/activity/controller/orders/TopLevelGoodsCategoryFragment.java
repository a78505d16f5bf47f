/*
 * Loads the category families and brands of the current store in a single request and shows the
 * categories in a pull-to-refresh list. updateView builds the adapter over mCategoryList, reads
 * the store id from the app, sends the request and starts the loading indicator. The response
 * event refills mCategoryList and mBrandList, then posts to UIHandler. UIHandler calls updateList
 * to redraw and to end whichever of loading or refreshing is active. initializeView must run
 * before any response arrives, because it creates mUIHandler.
 */
package com.brivinex.eke.activity.controller.orders;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.TopLevelGoodsCategoryAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.http.GoodsHttpAction;
import com.brivinex.eke.activity.model.vo.BrandListVo;
import com.brivinex.eke.activity.model.vo.CategoryFamilyCountListVo;
import com.brivinex.eke.activity.view.fragment.NpcBaseHttpEventDispatchFragment;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopLevelGoodsCategoryFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> implements View.OnClickListener {
    private static final String TAG = TopLevelGoodsCategoryFragment.class.getSimpleName();

    private RefreshNestedListViewLayout mRefreshLayout = null;

    private static final int GET_ALL_CATEGORY_SUCCESS = 1;

    private TopLevelGoodsCategoryAdapter mCategoryListViewAdapter = null;
    private WrapAdapter<TopLevelGoodsCategoryAdapter> mWrapAdapter = null;

    /**
     * Filled from the response whenever it has a brandList key; nothing shown here reads it.
     */
    private List<BrandListVo> mBrandList = new ArrayList<>();

    /**
     * Shared with the adapter, so it is refilled in place and the adapter sees the change after
     * notifyDataSetChanged.
     */
    private List<CategoryFamilyCountListVo> mCategoryList = new ArrayList<>();

    private int mStoreId;
    /**
     * Added to the request only when positive; while it stays 0 the request carries just storeId
     * and token.
     */
    private int mSupplyType;
    private boolean mHeadViewAdded = false;

    private UIHandler mUIHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_top_level_goods_category;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mRefreshLayout = (RefreshNestedListViewLayout) findViewById(R.id.refresh_nested_layout);

        // A pull to refresh repeats the same request for the stored store id.
        mRefreshLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestCategoryListAndBrandList(mStoreId);
            }
        });

        mUIHandler = new UIHandler(this);
    }

    @Override
    protected void updateView() {
        setAdapter();

        mStoreId = mApp.getStoreId();
        requestCategoryListAndBrandList(mStoreId);

        // Starting the loading state here makes updateList end it with onLoadingComplete rather
        // than onRefreshComplete.
        mRefreshLayout.onLoadingStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_image_view:
                finishFragment();
                break;
            default:
                break;
        }
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(final HttpResponseEventMessage message) {
        // The base class may consume the event first; whatever happens, this method returns true.
        boolean handle = super.onReceiveHttpResponseEvent(message);

        if (!handle) {
            if (GoodsHttpAction.GET_CATEGORY_FAMIRY_LIST_AND_BRAND_LIST_BY_STORE_ID.equals(message.actionEnum)) {
                if (message.eventType  == EventStatusEnum.SUCCESS.ordinal()) {
                    // A null body leaves the list as it was, but the handler message is still
                    // sent so the loading state is ended.
                    if (message.obj == null) {
                        mUIHandler.sendEmptyMessage(GET_ALL_CATEGORY_SUCCESS);
                        return true;
                    }

                    String result = (String) message.obj;
                    JSONObject jsonContent = JSONObject.parseObject(result);
                    if (jsonContent != null && !jsonContent.isEmpty()) {
                        if (jsonContent.containsKey("brandList")) {
                            // Brands are replaced whenever the key exists, even if the parsed list
                            // is empty.
                            List<BrandListVo> brandList = JSONArray.parseArray(jsonContent.getString("brandList"), BrandListVo.class);
                            mBrandList.clear();
                            mBrandList.addAll(brandList);
                        }

                        if (jsonContent.containsKey("categoryFamilyList")) {
                            List<CategoryFamilyCountListVo> categoryList = JSONArray.parseArray(jsonContent.getString("categoryFamilyList"), CategoryFamilyCountListVo.class);
                            // An empty or missing category list keeps the previous categories
                            // instead of blanking the screen.
                            if (categoryList != null && categoryList.size() > 0) {
                                mCategoryList.clear();
                                mCategoryList.addAll(categoryList);
                            }
                        }
                    }
                }

                // Sent for every response to this request, successful or not, so the loading or
                // refresh indicator always ends.
                mUIHandler.sendEmptyMessage(GET_ALL_CATEGORY_SUCCESS);
            }
        }

        return true;
    }

    private void setAdapter() {
        // Created once in updateView; later updates come only from changing mCategoryList and
        // notifying mWrapAdapter.
        mCategoryListViewAdapter = new TopLevelGoodsCategoryAdapter(mContext, mCategoryList);
        mWrapAdapter = new WrapAdapter<TopLevelGoodsCategoryAdapter>(mCategoryListViewAdapter);

        mRefreshLayout.setAdapter(mWrapAdapter);

    }

    private void requestCategoryListAndBrandList(int storeId) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("storeId", String.valueOf(storeId));
        paramsMap.put("token", mApp.getToken());
        if (mSupplyType > 0) {
            paramsMap.put("supplyType", String.valueOf(mSupplyType));
        }
        addHttpRequest(paramsMap, GoodsHttpAction.GET_CATEGORY_FAMIRY_LIST_AND_BRAND_LIST_BY_STORE_ID);
    }


    /**
     * Holds the fragment through a weak reference, so a pending message is dropped if the fragment
     * has already been collected.
     */
    private static class UIHandler extends  Handler {

        private WeakReference<TopLevelGoodsCategoryFragment> wkActivity;

        public UIHandler(TopLevelGoodsCategoryFragment activity) {
            wkActivity = new WeakReference<TopLevelGoodsCategoryFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (wkActivity.get() != null) {
                switch (msg.what) {
                    case GET_ALL_CATEGORY_SUCCESS:
                        wkActivity.get().updateList();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * A loading state comes from the first request and anything else is treated as a pull to
     * refresh, so exactly one of the two completion calls is made.
     */
    private void updateList() {
        mWrapAdapter.notifyDataSetChanged();
        if (mRefreshLayout.isLoading()) {
            mRefreshLayout.onLoadingComplete();
        } else {
            mRefreshLayout.onRefreshComplete();
        }
    }
}
