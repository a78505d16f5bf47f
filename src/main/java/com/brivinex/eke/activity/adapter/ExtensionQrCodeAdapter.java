/*
 * Feeds a ViewPager with one image fragment per path or URL in the list, so the user can swipe
 * between several QR code images. getItem turns local file paths into file-scheme URIs before
 * passing them to ExtensionImageFragment.
 */
package com.brivinex.eke.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivinex.eke.activity.common.utils.ImageUtil;
import com.brivinex.eke.activity.view.fragment.ExtensionApp.ExtensionImageFragment;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

/**
 * 我要推广页面多张二维码左右滑动
 */
public class ExtensionQrCodeAdapter extends FragmentStatePagerAdapter {
    public ArrayList<String> mImageList;

    public ExtensionQrCodeAdapter(FragmentManager fm,ArrayList<String> fileList) {
        super(fm);
        mImageList = fileList;
    }

    @Override
    public int getCount() {
        return mImageList == null ? 0 : mImageList.size();
    }

    /**
     * 非网络图片的本地路径加上file前缀
     */
    @Override
    public Fragment getItem(int position) {
        String url = mImageList.get(position);
        if (!ImageUtil.isWebImage(url)) {
            // Adds the file scheme prefix the image loader needs in order to read a local path.
            url = ImageDownloader.Scheme.FILE.wrap(url);
        }
        return ExtensionImageFragment.newInstance(url, position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and recreate every fragment on
        // notifyDataSetChanged, so a replaced image list is always redrawn.
        return POSITION_NONE;
    }
}
