/*
 * Binds a list of delivery coupons to cards that show the coupon's delivery number twice, its
 * denomination with a smaller currency sign, and a validity range. Each bind rewrites every view
 * of the card, so recycled holders keep nothing from the coupon they showed before.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.LadingCouponListBean;

import java.util.List;

public class LadingCouponAdapter extends RecyclerView.Adapter<LadingCouponAdapter.LadingCouponViewHoder> {

    /**
     * Kept by reference; item count and binding read this list directly.
     */
    private List<LadingCouponListBean> mData;
    private Context mContext;

    public LadingCouponAdapter(Context context,List<LadingCouponListBean> data){
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public LadingCouponViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_ladingcoupon,parent,false);
        return new LadingCouponViewHoder(view);
    }



    @Override
    public void onBindViewHolder(LadingCouponViewHoder holder, final int position) {
        // The title view shows the delivery number, the same value used in the labelled code line
        // further down.
        holder.tv_ladingcoupon_coupontitle.setText(mData.get(position).getDeliveNo());
        // For a denomination of 50 the text is "¥50"; the span over 0..1 draws the yen sign at 30
        // px and the span over 1..3 draws the digits at 60 px.
        String price = "¥" + mData.get(position).getDenomination();
        Spannable WordtoSpan = new SpannableString(price);
        WordtoSpan.setSpan(new AbsoluteSizeSpan(30), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        WordtoSpan.setSpan(new AbsoluteSizeSpan(60), 1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.tv_ladingcoupon_quota.setText(WordtoSpan);

        holder.tv_ladingcoupon_couponcode.setText("提货券：" + mData.get(position).getDeliveNo());
        // Shown when at least one date is present, otherwise cleared so a recycled card does not
        // keep the previous coupon's range.
        if((mData.get(position).getEffect_DATE() != null) || (mData.get(position).getInvalid_DATE() != null)){
            holder.tv_ladingcoupon_limtedtime.setText("有效期：" + mData.get(position).getEffect_DATE() + " ~ " + mData.get(position).getInvalid_DATE());
        } else {
            holder.tv_ladingcoupon_limtedtime.setText("");
        }

        // The background is set to white on every bind.
        holder.cl_ladingcoupon_rootbg.setBackgroundColor(mContext.getResources().getColor(R.color.white));

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Looks up the card's views once per holder so binding does not search the layout again.
     */
    public static class LadingCouponViewHoder extends RecyclerView.ViewHolder {

        private ConstraintLayout cl_ladingcoupon_rootbg;
        private TextView tv_ladingcoupon_coupontitle,tv_ladingcoupon_quota,tv_ladingcoupon_limtedtime,tv_ladingcoupon_couponcode;
        public LadingCouponViewHoder(View itemView) {
            super(itemView);
            this.tv_ladingcoupon_coupontitle = (TextView)itemView.findViewById(R.id.tv_ladingcoupon_coupontitle);
            this.tv_ladingcoupon_quota = (TextView)itemView.findViewById(R.id.tv_ladingcoupon_quota);
            this.tv_ladingcoupon_couponcode = (TextView)itemView.findViewById(R.id.tv_ladingcoupon_couponcode);
            this.tv_ladingcoupon_limtedtime = (TextView)itemView.findViewById(R.id.tv_ladingcoupon_limtedtime);
            this.cl_ladingcoupon_rootbg = (ConstraintLayout)itemView.findViewById(R.id.cl_ladingcoupon_rootbg);
        }
    }


}
