/*
 * Shows the signed-in salesperson's own page: an avatar, a name and a set of tappable rows, each
 * of which opens another screen. initializeData loads the cached sales bean and the privilege
 * codes, initializeView binds the widgets, and updateView reads the fields those two set, so it
 * cannot run first. updateView also registers this fragment as the click listener, and onClick
 * routes each tap by view id to an activity. webUrlFormat builds the token-bearing address used by
 * the balance row.
 */
package com.brivinex.eke.activity.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.PerformaceDataActivity;
import com.brivinex.eke.activity.controller.SalesCommentActivity;
import com.brivinex.eke.activity.controller.SettingActivity;
import com.brivinex.eke.activity.controller.SettingFragmentActivity;
import com.brivinex.eke.activity.controller.UploadFileWebViewActivity;
import com.brivinex.eke.activity.controller.WebViewUIActivity;
import com.brivinex.eke.activity.controller.business.OneMultiControlActivity;
import com.brivinex.eke.activity.controller.business.TrialOrderControlActivity;
import com.brivinex.eke.activity.model.vo.PrivilegeMenuItem;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.fennonix.lib.manager.view.fragment.BaseMultiFragment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SalesSelfFragment extends BaseMultiFragment<GuideAppLike> implements View.OnClickListener {

    private TextView mTitleTextView;
    private ImageView mAvatarImageView;
    private TextView mUsernameTextView;
    private LinearLayout mPerformanceLayout;
    private LinearLayout mIncomeLayout;
    private LinearLayout mCommentLayout;
    private LinearLayout mPrivilegesLayout;
    private LinearLayout mGiftsLayout;
    private LinearLayout mFeedbackLayout;
    private LinearLayout mProfessionalLayout;

    /**
     * Loaded in initializeData and read by updateView and the balance row; the feedback row reads
     * its own fresh copy instead.
     */
    private SalesBean mSalesBean;

    /**
     * Privilege codes for the current user, filled by PrivilegeUtil from the cached menu list;
     * here only the store_performance_query code is looked up.
     */
    private Set<String> mPrivilegeSet = new HashSet<>();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_sales_self;
    }

    @Override
    protected void initializeData() {
        mSalesBean = Util.getSalesBean(mContext);
        // The set is filled only while it is empty, so codes loaded once are reused on later
        // calls; a user whose list yields no codes causes the cache to be read again each time.
        if (mPrivilegeSet.isEmpty()) {
            List<PrivilegeMenuItem> allPrivilegeMenuList = PrivilegeUtil.getCachePrivilegeList(mContext);
            PrivilegeUtil.getMyPrivilegesSet(allPrivilegeMenuList, mPrivilegeSet);
        }
    }

    @Override
    protected void initializeView() {
        mTitleTextView = (TextView) findViewById(R.id.title_text_view);
        mAvatarImageView = (ImageView) findViewById(R.id.avatar_image_view);
        mUsernameTextView = (TextView) findViewById(R.id.username_text_view);
        mPerformanceLayout = (LinearLayout) findViewById(R.id.performance_layout);
        mIncomeLayout = (LinearLayout) findViewById(R.id.income_layout);
        mCommentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        mPrivilegesLayout = (LinearLayout) findViewById(R.id.privileges_layout);
        mGiftsLayout = (LinearLayout) findViewById(R.id.gifts_layout);
        mFeedbackLayout = (LinearLayout) findViewById(R.id.feedback_layout);
        mProfessionalLayout = (LinearLayout) findViewById(R.id.professional_layout);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText("我的");
        if (!TextUtils.isEmpty(mSalesBean.getSales().getAvatar())) {
            String avatarUrl = Util.getAvatarUrl(mSalesBean.getSales().getAvatar(), Util.getPixel(mContext, R.dimen.avatar_xxl_width));
            // The view's tag remembers the last URL handed to the loader, so calling updateView
            // again with the same avatar skips a second load; a changed size or avatar gives a new
            // URL and reloads.
            if (mAvatarImageView.getTag() == null || !mAvatarImageView.getTag().equals(avatarUrl)) {
                mAvatarImageView.setTag(avatarUrl);
                mImageLoader.displayImage(avatarUrl, mAvatarImageView, ImageDisplayOptionEnum.AVATAR_XXL.getImageOption());
            }
        } else {
            // With no avatar a null URL goes to the loader with the same options, and the tag is
            // left as it was.
            mImageLoader.displayImage(null, mAvatarImageView, ImageDisplayOptionEnum.AVATAR_XXL.getImageOption());
        }
        mAvatarImageView.setOnClickListener(this);
        mUsernameTextView.setText(mSalesBean.getSales().getName());
        mPerformanceLayout.setOnClickListener(this);
        mIncomeLayout.setOnClickListener(this);
        mCommentLayout.setOnClickListener(this);
        mPrivilegesLayout.setOnClickListener(this);
        mGiftsLayout.setOnClickListener(this);
        mFeedbackLayout.setOnClickListener(this);
        // The income row gets its listener above but is then hidden, so its onClick case runs only
        // if the row is made visible elsewhere.
        mIncomeLayout.setVisibility(View.GONE);
        // The professional row is shown and wired only when the base product id is 7; otherwise it
        // keeps the visibility and listener state it already has.
        if (mApp.getBaseProductId() == 7) {
            mProfessionalLayout.setVisibility(View.VISIBLE);
            mProfessionalLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_layout: {
                // Re-reads the cached sales bean rather than using mSalesBean, so the URL reflects
                // the values stored at tap time.
                SalesBean salesBean = Util.getSalesBean(mContext);
                Sales salesInfo = salesBean.getSales();
                StringBuilder sb = new StringBuilder();
                // The query carries the app's sales id, the store sales' supplier id and the sales
                // name; only the name is passed through Uri.encode, so spaces or non-ASCII
                // characters in it cannot break the query.
                String jiAnUrl = "http://shop-host.example//easekf/im.html?" +
                        "tenantId=YOUR_TENANT_ID&" +
                        "salesId=" + mApp.getSalesId() + "&" +
                        "supplierId=" + salesBean.getStoreSales().getSupplierId() + "&" +
                        "salesName=" + Uri.encode(salesInfo.getName());
                sb.append(jiAnUrl);
                Intent intent = new Intent(mContext, UploadFileWebViewActivity.class);
                intent.putExtra("data", sb.toString());
                startActivity(intent);
                break;
            }
            case R.id.avatar_image_view: {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.performance_layout: {
                Intent intent = new Intent(mContext, PerformaceDataActivity.class);
                // Builds a bit mask: bit 1 is always set and bit 2 is added for the
                // store_performance_query privilege, so data_type is 1 without that privilege and
                // 3 with it.
                int type = 0;
                type = type | 1;
                if (mPrivilegeSet.contains("store_performance_query")) {
                    type = type | 2;
                }
                intent.putExtra("data_type", type);
                startActivity(intent);
                break;
            }
            case R.id.income_layout: {
                //销售余额
                Intent intent = new Intent(mContext, WebViewUIActivity.class);
                intent.putExtra("name", "NormalWebViewFragment");
                // For example, with token T this yields the shop host prefix followed by
                // /sales/account.htm?token=T.
                String url = webUrlFormat("sales/account.htm", mSalesBean, mApp.getToken());
                intent.putExtra("data", url);
                startActivity(intent);
                break;
            }
            case R.id.comment_layout: {
                Intent intent = new Intent(mContext, SalesCommentActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.privileges_layout: {
                Intent intent = new Intent(mContext, SettingFragmentActivity.class);
                intent.putExtra("name", MyPrivilegesContentFragment.class.getSimpleName());
                startActivity(intent);
                break;
            }
            case R.id.gifts_layout: {
                Intent intent = new Intent(getActivity(), OneMultiControlActivity.class);
                // The fragment's full class name is passed under MULTI_FRAGMENT_CLASS_NAME for the
                // host activity to pick which fragment to show.
                intent.putExtra("MULTI_FRAGMENT_CLASS_NAME", InviteRegisterFragment.class.getName());
                getActivity().startActivity(intent);
                break;
            }
            case R.id.professional_layout:
                Intent defray = new Intent(mContext, TrialOrderControlActivity.class);
                // Same extra key as the gifts row, but the host here is TrialOrderControlActivity.
                defray.putExtra("MULTI_FRAGMENT_CLASS_NAME", FennonixProIntroduceFragment.class.getName());
                startActivity(defray);
                break;
            default:
                break;
        }
    }

    public String webUrlFormat(String url, SalesBean salesBean, String token) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(url)) {
            // Only a url that already looks absolute skips the prefix; a relative path gets the
            // shop host plus a slash.
            if (url.contains("http:") || url.contains("www.") || url.contains("https:")) {
            } else {
                sb.append("http://shop-host.example/").append("/");
            }
            // Marks that a store id was substituted; such urls are joined to the token with "&"
            // because they are expected to carry a query already.
            boolean severMore = false;
            if (url.contains("[storeId]")) {
                // Needs salesBean to have a store whenever the placeholder is present.
                url = url.replace("[storeId]", String.valueOf(salesBean.getStore().getId()));
                severMore = true;
            }
            sb.append(url);
            if (severMore) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            sb.append("token=").append(token);
        }
        return sb.toString();
    }

}
