/*
 * Shows one web view fragment, chosen by the "name" extra, and hands it a fixed list of URL
 * prefixes and host names. Only "NormalWebViewFragment" is recognised. Any other non-empty name
 * closes the activity, and a missing or empty name leaves it open with no content. The back key
 * goes to the topmost visible fragment instead of the activity.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;

import com.brivinex.eke.activity.view.fragment.NormalWebViewFragment;
import com.fennonix.lib.manager.view.wbcontainer.WebViewFragment;

import java.util.ArrayList;
import java.util.List;

public class WebViewUIActivity extends FragmentActivity {
    private FragmentManager mFragmentManager;
    /**
     * Filled in onCreate before initializeData, so the fragment receives the whole list when it is
     * created.
     */
    protected ArrayList<String> mCanLoadUrlList = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before the window gets content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mCanLoadUrlList.add("http://mall.shop.example/");
        mCanLoadUrlList.add("https://mall.shop.example/");
        mCanLoadUrlList.add("vendor.example");
        mCanLoadUrlList.add("guideapp.example");
        initializeData();
    }

    protected void initializeData() {
        String fragmentName = null;
        Intent intent = getIntent();
        if(intent.hasExtra("name")) {
             fragmentName = intent.getStringExtra("name");
        }
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // For an empty or missing name no fragment is added and the activity stays open with empty
        // content.
        if(!TextUtils.isEmpty(fragmentName)) {
            switch (fragmentName) {
                case "NormalWebViewFragment":
                    NormalWebViewFragment normalWebViewFragment = NormalWebViewFragment.newInstance(mCanLoadUrlList);
                    // The fragment replaces the window's content view, so no layout file is
                    // needed.
                    fragmentTransaction.replace(android.R.id.content, normalWebViewFragment);
                    fragmentTransaction.commit();
                    break;

                default:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With no fragments the activity handles back itself. Otherwise the list is walked from
        // last to first, and the first fragment whose user-visible hint is set handles back. If
        // none is visible, back does nothing. Every fragment in the manager must be a
        // WebViewFragment, because each entry is cast to that type.
        List<Fragment> fragmentList = mFragmentManager.getFragments();
        if(fragmentList == null || fragmentList.isEmpty()){
            super.onBackPressed();
        }else {
            int len = fragmentList.size();
            for(int i=len-1; i>=0; i--){
                WebViewFragment baseFragment = (WebViewFragment) fragmentList.get(i);
                if(baseFragment != null && baseFragment.getUserVisibleHint()){
                    baseFragment.onBackPressed();
                    break;
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
