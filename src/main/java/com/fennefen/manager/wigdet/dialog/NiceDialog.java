/*
 * A BaseNiceDialog that takes its layout id and view-filling step from fields set by chained
 * setters instead of from a subclass.
 */
package com.fennefen.manager.wigdet.dialog;

/**
 * NiceDialog.init().setLayoutId(...).setConvertListener(...).show(fragmentManager).
 */
public class NiceDialog extends BaseNiceDialog {

    private int layoutId;
    private ViewConvertListener convertListener;

    public static NiceDialog init() {
        return new NiceDialog();
    }

    @Override
    public int intLayoutId() {
        return layoutId;
    }

    @Override
    public void convertView(DialogViewHolder holder, BaseNiceDialog dialog) {
        // With no listener, the inflated layout is shown as it is.
        if (convertListener != null) {
            convertListener.convertView(holder, dialog);
        }
    }

    public NiceDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NiceDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }
}
