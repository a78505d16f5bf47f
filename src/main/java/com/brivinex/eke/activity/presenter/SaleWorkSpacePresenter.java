package com.brivinex.eke.activity.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.PrivilegeMenuItem;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.SharedUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Description：卖家专区
 * ================================================
 */

public class SaleWorkSpacePresenter implements SaleWorkSpaceContract.Presenter{

    /**
     * Initial delay, in seconds, before the first run of each periodic task.
     */
    private static final int TIME_UNIT = 1;
    /**
     * Seconds between the end of one task-view refresh and the start of the next.
     */
    private static final long TASK_DELAY_TIME = 5L;
    private List<PrivilegeMenuItem> mPrivilegeMenuItemList = new ArrayList<>();
    private SaleWorkSpaceContract.View mWorkSpaceView;
    private GuideAppLike mApp;

    private SalesBean mSalesBean;

    private Set<String> mPrivilegeSet = new HashSet<>();

    /**
     * One single-thread executor runs both periodic tasks, so they never run at the same time. It
     * is created lazily and set back to null on release.
     */
    private ScheduledExecutorService mExecutorService;
    private Future mShopNotShipGoodsFuture;
    private Future mTaskCenterFuture;

    public SaleWorkSpacePresenter(@NonNull SaleWorkSpaceContract.View view, GuideAppLike app){
        mWorkSpaceView = view;
        mApp = app;
    }

    @Override
    public void loadSaleWorkSpace() {
        // Both collections are cleared first so that calling this again rebuilds them instead of
        // adding duplicate entries.
        mPrivilegeSet.clear();
        mPrivilegeMenuItemList.clear();
        Context context = mWorkSpaceView.getContext();
        List<PrivilegeMenuItem> allPrivilegeMenuList = PrivilegeUtil.getCachePrivilegeList(context);
        PrivilegeUtil.getMyPrivilegesSet(allPrivilegeMenuList, mPrivilegeSet);
        // Only the items returned for mode 27 are kept. All badge lookups in
        // findMenuItemInfoByCodeName search this reduced list.
        mPrivilegeMenuItemList.addAll(PrivilegeUtil.splitChatMenuByMode(allPrivilegeMenuList, (short) 27));
        mWorkSpaceView.showWorkSpace(mPrivilegeMenuItemList);
        // This must run after mPrivilegeSet is filled, because the delivery poll is only scheduled
        // when that set holds "new_deliver_goods".
        deliverGoodsTimerInit();

        // The sales bean is loaded once and cached. If Util returns null, loading is tried again
        // on the next call.
        if (mSalesBean == null) {
            mSalesBean = Util.getSalesBean(context);
        }
        //是否存在supplierId
        if (mSalesBean != null && mSalesBean.getSales().getAdmin() != 0
                && mSalesBean.getSales().getAdmin() == mSalesBean.getStoreSales().getSupplierId()) {//店家
            // The key includes the sales id, so each account hides the guide separately. The guide
            // stays visible until the flag is stored as true.
            boolean isSellerHideGuide = SharedUtil.getBoolean(context, "hide_new_seller_guide_" + mApp.getSalesId(), false);
            mWorkSpaceView.updateSellerGuideViews(isSellerHideGuide ? View.GONE : View.VISIBLE);
        } else {
            mWorkSpaceView.updateSellerGuideViews(View.GONE);
        }
    }

    @Override
    public void onClickNewCustomer(View view) {
        mWorkSpaceView.showNewCustomersView();
    }

    @Override
    public void onClickWeekOrders(View view) {
        mWorkSpaceView.showWeekOrdersView();
    }

    @Override
    public void onClickWeekIncome(View view) {
        mWorkSpaceView.showWeekIncomeView();
    }

    @Override
    public void onClickShakeActivity(View view) {
        mWorkSpaceView.showShakeActivityView();
    }

    @Override
    public void onClickNotify(View view) {
        mWorkSpaceView.showAllNotifyView();
    }

    @Override
    public void onClickChangeRole(View view) {
        mWorkSpaceView.showChangeRoleView();
    }

    @Override
    public void onClickAllTask(View view) {
        mWorkSpaceView.showAllTasks();
    }

    @Override
    public void onClickCloseSellerGuide(View view) {
        mWorkSpaceView.showSellerGuideDialogViews();
    }

    @Override
    public void onClickShowSellerIntroduceGuide(View view) {
        mWorkSpaceView.showSellerGuideViews();
    }

    /**
     * Sets each known menu item's badge: -1 marks new content and 0 clears it. Codes with no
     * matching item are skipped, so this has no effect before loadSaleWorkSpace fills the list.
     */
    @Override
    public void unReadMsgMark() {
        Context context = mWorkSpaceView.getContext();

        boolean isNewRefundIndex = SharedUtil.getNewIndex(context, "new_refund_index", mApp.getSalesId());
        boolean isNewGoodsIndex = SharedUtil.getNewIndex(context, "new_goods_index", mApp.getSalesId());
        boolean isNewOrderIndex = SharedUtil.getNewIndex(context, "new_order_index", mApp.getSalesId());
        boolean isNewBookIndex = SharedUtil.getNewIndex(context, "new_book_index", mApp.getSalesId());
        boolean isNewAssignIndex = SharedUtil.getNewIndex(context, "new_assign_index", mApp.getSalesId());
        boolean isNewGrabIndex = SharedUtil.getNewIndex(context, "new_grab_index", mApp.getSalesId());
        boolean isNewShipmentIndex = SharedUtil.getNewIndex(context, "new_shipment_index", mApp.getSalesId());
        boolean isNewActivityIndex = SharedUtil.getNewIndex(context, "new_activity_index", mApp.getSalesId());
        boolean isNewCouponIndex = SharedUtil.getNewIndex(context, "new_coupon_index", mApp.getSalesId());

        // The activity-share entry gets one badge for two sources. It is marked when either
        // activities or coupons have new content.
        boolean isNewCenterIndex = isNewActivityIndex || isNewCouponIndex;

        PrivilegeMenuItem childItemInfo = findMenuItemInfoByCodeName("p_new_refund_manage");
        if (childItemInfo != null) {
            if (isNewRefundIndex) {
                childItemInfo.noReadno = -1;
            } else {
                childItemInfo.noReadno = 0;
            }
        }

        childItemInfo = findMenuItemInfoByCodeName("p_new_product_manage");
        if (childItemInfo != null) {
            if (isNewGoodsIndex) {
                childItemInfo.noReadno = -1;
            } else {
                childItemInfo.noReadno = 0;
            }
        }

        childItemInfo = findMenuItemInfoByCodeName("p_new_order_manage");
        if (childItemInfo != null) {
            if (isNewOrderIndex) {
                childItemInfo.noReadno = -1;
            } else {
                childItemInfo.noReadno = 0;
            }
        }

        childItemInfo = findMenuItemInfoByCodeName("p_new_appointment");
        if (childItemInfo != null) {
            if (isNewBookIndex) {
                childItemInfo.noReadno = -1;
            } else {
                childItemInfo.noReadno = 0;
            }
        }

        childItemInfo = findMenuItemInfoByCodeName("p_assign_orders");
        if (childItemInfo != null) {
            if (isNewAssignIndex) {
                childItemInfo.noReadno = -1;
            } else {
                childItemInfo.noReadno = 0;
            }
        }

        childItemInfo = findMenuItemInfoByCodeName("p_new_activity_share");
        if (childItemInfo != null) {
            if (isNewCenterIndex) {
                childItemInfo.noReadno = -1;
            } else {
                childItemInfo.noReadno = 0;
            }
        }

        childItemInfo = findMenuItemInfoByCodeName("p_quick_bind_order");
        if (childItemInfo != null) {
            if (isNewGrabIndex) {
                childItemInfo.noReadno = -1;
            } else {
                childItemInfo.noReadno = 0;
            }
        }

        childItemInfo = findMenuItemInfoByCodeName("new_deliver_goods");
        if (childItemInfo != null) {
            if (isNewShipmentIndex) {
                childItemInfo.noReadno = -1;
            } else {
                childItemInfo.noReadno = 0;
            }
        }

        mWorkSpaceView.updateStoreMenuView();
    }

    /**
     * The set is filled lazily. If the cached privilege list yields nothing, the cache is read
     * again on every call.
     */
    @Override
    public Set<String> getPrivilegeSet() {
        if (mPrivilegeSet.isEmpty()) {
            Context context = mWorkSpaceView.getContext();
            List<PrivilegeMenuItem> allPrivilegeMenuList = PrivilegeUtil.getCachePrivilegeList(context);
            PrivilegeUtil.getMyPrivilegesSet(allPrivilegeMenuList, mPrivilegeSet);
        }
        return mPrivilegeSet;
    }

    /**
     * The first refresh comes 1 s after scheduling, then 5 s after each previous run ends. It runs
     * on the executor thread, not the UI thread. A live future is reused, so repeated calls do not
     * stack tasks.
     */
    @Override
    public void refreshTimerTask() {
        if (mExecutorService == null) {
            mExecutorService = new ScheduledThreadPoolExecutor(1);
        }

        if (mTaskCenterFuture == null || mTaskCenterFuture.isCancelled()) {
            mTaskCenterFuture = mExecutorService.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    // The pool has one shared thread, so its name shows whichever task ran last.
                    Thread.currentThread().setName("refresh_tasks_views");
                    mWorkSpaceView.updateTimerTaskViews();
                }
            }, TIME_UNIT, TASK_DELAY_TIME, TimeUnit.SECONDS);
        }
    }

    /**
     * Returns the first item whose code matches, or null. codeName must be non-null, because
     * equals is called on it.
     */
    @Override
    public PrivilegeMenuItem findMenuItemInfoByCodeName(String codeName) {
        int childLen = mPrivilegeMenuItemList.size();
        for(int childIndex = 0; childIndex < childLen; ++childIndex) {
            PrivilegeMenuItem menuInfo = mPrivilegeMenuItemList.get(childIndex);
            if(codeName.equals(menuInfo.code)) {
                return menuInfo;
            }
        }
        return null;
    }

    /**
     * Polls the ship-order list every 300 s after a 1 s delay. It is scheduled only for accounts
     * with the "new_deliver_goods" privilege.
     */
    private void deliverGoodsTimerInit() {
        if (mExecutorService == null) {
            mExecutorService = new ScheduledThreadPoolExecutor(1);
        }

        if (mPrivilegeSet.contains("new_deliver_goods")) {
            if (mShopNotShipGoodsFuture == null || mShopNotShipGoodsFuture.isCancelled()) {
                mShopNotShipGoodsFuture = mExecutorService.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        Thread.currentThread().setName("search_deliver_order");
                        mWorkSpaceView.getShipOrderList();
                    }
                }, TIME_UNIT, 300L, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Stops new tasks, waits up to 5 s for a running task to finish, then interrupts anything
     * left. Nulling the fields lets the next load create a fresh executor and reschedule the
     * delivery poll.
     */
    @Override
    public void releaseScheduleService() {
        if (mExecutorService != null) {
            try {
                // Disable new tasks from being submitted
                mExecutorService.shutdown();
                // Wait a while for existing tasks to terminate
                mExecutorService.awaitTermination(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                if (!mExecutorService.isTerminated()) {
                    Logger.v("SaleWorkSpaceFragment", "cancel all tasks.");
                }
                mExecutorService.shutdownNow();
            }
        }
        mExecutorService = null;
        mShopNotShipGoodsFuture = null;
    }
}
