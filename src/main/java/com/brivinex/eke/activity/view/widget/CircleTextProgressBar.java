/*
 * Draws a round progress indicator with the percentage and a completion hint centred in it.
 * Attributes are read once at construction. onDraw paints a shadowed circle, then the percent
 * text, then the hint text on the line below. setProgress stores the value and schedules a redraw.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mitano.gas.activity.R;

public class CircleTextProgressBar extends View {
    private Paint mPaint;
    private int mCircleColor;
    private int mProgressColor;
    private int mTextColor;
    private float mTextSize;
    private int mRoundWidth;
    private int mMax;
    private int mProgress;
    private int mStartAngle;

    public CircleTextProgressBar(Context context) {
        this(context, null);
    }

    public CircleTextProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextProgressBar(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mPaint = new Paint();

        mMax = 100;
        mStartAngle = -90; // 从顶部开始

        // Colours and sizes are read by index from the styleable array. Missing attributes fall
        // back to the given defaults: red circle, white text, a 5 px ring width and 12 px text.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.circle_progressbar);
        mCircleColor = a.getColor(
                1,
                0xFFFF0000);
        mProgressColor = a.getColor(
                2,
                0xFFFF0000);

        mTextColor = a.getColor(
                4, 0xFFFFFFFF);
        mRoundWidth = a.getDimensionPixelSize(0, 5);
        mTextSize = a.getDimension(3, 12);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();

        int centre = width / 2; // 获取圆心的x坐标
        // Only the width is used, so the circle is centred at (centre, centre) and fits a square
        // view. For example, width 200 with ring width 5 gives centre 100 and radius 95.
        int radius = centre - mRoundWidth; // 圆环的半径

        mPaint.setColor(mCircleColor);
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setAntiAlias(true);
        mPaint.setShadowLayer(radius,0,0,0xFF00FF00);
        // draw content circle
        canvas.drawCircle(centre, centre, radius, mPaint);

        // The shadow is cleared here so the text drawn next is not blurred like the circle.
        mPaint.clearShadowLayer();
        mPaint.setStrokeWidth(0);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        // Integer truncation applies: progress 2 of max 3 gives 66. Progress above max gives over
        // 100, for example 150 shows 150%.
        int percent = (int) (((float) mProgress / (float) mMax) * 100);

        String progressStr = percent + "%";
        float textWidth = mPaint.measureText(progressStr);

        // The baseline is raised by a quarter of the text size so the percent line sits just above
        // the centre.
        float baseLine = centre - mTextSize / 4;
        canvas.drawText(progressStr, centre - textWidth / 2, baseLine, mPaint);

        String progressHintStr = "未完成";

        // "完成" (complete) replaces "未完成" (incomplete) once progress reaches or passes max.
        if (mProgress >= mMax) {
            progressHintStr = "完成";
        }
        // This shifts down by one full line height so the hint is drawn directly under the
        // percent.
        baseLine +=  mPaint.descent() - mPaint.ascent();

        textWidth = mPaint.measureText(progressHintStr);
        canvas.drawText(progressHintStr, centre - textWidth / 2, baseLine, mPaint);
    }

    /**
     * postInvalidate lets this be called from a non-UI thread.
     */
    public void setProgress(int progress) {
        mProgress = progress;

        postInvalidate();
    }
}
