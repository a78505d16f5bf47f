/*
 * Shows a full-width sheet at the bottom of the screen for one product or one package promotion.
 * The user picks a SKU, by colour and size grids or by one pick per package entry, and a quantity;
 * confirming then saves the item to the local fitting-room table through greenDAO, opens the
 * fitting room or the order confirmation screen, or hands the product back to a listener. A
 * constructor or setter chooses one data source, mProductPack or mStockList, and clears the other.
 * showDialog must then run: it fills the header through initGoodsViewData, wires the choice
 * controls through initGoodsSkuView, and then shows the dialog. The listeners and onClick share
 * selection state through fields: mSelectStockSkuVo and mCacherSkuCount in product mode, and
 * selectGoods and mStokcCount in package mode. onClick checks the selection against these fields
 * and then acts according to mType.
 */
package com.brivinex.eke.activity.view.widget;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.SendGoodsSpecificationAdapter;
import com.brivinex.eke.activity.adapter.SkuInfoListAdapter;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.FittingRoomActivity;
import com.brivinex.eke.activity.controller.OrdersActivity;
import com.brivinex.eke.activity.controller.orders.ConfirmOrderFragment;
import com.brivinex.eke.activity.db.dao.FittingRoomDetail;
import com.brivinex.eke.activity.db.dao.FittingRoomDetailDao;
import com.brivinex.eke.activity.model.vo.PackagePromotion;
import com.brivinex.eke.activity.model.vo.PackagePromotionSkuDateList;
import com.brivinex.eke.activity.model.vo.PackagePromotionSkuVoList;
import com.brivinex.eke.activity.model.vo.ProductSku;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.ProductSupplier;
import com.brivinex.eke.activity.model.vo.Stock;
import com.brivinex.eke.activity.model.vo.StockList;
import com.brivinex.eke.activity.model.vo.StockSku;
import com.brivinex.eke.activity.model.vo.StockSkuVo;
import com.brivinex.eke.activity.model.vo.Supplier;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;

import de.greenrobot.dao.AbstractDaoSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 自定义加入收银台的商品规格选择dialog
 */
public class NewGoodsCasherOrOrderDialog extends Dialog implements View.OnClickListener {

    /**
     * Used to inflate the layout, read resources, show toasts and start the follow-up activities.
     */
    private Context mContext;
    /**
     * Indexed by a norms id minus one in initAddCasherSpecificationDialogUI; for example a
     * norms1Id of "2" reads index 1.
     */
    private String[] mSpecificationTitle;// 规格的标题，‘颜色’，‘尺码’，‘套装’等
    /**
     * True when the product has a first spec but no second one. In that case a tap in the first
     * grid alone fixes the SKU, through mSingleSize.
     */
    private boolean isSingleSize = false;

    /**
     * Set by one constructor and by setProductPack; the stock-list constructor and setStockList
     * set it to null, so code that reads it checks the mode first.
     */
    @NonNull
    private ProductSkuListPack mProductPack;
    /**
     * Optional callback that gets the product pack after the header tap, the send-size button or a
     * successful confirm.
     */
    private ItemClickListener mItemClickListener;
    /**
     * Package-promotion source, non-null only in package mode; the confirm handler branches on
     * whether it is null.
     */
    private StockList mStockList;
    /**
     * Title of the first spec, copied into the saved JSON; it stays null when the norms id falls
     * outside the title array.
     */
    private String norms1Name;
    private String norms2Name;
    /**
     * Quantity widget, looked up again by each spec set-up. The text watchers and onClick read its
     * value.
     */
    private NumberInputEditText mCountEditText;
    /**
     * SKU the user currently has selected in product mode; null means nothing is chosen, and
     * confirm then refuses with a toast.
     */
    private StockSkuVo mSelectStockSkuVo;
    /**
     * Operation type from showDialog. 3 shows the send-size button, 6 builds a one-SKU pack, 2
     * saves without leaving, 0 opens the fitting room, and other values open order confirmation.
     */
    private int mType;
    private boolean mIsFromList;
    /**
     * How many of the selected SKU are already in the local fitting-room table. Only types 0, 1
     * and 2 refresh it; otherwise it keeps its earlier value, starting at 0.
     */
    private int mCacherSkuCount;
    private AbstractDaoSession mDaoSession = null;
    /**
     * Stock limit in package mode: the lowest stock count among the SKUs currently picked for each
     * entry.
     */
    private long mStokcCount;
    /**
     * One FittingRoomDetail per package entry, in the same order as the package list; it is sent
     * as the order extra on confirm.
     */
    private ArrayList<FittingRoomDetail> selectGoods = new ArrayList<>();
    /**
     * storeId and salesId are only set by the stock-list constructor and are only used for the
     * package-mode details; in product mode they stay 0.
     */
    private long storeId;
    private long salesId;

    /**
     * Product-mode constructor; mStockList is cleared so every later branch takes the product
     * path.
     */
    public NewGoodsCasherOrOrderDialog(Context ctx, int theme, @NonNull ProductSkuListPack productSkuListPack, AbstractDaoSession daoSession) {
        super(ctx, theme);
        this.mContext = ctx;
        this.mProductPack = productSkuListPack;
        mStockList = null;
        mDaoSession = daoSession;
        // Loaded here so that norms ids can later be mapped to readable spec titles.
        mSpecificationTitle = ctx.getResources().getStringArray(R.array.goods_specification_size_title);
    }


    /**
     * Package-mode constructor; it also records the sales and store ids written into each package
     * detail.
     */
    public NewGoodsCasherOrOrderDialog(Context ctx, int theme, @NonNull StockList stockList, AbstractDaoSession daoSession, long salesId, long storeId) {
        super(ctx, theme);
        this.mContext = ctx;
        this.mStockList = stockList;
        mProductPack = null;
        mDaoSession = daoSession;
        this.storeId = storeId;
        this.salesId = salesId;
        mSpecificationTitle = ctx.getResources().getStringArray(R.array.goods_specification_size_title);

    }


    /**
     * Switches to product mode; call showDialog again to rebuild the views for the new pack.
     */
    public void setProductPack(@NonNull ProductSkuListPack productPack) {
        this.mProductPack = productPack;
        mStockList = null;
    }

    /**
     * Switches to package mode by clearing the product pack.
     */
    public void setStockList(StockList stockList) {
        mStockList = stockList;
        mProductPack = null;
    }

    /**
     * @param type          操作类型
     * @param isFromGoodsLs 判断是否在商品列表点击弹出的规格
     */
    public void showDialog(int type, boolean isFromGoodsLs) {
        mIsFromList = isFromGoodsLs;
        mType = type;
        // Each call inflates a new layout and runs both init steps again, so the views and
        // listeners from an earlier call are replaced.
        View goodsPreViewView = LayoutInflater.from(mContext).inflate(R.layout.new_goods_sku_select_info, null);
        setContentView(goodsPreViewView);
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.window_animation);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Full screen width and bottom gravity make the dialog show as a bottom sheet; the window
        // animation plays on show and dismiss.
        layoutParams.width = PhoneUtil.getScreenWith(mContext); // 设置dialog显示的view的宽度
        layoutParams.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(layoutParams);
        // Order matters: the header sets goods_now_price to the minimum price, and in product mode
        // a SKU selection in the next step writes "价格: …" over that same view.
        initGoodsViewData(goodsPreViewView, isFromGoodsLs);
        initGoodsSkuView(goodsPreViewView, isFromGoodsLs);
        show();
    }

    // 初始化商品view的基本信息 （主图等）
    private void initGoodsViewData(View goodsDetailView, boolean isFromGoodsList) {
        // Fills the header: the main image or the four-image package grid, the title with tags,
        // the price, and the delivery, limit, coupon and commission labels, depending on which
        // data source is set.
        ImageView mBannerImage = goodsDetailView.findViewById(R.id.goods_image_view);
        ImageView mBannerImage1 = goodsDetailView.findViewById(R.id.goods_image_view1);
        ImageView mBannerImage2 = goodsDetailView.findViewById(R.id.goods_image_view2);
        ImageView mBannerImage3 = goodsDetailView.findViewById(R.id.goods_image_view3);
        ImageView mBannerImage4 = goodsDetailView.findViewById(R.id.goods_image_view4);
        TextView mGoodsTitle = goodsDetailView.findViewById(R.id.goods_name_text_view);
        TextView mNewPriceText = goodsDetailView.findViewById(R.id.goods_now_price);
        TextView mOldPiece = goodsDetailView.findViewById(R.id.goods_old_price);
        TextView mTransportFeeTextView = goodsDetailView.findViewById(R.id.only_delivery_status_tv); // 该商品只能自提还是只能快递
        TextView mLimitCountTextView = goodsDetailView.findViewById(R.id.shopping_limit_count_tv); // 该商品限购数量
        TextView mSupportCouponFlagTv = goodsDetailView.findViewById(R.id.not_support_coupon_tv);
        ConstraintLayout combineImageRoot = goodsDetailView.findViewById(R.id.goods_image_root_cl); // 选择直接购买，4张图，多张图
        View moreTipIcon = goodsDetailView.findViewById(R.id.goods_more_iv);
        // The "more" arrow shows only when the dialog was opened from the goods list, the same
        // case in which the header tap is wired up.
        moreTipIcon.setVisibility(isFromGoodsList ? View.VISIBLE : View.GONE);
        ImageLoader mImageLoader = ImageLoader.getInstance();
        // Shared options for every image here: placeholders for an empty URI, a failure and
        // loading, caching in memory and on disk, and RGB_565 to halve bitmap memory.
        DisplayImageOptions goodsListOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .showImageOnLoading(R.drawable.ic_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        // Pixel size passed to Util.getQiniuImageUrl to build a resized image URL.
        int mImageWidth = Util.getPixel(mContext, R.dimen.large_image_height);
        if (mProductPack != null) {
            ProductSupplier productSupplier = mProductPack.getProductSupplier();
            // The four-image grid is only for package promotions, so product mode hides it.
            combineImageRoot.setVisibility(View.GONE);  // 非优惠券，隐藏4张图的根区域
            if (productSupplier != null) {
                // limitDelivery 0 hides the label, 1 shows offline pickup only and 2 shows express
                // only; any other value leaves the label as the layout defines it.
                if (productSupplier.getLimitDelivery() == 0) {
                    mTransportFeeTextView.setVisibility(View.GONE);
                } else if (productSupplier.getLimitDelivery() == 1) {
                    mTransportFeeTextView.setText(R.string.only_delivery_by_offline);
                    mTransportFeeTextView.setVisibility(View.VISIBLE);
                } else if (productSupplier.getLimitDelivery() == 2) {
                    mTransportFeeTextView.setText(R.string.only_delivery_by_express);
                    mTransportFeeTextView.setVisibility(View.VISIBLE);
                }
                // A limit of 0 means no purchase limit, so the label is hidden; a limit of 3, for
                // example, is formatted into the shopping_limit_count string.
                if (productSupplier.getLimitCount() == 0) {
                    mLimitCountTextView.setVisibility(View.GONE);
                } else {
                    mLimitCountTextView.setVisibility(View.VISIBLE);
                    mLimitCountTextView.setText(String.format(mContext.getString(R.string.shopping_limit_count), productSupplier.getLimitCount()));
                }
                // couponDisable 1 shows the "coupon not supported" label.
                if (productSupplier.getCouponDisable() == 1) {
                    mSupportCouponFlagTv.setVisibility(View.VISIBLE);
                } else {
                    mSupportCouponFlagTv.setVisibility(View.GONE);
                }
            }
            // The commission text reuses the old-price view and only shows when a deduct string
            // exists.
            if (!TextUtils.isEmpty(mProductPack.getDeductString())) {
                mOldPiece.setVisibility(View.VISIBLE);
                String ytcDeductMoneyStr = String.format(mContext.getString(R.string.goods_commission), mProductPack.getDeductString());
                mOldPiece.setText(ytcDeductMoneyStr);
            } else {
                mOldPiece.setVisibility(View.GONE);
            }
            Stock mStock = mProductPack.getStock();
            if (mStock != null) {
                // 设置图片
                if (!TextUtils.isEmpty(mStock.getProductPicUrl())) {
                    // The picture field may hold a comma-separated list; only the first entry is
                    // shown, so "a.jpg,b.jpg" shows a.jpg.
                    String iconUrl = mStock.getProductPicUrl().split(",")[0];
                    mImageLoader.displayImage(Util.getQiniuImageUrl(iconUrl, mImageWidth), mBannerImage, goodsListOptions);
                } else {
                    // Without a picture URL, the fixed drawable URI is shown instead.
                    mImageLoader.displayImage("drawable://2130838345", mBannerImage, goodsListOptions);
                }
                // 设置名称
                boolean isTodayAdd = false;  //是否是当天添加的货品
                // Fewer than one day since gmtCreate counts as added today and earns the "new"
                // tag.
                if (mStock.getGmtCreate() != null && TimeUtil.getOFFSETDays(mStock.getGmtCreate()) < 1) {
                    isTodayAdd = true;
                }
                boolean isOwnerAdd = false;  // 是否是自建货拍
                // supplyType 2 marks a self-built product and earns the "自建" tag; it also decides
                // isUseStoreStock in initGoodsSkuView.
                if (productSupplier != null && productSupplier.getSupplyType() == 2) {
                    isOwnerAdd = true;
                }
                // Tags are plain text put in front of the name and then coloured with spans;
                // without any tag the name is set as it is.
                if (isTodayAdd || isOwnerAdd || mStock.getSourceType() == 1) {
                    StringBuilder titleName = new StringBuilder();
                    if (isTodayAdd) {
                        titleName.append("  " + "new" + "   ");
                    }
                    if (isOwnerAdd) {
                        titleName.append("  " + "自建" + "   ");
                    }
                    if (mStock.getSourceType() == 1) {
                        titleName.append("  " + "分销" + "   ");
                    }
                    // start is the offset just past the tags spanned so far; each tag advances it
                    // by the tag's full length.
                    int start = 0;
                    titleName.append(mStock.getProductName());
                    SpannableString spanString = new SpannableString(titleName.toString());
                    if (isTodayAdd) {
                        // "  new   " has 8 characters: its background covers 0 to 7 and start
                        // becomes 8. If "  自建   " (7 characters) follows, it covers 8 to 14 and
                        // start becomes 15; "  分销   " would then cover 15 to 21 with start 22.
                        spanString.setSpan(new BackgroundColorSpan(mContext.getResources().getColor(R.color.dominant_color)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        start += 8;
                    }
                    if (isOwnerAdd) {
                        spanString.setSpan(new BackgroundColorSpan(mContext.getResources().getColor(R.color.goods_tag_by_myself_add)), start, start + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        start += 7;
                    }
                    if (mStock.getSourceType() == 1) {
                        spanString.setSpan(new BackgroundColorSpan(mContext.getResources().getColor(R.color.goods_tag_by_other_supplier)), start, start + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        start = start + 7;
                    }
                    // White text runs from 0 to the final start, so every tag is drawn white over
                    // its background and the product name keeps the default colour.
                    spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mGoodsTitle.setText(spanString);

                } else {
                    mGoodsTitle.setText(mStock.getProductName());
                }
            } else {
                mImageLoader.displayImage("drawable://2130838345", mBannerImage, goodsListOptions);
            }
            // Shows the lowest SKU price until a SKU is selected.
            Util.formatMinPrice(mNewPriceText, mProductPack.getMinSkuPrice());
        } else if (mStockList != null) {
            if (mStockList.getPackagePromotion() != null) {
                // deliveryType maps the other way round from limitDelivery: 2 means offline only
                // and 1 means express only.
                PackagePromotion.PackagePromotionIn packagePromotion = mStockList.getPackagePromotion().getPackagePromotion();
                if (packagePromotion.getDeliveryType() == 0) {
                    mTransportFeeTextView.setVisibility(View.GONE);
                } else if (packagePromotion.getDeliveryType() == 2) {
                    mTransportFeeTextView.setText(R.string.only_delivery_by_offline);
                    mTransportFeeTextView.setVisibility(View.VISIBLE);

                } else if (packagePromotion.getDeliveryType() == 1) {
                    mTransportFeeTextView.setText(R.string.only_delivery_by_express);
                    mTransportFeeTextView.setVisibility(View.VISIBLE);
                }

                // A package never shows a purchase limit or commission, and always shows the
                // "coupon not supported" label.
                mLimitCountTextView.setVisibility(View.GONE);

                mSupportCouponFlagTv.setVisibility(View.VISIBLE);

                mOldPiece.setVisibility(View.GONE);
                mGoodsTitle.setText(packagePromotion.getName());
                // The price shows as a range, formatted min～max from the package's lowest and
                // highest prices.
                mNewPriceText.setText(Util.getMoneyStr(packagePromotion.getMinPrice()) + "～" + Util.getMoneyStr(packagePromotion.getMaxPrice()));

                combineImageRoot.setVisibility(View.VISIBLE);
                // Precondition: the package list has at least two entries, each with a stock,
                // because slots 1 and 2 are read without a size check.
                if (!TextUtils.isEmpty((mStockList.getPackagePromotionSkuDateList().get(0)).getStock().getProductPicUrl())) {
                    String iconUrl = (mStockList.getPackagePromotionSkuDateList().get(0)).getStock().getProductPicUrl().split(",")[0];
                    mImageLoader.displayImage(Util.getQiniuImageUrl(iconUrl, mImageWidth), mBannerImage1, goodsListOptions);
                }
                if (!TextUtils.isEmpty((mStockList.getPackagePromotionSkuDateList().get(1)).getStock().getProductPicUrl())) {
                    String iconUrl = (mStockList.getPackagePromotionSkuDateList().get(1)).getStock().getProductPicUrl().split(",")[0];
                    mImageLoader.displayImage(Util.getQiniuImageUrl(iconUrl, mImageWidth), mBannerImage2, goodsListOptions);
                }
                // Four entries fill slots 3 and 4, three entries fill only slot 3, and any other
                // size leaves slots 3 and 4 empty.
                switch (mStockList.getPackagePromotionSkuDateList().size()) {
                    case 4:
                        if (!TextUtils.isEmpty((mStockList.getPackagePromotionSkuDateList().get(2)).getStock().getProductPicUrl())) {
                            String iconUrl = (mStockList.getPackagePromotionSkuDateList().get(2)).getStock().getProductPicUrl().split(",")[0];
                            mImageLoader.displayImage(Util.getQiniuImageUrl(iconUrl, mImageWidth), mBannerImage3, goodsListOptions);
                        }
                        if (!TextUtils.isEmpty((mStockList.getPackagePromotionSkuDateList().get(3)).getStock().getProductPicUrl())) {
                            String iconUrl = (mStockList.getPackagePromotionSkuDateList().get(3)).getStock().getProductPicUrl().split(",")[0];
                            mImageLoader.displayImage(Util.getQiniuImageUrl(iconUrl, mImageWidth), mBannerImage4, goodsListOptions);
                        }
                        break;
                    case 3:
                        if (!TextUtils.isEmpty((mStockList.getPackagePromotionSkuDateList().get(2)).getStock().getProductPicUrl())) {
                            String iconUrl = (mStockList.getPackagePromotionSkuDateList().get(2)).getStock().getProductPicUrl().split(",")[0];
                            mImageLoader.displayImage(Util.getQiniuImageUrl(iconUrl, mImageWidth), mBannerImage3, goodsListOptions);
                        }
                        break;
                    default:
                        break;
                }

            } else {
                // A stock list without a promotion shows only the fallback main image.
                combineImageRoot.setVisibility(View.GONE); // 优惠券数据错误，隐藏4张图的根区域
                mImageLoader.displayImage("drawable://2130838345", mBannerImage, goodsListOptions);
            }
        } else {
            // With neither data source set, only the fallback image is shown.
            combineImageRoot.setVisibility(View.GONE);
            mImageLoader.displayImage("drawable://2130838345", mBannerImage, goodsListOptions);
        }

    }


    // 初始化商品规格view的基本信息
    private void initGoodsSkuView(View goodsDetailView, boolean isFromGoodsList) {
        // Wires the buttons, then builds the choice controls for whichever data source is set.
        // Product mode gets the spec grids and package mode gets the per-entry SKU list.
        View confirmButton = goodsDetailView.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);
        goodsDetailView.findViewById(R.id.close_image_view).setOnClickListener(this);
        View sendGoodsSizeBt = goodsDetailView.findViewById(R.id.send_goods_size_bt);
        sendGoodsSizeBt.setOnClickListener(this);
        View buyCountTextView = goodsDetailView.findViewById(R.id.buy_count_text_view);
        // Type 3 swaps the confirm button and the count label for the send-size button, whose tap
        // closes the dialog and calls the listener.
        if (mType == 3) {
            sendGoodsSizeBt.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
            buyCountTextView.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            buyCountTextView.setVisibility(View.VISIBLE);
            sendGoodsSizeBt.setVisibility(View.GONE);
        }
        // The header tap, which closes the dialog and calls the listener, is only active when the
        // dialog was opened from the goods list and the type is not 1.
        if (isFromGoodsList && mType != 1) {
            goodsDetailView.findViewById(R.id.goods_content_rl).setOnClickListener(this);
        }

        if (mProductPack != null) {
            Supplier supplier = mProductPack.getSupplier();
            ProductSupplier productSupplier = mProductPack.getProductSupplier();
            // Self-built products give false. Otherwise, useStoreStock 0 with pickupStockType 2
            // gives true and every other combination gives false.
            boolean isUseStoreStock = false;
            if (productSupplier != null && productSupplier.getSupplyType() == 2) { // exception that the goods is added by myself
                isUseStoreStock = false;
            } else {
                if (supplier.getUseStoreStock() == 0) {
                    if (supplier.getPickupStockType() == 2) {
                        isUseStoreStock = true;
                    } else if (supplier.getPickupStockType() == 1) {
                        isUseStoreStock = false;
                    }
                }
            }
            initAddCasherSpecificationDialogUI(goodsDetailView, mProductPack, isUseStoreStock);
        } else if (mStockList != null) {
            // 初始化优惠券是UI数据和点击事件
            initSKUListUI(goodsDetailView, mStockList, false);
        }
    }


    /**
     * Package mode: each package entry is preset to its first SKU, the stock limit is the lowest
     * count among the picks, and the one quantity from the edit text is copied into every entry's
     * detail.
     */
    private void initSKUListUI(View goodsDetailView, StockList mStockList, boolean isUseStoreStock) {

        TextView specification1TextView = goodsDetailView.findViewById(R.id.specification1_tv); // 规格1标题
        TextView specification2TextView = goodsDetailView.findViewById(R.id.specification2_tv); // 规格2标题
        GridView mSpecification1GridView = goodsDetailView.findViewById(R.id.specification1_gv); // 规格1
        GridView mSpecification2GridView = goodsDetailView.findViewById(R.id.specification2_gv); // 规格2
        RecyclerView mSKUList = goodsDetailView.findViewById(R.id.skuinfo_list_rl);
        TextView mCountTextView = goodsDetailView.findViewById(R.id.goods_sku_stock_count_tv);
        mCountEditText = (NumberInputEditText) goodsDetailView.findViewById(R.id.buy_count_edit_text);

        // The per-entry SKU list replaces the two spec grids, which are hidden below.
        mSKUList.setVisibility(View.VISIBLE);

        // -1 means no count yet. After the loop it holds the lowest default count: counts 5, 2 and
        // 9 give 2. An empty package list leaves -1.
        long sumCount = -1;
        final ArrayList<PackagePromotionSkuDateList> packagePromotionSkuDateLists = new ArrayList<>();
        packagePromotionSkuDateLists.addAll(mStockList.getPackagePromotionSkuDateList());
        // Indexed like the package list, so a pick callback's part index updates the matching
        // slot.
        final long[] partStockCounts = new long[packagePromotionSkuDateLists.size()];
        // Cleared so that showing the dialog again does not add a second set of details.
        if (selectGoods.size() > 0) selectGoods.clear();
        for (int i = 0; i < packagePromotionSkuDateLists.size(); i++) {
            PackagePromotionSkuDateList packagePromotionSkuDateList = packagePromotionSkuDateLists.get(i);

            // The first SKU of each entry is the preset pick until the user taps another.
            PackagePromotionSkuVoList packagePromotionSkuVoList = packagePromotionSkuDateList.getPackagePromotionSkuVoList().get(0);
            StockSku stockSku = packagePromotionSkuVoList.getStockSku();
            partStockCounts[i] = packagePromotionSkuVoList.getPackagePromotionSku().getSkuCount();
            if (sumCount == -1 || partStockCounts[i] < sumCount) {
                sumCount = partStockCounts[i];
            }
            // The detail starts with id 0L and status false and carries the entry's SKU price,
            // name, picture, colour and size. Its count comes from the edit text's value at this
            // point, and the watcher below replaces it on each edit.
            FittingRoomDetail fittingRoomDetail = new FittingRoomDetail(
                    0L,
                    salesId,
                    storeId,
                    stockSku.getStockId(),
                    stockSku.getSkuId(),
                    packagePromotionSkuVoList.getPackagePromotionSku().getSkuPrice(),
                    packagePromotionSkuDateList.getProduct().getName(),
                    packagePromotionSkuDateList.getStock().getProductPicUrl(),
                    packagePromotionSkuVoList.getProductSku().getColor(),
                    packagePromotionSkuVoList.getProductSku().getSize(),
                    "",
                    "", mCountEditText.getValue(), false, 0, (int) mStockList.getPackagePromotion().getPackagePromotion().getDeliveryType());
            selectGoods.add(fittingRoomDetail);
        }


        mCountTextView.setText("库存: " + sumCount);

        // Shared with the pick callback and onClick, which both test against it.
        mStokcCount = sumCount;
        // The quantity starts at 0, so confirming without entering a number is refused.
        mCountEditText.setValue(0);
        mSpecification1GridView.setVisibility(View.GONE);
        mSpecification2GridView.setVisibility(View.GONE);
        specification1TextView.setVisibility(View.GONE);
        specification2TextView.setVisibility(View.GONE);

        mCountEditText.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Above the limit the toast shows and the details keep their previous count;
                // onClick checks the limit again before ordering.
                if (mCountEditText.getValue() > mStokcCount) {
                    ToastUtil.showToast(mContext, R.string.beyond_stock_count);
                } else {
                    // Every entry gets the same count, so ordering N packages means N of each
                    // part.
                    for (FittingRoomDetail skuList : selectGoods) {
                        skuList.setShoppingCount(mCountEditText.getValue());
                    }
                }

            }
        });


        mSKUList.setHasFixedSize(true);
        mSKUList.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter gets the same list as partStockCounts and selectGoods, so its part indexes
        // line up with both.
        final SkuInfoListAdapter skuInfoListAdapter = new SkuInfoListAdapter(packagePromotionSkuDateLists, mContext);
        mSKUList.setAdapter(skuInfoListAdapter);

        skuInfoListAdapter.setOnSkuListener(new SkuInfoListAdapter.onRootSkuListener() {
            @Override
            public void setOnSkuClickListener(String s, int part, int catePart) {

                // Finds the first SKU in this entry whose colour (or size) equals s. It stores
                // that SKU's count and ids in the entry's detail and stops; if nothing matches,
                // the entry is left as it was.
                for (int i = 0; i < packagePromotionSkuDateLists.get(part).getPackagePromotionSkuVoList().size(); i++) {
                    PackagePromotionSkuVoList packagePromotionSkuVoList = packagePromotionSkuDateLists.get(part).getPackagePromotionSkuVoList().get(i);
                    FittingRoomDetail fittingRoomDetail = selectGoods.get(part);

                    if (catePart == 1) {
                        if (packagePromotionSkuVoList.getProductSku().getColor().equals(s)) {
                            // The limit is the lowest count among the SKUs currently picked for
                            // each entry, so it can go up as well as down.
                            partStockCounts[part] = packagePromotionSkuVoList.getPackagePromotionSku().getSkuCount();
                            fittingRoomDetail.setColor(s);
                            fittingRoomDetail.setSkuId(packagePromotionSkuVoList.getStockSku().getSkuId());
                            fittingRoomDetail.setStockId(packagePromotionSkuVoList.getStockSku().getStockId());
                            break;
                        }
                    } else if (catePart == 2) {
                        if (packagePromotionSkuVoList.getProductSku().getSize().equals(s)) {
                            partStockCounts[part] = packagePromotionSkuVoList.getPackagePromotionSku().getSkuCount();

                            fittingRoomDetail.setSize(s);
                            fittingRoomDetail.setSkuId(packagePromotionSkuVoList.getStockSku().getSkuId());
                            fittingRoomDetail.setStockId(packagePromotionSkuVoList.getStockSku().getStockId());
                            break;
                        }
                    }

                }

                // Recomputes the lowest count over all entries. For example, counts 5, 2 and 9
                // with entry 1 changed to a SKU holding 7 give a new limit of 5.
                mStokcCount = -1;
                for (long partStockCount : partStockCounts) {
                    if (mStokcCount == -1 || partStockCount < mStokcCount) {
                        mStokcCount = partStockCount;
                    }
                }
                mCountTextView.setText("库存: " + mStokcCount);
            }
        });

    }


    // 初始化普通商品的规格
    private void initAddCasherSpecificationDialogUI(View goodsDetailView, ProductSkuListPack packHolder, final boolean isUseStoreStock) {
        // Product mode: it builds two linked maps from the SKU list to fill the colour and size
        // grids, resolves a SKU once enough values are picked, and preselects the first SKU in
        // stock by simulating taps.
        final TextView mCountTextView = goodsDetailView.findViewById(R.id.goods_sku_stock_count_tv);
        final TextView mPriceTextView = goodsDetailView.findViewById(R.id.goods_now_price);
        TextView specification1TextView = goodsDetailView.findViewById(R.id.specification1_tv); // 规格1标题
        TextView specification2TextView = goodsDetailView.findViewById(R.id.specification2_tv); // 规格2标题
        GridView mSpecification1GridView = goodsDetailView.findViewById(R.id.specification1_gv); // 规格1
        GridView mSpecification2GridView = goodsDetailView.findViewById(R.id.specification2_gv); // 规格2
        // Product mode uses the grids, so the multi-SKU list is hidden.
        RecyclerView mSKUList = goodsDetailView.findViewById(R.id.skuinfo_list_rl);    //多sku列表，目前只复用在优惠卷直接购买中
        final TextView defaultSpecificationTv = goodsDetailView.findViewById(R.id.default_goods_type_tv); // 默认此商品只有一个规格，例如套装等，只能购买默认的
        mSKUList.setVisibility(View.GONE);// 普通商家均为单sku

        // The stock label stays blank until a SKU is resolved.
        mCountTextView.setText("库存: ");
        mCountEditText = (NumberInputEditText) goodsDetailView.findViewById(R.id.buy_count_edit_text);
        mCountEditText.setValue(0);
        // Type 3 only shows the product, so the quantity and spec controls are hidden and the
        // watcher is never added.
        if (mType == 3) { // 隐藏数量选择
            mCountEditText.setVisibility(View.GONE);
            mSpecification1GridView.setVisibility(View.GONE);
            mSpecification2GridView.setVisibility(View.GONE);
            specification1TextView.setVisibility(View.GONE);
            specification2TextView.setVisibility(View.GONE);
        } else {
            mCountEditText.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only warns; the confirm handler enforces the stock limit.
                    if (mSelectStockSkuVo != null) {
                        if (mCountEditText.getValue() > mSelectStockSkuVo.getStockSku().getSkuCount()) {
                            ToastUtil.showToast(mContext, R.string.beyond_stock_count);
                        }
                    }
                }
            });
        }
        // Cleared so a selection from an earlier showDialog does not carry over.
        mSelectStockSkuVo = null;
        final List<StockSkuVo> stockSkuVoList;
        if (isUseStoreStock) {
            stockSkuVoList = packHolder.getStockSkuVoList();
        } else {
            stockSkuVoList = packHolder.getStockSkuVoList();
        }


        // Without a product supplier no titles are set, and isSingleSize keeps its value from
        // earlier.
        if (packHolder.getProductSupplier() != null) {
            ProductSupplier productSupplier = packHolder.getProductSupplier();
            // With neither norms id the product has one default spec. The first SKU is selected at
            // once with quantity 1 and the method returns before any grid is built. Precondition:
            // the list is not empty.
            if (TextUtils.isEmpty(productSupplier.getNorms1Id()) && TextUtils.isEmpty(productSupplier.getNorms2Id())) { //如果此商品只有一个默认的规格，例如套装
                isSingleSize = false;
                mSpecification1GridView.setVisibility(View.GONE);
                mSpecification2GridView.setVisibility(View.GONE);
                specification1TextView.setVisibility(View.GONE);
                specification2TextView.setVisibility(View.GONE);
                defaultSpecificationTv.setVisibility(View.VISIBLE);
                defaultSpecificationTv.setOnClickListener(defaultSpecificationClickListener(mCountTextView, mPriceTextView, stockSkuVoList));
                // Marked selected without a stock check; the zero-stock check in onClick still
                // applies.
                defaultSpecificationTv.setSelected(true);  // 不用判断库存，都置为可点击的
                mCountTextView.setText("库存: " + stockSkuVoList.get(0).getStockSku().getSkuCount());
                mPriceTextView.setText("价格: " + Util.getMoneyStr(stockSkuVoList.get(0).getStockSku().getSkuPrice()));
                mCountEditText.setValue(1);
                updateSelectStockSkuVo(stockSkuVoList.get(0), mType);
                return;
            } else { // 普通的规格
                if (!TextUtils.isEmpty(productSupplier.getNorms1Id())) {
                    // Ids are one-based: "1" maps to title index 0. A non-numeric id throws
                    // NumberFormatException, and an id out of range shows "默认" and leaves
                    // norms1Name null.
                    int norm1Pos = Integer.parseInt(productSupplier.getNorms1Id()) - 1;
                    if (norm1Pos >= 0 && norm1Pos < mSpecificationTitle.length) {
                        specification1TextView.setText(mSpecificationTitle[norm1Pos]);
                        norms1Name = mSpecificationTitle[norm1Pos];
                    } else {
                        specification1TextView.setText("默认");
                    }
                }
                // An empty or "0" second id means there is no second spec, so single-size mode is
                // used and the second grid is hidden.
                if (!TextUtils.isEmpty(productSupplier.getNorms2Id()) && !productSupplier.getNorms2Id().equals("0")) {
                    isSingleSize = false;
                    int norm1Pos = Integer.parseInt(productSupplier.getNorms2Id()) - 1;
                    if (norm1Pos >= 0 && norm1Pos < mSpecificationTitle.length) {
                        specification2TextView.setText(mSpecificationTitle[norm1Pos]);
                        norms2Name = mSpecificationTitle[norm1Pos];
                    } else {
                        specification2TextView.setText("默认");
                    }
                } else {
                    specification2TextView.setVisibility(View.GONE);
                    mSpecification2GridView.setVisibility(View.GONE);
                    defaultSpecificationTv.setVisibility(View.GONE);
                    isSingleSize = true;
                }

            }
        }

        // mSpecification1Map maps colour to (size to list index), and mSpecification2Map maps size
        // to (colour to list index). Keys keep first-seen order, which gives the grid positions.
        // For SKUs red/S, red/M and blue/S: spec1 = {red:{S:0,M:1}, blue:{S:2}} and spec2 =
        // {S:{red:0,blue:2}, M:{red:1}}.
        final LinkedHashMap<String, HashMap<String, Integer>> mSpecification1Map = new LinkedHashMap<>();
        final LinkedHashMap<String, HashMap<String, Integer>> mSpecification2Map = new LinkedHashMap<>();
        // Colour to list index, used only in single-size mode; a repeated colour keeps its last
        // index.
        final LinkedHashMap<String, Integer> mSingleSize = new LinkedHashMap<>();
        StockSkuVo selectStocSkuVo = null;
        if (stockSkuVoList != null) {
            for (int i = 0, len = stockSkuVoList.size(); i < len; i++) {
                StockSkuVo stockSkuVo = stockSkuVoList.get(i);
                ProductSku skuVo = stockSkuVo.getProductSku();
                // SKUs without product data are skipped, so they never show in the grids or get
                // selected.
                if (skuVo != null) {
                    String color = skuVo.getColor();
                    String size = skuVo.getSize();
                    // 规格一map
                    if (mSpecification1Map.containsKey(color)) {
                        HashMap<String, Integer> size1Map = mSpecification1Map.get(color);
                        size1Map.put(size, i);
                    } else {
                        HashMap<String, Integer> size1Map = new LinkedHashMap<>();
                        size1Map.put(size, i);
                        mSpecification1Map.put(color, size1Map);
                    }
                    // 规格2Map
                    if (mSpecification2Map.containsKey(size)) {
                        HashMap<String, Integer> size2Map = mSpecification2Map.get(size);
                        size2Map.put(color, i);
                    } else {
                        HashMap<String, Integer> size2Map = new LinkedHashMap<>();
                        size2Map.put(color, i);
                        mSpecification2Map.put(size, size2Map);
                    }
                    // Remembers the first SKU whose stock is above zero; that SKU is clicked
                    // automatically at the end of the method.
                    if (selectStocSkuVo == null && stockSkuVo.getStockSku() != null && stockSkuVo.getStockSku().getSkuCount() != null && stockSkuVo.getStockSku().getSkuCount() > 0) {
                        selectStocSkuVo = stockSkuVo;   // 这里会自动定位到有货的颜色尺码
                    }
                    if (isSingleSize) {
                        mSingleSize.put(color, i);
                    }
                }
            }
        }

        // true marks the first-spec adapter; both adapters get the full SKU list.
        final SendGoodsSpecificationAdapter specification1Adapter = new SendGoodsSpecificationAdapter(mContext, true, mSpecification1Map, stockSkuVoList);

        // The grid height comes from the key count through Util; with no keys the layout's own
        // height stays.
        if (mSpecification1Map.size() > 0) {
            mSpecification1GridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.getSpecificGridViewHeight(mContext, mSpecification1Map.size())));
        }
        mSpecification1GridView.setAdapter(specification1Adapter);

        final SendGoodsSpecificationAdapter specification2Adapter = new SendGoodsSpecificationAdapter(mContext, false, mSpecification2Map, stockSkuVoList);
        if (mSpecification2Map.size() > 0) {
            mSpecification2GridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.getSpecificGridViewHeight(mContext, mSpecification2Map.size())));
        }
        mSpecification2GridView.setAdapter(specification2Adapter);

        // Final copy so the anonymous listeners can capture the list.
        final List<StockSkuVo> finalStockSkuVoList = stockSkuVoList;
        mSpecification1GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @TargetApi(11)
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tapping a new item selects it if the adapter allows the change, and passes the
                // value to the other adapter's setSelectSize. Tapping the selected item again
                // clears both and drops mSelectStockSkuVo.
                if (position != specification1Adapter.getSelectPosition()) {
                    if (specification1Adapter.isCanChangeView(position)) {
                        specification1Adapter.setSelectPosition(position);
                        specification2Adapter.setSelectSize((String) specification1Adapter.getItem((position)));
                    }
                } else {
                    // clearChoices exists only from API 11, which the version check and
                    // @TargetApi(11) cover.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        mSpecification1GridView.clearChoices();
                    }
                    mSelectStockSkuVo = null;
                    specification1Adapter.setSelectPosition(-1);
                    specification2Adapter.setSelectSize(null);
                }

                specification1Adapter.notifyDataSetChanged();
                specification2Adapter.notifyDataSetChanged();

                // In single-size mode the first grid's value alone gives the list index, through
                // mSingleSize.
                if (isSingleSize) {
                    int position1 = specification1Adapter.getSelectPosition();
                    if (position1 >= 0) {
                        String size1 = (String) specification1Adapter.getItem(position1);
                        int position2 = mSingleSize.get(size1);
                        StockSkuVo selectStock = finalStockSkuVoList.get(position2);
                        updateSelectStockSkuVo(selectStock, mType);
                        if (selectStock != null && selectStock.getStockSku() != null) {
                            mCountEditText.setValue(1);

                            if (selectStock.getStockSku().getSkuCount() != null && selectStock.getStockSku().getSkuCount() > 0) {
                                mCountTextView.setText("库存: " + selectStock.getStockSku().getSkuCount());
                                mPriceTextView.setText("价格: " + Util.getMoneyStr(selectStock.getStockSku().getSkuPrice()));
                            } else {
                                mCountTextView.setText("库存: " + 0);
                                mPriceTextView.setText("");
                            }

                        }
                    } else {
                        mCountTextView.setText("库存: ");
                        mPriceTextView.setText("");
                    }

                } else {
                    // With two specs, a SKU is found only when both adapters report a value. The
                    // second adapter's value is the outer key of mSpecification1Map and the first
                    // adapter's value is the inner key.
                    String size1 = specification1Adapter.getSelectSize();
                    String size2 = specification2Adapter.getSelectSize();
                    if (!TextUtils.isEmpty(size1) && !TextUtils.isEmpty(size2)) {
                        HashMap<String, Integer> secondGoodsMap = mSpecification1Map.get(size2);
                        int position2 = secondGoodsMap.get(size1);
                        StockSkuVo selectStock = finalStockSkuVoList.get(position2);
                        updateSelectStockSkuVo(selectStock, mType);
                        if (selectStock != null && selectStock.getStockSku() != null) {
                            // Each resolved SKU resets the quantity to 1.
                            mCountEditText.setValue(1);
                            // A null or zero stock count shows 0 and clears the price, but the SKU
                            // stays selected, so confirm then stops at its zero-stock check.
                            if (selectStock.getStockSku().getSkuCount() != null && selectStock.getStockSku().getSkuCount() > 0) {
                                mCountTextView.setText("库存: " + selectStock.getStockSku().getSkuCount());
                                mPriceTextView.setText("价格: " + Util.getMoneyStr(selectStock.getStockSku().getSkuPrice()));
                            } else {
                                mCountTextView.setText("库存: 0");
                                mPriceTextView.setText("");
                            }
                        }
                    } else {
                        mCountTextView.setText("库存: ");
                        mPriceTextView.setText("");
                    }
                }
            }
        });
        // Mirror of the first grid's handler; there is no single-size branch because the second
        // grid is hidden in that mode.
        mSpecification2GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @TargetApi(11)
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (position != specification2Adapter.getSelectPosition()) {
                    if (specification2Adapter.isCanChangeView(position)) {
                        specification2Adapter.setSelectPosition(position);
                        specification1Adapter.setSelectSize((String) specification2Adapter.getItem((position)));
                    }
                } else {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
                        mSpecification2GridView.clearChoices();
                    mSelectStockSkuVo = null;
                    specification2Adapter.setSelectPosition(-1);
                    specification1Adapter.setSelectSize(null);
                }
                specification1Adapter.notifyDataSetChanged();
                specification2Adapter.notifyDataSetChanged();
                String size1 = specification1Adapter.getSelectSize();
                String size2 = specification2Adapter.getSelectSize();
                if (!TextUtils.isEmpty(size1) && !TextUtils.isEmpty(size2)) {
                    HashMap<String, Integer> secondGoodsMap = mSpecification1Map.get(size2);
                    int position2 = secondGoodsMap.get(size1);
                    StockSkuVo selectStock = finalStockSkuVoList.get(position2);
                    updateSelectStockSkuVo(selectStock, mType);
                    if (selectStock != null && selectStock.getStockSku() != null) {
                        mCountEditText.setValue(1);
                        if (selectStock.getStockSku().getSkuCount() != null && selectStock.getStockSku().getSkuCount() > 0) {
                            mCountTextView.setText("库存: " + selectStock.getStockSku().getSkuCount());
                            mPriceTextView.setText("价格: " + Util.getMoneyStr(selectStock.getStockSku().getSkuPrice()));
                        } else {
                            mCountTextView.setText("库存: 0");
                            mPriceTextView.setText("");
                        }

                    }
                } else {
                    mCountTextView.setText("库存: ");
                    mPriceTextView.setText("");
                }

            }
        });


        // 如果有货的商品skuCount>0,设置第一个为可用
        if (selectStocSkuVo != null) {
            String[] specification1Keys = specification1Adapter.getSpecificationMapKey();
            for (int i = 0; i < specification1Keys.length; i++) {
                String color = selectStocSkuVo.getProductSku().getColor();
                if (specification1Keys[i].equals(color)) {
                    mSpecification1GridView.performItemClick(mSpecification1GridView.getChildAt(i), i, mSpecification1GridView.getItemIdAtPosition(i));
                    break;
                }
            }
            // In single-size mode the colour tap already resolves the SKU.
            if (!isSingleSize) {
                String[] specification2Keys = specification2Adapter.getSpecificationMapKey();
                for (int i = 0; i < specification2Keys.length; i++) {
                    String size = selectStocSkuVo.getProductSku().getSize();
                    if (specification2Keys[i].equals(size)) {
                        mSpecification2GridView.performItemClick(mSpecification2GridView.getChildAt(i), i, mSpecification2GridView.getItemIdAtPosition(i));
                        break;
                    }
                }
            }
        }
    }

    // 在规格单一购买时处理
    private View.OnClickListener defaultSpecificationClickListener(TextView mCountTextView, TextView mPriceTextView, List<StockSkuVo> stockSkuVoList) {
        // 为此值专门定一个监听器
        return new View.OnClickListener() {
            // Toggles the default spec. Turning it off blanks the labels, sets the quantity to 0
            // and clears the selection; turning it on selects the first SKU again with quantity 1.
            @Override
            public void onClick(View view) {
                if (view.isSelected()) {
                    mCountTextView.setText("库存: ");
                    mPriceTextView.setText("");
                    view.setSelected(false);
                    mCountEditText.setValue(0);
                    mSelectStockSkuVo = null;
                } else {
                    mCountTextView.setText("库存: " + stockSkuVoList.get(0).getStockSku().getSkuCount());
                    mPriceTextView.setText("价格: " + Util.getMoneyStr(stockSkuVoList.get(0).getStockSku().getSkuPrice()));
                    mCountEditText.setValue(1);
                    updateSelectStockSkuVo(stockSkuVoList.get(0), mType);
                    view.setSelected(true);
                }
            }
        };
    }

    private void addToCasherData(int type) {
        // Type 6 writes nothing to the database. It replaces mProductPack with a copy holding only
        // the selected SKU and the chosen count, and onClick then passes that copy to the
        // listener.
        if (type == 6) {
            ProductSkuListPack newProductSkuListPack = new ProductSkuListPack();
            newProductSkuListPack.setMaxSkuPrice(mProductPack.getMaxSkuPrice());
            newProductSkuListPack.setSelectCount(mCountEditText.getValue());
            newProductSkuListPack.setProductSupplier(mProductPack.getProductSupplier());
            newProductSkuListPack.setStock(mProductPack.getStock());
            newProductSkuListPack.setSupplier(mProductPack.getSupplier());
            List<StockSkuVo> stockSkuVoList = new ArrayList<>();
            stockSkuVoList.add(mSelectStockSkuVo);
            newProductSkuListPack.setStockSkuVoList(stockSkuVoList);
            mProductPack = newProductSkuListPack;
        } else {
            // Other types build a JSON record of the selection, which newTempFittingRoom turns
            // into a FittingRoomDetail and saves.
            com.alibaba.fastjson.JSONObject jsonData = new com.alibaba.fastjson.JSONObject();
            jsonData.put("stockId", mSelectStockSkuVo.getStockSku().getStockId());
            jsonData.put("skuId", mSelectStockSkuVo.getStockSku().getSkuId());
            jsonData.put("marketPrice", mSelectStockSkuVo.getStockSku().getSkuPrice());
            jsonData.put("productName", mProductPack.getStock().getProductName());
            jsonData.put("productPicUrl", mProductPack.getStock().getProductPicUrl());
            jsonData.put("color", mSelectStockSkuVo.getProductSku().getColor());
            jsonData.put("size", mSelectStockSkuVo.getProductSku().getSize());
            jsonData.put("norms1Name", norms1Name);
            jsonData.put("norms2Name", norms2Name);
            // buildFittingRoomDetail replaces this owner id with the current user's store id.
            jsonData.put("storeId", mProductPack.getStock().getOwnerId());
            jsonData.put("limitDelivery", mProductPack.getProductSupplier().getLimitDelivery());
            jsonData.put("limitDelivery", mProductPack.getProductSupplier().getLimitDelivery());
            // If the table already holds at least the SKU's stock, the count becomes 0 so merging
            // adds nothing. For example, 5 in the table against 5 in stock gives 0.
            if (mCacherSkuCount >= mSelectStockSkuVo.getStockSku().getSkuCount()) {
                jsonData.put("shoppingCount", 0);
            } else {
                jsonData.put("shoppingCount", mCountEditText.getValue());
            }
            // New rows start with status false; newTempFittingRoom sets status true only on a row
            // it merges into.
            jsonData.put("limitCount", 0);
            jsonData.put("status", false);
            String newJsonData = JSONObject.toJSONString(jsonData);
            newTempFittingRoom(type, newJsonData);
        }

    }


    private void newTempFittingRoom(int type, String jsonDataStr) {
        // Merges into the row for the same sales id, store id and SKU, or inserts a new one. For
        // example, 2 already stored plus 3 new gives 5 with status true.
        FittingRoomDetail fittingRoomDetail = buildFittingRoomDetail(mContext, jsonDataStr);
        try {
            // greenDAO unique() throws when more than one row matches; the catch then adds no row.
            FittingRoomDetail oldFittingRoomDetail = mDaoSession.queryBuilder(FittingRoomDetail.class).where(FittingRoomDetailDao.Properties.SalesId.eq(Util.getMySalesId(mContext)), FittingRoomDetailDao.Properties.StoreId.eq(fittingRoomDetail.getStoreId()), FittingRoomDetailDao.Properties.SkuId.eq(fittingRoomDetail.getSkuId())).unique();
            if (oldFittingRoomDetail != null) {
                oldFittingRoomDetail.setStatus(true);
                oldFittingRoomDetail.setShoppingCount(oldFittingRoomDetail.getShoppingCount() + fittingRoomDetail.getShoppingCount());
                mDaoSession.insertOrReplace(oldFittingRoomDetail);
            } else {
                mDaoSession.insert(fittingRoomDetail);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(mContext, "加入试衣间失败。");
            return;
        }
        // Type 2 only saves. Type 0 opens the fitting room, and every other type reaching here
        // opens order confirmation.
        if (type == 2) {
            return;
        }
        Intent launchIntent;
        if (type == 0) {
            launchIntent = new Intent(mContext, FittingRoomActivity.class);
        } else {
            launchIntent = new Intent(mContext, OrdersActivity.class);
            launchIntent.putExtra("name", ConfirmOrderFragment.class.getSimpleName());
        }
        // The material code of the SKU whose size and colour both match is passed as "mateCode";
        // without a match the extra is left out.
        for (StockSkuVo stockSkuVo : mProductPack.getStockSkuVoList()) {
            ProductSku productSku = stockSkuVo.getProductSku();
            if (productSku != null && productSku.getSize().equals(fittingRoomDetail.getSize()) && productSku.getColor().equals(fittingRoomDetail.getColor())) {
                launchIntent.putExtra("mateCode", productSku.getMaterialCode());
                break;
            }
        }
        // The screen gets a one-item list holding the detail built from the JSON, not the merged
        // row.
        Bundle bundle = new Bundle();
        List<FittingRoomDetail> orderGoodsList = new ArrayList<>();
        orderGoodsList.add(fittingRoomDetail);
        bundle.putSerializable("fitting_room_detail", (Serializable) orderGoodsList);
        launchIntent.putExtras(bundle);
        mContext.startActivity(launchIntent);
    }

    private void updateSelectStockSkuVo(StockSkuVo selectStockSkuVo, int type) {
        // Keeps the chosen SKU for onClick, and for types 0, 1 and 2 reads how many of it are
        // already stored.
        this.mSelectStockSkuVo = selectStockSkuVo;
        if (type == 0 || type == 1 || type == 2) {
            mCacherSkuCount = checkGoodsSkuCount(mSelectStockSkuVo);
        }
    }

    // 查询本地收银台购物车里的是否已有此goodSku的数量，已购买数量
    private int checkGoodsSkuCount(StockSkuVo mSelectStockSkuVo) {
        // Returns the stored shopping count for this SKU under the current sales and store ids, or
        // 0 when there is no row, no SKU or the query fails.
        int goodsSkuCount = 0;
        if (mSelectStockSkuVo != null) {
            StockSku stockSku = mSelectStockSkuVo.getStockSku();
            try {
                FittingRoomDetail oldFittingRoomDetail = mDaoSession.queryBuilder(FittingRoomDetail.class).where(FittingRoomDetailDao.Properties.SalesId.eq(Util.getMySalesId(mContext)), FittingRoomDetailDao.Properties.StoreId.eq(Util.getMyStoreId(mContext)), FittingRoomDetailDao.Properties.SkuId.eq(stockSku.getSkuId())).unique();
                if (oldFittingRoomDetail != null) {
                    goodsSkuCount = oldFittingRoomDetail.getShoppingCount();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return goodsSkuCount;

    }

    /**
     * salesId and storeId are always set to the current user.
     */
    private FittingRoomDetail buildFittingRoomDetail(Context context, String jsonDataStr) {
        // fastjson copies the JSON keys onto the matching properties.
        FittingRoomDetail fittingRoomDetail = JSONObject.parseObject(jsonDataStr, FittingRoomDetail.class);
        fittingRoomDetail.setSalesId(Util.getMySalesId(context));
        fittingRoomDetail.setStoreId(Util.getMyStoreId(context));
        return fittingRoomDetail;
    }

    public ItemClickListener getItemCliclkListener() {
        return mItemClickListener;
    }

    public void setItemCliclkListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the tapped view's id; only the confirm button runs checks before acting.
        switch (view.getId()) {
            case R.id.goods_content_rl:
                // Dismisses first, then hands the current pack to the listener; in package mode
                // that pack is null.
                dismiss();
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClickListener(view, mProductPack);
                }
                break;
            case R.id.send_goods_size_bt:
                dismiss();
                if (mItemClickListener != null && mProductPack != null) {
                    mItemClickListener.onItemClickListener(view, mProductPack);
                }
                break;
            case R.id.confirm_button:
                // Product mode. The checks run in order: purchasable, SKU selected, stock above
                // zero, stock already used up in the table, quantity range, and for type 6 coupon
                // support.
                if (mStockList == null) {   //单独商品

                    // Util.isCanBuy decides from the stock whether the goods can be ordered at
                    // all.
                    boolean isCanBuy = Util.isCanBuy(mContext, mProductPack.getStock());
                    if (!isCanBuy) {
                        ToastUtil.showToast(mContext, R.string.can_not_order_goods_hint);
                        return;
                    }

                    if (mSelectStockSkuVo == null || mSelectStockSkuVo.getProductSku() == null || mSelectStockSkuVo.getStockSku() == null) {
                        ToastUtil.showToast(mContext, R.string.add_good_to_casher_fail_hint);
                        return;
                    }
                    if (mSelectStockSkuVo.getStockSku().getSkuCount() == 0) {
                        ToastUtil.showToast(mContext, R.string.zero_stock_count);
                        return;
                    }
                    // When the table already holds at least the available stock, types 0 and 2
                    // only dismiss if opened from the list, or else toast and stay open. Other
                    // types go straight to addToCasherData without the quantity checks, and there
                    // the JSON count is 0.
                    if (mCacherSkuCount >= 0 && mCacherSkuCount >= mSelectStockSkuVo.getStockSku().getSkuCount()) { // 收银台库存判断

                        if (mType == 0 || mType == 2) {
                            if (mIsFromList) { // 如果是从列表
                                dismiss();
                            } else {
                                if (mCacherSkuCount >= mSelectStockSkuVo.getStockSku().getSkuCount()) {
                                    ToastUtil.showToast(mContext, "商品已经添加过在收银台了");
                                }
                                return;
                            }

                        } else {
                            addToCasherData(mType);
                        }

                    } else {
                        // The quantity must be between 1 and the SKU's stock.
                        if (mCountEditText.getValue() > mSelectStockSkuVo.getStockSku().getSkuCount()) {
                            ToastUtil.showToast(mContext, R.string.beyond_stock_count);
                            return;
                        }
                        if (mCountEditText.getValue() == 0) {  // 防止直接点击立即购买不选择规格，提示让用户选规格数量
                            ToastUtil.showToast(mContext, R.string.bryond_stock_count_null);
                            return;
                        }
                        // The dialog is dismissed before the coupon check, so a type-6 refusal
                        // shows its toast after the dialog has closed.
                        dismiss();
                        if (mType == 6) { // 优惠券时判断供货商是否能使用
                            ProductSupplier productSupplier = mProductPack.getProductSupplier();
                            if (productSupplier != null && productSupplier.getCouponDisable() == 1) {
                                ToastUtil.showToast(mContext, R.string.coupon_not_suppot_hint);
                                return;
                            }
                        }
                        // For type 6 the listener then gets the new single-SKU pack built in
                        // addToCasherData.
                        addToCasherData(mType);
                        if (mItemClickListener != null && mProductPack != null) {
                            mItemClickListener.onItemClickListener(view, mProductPack);
                        }
                    }
                } else {

                    // Package mode checks the lowest entry stock, then the quantity range, before
                    // ordering.
                    if (mStokcCount == 0) {
                        ToastUtil.showToast(mContext, R.string.zero_stock_count);
                        return;
                    }
                    if (mCountEditText.getValue() > mStokcCount) {
                        ToastUtil.showToast(mContext, R.string.beyond_stock_count);
                        return;
                    }
                    if (mCountEditText.getValue() == 0) {  // 防止直接点击立即购买不选择规格，提示让用户选规格数量
                        ToastUtil.showToast(mContext, R.string.bryond_stock_count_null);
                        return;
                    }
                    Intent launchIntent;
                    launchIntent = new Intent(mContext, OrdersActivity.class);
                    launchIntent.putExtra("name", ConfirmOrderFragment.class.getSimpleName());
                    Bundle bundle = new Bundle();
                    // The promotion id, its delivery type and every entry's detail go to order
                    // confirmation; nothing is written to the database in this mode.
                    bundle.putLong("fitting_room_PROMOTIONID", mStockList.getPackagePromotion().getPackagePromotion().getId());
                    bundle.putLong("PACKAGEPROMOTIONDELIVERY", mStockList.getPackagePromotion().getPackagePromotion().getDeliveryType());
                    bundle.putSerializable("fitting_room_detail", selectGoods);
                    launchIntent.putExtras(bundle);
                    mContext.startActivity(launchIntent);

                }
                break;
            case R.id.close_image_view:
                // Closes without saving anything.
                dismiss();
                break;
            default:
                break;

        }
    }


    /**
     * Callback that gets the tapped view and the current product pack; after a type-6 confirm this
     * is the single-SKU copy.
     */
    public interface ItemClickListener {
        void onItemClickListener(View view, ProductSkuListPack productSkuListPack);
    }

}
