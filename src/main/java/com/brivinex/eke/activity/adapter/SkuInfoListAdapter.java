/*
 * Lists each product in a package promotion with one or two groups of selectable specification
 * chips. onBindViewHolder gathers the distinct colours and sizes from the product's SKUs and
 * preselects the first of each. It then builds a horizontal RecyclerView, backed by a
 * SkuInfoPartAdapter, for each non-empty group. Chip taps travel from the inner adapter through
 * this one to the optional onRootSkuListener with the chosen value, the product's position and a
 * group code (1 for colours, 2 for sizes).
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.PackagePromotionSkuDateList;
import com.brivinex.eke.activity.model.vo.SkuCheckBean;

import java.util.ArrayList;

/**
 * 商品弹框-规格列表适配器
 */

public class SkuInfoListAdapter extends RecyclerView.Adapter<SkuInfoListAdapter.SKUViewHolder> {

    /**
     * Replaced by the constructor argument, so the adapter holds the caller's list rather than a
     * copy.
     */
    private ArrayList<PackagePromotionSkuDateList> mDatas = new ArrayList<PackagePromotionSkuDateList>();
    private Context mContext;

    public SkuInfoListAdapter(ArrayList<PackagePromotionSkuDateList> datas, Context context) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public SKUViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_orderdialog_skulist,parent,false);
        return new SKUViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SKUViewHolder holder, final int position) {
        final PackagePromotionSkuDateList packagePromotionSkuDateList = mDatas.get(position);
        // Assumes every entry has a product and a SKU list, and every SKU a product SKU, since
        // none of these is null-checked.
        holder.item_skuinfo_goodsname.setText(packagePromotionSkuDateList.getProduct().getName());
        // Clears the groups added by an earlier bind of this holder so that a recycled row does
        // not stack extra groups.
        holder.item_skuinfo_skuroot.removeAllViews();
        // These lists are rebuilt on every bind, so rebinding a row returns its chips to the first
        // values.
        ArrayList<SkuCheckBean> colorList = new ArrayList<>();
        ArrayList<String> allColorList = new ArrayList<>();
        ArrayList<SkuCheckBean> sizeList = new ArrayList<>();
        ArrayList<String> allSizeList = new ArrayList<>();
        // Values keep first-seen order, the string lists filter duplicates, and only the first
        // distinct value is checked. For SKUs (red,S), (red,M), (blue,S), colours become [red
        // checked, blue] and sizes become [S checked, M].
        for (int i = 0; i < packagePromotionSkuDateList.getPackagePromotionSkuVoList().size(); i++) {
            // color holds the SKU's colour and size holds its size.
            String color = packagePromotionSkuDateList.getPackagePromotionSkuVoList().get(i).getProductSku().getColor();
            String size = packagePromotionSkuDateList.getPackagePromotionSkuVoList().get(i).getProductSku().getSize();
            // Null colours and sizes are skipped, so a product whose SKUs lack one property gets
            // only one group.
            if(color!=null){
                if(!allColorList.contains(color)){
                    allColorList.add(color);
                    if(colorList.size()==0){
                        colorList.add(new SkuCheckBean(color,true));
                    }else{
                        colorList.add(new SkuCheckBean(color,false));
                    }
                }
            }
            if(size!=null){
                if(!allSizeList.contains(size)){
                    allSizeList.add(size);
                    if(sizeList.size()==0){
                        sizeList.add(new SkuCheckBean(size,true));
                    }else{
                        sizeList.add(new SkuCheckBean(size,false));
                    }
                }
            }
        }
        // A colour group is added only when at least one colour was found, and it always takes the
        // first label.
        if(colorList.size()>0){
            View colorView = View.inflate(mContext, R.layout.item_skulist_check, null);
            TextView tv_itemskulist_partname = (TextView) colorView.findViewById(R.id.tv_itemskulist_partname);
            RecyclerView rv_itemskulist_partroot = (RecyclerView) colorView.findViewById(R.id.rv_itemskulist_partroot);
            tv_itemskulist_partname.setText("规格一");
            LinearLayoutManager linearLayout = new LinearLayoutManager(mContext);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            rv_itemskulist_partroot.setLayoutManager(linearLayout);
            // The product position and group code 1 go to the inner adapter, which passes them
            // back on each tap.
            SkuInfoPartAdapter skuInfoPartAdapter = new SkuInfoPartAdapter(colorList,mContext,position,1);
            skuInfoPartAdapter.setOnSkuListener(new SkuInfoPartAdapter.onSkuListener() {
                @Override
                public void setOnSkuClickListener(String skuName, int onSkuIndex, int onSkuPartIndex) {
                    if(onSkuListener!=null){
                        onSkuListener.setOnSkuClickListener(skuName,onSkuIndex,onSkuPartIndex);
                    }
                }
            });
            rv_itemskulist_partroot.setAdapter(skuInfoPartAdapter);
            holder.item_skuinfo_skuroot.addView(colorView);
        }
        if(sizeList.size()>0){
            View sizeView = View.inflate(mContext, R.layout.item_skulist_check, null);
            TextView tv_itemskulist_partname = (TextView) sizeView.findViewById(R.id.tv_itemskulist_partname);
            RecyclerView rv_itemskulist_partroot = (RecyclerView) sizeView.findViewById(R.id.rv_itemskulist_partroot);
            // Sizes take the second label only when a colour group comes before them, so the
            // labels stay in order.
            if(colorList.size()>0){
                tv_itemskulist_partname.setText("规格二");
            }else{
                tv_itemskulist_partname.setText("规格一");
            }
            LinearLayoutManager linearLayout = new LinearLayoutManager(mContext);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            rv_itemskulist_partroot.setLayoutManager(linearLayout);
            // Group code 2 marks sizes; setting the listener after setAdapter works because the
            // listener is only read when a chip is tapped.
            SkuInfoPartAdapter skuInfoPartAdapter = new SkuInfoPartAdapter(sizeList,mContext,position,2);
            rv_itemskulist_partroot.setAdapter(skuInfoPartAdapter);
            skuInfoPartAdapter.setOnSkuListener(new SkuInfoPartAdapter.onSkuListener() {
                @Override
                public void setOnSkuClickListener(String skuName, int onSkuIndex, int onSkuPartIndex) {
                    if(onSkuListener!=null){
                        onSkuListener.setOnSkuClickListener(skuName,onSkuIndex,onSkuPartIndex);
                    }
                }
            });
            holder.item_skuinfo_skuroot.addView(sizeView);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class SKUViewHolder extends RecyclerView.ViewHolder {

        TextView item_skuinfo_goodsname;
        LinearLayout item_skuinfo_skuroot;

        public SKUViewHolder(View skuroot) {
            super(skuroot);
            item_skuinfo_goodsname = (TextView) skuroot.findViewById(R.id.item_skuinfo_goodsname);
            item_skuinfo_skuroot = (LinearLayout) skuroot.findViewById(R.id.item_skuinfo_skuroot);

        }
    }

    public onRootSkuListener onSkuListener;
    public void setOnSkuListener(onRootSkuListener onSkuListener){
        this.onSkuListener = onSkuListener;
    }
    public interface onRootSkuListener{
        void setOnSkuClickListener(String skuName,int onSkuIndex,int onSkuPartIndex);
    }

}
