/*
 * A DialogFragment whose subclass supplies a layout id and a convertView hook. onCreateView
 * inflates the layout and hands it, wrapped in a DialogViewHolder, to that hook. onStart sizes the
 * window to the screen width minus the margin on both sides. margin and outCancel are written to
 * the saved state and read back in onCreate, so a recreated fragment keeps them; the chained
 * setters only take effect if called before onStart.
 */
package com.fennefen.manager.wigdet.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog fragment made of a layout and a ViewConvertListener that fills it: side margin in dp,
 * and whether a touch outside closes it.
 */
public abstract class BaseNiceDialog extends DialogFragment {

    /**
     * Side margin in dp; onStart converts it to pixels.
     */
    private int margin;
    private boolean outCancel = true;

    public abstract int intLayoutId();

    public abstract void convertView(DialogViewHolder holder, BaseNiceDialog dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Saved values replace the fresh instance's fields; the current field value is the
            // fallback only when a key is missing.
            margin = savedInstanceState.getInt("margin", margin);
            outCancel = savedInstanceState.getBoolean("out_cancel", outCancel);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("margin", margin);
        outState.putBoolean("out_cancel", outCancel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            // A window feature has to be requested before the dialog gets its content, which the
            // fragment sets after onCreateView returns.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Not attached here (false); the fragment puts the returned view into the dialog itself.
        View view = inflater.inflate(intLayoutId(), container, false);
        convertView(new DialogViewHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().setCanceledOnTouchOutside(outCancel);
            // E.g. a 1080px-wide screen at density 3.0 with margin 15: 1080 - 2*45 = 990px; margin
            // 0 gives the full width.
            int width = getResources().getDisplayMetrics().widthPixels
                    - 2 * (int) (margin * getResources().getDisplayMetrics().density);
            getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public BaseNiceDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public BaseNiceDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public BaseNiceDialog show(FragmentManager manager) {
        // The tag is the current time in milliseconds, so shows in different milliseconds get
        // different tags and none can be found by a fixed tag.
        show(manager, String.valueOf(System.currentTimeMillis()));
        return this;
    }
}
