/*
 * Contract for the salesperson workspace screen. The Presenter loads the workspace, runs and
 * releases a scheduled refresh, marks unread messages, looks up privilege menu items by code name,
 * and handles taps. The View draws the workspace from a list of PrivilegeMenuItem, opens the
 * target screens, and steps through the seller guide by index.
 */
package com.brivinex.eke.activity.presenter;

import android.content.Context;

import com.brivinex.eke.activity.model.vo.PrivilegeMenuItem;

import java.util.List;
import java.util.Set;

public class SaleWorkSpaceContract {

    /**
     * Screen side. showWorkSpace receives the privilege menu items that decide which workspace
     * entries are drawn, and updateSellerGuideViews takes the index of the guide step to show.
     */
    public interface View {
        //Context
        Context getContext();

        //准备要提的订单
        void getShipOrderList();

        //展示工作区标题模块
        void showWorkSpace(List<PrivilegeMenuItem> privilegeList);

        //切换角色视图
        void showChangeRoleView();

        //消息通知视图
        void showAllNotifyView();

        //新客绑定视图
        void showNewCustomersView();

        //摇一摇活动视图
        void showShakeActivityView();

        //全部任务视图
        void showAllTasks();

        //本周订单
        void showWeekOrdersView();

        //本周收益
        void showWeekIncomeView();

        //显示引导视图
        void showSellerGuideViews();

        //更新引导视图
        void updateSellerGuideViews(int index);

        //更新定时任务相关额view
        void updateTimerTaskViews();

        //引导子描述视图
        void showSellerGuideDialogViews();

        //切换门店
        void updateStoreMenuView();

    }

    /**
     * Logic side. findMenuItemInfoByCodeName returns the matching PrivilegeMenuItem for a
     * privilege code. The interface pairs refreshTimerTask with releaseScheduleService but sets no
     * call order, so each implementation defines it.
     */
    public interface Presenter {

        //工作空间初始化加载数据
        void loadSaleWorkSpace();

        //执行定时任务
        void refreshTimerTask();

        //未读消息标记
        void unReadMsgMark();

        //资源释放
        void releaseScheduleService();
        //根据指定的权限名来找出自己有没有该权限
        PrivilegeMenuItem findMenuItemInfoByCodeName(String codeName);

        //切换角色
        void onClickChangeRole(android.view.View view);

        //新客绑定
        void onClickNewCustomer(android.view.View view);

        //消息通知
        void onClickNotify(android.view.View view);

        //摇一摇活动
        void onClickShakeActivity(android.view.View view);

        //全部任务
        void onClickAllTask(android.view.View view);

        //本周订单
        void onClickWeekOrders(android.view.View view);

        //本周收益
        void onClickWeekIncome(android.view.View view);

        //显示销售员指导描述页面
        void onClickShowSellerIntroduceGuide(android.view.View view);
        //关闭销售指导
        void onClickCloseSellerGuide(android.view.View view);

        //用户权限列表
        Set<String> getPrivilegeSet();
    }

}
