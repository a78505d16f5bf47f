/*
 * Base for fragments hosted by BaseOneMultiActivity. onAttach rejects any other host, then copies
 * the host's app, DAO master, DAO session and image loader into public fields. Navigation,
 * results, keyboard, progress dialogs and back-press timing are all forwarded to that host, so
 * each of these calls needs onAttach to have run first. onCreateAnimation wraps the enter or exit
 * animation in an AnimationSet and tells a weakly held listener when it ends.
 */
package com.brivinex.eke.activity.view.widget.onemulti.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.brivinex.eke.activity.view.widget.onemulti.activity.BaseOneMultiActivity;
import com.brivinex.eke.activity.view.widget.onemulti.model.BaseEventMessage;
import com.brivinex.eke.activity.view.widget.onemulti.model.BaseIntent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennonix.lib.manager.app.FennonixApp;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;

import java.lang.ref.WeakReference;

public abstract class BaseOneMultiFragment<T extends FennonixApp> extends Fragment {

    /**
     * Root view. BaseActivityFragment assigns it in onCreateView, and the title lookups run on it.
     */
    public View mView;

    public Context mContext;
    /**
     * Null until onAttach, and each forwarding method below dereferences it.
     */
    public BaseOneMultiActivity<T> mActivity;
    public T mApp;
    public AbstractDaoMaster mDaoMaster;
    public AbstractDaoSession mDaoSession;
    public ImageLoader mImageLoader;

    /**
     * Fragment事务回调
     */
    private WeakReference<OnFragmentTransactionListener> mOnFragmentTransactionListener;

    /**
     * Called from onAnimationEnd of an animation loaded in onCreateAnimation. It is never called
     * when nextAnim is 0.
     */
    public interface OnFragmentTransactionListener{
        void onTransactionEnd();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
        // Checked before the cast so that a wrong host fails here with a ClassCastException rather
        // than later.
        if(! (context instanceof BaseOneMultiActivity)){
            throw new ClassCastException(getClass().getName() + " must extends BaseOneMultiFragment<T>");
        }

        mActivity = (BaseOneMultiActivity) context;
        // These are the host's references at attach time. Reassigning the host's fields afterwards
        // is not seen here.
        mApp = mActivity.mApp;
        mDaoMaster = mActivity.mDaoMaster;
        mDaoSession = mActivity.mDaoSession;
        mImageLoader = mActivity.mImageLoader;
    }

    /**
     * 交给宿主Activity处理startActivityForResult()
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Started on the host, so the result is delivered to the host activity's onActivityResult
        // rather than to this fragment's.
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * The options overload of Activity.startActivityForResult exists from API 16.
     */
    @TargetApi(16)
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        mActivity.startActivityForResult(intent, requestCode, options);
    }

    /**
     * 打开目标Fragment
     * @param baseIntent
     */
    protected final void startFragment(BaseIntent baseIntent){
        mActivity.startFragment(baseIntent);
    }

    /**
     * 打开目标Fragment，不带动画
     * @param baseIntent
     */
    protected final void startFragmentWithoutAnim(BaseIntent baseIntent){
        mActivity.startFragment(baseIntent, false);
    }

    /**
     * 期望一个回调值
     * @param baseIntent fragment的封装类
     * @param requestCode 请求码
     */
    protected final void startFragmentForResult(BaseIntent baseIntent, int requestCode) {
        mActivity.startFragmentForResult(baseIntent, requestCode);
    }

    /**
     * 设置请求结果
     * @param resultCode 结果码
     */
    public final void setResult(int resultCode){
        // Locks this fragment only. It orders the result and finish calls made through this
        // instance, not calls from other fragments.
        synchronized (this){
            mActivity.setFragmentResult(resultCode);
        }
    }

    /**
     * 设置请求结果
     * @param resultCode 结果码
     */
    public final void setResult(int resultCode, Intent data){
        synchronized (this){
            mActivity.setFragmentResult(resultCode, data);
        }
    }

    /**
     * 关闭指定的fragment
     */
    public void finish(Class<?> clazz) {
        finish(clazz, false);
    }

    /**
     * 关闭指定的fragment
     * @param clazz
     * @param bundle
     */
    public void finish(Class<?> clazz, boolean bundle){
        mActivity.finishFragment(clazz, bundle);
    }

    /**
     * 关闭当前界面
     */
    public void finishFragment(){
        mActivity.finishFragment();
    }

    /**
     * 结束当前窗口
     */
    public void finishActivity(){
        synchronized (this){
            mActivity.finishActivity();
        }
    }

    public void showSoftInput(EditText editText){
        mActivity.showSoftInput(editText);
    }

    public void hiddenSoftInput(){
        mActivity.hiddenSoftInput();
    }

    /**
     * 显示一个ProgressDialog对话框
     *
     */
    public void showProgressDialog() {
        mActivity.showProgressDialog();
    }

    public void showProgressDialog(int message) {
        mActivity.showProgressDialog(message);
    }

    public void showProgressDialog(int message, boolean cancelable) {
        mActivity.showProgressDialog(message, cancelable);
    }

    public void dismissProgressDialog() {
        mActivity.dismissProgressDialog();
    }

    /**
     * 向Activity发送BaseEventMessage
     */
    protected final void onFragmentRequest(BaseEventMessage baseEventMessage){
        // A message without a Bundle gets a new one, so the sender's class can always be attached.
        Bundle bundle = baseEventMessage.getBundle();
        if(bundle == null){
            bundle = new Bundle();
            baseEventMessage.setBundle(bundle);
        }

        // Stores the concrete subclass rather than this base class, which lets the host tell which
        // fragment sent the request.
        bundle.putSerializable("fragment_class", getClass());
        mActivity.onFragmentRequest(baseEventMessage);
    }

    /**
     * 防止连续点击返回，推荐写在onBackPressed()里面使用
     * @return 间隔过短时返回true，否则返回onBackPressed()的结果
     */
    public boolean backPressed() {
        // This debounce is shared by every fragment of the host, because touchTime lives on the
        // activity. Example: with waitTime 500 and touchTime 1000, a press at 1300 gives 300 < 500
        // and returns true without calling onBackPressed. A press at 1600 gives 600, stores 1600
        // and returns onBackPressed().
        long currentTime = System.currentTimeMillis();
        if ((currentTime - mActivity.touchTime) >= mActivity.waitTime) {
            mActivity.touchTime = currentTime;
            return onBackPressed();
        }
        return true;
    }

    /**
     * 接受Activity的回调消息,间接进入该fragment触发此方法
     */
    public abstract void onActivityResult(HttpResponseEventMessage message);

    /**
     * Fragment被重新唤醒
     */
    public void onFragmentResume() {
        // 由子类实现
    }

    /**
     * The default of false lets backPressed report that the press was not consumed.
     */
    protected boolean onBackPressed() {
        // 推荐子类实现
        return false;
    }

    /**
     * 设置Fragment动画回调
     */
    public void setOnFragmentTransactionListener(OnFragmentTransactionListener listener) {
        // Replaces any earlier listener. The weak reference keeps this fragment from holding the
        // listener alive, and once the listener is collected no callback is made.
        mOnFragmentTransactionListener = new WeakReference<>(listener);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;
        // A nextAnim of 0 means there is no animation resource, and null is returned.
        if (nextAnim != 0) {
            animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The reference is null until a listener is set, and get() returns null once
                    // the listener has been collected.
                    if (mOnFragmentTransactionListener != null){
                        OnFragmentTransactionListener transactionListener = mOnFragmentTransactionListener.get();
                        if(transactionListener != null){
                            transactionListener.onTransactionEnd();
                        }
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Wrapped in a set that shares its interpolator. The end listener stays on the inner
            // animation.
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(animation);

            animation = animationSet;
        }

        return animation;
    }

}
