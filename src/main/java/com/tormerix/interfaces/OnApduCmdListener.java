package com.tormerix.interfaces;

import com.pos.sdk.utils.PosByteArray;

/**
 * Hears a card's answer to an APDU (data and status word), or that the exchange failed.
 */
public interface OnApduCmdListener {
    void onSuccess(PosByteArray rsp, byte[] sw);

    void onError();
}
