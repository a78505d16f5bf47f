/*
 * Loads the current user's invite data over HTTP and turns the JSON reply into the invite screen.
 * updateView sends a request with the app token. onReceiveHttpResponseEvent passes a successful
 * reply to updateViewData, which fills the URL fields, the summary text and one row per
 * invitePageInfo entry. The friend and agent buttons open InviteRegisterShareFragment with the
 * matching decoded URL and the linkman name. The exchange link opens benefitUrl in
 * WebViewUIActivity. The URL fields stay null until a successful reply has been processed.
 */
package com.brivinex.eke.activity.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.WebViewUIActivity;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseTitleHttpEventDispatchMultiFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 邀请注册引导页面
 *
 */
public class InviteRegisterFragment extends BaseTitleHttpEventDispatchMultiFragment<GuideAppLike> {

    private TextView mShowRewardTextView;// 显示收益
    private LinearLayout mInfoLayout;// 信息布局
    private Button mAgentButton;// 代理注册
    private Button mFriendButton;// 朋友注册
    /**
     * Holds the URL-decoded inviteFriendUrl from the reply, not a bare code, and is sent as the
     * "data" extra by the friend button.
     */
    private String mInviteCode;// 朋友注册码
    /**
     * Holds the URL-decoded inviteAgentUrl, sent as the "data" extra by the agent button.
     */
    private String mInviteCodeOfAgent;// 代理注册码
    private TextView mInviteInfoTextView;// 邀请信息
    private TextView mExchangeTextView;// 领取礼品
    private String mLinkmanName;// 联系人名字
    /**
     * Set from the reply, and the exchange link does nothing while it is null or empty.
     */
    private String benefitUrl;// 兑换地址

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_invite_register;
    }

    @Override
    protected void initializeData() {
        // Read once at setup and forwarded unchanged as the "name" extra, where the share screen
        // builds its default invite text from it.
        mLinkmanName = Util.getSalesBean(mContext).getSales().getName();
    }

    @Override
    protected void initializeView() {
        mInfoLayout = (LinearLayout) findViewById(R.id.info_layout);
        mShowRewardTextView = (TextView) findViewById(R.id.show_reward_text_view);
        mAgentButton = (Button) findViewById(R.id.agent_button);
        mFriendButton = (Button) findViewById(R.id.friend_button);
        mInviteInfoTextView = (TextView) findViewById(R.id.invite_info_text_view);
        mExchangeTextView = (TextView) findViewById(R.id.exchange_text_view);
        findViewById(R.id.dash_view_top).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        findViewById(R.id.dash_view_center).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText("邀请注册");
        // Paint.setFlags replaces the whole flag set with just the underline flag instead of
        // adding to the existing flags.
        mShowRewardTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mShowRewardTextView.setOnClickListener(this);
        mAgentButton.setOnClickListener(this);
        mFriendButton.setOnClickListener(this);
        // Sends the request each time updateView runs; the result comes back asynchronously
        // through onReceiveHttpResponseEvent.
        getSupplierInviteCode();
    }

    private void updateViewData(JSONObject jsonObject) {
        benefitUrl = jsonObject.getString("benefitUrl");
        mInviteCode = jsonObject.getString("inviteFriendUrl");
        mInviteCodeOfAgent = jsonObject.getString("inviteAgentUrl");
        // UTF-8 is a charset every Java platform must support, so this catch is not expected to
        // run in practice.
        try {
            mInviteCode = URLDecoder.decode(mInviteCode, "utf-8");
            mInviteCodeOfAgent = URLDecoder.decode(mInviteCodeOfAgent, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // fastjson's getIntValue yields 0 for a missing key, so an absent count counts as no
        // invites.
        int registerCount = jsonObject.getIntValue("registerCount");
        int agentCount = jsonObject.getIntValue("agentCount");
        String inviteInfo = "";
        // For example, registerCount 3 and agentCount 2 take the third branch and produce a total
        // of 5 with 2 agents and 3 friends. When both counts are 0, inviteInfo stays empty.
        if (registerCount > 0 && agentCount == 0) {
            inviteInfo = "您已经邀请了" + registerCount + "个朋友";
        } else if (registerCount == 0 && agentCount > 0) {
            inviteInfo = "您已经邀请了" + agentCount + "个代理";
        } else if (registerCount > 0 && agentCount > 0) {
            inviteInfo = "您共计邀请了" + (registerCount + agentCount) + "个商户，其中" + agentCount + "个代理" + registerCount + "个是朋友";
        }
        // The info text and the exchange link are shown and made clickable only when at least one
        // count is positive; otherwise they keep their layout state.
        if (!TextUtils.isEmpty(inviteInfo)) {
            mInviteInfoTextView.setText(inviteInfo);
            mInviteInfoTextView.setVisibility(View.VISIBLE);
            mExchangeTextView.setVisibility(View.VISIBLE);
            mExchangeTextView.setOnClickListener(this);
            mExchangeTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        // Each entry becomes one inflated row appended after the children mInfoLayout already has,
        // showing cnName and its count.
        JSONArray invitePageInfo = jsonObject.getJSONArray("invitePageInfo");
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        for (int i = 0; i < invitePageInfo.size(); i++) {
            JSONObject infoItem = invitePageInfo.getJSONObject(i);
            String cnName = infoItem.getString("cnName");
            int count = infoItem.getIntValue("count");
            // Passing false takes layout params from mInfoLayout without attaching the row, which
            // the addView call below then attaches.
            View itemView = layoutInflater.inflate(R.layout.item_invite_register_info, mInfoLayout, false);
            TextView nameTextView = (TextView) itemView.findViewById(R.id.name_text_view);
            nameTextView.setText(cnName);
            TextView countTextView = (TextView) itemView.findViewById(R.id.count_text_view);
            countTextView.setText(String.valueOf(count));
            mInfoLayout.addView(itemView);
        }
    }

    private void getSupplierInviteCode() {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        addHttpRequest(params, UserHttpAction.GET_SUPPLIER_INVITE_CODE);
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class sees every message first, and only messages it did not handle are checked
        // for this request's action. The method returns true whether or not the message matched.
        boolean handled = super.onReceiveHttpResponseEvent(message);
        if (!handled) {
            // 获取邀请码
            if (UserHttpAction.GET_SUPPLIER_INVITE_CODE.equals(message.actionEnum)) {
                dismissProgressDialog();
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // On success, obj is taken to be the raw JSON string of the reply.
                    String result = (String) message.obj;
                    JSONObject jsonObject = JSON.parseObject(result);
                    updateViewData(jsonObject);
                } else {
                    Util.showHttpErrorToast(mContext, message);
                }
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.show_reward_text_view:
                showIncomeTipDialog();
                break;
            case R.id.agent_button:
                // Both buttons open the same share fragment with request code 0, and differ only
                // in which decoded URL goes into "data".
                Intent agentIntent = new Intent(getActivity(), InviteRegisterShareFragment.class);
                agentIntent.putExtra("data", mInviteCodeOfAgent);
                agentIntent.putExtra("name", mLinkmanName);
                startFragmentForResult(agentIntent, 0);
                break;
            case R.id.friend_button:
                Intent friendIntent = new Intent(getActivity(), InviteRegisterShareFragment.class);
                friendIntent.putExtra("data", mInviteCode);
                friendIntent.putExtra("name", mLinkmanName);
                startFragmentForResult(friendIntent, 0);
                break;
            case R.id.exchange_text_view://立即兑换

                if (!TextUtils.isEmpty(benefitUrl)) {
                    Intent intent = new Intent(mContext, WebViewUIActivity.class);
                    intent.putExtra("name", NormalWebViewFragment.class.getSimpleName());
                    intent.putExtra("data", benefitUrl);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Shows the help dialog in the pop_window_dialog style, centred and 85% of the screen width (a
     * 1080 px screen gives 918). Its close text dismisses it.
     */
    private void showIncomeTipDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.pop_window_dialog);
        View customView = View.inflate(mContext, R.layout.dialog_invite_register_help, null);
        customView.findViewById(R.id.close_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(customView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (PhoneUtil.getScreenWith(mContext) * 0.85); // 宽度
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        dialog.show();// 显示对话框
    }
}
