/*
 * A signature pad that keeps finished strokes in an off-screen white bitmap and keeps only the
 * stroke being drawn in path. Touch events build path; when the finger lifts, the stroke is
 * painted into the bitmap and path is cleared. onDraw shows the bitmap with any live path on top,
 * and getCachebBitmap hands out that bitmap, creating it if the view has not been sized yet.
 */
package com.fennefen.kfapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板：笔迹画在白底的缓存图上
 */
public class PaintView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private float lastX, lastY;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Math.max keeps both sides at least 1 because createBitmap rejects zero sizes; a resize
        // makes a fresh white bitmap, so strokes drawn before it are lost.
        cacheBitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
        cacheCanvas.drawColor(Color.WHITE);
    }

    /** 签名图 */
    public Bitmap getCachebBitmap() {
        if (cacheBitmap == null) {
            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
        return cacheBitmap;
    }

    /** 清除签名 */
    public void clear() {
        path.reset();
        if (cacheCanvas != null) {
            cacheCanvas.drawColor(Color.WHITE);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves to the midpoint of the last and current points, using the last point as
                // control; from (10,10) to (20,30) the segment ends at (15,20), which smooths the
                // line.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                // Called for its side effect: it makes sure cacheCanvas exists even if a stroke
                // ends before onSizeChanged has run.
                getCachebBitmap();
                cacheCanvas.drawPath(path, paint);
                path.reset();
                break;
            default:
                break;
        }
        // Updated on every action, including the down event, so the first move curves from the
        // touch-down point.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
