/*
 * Backs a NumberPicker's values 0..n-1 with a list of strings, so the picker's value is an index
 * into mData and getSelectedText maps it back. setData has to run before setDefault or any text
 * lookup. With an empty list the range is 0..0 and the text is empty.
 */
package com.fennefen.manager.wigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of texts (dates, time ranges) to pick one from.
 */
public class TimeWheelView extends NumberPicker {

    public interface OnSelectListener {
        void selecting(int id, String text);

        void endSelect(int id, String text);
    }

    private List<String> mData = new ArrayList<>();

    public TimeWheelView(Context context) {
        this(context, null);
    }

    public TimeWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stops the picker's inner text field from taking focus, so values cannot be typed in.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setData(ArrayList<String> data) {
        mData = new ArrayList<>(data);
        // Cleared before min and max change, so the picker never indexes the old, possibly shorter
        // array while the range moves.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, mData.size() - 1));
        if (!mData.isEmpty()) {
            // Skipped for an empty list; the picker then shows the bare number 0.
            setDisplayedValues(mData.toArray(new String[0]));
        }
    }

    public void setDefault(int index) {
        // Takes a position in the list, not a text.
        setValue(index);
    }

    public String getSelectedText() {
        return mData.isEmpty() ? "" : mData.get(getValue());
    }

    public int getListSize() {
        return mData.size();
    }

    public void setOnSelectListener(final OnSelectListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Both callbacks get the same index and text on every value change the picker
                // reports.
                listener.selecting(newVal, getSelectedText());
                listener.endSelect(newVal, getSelectedText());
            }
        });
    }
}
