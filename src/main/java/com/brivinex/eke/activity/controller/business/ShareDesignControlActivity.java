/*
 * Hosts the design-sharing screens, starting with DesignListFragment, and turns calls from
 * fragments into HTTP requests. Each public method reads its inputs from the given Bundle, adds
 * the session token and sends the request through addHttpRequest with that same Bundle. Replies
 * come back on the EventBus and are forwarded to onActivityResult. mSalesId is set in onCreate, so
 * queryMyDesign must not run before it.
 */
package com.brivinex.eke.activity.controller.business;

import android.os.Bundle;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.GoodsHttpAction;
import com.brivinex.eke.activity.http.ShowDesginAction;
import com.brivinex.eke.activity.view.fragment.ShareDesign.DesignListFragment;
import com.mob.MobSDK;
import com.fennonix.lib.manager.activity.BaseOneActivity;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 晒图相关上下文
 */

public class ShareDesignControlActivity extends BaseOneActivity<GuideAppLike> {

    /**
     * Sales id of the current user, read once in onCreate and used only as the "salesId" filter of
     * queryMyDesign.
     */
    private long mSalesId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MobSDK is initialized every time this activity is created.
        MobSDK.init(mContext, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");

        mSalesId = Util.getMySalesId(mContext);
    }

    @Override
    protected Class getDefaultFragment() {
        return DesignListFragment.class;
    }

    /** 查询我晒过的设计 */
    public void queryMyDesign(Bundle bundle) {
        // "index" is 0 when the bundle lacks it, and each request asks for a fixed length of 6
        // designs.
        int index = bundle.getInt("index");

        Map<String, String> params = new HashMap<>();
        params.put("salesId", String.valueOf(mSalesId));
        params.put("index", String.valueOf(index));
        params.put("length", String.valueOf(6));
        params.put("token", mApp.getToken());

        addHttpRequest(params, ShowDesginAction.QUERY_MY, bundle);
    }

    /** 删除设计 */
    public void deleteDesign(Bundle bundle) {
        int sharePhotoId = bundle.getInt("sharePhotoId");
        int currentPosition = bundle.getInt("currentPosition");

        Map<String, String> params = new HashMap<>();
        params.put("sharePhotoId", String.valueOf(sharePhotoId));
        params.put("token", mApp.getToken());
        // The list position is copied under "position" into the bundle sent with the request, so
        // the reply can tell which entry was deleted.
        bundle.putInt("position", currentPosition);

        addHttpRequest(params, ShowDesginAction.DELETE, bundle);
    }

    /** 发布我的方案 */
    public void publishDesign(Bundle bundle) {
        String content = bundle.getString("content");
        String picArray = bundle.getString("picArray");
        String totalPrice = bundle.getString("totalPrice");
        String productArray = bundle.getString("productArray");
        // shareLimitDelivery is 0 when the bundle lacks it and is sent as text, e.g. "0"; a
        // missing string value goes into the map as null.
        int shareLimitDelivery = bundle.getInt("shareLimitDelivery");

        Map<String, String> params = new HashMap<>();
        params.put("picArray", picArray);
        params.put("content", content);
        params.put("totalPrice", totalPrice);
        params.put("productArray", productArray);
        params.put("shareLimitDelivery",String.valueOf(shareLimitDelivery));
        params.put("token", mApp.getToken());

        addHttpRequest(params, ShowDesginAction.INSERT, bundle);
    }

    /** 查询晒图详情 */
    public void queryDesignDetail(Bundle bundle) {
        int sharePhotoId = bundle.getInt("sharePhotoId");

        Map<String, String> commentParams = new HashMap<>();
        commentParams.put("sharePhotoId", String.valueOf(sharePhotoId));
        commentParams.put("token", mApp.getToken());

        addHttpRequest(commentParams, ShowDesginAction.DETAIL, bundle);
    }

    /** 查询库存信息 */
    public void queryStockInfo(Bundle bundle) {
        String stockIdList = bundle.getString("stockIdList");

        Map<String, String> stockParams = new HashMap<>();
        stockParams.put("stockIdList", stockIdList);
        stockParams.put("token", mApp.getToken());

        addHttpRequest(stockParams, GoodsHttpAction.QUERY_STOCK_INFO, bundle);
    }

    /** 接收Event Bus消息 */
    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // Only when the base handler returns false are the five actions below forwarded to
        // onActivityResult, all in the same way; other actions are ignored, and true is returned
        // in every case.
        boolean close = super.onReceiveHttpResponseEvent(message);
        if (!close) {
            if (ShowDesginAction.QUERY_MY.equals(message.actionEnum)) {
                // 查询我晒过的设计
                onActivityResult(message);
            } else if (ShowDesginAction.DELETE.equals(message.actionEnum)) {
                // 删除设计
                onActivityResult(message);
            } else if (ShowDesginAction.INSERT.equals(message.actionEnum)) {
                // 发布请求
                onActivityResult(message);
            } else if (ShowDesginAction.DETAIL.equals(message.actionEnum)) {
                // 查询晒图详情
                onActivityResult(message);
            } else if (GoodsHttpAction.QUERY_STOCK_INFO.equals(message.actionEnum)) {
                // 查询库存详情
                onActivityResult(message);
            }
        }
        return true;
    }
}
