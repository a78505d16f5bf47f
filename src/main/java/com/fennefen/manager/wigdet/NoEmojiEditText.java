/*
 * Runs every typed or pasted character through one filter, which drops surrogate chars, the range
 * 0x2600–0x27BF and 0xFE0F before they reach the text.
 */
package com.fennefen.manager.wigdet;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that refuses emoji (characters outside the Basic Multilingual Plane and the
 * symbol blocks emoji use).
 */
public class NoEmojiEditText extends EditText {

    public NoEmojiEditText(Context context) {
        this(context, null);
    }

    public NoEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFilters replaces the whole filter array, including any length filter built from the
        // XML attrs by the super constructor.
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // Both halves of a surrogate pair fail this test, so a supplementary-plane
                    // character is removed whole and no half pair is left behind.
                    boolean emoji = Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || c == 0xFE0F;
                    if (!emoji) {
                        kept.append(c);
                    }
                }
                // Null keeps the source as is, spans included; otherwise the shorter plain text
                // replaces source[start, end), e.g. "a" + pair + "b" becomes "ab".
                return kept.length() == end - start ? null : kept;
            }
        }});
    }
}
