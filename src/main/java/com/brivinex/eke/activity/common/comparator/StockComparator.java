package com.brivinex.eke.activity.common.comparator;

import com.brivinex.eke.activity.model.vo.StockSkuVo;

import java.util.Comparator;

/**
 * Orders stock SKUs by their product SKU's color string.
 */
public class StockComparator implements Comparator<StockSkuVo> {

    @Override
    public int compare(StockSkuVo lhs, StockSkuVo rhs) {
        // If either side or its product SKU is null, the null side sorts first;
        // two null sides are equal.
        if(lhs == null || rhs == null || lhs.getProductSku() == null || rhs.getProductSku() == null) {
            return Boolean.compare(rhs == null || rhs.getProductSku() == null, lhs == null || lhs.getProductSku() == null);
        }
        return lhs.getProductSku().getColor().compareTo(rhs.getProductSku().getColor());
    }
}
