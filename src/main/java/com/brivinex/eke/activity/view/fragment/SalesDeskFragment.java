/*
 * Runs the sales workbench screen: a collapsible grid of privilege-driven tool buttons sits above
 * a paged list of stored notifications, with an optional banner row at the top. initializeData
 * must run before updateView, because it opens the database session, builds the notification
 * query, loads the menu items and works out the grid heights that the view setup and animations
 * use. Notification pages come from DBQueryTask, which hands its results back through
 * CustomHandler. That handler also drives a five-minute shipment-order poll whose HTTP replies
 * arrive in onReceiveHttpResponseEvent. Local broadcasts and resume or visibility events re-read
 * the stored red-dot flags, and onDestroy drops pending messages and unregisters the receiver.
 */
package com.brivinex.eke.activity.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.adapter.NotifyListAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.animation.ItemRemoveAnimator;
import com.brivinex.eke.activity.common.db.NotifyDetailTableHelper;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.listener.Foreground;
import com.brivinex.eke.activity.common.utils.BizIntentUtil;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.AccountManageActivity;
import com.brivinex.eke.activity.controller.ChatCustomerActivity;
import com.brivinex.eke.activity.controller.DepositManageActivity;
import com.brivinex.eke.activity.controller.ExtensionManagerActivity;
import com.brivinex.eke.activity.controller.OrdersActivity;
import com.brivinex.eke.activity.controller.PickUpGoodsActivity;
import com.brivinex.eke.activity.controller.WebViewUIActivity;
import com.brivinex.eke.activity.controller.business.OneMultiControlActivity;
import com.brivinex.eke.activity.controller.business.PickUpGoodsControlActivity;
import com.brivinex.eke.activity.db.dao.CustomerChatRecord;
import com.brivinex.eke.activity.db.dao.CustomerChatRecordDao;
import com.brivinex.eke.activity.db.dao.DaoMaster;
import com.brivinex.eke.activity.db.dao.NotifyDetail;
import com.brivinex.eke.activity.http.GrabHttpAction;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.OrderListVo;
import com.brivinex.eke.activity.model.vo.PrivilegeMenuItem;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.service.task.DBQueryTask;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseHttpEventDispatchMultiFragment;
import com.tw.ixlaren.R;
import com.umeng.analytics.MobclickAgent;
import com.welmetia.refreshnestedlayout.RefreshNestedRecyclerViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshRecyclerView;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter;

import de.greenrobot.dao.query.QueryBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 销售工作台页面
 */
public class SalesDeskFragment extends BaseHttpEventDispatchMultiFragment<GuideAppLike> implements View.OnClickListener {
    /**
     * Message codes for CustomHandler: the first carries a page of NotifyDetail rows from a
     * DBQueryTask, and the second triggers a shipment-order poll through getShipOrderList.
     */
    private static final int MSG_LOAD_DATA = 0X0001;
    private static final int MSG_SHIPMENT_QUEUE = 0X0002;
    private TextView mTitleTextView;
    private GridLayout mToolsLayout;
    private ImageView mArrowImageView;
    private LinearLayout mHandleLayout;//最底部点击部分
    private int mItemToolHeight;//单个button页面的高度
    private int mToolLayoutFullHeight;//全部button的高度
    private boolean mShowTools;//没有弹窗点击起来就弹开全部的功能按钮
    /**
     * Tool buttons in grid order, filled once in initializeData. The position matters because the
     * grid has four columns, so indexes 0 to 3 form the row that stays visible when the grid is
     * collapsed.
     */
    private List<PrivilegeMenuItem> mPrivilegeMenuItemList = new ArrayList<>();
    private RefreshNestedRecyclerViewLayout mRefreshNestedLayout;
    private NotifyListAdapter mNotifyDetailAdapter;
    private WrapRecyclerAdapter<NotifyListAdapter> mWrapRecyclerAdapter;
    /**
     * Backing list shared with mNotifyDetailAdapter. When a banner is configured it sits at index
     * 0 after a first-page load, and later pages are appended after it.
     */
    private List<NotifyDetail> mNotifyDataList;
    private CustomHandler mHandler;
    /**
     * Query for the current sales id. updateDeskInfo rebuilds it when the sales account changes,
     * and every DBQueryTask created afterwards reads the new one.
     */
    private QueryBuilder<NotifyDetail> mQueryBuilder;
    /**
     * Reset to 0 before a full reload and incremented by CustomHandler after each non-empty
     * result. While it is 0, the next result replaces the list instead of being appended.
     */
    private int mPageIndex;
    private SalesBean mSalesBean;
    private long mSalesId;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * Current grid height animation. A new instance is created for every expand or collapse,
     * because each one holds its own start time and end points.
     */
    private SmoothScrollRunnable mSmoothScrollRunnable;
    /**
     * Privilege codes filled by PrivilegeUtil.getPrivilegeMap. Only "view_store_orders" is checked
     * here; it switches the order request and the orders screen to the whole store.
     */
    private Set<String> mPrivilegeSet = new HashSet<>();
    /**
     * Synthetic list row built from the cached "desk_banner" JSON. It stays null when nothing is
     * cached or when a key is missing, and then no banner row is ever added.
     */
    private NotifyDetail mBanner;

    @Override
    protected int getLayoutResourceId() {
        // Layout inflated by the base fragment; it must contain every view id looked up in
        // initializeView and updateView.
        return com.fennefen.xls.R.layout.fragment_sales_desk;
    }

    /**
     * Factory that takes no arguments; all state is loaded later in initializeData from the stored
     * sales bean, the shared preferences and the database.
     */
    public static SalesDeskFragment newInstance() {
        SalesDeskFragment salesDeskFragment = new SalesDeskFragment();
        return salesDeskFragment;
    }

    /**
     * Prepares all non-view state. The DAO session is needed before the query builder is created,
     * and mPrivilegeMenuItemList must be filled before the grid heights are computed from its
     * size.
     */
    protected void initializeData() {
        mSalesBean = Util.getSalesBean(mContext);
        mSalesId = mSalesBean.getSales().getId();
        mHandler = new CustomHandler(this);
        mNotifyDataList = new ArrayList<>();
        mNotifyDetailAdapter = new NotifyListAdapter(mContext, mNotifyDataList);
        mNotifyDetailAdapter.setOnItemActionListener(mOnItemActionListener);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter<>(mNotifyDetailAdapter);
        // Opens the database only if the base class has not already provided a DaoMaster, then
        // keeps the session in the inherited fields for every later query and update.
        if(mDaoMaster==null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(mContext, "new-fennonix-db.db", null);
            mDaoMaster = new DaoMaster(helper.getWritableDatabase());
            mDaoSession = mDaoMaster.newSession();
        }
        // The desk query is tied to mSalesId, so the notifications shown belong to the sales
        // account loaded just above.
        mQueryBuilder = NotifyDetailTableHelper.initDeskNotifyBuildQuery(mDaoSession, mSalesId);

        //获取所有功能，过滤出工作台所需的
        List<PrivilegeMenuItem> allPrivilegeMenuList = PrivilegeUtil.getCachePrivilegeList(mContext);
        // Keeps only the cached menu items for mode 27, the same code that menuItemClick requires
        // in the item's field before it reacts to a click.
        mPrivilegeMenuItemList.addAll(PrivilegeUtil.splitChatMenuByMode(allPrivilegeMenuList, (short) 27));

        mItemToolHeight = getResources().getDimensionPixelOffset(com.fennefen.xls.R.dimen.item_tool_height);
        // Number of grid rows is the item count divided by four, rounded up. For example, 9 items
        // give 9/4 + 1 = 3 rows and 8 items give exactly 2 rows, so the full height is the row
        // count times mItemToolHeight. No items give a height of 0.
        if (mPrivilegeMenuItemList.size()%4 == 0) {
            mToolLayoutFullHeight = mItemToolHeight*(mPrivilegeMenuItemList.size()/4);
        } else {
            mToolLayoutFullHeight = mItemToolHeight*(mPrivilegeMenuItemList.size()/4+1);
        }

        // Registered here and unregistered in onDestroy, so the receiver is live for the whole
        // life of the fragment instance, not only while it is visible.
        registerBroadcast();
        //获取banner
        String bannerStr = SharedUtil.getString(mContext, "desk_banner");
        // A missing or empty cached value leaves mBanner null. Both keys must be present before a
        // banner row is built.
        if (!TextUtils.isEmpty(bannerStr)) {
            JSONObject jsonObject = JSON.parseObject(bannerStr);
            if (jsonObject != null && jsonObject.containsKey("banner_url") && jsonObject.containsKey("jump_url")) {
                mBanner = new NotifyDetail();
                mBanner.setType(9999);//自定义的与后台配置bannerUrl、jumpUrl
                mBanner.setContent(jsonObject.getString("banner_url"));
                mBanner.setExtra(jsonObject.getString("jump_url"));
            }
        }
        // Fills mPrivilegeSet in place from the cached privileges; the set starts empty and is
        // never cleared here.
        PrivilegeUtil.getPrivilegeMap(mContext, mPrivilegeSet);
    }

    /**
     * Looks up the views used by updateView and later handlers. The views must exist in the
     * layout, because no null checks follow.
     */
    protected void initializeView() {
        mTitleTextView = (TextView) findViewById(com.fennefen.xls.R.id.title_text_view);
        mToolsLayout = (GridLayout) findViewById(com.fennefen.xls.R.id.tools_grid_layout);
        mArrowImageView = (ImageView) findViewById(com.fennefen.xls.R.id.arrow_image_view);
        mHandleLayout = (LinearLayout) findViewById(com.fennefen.xls.R.id.handle_layout);
        mRefreshNestedLayout = (RefreshNestedRecyclerViewLayout) findViewById(com.fennefen.xls.R.id.refresh_nested_recycler_view_layout);
    }

    /**
     * Builds the grid, wires the list listeners, opens the grid fully with an animation and starts
     * the first database load.
     */
    protected void updateView() {
        mTitleTextView.setText("工作台");
        mToolsLayout.setColumnCount(4);
        for (int i=0; i < mPrivilegeMenuItemList.size(); i++) {
            PrivilegeMenuItem privilegeMenuItem = mPrivilegeMenuItemList.get(i);
            // Only a "new_deliver_goods" tool starts the shipment poll. One delayed message is
            // queued for each such item, and after that getShipOrderList and the HTTP handler
            // reschedule themselves every five minutes.
            if (privilegeMenuItem.code.equals("new_deliver_goods")) {//启动定时取发货单
                mHandler.sendEmptyMessageDelayed(MSG_SHIPMENT_QUEUE, 1000);//延迟一秒钟
            }
            View view = LayoutInflater.from(mContext).inflate(com.fennefen.xls.R.layout.item_tool, null, false);
            // The menu item is the view's tag. onClick reads it to dispatch the click, and
            // updateUnreadFlag uses findViewWithTag to find the button again.
            view.setTag(privilegeMenuItem);
            ImageView iconImageView = (ImageView) view.findViewById(com.fennefen.xls.R.id.icon_image_view);
            mImageLoader.displayImage(privilegeMenuItem.pic, iconImageView,
                    ImageDisplayOptionEnum.ICON_IMAGE.getImageOption());
            TextView nameImageView = (TextView) view.findViewById(com.fennefen.xls.R.id.name_text_view);
            nameImageView.setText(privilegeMenuItem.name);
            view.setOnClickListener(this);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            // An undefined column with weight 1 lets GridLayout spread the four columns evenly
            // across the width.
            layoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1F);
            mToolsLayout.addView(view, layoutParams);
        }

        //最多只显示一行功能时不显示点击，否则显示点击
        if (mPrivilegeMenuItemList.size() <= 4) {
            mHandleLayout.setVisibility(View.GONE);
        } else {
            mHandleLayout.setVisibility(View.VISIBLE);
            mHandleLayout.setOnClickListener(this);
        }

        //列表
        mRefreshNestedLayout.setAdapter(mWrapRecyclerAdapter);
        mRefreshNestedLayout.setEmptyLayoutResourceId(com.fennefen.xls.R.layout.default_desk_empty_layout);
        // Pull-to-refresh resets mPageIndex to 0, so CustomHandler replaces the whole list (banner
        // first) instead of appending, and it asks for 18 rows.
        mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            public void onRefresh() {
                mPageIndex = 0;
                new DBQueryTask<>(mHandler, mQueryBuilder, MSG_LOAD_DATA).execute(mPageIndex, 18);
            }
        });
        // The first argument passed is the number of stored notifications already shown, with the
        // banner left out. For example, a banner plus 18 rows gives 19 - 1 = 18.
        mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            public void onLoading() {
                new DBQueryTask<>(mHandler, mQueryBuilder, MSG_LOAD_DATA).execute(
                        mNotifyDataList.size() - (mNotifyDataList.contains(mBanner) ? 1 : 0), 18);
            }
        });
        mRefreshNestedLayout.getRefreshableView().setItemAnimator(new ItemRemoveAnimator());
        // The position is used directly as an index into mNotifyDataList. A banner row (type 9999)
        // opens its jump URL in a web view and does nothing when that URL is empty.
        mRefreshNestedLayout.getRefreshableView().setOnItemClickListener(new RefreshRecyclerView.OnItemClickListener() {
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                NotifyDetail notifyDetail = mNotifyDataList.get(position);
                if (notifyDetail.getType() == 9999) {
                    String webUrl = notifyDetail.getExtra();
                    if (!TextUtils.isEmpty(webUrl)) {
                        Intent intent = new Intent(mContext, WebViewUIActivity.class);
                        intent.putExtra("name", "NormalWebViewFragment");
                        intent.putExtra("data", webUrl);
                        startActivity(intent);
                    }
                } else {
                    // When a row has isShowDetail equal to 1, a click on the whole row is ignored
                    // unless its type is 20 or 21. Other rows open their detail screen.
                    if (notifyDetail.getIsShowDetail() != null && notifyDetail.getIsShowDetail() == 1 &&
                            notifyDetail.getType() != 20 && notifyDetail.getType() != 21) {
                        return;
                    }
                    onDetailClick(notifyDetail);
                }
            }
        });

        mRefreshNestedLayout.getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            // Any change of scroll state while the grid is open collapses it to one row. Once
            // mShowTools is false, later scroll events do nothing.
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mShowTools) {
                    mShowTools = false;
                    mSmoothScrollRunnable = new SmoothScrollRunnable(mToolLayoutFullHeight, mItemToolHeight);
                    mSmoothScrollRunnable.run();
                }
            }
        });
        // The screen starts with the grid fully open: mShowTools is true and the animation runs
        // from one row to the full height. The first scroll or handle tap then collapses it.
        mShowTools = true;
        mSmoothScrollRunnable = new SmoothScrollRunnable(mItemToolHeight, mToolLayoutFullHeight);
        mSmoothScrollRunnable.run();
        // First load of up to 18 rows. mPageIndex is still 0 here, so the result replaces the
        // list.
        new DBQueryTask<>(mHandler, mQueryBuilder, MSG_LOAD_DATA).execute(0, 18);
    }

    /**
     * Reloads the stored sales bean and rebuilds the query for its id. Resetting mPageIndex to 0
     * makes the reload replace the visible list instead of appending to it.
     */
    public void updateDeskInfo() {
        mSalesBean = Util.getSalesBean(mContext);
        mSalesId = mSalesBean.getSales().getId();
        mQueryBuilder = NotifyDetailTableHelper.initDeskNotifyBuildQuery(mDaoSession, mSalesId);
        mPageIndex = 0;
        new DBQueryTask<>(mHandler, mQueryBuilder, MSG_LOAD_DATA).execute(0, 18);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUnreadFlag();
    }

    /**
     * Can be called before the view exists, so the red dots are refreshed only when a view is
     * present and the fragment has become visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() != null && isVisibleToUser) {
            updateUnreadFlag();
        }
    }

    /**
     * The handle flips mShowTools and animates between one row and the full height in the matching
     * direction. A tool button dispatches the menu item stored in its tag.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case com.fennefen.xls.R.id.handle_layout:
                if (mShowTools) {
                    mShowTools = false;
                    mSmoothScrollRunnable = new SmoothScrollRunnable(mToolLayoutFullHeight, mItemToolHeight);
                } else {
                    mShowTools = true;
                    mSmoothScrollRunnable = new SmoothScrollRunnable(mItemToolHeight, mToolLayoutFullHeight);
                }
                mSmoothScrollRunnable.run();
                break;
            case com.fennefen.xls.R.id.item_tool:
                PrivilegeMenuItem privilegeMenuItem = (PrivilegeMenuItem) v.getTag();
                menuItemClick(privilegeMenuItem);
                break;
        }
    }

    /**
     * Only items whose field is 27 react. Mode 0 opens an external intent or a controller activity
     * with a formatted web URL. Mode 2 opens a controller activity with typed extras. Any other
     * mode does nothing after the analytics event.
     */
    private void menuItemClick(PrivilegeMenuItem privilegeMenuItem) {
        if (privilegeMenuItem.field == 27) {//销售助手
            mobClickAgent(privilegeMenuItem);
            if (privilegeMenuItem.mode == 0) {
                //进入页面后清除红点数量与广播，防止重复加红点
                if (privilegeMenuItem.url.contains("refundList")) {
                    Util.updateNewIndex(mContext, mApp.getSalesId(), "new_refund_index", false,"com.fennonix.guide.minus_my_new_indicator");
                } else if (privilegeMenuItem.url.contains("appointmentList")) {
                    Util.updateNewIndex(mContext, mApp.getSalesId(), "new_book_index", false,"com.fennonix.guide.minus_my_new_indicator");
                }
                // An androidClass that contains an intent action string is used as the action of
                // an implicit intent, with the raw URL as its data.
                if (privilegeMenuItem.androidClass.contains("android.intent.action")) {//外部打开
                    Intent intent = new Intent(privilegeMenuItem.androidClass);
                    intent.setData(Uri.parse(privilegeMenuItem.url));
                    startActivity(intent);
                } else {//内部打开
                    try {
                        // The activity class is looked up by name under the controller package. An
                        // unknown name ends in the ClassNotFoundException handler, which shows the
                        // upgrade hint instead of crashing.
                        Class activityCl = Class.forName("com.brivinex.eke.activity.controller."+privilegeMenuItem.androidClass);
                        Intent intent = new Intent(mContext, activityCl);
                        String paramName = null;
                        // androidParam is a JSON object whose "name" becomes the extra key and
                        // whose "value" becomes the extra value. Without a "name" key, no extra is
                        // added and paramName stays null.
                        if (!TextUtils.isEmpty(privilegeMenuItem.androidParam)) {
                            JSONObject jsonObject = JSONObject.parseObject(privilegeMenuItem.androidParam);
                            if(jsonObject.containsKey("name")){
                                paramName = jsonObject.getString("value");
                                intent.putExtra(jsonObject.getString("name"), paramName);
                            }
                        }
                        // The invite QR-code screen gets the raw URL. Every other screen gets the
                        // URL built by webUrlFormat, with the base address, store id and token
                        // added.
                        if (!TextUtils.isEmpty(paramName)
                                && paramName.equals("InviteCustomerQrCodeFragment")) {//微信邀请客户，不拼url
                            intent.putExtra("data", privilegeMenuItem.url);
                        } else {
                            String webUrl = webUrlFormat(privilegeMenuItem.url);
                            intent.putExtra("data", webUrl);
                        }
                        startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(mContext, "当前版本过低，请升级至最新版本");
                    }
                }
            } else if(privilegeMenuItem.mode == 2) {
                Class activityCl = null;
                try {
                    // Two names are redirected to the business package: OneMultiControlActivity to
                    // itself there, and PickUpGoodsActivity to PickUpGoodsControlActivity. Any
                    // other name is loaded from the controller package.
                    if (privilegeMenuItem.androidClass.equals(OneMultiControlActivity.class.getSimpleName())){
                        activityCl = Class.forName("com.brivinex.eke.activity.controller.business."+OneMultiControlActivity.class.getSimpleName());
                    } else if(privilegeMenuItem.androidClass.equals(PickUpGoodsActivity.class.getSimpleName())) {
                        activityCl = Class.forName("com.brivinex.eke.activity.controller.business."+PickUpGoodsControlActivity.class.getSimpleName());
                    } else {
                        activityCl = Class.forName("com.brivinex.eke.activity.controller."+privilegeMenuItem.androidClass);
                    }
                    Intent intent = new Intent(mContext, activityCl);
                    if (!TextUtils.isEmpty(privilegeMenuItem.androidParam)) {
                        JSONObject jsonObject = JSONObject.parseObject(privilegeMenuItem.androidParam);
                        if(jsonObject.containsKey("name")) {
                            String paramName = jsonObject.getString("value");
                            if (privilegeMenuItem.androidClass.equals(OneMultiControlActivity.class.getSimpleName())) {
                                // For the multi-control screen the value must be a class name that
                                // can be loaded. If it cannot, the same ClassNotFoundException
                                // handler shows the upgrade hint and no activity starts.
                                Class.forName(paramName);
                                intent.putExtra("MULTI_FRAGMENT_CLASS_NAME", paramName);
                            }else{
                                // A parameter named "type" is sent as an Integer parsed from the
                                // value, and any other name is sent as a String.
                                if(jsonObject.getString("name").equals("type")){
                                    intent.putExtra(jsonObject.getString("name"),Integer.valueOf(paramName));
                                }else{
                                    intent.putExtra(jsonObject.getString("name"), paramName);
                                }
                            }
                        }
                    }
                    // These class-specific extras are added after the androidParam ones. For
                    // OrdersActivity with the store privilege, the "type" extra becomes 1 and
                    // replaces any "type" set from androidParam.
                    if (privilegeMenuItem.androidClass.equals(OrdersActivity.class.getSimpleName())) {
                        if (mPrivilegeSet.contains("view_store_orders")) {//有查看全店订单权限
                            intent.putExtra("type", 1);
                        }
                    } else if (privilegeMenuItem.androidClass.equals(AccountManageActivity.class.getSimpleName())) {
                        intent.putExtra("name", "MyAccountFragment");
                    } else if (privilegeMenuItem.androidClass.equals(ExtensionManagerActivity.class.getSimpleName())) {
                        intent.putExtra("name", "ExtensionCenterFragment");
                    } else if (privilegeMenuItem.androidClass.equals(DepositManageActivity.class.getSimpleName())) {
                        intent.putExtra("name", "DepositFragment");
                    }
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(mContext, "当前版本过低，请升级至最新版本");
                }
            }
        }
    }

    /**
     * Sends one analytics event per known menu code; codes not listed here send nothing.
     */
    private void mobClickAgent(PrivilegeMenuItem privilegeMenuItem){
        switch (privilegeMenuItem.code) {
            case "p_opencard":
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa15");
                break;
            case "p_code_verify":
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa16");
                break;
            case "p_new_invite":
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa17");
                break;
            case "p_member":
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa18");
                break;
            case "p_new_activity_share":
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa19");
                break;
            case "p_task":
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa20");
                break;
            case "p_quick_bind_order":
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa21");
                break;
            case "new_fennonix_cashier":
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa22");
                break;
            case "p_new_product_manage":
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa23");
                break;
            case "p_new_order_manage":
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa24");
                break;
            case "p_new_refund_manage":
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa25");
                break;
            case "new_deliver_goods":
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa26");
                break;
            case "p_new_appointment":
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa27");
                break;
            case "p_assign_orders":
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa28");
                break;
            default:
                break;
        }
    }

    private String webUrlFormat(final String rawUrl) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(rawUrl)) {
            if (!rawUrl.contains("http:") && !rawUrl.contains("www.") &&
                    !rawUrl.contains("https:")) {
                stringBuilder.append("http://mall.example/").append("/");
            }
            String url = rawUrl;
            boolean isMoreParam = false;
            // Each "[storeId]" is replaced with the id of the current store from the stored sales
            // bean, and the flag then forces "&" before the token.
            if (url.contains("[storeId]")) {
                url = url.replace("[storeId]", String.valueOf(Util.getSalesBean(mContext).getStore().getId()));
                isMoreParam = true;
            }
            stringBuilder.append(url);
            // Example: "list?x=1" becomes "list?x=1&token=T", and "list" becomes "list?token=T".
            if (isMoreParam || url.contains("?")) {
                stringBuilder.append("&");
            } else {
                stringBuilder.append("?");
            }
            stringBuilder.append("token=").append(mApp.getToken());
        }
        return stringBuilder.toString();
    }

    /**
     * Same pattern as grabConsult and confirmOrder: show a progress dialog and queue a request
     * with the token and business id. The notification id goes in the bundle under "data", so
     * onReceiveHttpResponseEvent can mark that row when the reply arrives.
     */
    private void grabOrder(String orderId, long notifyId) {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("id", orderId);
        Bundle bundle = new Bundle();
        bundle.putLong("data", notifyId);
        addHttpRequest(params, GrabHttpAction.GRAB_ORDER, bundle);
    }

    private void grabConsult(String id, long notifyId) {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("id", id);
        Bundle bundle = new Bundle();
        bundle.putLong("data", notifyId);
        addHttpRequest(params, GrabHttpAction.GRAB_CONSULT, bundle);
    }

    private void confirmOrder(String orderId, long notifyId) {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("id", orderId);
        Bundle bundle = new Bundle();
        bundle.putLong("data", notifyId);
        addHttpRequest(params, OrderHttpAction.GRAB_CONFIRM_ORDER, bundle);
    }

    /**
     * One poll step. The request is sent only while the stored shipment flag is off and the app is
     * not in the background. Otherwise the next step is simply scheduled five minutes (300000 ms)
     * later, and no request is made.
     */
    private void getShipOrderList() {
        //申请发货单，放入队列中，销售助手所在页面（工作台）启动定时转圈，5分钟轮询一次
        Foreground foreground = Foreground.get(mApp.getApplication());
        boolean show = SharedUtil.getNewIndex(mContext, "new_shipment_index", mApp.getSalesId());
        // A null Foreground counts as being in the foreground, so the request still goes out.
        if(!show && (foreground == null || !foreground.isBackground())) {
            Map<String, String> params = new HashMap<>();
            // Asks for the first five orders with status 10. Any non-empty result turns the
            // shipment red dot on.
            params.put("status", String.valueOf(10));
            params.put("index", String.valueOf(0));
            params.put("length", String.valueOf(5));
            params.put("token", mApp.getToken());
            Bundle bundle = new Bundle();
            bundle.putInt("type", 0);
            //销售包含店长权限，符合店长权限去获取订单列表使用是否全部订单去进行请求
            if (mPrivilegeSet.contains("view_store_orders")) {
                // With the store privilege the request covers all orders of the store; without it,
                // only this salesperson's orders are requested.
                params.put("allStore", String.valueOf(1));
                addHttpRequest(params, OrderHttpAction.ORDER_OF_STORE, bundle);
            } else {
                addHttpRequest(params, OrderHttpAction.ORDER_OF_SALES, bundle);
            }
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_SHIPMENT_QUEUE, 300000L);
        }
    }

    /**
     * The base class gets the message first. Only messages it leaves unhandled are matched here
     * against the grab, confirm and shipment actions, and the method returns true in every case.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        boolean handled = super.onReceiveHttpResponseEvent(message);
        if (!handled) {
            if (GrabHttpAction.GRAB_ORDER.equals(message.actionEnum)) {
                dismissProgressDialog();
                // The notification id put in the bundle by grabOrder is read back here, so the
                // matching stored and visible row can be updated.
                long notifyId = message.getData().getLong("data");
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    Toast.makeText(mContext, com.fennefen.xls.R.string.grab_order_success, Toast.LENGTH_SHORT).show();
                    // A successful grab marks the notification with status 100. If the reply
                    // contains a customer, the chat screen for that customer opens.
                    updateNotifyList(notifyId, 100);
                    String result = (String) message.obj;
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (jsonObject.containsKey("customer")) {
                        CustomerVo customerVo = JSONObject.parseObject(jsonObject.getString("customer"), CustomerVo.class);
                        if (customerVo != null) {
                            Intent intent = new Intent(mContext, ChatCustomerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("customer_info", customerVo);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                } else {
                    Util.showHttpErrorToast(mContext, message, getString(com.fennefen.xls.R.string.grab_order_fail));
                    // A NOT_ZERO failure still marks the row with status 100, like a success, so
                    // its action is no longer shown as open. Other failures only show an error
                    // toast.
                    if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                        updateNotifyList(notifyId, 100);
                    }
                }
            } else if (GrabHttpAction.GRAB_CONSULT.equals(message.actionEnum)) {
                dismissProgressDialog();
                long notifyId = message.getData().getLong("data");
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    Toast.makeText(mContext, com.fennefen.xls.R.string.grab_consult_success, Toast.LENGTH_SHORT).show();
                    updateNotifyList(notifyId, 100);
                    String result = (String) message.obj;
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (jsonObject.containsKey("customer")) {
                        CustomerVo customerVo = JSONObject.parseObject(jsonObject.getString("customer"), CustomerVo.class);
                        if (customerVo != null) {
                            Intent intent = new Intent(mContext, ChatCustomerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("customer_info", customerVo);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                } else {
                    Util.showHttpErrorToast(mContext, message, getString(com.fennefen.xls.R.string.grab_consult_fail));
                    if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                        updateNotifyList(notifyId, 100);
                    }
                }
            } else if (OrderHttpAction.GRAB_CONFIRM_ORDER.equals(message.actionEnum)) {
                dismissProgressDialog();
                long notifyId = message.getData().getLong("data");
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    Toast.makeText(mContext, com.fennefen.xls.R.string.confirm_order_success, Toast.LENGTH_SHORT).show();
                    updateNotifyList(notifyId, 100);
                } else {
                    Util.showHttpErrorToast(mContext, message);
                    if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                        updateNotifyList(notifyId, 100);
                    }
                }
            } else if (OrderHttpAction.ORDER_OF_STORE.equals(message.actionEnum) ||
                    OrderHttpAction.ORDER_OF_SALES.equals(message.actionEnum)) {
                // On success, a non-empty "orderList" sets the stored shipment flag and an empty
                // or missing list clears it. A reply without the "orderList" key leaves the flag
                // unchanged.
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()){
                    String result = (String) message.obj;
                    JSONObject jsonResult = JSONObject.parseObject(result);
                    if (jsonResult != null && jsonResult.containsKey("orderList")) {
                        List<OrderListVo> list=JSONArray.parseArray(jsonResult.getString("orderList"), OrderListVo.class);
                        if (list != null && list.size()>0){//有新的发货订单显示红点
                            SharedUtil.putNewIndex(mContext, "new_shipment_index", mApp.getSalesId(), true);
                        } else if(list == null || list.size() == 0){
                            SharedUtil.putNewIndex(mContext, "new_shipment_index", mApp.getSalesId(), false);
                        }
                    }
                } else {
                    Util.showHttpErrorToast(mContext, message);
                }
                // The next poll is always scheduled, whether the reply succeeded or failed, which
                // keeps the five-minute loop running.
                mHandler.sendEmptyMessageDelayed(MSG_SHIPMENT_QUEUE, 300000L);
                updateUnreadFlag();
            }
        }
        return true;
    }

    /**
     * Category 5 and category 8 rows clear the appointment and refund red-dot flags before the
     * detail screen opens. BizIntentUtil picks the target screen from the notification.
     */
    private void onDetailClick(NotifyDetail notifyDetail) {
        if (notifyDetail.getCategoryType() == 5) {//预约订单
            Util.updateNewIndex(mContext, mApp.getSalesId(), "new_book_index", false,"com.fennonix.guide.minus_my_new_indicator");
        } else if (notifyDetail.getCategoryType() == 8) {
            Util.updateNewIndex(mContext, mApp.getSalesId(), "new_refund_index", false,"com.fennonix.guide.minus_my_new_indicator");
        }
        Intent intent = BizIntentUtil.getIntent(mContext, notifyDetail);
        startActivity(intent);
    }

    /**
     * Action button by notification type: 5 dials the customer phone taken from the extra JSON, 60
     * confirms an order using bizInfo, 61 grabs an order using extra, and 62 grabs a consultation
     * using bizInfo. Other types do nothing.
     */
    private void onActionClick(NotifyDetail notifyDetail) {
        if (notifyDetail.getType() == 5) {
            JSONObject jsonObject = JSONObject.parseObject(notifyDetail.getExtra());
            if (jsonObject == null) {
                ToastUtil.showToast(mContext, "该客户没有联系电话！");
            } else {
                String phone = jsonObject.getString("customerPhone");
                if(!TextUtils.isEmpty(phone)){
                    // Shows a hint instead of dialing when telephony is not available. The dialer
                    // is only opened with the number filled in; no call is placed.
                    if(!PhoneUtil.isTelephonyEnabled(mContext)){
                        ToastUtil.showToast(mContext,com.fennefen.xls.R.string.forbid_dial_hint);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.showToast(mContext, "该客户没有联系电话！");
                }
            }
        } else if (notifyDetail.getType() == 60) {
            confirmOrder(notifyDetail.getBizInfo(), notifyDetail.getId());
        } else if (notifyDetail.getType() == 61) {
            grabOrder(notifyDetail.getExtra(), notifyDetail.getId());
        } else if (notifyDetail.getType() == 62) {
            grabConsult(notifyDetail.getBizInfo(), notifyDetail.getId());
        }
    }

    /**
     * The database row is deleted first. The visible row is removed only if the position is still
     * inside the list, so an out-of-range position still deletes the stored notification.
     */
    private void deleteNotifyDetail(int position, NotifyDetail notifyDetail) {
        NotifyDetailTableHelper.deleteNotifyDetailById(mDaoSession, mApp.getSalesId(), notifyDetail);
        if (position >= 0 && position < mNotifyDataList.size()) {
            mNotifyDataList.remove(position);
            mWrapRecyclerAdapter.onNotifyItemRemoved(position);
        }
    }

    /**
     * Bridges the adapter's per-row buttons to the detail, action and delete handlers above.
     */
    private NotifyListAdapter.OnItemActionListener mOnItemActionListener =
            new NotifyListAdapter.OnItemActionListener() {
        public void onDetailClickListener(int position, NotifyDetail notifyDetail) {
            onDetailClick(notifyDetail);
        }

        public void onActionClickListener(int position, NotifyDetail notifyDetail) {
            onActionClick(notifyDetail);
        }

        // Deletes immediately when the user has chosen to skip confirmation. Otherwise a dialog is
        // shown, and only its positive button deletes.
        public void onDeleteClickListener(final int position, final NotifyDetail notifyDetail) {
            boolean deleteNotifyWithoutConfirm = SharedUtil.getBoolean(mContext,
                    "delete_notify_without_confirm", false);
            if (deleteNotifyWithoutConfirm) {
                deleteNotifyDetail(position, notifyDetail);
            } else {
               final MaterialDialog materialDialog = new MaterialDialog
                       .Builder(mContext)
                       .customView(com.fennefen.xls.R.layout.dialog_ask_delete_notify_withou_comfirm, true)
                       .cancelable(true)
                       .positiveColorRes(com.fennefen.xls.R.color.dominant_color)
                       .positiveText(com.fennefen.xls.R.string.confirm)
                       .negativeColorRes(R.color.grey_text)
                       .negativeText(R.string.cancel)
                       .callback(new MaterialDialog.ButtonCallback() {
                           public void onPositive(MaterialDialog dialog) {
                               dialog.dismiss();
                               deleteNotifyDetail(position, notifyDetail);
                           }
                       })
                       .build();
                // The checkbox writes the skip-confirmation preference as soon as it is toggled,
                // so the choice is kept even if the dialog is then cancelled.
                CheckBox checkbox = (CheckBox) materialDialog.getCustomView().findViewById(com.fennefen.xls.R.id.check_box);
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            SharedUtil.putBoolean(mContext, "delete_notify_without_confirm", true);
                        } else {
                            SharedUtil.putBoolean(mContext, "delete_notify_without_confirm", false);
                        }
                    }
                });
                materialDialog.show();
            }
        }
    };

    /**
     * Sets the grid height directly; the grid's layout params must be LinearLayout params.
     * SmoothScrollRunnable calls this on every animation frame.
     */
    private void setToolLayoutScroll(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mToolsLayout.getLayoutParams();
        lp.height = height;
        mToolsLayout.requestLayout();
    }

    /**
     * Shows or hides the red dot on each tool from its stored flag. It also shows the "new" text
     * on the handle when any dot is on an item at index 4 or higher, which is hidden while the
     * grid is collapsed to its first row of four.
     */
    private void updateUnreadFlag() {
        boolean showNew = false;
        for (int i=0; i < mPrivilegeMenuItemList.size(); i++) {
            PrivilegeMenuItem privilegeMenuItem = mPrivilegeMenuItemList.get(i);
            // Items whose button is not in the grid, or that have no code, are skipped. Codes
            // without a case below keep show false, so their dot is hidden.
            View view = mToolsLayout.findViewWithTag(privilegeMenuItem);
            if (view != null) {
                if(TextUtils.isEmpty(privilegeMenuItem.code)){
                    continue;
                }
                boolean show = false;
                switch (privilegeMenuItem.code){
                    case "p_new_activity_share":
                        show = SharedUtil.getNewIndex(mContext, "new_activity_index", mApp.getSalesId());
                        break;
                    case "p_task":
                        show = SharedUtil.getNewIndex(mContext, "new_task_index", mApp.getSalesId());
                        break;
                    case "p_quick_bind_order"://quick_bind_order
                        show = SharedUtil.getNewIndex(mContext, "new_grab_index", mApp.getSalesId());
                        break;
                    case "p_new_product_manage":
                        show = SharedUtil.getNewIndex(mContext, "new_goods_index", mApp.getSalesId());
                        break;
                    case "p_new_order_manage":
                        show = SharedUtil.getNewIndex(mContext, "new_order_index", mApp.getSalesId());
                        break;
                    case "p_new_refund_manage":
                        show = SharedUtil.getNewIndex(mContext, "new_refund_index", mApp.getSalesId());
                        break;
                    case "new_deliver_goods":
                        show = SharedUtil.getNewIndex(mContext, "new_shipment_index", mApp.getSalesId());
                        break;
                    case "p_new_appointment":
                        show = SharedUtil.getNewIndex(mContext, "new_book_index", mApp.getSalesId());
                        break;
                    case "p_assign_orders":
                        show = SharedUtil.getNewIndex(mContext, "new_assign_index", mApp.getSalesId());
                        break;
                    case "p_member":
                        show = SharedUtil.getNewIndex(mContext, "new_member_index", mApp.getSalesId());
                        // The member tool checks two stored flags and then counts chat records for
                        // this salesperson with unread messages (type 0, other not 8). A match
                        // sets the message flag, so later checks can read the stored flag instead
                        // of querying the database.
                        if (!show) {
                            show = SharedUtil.getNewIndex(mContext, "new_member_message_index", mApp.getSalesId());
                            if (!show) {
                                QueryBuilder<CustomerChatRecord> builder = mDaoSession.queryBuilder(CustomerChatRecord.class);
                                if (builder.where(builder.and(CustomerChatRecordDao.Properties.OwnId.eq(mSalesId),
                                        CustomerChatRecordDao.Properties.Type.eq(0),
                                        CustomerChatRecordDao.Properties.Other.notEq(8),
                                        CustomerChatRecordDao.Properties.UnReadSum.gt(0))).count() > 0) {
                                    show = true;
                                    SharedUtil.putNewIndex(mContext, "new_member_message_index", mApp.getSalesId(), true);
                                }
                            }
                        }
                        break;
                }
                View flagView = view.findViewById(com.fennefen.xls.R.id.flag_view);
                flagView.setVisibility(show ? View.VISIBLE : View.GONE);
                // Index 3 is the last button of the first row. Example: 6 tools with a dot only at
                // index 5 show the handle's new text.
                if (!showNew && show && i > 3) {
                    showNew = true;
                }
            }
        }
        TextView newFlagTextView = (TextView) mHandleLayout.findViewById(com.fennefen.xls.R.id.new_flag_text_view);
        newFlagTextView.setVisibility(showNew ? View.VISIBLE : View.GONE);
    }

    /**
     * Animates the grid height linearly from one height to another over 250 ms by posting itself
     * on every animation frame of the grid.
     */
    final class SmoothScrollRunnable implements Runnable {
        private final Interpolator mInterpolator;
        private final int mScrollToY;
        private final int mScrollFromY;
        private final long mDuration = 250;
        private long mStartTime = -1;
        private int mCurrentY = -1;

        public SmoothScrollRunnable(int fromY, int toY) {
            mScrollFromY = fromY;
            mScrollToY = toY;
            mInterpolator = new LinearInterpolator();
        }

        /**
         * The first call only records the start time. Because mCurrentY starts at -1, the runnable
         * then posts itself, and the height changes from the next frame on.
         */
        public void run() {
            if (mStartTime == -1) {
                mStartTime = System.currentTimeMillis();
            } else {
                // Elapsed time scaled to 0 to 1000 and clamped. Example: from 100 to 300 after 125
                // ms gives 1000*125/250 = 500, a delta of round(200*0.5) = 100, and a height of
                // 200. At 250 ms or later it lands exactly on the target.
                long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / mDuration;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
                final int deltaY = Math.round((mScrollToY - mScrollFromY) *
                        mInterpolator.getInterpolation(normalizedTime / 1000f));
                mCurrentY = mScrollFromY + deltaY;
                setToolLayoutScroll(mCurrentY);
            }
            // The runnable keeps posting until the target height is reached. It then sets the
            // arrow to point down after a collapse or up after an expand.
            if (mCurrentY != mScrollToY) {
                ViewCompat.postOnAnimation(mToolsLayout, this);
            } else {
                if(mScrollFromY > mScrollToY){
                    mArrowImageView.setImageResource(com.fennefen.xls.R.drawable.bottom_light_arrow);
                }else{
                    mArrowImageView.setImageResource(com.fennefen.xls.R.drawable.top_light_arrow);
                }
            }
        }
    }

    /**
     * Static handler that holds the fragment through a weak reference, so five-minute delayed poll
     * messages do not keep a destroyed fragment alive.
     */
    private static class CustomHandler extends Handler {
        private WeakReference<SalesDeskFragment> mFragment;

        public CustomHandler(SalesDeskFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SalesDeskFragment fragment = mFragment.get();
            // Messages that arrive after the fragment is collected, or before its views were
            // looked up, are dropped.
            if (fragment == null || fragment.mRefreshNestedLayout == null) {
                return;
            }
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // The query results for a page; null or empty means no more rows.
                    List<NotifyDetail> list = (List<NotifyDetail>) msg.obj;
                    boolean loadable = false;
                    if (list != null && list.size() > 0) {
                        // On the first page the list is rebuilt with the banner first. Later pages
                        // are appended, and each non-empty result advances mPageIndex.
                        if (fragment.mPageIndex == 0) {
                            fragment.mNotifyDataList.clear();
                            if (fragment.mBanner != null) {
                                fragment.mNotifyDataList.add(fragment.mBanner);
                            }
                            fragment.mNotifyDataList.addAll(list);
                            fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                        } else {
                            fragment.mNotifyDataList.addAll(list);
                            fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                        }
                        fragment.mPageIndex++;
                        // arg1 is set by DBQueryTask. Auto-load stays enabled only when it is 0
                        // and the page had rows; an empty page always disables it.
                        loadable = msg.arg1 == 0 ? true : false;
                    } else if (fragment.mPageIndex == 0) {
                        // An empty first page clears the list and leaves only the banner, if there
                        // is one. An empty later page leaves the list as it is.
                        fragment.mNotifyDataList.clear();
                        fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                        if (fragment.mBanner != null) {
                            fragment.mNotifyDataList.clear();
                            fragment.mNotifyDataList.add(fragment.mBanner);
                            fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                        }
                    }
                    //有三条以上数据时都显示已加载完全
                    if (fragment.mNotifyDataList.size() >= 3) {
                        // The no-more-data footer appears once three or more rows are shown, and
                        // the banner counts as a row.
                        fragment.mWrapRecyclerAdapter.setShowNoMoreDataItem(true);
                    } else {
                        fragment.mWrapRecyclerAdapter.setShowNoMoreDataItem(false);
                    }
                    fragment.mRefreshNestedLayout.setAutoLoadUsable(loadable);
                    // Completes whichever loading state is active (refresh, auto-load or plain
                    // load), so the layout's spinner always stops.
                    if (fragment.mRefreshNestedLayout.isRefreshing()) {
                        fragment.mRefreshNestedLayout.onRefreshComplete(loadable);
                    } else if (fragment.mRefreshNestedLayout.isAutoLoading()) {
                        fragment.mRefreshNestedLayout.onAutoLoadingComplete(loadable);
                    }else{
                        fragment.mRefreshNestedLayout.onLoadingComplete(loadable);
                    }
                    break;
                // Runs one poll step; the next step is scheduled by getShipOrderList or by the
                // HTTP response handler.
                case MSG_SHIPMENT_QUEUE:
                    fragment.getShipOrderList();
                    break;
            }
        }
    }

    /**
     * Writes the new status to the stored notification, then updates the first visible row with
     * the same id and redraws only that row.
     */
    private void updateNotifyList(long notifyId, int status) {
        NotifyDetail notifyDetail = NotifyDetailTableHelper.getNotifyDetailById(mDaoSession,
                mSalesId, notifyId);
        if (notifyDetail != null) {
            notifyDetail.setStatus(status);
            NotifyDetailTableHelper.updateNotifyDetail(mDaoSession, mSalesId, notifyDetail);
        }

        for (int i=0; i < mNotifyDataList.size(); i++) {
            NotifyDetail notifyDetail1 = mNotifyDataList.get(i);
            // The banner has no id, so it is skipped before the unboxed compare with notifyId.
            if (notifyDetail1.getId() == null) {
                continue;
            }
            if (notifyDetail1.getId() == notifyId) {
                notifyDetail1.setStatus(status);
                mWrapRecyclerAdapter.onNotifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Handles local broadcasts. A new-notification broadcast inserts the stored row at the top of
     * the list, and every other registered action refreshes the red dots. Any exception is printed
     * and swallowed, so a bad intent does not crash the app.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if ("com.fennonix.guide.update_notify_center_indicator".equals(action)) {
                    long notifyId = intent.getLongExtra("notifyId", 0L);
                    // An id of 0, including a missing extra, is ignored, as is an id with no
                    // stored row.
                    if (notifyId != 0) {
                        NotifyDetail notifyDetail = NotifyDetailTableHelper.getNotifyDetailById(mDaoSession,
                                mSalesId, notifyId);
                        if (notifyDetail != null) {
                            int index = 0;
                            // With a banner and a non-empty list, the new row goes at index 1 so
                            // the banner stays on top. An empty list puts it at index 0.
                            if (mBanner != null && mNotifyDataList.size() > 0) {
                                index = 1;
                            }
                            mNotifyDataList.add(index, notifyDetail);
                            mWrapRecyclerAdapter.onNotifyItemInserted(index);
                            // The first row in an empty list hides the empty placeholder, which
                            // the adapter notification alone does not remove.
                            if (mNotifyDataList.size() == 1) {
                                mRefreshNestedLayout.hiddenEmptyLayout();
                            }
                        }
                    }
                } else if ("com.fennonix.guide.add_user".equals(action) ||
                        "com.fennonix.guide.user_message".equals(action)){
                    updateUnreadFlag();
                } else if ("com.fennonix.guide.new_activity".equals(action)){
                    updateUnreadFlag();
                } else if ("com.fennonix.guide.new_robed_order".equals(action)
                        || "com.fennonix.guide.new_robed_consult".equals(action)){
                    updateUnreadFlag();
                } else if ("com.fennonix.guide.service_newproduct".equals(action)) {
                    updateUnreadFlag();
                } else if ("com.fennonix.guide.service_neworder".equals(action)) {
                    updateUnreadFlag();
                } else if ("com.fennonix.guide.new_refund_order".equals(action)) {
                    updateUnreadFlag();
                } else if ("com.fennonix.guide.new_subscribe".equals(action)) {
                    updateUnreadFlag();
                } else if ("com.fennonix.guide.order_dispatch".equals(action)
                        || "com.fennonix.guide.chat_assign".equals(action)) {
                    updateUnreadFlag();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reuses one LocalBroadcastManager and listens for the notification-insert action plus every
     * action that refreshes red dots. The action strings must match those handled in
     * mBroadcastReceiver.
     */
    private void registerBroadcast() {
        if (mBroadcastManager == null) {
            mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fennonix.guide.update_notify_center_indicator");
        filter.addAction("com.fennonix.guide.add_user");
        filter.addAction("com.fennonix.guide.user_message");
        filter.addAction("com.fennonix.guide.new_activity");
        filter.addAction("com.fennonix.guide.new_robed_order");
        filter.addAction("com.fennonix.guide.new_robed_consult");
        filter.addAction("com.fennonix.guide.service_newproduct");
        filter.addAction("com.fennonix.guide.service_neworder");
        filter.addAction("com.fennonix.guide.new_refund_order");
        filter.addAction("com.fennonix.guide.new_subscribe");
        filter.addAction("com.fennonix.guide.order_dispatch");
        filter.addAction("com.fennonix.guide.chat_assign");
        mBroadcastManager.registerReceiver(mBroadcastReceiver, filter);
    }

    private void unregisterBroadcast() {
        if (mBroadcastManager != null) {
            mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Removes every pending handler message, including the queued shipment poll, so no poll or
     * load result runs after destruction, and unregisters the receiver registered in
     * initializeData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        unregisterBroadcast();
    }
}
