/*
 * Acts as a container that shows one of three account fragments, chosen by the "name" extra, by
 * replacing android.R.id.content. It supplies 0 as its layout resource id and uses no views of its
 * own. Back presses are passed to the last visible BaseFragment when more than one fragment is
 * registered; otherwise the default back handling runs.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.view.fragment.AccountManager.MyAccountFragment;
import com.brivinex.eke.activity.view.fragment.AccountManager.MyBankCardFragment;
import com.brivinex.eke.activity.view.fragment.AccountManager.WithDrawRecordFragment;
import com.fennonix.lib.manager.activity.BaseActivity;
import com.fennonix.lib.manager.view.fragment.BaseFragment;

import java.util.List;

/**
 * 账户管理模块的跳转窗口界面，《我的账户》、《提现记录》、《我的银行卡》
 */
public class AccountManageActivity extends BaseActivity<GuideAppLike> {

    //管理Fragment
    private FragmentManager mFragmentManager;

    @Override
    protected int getLayoutResourceId() {
        return 0;
    }

    @Override
    protected void initializeData(){
        Intent intent = getIntent();
        String name=null;
        // A missing, empty or unrecognised name adds no fragment, and the transaction that was
        // begun is never committed.
        if(intent.hasExtra("name")){
            name = intent.getStringExtra("name");
        }
        mFragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        if(!TextUtils.isEmpty(name)){
            switch (name){
                case "MyAccountFragment":
                    //我的账户页面跳转
                    MyAccountFragment myAccountFragment=new MyAccountFragment();
                    fragmentTransaction.replace(android.R.id.content,myAccountFragment);
                    fragmentTransaction.commit();
                    break;
                case "WithDrawRecordFragment":
                    //提现记录页面跳转
                    WithDrawRecordFragment withDrawRecordFragment=new WithDrawRecordFragment();
                    fragmentTransaction.replace(android.R.id.content,withDrawRecordFragment);
                    fragmentTransaction.commit();
                    break;
                case "MyBankCardFragment":
                    //我的银行卡页面跳转
                    MyBankCardFragment myBankCardFragment=new MyBankCardFragment();
                    fragmentTransaction.replace(android.R.id.content,myBankCardFragment);
                    fragmentTransaction.commit();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void initializeView() {

    }

    @Override
    protected void updateView() {

    }

    @Override
    public void onBackPressed() {
        List<Fragment> fragmentList = mFragmentManager.getFragments();
        if(fragmentList!=null && !fragmentList.isEmpty()){
            int len = fragmentList.size();
            // With a single fragment the default back handling runs. With more than one, the scan
            // goes from the last fragment backwards, and if none reports itself visible the press
            // is consumed with no action.
            if(1<len) {
                for(int i=len-1 ;i>=0;i--) {
                    // Every fragment held by this manager must be a BaseFragment for this cast.
                    BaseFragment fragment = (BaseFragment) fragmentList.get(i);
                    if(fragment!=null&&fragment.getUserVisibleHint()){
                        fragment.onBackPressed();
                        return;
                    }
                }
            }else{
                super.onBackPressed();
            }
        }else {
            super.onBackPressed();
        }
    }

}
