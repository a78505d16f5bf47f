/*
 * Builds a full-width dialog pinned to the bottom of the screen that previews one product pack and
 * offers a menu of actions on it. showDialog inflates the layout and sizes the window. It then
 * runs initGoodsViewData to fill the image, tagged name, price and notice rows, and
 * initClickListener to wire the action views and hide rows by purchasability, source type, supply
 * type and the privilege strings in mPrivilegeSet. Each click dismisses the dialog and hands the
 * clicked view to the registered ItemClickListener, so callers tell actions apart by view id.
 */
package com.brivinex.eke.activity.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.ProductSupplier;
import com.brivinex.eke.activity.model.vo.Stock;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.TimeUtil;

import java.util.Set;

public class GoodsMoreMenuDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ProductSkuListPack mProductPack;
    /**
     * Privilege names are checked with contains in initClickListener, but only for a purchasable
     * product.
     */
    private Set<String> mPrivilegeSet;
    /**
     * Optional; when unset, clicks still dismiss the dialog but reach no one.
     */
    private ItemClickListener mItemClickListener;

    public GoodsMoreMenuDialog(Context context, int themeResId, ProductSkuListPack product, Set<String> privilegeSet) {
        super(context, themeResId);
        this.mContext = context;
        this.mProductPack = product;
        this.mPrivilegeSet = privilegeSet;
    }

    /**
     * Use this to open the dialog rather than plain show(), because the content view, window size
     * and every binding are set only here. A true isFromList shows the detail arrow and allows the
     * cashier row; false reveals the download-image row instead.
     */
    public void showDialog(boolean isFromList) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.goods_pop_menu_layout, null);
        setContentView(view);
        Window w = getWindow();
        w.setWindowAnimations(R.style.window_animation);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = PhoneUtil.getScreenWith(mContext);
        lp.gravity = Gravity.BOTTOM;
        w.setAttributes(lp);
        initGoodsViewData(view, isFromList);
        initClickListener(view, isFromList);
        // show() comes last so the dialog appears only after every row has been filled and its
        // visibility decided.
        show();
    }

    private void initGoodsViewData(View view, boolean isFromList) {
        ImageView goodsImageView = (ImageView) view.findViewById(R.id.goods_image_view);
        TextView nameTextView = (TextView) view.findViewById(R.id.goods_name_text_view);
        TextView addOftenGoods = (TextView) view.findViewById(R.id.add_oftengoods_tv);
        TextView newPriceTextView = (TextView) view.findViewById(R.id.goods_now_price);
        TextView oldPriceTextView = (TextView) view.findViewById(R.id.goods_old_price);
        TextView deliveryTypeTv = (TextView) view.findViewById(R.id.only_delivery_status_tv);
        TextView limitCountTv = (TextView) view.findViewById(R.id.shopping_limit_count_tv);
        TextView supportCouponFlagTv = (TextView) view.findViewById(R.id.not_support_coupon_tv);
        ImageView detailIv = (ImageView) view.findViewById(R.id.goods_more_iv);
        detailIv.setVisibility(isFromList ? View.VISIBLE : View.GONE);

        ImageLoader mImageLoader = ImageLoader.getInstance();
        // Falls back to ic_empty for an empty URI, ic_error on failure and ic_loading while
        // loading; caches in memory and on disk, decodes as RGB_565 and stretches exactly to the
        // view.
        DisplayImageOptions mGoodsListOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .showImageOnLoading(R.drawable.ic_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        int mImageWidth = Util.getPixel(mContext, R.dimen.large_image_height);
        // With no pack, only the fallback image is set and every text row keeps its layout
        // defaults.
        if (mProductPack != null) {
            ProductSupplier productSupplier = mProductPack.getProductSupplier();
            //是否是常发商品
            if (mProductPack.isFavorite()) {
                addOftenGoods.setText(mContext.getResources().getString(R.string.cancleaddoftengoods));
            } else {
                addOftenGoods.setText(mContext.getResources().getString(R.string.addoftengoods));
            }

            if (productSupplier != null) {
                //限制配送方式
                if (productSupplier.getLimitDelivery() == 0) {
                    deliveryTypeTv.setVisibility(View.GONE);
                } else {
                    // limitDelivery 0 hides the notice, 1 shows the offline-only text and 2 the
                    // express-only text; any other value leaves the view as the layout set it.
                    if (productSupplier.getLimitDelivery() == 1) {
                        deliveryTypeTv.setText(R.string.only_delivery_by_offline);
                        deliveryTypeTv.setVisibility(View.VISIBLE);
                    } else if (productSupplier.getLimitDelivery() == 2) {
                        deliveryTypeTv.setText(R.string.only_delivery_by_express);
                        deliveryTypeTv.setVisibility(View.VISIBLE);
                    }
                }

                //限购数量
                if (productSupplier.getLimitCount() == 0) {
                    limitCountTv.setVisibility(View.GONE);
                } else {
                    limitCountTv.setVisibility(View.VISIBLE);
                    limitCountTv.setText(String.format(mContext.getString(R.string.shopping_limit_count), productSupplier.getLimitCount()));
                }

                //是否可使用推广券
                if (productSupplier.getCouponDisable() == 1) {
                    supportCouponFlagTv.setVisibility(View.VISIBLE);
                } else {
                    supportCouponFlagTv.setVisibility(View.GONE);
                }
            }

            // The old-price view is reused for the commission text: the deduct string is formatted
            // into goods_commission, and the row hides when that string is null or empty.
            if (!TextUtils.isEmpty(mProductPack.getDeductString())) {
                oldPriceTextView.setVisibility(View.VISIBLE);
                String deductStr = String.format(mContext.getString(R.string.goods_commission), mProductPack.getDeductString());
                oldPriceTextView.setText(deductStr);
            } else {
                oldPriceTextView.setVisibility(View.GONE);
            }


            Stock stock = mProductPack.getStock();
            if (stock != null) {
                if (!TextUtils.isEmpty(stock.getProductPicUrl())) {
                    // productPicUrl may hold several URLs separated by commas; only the first is
                    // shown, e.g. "a,b" loads "a", sized through Util.getQiniuImageUrl with the
                    // pixel width.
                    String[] urlArr = stock.getProductPicUrl().split(",");
                    String quUrl = urlArr[0];
                    String url = Util.getQiniuImageUrl(quUrl, mImageWidth);
                    mImageLoader.displayImage(url, goodsImageView, mGoodsListOptions);
                } else {
                    // A missing picture URL falls back to a fixed drawable URI, as do the no-stock
                    // and no-pack branches below.
                    mImageLoader.displayImage("drawable://2130838345", goodsImageView, mGoodsListOptions);
                }

                // Marked as added today only when TimeUtil.getOFFSETDays reports fewer than 1 day
                // for the creation time; a null creation time never sets this tag.
                boolean isTodayAdd = false;
                if (stock.getGmtCreate() != null) {
                    int days = TimeUtil.getOFFSETDays(stock.getGmtCreate());
                    if (days < 1) {
                        isTodayAdd = true;
                    }
                }

                // Supply type 2 sets this tag; with a null supplier it stays off.
                boolean isOwnerAdd = false;
                if (productSupplier != null && productSupplier.getSupplyType() == 2) {
                    isOwnerAdd = true;
                }

                // Tags are prefixed to the name in a fixed order (new, then the supply-type tag,
                // then the sourceType 1 tag), each padded with spaces so its background colour
                // reads as a label.
                if (isTodayAdd || isOwnerAdd || stock.getSourceType() == 1) {
                    StringBuilder nameStr = new StringBuilder();
                    if (isTodayAdd) {
                        nameStr.append("  new   ");
                    }
                    if (isOwnerAdd) {
                        nameStr.append("  自建   ");
                    }
                    if (stock.getSourceType() == 1) {
                        nameStr.append("  分销   ");
                    }
                    nameStr.append(stock.getProductName());

                    SpannableString spannableString = new SpannableString(nameStr.toString());
                    // start marks where the next tag begins. The 8-character new tag gets a
                    // background over [0,7), moving start to 8. Each 7-character tag gets [start,
                    // start+6) and then advances start by 7. For new plus sourceType 1, the spans
                    // are [0,7) and [8,14), and start ends at 15.
                    int start = 0;
                    if (isTodayAdd) {
                        spannableString.setSpan(new BackgroundColorSpan(mContext.getResources().getColor(R.color.dominant_color)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        start = 8;
                    }
                    if (isOwnerAdd) {
                        spannableString.setSpan(new BackgroundColorSpan(mContext.getResources().getColor(R.color.goods_tag_by_myself_add)), start, start + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        start += 7;
                    }
                    if (stock.getSourceType() == 1) {
                        spannableString.setSpan(new BackgroundColorSpan(mContext.getResources().getColor(R.color.goods_tag_by_other_supplier)), start, start + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        start += 7;
                    }
                    // start now equals the total tag length, so the white text covers every tag
                    // and stops where the product name begins.
                    spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nameTextView.setText(spannableString);
                } else {
                    nameTextView.setText(stock.getProductName());
                }
            } else {
                mImageLoader.displayImage("drawable://2130838345", goodsImageView, mGoodsListOptions);
            }
            // The price comes from the pack's lowest SKU price, whether or not stock was present.
            Util.formatMinPrice(newPriceTextView, mProductPack.getMinSkuPrice());
        } else {
            mImageLoader.displayImage("drawable://2130838345", goodsImageView, mGoodsListOptions);
        }
    }

    private void initClickListener(View view, boolean isFromList) {
        view.findViewById(R.id.goods_content_rl).setOnClickListener(this);
        view.findViewById(R.id.share_tv).setOnClickListener(this);
        view.findViewById(R.id.add_oftengoods_tv).setOnClickListener(this);
        View addCasherView = view.findViewById(R.id.add_into_casher_tv);
        addCasherView.setOnClickListener(this);
        TextView storeCountTv = (TextView) view.findViewById(R.id.view_store_count_tv);
        storeCountTv.setOnClickListener(this);
        view.findViewById(R.id.cancel_tv).setOnClickListener(this);
        View deleteView = view.findViewById(R.id.delete_tv);
        deleteView.setOnClickListener(this);
        TextView editTv = (TextView) view.findViewById(R.id.edit_tv);
        editTv.setOnClickListener(this);
        View downloadImageV = view.findViewById(R.id.download_image_tv);
        // The download row is made visible and clickable only outside the list; from the list it
        // keeps its layout visibility and gets no listener.
        if (!isFromList) {
            downloadImageV.setVisibility(View.VISIBLE);
            downloadImageV.setOnClickListener(this);
        }

        //处理权限
        ProductSupplier supplier = mProductPack.getProductSupplier();
        //是否是分销商品
        int sourceType = -1;
        // sourceType stays -1 when stock is null, so no sourceType == 0 branch below applies.
        if (mProductPack.getStock() != null) {
            sourceType = mProductPack.getStock().getSourceType();
        }
        //是否可购买
        boolean isCanBuy = Util.isCanBuy(mContext, mProductPack.getStock());
        // A product that cannot be bought loses the cashier, delete, edit and store-count rows
        // whatever the privileges, and none of the branches below run.
        if (!isCanBuy) {
            addCasherView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
            editTv.setVisibility(View.GONE);
            storeCountTv.setVisibility(View.GONE);
        } else {
            // Only sourceType 0 reaches the edit rules. Supply type 2 with add_store_product shows
            // edit and delete. Other supply types with modify_product_picture relabel edit as a
            // picture edit, restyle it as the bottom item and hide delete. Without the matching
            // privilege, both keep their layout visibility.
            if (sourceType == 0) {
                if (supplier.getSupplyType() == 2) {
                    if (mPrivilegeSet.contains("add_store_product")) {
                        editTv.setText(R.string.edit);
                        editTv.setVisibility(View.VISIBLE);
                        deleteView.setVisibility(View.VISIBLE);
                    }
                } else if (mPrivilegeSet.contains("modify_product_picture")) {
                    editTv.setText(R.string.edit_goods_picture);
                    editTv.setBackgroundResource(R.drawable.circle_item_bottom_bg);
                    deleteView.setVisibility(View.GONE);
                    editTv.setVisibility(View.VISIBLE);
                }
            }

            // The cashier row shows only when every condition holds: opened from the list,
            // "new_fennonix_cashier" held, sourceType 0, and a non-zero total SKU count.
            if (isFromList) {
                if (mPrivilegeSet.contains("new_fennonix_cashier")) {
                    if (sourceType == 0) {
                        if (mProductPack.getStockTotalSkuCount() == 0) {
                            addCasherView.setVisibility(View.GONE);
                        } else {
                            addCasherView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        addCasherView.setVisibility(View.GONE);
                    }
                } else {
                    addCasherView.setVisibility(View.GONE);
                }
            } else {
                addCasherView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses, even with no listener; the listener tells actions apart by the
        // view's id.
        dismiss();
        if (mItemClickListener != null) {
            mItemClickListener.onItemClickListener(v);
        }
    }

    public ItemClickListener getItemCliclkListener() {
        return mItemClickListener;
    }

    public void setItemCliclkListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface ItemClickListener {
        void onItemClickListener(View v);
    }
}
