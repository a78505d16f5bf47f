/*
 * Clickable text span that hands its own text to optional click and long-click listeners. It draws
 * in a chosen color, with the underline off unless requested.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

// 去除下划线
public class NoLineClickableSpan extends ClickableSpan {

	private Context                     context;
	private String                      text;
	private int                         color;
	/**
	 * False by default, so the two- and three-argument constructors draw without an underline.
	 */
	private boolean                     underLine;
	private OnClickableSpanListener     mOnClickableSpanListener;
	private OnLongClickableSpanListener mOnLongClickableSpanListener;

	public NoLineClickableSpan(Context context, String text) {
		this.context = context;
		this.text = text;
	}

	public NoLineClickableSpan(Context context, String text, int color) {
		this.context = context;
		this.text = text;
		this.color = color;
	}

	public NoLineClickableSpan(Context context, String text, int color, boolean isUnderLine) {
		this.context = context;
		this.text = text;
		this.color = color;
		this.underLine = isUnderLine;
	}

	@Override
	public void onClick(View widget) {
		// Does nothing until a listener is set.
		if (mOnClickableSpanListener != null) {
			mOnClickableSpanListener.onClick(widget, text);
		}
	}

	/**
	 * ClickableSpan has no long-click callback of its own, so this runs only when other code calls
	 * it.
	 */
	public void onLongClick(View widget) {
		if (mOnLongClickableSpanListener != null) {
			mOnLongClickableSpanListener.onLongClick(widget, text);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// A color of 0 means the paint's link color is used. That color is written back into the
		// field, so later draws reuse it.
		if (color == 0) {
			color = ds.linkColor;//设置默认颜色
		}
		ds.setColor(color);

		ds.setUnderlineText(underLine);
	}

	public void setOnClickableSpanClick(OnClickableSpanListener onClickableSpanClick) {
		mOnClickableSpanListener = onClickableSpanClick;
	}

	public void setOnLongClickableSpanListener(OnLongClickableSpanListener onLongClickableSpanListener) {
		mOnLongClickableSpanListener = onLongClickableSpanListener;
	}

	public interface OnClickableSpanListener {
		void onClick(View widget, String text);
	}

	public interface OnLongClickableSpanListener {
		void onLongClick(View widget, String text);
	}
}
