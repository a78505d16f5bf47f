/*
 * Base Android row for one audience-condition filter, made of a title, a content summary and a
 * fold button whose lazily inflated ViewStub holds the choices. createConditionView inflates one
 * of three layouts based on the item's multi flag and field. The caller then supplies the cache
 * object and the item, and setting the item triggers bindDateViews, which subclasses override to
 * fill the views. Clicks on the fold text or icon reach clickFoldButton through onClick, and
 * subclasses animate the folded area with animateView. Helpers join the cached multi-choice set
 * into strings, map the input type to a number, and open or close the soft keyboard through one
 * shared InputMethodManager.
 */
package com.brivinex.eke.activity.view.widget.clientcondition.target;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.ClientSiftConditionItemCacheVo;
import com.brivinex.eke.activity.model.vo.ClientSiftConditionItemVo;
import com.brivinex.eke.activity.view.widget.ExpandCollapseAnimation;

import java.util.Set;

/**
 * 受众特征条件View的基类
 * 子类有 SingleClientTargetConditionView、MoreChoiceClientTargetConditionView 和 RandomMoreChoiceClientTargetConditionView，
 * 由 createConditionView 根据条件类型创建
 */
public class ClientTargetConditionView extends LinearLayout implements View.OnClickListener {

    protected TextView mConditionTitleTv;

    protected TextView mConditionContentTv;

    /**
     * Condition definition with name, options, multi flag, field and input type, as read by the
     * methods below.
     */
    protected ClientSiftConditionItemVo mClientSiftConditionItemVo;

    /**
     * Per-condition selection state; formatMultiOption and formatMultiOptionTitle read it without
     * a null check, so it must be set before they run.
     */
    protected ClientSiftConditionItemCacheVo mClientSiftConditionItemCacheVo;

    protected TextView mFoldHintTv;

    /**
     * Holds the foldable choice area; subclasses inflate it on demand and treat a non-null parent
     * as not yet inflated.
     */
    protected ViewStub mFoldViewStub;

    protected ImageView mFoldImageView;

    protected ClientOnItemClickListener mClientOnItemClickListener;

    /**
     * Starts false; subclasses set it the first time they inflate the fold area, so its container
     * is hidden only once.
     */
    protected boolean mIsNeedFold;

    /**
     * Fetched on first use by showSoftInput or hidenSoftInput and then reused by both.
     */
    public InputMethodManager mInputMethodManager = null;

    /**
     * Milliseconds, returned by getAnimationDuration and applied to every animation built in
     * animateView.
     */
    private int animationDuration = 330;


    public ClientTargetConditionView(Context context) {
        super(context);
    }

    public ClientTargetConditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClientTargetConditionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The inflated layout must contain these ids; a missing fold icon or hint view would make
        // the listener calls below throw.
        mConditionTitleTv = (TextView) findViewById(R.id.condition_title);

        mConditionContentTv = (TextView) findViewById(R.id.condition_content_tv);

        mFoldHintTv = (TextView) findViewById(R.id.fold_text_view);
        mFoldImageView = (ImageView) findViewById(R.id.fold_image_view);
        mFoldViewStub = (ViewStub) findViewById(R.id.fold_view_stub);

        // Both the icon and the hint text route to onClick, which forwards to clickFoldButton.
        mFoldImageView.setOnClickListener(this);
        mFoldHintTv.setOnClickListener(this);
    }

    /***
     * 以 SHOW_FORCED 方式打开软键盘
     * @param et 打开软键盘的焦点
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void showSoftInput(EditText et) {
        Context context = getContext();
        // Focus is requested first so the keyboard opens for this field; any exception from the
        // manager is printed and swallowed.
        et.requestFocus();
        if (mInputMethodManager == null) {
            mInputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        try {
            mInputMethodManager.showSoftInput(et, InputMethodManager.SHOW_FORCED);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /***
     * @param localView 隐藏软键盘的焦点
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void hidenSoftInput(View localView) {
        Context context = getContext();

        if (mInputMethodManager == null) {
            mInputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // A null view hides nothing, though the manager is still looked up and cached.
        if (localView != null) {
            mInputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
        }

    }

    public int getCustomOptionType() {
        // Maps the item's input type to a code, e.g. "date" gives 2; a null or unrecognised type
        // keeps -1.
        int inputType = -1;
        if (mClientSiftConditionItemVo.getInputType() != null) {
            switch (mClientSiftConditionItemVo.getInputType()) {
                case "int":
                    inputType = 0;
                    break;
                case "text":
                    inputType = 1;
                    break;
                case "date":
                    inputType = 2;
                    break;
                case "month_day":
                    inputType = 3;
            }
        }
        return inputType;
    }

    public void setClientSiftConditionItemCacheVo(ClientSiftConditionItemCacheVo vo) {
        mClientSiftConditionItemCacheVo = vo;
    }

    public ClientSiftConditionItemCacheVo getClientSiftConditionItemCacheVo() {
        return mClientSiftConditionItemCacheVo;
    }

    public ClientSiftConditionItemVo getClientSiftConditionItemVo() {
        return this.mClientSiftConditionItemVo;
    }

    public void setClientSiftConditionItemVo(ClientSiftConditionItemVo clientSiftConditionItemVo) {
        this.mClientSiftConditionItemVo = clientSiftConditionItemVo;
        // Setting the item rebinds the views at once, so the cache object should already be set
        // when a subclass's bindDateViews reads it.
        bindDateViews();
    }

    public String formatMultiOption() {
        Set<String> moreOptionSet = mClientSiftConditionItemCacheVo.getMoreOptionsSet();
        StringBuilder moreOptionStr = new StringBuilder();
        if (moreOptionSet != null && !moreOptionSet.isEmpty()) {
            // Joins with underscores in the set's iteration order, e.g. {"A","B"} gives "A_B"; the
            // trailing separator is dropped, and a null or empty set yields "".
            for (String option : moreOptionSet) {
                moreOptionStr.append(option).append("_");
            }
            if (moreOptionStr.length() > 0) {
                moreOptionStr.deleteCharAt(moreOptionStr.length() - 1);
            }
        }
        return moreOptionStr.toString();
    }

    public String formatMultiOptionTitle() {

        Set<String> moreOptionSet = mClientSiftConditionItemCacheVo.getMoreOptionsSet();
        StringBuilder moreOptionStr = new StringBuilder();

        if (moreOptionSet != null && !moreOptionSet.isEmpty()) {
            for (String option : moreOptionSet) {
                // Same join with a full-width comma for display, e.g. {"A","B"} gives "A，B".
                moreOptionStr.append(option).append("，");
            }
        }
        if (moreOptionStr.length() > 0) {
            moreOptionStr.deleteCharAt(moreOptionStr.length() - 1);
        }
        return moreOptionStr.toString();
    }

    // 绑定view的name和content name.
    void bindDateViews() {

    }

    public void notifyDataSetChanged() {

    }

    public void restoreSelectCondition() {
    }

    // 关于清除重置操作
    public void resetConditions() {

    }

    // 处理折叠按钮的点击
    public void clickFoldButton() {

    }

    public static ClientTargetConditionView createConditionView(Context context, ViewGroup parent,
        ClientSiftConditionItemVo clientSiftConditionItemVo) {
        ClientTargetConditionView clientTargetConditionView = null;
        // Returns null when either the item or the parent is null; otherwise it inflates without
        // attaching, so the caller must add the view to the parent.
        if (clientSiftConditionItemVo != null && parent != null) {
            LayoutInflater mInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A multi value of 0 picks the single-choice layout; any other value picks the random
            // layout for field "tags" and the grid layout otherwise. Each cast needs the layout's
            // root element to be that subclass.
            if (clientSiftConditionItemVo.getMulti() == 0) {
                clientTargetConditionView =
                    (SingleClientTargetConditionView) mInflater.inflate(
                        R.layout.client_target_condition_single_views, parent, false);
            } else {

                if ("tags".equals(clientSiftConditionItemVo.getField())) {
                    clientTargetConditionView =
                        (RandomMoreChoiceClientTargetConditionView) mInflater.inflate(
                            R.layout.client_target_random_more_condition_views, parent, false);
                } else {
                    clientTargetConditionView =
                        (MoreChoiceClientTargetConditionView) mInflater.inflate(
                            R.layout.client_target_condition_more_views, parent, false);
                }
            }
        }
        return clientTargetConditionView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fold_text_view:
            case R.id.fold_image_view:
                clickFoldButton();
                break;
            default:
                break;
        }

    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    public void setClientOnItemClickListener(ClientOnItemClickListener clientOnItemClickListener) {
        this.mClientOnItemClickListener = clientOnItemClickListener;
    }

    protected void animateView(final View view, int show) {
        // The show argument goes straight to ExpandCollapseAnimation; a layout pass is requested
        // after the animation starts.
        Animation expandCollapseAnimation = new ExpandCollapseAnimation(view, show);
        expandCollapseAnimation.setDuration(getAnimationDuration());
        view.startAnimation(expandCollapseAnimation);
        view.requestLayout();
    }

    /**
     * Callback registered through setClientOnItemClickListener and kept in
     * mClientOnItemClickListener for subclasses.
     */
    public interface ClientOnItemClickListener {
        public abstract void loadMoreListener(int pos);
    }
}
