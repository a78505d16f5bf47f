/*
 * Contract for the salesperson settings screen. Most Presenter methods are tap handlers that map
 * one-to-one onto a View show* method. The presenter also loads the cached sales profile, builds
 * web links with a token, and exposes the user's privilege codes.
 */
package com.brivinex.eke.activity.presenter;

import android.content.Context;

import com.brivinex.eke.activity.model.vo.SalesBean;

import java.util.Set;

public class SaleSettingsContract {
    /**
     * Logic side. webUrlFormat is the only method here that returns a computed value from its
     * arguments.
     */
    public interface Presenter {
        //加载销售信息
        void loadSaleInfo();

        //web链接格式化
        String webUrlFormat(String url, SalesBean salesBean, String token);

        //点击我的业绩
        void onClickMyPeformance(android.view.View view);

        //点击销售
        void saleClicked(SalesBean salesBean);

        //点击我的收益
        void onClickMyIncome(android.view.View view);

        //点击专业评估
        void onClickEvaluation(android.view.View view);

        //点击个人头像
        void onClickPersonal(android.view.View view);

        //点击邀请商家
        void onClickInviteBusiness(android.view.View view);

        //点击卡酷大学
        void onClickUniversal(android.view.View view);

        //点击意见反馈
        void onClickFeedback(android.view.View view);

        //点击权限
        void onClickMyPrivileges(android.view.View view);

        //点击更多卡酷专业版
        void onClickGetFennonixPro(android.view.View view);

        //获取用户权限列表
        Set<String> getPrivilegeSet();
    }

    /**
     * Screen side. getContext is what the presenter uses to read cached sales and privilege data.
     */
    public interface View {
        //Context
        Context getContext();

        //显示业绩
        void showMyPerformance();

        //显示我的收益
        void showMyIncome();

        //显示专业评估详细页面
        void showEvaluation();

        //显示卡酷大學
        void showFennonixUniversal();

        //显示销售信息
        void showSaleInfo(SalesBean salesBean);

        //显示用户基本信息
        void showPersonalView();

        //显示销售详细信息
        void showSaleInfoDetail();

        //邀请商家
        void showInviteBusiness();

        //显示意见反馈详情页面
        void showFeedback();

        //显示权限详情列表
        void showMyPrivilegesView();

        //更多卡酷专业版
        void showFennonixProIntroduceView();
    }
}
