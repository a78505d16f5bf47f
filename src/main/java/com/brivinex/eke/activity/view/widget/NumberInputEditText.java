/*
 * Quantity control with an editable number and plus/minus buttons, built from
 * input_number_edit_control once the view has been inflated. The buttons reparse the text, step
 * the value and write it back, while getValue reads the text directly. The child views exist only
 * after onFinishInflate, so getValue, setValue and getEditText must not be called before that.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fennefen.xls.R;
import com.fennonix.lib.manager.common.utils.ToastUtil;

public class NumberInputEditText extends LinearLayout {

	private EditText mEditText;
	private Button mAddButton;
	private Button mReduceButton;
	/**
	 * Holds the last value parsed or set by the buttons or setValue; it is not updated when the
	 * user types.
	 */
	private int mValue = 1; //初始值

	private Context mContext;

	public NumberInputEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		LayoutInflater.from(getContext()).inflate(R.layout.input_number_edit_control, this);

		initView();
		addListener();
	}


	public int getValue() {
		String strValue = mEditText.getText().toString();
		// Empty text, or text that is not an int, reads as 1.
		try {
			return !TextUtils.isEmpty(strValue) ? Integer.parseInt(strValue) : 1;
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	public void setValue(int value) {
		mValue = value;
		mEditText.setText(String.valueOf(mValue));
	}

	private void initView() {
		mEditText = (EditText) findViewById(R.id.input_edit_text);
		mAddButton = (Button) findViewById(R.id.add_button);
		mReduceButton = (Button) findViewById(R.id.minus_button);

		mEditText.setText(String.valueOf(mValue));
	}

	public void addListener() {
		mAddButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String strValue = mEditText.getText().toString();
				if (!TextUtils.isEmpty(strValue)) {
					try {
						mValue = Integer.parseInt(strValue);
					} catch (NumberFormatException e) {
						// Unparseable text restarts at 0 and shows a hint, so the increment below
						// gives 1. For example, "abc" becomes 1 and "5" becomes 6.
						mValue = 0;

						mEditText.setText(String.valueOf(mValue));
						ToastUtil.showToast(mContext,R.string.non_int_hint);
					}

				} else {
					mValue = 0;
				}
				mValue++;
				mEditText.setText(String.valueOf(mValue));
			}
		});

		mReduceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String strValue = mEditText.getText().toString();
				if (!TextUtils.isEmpty(strValue)) {
					try {
						mValue = Integer.parseInt(strValue);
					} catch (NumberFormatException e) {
						mValue = 0;

						mEditText.setText(String.valueOf(mValue));
						ToastUtil.showToast(mContext,R.string.non_int_hint);
					}
				} else {
					mValue = 0;
				}

				// The minus button never goes below 1: "1" stays and "5" becomes 4. Empty or
				// unparseable text gives 0, so the text is left empty or at 0.
				if (mValue > 1) {
					mValue--;
					mEditText.setText(String.valueOf(mValue));
				}
			}
		});
	}

	public EditText getEditText() {
		return mEditText;
	}

}
