/*
 * Records the finger's strokes as one Path, draws that path on screen, and can write it to a JPEG
 * file on a white background. The touched flag tells callers whether anything has been drawn since
 * the last clear(). save() writes the file and remembers its path, which getSavePath() then
 * returns.
 */
package com.tw.ixlaren.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/** The customer's signature pad; saves the strokes as a JPEG. */
public class SignatureView extends View {
	private final Path path = new Path();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean touched;
	private String savePath;

	public SignatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setColor(Color.BLACK);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Each down starts a new subpath at the finger. Every other action, including up and
		// cancel, draws a line to the event point.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			path.moveTo(e.getX(), e.getY());
		} else {
			path.lineTo(e.getX(), e.getY());
		}
		touched = true;
		invalidate();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	public void clear() {
		path.reset();
		touched = false;
		invalidate();
	}

	public boolean getTouched() {
		return touched;
	}

	public String getSavePath() {
		return savePath;
	}

	/** clearBlank and blank (the margin) are kept for the callers; the whole pad is saved. */
	public void save(String path, boolean clearBlank, int blank) throws IOException {
		// createBitmap rejects a zero size, so a pad that has not been laid out yet still saves as
		// a 1x1 image.
		Bitmap bmp = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		// JPEG keeps no transparency, so the background is filled white before the strokes are
		// drawn.
		c.drawColor(Color.WHITE);
		// this.path is the stroke; the bare name path here is the file name.
		c.drawPath(this.path, paint);
		try (FileOutputStream out = new FileOutputStream(path)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Set only when the stream wrote and closed without throwing.
		savePath = path;
	}
}
