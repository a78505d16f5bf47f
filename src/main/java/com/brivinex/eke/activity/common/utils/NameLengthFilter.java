/*
 * An InputFilter that weighs ASCII characters as 1 and others as 2. It measures the text kept
 * around the edit and admits the longest prefix of the new input that still fits.
 */
package com.brivinex.eke.activity.common.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits a name's length, a Chinese (non-ASCII) character counting as two: NameLengthFilter(20)
 * takes 20 letters or 10 Chinese characters.
 */
public class NameLengthFilter implements InputFilter {
    private final int mMax;

    public NameLengthFilter(int max) {
        mMax = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Counts only what lies outside the replaced range dstart..dend, so typing over a
        // selection frees that selection's width.
        int kept = length(dest.subSequence(0, dstart)) + length(dest.subSequence(dend, dest.length()));
        int room = mMax - kept;
        int i = start;
        while (i < end) {
            int w = source.charAt(i) < 128 ? 1 : 2;
            if (room < w) {
                break;
            }
            room -= w;
            i++;
        }
        // Returning null tells Android to accept the input unchanged. For example, with max 20 and
        // 18 already used, "ab中" keeps only "ab".
        return i == end ? null : source.subSequence(start, i);
    }

    private static int length(CharSequence text) {
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            n += text.charAt(i) < 128 ? 1 : 2;
        }
        return n;
    }
}
