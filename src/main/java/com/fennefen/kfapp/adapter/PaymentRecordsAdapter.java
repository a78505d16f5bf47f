/*
 * Shows a customer's payment records, one row per PaymentRecordsEntity. Each row holds the month,
 * amount due, amount received and late fee, with alternating row colours.
 */
package com.fennefen.kfapp.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.entity.PaymentRecordsEntity;

import java.util.List;

/**
 * 功能：用户缴费记录Adapter
 */
public class PaymentRecordsAdapter extends BaseQuickAdapter<PaymentRecordsEntity, BaseViewHolder> {

    public PaymentRecordsAdapter(int layoutResId, List<PaymentRecordsEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PaymentRecordsEntity paymentRecordsEntity) {
        // Both colour branches set a value because row views are reused and would otherwise keep
        // an old colour. Layout position 0 is grey, 1 is white, 2 is grey again.
        baseViewHolder.setText(R.id.tv_month, paymentRecordsEntity.getRECORDMONTH())
                .setText(R.id.tv_should_get, paymentRecordsEntity.getRECEIVABLE())
                .setText(R.id.tv_get, paymentRecordsEntity.getRECEIVED())
                .setText(R.id.tv_penalty, paymentRecordsEntity.getLATERFEE());
        //设置隔行不同的背景色
        if (baseViewHolder.getLayoutPosition() % 2 == 0){
            //偶数位置设置为浅灰色
            baseViewHolder.getConvertView().setBackgroundColor(Color.parseColor("#BFBFC7"));
        }else {
            //奇数位置设置为白色
            baseViewHolder.getConvertView().setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }
}
