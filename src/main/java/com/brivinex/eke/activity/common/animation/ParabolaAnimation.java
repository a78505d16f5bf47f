/*
 * Moves a view along a parabola while shrinking it about its centre. The constructor stores
 * absolute start and end offsets plus the x of the curve's vertex. initialize resolves these
 * values, derives the end point relative to the start, the pivot and the scale range, and then
 * initData fits the parabola's coefficients. applyTransformation runs each frame after initialize:
 * it scales first and then translates, moving x linearly with the interpolated time and reading y
 * off the fitted curve at that x.
 */
package com.brivinex.eke.activity.common.animation;

import android.graphics.Matrix;
import android.os.Build;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 抛物线Animation
 */
public class ParabolaAnimation extends Animation {
    private float mPivotX;
    private float mPivotY;

    private float mFromX;
    private float mToX;
    private float mFromY;
    private float mToY;

    /**
     * 横向开始相对偏移量
     */
    private float mFromXDelta;
    /**
     * 横向结束相对偏移量
     */
    private float mToXDelta;
    /**
     * 竖向开始相对偏移量
     */
    private float mFromYDelta;
    /**
     * 竖向结束相对偏移量
     */
    private float mToYDelta;
    /**
     * endX end 定点的X
     */
    private float endX;
    /**
     * endY end定点的Y
     */
    private float endY;
    /**
     * a: y=a*(x-b)^2+c
     */
    private double a;
    /**
     * b: y=a*(x-b)^2+c
     */
    private double b;
    /**
     * c: y=a*(x-b)^2+c
     */
    private double c;

    private int mFromXType = ABSOLUTE;
    private int mToXType = ABSOLUTE;
    private int mFromYType = ABSOLUTE;
    private int mToYType = ABSOLUTE;

    private float mFromXValue = 0.0f;
    private float mToXValue = 0.0f;
    private float mFromYValue = 0.0f;
    private float mToYValue = 0.0f;
    /**
     * 最高点x
     */
    private float topX = 150;
    /**
     * Half of the view's own size, so the pivot sits at the view's centre.
     */
    private float pivotValue = 0.5f;
    /**
     * Start and end scale factors: the view goes from full size down to one fifth.
     */
    private float fromXY = 1.0f;
    private float toXY = 0.2f;

    public ParabolaAnimation(float fromXDelta, float toXDelta,
                             float fromYDelta, float toYDelta, float topHeigh) {
        mFromXValue = fromXDelta;
        mToXValue = toXDelta;
        mFromYValue = fromYDelta;
        mToYValue = toYDelta;
        mFromXType = ABSOLUTE;
        mToXType = ABSOLUTE;
        mFromYType = ABSOLUTE;
        mToYType = ABSOLUTE;
        topX = topHeigh;
    }

    @Override
    public void initialize(int width, int height, int parentWidth,
                           int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mFromXDelta = resolveSize(mFromXType, mFromXValue, width, parentWidth);
        mToXDelta = resolveSize(mToXType, mToXValue, width, parentWidth);
        mFromYDelta = resolveSize(mFromYType, mFromYValue, height, parentHeight);
        mToYDelta = resolveSize(mToYType, mToYValue, height, parentHeight);

        // End point relative to the start. The curve is fitted in these coordinates, so it passes
        // through (0, 0).
        endX = mToXDelta - mFromXDelta;
        endY = mToYDelta - mFromYDelta;
        mPivotX = resolveSize(Animation.RELATIVE_TO_SELF, pivotValue, width, parentWidth);
        mPivotY = resolveSize(Animation.RELATIVE_TO_SELF, pivotValue, height, parentHeight);

        // Every type here is ABSOLUTE (0), which matches neither TypedValue branch in
        // resolveScale, so these values come back unchanged as 1.0 and 0.2.
        mFromX = resolveScale(fromXY, mFromXType, ABSOLUTE, width, parentWidth);
        mToX = resolveScale(toXY, mToXType, ABSOLUTE, width, parentWidth);
        mFromY = resolveScale(fromXY, mFromYType, ABSOLUTE, height, parentHeight);
        mToY = resolveScale(toXY, mToYType, ABSOLUTE, height, parentHeight);

        initData();
    }

    /**
     * 计算抛物线系数
     */
    private void initData() {
        // With no vertical travel the curve is a symmetric arc peaking at endX/2. Since j*(p-endX)
        // equals -endX²/4, a = 4|offsetY|/endX². applyTransformation then uses a*dx*(dx-endX)
        // instead of getDY, which makes the peak |mFromYDelta - 200| high.
        if (endY == 0) {
            float offsetY = mFromYDelta - 200;
            float j = (endX) / (float) 2 - 0;
            float p = (endX) / (float) 2;
            a = Math.abs(offsetY / (j * (p - endX)));
        } else {
            // b is the vertex x and c = -a*b², so y = a*(x² - 2bx), which is 0 at x=0 and endY at
            // x=endX. Example: endX=300, endY=200, b=100 gives a=200/30000≈0.00667 and c≈-66.7, so
            // the arc rises about 67 px above the start at x=100.
            b = topX;
            a = endY / (endX * endX - 2 * b * endX);
            c = 0 - a * b * b;
        }

    }

    private float resolveScale(float scale, int type, int data, int size,
                               int parentSize) {
        // For TYPE_FRACTION or TYPE_DIMENSION the result is a ratio of size, or 1 when size is 0.
        // Any other type returns scale as it is.
        float targetSize;
        if (type == TypedValue.TYPE_FRACTION) {
            targetSize = TypedValue.complexToFraction(data, size, parentSize);
        } else if (type == TypedValue.TYPE_DIMENSION) {
            targetSize = scale;
        } else {
            return scale;
        }
        return size == 0 ? 1 : targetSize / size;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix m = t.getMatrix();
        /** >>>scale */
        float sx = 1.0f;
        float sy = 1.0f;
        // From HONEYCOMB on, the pivot is multiplied by getScaleFactor(). The older branch does
        // the same interpolation but uses the raw pivot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            float scale = getScaleFactor();
            if (mFromX != 1.0f || mToX != 1.0f) {
                // Linear in interpolated time. With a range of 1.0 to 0.2, a time of 0.5 gives sx
                // = 0.6.
                sx = mFromX + ((mToX - mFromX) * interpolatedTime);
            }
            if (mFromY != 1.0f || mToY != 1.0f) {
                sy = mFromY + ((mToY - mFromY) * interpolatedTime);
            }
            // The pivot is zero only for a zero-sized view, and then the scale is applied about
            // the origin.
            if (mPivotX == 0 && mPivotY == 0) {
                m.setScale(sx, sy);
            } else {
                m.setScale(sx, sy, scale * mPivotX, scale * mPivotY);
            }
        } else {
            if (mFromX != 1.0f || mToX != 1.0f) {
                sx = mFromX + ((mToX - mFromX) * interpolatedTime);
            }
            if (mFromY != 1.0f || mToY != 1.0f) {
                sy = mFromY + ((mToY - mFromY) * interpolatedTime);
            }
            if (mPivotX == 0 && mPivotY == 0) {
                m.setScale(sx, sy);
            } else {
                m.setScale(sx, sy, mPivotX, mPivotY);
            }
        }

        float dx = mFromXDelta;
        float dy = mFromYDelta;
        if (mFromXDelta != mToXDelta) {
            // x advances linearly with interpolated time. For endX=300 at time 0.5, dx is 150, and
            // the coefficients above give a(150² - 2·100·150) = -50.
            dx = mFromXDelta + ((endX) * interpolatedTime);
        }
        if (mFromYDelta != mToYDelta) {
            dy = mFromYDelta + getDY(dx);
        } else {
            dy = (float) (mFromYDelta + a * dx * (dx - endX));
        }
        /** <<<translate */
        m.postTranslate(dx, dy);
    }

    /**
     * 根据y=a*(x-b)^2+c 求Y
     */
    private float getDY(float dx) {
        // Returns 0 at dx == 0, which matches the curve's own value there because a*b² + c = 0.
        float dy = 0;
        if (dx == 0) {
            dy = 0;
        } else {
            dy = (float) (a * (dx - b) * (dx - b) + c);
        }
        return dy;
    }
}
