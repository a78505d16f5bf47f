/*
 * Shows one specification group's values as chips and moves a single highlight as the user taps. A
 * tap unchecks the previously selected entry, checks the tapped one and refreshes both items. It
 * then reports the chip's name to the optional onSkuListener, together with the product position
 * and group code given at construction.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.SkuCheckBean;

import java.util.ArrayList;

/**
 * 商品弹框-规格类别列表适配器
 */

public class SkuInfoPartAdapter extends RecyclerView.Adapter<SkuInfoPartAdapter.SKUPartViewHolder> {

    private ArrayList<SkuCheckBean> mDatas = new ArrayList<SkuCheckBean>();
    /**
     * Index of the checked entry; it starts at 0, matching SkuInfoListAdapter, which checks the
     * first value of each group.
     */
    private int lastPosition = 0;
    /**
     * Product position and group code, passed back unchanged with each tap.
     */
    private int goodsPart = 0;
    private int catePart = 0;
    private Context mContext;

    public SkuInfoPartAdapter(ArrayList<SkuCheckBean> datas, Context context, int goodsPart, int catePart) {
        super();
        this.mContext = context;
        this.mDatas = datas;
        this.goodsPart = goodsPart;
        this.catePart = catePart;
    }

    @Override
    public SKUPartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skucheck_name,parent,false);
        return new SKUPartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SKUPartViewHolder holder, final int position) {
        // Styling follows the bean's check flag, so both the look and the selection survive view
        // recycling.
        boolean check = mDatas.get(position).isCheck();
        if (check) {
            holder.tv_skucheck_skuname.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tv_skucheck_skuname.setBackground(mContext.getResources().getDrawable(R.drawable.sku_check_shape));
        }else{
            holder.tv_skucheck_skuname.setTextColor(mContext.getResources().getColor(R.color.choice_specification_primary_text));
            holder.tv_skucheck_skuname.setBackground(mContext.getResources().getDrawable(R.drawable.sku_uncheck_shpae));
        }
        holder.tv_skucheck_skuname.setText(mDatas.get(position).getSkuName());
        holder.tv_skucheck_skuname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking before checking means that tapping the selected chip leaves it
                // checked. For example, with lastPosition 0, tapping 2 unchecks 0, checks 2 and
                // stores 2.
                mDatas.get(lastPosition).setCheck(false);
                // Only the two affected positions are refreshed, not the whole group.
                notifyItemChanged(lastPosition);
                mDatas.get(position).setCheck(true);
                lastPosition = position;
                notifyItemChanged(position);
                if(onSkuListener!=null){
                    onSkuListener.setOnSkuClickListener(mDatas.get(position).getSkuName(),goodsPart,catePart);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class SKUPartViewHolder extends RecyclerView.ViewHolder {

        TextView tv_skucheck_skuname;

        public SKUPartViewHolder(View skuroot) {
            super(skuroot);
            tv_skucheck_skuname = (TextView) skuroot.findViewById(R.id.tv_skucheck_skuname);
        }
    }

    public onSkuListener onSkuListener;
    public void setOnSkuListener(onSkuListener onSkuListener){
        this.onSkuListener = onSkuListener;
    }
    /**
     * Package-private, so only classes in this package, such as SkuInfoListAdapter, can implement
     * it.
     */
    interface onSkuListener{
        void setOnSkuClickListener(String skuName,int onSkuIndex,int onSkuPartIndex);
    }

}
