/*
 * Member screen: a ViewPager fed by MemberViewPagerAdapter, with tabs drawn by TabPageIndicator,
 * and a right-hand title icon that follows the selected page. Page 0 shows a help icon, page 1
 * shows an add icon, and later pages hide the icon. mPosition records the selected page, and
 * onClick uses it to choose between showing the flag explanation dialog and opening label-group
 * creation. Opening the screen also stores false under "new_member_index" for the current
 * salesperson.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.MemberViewPagerAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.view.widget.vpi.TabPageIndicator;
import com.fennonix.lib.manager.activity.BaseOneActivity;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会员
 */

public class MemberActivity extends BaseOneActivity<GuideAppLike> implements View.OnClickListener {
    private ImageView mBackImageView;
    private TextView mTitleTextView;
    private ImageView mRightImageView;
    private ViewPager mViewPager;
    private TabPageIndicator mTabPageIndicator;
    /**
     * Index of the selected page; it starts at 0, which matches the first tab and the help icon
     * set in onCreate.
     */
    private int mPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        mBackImageView= (ImageView) findViewById(R.id.back_image_view);
        mBackImageView.setOnClickListener(this);
        mTitleTextView= (TextView) findViewById(R.id.title_text_view);
        mTitleTextView.setText("会员");
        mRightImageView= (ImageView) findViewById(R.id.right_image_view);
        // The icon is set up front for page 0, because onPageSelected only runs when the page
        // changes.
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setImageResource(R.drawable.ic_doubt);
        mRightImageView.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.member_view_pager);
        mTabPageIndicator = (TabPageIndicator) findViewById(R.id.tab_page_indicator);
        SharedUtil.putNewIndex(mContext, "new_member_index",mApp.getSalesId(), false);
        FragmentPagerAdapter adapter=new MemberViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mTabPageIndicator.setViewPager(mViewPager);
        mTabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition=position;
                // Tracing the branches: position 2 hides the icon, 0 shows the help icon, and 1
                // shows the add icon.
                if(mPosition>1){
                    mRightImageView.setVisibility(View.GONE);
                }else if(position==0){
                    mRightImageView.setVisibility(View.VISIBLE);
                    mRightImageView.setImageResource(R.drawable.ic_doubt);
                }else{
                    mRightImageView.setVisibility(View.VISIBLE);
                    mRightImageView.setImageResource(R.drawable.ic_add_client_or_label);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage eventMessage) {
        // Both branches return true, so every event counts as consumed whatever the base class
        // returns.
        if(super.onReceiveHttpResponseEvent(eventMessage)){
            return true;
        }else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_image_view:
                finish();
                break;
            case R.id.right_image_view:
                // On pages beyond 1 the icon is hidden, so neither branch runs.
                if(mPosition == 0){
                    new MaterialDialog.Builder(mContext)
                            .customView(R.layout.dialog_customer_flag_explain_layout, false)
                            .positiveColor(getResources().getColor(R.color.dominant_color))
                            .positiveText(R.string.ok)
                            .show();
                }else if(mPosition==1){
                    startActivity(new Intent(mContext,CustomerLabelGroupCreateActivity.class));
                }
                break;
            default:
                break;
        }
    }
}
