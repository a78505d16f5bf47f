/*
 * Shows a client-filter condition as grouped tag items, where any number of tags may be selected
 * at once. Each LabelListVo from the condition item becomes a titled group, and that group's
 * FlowLayout holds one inflated item per tag. Tapping an item toggles its name in the cache item's
 * shared set and refreshes the summary text. notifyDataSetChanged rebuilds every group from
 * scratch and marks items selected from that set, so the set, not the views, holds the selection.
 * setClientSiftConditionItemCacheVo must run before any click or rebuild, because it is what makes
 * the set non-null.
 */
package com.brivinex.eke.activity.view.widget.clientcondition;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.ClientSiftConditionItemCacheVo;
import com.brivinex.eke.activity.model.vo.LabelItemDetailListVo;
import com.brivinex.eke.activity.model.vo.LabelListVo;
import com.brivinex.eke.activity.view.widget.FlowLayout.FlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Description：随机多选的客户标签样式
 */
public class RandomMoreChoiceClientTagsConditionView extends ClientConditionView{
    /**
     * Outer container that gets one group view per option-list entry, in list order; it is cleared
     * and refilled on every rebuild.
     */
    private LinearLayout mConditionsFlowLayout;
    private LayoutInflater mLayoutInflater;
    /**
     * Cached in onFinishInflate for the string lookup in updateTitleView.
     */
    private Context mContext;
    /**
     * Made visible only by updateEmptyView, when a recommendTags condition has no options.
     */
    private TextView mEmptyTv;
    public RandomMoreChoiceClientTagsConditionView(Context context) {
        super(context);
    }

    public RandomMoreChoiceClientTagsConditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RandomMoreChoiceClientTagsConditionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views can only be found after inflation finishes, so they are looked up here;
        // every later method assumes these fields are set.
        mLayoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mConditionsFlowLayout = findViewById(R.id.conditions_flow_layout);
        mEmptyTv = findViewById(R.id.empty_tv);
        mConditionsFlowLayout.setVisibility(VISIBLE);
        mContext = getContext();
    }

    @Override
    void bindDateViews() {
        // Builds the initial tree without applying any saved selection; only notifyDataSetChanged
        // marks items from the set.
        if(null != mClientSiftConditionItemVo){
            String title = mClientSiftConditionItemVo.getName() + ":";
            mConditionTitleTv.setText(title);
            List<LabelListVo> optionList = mClientSiftConditionItemVo.getCustomerOptions();
            if(null != optionList){
                for(int index = 0, size = optionList.size(); index < size; index++){
                    String title1 = optionList.get(index).getName();
                    View  groupTitleViews = mLayoutInflater.inflate(R.layout.client_sift_condition_customer_tags_title, null);
                    TextView titleView = groupTitleViews.findViewById(R.id.group_name_tv);
                    FlowLayout conditionsFlowLayout = groupTitleViews.findViewById(R.id.conditions_flow_layout);
                    titleView.setText(title1);
                    for(int index1 = 0; index1 < optionList.get(index).getTagVolist().size(); index1++){
                        final String name = optionList.get(index).getTagVolist().get(index1).getName();
                        final View itemView = mLayoutInflater.inflate(R.layout.random_more_choice_client_item_views, null);
                        View containerLl = itemView.findViewById(R.id.container_ll);
                        // Selection is keyed by tag name alone, so tags with the same name in
                        // different groups share one set entry. Example: tapping an unselected tag
                        // named VIP adds VIP to the set and selects this item; tapping it again
                        // removes VIP and deselects it.
                        containerLl.setOnClickListener(new OnClickListener() {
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
                        TextView nameTv = itemView.findViewById(R.id.name_tv);
                        nameTv.setText(name);
                        conditionsFlowLayout.addView(itemView, index1);
                    }
                    mConditionsFlowLayout.addView(groupTitleViews, index);
                }
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        List<LabelListVo> optionList = mClientSiftConditionItemVo.getCustomerOptions();
        Set<String> moreOptionsSet = mClientSiftConditionItemCacheVo.getMoreOptionsSet();
        // Dropping all old groups first means stale items and their listeners are discarded before
        // the groups are re-added in list order.
        mConditionsFlowLayout.removeAllViews();
        if(null != optionList){
            for(int index = 0, size = optionList.size(); index < size; index++){
                String title1 = optionList.get(index).getName();
                View  groupTitleViews = mLayoutInflater.inflate(R.layout.client_sift_condition_customer_tags_title, null);
                TextView titleView = groupTitleViews.findViewById(R.id.group_name_tv);
                FlowLayout conditionsFlowLayout = groupTitleViews.findViewById(R.id.conditions_flow_layout);
                titleView.setText(title1);
                for(int index1 = 0; index1 < optionList.get(index).getTagVolist().size(); index1++){
                    final String name = optionList.get(index).getTagVolist().get(index1).getName();
                    final View itemView = mLayoutInflater.inflate(R.layout.random_more_choice_client_item_views, null);
                    View containerLl = itemView.findViewById(R.id.container_ll);
                    containerLl.setOnClickListener(new OnClickListener() {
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
                    TextView nameTv = itemView.findViewById(R.id.name_tv);
                    nameTv.setText(name);
                    // Unlike bindDateViews, this applies the saved selection, so any name already
                    // in the set shows as selected after each rebuild.
                    itemView.setSelected(moreOptionsSet.contains(name));
                    conditionsFlowLayout.addView(itemView, index1);
                }
                mConditionsFlowLayout.addView(groupTitleViews, index);
            }
        }
        // The empty-state and the summary are refreshed after the tree is built, so they reflect
        // the final set.
        updateEmptyView();
        updateTitleView();
    }

    @Override
    public void restoreSelectCondition() {
        // notifyDataSetChanged already refreshes the title, so the following call sets the same
        // text again.
        notifyDataSetChanged();
        updateTitleView();
    }

    private void updateTitleView(){
        String value;
        // A null or empty set shows the default hint followed by the condition name; otherwise the
        // summary comes from formatMultiOptionTitle.
        if(null == mClientSiftConditionItemCacheVo.getMoreOptionsSet() || mClientSiftConditionItemCacheVo.getMoreOptionsSet().isEmpty()){
            value = mContext.getString(R.string.client_option_default_hint) + mClientSiftConditionItemVo.getName();
        }else{
            value = formatMultiOptionTitle();
        }
        mConditionContentTv.setText(value);
    }

    @Override
    public void resetConditions() {
        // The set is cleared in place rather than replaced, so the cache item keeps the same set
        // instance. Option and key are then nulled, and the rebuild shows every item unselected
        // along with the default hint.
        Set<String> moreOptionsSet = mClientSiftConditionItemCacheVo.getMoreOptionsSet();
        moreOptionsSet.clear();
        mClientSiftConditionItemCacheVo.setOption(null);
        mClientSiftConditionItemCacheVo.setOptionKey(null);
        notifyDataSetChanged();

    }

    private void updateEmptyView(){
        // The empty hint applies only to the recommendTags field; any other field always hides it,
        // even when there are no options.
        if("recommendTags".equals(mClientSiftConditionItemVo.getField())){
            if(null == mClientSiftConditionItemVo.getCustomerOptions() || mClientSiftConditionItemVo.getCustomerOptions().isEmpty()){
                mEmptyTv.setVisibility(VISIBLE);
            }else{
                mEmptyTv.setVisibility(GONE);
            }
        }else{
            mEmptyTv.setVisibility(GONE);
        }
    }

    @Override
    public void setClientSiftConditionItemCacheVo(ClientSiftConditionItemCacheVo clientSiftConditionItemCacheVo) {
        super.setClientSiftConditionItemCacheVo(clientSiftConditionItemCacheVo);
        // Creating the set here lets click handlers, rebuilds and resetConditions call methods on
        // it without null checks. An existing set is kept, together with its earlier selections.
        if(null == mClientSiftConditionItemCacheVo.getMoreOptionsSet()){
            Set<String> moreOptionsSet = new HashSet<>();
            mClientSiftConditionItemCacheVo.setMoreOptionsSet(moreOptionsSet);
        }
    }
}
