/*
 * Renders a list of ProductSkuListPack entries as rows showing a product image, name, price,
 * color/size and selected quantity. getView inflates coupon_goods_item for a row that has no
 * ViewHolder and keeps the holder in the view's tag for reuse. The image comes from the stock's
 * picture URL through the shared Universal Image Loader instance. A bundled no-picture drawable is
 * shown when the stock or its URL is missing. Price, color and size are read from the first
 * StockSkuVo of each pack.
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
import com.brivinex.eke.activity.model.vo.ProductSku;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.Stock;
import com.brivinex.eke.activity.model.vo.StockSkuVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CouponGoodsListAdapter extends BaseAdapter {
    private Context mContext;

    private LayoutInflater mInflater;

    private ImageLoader mImageLoader;

    private DisplayImageOptions mGoodsListOptions;

    private List<ProductSkuListPack> mProductList;
    /**
     * Pixel size read once from small_product_image_size and passed with every picture URL to
     * Util.getQiniuImageUrl.
     */
    private int mImageSize = 0;

    public CouponGoodsListAdapter(Context context, List<ProductSkuListPack> datas) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mProductList = datas;
        mImageLoader = ImageLoader.getInstance();
        mImageSize = context.getResources().getDimensionPixelSize(R.dimen.small_product_image_size);
        // One shared options object for every row: placeholders for an empty URI, a failure and
        // loading, memory and disk caching, RGB_565 bitmaps, and stretching to the exact target
        // size.
        mGoodsListOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .showImageOnLoading(R.drawable.ic_loading).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }


    @Override
    public int getCount() {
        // A null list yields zero rows, so the adapter can be built before any data arrives.
        return mProductList == null ? 0 : mProductList.size();
    }

    @Override
    public Object getItem(int position) {
        return mProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view with no tag is inflated again, because the tag is the only place the
        // ViewHolder is kept.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.coupon_goods_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductSkuListPack pack = mProductList.get(position);
        // Price and color/size come only from the first StockSkuVo, so each pack needs at least
        // one.
        StockSkuVo stockSkuVo = pack.getStockSkuVoList().get(0);
        if (pack != null) {
            Stock stock = pack.getStock();
            if (stock != null) {
                if (!TextUtils.isEmpty(stock.getProductPicUrl())) {
                    String productPicUrl = stock.getProductPicUrl();
                    // The picture field may hold several comma-separated URLs and only the first
                    // is shown, e.g. "a.jpg,b.jpg" displays a.jpg.
                    productPicUrl = productPicUrl.split(",")[0];
                    mImageLoader.displayImage(Util.getQiniuImageUrl(productPicUrl, mImageSize), holder.productIv, mGoodsListOptions);
                } else {
                    mImageLoader.displayImage("drawable://" + R.drawable.ic_goods_no_picture, holder.productIv, mGoodsListOptions);
                }
                holder.productNameTv.setText(stock.getProductName());
            } else {
                mImageLoader.displayImage("drawable://" + R.drawable.ic_goods_no_picture, holder.productIv, mGoodsListOptions);
            }
        } else {
            mImageLoader.displayImage("drawable://" + R.drawable.ic_goods_no_picture, holder.productIv, mGoodsListOptions);
        }
        // These fields are set on every call, outside the null checks, so a recycled row never
        // keeps the previous product's price, size or count.
        Util.formatMinPrice(holder.productPriceTv, stockSkuVo.getStockSku().getSkuPrice());
        ProductSku productVo = pack.getStockSkuVoList().get(0).getProductSku();
        holder.productSizeTv.setText(productVo.getColor()+" / " + productVo.getSize());
        // Quantity is shown with an "x" prefix, e.g. a select count of 3 shows x3.
        holder.productCountTv.setText("x"+pack.getSelectCount());
        return convertView;
    }

    private static class ViewHolder {
        private ImageView productIv;
        private TextView productCountTv,productSizeTv;
        private TextView productNameTv;
        private TextView productPriceTv;
        public ViewHolder(View rootView) {
            productIv = (ImageView) rootView.findViewById(R.id.product_img);
            productNameTv = (TextView) rootView.findViewById(R.id.product_name);
            productSizeTv = (TextView) rootView.findViewById(R.id.product_size_text);
            productPriceTv = (TextView) rootView.findViewById(R.id.product_price);
            productCountTv = (TextView) rootView.findViewById(R.id.product_number);
        }
    }

}
