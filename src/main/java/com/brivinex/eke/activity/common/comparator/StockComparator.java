package com.brivinex.eke.activity.common.comparator;

import com.brivinex.eke.activity.model.vo.StockSkuVo;

import java.util.Comparator;

/**
 * Orders stock SKUs by their product SKU's color string.
 */
public class StockComparator implements Comparator<StockSkuVo> {

    @Override
    public int compare(StockSkuVo lhs, StockSkuVo rhs) {
        // If either side or its product SKU is null, the left argument always sorts first,
        // whichever side was null.
        if(lhs == null || rhs == null || lhs.getProductSku() == null || rhs.getProductSku() == null) {
            return -1;
        }
        return lhs.getProductSku().getColor().compareTo(rhs.getProductSku().getColor());
    }
}
