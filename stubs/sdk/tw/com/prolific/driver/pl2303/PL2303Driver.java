package tw.com.prolific.driver.pl2303;

import android.content.Context;
import android.hardware.usb.UsbManager;

/**
 * Stand-in for Prolific's PL2303 USB-serial driver (stubs/): no PL2303 adapter is plugged into
 * this device, so it enumerates none and never connects.
 */
public class PL2303Driver {

    public enum BaudRate { B9600, B19200, B38400, B57600, B115200 }

    public PL2303Driver(UsbManager manager, Context context, String permissionAction) {
    }

    public boolean PL2303USBFeatureSupported() {
        return true;
    }

    public boolean enumerate() {
        return false;
    }

    public boolean isConnected() {
        return false;
    }

    public boolean InitByBaudRate(BaudRate rate, int timeout) {
        return false;
    }

    public boolean PL2303Device_IsHasPermission() {
        return false;
    }

    public boolean PL2303Device_IsSupportChip() {
        return false;
    }

    public int write(byte[] data) {
        return -1;
    }

    public int read(byte[] buffer) {
        return -1;
    }

    public void end() {
    }
}
