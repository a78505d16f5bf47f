/*
 * Pairs a SharePhoto with its Sales record; as a Serializable holder it can be written out only if
 * each non-null member is Serializable too.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * A shared design with the clerk who posted it.
 */
public class SharePhotoVo implements Serializable {
    private SharePhoto sharePhoto;
    private Sales sales;

    public SharePhoto getSharePhoto() {
        return sharePhoto;
    }

    public void setSharePhoto(SharePhoto sharePhoto) {
        this.sharePhoto = sharePhoto;
    }

    public Sales getSales() {
        return sales;
    }

    public void setSales(Sales sales) {
        this.sales = sales;
    }
}
