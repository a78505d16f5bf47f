/*
 * Binds SalesCouponVo entries to coupon rows that show the value, the usage condition, a type tag,
 * the name, the validity range and the remaining count. getView first builds a condition text from
 * the coupon's order limit and value. The coupon type then sets the tag text and color, whether
 * the amount or a gift icon shows, and which suffix the condition gets. A tap on the details text
 * sends the row's position and its SalesCouponVo to the Callback set through setCallback, and
 * without a callback the tap does nothing.
 */
package com.brivinex.eke.activity.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.Coupon;
import com.brivinex.eke.activity.model.vo.SalesCouponVo;
import com.fennonix.lib.manager.common.utils.TimeUtil;

import java.util.List;

public class CouponListViewAdapter extends BaseAdapter {


    private LayoutInflater mLayoutInflater;
    private List<SalesCouponVo> mList;
    private Activity mActivity;
    /**
     * Receiver of detail taps; it may stay null, and then clicks are ignored.
     */
    private Callback mCallback;
    private Resources mResources;

    public CouponListViewAdapter(Activity activity, List<SalesCouponVo> data) {
        this.mActivity = activity;
        this.mResources = activity.getResources();
        this.mList = data;
        this.mLayoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public SalesCouponVo getItem(int position) {
        // Unlike getView, a null list or an out-of-range position returns null instead of
        // throwing.
        return mList != null && position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view must carry the ViewHolder that is set as its tag below, or the cast
        // fails.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_list_coupon, parent, false);
            holder.couponDiscountTextView = (TextView) convertView.findViewById(R.id.tv_coupon_discount);
            holder.couponTotalMoneyTextView = (TextView) convertView.findViewById(R.id.tv_discount_condition);
            holder.presentImageView = (ImageView) convertView.findViewById(R.id.iv_present_icon);
            holder.couponAmountLayout = (LinearLayout) convertView.findViewById(R.id.discount_amount);
            holder.couponTypeTextView = (TextView) convertView.findViewById(R.id.discount_type);
            holder.couponNameTextView = (TextView) convertView.findViewById(R.id.discount_name);
            holder.couponDateTextView = (TextView) convertView.findViewById(R.id.discount_time_limit);
            holder.couponResidue = (TextView) convertView.findViewById(R.id.tv_coupon_residue);
            holder.couponDetailTextView = (TextView) convertView.findViewById(R.id.tv_view_details);
            convertView.setTag(holder);
        }
        Coupon mCoupon = mList.get(position).getCoupon();
        String desc = "";
        // The whole-number part is taken by cutting the value's string form at the first dot, e.g.
        // 200.0 gives 200 and 99.5 gives 99.
        int mOrderLimitInteger = Integer.parseInt(String.valueOf(mCoupon.getOrderLimitValue()).split("\\.")[0]);
        int mCouponValueInteger = Integer.parseInt(String.valueOf(mCoupon.getCouponValue()).split("\\.")[0]);
        if (mOrderLimitInteger > 0 && !(mCoupon.getOrderLimitValue() <= 0)) {
            // A fractional part in either value selects the full resource format with the exact
            // limit, e.g. limit 99.5 gives integer 99, and 99 < 99.5. Limit 200.0 with value 20.0
            // has no fraction, so the short text with the integer 200 is used.
            if (mOrderLimitInteger < mCoupon.getOrderLimitValue() || mCouponValueInteger < mCoupon.getCouponValue()) {
                desc = desc + String.format(mResources.getString(R.string.coupon_desc_full), mCoupon.getOrderLimitValue());
            } else {
                desc = desc + "满" + String.valueOf(mOrderLimitInteger);
            }
        } else {
            desc = desc + mResources.getString(R.string.coupon_unlimited);
        }
        holder.couponDiscountTextView.setText(String.valueOf(mCoupon.getCouponValue()));

        // Types 0 and 1 behave alike and differ only in the tag text. Type 2 swaps the amount for
        // a gift icon and uses a yellow tag.
        switch (mCoupon.getCouponType()) {
            case 0:
                holder.couponTypeTextView.setText(R.string.coupon_discount);
                holder.couponTypeTextView.setBackgroundColor(mActivity.getResources().getColor(R.color.dominant_color));
                holder.couponAmountLayout.setVisibility(View.VISIBLE);
                // The suffix is added only when a limit exists, which is found by comparing desc
                // with the unrestricted resource string.
                if (!desc.equals(mResources.getString(R.string.coupon_unlimited))) {
                    desc +=  "使用";
                }
                // INVISIBLE rather than GONE keeps the icon's space, so rows lay out the same for
                // every type.
                holder.presentImageView.setVisibility(View.INVISIBLE);
                holder.couponTotalMoneyTextView.setText(desc);
                break;

            case 1:
                holder.couponTypeTextView.setText(R.string.coupon_cash);
                holder.couponTypeTextView.setBackgroundColor(mActivity.getResources().getColor(R.color.dominant_color));
                holder.couponAmountLayout.setVisibility(View.VISIBLE);
                if (!desc.equals(mResources.getString(R.string.coupon_unlimited))) {
                    desc +=  "使用";
                }
                holder.presentImageView.setVisibility(View.INVISIBLE);
                holder.couponTotalMoneyTextView.setText(desc);
                break;

            case 2:
                holder.couponTypeTextView.setText(R.string.coupon_present);
                holder.couponTypeTextView.setBackgroundColor(mActivity.getResources().getColor(com.tw.ixlaren.R.color.yellow));
                // The amount is hidden but keeps its space, and the gift icon is shown in its
                // place.
                holder.couponAmountLayout.setVisibility(View.INVISIBLE);
                if (!desc.equals(mResources.getString(R.string.coupon_unlimited))) {
                    desc +=  "兑换";
                }
                holder.presentImageView.setVisibility(View.VISIBLE);
                holder.presentImageView.setImageResource(R.drawable.ic_gift);
                holder.couponTotalMoneyTextView.setText(desc);
                break;
        }
        holder.couponNameTextView.setText(mCoupon.getCouponName());
        String startData = TimeUtil.formatYmdPoint(mCoupon.getStartTime());
        String endData = TimeUtil.formatYmdPoint(mCoupon.getEndTime());
        // Start and end dates are each formatted by TimeUtil.formatYmdPoint and joined with a
        // dash.
        holder.couponDateTextView.setText(startData + '-' + endData);
        // The remaining count comes from the SalesCouponVo, not the Coupon, and fills the
        // coupon_count format.
        holder.couponResidue.setText(String.format(mResources.getString(R.string.coupon_count),mList.get(position).getAmount()));
        holder.couponDetailTextView.setVisibility(View.VISIBLE);
        holder.couponDetailTextView.setText(R.string.view_detail);
        // Each bind sets a new listener, replacing the one from the row's previous position. It
        // captures the final position and reads the list only when clicked.
        holder.couponDetailTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mCallback) {
                    SalesCouponVo salesCouponVo = mList.get(position);
                    mCallback.couponDetail(position, salesCouponVo);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView
                couponDateTextView,
                couponTotalMoneyTextView,
                couponDiscountTextView,
                couponNameTextView,
                couponTypeTextView,
                couponDetailTextView,
                couponResidue;
        private LinearLayout couponAmountLayout;
        private ImageView presentImageView;
    }

    public Callback getCallback() {
        return mCallback;
    }

    /**
     * Listeners read mCallback at click time, so a change here also applies to rows already on
     * screen.
     */
    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }
    public interface Callback {
        void couponDetail(int position,SalesCouponVo salesCouponVo);
    }


    /**
     * Builds a solid rounded rectangle in the given color. The first four radii (top corners) are
     * the coupon_top_left_radius dimension, and the last four (bottom corners) are that dimension
     * plus 2 pixels.
     */
    private Drawable getCouponBackgroundDrawable(int color) {
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        float r = mActivity.getResources().getDimension(R.dimen.coupon_top_left_radius);
        float[] outerRadii = new float[8];
        outerRadii[0] = r;
        outerRadii[1] = r;
        outerRadii[2] = r;
        outerRadii[3] = r;
        outerRadii[4] = r + 2;
        outerRadii[5] = r + 2;
        outerRadii[6] = r + 2;
        outerRadii[7] = r + 2;
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        shapeDrawable.setShape(roundRectShape);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }
}
