/*
 * Binds a list of product SKU packs to a grid of picture cells, each with a picture and a small
 * icon overlay. getView reuses a cell's tagged ViewHolder or inflates a new one. It shows either a
 * stock picture or a fixed no-stock drawable through the shared ImageLoader, and reports taps on
 * either image, by position, to the optional OnSimpleGoodsGridViewListener. Click handlers read
 * the listener field only when tapped, so it can be set after the grid is shown.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SimpleGoodsGridViewAdapter extends BaseAdapter {
	private ImageLoader mImageLoader;
	private LayoutInflater mLayoutInflater;
	private Context mContext;

	private List<ProductSkuListPack> mList;

	/**
	 * Pixel size of the avatar_xl_width dimension, passed to Util.getQiniuHeadUrl to size each
	 * requested picture.
	 */
	private int mGoodsWidth;

	public SimpleGoodsGridViewAdapter(Context context, ImageLoader imageLoader, List<ProductSkuListPack> data) {
		mContext = context;
		mList = data;
		mImageLoader = imageLoader;
		mLayoutInflater = LayoutInflater.from(context);
		mGoodsWidth = context.getResources().getDimensionPixelSize(R.dimen.avatar_xl_width);
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public ProductSkuListPack getItem(int position) {
		// Returns null for a null list or an index outside 0..size-1, so callers must handle null.
		return mList != null && position >= 0 && position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled view without a tag is treated like no view, so a fresh cell is inflated.
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_top_pictures_recycler_view, parent, false);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.picture_image_view);
			viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.icon_image_view);
			convertView.setTag(viewHolder);
		}
		// Handlers are reattached on every bind so a recycled cell reports its current position,
		// not the one it was created for.
		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mOnSimpleGoodsGridViewListener != null){
					mOnSimpleGoodsGridViewListener.onImageViewClicked(position);
				}
			}
		});
		viewHolder.iconImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mOnSimpleGoodsGridViewListener != null){
					mOnSimpleGoodsGridViewListener.onIconViewClicked(position);
				}
			}
		});
		// The icon is hidden first so that a recycled cell which showed it for a stocked item does
		// not keep it.
		viewHolder.iconImageView.setVisibility(View.GONE);
		ProductSkuListPack productSkuListPack = mList.get(position);
		// Only a non-null stock whose id is not -1 counts as stocked; a stock with id -1 falls
		// through to the no-stock picture.
		if (productSkuListPack.getStock() != null && productSkuListPack.getStock().getId() != -1) {
			viewHolder.iconImageView.setVisibility(View.VISIBLE);
			String url = Util.getQiniuHeadUrl(productSkuListPack.getStock().getProductPicUrl(), mGoodsWidth);
			mImageLoader.displayImage(url, viewHolder.imageView, ImageDisplayOptionEnum.GOODS_THUMBNAIL.getImageOption());
		} else {
			if (viewHolder.imageView != null) {
				mImageLoader.displayImage("drawable://" + R.drawable.ic_goods_no_stock, viewHolder.imageView);
			}
		}
		return convertView;
	}

	private OnSimpleGoodsGridViewListener mOnSimpleGoodsGridViewListener;

	public void setOnSimpleGoodsGridViewListener(OnSimpleGoodsGridViewListener onSimpleGoodsGridViewListener){
		mOnSimpleGoodsGridViewListener = onSimpleGoodsGridViewListener;
	}

	public interface OnSimpleGoodsGridViewListener {
		void onImageViewClicked(int position);
		void onIconViewClicked(int position);
	}

	class ViewHolder {
		private ImageView imageView;
		private ImageView iconImageView;
	}

}
