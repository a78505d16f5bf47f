/*
 * Pages through a list of image urls. Each page is a new ImageView that loads its url through the
 * shared ImageLoader and passes taps, with the page position, to the listener when one is set.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The pictures of a design post, one page each; a tap on a picture goes to the listener.
 */
public class ShareDesignImagePagerAdapter extends PagerAdapter {

    public interface OnShareDesignImageListener {
        void onImageClick(int position);
    }

    private final Context mContext;
    private final List<String> mImageUrlList;
    private OnShareDesignImageListener mListener;

    public ShareDesignImagePagerAdapter(Context context, List<String> imageUrlList) {
        mContext = context;
        mImageUrlList = imageUrlList;
    }

    public void setOnShareDesignImageListener(OnShareDesignImageListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mImageUrlList == null ? 0 : mImageUrlList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(mImageUrlList.get(position), imageView);
        // The position is captured per page. The listener field is read on click, so a listener
        // set after the page was built still receives taps.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onImageClick(position);
                }
            }
        });
        // The page must be added to the container here, because the pager shows only the views its
        // adapter adds.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page that the pager drops. Pages are never reused, so each return to a page
        // builds a new ImageView and loads its image again.
        container.removeView((View) object);
    }
}
