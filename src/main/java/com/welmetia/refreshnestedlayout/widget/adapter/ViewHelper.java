/*
 * Declares id-based operations on the child views of one held view: text, color, image,
 * background, visibility, tags, checked state, progress, rating, typeface, adapters and listeners.
 * Each operation names its target by view id, and all but the two getters return the type
 * parameter T rather than void.
 */
package com.welmetia.refreshnestedlayout.widget.adapter;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

public interface ViewHelper<T> {
    /**
     * The id overload below declares its own type variable T, which hides the interface's T, so
     * the caller's expected View subclass decides the return type.
     */
    View getView();

    <T extends View> T getView(int id);

    /**
     * Three setText overloads: a CharSequence, a String, or a string resource id in strId.
     */
    T setText(int viewId, CharSequence value);

    T setText(int viewId, int strId);

    T setText(int viewId, String value);

    T linkify(int viewId);

    T setTextColor(int viewId, int textColor);

    /**
     * Unlike setTextColor, which takes a color value, this takes a color resource id.
     */
    T setTextColorRes(int viewId, int textColorRes);

    T setImageResource(int viewId, int imageResId);

    T setImageBitmap(int viewId, Bitmap imageBitmap);

    T setImageDrawable(int viewId, Drawable imageDrawable);

    T setBackgroundColor(int viewId, int color);

    T setBackgroundRes(int viewId, int backgroundRes);

    T setAlpha(int viewId, float value);

    /**
     * Visibility is one of the View constants VISIBLE, INVISIBLE or GONE.
     */
    T setVisibility(int viewId, int visibility);

    T setTag(int viewId, Object tag);

    /**
     * Stores the tag under key, separately from the plain tag set by the overload above.
     */
    T setTag(int viewId, int key, Object tag);

    T setChecked(int viewId, boolean checked);

    /**
     * 相关特殊的View操作
     */
    T setMax(int viewId, int max);

    T setProgress(int viewId, int progress);

    /**
     * Sets the progress together with a new maximum in one call.
     */
    T setProgress(int viewId, int progress, int max);

    T setRating(int viewId, float rating);

    T setRating(int viewId, float rating, int max);

    T setOnClickListener(int viewId, View.OnClickListener listener);

    T setOnTouchListener(int viewId, View.OnTouchListener listener);

    T setOnLongClickListener(int viewId, View.OnLongClickListener
            listener);

    T setOnItemClickListener(int viewId, AdapterView.OnItemClickListener listener);

    T setOnItemLongClickListener(int viewId, AdapterView.OnItemLongClickListener
            listener);

    T setOnItemSelectedClickListener(int viewId, AdapterView.OnItemSelectedListener
            listener);

    /**
     * Varargs form applies one typeface to every listed view id.
     */
    T setTypeface(Typeface typeface, int... viewIds);

    T setTypeface(int viewId, Typeface typeface);

    T setAdapter(int viewId, Adapter adapter);
}
