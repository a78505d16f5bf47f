package com.sollanex.tkb.btjar.utils;

import com.sollanex.tkb.btjar.bean.ScanDeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The BLE devices seen by the current scan.
 */
public class BleUtil {

    public static final List<ScanDeviceBean> devs = new ArrayList<>();

    /** Whether the scan saw this device over BLE. */
    public static boolean isBleDev(ScanDeviceBean device) {
        for (ScanDeviceBean dev : devs) {
            if (dev.isBle() && dev.getDevice().getAddress().equals(device.getDevice().getAddress())) {
                return true;
            }
        }
        return false;
    }
}
