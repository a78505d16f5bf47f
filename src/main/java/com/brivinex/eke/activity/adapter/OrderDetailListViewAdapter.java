/*
 * Feeds order line items to a ListView with two row layouts chosen by each item's gift status.
 * Status 0 shows a product row with picture, name, colour/size, unit price times count, total, a
 * check mark and an after-sales status; status 1 shows a smaller gift row with picture, name and
 * count. getView keeps each row's looked-up views in a holder stored as the view's tag and reads
 * it back on reuse. getViewTypeCount reports two types so the ListView recycles product and gift
 * rows separately.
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
import com.brivinex.eke.activity.model.vo.OrderItemVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderDetailListViewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ImageLoader mImageLoader;
    private List<OrderItemVo> mList;
    private int width;
    private String mDefaultSkuContent;

    public OrderDetailListViewAdapter(Context context, List<OrderItemVo> list) {
        mContext = context;
        mList = list;
        mLayoutInflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();

        // Fallback text returned by both buildSkuContent and buildPriceContent when the item is
        // null.
        mDefaultSkuContent = mContext.getResources().getString(R.string.default_sku_content);
        // Pixel size of the small product image, passed to Util.getQiniuHeadUrl when building each
        // product picture URL.
        width = Util.getPixel(context, R.dimen.tiny_product_image_size);
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public OrderItemVo getItem(int position) {
        // Returns null rather than throwing for a null list or an out-of-range position.
        return mList != null && position >=0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the stock id as the row id, falling back to 0 when the item or its stock id is
        // null.
        OrderItemVo orderItemVo = getItem(position);

        return (orderItemVo != null && orderItemVo.getStockId() != null) ? orderItemVo.getStockId() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The gift status is returned directly as the view type, so it must be 0 or 1 to fit
        // within the two types declared by getViewTypeCount.
        OrderItemVo orderItemVo = mList.get(position);
        return orderItemVo.getGiftStatus();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderItemVo orderItemVo = mList.get(position);
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                ViewHolder viewHolder = new ViewHolder();
                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.view_order_detail_item_goods_info, parent, false);
                    viewHolder.goodsImageView = (ImageView) convertView.findViewById(R.id.goods_image_view);
                    viewHolder.goodsNameTextView = (TextView) convertView.findViewById(R.id.goods_name_text_view);
                    viewHolder.skuContentTextView = (TextView) convertView.findViewById(R.id.sku_content_text_view);
                    viewHolder.goodsTagPriceTextView = (TextView) convertView.findViewById(R.id.goods_tag_price);
                    viewHolder.goodsNowPriceTextView = (TextView) convertView.findViewById(R.id.goods_now_price);
                    viewHolder.refundStatusTv = (TextView) convertView.findViewById(R.id.goods_refund_status_tv);
                    viewHolder.checkImageView = (ImageView) convertView.findViewById(R.id.goods_check_im);
                    // Storing the holder in the tag lets a recycled row skip the findViewById
                    // calls; the else branch reads it back.
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                String imageUrl = Util.getQiniuHeadUrl(orderItemVo.getProductPicUrl(), width);
                mImageLoader.displayImage(imageUrl, viewHolder.goodsImageView);
                viewHolder.goodsNameTextView.setText(orderItemVo.getProductName());
                viewHolder.skuContentTextView.setText(buildSkuContent(orderItemVo));
                viewHolder.goodsTagPriceTextView.setText(buildPriceContent(orderItemVo));
                // Both drawables are set explicitly so a recycled row does not keep the previous
                // item's check state.
                if (orderItemVo.isIscheck()) {
                    viewHolder.checkImageView.setImageResource(R.drawable.checkbox_down);
                } else {
                    viewHolder.checkImageView.setImageResource(R.drawable.checkbox_up);
                }
                // The total comes from getAllPrice, formatted by Util.getMoneyStr and followed by
                // a currency character, unlike the unit price line built in buildPriceContent.
                viewHolder.goodsNowPriceTextView.setText(Util.getMoneyStr(orderItemVo.getAllPrice()) + "元");
                // Refund status 0 hides the label; any other value shows the text from
                // getRefundStatusStr, which is empty for codes it does not list.
                if (orderItemVo.getRefundStatus() != 0) {
                    viewHolder.refundStatusTv.setVisibility(View.VISIBLE);
                    viewHolder.refundStatusTv.setText(getRefundStatusStr(orderItemVo.getRefundStatus()));
                } else {
                    viewHolder.refundStatusTv.setVisibility(View.GONE);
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
                // Gift pictures use the stored URL as is, while product pictures are first passed
                // through Util.getQiniuHeadUrl with the small image width.
                mImageLoader.displayImage(orderItemVo.getProductPicUrl(), giftViewHolder.giftPic);
                giftViewHolder.giftName.setText(orderItemVo.getProductName());
                // Shows the gift count as an x before the shopping count, for example x2.
                giftViewHolder.giftNum.setText("x" + orderItemVo.getShoppingCount());
                break;
            default:
                break;

        }


        return convertView;
    }


    /**
     * 获取售后状态中文
     */
    private String getRefundStatusStr(int state) {
        // Handles only codes 1 to 5, 10, 80, 88 and 99; any other code falls to the default branch
        // and returns the empty string.
        String resultStr = "";
        switch (state) {
            case 1:
                resultStr = "发起售后申请";
                break;
            case 2:
                resultStr = "同意售后申请";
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
            case 99:
                resultStr = "售后关闭";
                break;
            default:
                break;
        }
        return resultStr;
    }

    /**
     * Joins colour and size with a slash, substituting the same fixed default label for each one
     * that is null or empty; for example a colour of red with no size gives red, a slash, then
     * that default label.
     */
    private String buildSkuContent(OrderItemVo orderItemVo) {
        return orderItemVo != null ?
                new StringBuilder()
                        .append(TextUtils.isEmpty(orderItemVo.getColor()) ? "默认" : orderItemVo.getColor())
                        .append("/")
                        .append(TextUtils.isEmpty(orderItemVo.getSize()) ? "默认" : orderItemVo.getSize())
                        .toString()
                : mDefaultSkuContent;
    }

    /**
     * Formats the unit price with Util.getMoneyStr and appends the shopping count after " x ", so
     * a formatted price P with a count of 3 reads "P x 3".
     */
    private String buildPriceContent(OrderItemVo orderItemVo) {
       return orderItemVo != null ?
               Util.getMoneyStr(orderItemVo.getPrice()) +
                " x " +
                orderItemVo.getShoppingCount()
                : mDefaultSkuContent;
    }

    /**
     * Product-row views found once per inflation and reused through the row's tag.
     */
    class ViewHolder {
        private ImageView goodsImageView;                   //商品图片
        private TextView goodsNameTextView;                 //商品名称
        private TextView skuContentTextView;                //商品Sku
        private TextView goodsTagPriceTextView;             //单价
        private TextView goodsNowPriceTextView;             //现在支付的实际价钱
        private TextView refundStatusTv;
        private ImageView checkImageView;                    //选择框
    }


    /**
     * 活动赠品VIEW ViewHolder
     */
    class GiftViewHolder {
        /**
         * Gift-row views, filled from the item's picture URL, name and shopping count.
         */
        ImageView giftPic;
        TextView giftName;
        TextView giftNum;
    }
}
