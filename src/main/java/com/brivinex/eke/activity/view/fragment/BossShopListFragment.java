package com.brivinex.eke.activity.view.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.db.NotifyCategoryTableHelper;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.WebViewActivity;
import com.brivinex.eke.activity.controller.business.OneMultiControlActivity;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.BossStoreInfoVo;
import com.brivinex.eke.activity.model.vo.LoginBean;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.umeng.analytics.MobclickAgent;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.BaseAdapterHelper;
import com.welmetia.refreshnestedlayout.widget.adapter.QuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BossShopListFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> implements View.OnClickListener {

    private RefreshNestedListViewLayout mRefreshNestedLayout;
    private List<BossStoreInfoVo> mActivityBeanList;
    private QuickAdapter<BossStoreInfoVo> mQuickAdapter;
    private TextView mNameTextView;
    private TextView mRoleTextView;
    private LoginBean mSalesManager;
    private RelativeLayout mSellerGuideRelativeLayout;
    private Dialog mCloseIntroduceDialog;
    private LocalBroadcastManager mBroadcastManager;
    private TextView mUnreadTextView;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_boss_shore_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSalesManager = Util.getSalesManager(mContext);
        if (mBroadcastManager == null) {
            mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        }
        registerBroadcast();
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mNameTextView = (TextView) findViewById(R.id.workspace_title_text_view);
        mRoleTextView = (TextView) findViewById(R.id.role_text_view);
        mUnreadTextView = (TextView) findViewById(R.id.unread_flag_text_view);
        mRefreshNestedLayout = (RefreshNestedListViewLayout) findViewById(R.id.refresh_nested_layout);
        mSellerGuideRelativeLayout = (RelativeLayout) mView.findViewById(R.id.seller_guide_relative_layout);

        findViewById(R.id.seller_introduce_hint_tv).setOnClickListener(this);
        findViewById(R.id.notify_container_rl).setOnClickListener(this);
        findViewById(R.id.seller_close_iv).setOnClickListener(this);
        TextView introduceTv = (TextView) findViewById(R.id.seller_introduce_hint_tv);
        Resources res = getResources();
        String hintText = res.getString(R.string.new_seller_introduce_close_hint);
        SpannableStringBuilder style = new SpannableStringBuilder(hintText);
        style.setSpan(new ForegroundColorSpan(res.getColor(R.color.seller_introduce_text_color)),
                5, hintText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        introduceTv.setText(style);
        boolean isMoreLoginRole = SharedUtil.getBoolean(mContext, "more_login_role", false);
        if (isMoreLoginRole) {
            String roleName;
            boolean isShopManager = Util.isShopManager(mContext);
            if (isShopManager) {
                roleName = "网格长";
            } else {
                roleName = "客户经理";
            }
            mRoleTextView.setText(roleName);
            mRoleTextView.setOnClickListener(this);
            mRoleTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void updateView() {
        mActivityBeanList = new ArrayList<>();
        mQuickAdapter = new QuickAdapter<BossStoreInfoVo>(mContext, R.layout.item_shore_info_activity, mActivityBeanList) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, final BossStoreInfoVo bossStoreInfoVo) {
                helper.setText(R.id.activity_type_text_view, bossStoreInfoVo.getStoreName());
                helper.setText(R.id.activity_title_text_view, bossStoreInfoVo.getStoreName());
                helper.setOnClickListener(R.id.shore_card, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BossWorkSpaceFragment bossWorkSpaceFragment = new BossWorkSpaceFragment();
                        Intent intent = mActivity.getIntent();
                        Bundle bundle = new Bundle();
                        bundle.putLong("data", bossStoreInfoVo.getStoreId());
                        bundle.putString("data_another", bossStoreInfoVo.getStoreName());
                        intent.putExtras(bundle);
                        startFragmentForResult(intent, 1058, bossWorkSpaceFragment);
                    }
                });
            }
        };
        mRefreshNestedLayout.setAdapter(mQuickAdapter);
        mRefreshNestedLayout.setEmptyLayoutTextContent("暂无店铺");
        mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getStoreInfo();
            }
        });
        if (mSalesManager != null) {
            mNameTextView.setText(mSalesManager.getSalesManager().getName());
        }

        getStoreInfo();
        updateNotifyCount();
    }

    /**
     * 更新 最新消息 未读状态
     */
    private void updateNotifyCount() {
        int count = NotifyCategoryTableHelper.getNewNotifyCount(mDaoSession, mApp.getSalesId());
        if (count > 0) {
            mUnreadTextView.setVisibility(View.VISIBLE);
        } else {
            mUnreadTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mSalesManager = Util.getSalesManager(mContext);
        if (mSalesManager != null) {
            if (mNameTextView != null) {
                mNameTextView.setText(mSalesManager.getSalesManager().getName());
            }
            boolean hideGuide = SharedUtil.getBoolean(mContext, "hide_new_boss_seller_guide_" + mApp.getSalesId(), false);
            if (!hideGuide) {
                if (mSellerGuideRelativeLayout != null) {
                    mSellerGuideRelativeLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (mSellerGuideRelativeLayout != null) {
                    mSellerGuideRelativeLayout.setVisibility(View.GONE);
                }
            }
        } else {
            mSellerGuideRelativeLayout.setVisibility(View.GONE);
        }
    }

    public void showChangeRoleView() {
        if (mBroadcastManager != null) {
            SharedUtil.putInt(mContext, "current_login_role", 2);
            Intent intent = new Intent();
            intent.setAction("com.fennonix.guide.switch_login_role");
            mBroadcastManager.sendBroadcast(intent);
        }
    }

    private void getStoreInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("index", "0");
        params.put("length", "10000");
        params.put("token", mApp.getToken());
        addHttpRequest(params, UserHttpAction.GET_STORE_INFO_LIST);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.seller_introduce_hint_tv:
                LoginBean loginBean = Util.getSalesManager(mContext);
                if (loginBean != null && loginBean.getSalesManager() != null) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    String url = "https://shop.example//registerGuide.htm?suid=" + loginBean.getSalesManager().getSupplierId()
                            + "&from=sales&token=" + mApp.getToken();
                    intent.putExtra("data",  url);
                    startActivity(intent);
                }
                break;
            case R.id.seller_close_iv:
                showCloseSellerIntroduceView();
                break;
            case R.id.role_text_view:
                showChangeRoleView();
                break;
            case R.id.notify_container_rl:
                MobclickAgent.onEvent(mContext.getApplicationContext(), "ma05");
                Intent intent = new Intent(mContext, OneMultiControlActivity.class);
                intent.putExtra("MULTI_FRAGMENT_CLASS_NAME", BossNotifyCenterFragment.class.getName());
                startActivity(intent);
                break;
            case R.id.close_seller_introduce_tv:
                SharedUtil.putBoolean(mContext, "hide_new_boss_seller_guide_" + mApp.getSalesId(), true);
                mSellerGuideRelativeLayout.setVisibility(View.GONE);
                if (mCloseIntroduceDialog != null) {
                    mCloseIntroduceDialog.dismiss();
                    mCloseIntroduceDialog = null;
                }
        }
    }

    private void showCloseSellerIntroduceView() {
        mCloseIntroduceDialog = new Dialog(mContext, R.style.full_DialogTheme);
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_seller_close_views, null);
        view.findViewById(R.id.close_seller_introduce_tv).setOnClickListener(this);
        mCloseIntroduceDialog.setContentView(view);
        mCloseIntroduceDialog.show();
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if ("com.fennonix.guide.update_notify_center_indicator".equals(action)) {
                    updateNotifyCount();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 注册 接收广播
     */
    private void registerBroadcast() {
        if (mBroadcastManager == null) {
            mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fennonix.guide.update_notify_center_indicator");
        mBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * 注销 接收广播
     */
    private void unregisterBroadcast() {
        if (mBroadcastManager != null) {
            mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcast();
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage eventMessage) {
        boolean result = super.onReceiveHttpResponseEvent(eventMessage);
        if (!result) {
            if (UserHttpAction.GET_STORE_INFO_LIST.equals(eventMessage.actionEnum)) {
                if (eventMessage.eventType == EventStatusEnum.FAIL.ordinal()) {
                    Toast.makeText(mContext, R.string.tip_network_error, Toast.LENGTH_LONG).show();
                    if (mRefreshNestedLayout.isLoading()) {
                        mRefreshNestedLayout.onLoadingComplete();
                    } else {
                        mRefreshNestedLayout.onRefreshComplete();
                    }
                } else if (eventMessage.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    String jsonString = (String) eventMessage.obj;
                    JSONObject jsonObj = JSONObject.parseObject(jsonString);
                    if (jsonObj != null && !jsonObj.isEmpty() && jsonObj.containsKey("errmsg")) {
                        Toast.makeText(mContext, jsonObj.getString("errmsg"), Toast.LENGTH_LONG).show();
                    }
                    if (mRefreshNestedLayout.isLoading()) {
                        mRefreshNestedLayout.onLoadingComplete();
                    } else {
                        mRefreshNestedLayout.onRefreshComplete();
                    }
                } else if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String jsonString = (String) eventMessage.obj;
                    JSONObject jsonObject = JSON.parseObject(jsonString);
                    if (jsonObject != null && jsonObject.containsKey("voList")) {
                        List<BossStoreInfoVo> boss = JSONObject.parseArray(jsonObject.getString("voList"), BossStoreInfoVo.class);
                        mActivityBeanList.clear();
                        if (boss != null && boss.size() > 0) {
                            mActivityBeanList.addAll(boss);
                        }
                        mQuickAdapter.notifyDataSetChanged();
                        if (mRefreshNestedLayout.isLoading()) {
                            mRefreshNestedLayout.onLoadingComplete();
                        } else {
                            mRefreshNestedLayout.onRefreshComplete();
                        }
                    }
                }
            }
        }
        return true;
    }
}
