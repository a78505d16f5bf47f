/*
 * Binds a list of ProductSkuListPack items to list rows, inflating one item layout per row and
 * reusing it through a ViewHolder kept as the view's tag. Each row's delivery, purchase-limit,
 * coupon, commission, sold-out, image and name views are filled from the pack's ProductSupplier
 * and Stock, and the price goes through Util.formatMinPrice. A product name can carry up to three
 * colored text tags built with spans. When the adapter is built with type 0, each row also shows a
 * more icon. Its clicks go to the GoodsItemClickListener, which is read at click time, so it can
 * be set before or after rows are drawn.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.fennonix.lib.manager.common.utils.TimeUtil;

import java.util.List;

/**
 * Description:商品列表的 adapter
 */
public class GoodsListViewAdapter extends BaseAdapter {
    private final LayoutInflater mLayoutInflater;
    private final ImageLoader mImageLoader;
    private final DisplayImageOptions mGoodsListOptions;
    /**
     * Backing list, kept by reference. A null list gives zero rows.
     */
    private List<ProductSkuListPack> mList;
    /**
     * Pixel size read from the large_image_height dimension, passed with each picture URL to
     * Util.getQiniuImageUrl.
     */
    private int mImageWidth = 0;
    /**
     * Read only when the more icon is clicked, so a null listener makes the click do nothing.
     */
    private GoodsItemClickListener mGoodsItemClickListener;
    private final Context mContext;
    /**
     * Row mode. Only 0 makes the more icon visible and clickable in getView.
     */
    private int mType;

    public GoodsListViewAdapter(Context context, List<ProductSkuListPack> data, ImageLoader imageLoader, int type) {
        mList = data;
        mLayoutInflater = LayoutInflater.from(context);
        mImageLoader = imageLoader;

        // Shared options for every row image: placeholders for an empty URI, a failure and
        // loading, caching in memory and on disk, and RGB_565 bitmaps, which take two bytes per
        // pixel instead of four.
        mGoodsListOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .showImageOnLoading(R.drawable.ic_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        mImageWidth = Util.getPixel(context, R.dimen.large_image_height);
        mContext = context;
        mType = type;
    }

    /**
     * Reports non-empty even when getCount returns 0, so an AdapterView using this adapter never
     * switches to its empty view because of this method.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Returns null for a null list or an out-of-range position instead of throwing.
     */
    @Override
    public ProductSkuListPack getItem(int position) {
        return mList != null && position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    /**
     * Every row has id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reuses convertView when given, taking its holder from the tag; otherwise it inflates
     * item_goods_list_view and caches the child views. The supplier, commission and sold-out views
     * are set on both branches, because a recycled row still shows whatever its previous item left
     * there.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null != convertView) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_goods_list_view, parent, false);
            holder.goodsImageView = (ImageView) convertView.findViewById(R.id.goods_image_view);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.goods_name_text_view);
            holder.newPriceTextView = (TextView) convertView.findViewById(R.id.goods_now_price);
            holder.oldPriceTextView = (TextView) convertView.findViewById(R.id.goods_old_price);
            holder.goodsMoreImageView = (ImageView) convertView.findViewById(R.id.goods_more_iv);
            holder.deliveryTypeTv = (TextView)convertView.findViewById(R.id.only_delivery_status_tv);
            holder.limitCountTv = (TextView)convertView.findViewById(R.id.shopping_limit_count_tv);
            holder.supportCouponTv = (TextView)convertView.findViewById(R.id.not_support_coupon_tv);
            holder.soldOutFlagTv = (TextView)convertView.findViewById(R.id.sold_out_flag_tv);

            // Tagging the row with its holder lets later calls with this convertView skip the
            // findViewById lookups.
            convertView.setTag(holder);
        }
        final ProductSkuListPack productSkuListPack = mList.get(position);
        if (null != productSkuListPack) {
            ProductSupplier productSupplier = productSkuListPack.getProductSupplier();
            if(null != productSupplier){
                // Only 1 and 2 show a delivery label. Any other value hides it, as are all three
                // supplier views when the supplier is null.
                if(productSupplier.getLimitDelivery() == 0){
                    holder.deliveryTypeTv.setVisibility(View.GONE);
                }else if(productSupplier.getLimitDelivery() == 1){
                    holder.deliveryTypeTv.setText(R.string.only_delivery_by_offline);
                    holder.deliveryTypeTv.setVisibility(View.VISIBLE);
                }else if(productSupplier.getLimitDelivery() == 2){
                    holder.deliveryTypeTv.setText(R.string.only_delivery_by_express);
                    holder.deliveryTypeTv.setVisibility(View.VISIBLE);
                }else{
                    holder.deliveryTypeTv.setVisibility(View.GONE);
                }

                // A limit of 0 hides the label. Any other value is formatted into the
                // shopping_limit_count string resource.
                if(productSupplier.getLimitCount() == 0){
                    holder.limitCountTv.setVisibility(View.GONE);
                }else{
                    holder.limitCountTv.setVisibility(View.VISIBLE);
                    holder.limitCountTv.setText(String.format(mContext.getString(R.string.shopping_limit_count), productSupplier.getLimitCount()));
                }

                // Only the value 1 shows the coupon label; 0 or any other value hides it.
                if(productSupplier.getCouponDisable() == 1){
                    holder.supportCouponTv.setVisibility(View.VISIBLE);
                }else{
                    holder.supportCouponTv.setVisibility(View.GONE);
                }
            } else {
                holder.deliveryTypeTv.setVisibility(View.GONE);
                holder.limitCountTv.setVisibility(View.GONE);
                holder.supportCouponTv.setVisibility(View.GONE);
            }

            // A non-empty deduct string is shown in the old-price view, formatted with the
            // goods_commission resource. Null or empty hides that view.
            if (!TextUtils.isEmpty(productSkuListPack.getDeductString())) {
                holder.oldPriceTextView.setVisibility(View.VISIBLE);
                String deductStr = String.format(mContext.getString(R.string.goods_commission), productSkuListPack.getDeductString());
                holder.oldPriceTextView.setText(deductStr);
            } else {
                holder.oldPriceTextView.setVisibility(View.GONE);
            }

            // The sold-out flag shows only when the stock SKU count is exactly 0.
            if (productSkuListPack.getStockTotalSkuCount() == 0) {
                holder.soldOutFlagTv.setVisibility(View.VISIBLE);
            } else {
                holder.soldOutFlagTv.setVisibility(View.GONE);
            }

            Stock stock = productSkuListPack.getStock();
            if (null != stock) {
                if (!TextUtils.isEmpty(stock.getProductPicUrl())) {
                    // Only the first of the comma-separated picture URLs is loaded; for example
                    // "a.jpg,b.jpg" loads a.jpg.
                    String[] imageUrls = stock.getProductPicUrl().split(",");
                    mImageLoader.displayImage(Util.getQiniuImageUrl(imageUrls[0], mImageWidth), holder.goodsImageView, mGoodsListOptions);
                } else {
                    mImageLoader.displayImage("drawable://" + R.drawable.ic_goods_no_picture, holder.goodsImageView, mGoodsListOptions);
                }

                // Counts as added today when the create time is non-null and
                // TimeUtil.getOFFSETDays returns less than 1.
                boolean isTodayAdd = false;
                if (stock.getGmtCreate() != null
                        && TimeUtil.getOFFSETDays(stock.getGmtCreate()) < 1) {
                    isTodayAdd = true;
                }
                boolean isOwnerAdd = false;
                // Reuses the supplier read above. A null supplier never yields the second tag.
                if (productSupplier != null
                        && productSupplier.getSupplyType() == 2) {
                    isOwnerAdd = true;
                }

                // With none of the three tags, the plain product name is set without spans.
                if (isTodayAdd || isOwnerAdd || stock.getSourceType() == 1) {
                    // Tags are appended in a fixed order, and the span offsets below depend on
                    // their exact lengths: the first tag is 8 characters and each of the other two
                    // is 7, each padded with spaces.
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
                    // index marks where the next tag begins. Worked case with the first and third
                    // tags: the first gets a background over 0–7 and index becomes 8; the third
                    // gets 8–14 and index becomes 15; white text then covers 0–15. Each background
                    // stops one character before its tag ends, leaving a plain space.
                    int index = 0;
                    SpannableString sp = new SpannableString(nameStr.toString());
                    if (isTodayAdd) {
                        index = 8;
                        sp.setSpan(new BackgroundColorSpan(mContext.getResources().getColor(R.color.dominant_color)), 0, 7,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (isOwnerAdd) {
                        sp.setSpan(new BackgroundColorSpan(mContext.getResources().getColor(R.color.goods_tag_by_myself_add)), index,
                                index + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        index = index + 7;
                    }

                    if (stock.getSourceType() == 1) {
                        sp.setSpan(new BackgroundColorSpan(mContext.getResources().getColor(R.color.goods_tag_by_other_supplier)), index,
                                index + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        index = index + 7;
                    }

                    // A single foreground span makes the text of all tags white, ending where the
                    // product name starts.
                    sp.setSpan(new ForegroundColorSpan(Color.WHITE), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.nameTextView.setText(sp);
                } else {
                    holder.nameTextView.setText(stock.getProductName());
                }
            } else {
                // Without stock, the row shows the no-picture image and an empty name, so a
                // recycled row does not keep the previous item's name.
                mImageLoader.displayImage("drawable://" + R.drawable.ic_goods_no_picture, holder.goodsImageView, mGoodsListOptions);
                holder.nameTextView.setText("");
            }
            // The price is formatted whenever the pack is non-null, even if its stock is null.
            Util.formatMinPrice(holder.newPriceTextView, productSkuListPack.getMinSkuPrice());
        } else {
            // A null pack only gets the no-picture image; no text or label is set on this path.
            mImageLoader.displayImage("drawable://" + R.drawable.ic_goods_no_picture, holder.goodsImageView, mGoodsListOptions);
        }
        // The click handler is rebuilt on every bind so that it captures this row's pack and
        // position. parentView hands the whole row view to the callback.
        if (mType == 0) {
            final View parentView = convertView;
            holder.goodsMoreImageView.setVisibility(View.VISIBLE);
            holder.goodsMoreImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mGoodsItemClickListener != null) {
                        mGoodsItemClickListener.moreItemClickListener(productSkuListPack, position, parentView);
                    }
                }
            });
        }
        return convertView;
    }

    public GoodsItemClickListener getGoodsItemClickListener() {
        return mGoodsItemClickListener;
    }

    public void setGoodsItemClickListener(GoodsItemClickListener mGoodsItemClickListener) {
        this.mGoodsItemClickListener = mGoodsItemClickListener;
    }

    /**
     * Child views looked up once per inflated row and reused on every rebind.
     */
    static class ViewHolder {
        private ImageView goodsImageView;
        private TextView nameTextView;
        private TextView newPriceTextView;
        private TextView oldPriceTextView;
        private ImageView goodsMoreImageView;
        private TextView deliveryTypeTv;
        private TextView supportCouponTv;
        private TextView limitCountTv;
        private TextView soldOutFlagTv;
    }

    /**
     * Receives more-icon clicks with the bound pack (possibly null), its position and the row
     * view.
     */
    public interface GoodsItemClickListener {
        void moreItemClickListener(ProductSkuListPack productSkuListPack, int position, View parentView);
    }
}
