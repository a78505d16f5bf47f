/*
 * A multi-choice filter condition widget that inflates its option panel from a ViewStub on the
 * first fold click, then shows each option string as a toggleable chip in a FlowLayout. The chosen
 * options live in the cache vo's more-options set, which bindDateViews, notifyDataSetChanged, the
 * chip click listeners and the title all read or change, and every toggle rewrites the summary
 * title. For the "tags" field a load-more button appears while the total tag count exceeds the
 * loaded options. Clicking it passes the number already loaded to the item click listener.
 * notifyDataSetChanged rebuilds the chips and re-enables the button, while updateLoadFailViews
 * shows a failure text instead. setClientSiftConditionItemCacheVo guarantees the set is non-null
 * before chips read it.
 */
package com.brivinex.eke.activity.view.widget.clientcondition.target;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.ClientSiftConditionItemCacheVo;
import com.brivinex.eke.activity.view.widget.FlowLayout.FlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RandomMoreChoiceClientTargetConditionView extends ClientTargetConditionView {
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private LinearLayout mContainerLinearLayout;
    private FlowLayout mConditionsFlowLayout;
    private TextView mEmptyTv;
    private TextView mLoadMoreTv;

    /**
     * Total tag count given through setAllTagsCount and compared with the loaded options to decide
     * whether load-more shows; it stays 0 until set, which keeps the button hidden.
     */
    private int mAllTagsCount;

    public RandomMoreChoiceClientTargetConditionView(Context context) {
        super(context);
    }

    public RandomMoreChoiceClientTargetConditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RandomMoreChoiceClientTargetConditionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // bindDateViews and notifyDataSetChanged use this inflater and context, so they must not
        // run before inflation finishes.
        mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = getContext();
    }

    /**
     * 展开或者收起筛选条件View
     */
    @Override
    public void clickFoldButton() {
        //第一次点开时
        if (mFoldViewStub.getParent() != null) {
            // The stub is still attached only before its first inflate, so this binds (and
            // inflates) the panel on the first click alone.
            bindDateViews();
        }

        // The flow layout's tag holds the toggle state. A missing tag reads as true, so the first
        // click passes 0 to animateView and stores false, the next passes 1 and stores true, and
        // so on, alternating with the icon.
        boolean isExpand = true;
        if (mConditionsFlowLayout.getTag() != null) {
            isExpand = (boolean) mConditionsFlowLayout.getTag();
        }

        animateView(mContainerLinearLayout, !isExpand ? 1 : 0);
        mFoldImageView.setBackgroundResource(!isExpand ? R.drawable.ic_expand_more_black_24dp : R.drawable.ic_expand_less_black_24dp);
        mConditionsFlowLayout.setTag(!isExpand);

    }

    /**
     * 查找各子View
     */
    private void inflateViews() {
        // A ViewStub loses its parent once inflated, so this block and the listener setup run only
        // once.
        if (mFoldViewStub.getParent() != null) {
            View view = mFoldViewStub.inflate();
            mContainerLinearLayout = (LinearLayout) view.findViewById(R.id.container_linear_layout);

            mConditionsFlowLayout = (FlowLayout) view.findViewById(R.id.conditions_flow_layout);
            mEmptyTv = (TextView) view.findViewById(R.id.empty_tv);
            mConditionsFlowLayout.setVisibility(View.VISIBLE);

            mLoadMoreTv = (TextView) view.findViewById(R.id.load_more_tv);
            // Disabling the button and showing the loading text blocks repeat requests until
            // notifyDataSetChanged or updateLoadFailViews re-enables it; getPageLoadStatus also
            // matches this text to report status 2.
            mLoadMoreTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mClientOnItemClickListener && mClientSiftConditionItemVo.getOptions() != null) {
                        mLoadMoreTv.setEnabled(false);
                        mLoadMoreTv.setText(com.chad.library.R.string.loading);
                        mClientOnItemClickListener.loadMoreListener(mClientSiftConditionItemVo.getOptions().size());
                    }
                }
            });
            // When the parent has not already marked the panel foldable, mark it now and start the
            // container hidden.
            if (!mIsNeedFold) {
                mIsNeedFold = true;
                mContainerLinearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定要显示的筛选条件数据
     */
    @Override
    void bindDateViews() {
        //存在data时再绑定事件和listener
        if (mClientSiftConditionItemVo != null) {
            // Does nothing after the first call, so it is safe to call again, but it is what
            // creates the panel fields used below.
            inflateViews();
            final Resources resources = mContext.getResources();

            String name = mClientSiftConditionItemVo.getName() + ":";
            mConditionTitleTv.setText(name);
            // Chips are appended without clearing existing children; notifyDataSetChanged is the
            // path that rebuilds the layout from scratch.
            if (mConditionsFlowLayout != null) {
                final List<String> optionList = mClientSiftConditionItemVo.getOptions();
                if (optionList != null) {
                    final int size = optionList.size();
                    for (int i = 0; i < size; ++i) {
                        final String sendingTime = optionList.get(i);
                        final View itemView = mLayoutInflater.inflate(R.layout.random_more_choice_client_item_views, null);
                        final View containerView = itemView.findViewById(R.id.container_ll);
                        containerView.setBackgroundResource(R.drawable.select_red_stroke_item_bg);

                        // Flips the chip's selected state and its membership in the shared set
                        // together, so the chip's look always matches the set, then refreshes the
                        // title.
                        itemView.findViewById(R.id.container_ll).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Set<String> set = mClientSiftConditionItemCacheVo.getMoreOptionsSet();
                                if (set.contains(sendingTime)) {
                                    itemView.setSelected(false);
                                    set.remove(sendingTime);
                                } else {
                                    itemView.setSelected(true);
                                    set.add(sendingTime);
                                }
                                updateTitleView();
                            }
                        });

                        TextView txtView = (TextView) itemView.findViewById(R.id.name_tv);
                        txtView.setText(sendingTime);
                        txtView.setTextColor(resources.getColor(R.color.blacka_to_color_primary));
                        containerView.setBackgroundResource(R.drawable.select_red_stroke_item_bg);

                        itemView.findViewById(R.id.select_iv).setVisibility(View.GONE);
                        // Initial selection comes from the cache set, so options chosen earlier
                        // show as selected again.
                        itemView.setSelected(mClientSiftConditionItemCacheVo.getMoreOptionsSet().contains(sendingTime));

                        mConditionsFlowLayout.addView(itemView, i);
                    }

                }
                updateLoadMoreView();
                updateEmptyView();
            }
        }
    }

    /**
     * 更新筛选条件数据并更新显示
     */
    @Override
    public void notifyDataSetChanged() {
        // Before the panel is first inflated the flow layout is null, so this does nothing and
        // changes wait for bindDateViews.
        if (mConditionsFlowLayout != null) {
            final List<String> optionList = mClientSiftConditionItemVo.getOptions();
            mConditionsFlowLayout.removeAllViews();
            if (optionList != null) {
                final Resources resources = mContext.getResources();
                final int size = optionList.size();
                for (int i = 0; i < size; ++i) {
                    final String optionName = optionList.get(i);
                    final View itemView = mLayoutInflater.inflate(R.layout.random_more_choice_client_item_views, null);
                    View convertView = itemView.findViewById(R.id.container_ll);
                    convertView.setBackgroundResource(R.drawable.select_red_stroke_item_bg);
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Set<String> set = mClientSiftConditionItemCacheVo.getMoreOptionsSet();
                            if (set.contains(optionName)) {
                                itemView.setSelected(false);
                                set.remove(optionName);
                            } else {
                                itemView.setSelected(true);
                                set.add(optionName);
                            }
                            updateTitleView();
                        }
                    });

                    TextView txtTv = (TextView) itemView.findViewById(R.id.name_tv);
                    txtTv.setTextColor(resources.getColor(R.color.blacka_to_color_primary));
                    txtTv.setText(optionName);
                    itemView.findViewById(R.id.select_iv).setVisibility(View.GONE);

                    mConditionsFlowLayout.addView(itemView, i);
                }
            }

            // Selection is applied in a second pass. The child count equals the option list size
            // because every child was just added from it. With a null list the count is 0, so
            // optionList.get is never reached.
            int count = mConditionsFlowLayout.getChildCount();
            final Set<String> set = mClientSiftConditionItemCacheVo.getMoreOptionsSet();
            for (int i = 0; i < count; ++i) {
                final String optionName = optionList.get(i);
                final View itemView = mConditionsFlowLayout.getChildAt(i);
                itemView.setSelected(set.contains(optionName));
            }
            // Resets the button from the loading or failure text back to the normal hint and lets
            // it be tapped again.
            mLoadMoreTv.setEnabled(true);
            mLoadMoreTv.setText(R.string.load_more_tag_hint);
            updateLoadMoreView();
            updateEmptyView();
            updateTitleView();
        }
    }

    /**
     * 恢复选择到点击之前的状态（即点击取消或者空白处时要还原之前的状态）
     */
    @Override
    public void restoreSelectCondition() {
        // Chips are rebuilt and reselected from the cache set, so the restored state is whatever
        // that set holds at this point.
        notifyDataSetChanged();
        updateTitleView();
    }

    /**
     * 更新标题view
     */
    private void updateTitleView() {
        String titleText;
        // With a null or empty set the title is the default hint followed by the condition name;
        // otherwise the superclass formats the chosen options.
        if (mClientSiftConditionItemCacheVo.getMoreOptionsSet() == null || mClientSiftConditionItemCacheVo.getMoreOptionsSet().isEmpty()) {
            titleText = mContext.getString(R.string.client_option_default_hint) + mClientSiftConditionItemVo.getName();
        } else {
            titleText = formatMultiOptionTitle();
        }
        mConditionContentTv.setText(titleText);
    }

    /**
     * 恢复所有筛选条件为默认状态（注意未保存为原始状态的情况）
     */
    @Override
    public void resetConditions() {
        // The set is cleared in place rather than replaced, since listeners fetch it from the
        // cache vo on each click. The single option and key are cleared too, then the rebuild
        // shows every chip unselected and the default title.
        Set<String> set = mClientSiftConditionItemCacheVo.getMoreOptionsSet();
        set.clear();
        mClientSiftConditionItemCacheVo.setOption(null);
        mClientSiftConditionItemCacheVo.setOptionKey(null);
        notifyDataSetChanged();
    }

    /**
     * 设置标签总数量
     *
     * @param allTagsCount
     */
    public void setAllTagsCount(int allTagsCount) {
        mAllTagsCount = allTagsCount;
    }

    /**
     * 更新数据加载View
     */
    private void updateLoadMoreView() {
        // Only the "tags" field can page. For example, with 50 tags in all and 20 loaded the
        // button shows, while with 20 of 20 it hides.
        if ("tags".equals(mClientSiftConditionItemVo.getField())) {
            if (mClientSiftConditionItemVo.getOptions() == null || mClientSiftConditionItemVo.getOptions().isEmpty()) {
                mLoadMoreTv.setVisibility(View.GONE);
            } else {
                if (mAllTagsCount > mClientSiftConditionItemVo.getOptions().size()) {
                    mLoadMoreTv.setVisibility(View.VISIBLE);
                } else {
                    mLoadMoreTv.setVisibility(View.GONE);
                }
            }
        } else {
            mLoadMoreTv.setVisibility(View.GONE);
        }
    }

    /**
     * 更新空状态View
     */
    private void updateEmptyView() {
        // The empty hint shows only for "tags" with no loaded options; other fields never show it.
        if ("tags".equals(mClientSiftConditionItemVo.getField())) {
            if (mClientSiftConditionItemVo.getOptions() == null || mClientSiftConditionItemVo.getOptions().isEmpty()) {
                mEmptyTv.setVisibility(View.VISIBLE);
            } else {
                mEmptyTv.setVisibility(View.GONE);
            }
        } else {
            mEmptyTv.setVisibility(View.GONE);
        }
    }

    /**
     * 调用自定义标签接口失败的时调用
     */
    public void updateLoadFailViews() {
        // Shows the button enabled with the failure text, so tapping it reruns the same load
        // request; getPageLoadStatus reads this text as status 1.
        mEmptyTv.setVisibility(View.GONE);
        mLoadMoreTv.setVisibility(View.VISIBLE);
        mLoadMoreTv.setEnabled(true);
        mLoadMoreTv.setText(R.string.filter_load_fail_hint);
    }

    /**
     * 获取自定义标签加载状态
     *
     * @return 1:加载失败  2:加载中  3:无数据  0:其他
     */
    public int getPageLoadStatus() {
        // Status is inferred from the button's visibility and current text, not from a stored
        // field. Status 1 or 2 needs the button visible and no options loaded. For example, a
        // visible loading text with 20 options loaded still gives 0.
        List<String> optionsList = mClientSiftConditionItemVo.getOptions();
        String loadMoreText = mLoadMoreTv.getText().toString();
        String loadFail = mContext.getString(R.string.filter_load_fail_hint);
        String loading = mContext.getString(com.chad.library.R.string.loading);

        if (mLoadMoreTv.getVisibility() == VISIBLE) {
            if (optionsList == null || optionsList.isEmpty()) {
                if (loadMoreText.equals(loadFail)) {
                    return 1;
                } else if (loadMoreText.equals(loading)) {
                    return 2;
                }
            }
        } else if ((optionsList == null || optionsList.isEmpty()) && mEmptyTv.getVisibility() == VISIBLE) {
            return 3;
        }

        return 0;
    }

    @Override
    public void setClientSiftConditionItemCacheVo(ClientSiftConditionItemCacheVo clientSiftConditionItemCacheVo) {
        super.setClientSiftConditionItemCacheVo(clientSiftConditionItemCacheVo);
        // Creates the set when missing so binding and chip toggles can call contains, add and
        // remove without null checks.
        if (mClientSiftConditionItemCacheVo.getMoreOptionsSet() == null) {
            Set<String> set = new HashSet<>();
            mClientSiftConditionItemCacheVo.setMoreOptionsSet(set);
        }
    }
}
