/*
 * Renders a customer's coupons in a list and, in mode 5, lets the user pick at most one of them.
 * The list is ordered so that the first mAvailableListSize rows are usable. getView builds each
 * row's threshold text from the coupon's order limit and value, then styles the row by coupon
 * type. In mode 5, tapping the select image toggles mSelectId, reports the pick or null through
 * Callback, and redraws the list. In every other mode, tapping the detail link opens
 * CouponDetailActivity for a result.
 */
package com.brivinex.eke.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.controller.CouponDetailActivity;
import com.brivinex.eke.activity.model.vo.Coupon;
import com.brivinex.eke.activity.model.vo.CouponModel;
import com.fennonix.lib.manager.common.utils.TimeUtil;

import java.io.Serializable;
import java.util.List;

public class CustomerCouponAdapter extends BaseAdapter {

    private static final String SELECT_LABEL = "已选择";
    private static final String EXPIRED_FORMAT = "使用期限: %s-%s";
    private final static String SELECTED = "选择";
    private final static String CANCELED = "取消";

    private List<CouponModel> mList;
    private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    private Resources mResources;

    /**
     * -1 means no coupon is selected. Any other value is matched against getCustomerCouponId() to
     * decide which row shows as activated.
     */
    private long mSelectId = -1;
    /**
     * In mode 5, rows whose index is below this count can be selected. Every other row is greyed
     * out.
     */
    private int mAvailableListSize; //使用中（可用优惠券列表个数）
    /**
     * Mode 5 is the selection mode with a select image per row. Any other value hides the select
     * image and shows a detail link instead.
     */
    private int mType;
    private Callback mCallback;

    public CustomerCouponAdapter(Activity activity, List<CouponModel> data, int type) {
        mActivity = activity;
        mResources = activity.getResources();
        mList = data;
        mLayoutInflater = LayoutInflater.from(activity);
        mType = type;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public CouponModel getItem(final int position) {
        // Returns null for a null list or an out-of-range position, whereas getView reads mList
        // directly.
        return mList != null && position>=0 && position<mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(final int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_list_coupon, parent, false);
            holder.moneySymbolTextView = (TextView) convertView.findViewById(R.id.tv_money_symbol);
            holder.couponDiscountTextView = (TextView) convertView.findViewById(R.id.tv_coupon_discount);
            holder.couponTotalMoneyTextView = (TextView) convertView.findViewById(R.id.tv_discount_condition);
            holder.presentImageView = (ImageView) convertView.findViewById(R.id.iv_present_icon);
            holder.couponAmountLayout = (LinearLayout) convertView.findViewById(R.id.discount_amount);
            holder.couponTypeTextView = (TextView) convertView.findViewById(R.id.discount_type);
            holder.couponNameTextView = (TextView) convertView.findViewById(R.id.discount_name);
            holder.couponDateTextView = (TextView) convertView.findViewById(R.id.discount_time_limit);
            holder.couponDetailTextView = (TextView) convertView.findViewById(R.id.tv_view_details);
            holder.couponSelectImageView = (ImageView) convertView.findViewById(R.id.select_img);

            convertView.setTag(holder);
        }

        final CouponModel couponModel = mList.get(position);
        Coupon mCoupon = couponModel.getCoupon();

        String desc = "";
        // Takes the integer part by printing the decimal and cutting at the dot. For example,
        // 100.0 prints as "100.0" and gives 100, and 99.5 gives 99.
        int mOrderLimitInteger = Integer.parseInt(String.valueOf(mCoupon.getOrderLimitValue()).split("\\.")[0]);
        int mCouponValueInteger = Integer.parseInt(String.valueOf(mCoupon.getCouponValue()).split("\\.")[0]);
        // Both the integer part and the full value must be positive. A limit of 0.5 has integer
        // part 0, so it falls through to the no-threshold text.
        if (mOrderLimitInteger > 0 && mCoupon.getOrderLimitValue() > 0) { //满XX减XX、满XX元赠送礼品
            // A fractional limit or coupon value uses the formatted resource with the full
            // decimal. Whole values use "满" plus the integer, so a limit of 100.0 with a value of
            // 10.0 gives "满100".
            if (mOrderLimitInteger < mCoupon.getOrderLimitValue() || mCouponValueInteger < mCoupon.getCouponValue()) {
                desc += String.format(mResources.getString(R.string.coupon_desc_full), mCoupon
                        .getOrderLimitValue());
            }else{
                desc += "满" + String.valueOf(mOrderLimitInteger);
            }
        } else { //无门槛优惠券
            desc += mResources.getString(R.string.coupon_unlimited);
        }
        holder.couponDiscountTextView.setText(String.valueOf(mCoupon.getCouponValue()));
        // Types 0 and 1 differ only in their label text. Type 2 hides the amount block, shows the
        // gift icon and uses a yellow label.
        switch (mCoupon.getCouponType()) {
            case 0:
                holder.couponTypeTextView.setText(R.string.coupon_discount);
                holder.couponTypeTextView.setBackgroundColor(mActivity.getResources().getColor(R.color.dominant_color));
                holder.couponAmountLayout.setVisibility(View.VISIBLE);

                // The desc string equals the unlimited text only when the no-threshold branch ran,
                // so the suffix is added only to threshold text: "满100" becomes "满100使用".
                if (!desc.equals(mResources.getString(R.string.coupon_unlimited))) {
                    desc += "使用";
                }
                holder.presentImageView.setVisibility(View.INVISIBLE);
                holder.couponTotalMoneyTextView.setText(desc);
                break;
            case 1:
                holder.couponTypeTextView.setText(R.string.coupon_cash);
                holder.couponTypeTextView.setBackgroundColor(mActivity.getResources().getColor(R.color.dominant_color));
                holder.couponAmountLayout.setVisibility(View.VISIBLE);

                if (!desc.equals(mResources.getString(R.string.coupon_unlimited))) {
                    desc += "使用";
                }
                holder.presentImageView.setVisibility(View.INVISIBLE);
                holder.couponTotalMoneyTextView.setText(desc);
                break;
            case 2:
                holder.couponTypeTextView.setText(R.string.coupon_present);
                holder.couponTypeTextView.setBackgroundColor(mActivity.getResources()
                        .getColor(com.tw.ixlaren.R.color.yellow));
                holder.couponAmountLayout.setVisibility(View.INVISIBLE);

                if (!desc.equals(mResources.getString(R.string.coupon_unlimited))) {
                    desc += "兑换";
                }
                holder.presentImageView.setVisibility(View.VISIBLE);
                holder.presentImageView.setImageResource(R.drawable.ic_gift);
                holder.couponTotalMoneyTextView.setText(desc);
                break;
        }

        holder.couponNameTextView.setText(mCoupon.getCouponName());
        // The validity range is shown as the two formatted dates joined by "-".
        String startData = TimeUtil.formatYmdPoint(mCoupon.getStartTime());
        String endData = TimeUtil.formatYmdPoint(mCoupon.getEndTime());
        holder.couponDateTextView.setText(startData + "-" + endData);

        // Because mAvailableListSize starts at 0, every row in mode 5 is greyed and has no select
        // image until setAvailableListSize is called.
        if (mType == 5) {
            holder.couponDetailTextView.setVisibility(View.INVISIBLE);

            if (position >= mAvailableListSize) {
                holder.couponDiscountTextView.setTextColor(Color.parseColor("#D9D9D9"));
                holder.couponTypeTextView.setBackgroundColor(Color.parseColor("#D9D9D9"));
                holder.moneySymbolTextView.setTextColor(Color.parseColor("#D9D9D9"));
                holder.presentImageView.setImageResource(R.drawable.ic_gift_a);
                holder.couponSelectImageView.setVisibility(View.GONE);
            } else {
                holder.couponDiscountTextView.setTextColor(mResources.getColor(R.color.dominant_color));
                holder.moneySymbolTextView.setTextColor(mResources.getColor(R.color.dominant_color));
                holder.couponSelectImageView.setVisibility(View.VISIBLE);
                // The activated state drives the checked look. Only the row whose id equals
                // mSelectId is activated.
                holder.couponSelectImageView.setActivated(mSelectId == couponModel.getCustomerCouponId());
            }
        } else {
            holder.couponSelectImageView.setVisibility(View.GONE);
            holder.couponDetailTextView.setVisibility(View.VISIBLE);
            holder.couponDetailTextView.setText(R.string.view_detail);
        }

        // The listener is replaced on every bind, so the captured position always matches the row
        // the recycled view now shows.
        holder.couponDetailTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CouponModel mCouponModel = mList.get(position);
                if (mType == 5) {
                    if (position >= mAvailableListSize) {
                        return;
                    }
                    if (mCallback != null) {
                        if(mSelectId == mCouponModel.getCustomerCouponId()){
                            mSelectId = -1; //未选中;
                            mCallback.couponSelect(null);
                        }
                        notifyDataSetChanged();
                    }
                } else {
                    // Other modes pass the mode, the row position and the model to the detail
                    // screen. The result comes back to the activity with request code 1021.
                    Intent intent = new Intent(mActivity, CouponDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type",mType);
                    bundle.putInt("select_item", position);
                    // The cast throws ClassCastException if CouponModel does not implement
                    // Serializable.
                    bundle.putSerializable("coupon_data", (Serializable) mList.get(position));
                    intent.putExtras(bundle);
                    mActivity.startActivityForResult(intent, 1021);
                }
            }
        });

        // Tapping the selected coupon clears the selection and reports null, while tapping another
        // coupon selects it and reports its model. notifyDataSetChanged then redraws every row, so
        // only one row stays activated. Greyed rows ignore taps, and with no callback set the
        // selection is left unchanged.
        holder.couponSelectImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CouponModel mCouponModel = mList.get(position);
                if (position >= mAvailableListSize) {
                    return;
                }
                if (mCallback != null) {
                    if(mSelectId == mCouponModel.getCustomerCouponId()){
                        mSelectId = -1; //未选中;
                        mCallback.couponSelect(null);
                    }else{
                        mSelectId = mCouponModel.getCustomerCouponId();
                        mCallback.couponSelect(mCouponModel);
                    }
                    notifyDataSetChanged();
                }
            }
        });


        return convertView;
    }

    /**
     * Builds the "使用期限: start-end" label from the coupon's start and end times.
     */
    private String composeExpireDate(Context context, CouponModel couponModel) {
        String startLabel = TimeUtil.formatYmdPoint(couponModel.getCoupon().getStartTime());
        String endLabel = TimeUtil.formatYmdPoint(couponModel.getCoupon().getEndTime());

        return String.format(EXPIRED_FORMAT, startLabel, endLabel);
    }

    /**
     * Builds a rounded rectangle filled with the given colour. The radius array holds an x and y
     * pair per corner, clockwise from the top left, as RoundRectShape expects. Color.parseColor
     * throws IllegalArgumentException on a string it cannot parse.
     */
    private Drawable getCouponBackgroundDrawable(String colorStr) {
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        float[] radius = new float[]{mActivity.getResources().getDimension(R.dimen.coupon_top_left_radius),
                mActivity.getResources().getDimension(R.dimen.coupon_top_left_radius),
                mActivity.getResources().getDimension(R.dimen.coupon_top_right_radius),
                mActivity.getResources().getDimension(R.dimen.coupon_top_right_radius),
                mActivity.getResources().getDimension(R.dimen.coupon_bottom_right_radius),
                mActivity.getResources().getDimension(R.dimen.coupon_bottom_right_radius),
                mActivity.getResources().getDimension(R.dimen.coupon_bottom_left_radius),
                mActivity.getResources().getDimension(R.dimen.coupon_bottom_left_radius)};
        shapeDrawable.setShape(new RoundRectShape(radius, null, null));
        int color = Color.parseColor(colorStr);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;

    }

    /**
     * Caches the row's child views on the row's tag, so each recycled row skips findViewById.
     */
    class ViewHolder {
        private TextView moneySymbolTextView;
        private TextView couponDiscountTextView;
        private TextView couponTotalMoneyTextView;
        private ImageView presentImageView;
        private LinearLayout couponAmountLayout;
        private TextView couponTypeTextView;
        private TextView couponNameTextView;
        private TextView couponDateTextView;
        private TextView couponDetailTextView;
        private ImageView couponSelectImageView;
    }

    public long getSelectId() {
        return mSelectId;
    }

    /**
     * Does not redraw the list, so callers must call notifyDataSetChanged to update the activated
     * row.
     */
    public void setSelectId(long mSelectId) {
        this.mSelectId = mSelectId;
    }

    public Callback getCallback() {
        return mCallback;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public int getAvailableListSize() {
        return mAvailableListSize;
    }

    /**
     * Does not redraw the list. This value decides which rows are greyed and which accept
     * selection taps.
     */
    public void setAvailableListSize(int mAvailableListSize) {
        this.mAvailableListSize = mAvailableListSize;
    }

    /**
     * Receives the newly selected coupon, or null when the selection is cleared.
     */
    public static interface Callback {
        void couponSelect(CouponModel couponModel);
    }

}
