package com.brivinex.eke.activity.common.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import com.brivinex.eke.activity.view.widget.NoLineClickableSpan;

/**
 * Clickable spans of chat and notice texts: links and phone numbers found in the text, and tags
 * the callers mark, become NoLineClickableSpans that hand their text to the listeners.
 */
public class SpanUtil {

    /** Marks the web links and phone numbers of the text clickable and shows it in the view. */
    public static void setSpans(TextView textView, Spannable spannable,
                                NoLineClickableSpan.OnClickableSpanListener clickListener,
                                NoLineClickableSpan.OnLongClickableSpanListener longClickListener) {
        if (spannable == null) {
            return;
        }
        Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        for (URLSpan urlSpan : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            int start = spannable.getSpanStart(urlSpan);
            int end = spannable.getSpanEnd(urlSpan);
            spannable.removeSpan(urlSpan);
            applySpan(textView.getContext(), spannable, start, end,
                    spannable.subSequence(start, end).toString(), clickListener, longClickListener);
        }
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Makes start..end of the text a clickable span carrying the tag name. */
    public static void applySpan(Context context, Spannable spannable, int start, int end, String tagName,
                                 NoLineClickableSpan.OnClickableSpanListener clickListener,
                                 NoLineClickableSpan.OnLongClickableSpanListener longClickListener) {
        NoLineClickableSpan span = new NoLineClickableSpan(context, tagName);
        span.setOnClickableSpanClick(clickListener);
        span.setOnLongClickableSpanListener(longClickListener);
        spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static SpannableString setForegroundColorSpan(String text, int start, int end, int color) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
