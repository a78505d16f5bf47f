/*
 * Lets the user confirm a goods pickup by typing a code into a grid input or by scanning one,
 * sends the code to the server and reacts to the reply. Both entry points, the pickup button and
 * the scanner result in onActivityResult, lead into pickUpGoodsCodeCheck, which shows a progress
 * dialog and queues an HTTP request. Replies arrive through the event bus in
 * onReceiveHttpResponseEvent. That method first lets the base class handle the message, then, for
 * the two pickup actions, closes the progress dialog and branches on the failure, nonzero-result
 * and success event types. The progress dialog field is the state these paths share, and onStop
 * also clears it.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.OrderListVo;
import com.brivinex.eke.activity.view.widget.gridpassword.GridPasswordView;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PickUpGoodsActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
    private static final String TAG = PickUpGoodsActivity.class.getSimpleName();

    private Button mPickUpCodeBt;

    private GridPasswordView mGridPwdView;

    /**
     * Built lazily by pickUpGoodsCodeCheck and set back to null whenever a pickup reply arrives or
     * the activity stops, so the next request builds a fresh dialog.
     */
    private MaterialDialog mProgressDialog;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_pick_up_goods;
    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void initializeView() {
        mTitleTextView.setText(getResources().getString(R.string.take_goods));
        mPickUpCodeBt = (Button) findViewById(R.id.pick_up_code_bt);
        // The button and the scan label both send their clicks to this activity's onClick, which
        // tells them apart by view id.
        mPickUpCodeBt.setOnClickListener(this);
        findViewById(R.id.scan_pick_up_code_tv).setOnClickListener(this);
        mGridPwdView = (GridPasswordView) findViewById(R.id.code_pwdv);
        mGridPwdView.togglePasswordVisibility();

    }

    @Override
    protected void updateView() {

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class sees every message first. When it returns true, none of the pickup
        // branches below run, and that same value is returned.
        boolean flag = super.onReceiveHttpResponseEvent(message);
        if (flag) {

        } else if (OrderHttpAction.PICK_UP_ORDER.equals(message.actionEnum)) {
            // Dismissing before the event type is checked closes the spinner whatever the outcome,
            // including failure.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // eventType holds an enum ordinal, so it only matches if the sender used the same
            // FAIL, NOT_ZERO and SUCCESS positions in EventStatusEnum.
            if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                ToastUtil.showToast(mContext.getApplicationContext(), R.string.network_error);
            } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                String result = (String) message.obj;
                // The reply body is a JSON string. If parsing gives null or there is no errmsg
                // key, no dialog appears and the user only sees the spinner close.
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
                }
            } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                String result = (String) message.obj;
                JSONObject resultObject = JSONObject.parseObject(result);
                // Only a reply carrying customerOrderId shows the success toast and opens the
                // detail screen. Any other success body changes nothing visible.
                if (resultObject != null && resultObject.containsKey("customerOrderId")) {

                    ToastUtil.showToast(mContext.getApplicationContext(), R.string.pick_up_goods_success);

                    String orderId = resultObject.getString("customerOrderId");

                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id_key", orderId);
                    intent.putExtras(bundle);
                    // finish is not called, so this page stays beneath the detail screen and is
                    // shown again on back.
                    mContext.startActivity(intent);

                }
            }
        } else if (OrderHttpAction.PICK_UP_SCAN.equals(message.actionEnum)) {
            // Failure and nonzero results are handled the same way as in the PICK_UP_ORDER branch
            // above.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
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
                }
            } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                String result = (String) message.obj;
                JSONObject resultObject = JSONObject.parseObject(result);
                // On success only the orderVo object is decoded. A dialog appears when it decodes
                // to null; a non-null order leads to no further action here.
                if (resultObject != null && resultObject.containsKey("orderVo")) {

                    OrderListVo orderListVo= resultObject.getObject("orderVo", OrderListVo.class);
                    if (orderListVo == null) {
                        MaterialDialog mMaterialDialog = new MaterialDialog.Builder(mContext)
                                .content("orderVo为空")
                                .cancelable(true)
                                .positiveColorRes(R.color.dominant_color)
                                .positiveText(R.string.confirm)
                                .build();
                        mMaterialDialog.show();
                    }

                }
            }
        }
        // Returns the base class's answer, so the pickup branches never report the message as
        // handled themselves.
        return flag;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.pick_up_code_bt:
                String code = mGridPwdView.getPassWord();
                // Codes shorter than five characters get the empty-code hint and send nothing. For
                // example, "1234" is rejected and "12345" passes. Scanned codes never pass through
                // this check.
                if (TextUtils.isEmpty(code) || code.length() < 5) {
                    ToastUtil.showToast(mContext.getApplicationContext(), R.string.order_code_empty_hint);
                    return;
                }

                pickUpGoodsCodeCheck(code);

                break;
            case R.id.scan_pick_up_code_tv:
                Intent intent = new Intent(this, ZxingCaptureActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("status", 2);
                // Request code 1046 must match the case in onActivityResult, which reads the
                // scanned text from the "data" extra.
                startActivityForResult(intent, 1046);

                break;
            default:
                break;
        }
    }

    private void pickUpGoodsCodeCheck(String code) {
        // An existing dialog is reused, so a second request before a reply arrives shows the same
        // dialog instead of stacking a new one.
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.loading_data)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        mProgressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        // The fixed prefix is added to both typed and scanned codes, because both paths end here.
        // For example, "12345" becomes "fennonix12345".
        params.put("pickUpCode", "fennonix" + code);
        // Typed and scanned codes are both sent as PICK_UP_SCAN, so their replies are handled by
        // that branch of onReceiveHttpResponseEvent.
        addHttpRequest(params, OrderHttpAction.PICK_UP_SCAN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1046:
                // A cancelled scan sends nothing. A successful one passes the scanned text on
                // without the length check that typed codes get.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String code = bundle.getString("data");
                    pickUpGoodsCodeCheck(code);
                }
                break;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // A reply that arrives after the stop finds the field null and skips dismissal, but still
        // shows its toast or dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
