/*
 * Static page that only sets its title and closes its activity on a tap of the back image; its
 * content comes entirely from the layout.
 */
package com.brivinex.eke.activity.view.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.fennefen.xls.R;

/**
 * The "seller welfare" page of the settings: what the app offers its salespeople.
 */
public class FennonixSellerWelfareFragment extends NpcBaseTitleFragment<GuideAppLike> {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_fennonix_seller_welfare;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mTitleTextView.setText(R.string.fennonix_seller_welfare_title);
    }

    @Override
    protected void updateView() {
    }

    /**
     * Any other clicked view is ignored; getActivity() returns null once the fragment is detached,
     * so this relies on the click arriving while attached.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_image_view) {
            getActivity().finish();
        }
    }
}
