/*
 * Center-cropped image view that can draw a second bitmap, scaled into a given rectangle, on top
 * of its image, and that reports horizontal flings to a listener. Every touch goes to a gesture
 * detector. setCenterRect changes the overlay and requests a redraw, and onDraw paints the overlay
 * after the image.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.brivinex.eke.activity.common.utils.Util;

public class MaskView extends AppCompatImageView {

	private static final String TAG             = "MaskView";
	private static final int    THRE_SHOLD = 100;

	private RectF mMaskRectF;
	private Bitmap mMaskBitmap;
	private int mScreenWidth;
	private int mScreenHeight;
	private Context mContext;
	private GestureDetector mGestureDetector;
	private boolean mIsFlingSwitch;
	private OnFlingSwitchListener mOnFlingSwitchListener;

	public MaskView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		Point p = Util.getScreenMetrics(mContext);
		mScreenWidth = p.x;
		mScreenHeight = p.y;
		// The overlay area starts as the whole screen, in pixels from Util.getScreenMetrics.
		mMaskRectF = new RectF(0, 0, mScreenWidth, mScreenHeight);

		mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				int deltaX = (int) (e2.getX() - e1.getX());
				// A fling counts only when it moves more than 100 px sideways and is faster
				// horizontally than vertically. Example: x from 300 to 150 with velocity x -2000
				// and y 500 gives deltaX -150, so onFlingLeft runs.
				if (Math.abs(deltaX) > THRE_SHOLD && Math.abs(velocityX) > Math.abs(velocityY)) {
					if (velocityX > 0) {
						if (mOnFlingSwitchListener != null) {
							mOnFlingSwitchListener.onFlingRight();
						}
					} else {
						if (mOnFlingSwitchListener != null) {
							mOnFlingSwitchListener.onFlingLeft();
						}
					}
					return true;
				}
				return false;
			}
		});

		setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	public void setFlingSwitchListener(OnFlingSwitchListener l) {
		mOnFlingSwitchListener = l;
	}

	public void setCenterRect(RectF r) {
		mMaskRectF = r;
		postInvalidate();
	}

	public void setCenterRect(RectF rectF, Bitmap bitmap) {
		mMaskRectF = rectF;
		mMaskBitmap = bitmap;
		postInvalidate();
	}

	/**
	 * A null rect makes onDraw skip the overlay. No redraw is requested here, so the overlay stays
	 * visible until the next draw.
	 */
	public void clearCenterRect(Rect r) {
		mMaskRectF = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Nothing is drawn unless there is both a rect and a bitmap that has not been recycled.
		if (mMaskRectF != null && mMaskBitmap != null && !mMaskBitmap.isRecycled()) {
			canvas.drawBitmap(mMaskBitmap, null, mMaskRectF, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);

		// Returning true claims every touch sequence, so the detector sees the moves and the final
		// up event it needs to detect a fling.
		return true;
	}

	public interface OnFlingSwitchListener {
		void onFlingLeft();

		void onFlingRight();
	}
}
