/*
 * Feeds product SKU packs into list rows that show a picture, a product name, a minimum price and
 * an add button. The constructor fixes one set of image display options and one target width used
 * for every row. getView fills a reused ViewHolder from the pack's Stock, falling back to a
 * no-picture drawable when the stock or its picture URL is missing. Taps on the add button pass
 * the whole pack to the optional OnItemClickedListener.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.Stock;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class SimpleGoodsListAdapter extends BaseAdapter {
	private final ImageLoader mImageLoader;
	static class ViewHolder {
		private ImageView goodsImageView;
		private TextView goodsNameView;
		private TextView nowGoodsPrice;
		private ImageView addImageView;
	}

	private final LayoutInflater mLayoutInflater;

	private List<ProductSkuListPack> mList;
	private final Context mContext;

	private final DisplayImageOptions mGoodsListOptions;

	private int mImageWidth = 0;

	public SimpleGoodsListAdapter(Context context, List<ProductSkuListPack> list, ImageLoader imageLoader) {
		this.mList = list;
		mLayoutInflater = LayoutInflater.from(context);
		this.mImageLoader = imageLoader;

		// Shared by every row: placeholders for an empty URI, a failed load and a load in
		// progress, plus caching in memory and on disk.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.ic_empty);
		builder.showImageOnFail(R.drawable.ic_error);
		builder.showImageOnLoading(R.drawable.ic_loading);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		// RGB_565 stores two bytes per pixel instead of four, halving bitmap memory at the cost of
		// transparency.
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		// EXACTLY_STRETCHED scales the decoded image to exactly the target view size, enlarging it
		// if needed.
		builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		mGoodsListOptions = builder.build();

		// Pixel value of the large_image_height dimension, passed to Util.getQiniuImageUrl as the
		// width for each picture.
		mImageWidth = Util.getPixel(context, R.dimen.large_image_height);
		this.mContext = context;
	}

	@Override
	public boolean isEmpty() {
		// Always false, so an AdapterView using this adapter never swaps in its empty view, even
		// with zero rows.
		return false;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public ProductSkuListPack getItem(int position) {
		return mList != null && position >= 0 && position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProductSkuListPack productSkuListPack = mList.get(position);
		ViewHolder holder;
		// Any recycled view is assumed to carry the ViewHolder set below.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_simple_goods_list_view, parent,false);
			holder.goodsImageView = (ImageView) convertView.findViewById(R.id.goods_image_view);
			holder.goodsNameView = (TextView) convertView.findViewById(R.id.goods_name_text_view);
			holder.nowGoodsPrice = (TextView) convertView.findViewById(R.id.now_goods_price);
			holder.addImageView = (ImageView) convertView.findViewById(R.id.add_image_view);

			convertView.setTag(holder);
		}
		// rebound on every call so a recycled row reports its current item
		holder.addImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mOnItemCountUpdateListener != null){
					mOnItemCountUpdateListener.onClick(productSkuListPack);
				}
			}
		});
		if (productSkuListPack != null) {
			Stock stock = productSkuListPack.getStock();
			if (stock != null) {
				if (!TextUtils.isEmpty(stock.getProductPicUrl())) {
					// The picture field may hold several URLs separated by commas, and only the
					// first is shown; for example "a.jpg,b.jpg" displays a.jpg.
					String[] urls = stock.getProductPicUrl().split(",");
					String url = urls[0];
					mImageLoader.displayImage(Util.getQiniuImageUrl(url, mImageWidth), holder.goodsImageView, mGoodsListOptions);
				} else {
					mImageLoader.displayImage("drawable://" + R.drawable.ic_goods_no_picture, holder.goodsImageView, mGoodsListOptions);
				}

				holder.goodsNameView.setText(stock.getProductName());
			} else {
				mImageLoader.displayImage("drawable://" + R.drawable.ic_goods_no_picture, holder.goodsImageView, mGoodsListOptions);
				// Clears the name so a recycled row does not keep the previous product's name.
				holder.goodsNameView.setText("");
			}
			// The price is formatted from the pack's minimum SKU price whether or not the pack has
			// a stock.
			Util.formatMinPrice(holder.nowGoodsPrice, productSkuListPack.getMinSkuPrice());
		} else {
			mImageLoader.displayImage("drawable://" + R.drawable.ic_goods_no_picture, holder.goodsImageView, mGoodsListOptions);
		}
		return convertView;
	}

	public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
		mOnItemCountUpdateListener = onItemClickedListener;
	}

	/**
	 * Receives the pack of the row whose add button was tapped.
	 */
	public interface OnItemClickedListener {
		void onClick(ProductSkuListPack productSkuListPack);
	}

	private OnItemClickedListener mOnItemCountUpdateListener;
	private int mType;


}
