package com.tw.ixlaren.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.tw.ixlaren.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog built from a layout; the views with the given ids are handed out by getViews (in that
 * order) and their clicks go to the OnCustomDialogItemClickListener.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
	public interface OnCustomDialogItemClickListener {
		void OnCustomDialogItemClick(CustomDialog dialog, View view);
	}

	private final List<View> views = new ArrayList<View>();
	private OnCustomDialogItemClickListener listener;

	public CustomDialog(Context context, int layout, int[] ids, boolean cancelable, int gravity) {
		this(context, layout, ids, 0, cancelable, false, gravity);
	}

	/** animation: a window animation style, 0 for none; fullWidth: match the screen's width. */
	public CustomDialog(Context context, int layout, int[] ids, int animation, boolean cancelable, boolean fullWidth, int gravity) {
		super(context, R.style.dialog);
		setContentView(layout);
		setCancelable(cancelable);
		Window window = getWindow();
		if (window != null) {
			window.setGravity(gravity);
			if (animation != 0) {
				window.setWindowAnimations(animation);
			}
			if (fullWidth) {
				window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
		for (int id : ids) {
			View v = findViewById(id);
			// a list's rows are picked through its own item listener
			if (!(v instanceof android.widget.AdapterView)) {
				v.setOnClickListener(this);
			}
			views.add(v);
		}
	}

	public List<View> getViews() {
		return views;
	}

	public void setOnDialogItemClickListener(OnCustomDialogItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.OnCustomDialogItemClick(this, v);
		}
	}
}
