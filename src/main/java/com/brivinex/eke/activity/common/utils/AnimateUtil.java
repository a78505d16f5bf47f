/*
 * Fades views in and out, animating alpha over 200 ms on API 12 and later, and only toggling
 * visibility on older versions. show and showDelay fade in from transparent, hide fades out and
 * sets GONE when the fade ends, and switchView does both at once.
 */
package com.brivinex.eke.activity.common.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.View;

public class AnimateUtil {
    private static int mShortAnimationDuration = 200;
    @SuppressWarnings("unused")
    private static int mLongAnimationDuration = 500;

    public static void switchView(View show, View hide) {
        show(show);
        hide(hide);
    }

    public static void show(final View view) {
        if (view.getVisibility() != View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
                // Starting from alpha 0 makes the fade begin fully transparent. Clearing the
                // listener drops any pending hide callback that would set the view GONE.
                view.animate().setStartDelay(0).alpha(1f).setDuration(mShortAnimationDuration).setListener(null);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // An already visible view may be mid-fade-out from hide; re-animating to alpha 1 with
            // a null listener reverses it and stops the GONE callback.
            view.animate().setListener(null).setStartDelay(0).alpha(1f).setDuration(mShortAnimationDuration);
        }
    }

    /**
     * Same as show with a 200 ms start delay, but it does nothing to an already visible view, so a
     * running hide is not reversed.
     */
    public static void showDelay(final View view) {
        if (view.getVisibility() != View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
                view.animate().setStartDelay(200).alpha(1f).setDuration(mShortAnimationDuration).setListener(null);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void hide(final View view) {
        // An INVISIBLE view still goes through the fade and ends up GONE.
        if (view.getVisibility() != View.GONE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                view.animate().setStartDelay(0).alpha(0f).setDuration(mShortAnimationDuration)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                view.setVisibility(View.GONE);
                            }
                        });
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }
}
