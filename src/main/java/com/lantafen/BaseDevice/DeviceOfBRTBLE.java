/*
 * Adapts a BLE card reader, reached through fastble's CarImp, to the IDevices interface for
 * several memory card types and for CPU cards. Each reader-backed method forwards to the matching
 * CarImp call and turns the returned bytes into the interface's result. Detection, write, verify,
 * update and erase calls compare hex strings; reads copy into the caller's buffer; CPU reset and
 * APDU exchange return hex strings. init must be called with the connected BleDevice before any
 * method that reaches the reader, because mCarImp is null until then. The Handler-based CPU
 * operations after SendApdu return fixed null, false or 0 without contacting the reader.
 */
package com.lantafen.BaseDevice;

import android.content.Context;
import android.os.Handler;

import com.clj.fastble.card.CarImp;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.utils.HexUtil;

import java.util.Hashtable;

public class DeviceOfBRTBLE implements IDevices {
    /**
     * Created lazily by getInstance under the class lock, so concurrent first calls share one
     * instance.
     */
    private static DeviceOfBRTBLE instance;

    private CarImp mCarImp;

    public static synchronized DeviceOfBRTBLE getInstance() {
        if (instance == null) {
            instance = new DeviceOfBRTBLE();
        }
        return instance;
    }

    /**
     * Replaces mCarImp and initialises it with the device, so every user of this singleton then
     * talks to that device.
     */
    public void init(final BleDevice mBleDevice) {
        mCarImp = CarImp.getInstance();
        mCarImp.init(mBleDevice);
    }

    private byte[] bData;

    @Override
    public boolean InitDevice(Context context) {
        return true;
    }

    @Override
    public void CloseDevice() {
        // Powers the card off; CardTesting powers it back on.
        mCarImp.offPower();
    }

    @Override
    public String GetTerminalID() {
        // A fixed twelve-digit ID; neither variant asks the reader for one.
        return "000000000000";
    }

    @Override
    public String GetTerminalIDEx() {
        return "000000000000";
    }

    @Override
    public boolean CardTesting() {
        // Always reports true after asking for power-on, and CarImp's return value is not
        // examined.
        mCarImp.onPower();
        return true;
    }

    @Override
    public boolean CheckCard24() {
        byte[] data = mCarImp.checkCard();
        // checkCard replies with a type code, and the whole reply must encode to exactly "01". A
        // longer reply therefore fails even if it starts with 01.
        return data != null && HexUtil.encodeHexStr(data).equals("01");
    }

    @Override
    public boolean ReadDataOf24Card(int offset, int len, byte[] bData) {
        // Copies data.length bytes, not len, into the caller's buffer, which must be at least that
        // long or the loop throws ArrayIndexOutOfBoundsException. A null reply leaves the buffer
        // untouched and returns false.
        byte[] data = mCarImp.ReadDataOf24Card(offset, len);
        if (data != null) {
            for (int ii = 0; ii < data.length; ii++) {
                bData[ii] = data[ii];
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean WriteDataOf24Card(int offset, int len, byte[] bData) {
        byte[] data = mCarImp.WriteDataOf24Card(offset, len, bData);
        // Success means a reply of the single byte 0x11, the same test used by every write,
        // verify, update and erase method here.
        return data != null && HexUtil.encodeHexStr(data).equals("11");
    }

    @Override
    public boolean CheckCard442() {
        byte[] data = mCarImp.checkCard();
        // Same single-code test as CheckCard24, matched against the lowercase string "0c"; the
        // 102, 1608 and CPU checks use "0e", "0f" and "10".
        return data != null && HexUtil.encodeHexStr(data).equals("0c");
    }

    @Override
    public boolean ReadDataOf442Card(int offset, int len, byte[] bData) {
        byte[] data = mCarImp.ReadDataOf442Card(offset, len);
        if (data != null) {
            for (int ii = 0; ii < data.length; ii++) {
                bData[ii] = data[ii];
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean WriteDataOf442Card(int offset, int len, byte[] bData) {
        byte[] data = mCarImp.WriteDataOf442Card(offset, len, bData);
        return data != null && HexUtil.encodeHexStr(data).equals("11");
    }

    @Override
    public boolean ReadCounter(byte[] iData) {
        // Only the first reply byte is copied back into iData, which serves as both the request
        // and the result buffer. An empty reply would throw here.
        byte[] data = mCarImp.ReadCounter(iData);
        if (data != null) {
            iData[0] = data[0];
            return true;
        }
        return false;
    }

    @Override
    public boolean VerifyPSW(int len, byte[] bKey) {
        byte[] data = mCarImp.VerifyPSW(len, bKey);
        return data != null && HexUtil.encodeHexStr(data).equals("11");
    }

    @Override
    public boolean UpdatePSW(int len, byte[] bKey) {
        byte[] data = mCarImp.UpdatePSW(len, bKey);
        return data != null && HexUtil.encodeHexStr(data).equals("11");
    }

    @Override
    public boolean CheckCard102() {
        byte[] data = mCarImp.checkCard();
        return data != null && HexUtil.encodeHexStr(data).equals("0e");
    }

    @Override
    public boolean ReadDataOf102Card(int zone, int offset, int len, byte[] bData) {
        byte[] data = mCarImp.ReadDataOf102Card(zone, offset, len);
        // Unlike the other reads, an empty reply also returns false, so the buffer is only
        // reported filled when at least one byte arrived.
        if (data != null && data.length > 0) {
            for (int i = 0; i < data.length; i++) {
                bData[i] = data[i];
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean WriteDataOf102Card(int zone, int offset, int len, byte[] bData) {
        byte[] data = mCarImp.WriteDataOf102Card(zone, offset, len, bData);
        return data != null && HexUtil.encodeHexStr(data).equals("11");
    }

    @Override
    public boolean Verify102UserKey(int len, byte[] bKey) {
        byte[] data = mCarImp.Verify102UserKey(len, bKey);
        return data != null && HexUtil.encodeHexStr(data).equals("11");
    }

    @Override
    public boolean Update102UserKey(int len, byte[] bKey) {
        byte[] data = mCarImp.Update102UserKey(len, bKey);
        return data != null && HexUtil.encodeHexStr(data).equals("11");
    }

    @Override
    public boolean GetEzKey(int zone, int len, byte[] bKey) {
        // Copies the key bytes into bKey. len is passed to CarImp but does not limit the copy.
        byte[] data = mCarImp.GetEzKey(zone, len);
        if (data != null) {
            for (int ii = 0; ii < data.length; ii++) {
                bKey[ii] = data[ii];
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean Verify102EzKey(int zone, int len, byte[] bKey) {
        byte[] data = mCarImp.Verify102EzKey(zone, len, bKey);
        return data != null && HexUtil.encodeHexStr(data).equals("11");
    }

    @Override
    public boolean EarseEzData(int zone, int offset, int len) {
        byte[] data = mCarImp.EarseEzData(zone, offset, len);
        return data != null && HexUtil.encodeHexStr(data).equals("11");
    }

    @Override
    public boolean CheckCard1608() {
        byte[] data = mCarImp.checkCard();
        return data != null && HexUtil.encodeHexStr(data).equals("0f");
    }

    @Override
    public boolean ReadDataOf1608Card(int zone, int offset, int len, byte[] bData) {
        byte[] data = mCarImp.ReadDataOf1608Card(zone, offset, len);
        if (data != null) {
            for (int ii = 0; ii < data.length; ii++) {
                bData[ii] = data[ii];
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean WriteDataOf1608Card(int zone, int offset, int len, byte[] bData) {
        byte[] data = mCarImp.WriteDataOf1608Card(zone, offset, len, bData);
        return data != null && HexUtil.encodeHexStr(data).equals("11");
    }

    @Override
    public boolean Verify1608ReadKey(int zone, int len, byte[] bKey) {
        byte[] data = mCarImp.Verify1608ReadKey(zone, len, bKey);
        return data != null && HexUtil.encodeHexStr(data).equals("11");
    }

    @Override
    public boolean Verify1608WriteKey(int zone, int len, byte[] bKey) {
        byte[] data = mCarImp.Verify1608WriteKey(zone, len, bKey);
        return data != null && HexUtil.encodeHexStr(data).equals("11");
    }

    @Override
    public boolean Get1608ConfigZoneData(int offset, int len, byte[] data_buffer) {
        // Fills data_buffer with the configuration-zone reply, with the same length rule as the
        // other reads.
        byte[] data = mCarImp.Get1608ConfigZoneData(offset, len);
        if (data != null) {
            for (int ii = 0; ii < data.length; ii++) {
                data_buffer[ii] = data[ii];
            }
            return true;
        }
        return false;
    }

    @Override
    public int getCPUCardFactory() {
        // Always 0, whatever card is present.
        return 0;
    }

    @Override
    public boolean CheckCardCPU() {
        byte[] data = mCarImp.checkCard();
        return data != null && HexUtil.encodeHexStr(data).equals("10");
    }

    @Override
    public String ResetCPUCard(Handler mhWnd) {
        // The Handler is handed to CarImp, and the reply is returned hex-encoded, or null when
        // CarImp gives none.
        byte[] data = mCarImp.ResetCPUCard(mhWnd);
        return data != null ? HexUtil.encodeHexStr(data) : null;
    }

    @Override
    public String SendApdu(String apdu, int waitTime, boolean isUnvarnishedSend) {
        // Passes the command string, wait time and flag to CarImp unchanged and returns the reply
        // hex-encoded, or null when there is no reply.
        byte[] data = mCarImp.SendApdu(apdu, waitTime, isUnvarnishedSend);
        return data != null ? HexUtil.encodeHexStr(data) : null;
    }

    @Override
    public Hashtable<String, String> ReadCPUCardInfo(Handler mhWnd) {
        return null;
    }

    @Override
    public String InitWriteCPUCardGas(Handler mhWnd, int GASNum, String TerminalID) {
        return null;
    }

    @Override
    public int WriteCPUCardGas(Handler mhWnd, String HSMInfo, String WriteCardKey, String newGasRandom) {
        // Returns 0 without sending anything, the value that CPUCardStreamZR.WriteCPUCardGas uses
        // for success.
        return 0;
    }

    @Override
    public boolean WriteCPUCommonFile(Handler mhWnd, int offset, String data, String WriteCardKey) {
        return false;
    }

    @Override
    public int GetBalance(Handler mhWnd) {
        // Returns 0, not the -1 that CPUCardStreamZR.getBalance gives when it has no reading.
        return 0;
    }

    @Override
    public String GetPayRandom(Handler mhWnd) {
        return null;
    }

    @Override
    public boolean GetCDNAndRandom(Handler mhWnd, String[] strCSN) {
        return false;
    }

    @Override
    public boolean WriteCPU0AFile(Handler mhWnd, int offset, String data, String WriteCardKey) {
        return false;
    }

    @Override
    public Hashtable<String, String> CNQLReadCardInfo(Handler mhWnd) {
        return null;
    }

    @Override
    public boolean CNQLWriteCardInfo(Handler mhWnd, String DAMK, String AuthKey, String buyAmount) {
        return false;
    }

    @Override
    public Hashtable<String, String> CNJEReadCardInfo(Handler mhWnd) {
        return null;
    }

    @Override
    public boolean CNJEWriteCardInfo(Handler mhWnd, int amount, String terminalID, String DAMK, String loadKey, String tradeDate, String tradeTime) {
        return false;
    }

    @Override
    public Hashtable<String, String> TXQLReadCardInfo(Handler mhWnd) {
        return null;
    }

    @Override
    public boolean TXQLWriteCardInfo(Handler mhWnd, int amount, String terminalID, String DAMK, String loadKey, String tradeDate, String tradeTime) {
        return false;
    }

    @Override
    public Hashtable<String, String> TXJEReadCardInfo(Handler mhWnd) {
        return null;
    }

    @Override
    public boolean TXJEWriteCardInfo(Handler mhWnd, int amount, String terminalID, String DAMK, String loadKey, String tradeDate, String tradeTime) {
        return false;
    }

}
