/*
 * Sends one request over a caller-supplied listener and returns the reply, framing both directions
 * with a two-byte length header. comm opens the link, sends header plus body, reads exactly two
 * bytes, decodes them into the body length, then reads exactly that many bytes. The link is closed
 * on every exit shown here, and a failed connect, send or receive becomes a TransactionException.
 */
package com.pax.allinpay.trans;

import android.content.Context;

import com.allinpay.usdk.core.model.TransCommListener;
import com.pax.commonlib.convert.Convert;
import com.pax.commonlib.log.AppDebug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Communicate {
    private TransCommListener listener;

    public Communicate(Context context, TransCommListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the response body without its length header; returns null only when writing the body
     * into the byte buffer raises an IOException.
     */
    public byte[] comm(byte[] sendbData) throws TransactionException {
        AppDebug.i("TAG", "COMM +++++++++++++");
        int ret = listener.onCommConnect();
        if (ret != 0) {
            throw new TransactionException(TransactionException.TRANSACTION_ERR_CONNECT);
        }
        // 2字节长度头 + 报文
        byte[] sendBuf = new byte[sendbData.length + 2];
        // High byte first: a 300-byte body gives 0x01 then 0x2C, so the header can carry lengths
        // up to 65535.
        sendBuf[0] = (byte) (sendbData.length / 256);
        sendBuf[1] = (byte) (sendbData.length % 256);
        System.arraycopy(sendbData, 0, sendBuf, 2, sendbData.length);
        if (0 != listener.onCommSend(sendBuf)) {
            listener.onCommClose();
            throw new TransactionException(TransactionException.TRANSACTION_ERR_SEND);
        }
        AppDebug.i("TAG", "send:" + Convert.bcd2Str(sendBuf));
        // A short or null read of the header is treated as a receive failure rather than being
        // retried.
        byte[] crspBuf = listener.onCommReceive(2);
        if (crspBuf == null || crspBuf.length != 2) {
            listener.onCommClose();
            throw new TransactionException(TransactionException.TRANSACTION_ERR_RECV);
        }
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try {
            // The decoded header value is used directly as the count for the second read, and a
            // body of any other length is rejected.
            int respBufLen = Convert.byteArray2Short(crspBuf, 0);
            byte[] rspBuf = listener.onCommReceive(respBufLen);
            if (rspBuf == null || rspBuf.length != respBufLen) {
                listener.onCommClose();
                throw new TransactionException(TransactionException.TRANSACTION_ERR_RECV);
            }
            bout.write(rspBuf);
            byte[] responseData = bout.toByteArray();
            // The link is closed before returning, so each call runs its own
            // connect-send-receive-close cycle.
            listener.onCommClose();
            AppDebug.i("TAG", "rsp:" + Convert.bcd2Str(responseData));
            return responseData;
        } catch (IOException e) {
            e.printStackTrace();
        }
        listener.onCommClose();
        return null;
    }
}
