/*
 * Draws a tab-shaped background under the text of a text view. On each draw it writes seven corner
 * points as x,y pairs into a list and builds a Path whose corners are rounded by cubic curves
 * through the midpoints of neighbouring points. It fills that path in the selected or unselected
 * colour according to isSelected(), optionally strokes it, and then lets the superclass draw the
 * text on top. Colours and the stroke flag come from XML attributes with resource defaults, and
 * the setters change fields that are read on the next draw.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.mitano.gas.activity.R;

import java.util.ArrayList;
import java.util.List;

public class TrapezoidTabView extends AppCompatTextView {
    private List<Integer> points = new ArrayList<Integer>();
    private int selectedColor;
    private int strokeColor;
    private int unselectedColor;

    private boolean drawStroke;
    private int strokeWidth;

    private Paint paint = new Paint();

    private Path path = new Path();

    private Point controlPoint1 = new Point();

    private Point controlPoint2 = new Point();

    private Point endPoint = new Point();

    public TrapezoidTabView(Context context) {
        this(context, null);
    }

    public TrapezoidTabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Values below are read by raw position in this styleable array (0 selected colour, 1
        // stroke colour, 2 stroke width, 3 unselected colour, 4 stroke flag), so these positions
        // must follow the array's order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TrapezoidTabView);

        selectedColor = typedArray.getColor(0, getResources().getColor(com.fennefen.xls.R.color.dominant_color));
        unselectedColor = typedArray.getColor(3, getResources().getColor(com.fennefen.xls.R.color.white));
        drawStroke = typedArray.getBoolean(4, true);
        strokeColor = typedArray.getColor(1, getResources().getColor(com.fennefen.xls.R.color.line));
        strokeWidth = typedArray.getDimensionPixelSize(2, getResources().getDimensionPixelOffset(com.fennefen.xls.R.dimen.default_trapezoid_tab_view_stroke_width));

        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // start every frame from an empty outline
        points.clear();
        path.reset();

        // offset and conner are pixel insets. With width 200 and height 40 the points are (0,40),
        // (0,10), (10,0), (100,0), (180,0), (190,20), (200,40): up the left edge, round the
        // top-left corner, along the top and down a slope to the bottom-right.
        int offset = 20;
        int conner = 10;
        points.add(0);
        points.add(height);
        points.add(0);
        points.add(conner);

        points.add(conner);
        points.add(0);
        points.add(width - 100);
        points.add(0);

        points.add(width - offset);
        points.add(0);
        points.add(width - conner);
        points.add(height / 2);

        points.add(width);
        points.add(height);


        paint.setColor(isSelected() ? selectedColor : unselectedColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        float xp;
        float yp;

    /* 绘制背景 */
        {
            xp = points.get(0);
            yp = points.get(1);
            path.moveTo(xp, yp);   //设置Path的起点

            int length = points.size();
            int i = 0;
            float controlDelta = 0.5f;
            float oneMinusControlDelta = 1f - controlDelta;
            // Each pass adds a curve from where the last one ended, with point i as both control
            // points, ending halfway to the next point. In the example the second pass runs from
            // (0,25) around (0,10) to (5,5), rounding that corner.
            while (i < length) {
                int index;
                // The last point has no successor, so the final curve ends on that point itself,
                // (200,40) in the example.
                if (i + 2 < length) {
                    index = i + 2;
                } else {
                    index = i;
                }


                calc(points, controlPoint1, i, i, oneMinusControlDelta);

                controlPoint2.x = points.get(i);
                controlPoint2.y = points.get(i + 1);

                calc(points, endPoint, i, index, controlDelta);

                path.cubicTo(controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y, endPoint.x, endPoint.y);

                i += 2;
            }

        }

    /* 绘制ledge */
        {
            // This second outline sits one pixel in from the first on the left and top. It is
            // appended to the same path as its own subpath, so the fill and stroke below draw
            // both.
            points.clear();
            points.add(1);
            points.add(height + 2);
            points.add(1);
            points.add(conner);

            points.add(conner);
            points.add(1);
            points.add(width - 100);
            points.add(1);

            points.add(width - offset);
            points.add(1);
            points.add(width - conner);
            points.add(height / 2);

            points.add(width);
            points.add(height);

            path.moveTo(points.get(0), points.get(1));

            int length = points.size();

            float controlDelta = 0.5f;
            float oneMinusControlDelta = 1f - controlDelta;
            int i = 0;
            while (i < length) {
                int index;
                if (i + 2 < length) {
                    index = i + 2;
                } else {
                    index = i;
                }
                calc(points, controlPoint1, i, i, oneMinusControlDelta);

                controlPoint2.x = points.get(i);
                controlPoint2.y = points.get(i + 1);

                calc(points, endPoint, i, index, controlDelta);

                path.cubicTo(controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y, endPoint.x, endPoint.y);
                i += 2;
            }
        }

        canvas.drawPath(path, paint);


        if (drawStroke) {
            paint.setColor(strokeColor);
            // Only the stroke pass uses this width; the next draw sets FILL again before filling.
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }
        super.onDraw(canvas);
    }

    /**
     * Sets point to the spot a fraction delta of the way from the point whose x is at index1 to
     * the one at index2, truncated to whole pixels. Equal indices return that point whatever delta
     * is, and 0.5 gives the midpoint: (0,40) and (0,10) give (0,25).
     */
    private void calc(List<Integer> points, Point point, int index1, int index2, float delta) {
        int startX = points.get(index1);
        int startY = points.get(index1 + 1);
        int endX = points.get(index2);
        int endY = points.get(index2 + 1);
        int deltaX = endX - startX;
        int deltaY = endY - startY;
        point.x = (int) (startX + deltaX * delta);
        point.y = (int) (startY + deltaY * delta);
    }

    public boolean isDrawStroke() {
        return drawStroke;
    }

    public void setDrawStroke(boolean drawStroke) {
        this.drawStroke = drawStroke;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getUnselectedColor() {
        return unselectedColor;
    }

    public void setUnselectedColor(int unselectedColor) {
        this.unselectedColor = unselectedColor;
    }
}
