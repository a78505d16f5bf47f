/*
 * Fills a month grid where position p shows day p + 1, coloured by the class template ids assigned
 * to that day in its Time entry. A template's colour comes from its index in mTemplateList: index
 * 0 is a red circle, 1 yellow and 2 brown, each with white text. The mode is set through
 * setEditStatus. In edit mode cells are clickable and only the template chosen through
 * setCurrentTemplateId is highlighted. In view mode a day with one template shows that template's
 * colour, and a day with several shows a black circle. The mode, template and data setters do not
 * notify the adapter themselves.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.ClassTemplateVo;
import com.brivinex.eke.activity.model.vo.Time;

import java.util.List;

public class MonthOfDayAdapter extends RecyclerView.Adapter {

    private List<Time> mData;
    private Context mContext;
    private ItemClickListener listener;
    /**
     * Chooses between edit mode and view mode in onBindViewHolder.
     */
    private boolean isEditStatus = false;
    private List<ClassTemplateVo> mTemplateList;
    /**
     * Template id highlighted in edit mode; it stays 0 until setCurrentTemplateId is called.
     */
    private long mCurrentTemplateId;

    public MonthOfDayAdapter(Context context,List<Time> data,List<ClassTemplateVo> mTemplateList) {
        mData = data;
        mContext = context;
        this.mTemplateList = mTemplateList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MonthOfDayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_of_day, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MonthOfDayViewHolder monthOfDayViewHolder = (MonthOfDayViewHolder)holder;
        // The day number comes from the position alone, so index 0 of the data must be the first
        // of the month.
        monthOfDayViewHolder.mDayTextView.setText(String.valueOf(position + 1));
        // Template ids assigned to this day; null or empty means the day shows plain.
        final List<Long> ids = mData.get(position).getTime();
        if(isEditStatus) {
            // In edit mode a listener must be registered, since the click calls it without a null
            // check; it gets the position captured at bind time.
            monthOfDayViewHolder.mDayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v,position);
                }
            });
            if(ids != null && ids.size() > 0) {
                for(int i = 0; i < ids.size(); i++) {
                    // Walks the day's ids in order, resetting to plain on each non-matching id and
                    // returning at the first id equal to the current template. For example, with
                    // ids [5, 7], current 7 and template ids [7, 5]: id 5 resets, then id 7
                    // matches template index 0 and the cell turns red. A template index of 3 or
                    // more shows plain.
                    if(ids.get(i).longValue() == mCurrentTemplateId ) {
                        for(int j = 0; j < mTemplateList.size(); j++) {
                            if(mTemplateList.get(j).getId() == ids.get(i).longValue()) {
                                switch (j) {
                                    case 0:
                                        monthOfDayViewHolder.mDayTextView.setBackgroundResource(R.drawable.shape_reb_circle_bg);
                                        monthOfDayViewHolder.mDayTextView.setTextColor(mContext.getResources().getColor(R.color.white));
                                        return;
                                    case 1:
                                        monthOfDayViewHolder.mDayTextView.setBackgroundResource(R.drawable.shape_yellow_circle_bg);
                                        monthOfDayViewHolder.mDayTextView.setTextColor(mContext.getResources().getColor(R.color.white));
                                        return;
                                    case 2:
                                        monthOfDayViewHolder.mDayTextView.setBackgroundResource(R.drawable.shape_brown_circle_bg);
                                        monthOfDayViewHolder.mDayTextView.setTextColor(mContext.getResources().getColor(R.color.white));
                                        return;
                                    default:
                                        monthOfDayViewHolder.mDayTextView.setBackgroundResource(0);
                                        monthOfDayViewHolder.mDayTextView.setTextColor(mContext.getResources().getColor(R.color.dominant_color));
                                        return;
                                }
                            }


                        }
                    }else {
                        monthOfDayViewHolder.mDayTextView.setBackgroundResource(0);
                        monthOfDayViewHolder.mDayTextView.setTextColor(mContext.getResources().getColor(R.color.dominant_color));
                    }
                }
            } else {
                monthOfDayViewHolder.mDayTextView.setBackgroundResource(0);
                monthOfDayViewHolder.mDayTextView.setTextColor(mContext.getResources().getColor(R.color.dominant_color));
            }
        } else {
            // Leaving edit mode removes the click handler, so recycled cells do not keep it.
            monthOfDayViewHolder.mDayLayout.setOnClickListener(null);
            if(ids != null && ids.size() > 0) {
                // For one id, each template before the match resets the cell to plain and the
                // match applies its colour and breaks. For example, with id 9 and template ids [4,
                // 9]: index 0 resets, then index 1 turns the cell yellow. A match at index 3 or
                // more leaves the plain style from the previous step.
                if(ids.size() == 1) {
                    for(int i = 0; i < mTemplateList.size(); i++) {
                        if(mTemplateList.get(i).getId() == ids.get(0).longValue()) {
                            switch (i) {
                                case 0:
                                    monthOfDayViewHolder.mDayTextView.setBackgroundResource(R.drawable.shape_reb_circle_bg);
                                    monthOfDayViewHolder.mDayTextView.setTextColor(mContext.getResources().getColor(R.color.white));
                                    break;
                                case 1:
                                    monthOfDayViewHolder.mDayTextView.setBackgroundResource(R.drawable.shape_yellow_circle_bg);
                                    monthOfDayViewHolder.mDayTextView.setTextColor(mContext.getResources().getColor(R.color.white));
                                    break;
                                case 2:
                                    monthOfDayViewHolder.mDayTextView.setBackgroundResource(R.drawable.shape_brown_circle_bg);
                                    monthOfDayViewHolder.mDayTextView.setTextColor(mContext.getResources().getColor(R.color.white));
                                    break;
                            }
                            break;
                        }
                        monthOfDayViewHolder.mDayTextView.setBackgroundResource(0);
                        monthOfDayViewHolder.mDayTextView.setTextColor(mContext.getResources().getColor(R.color.dominant_color));
                    }
                } else {
                    // Two or more templates on the same day are drawn as a black circle, whatever
                    // they are.
                    monthOfDayViewHolder.mDayTextView.setBackgroundResource(R.drawable.shape_black_circle_bg);
                    monthOfDayViewHolder.mDayTextView.setTextColor(mContext.getResources().getColor(R.color.white));
                }
            } else {
                monthOfDayViewHolder.mDayTextView.setBackgroundResource(0);
                monthOfDayViewHolder.mDayTextView.setTextColor(mContext.getResources().getColor(R.color.dominant_color));
            }
        }

    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    private class MonthOfDayViewHolder extends RecyclerView.ViewHolder {
        private TextView mDayTextView;
        private LinearLayout mDayLayout;
        public MonthOfDayViewHolder(View itemView) {
            super(itemView);
            mDayTextView = (TextView)itemView.findViewById(R.id.tv_month_of_day);
            mDayLayout = (LinearLayout)itemView.findViewById(R.id.ll_month_of_day);
        }
    }

    public boolean isEditStatus() {
        return isEditStatus;
    }

    public void setEditStatus(boolean editStatus) {
        isEditStatus = editStatus;
    }
    public long getCurrentTemplateId() {
        return mCurrentTemplateId;
    }

    public void setCurrentTemplateId(long mCurrentTemplateId) {
        this.mCurrentTemplateId = mCurrentTemplateId;
    }
    public List<Time> getData() {
        return mData;
    }

    /**
     * Replaces the contents in place, so the list given to the constructor is the one changed;
     * callers still have to notify the adapter.
     */
    public void setData(List<Time> mData) {
        this.mData.clear();
        this.mData.addAll(mData);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(View v , int position);
    }
}
