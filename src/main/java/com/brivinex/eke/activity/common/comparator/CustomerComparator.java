/*
 * Orders customer value objects by ascending numeric id, comparing with relational operators so
 * large ids cannot overflow as subtraction would.
 */
package com.brivinex.eke.activity.common.comparator;

import com.brivinex.eke.activity.model.vo.CustomerVo;

import java.util.Comparator;

/**
 * 客户id排序比较器，由小到大
 */
public class CustomerComparator implements Comparator<CustomerVo> {

    @Override
    public int compare(CustomerVo lhs, CustomerVo rhs) {
        long l = lhs.getId();
        long r = rhs.getId();
        return l > r ? 1 : (l < r ? -1 : 0);
    }
}
