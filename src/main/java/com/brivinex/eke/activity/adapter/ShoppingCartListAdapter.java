/*
 * Shows shopping-cart entries, each with a product image, name, specification text, market price
 * and count, plus add, minus and change controls. Clicks on those controls pass the row position
 * to the OnItemCountUpdateListener set through setOnItemCountUpdateListener. The adapter itself
 * never alters counts, so any change comes from the listener's side. Images load through the
 * ImageLoader passed in, with one set of display options shared by every row.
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
import com.brivinex.eke.activity.db.dao.FittingRoomDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ShoppingCartListAdapter extends BaseAdapter {

    
    private final LayoutInflater mLayoutInflater;
    private List<FittingRoomDetail> mList;

    private final ImageLoader mImageLoader;
    private final DisplayImageOptions mGoodsListOptions;
    
    private final Context mContext;
    /**
     * Pixel size taken from the large_image_height dimension and passed to the image URL builder
     * for every row.
     */
    private int mImageWidth = 0;
    
    public ShoppingCartListAdapter(Context context, List<FittingRoomDetail> data, ImageLoader imageLoader) {
        mList = data;
        mLayoutInflater = LayoutInflater.from(context);
        mImageLoader = imageLoader;
        // Shared options: placeholder drawables for an empty URL, a failed load and loading in
        // progress, memory and disk caching, RGB_565 bitmaps at two bytes per pixel, and
        // stretching to the view's exact size.
        mGoodsListOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).showImageOnLoading(R.drawable.ic_loading).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        mImageWidth = Util.getPixel(context, R.dimen.large_image_height);
        mContext = context;
    }

    
    /**
     * Returns null, not an empty list, when there are no entries; otherwise it returns the
     * adapter's own list instance.
     */
    public List<FittingRoomDetail> getSelectedList() {
        if(mList == null || mList.size() <= 0) {
            return null;
        }
        return mList;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public FittingRoomDetail getItem(int position) {
        return mList != null && position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView != null) {
        	holder = (ViewHolder) convertView.getTag();
        } else {
        	holder = new ViewHolder();
        	convertView = mLayoutInflater.inflate(R.layout.item_shopping_cart_list_view, parent, false);
        	holder.goodsImageView = (ImageView) convertView.findViewById(R.id.goods_image_view);
        	holder.goodsNameView = (TextView) convertView.findViewById(R.id.goods_name_text_view);
        	holder.goodsSpecificationView = (TextView) convertView.findViewById(R.id.goods_specification_text_view);
        	holder.priceTextView = (TextView) convertView.findViewById(R.id.price_text_view);
        	holder.changeTextView = (TextView) convertView.findViewById(R.id.change_text_view);
        	holder.minusImageView = (ImageView) convertView.findViewById(R.id.minus_image_view);
        	holder.addImageView = (ImageView) convertView.findViewById(R.id.add_image_view);
        	holder.selectedNumView = (TextView) convertView.findViewById(R.id.selected_count_text_view);
        	convertView.setTag(holder);
        }
        // Reads mList directly; a null element leaves the recycled row showing its earlier content
        // and listeners.
        FittingRoomDetail detail = mList.get(position);
        if(detail != null) {
        	if(!TextUtils.isEmpty(detail.getProductPicUrl())) {
        		// Only the first URL of a comma-separated list is shown; for "a.jpg,b.jpg" that is
        		// "a.jpg".
        		String firstUrl = detail.getProductPicUrl().split(",")[0];
        	    mImageLoader.displayImage(
        	                Util.getQiniuImageUrl(firstUrl, mImageWidth),
        	                holder.goodsImageView,
        	                mGoodsListOptions);
        	} else {
        	    mImageLoader.displayImage("drawable://" + R.drawable.ic_goods_no_picture, holder.goodsImageView, mGoodsListOptions);
        	}
        	holder.goodsNameView.setText(detail.getProductName());
        	holder.goodsSpecificationView.setText(getGoodsProperty(detail));
        	holder.selectedNumView.setText(String.valueOf(detail.getShoppingCount()));
        	// getMarketPrice must be non-null here, since doubleValue is called on it.
        	Util.formatMinPrice(holder.priceTextView, detail.getMarketPrice().doubleValue());
        	
        	// Listeners are set again on every bind so a recycled row reports its current
        	// position, not the one it first showed; with no listener set, clicks do nothing.
        	holder.addImageView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(mOnItemCountUpdateListener != null) {
                        mOnItemCountUpdateListener.onCountAdd(position);
                    }
                }
            });
        	holder.minusImageView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(mOnItemCountUpdateListener != null) {
                        mOnItemCountUpdateListener.onCountMinus(position);
                    }
                }
            });
        	holder.changeTextView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(mOnItemCountUpdateListener != null) {
                        mOnItemCountUpdateListener.onChangeExtra(position);
                    }
                }
            });
        }
        return convertView;
    }
    
    /**
     * Builds the specification label: the second-spec name and size on one line, then the
     * first-spec name and color. A part is skipped if its value or its name is empty or the
     * literal text "null". Example: size "M" named "Size" and color "Red" named "Color" give
     * "Size：M", a line separator, then "Color：Red"; with no color, only "Size：M" and the separator
     * remain.
     */
    public String getGoodsProperty(FittingRoomDetail goodsDetail) {
		String goodsProperty = "";
		if(!TextUtils.isEmpty(goodsDetail.getSize()) && !goodsDetail.getSize().equals("null")) {
			if(!TextUtils.isEmpty(goodsDetail.getNorms2Name()) && !goodsDetail.getNorms2Name().equals("null")) {
				// The separator comes from the line.separator system property, which is "\n" on
				// Android.
				goodsProperty += (goodsDetail.getNorms2Name() + "：" + goodsDetail.getSize() + System.getProperty("line.separator"));
			}
		}
		if(!TextUtils.isEmpty(goodsDetail.getColor()) && !goodsDetail.getColor().equals("null")) {
			if(!TextUtils.isEmpty(goodsDetail.getNorms1Name()) && !goodsDetail.getNorms1Name().equals("null")) {
				goodsProperty += (goodsDetail.getNorms1Name() + "：" + goodsDetail.getColor());
			}
		}
		return goodsProperty;
	}
    
    static class ViewHolder {
    	private ImageView goodsImageView;
    	private TextView goodsNameView;
    	private TextView goodsSpecificationView;
    	private TextView priceTextView;
    	private TextView changeTextView;
    	private ImageView minusImageView;
    	private ImageView addImageView;
    	private TextView selectedNumView;
    }
    
    /**
     * Callbacks for the row controls; each receives the adapter position of the clicked row.
     */
    public interface OnItemCountUpdateListener {
        void onCountAdd(int position);
        void onCountMinus(int position);
        void onChangeExtra(int position);
    }


	public OnItemCountUpdateListener getOnItemCountUpdateListener() {
		return mOnItemCountUpdateListener;
	}


	public void setOnItemCountUpdateListener(OnItemCountUpdateListener onItemCountUpdateListener) {
		this.mOnItemCountUpdateListener = onItemCountUpdateListener;
	}


	private OnItemCountUpdateListener mOnItemCountUpdateListener;    

	private int mType;
}
