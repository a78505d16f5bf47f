/*
 * Replaces DefaultItemAnimator's removal with a slide and fade on the row itself, then resets the
 * view and reports the removal finished so RecyclerView can recycle the holder.
 */
package com.brivinex.eke.activity.common.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A removed row slides out to the right and fades; the other changes animate as usual.
 */
public class ItemRemoveAnimator extends DefaultItemAnimator {

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        // The start must be reported before the finish RecyclerView will wait for.
        dispatchRemoveStarting(holder);
        // Moving by the row's own width puts it fully past the right edge.
        view.animate().translationX(view.getWidth()).alpha(0f).setDuration(getRemoveDuration())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view is reused for other items, so the listener, offset and
                        // transparency are undone before it returns to the pool; otherwise a
                        // recycled row would appear shifted and invisible.
                        view.animate().setListener(null);
                        view.setTranslationX(0f);
                        view.setAlpha(1f);
                        dispatchRemoveFinished(holder);
                    }
                }).start();
        // False tells RecyclerView there is nothing to run in runPendingAnimations, since this
        // animation has already started.
        return false;
    }
}
