/*
 * Confirmation screen after a coupon payment: it loads the paid order and, on some terminal types,
 * prints its receipt. updateView reads the order id or closes the screen, then getOrderDetail
 * sends GET_ORDER_INFO. The response handler parses a successful reply, and if it contains
 * "orderVo" and the current factory is one of three types, it passes that data to PrintOrderUtils
 * and sends RECORD_ORDER_RECEIPT_COUNT. The buttons open OrderDetailActivity for the same order or
 * return to SaleMainTabActivity.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lantafen.utils.Entrance;
import com.lantafen.utilsEnum.EnumFactory;
import com.fennefen.utils.PrintOrderUtils;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CouponPayShowActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {

    /**
     * Set in updateView and reused by both requests and by the detail button.
     */
    private String mOrderId;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_coupon_pay_show;
    }

    @Override
    protected void initializeData() {
    }

    @Override
    protected void initializeView() {
        findViewById(R.id.goto_home_button).setOnClickListener(this);
        findViewById(R.id.verify_detail_button).setOnClickListener(this);
    }

    @Override
    protected void updateView() {
        Intent i = getIntent();
        // Without order_id_key the screen closes and returns early, so no order request is sent.
        if (i.hasExtra("order_id_key"))
            mOrderId = i.getExtras().getString("order_id_key");
        else {
            finish();
            return;
        }
        getOrderDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                break;
            case R.id.verify_detail_button:
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("order_id_key", mOrderId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.goto_home_button:
                // Flags NEW_TASK and SINGLE_TOP are set, then finish() drops this screen.
                Intent i = new Intent(this, SaleMainTabActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();
                break;
            default:
                break;
        }
    }

    private void getOrderDetail() {
        Map<String, String> para = new HashMap<String, String>();
        para.put("orderId", String.valueOf(mOrderId));
        para.put("token", mApp.getToken());
        addHttpRequest(para, OrderHttpAction.GET_ORDER_INFO);
    }

    /**
     * Sends fixed values isPrint "1" and isSuccess "true" with the order id and token.
     */
    private void recordOrderReceiptCount() {//记录小票打印次数
        Map<String, String> para = new HashMap<String, String>();
        para.put("orderId", String.valueOf(mOrderId));
        para.put("isPrint", "1");
        para.put("isSuccess", "true");
        para.put("token", mApp.getToken());
        addHttpRequest(para, OrderHttpAction.RECORD_ORDER_RECEIPT_COUNT);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base dispatcher goes first; only messages it leaves unhandled are checked here.
        boolean isHandled = super.onReceiveHttpResponseEvent(message);
        if (!isHandled) {
            if (OrderHttpAction.GET_ORDER_INFO.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.FAIL.ordinal() ||
                        message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    // failures are ignored here
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (message.obj != null) {
                        JSONObject jsonResult = JSONObject.parseObject((String) message.obj);
                        if (jsonResult != null && !jsonResult.isEmpty() && jsonResult.containsKey("orderVo")) {
                            // Only these three factory types print and record the print count; on
                            // any other type a successful reply has no effect.
                            if (Entrance.mCurFactory == EnumFactory.FTY_WOQI
                                    || Entrance.mCurFactory == EnumFactory.FTY_HANGTIANPOS
                                    || Entrance.mCurFactory == EnumFactory.FTY_POS_SM) {
                                PrintOrderUtils.getInstance(mContext).getOrderData(jsonResult.getString("orderVo"));
                                recordOrderReceiptCount();
                            }
                        }
                    }
                }
            }
        }
        // Reports true for every message, whether or not it matched GET_ORDER_INFO.
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
