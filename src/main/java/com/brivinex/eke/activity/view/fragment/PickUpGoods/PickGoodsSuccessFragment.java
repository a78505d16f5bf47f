/*
 * Shows the pickup success screen with the title 提货成功; the back button closes it.
 */
package com.brivinex.eke.activity.view.fragment.PickUpGoods;

import android.view.View;
import android.widget.Button;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.fennonix.lib.manager.view.fragment.BaseTitleMultiFragment;

public class PickGoodsSuccessFragment extends BaseTitleMultiFragment<GuideAppLike> {

    private Button mBackButton;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_pick_goods_success;
    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void initializeView() {
        mBackButton = (Button) findViewById(R.id.back_button);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText("提货成功");
        mBackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The two cases fall through, so both the title's back icon and the back button finish
            // this screen.
            case R.id.back_image_view:
            case R.id.back_button:
                finish();
                break;
        }
    }
}
