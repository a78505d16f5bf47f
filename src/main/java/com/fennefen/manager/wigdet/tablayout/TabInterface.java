/*
 * Holds the listener TabLayout calls with the tapped tab view and its index.
 */
package com.fennefen.manager.wigdet.tablayout;

import android.view.View;

/**
 * The callbacks of TabLayout.
 */
public interface TabInterface {

    interface OnItemClickListener {
        void OnItemClickListener(View v, int position);
    }
}
