/*
 * Builds a shareable product picture and saves it as a JPEG file. drawBitmap decodes the photo at
 * the given path, downsampled toward 720 by 800, then passes it to mergeBitmap. mergeBitmap adds
 * two bands below the photo: one with the sale bitmap, the product name and price, and one with
 * the store bitmap, the store name and the address. The constructor's arguments are stored in
 * fields and read only during drawBitmap, so the passed bitmaps must still be drawable at that
 * point. Band height comes from a dimension resource and spacing from another.
 */
package com.brivinex.eke.activity.common.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.Constants;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.Store;
import com.fennonix.lib.manager.common.utils.ImageResizer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareImageMerge {
	private static final int LIMIT_HEIGHT = 1280;
	private static final int LIMIT_WIDTH = 720;
	private Context mContext;
	private int mReqWidth;
	private int mReqHeight;
	/**
	 * Pixel height of each band below the photo, read from a dimension resource.
	 */
	private int mSizePixel;
	private Bitmap mStoreBitmap;
	private ProductSkuListPack mClickProductPack;
	private SalesBean mSalesBean;
	private Bitmap mSaleBitmap;
	private String mOriginFilePath;
	
	public ShareImageMerge(Context context, String originFilePath, ProductSkuListPack productSkuPack, Bitmap saleBitmap, SalesBean sales, Bitmap storeBitmap){
		mContext = context;
		mReqWidth = LIMIT_WIDTH;
		mReqHeight = 800;
		mOriginFilePath = originFilePath;
		mClickProductPack = productSkuPack;
		mSaleBitmap = saleBitmap;
		mSalesBean = sales;
		mStoreBitmap = storeBitmap;
		mSizePixel = context.getResources().getDimensionPixelSize(R.dimen.normal_image_height);
	}
	
	/**
	 * Returns the JPEG path, or null if decoding fails, the file cannot be opened, or compress
	 * reports failure. The name is the current time in milliseconds, so two calls in the same
	 * millisecond use the same file. The temp directory must already exist, or the open fails and
	 * null is returned.
	 */
	public String drawBitmap(){
		Bitmap originBitmap = ImageResizer.decodeSampledBitmapFromFile(mOriginFilePath, mReqWidth, mReqHeight);
		if(originBitmap != null){
			Bitmap desBitmap = mergeBitmap(originBitmap);
			String filePath = Constants.STORE_SHARE_PICTURE_TEMP_DIR + System.currentTimeMillis() + ".jpg";
			File bitmapFile = new File(filePath);
			FileOutputStream bitmapWtriter = null;
			try {
				bitmapWtriter = new FileOutputStream(bitmapFile);
				if (desBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bitmapWtriter) ) {
					return filePath;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (bitmapWtriter != null) {
					try {
						bitmapWtriter.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			// Reached only when no path was returned above.
			if(originBitmap != null){
				originBitmap.recycle();
			}
			if(desBitmap != null){
				desBitmap.recycle();
			}
		}
		return null;
	}
	
	/**
	 * The canvas is the photo's width and its height plus two band heights; for example, a 720x800
	 * photo with a 150-pixel band gives 720x1100. It is filled white first so undrawn areas are
	 * not black. drawText takes a baseline, so each text top value is the bottom of a line, not
	 * its top.
	 */
	private Bitmap mergeBitmap(Bitmap goodsBitmap){
		int bitmapWidth = goodsBitmap.getWidth();
		int goodsBitmapHeight = goodsBitmap.getHeight();
		Resources resources = mContext.getResources();
		int horizonPadding = resources.getDimensionPixelSize(R.dimen.medium_large_space_size);
		
		
		Bitmap originBitmap = Bitmap.createBitmap(bitmapWidth, goodsBitmapHeight + mSizePixel * 2, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(originBitmap);
		canvas.drawColor(Color.WHITE);
		
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		canvas.drawBitmap(goodsBitmap, 0,  0,  paint);
		
		int top = goodsBitmapHeight;
		//draw goods information
		Paint goodsInfoPaint = new Paint();
		goodsInfoPaint.setColor(resources.getColor(R.color.share_goods_info_bg));
		Rect goodsRect = new Rect();
		goodsRect.set(0, top, bitmapWidth, top + mSizePixel);
		canvas.drawRect(goodsRect, goodsInfoPaint);
		// Centers the sale bitmap in the first band: with a 150 band and a 100-pixel bitmap, it
		// starts 25 pixels below the photo.
		top = top + (goodsRect.height() - mSaleBitmap.getHeight()) / 2;
		Paint qrCodepaint = new Paint();
		qrCodepaint.setDither(true);
		qrCodepaint.setFilterBitmap(true);
		canvas.drawBitmap(mSaleBitmap, horizonPadding,  top,  qrCodepaint);
		top = top + horizonPadding * 2;
		// Text starts right at the sale bitmap's right edge; the store lines below reuse this x.
		int left = horizonPadding + mSaleBitmap.getWidth();
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		// Text sizes are raw pixels, not scaled by screen density.
		textPaint.setTextSize(22);
		textPaint.setColor(resources.getColor(R.color.black_text_color));
		canvas.drawText(String.valueOf(mClickProductPack.getStock().getProductName()), left, top, textPaint);
		
		top = top + horizonPadding * 2;
		Paint pricePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		pricePaint.setTextSize(22);
		pricePaint.setColor(resources.getColor(R.color.share_goods_price_color));
		StringBuilder priceBuilder = new StringBuilder();
		priceBuilder.append(Util.getMoneyStr(mClickProductPack.getMinSkuPrice()));
		// A range "min ~ max" is shown only when the minimum and maximum SKU prices differ,
		// otherwise a single price.
		if(mClickProductPack.getMinSkuPrice() != mClickProductPack.getMaxSkuPrice()){
			priceBuilder.append(" ~ ").append(Util.getMoneyStr(mClickProductPack.getMaxSkuPrice()));
		}
		canvas.drawText(priceBuilder.toString(), left, top, pricePaint);
		
		//draw store information
		top = goodsBitmapHeight + mSizePixel;
		// The second band starts right below the first, so top is reset from the photo height
		// rather than carried on from the price line.
		Paint storeInfoPaint = new Paint();
		storeInfoPaint.setColor(resources.getColor(R.color.share_goods_store_info_bg));
		Rect storeRect = new Rect();
		storeRect.set(0, top, bitmapWidth, top + mSizePixel + horizonPadding * 2);
		canvas.drawRect(storeRect, storeInfoPaint);
		Paint storePaint = new Paint();
		storePaint.setDither(true);
		storePaint.setFilterBitmap(true);
		// Drawn 2*padding from the left, vertically centered in storeRect and then lifted by one
		// padding.
		canvas.drawBitmap(mStoreBitmap, horizonPadding * 2,  (storeRect.height() - mStoreBitmap.getHeight()) / 2 + top - (horizonPadding),  storePaint);
		
		//draw store name
		top = top + horizonPadding * 2;
		// Store name and address baselines sit 2*padding and 4*padding below the second band's
		// top.
		Paint storeNamePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		storeNamePaint.setTextSize(20);
		storeNamePaint.setColor(resources.getColor(R.color.black_text_color));
		canvas.drawText(mSalesBean.getStore().getName(), left, top , storeNamePaint);
		
		//draw store address
		top = top + horizonPadding * 2;
		Paint storeAddressPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		storeAddressPaint.setTextSize(18);
		storeAddressPaint.setColor(resources.getColor(com.tw.ixlaren.R.color.grey_text));
		StringBuilder addressStr = new StringBuilder();
		// With an empty or null address, province, city, district and detail are joined with no
		// separator; any null part shows as "null" through StringBuilder.
		if(TextUtils.isEmpty(mSalesBean.getStore().getAddress())){
			Store store = mSalesBean.getStore();
			addressStr.append(store.getProvince()).append(store.getCity()).append(store.getDistrict()).append(store.getDetail());
		}else{
			addressStr.append(mSalesBean.getStore().getAddress());
		}
		canvas.drawText(addressStr.toString(), left, top , storeAddressPaint);
		
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();  
		// The caller owns the new bitmap; the photo bitmap passed in is not recycled here.
		return originBitmap;
	}
}
