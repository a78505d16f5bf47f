/*
 * Orders Long ids ascending; both arguments are unboxed, so a null throws NullPointerException.
 */
package com.brivinex.eke.activity.common.comparator;

import java.util.Comparator;

/**id比较器，由小到大
 */
public class IdComparator implements Comparator<Long> {

    @Override
    public int compare(Long lhs, Long rhs) {
        return lhs > rhs ? 1 : (lhs < rhs ? -1 : 0);
    }
}
