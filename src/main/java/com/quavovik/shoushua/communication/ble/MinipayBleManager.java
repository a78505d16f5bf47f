/*
 * Drives a BLE device through one service that has a write characteristic and an indicated read
 * characteristic. isRequiredServiceSupported locates both, and initGatt then enables indications
 * on the read one. transmitApdu frames a command and sends it in chunks of at most 20 bytes, with
 * each later chunk sent from the write-complete callback, so one chunk is in flight at a time.
 * Incoming indications fill a buffer sized from the frame header, which is handed to
 * onResponseReceived once full.
 */
package com.quavovik.shoushua.communication.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.quavovik.shoushua.business.command.GroupHeader;
import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;
import com.quavovik.shoushua.communication.ble.profile.BleManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * 蓝牙管理类
 */
public class MinipayBleManager extends BleManager<MinipayBleManagerCallbacks> {
  /*蓝牙通信相关服务*/
  public static final UUID BCHJ_READER_SERVICE_UUID = UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455");
  /*发送数据UUID*/
  private static final UUID BCHJ_WRITE_CHARACTERISTIC_UUID = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");
  /*接收数据UUID*/
  private static final UUID BCHJ_READ_CHARACTERISTIC_UUID = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");

  public final static String TAG = "MinipayDevice";

  /*读写特征*/
  private BluetoothGattCharacteristic mWriteCharacteristic;
  private BluetoothGattCharacteristic mReadCharacteristic;

  private byte[] mSendingPack;
  private int mSendingOffset;

  /*接收的分包数据*/
  private byte[] mRecvingPack;
  private int mRecvingOffset;

  private int mTryAgain;

  public MinipayBleManager(final Context context) {
    super(context);
  }

  /** 管理蓝牙连接的回调方法 */
  private final BleManagerGattCallback mGattCallback = new BleManagerGattCallback() {

    @Override
    protected Queue<Request> initGatt(BluetoothGatt gatt) {
      final LinkedList<Request> requests = new LinkedList<>();
      // mReadCharacteristic is only assigned in isRequiredServiceSupported, so that check has to
      // succeed before this queue is built.
      requests.push(Request.newEnableIndicationsRequest(mReadCharacteristic));
      return requests;
    }

    /**
     * 确认蓝牙服务是否可用
     *
     * @param gatt
     * @return true 可用
     */
    @Override
    public boolean isRequiredServiceSupported(BluetoothGatt gatt) {
      boolean requiredServiceSupported = false;
      /*识别是否成功支持读卡器服务*/
      List<BluetoothGattService> bgattStruct = gatt.getServices();
      for (BluetoothGattService bgatt : bgattStruct) {
        Log_OC.v(TAG, "ser.UUID:" + bgatt.getUuid().toString());
      }
      final BluetoothGattService readerService = gatt.getService(BCHJ_READER_SERVICE_UUID);
      if (readerService != null) {
        // Both characteristics must exist for a true result; if only the write one is found, it
        // stays assigned anyway.
        mWriteCharacteristic = readerService.getCharacteristic(BCHJ_WRITE_CHARACTERISTIC_UUID);
        if (mWriteCharacteristic != null) {
          mReadCharacteristic = readerService.getCharacteristic(BCHJ_READ_CHARACTERISTIC_UUID);
          if (mReadCharacteristic != null) {
            requiredServiceSupported = true;
          }
        }
      }

      return requiredServiceSupported;
    }

    /** 断开连接时调用 */
    @Override
    protected void onDeviceDisconnected() {
      mWriteCharacteristic = null;
      mReadCharacteristic = null;
    }

    /**
     * 回调该方法时，如果之前有发送数据的话，我们可以将数据继续从ble发送出去
     */
    @Override
    protected void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
      // Each confirmed chunk write triggers the next one, which keeps the chunks in order.
      if (BCHJ_WRITE_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
        sendNextPacket();
      }
    }

    /**接收到硬件传过来的数据都应该走这个方法，按帧头中的长度拼接分包*/
    @Override
    public void onCharacteristicIndicated(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

      if (BCHJ_READ_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
        byte[] data = characteristic.getValue();

        Log_OC.v(TAG, "接收 data : " + HexTools.bytesToHexString(data));

        if (data.length == 0) {
          return;
        }

        // With no frame in progress, an indication must begin with byte 91 and hold the 4-byte
        // header, otherwise it is dropped.
        if (mRecvingPack == null) {
          mRecvingOffset = 0;
          if (data[0] != 91) {

            return;
          }
          if (data.length < 4) {
            return;
          }
          // The body length has 12 bits: the low nibble of byte 3 gives the high part and byte 2
          // the low part. The buffer adds the 4 header bytes, so 0x10 and 0x01 give 256 + 16 = 272
          // and a 276-byte buffer.
          final int length = ((data[3] & 0xff) & 0x0f) << 8;
          final int vvalue = length + (data[2] & 0xff);
          mRecvingPack = new byte[vvalue + 4];
          // Bytes beyond the declared frame length are discarded, here and in later indications.
          final int count = Math.min(data.length, mRecvingPack.length);
          System.arraycopy(data, 0, mRecvingPack, 0, count);
          mRecvingOffset += count;
        } else {
          final int count = Math.min(data.length, mRecvingPack.length - mRecvingOffset);
          System.arraycopy(data, 0, mRecvingPack, mRecvingOffset, count);
          mRecvingOffset += count;
        }

        // A frame can complete in its first indication; clearing the state afterwards means the
        // next indication must start a new frame.
        if (mRecvingOffset >= mRecvingPack.length) {
          mCallbacks.onResponseReceived(mRecvingPack);
          mRecvingPack = null;
          mRecvingOffset = 0;
        }
      }
    }
  };

  /**
   * 发送下一个分包，每包最多20字节
   */
  private synchronized void sendNextPacket() {

    // A 45-byte frame goes out as 20, 20 and 5 bytes, and the write callback after the last chunk
    // finds nothing left and clears the pack.
    int send = mSendingPack.length - mSendingOffset;
    if (send > 0) {
      byte[] pack;
      if (send > 20) {
        pack = new byte[20];
      } else {
        pack = new byte[send];
      }
      System.arraycopy(mSendingPack, mSendingOffset, pack, 0, pack.length);
      String log = HexTools.bytesToHexString(pack);
      Log_OC.v(TAG, "每次发送:" + log);
      mWriteCharacteristic.setValue(pack);
      mSendingOffset += pack.length;
      writeCharacteristic(mWriteCharacteristic);
    } else {

      mSendingPack = null;
      mSendingOffset = 0;
    }
  }

  /**
   * 发送命令到ble
   * 将命令体封装成数据帧
   *
   * @param cmdHex
   */
  public synchronized void transmitApdu(byte[] cmdHex) {
    // Copies the frame that GroupHeader.getHearder returns for the command's hex string. The
    // offset restarts at zero, replacing any frame still being sent.
    byte[] hearder = GroupHeader.getHearder(HexTools.bytesToHexString(cmdHex));
    mSendingPack = new byte[hearder.length];
    System.arraycopy(hearder, 0, mSendingPack, 0, hearder.length);

    Log_OC.v(TAG, "发送 data " + HexTools.bytesToHexString(mSendingPack));

    mSendingOffset = 0;
    mTryAgain = 0;
    // Only the first chunk is sent here; onCharacteristicWrite sends the rest.
    sendNextPacket();
  }

  /**
   * Drops any partly received frame, so the next indication has to begin with the start byte.
   */
  public void resetRecvingPack() {
    mRecvingPack = null;
    mRecvingOffset = 0;
  }

  @Override
  protected BleManagerGattCallback getGattCallback() {
    return mGattCallback;
  }
}
