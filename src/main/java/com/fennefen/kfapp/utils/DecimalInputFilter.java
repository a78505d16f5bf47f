/*
 * InputFilter that builds the text an edit would produce and rejects the edit when that text is
 * not plain digits with at most one dot or breaks either digit limit. Returning "" discards the
 * change, and returning null accepts it unchanged.
 */
package com.fennefen.kfapp.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 数字输入限制：整数部分最多 integerDigits 位，小数部分最多 decimalDigits 位
 */
public class DecimalInputFilter implements InputFilter {

    private final int integerDigits;
    private final int decimalDigits;

    public DecimalInputFilter(int integerDigits, int decimalDigits) {
        this.integerDigits = integerDigits;
        this.decimalDigits = decimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text after the edit is the untouched prefix, the inserted part and the untouched
        // suffix, so deletions are checked too.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        int dot = result.indexOf('.');
        String integer = dot < 0 ? result : result.substring(0, dot);
        String decimal = dot < 0 ? "" : result.substring(dot + 1);
        // With limits 4 and 2, typing "5" after "12.34" gives "12.345" and is rejected; deleting
        // the dot from "1234.5" gives "12345" and is rejected as well.
        if (!result.matches("\\d*(\\.\\d*)?") || integer.length() > integerDigits || decimal.length() > decimalDigits) {
            return "";
        }
        return null;
    }
}
