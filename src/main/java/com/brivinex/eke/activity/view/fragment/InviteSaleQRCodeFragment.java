package com.brivinex.eke.activity.view.fragment;

import com.brivinex.eke.activity.http.UserHttpAction;
import com.fennefen.xls.R;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Invite staff: the store's register code as a QR code (GET_STORE_QR_CODE gives the code), which a new salesperson scans on the store-code screen to join the store; it can be saved to the gallery.
 */
public class InviteSaleQRCodeFragment extends InviteQrCodeFragment {

    public InviteSaleQRCodeFragment() {
        super(R.string.invite_sale_qr_code_title, R.string.invite_sale_qr_code_hint, UserHttpAction.GET_STORE_QR_CODE, "code");
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0, sticky = false)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        return onQrCodeResponse(message);
    }
}
