/*
 * Presenter for the salesperson settings screen. loadSaleInfo reads the cached SalesBean and
 * privilege list through the View's Context, showing the profile and filling the privilege set.
 * Every tap handler forwards to one View method, and saleClicked ignores its SalesBean argument.
 * webUrlFormat turns a configured link into a full address with the store id and a token added.
 */
package com.brivinex.eke.activity.presenter;

import android.text.TextUtils;
import android.view.View;

import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.PrivilegeMenuItem;
import com.brivinex.eke.activity.model.vo.SalesBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SaleSettingsPresenter implements SaleSettingsContract.Presenter {

    private SaleSettingsContract.View mSaleView;
    /**
     * Stays empty until loadSaleInfo runs, so getPrivilegeSet returns an empty set before then.
     */
    private Set<String> mPrivilegeSet = new HashSet<>();

    public SaleSettingsPresenter(SaleSettingsContract.View saleView) {
        mSaleView = saleView;
    }

    @Override
    public String webUrlFormat(String url, SalesBean salesBean, String token) {
        StringBuilder webUrlBd = new StringBuilder();
        if (!TextUtils.isEmpty(url)) {
            //相对链接补全商城地址
            if (!url.contains("http:") && !url.contains("www.") && !url.contains("https:")) {
                webUrlBd.append("http://mall.example/").append("/");
            }
            boolean isAnd = false;
            // salesBean is used only when the placeholder is present, so it can be null for links
            // without "[storeId]".
            if (url.contains("[storeId]")) {
                url = url.replace("[storeId]", String.valueOf(salesBean.getStore().getId()));
                isAnd = true;
            }
            webUrlBd.append(url);
            // A replaced placeholder forces "&" even when the url has no "?". For example,
            // "item/[storeId]" with id 42 becomes "item/42&token=T".
            if (isAnd || url.contains("?")) {
                webUrlBd.append("&");
            } else {
                webUrlBd.append("?");
            }
            webUrlBd.append("token=").append(token);
        }
        return webUrlBd.toString();
    }

    @Override
    public void loadSaleInfo() {
        SalesBean salesBean = Util.getSalesBean(mSaleView.getContext());
        // The profile is shown only when both the bean and its sales part exist. Privileges are
        // still loaded either way.
        if (salesBean != null && salesBean.getSales() != null) {
            mSaleView.showSaleInfo(salesBean);
        }
        // Loads only while the set is empty. If the cache gives no codes, each later call tries
        // again.
        if (mPrivilegeSet.isEmpty()) {
            List<PrivilegeMenuItem> allPrivilegeMenuList = PrivilegeUtil.getCachePrivilegeList(mSaleView.getContext());
            PrivilegeUtil.getMyPrivilegesSet(allPrivilegeMenuList, mPrivilegeSet);
        }
    }

    @Override
    public void onClickMyPeformance(View view) {
        mSaleView.showMyPerformance();
    }

    @Override
    public void saleClicked(SalesBean salesBean) {
        // The SalesBean argument is not used; the View opens its own detail screen.
        mSaleView.showSaleInfoDetail();
    }

    @Override
    public void onClickMyIncome(View view) {
        mSaleView.showMyIncome();
    }

    @Override
    public void onClickEvaluation(View view) {
        mSaleView.showEvaluation();
    }

    @Override
    public void onClickPersonal(View view) {
        mSaleView.showPersonalView();
    }

    @Override
    public void onClickInviteBusiness(android.view.View view) {
        mSaleView.showInviteBusiness();
    }

    @Override
    public void onClickUniversal(android.view.View view) {
        mSaleView.showFennonixUniversal();
    }

    @Override
    public void onClickFeedback(android.view.View view) {
        mSaleView.showFeedback();
    }

    @Override
    public void onClickMyPrivileges(View view) {
        mSaleView.showMyPrivilegesView();
    }

    @Override
    public void onClickGetFennonixPro(View view) {
        mSaleView.showFennonixProIntroduceView();
    }

    @Override
    public Set<String> getPrivilegeSet() {
        return mPrivilegeSet;
    }
}
