/*
 * Takes a pickup code and submits it for checking with a PICK_UP_SCAN request. The code can arrive
 * three ways: from the "data" argument, where it is posted automatically once the activity is
 * created; from the grid input via the button; or from ZxingCaptureActivity under request code
 * 1046. Every path ends in pickUpGoodsCodeCheck, which builds a BaseEventMessage and passes it to
 * onFragmentRequest. The reply is handled in onActivityResult(HttpResponseEventMessage), which
 * shows toasts or an errmsg dialog and clears mAutoPost on success.
 */
package com.brivinex.eke.activity.view.fragment.PickUpGoods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.ZxingCaptureActivity;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.view.widget.gridpassword.GridPasswordView;
import com.brivinex.eke.activity.view.widget.onemulti.fragment.BaseTitleActivityFragment;
import com.brivinex.eke.activity.view.widget.onemulti.model.BaseEventMessage;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.HashMap;
import java.util.Map;

public class PickUpCodeFragment extends BaseTitleActivityFragment<GuideAppLike> {

    private GridPasswordView mGridPwdView;
    private Button mPickUpCodeButton;
    private TextView mPickUpCodeScanTextView;

    /**
     * True only when the arguments supplied a code; cleared after a successful check so the same
     * code is not posted again from onActivityCreated.
     */
    private boolean mAutoPost;
    private String mPickupCode;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_pick_up_goods;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mPickUpCodeButton = (Button) mView.findViewById(R.id.pick_up_code_bt);
        mPickUpCodeScanTextView = (TextView) mView.findViewById(R.id.scan_pick_up_code_tv);
        mGridPwdView = (GridPasswordView) mView.findViewById(R.id.code_pwdv);
    }

    @Override
    protected void initializeData() {

        Bundle bundle = getArguments();
        // getArguments must be non-null here; without a "data" key the screen waits for manual
        // entry or a scan.
        if (bundle.containsKey("data")) {
            mPickupCode = bundle.getString("data");
            mAutoPost = true;
        }
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(getResources().getString(R.string.take_goods));

        mPickUpCodeButton.setOnClickListener(this);
        mPickUpCodeScanTextView.setOnClickListener(this);

        mGridPwdView.togglePasswordVisibility();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The auto-post waits until onActivityCreated, then also fills the grid so the submitted
        // code is visible.
        if (!TextUtils.isEmpty(mPickupCode) && mAutoPost) {
            pickUpGoodsCodeCheck(mPickupCode);
            mGridPwdView.setPassword(mPickupCode);
        }
    }

    @Override
    public void onActivityResult(HttpResponseEventMessage message) {
        if (OrderHttpAction.PICK_UP_SCAN.equals(message.actionEnum)) {
            dismissProgressDialog();

            // This helper runs for every PICK_UP_SCAN reply before the branches below, with
            // tip_pick_up_scan_code_error as its fallback message.
            Util.showHttpErrorToast(mContext, message, R.string.tip_pick_up_scan_code_error);

            if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                ToastUtil.showToast(mContext.getApplicationContext(), R.string.network_error);
            } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                String result = (String) message.obj;
                JSONObject resultObject = JSONObject.parseObject(result);
                if (resultObject != null && resultObject.containsKey("errmsg")) {
                    String title = resultObject.getString("errmsg");
                    MaterialDialog mMaterialDialog = new MaterialDialog.Builder(mContext)
                            .content(title)
                            .cancelable(true)
                            .positiveColorRes(R.color.dominant_color)
                            .positiveText(R.string.confirm)
                            .build();
                    mMaterialDialog.show();
                } else {
                    ToastUtil.showToast(mContext, R.string.tip_pick_up_scan_code_error);
                }
            } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                mAutoPost = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                mActivity.onBackPressed();
                break;
            case R.id.pick_up_code_bt:

                String code = mGridPwdView.getPassWord();
                // Manual codes need at least 5 characters. A 4-character entry only shows
                // order_code_empty_hint.
                if (TextUtils.isEmpty(code) || code.length() < 5) {
                    ToastUtil.showToast(mContext.getApplicationContext(), R.string.order_code_empty_hint);
                } else {
                    pickUpGoodsCodeCheck(code);
                }
                break;
            case R.id.scan_pick_up_code_tv:
                Intent intent = new Intent(mActivity, ZxingCaptureActivity.class);
                // The scanner is started with extras type 4 and status 2, and its result returns
                // to onActivityResult under request code 1046.
                intent.putExtra("type", 4);
                intent.putExtra("status", 2);
                startActivityForResult(intent, 1046);

                break;
        }
    }

    private void pickUpGoodsCodeCheck(String code) {
        showProgressDialog(R.string.app_loading);

        BaseEventMessage message = new BaseEventMessage();
        Map<String, String> params = new HashMap();

        params.put("token", mApp.getToken());
        // The code is sent with a fixed "fennonix" prefix; for example, 12345 goes out as
        // fennonix12345.
        params.put("pickUpCode", "fennonix" + code);
        message.setHttpRequestParams(params);
        // The PICK_UP_SCAN action set here lets onActivityResult(HttpResponseEventMessage)
        // recognise the reply.
        message.setActionEnum(OrderHttpAction.PICK_UP_SCAN);

        onFragmentRequest(message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1046:
                // Cancelled scans are ignored. A scanned code goes straight to the check without
                // the 5-character minimum applied to typed codes.
                if (resultCode == Activity.RESULT_OK) {
                    String code = data.getExtras().getString("data");
                    pickUpGoodsCodeCheck(code);
                }
                break;
            default:
                break;
        }
    }
}
