/*
 * Full-screen picture page: newInstance puts the url in the fragment arguments, onCreateView
 * builds a FIT_CENTER ImageView in code, has Universal Image Loader fill it from that url, and
 * finishes the hosting activity on any tap of the picture.
 */
package com.brivinex.eke.activity.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of the picture viewer: the picture at a url, whole; a tap closes the viewer.
 */
public class ImageDetailFragment extends Fragment {

    private static final String URL = "url";

    public static ImageDetailFragment newInstance(String imageUrl) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Finishing the activity rather than removing the fragment closes the whole viewer,
        // whichever page of it is showing.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The url comes from the arguments, so the instance must come from newInstance for
        // getArguments() to be non-null.
        ImageLoader.getInstance().displayImage(getArguments().getString(URL), imageView);
        return imageView;
    }
}
