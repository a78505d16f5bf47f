/*
 * An EditText for money amounts whose single filter stacks two checks. MoneyValueFilter's format
 * rule runs first, then a numeric check of the whole edited text against mMax. Either check
 * rejecting replaces the inserted text with nothing, so the edit is dropped. Note that setFilters
 * replaces any filters set from XML.
 */
package com.fennefen.manager.wigdet;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fennefen.manager.utils.MoneyValueFilter;

/**
 * An EditText for an amount of money: digits and at most two decimals, and no more than the
 * maximum set with setMax.
 */
public class MoneyEditText extends EditText {

    /**
     * Double.MAX_VALUE means there is effectively no cap until setMax is called.
     */
    private double mMax = Double.MAX_VALUE;

    public MoneyEditText(Context context) {
        this(context, null);
    }

    public MoneyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        setFilters(new InputFilter[]{new MoneyValueFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A non-null result means the format check already refused the edit.
                CharSequence refused = super.filter(source, start, end, dest, dstart, dend);
                if (refused != null) {
                    return refused;
                }
                String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length());
                // An empty field and a lone point cannot be parsed, so they are allowed as
                // in-between states. With max 100, typing 1 after 10 gives 101 and is refused.
                return result.isEmpty() || result.equals(".") || Double.parseDouble(result) <= mMax ? null : "";
            }
        }});
    }

    /**
     * Applies only to later edits; text already in the field is not checked or trimmed.
     */
    public void setMax(double max) {
        mMax = max;
    }
}
