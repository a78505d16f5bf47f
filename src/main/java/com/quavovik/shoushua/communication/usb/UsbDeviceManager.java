/*
 * Finds one particular USB smart-card reader, opens it and moves raw CCID packets over its bulk
 * endpoints, as a process-wide singleton. openDevice must succeed before any transfer. It runs
 * device lookup, interface match, connection and claim, and endpoint selection in that order, each
 * step relying on the fields the previous one set. It then powers the slot through a fixed command
 * exchange. Sequence numbers come from one shared counter, and the static isConnect and isUsb
 * flags are also read and written by UsbProxy.
 */
package com.quavovik.shoushua.communication.usb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.quavovik.shoushua.business.utility.CRC16;
import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;

/** 使用USB CCID 方式与终端进行通信 USB设备管理 */
public class UsbDeviceManager {

    /**
     * Each bulk transfer waits at most 10,000 ms.
     */
    private static final int TIMEOUT = 10000;
    private UsbDevice mUsbDevice = null;
    private UsbInterface mUsbInterface = null;
    private UsbEndpoint mEndpointIn = null;
    private UsbEndpoint mEndpointOut = null;
    private UsbDeviceConnection mUsbConnection = null;
    /**
     * Set by the first getInstance call from that call's context; later contexts are ignored until
     * onDestroy clears it.
     */
    private static UsbManager mUsbManager = null;
    private static UsbDeviceManager usbDeviceManager = null;
    private final String TAG = " UsbDeviceManager ";
    private byte mCcidSeq = 0x00;

    public static boolean isConnect = false;
    public static boolean isUsb = false;

    private UsbDeviceManager() {
    }

    public static UsbDeviceManager getInstance(Context context) {
        if (usbDeviceManager == null) {
            usbDeviceManager = new UsbDeviceManager();
            mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        }
        return usbDeviceManager;
    }

    public UsbDevice getmUsbDevice() {
        return mUsbDevice;
    }

    /**
     * getSeq
     * 
     * @return
     */
    public byte getSeq() {
        // Hands out the current number, then advances it; as a byte it wraps from 127 to -128,
        // cycling through 256 values.
        byte seq = mCcidSeq;
        if (mCcidSeq == 0x100) {
            mCcidSeq = 0x00;
        } else {
            mCcidSeq++;
        }
        return seq;
    }

    public void subSeq() {
        // Steps the counter back one, so the next getSeq repeats the number just handed out.
        mCcidSeq--;
    }

    public byte getSlot() {
        // Every message addresses slot 0.
        return 0x00;
    }

    public boolean openDevice() {
        // Short-circuits, so a failed step leaves later fields unset. Power-on runs only after all
        // four succeed, and its outcome does not change the return value.
        if (enumerateDevice() && findInterface() && setInterface() && setUsbEndpoint()) {
            pownerOn();
            isConnect = true;
            isUsb = true;
            return true;
        }
        // isUsb is left as it was on failure.
        isConnect = false;
        return false;
    }

    /**
     * 终端上电
     */
    private void pownerOn() {
        /** 先下电，再上电，然后设置参数 */
        Ccid message0 = new Ccid();
        // Each step runs only if the previous bulk transfer returned a non-negative count. The
        // replies are read into fresh buffers but never inspected, and with a fresh counter the
        // three commands carry sequences 0, 1 and 2.
        message0.pownerOff();
        message0.setCCIDSlot(getSlot());
        message0.setCCIDSeq(getSeq());

        int i0 = sendData(message0.getOutBuffer(), message0.getOutBufferLen());
        if (i0 > -1) {
            Ccid message1 = new Ccid();
            int i1 = recvData(message1.getInBuffer(), Ccid.MAX_BUFFER_LEN);
            if (i1 > -1) {
                Ccid message2 = new Ccid();
                message2.pownerOn();
                message2.setCCIDSlot(getSlot());
                message2.setCCIDSeq(getSeq());

                int i2 = sendData(message2.getOutBuffer(), message2.getOutBufferLen());
                if (i2 > -1) {
                    Ccid message3 = new Ccid();
                    int i3 = recvData(message3.getInBuffer(), Ccid.MAX_BUFFER_LEN);
                    if (i3 > -1) {
                        Ccid message4 = new Ccid();
                        message4.setParam();
                        message4.setCCIDSlot(getSlot());
                        message4.setCCIDSeq(getSeq());

                        int i4 = sendData(message4.getOutBuffer(), message4.getOutBufferLen());
                        if (i4 > -1) {
                            Ccid message5 = new Ccid();
                            recvData(message5.getInBuffer(), Ccid.MAX_BUFFER_LEN);
                        }
                    }
                }
            }
        }
    }

    public boolean enumerateDevice() {
        if (mUsbManager != null) {
            try {
                for (UsbDevice device : mUsbManager.getDeviceList().values()) {
                        Log_OC.v(TAG, device.getDeviceClass() + "*** " + device.getDeviceSubclass() + "**** " + device.getDeviceProtocol());
                        // The first device with this vendor/product ID pair wins; an exception
                        // while listing devices returns false.
                        if (device.getVendorId() == 0x2014 && device.getProductId() == 0x2011) {
                            mUsbDevice = device;
                            Log_OC.v(TAG, "******1111");
                            return true;
                        }
                    }
            } catch (Exception e) {
                e.printStackTrace();
                return false;

            }
        }
        return false;
    }

    @SuppressLint("InlinedApi")
    private boolean findInterface() {
        if (mUsbDevice != null) {
            for (int i = 0; i < mUsbDevice.getInterfaceCount(); i++) {
                UsbInterface intf = mUsbDevice.getInterface(i);

                /** 判断接口类型 */
                if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_CSCID && intf.getInterfaceSubclass() == 0x00 && intf.getInterfaceProtocol() == 0x00) {
                    mUsbInterface = intf;
                    Log_OC.v(TAG, "******2222");
                    return true;
                }
            }
        }
        return false;
    }

    private boolean setInterface() {
        if (mUsbManager != null) {
            UsbDeviceConnection usbDeviceConnection = null;
            // Without permission the connection stays null and this returns false; UsbProxy
            // requests permission and calls openDevice again once it is granted.
            if (mUsbManager.hasPermission(mUsbDevice)) {
                usbDeviceConnection = mUsbManager.openDevice(mUsbDevice);
                Log_OC.v(TAG, "******8888");
            } else {
                Log_OC.v(TAG, "******7777");
            }
            if (usbDeviceConnection != null) {
                Log_OC.v(TAG, "******44444");
                // Passing true asks Android to detach any kernel driver holding the interface
                // before claiming it.
                if (usbDeviceConnection.claimInterface(mUsbInterface, true)) {
                    mUsbConnection = usbDeviceConnection;
                    Log_OC.v(TAG, "******3333");
                    return true;
                }
            } else {
                Log_OC.v(TAG, "******66666");
            }
        }
        return false;

    }

    /** 根据接口检测端点 */
    @SuppressLint("InlinedApi")
    private boolean setUsbEndpoint() {
        String find = "";
        UsbEndpoint epOut = null;
        UsbEndpoint epIn = null;

        for (int i = 0; i < mUsbInterface.getEndpointCount(); i++) {
            UsbEndpoint ep = mUsbInterface.getEndpoint(i);

            /** 查找批量传输模式的读写端点 CCID使用批量传输方式 */
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                // 如果是输出端点
                if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    epOut = ep;
                } else {
                    // 如果是输入端点
                    epIn = ep;
                }
            }
        }

        // Both directions are required; otherwise the endpoint fields keep their previous values.
        if (epOut != null && epIn != null) {
            find += " epOut";
            find += "";

            mEndpointOut = epOut;
            mEndpointIn = epIn;
            Log_OC.v(TAG, "******4444");
            return true;
        }
        return false;
    }

    public int transmitApdu(byte[] sendByte) {
        Ccid message = new Ccid();
        // A 5-byte APDU becomes a 15-byte packet. The sequence is set after setCCIDData because
        // that call zeroes the sequence byte.
        message.setCCIDData(Ccid.CMD_TYPE_XFR_BLOCK, sendByte.length, sendByte);
        message.setCCIDSlot(getSlot());
        message.setCCIDSeq(getSeq());
        Log_OC.v(TAG, HexTools.bytesToHexString(CRC16.bytesSub(message.getOutBuffer(), 0, message.getOutBufferLen())));
        // Returns the bytes written, or a negative value on failure or timeout; the reply is
        // fetched separately through recvDataChannel.
        return mUsbConnection.bulkTransfer(mEndpointOut, message.getOutBuffer(), message.getOutBufferLen(), TIMEOUT);
    }

    public int sendData(byte[] data, int dataLen) {
        // Needs the connection and endpoints that openDevice set.
        return mUsbConnection.bulkTransfer(mEndpointOut, data, dataLen, TIMEOUT);
    }

    public byte[] recvDataChannel() {
        Ccid message = new Ccid();
        // The transfer result is only logged. The buffer is trimmed via a hex round trip to 10
        // header bytes plus the length its header declares, so the returned array still starts
        // with the CCID header.
        int flag = recvData(message.getInBuffer(), Ccid.MAX_BUFFER_LEN);
        Log_OC.v(TAG, "flag " + flag);
        return HexTools.hexStringToBytes(message.getRevBufferString());
    }

    public int recvData(byte[] data, int dataLen) {
        return mUsbConnection.bulkTransfer(mEndpointIn, data, dataLen, TIMEOUT);
    }

    public void onDestroy() {
        if (mUsbConnection != null) {
            // Releases the claimed interface before closing the connection.
            mUsbConnection.releaseInterface(mUsbInterface);
            mUsbConnection.close();
            mUsbConnection = null;
        }
        // Flags are reset even when no connection was open.
        isConnect = false;
        isUsb = false;
        mUsbManager = null;
        // The next getInstance makes a manager again, with the USB service.
        usbDeviceManager = null;
    }
}
