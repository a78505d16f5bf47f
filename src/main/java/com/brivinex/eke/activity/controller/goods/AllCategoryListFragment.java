/*
 * Shows the product category families in an expandable list and lets the user pick one category,
 * which is returned as the fragment result. updateView creates the UI handler, installs the expand
 * and child-click listeners, then requests every family. The family response arrives on the event
 * bus thread, is wrapped in a Message and applied by UIHandler, which rebuilds the adapter on the
 * handler's thread. Expanding a group loads that family's children once into a cache shared with
 * the adapter. Clicking a child records it in a persisted recent-selection list of at most five
 * entries before returning it.
 */
package com.brivinex.eke.activity.controller.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.ALLCategoryListViewAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.http.GoodsHttpAction;
import com.brivinex.eke.activity.model.vo.Category;
import com.brivinex.eke.activity.model.vo.CategoryFamily;
import com.brivinex.eke.activity.model.vo.PopulateCategory;
import com.brivinex.eke.activity.view.fragment.NpcBaseHttpEventDispatchFragment;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:全部分类列表页
 */

public class AllCategoryListFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> {
    private static final String TAG = AllCategoryListFragment.class.getSimpleName();
    //显示子类的容器
    private ExpandableListView mExpandableListView;

    /**
     * Group data indexed by the list's group positions; it is cleared and refilled in place, so
     * the listeners and the adapter see the same list object.
     */
    private List<CategoryFamily> mAllCategoryFamily;
    //mexpandablelistView刷新adapter
    private ALLCategoryListViewAdapter mCategoryListViewAdapter;

    //page跳转后历史参数集合数据类
    private List<PopulateCategory> mPopulateCategoryList = new LinkedList<>();

    /**
     * Created in updateView; onReceiveHttpResponseEvent calls obtainMessage on it, so it must
     * exist before any family response arrives.
     */
    private UIHandler mUIHandler;
    private static final int GET_ALL_LIST_SUCCESS = 1;

    /**
     * Child lists keyed by family id and passed to the adapter; a missing key makes onGroupExpand
     * request that family's children.
     */
    private SparseArray<List<Category>> mChildCategoryCache = new SparseArray<>();

    public AllCategoryListFragment() {
        this.mAllCategoryFamily = new ArrayList<>();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_all_category_list;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mExpandableListView = (ExpandableListView) mView.findViewById(R.id.all_expandable_list_view);
    }

    @Override
    protected void updateView() {
        // Handler() binds to the Looper of the thread running updateView, so handleMessage runs
        // there rather than on the event bus thread.
        mUIHandler = new UIHandler(this);
        // 初始化channel的点击事件
        initCategorySelector();
        // 获取全部分类数据
        requestAllCategoryList();
    }

    private void requestAllCategoryList() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getLoginBean().getToken());
        addHttpRequest(params, GoodsHttpAction.GET_ALL_CATEGORY);
    }

    private void requestChildCategoryList(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("familyId", id);
        params.put("token", mApp.getLoginBean().getToken());
        addHttpRequest(params, GoodsHttpAction.GET_ALL_CATEGORY_BY_FAMILY_ID);
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage msg) {
        // The actions below are examined only when the base dispatcher returns false; either way
        // this method returns true.
        boolean flag = super.onReceiveHttpResponseEvent(msg);
        if (!flag) {
            if (GoodsHttpAction.GET_ALL_CATEGORY.equals(msg.actionEnum)) {
                // The message is sent even on failure or an empty list, leaving obj null, so
                // allCategoryLvRefresh keeps the old families but still rebuilds the adapter; only
                // a success with a null body returns without sending.
                Message message = mUIHandler.obtainMessage();
                message.what = GET_ALL_LIST_SUCCESS;
                if (msg.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (msg.obj == null) {
                        return true;
                    }
                    String result = (String) msg.obj;
                    JSONObject jsonContent = JSONObject.parseObject(result);
                    if (jsonContent != null && !jsonContent.isEmpty() && jsonContent.containsKey("categoryFamilyList")) {
                        List<CategoryFamily> categoryList = JSONArray.parseArray(jsonContent.getString("categoryFamilyList"), CategoryFamily.class);
                        if (categoryList != null && categoryList.size() > 0) {
                            message.obj = categoryList;
                        }
                    }
                }
                message.sendToTarget();

            } else if (GoodsHttpAction.GET_ALL_CATEGORY_BY_FAMILY_ID.equals(msg.actionEnum)) {
                // FAIL and NOT_ZERO both show the response text as a toast; no cache entry is
                // written, so expanding the group again repeats the request.
                if (msg.eventType == EventStatusEnum.FAIL.ordinal()) {
                    String result = (String) msg.obj;
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                } else if (msg.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    String result = (String) msg.obj;
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                } else if (msg.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) msg.obj;
                    JSONObject jsonContent = JSONObject.parseObject(result);
                    if (jsonContent == null || jsonContent.isEmpty() || !jsonContent.containsKey("categoryList")) {
                        return true;
                    }
                    List<Category> categoryList = JSONArray.parseArray(jsonContent.getString("categoryList"), Category.class);
                    if (categoryList != null && categoryList.size() > 0) {
                        // The whole list is cached under the first child's family id. Example:
                        // families with ids 3, 7, 9 and children whose familyId is 7 give position
                        // 1; if no family matches, position stays 0.
                        int parentId = categoryList.get(0).getFamilyId();
                        int position = 0;
                        mChildCategoryCache.put(parentId, categoryList);
                        int len = mAllCategoryFamily.size();
                        for (int index = 0; index < len; index++) {
                            if (mAllCategoryFamily.get(index).getId() == parentId) {
                                position = index;
                                break;
                            }
                        }
                        // Collapsing and re-expanding makes the list draw the newly cached
                        // children; the resulting onGroupExpand finds the cache entry and sends no
                        // second request.
                        mExpandableListView.collapseGroup(position);
                        mExpandableListView.expandGroup(position);
                        return true;
                    }
                }
            }
        }
        return true;
    }

    private void initCategorySelector() {
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Guards the lookup while the family list is still empty; each family is requested
                // only while its cache entry is absent.
                if (mAllCategoryFamily != null && mAllCategoryFamily.size() > 0) {
                    CategoryFamily item = mAllCategoryFamily.get(groupPosition);
                    if (mChildCategoryCache.get(item.getId()) == null) {
                        requestChildCategoryList(Integer.toString(item.getId()));
                    }
                }
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int group, int child, long id) {
                Logger.d(TAG, "groupPosition : " + group + ", childPosition : " + child);
                // The adapter exists here because children can be clicked only after
                // allCategoryLvRefresh has set it.
                Category item = (Category) mCategoryListViewAdapter.getChild(group, child);
                if (item != null) {
                    PopulateCategory populateCategory = new PopulateCategory();
                    populateCategory.setName(item.getName());
                    populateCategory.setId(item.getId());
                    CategoryFamily categoryFamily = (CategoryFamily) mCategoryListViewAdapter.getGroup(group);
                    if (categoryFamily != null) {
                        populateCategory.setFamilyName(categoryFamily.getFamilyName());
                        populateCategory.setFamilyId(categoryFamily.getId());
                    }
                    //保存分类历史数据
                    savePopulateCategory(populateCategory);
                    Intent intent = new Intent();
                    intent.putExtra("data", item);
                    setFragmentResult(Activity.RESULT_OK, intent);
                    finishFragment();
                }
                return true;
            }
        });
    }

    /**
     * Loads the stored history on first use, removes entries equal to the new one, puts it at the
     * front and persists at most the first five. Example: stored A,B,C,D,E and selecting C gives
     * C,A,B,D,E; then selecting F gives F,C,A,B,D,E in memory and F,C,A,B,D in storage.
     */
    private void savePopulateCategory(PopulateCategory populateCategory) {
        if (mPopulateCategoryList.isEmpty()) {
            List<PopulateCategory> cached = JSONArray.parseArray(SharedUtil.getString(mContext, "populate_category_cache"), PopulateCategory.class);
            if (cached != null) {
                mPopulateCategoryList.addAll(cached);
            }
        }
        //去除重复项
        Iterator<PopulateCategory> iterator = mPopulateCategoryList.iterator();
        while (iterator.hasNext()) {
            PopulateCategory category = iterator.next();
            if (populateCategory.equals(category)) {
                iterator.remove();
            }
        }
        mPopulateCategoryList.add(0, populateCategory);

        String cacheString;
        if (mPopulateCategoryList.size() > 5) {
            cacheString = JSONArray.toJSONString(mPopulateCategoryList.subList(0, 5));
        } else {
            cacheString = JSONArray.toJSONString(mPopulateCategoryList);
        }
        SharedUtil.putString(mContext, "populate_category_cache", cacheString);
    }

    /**
     * Holds the fragment only weakly, so a message queued after the fragment is gone neither keeps
     * it in memory nor touches its views.
     */
    private static class UIHandler extends Handler {
        private WeakReference<AllCategoryListFragment> fragmentWeakReference;

        public UIHandler(AllCategoryListFragment fragment) {
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The fragment has been collected, so the message is dropped.
            if (fragmentWeakReference.get() == null) {
                return;
            }
            switch (msg.what) {
                // 获取全部列表数据
                case GET_ALL_LIST_SUCCESS:
                    fragmentWeakReference.get().allCategoryLvRefresh(msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces the family data only when the message carries a list, then creates a new adapter
     * over the shared family list and child cache; nothing is rebuilt once mContext is null.
     */
    private void allCategoryLvRefresh(Message msg) {
        if (msg.obj != null) {
            List<CategoryFamily> categoryList = (List<CategoryFamily>) msg.obj;
            mAllCategoryFamily.clear();
            mAllCategoryFamily.addAll(categoryList);
        }
        if (mContext != null) {
            mCategoryListViewAdapter = new ALLCategoryListViewAdapter(mContext, mChildCategoryCache, mAllCategoryFamily);
            mExpandableListView.setAdapter(mCategoryListViewAdapter);
        }
    }
}
