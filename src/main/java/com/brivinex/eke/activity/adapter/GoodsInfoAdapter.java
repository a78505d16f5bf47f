/*
 * Shows a read-only list of OrderItemVo order lines, one row each with an image, the name, a
 * colour/size text, the price and an "x" count. getView builds a new row on each call, attaches no
 * listeners and leaves convertView unused. The list is the caller's own, and getCount and getItem
 * treat a null list as empty.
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

public class GoodsInfoAdapter extends BaseAdapter {

    private Context mContext;

    private ImageLoader mImageLoader;

    private LayoutInflater mLayoutInflater;

    private List<OrderItemVo> mFittingRoomDetails;

    private int mImageSize = 0;

    public GoodsInfoAdapter(final Context context, final List<OrderItemVo> fittingRoomDetails) {
        mLayoutInflater = LayoutInflater.from(context);
        // Stores the caller's list as it is, so later changes to it show after
        // notifyDataSetChanged.
        mFittingRoomDetails = fittingRoomDetails;
        mContext = context;
        mImageLoader = ImageLoader.getInstance();
        // Uses the goods_image_height resource as the size passed to Util.getAvatarUrl, a
        // different size from FittingRoomAdapter.
        mImageSize = mContext.getResources().getDimensionPixelSize(R.dimen.goods_image_height);

    }

    @Override
    public int getCount() {
        return mFittingRoomDetails != null ? mFittingRoomDetails.size() : 0;
    }

    @Override
    public OrderItemVo getItem(final int position) {
        return mFittingRoomDetails != null && position >= 0 && position < mFittingRoomDetails.size() ? mFittingRoomDetails
                .get(position) : null;

    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Inflates a new row on every call. The GoodsInfoView holder is made for this call only
        // and is never stored as a tag.
        convertView = mLayoutInflater.inflate(R.layout.item_goods_info, parent, false);
        GoodsInfoView vh = new GoodsInfoView();
        vh.mImageView = (ImageView) convertView.findViewById(R.id.goods_image_view);
        vh.mGoodsName = (TextView) convertView.findViewById(R.id.goods_name_text_view);
        vh.mGoodsExtra = (TextView) convertView.findViewById(R.id.goods_extra_text_view);

        vh.mGoodsPrice = (TextView) convertView.findViewById(R.id.goods_price_text_view);
        vh.mGoodsCount = (TextView) convertView.findViewById(R.id.goods_count_text_view);


        OrderItemVo fittingRoomDetail = mFittingRoomDetails.get(position);
        vh.mGoodsName.setText(Util.isJsonDateNull(fittingRoomDetail.getProductName()));
        vh.mGoodsExtra.setText(getGoodsProperty(fittingRoomDetail));
        vh.mGoodsPrice.setText(Util.getMoneyStr(fittingRoomDetail.getPrice()));
        vh.mGoodsCount.setText("x" + fittingRoomDetail.getShoppingCount());

        String url = Util.getAvatarUrl(fittingRoomDetail.getProductPicUrl(), mImageSize);

        // No display options are passed, so the image loader's default options apply.
        mImageLoader.displayImage(url, vh.mImageView);
        return convertView;
    }

    /**
     * Gives "color;size" when both are present, otherwise whichever one is present, otherwise an
     * empty string. Empty text and the literal text "null" both count as missing. Colour "Red"
     * with size "M" gives "Red;M", and size "null" with colour "Red" gives "Red". Unlike
     * FittingRoomAdapter, colour comes first and no labels are added.
     */
    public String getGoodsProperty(OrderItemVo goodsDetail) {
        String goodsProperty = "";
        if (!TextUtils.isEmpty(goodsDetail.getSize()) && !goodsDetail.getSize().equals("null") && !TextUtils.isEmpty(goodsDetail.getColor()) && !goodsDetail.getColor().equals("null")) {
            goodsProperty += goodsDetail.getColor() + ";" + goodsDetail.getSize();
        } else if (!TextUtils.isEmpty(goodsDetail.getSize()) && !goodsDetail.getSize().equals("null")) {
            goodsProperty += goodsDetail.getSize();
        } else if (!TextUtils.isEmpty(goodsDetail.getColor()) && !goodsDetail.getColor().equals("null")) {
            goodsProperty += goodsDetail.getColor();
        }

        return goodsProperty;
    }

    /**
     * Holds the views looked up for one row. Its private fields are reachable from the enclosing
     * adapter because the class is nested.
     */
    public class GoodsInfoView {
        private ImageView mImageView;

        private TextView mGoodsName;

        private TextView mGoodsPrice;

        private TextView mGoodsExtra;

        private TextView mGoodsCount;
    }
}
