/*
 * Shows a clear button as the field's right compound drawable only while the field has focus and
 * holds text, and empties the field when a touch lifts over that button. The constructor loads and
 * sizes the drawable and hooks a text watcher. Edits, focus changes and construction all run
 * updateClearButton, which leaves the other three compound drawables as they are.
 */
package com.fennonix.lib.manager.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.fennonix.lib.manager.R;

/**
 * An input field with a clear button at its end, shown while it has focus and text; touching
 * the button empties the field.
 */
public class ClearableEditText extends EditText {

    private final Drawable mClearDrawable;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearDrawable = getResources().getDrawable(R.drawable.btn_delete, context.getTheme());
        // A drawable that reports no intrinsic size falls back to the text size in pixels, so a
        // field with 14px text gets a 14 by 14 button.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth() > 0 ? mClearDrawable.getIntrinsicWidth()
                : (int) getTextSize(), mClearDrawable.getIntrinsicHeight() > 0 ? mClearDrawable.getIntrinsicHeight()
                : (int) getTextSize());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
        // Sets the first state, so a field built with text but without focus shows no button.
        updateClearButton();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    private void updateClearButton() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = mClearDrawable != null && isFocused() && length() > 0;
        // The drawables come in the order left, top, right, bottom, and only the right one, index
        // 2, is swapped.
        setCompoundDrawables(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A lift counts as on the button from the right edge minus the right padding minus the
        // button width onward; width 300, padding 10 and a 24px button give x of 266 or more. The
        // check on index 2 keeps a hidden button from clearing anything.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            // Emptying the text runs afterTextChanged, which hides the button, and returning true
            // keeps the base class from handling this lift.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
