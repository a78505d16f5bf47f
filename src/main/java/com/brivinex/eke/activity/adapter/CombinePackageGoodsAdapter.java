/*
 * Lists combination packages, one row per stock entry, each showing the package name and that
 * package's products two per line. getView recycles the outer row through a holder and clears the
 * row's container. It then pairs up non-null products and inflates one product line per pair,
 * filling in the names and the first preview image through the shared image loader. Images are
 * requested at a pixel width taken from a dimension resource and are cached in memory and on disk.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.PackagePromotionSkuDateList;
import com.brivinex.eke.activity.model.vo.StockList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class CombinePackageGoodsAdapter extends BaseAdapter {

    private final LayoutInflater mLayoutInflater;
    private List<StockList> mList;
    private final ImageLoader mImageLoader;
    private final DisplayImageOptions mGoodsListOptions;

    private int mImageWidth = 0;
    private final Context mContext;

    public CombinePackageGoodsAdapter(Context context, List<StockList> data, ImageLoader imageLoader) {
        mList = data;
        mLayoutInflater = LayoutInflater.from(context);
        mImageLoader = imageLoader;

        // These options are shared by every product image: placeholder drawables for loading, for
        // an empty URI and for failure, plus memory and disk caching and RGB_565 bitmaps, which
        // use two bytes per pixel instead of four.
        mGoodsListOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .showImageOnLoading(R.drawable.ic_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        // This pixel width is passed to Util.getQiniuImageUrl for every product image.
        mImageWidth = Util.getPixel(context, R.dimen.large_image_height);
        mContext = context;
    }

    @Override
    public boolean isEmpty() {
        // Always false, so an AdapterView showing this adapter never switches to its empty view,
        // even with no rows.
        return false;
    }

    @Override
    public int getCount() {
        // Prints to standard output each time the count is read.
        System.out.println("刷新列表");
        return mList != null ? mList.size() : 0;
    }

    @Override
    public StockList getItem(int i) {
        // A null list or an out-of-range index returns null instead of throwing.
        return mList != null && i >= 0 && i < mList.size() ? mList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mLayoutInflater.inflate(R.layout.item_combinepackage_list_view, viewGroup, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        StockList item = mList.get(i);

        if (item != null) {
            // Product lines left from a previous use of a recycled row are removed before the new
            // ones are added.
            viewHolder.ll_combinepackage_root.removeAllViews();
            if (item.getPackagePromotion() != null && item.getPackagePromotion().getPackagePromotion() != null) {
                viewHolder.tv_combinepackage_goodsname.setText(item.getPackagePromotion().getPackagePromotion().getName());
            } else {
                viewHolder.tv_combinepackage_goodsname.setText("");
            }

            // 每两个商品合并为一行
            ArrayList<PackagePromotionSkuDateList[]> package_skuDateLists = new ArrayList<>();

            // Pairs each non-null product with the next one when that one is also non-null, and
            // skips null entries; [A, B, C] becomes [A, B], [C], and [A, null, C] becomes [A], [C]
            // because the null breaks the pair.
            for (int k=0; k<item.getPackagePromotionSkuDateList().size(); k++) {
                if (item.getPackagePromotionSkuDateList().get(k) != null) {
                    if (item.getPackagePromotionSkuDateList().size() > k+1 && item.getPackagePromotionSkuDateList().get(k+1) != null) {
                        package_skuDateLists.add(new PackagePromotionSkuDateList[] {
                                item.getPackagePromotionSkuDateList().get(k), item.getPackagePromotionSkuDateList().get(k+1)
                        });
                        // Skips the partner just consumed so that it does not appear in a second
                        // pair.
                        k++;
                    } else {
                        package_skuDateLists.add(new PackagePromotionSkuDateList[] {
                                item.getPackagePromotionSkuDateList().get(k)
                        });
                    }
                }
            }

            for (int j=0; j<package_skuDateLists.size(); j++) {
                PackagePromotionSkuDateList[] skuList = package_skuDateLists.get(j);

                View good_item = View.inflate(mContext, R.layout.layout_combinepackage_goodsview, null);
                ((TextView) good_item.findViewById(R.id.tv_combinepackage_goodsdes)).setText(skuList[0].getProductSupplier().getName());

                // 商品图片
                if (!TextUtils.isEmpty((skuList[0].getProductSupplier().getPreviewJson()))) {
                    // Only the first comma-separated entry of the preview list is shown, requested
                    // at mImageWidth.
                    String[] url = skuList[0].getProductSupplier().getPreviewJson().split(",");
                    String imageUrl = Util.getQiniuImageUrl(url[0], mImageWidth);

                    mImageLoader.displayImage(imageUrl, (ImageView) good_item.findViewById(R.id.im_combinepackage_goodspic), mGoodsListOptions);
                } else {

                    mImageLoader.displayImage("drawable://" + R.drawable.ic_goods_no_picture, (ImageView) good_item.findViewById(R.id.im_combinepackage_goodspic), mGoodsListOptions);
                }

                // The second half of the line is filled only when the pair holds two products.
                if (skuList.length == 2) {
                    ((TextView) good_item.findViewById(R.id.tv_combinepackage_goodsdes2)).setText(skuList[1].getProductSupplier().getName());

                    // 商品图片
                    if (!TextUtils.isEmpty((skuList[1].getProductSupplier().getPreviewJson()))) {
                        String[] url = skuList[1].getProductSupplier().getPreviewJson().split(",");
                        String imageUrl = Util.getQiniuImageUrl(url[0], mImageWidth);

                        mImageLoader.displayImage(imageUrl, (ImageView) good_item.findViewById(R.id.im_combinepackage_goodspic2), mGoodsListOptions);
                    } else {

                        mImageLoader.displayImage("drawable://" + R.drawable.ic_goods_no_picture, (ImageView) good_item.findViewById(R.id.im_combinepackage_goodspic2), mGoodsListOptions);
                    }

                } else {
                    // A single product has no partner, so the add icon between the two halves is
                    // hidden.
                    good_item.findViewById(R.id.im_combinepackage_addicon).setVisibility(View.GONE);
                }
                // Lines are appended in pair order, so products keep their list order down the
                // row.
                viewHolder.ll_combinepackage_root.addView(good_item);
            }
        }

        return convertView;
    }

    /**
     * Caches the row's name view and product container so that recycled rows skip the findViewById
     * calls.
     */
    static class ViewHolder {


        private TextView tv_combinepackage_goodsname;

        private LinearLayout ll_combinepackage_root;

        public ViewHolder(View view) {
            ll_combinepackage_root = ((LinearLayout) view.findViewById(R.id.ll_combinepackage_root));
            tv_combinepackage_goodsname = ((TextView) view.findViewById(R.id.tv_combinepackage_goodsname));
        }
    }
}
