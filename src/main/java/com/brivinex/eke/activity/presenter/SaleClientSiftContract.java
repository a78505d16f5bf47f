/*
 * Contract for the client filter screen. The presenter turns JSON into ClientSiftConditionVo
 * groups carried in an android.os.Message, and keeps them. The View builds condition widgets from
 * those groups and scrolls to or refreshes sections. Confirm, reset and reload then act on the
 * same group list, and getPrivilegeSet exposes the user's privilege codes.
 */
package com.brivinex.eke.activity.presenter;

import android.content.Context;
import android.os.Message;

import com.brivinex.eke.activity.model.vo.ClientSiftConditionVo;

import java.util.List;
import java.util.Set;

public class SaleClientSiftContract {

    /**
     * Screen side. The boolean on the update*View methods tells the View whether to refresh that
     * section.
     */
    public interface View {

        //Context
        Context getContext();

        //回滚顶部
        void scrollToView(android.view.View targetView);

        //更新基本信息模板
        void updateBaseInfoTitleView(boolean isRefreshView);

        //更新顾客信息模板
        void updateCustomerInfoTitleView(boolean isRefreshView);

        //更新绑定信息模板
        void updateBindInfoView(boolean isRefreshView);

        //更新会员卡信息模板
        void updateClientCardInfoView(boolean isRefreshView);

        //更新会员卡标签模板
        void updateClientCardTagsView(boolean isRefreshView);

        //更新筛选条件失败
        void updateConditionFailViews();

        //初始化筛选条件
        void initConditionViews(List<ClientSiftConditionVo> groupVos);

        //确认筛选(获取数据)
        void confirmSiftView(List<ClientSiftConditionVo> groupVos);

        //全部取消重置条件View
        void resetAllConditionsView();

        //重新加载
        void reloadConditionViews();

    }

    /**
     * Logic side. Loading is split into two steps: initConditionsData fills a Message, and
     * updateFilterData later consumes that same Message.
     */
    public interface Presenter {

        //初始化筛选条件数据
        void initConditionsData(String jsonValue, Message message);

        //更新筛选条件数据
        void updateFilterData(Message message);

        //基本信息滚动定位
        void onClickBaseInfo(android.view.View view);

        //顾客信息滚动定位
        void onClickCustomerInfo(android.view.View view);

        //绑定信息滚动定位
        void onClickBindInfo(android.view.View view);

        //会员卡信息滚动定位
        void onClickClientCardInfo(android.view.View view);

        //确认按钮
        void onClickConfirmBt(android.view.View view);

        //重置按钮
        void onClickResetAgain(android.view.View view);

        //重新加载按钮
        void onClickReloadFilter(android.view.View view);

        //用户权限列表
        Set<String> getPrivilegeSet();


    }

}
