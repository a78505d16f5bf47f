/*
 * Lets the user pick which rows of a week-name string array a task repeats on, or a single "no
 * repeat" choice, and returns the picks as an integer list. updateView seeds the shared set
 * mRepeatWeekDaySet from the hosting activity's "data" extra. Both the row click listener and
 * onClick edit that set and then refresh the adapter, which redraws each row's check mark from it.
 * The value -1 in the set stands for "no repeat" and is kept apart from real row positions. The
 * confirm button packs the set into a "data" extra and returns it as the fragment result.
 */
package com.brivinex.eke.activity.controller.tasks;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择每周的哪几天执行任务
 */
public class BossTaskRepeatTimeFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {

    private QuickAdapter<String> mWeekAdapter;
    private ListView mRepeatWeekLV;
    private RelativeLayout mNonRepeatRl;
    /**
     * Holds the selected row positions, or only -1 for "no repeat"; being a set, toggling a day
     * twice cannot produce a duplicate entry.
     */
    private Set<Integer> mRepeatWeekDaySet = new HashSet<>();
    /**
     * Fragment-level check mark for the "no repeat" row, kept visible exactly while -1 is in the
     * set.
     */
    private ImageView mSelectHintIV;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_boss_task_repeat_time;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {

        mRepeatWeekLV = (ListView) mView.findViewById(R.id.repeat_week_lv);
        mNonRepeatRl = (RelativeLayout) findViewById(R.id.non_repeat_rl);
        mNonRepeatRl.setOnClickListener(this);

        mSelectHintIV = (ImageView) mView.findViewById(R.id.select_hint_iv);

        hidenSoftInput();

    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(R.string.task_repeat);

        mRightImageView.setImageResource(R.drawable.ic_sure);
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setOnClickListener(this);

        final Intent intent = mActivity.getIntent();
        // The incoming selection replaces the current set only when the extra is present and
        // non-null; otherwise the set keeps what it already held.
        if (intent != null && intent.hasExtra("data")) {
            List<Integer> weekDaySet = intent.getIntegerArrayListExtra("data");
            if (null != weekDaySet) {
                mRepeatWeekDaySet.clear();
                mRepeatWeekDaySet.addAll(weekDaySet);
            }
        }

        // An empty or missing incoming selection defaults to "no repeat", so opening with no extra
        // gives the set {-1}.
        if (mRepeatWeekDaySet.isEmpty()) {
            mRepeatWeekDaySet.add(-1);
        }

        final String[] weekStrArray = mContext.getResources().getStringArray(R.array.zh_week_content);
        final List<String> weekStrList = Arrays.asList(weekStrArray);

        mWeekAdapter = new QuickAdapter<String>(mContext, R.layout.task_select_week_item, weekStrList) {
            @Override
            protected void convert(final int position, final BaseAdapterHelper helper, final String item) {
                helper.setText(R.id.week_tv, item);
                // The last row hides its divider line.
                if (position == weekStrList.size() - 1) {
                    helper.setVisibility(R.id.divider_line_v, View.GONE);
                } else {
                    helper.setVisibility(R.id.divider_line_v, View.VISIBLE);
                }

                // While -1 is present every day row hides its check mark, even if day positions
                // were also in the set.
                if (mRepeatWeekDaySet.contains(-1)) {
                    helper.setVisibility(R.id.select_hint_iv, View.GONE);
                } else {
                    if (mRepeatWeekDaySet.contains(position)) {
                        helper.setVisibility(R.id.select_hint_iv, View.VISIBLE);
                    } else {
                        helper.setVisibility(R.id.select_hint_iv, View.GONE);
                    }
                }
            }
        };

        mRepeatWeekLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                // Picking a day first drops the "no repeat" sentinel, so tapping position 2 while
                // the set is {-1} leaves {2}.
                if (mRepeatWeekDaySet.contains(-1)) {
                    mRepeatWeekDaySet.remove(-1);
                    mSelectHintIV.setVisibility(View.GONE);
                }

                if (mRepeatWeekDaySet.contains(position)) {
                    // position is boxed here, so this is Set.remove(Object): it removes the value,
                    // not an element at an index.
                    mRepeatWeekDaySet.remove(position);
                } else {
                    mRepeatWeekDaySet.add(position);
                }
                mWeekAdapter.notifyDataSetChanged();
            }
        });

        mRepeatWeekLV.setAdapter(mWeekAdapter);

        // Syncs the fragment-level check mark with the initial state, since it is not drawn by the
        // adapter.
        if (mRepeatWeekDaySet.contains(-1)) {
            mSelectHintIV.setVisibility(View.VISIBLE);
        } else {
            mSelectHintIV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        finishFragment();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finishFragment();
                break;
            case R.id.right_image_view:
                final Intent data = new Intent();

                final ArrayList<Integer> list = new ArrayList<>();
                // Copied in the HashSet's iteration order, which is not promised to be sorted; the
                // list is empty if "no repeat" was switched off without picking a day.
                for (final Integer weekDay : mRepeatWeekDaySet) {
                    list.add(weekDay);
                }

                data.putIntegerArrayListExtra("data", list);

                setFragmentResult(Activity.RESULT_OK, data);
                finishFragment();
                break;
            case R.id.non_repeat_rl:
                // Toggles "no repeat": switching it off leaves the set empty, while switching it
                // on discards every day pick, e.g. {1, 3} becomes {-1}.
                if (mRepeatWeekDaySet.contains(-1)) {
                    mRepeatWeekDaySet.remove(-1);
                    mSelectHintIV.setVisibility(View.GONE);
                } else {
                    mRepeatWeekDaySet.clear();
                    mRepeatWeekDaySet.add(-1);
                    mSelectHintIV.setVisibility(View.VISIBLE);
                }
                mWeekAdapter.notifyDataSetChanged();
                break;
        }

    }

    /**
     * Only delegates to the parent; the annotation has EventBus deliver the event on the posting
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0)
    @Override
    public boolean onReceiveHttpResponseEvent(final HttpResponseEventMessage message) {
        return super.onReceiveHttpResponseEvent(message);
    }
}
