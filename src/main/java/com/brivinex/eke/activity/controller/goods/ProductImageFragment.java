/*
 * Builds one page of a product picture pager. newInstance puts the picture path into the
 * fragment's arguments, and onCreateView reads it back when the view is created, so the path
 * survives the fragment being recreated from its arguments.
 */
package com.brivinex.eke.activity.controller.goods;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of a product's picture pager: the picture at a path (a web url or a wrapped file path).
 */
public class ProductImageFragment extends Fragment {

    private static final String PATH = "path";

    public static ProductImageFragment newInstance(String path) {
        ProductImageFragment fragment = new ProductImageFragment();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        // CENTER_CROP fills the whole page and cuts off the edges of pictures whose aspect ratio
        // differs from the page's.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(getArguments().getString(PATH), imageView);
        return imageView;
    }
}
