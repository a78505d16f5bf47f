/*
 * Runs the goods side of quick billing: a column of top-level category families and a list of
 * goods. Tapping a family opens a dialog of its sub-categories, and picking one loads that
 * category's goods; the first row, "all types", loads every good instead. onCreate requests the
 * families and brands over HTTP, and onReceiveHttpResponseEvent parses the JSON reply into shared
 * lists. It then posts a message to UIHandler, which refreshes the adapters. Tapping a good opens
 * an SKU dialog, and a choice there makes the host activity reload and redraw its shopping cart.
 */
package com.brivinex.eke.activity.controller.orders;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.CategoryDialogListViewAdapter;
import com.brivinex.eke.activity.adapter.SimpleGoodsListAdapter;
import com.brivinex.eke.activity.adapter.TopLevelGoodsCategoryAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.controller.QuickBillingActivity;
import com.brivinex.eke.activity.http.GoodsHttpAction;
import com.brivinex.eke.activity.model.vo.BrandListVo;
import com.brivinex.eke.activity.model.vo.CategoryFamily;
import com.brivinex.eke.activity.model.vo.CategoryFamilyCountListVo;
import com.brivinex.eke.activity.model.vo.CategoryFamilyListVo;
import com.brivinex.eke.activity.model.vo.CategoryListVo;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.view.fragment.NpcBaseHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.widget.BillingProductSkuSelectDialog;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuickBillingWithGoods extends NpcBaseHttpEventDispatchFragment<GuideAppLike>
        implements View.OnClickListener {

    /**
     * Message codes for UIHandler. Only the first two have cases; MSG_GET_GOODS_FAIL reaches its
     * default branch and leaves the goods list as it was.
     */
    private static final int MSG_GET_CATEGORY_FAMILY_SUCCESS = 1;
    private static final int MSG_GET_GOODS_SUCCESS = 2;
    private static final int MSG_GET_GOODS_FAIL = 3;

    private RelativeLayout mGoodsContainerLayout = null;
    private ListView mCategoryFamilyListView = null;
    private ListView mGoodsListView = null;

    private TopLevelGoodsCategoryAdapter mCategoryFamilyAdapter = null;
    private SimpleGoodsListAdapter mGoodsAdapter = null;
    private CategoryDialogListViewAdapter mCategoryListViewAdapter = null;

    /**
     * Holds the "all types" row with a count of 0. Each successful family load inserts it at index
     * 0 of mCategoryFamilyList, so list position 0 always means all goods.
     */
    private CategoryFamilyCountListVo mCategoryListVo = null;

    /**
     * The adapters are bound to these lists by reference. The lists are cleared and refilled in
     * place, never replaced, so notifyDataSetChanged is enough to show new data.
     */
    private List<ProductSkuListPack> mGoodsList = new ArrayList<ProductSkuListPack>();
    private List<CategoryFamilyCountListVo> mCategoryFamilyList = new ArrayList<CategoryFamilyCountListVo>();
    private List<BrandListVo> mBrandList = new ArrayList<BrandListVo>();
    private List<CategoryListVo> mCategoryList = new ArrayList<CategoryListVo>();
    private UIHandler mUIHandler = null;

    /**
     * The store id is read from the app in onCreate, so the first request has it, and is read
     * again in each updateView. supplyType is only sent when mSupplyType is positive.
     */
    private int mStoreId = 0;
    private int mSupplyType = 0;
    private long mSalesId;

    private MaterialDialog mMenuMaterialDialog = null;
    private BillingProductSkuSelectDialog skuSelectdialog = null;
    private View mCategoryDialogView = null;
    private ListView mCategoryListView = null;

    private int mShoppingCartHeight = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_quick_billing_with_goods;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before the request below is issued, because the response path
        // posts to mUIHandler.
        mUIHandler = new UIHandler(this);
        mStoreId = mApp.getStoreId();
        // Fires before any view exists; the parsed results wait in the lists until UIHandler
        // notifies the adapter.
        requestCategoryListAndBrandList();
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mCategoryFamilyListView = (ListView) findViewById(R.id.category_list_view);
        mGoodsContainerLayout = (RelativeLayout) findViewById(R.id.goods_list_container); // 得到根布局
        mGoodsListView = (ListView) findViewById(R.id.goods_list_view);
        // 初始化弹出页面
        mCategoryDialogView = inflater.inflate(R.layout.view_category_dialog, null);
        mCategoryListView = (ListView) mCategoryDialogView.findViewById(R.id.content_list_view);
        // The dialog view is inflated once with no parent and reused for every family. Passing
        // false to customView leaves it unwrapped by a scroll view, so the inner ListView does its
        // own scrolling.
        mMenuMaterialDialog = new MaterialDialog.Builder(mContext).customView(mCategoryDialogView, false).build();
    }

    @Override
    protected void updateView() {
        mSalesId = mApp.getSalesId();
        mStoreId = mApp.getStoreId();
        mCategoryFamilyAdapter = new TopLevelGoodsCategoryAdapter(mContext, mCategoryFamilyList);
        mCategoryFamilyListView.setAdapter(mCategoryFamilyAdapter);
        mCategoryFamilyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check drops positions outside the data list. Position 0 is the
                // synthetic "all types" row, so it loads goods directly instead of opening the
                // dialog.
                if (position >= 0 && position < mCategoryFamilyList.size()) {
                    if (position != 0) {
                        CategoryFamilyListVo category = mCategoryFamilyList.get(position);
                        mCategoryList.clear();
                        mCategoryList.addAll(category.getCategoryVoList());
                        // A fresh adapter and click listener are bound each time a family is
                        // tapped, both reading the same mCategoryList that was just refilled.
                        mCategoryListViewAdapter =
                                new CategoryDialogListViewAdapter(mContext, mCategoryList);
                        mCategoryListView.setAdapter(mCategoryListViewAdapter);
                        mCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                                // The dialog is dismissed before the bounds check, so any tap
                                // closes it, even one that loads nothing.
                                mMenuMaterialDialog.dismiss();
                                if (position >= 0 && position < mCategoryList.size()) {
                                    CategoryListVo listVo = mCategoryList.get(position);
                                    // The numeric category id is sent as a string; for example, id
                                    // 15 becomes the parameter value "15".
                                    requestGoodsByCategoryId(
                                            String.valueOf(listVo.getCategory().getId()));
                                }
                            }
                        });
                        mMenuMaterialDialog.show();
                    } else {
                        // A null id leaves out the categoryIds parameter, which requests all
                        // goods.
                        requestGoodsByCategoryId(null);
                    }
                }
            }
        });
        // 初始化商品列表Adapter
        mGoodsAdapter = new SimpleGoodsListAdapter(mContext, mGoodsList, mImageLoader);
        mGoodsAdapter.setOnItemClickedListener(new SimpleGoodsListAdapter.OnItemClickedListener() {
            @Override
            public void onClick(ProductSkuListPack pack) {
                // A new DAO session is opened on every tap. It only reaches the dialog when the
                // dialog is first built; later taps reuse that dialog and just swap in the new
                // pack.
                mDaoSession = null;
                mDaoSession = mDaoMaster.newSession();
                if (skuSelectdialog == null) {
                    skuSelectdialog = new BillingProductSkuSelectDialog(mContext,
                            com.tw.ixlaren.R.style.custom_dialog, pack, mDaoSession);
                    skuSelectdialog.setItemClickListener(new BillingProductSkuSelectDialog.ItemClickListener() {

                        @Override
                        public void onItemClickListener(View view, ProductSkuListPack data) {
                            // The host must be a QuickBillingActivity or these casts throw. Cart
                            // data is reloaded before the cart UI is redrawn, so the redraw shows
                            // the new selection.
                            skuSelectdialog.dismiss();
                            ((QuickBillingActivity) mActivity).getShoppingCarData();
                            ((QuickBillingActivity) mActivity).updateShoppingCartUI();
                        }
                    });
                } else {
                    skuSelectdialog.setProductPack(pack);
                }
                skuSelectdialog.showDialog(2, true);
            }
        });
        // 设置商品列表
        mGoodsListView.setAdapter(mGoodsAdapter);
        // 最顶上的一级分类
        mCategoryListVo = new CategoryFamilyCountListVo();
        mCategoryListVo.setCount(0);
        CategoryFamily family = new CategoryFamily();
        family.setFamilyName(getString(R.string.all_types));
        mCategoryListVo.setCategoryFamily(family);
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class handles the event first. Only when it returns false does this method look
        // at the action.
        boolean flag = super.onReceiveHttpResponseEvent(message);
        if (!flag) {
            if (GoodsHttpAction.GET_CATEGORY_FAMIRY_LIST_AND_BRAND_LIST_BY_STORE_ID.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // A successful reply with no body returns here without posting a message, so
                    // the family list is not refreshed.
                    if (message.obj == null) {
                        return true;
                    }
                    String result = (String) message.obj;
                    /* 解析品牌列表和分类列表的json串 */
                    JSONObject jsonContent = JSONObject.parseObject(result);
                    // An empty or unparsable-to-object reply changes no list, but the message
                    // below is still posted.
                    if (jsonContent == null || jsonContent.isEmpty()) {
                        // TODO 显示提示数据为空
                    } else {
                        // 解析品牌
                        if (jsonContent.containsKey("brandList")) {
                            List<BrandListVo> brandList =
                                    JSONArray.parseArray(jsonContent.getString("brandList"),
                                            BrandListVo.class);
                            mBrandList.clear();
                            mBrandList.addAll(brandList);
                        }
                        // 解析一级分类列表
                        if (jsonContent.containsKey("categoryFamilyList")) {
                            List<CategoryFamilyCountListVo> categoryList =
                                    JSONArray.parseArray(jsonContent.getString("categoryFamilyList"),
                                            CategoryFamilyCountListVo.class);
                            // Families are replaced only when the reply has at least one. For
                            // example, three families from the server give a list of four: "all
                            // types" at 0, then the three at 1 to 3. A missing or empty list keeps
                            // the previous families.
                            if (categoryList != null && categoryList.size() > 0) {
                                mCategoryFamilyList.clear();
                                mCategoryFamilyList.add(mCategoryListVo);
                                mCategoryFamilyList.addAll(categoryList);
                            }
                        }
                    }
                }
                // Sent for every outcome of this action, including FAIL and NOT_ZERO. The adapter
                // is notified even when nothing changed.
                mUIHandler.sendEmptyMessage(MSG_GET_CATEGORY_FAMILY_SUCCESS);
            } else if (GoodsHttpAction.SIMPLE_STOCK_LIST_FOR_SALES.equals(message.actionEnum)) {
                // FAIL posts a message; NOT_ZERO does nothing, so the current goods stay on
                // screen.
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    // 没有商品数据
                    mUIHandler.sendEmptyMessage(MSG_GET_GOODS_FAIL);
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    // http请求不为0
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()
                        && message.obj != null) {
                    String result = (String) message.obj;
                    JSONObject jsonResult = JSONObject.parseObject(result);
                    if (jsonResult != null) {
                        // msg.obj stays null when the reply has no stockList. UIHandler turns that
                        // into an empty goods list.
                        Message msg = mUIHandler.obtainMessage(MSG_GET_GOODS_SUCCESS);
                        if (jsonResult.containsKey("stockList")) {
                            msg.obj = JSONArray.parseArray(jsonResult.getString("stockList"),
                                    ProductSkuListPack.class);
                        }
                        mUIHandler.sendMessage(msg);
                    }
                }
            }
        }
        // Always returns true, so every event reaching this point counts as consumed.
        return true;
    }

    /**
     * 请求一级分类列表和品牌列表
     */
    private void requestCategoryListAndBrandList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("storeId", String.valueOf(mStoreId));
        params.put("token", mApp.getToken());
        if (mSupplyType > 0) {
            params.put("supplyType", String.valueOf(mSupplyType));
        }
        addHttpRequest(params,
                GoodsHttpAction.GET_CATEGORY_FAMIRY_LIST_AND_BRAND_LIST_BY_STORE_ID);
    }

    /**
     * 请求某个分类id的商品列表,若分类id为null，则请求全部商品
     * 
     * @param categoryId 分类id
     */
    private void requestGoodsByCategoryId(String categoryId) {
        Map<String, String> params = new HashMap<String, String>();
        // Asks for one page starting at 0 with up to 999 goods; nothing here fetches later pages.
        params.put("index", String.valueOf(0));
        params.put("length", String.valueOf(999));
        // TextUtils.isEmpty treats null and "" alike, so both request all goods.
        if (!TextUtils.isEmpty(categoryId)) {
            params.put("categoryIds", categoryId);
        }
        params.put("token", mApp.getToken());
        addHttpRequest(params, GoodsHttpAction.SIMPLE_STOCK_LIST_FOR_SALES);
    }

    private void updateCategoryListView() {
        mCategoryFamilyAdapter.notifyDataSetChanged();
    }

    private void updateGoodsListView(List<ProductSkuListPack> data) {
        // The list is cleared before the null check, so null data empties the list.
        mGoodsList.clear();
        if (data != null) {
            mGoodsList.addAll(data);
        }
        mGoodsAdapter.notifyDataSetChanged();
    }

    /**
     * The fragment is held through a WeakReference so queued messages do not keep it alive. A
     * message that arrives after the fragment has been collected is dropped.
     */
    private static class UIHandler extends Handler {
        private WeakReference<QuickBillingWithGoods> fragmentRef;

        public UIHandler(QuickBillingWithGoods fragment) {
            fragmentRef = new WeakReference<QuickBillingWithGoods>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef.get() != null) {
                switch (msg.what) {
                    case MSG_GET_CATEGORY_FAMILY_SUCCESS:
                        fragmentRef.get().updateCategoryListView();
                        break;
                    case MSG_GET_GOODS_SUCCESS:
                        if (msg.obj != null) {
                            fragmentRef.get().updateGoodsListView(
                                    (List<ProductSkuListPack>) msg.obj);
                        } else {
                            fragmentRef.get().updateGoodsListView(null);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
