package com.sollanex.tkb.btjar.base;

import com.sollanex.tkb.btjar.bean.ScanDeviceBean;
import com.sollanex.tkb.btjar.exception.BTException;

/**
 * What a connection reports: connected, disconnected, failed, the bonding steps and the
 * notification set-up.
 */
public interface IConnectCallBack {

    void gattConnect(ScanDeviceBean scanDeviceBean);

    void gattDisconnect(ScanDeviceBean scanDeviceBean);

    void connectError(BTException e);

    void devBondNone(ScanDeviceBean scanDeviceBean);

    void devBonding(ScanDeviceBean scanDeviceBean);

    void devBonded(ScanDeviceBean scanDeviceBean);

    void writeDescriptorStatus(boolean status);
}
