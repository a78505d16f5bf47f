/*
 * Shows a screen where the user picks between two product editions, then either subscribes to the
 * free one or leaves the account. initializeData fills mVersionBeanList from a cached JSON string
 * or from the built-in default. updateView relies on that list and on the views found in
 * initializeView, and renders the first two entries as cards with one bulleted row per content
 * line. Confirming the first card sends a subscribe request, whose EventBus response either starts
 * a role switch to the splash screen or re-enables clicks. Confirming back sends a logout request,
 * wipes cached login state and opens the account screen in a fresh task, while the shared
 * mClickable flag blocks further taps and back presses after either confirmation.
 */
package com.brivinex.eke.activity.view.fragment.TrialOrder;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.notify.FennonixNotificationManager;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.SplashActivity;
import com.brivinex.eke.activity.controller.business.TrialOrderControlActivity;
import com.brivinex.eke.activity.controller.business.UserAccountControlActivity;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.VersionBean;
import com.brivinex.eke.activity.view.fragment.FennonixProIntroduceFragment;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseTitleHttpEventDispatchMultiFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择版本
 */
public class SelectVersionFragment extends BaseTitleHttpEventDispatchMultiFragment<GuideAppLike> {
    private TextView mOrderTextView;
    private LinearLayout mTrialVersionLayout;
    private TextView mTrialVersionTitleTextView;
    private TextView mTrialVersionSubTitleTextView;
    private LinearLayout mTrialVersionContainerLayout;
    private Button mSelectTrialVersionButton;
    private LinearLayout mProfessionalVersionLayout;
    private TextView mProfessionalVersionTitleTextView;
    private TextView mProfessionalVersionSubTitleTextView;
    private LinearLayout mProfessionalVersionContainerLayout;
    private Button mSelectProfessionalVersionButton;
    /**
     * Parsed version cards: index 0 drives the trial card and index 1 the professional card, and
     * any later entries are not shown.
     */
    private List<VersionBean> mVersionBeanList;
    /**
     * Kept in a field so the response handler can dismiss the loading dialog opened by
     * subscribeLiteProduct; it is null before a subscribe request and again after its response.
     */
    private MaterialDialog mProgressDialog;
    //点击事件
    private boolean mClickable = true;
    /**
     * Fallback card definitions in the JSON shape VersionBean is parsed from: a two-element array
     * whose objects carry btnTitle, title, subTitle, a list of content strings and a color. It is
     * used whenever the cached description is missing, empty or fails to parse.
     */
    private String data = "[\n" +
            "  {\n" +
            "    \"btnTitle\": \"立即使用\",\n" +
            "    \"title\": \"体验版\",\n" +
            "    \"subTitle\": \"免费\",\n" +
            "    \"content\": [\n" +
            "      \"仅支持建立一个门店/微商城\",\n" +
            "      \"支持管理多名客户经理\",\n" +
            "      \"支持设置营销活动\",\n" +
            "      \"支持客户经理与消费者即时聊天\"\n" +
            "    ],\n" +
            "    \"color\": \"88BEEA\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"btnTitle\": \"马上开通\",\n" +
            "    \"title\": \"专业版\",\n" +
            "    \"subTitle\": \"1200元起\",\n" +
            "    \"content\": [\n" +
            "      \"支持多门店管理/区域管理\",\n" +
            "      \"支持会员管理\",\n" +
            "      \"支持数据分析\",\n" +
            "      \"支持丰富的营销活动\\n秒杀、抽奖、优惠券、短信群发\"\n" +
            "    ],\n" +
            "    \"color\": \"ff5607\"\n" +
            "  }\n" +
            "]";

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_select_version;
    }

    @Override
    protected void initializeData() {
        // The cached description wins over the built-in JSON. An empty or missing value takes the
        // else branch and a value that makes parseArray throw takes the catch, so both cases end
        // on the default list.
        String appVersionDescribe = SharedUtil.getString(mContext, "app_version_describe");
        if (!TextUtils.isEmpty(appVersionDescribe)) {
            try {
                mVersionBeanList = JSONObject.parseArray(appVersionDescribe, VersionBean.class);
            } catch (Exception e) {
                mVersionBeanList = JSONObject.parseArray(data, VersionBean.class);
            }
        } else {
            mVersionBeanList = JSONObject.parseArray(data, VersionBean.class);
        }
    }

    @Override
    protected void initializeView() {
        mOrderTextView = (TextView) findViewById(R.id.order_text_view);
        mTrialVersionLayout = (LinearLayout) findViewById(R.id.trial_version_layout);
        mTrialVersionTitleTextView = (TextView) findViewById(R.id.trial_version_title_text_view);
        mTrialVersionSubTitleTextView = (TextView) findViewById(R.id.trial_version_sub_title_text_view);
        mTrialVersionContainerLayout = (LinearLayout) findViewById(R.id.trial_version_container_layout);
        mSelectTrialVersionButton = (Button) findViewById(R.id.select_trial_version_button);
        mProfessionalVersionLayout = (LinearLayout) findViewById(R.id.professional_version_layout);
        mProfessionalVersionTitleTextView = (TextView) findViewById(R.id.professional_version_title_text_view);
        mProfessionalVersionSubTitleTextView = (TextView) findViewById(R.id.professional_version_sub_title_text_view);
        mProfessionalVersionContainerLayout = (LinearLayout) findViewById(R.id.professional_version_container_layout);
        mSelectProfessionalVersionButton = (Button) findViewById(R.id.select_professional_version_button);
    }

    @Override
    protected void updateView() {
        //下单
        String text = "若您有任何疑问请致电400-000-0000，或填写联系信息，我们将主动与您联系。填写联系方式>>";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int length = builder.length();
        ForegroundColorSpan orangeSpan = new ForegroundColorSpan(Color.parseColor("#FF4600"));
        // The orange span covers the last 8 characters, which is exactly the trailing
        // six-character link label plus the two '>' signs; for a text of length L it spans L-8 up
        // to L.
        builder.setSpan(orangeSpan, length - 8, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mOrderTextView.setText(builder);
        // The whole text view is the tap target, not only the coloured part, and onClick sends it
        // to the contact form.
        mOrderTextView.setOnClickListener(this);
        //版本描述
        if (mVersionBeanList.size() > 0) {
            VersionBean mTrialVersionBean = mVersionBeanList.get(0);
            mTrialVersionTitleTextView.setText(mTrialVersionBean.getTitle());//标题
            mTrialVersionSubTitleTextView.setText(mTrialVersionBean.getSubTitle());//副标题
            // Each content line becomes one inflated row whose bullet is tinted by its position,
            // so rows 0 to 3 get four different colours and row 4 repeats the first; rows are
            // appended without clearing the container.
            for (int i = 0; i < mTrialVersionBean.getContent().size(); i++) {//内容
                LinearLayout itemLinearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_version_description, null, false);
                ImageView imageView = (ImageView) itemLinearLayout.findViewById(R.id.circle_image_view);
                imageView.setColorFilter(getColor(i));
                TextView contentTextView = (TextView) itemLinearLayout.findViewById(R.id.content_text_view);
                // The cast to CharSequence expects each content element to be a string, as in the
                // built-in JSON.
                contentTextView.setText((CharSequence) mTrialVersionBean.getContent().get(i));
                mTrialVersionContainerLayout.addView(itemLinearLayout);
            }
            mSelectTrialVersionButton.setText(mTrialVersionBean.getBtnTitle());//立即使用
            mSelectTrialVersionButton.setOnClickListener(this);
            mTrialVersionLayout.setVisibility(View.VISIBLE);
            //专业版
            if (mVersionBeanList.size() >= 2) {
                // Only the second entry is read here; a third or later entry gets no card.
                VersionBean mProfessionalVersionBean = mVersionBeanList.get(1);
                mProfessionalVersionTitleTextView.setText(mProfessionalVersionBean.getTitle());//标题
                mProfessionalVersionSubTitleTextView.setText(mProfessionalVersionBean.getSubTitle());//副标题
                for (int i = 0; i < mProfessionalVersionBean.getContent().size(); i++) {//内容
                    LinearLayout itemLinearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_version_description, null, false);
                    ImageView imageView = (ImageView) itemLinearLayout.findViewById(R.id.circle_image_view);
                    imageView.setColorFilter(getColor(i));
                    TextView contentTextView = (TextView) itemLinearLayout.findViewById(R.id.content_text_view);
                    contentTextView.setText((CharSequence) mProfessionalVersionBean.getContent().get(i));
                    mProfessionalVersionContainerLayout.addView(itemLinearLayout);
                }
                mSelectProfessionalVersionButton.setText(mProfessionalVersionBean.getBtnTitle());//马上开通
                mSelectProfessionalVersionButton.setOnClickListener(this);
                mProfessionalVersionLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps a row index to one of four tints by i % 4. Callers pass non-negative loop indices, so
     * the remainder is always 0 to 3 and some case sets the colour. Example: i = 6 gives 6 % 4 =
     * 2, the third colour.
     */
    private int getColor(int i) {
        String color = null;
        switch (i % 4) {
            case 0:
                color = "#58D63A";
                break;
            case 1:
                color = "#F5B900";
                break;
            case 2:
                color = "#45A9F3";
                break;
            case 3:
                color = "#F05151";
                break;
        }
        return Color.parseColor(color);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while mClickable is false, which holds from a confirmed subscription
        // until its request fails, or after exit was confirmed.
        if (mClickable) {
            switch (v.getId()) {
                case R.id.order_text_view://下单
                    // startFragment receives an Intent whose target is the fragment class to open.
                    Intent intent = new Intent(getActivity(), ContactInfoFragment.class);
                    startFragment(intent);
                    break;
                case R.id.select_trial_version_button://立即使用
                    MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                            .content("确定要选择慧服务" + mTrialVersionTitleTextView.getText().toString() + "？")
                            .positiveColorRes(R.color.dominant_color)
                            .positiveText(R.string.confirm)
                            .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                            .negativeText(com.tw.ixlaren.R.string.cancel)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    // Clearing the flag before the request blocks a second
                                    // subscription, or a back-press logout, while the request is
                                    // in flight. The response handler sets it back only on
                                    // failure.
                                    mClickable = false;
                                    subscribeLiteProduct();
                                }
                            })
                            .build();
                    dialog.show();
                    break;
                case R.id.select_professional_version_button://马上开通
                    Intent intent1 = new Intent(getActivity(), FennonixProIntroduceFragment.class);
                    startFragment(intent1);
                    break;
            }
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Back always returns true, so the press is consumed. When mClickable is false nothing
        // else happens, which keeps the user here while a request is pending.
        if (mClickable) {
            MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                    .content("确定要退出？")
                    .positiveColorRes(R.color.dominant_color)
                    .positiveText(R.string.confirm)
                    .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                    .negativeText(com.tw.ixlaren.R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            mClickable = false;
                            onUserLoginOut();
                        }
                    })
                    .build();
            dialog.show();
        }
        return true;
    }

    /**
     * 退出
     */
    private void onUserLoginOut() {
        //第一步，停止Im服务
        stopImService(1);
        //第二步，重置所有配置
        resetStatus();
        //第三步，跳转登录页
        Intent intent = new Intent(getActivity(), UserAccountControlActivity.class);
        // NEW_TASK together with CLEAR_TASK replaces the whole task with the account screen, so
        // back from there cannot return to this flow.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Sends the logout request, clears every notification, then calls the two Util helpers with
     * fixed arguments. Because onUserLoginOut calls this before resetStatus, the logout request
     * reads the token while the cached state is still intact.
     */
    private void stopImService(int type) {
        onUserLogout(type);
        FennonixNotificationManager.clearAll(mContext);
        Util.sendTcpMessage(2, null);
        Util.updateImWatchTimer(1);
    }

    /**
     * Runs after a successful subscribe. The kick-off key is built from the current sales id, so
     * an id of 42 gives the key "42_kick_off_status"; switch_role_ing is set to true before
     * onUserReLogin runs.
     */
    private void switchRoleToSales() {
        SharedUtil.putBoolean(mContext, Util.getMySalesId(mContext) + "_kick_off_status", false);
        SharedUtil.putBoolean(mContext, "switch_role_ing", true);
        onUserReLogin(1);
    }

    /**
     * Shares its first three steps with stopImService, but ends in switchRoleLoginActivity instead
     * of updating the IM watch timer.
     */
    private void onUserReLogin(int type) {
        // 停止服务
        onUserLogout(type);
        FennonixNotificationManager.clearAll(mContext);
        Util.sendTcpMessage(2, null);
        switchRoleLoginActivity();
    }

    /**
     * Marks the user as exited, blanks each cached login, privilege and role value, and zeroes the
     * supplier id held by the application object. The token itself is not touched here.
     */
    private void resetStatus() {
        SharedUtil.putBoolean(mContext, "is_user_exit", true);
        SharedUtil.putString(mContext, "sales_bean_data", "");
        SharedUtil.putString(mContext, "current_user_info", "");
        SharedUtil.putLong(mContext, "privilege_values_cache", 0L);
        SharedUtil.putString(mContext, "offline_privilege_change_cache", "");
        SharedUtil.putInt(mContext, "current_login_role_issales_manager", 0);
        SharedUtil.putInt(mContext, "current_login_role_issales_boss", 0);
        SharedUtil.putInt(mContext, "current_login_role_detail", 0);
        mApp.setSupplierId(0L);
    }

    /**
     * Keeps only the activity registered under TrialOrderControlActivity's simple name and
     * restarts at SplashActivity with a status extra of 2. It unregisters from EventBus before
     * finishing, so no further HTTP responses reach this fragment.
     */
    private void switchRoleLoginActivity() {
        Util.sendTcpMessage(2, null);
        mApp.finishAllActivityBeside(TrialOrderControlActivity.class.getSimpleName());
        Intent restartIntent = new Intent(mContext, SplashActivity.class);
        restartIntent.putExtra("status", 2);
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(restartIntent);
        EventBus.getDefault().unregister(this);
        finish();
    }

    /**
     * 登出
     */
    private void onUserLogout(int type) {
        //发送请求
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("loginRole", String.valueOf(1));
        // Any non-zero type adds type=1, whatever its value, and both callers here pass 1;
        // loginRole is always sent as 1.
        if (type != 0) {
            params.put("type", String.valueOf(1));
        }
        addHttpRequest(params, UserHttpAction.LOG_OUT);
    }

    private void subscribeLiteProduct() {
        // Stored in a field rather than a local so onReceiveHttpResponseEvent can dismiss it when
        // the response arrives.
        mProgressDialog = new MaterialDialog.Builder(mContext)
                .content(R.string.app_loading)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .build();
        mProgressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        // supplierId is read from the application object, which resetStatus sets to 0 on logout.
        params.put("supplierId", String.valueOf(mApp.getSupplierId()));
        addHttpRequest(params, UserHttpAction.SUBSCRIBE_LITE_PRODUCT);
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class handles the message first, and this fragment only looks for its own
        // action when the base reports no break.
        boolean isBreak = super.onReceiveHttpResponseEvent(message);
        if (!isBreak) {
            // Only the subscribe action is handled here; a LOG_OUT response gets no extra handling
            // in this class.
            if (UserHttpAction.SUBSCRIBE_LITE_PRODUCT.equals(message.actionEnum)) {//订阅轻量级产品
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                // Success is judged by comparing eventType with the ordinal of
                // EventStatusEnum.SUCCESS. Any other value counts as failure, which restores
                // clicks and shows an error toast with a fallback message.
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {//成功
                    switchRoleToSales();
                } else {
                    mClickable = true;
                    Util.showHttpErrorToast(mContext, message, "操作失败！请稍后再试...");
                }
            }
        }
        // Returns true for every message, whatever the base class or the branches above did.
        return true;
    }
}
