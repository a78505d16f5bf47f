package com.fennefen.manager.wigdet.dialog;

/**
 * Fills a NiceDialog's views once its layout is inflated.
 */
public abstract class ViewConvertListener {

    protected abstract void convertView(DialogViewHolder holder, BaseNiceDialog dialog);
}
