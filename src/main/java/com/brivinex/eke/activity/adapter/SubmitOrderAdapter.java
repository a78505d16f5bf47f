/*
 * Renders the goods of an order being submitted, one row per fitting-room item with a thumbnail,
 * name, spec text, price and quantity. getView fetches each item through the range-checked getItem
 * and gets the spec text from getGoodsProperty. The thumbnail size is read from a dimension once
 * in the constructor and passed into every image URL.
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
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.db.dao.FittingRoomDetail;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SubmitOrderAdapter extends BaseAdapter {

	private LayoutInflater mInFlater;
	private ImageLoader mImageLoader;
	private List<FittingRoomDetail> mList;
	private int mImageSize = 0;

	public SubmitOrderAdapter(Context context, List<FittingRoomDetail> productList) {
		mInFlater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();
		mList = productList;
		// Pixel size handed to Util.getAvatarUrl when each thumbnail URL is built.
		mImageSize = context.getResources().getDimensionPixelSize(R.dimen.large_image_height);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public FittingRoomDetail getItem(int position) {
		// A missing list or an out-of-range position yields null, which getView treats as nothing
		// to bind.
		return (mList == null || position < 0 || position >= mList.size()) ? null
				: mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		// Views are looked up once per inflated row and kept in the tag holder for recycled rows.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInFlater.inflate(R.layout.item_submit_order_list_view, parent, false);
			viewHolder.goodsImage = (ImageView) convertView
					.findViewById(R.id.goods_image_view);
			viewHolder.goodsName = (TextView) convertView
					.findViewById(R.id.goods_name_text_view);
			viewHolder.goodsExtra = (TextView) convertView
					.findViewById(R.id.goods_extra_text_view);
			viewHolder.goodsPrice = (TextView) convertView
					.findViewById(R.id.goods_price_text_view);
			viewHolder.goodsCount = (TextView) convertView.findViewById(R.id.goods_count_text_view);
			viewHolder.line = convertView.findViewById(R.id.line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FittingRoomDetail goodsDetail = getItem(position);
		if (goodsDetail != null) {
			String url = Util.getAvatarUrl(goodsDetail.getProductPicUrl(),
					mImageSize);
			mImageLoader.displayImage(url,
					viewHolder.goodsImage, ImageDisplayOptionEnum.GOODS_THUMBNAIL.getImageOption());
			viewHolder.goodsName.setText(goodsDetail.getProductName());
			viewHolder.goodsExtra.setText(getGoodsProperty(goodsDetail));
			viewHolder.goodsPrice.setText(Util.getMoneyStr(goodsDetail
					.getMarketPrice()));
			// The quantity gets an x prefix, so a count of 3 shows as "x3".
			viewHolder.goodsCount.setText("x" + goodsDetail.getShoppingCount());
			viewHolder.line.setVisibility(View.VISIBLE);
		} 
		return convertView;
	}

	/**
	 * Builds up to two "label：value" parts: the Norms2 label with the size, then the Norms1 label
	 * with the colour. A part is added only when both its label and its value are non-empty and
	 * not the literal text "null". For example, Norms2Name "Size", size "M", Norms1Name "Color"
	 * and colour "Red" give "Size：M", a line separator, then "Color：Red". With no usable colour
	 * the result ends in the separator, and with neither part it is "".
	 */
	public String getGoodsProperty(FittingRoomDetail goodsDetail) {
		String property = "";
		if (!TextUtils.isEmpty(goodsDetail.getSize()) && !goodsDetail.getSize().equals("null")) {
			if(!TextUtils.isEmpty(goodsDetail.getNorms2Name()) && !goodsDetail.getNorms2Name().equals("null")) {
				property = property + goodsDetail.getNorms2Name() + "：" + goodsDetail.getSize()
						+ System.getProperty("line.separator");
			}
		} 
		if(!TextUtils.isEmpty(goodsDetail.getColor()) && !goodsDetail.getColor().equals("null")) {
			if(!TextUtils.isEmpty(goodsDetail.getNorms1Name()) && !goodsDetail.getNorms1Name().equals("null")) {
				property += goodsDetail.getNorms1Name() + "：" + goodsDetail.getColor();
			}
		}
		return property;
	}

	public class ViewHolder {
		ImageView goodsImage;
		TextView goodsName;
		TextView goodsExtra;
		TextView goodsPrice;
		TextView goodsCount;
		View line;

	}

}
