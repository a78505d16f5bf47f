/*
 * Shows daily quota items in a RecyclerView, with each item's own type choosing its row. Type 1 is
 * a core row with title and total, type 2 is a data-board row with name and total, and any other
 * value gets a separator band built in code. onBindViewHolder formats the completed amount at the
 * item's scale and writes it into the matching row. Separator heights are computed once in the
 * constructor from two dimensions and shared by every separator row.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.QuotaItemDailyVo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class TargetDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<QuotaItemDailyVo> mQuotaItemDailyVoList;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private int mLineHeight;
    private int mBottomPading;

    public TargetDetailListAdapter(Context context, List<QuotaItemDailyVo> data) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mQuotaItemDailyVoList = data;
        // Full height of a separator row.
        mLineHeight = mContext.getResources().getDimensionPixelSize(R.dimen.goods_share_image_width);
        // Height of the coloured band inside a separator; the rest of the row above it stays
        // white. With a 60px line height and a 20px large space, the band is 40px.
        mBottomPading = mLineHeight - mContext.getResources().getDimensionPixelSize(R.dimen.large_space_size);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View view = mLayoutInflater.inflate(R.layout.target_detail_item_view_of_core, parent, false);
            holder = new CoreViewHolder(view);
        } else if (viewType == 2) {
            View view = mLayoutInflater.inflate(R.layout.target_detail_item_view_of_data_board, parent, false);
            holder = new DataBoardViewHolder(view);
        } else {
            // Built in code instead of inflated: a white row mLineHeight tall that holds one
            // full-width band.
            LinearLayout linearLayout = new LinearLayout(mContext);

            RecyclerView.LayoutParams contentParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    mLineHeight);
            linearLayout.setLayoutParams(contentParams);
            linearLayout.setBackgroundResource(R.color.white);

            View view = new View(mContext);
            view.setBackgroundResource(R.color.dominant_background_color);
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    mBottomPading);
            // The top margin works out to the large-space size, so the band sits flush with the
            // row's bottom; in the 60px/20px case the top 20px stay white.
            viewParams.setMargins(0,mLineHeight-mBottomPading,0,0);
            view.setLayoutParams(viewParams);
            linearLayout.addView(view);

            holder = new LineViewHolder(linearLayout);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuotaItemDailyVo quotaItemDailyVo = mQuotaItemDailyVoList.get(position);
        int viewType = getItemViewType(position);
        String strTotal = null;
        // Type 3 rows get no formatted total.
        if (viewType != 3) {
            // Scale 0 casts to int, which drops the fraction, so 12.9 becomes "12". Other scales
            // round down with FLOOR, so 12.345 at scale 2 becomes "12.34". FLOOR also moves
            // negatives down, so -1.25 at scale 1 becomes "-1.3".
            if (quotaItemDailyVo.getScale() == 0) {
                strTotal = Integer.toString((int) quotaItemDailyVo.getComplete());
            } else {
                BigDecimal bigDecimal = new BigDecimal(quotaItemDailyVo.getComplete()).setScale(quotaItemDailyVo.getScale(), RoundingMode.FLOOR);
                strTotal = String.valueOf(bigDecimal);
            }
        }
        if (viewType == 1) {
            CoreViewHolder viewHolder = (CoreViewHolder) holder;
            // The core title is the name followed by the unit in parentheses, such as
            // "Sales(pcs)".
            String itemName = quotaItemDailyVo.getItemName() + "(" + quotaItemDailyVo.getUnit() + ")";

            viewHolder.mTitleTextView.setText(itemName);
            viewHolder.mTotalTextView.setText(strTotal);
        } else if (viewType == 2) {
            DataBoardViewHolder viewHolder = (DataBoardViewHolder) holder;
            // The title ends in a full-width colon, and the unit is appended after the total, so
            // "120" with unit "pcs" shows as "120pcs".
            String strTitle = quotaItemDailyVo.getItemName() + "：";
            viewHolder.mNameTextView.setText(strTitle);
            strTotal += quotaItemDailyVo.getUnit();
            viewHolder.mTotalTextView.setText(strTotal);
        }
    }

    @Override
    public int getItemCount() {
        return mQuotaItemDailyVoList == null ? 0 : mQuotaItemDailyVoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type comes straight from each item; any value other than 1 or 2 gets a separator
        // row in onCreateViewHolder.
        return mQuotaItemDailyVoList.get(position).getType();
    }

    public static class CoreViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mContainerRelativeLayout;
        private View mLineView;
        private TextView mTotalTextView;
        private TextView mTitleTextView;

        public CoreViewHolder(View itemView) {
            super(itemView);

            mContainerRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.container_relative_layout);
            mLineView = itemView.findViewById(R.id.line_view);
            mTotalTextView = (TextView) itemView.findViewById(R.id.total_text_view);
            mTitleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
        }
    }

    public static class DataBoardViewHolder extends RecyclerView.ViewHolder {
        private TextView mNameTextView;
        private TextView mTotalTextView;

        public DataBoardViewHolder(View itemView) {
            super(itemView);

            mNameTextView = (TextView) itemView.findViewById(R.id.name_text_view);
            mTotalTextView = (TextView) itemView.findViewById(R.id.total_text_view);
        }
    }

    /**
     * Holds only the separator built in onCreateViewHolder, which has nothing to bind.
     */
    public static class LineViewHolder extends RecyclerView.ViewHolder {
        public LineViewHolder(View itemView) {
            super(itemView);
        }
    }
}
