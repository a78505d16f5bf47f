/*
 * Backs an AdapterView of first-specification choices. Each cell shows one key of a map that links
 * a first-specification value to a second map, which takes a second-specification value to an
 * index in the stock SKU list. The caller stores the chosen second value with setSelectSize and
 * the chosen cell with setSelectPosition, then redraws. getView and isCanChangeView both look up
 * the SKU at that index and treat a missing entry, or a count that is null or not above zero, as
 * out of stock. When no second value is chosen, every cell counts as available.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.StockSku;
import com.brivinex.eke.activity.model.vo.StockSkuVo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class SendGoodsSpecificationAdapter extends BaseAdapter {
    private Context mContext;

    private LayoutInflater mLayoutInflater;

    /**
     * Index of the chosen cell; -1 means no cell is chosen, so no cell draws as selected.
     */
    private int mSelectPosition = -1;

    /**
     * The outer key is the first-specification value shown in a cell; the inner map takes a
     * second-specification value to an index into mStockSkuVoList.
     */
    private LinkedHashMap<String, HashMap<String, Integer>> mSpecification1Map;

    private List<StockSkuVo> mStockSkuVoList;

    /**
     * Outer keys in the map's insertion order, used by getItem to turn a position into a key.
     */
    private String[] mSpecification1MapKey;

    private Resources mResources;

    /**
     * Chosen second-specification value; null or empty means stock is not checked and every cell
     * is available.
     */
    private String mSelectSize = null;

    private boolean mIsFirst;

    public SendGoodsSpecificationAdapter(Context context, boolean isFirst,
            LinkedHashMap<String, HashMap<String, Integer>> specification1data, List<StockSkuVo> stockSkuVoList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mSpecification1Map = specification1data;
        mStockSkuVoList = stockSkuVoList;
        // specification1data must be non-null here because its key set is read at once; the array
        // is built only once, so its order is the map's insertion order at construction.
        mSpecification1MapKey = specification1data.keySet().toArray(new String[specification1data.size()]);
        mIsFirst = isFirst;
        mResources = mContext.getResources();
    }

    public String[] getSpecificationMapKey() {
        return mSpecification1MapKey;
    }

    @Override
    public int getCount() {
        return mSpecification1Map == null ? 0 : mSpecification1Map.size();
    }

    @Override
    public Object getItem(int position) {
        return mSpecification1MapKey[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Tells whether the cell at position may be picked. Example: with size "L" chosen and key
     * "Red" mapping to {"L": 3}, the SKU at index 3 with count 5 gives true; a count of 0 or null,
     * a missing SKU or no "L" entry gives false.
     */
    public boolean isCanChangeView(int position) {
        String key = (String) getItem(position);
        boolean canChange;
        if(!TextUtils.isEmpty(mSelectSize)) {
            HashMap<String, Integer> innerMap = mSpecification1Map.get(key);
            if(innerMap.containsKey(mSelectSize)) {
                // Unboxes the stored index; the entry was checked to exist just above.
                int innerPosition = innerMap.get(mSelectSize);
                StockSkuVo stockSku = mStockSkuVoList.get(innerPosition);
                StockSku stock = stockSku.getStockSku();
                canChange = stock == null || stock.getSkuCount() == null || stock.getSkuCount() <= 0 ? false : true;
            } else {
                canChange = false;
            }
        } else {
            canChange = true;
        }
        return canChange;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view without a holder tag is inflated again rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mLayoutInflater.inflate(R.layout.send_goods_specificaion_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String key = (String) getItem(position);
        // The background follows the same stock test as isCanChangeView: grey when out of stock or
        // when there is no SKU for the chosen value, red when selected, white otherwise.
        if(!TextUtils.isEmpty(mSelectSize)) {
            HashMap<String, Integer> innerMap = mSpecification1Map.get(key);
            if(innerMap.containsKey(mSelectSize)) {
                int innerPosition = innerMap.get(mSelectSize);
                StockSkuVo stockSku = mStockSkuVoList.get(innerPosition);
                StockSku stock = stockSku.getStockSku();
                if (stock == null || stock.getSkuCount() == null || stock.getSkuCount() <= 0) {
                    convertView.setBackgroundResource(R.drawable.grey_disable_cicle_bg);
                    viewHolder.typeTv.setTextColor(mResources.getColor(R.color.choice_specification_primary_text));
                } else {
                    if (position == mSelectPosition) {
                        convertView.setBackgroundResource(R.drawable.red_item_cicle_bg);
                        viewHolder.typeTv
                                .setTextColor(mResources.getColor(R.color.send_specification_item_text_color));
                    } else {
                        convertView.setBackgroundResource(R.drawable.white_item_cicle_bg);
                        viewHolder.typeTv.setTextColor(mResources.getColor(R.color.choice_specification_primary_text));
                    }
                }
            } else {
                convertView.setBackgroundResource(R.drawable.grey_disable_cicle_bg);
                viewHolder.typeTv.setTextColor(mResources.getColor(R.color.choice_specification_primary_text));
            }
        } else {
            if (position == mSelectPosition) {
                convertView.setBackgroundResource(R.drawable.red_item_cicle_bg);
                viewHolder.typeTv.setTextColor(mResources.getColor(R.color.send_specification_item_text_color));
            } else {
                convertView.setBackgroundResource(R.drawable.white_item_cicle_bg);
                viewHolder.typeTv.setTextColor(mResources.getColor(R.color.choice_specification_primary_text));
            }
        }
        viewHolder.typeTv.setText(key);
        // Text color is set last from selection alone, white for the chosen cell and the primary
        // text color for the rest, which replaces the colors set in the branches above.
        int strColor = R.color.choice_specification_primary_text;
        if (position == mSelectPosition) {
            strColor = android.R.color.white;
        }
        viewHolder.typeTv.setTextColor(mResources.getColor(strColor));
        return convertView;
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    /**
     * Only stores the index; the caller must refresh the adapter, for example with
     * notifyDataSetChanged, before the cells redraw.
     */
    public void setSelectPosition(int mSelectPosition) {
        this.mSelectPosition = mSelectPosition;
    }

    public String getSelectSize() {
        return mSelectSize;
    }

    /**
     * Only stores the value; cells pick it up on their next getView or isCanChangeView call.
     */
    public void setSelectSize(String mSelectSize) {
        this.mSelectSize = mSelectSize;
    }

    private static class ViewHolder {
        TextView typeTv;

        public ViewHolder(View parent) {
            typeTv = (TextView) parent.findViewById(R.id.goods_type_tv);
        }
    }
}
