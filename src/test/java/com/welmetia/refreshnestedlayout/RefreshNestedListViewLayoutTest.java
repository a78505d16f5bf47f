package com.welmetia.refreshnestedlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.welmetia.refreshnestedlayout.widget.adapter.BaseAdapterHelper;
import com.welmetia.refreshnestedlayout.widget.adapter.QuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list screen's paging as the mall screens run it: the last row in sight asks for the next
 * page, a pull from the top asks for the first again, and the screen's answers end each.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshNestedListViewLayoutTest {

    @Test
    public void lastRowLoadsNextPageUntilNoMoreAndPullRefreshes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> rows = new ArrayList<>(Arrays.asList("订单1", "订单2", "订单3"));
        QuickAdapter<String> adapter = new QuickAdapter<String>(activity, android.R.layout.simple_list_item_1, rows) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, String item) {
                helper.setText(android.R.id.text1, item);
            }
        };
        final List<String> requests = new ArrayList<>();
        RefreshNestedListViewLayout layout = new RefreshNestedListViewLayout(activity);
        layout.setAdapter(adapter);
        layout.setOnRefreshListener(() -> requests.add("first page"));
        layout.setOnAutoLoadListener(() -> requests.add("next page"));
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();

        // Three rows fit on the screen, so the loading row after them is in sight.
        ListView list = layout.getRefreshableView();
        assertEquals("[next page]", requests.toString());
        assertTrue(layout.isAutoLoading());
        assertEquals(4, list.getCount());

        // The last page arrives: no loading row, and no more requests.
        rows.addAll(Arrays.asList("订单4", "订单5"));
        adapter.notifyDataSetChanged();
        layout.onAutoLoadingComplete(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, list.getCount());
        assertEquals("[next page]", requests.toString());

        // A pull from the top past the header's height refreshes.
        drag(layout, 10, 40, 400);
        assertEquals("[next page, first page]", requests.toString());
        assertTrue(layout.isRefreshing());

        // The first page comes back empty: the empty layout takes the list's place.
        rows.clear();
        adapter.notifyDataSetChanged();
        layout.onRefreshComplete(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(layout.isRefreshing());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, ((View) layout.getEmptyLayout().getParent()).getVisibility());
    }

    private static void drag(View view, float... ys) {
        long downTime = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + i * 10, action, 50, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + ys.length * 10, MotionEvent.ACTION_UP,
                50, ys[ys.length - 1], 0));
    }
}
