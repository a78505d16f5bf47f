package com.fennefen.manager.wigdet.dialog;

import android.view.View;

/**
 * The views of a NiceDialog's layout, looked up by id.
 */
public class DialogViewHolder {

    private final View mConvertView;

    public DialogViewHolder(View convertView) {
        mConvertView = convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        return (T) mConvertView.findViewById(viewId);
    }
}
