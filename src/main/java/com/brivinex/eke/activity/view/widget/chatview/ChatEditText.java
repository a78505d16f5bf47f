/*
 * EditText that reports every selection change to an optional listener and lets an optional
 * listener take over the context-menu paste action. Any other menu action, and paste when no paste
 * listener is set, keeps the default behaviour.
 */
package com.brivinex.eke.activity.view.widget.chatview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class ChatEditText extends AppCompatEditText {
    private OnTextContextMenuListener mOnTextContextMenuListener;

    private OnSelectionChangedListener mOnSelectionChangedListener;

    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        // The listener is optional; without one only the superclass reacts to the change.
        if (mOnSelectionChangedListener != null) {
            mOnSelectionChangedListener.onSelectionChanged(selStart, selEnd);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed;
        switch (id) {
            case android.R.id.paste:
                // With a listener set, paste is reported as consumed and the superclass is never
                // called, so the listener alone decides what text, if any, gets inserted.
                if (mOnTextContextMenuListener != null) {
                    mOnTextContextMenuListener.onPaste();
                    consumed = true;
                } else {
                    consumed = super.onTextContextMenuItem(id);
                }
                break;

            default:
                consumed = super.onTextContextMenuItem(id);
                break;
        }

        return consumed;
    }

    public void setOnTextContextMenuListener(OnTextContextMenuListener listener) {
        mOnTextContextMenuListener = listener;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        mOnSelectionChangedListener = listener;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface OnTextContextMenuListener {

        void onPaste();

    }

    public interface OnSelectionChangedListener {

        void onSelectionChanged(final int selStart, final int selEnd);

    }
}
