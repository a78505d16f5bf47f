/*
 * Lists payment options built from the resource IDs in CouponPaymentTypeInfo and shows the
 * check-on icon only on the row whose position equals mDefaultPosition. The chosen index lives
 * only in this adapter. setDefaultPosition just stores it, so the checks change only when rows are
 * bound again.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.CouponPaymentTypeInfo;

import java.util.List;

public class CouponPaymentTypeAdapter extends BaseAdapter {

    private Context mContext;

    private List<CouponPaymentTypeInfo> mPaymentTypeList;

    /**
     * Index of the checked row, starting at 0 so the first option is checked until changed. A
     * value outside the list leaves every row unchecked.
     */
    private int mDefaultPosition = 0;


    public CouponPaymentTypeAdapter(Context context, List<CouponPaymentTypeInfo> list) {
        mContext = context;
        mPaymentTypeList = list;
    }

    @Override
    public int getCount() {
        return mPaymentTypeList == null ? 0 : mPaymentTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPaymentTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.coupon_payment_type_item, null);
        }
        // No tag is stored on the row, so the holder is rebuilt and its views are found again on
        // every call.
        ViewHolder holder = new ViewHolder(convertView);
        CouponPaymentTypeInfo info = mPaymentTypeList.get(position);
        holder.iconIv.setImageResource(info.iconResId);
        holder.titleTv.setText(info.titleResId);
        holder.contentTv.setText(info.contentResId);
        // Check-off is the starting icon on each call, so a recycled row that was checked gets
        // cleared.
        int checkIconResId = R.drawable.payment_check_off;
        if (mDefaultPosition == position) {
            checkIconResId = R.drawable.payment_check_on;
        }
        holder.selectIv.setImageResource(checkIconResId);
        return convertView;
    }

    public int getDefaultPosition() {
        return mDefaultPosition;
    }

    public void setDefaultPosition(int position) {
        mDefaultPosition = position;
    }

    private static class ViewHolder {
        private ImageView iconIv, selectIv;
        private TextView titleTv, contentTv;

        public ViewHolder(View rootView) {
            iconIv = (ImageView) rootView.findViewById(R.id.icon_iv);
            titleTv = (TextView) rootView.findViewById(R.id.title_tv);
            contentTv = (TextView) rootView.findViewById(R.id.content_tv);
            selectIv = (ImageView) rootView.findViewById(R.id.select_hint_iv);
        }
    }

}
