/*
 * Fills one list row by view id through chained setters, each returning the same helper so calls
 * can be strung together in a QuickAdapter's convert. Rows are built or recycled through get,
 * which reuses the helper stored in a recycled view's tag and only refreshes its position. Most
 * setters hand the work to the library's own setter and return this. A few reach the view directly
 * through getView(viewId), which casts the cached child view to the type the caller asks for.
 */
package com.welmetia.refreshnestedlayout.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The row of a QuickAdapter: base-adapter-helper's row (it inflates the layout, keeps its views
 * by id and sits in the row's tag) as a ViewHelper whose setters return this class.
 */
public class BaseAdapterHelper extends com.joanzapata.android.BaseAdapterHelper implements ViewHelper<BaseAdapterHelper> {

    /**
     * Set on every get, so getPosition reports the row now being filled, not the one the helper
     * was first made for.
     */
    private int mPosition;

    protected BaseAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
        super(context, parent, layoutId, position);
        mPosition = position;
    }

    /**
     * The helper of a recycled row of this layout, or a new row.
     */
    public static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A view whose tag is null or not a helper of this class gets a fresh row. For example, a
        // row made for position 0 and reused at position 12 keeps its cached child views and now
        // reports 12.
        if (convertView != null && convertView.getTag() instanceof BaseAdapterHelper) {
            BaseAdapterHelper helper = (BaseAdapterHelper) convertView.getTag();
            helper.mPosition = position;
            return helper;
        }
        return new BaseAdapterHelper(context, parent, layoutId, position);
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    @Override
    public BaseAdapterHelper setText(int viewId, CharSequence value) {
        // The cast inside getView fails with a ClassCastException if the id does not name a
        // TextView; the same holds for the other direct getView casts below.
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    @Override
    public BaseAdapterHelper setText(int viewId, int strId) {
        TextView view = getView(viewId);
        // strId is a string resource id, which the TextView resolves itself.
        view.setText(strId);
        return this;
    }

    @Override
    public BaseAdapterHelper setText(int viewId, String value) {
        // Delegates to the library setter and returns this, as the plain overrides below do, so a
        // chain keeps this subtype instead of the library's.
        super.setText(viewId, value);
        return this;
    }

    @Override
    public BaseAdapterHelper linkify(int viewId) {
        super.linkify(viewId);
        return this;
    }

    @Override
    public BaseAdapterHelper setTextColor(int viewId, int textColor) {
        super.setTextColor(viewId, textColor);
        return this;
    }

    @Override
    public BaseAdapterHelper setTextColorRes(int viewId, int textColorRes) {
        super.setTextColorRes(viewId, textColorRes);
        return this;
    }

    @Override
    public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
        super.setImageResource(viewId, imageResId);
        return this;
    }

    /** Loads the image of the url into the ImageView through Universal Image Loader. */
    public BaseAdapterHelper setImageUrl(int viewId, String imageUrl, ImageLoader imageLoader, DisplayImageOptions options) {
        ImageView view = getView(viewId);
        // The image arrives later: the call starts or queues the load and returns at once.
        imageLoader.displayImage(imageUrl, view, options);
        return this;
    }

    @Override
    public BaseAdapterHelper setImageBitmap(int viewId, Bitmap imageBitmap) {
        super.setImageBitmap(viewId, imageBitmap);
        return this;
    }

    @Override
    public BaseAdapterHelper setImageDrawable(int viewId, Drawable imageDrawable) {
        super.setImageDrawable(viewId, imageDrawable);
        return this;
    }

    @Override
    public BaseAdapterHelper setBackgroundColor(int viewId, int color) {
        super.setBackgroundColor(viewId, color);
        return this;
    }

    @Override
    public BaseAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
        super.setBackgroundRes(viewId, backgroundRes);
        return this;
    }

    @Override
    public BaseAdapterHelper setAlpha(int viewId, float value) {
        super.setAlpha(viewId, value);
        return this;
    }

    @Override
    public BaseAdapterHelper setVisibility(int viewId, int visibility) {
        // Works on any view type and takes View.VISIBLE, INVISIBLE or GONE.
        getView(viewId).setVisibility(visibility);
        return this;
    }

    @Override
    public BaseAdapterHelper setTag(int viewId, Object tag) {
        super.setTag(viewId, tag);
        return this;
    }

    @Override
    public BaseAdapterHelper setTag(int viewId, int key, Object tag) {
        // key is the id the tag is stored under, so one view can hold several tags.
        super.setTag(viewId, key, tag);
        return this;
    }

    @Override
    public BaseAdapterHelper setChecked(int viewId, boolean checked) {
        super.setChecked(viewId, checked);
        return this;
    }

    @Override
    public BaseAdapterHelper setMax(int viewId, int max) {
        super.setMax(viewId, max);
        return this;
    }

    @Override
    public BaseAdapterHelper setProgress(int viewId, int progress) {
        super.setProgress(viewId, progress);
        return this;
    }

    @Override
    public BaseAdapterHelper setProgress(int viewId, int progress, int max) {
        // Sets the scale and the value in one call.
        super.setProgress(viewId, progress, max);
        return this;
    }

    @Override
    public BaseAdapterHelper setRating(int viewId, float rating) {
        super.setRating(viewId, rating);
        return this;
    }

    @Override
    public BaseAdapterHelper setRating(int viewId, float rating, int max) {
        super.setRating(viewId, rating, max);
        return this;
    }

    @Override
    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        super.setOnClickListener(viewId, listener);
        return this;
    }

    @Override
    public BaseAdapterHelper setOnTouchListener(int viewId, View.OnTouchListener listener) {
        super.setOnTouchListener(viewId, listener);
        return this;
    }

    @Override
    public BaseAdapterHelper setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        super.setOnLongClickListener(viewId, listener);
        return this;
    }

    @Override
    public BaseAdapterHelper setOnItemClickListener(int viewId, AdapterView.OnItemClickListener listener) {
        // The id must name an AdapterView inside the row, such as a ListView or Spinner; the
        // wildcard type accepts any adapter type.
        AdapterView<?> view = getView(viewId);
        view.setOnItemClickListener(listener);
        return this;
    }

    @Override
    public BaseAdapterHelper setOnItemLongClickListener(int viewId, AdapterView.OnItemLongClickListener listener) {
        AdapterView<?> view = getView(viewId);
        view.setOnItemLongClickListener(listener);
        return this;
    }

    @Override
    public BaseAdapterHelper setOnItemSelectedClickListener(int viewId, AdapterView.OnItemSelectedListener listener) {
        AdapterView<?> view = getView(viewId);
        // The listener fires on selection, not on click.
        view.setOnItemSelectedListener(listener);
        return this;
    }

    @Override
    public BaseAdapterHelper setTypeface(Typeface typeface, int... viewIds) {
        // Applies one typeface to every listed view id.
        super.setTypeface(typeface, viewIds);
        return this;
    }

    @Override
    public BaseAdapterHelper setTypeface(int viewId, Typeface typeface) {
        super.setTypeface(viewId, typeface);
        return this;
    }

    @Override
    public BaseAdapterHelper setAdapter(int viewId, Adapter adapter) {
        // Sets the adapter of a nested AdapterView inside the row.
        super.setAdapter(viewId, adapter);
        return this;
    }
}
