package com.brivinex.eke.activity.view.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.db.NotifyCategoryTableHelper;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.GrabPerformanceActivity;
import com.brivinex.eke.activity.controller.PickUpGoodsActivity;
import com.brivinex.eke.activity.controller.WebViewActivity;
import com.brivinex.eke.activity.controller.business.OneMultiControlActivity;
import com.brivinex.eke.activity.controller.business.PickUpGoodsControlActivity;
import com.brivinex.eke.activity.model.vo.LoginBean;
import com.brivinex.eke.activity.model.vo.PrivilegeMenuItem;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.SalesManagerInfo;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This is the boss workspace. It shows a grid of privilege menu items, a notify-center unread
 * indicator and a dismissible new-seller guide, and it can switch the login role.
 */
public class BossWorkSpaceFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> implements View.OnClickListener {

    private TextView mNameTextView;
    private TextView mBossNameTextView;
    private GridView mMenuGridView;
    private ArrayList<PrivilegeMenuItem> mPrivilegeMenuList = new ArrayList<>();
    private QuickAdapter mMenusAdapter;
    private TextView mRoleTextView;
    private LocalBroadcastManager mBroadcastManager;
    private RelativeLayout mSellerGuideRelativeLayout;
    private SalesBean mSalesBean;
    private Dialog mCloseIntroduceDialog;
    private DisplayImageOptions mMenusListOptions;
    private TextView mUnreadTextView;
    private long mStoreId = 0;
    private SalesManagerInfo mSalesManager;
    private String mStroeName;
    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_boss_work_space;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSalesBean = Util.getSalesBean(mContext);
        LoginBean loginBean=Util.getSalesManager(mContext);
        mSalesManager=loginBean.getSalesManager();
        if (mBroadcastManager == null) {
            mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        }
        // The receiver is registered here and unregistered in onDestroy, so it stays active for
        // the whole fragment lifetime, not just while the view is visible.
        registerBroadcast();
        // The store id and name come from the launching activity's intent. A store id of 0 is
        // treated as absent and is not stored.
        Intent intent=getActivity().getIntent();
        if(intent.hasExtra("data")){
            mStoreId=intent.getLongExtra("data", 0);
            mStroeName=intent.getStringExtra("data_another");
            if(mStoreId!=0){
                SharedUtil.putLong(mContext, "sales_manager_store_id",mStoreId);
            }
        }
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mNameTextView = (TextView) findViewById(R.id.title_text_view);
        mBossNameTextView = (TextView) findViewById(R.id.workspace_title_text_view);
        mMenuGridView = (GridView) findViewById(R.id.menu_grid_view);
        mRoleTextView = (TextView) findViewById(R.id.role_text_view);
        mUnreadTextView=(TextView)findViewById(R.id.unread_flag_text_view);
        // Role detail 5 shows the activity title bar instead of the workspace title. The same
        // check chooses the title text in updateView and onResume.
        if(SharedUtil.getInt(mContext, "current_login_role_detail")==5){
            findViewById(R.id.workspace_title).setVisibility(View.GONE);
            findViewById(R.id.activity_title_bar).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.workspace_title).setVisibility(View.VISIBLE);
            findViewById(R.id.activity_title_bar).setVisibility(View.GONE);
        }
        mMenusListOptions = new DisplayImageOptions.Builder()//
                .showImageForEmptyUri(R.drawable.ic_empty)//
                .showImageOnFail(R.drawable.ic_error)//
                .showImageOnLoading(R.drawable.ic_loading)//
                .cacheInMemory(true)//
                .cacheOnDisk(true)//
                .bitmapConfig(Bitmap.Config.ARGB_8888)//
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//
                .build();
        // The menu list is filled here, once. The adapter built in updateView wraps this same
        // list, so it must be filled before updateView runs.
        List<PrivilegeMenuItem> allPrivilegeMenuList = PrivilegeUtil.getCachePrivilegeList(mContext);
        mPrivilegeMenuList.addAll(PrivilegeUtil.splitChatMenuByMode(allPrivilegeMenuList, (short) 13));
        mMenuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click position outside the menu list is ignored.
                if (position >= 0 && position < mPrivilegeMenuList.size()) {
                    PrivilegeMenuItem item = mPrivilegeMenuList.get(position);
                    menuItemClick(item);
                }
            }
        });

        findViewById(R.id.left_image_view).setVisibility(View.GONE);
        findViewById(R.id.notify_container_rl).setOnClickListener(this);
        findViewById(R.id.seller_introduce_hint_tv).setOnClickListener(this);
        findViewById(R.id.seller_close_iv).setOnClickListener(this);
        findViewById(R.id.back_image_view).setOnClickListener(this);
        mSellerGuideRelativeLayout = (RelativeLayout) mView.findViewById(R.id.seller_guide_relative_layout);
        TextView introduceTv = (TextView) mView.findViewById(R.id.seller_introduce_hint_tv);
        Resources res = getResources();
        String closeHint = res.getString(R.string.new_seller_introduce_close_hint);
        SpannableStringBuilder style = new SpannableStringBuilder(closeHint);
        // The colour span starts at character 5, so the hint string must be at least 5 characters
        // long, or setSpan throws.
        style.setSpan(new ForegroundColorSpan(res.getColor(R.color.seller_introduce_text_color)),5, closeHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        introduceTv.setText(style);
        boolean isMoreLoginRole = SharedUtil.getBoolean(mContext, "more_login_role", false);
        if (isMoreLoginRole) {
            // The role label depends on Util.isShopManager. It is shown, and switches roles when
            // tapped, only when the account has more than one login role.
            boolean isShopManager=Util.isShopManager(mContext);
            String roleName="客户经理";
            if(isShopManager){
                roleName="网格长";
            }
            mRoleTextView.setText(roleName);
            mRoleTextView.setOnClickListener(this);
            mRoleTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void updateView() {
        final int imageWidth = Util.getPixel(mContext, R.dimen.normal_image_height);
        mMenusAdapter = new QuickAdapter<PrivilegeMenuItem>(mContext, R.layout.item_maingrid_layout, mPrivilegeMenuList) {

            @Override
            protected void convert(int position, BaseAdapterHelper helper, PrivilegeMenuItem item) {
                helper.setText(R.id.grid_title, item.name);
                String imageUrl = Util.getQiniuImageUrl(item.pic, imageWidth);
                helper.setVisibility(R.id.grid_img, View.VISIBLE);
                helper.setImageUrl(R.id.grid_img, imageUrl, mImageLoader, mMenusListOptions);
                final TextView nonReadNoTv = helper.getView(R.id.unread_text_count);

                // Grid cells can be reused, so the badge visibility is set again in each branch. A
                // count above 0 shows the number, -1 has its own handling, and anything else hides
                // the badge.
                if (item.noReadno > 0) {
                    nonReadNoTv.setText(String.valueOf(item.noReadno));
                    nonReadNoTv.setVisibility(View.VISIBLE);
                } else if (-1 == item.noReadno) {// 新抢单
                    final ImageView menuAnimationIv = helper.getView(R.id.menu_animation_iv);
                    if (item.androidClass.equals(GrabPerformanceActivity.class.getSimpleName())) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) menuAnimationIv.getBackground();
                        // The animation is started only if it is not already running, so rebinding
                        // the same cell does not restart it.
                        if (animationDrawable!=null&&!animationDrawable.isRunning()) {
                            menuAnimationIv.setVisibility(View.VISIBLE);
                            animationDrawable.start();
                        }
                        helper.setVisibility(R.id.grid_img, View.GONE);
                        nonReadNoTv.setVisibility(View.GONE);
                    } else {
                        helper.setVisibility(R.id.grid_img, View.VISIBLE);
                        nonReadNoTv.setText("");
                        nonReadNoTv.setVisibility(View.VISIBLE);
                        menuAnimationIv.setVisibility(View.GONE);
                    }
                } else {
                    nonReadNoTv.setVisibility(View.GONE);
                }


                //修改红色背景区域大小以及背景图
                int radious;
                int bgResId;
                if (item.isBigNonRead) {
                    radious = R.dimen.main_centre_red_bt_width;
                    bgResId = R.drawable.red_button;
                } else {
                    radious = R.dimen.medium_space_size;
                    bgResId = R.drawable.smal_red_button;
                }
                nonReadNoTv.setBackgroundResource(bgResId);
                // radious first holds a dimen resource id and is then replaced by its pixel size.
                // The badge is made square, with equal width and height.
                radious = mContext.getResources().getDimensionPixelOffset(radious);
                nonReadNoTv.setWidth(radious);
                nonReadNoTv.setHeight(radious);
            }
        };
        mMenuGridView.setAdapter(mMenusAdapter);
        // In the role-5 view the store name passed in the intent is shown. Otherwise the boss name
        // is shown, but only when the sales bean has a boss.
        if(SharedUtil.getInt(mContext, "current_login_role_detail")==5){
            //店长视图
            if(mSalesManager!=null){
                mNameTextView.setText(mStroeName);
                mBossNameTextView.setText(mStroeName);
            }
        }else if (mSalesBean != null&&mSalesBean.getBoss()!=null) {
            mNameTextView.setText(mSalesBean.getBoss().getBossName());
            mBossNameTextView.setText(mSalesBean.getBoss().getBossName());
        }
        updateNotifyCount();
    }

    /**
     * URL格式化，添加token
     *
     * @param url 未格式化的URL
     * @return 格式化后的URL
     */
    private String webUrlFormat(String url) {

        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("http:") && !url.contains("www.") && !url.contains("https:")) {
                stringBuilder.append("http://mall.example/").append("/");
            }
            boolean isMoreParam = false;
            if (url.contains("[storeId]")) {
                url = url.replace("[storeId]", String.valueOf(Util.getSalesBean(mContext).getStore().getId()));
                isMoreParam = true;
            }
            stringBuilder.append(url);
            // A url with "[storeId]" or a "?" already carries a query, so the token is joined
            // with "&". Any other url gets "?".
            if (isMoreParam || url.contains("?")) {
                stringBuilder.append("&");
            } else {
                stringBuilder.append("?");
            }
            stringBuilder.append("token=").append(mApp.getToken());
        }
        return stringBuilder.toString();
    }

    private void menuItemClick(PrivilegeMenuItem item) {
        // Only items whose field is 13 respond. Mode 0 opens an intent action or a controller
        // class, and mode 2 also handles the business-package classes. Any other mode does
        // nothing.
        if (item.field.byteValue() == 13) {
            mobclickAgent(item);
            if (item.mode.byteValue() == 0) {
                // An androidClass holding an intent action is used as the action string, and the
                // item url becomes its data.
                if (item.androidClass.contains("android.intent.action")) {
                    Intent intent = new Intent(item.androidClass);
                    if(SharedUtil.getInt(mContext,"current_login_role_detail")==5){
                        // This adds "?loginRole=5&storeId=" to the raw item url. mStoreId is 0
                        // when the launching intent carried no store.
                        intent.setData(Uri.parse(item.url+"?loginRole=5&storeId="+mStoreId));
                    }else{
                        intent.setData(Uri.parse(item.url));
                    }
                    startActivity(intent);
                } else {
                    try {
                        // 根据类名找到对应的Activity类，然后跳转
                        Class<?> activityCl = Class.forName("com.brivinex.eke.activity.controller." + item.androidClass);
                        Intent intent = new Intent(mContext, activityCl);
                        String paramName = null;
                        if (!TextUtils.isEmpty(item.androidParam)) {// 携带参数
                            JSONObject jsonObject = JSONObject.parseObject(item.androidParam);
                            if (jsonObject.containsKey("name")) {
                                paramName = jsonObject.getString("value");
                                intent.putExtra(jsonObject.getString("name"), paramName);
                            }
                        }
                        // The invite QR code screen receives the raw item url. Every other target
                        // gets the formatted url with the token.
                        if (!TextUtils.isEmpty(paramName) && paramName.equals("InviteCustomerQrCodeFragment")) {// 邀请好友按钮
                            intent.putExtra("data", item.url);
                        } else {
                            String webUrl = webUrlFormat(item.url);
                            if(SharedUtil.getInt(mContext,"current_login_role_detail")==5){
                                // This appends with "&" because webUrlFormat has already added
                                // "?token=" for a non-empty url.
                                webUrl += "&loginRole=5&storeId="+mStoreId;
                            }
                            intent.putExtra("data", webUrl);
                        }
                        startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else if (item.mode.byteValue() == 2) {
                try {
                    Class<?> activityCl;
                    // Two simple names resolve to the business package, and PickUpGoodsActivity is
                    // redirected to PickUpGoodsControlActivity. Any other name is looked up under
                    // the controller package.
                    if (item.androidClass
                            .equals(OneMultiControlActivity.class.getSimpleName())) {
                        activityCl = Class
                                .forName("com.brivinex.eke.activity.controller.business.OneMultiControlActivity");
                    } else if (item.androidClass
                            .equals(PickUpGoodsActivity.class.getSimpleName())) {
                        activityCl = Class.forName("com.brivinex.eke.activity.controller.business."
                                + PickUpGoodsControlActivity.class.getSimpleName());
                    } else {
                        activityCl = Class
                                .forName("com.brivinex.eke.activity.controller." + item.androidClass);
                    }
                    Intent intent = new Intent(mContext, activityCl);
                    if (!TextUtils.isEmpty(item.androidParam)) {
                        JSONObject jsonObject = JSONObject.parseObject(item.androidParam);
                        if (jsonObject.containsKey("name")) {
                            String paramName = jsonObject.getString("value");
                            if (item.androidClass.equals(OneMultiControlActivity.class.getSimpleName())) {    //OneMultiControlActivity的值以全称类名传递
                                // This loads the class only to check that it exists. An unknown
                                // name throws ClassNotFoundException, which is caught below, so no
                                // activity is started.
                                Class.forName(paramName);
                                intent.putExtra("MULTI_FRAGMENT_CLASS_NAME", paramName);
                            } else if (jsonObject.getString("name").equals("type")) {
                                // For the "type" extra the value must parse as an integer, because
                                // it is put as an Integer, not a String.
                                intent.putExtra(jsonObject.getString("name"), Integer.valueOf(paramName));
                            } else {
                                intent.putExtra(jsonObject.getString("name"), paramName);
                            }
                        }
                    }
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 店长菜单友盟统计
     */
    private void mobclickAgent(PrivilegeMenuItem item){
        // Menu codes not listed here send no analytics event.
        switch (item.code){
            case "p_boss_task_center":
                MobclickAgent.onEvent(mContext.getApplicationContext(), "ma02");
                break;
            case "p_boss_data_center":
                MobclickAgent.onEvent(mContext.getApplicationContext(), "ma03");
                break;
            case "p_boss_quota_center":
                MobclickAgent.onEvent(mContext.getApplicationContext(), "ma04");
                break;
        }
    }
    public void showChangeRoleView() {
        if (mBroadcastManager != null) {
            // The role is stored before the broadcast is sent, so the value is already saved when
            // the broadcast goes out.
            SharedUtil.putInt(mContext, "current_login_role", 2);
            Intent intent = new Intent();
            intent.setAction("com.fennonix.guide.switch_login_role");
            mBroadcastManager.sendBroadcast(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                break;
            case R.id.seller_introduce_hint_tv:
                SalesBean salesBean = Util.getSalesBean(mContext);
                if (salesBean != null&&salesBean.getBoss()!=null) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    // The registration guide url carries the boss's supplier id and the login
                    // token. It opens only when a boss is present.
                    intent.putExtra("data", "https://mall.example//registerGuide.htm" + "?suid=" + salesBean.getBoss().getSupplierId() + "&from=sales&" + "token" + "=" + mApp.getToken());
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
                // The hidden flag is keyed by sales id, so dismissing the guide applies only to
                // the current account. onResume reads the same key.
                SharedUtil.putBoolean(mContext, "hide_new_boss_seller_guide_" + mApp.getSalesId(), true);
                mSellerGuideRelativeLayout.setVisibility(View.GONE);
                if (mCloseIntroduceDialog != null) {
                    // The reference is cleared so that the next tap on the close icon builds a new
                    // dialog.
                    mCloseIntroduceDialog.dismiss();
                    mCloseIntroduceDialog = null;
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The beans are reloaded on every resume, so the titles and the guide follow the current
        // login.
        mSalesBean = Util.getSalesBean(mContext);
        LoginBean loginBean=Util.getSalesManager(mContext);
        mSalesManager=loginBean.getSalesManager();
        if(SharedUtil.getInt(mContext,"current_login_role_detail")==5){
            if(mSalesManager!=null){
                if (mNameTextView != null) {
                    mNameTextView.setText(mStroeName);
                }
                if (mBossNameTextView != null) {
                    // In the role-5 view the second title shows the manager's name, not the store
                    // name that updateView set.
                    mBossNameTextView.setText(mSalesManager.getName());
                }
                // The guide is shown unless it was hidden for this sales id through the close
                // dialog.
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
            }else{
                mSellerGuideRelativeLayout.setVisibility(View.GONE);
            }
        }else if (mSalesBean != null) {
            if (mNameTextView != null&&mSalesBean.getBoss()!=null) {
                mNameTextView.setText(mStroeName);
            }
            if (mBossNameTextView != null&&mSalesBean.getBoss()!=null) {
                mBossNameTextView.setText(mSalesBean.getBoss().getBossName());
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

    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0, sticky = false)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // No HTTP responses are handled here. This always returns false.
        return false;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception thrown while refreshing is printed and swallowed inside the receiver.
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

    private void updateNotifyCount() {
        // Only whether the count is above 0 matters. The indicator shows no number.
        int count = NotifyCategoryTableHelper.getNewNotifyCount(mDaoSession, mApp.getSalesId());
        if (count > 0) {
            mUnreadTextView.setVisibility(View.VISIBLE);
        } else {
            mUnreadTextView.setVisibility(View.GONE);
        }
    }

    private void showCloseSellerIntroduceView() {
        // Each call builds a new dialog. Its close text routes back to onClick through
        // close_seller_introduce_tv.
        mCloseIntroduceDialog = new Dialog(mContext, R.style.full_DialogTheme);
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_seller_close_views, null);
        // 关闭提示
        view.findViewById(R.id.close_seller_introduce_tv).setOnClickListener(this);
        mCloseIntroduceDialog.setContentView(view);
        mCloseIntroduceDialog.show();
    }

    private void registerBroadcast() {
        if (mBroadcastManager == null) {
            mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fennonix.guide.update_notify_center_indicator");
        mBroadcastManager.registerReceiver(mBroadcastReceiver, filter);
    }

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


}
