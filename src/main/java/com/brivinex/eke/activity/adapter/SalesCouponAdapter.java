/*
 * Renders a list of sales coupons as rows, each showing face value, usage condition, type label,
 * name, validity dates and remaining count, and routes a click on a row's detail text either to a
 * registered Callback or to CouponDetailActivity. getView reads each SalesCouponVo's Coupon and
 * first builds the condition text from the order limit. The coupon type then picks the label,
 * colour, icon and the suffix added to that text. The type passed to the constructor is shared
 * state: type 5 hides the detail and select views and sends clicks down the callback path, which
 * reports something only once setCallback has been called.
 */
package com.brivinex.eke.activity.adapter;

import android.app.Activity;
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
import com.brivinex.eke.activity.model.vo.SalesCouponVo;
import com.fennonix.lib.manager.common.utils.TimeUtil;

import java.io.Serializable;
import java.util.List;

public class SalesCouponAdapter extends BaseAdapter {
    /** 数据源 */
    private List<SalesCouponVo> mList;

    /** 类型 */
    private int mType;

    /**
     * Used to resolve colours and to launch CouponDetailActivity for a result, which is why it
     * must be an Activity rather than a plain Context.
     */
    private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    private Resources mResources;

    /**
     * Receives the chosen coupon only when the adapter type is 5; while it is null such clicks do
     * nothing.
     */
    private Callback mCallback;

    public SalesCouponAdapter(Activity activity, List<SalesCouponVo> data, int type) {
        this.mActivity = activity;
        this.mResources = activity.getResources();
        this.mList = data;
        this.mType = type;
        mLayoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public SalesCouponVo getItem(int position) {
        // Out-of-range positions and a null list both yield null rather than throwing.
        return mList != null && position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as tag, so the findViewById lookups below
        // run only once per inflated row.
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
            holder.couponDetailTextView = (TextView) convertView.findViewById(R.id.tv_view_details);
            holder.couponSelectImageView = (ImageView) convertView.findViewById(R.id.select_img);
            holder.couponResidue = (TextView) convertView.findViewById(R.id.tv_coupon_residue);
            convertView.setTag(holder);
        }
        Coupon mCoupon = mList.get(position).getCoupon();
        String desc = "";
        // Both lines take the integer part from the decimal text of a value: a limit of 100.0
        // becomes "100.0", splits at the dot into "100" and parses to 100, while 99.5 gives 99.
        int mOrderLimitInteger = Integer.parseInt(String.valueOf(mCoupon.getOrderLimitValue()).split("\\.")[0]);
        int mCouponValueInteger = Integer.parseInt(String.valueOf(mCoupon.getCouponValue()).split("\\.")[0]);
        // Only a positive limit produces a "满" condition; otherwise the unlimited string is used.
        if (mOrderLimitInteger > 0 && mCoupon.getOrderLimitValue() > 0) {
            // 限额与面额均为整数时直接拼接整数显示
            if (mOrderLimitInteger >= mCoupon.getOrderLimitValue() && mCouponValueInteger >= mCoupon.getCouponValue()) {
                // A limit of 100.0 with value 20.0 passes both tests and shows "满100". A limit of
                // 99.5 fails because 99 < 99.5, and limit 100.0 with value 5.5 fails because 5 <
                // 5.5; both fall to the formatted resource string below.
                desc = desc + "满" + String.valueOf(mOrderLimitInteger);
            } else {
                // The resource format receives the limit boxed as a Double, so its placeholder
                // must accept a floating-point value.
                desc = desc + String.format(mResources.getString(R.string.coupon_desc_full), Double.valueOf(mCoupon.getOrderLimitValue()));
            }
        } else {
            desc = desc + mResources.getString(R.string.coupon_unlimited);
        }
        // The face value is shown as its plain decimal text, so 20.0 displays as "20.0".
        holder.couponDiscountTextView.setText(String.valueOf(mCoupon.getCouponValue()));
        // Types 0 and 1 differ only in their label string. Type 2 hides the amount layout, shows
        // the gift icon, takes its yellow label colour from another resource package and appends
        // "兑换" instead of "使用". Any other type value changes none of these views, so they keep
        // what a recycled row last displayed.
        switch (mCoupon.getCouponType())
        {
            case 0:
                holder.couponTypeTextView.setText(R.string.coupon_discount);
                holder.couponTypeTextView.setBackgroundColor(mActivity.getResources().getColor(R.color.dominant_color));
                holder.couponAmountLayout.setVisibility(View.VISIBLE);
                // The suffix is added only when a limit was written, so the unlimited text is
                // shown unchanged.
                if ((desc.equals(mResources.getString(R.string.coupon_unlimited)) == false)) {
                    desc = desc + "使用";
                }

                // INVISIBLE rather than GONE keeps the icon's space in the row layout.
                holder.presentImageView.setVisibility(View.INVISIBLE);
                holder.couponTotalMoneyTextView.setText(desc);

                break;
            case 1:
                holder.couponTypeTextView.setText(R.string.coupon_cash);
                holder.couponTypeTextView.setBackgroundColor(mActivity.getResources().getColor(R.color.dominant_color));
                holder.couponAmountLayout.setVisibility(View.VISIBLE);
                if ((desc.equals(mResources.getString(R.string.coupon_unlimited)) == false)) {
                    desc = desc + "使用";
                }
                holder.presentImageView.setVisibility(View.INVISIBLE);
                holder.couponTotalMoneyTextView.setText(desc);

                break;
            case 2:
                holder.couponTypeTextView.setText(R.string.coupon_present);
                holder.couponTypeTextView.setBackgroundColor(mActivity.getResources().getColor(com.tw.ixlaren.R.color.yellow));
                holder.couponAmountLayout.setVisibility(View.INVISIBLE);
                if ((desc.equals(mResources.getString(R.string.coupon_unlimited)) == false)) {
                    desc = desc + "兑换";
                }
                holder.presentImageView.setVisibility(View.VISIBLE);
                holder.presentImageView.setImageResource(R.drawable.ic_gift);
                holder.couponTotalMoneyTextView.setText(desc);

                break;
            default:
                break;
        }

        holder.couponNameTextView.setText(mCoupon.getCouponName());
        // Start and end times go through the same TimeUtil formatter and are joined with a hyphen.
        String startData = TimeUtil.formatYmdPoint(mCoupon.getStartTime());
        String endData = TimeUtil.formatYmdPoint(mCoupon.getEndTime());
        holder.couponDateTextView.setText(startData + "-" + endData);

        // The remaining count comes from the SalesCouponVo wrapper, not from the Coupon.
        holder.couponResidue.setText(String.format(mResources.getString(R.string.coupon_count), mList.get(position).getAmount()));
        // Type 5 is the selection mode: the detail text and select image are hidden here, and the
        // same type decides the click path below.
        if (mType == 5) {
            holder.couponDetailTextView.setVisibility(View.GONE);
            holder.couponSelectImageView.setVisibility(View.GONE);

        }
        //详情监听
        holder.couponDetailTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read at click time through the captured position, so it reflects the
                // list's content at that moment.
                SalesCouponVo mSalesCouponVo = mList.get(position);
                if (mType == 5) {
                    if (mCallback != null) {
                        mCallback.couponSelect(mSalesCouponVo);
                    }
                } else {
                    // The detail screen gets the adapter type, the row position and the whole
                    // SalesCouponVo; the cast needs SalesCouponVo to be Serializable or it throws
                    // ClassCastException. The hosting activity's onActivityResult must match
                    // request code 1021 to receive the result.
                    Intent intent = new Intent(mActivity, CouponDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", mType);
                    bundle.putInt("select_item", position);
                    bundle.putSerializable("data", (Serializable) mList.get(position));

                    intent.putExtras(bundle);
                    mActivity.startActivityForResult(intent, 1021);
                }
            }
        });

        return convertView;

    }

    public Callback getCallback() {
        return mCallback;
    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * Implemented by the host to receive the coupon chosen when the adapter runs with type 5.
     */
    public interface Callback {

        void couponSelect(SalesCouponVo vo);
    }

    /**
     * 构建视图对象
     */
    class ViewHolder {
        // 优惠券金额
        private TextView couponDiscountTextView;
        // 是否限额及限额数
        private TextView couponTotalMoneyTextView;
        // 赠品图标
        private ImageView presentImageView;
        // 优惠券金额布局
        private LinearLayout couponAmountLayout;
        // 优惠券类型
        private TextView couponTypeTextView;
        // 优惠券名称
        private TextView couponNameTextView;
        // 优惠券有效期
        private TextView couponDateTextView;
        // 查看详情
        private TextView couponDetailTextView;
        //当前优惠卷对应的库存
        private TextView couponResidue;
        //选择按钮
        private ImageView couponSelectImageView;
    }

    /**
     * Builds a rounded-rectangle drawable filled with colorStr. RoundRectShape takes eight radii
     * as x,y pairs in top-left, top-right, bottom-right, bottom-left order, read here from
     * dimension resources. Color.parseColor throws IllegalArgumentException for an unrecognised
     * colour string.
     */
    private Drawable getCouponBackgroundDrawable(String colorStr){
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        float radii[] =
                {
                        mActivity.getResources().getDimension(R.dimen.coupon_top_left_radius),
                        mActivity.getResources().getDimension(R.dimen.coupon_top_left_radius),
                        mActivity.getResources().getDimension(R.dimen.coupon_top_right_radius),
                        mActivity.getResources().getDimension(R.dimen.coupon_top_right_radius),

                        mActivity.getResources().getDimension(R.dimen.coupon_bottom_right_radius),
                        mActivity.getResources().getDimension(R.dimen.coupon_bottom_right_radius),
                        mActivity.getResources().getDimension(R.dimen.coupon_bottom_left_radius),
                        mActivity.getResources().getDimension(R.dimen.coupon_bottom_left_radius)

                };

        shapeDrawable.setShape(new RoundRectShape(radii, null, null));
        int color = Color.parseColor(colorStr);
        shapeDrawable.getPaint().setColor(color);

        return shapeDrawable;
    }
}
