package com.tw.ixlaren.ui;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric's TabHost for the tab bar (TabbarActivity), as Android's behaves where the tab
 * bar's change listener relies on it: selecting the current tab again changes nothing (the
 * listener selects the tab it is told of), and the tabs' content is the screen's
 * {@code @android:id/tabcontent}.
 */
@Implements(TabHost.class)
public class TabBarHost extends ShadowTabHost {

    @RealObject
    private TabHost host;

    @Implementation
    @Override
    protected void setCurrentTab(int index) {
        if (index != getCurrentTab()) {
            super.setCurrentTab(index);
        }
    }

    @Implementation
    protected FrameLayout getTabContentView() {
        return ((Activity) host.getContext()).findViewById(android.R.id.tabcontent);
    }
}
