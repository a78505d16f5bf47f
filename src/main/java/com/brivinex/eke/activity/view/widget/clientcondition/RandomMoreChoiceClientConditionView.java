/*
 * Multi-choice tag condition laid out as a wrapping flow of chip views, with a load-more button
 * and empty and failure states. Each chip toggles its option name in the cache's set and refreshes
 * the summary. Load-more disables the button, shows loading text, and passes the current option
 * count to the listener as the offset. notifyDataSetChanged rebuilds every chip from the options,
 * reapplies selection from the set, and resets the button. getPageLoadStatus reads the load state
 * back from the button's text and visibility and the empty view. Paging and the empty hint apply
 * only when the field is "tags".
 */
package com.brivinex.eke.activity.view.widget.clientcondition;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.ClientSiftConditionItemCacheVo;
import com.brivinex.eke.activity.view.widget.FlowLayout.FlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 多选,更多
 */
public class RandomMoreChoiceClientConditionView extends ClientConditionView {

    private TextView mEmptyTv;
    private TextView mLoadMoreTv;
    private FlowLayout mConditionsFlowLayout;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Total tag count supplied from outside and compared with the loaded count; it stays 0 until
     * set, which keeps load-more hidden.
     */
    private int mAllTagsCount;

    public RandomMoreChoiceClientConditionView(Context context) {
        super(context);
    }

    public RandomMoreChoiceClientConditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RandomMoreChoiceClientConditionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mConditionsFlowLayout = (FlowLayout) findViewById(R.id.conditions_flow_layout);
        mEmptyTv = (TextView) findViewById(R.id.empty_tv);

        mConditionsFlowLayout.setVisibility(VISIBLE);
        mLoadMoreTv = (TextView) findViewById(R.id.load_more_tv);
        mLoadMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener or a null option list, the tap does nothing. Otherwise the
                // offset is the loaded count, e.g. 20 loaded options gives loadMoreListener(20).
                // The button stays disabled until notifyDataSetChanged or updateLoadFailViews
                // re-enables it.
                if (mClientOnItemClickListener != null && mClientSiftConditionItemVo.getOptions() != null) {
                    mLoadMoreTv.setEnabled(false);
                    mLoadMoreTv.setText(com.chad.library.R.string.loading);
                    mClientOnItemClickListener.loadMoreListener(mClientSiftConditionItemVo.getOptions().size());
                }
            }
        });
        mContext = getContext();
    }

    @Override
    void bindDateViews() {
        // Appends chips without clearing the layout or applying selection state;
        // notifyDataSetChanged performs the full rebuild that does both.
        if (mClientSiftConditionItemVo != null) {

            String title = mClientSiftConditionItemVo.getName() + ":";
            mConditionTitleTv.setText(title);
            final List<String> optionList = mClientSiftConditionItemVo.getOptions();
            if (optionList != null) {
                int size = optionList.size();
                for (int i = 0; i < size; i++) {
                    final String name = optionList.get(i);
                    // The name and view are captured as finals so each chip's click handler
                    // toggles exactly its own option.
                    final View itemView = mLayoutInflater.inflate(R.layout.random_more_choice_client_item_views, null);
                    itemView.findViewById(R.id.container_ll).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Set<String> moreOptionsSet = mClientSiftConditionItemCacheVo.getMoreOptionsSet();
                            // Selected state and set membership are flipped together, so they stay
                            // in step.
                            if (moreOptionsSet.contains(name)) {
                                itemView.setSelected(false);
                                moreOptionsSet.remove(name);
                            } else {
                                itemView.setSelected(true);
                                moreOptionsSet.add(name);
                            }
                            updateTitleView();
                        }
                    });
                    TextView nameTv = (TextView) itemView.findViewById(R.id.name_tv);
                    nameTv.setText(name);
                    mConditionsFlowLayout.addView(itemView, i);
                }
            }
            // Only the load-more visibility is refreshed here; the empty view is left as it was.
            updateLoadMoreView();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        final List<String> optionList = mClientSiftConditionItemVo.getOptions();
        // Everything is removed first, so rebuilding after a page is appended does not duplicate
        // earlier chips.
        mConditionsFlowLayout.removeAllViews();
        if (optionList != null) {
            int size = optionList.size();
            for (int i = 0; i < size; i++) {
                final String name = optionList.get(i);
                final View itemView = mLayoutInflater.inflate(R.layout.random_more_choice_client_item_views, null);
                itemView.findViewById(R.id.container_ll).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Set<String> moreOptionsSet = mClientSiftConditionItemCacheVo.getMoreOptionsSet();
                        if (moreOptionsSet.contains(name)) {
                            itemView.setSelected(false);
                            moreOptionsSet.remove(name);
                        } else {
                            itemView.setSelected(true);
                            moreOptionsSet.add(name);
                        }
                        updateTitleView();
                    }
                });
                TextView nameTv = (TextView) itemView.findViewById(R.id.name_tv);
                nameTv.setText(name);
                mConditionsFlowLayout.addView(itemView, i);
            }
        }
        // Chips were added in option order, so child i matches option i; this pass sets each
        // chip's selected state from the set.
        int size = mConditionsFlowLayout.getChildCount();
        Set<String> moreOptionsSet = mClientSiftConditionItemCacheVo.getMoreOptionsSet();
        for (int i = 0; i < size; i++) {
            String name = optionList.get(i);
            View itemView = mConditionsFlowLayout.getChildAt(i);
            itemView.setSelected(moreOptionsSet.contains(name));
        }
        // Returns the button from its loading or failure text to the normal hint.
        mLoadMoreTv.setEnabled(true);
        mLoadMoreTv.setText(R.string.load_more_tag_hint);
        updateLoadMoreView();
        updateEmptyView();
        updateTitleView();
    }

    @Override
    public void restoreSelectCondition() {
        notifyDataSetChanged();
        updateTitleView();
    }

    private void updateTitleView() {
        String title;
        if (mClientSiftConditionItemCacheVo.getMoreOptionsSet() != null && !mClientSiftConditionItemCacheVo.getMoreOptionsSet().isEmpty()) {
            title = formatMultiOptionTitle();
        } else {
            title = mContext.getString(R.string.client_option_default_hint) + mClientSiftConditionItemVo.getName();
        }
        mConditionContentTv.setText(title);
    }

    /**
     * Empties the set and clears the option and key; the rebuild then deselects every chip and
     * shows the default summary.
     */
    @Override
    public void resetConditions() {
        Set<String> moreOptionsSet = mClientSiftConditionItemCacheVo.getMoreOptionsSet();
        moreOptionsSet.clear();
        mClientSiftConditionItemCacheVo.setOption(null);
        mClientSiftConditionItemCacheVo.setOptionKey(null);
        notifyDataSetChanged();
    }

    public void setAllTagsCount(int allTagsCount) {
        mAllTagsCount = allTagsCount;
    }

    /**
     * Visible only for field "tags" with a non-empty option list whose size is below the total.
     * For example, 50 total with 20 loaded shows it; 20 of 20, or a total never set (0), hides it.
     */
    private void updateLoadMoreView() {
        if ("tags".equals(mClientSiftConditionItemVo.getField())) {
            if (mClientSiftConditionItemVo.getOptions() == null || mClientSiftConditionItemVo.getOptions().isEmpty()) {
                mLoadMoreTv.setVisibility(View.GONE);
            } else {
                if (mAllTagsCount <= mClientSiftConditionItemVo.getOptions().size()) {
                    mLoadMoreTv.setVisibility(View.GONE);
                } else {
                    mLoadMoreTv.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mLoadMoreTv.setVisibility(View.GONE);
        }
    }

    /**
     * The empty hint shows only for field "tags" with no options loaded.
     */
    private void updateEmptyView() {
        if ("tags".equals(mClientSiftConditionItemVo.getField())) {
            if (mClientSiftConditionItemVo.getOptions() == null || mClientSiftConditionItemVo.getOptions().isEmpty()) {
                mEmptyTv.setVisibility(VISIBLE);
            } else {
                mEmptyTv.setVisibility(GONE);
            }
        } else {
            mEmptyTv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the button enabled with failure text; tapping it calls the listener again with the
     * same offset.
     */
    public void updateLoadFailViews() {
        mEmptyTv.setVisibility(View.GONE);
        mLoadMoreTv.setVisibility(View.VISIBLE);
        mLoadMoreTv.setEnabled(true);
        mLoadMoreTv.setText(R.string.filter_load_fail_hint);
    }

    /**
     * Returns 1 if the button is visible, no options are loaded and it shows the failure text.
     * Returns 2 in the same case when it shows the loading text. Returns 3 if the button is
     * hidden, there are no options and the empty hint is visible. Anything else, including any
     * state with options loaded, returns 0. For example, a failed first page returns 1.
     */
    public int getPageLoadStatus() {
        //当前标签加载状态，0／正常显示当前页，1／当前页加载失败，2／当前页正在加载中，3／当前选择项数据已经加载完毕
        List<String> optionList = mClientSiftConditionItemVo.getOptions();
        String loadTitleStr = mLoadMoreTv.getText().toString();
        String loadFailStr = mContext.getString(R.string.filter_load_fail_hint);
        String loadingStr = mContext.getString(com.chad.library.R.string.loading);
        if (mLoadMoreTv.getVisibility() == VISIBLE) {
            if (optionList == null || optionList.isEmpty()) {
                if (loadTitleStr.equals(loadFailStr)) {
                    return 1;
                } else if (loadTitleStr.equals(loadingStr)) {
                    return 2;
                }
            }
        } else {
            if ((optionList == null || optionList.isEmpty()) && mEmptyTv.getVisibility() == VISIBLE) {
                return 3;
            }
        }

        return 0;
    }

    @Override
    public void setClientSiftConditionItemCacheVo(ClientSiftConditionItemCacheVo clientSiftConditionItemCacheVo) {
        super.setClientSiftConditionItemCacheVo(clientSiftConditionItemCacheVo);

        // Same guarantee as the grid variant: the cache gets an empty HashSet when it has none, so
        // the click handlers and the summary can use the set directly.
        if (mClientSiftConditionItemCacheVo.getMoreOptionsSet() == null) {
            Set<String> moreOptionsSet = new HashSet<>();
            mClientSiftConditionItemCacheVo.setMoreOptionsSet(moreOptionsSet);
        }
    }
}
