package com.fennefen.manager.wigdet.tablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs (title and count) that shows one of its fragments in a container of the
 * activity.
 */
public class TabLayout extends LinearLayout {

    private final List<TabInterface.OnItemClickListener> mListeners = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addOnItemClickListener(TabInterface.OnItemClickListener listener) {
        mListeners.add(listener);
    }

    /** Rebuilds the tabs and puts the fragments (one a tab) into the container, hidden. */
    public void bindViewData(List<TabEntity> tabs, List<Fragment> fragments, int containerId) {
        removeAllViews();
        FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // A recreated activity brings back the fragments of the container, which this new view does not know.
        for (Fragment old : mFragments.isEmpty() ? fm.getFragments() : mFragments) {
            if (old.getId() == containerId) {
                transaction.remove(old);
            }
        }
        mFragments = fragments;
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(tabs.get(i).getTitle() + "\n" + tabs.get(i).getSubTitle());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    defaultSelected(position);
                    for (TabInterface.OnItemClickListener listener : mListeners) {
                        listener.OnItemClickListener(v, position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            transaction.add(containerId, fragments.get(i)).hide(fragments.get(i));
        }
        transaction.commitAllowingStateLoss();
    }

    /** Shows the fragment of the tab at position and marks that tab. */
    public void defaultSelected(int position) {
        FragmentTransaction transaction = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            getChildAt(i).setSelected(i == position);
            if (i == position) {
                transaction.show(mFragments.get(i));
            } else {
                transaction.hide(mFragments.get(i));
            }
        }
        transaction.commitAllowingStateLoss();
    }
}
