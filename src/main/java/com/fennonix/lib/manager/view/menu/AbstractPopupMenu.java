/*
 * Wraps a PopupMenu whose menu resource and click listener come from subclasses. The constructor
 * builds the menu, inflates it and installs the listener, and callers show it through mPopupMenu.
 */
package com.fennonix.lib.manager.view.menu;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

/**
 * PopupMenu基本框架实现类<br>
 * <br>
 * 主要功能：
 * <ul>
 *   <li>提供一些抽象方法</li>
 * </ul>
 *
 */
public abstract class AbstractPopupMenu {

    protected PopupMenu mPopupMenu;
    protected Context mContext;

    public AbstractPopupMenu(Context context, View anchor, int gravity, int popupStyleAttr, int popupStyleRes) {
        mContext = context;
        mPopupMenu = new PopupMenu(context, anchor, gravity, popupStyleAttr, popupStyleRes);
        // Both abstract methods run inside this constructor, before subclass field initialisers,
        // so their results must not depend on subclass fields.
        mPopupMenu.getMenuInflater().inflate(getMenuLayoutResourceId(), mPopupMenu.getMenu());
        mPopupMenu.setOnMenuItemClickListener(getMenuItemClickListener());
    }

    public abstract int getMenuLayoutResourceId();

    public abstract PopupMenu.OnMenuItemClickListener getMenuItemClickListener();
}
