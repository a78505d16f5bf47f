/*
 * Shows one of four screens, picked by the string extra "name" on the launching intent, as the
 * whole content of a title-less activity. onCreate drops the title bar before the base setup runs.
 * initializeData then reads the extra and, for a known key, puts a new fragment into the system
 * content container android.R.id.content and commits. The activity has no layout resource, no view
 * setup of its own, and ignores HTTP response events.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.view.fragment.InviteCustomerQrCodeFragment;
import com.brivinex.eke.activity.view.fragment.InviteSaleQRCodeFragment;
import com.brivinex.eke.activity.view.fragment.MyPrivilegesContentFragment;
import com.brivinex.eke.activity.view.fragment.FennonixSellerWelfareFragment;
import com.fennonix.lib.manager.activity.BaseEventDispatchActivity;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自定义导航fragment Activity
 */

public class SettingFragmentActivity extends BaseEventDispatchActivity<GuideAppLike> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android only accepts window feature requests before content is added, so this has to
        // come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResourceId() {
        // Returns 0 rather than a layout id; the screen is the fragment placed in
        // android.R.id.content.
        return 0;
    }


    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0, sticky = false)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage eventMessage) {
        // Every HTTP response event is answered with true and nothing else happens; it is
        // delivered on the posting thread.
        return true;
    }

    @Override
    protected void initializeData() {
        Intent intent = this.getIntent();
        String name = null;
        // Without this extra, name stays null and the isEmpty check below skips the switch, so no
        // fragment is shown.
        if (intent.hasExtra("name")) {
            name = intent.getStringExtra("name");
        }
        Fragment fragment = null;
        FragmentManager fragmentManager = this.getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // On a null or empty name the transaction is begun but never committed, leaving the
        // activity blank.
        if (!TextUtils.isEmpty(name)) {
            switch (name) {
                case "MyPrivilegesContentFragment":
                    // 我的特权
                    MyPrivilegesContentFragment myPrivilegesContentFragment = new MyPrivilegesContentFragment();
                    fragment = myPrivilegesContentFragment;
                    // The fragment is tagged with name, so
                    // findFragmentByTag("MyPrivilegesContentFragment") would return it.
                    fragmentTransaction.replace(android.R.id.content, fragment, name);
                    fragmentTransaction.commit();
                    break;
                case "FennonixSellerWelfareFragment":
                    // 优+福利
                    FennonixSellerWelfareFragment fennonixSellerWelfareFragment = new FennonixSellerWelfareFragment();
                    fragment = fennonixSellerWelfareFragment;
                    fragmentTransaction.replace(android.R.id.content, fragment, name);
                    fragmentTransaction.commit();
                    break;
                case "InviteCustomerQrCodeFragment":
                    // 二维码下载
                    InviteCustomerQrCodeFragment inviteCustomerQrCodeFragment = new InviteCustomerQrCodeFragment();
                    fragment = inviteCustomerQrCodeFragment;
                    fragmentTransaction.replace(android.R.id.content, fragment, name);
                    fragmentTransaction.commit();
                    break;
                case "InviteSaleQRCodeFragment":
                    // 二维码邀请店员
                    InviteSaleQRCodeFragment inviteSaleQRCodeFragment = new InviteSaleQRCodeFragment();
                    fragment = inviteSaleQRCodeFragment;
                    // Unlike the other three cases, this replace passes no tag, so the fragment
                    // cannot be found by tag.
                    fragmentTransaction.replace(android.R.id.content, fragment);
                    fragmentTransaction.commit();
                    break;
                // "EaseChatFragment" and any other unknown name commit nothing, so the activity
                // shows no content.
                case "EaseChatFragment":
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Left empty because all views come from the fragment added in initializeData.
     */
    @Override
    protected void initializeView() {

    }

    @Override
    protected void updateView() {

    }
}
