/*
 * Backs a ListView of order line items with two row layouts, chosen by each item's gift status.
 * Status 0 draws a goods row with a resized product image, name, spec text, unit price times
 * quantity, line total and an optional refund label; status 1 draws a compact gift row with image,
 * name and quantity. getView asks getItemViewType for the layout, reuses the recycled row's holder
 * from the view tag, then fills it through buildSkuContent, buildPriceContent and
 * getRefundStatusStr. The constructor keeps a reference to the caller's list rather than a copy,
 * so the caller must call notifyDataSetChanged after changing it.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.ExtOrderItemVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ExtOrderDetailListAdapter extends BaseAdapter {

    private List<ExtOrderItemVo> mList;

    private LayoutInflater mLayoutInflater;

    private ImageLoader mImageLoader;

    private Context mContext;

    /**
     * Fallback text loaded from resources, returned by both builders when they are given a null
     * item.
     */
    private String mDefaultSkuContent;

    /**
     * Target pixel width for the goods thumbnail, resolved once from the tiny product image
     * dimension and passed to Util.getQiniuHeadUrl for each goods row.
     */
    private int width;

    public ExtOrderDetailListAdapter(Context context, List<ExtOrderItemVo> data) {
        mContext = context;
        mList = data;
        mLayoutInflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();
        mDefaultSkuContent = mContext.getResources().getString(R.string.default_sku_content);
        width = Util.getPixel(context, R.dimen.tiny_product_image_size);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ExtOrderItemVo getItem(int position) {
        // Out-of-range positions and a null list give null instead of throwing, which getItemId
        // relies on.
        return (mList != null && position >= 0 && position < mList.size()) ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        ExtOrderItemVo orderItemVo = getItem(position);
        // Uses the SKU id as the row id and falls back to 0 when the item or its SKU id is
        // missing, so several rows may share id 0.
        return (orderItemVo != null && orderItemVo.getSkuId() != null) ? orderItemVo.getSkuId() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        ExtOrderItemVo orderItemVo = mList.get(position);

        // The gift status is returned directly as the view type. Because getViewTypeCount reports
        // 2, ListView requires it to be 0 for goods rows or 1 for gift rows.
        return orderItemVo.getGiftStatus();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ExtOrderItemVo orderItemVo = mList.get(position);

        int type = getItemViewType(position);
        switch (type) {
            case 0:
                // A holder is created first and then replaced by the tagged one for a recycled
                // row. This works because ListView only hands back rows of the same view type.
                ViewHolder holder = new ViewHolder();
                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.view_order_detail_item_goods_info, parent, false);
                    holder.goodsImageView = (ImageView) convertView.findViewById(R.id.goods_image_view);
                    holder.goodsNameTextView = (TextView) convertView.findViewById(R.id.goods_name_text_view);
                    holder.skuContentTextView = (TextView) convertView.findViewById(R.id.sku_content_text_view);
                    holder.goodsTagPriceTextView = (TextView) convertView.findViewById(R.id.goods_tag_price);
                    holder.goodsNowPriceTextView = (TextView) convertView.findViewById(R.id.goods_now_price);
                    holder.refundStatusTv = (TextView) convertView.findViewById(R.id.goods_refund_status_tv);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // The thumbnail URL is sized to the precomputed width, whereas the gift row loads
                // the raw URL.
                String url = Util.getQiniuHeadUrl(orderItemVo.getProductPicUrl(), width);
                mImageLoader.displayImage(url, holder.goodsImageView);
                holder.goodsNameTextView.setText(orderItemVo.getProductName());
                holder.skuContentTextView.setText(buildSkuContent(orderItemVo));

                holder.goodsTagPriceTextView.setText(buildPriceContent(orderItemVo));
                // The line total is the item's total price formatted by Util.getMoneyStr with a
                // currency suffix. It is separate from the unit price times count text above it.
                holder.goodsNowPriceTextView.setText(Util.getMoneyStr(orderItemVo.getTotalPrice())+"元");
                // Both branches set visibility because rows are recycled. Without the GONE branch,
                // an item with no refund would keep the label of an earlier item.
                if (orderItemVo.getRefundStatus() != 0) {
                    holder.refundStatusTv.setVisibility(View.VISIBLE);
                    holder.refundStatusTv.setText(getRefundStatusStr(orderItemVo.getRefundStatus()));
                }else {
                    holder.refundStatusTv.setVisibility(View.GONE);
                }

                break;
            case 1:
                GiftViewHolder giftViewHolder = new GiftViewHolder();
                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.item_gifts_layout, parent, false);
                    giftViewHolder.giftPic = (ImageView) convertView.findViewById(R.id.iv_gifts);
                    giftViewHolder.giftName = (TextView) convertView.findViewById(R.id.tv_gifts_name);
                    giftViewHolder.giftNum = (TextView) convertView.findViewById(R.id.tv_gifts_num);
                    convertView.setTag(giftViewHolder);
                } else {
                    giftViewHolder = (GiftViewHolder) convertView.getTag();
                }
                mImageLoader.displayImage(orderItemVo.getProductPicUrl(), giftViewHolder.giftPic);
                giftViewHolder.giftName.setText(orderItemVo.getProductName());
                // Quantity is shown as x followed by the shopping count, e.g. x2.
                giftViewHolder.giftNum.setText("x" + orderItemVo.getShoppingCount());
                break;
        }

        return convertView;
    }

    /**
     * Maps refund codes 1 to 5, 10, 80 and 88 to fixed display labels; any other code gives an
     * empty string. getView only calls it for non-zero codes.
     */
    private String getRefundStatusStr(final int refundStatus) {

        String resultStr = "";

        switch (refundStatus) {
            case 1:
                resultStr = "发起售后申请";
                break;

            case 2:
                resultStr = "同意售后申请并要求填写物流单";
                break;

            case 3:
                resultStr = "拒绝售后申请";
                break;

            case 4:
                resultStr = "完成物流单填写，待审核";
                break;

            case 5:
                resultStr = "审核不通过，重新填写售后单";
                break;

            case 10:
                resultStr = "主动退款失败";
                break;

            case 80:
                resultStr = "审核通过，退款处理中";
                break;

            case 88:
                resultStr = "退款成功";
                break;

            default:
                break;
        }

        return resultStr;
    }

    /**
     * Joins the two spec values with a slash and puts a fixed default label in place of any null
     * or empty value. For example, Red and an empty value give Red/ followed by that label. A null
     * item gives mDefaultSkuContent.
     */
    private String buildSkuContent(ExtOrderItemVo orderItemVo) {
        return orderItemVo != null ?
                (new StringBuilder().append(TextUtils.isEmpty(orderItemVo.getNorms1Value()) ? "默认" : orderItemVo.getNorms1Value())
                        .append("/").append(TextUtils.isEmpty(orderItemVo.getNorms2Value()) ? "默认" : orderItemVo.getNorms2Value())).toString() : mDefaultSkuContent;
    }

    /**
     * Shows the text Util.getMoneyStr returns for the SKU price, then the count. For example, a
     * count of 3 gives that price text followed by " x 3".
     */
    private String buildPriceContent(ExtOrderItemVo orderItemVo) {
        return orderItemVo != null ? Util.getMoneyStr(orderItemVo.getSkuPrice()) + " x " + orderItemVo.getShoppingCount() : mDefaultSkuContent;
    }

    /**
     * Cached child views of a goods row, stored in the row's tag so findViewById runs once per
     * inflated row.
     */
    class ViewHolder {
        private ImageView goodsImageView;
        private TextView goodsNameTextView;
        private TextView skuContentTextView;
        private TextView goodsTagPriceTextView;
        private TextView goodsNowPriceTextView;
        private TextView refundStatusTv;
    }

    /**
     * Cached child views of a gift row, kept in the row tag the same way as ViewHolder.
     */
    class GiftViewHolder {
        ImageView giftPic;
        TextView giftName;
        TextView giftNum;
    }
}
