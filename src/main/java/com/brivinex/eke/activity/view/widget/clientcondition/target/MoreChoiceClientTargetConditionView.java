/*
 * Multi-choice condition row whose options appear in a three-column GridView inside the fold area.
 * The ViewStub is inflated on the first bind and its container hidden once. Tapping an option
 * toggles it in the cache object's option set, then refreshes the grid's checked states and the
 * summary line. clickFoldButton keeps the fold state in the grid's tag and flips it on each click.
 * setClientSiftConditionItemCacheVo makes sure the set exists, and it has to run before
 * setClientSiftConditionItemVo because binding reads that set.
 */
package com.brivinex.eke.activity.view.widget.clientcondition.target;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.ClientSiftConditionItemCacheVo;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * 多值选择，底部是gridView
 */
public class MoreChoiceClientTargetConditionView extends ClientTargetConditionView {

    private QuickAdapter<String> mConditionAdapter;

    private GridView mConditionGv;

    private LinearLayout mContainerLinearLayout;

    /**
     * Kept for resources and strings; set by every constructor.
     */
    private Context mContext;

    public MoreChoiceClientTargetConditionView(Context context) {
        super(context);
        this.mContext = context;
    }

    public MoreChoiceClientTargetConditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public MoreChoiceClientTargetConditionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    @Override
    public void clickFoldButton() {

        // A stub still attached to a parent has not been inflated yet, so the grid and container
        // are built first; otherwise they would be null below.
        if (mFoldViewStub.getParent() != null) {
            bindDateViews();
        }
        // The grid's tag stores the state. A null or true tag passes 0 to animateView, shows the
        // expand-more icon and stores false; a false tag passes 1, shows the expand-less icon and
        // stores true.
        boolean isExpand = true;
        Object tagObject = mConditionGv.getTag();
        if (tagObject != null) {
            isExpand = ((Boolean) mConditionGv.getTag()).booleanValue();
        }
        animateView(mContainerLinearLayout, !isExpand ? 1 : 0);
        mFoldImageView.setBackgroundResource(!isExpand ? R.drawable.ic_expand_more_black_24dp
            : R.drawable.ic_expand_less_black_24dp);
        mConditionGv.setTag(isExpand ? false : true);
    }

    private void inflateViews() {

        if (mFoldViewStub.getParent() != null) {
            // inflate() replaces the stub, so its parent becomes null and this block runs only
            // once per view.
            View inflatedView = mFoldViewStub.inflate();
            mContainerLinearLayout =
                (LinearLayout) inflatedView.findViewById(R.id.container_linear_layout);
            mConditionGv = (GridView) inflatedView.findViewById(R.id.condition_grid_view);
            mConditionGv.setVisibility(View.VISIBLE);
            mConditionGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is bounds-checked against the options list that also backs the
                    // adapter; taps change nothing unless multi equals 1.
                    if (position >= 0
                        && position < mClientSiftConditionItemVo.getOptions().size()) {
                        String option = mClientSiftConditionItemVo.getOptions().get(position);
                        Set<String> moreOptionSet =
                            mClientSiftConditionItemCacheVo.getMoreOptionsSet();
                        if (mClientSiftConditionItemVo.getMulti() == 1) { // 多选
                            // The set in the cache is the selection state; the cell's selected
                            // flag and the adapter refresh only mirror it.
                            if (moreOptionSet.contains(option)) {
                                moreOptionSet.remove(option);
                                view.setSelected(false);
                            } else {
                                moreOptionSet.add(option);
                                view.setSelected(true);
                            }
                            updateTitleViews();
                            mConditionAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
        // Hides the container on the first inflate only; later binds leave the fold state as it
        // is.
        if (!mIsNeedFold) {
            mIsNeedFold = true;
            mContainerLinearLayout.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings({"deprecation", "ResourceType"})
    @Override
    void bindDateViews() {
        if (mClientSiftConditionItemVo != null) {
            inflateViews();
            Context context = getContext();
            String titleStr = mClientSiftConditionItemVo.getName() + ":";
            mConditionTitleTv.setText(titleStr);
            final int NUM_COLUMNS = 3;
            if (mConditionGv != null) {
                final Resources resources = mContext.getResources();
                // A new adapter is built on each bind over the item's options list.
                mConditionAdapter =
                    new QuickAdapter<String>(context, R.layout.client_sift_condition_item_view,
                        mClientSiftConditionItemVo.getOptions()) {
                        @Override
                        protected void convert(int position, BaseAdapterHelper helper, String item) {
                            helper.setText(R.id.name_tv, item);
                            TextView colorTv = helper.getView(R.id.name_tv);
                            colorTv.setTextColor(resources
                                .getColor(R.color.blacka_to_color_primary));
                            helper.getView().setBackgroundResource(
                                R.drawable.select_red_stroke_item_bg);
                            Set<String> moreOptionSet =
                                mClientSiftConditionItemCacheVo.getMoreOptionsSet();
                            // Checked state is recomputed from the set for every cell drawn, so
                            // notifyDataSetChanged is enough to resync the grid with the cache.
                            if (moreOptionSet.contains(item)) {
                                mConditionGv.setItemChecked(position, true);
                            } else {
                                mConditionGv.setItemChecked(position, false);
                            }
                        }
                    };
                mConditionGv.setNumColumns(NUM_COLUMNS);
                mConditionGv.setAdapter(mConditionAdapter);
                mConditionGv.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);// 设置多选
                // Restores only when the cache has a non-empty option string; restoring here is an
                // adapter refresh.
                if (mClientSiftConditionItemCacheVo != null
                    && !TextUtils.isEmpty(mClientSiftConditionItemCacheVo.getOption())) {
                    restoreSelectCondition();
                }
            }
            updateTitleViews();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (mConditionAdapter != null)
            mConditionAdapter.notifyDataSetChanged();
        updateTitleViews();
    }

    private void updateTitleViews() {
        String contentStr = "";
        // With selections, the summary lists them comma-joined; otherwise it shows the default
        // hint followed by the condition name.
        if (mClientSiftConditionItemCacheVo.getMoreOptionsSet() != null
            && !mClientSiftConditionItemCacheVo.getMoreOptionsSet().isEmpty()) {
            contentStr = formatMultiOptionTitle();
        } else {
            contentStr =
                mContext.getString(R.string.client_option_default_hint)
                    + mClientSiftConditionItemVo.getName();
        }
        mConditionContentTv.setText(contentStr);
    }

    @Override
    public void restoreSelectCondition() {
        if (mConditionAdapter != null)
            mConditionAdapter.notifyDataSetChanged();
    }

    @Override
    public void resetConditions() {
        Set<String> moreOptionSet = mClientSiftConditionItemCacheVo.getMoreOptionsSet();
        // Clears the set in place, so the cache object keeps the same, now empty, set; the adapter
        // is expected to exist already from bindDateViews.
        moreOptionSet.clear();// 直接清除
        mClientSiftConditionItemCacheVo.setOption(null);
        mClientSiftConditionItemCacheVo.setOptionKey(null);
        mConditionAdapter.notifyDataSetChanged();
        updateTitleViews();
    }

    @Override
    public void setClientSiftConditionItemCacheVo(ClientSiftConditionItemCacheVo vo) {
        super.setClientSiftConditionItemCacheVo(vo);
        // Creates an empty set when the cache has none, so the grid click handler, the adapter and
        // resetConditions can use it without null checks.
        if (mClientSiftConditionItemCacheVo.getMoreOptionsSet() == null) {
            Set<String> moreOptionSet = new HashSet<>();
            mClientSiftConditionItemCacheVo.setMoreOptionsSet(moreOptionSet);
        }
    }
}
