/*
 * Renders one row per label category, each with a title and a set of tag checkboxes built during
 * binding from that category's tag list. While binding, each tag is stamped with its category's
 * name and id. A tag starts checked when a tag with the same id is already among the children of
 * the shared preset FlowLayout passed to the constructor. Each checkbox holds its tag object as
 * its view tag and a 1/0 initial-state flag under R.id.sales_label_check. Clicks go to the
 * registered LabelItemClickListener, which gets the checkbox view and can read both tags from it.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.LabelItemDetailListVo;
import com.brivinex.eke.activity.model.vo.LabelListVo;
import com.brivinex.eke.activity.view.widget.FlowLayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class LabelListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = LabelListViewAdapter.class.getSimpleName();
    private static final Long AnonymousId = 8L;
    private int mPosition = 0;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Stored as given, so the caller's list drives both getItemCount and binding.
     */
    private List<LabelListVo> mList ;
    private LabelItemClickListener mItemClickListener;
    // 预设标签
    private FlowLayout mPreinstallFlowLayout;
    /**
     * Overwritten on every bind with the tag list of the row being bound, so it reflects only the
     * most recently bound row and carries no state per row.
     */
    private List<LabelItemDetailListVo> mLabelItemList;

    public LabelListViewAdapter(Context context,List<LabelListVo> data,FlowLayout preinstallFlowLayout) {
        mContext = context;
        mList = data;
        mPreinstallFlowLayout = preinstallFlowLayout;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.activity_lable_item_detail, parent, false);
        RecyclerView.ViewHolder holder = new LabelItemView(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final LabelListVo labelListVo = mList.get(position);
        final LabelItemView labelItemView = (LabelItemView) holder;
        // Holders are recycled, so the tag views of whatever row this holder showed before must be
        // dropped before new ones are added.
        labelItemView.mPresetFlowLayout.removeAllViews();
        labelItemView.mTvLabelTitle.setText(labelListVo.getName());
        mLabelItemList = labelListVo.getTagVolist();
        if (mLabelItemList != null && mLabelItemList.size() > 0) {
            for (int i = 0; i < mLabelItemList.size(); i++) {

                final LabelItemDetailListVo labelItemDetailListVo = mLabelItemList.get(i);
                // The category stamp is applied before the empty-name check, so even tags that get
                // no view carry their parent category's name and id.
                labelItemDetailListVo.setTagSortName(labelListVo.getName());
                labelItemDetailListVo.setTagSortId(labelListVo.getId());

                // A tag whose name is null or only whitespace gets no checkbox; the loop moves on
                // to the next tag.
                if(labelItemDetailListVo.getName() == null || TextUtils.isEmpty(labelItemDetailListVo.getName().trim())) {
                    continue;
                }

                // Inflated without a parent; it is attached to the row container by addView at the
                // end of the loop.
                final View itemView = LayoutInflater.from(mContext).inflate(R.layout.chat_label_view_new_item, null);
                final CheckBox mCheckLabelTextView = (CheckBox) itemView.findViewById(R.id.ctv_label);
                mCheckLabelTextView.setTag(labelItemDetailListVo);
                mCheckLabelTextView.setText(labelItemDetailListVo.getName());


                // Linear scan of the preset layout: the first child whose tag has the same id
                // checks this box and ends the scan, and with no preset children the box stays
                // unchecked.
                int j = 0;
                for(j = 0; j < mPreinstallFlowLayout.getChildCount(); j++) {
                    CheckedTextView mCheckedTextView= (CheckedTextView) mPreinstallFlowLayout.getChildAt(j).findViewById(R.id.ctv_label);
                    LabelItemDetailListVo presetItem = (LabelItemDetailListVo) mCheckedTextView.getTag();
                    if(presetItem.getId() == labelItemDetailListVo.getId()) {
                        mCheckLabelTextView.setChecked(true);
                        break;
                    }
                }
                // Records the starting checked state as 1 or 0 under its own key, leaving the
                // data-object tag set above intact.
                if(mCheckLabelTextView.isChecked()) {
                    mCheckLabelTextView.setTag(R.id.sales_label_check,1);
                } else {
                    mCheckLabelTextView.setTag(R.id.sales_label_check,0);
                }

                // The adapter changes neither the flag tag nor the data here; it only forwards the
                // clicked checkbox view to the listener.
                mCheckLabelTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mItemClickListener != null) {
                            mItemClickListener.onItemClick(v);
                        }

                    }
                });
                labelItemView.mPresetFlowLayout.addView(itemView);
            }

        } else {
            // For a missing or empty tag list the row shows only its title, and the field is reset
            // to a fresh empty list.
            mLabelItemList =  new ArrayList<LabelItemDetailListVo>();
        }

    }

    @Override
    public int getItemCount() {

        // A null list is treated as empty.
        return mList == null ? 0 : mList.size();

    }


    /**
     * 流式布局点击监听事件
     * @param mItemClickListener
     */
    public void setItemClickListener(LabelItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }



    /**
     * Its mPresetFlowLayout is the row's own LinearLayout that receives the tag views, not the
     * adapter's shared preset FlowLayout.
     */
    public static class LabelItemView extends RecyclerView.ViewHolder {
        private LinearLayout mLlLabelTitle;
        private TextView mTvLabelTitle;
        private LinearLayout mPresetFlowLayout;

        public LabelItemView(View itemView) {
            super(itemView);
            this.mLlLabelTitle = (LinearLayout) itemView.findViewById(R.id.llyt_sort);
            this.mTvLabelTitle = (TextView) itemView.findViewById(R.id.tv_letter);
            this.mPresetFlowLayout = (LinearLayout) itemView.findViewById(R.id.preset_label_flow_layout);
        }
    }

    /**
     * Receives the clicked checkbox; the caller reads the LabelItemDetailListVo and the 1/0 flag
     * from its tags.
     */
    public interface LabelItemClickListener {
        void onItemClick(View v);
    }

}
