/*
 * Multi-choice condition shown as a three-column grid of option cells with checkbox icons. The
 * selection lives in the cache's set of option strings. Tapping a cell toggles that option in the
 * set, then refreshes the summary text and the adapter, whose convert redraws every icon from the
 * set. setClientSiftConditionItemCacheVo guarantees the set exists, and bindDateViews reads it, so
 * the cache has to be set first. Reset empties the set and clears the cache's option and key.
 */
package com.brivinex.eke.activity.view.widget.clientcondition;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.ClientSiftConditionItemCacheVo;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * 多选
 */
public class MoreChoiceClientConditionView extends ClientConditionView {

    private GridView mConditionGv;
    /**
     * Created in bindDateViews; notifyDataSetChanged and restoreSelectCondition null-check it
     * because they may run before binding.
     */
    private QuickAdapter<String> mConditionAdapter;
    private Context mContext;

    public MoreChoiceClientConditionView(Context context) {
        super(context);
    }

    public MoreChoiceClientConditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreChoiceClientConditionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mConditionGv = (GridView) findViewById(R.id.condition_gv);
        mConditionGv.setVisibility(VISIBLE);
        mConditionGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Guards the position against the option list. The toggle only happens when multi
                // is 1, so for other values a tap changes nothing.
                if (position >= 0 && position < mClientSiftConditionItemVo.getOptions().size()) {
                    String option = mClientSiftConditionItemVo.getOptions().get(position);
                    Set<String> moreOptionsSet = mClientSiftConditionItemCacheVo.getMoreOptionsSet();
                    if (mClientSiftConditionItemVo.getMulti() == 1) {//多选
                        if (moreOptionsSet.contains(option)) {
                            moreOptionsSet.remove(option);
                            view.setSelected(false);
                        } else {
                            moreOptionsSet.add(option);
                            view.setSelected(true);
                        }
                        updateTitleViews();
                        // Refreshing the adapter re-runs convert, which swaps the checkbox icon to
                        // match the updated set.
                        mConditionAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Kept for the string lookup in updateTitleViews.
        mContext = getContext();
    }

    @Override
    void bindDateViews() {
        if (mClientSiftConditionItemVo != null) {
            Context context = getContext();

            String title = mClientSiftConditionItemVo.getName() + ":";
            mConditionTitleTv.setText(title);

            // The adapter wraps the definition's option list directly. On each draw, convert sets
            // both the grid's checked state and the icon from set membership, so the set is the
            // only source of truth.
            mConditionAdapter = new QuickAdapter<String>(context, R.layout.client_sift_condition_item_view, mClientSiftConditionItemVo.getOptions()) {
                @Override
                protected void convert(int position, BaseAdapterHelper helper, String item) {
                    helper.setText(R.id.name_tv, item);
                    helper.setVisibility(R.id.select_iv, View.VISIBLE);
                    Set<String> moreOptionsSet = mClientSiftConditionItemCacheVo.getMoreOptionsSet();
                    if (moreOptionsSet.contains(item)) {
                        mConditionGv.setItemChecked(position, true);
                        helper.setImageResource(R.id.select_iv, R.drawable.green_checkbox_down);
                    } else {
                        mConditionGv.setItemChecked(position, false);
                        helper.setImageResource(R.id.select_iv, R.drawable.green_checkbox_up);
                    }
                }
            };
            mConditionGv.setNumColumns(3);
            mConditionGv.setAdapter(mConditionAdapter);
            // Multiple choice mode lets setItemChecked in convert mark several positions at once.
            mConditionGv.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);

            // Restoring only refreshes the adapter, and only runs when the cache holds a non-empty
            // option string.
            if(mClientSiftConditionItemCacheVo != null && !TextUtils.isEmpty(mClientSiftConditionItemCacheVo.getOption())) {
                restoreSelectCondition();
            }

            updateTitleViews();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (mConditionAdapter != null) {
            mConditionAdapter.notifyDataSetChanged();
        }
        updateTitleViews();
    }

    /**
     * Shows the comma-joined selection, or the default hint followed by the condition name when
     * nothing is selected.
     */
    private void updateTitleViews() {
        String title;
        if (mClientSiftConditionItemCacheVo.getMoreOptionsSet() != null && !mClientSiftConditionItemCacheVo.getMoreOptionsSet().isEmpty()) {
            title = formatMultiOptionTitle();
        } else {
            title = mContext.getString(R.string.client_option_default_hint) + mClientSiftConditionItemVo.getName();
        }
        mConditionContentTv.setText(title);
    }

    @Override
    public void restoreSelectCondition() {
        if (mConditionAdapter != null) {
            mConditionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the shared set in place, so the cache sees the change. The adapter is used without a
     * null check, so bindDateViews must have run first.
     */
    @Override
    public void resetConditions() {
        Set<String> moreOptionsSet = mClientSiftConditionItemCacheVo.getMoreOptionsSet();
        moreOptionsSet.clear();
        mClientSiftConditionItemCacheVo.setOption(null);
        mClientSiftConditionItemCacheVo.setOptionKey(null);

        mConditionAdapter.notifyDataSetChanged();
        updateTitleViews();
    }

    @Override
    public void setClientSiftConditionItemCacheVo(ClientSiftConditionItemCacheVo clientSiftConditionItemCacheVo) {
        super.setClientSiftConditionItemCacheVo(clientSiftConditionItemCacheVo);

        // Creates a HashSet when the cache has none, so the summary order is the hash order. The
        // argument must be non-null.
        if (mClientSiftConditionItemCacheVo.getMoreOptionsSet() == null) {
            Set<String> moreOptionsSet = new HashSet<>();
            mClientSiftConditionItemCacheVo.setMoreOptionsSet(moreOptionsSet);
        }
    }
}
