/*
 * Adds one hook to the base BLE callbacks, called with each complete response frame from the
 * device.
 */
package com.quavovik.shoushua.communication.ble;

import com.quavovik.shoushua.communication.ble.profile.BleManagerCallbacks;

public interface MinipayBleManagerCallbacks extends BleManagerCallbacks {

  /***
   * 接收到蓝牙硬件返回的数据处理
   * @param claBytes 数据
   */
  void onResponseReceived(byte[] claBytes);

}
