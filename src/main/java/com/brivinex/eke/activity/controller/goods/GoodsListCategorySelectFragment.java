/*
 * Shows a picker where the user chooses a header menu (all, new, promotion or package goods), a
 * brand, or a category, and returns that choice to the caller as a SelectCategoryInfo. updateView
 * takes the brand and category lists from the launching intent, or requests them by store id.
 * onReceiveHttpResponseEvent fills the lists from the JSON reply. UIHandler then calls
 * showCategorySelector, which puts a brand group at index 0 of mCategoryList and binds the
 * adapter. Every pick goes through transferSelectItem, which sets an OK result with the "data"
 * extra and closes the fragment.
 */
package com.brivinex.eke.activity.controller.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.CategoryListViewAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.GoodsHttpAction;
import com.brivinex.eke.activity.model.vo.BrandListVo;
import com.brivinex.eke.activity.model.vo.CategoryFamily;
import com.brivinex.eke.activity.model.vo.CategoryFamilyListVo;
import com.brivinex.eke.activity.model.vo.CategoryListVo;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.SelectCategoryInfo;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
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
 * @Description:门店分类，品牌选择界面
 */
public class GoodsListCategorySelectFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {
    private final static String TAG = GoodsListCategorySelectFragment.class.getSimpleName();
    /**
     * What code UIHandler uses to run showCategorySelector once the HTTP reply has been handled.
     */
    private static final int GET_ALL_CATEGORY_SUCCESS = 1;
    private TextView mAllGoodsMenuTextView;
    private TextView mNewGoodsMenuTextView;
    private TextView mPromotionGoodsTextView;
    private TextView mPackageMealTextView;
    private ExpandableListView mExpandableListView;
    /**
     * Children of group 0 in the expandable list; a child position in that group indexes this list
     * directly.
     */
    private List<BrandListVo> mBrandList = new ArrayList<>();
    /**
     * Once showCategorySelector has run, index 0 holds the brand group it inserted, so list group
     * positions match indexes here: group 3 reads mCategoryList.get(3).
     */
    private List<CategoryFamilyListVo> mCategoryList = new ArrayList<>();
    private CategoryListViewAdapter mCategoryListViewAdapter;
    /**
     * Set by showCategorySelector so that later calls do not insert a second brand group at index
     * 0.
     */
    private boolean mHeadViewAdded = false;
    private UIHandler mUIHandler;
    /**
     * Previous selection from the "data" extra, used to highlight a header menu or to preselect
     * and expand a list group.
     */
    private SelectCategoryInfo mCategoryInfo;
    private int mStoreId;
    private int mSupplyType;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_goods_list_category_select;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mExpandableListView = (ExpandableListView) findViewById(R.id.all_expandable_list_view);
        // The header view scrolls with the list, and its four menu views route their clicks to
        // onClick.
        View headView = View.inflate(mContext, R.layout.goods_list_category_select_head, null);
        mExpandableListView.addHeaderView(headView);

        mAllGoodsMenuTextView = (TextView) headView.findViewById(R.id.all_goods_text_view);
        mNewGoodsMenuTextView = (TextView) headView.findViewById(R.id.new_goods_text_view);
        mPromotionGoodsTextView = (TextView) headView.findViewById(R.id.promotion_goods_text_view);
        mPackageMealTextView = (TextView) headView.findViewById(R.id.package_meal_text_view);

        mAllGoodsMenuTextView.setOnClickListener(this);
        mNewGoodsMenuTextView.setOnClickListener(this);
        mPromotionGoodsTextView.setOnClickListener(this);
        mPackageMealTextView.setOnClickListener(this);
        // The listener returns true whether or not a pick was made, so clicks on invalid or
        // placeholder rows are consumed and do nothing.
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Logger.d(TAG, "groupPosition : " + groupPosition + ", childPosition : " + childPosition);
                // For example, group 0, child 2 takes mBrandList.get(2) and builds an item with
                // type 1, but only if the brand id is positive.
                if (groupPosition == 0) {
                    if (mBrandList != null && mBrandList.size() > 0 && childPosition < mBrandList.size() && childPosition >= 0) {
                        BrandListVo brandVo = mBrandList.get(childPosition);
                        if (brandVo != null && brandVo.getId() > 0) {
                            SelectCategoryInfo item = new SelectCategoryInfo(brandVo.getBrandName(), brandVo.getId(), 1);
                            item.childSelectPosition = childPosition;
                            item.groupSelectPosition = groupPosition;
                            transferSelectItem(item);
                        }
                    }
                } else {
                    // For example, group 3, child 1 takes
                    // mCategoryList.get(3).getCategoryVoList().get(1) and builds an item with type
                    // 2. Each index is bounds-checked first, and an id of 0 or less is ignored.
                    if (mCategoryList != null && mCategoryList.size() > 0 && groupPosition < mCategoryList.size() && groupPosition >= 0) {
                        CategoryFamilyListVo familyListVo = mCategoryList.get(groupPosition);
                        if (familyListVo != null) {
                            List<CategoryListVo> categoryList = familyListVo.getCategoryVoList();
                            if (categoryList != null && childPosition < categoryList.size() && childPosition >= 0) {
                                CategoryListVo category = categoryList.get(childPosition);
                                if (category != null && category.getId() > 0) {
                                    SelectCategoryInfo item = new SelectCategoryInfo(category.getCategory().getName(), category.getId(), 2);
                                    item.childSelectPosition = childPosition;
                                    item.groupSelectPosition = groupPosition;
                                    transferSelectItem(item);
                                }
                            }
                        }
                    }
                }
                return true;
            }
        });

        // Created with no Looper argument, so it runs on the thread that calls initializeView.
        mUIHandler = new UIHandler(this);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(getResources().getString(R.string.goods_type_choice));
        // mStoreId keeps its default of 0 when there is no sales bean or store info.
        SalesBean salesBean = Util.getSalesBean(mContext);
        if (salesBean != null && salesBean.getStoreSales() != null) {
            mStoreId = salesBean.getStoreSales().getStoreId();
        }
        String tag = BrandListVo.class.getSimpleName();
        String familyTag = CategoryFamilyListVo.class.getSimpleName();
        final Intent intent = mActivity.getIntent();
        // Intent lists, when present, replace whatever is in the fields.
        if (intent.hasExtra(tag)) {
            mBrandList.clear();
            List<BrandListVo> brandList = intent.getParcelableArrayListExtra(tag);
            mBrandList.addAll(brandList);
        }
        // Read before requestCategoryListAndBrandList below, so the request includes a positive
        // supply type.
        if(intent.hasExtra("supplyType")){
        	mSupplyType = intent.getIntExtra("supplyType", 0);
        }
        // When the intent carries the category families, no request is made and the selector is
        // shown right away. Note that in this path showCategorySelector runs before the "data"
        // extra is read below.
        if (intent.hasExtra(familyTag)) {
            mCategoryList.clear();
            mCategoryList.addAll((List<CategoryFamilyListVo>) intent.getSerializableExtra(familyTag));
            showCategorySelector();
        } else {
            requestCategoryListAndBrandList(mStoreId);
        }
        if (intent.hasExtra("data")) {
            mCategoryInfo = (SelectCategoryInfo) intent.getSerializableExtra("data");
        }
        // A categoryPosition of 0 is treated as a header-menu pick, the same 0 that onClick passes
        // as the last constructor argument. All four menus are reset to black, and then the one
        // matching id 0–3 is tinted with the dominant color.
        if (mCategoryInfo != null) {
            int position = mCategoryInfo.categoryPosition;
            if (position == 0) {
                mAllGoodsMenuTextView.setTextColor(getResources().getColor(com.tw.ixlaren.R.color.black));
                mNewGoodsMenuTextView.setTextColor(getResources().getColor(com.tw.ixlaren.R.color.black));
                mPromotionGoodsTextView.setTextColor(getResources().getColor(com.tw.ixlaren.R.color.black));
                mPackageMealTextView.setTextColor(getResources().getColor(com.tw.ixlaren.R.color.black));
                switch (mCategoryInfo.id) {
                    case 0:// 全部商品
                        mAllGoodsMenuTextView.setTextColor(getResources().getColor(R.color.dominant_color));
                        break;
                    case 1:// 新品上架
                        mNewGoodsMenuTextView.setTextColor(getResources().getColor(R.color.dominant_color));
                        break;
                    case 2:// 促销商品
                        mPromotionGoodsTextView.setTextColor(getResources().getColor(R.color.dominant_color));
                        break;
                    case 3:// 套餐
                        mPackageMealTextView.setTextColor(getResources().getColor(R.color.dominant_color));
                        break;
                    default:
                        break;
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Ids 0–3 here match the ids that updateView checks when it highlights a header menu.
        switch (v.getId()) {
            case R.id.back_image_view:
                finishFragment();
                break;
            case R.id.all_goods_text_view: {
                SelectCategoryInfo item = new SelectCategoryInfo(getString(R.string.all_goods_menu_text), 0, 0);
                transferSelectItem(item);
            }
            break;
            case R.id.new_goods_text_view: {
                SelectCategoryInfo item = new SelectCategoryInfo(getString(R.string.new_goods_menu_text), 1, 0);
                transferSelectItem(item);
            }
            break;
            case R.id.promotion_goods_text_view: {
                SelectCategoryInfo item = new SelectCategoryInfo(getString(R.string.promotion_goods_menu_text), 2, 0);
                transferSelectItem(item);
            }
            break;
            case R.id.package_meal_text_view:
                SelectCategoryInfo item = new SelectCategoryInfo(getString(R.string.package_meal_text), 3, 0);
                transferSelectItem(item);
                break;
            default:
                break;
        }
    }

    /**
     * Every selection path ends here. The caller gets RESULT_OK and the item under the key "data",
     * the same key updateView reads, so a result can be passed back in as the next preselection.
     */
    private void transferSelectItem(SelectCategoryInfo item) {
        Intent data = new Intent();
        data.putExtra("data", item);
        setFragmentResult(Activity.RESULT_OK, data);
        finishFragment();
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // Only replies the base class did not handle are processed here, and only those for the
        // category-and-brand action.
        boolean flag = super.onReceiveHttpResponseEvent(message);
        if (!flag) {
            if (GoodsHttpAction.GET_CATEGORY_FAMIRY_LIST_AND_BRAND_LIST_BY_STORE_ID.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // A successful reply with no body returns without posting to the handler, so
                    // the selector is not shown.
                    if (message.obj == null) {
                        return true;
                    }
                    String result = (String) message.obj;
                    JSONObject jsonContent = JSONObject.parseObject(result);
                    if (jsonContent != null && !jsonContent.isEmpty()) {
                        if (jsonContent.containsKey("brandList")) {
                            // The brand list is replaced whenever the key is present, while the
                            // category list below is replaced only when it parsed to a non-empty
                            // list.
                            List<BrandListVo> brandList = JSONArray.parseArray(jsonContent.getString("brandList"), BrandListVo.class);
                            mBrandList.clear();
                            mBrandList.addAll(brandList);
                        }
                        if (jsonContent.containsKey("categoryFamilyList")) {
                            List<CategoryFamilyListVo> categoryList = JSONArray.parseArray(jsonContent.getString("categoryFamilyList"), CategoryFamilyListVo.class);
                            if (categoryList != null && categoryList.size() > 0) {
                                mCategoryList.clear();
                                mCategoryList.addAll(categoryList);
                            }
                        }
                    }
                }
                // Posted for both success and other statuses, so the selector still appears with
                // whatever lists are held. The event may arrive on the poster's thread, so the
                // handler moves the UI work onto its own thread.
                mUIHandler.sendEmptyMessage(GET_ALL_CATEGORY_SUCCESS);
            }
        }
        // Always reports the event as consumed.
        return true;
    }

    /**
     * 显示分类，品牌选择器
     */
    private void showCategorySelector() {
        // A CategoryFamilyListVo with only a family name is inserted at index 0 to stand for the
        // brand group, which shifts every fetched family up by one group position.
        if (!mHeadViewAdded) {
            CategoryFamily categoryFamily = new CategoryFamily();
            categoryFamily.setFamilyName(getString(R.string.brand_text));
            CategoryFamilyListVo familyListVo = new CategoryFamilyListVo();
            familyListVo.setCategoryFamily(categoryFamily);
            mCategoryList.add(0, familyListVo);
            mHeadViewAdded = true;
        }
        // A new adapter is built on each call, using the same list instances.
        mCategoryListViewAdapter = new CategoryListViewAdapter(mContext, mCategoryList, mBrandList);
        mExpandableListView.setAdapter(mCategoryListViewAdapter);
        if (mCategoryInfo != null) {
            // The saved child and group positions are passed to the adapter so it can mark the
            // previous pick.
            mCategoryListViewAdapter.setSelectPosition(mCategoryInfo.childSelectPosition, mCategoryInfo.groupSelectPosition);
            mCategoryListViewAdapter.setCategoryInfo(mCategoryInfo);
            if (mCategoryInfo.groupSelectPosition >= 0) {
                // Collapsing and then expanding leaves the previously chosen group open, whatever
                // its state was before.
                mExpandableListView.collapseGroup(mCategoryInfo.groupSelectPosition);
                mExpandableListView.expandGroup(mCategoryInfo.groupSelectPosition);
            }
            mCategoryListViewAdapter.notifyDataSetChanged();

        }
    }

    /**
     * 请求分类，品牌列表
     */
    private void requestCategoryListAndBrandList(int storeId) {
        Map<String, String> params = new HashMap<>();
        // With no store info, storeId is sent as "0". The supply type is sent only when it is
        // positive.
        params.put("storeId", String.valueOf(storeId));
        params.put("token", mApp.getToken());
        if(mSupplyType > 0){
        	params.put("supplyType", String.valueOf(mSupplyType));
        }
        addHttpRequest(params, GoodsHttpAction.GET_CATEGORY_FAMIRY_LIST_AND_BRAND_LIST_BY_STORE_ID);
    }

    /**
     * UI Handler
     */
    private static class UIHandler extends Handler {
        /**
         * Held weakly so a pending message does not keep the fragment alive. If the fragment has
         * been collected, the message is dropped.
         */
        private WeakReference<GoodsListCategorySelectFragment> wkActivity;

        public UIHandler(GoodsListCategorySelectFragment activity) {
            wkActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // get() is called again inside the switch, so the referent could in principle be
            // cleared between the two calls.
            if (wkActivity.get() != null) {
                switch (msg.what) {
                    case GET_ALL_CATEGORY_SUCCESS:
                        wkActivity.get().showCategorySelector();
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
