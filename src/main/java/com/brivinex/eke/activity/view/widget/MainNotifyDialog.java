/*
 * Dialog that turns horizontal flings into page changes of a ViewFlipper supplied by the caller.
 * Touch events go to a gesture detector only after setGuideViewFlipper has set a flipper. The
 * inner listener reads the current page index from the shown child's tag and moves to the next or
 * previous child with matching slide animations.
 */
package com.brivinex.eke.activity.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.fennefen.xls.R;

public class MainNotifyDialog extends Dialog {
	private Context mContext;

	private ViewFlipper mGuideViewFlipper;

	private GestureDetector gestureDetector;
	private GestureDetector.SimpleOnGestureListener gestDetec;

	public MainNotifyDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;

		gestDetec = new GuideGestureDetector();
		gestureDetector = new GestureDetector(gestDetec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Until a flipper is set, touches get the normal Dialog handling, which also keeps onFling
		// from running with a null flipper.
		return mGuideViewFlipper != null ? gestureDetector.onTouchEvent(event) : super.onTouchEvent(event);
	}

	public void setGuideViewFlipper(ViewFlipper flipper) {
		mGuideViewFlipper = flipper;
	}

	class GuideGestureDetector extends GestureDetector.SimpleOnGestureListener {
		private static final int MIN_MOVE = 120;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean result = false;
			int childCount = mGuideViewFlipper.getChildCount();
			int currentIndex = 0;
			// Each child is expected to carry its index as an Integer tag; an untagged child
			// counts as index 0.
			if (mGuideViewFlipper.getCurrentView().getTag() != null) {
				currentIndex = (Integer) mGuideViewFlipper.getCurrentView().getTag();
			}
			
			// Example: a fling from x 400 to x 250 gives 150, which is above 120, so the flipper
			// moves forward. Moves of 120 px or less in either direction change nothing and return
			// false.
			if (e1.getX() - e2.getX() > MIN_MOVE) {
				// 从右向左滑动
				if (currentIndex == childCount - 1) {
					result = false;
				} else {
					mGuideViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.animation_right_in));
					mGuideViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.animation_left_out));
					mGuideViewFlipper.showNext();
					result = true;
				}
			} else if (e1.getX() - e2.getX() < -MIN_MOVE) {
				// 从左向右滑动
				if (currentIndex == 0) {
					result = false;
				} else {
					mGuideViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.animation_left_in));
					mGuideViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.animation_right_out));
					mGuideViewFlipper.showPrevious();
					result = true;
				}
			}

			return result;
		}

	};
}
