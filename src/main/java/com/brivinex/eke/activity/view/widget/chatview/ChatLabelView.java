/*
 * A label panel that lies over its parent's first child and slides by changing its own vertical
 * scroll. At scrollY 0 it is shown whole, at scrollY equal to its height its content is fully out,
 * and at height minus minHeight only its bottom strip is in view. show, hide and dismiss set the
 * state, indicator text and arrow, then animate scrollY with a SmoothScrollRunnable that steps
 * once per animation frame. Each scroll, layout or own visibility change re-pads that first child
 * so its top padding equals the visible part of the panel.
 */
package com.brivinex.eke.activity.view.widget.chatview;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.Enum.ChatViewState;
import com.brivinex.eke.activity.view.widget.FlowLayout.FlowLayout;

public class ChatLabelView extends FrameLayout {
    public static final int SMOOTH_SCROLL_DURATION_MS = 200;

    public static final int SMOOTH_SCROLL_LONG_DURATION_MS = 325;

    private FlowLayout mFlowLayout;

    private LinearLayout mChatLabelIndicatorLinearLayout;

    private ImageView mChatLabelArrowImageView;

    private TextView mChatLabelDescTextView;

    private TextView mMoreTextView;

    private View.OnClickListener mOnChatLabelIndicatorClickListener, mOnMoreClickListener;

    /**
     * Records whether show, hide or dismiss ran last; it starts as DISMISS while the view is GONE
     * and does not itself drive any animation.
     */
    private ChatViewState mCurrentState = ChatViewState.DISMISS;

    private int minHeight;
    private boolean showIndicator = true;
    private int maxLines;
    private Interpolator mScrollAnimationInterpolator;

    private SmoothScrollRunnable mCurrentSmoothScrollRunnable;


    public ChatLabelView(Context context) {
        super(context);
        init(context, null);
    }

    public ChatLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.chat_label_view, this, true);

        mFlowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        // The FlowLayout calls back when it hides a child; this is the only place the more link is
        // made visible.
        mFlowLayout.setOnChildViewListener(new FlowLayout.OnChildViewListener() {
            @Override
            public void onChildViewHide() {
                mMoreTextView.setVisibility(VISIBLE);
            }
        });

        mChatLabelIndicatorLinearLayout = (LinearLayout) findViewById(R.id.chat_label_indicator_linear_layout);
        mChatLabelArrowImageView = (ImageView) findViewById(R.id.chat_label_arrow_image_view);
        mChatLabelDescTextView = (TextView) findViewById(R.id.chat_label_desc_text_view);
        // The wrapper reads the field at click time, so a listener set later still takes effect
        // and a null one is ignored.
        mChatLabelIndicatorLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnChatLabelIndicatorClickListener != null) {
                    mOnChatLabelIndicatorClickListener.onClick(v);
                }
            }
        });
        if (!showIndicator) {
            mChatLabelIndicatorLinearLayout.setVisibility(GONE);
        }

        mMoreTextView = (TextView) findViewById(R.id.more_text_view);
        mMoreTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMoreClickListener != null) {
                    mOnMoreClickListener.onClick(v);
                }
            }
        });
        mMoreTextView.setVisibility(GONE);

        // hide() scrolls to getHeight() - minHeight, leaving exactly this many pixels in view.
        minHeight = getResources().getDimensionPixelSize(R.dimen.chat_label_view_min_height);

        setVisibility(GONE);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // scrollTo triggers this on every animation step, so the covered child's padding follows
        // the panel as it slides.
        padCoveredList();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        padCoveredList();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also fires for ancestors' visibility changes; only the panel's own
        // changes re-pad the child.
        if (changedView == this) {
            padCoveredList();
        }
    }

    /**
     * The bar lies over the top of the list that comes first in its frame: the list's top padding
     * is the part of the bar in view, so its first message starts below the indicator row.
     */
    private void padCoveredList() {
        View list = getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).getChildAt(0) : null;
        if (list == null || list == this) {
            return;
        }
        // With height 300 and scrollY 260 this gives 40. A scrollY at or past the height, or any
        // visibility other than VISIBLE, gives 0.
        int shown = getVisibility() == VISIBLE ? Math.max(0, getHeight() - getScrollY()) : 0;
        // Skipping equal values keeps each layout and scroll step from re-setting padding that is
        // already right.
        if (list.getPaddingTop() != shown) {
            list.setPadding(list.getPaddingLeft(), shown, list.getPaddingRight(), list.getPaddingBottom());
        }
    }

    public void addLabel(View child) {
        mFlowLayout.addView(child, -1);
    }

    public void addLabel(View child, int index) {
        mFlowLayout.addView(child, index);
    }

    public void setOnMoreClickListener(OnClickListener onClickListener) {
        mOnMoreClickListener = onClickListener;
    }

    public void setOnChatLabelIndicatorClickListener(OnClickListener onClickListener) {
        mOnChatLabelIndicatorClickListener = onClickListener;
    }

    public void clear() {
        mFlowLayout.removeAllViews();
    }

    public void reset() {
        // Jumps straight to fully scrolled out so the hide() below slides up into the minHeight
        // strip. 242 of 255 is the same 0.95 opacity, applied on the older branch through the
        // background.
        scrollTo(0, getHeight());
        // View.setAlpha exists only from API 11, so older platforms lower only the background's
        // alpha.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            ChatLabelView.this.setAlpha((float) 0.95);
        } else {
            ChatLabelView.this.getBackground().setAlpha(242);
        }
        hide();
    }

    public void hide() {
        mCurrentState = ChatViewState.HIDE;
        mChatLabelDescTextView.setText(R.string.chat_label_view_show);
        mChatLabelArrowImageView.setImageResource(R.drawable.ic_label_arrow_down);
        smoothScrollTo(getHeight() - minHeight, null);
    }

    public void show() {
        mCurrentState = ChatViewState.SHOW;
        mChatLabelDescTextView.setText(R.string.chat_label_view_hide);
        mChatLabelArrowImageView.setImageResource(R.drawable.ic_label_arrow_up);
        // A GONE panel is made transparent and then VISIBLE. The posted runnable then jumps it
        // fully out, restores 0.95 opacity and slides it to 0, so it is never seen at rest before
        // the slide.
        if (getVisibility() == GONE) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                ChatLabelView.this.setAlpha((float) 0);
            } else {
                ChatLabelView.this.getBackground().setAlpha(0);
            }
            setVisibility(VISIBLE);
            post(new Runnable() {
                @Override
                public void run() {
                    scrollTo(0, getHeight());
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        ChatLabelView.this.setAlpha((float) 0.95);
                    } else {
                        ChatLabelView.this.getBackground().setAlpha(242);
                    }
                    smoothScrollTo(0, null);
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(0, null);
                }
            });
        }
    }

    public void dismiss() {
        // The content is scrolled fully out but the view stays VISIBLE; padCoveredList then finds
        // 0 px shown and clears the child's top padding.
        mCurrentState = ChatViewState.DISMISS;
        smoothScrollTo(getHeight(), null);
    }

    public void refresh() {
        // Only ever hides the more link: once no label is GONE it is removed, and it is never
        // shown from here.
        if (mMoreTextView.getVisibility() == VISIBLE) {
            int hideCount = 0;
            for (int i = 0; i < mFlowLayout.getChildCount(); i++) {
                View child = mFlowLayout.getChildAt(i);
                if (child.getVisibility() == GONE) {
                    hideCount++;
                }
            }
            if (hideCount == 0) {
                mMoreTextView.setVisibility(GONE);
            }
        }
    }

    public ChatViewState getCurrentState() {
        return mCurrentState;
    }

    protected final void setScroll(int scroll) {
        scrollTo(0, scroll);
    }

    protected int getPullToRefreshScrollDuration() {
        return SMOOTH_SCROLL_DURATION_MS;
    }

    protected int getPullToRefreshScrollDurationLonger() {
        return SMOOTH_SCROLL_LONG_DURATION_MS;
    }

    protected final void smoothScrollTo(int scrollValue) {
        smoothScrollTo(scrollValue, getPullToRefreshScrollDuration());
    }

    protected final void smoothScrollTo(int scrollValue, OnSmoothScrollFinishedListener listener) {
        smoothScrollTo(scrollValue, getPullToRefreshScrollDuration(), 0, listener);
    }

    protected final void smoothScrollToLonger(int scrollValue) {
        smoothScrollTo(scrollValue, getPullToRefreshScrollDurationLonger());
    }

    private final void smoothScrollTo(int scrollValue, long duration) {
        smoothScrollTo(scrollValue, duration, 0, null);
    }

    /**
     * Every overload ends here. Any running animation is stopped first, even when the target
     * equals the current scroll, in which case nothing new starts and the panel stays put.
     */
    private final void smoothScrollTo(int newScrollValue, long duration, long delayMillis, OnSmoothScrollFinishedListener listener) {
        if (null != mCurrentSmoothScrollRunnable) {
            mCurrentSmoothScrollRunnable.stop();
        }

        final int oldScrollValue = getScrollY();
        if (oldScrollValue != newScrollValue) {
            // Created once and shared; each runnable copies the reference when it is built.
            if (null == mScrollAnimationInterpolator) {
                // Default interpolator is a Decelerate Interpolator
                mScrollAnimationInterpolator = new DecelerateInterpolator();
            }
            mCurrentSmoothScrollRunnable = new SmoothScrollRunnable(oldScrollValue, newScrollValue, duration, listener);

            if (delayMillis > 0) {
                postDelayed(mCurrentSmoothScrollRunnable, delayMillis);
            } else {
                post(mCurrentSmoothScrollRunnable);
            }
        }
    }

    interface OnSmoothScrollFinishedListener {
        void onSmoothScrollFinished();
    }

    /**
     * One scroll animation from mScrollFromY to mScrollToY. It re-posts itself each animation
     * frame until it reaches the target or stop() is called.
     */
    final class SmoothScrollRunnable implements Runnable {
        private final Interpolator mInterpolator;

        private final int mScrollFromY;

        private final int mScrollToY;

        private final long mDuration;

        private OnSmoothScrollFinishedListener mListener;

        private boolean mContinueRunning = true;

        private long mStartTime = -1;

        /**
         * -1 means no step has been taken yet, so the first run, which only records the start
         * time, still re-posts.
         */
        private int mCurrentY = -1;

        public SmoothScrollRunnable(int fromY, int toY, long duration, OnSmoothScrollFinishedListener listener) {
            mScrollFromY = fromY;
            mScrollToY = toY;
            mInterpolator = mScrollAnimationInterpolator;
            mDuration = duration;
            mListener = listener;
        }

        @Override
        public void run() {

/**
 * Only set mStartTime if this is the first time we're starting,
 * else actually calculate the Y delta
 */
            if (mStartTime == -1) {
                mStartTime = System.currentTimeMillis();
            } else {

/**
 * The elapsed time is normalized in long to a range of 0..1000
 */
                long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / mDuration;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

                // Example: from 300 to 260 over 200 ms, at 100 ms the time is 500 and
                // DecelerateInterpolator gives 1-(1-0.5)^2 = 0.75. deltaY = round(40*0.75) = 30,
                // so the scroll becomes 270; at 1000 the factor is 1 and it lands exactly on the
                // target.
                final int deltaY = Math.round((mScrollFromY - mScrollToY) * mInterpolator.getInterpolation(normalizedTime / 1000f));
                mCurrentY = mScrollFromY - deltaY;
                // setScroll goes through scrollTo, which triggers onScrollChanged and so re-pads
                // the covered child on each step.
                setScroll(mCurrentY);
            }

// If we're not at the target Y, keep going...
            if (mContinueRunning && mScrollToY != mCurrentY) {
                ViewCompat.postOnAnimation(ChatLabelView.this, this);
            }
        }

        /**
         * Clearing the flag keeps a run already underway from re-posting, and removeCallbacks
         * drops any pending post.
         */
        public void stop() {
            mContinueRunning = false;
            removeCallbacks(this);
        }
    }

}
