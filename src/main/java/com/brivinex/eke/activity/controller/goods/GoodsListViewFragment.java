/*
 * Pages through the store's goods: requestGoodsList builds the params from the category choice,
 * the sift choice and mPageIndex, and showGoodsPage appends each answer and moves the page on. A
 * pull-to-refresh, a category or sift result, or an edit result resets mPageIndex to 0, so the
 * next page replaces the list. Taps are routed by mType in onGoodsClick, and several modes end the
 * screen with a result. The more menu reuses GoodsDetailFragment's helpers and carries the tapped
 * pack in the request bundle, so the answer can find its rows again.
 */
package com.brivinex.eke.activity.controller.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.GoodsListViewAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.ShareHttpUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.GoodsActivity;
import com.brivinex.eke.activity.http.GoodsHttpAction;
import com.brivinex.eke.activity.model.dto.BatchMsgInfo;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.SelectCategoryInfo;
import com.brivinex.eke.activity.model.vo.SelectGoodsBean;
import com.brivinex.eke.activity.model.vo.Stock;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.widget.GoodsCasherOrOrderDialog;
import com.brivinex.eke.activity.view.widget.GoodsMoreMenuDialog;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品列表: the store's goods, by category or brand and sorted as sifted, in pages of 18. The
 * "type" extra says what a tap does: 0 opens the detail (and the more menu is shown), 1 hands the
 * goods back to the chat as a SelectGoodsBean, 4 puts a SKU into the cart (fitting room), 5 adds
 * the goods to the design post's list ("data"), 6 adds a SKU to the coupon's goods ("data"), and
 * 8 sends the goods to the group of "group_batch_message".
 */
public class GoodsListViewFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {

    /**
     * Sets both the offset step and the length: the third page (mPageIndex 2) asks for index 36
     * and length 18.
     */
    private static final int PAGE_SIZE = 18;
    private static final int REQUEST_CATEGORY = 1;
    private static final int REQUEST_SIFT = 2;

    /**
     * 0, the detail-opening mode, when the extra is missing.
     */
    private int mType = 0;
    /**
     * Goods the caller already picked (types 5 and 6). The tapped goods are added to it and the
     * whole list is returned.
     */
    private List<ProductSkuListPack> mSelectedList = new ArrayList<>();
    private Set<String> mPrivilegeSet = new HashSet<>();

    private RefreshNestedListViewLayout mRefreshListView;
    private TextView mCategoryTextView;
    private List<ProductSkuListPack> mGoodsList = new ArrayList<>();
    private GoodsListViewAdapter mGoodsListViewAdapter;
    /**
     * Number of pages loaded so far; while it is 0, the next answer replaces the list instead of
     * adding to it.
     */
    private int mPageIndex = 0;

    /**
     * Null means no category, brand or type param is sent.
     */
    private SelectCategoryInfo mCategoryInfo;
    /**
     * 0 sends no sourceType; orderType is always sent.
     */
    private int mSiftSource = 0;
    private int mSiftOrder = 0;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_goods_list_view;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initializeView(LayoutInflater inflater) {
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            mType = extras.getInt("type", 0);
            // Checking the raw extra skips a missing or non-list "data" before the unchecked cast.
            if (extras.get("data") instanceof List) {
                mSelectedList.addAll((List<ProductSkuListPack>) extras.getSerializable("data"));
            }
        }
        PrivilegeUtil.getPrivilegeMap(mContext, mPrivilegeSet);
        mTitleTextView.setText(R.string.goods_list);
        mCategoryTextView = (TextView) mView.findViewById(R.id.goods_category_tv);
        mCategoryTextView.setOnClickListener(this);
        mView.findViewById(R.id.goods_sift_tv).setOnClickListener(this);
        mRefreshListView = (RefreshNestedListViewLayout) mView.findViewById(R.id.refresh_nested_layout);
        // The adapter gets mType as well as the shared list.
        mGoodsListViewAdapter = new GoodsListViewAdapter(mContext, mGoodsList, mImageLoader, mType);
        mGoodsListViewAdapter.setGoodsItemClickListener(new GoodsListViewAdapter.GoodsItemClickListener() {
            @Override
            public void moreItemClickListener(ProductSkuListPack pack, int position, View parentView) {
                showMoreMenu(pack);
            }
        });
        mRefreshListView.setAdapter(mGoodsListViewAdapter);
        mRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows that are not goods fail the instanceof test and are ignored.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof ProductSkuListPack) {
                    onGoodsClick((ProductSkuListPack) item);
                }
            }
        });
        mRefreshListView.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again at the first page; auto-load keeps the current index.
                mPageIndex = 0;
                requestGoodsList();
            }
        });
        mRefreshListView.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                requestGoodsList();
            }
        });
    }

    @Override
    protected void updateView() {
        requestGoodsList();
    }

    private void requestGoodsList() {
        // Reuses the token and storeId; the 0 stock id is removed at once, since the list covers
        // the whole store.
        Map<String, String> params = GoodsDetailFragment.stockParams(mApp, 0);
        params.remove("stockId");
        // The offset counts rows, not pages.
        params.put("index", String.valueOf(mPageIndex * PAGE_SIZE));
        params.put("length", String.valueOf(PAGE_SIZE));
        if (mCategoryInfo != null) {
            // As GoodsListCategorySelectFragment hands it back: 0 a header item (0 all, 1 new,
            // 2 promotion, 3 package), 1 a brand, 2 a category.
            if (mCategoryInfo.categoryPosition == 0) {
                params.put("type", String.valueOf(mCategoryInfo.id));
            } else if (mCategoryInfo.categoryPosition == 1) {
                params.put("brandId", String.valueOf(mCategoryInfo.id));
            } else {
                params.put("categoryIds", String.valueOf(mCategoryInfo.id));
            }
        }
        if (mSiftSource > 0) {
            params.put("sourceType", String.valueOf(mSiftSource));
        }
        params.put("orderType", String.valueOf(mSiftOrder));
        addHttpRequest(params, GoodsHttpAction.STOCK_FOR_SALES);
    }

    private void onGoodsClick(final ProductSkuListPack pack) {
        Stock stock = pack.getStock();
        // Goods without a stock part ignore taps in every mode.
        if (stock == null) {
            return;
        }
        switch (mType) {
            case 0:
                openDetail(pack);
                break;
            case 1: {
                // The same fields goodsContent fills, handed back as the bean itself instead of a
                // message map.
                SelectGoodsBean goodsBean = new SelectGoodsBean();
                goodsBean.setProductName(stock.getProductName());
                goodsBean.setProductPicUrl(stock.getProductPicUrl());
                goodsBean.setPrice(pack.getMinSkuPrice());
                goodsBean.setMaxPrice(pack.getMaxSkuPrice());
                goodsBean.setStockId(stock.getId());
                Intent data = new Intent();
                data.putExtra("data", goodsBean);
                returnResult(data);
                break;
            }
            case 4:
            case 6: {
                // 4: the SKU goes into the cart and the fitting room reloads; 6: the chosen SKU's
                // pack joins the coupon's goods.
                GoodsCasherOrOrderDialog casherDialog = new GoodsCasherOrOrderDialog(mContext, mDaoSession);
                casherDialog.setActivity(getActivity());
                // The result is returned only when the dialog reports a successful add.
                casherDialog.setCasherClicker(new GoodsCasherOrOrderDialog.CasherClicker() {
                    @Override
                    public void addCasherSuccess(ProductSkuListPack skuPack) {
                        Intent data = new Intent();
                        // For type 4 the result intent carries no data.
                        if (mType == 6) {
                            mSelectedList.add(skuPack);
                            data.putExtra("data", (Serializable) mSelectedList);
                        }
                        returnResult(data);
                    }
                });
                // Dialog mode 2 for the cart, 6 for the coupon.
                casherDialog.showSpecificationDialogShow(mType == 4 ? 2 : 6, pack);
                break;
            }
            case 5: {
                // The design post's list ends in an "add" cell (stock id -1); new goods go before it.
                int index = mSelectedList.size();
                for (int i = 0; i < mSelectedList.size(); i++) {
                    Stock selected = mSelectedList.get(i).getStock();
                    if (selected != null && selected.getId() == stock.getId()) {
                        ToastUtil.showToast(mContext, R.string.goods_already_selected);
                        return;
                    }
                    if (selected != null && selected.getId() == -1) {
                        index = i;
                    }
                }
                mSelectedList.add(index, pack);
                Intent data = new Intent();
                data.putExtra("data", (Serializable) mSelectedList);
                returnResult(data);
                break;
            }
            case 8: {
                // Without the extra, nothing is sent and the screen stays open.
                BatchMsgInfo msgInfo = (BatchMsgInfo) getActivity().getIntent().getSerializableExtra("group_batch_message");
                if (msgInfo != null) {
                    ShareHttpUtil.share2CustomerList(mContext, mApp.getToken(), msgInfo,
                            GoodsDetailFragment.goodsContent(mContext, mApp, pack), new ShareHttpUtil.OnHttpResponse() {
                                @Override
                                public void onResponse(HttpResponseEventMessage message) {
                                    if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                                        // Finishes with an empty intent once the group send
                                        // succeeds.
                                        returnResult(new Intent());
                                    } else {
                                        Util.showHttpErrorToast(mContext, message);
                                    }
                                }
                            });
                }
                break;
            }
            default:
                break;
        }
    }

    private void returnResult(Intent data) {
        // Every result here is RESULT_OK; a cancelled screen is left only through back.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    private void openDetail(ProductSkuListPack pack) {
        Intent intent = new Intent(mContext, GoodsActivity.class);
        intent.putExtra("name", GoodsDetailFragment.class.getSimpleName());
        // Only the id goes to the detail, which loads the stock again itself.
        intent.putExtra("stockId", pack.getStock().getId());
        startActivity(intent);
    }

    private void showMoreMenu(final ProductSkuListPack pack) {
        GoodsMoreMenuDialog dialog = new GoodsMoreMenuDialog(mContext, R.style.pop_window_dialog, pack, mPrivilegeSet);
        dialog.setItemCliclkListener(new GoodsMoreMenuDialog.ItemClickListener() {
            @Override
            public void onItemClickListener(View v) {
                int viewId = v.getId();
                GoodsHttpAction action = GoodsDetailFragment.goodsMenuAction(viewId, pack);
                // The bundle carries the pack so the answer can find the matching rows.
                if (action != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", pack);
                    // Uses the tapped pack's own stock id, since this screen has no single stock.
                    addHttpRequest(GoodsDetailFragment.stockParams(mApp, pack.getStock().getId()), action, bundle);
                } else if (viewId == R.id.goods_content_rl) {
                    openDetail(pack);
                } else if (viewId == R.id.add_into_casher_tv) {
                    GoodsCasherOrOrderDialog casherDialog = new GoodsCasherOrOrderDialog(mContext, mDaoSession);
                    casherDialog.setActivity(getActivity());
                    casherDialog.showSpecificationDialogShow(0, pack);
                } else {
                    GoodsDetailFragment.openGoodsMenuItem(GoodsListViewFragment.this, viewId, pack);
                }
            }
        });
        // true here, where the detail screen passes false; the flag goes to the dialog as it
        // stands.
        dialog.showDialog(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_image_view) {
            getActivity().finish();
        } else if (id == R.id.goods_category_tv) {
            // The picker reads its last choice from the host's intent.
            Intent hostIntent = getActivity().getIntent();
            // mSelectedList was copied from this extra at start, so removing it here loses
            // nothing; the picker then sees only the current category.
            hostIntent.removeExtra("data");
            if (mCategoryInfo != null) {
                hostIntent.putExtra("data", mCategoryInfo);
            }
            startFragmentForResult(new Intent(), REQUEST_CATEGORY, new GoodsListCategorySelectFragment());
        } else if (id == R.id.goods_sift_tv) {
            // The sift picker reads the current choices from the host intent as "status" and
            // "position".
            getActivity().getIntent().putExtra("status", mSiftSource).putExtra("position", mSiftOrder);
            startFragmentForResult(new Intent(), REQUEST_SIFT, new GoodsOrderTypeFragment());
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers or edits keep the list as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // An OK result without "data" keeps the category but still reloads.
        if (requestCode == REQUEST_CATEGORY && data != null && data.hasExtra("data")) {
            mCategoryInfo = (SelectCategoryInfo) data.getSerializableExtra("data");
            mCategoryTextView.setText(mCategoryInfo.name);
        } else if (requestCode == REQUEST_SIFT && data != null) {
            mSiftSource = data.getIntExtra("status", 0);
            mSiftOrder = data.getIntExtra("position", 0);
        }
        // also after an edit (REQUEST_EDIT): the list shows the goods as saved
        mPageIndex = 0;
        // Any OK result reloads from the first page.
        requestGoodsList();
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @SuppressWarnings("unchecked")
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        boolean flag = super.onReceiveHttpResponseEvent(message);
        if (flag) {
            return true;
        }
        boolean success = message.eventType == EventStatusEnum.SUCCESS.ordinal();
        if (GoodsHttpAction.STOCK_FOR_SALES.equals(message.actionEnum)) {
            // Null on failure or with no body.
            JSONObject result = success && message.obj != null ? JSONObject.parseObject((String) message.obj) : null;
            List<ProductSkuListPack> page = null;
            if (result != null && result.containsKey("stockList")) {
                page = JSONObject.parseArray(result.getString("stockList"), ProductSkuListPack.class);
            } else if (!success) {
                Util.showHttpErrorToast(mContext, message);
            }
            // Runs even when the page is null, so the refresh or loading state ends and auto-load
            // is turned off.
            showGoodsPage(page, result != null && result.getBooleanValue("all"));
        } else if (GoodsHttpAction.ADD_FAVORITE_TOLIST.equals(message.actionEnum)
                || GoodsHttpAction.DELETE_FAVORITE_TOLIST.equals(message.actionEnum)
                || GoodsHttpAction.DELETE_STORE_STOCK.equals(message.actionEnum)) {
            // The pack that showMoreMenu put into the request bundle.
            ProductSkuListPack pack = (ProductSkuListPack) message.getData().getSerializable("data");
            if (!success) {
                Util.showHttpErrorToast(mContext, message);
            } else if (GoodsHttpAction.DELETE_STORE_STOCK.equals(message.actionEnum)) {
                // Walks backwards so that removing a row does not shift the rows still to be
                // checked; every row with that stock id is removed.
                for (int i = mGoodsList.size() - 1; i >= 0; i--) {
                    if (mGoodsList.get(i).getStock().getId() == pack.getStock().getId()) {
                        mGoodsList.remove(i);
                    }
                }
                mGoodsListViewAdapter.notifyDataSetChanged();
            } else {
                // Every row with the same stock id gets the new flag.
                for (ProductSkuListPack item : mGoodsList) {
                    if (item.getStock().getId() == pack.getStock().getId()) {
                        item.setFavorite(GoodsHttpAction.ADD_FAVORITE_TOLIST.equals(message.actionEnum));
                    }
                }
            }
        }
        return true;
    }

    private void showGoodsPage(List<ProductSkuListPack> page, boolean all) {
        // A first-page answer replaces the list, so a failed refresh leaves it empty.
        if (mPageIndex == 0) {
            mGoodsList.clear();
        }
        boolean autoLoad = false;
        if (page != null && page.size() > 0) {
            mGoodsList.addAll(page);
            mPageIndex++;
            // Auto-load stays on only for a non-empty page with "all" false: 18 rows with all
            // false turn it on, and an empty page turns it off.
            autoLoad = !all;
        }
        mGoodsListViewAdapter.notifyDataSetChanged();
        mRefreshListView.setAutoLoadUsable(autoLoad);
        // Ends whichever of refresh or auto-load is running, with the same auto-load flag.
        if (mRefreshListView.isRefreshing()) {
            mRefreshListView.onRefreshComplete(autoLoad);
        } else if (mRefreshListView.isAutoLoading()) {
            mRefreshListView.onAutoLoadingComplete(autoLoad);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the host screen directly rather than stepping back through fragments.
        getActivity().finish();
    }
}
