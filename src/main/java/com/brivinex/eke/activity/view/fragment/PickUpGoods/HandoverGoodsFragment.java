/*
 * Shows the finished pick-up for one customer order passed in the arguments under "data", with its
 * code, receiver name and receiver mobile. initializeData reads the order, and updateView fills
 * the texts and routes both buttons to onClick. In onClick, finishing closes the host activity and
 * the detail button opens the order detail screen.
 */
package com.brivinex.eke.activity.view.fragment.PickUpGoods;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.controller.OrderDetailActivity;
import com.brivinex.eke.activity.model.vo.CustomerOrder;
import com.brivinex.eke.activity.view.widget.onemulti.fragment.BaseTitleActivityFragment;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

/**
 * 提货完成
 *
 */
public class HandoverGoodsFragment extends BaseTitleActivityFragment<GuideAppLike> {

    private Button mFinishButton;
    private Button mOderDetailButton;
    private TextView mOrderIdTextView;
    private TextView mPickerNameTextView;
    private TextView mPickerMobileTextView;

    /**
     * Read from the arguments in initializeData, then dereferenced by both updateView and onClick.
     */
    private CustomerOrder mCustomerOrder;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_handover_goods;
    }

    @Override
    protected void initializeView(LayoutInflater layoutInflater) {
        mOrderIdTextView = (TextView) mView.findViewById(R.id.order_id_text_view);
        mPickerNameTextView = (TextView) mView.findViewById(R.id.picker_name);
        mPickerMobileTextView = (TextView) mView.findViewById(R.id.picker_mobile);
        mFinishButton = (Button) mView.findViewById(R.id.finish_button);
        mOderDetailButton = (Button) mView.findViewById(R.id.order_detail_button);
    }

    @Override
    protected void initializeData() {
        Bundle bundle = getArguments();
        // If the "data" key is missing or its value is null, the screen backs out of the host
        // activity instead of showing the order.
        if (bundle.containsKey("data")) {
            mCustomerOrder = (CustomerOrder) bundle.getSerializable("data");
            if (mCustomerOrder == null) {
                mActivity.onBackPressed();
            }
        } else {
            mActivity.onBackPressed();
        }
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText("\u63d0\u8d27\u5b8c\u6210");
        mOrderIdTextView.setText(String.valueOf(mCustomerOrder.getCode()));
        mPickerNameTextView.setText(mCustomerOrder.getReceivePersonName());
        mPickerMobileTextView.setText(mCustomerOrder.getReceiveMobile());
        mFinishButton.setOnClickListener(this);
        mOderDetailButton.setOnClickListener(this);
    }

    /**
     * This screen sends no requests, so responses are ignored.
     */
    @Override
    public void onActivityResult(HttpResponseEventMessage httpResponseEventMessage) {

    }

    /**
     * Back is consumed by returning true, and it closes the whole activity, the same as the finish
     * button.
     */
    @Override
    public boolean onBackPressed() {
        finishActivity();
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image_view:
            // The back arrow and the finish button share this path.
            case R.id.finish_button:
                finishActivity();
                break;
            case R.id.order_detail_button:
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                // OrderDetailActivity gets the order's id as a string under "order_id_key". This
                // is the id, not the code shown on screen.
                bundle.putString("order_id_key", String.valueOf(mCustomerOrder.getId()));
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                break;
        }
    }
}
