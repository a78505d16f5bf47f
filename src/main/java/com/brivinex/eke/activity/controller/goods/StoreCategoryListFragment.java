/*
 * Shows the current store's category families in an expandable list and returns the tapped
 * category to the caller. updateView links the adapter to mCategoryList, creates the handler and
 * sends the request. The response handler parses the JSON and passes the list through UIHandler,
 * whose freshLvData refills mCategoryList in place so the adapter, which holds the same list, sees
 * the change. Tapping a child sets it as the RESULT_OK result under the "data" extra and closes
 * the fragment.
 */
package com.brivinex.eke.activity.controller.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.StoreCategoryListViewAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.GoodsHttpAction;
import com.brivinex.eke.activity.model.vo.CategoryFamilyListVo;
import com.brivinex.eke.activity.model.vo.CategoryListVo;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.StoreSales;
import com.brivinex.eke.activity.view.fragment.NpcBaseHttpEventDispatchFragment;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 全部分类
 */
public class StoreCategoryListFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> {
    private static final String TAG = StoreCategoryListFragment.class.getSimpleName();
    /**
     * Message code for a parsed, non-empty category family list.
     */
    private static final int GET_LIST_SUCCESS = 1;

    private ExpandableListView mExpandableListView;

    private StoreCategoryListViewAdapter mStoreCategoryLvAdapter;

    private UIHandler mUIHandler;

    /**
     * Shared with the adapter, so it is only changed in place and never reassigned.
     */
    private List<CategoryFamilyListVo> mCategoryList = new ArrayList<>();

    /**
     * Holds the fragment only through a WeakReference, so a pending message can't keep a destroyed
     * fragment alive. Messages that arrive after the fragment is collected are dropped.
     */
    private static class UIHandler extends Handler {

        private WeakReference<StoreCategoryListFragment> fragmentWeakReference;

        public UIHandler(StoreCategoryListFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentWeakReference.get() != null) {
                switch (msg.what) {
                    case GET_LIST_SUCCESS:
                        fragmentWeakReference.get().freshLvData(msg);
                        break;
                }
            }
        }
    }

    private void freshLvData(Message msg) {
        // Unchecked cast; the only sender puts a List<CategoryFamilyListVo> here.
        List<CategoryFamilyListVo> result = (List<CategoryFamilyListVo>)msg.obj;
        mCategoryList.clear();
        mCategoryList.addAll(result);
        mStoreCategoryLvAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_store_category_list;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mExpandableListView = (ExpandableListView) mView.findViewById(R.id.all_expandable_list_view);
    }

    @Override
    protected void updateView() {
        // The handler and adapter are created before the request is sent, because the response
        // posts to mUIHandler and the handler refills the adapter's list. The no-argument Handler
        // binds to the looper of the thread running updateView.
        mUIHandler = new UIHandler(this);
        mStoreCategoryLvAdapter = new StoreCategoryListViewAdapter(mContext, mCategoryList);
        mExpandableListView.setAdapter(mStoreCategoryLvAdapter);

        requestAllStoreCategoryList();

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Logger.d(TAG, "groupPosition : " + groupPosition + ", childPosition : " + childPosition);
                // Each index is bounds-checked against the current data, so a click does nothing
                // when the group or child is gone or holds no category. The click is reported as
                // handled either way.
                if (mCategoryList != null && mCategoryList.size() > 0 && groupPosition < mCategoryList.size() && groupPosition >= 0) {
                    CategoryFamilyListVo categoryFamilyListVo = mCategoryList.get(groupPosition);
                    if (categoryFamilyListVo != null) {
                        List<CategoryListVo> categoryListVoList = categoryFamilyListVo.getCategoryVoList();
                        if (categoryListVoList != null && childPosition < categoryListVoList.size() && childPosition >= 0) {
                            CategoryListVo categoryListVo = categoryListVoList.get(childPosition);
                            if (categoryListVo != null && categoryListVo.getCategory() != null) {
                                Intent data = new Intent();
                                data.putExtra("data", categoryListVo.getCategory());
                                setFragmentResult(Activity.RESULT_OK, data);
                                finishFragment();
                            }
                        }
                    }
                }
                return true;
            }
        });

    }

    /**
     * 获取门店下所有类目
     */
    private void requestAllStoreCategoryList() {
        // No request is made when no SalesBean is available, so the list stays empty.
        SalesBean salesBean = Util.getSalesBean(mContext);
        if (salesBean != null) {
            StoreSales storeSales = salesBean.getStoreSales();
            Map<String, String> model = new HashMap<>();
            model.put("token", mApp.getLoginBean().getToken());
            model.put("storeId", String.valueOf(storeSales.getStoreId()));
            addHttpRequest(model, GoodsHttpAction.GET_CATEGORY_FAMILY_LIST_BY_STORE_ID);
        }
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        boolean result = super.onReceiveHttpResponseEvent(message);
        // Only successful responses for this action that have a body are used. A failure, a
        // missing key or an empty array leaves the shown list unchanged, and every path returns
        // true.
        if (!result && GoodsHttpAction.GET_CATEGORY_FAMILY_LIST_BY_STORE_ID.equals(message.actionEnum)) {
            if (message.eventType == EventStatusEnum.SUCCESS.ordinal() && message.obj != null) {
                String jsonStr = (String) message.obj;
                JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                if (jsonObject.containsKey("categoryFamilyList")) {
                    List<CategoryFamilyListVo> categoryFamilyListVoList = JSONArray.parseArray(jsonObject.getString("categoryFamilyList"), CategoryFamilyListVo.class);
                    if (categoryFamilyListVoList != null && categoryFamilyListVoList.size() > 0) {
                        // The list goes through the handler rather than straight to the adapter,
                        // so the update runs on the handler's looper instead of on whichever
                        // thread posted the event.
                        Message msg = mUIHandler.obtainMessage();
                        msg.obj = categoryFamilyListVoList;
                        msg.what = GET_LIST_SUCCESS;
                        msg.sendToTarget();
                    }
                }
            }
        }
        return true;
    }
}
