package com.allinpay.usdk.core.model;

/**
 * Stand-in for the Allinpay uSDK transaction callbacks (stubs/): the host app's link to the
 * acquirer (connect, send, receive, close) and its security module (MAC, track encryption).
 */
public interface TransCommListener {
    int onCommConnect();

    int onCommSend(byte[] data);

    byte[] onCommReceive(int length);

    void onCommClose();

    byte[] onCalcMac(byte[] data);

    byte[] onEncryTrack(byte[] data);
}
