package com.tw.ixlaren.view;

import android.view.View;

import com.tw.ixlaren.biz.ADInfo;

/**
 * The home screen's banner carousel; the screens hand it a listener for taps on a banner.
 */
public class CycleViewPager {

    public interface ImageCycleViewListener {
        void onImageClick(ADInfo info, int position, View imageView);
    }
}
