/*
 * Keystrokes land in a transparent, cursorless EditText that is added first, so the row of six
 * TextView boxes is drawn over it. After every text change, showBoxes copies each character into
 * its box, masked with a dot unless visibility is on. The listener then hears the whole text, and
 * it also hears onInputFinish whenever the length reaches six. setPassword and clearPassword write
 * to the same EditText, so they run the same watcher path as typing. A tap on the box row focuses
 * the EditText and asks the input method to show the keyboard.
 */
package com.brivinex.eke.activity.view.widget.gridpassword;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of boxes, one character each, for a code or password of fixed length (6). The typing
 * goes to a hidden EditText that lies under the boxes; a tap on the boxes focuses it.
 */
public class GridPasswordView extends FrameLayout implements PasswordView {

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    /**
     * This one length sets the LengthFilter, the number of boxes and the point at which
     * onInputFinish fires.
     */
    private static final int PASSWORD_LENGTH = 6;
    private static final String PASSWORD_TRANSFORMATION = "●";

    private final EditText mInputView;
    private final TextView[] mViewArr = new TextView[PASSWORD_LENGTH];
    private boolean mPasswordVisibility;
    private OnPasswordChangedListener mListener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInputView = new EditText(context);
        mInputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        // TextView applies its filters to setText as well as to typing, so setPassword("1234567")
        // keeps "123456" and the text never outgrows the boxes.
        mInputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        mInputView.setCursorVisible(false);
        // Transparent text and background hide the field itself, so the characters show only
        // through the boxes.
        mInputView.setTextColor(Color.TRANSPARENT);
        mInputView.setBackgroundColor(Color.TRANSPARENT);
        addView(mInputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout boxes = new LinearLayout(context);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            GradientDrawable border = new GradientDrawable();
            border.setStroke(1, Color.GRAY);
            border.setColor(Color.WHITE);
            box.setBackgroundDrawable(border);
            // Zero width with weight 1 gives each box an equal share of the row's width, at a
            // fixed height of 40dp.
            boxes.addView(box, new LinearLayout.LayoutParams(0, size, 1));
            mViewArr[i] = box;
        }
        // The boxes cover the EditText, so taps reach this listener instead; it moves focus and
        // the keyboard to the hidden field.
        boxes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputView.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(mInputView, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        addView(boxes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The boxes are refreshed before the listener runs, so a listener that reads the
                // view sees them already up to date.
                showBoxes();
                String password = getPassWord();
                if (mListener != null) {
                    mListener.onTextChanged(password);
                    // This check runs on every change that leaves six characters, including
                    // setPassword("123456"), and not only on the sixth keystroke.
                    if (password.length() == PASSWORD_LENGTH) {
                        mListener.onInputFinish(password);
                    }
                }
            }
        });
    }

    /**
     * Fills the boxes from the current text. For example, "12" with visibility off gives "●", "●"
     * and four empty boxes.
     */
    private void showBoxes() {
        String password = getPassWord();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            String c = i < password.length() ? String.valueOf(password.charAt(i)) : "";
            // An empty position stays empty even while masked, so only filled boxes show the dot.
            mViewArr[i].setText(c.length() == 0 || mPasswordVisibility ? c : PASSWORD_TRANSFORMATION);
        }
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener) {
        mListener = onPasswordChangedListener;
    }

    @Override
    public String getPassWord() {
        return mInputView.getText().toString();
    }

    @Override
    public void clearPassword() {
        mInputView.setText("");
    }

    @Override
    public void setPassword(String pwd) {
        mInputView.setText(pwd);
    }

    @Override
    public void setPasswordVisibility(boolean visible) {
        // Only the display changes; the text stays the same and the listener is not called.
        mPasswordVisibility = visible;
        showBoxes();
    }

    @Override
    public void togglePasswordVisibility() {
        setPasswordVisibility(!mPasswordVisibility);
    }

    @Override
    public void setPasswordType(PasswordType passwordType) {
        // The input type changes only the keyboard and the hidden field. Box masking still follows
        // mPasswordVisibility. NUMBER, and any value not listed, restores the numeric class.
        switch (passwordType) {
            case TEXT:
                mInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case TEXTVISIBLE:
                mInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case TEXTWEB:
                mInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
                break;
            default:
                mInputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }
    }
}
