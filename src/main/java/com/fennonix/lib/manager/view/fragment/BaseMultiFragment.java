package com.fennonix.lib.manager.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fennonix.lib.manager.activity.BaseOneActivity;
import com.fennonix.lib.manager.app.FennonixApp;
import com.fennonix.lib.manager.app.TinkerManager;
import com.fennonix.lib.manager.model.vo.OneMultiEvent;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welmetia.onemulti.OneFragment;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;

/**
 * 多视图基本框架实现类<br>
 * A fragment of a BaseOneActivity's stack (see OneFragment): it shows getLayoutResourceId() and,
 * as the activities do, takes the application, its database and the image loader; the activity
 * hands it the answers of its requests (onActivityResult).
 *
 * @param <T> {@link FennonixApp}
 */
public abstract class BaseMultiFragment<T extends FennonixApp> extends OneFragment {

    public Context mContext;
    public FragmentActivity mActivity;
    public T mApp;
    public AbstractDaoMaster mDaoMaster;
    public AbstractDaoSession mDaoSession;
    public ImageLoader mImageLoader;
    /**
     * 根视图
     */
    public View mView;

    final FragmentSupport mSupport = new FragmentSupport();

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = (FragmentActivity) context;
        mApp = (T) TinkerManager.getTinkerApplicationLike();
        if (mApp != null) {
            mDaoMaster = mApp.getDaoMaster();
            mDaoSession = mApp.getDaoSession();
        }
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * The hooks run in this order: data, title bar, views, then update.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutResourceId = getLayoutResourceId();
        if (layoutResourceId > 0) {
            mView = inflater.inflate(layoutResourceId, container, false);
        }
        initializeData();
        initializeTitleView();
        initializeView();
        updateView();
        return mView;
    }

    /**
     * 获取界面内容视图的资源ID
     */
    protected abstract int getLayoutResourceId();

    /**
     * 初始化数据
     */
    protected abstract void initializeData();

    /**
     * 初始化顶部title栏
     */
    protected void initializeTitleView() {
    }

    /**
     * 初始化界面视图
     */
    protected abstract void initializeView();

    /**
     * 更新界面视图
     */
    protected abstract void updateView();

    @SuppressWarnings("unchecked")
    protected <V extends View> V findViewById(int id) {
        return (V) mView.findViewById(id);
    }

    /**
     * Hands a request to the activity: an HTTP request when it names an action, else a call of
     * the activity's method of that name taking the Bundle.
     */
    protected void onFragmentRequest(OneMultiEvent eventMessage) {
        ((BaseOneActivity<?>) getActivity()).onFragmentRequest(eventMessage);
    }

    /** An answer the activity hands on to this fragment. */
    public void onActivityResult(HttpResponseEventMessage message) {
    }

    public void showSoftInput(EditText editText) {
        mSupport.showSoftInput(mContext, editText);
    }

    public void hiddenSoftInput() {
        mSupport.hideSoftInput(mActivity);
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
