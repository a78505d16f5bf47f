/*
 * Exposes AT24C-series memory operations as static calls that each fetch the handler from the
 * SdkApi singleton and forward their arguments unchanged. A RemoteException is printed and turned
 * into a return of -1, so a caller cannot tell a failed remote call from a -1 returned by the
 * handler itself. None of the methods here uses the type-code constants.
 */
package com.melmerio.trans.api;

import android.os.RemoteException;

import com.melmerio.appsdk.client.SdkApi;

public class AT24CApi {

    /**
     * at24c01
     */
    public static final int AT24C01 = 0x01;
    /**
     * at24c02
     */
    public static final int AT24C02 = 0x02;
    /**
     * at24c04
     */
    public static final int AT24C04 = 0x03;
    /**
     * at24c08
     */
    public static final int AT24C08 = 0x04;
    /**
     * at24c16
     */
    public static final int AT24C16 = 0x05;
    /**
     * at24c64
     */
    public static final int AT24C64 = 0x06;

    public static int open_Api() {
        int ret = -1;
        try {
            ret = SdkApi.getInstance().getAt24cXXHandler().open_Api();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int close_Api() {
        int ret = -1;
        try {
            ret = SdkApi.getInstance().getAt24cXXHandler().close_Api();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Forwards the caller's rdata array for the handler to fill; nothing here checks its size
     * against len.
     */
    public static int read_Api(int addr, byte[] rdata, int len) {
        int ret = -1;
        try {
            ret = SdkApi.getInstance().getAt24cXXHandler().read_Api(addr, rdata, len);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Writes len bytes from wdata at addr; as with every method here, the result is the handler's
     * value, or -1 if the remote call throws.
     */
    public static int write_Api(int addr, byte[] wdata, int len) {
        int ret = -1;
        try {
            ret = SdkApi.getInstance().getAt24cXXHandler().write_Api(addr, wdata, len);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int checkType_Api( ) {
        int ret = -1;
        try {
            ret = SdkApi.getInstance().getAt24cXXHandler().checkType_Api();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
