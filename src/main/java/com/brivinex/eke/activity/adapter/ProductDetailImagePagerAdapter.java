/*
 * Creates one ProductImageFragment for each image path in mImageList. Paths that are not web
 * images are wrapped in the image loader's file scheme so local files and remote URLs can go to
 * the same fragment.
 */
package com.brivinex.eke.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivinex.eke.activity.common.utils.ImageUtil;
import com.brivinex.eke.activity.controller.goods.ProductImageFragment;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

public class ProductDetailImagePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * getCount treats a null list as zero pages; getItem reads it by position.
     */
    public ArrayList<String> mImageList;

    public ProductDetailImagePagerAdapter(FragmentManager fm, ArrayList<String> list) {
        super(fm);
        mImageList = list;
    }

    @Override
    public int getCount() {
        return mImageList == null ? 0 : mImageList.size();
    }

    @Override
    public Fragment getItem(int position) {
        String path = mImageList.get(position);
        if (!ImageUtil.isWebImage(path)) {
            // ImageDownloader.Scheme.FILE.wrap prefixes the file scheme, turning a bare local path
            // into a file URI the image loader can open.
            path = ImageDownloader.Scheme.FILE.wrap(path);
        }
        return ProductImageFragment.newInstance(path);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged recreate the fragments after the image list
        // changes.
        return POSITION_NONE;
    }
}
