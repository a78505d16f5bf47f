package com.brivinex.eke.activity.view.fragment;

import com.brivinex.eke.activity.http.UserHttpAction;
import com.fennefen.xls.R;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Invite customers: the salesperson's QR code (GET_QR_CODE gives the link it holds, under qrcodeUrl), which a customer scans to follow the salesperson; it can be saved to the gallery.
 */
public class InviteCustomerQrCodeFragment extends InviteQrCodeFragment {

    public InviteCustomerQrCodeFragment() {
        super(R.string.invite_customer_qr_code_title, R.string.invite_customer_qr_code_hint, UserHttpAction.GET_QR_CODE, "qrcodeUrl");
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0, sticky = false)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        return onQrCodeResponse(message);
    }
}
