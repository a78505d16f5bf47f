/*
 * Shows the store the current sales user belongs to and lets them switch stores by scanning a
 * code. The scan result comes back under request 1011; its code is kept in mCode and sent to the
 * server. On success, the returned store is either reported as already joined or passed, with the
 * code, to the binding screen under request 1012. When binding reports a completed change, a
 * store-change flag is saved, a token-expired action is broadcast locally and the screen closes.
 */
package com.brivinex.eke.activity.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.business.SalesStoreControlActivity;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.Store;
import com.brivinex.eke.activity.view.fragment.SalesStore.SalesBindStoreFragment;
import com.brivinex.eke.activity.view.widget.CircleImageView;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 绑定码扫码结果
 */
public class StoreInfoActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {

    /**
     * The current user's record, read once in initializeData. Its store fills the header and is
     * compared with each scanned store.
     */
    private SalesBean mSalesBean;

    private CircleImageView mCircleImageView;

    private TextView mNameTextView;

    private LinearLayout mSwitchStoreLinearLayout;
    
    /**
     * Last scanned code; it is forwarded as scanCode when the binding screen opens.
     */
    private String mCode;


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_store_info;
    }

    @Override
    protected void initializeData() {
        this.mSalesBean = Util.getSalesBean(mContext);
    }

    @Override
    protected void initializeView() {
        this.mCircleImageView = (CircleImageView) findViewById(R.id.avatar_circle_image_view);
        this.mNameTextView = (TextView) findViewById(R.id.name_text_view);
        this.mSwitchStoreLinearLayout = (LinearLayout) findViewById(R.id.switch_store_linear_layout);

      }

    @Override
    protected void updateView() {


        mTitleTextView.setText(getResources().getString(R.string.belong_store));

        // 加载门店头像
        if (mSalesBean.getStore() != null) {
            if (mSalesBean.getStore().getLogo() != null) {
                // The logo is loaded only when the store has one, sized to the avatar_xxl_width
                // dimension in pixels.
                String url = Util.getQiniuHeadUrl(mSalesBean.getStore().getLogo(), Util.getPixel(mContext, R.dimen.avatar_xxl_width));
                mImageLoader.displayImage(url, mCircleImageView);
            }
           mNameTextView.setText(mSalesBean.getStore().getName());
        }
        mSwitchStoreLinearLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.switch_store_linear_layout:
                // 跳转到二维码扫描页面
                Intent switchStoreIntent = new Intent(this, ZxingCaptureActivity.class);
                Bundle switchStoreBundle = new Bundle();
                // The scanner receives type 3 in its extras; the scanned text returns under "data"
                // to request 1011.
                switchStoreBundle.putInt("type", 3);
                switchStoreIntent.putExtras(switchStoreBundle);
                startActivityForResult(switchStoreIntent, 1011);
                break;
        }
    }

    /**
     * Sends the scanned code with the session token; the answer arrives as a STORE_INFO event.
     */
    private void getStoreInfo(String code) {
        Map<String, String> params = new HashMap();
        params.put("code", code);
        params.put("token", mApp.getToken());
        addHttpRequest(params, UserHttpAction.STORE_INFO);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        boolean isInterceptEvent = super.onReceiveHttpResponseEvent(message);
        if (!isInterceptEvent) {
            if (UserHttpAction.STORE_INFO.equals(message.actionEnum)) {
                // There are three outcomes. FAIL shows a network error. NOT_ZERO shows the
                // server's errmsg when present, or otherwise a generic failure. SUCCESS parses the
                // store.
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    Toast.makeText(mContext, R.string.tip_network_error, Toast.LENGTH_LONG).show();
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject object = JSONObject.parseObject(result);
                    if (object != null && !object.isEmpty() && object.containsKey("errmsg")) {
                        Toast.makeText(mContext, object.getString("errmsg"), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, R.string.tip_get_store_info_fail, Toast.LENGTH_LONG).show();
                    }
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject object = JSONObject.parseObject(result);
                    // A missing or empty body, or one without "store", counts as a failed lookup.
                    if (object != null && !object.isEmpty() && object.containsKey("store")) {
                        Store store = JSONObject.parseObject(object.getString("store"), Store.class);
                        // A scanned store with the same id as the user's current store leaves
                        // nothing to bind, so only a toast is shown.
                        if (mSalesBean != null && mSalesBean.getStore() != null && mSalesBean.getStore().getId() == store.getId()) {
                            Toast.makeText(mContext, R.string.tip_joined_in_store, Toast.LENGTH_SHORT).show();
                        } else {
                            // The binding screen hosts SalesBindStoreFragment and gets the store,
                            // type 1 and the scanned code; its result returns under request 1012.
                            Intent intent = new Intent(this, SalesStoreControlActivity.class);
                            intent.putExtra("fragment_class", SalesBindStoreFragment.class);
                            intent.putExtra("data", store);
                            intent.putExtra("type", 1);
                            intent.putExtra("scanCode", mCode);
                            startActivityForResult(intent, 1012);
                        }
                    } else {
                        Toast.makeText(mContext, R.string.tip_get_store_info_fail, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1011://扫码
                if (resultCode == Activity.RESULT_OK) {
                    // The scanned text is read from the "data" extra and looked up straight away.
                    mCode = data.getExtras().getString("data");
                    getStoreInfo(mCode);
                }
                break;
            case 1012:
                // RESULT_OK and the codes 1024 and 1025 all count as a completed change; any other
                // result leaves this screen open and unchanged.
                if (resultCode != Activity.RESULT_OK&&resultCode!=1024&&resultCode!=1025){
                    return;
                }
                // Saves is_store_changed as true, then sends the token-expired action through
                // LocalBroadcastManager, which reaches only receivers inside this app, before
                // finishing.
                SharedUtil.putBoolean(mContext,"is_store_changed",true);
                LocalBroadcastManager mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
                Intent intent = new Intent();
                intent.setAction("com.fennonix.lib.action.TOKEN_EXPIRED");
                mBroadcastManager.sendBroadcast(intent);

                finish();
                break;
            default:
                break;
        }
    }
}
