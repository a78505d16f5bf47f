package com.fennefen.manager.ui.activity.card;

import android.app.Activity;

import com.lantafen.utilsEnum.EnumFactory;
import com.sollanex.tkb.btjar.bean.ScanDeviceBean;

/**
 * One kind of BLE card reader as the card screens drive it: create, resume, connect to a scanned
 * device, disconnect, and report its factory and firmware version.
 */
public interface ILeBase {
    void LeCreateObject(Activity mActivity);

    void LeResume(Activity mActivity);

    void LeConnectToDevice(ScanDeviceBean dev);

    void LeFree();

    void LeDisconnect();

    boolean LeIsConnected();

    ScanDeviceBean LeGetConnectedDev();

    EnumFactory LeGetFactory();

    String LeGetVersion();
}
