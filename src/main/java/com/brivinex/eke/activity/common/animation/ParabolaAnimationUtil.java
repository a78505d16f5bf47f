/*
 * Flies a bitmap copy of one view along a parabola to another view, as in an add-to-cart effect.
 * Each constructor records the start and target window positions, attaches a full-screen
 * transparent overlay to the activity's decor view, and places the copy inside it at the start.
 * start then runs a ParabolaAnimation on the copy. When it ends, the copy is hidden, the overlay
 * is detached, and the optional listener gets back the tag passed to setAnimationListener. Only
 * onAnimationEnd detaches the overlay, and it is attached from construction onward.
 */
package com.brivinex.eke.activity.common.animation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivinex.eke.activity.common.utils.ViewUtil;

/**
 * 购物车抛物线动画
 */
public class ParabolaAnimationUtil {

    private Activity mActivity;
    private ViewGroup animLayout; // 动画层
    private View mAnimView; // 抛物线动画View
    private View mFromView; // 出发地View
    private View mToView; // 目的地的View

    private ParabolaAnimationListener animationListener; // 动画监听
    private Object tag; // 由外部传入，在动画开始和结束时返回给监听器回调

    private int mFromX, mFromY; // 组件出发地x,y坐标点
    private int mToX, mToY; // 组件移动目的地 x,y坐标点

    /**
     * A suggested value for start's duration argument; start itself takes the duration from its
     * caller.
     */
    public static final int DURATION = 1000; // 动画执行时常
    private int screenHeight;

    /**
     * The given start coordinates become the copy's margins in the overlay, so they should be
     * window coordinates like those getLocationInWindow gives. The start view must be laid out
     * with a non-zero size because Bitmap.createBitmap rejects a zero width or height.
     */
    public ParabolaAnimationUtil(Activity activity, View view, int formX,
                                 int formY, View viewTo) {
        mActivity = activity;
        mFromView = view;
        mToView = viewTo;

        mFromX = formX;
        mFromY = formY;

        int[] location = new int[2];
        mToView.getLocationInWindow(location);
        mToX = location[0];
        mToY = location[1];

        screenHeight = ViewUtil.getScreenHeight(mActivity);
        initLayout();
    }

    /**
     * Takes the start position from the start view's own window location.
     */
    public ParabolaAnimationUtil(Activity activity, View view, View viewTo) {
        mActivity = activity;
        mFromView = view;
        mToView = viewTo;

        int[] location = new int[2];
        mFromView.getLocationInWindow(location);
        mFromX = location[0];
        mFromY = location[1];

        location = new int[2];
        mToView.getLocationInWindow(location);
        mToX = location[0];
        mToY = location[1];
        screenHeight = ViewUtil.getScreenHeight(mActivity);
        initLayout();
    }

    public void setAnimationListener(ParabolaAnimationListener listener,
                                     Object tag) {
        animationListener = listener;
        this.tag = tag;
    }

    /**
     * Does nothing when no copy exists. The copy is normally created by the constructor.
     */
    public void start(long duration) {
        if (mAnimView != null) {
            setAnim(mAnimView, duration);
        }
    }

    /**
     * 初始化动画视图
     */
    private void initLayout() {
        // 创建动画层
        animLayout = createAnimLayout();
        // 将默认bm添加到动画层中
        mAnimView = addViewToAnimLayout(animLayout, mFromView);
        // addViewToAnimLayout only builds the copy; it is attached to the overlay here.
        animLayout.addView(mAnimView);
    }

    /**
     * 添加动画
     */
    private void setAnim(final View v, long duration) {

        // Offsets are measured from the copy's start position, so the animation begins at (0, 0).
        // In either branch below, each axis gains (targetSize - startSize)/2, which lines up the
        // two centres. For example, with a 100 px start and a 40 px target, the left edge ends 30
        // px left of the target, so both centres sit 20 px into it, and the copy shrinks about
        // that centre.
        float toXDelta = mToX - mFromX;
        float toYDelta = mToY - mFromY;

        //做一下微调
        if (mFromView.getWidth() > mToView.getWidth()) {
            toXDelta = toXDelta - (mFromView.getWidth() - mToView.getWidth()) / 2.0f;
        } else {
            toXDelta = toXDelta + (mToView.getWidth() - mFromView.getWidth()) / 2.0f ;
        }

        if (mFromView.getHeight() > mToView.getHeight()) {
            toYDelta = toYDelta - (mFromView.getHeight() - mToView.getHeight()) / 2.0f;
        } else {
            toYDelta = toYDelta + (mToView.getHeight() - mFromView.getHeight()) / 2.0f;
        }

        // Chooses the vertex x as a fraction of toXDelta. A start in the right half of the screen
        // uses 1/3; otherwise the fraction rises with the start's height band, from 1/4 near the
        // top to 4/9 below three quarters, with bounds computed by integer division. Example:
        // screenHeight 2000 and mFromY 900 fall in (666, 1000], so toXDelta 500 gives topX 180.
        // topX only shapes the curve when toYDelta is non-zero.
        float topX;
        if (mFromX > ViewUtil.getScreenWith(mActivity) / 2) {
            topX = toXDelta / 3;
        } else if (mFromY <= screenHeight / 5) {
            topX = toXDelta / 4;
        } else if (mFromY > screenHeight / 5 && mFromY <= screenHeight / 4) {
            topX = toXDelta / 4;
        } else if (mFromY > screenHeight / 4
                && mFromY <= screenHeight * 1 / 3) {

            topX = toXDelta / 3;
        } else if (mFromY > screenHeight / 3
                && mFromY <= screenHeight * 1 / 2) {
            topX = 9 * toXDelta / 25;
        } else if (mFromY > screenHeight / 2
                && mFromY <= screenHeight * 3 / 4) {
            topX = 3 * toXDelta / 7;
        } else {
            topX = 4 * toXDelta / 9;
        }

        ParabolaAnimation bAnim = new ParabolaAnimation(
                0.0f, toXDelta, 0.0f,
                toYDelta, topX);

        bAnim.setDuration(duration);
        // Keeps the final transform after the animation ends, until clearAnimation runs in
        // onAnimationEnd.
        bAnim.setFillAfter(true);
        bAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        bAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (animationListener != null) {
                    animationListener.onAnimationStart(tag);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The copy is hidden, and the overlay leaves the decor view once this draw pass ends.
                mAnimView.clearAnimation();
                mAnimView.setVisibility(View.GONE);
                animLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) mActivity.getWindow().getDecorView()).removeView(animLayout);
                    }
                });
                // The listener runs synchronously, before the posted overlay removal actually
                // executes.
                if (animationListener != null) {
                    animationListener.onAnimationEnd(tag);
                }
            }
        });
        v.startAnimation(bAnim);
    }

    private ViewGroup createAnimLayout() {
        // Creates a full-size transparent layer and appends it to the decor view, so it draws
        // above the activity's content. The copy is positioned within it by margins.
        ViewGroup rootView = (ViewGroup) mActivity.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);

        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Draws the view into a bitmap of the view's size. It translates by the negative scroll so the
     * currently visible part is captured, and returns null for a null view. RGB_565 keeps no alpha
     * channel.
     */
    public static Bitmap loadBitmapFromView(View v) {
        if (v == null) {
            return null;
        }
        Bitmap screenshot;
        screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas c = new Canvas(screenshot);
        c.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(c);
        return screenshot;
    }

    private View addViewToAnimLayout(final ViewGroup vg, final View v) {
        int x = mFromX;
        int y = mFromY;

        // The copy takes the start view's size and is placed by its left and top margins inside
        // the overlay.
        ImageView imageView = new ImageView(mActivity);
        imageView.setImageBitmap(loadBitmapFromView(v));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(v.getWidth(), v.getHeight());
        lp.leftMargin = x;
        lp.topMargin = y;
        imageView.setLayoutParams(lp);

        return imageView;
    }

    /**
     * Both callbacks receive the tag given to setAnimationListener. onAnimationEnd fires after the
     * copy has been hidden.
     */
    public interface ParabolaAnimationListener {
        public void onAnimationStart(Object tag);

        public void onAnimationEnd(Object tag);
    }

}
