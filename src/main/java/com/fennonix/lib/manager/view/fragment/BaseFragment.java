package com.fennonix.lib.manager.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fennonix.lib.manager.activity.BaseActivity;
import com.fennonix.lib.manager.app.FennonixApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;

/**
 * 基础Fragment抽象类<br>
 * Shows getLayoutResourceId() in a BaseActivity and takes the activity's application, database
 * and image loader. It opens other fragments over itself in the same container (startFragment,
 * kept on the back stack under a tag, the class name by default); finishFragment closes it and
 * hands its result (setFragmentResult) to the fragment that opened it for one (onFragmentResult),
 * or finishes the activity when nothing opened it (a page inside another fragment closes that one).
 *
 * @param <T> {@link FennonixApp}
 */
public abstract class BaseFragment<T extends FennonixApp> extends Fragment {

    public Context mContext;
    public BaseActivity<T> mActivity;
    public T mApp;
    public AbstractDaoMaster mDaoMaster;
    public AbstractDaoSession mDaoSession;
    public ImageLoader mImageLoader;
    /**
     * 根视图
     */
    public View mView;

    final FragmentSupport mSupport = new FragmentSupport();
    /** The fragment this page of a pager opened over itself, shown while the page is the current one. */
    private Fragment mOpenedOverPage;
    private int mResultCode = Activity.RESULT_CANCELED;
    private Intent mResultData;

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        if (activity instanceof BaseActivity) {
            mActivity = (BaseActivity<T>) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mActivity != null) {
            mApp = mActivity.mApp;
            mDaoMaster = mActivity.mDaoMaster;
            mDaoSession = mActivity.mDaoSession;
            mImageLoader = mActivity.mImageLoader;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutResourceId = getLayoutResourceId();
        if (layoutResourceId > 0) {
            mView = inflater.inflate(layoutResourceId, container, false);
        }
        initializeTitleView();
        initializeView(inflater);
        updateView();
        return mView;
    }

    /**
     * 获取界面内容视图的资源ID
     */
    protected abstract int getLayoutResourceId();

    /**
     * 初始化顶部title栏
     */
    protected void initializeTitleView() {
    }

    /**
     * 初始化界面视图
     */
    protected abstract void initializeView(LayoutInflater inflater);

    /**
     * 更新界面视图
     */
    protected abstract void updateView();

    @SuppressWarnings("unchecked")
    protected <V extends View> V findViewById(int id) {
        return (V) mView.findViewById(id);
    }

    public void startFragment(Fragment fragment) {
        startFragment(fragment, fragment.getClass().getSimpleName());
    }

    /**
     * Shows the fragment over this one in the same container (over a pager's page: in the frame
     * around the pager, as a pager lays out only its adapter's pages, and only while the page is
     * the pager's current one), on the back stack under the tag.
     */
    public void startFragment(Fragment fragment, String tag) {
        View container = (View) mView.getParent();
        if (container instanceof ViewPager) {
            mOpenedOverPage = fragment;
        }
        getFragmentManager().beginTransaction()
                .hide(this)
                .add((container instanceof ViewPager ? (View) container.getParent() : container).getId(), fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * Opens the fragment (the Intent's extras are its arguments); its result comes to
     * onFragmentResult with the request code.
     */
    public void startFragmentForResult(Intent intent, int requestCode, Fragment fragment) {
        if (intent.getExtras() != null && !fragment.isAdded()) {
            fragment.setArguments(intent.getExtras());
        }
        fragment.setTargetFragment(this, requestCode);
        startFragment(fragment);
    }

    public void setFragmentResult(int resultCode) {
        setFragmentResult(resultCode, null);
    }

    public void setFragmentResult(int resultCode, Intent data) {
        mResultCode = resultCode;
        mResultData = data;
        if (mActivity != null) {
            mActivity.setFragmentResultData(data);
        }
    }

    /** The activity's result. */
    public void setResult(int resultCode, Intent data) {
        getActivity().setResult(resultCode, data);
    }

    /** A page of a pager turned to or from (its adapter tells it): what it opened over itself shows with it. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mOpenedOverPage != null && mOpenedOverPage.getView() != null) {
            mOpenedOverPage.getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
        }
    }

    /** The result of a fragment this one opened with startFragmentForResult. */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Closes this fragment and shows the one below it, or finishes the activity when it was not
     * opened by startFragment; a page inside another fragment closes that one with its result.
     */
    public void finishFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        if (getTag() == null || !isOnBackStack(fragmentManager, getTag())) {
            if (getParentFragment() instanceof BaseFragment) {
                // a page inside another fragment (a tab) closes that one, with its own result
                BaseFragment<?> parent = (BaseFragment<?>) getParentFragment();
                parent.setFragmentResult(mResultCode, mResultData);
                parent.finishFragment();
                return;
            }
            getActivity().finish();
            return;
        }
        String popTag = getTag();
        for (int i = fragmentManager.getBackStackEntryCount() - 1; i > 0; i--) {
            if (popTag.equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                // entries below whose fragments were taken out (finishFragmentBackgroundByTag) go too
                String below = fragmentManager.getBackStackEntryAt(i - 1).getName();
                Fragment belowFragment = below == null ? null : fragmentManager.findFragmentByTag(below);
                if (below == null || (belowFragment != null && belowFragment.isAdded())) {
                    break;
                }
                popTag = below;
            }
        }
        fragmentManager.popBackStack(popTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment target = getTargetFragment();
        if (target instanceof BaseFragment) {
            ((BaseFragment) target).onFragmentResult(getTargetRequestCode(), mResultCode, mResultData);
        }
    }

    /**
     * Takes a fragment under the one on top (the one put on the back stack with the tag) out of
     * the back stack, so that going back skips it.
     */
    public void finishFragmentBackgroundByTag(String tag) {
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    private static boolean isOnBackStack(FragmentManager fragmentManager, String tag) {
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            if (tag.equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }

    /** The back key, as the host activity hands it on: closes this fragment. */
    public void onBackPressed() {
        finishFragment();
    }

    public void showSoftInput(EditText editText) {
        mSupport.showSoftInput(mContext, editText);
    }

    public void hidenSoftInput() {
        mSupport.hideSoftInput(getActivity());
    }

    /**
     * 显示加载进度窗口
     */
    public void showProgressDialog() {
        showProgressDialog(0, true);
    }

    public void showProgressDialog(boolean cancelable) {
        showProgressDialog(0, cancelable);
    }

    /**
     * A resId of 0 shows R.string.app_loading; at most one dialog is shown.
     */
    public void showProgressDialog(int resId, boolean cancelable) {
        mSupport.showProgressDialog(mContext, resId, cancelable);
    }

    public void dismissProgressDialog() {
        mSupport.dismissProgressDialog();
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }
}
