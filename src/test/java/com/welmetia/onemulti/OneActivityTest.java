package com.welmetia.onemulti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-activity screens' stack: a fragment opened for a result hands it to its opener when it
 * closes, the back key closes the top one, CLEAR_TOP brings an open one back, and closing the last
 * one ends the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class OneActivityTest {

    static final List<String> RESULTS = new ArrayList<>();

    public static class Host extends OneActivity {
        @Override
        protected Class getDefaultFragment() {
            return ListPage.class;
        }
    }

    public static class ListPage extends OneFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(inflater.getContext());
        }

        @Override
        public void onFragmentResult(int requestCode, int resultCode, Intent data) {
            RESULTS.add(requestCode + ":" + resultCode + ":" + (data == null ? null : data.getStringExtra("pick")));
        }
    }

    public static class PickPage extends ListPage {
    }

    @Test
    public void resultGoesToTheOpenerAndTheStackCloses() {
        RESULTS.clear();
        Host host = Robolectric.buildActivity(Host.class, new Intent().putExtra("store", "7")).setup().get();
        ListPage list = (ListPage) host.getVisibleFragment();
        assertEquals("7", list.getArguments().getString("store"));

        list.startFragmentForResult(new Intent(host, PickPage.class).putExtra("mode", 1), 12);
        shadowOf(Looper.getMainLooper()).idle();
        PickPage pick = (PickPage) host.getVisibleFragment();
        assertEquals(1, pick.getArguments().getInt("mode"));
        pick.setResult(Activity.RESULT_OK, new Intent().putExtra("pick", "王五"));
        pick.finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[12:-1:王五]", RESULTS.toString());
        assertSame(list, host.getVisibleFragment());

        // Opened without asking for a result, then closed by the back key: nothing is handed back.
        list.startFragment(new Intent(host, PickPage.class));
        host.onBackPressed();
        assertSame(list, host.getVisibleFragment());

        // CLEAR_TOP closes what stands above the open list page.
        list.startFragment(new Intent(host, PickPage.class));
        Intent back = new Intent(host, ListPage.class);
        back.setFlags(LaunchMode.FLAG_FRAGMENT_CLEAR_TOP);
        host.startFragmentBehaveBack(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(list, host.getVisibleFragment());
        assertEquals("[12:-1:王五]", RESULTS.toString());

        host.onBackPressed();
        assertTrue(host.isFinishing());
    }
}
