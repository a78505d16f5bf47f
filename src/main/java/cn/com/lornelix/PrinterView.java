/*
 * Draws a text string wrapped to the canvas width with a 24-pixel TextPaint, building a new
 * StaticLayout on every onDraw. setText only stores the string, so it is drawn on the view's next
 * draw pass.
 */
package cn.com.lornelix;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

public class PrinterView extends View {

      private String mText;
      private Context mContext;
      public TextPaint mPaint;

      @SuppressWarnings("deprecation")
      public PrinterView(Context context) {
          super(context);

          mContext = context;
          mPaint = new TextPaint();
          mPaint.setStrokeWidth(0);
          mPaint.setTextSize(24);
      }

      public void setText(String t) {
          mText = t;
      }

      @Override
      protected void onDraw(Canvas canvas) {
          super.onDraw(canvas);

          // Wraps at the canvas width, left-aligned in normal direction, with spacing multiplier
          // 1, no extra spacing and no font padding.
          StaticLayout msl = new StaticLayout(mText, mPaint, canvas.getWidth(),
                                              Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
          msl.draw(canvas);
      }
}
