/*
 * Shows one picture from a url as a whole-page ImageView: newInstance stores the url and a
 * position in the fragment arguments, and onCreateView builds the view in code and hands the url
 * to the shared Universal Image Loader, which fills the view asynchronously.
 */
package com.brivinex.eke.activity.view.fragment.ExtensionApp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of the promotion centre: a promotion (channel) QR code picture.
 */
public class ExtensionImageFragment extends Fragment {

    private static final String URL = "url";
    private static final String POSITION = "position";

    /**
     * The url travels in the arguments Bundle, which the framework keeps when it re-creates the
     * fragment, unlike constructor fields.
     */
    public static ExtensionImageFragment newInstance(String imageUrl, int position) {
        ExtensionImageFragment fragment = new ExtensionImageFragment();
        Bundle args = new Bundle();
        args.putString(URL, imageUrl);
        args.putInt(POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // getArguments() is non-null only for instances made by newInstance; FIT_CENTER scales the
        // whole picture into the view without cropping.
        ImageLoader.getInstance().displayImage(getArguments().getString(URL), imageView);
        return imageView;
    }
}
