package com.brivinex.eke.activity.view.widget;

import android.view.View;

import com.brivinex.eke.activity.model.vo.NoticeBean;

/**
 * Makes and fills the views that show chat notices one after another.
 */
public abstract class SwitcherAdapter {

    /**
     * Creates the view for a notice, or null when the notice's type has none.
     */
    public abstract View makeView(NoticeBean noticeBean);

    /**
     * Puts the notice's content into a view made by makeView.
     */
    public abstract void onFillView(View view, NoticeBean noticeBean);
}
