/*
 * Shows a three-page guide in a ViewPager, with a row of dot images that both mirror and select
 * the current page. setCurPoint keeps the selected dot disabled. Reaching the last page shows a
 * close button and a countdown. Both the close button and the countdown store "isread" = "2" in
 * the "phone_data" preferences and open LoginActivity, and StartHomeActivity reads that value to
 * skip the guide. Leaving the last page cancels the countdown and resets it.
 */
package com.tw.ixlaren.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.controls.BitmapCache;
import com.tw.ixlaren.uiadpter.StartAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends Activity implements OnClickListener,
        OnPageChangeListener {

    /**
     * Number of pages, taken from viewBackground; it is also the number of dots read from the
     * layout.
     */
    private int mViewCount;
    private List<View> mListViews;
    private ViewPager mViewPager;
    private StartAdapter mPageAdapter;
    private ImageView[] mImageViews;
    /**
     * Index of the page whose dot is disabled; setCurPoint keeps it in step with the pager.
     */
    private int mCurSel;

    private ImageView close;
    private BitmapCache bitMap;

    private static final int[] viewBackground = {R.drawable.guide1,
            R.drawable.guide2, R.drawable.guide3};

    /**
     * One Timer serves the activity's whole life; it is cancelled when the guide exits or the
     * activity is destroyed.
     */
    private Timer timer = new Timer();
    private TimerTask countdown;
    /**
     * Count before the automatic exit; see task for how each tick changes it.
     */
    private int recLen = 4;
    private TextView times;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_view);
        initViewPage();
        init();
    }

    private void initViewPage() {
        bitMap = BitmapCache.getInstance();
        mListViews = new ArrayList<View>();

        LayoutInflater mLayoutInflater = this.getLayoutInflater();
        mViewCount = viewBackground.length;

        for (int i = 0; i < mViewCount; i++) {
            View view = mLayoutInflater.inflate(R.layout.start_conent_view,
                    null);
            ImageView iv = (ImageView) view.findViewById(R.id.ImageView01);
            // Bitmaps come from the shared BitmapCache, which onDestroy clears.
            iv.setImageBitmap(bitMap.getBitmap(viewBackground[i], this));
            mListViews.add(view);
        }

        mPageAdapter = new StartAdapter(mListViews);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setOnPageChangeListener(this);
    }

    private void init() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llayout);
        close = (ImageView) findViewById(R.id.Im_close);
        close.setVisibility(View.GONE);
        times = (TextView) findViewById(R.id.Im_time);
        times.setVisibility(View.GONE);
        mImageViews = new ImageView[mViewCount];
        close.setOnClickListener(onClickListener);
        for (int i = 0; i < mViewCount; i++) {

            // llayout must hold at least mViewCount ImageView children, in page order; child i
            // becomes the dot for page i.
            mImageViews[i] = (ImageView) linearLayout.getChildAt(i);
            mImageViews[i].setEnabled(true);
            mImageViews[i].setOnClickListener(this);
            // The tag carries the page index that onClick reads back.
            mImageViews[i].setTag(Integer.valueOf(i));
        }
        mCurSel = 0;
        // The first page starts selected: its dot is disabled and the others are enabled.
        mImageViews[mCurSel].setEnabled(false);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }


    private void setCurView(int position) {
        if (position < 0 || position >= mViewCount) {
            return;
        }
        mViewPager.setCurrentItem(position);
    }

    private void setCurPoint(int index) {
        // Out-of-range indexes and the current page are ignored. The equality check also keeps a
        // dot tap and onPageSelected for the same page from starting two countdowns.
        if (index < 0 || index > mViewCount - 1 || mCurSel == index) {
            return;
        }

        mImageViews[mCurSel].setEnabled(true);
        mImageViews[index].setEnabled(false);
        mCurSel = index;
        if (index == mViewCount - 1) {

            close.setVisibility(View.VISIBLE);
            times.setVisibility(View.VISIBLE);
            // A TimerTask can be scheduled only once, so each visit schedules a fresh one.
            countdown = new TimerTask() {
                @Override
                public void run() {
                    task.run();
                }
            };
            // Starts at once and fires every second; each tick delegates to the shared task body.
            timer.schedule(countdown, 0, 1000);
        } else {
            if (countdown != null) {
                countdown.cancel();
                countdown = null;
            }
            // Reset so that a later visit to the last page counts from 4 again.
            recLen = 4;

            if (close.getVisibility() == View.VISIBLE || times.getVisibility() == View.VISIBLE) {
                close.setVisibility(View.GONE);
                times.setVisibility(View.GONE);
            }
        }
    }

    View.OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same effect as the countdown reaching zero: mark the guide as read, stop the timer
			// and move to LoginActivity.
			SharedPreferences msp = getSharedPreferences("phone_data",MODE_PRIVATE);
			SharedPreferences.Editor editor = msp.edit();
			editor.putString("isread", "2");
			editor.commit();
			timer.cancel();
			Intent intent = new Intent(StartActivity.this, LoginActivity.class);
			startActivityForResult(intent, 12);
			StartActivity.this.finish();
		}
	};

    @Override
    public void onPageSelected(int position) {
        setCurPoint(position);

    }

    @Override
    public void onClick(View v) {

        // The tag set in init is always an Integer page index; the pager and the dots both move to
        // that page.
        int position = (Integer) v.getTag();
        setCurView(position);
        setCurPoint(position);
    }

    @Override
    protected void onDestroy() {
        bitMap.clearCache();
        timer.cancel();
        super.onDestroy();
    }


    /**
     * Shared by every countdown wrapper and run on the UI thread. Trace: recLen 4 gives ticks at
     * 0s, 1s, 2s and 3s showing 3, 2, 1 and 0; at 0 the timer stops and LoginActivity opens.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Decremented before it is displayed, so the first number shown is 3.
                    recLen--;
                    times.setText("" + recLen);
                    if (recLen < 1) {
                        timer.cancel();
                        close.setVisibility(View.GONE);
                        times.setVisibility(View.GONE);
                        SharedPreferences msp = StartActivity.this.getSharedPreferences("phone_data", MODE_PRIVATE);
                        SharedPreferences.Editor editor = msp.edit();
                        editor.putString("isread", "2");
                        editor.commit();
                        Intent intent = new Intent(StartActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 12);
                        StartActivity.this.finish();

                    }
                }
            });
        }
    };
}
