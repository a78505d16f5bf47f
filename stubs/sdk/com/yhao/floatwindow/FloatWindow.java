/*
 * Stand-in for the FloatWindow library (stubs/): floating views kept by tag in the process. The
 * overlay permission counts as given; nothing is drawn over other apps, the view only keeps the
 * shown or hidden state and tells its listener.
 */
package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class FloatWindow {
    private static final Map<String, IFloatWindow> windows = new HashMap<>();

    public static B with(Context applicationContext) {
        return new B();
    }

    public static IFloatWindow get(String tag) {
        return windows.get(tag);
    }

    public static void destroy(String tag) {
        IFloatWindow window = windows.remove(tag);
        if (window instanceof Window && ((Window) window).listener != null) {
            ((Window) window).listener.onDismiss();
        }
    }

    /** The builder, as FloatWindow.with(...) hands it out. */
    public static class B {
        private View view;
        private String tag = "default_float_window_tag";
        private ViewStateListener viewStateListener;
        private PermissionListener permissionListener;

        public B setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Like the move, filter and desktop setters, this ignores its arguments, which the library
         * uses to place the view.
         */
        public B setY(int screenType, float ratio) {
            return this;
        }

        public B setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            return this;
        }

        public B setMoveStyle(long duration, TimeInterpolator interpolator) {
            return this;
        }

        public B setFilter(boolean show, Class<?>... activities) {
            return this;
        }

        public B setViewStateListener(ViewStateListener listener) {
            viewStateListener = listener;
            return this;
        }

        public B setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public B setDesktopShow(boolean show) {
            return this;
        }

        public B setPermissionListener(PermissionListener listener) {
            permissionListener = listener;
            return this;
        }

        /**
         * The library throws when the tag is already in use or no view is set; this stub replaces
         * the tag's window and calls onSuccess at once.
         */
        public void build() {
            windows.put(tag, new Window(view, viewStateListener));
            if (permissionListener != null) {
                permissionListener.onSuccess();
            }
        }
    }

    private static class Window implements IFloatWindow {
        private final View view;
        private final ViewStateListener listener;
        private boolean showing;

        Window(View view, ViewStateListener listener) {
            this.view = view;
            this.listener = listener;
        }

        @Override
        public void show() {
            showing = true;
            if (listener != null) {
                listener.onShow();
            }
        }

        @Override
        public void hide() {
            showing = false;
            if (listener != null) {
                listener.onHide();
            }
        }

        @Override
        public boolean isShowing() {
            return showing;
        }

        @Override
        public View getView() {
            return view;
        }
    }
}
