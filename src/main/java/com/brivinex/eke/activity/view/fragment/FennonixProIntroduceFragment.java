/*
 * Static introduction page with an order button: the hooks name the layout, register the order
 * button with this fragment as its listener and set the title, and onClick routes the taps.
 */
package com.brivinex.eke.activity.view.fragment;

import android.content.Intent;
import android.view.View;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.view.fragment.TrialOrder.ContactInfoFragment;
import com.fennefen.xls.R;
import com.fennonix.lib.manager.view.fragment.BaseTitleMultiFragment;

/**
 * What the professional version offers, with its "order" button: that opens the contact form
 * (ContactInfoFragment), which sends the purchase intention.
 */
public class FennonixProIntroduceFragment extends BaseTitleMultiFragment<GuideAppLike> {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_fennonix_pro_introduce;
    }

    @Override
    protected void initializeData() {
    }

    @Override
    protected void initializeView() {
        findViewById(R.id.order_button).setOnClickListener(this);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(R.string.fennonix_pro_introduce_title);
    }

    /**
     * The back image closes the page with finish(); the order button starts ContactInfoFragment
     * through startFragment, with an Intent that names the fragment class; any other id is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.order_button:
                startFragment(new Intent(getActivity(), ContactInfoFragment.class));
                break;
            default:
                break;
        }
    }
}
