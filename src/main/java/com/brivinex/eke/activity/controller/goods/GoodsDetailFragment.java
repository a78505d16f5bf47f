/*
 * Loads one stock by "stockId" (REQUEST_SKU_LIST), parses the answer's "stockVo" into
 * mProductPack, and fills the pictures, name, price and SKU rows in showProduct. Every button but
 * back waits for that pack. The more menu either sends a request about the stock (favorite on or
 * off, delete), saves the pictures, or opens a screen. The static helpers stockParams,
 * goodsContent, goodsMenuAction and openGoodsMenuItem are shared with GoodsListViewFragment, so
 * both screens build the same params and menu behaviour. A saved edit comes back as REQUEST_EDIT
 * and triggers a reload.
 */
package com.brivinex.eke.activity.controller.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.ProductDetailImagePagerAdapter;
import com.brivinex.eke.activity.app.Constants;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.ImageTools;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.SendMsgUtils;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.GoodsActivity;
import com.brivinex.eke.activity.http.GoodsHttpAction;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.SelectGoodsBean;
import com.brivinex.eke.activity.model.vo.Stock;
import com.brivinex.eke.activity.model.vo.StockSkuVo;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.widget.GoodsCasherOrOrderDialog;
import com.brivinex.eke.activity.view.widget.GoodsMoreMenuDialog;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.welmetia.refreshnestedlayout.widget.adapter.BaseAdapterHelper;
import com.welmetia.refreshnestedlayout.widget.adapter.QuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品详情: the stock of "stockId" (its pictures, price and SKUs with their counts), shared with
 * customers, put into the cart, and, through the more menu, kept as an often-sent goods, its store
 * counts viewed, edited, deleted or its pictures saved.
 */
public class GoodsDetailFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {

    /**
     * -1 when the extra is missing, and it is still sent as the stockId param.
     */
    private long mStockId;
    /**
     * Null until REQUEST_SKU_LIST succeeds with a "stockVo"; onClick ignores every button but back
     * while it is null.
     */
    private ProductSkuListPack mProductPack;
    /**
     * Filled by PrivilegeUtil in initializeView; showProduct looks for "new_fennonix_cashier" in
     * it, and the more-menu dialog gets it as well.
     */
    private Set<String> mPrivilegeSet = new HashSet<>();

    private ViewPager mImageViewPager;
    private TextView mNameTextView;
    private TextView mPriceTextView;
    private View mAddCasherView;
    /**
     * The adapter's backing list. showProduct clears and refills this same list and then notifies,
     * so it must not be swapped for a new one.
     */
    private List<StockSkuVo> mSkuList = new ArrayList<>();
    private QuickAdapter<StockSkuVo> mSkuAdapter;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_goods_detail;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        // Read here rather than in updateView, so a reload after an edit asks for the same stock.
        mStockId = getActivity().getIntent().getLongExtra("stockId", -1);
        PrivilegeUtil.getPrivilegeMap(mContext, mPrivilegeSet);
        mTitleTextView.setText(R.string.goods_detail);
        mRightImageView.setImageResource(R.drawable.ic_more_black);
        mRightImageView.setOnClickListener(this);
        mImageViewPager = (ViewPager) mView.findViewById(R.id.goods_image_view_pager);
        mNameTextView = (TextView) mView.findViewById(R.id.goods_name_text_view);
        mPriceTextView = (TextView) mView.findViewById(R.id.goods_now_price);
        mAddCasherView = mView.findViewById(R.id.add_into_casher_tv);
        mAddCasherView.setOnClickListener(this);
        mView.findViewById(R.id.share_tv).setOnClickListener(this);
        mSkuAdapter = new QuickAdapter<StockSkuVo>(mContext, R.layout.item_goods_detail_sku, mSkuList) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, StockSkuVo item) {
                // Stays empty when the SKU has no product part. The trim below drops the joining
                // space when one part is empty, so "Red" with an empty size becomes "Red".
                String spec = "";
                if (item.getProductSku() != null) {
                    spec = item.getProductSku().getColor() + " " + item.getProductSku().getSize();
                }
                helper.setText(R.id.sku_spec_tv, spec.trim());
                // Price and count are set only when the stock SKU part is present.
                if (item.getStockSku() != null) {
                    Util.formatMinPrice((TextView) helper.getView(R.id.sku_price_tv), item.getStockSku().getSkuPrice());
                    helper.setText(R.id.sku_count_tv, getString(R.string.goods_sku_count, item.getStockSku().getSkuCount()));
                }
            }
        };
        // a plain list: no load-more row
        mSkuAdapter.setAutoLoadUsable(false);
        ((ListView) mView.findViewById(R.id.sku_list_view)).setAdapter(mSkuAdapter);
    }

    @Override
    protected void updateView() {
        // The answer comes back through onReceiveHttpResponseEvent under REQUEST_SKU_LIST;
        // onFragmentResult calls this again after a saved edit.
        addHttpRequest(stockParams(mApp, mStockId), GoodsHttpAction.REQUEST_SKU_LIST);
    }

    /** The params every request about one stock of the store sends. */
    static Map<String, String> stockParams(GuideAppLike app, long stockId) {
        // A new map on each call, so callers can add or remove keys, as the list screen removes
        // stockId. Store 7 and stock 42 give storeId "7" and stockId "42".
        Map<String, String> params = new HashMap<>();
        params.put("token", app.getToken());
        params.put("storeId", String.valueOf(app.getStoreId()));
        params.put("stockId", String.valueOf(stockId));
        return params;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back works at any time; the branches after the null check all need the loaded pack.
        if (id == R.id.back_image_view) {
            getActivity().finish();
        } else if (mProductPack == null) {
            return;
        } else if (id == R.id.right_image_view) {
            GoodsMoreMenuDialog dialog = new GoodsMoreMenuDialog(mContext, R.style.pop_window_dialog, mProductPack, mPrivilegeSet);
            dialog.setItemCliclkListener(new GoodsMoreMenuDialog.ItemClickListener() {
                @Override
                public void onItemClickListener(View view) {
                    // Request items are tried first, then the picture download, and everything
                    // else goes to openGoodsMenuItem.
                    GoodsHttpAction action = goodsMenuAction(view.getId(), mProductPack);
                    if (action != null) {
                        addHttpRequest(stockParams(mApp, mStockId), action);
                    } else if (view.getId() == R.id.download_image_tv) {
                        downloadImages(mProductPack);
                    } else {
                        openGoodsMenuItem(GoodsDetailFragment.this, view.getId(), mProductPack);
                    }
                }
            });
            dialog.showDialog(false);
        } else if (id == R.id.add_into_casher_tv) {
            GoodsCasherOrOrderDialog casherDialog = new GoodsCasherOrOrderDialog(mContext, mDaoSession);
            casherDialog.setActivity(getActivity());
            // Mode 0, the same one the list's more menu uses for its cart item.
            casherDialog.showSpecificationDialogShow(0, mProductPack);
        } else if (id == R.id.share_tv) {
            openGoodsMenuItem(this, id, mProductPack);
        }
    }

    /** The goods message of a product (its price range, not one SKU), as the chat sends it. */
    static Map<String, Object> goodsContent(Context context, GuideAppLike app, ProductSkuListPack pack) {
        // The price is the lowest SKU price and maxPrice is the highest, so SKUs at 59 and 89 send
        // the range 59 to 89.
        SelectGoodsBean goodsBean = new SelectGoodsBean();
        Stock stock = pack.getStock();
        goodsBean.setProductName(stock.getProductName());
        goodsBean.setProductPicUrl(stock.getProductPicUrl());
        goodsBean.setPrice(pack.getMinSkuPrice());
        goodsBean.setMaxPrice(pack.getMaxSkuPrice());
        goodsBean.setStockId(stock.getId());
        return SendMsgUtils.buildGoodsMsgContentMap(app, context, goodsBean);
    }

    /** The request a more-menu item sends about the stock, or null for the items that open a screen. */
    static GoodsHttpAction goodsMenuAction(int viewId, ProductSkuListPack pack) {
        // One menu item toggles the favorite state: a favorite goods sends DELETE, any other goods
        // sends ADD. The flag itself changes only when the answer succeeds.
        if (viewId == R.id.add_oftengoods_tv) {
            return pack.isFavorite() ? GoodsHttpAction.DELETE_FAVORITE_TOLIST : GoodsHttpAction.ADD_FAVORITE_TOLIST;
        } else if (viewId == R.id.delete_tv) {
            return GoodsHttpAction.DELETE_STORE_STOCK;
        }
        return null;
    }

    /** The request code of the edit page the more menu opens in the same screen. */
    static final int REQUEST_EDIT = 3;

    /**
     * The more-menu items that open a screen: share to customers, store counts, and the edit page,
     * which reads the goods from the host's intent as GoodsEditOrAddFragment expects.
     */
    static void openGoodsMenuItem(NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> fragment, int viewId,
                                  ProductSkuListPack pack) {
        // Uses the calling fragment's own context and app, so each screen shares from itself.
        Context context = fragment.mContext;
        if (viewId == R.id.share_tv) {
            // 1002 is passed through to shareToMoreCustomer as it stands.
            Util.shareToMoreCustomer(context, 1002, goodsContent(context, fragment.mApp, pack));
        } else if (viewId == R.id.view_store_count_tv) {
            Intent intent = new Intent(context, GoodsActivity.class);
            intent.putExtra("name", StockCountFragment.class.getSimpleName());
            intent.putExtra("data", pack);
            context.startActivity(intent);
        } else if (viewId == R.id.edit_tv) {
            // The edit page reads the goods from the host's intent, so the action and "data" are
            // written to the host's own intent, and the Intent passed below stays empty.
            Intent hostIntent = fragment.getActivity().getIntent();
            hostIntent.setAction("android.intent.eke.action.EDIT_GOODS");
            hostIntent.putExtra("data", pack);
            // The result comes back to the onFragmentResult of the fragment that was passed in,
            // with REQUEST_EDIT.
            fragment.startFragmentForResult(new Intent(), REQUEST_EDIT, new GoodsEditOrAddFragment());
        }
    }

    /** Saves each of the product's pictures to the pictures folder. */
    private void downloadImages(ProductSkuListPack pack) {
        // No pictures means nothing is loaded and no toast is shown.
        if (pack.getStock() == null || TextUtils.isEmpty(pack.getStock().getProductPicUrl())) {
            return;
        }
        // The URLs are comma-separated, and each one loads and toasts on its own, so three
        // pictures give three toasts.
        for (String url : pack.getStock().getProductPicUrl().split(",")) {
            ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A null path from saveBitmapToSdCard counts as a failure; the file is named
                    // by the current time in milliseconds.
                    boolean saved = ImageTools.saveBitmapToSdCard(loadedImage, Constants.STORE_PICTURE_TEMP_DIR,
                            String.valueOf(System.currentTimeMillis())) != null;
                    ToastUtil.showToast(mContext, saved ? "商品图片已下载至相册" : "商品图片下载失败");
                }
            });
        }
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class sees each answer first; if it takes the answer, nothing below runs.
        boolean flag = super.onReceiveHttpResponseEvent(message);
        if (flag) {
            return true;
        }
        // eventType is an int, so it is compared with the enum's ordinal.
        boolean success = message.eventType == EventStatusEnum.SUCCESS.ordinal();
        if (GoodsHttpAction.REQUEST_SKU_LIST.equals(message.actionEnum)) {
            // Null on failure or with no body, which leads to the "no such product" toast.
            JSONObject result = success && message.obj != null ? JSONObject.parseObject((String) message.obj) : null;
            if (result != null && result.containsKey("stockVo")) {
                // The pack is replaced as a whole, so after a reload the favorite flag also comes
                // from the server.
                mProductPack = JSONObject.parseObject(result.getString("stockVo"), ProductSkuListPack.class);
                showProduct();
            } else {
                ToastUtil.showToast(mContext, R.string.no_this_product);
            }
        } else if (GoodsHttpAction.ADD_FAVORITE_TOLIST.equals(message.actionEnum)
                || GoodsHttpAction.DELETE_FAVORITE_TOLIST.equals(message.actionEnum)) {
            if (success) {
                // The flag follows the action that answered: ADD sets true and DELETE sets false,
                // so the next menu offers the opposite item.
                mProductPack.setFavorite(GoodsHttpAction.ADD_FAVORITE_TOLIST.equals(message.actionEnum));
            } else {
                Util.showHttpErrorToast(mContext, message);
            }
        } else if (GoodsHttpAction.DELETE_STORE_STOCK.equals(message.actionEnum)) {
            if (success) {
                // RESULT_OK tells the opener that the stock is gone.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                Util.showHttpErrorToast(mContext, message);
            }
        }
        return true;
    }

    private void showProduct() {
        Stock stock = mProductPack.getStock();
        ArrayList<String> imageList = new ArrayList<>();
        if (stock != null) {
            mNameTextView.setText(stock.getProductName());
            if (!TextUtils.isEmpty(stock.getProductPicUrl())) {
                // The same comma split as downloadImages; the pager gets an empty list when there
                // are no pictures.
                imageList.addAll(Arrays.asList(stock.getProductPicUrl().split(",")));
            }
        }
        mImageViewPager.setAdapter(new ProductDetailImagePagerAdapter(getChildFragmentManager(), imageList));
        // The header shows only the lowest SKU price.
        Util.formatMinPrice(mPriceTextView, mProductPack.getMinSkuPrice());
        mSkuList.clear();
        if (mProductPack.getStockSkuVoList() != null) {
            mSkuList.addAll(mProductPack.getStockSkuVoList());
        }
        mSkuAdapter.notifyDataSetChanged();
        // As in the more menu: the cart takes the store's own goods in stock, with the cashier privilege.
        boolean canAdd = Util.isCanBuy(mContext, stock) && mPrivilegeSet.contains("new_fennonix_cashier")
                && mProductPack.getStockTotalSkuCount() > 0;
        // Hidden unless the stock can be bought, the privilege is held, and at least one SKU unit
        // is in stock.
        mAddCasherView.setVisibility(canAdd ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled edits leave the page as it is.
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK) {
            updateView();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the host screen directly rather than stepping back through fragments.
        getActivity().finish();
    }
}
