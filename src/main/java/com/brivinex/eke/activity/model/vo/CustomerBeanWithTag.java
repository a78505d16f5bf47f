/*
 * Extends CustomerBean with one boolean, hasThisTag, which starts false and is set through
 * setHasThisTag.
 */
package com.brivinex.eke.activity.model.vo;

import com.brivinex.eke.activity.db.dao.CustomerBean;

public class CustomerBeanWithTag extends CustomerBean {
    private boolean hasThisTag;

    public boolean isHasThisTag() {
        return hasThisTag;
    }

    public void setHasThisTag(boolean hasThisTag) {
        this.hasThisTag = hasThisTag;
    }
}
