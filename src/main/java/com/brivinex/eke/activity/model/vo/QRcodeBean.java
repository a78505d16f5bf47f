package com.brivinex.eke.activity.model.vo;

/**
 * A QR code to show for payment.
 */
public class QRcodeBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
