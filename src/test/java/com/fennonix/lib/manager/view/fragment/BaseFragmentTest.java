/*
 * Uses a bare Page fragment with an empty FrameLayout view to exercise BaseFragment's navigation
 * on a plain FragmentActivity. After each start or finish, the tests call
 * executePendingTransactions so queued fragment transactions have run before hidden state, added
 * state and the back stack are checked. Page records each onFragmentResult as
 * "request:result:repeat", so the delivered result can be compared as one string.
 */
package com.fennonix.lib.manager.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.fennonix.lib.manager.app.FennonixApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment screen opening another over itself for a result (a task screen picking a repeat
 * time, say): the result comes back when the other one closes, and closing the first screen,
 * which nothing opened, ends the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class Page extends BaseFragment<FennonixApp> {
        final List<String> results = new ArrayList<>();

        @Override
        protected int getLayoutResourceId() {
            // The view comes from initializeView, not from a layout resource.
            return 0;
        }

        @Override
        protected void initializeView(LayoutInflater inflater) {
            mView = new FrameLayout(inflater.getContext());
        }

        @Override
        protected void updateView() {
        }

        @Override
        public void onFragmentResult(int requestCode, int resultCode, Intent data) {
            // Reads data without a null check, so a result delivered with no Intent would throw
            // here.
            results.add(requestCode + ":" + resultCode + ":" + data.getStringExtra("repeat"));
        }
    }

    @Test
    public void openedFragmentHandsItsResultBackWhenItCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page task = new Page();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, task).commitNow();

        Page repeat = new Page();
        // The Intent's extras reach the new fragment as its arguments, seen as week 3, and the
        // starting fragment becomes hidden.
        task.startFragmentForResult(new Intent().putExtra("week", 3), 1024, repeat);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(3, repeat.getArguments().getInt("week"));
        assertTrue(task.isHidden());

        repeat.setFragmentResult(Activity.RESULT_OK, new Intent().putExtra("repeat", "每周三"));
        repeat.finishFragment();
        activity.getSupportFragmentManager().executePendingTransactions();
        // RESULT_OK is -1, so the single recorded result reads 1024:-1:每周三.
        assertEquals("[1024:-1:每周三]", task.results.toString());
        assertFalse(task.isHidden());
        assertFalse(repeat.isAdded());

        // task was added directly rather than started by another fragment, so finishing it
        // finishes the activity.
        task.finishFragment();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFromTheTopSkipsAScreenTakenOutBelowIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page list = new Page();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        Page filter = new Page();
        list.startFragment(filter, "filter");
        activity.getSupportFragmentManager().executePendingTransactions();
        Page result = new Page();
        filter.startFragment(result, "result");
        activity.getSupportFragmentManager().executePendingTransactions();

        // Takes out the middle fragment by tag while result stays on top, so back from result has
        // to land on list.
        result.finishFragmentBackgroundByTag("filter");
        activity.getSupportFragmentManager().executePendingTransactions();
        result.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(result.isAdded());
        assertFalse(list.isHidden());
        // The back stack is empty once the middle screen is taken out and the top one closed.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
