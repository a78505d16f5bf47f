package cn.wch.ch34xuartdriver;

import android.content.Context;
import android.hardware.usb.UsbManager;

/**
 * Stand-in for the WCH CH34x USB-to-UART driver (stubs/): USB host is supported, but no CH34x
 * adapter is plugged in, so the device list is empty, the port never opens, and no byte goes out
 * or comes in.
 */
public class CH34xUARTDriver {

    public CH34xUARTDriver(UsbManager manager, Context context, String permissionAction) {
    }

    public boolean UsbFeatureSupported() {
        return true;
    }

    /** Looks for an adapter: none is attached. */
    public boolean ResumeUsbList() {
        return false;
    }

    public boolean UartInit() {
        return false;
    }

    public boolean SetConfig(int baud, byte dataBits, byte stopBits, byte parity, byte flowControl) {
        return false;
    }

    /** Bytes written: -1, no port is open. */
    public int WriteData(byte[] data, int len) {
        return -1;
    }

    /** Bytes read: none. */
    public int ReadData(byte[] data, int len) {
        return 0;
    }

    public void CloseDevice() {
    }
}
