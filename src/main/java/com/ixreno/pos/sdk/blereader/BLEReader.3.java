package com.ixreno.pos.sdk.blereader;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.util.Log;
import com.ixreno.pos.sdk.utils.PosUtils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class BLEReader {

	//////////////////////////////////////////////////////
	///////////// BLE command
	//////////////////////////////////////////////////////
	private final byte[] CMD_GET_SYSTEM_INFO;
	private final byte[] CMD_SET_PROTOCOL_VERSION;
	private final byte[] CMD_SET_BLE_PARAMETER;
	private final byte[] CMD_SET_BLECARD_MODE_BLE;
	private final byte[] CMD_SET_BLECARD_MODE_CARD;
	private final byte[] CMD_GET_FIRMWARE_VERSION_1981;
	private final byte[] CMD_GET_USN_1981;

	//////////////////////////////////////////////////////
	///////////// members
	//////////////////////////////////////////////////////

	// device
	private	WDBluetoothDevice	mDevice;
	/**
	 * Models 1, 5 and 6 use the system-info and protocol-version path.
	 */
	private int device_model;	// 2-CQCT, 3-W1981
	private BluetoothGatt mBluetoothGatt;

	private boolean config_auto_connect;  // true-auto reconnect

	// setting
	private String mDeviceBleName;
	private int g_FirmwareVersion;
	private String g_FirmwareVersionString;
	private String g_USN;
	private String g_macaddress;

	/**
	 * Set only after a successful protocol-version exchange.
	 */
	private boolean g_HaveSetProvotolVersion;
	/**
	 * Set only after onChangeBLEParameter returns 0.
	 */
	private boolean g_HaveCallback_SetBLEParameter;

	// callback
	private IBLEReader_Callback callback;

	// internal buffer
	private byte[] g_uart_recv_buffer;
	/**
	 * Kept within 0..g_uart_recv_buffer.length by UartRecvBuffer_Append.
	 */
	private int g_uart_recv_buffer_readable_len;
	private int g_uart_recv_buffer_expected_len;

	// response output
	private byte[] g_data;
	private byte[] g_sw;
	////////////////////////////////////////////////////////////////////////////////
	// Private Method


	//////////////////////////////////////////////////////
	///////////// Get Gatt Error Status Message
	//////////////////////////////////////////////////////
	private String getGattStatusMessage(int status) {
		// Unknown codes come back as "Unknow(n)" with n in decimal.
		switch (status) {
			case 0x0000:
				return "GATT_SUCCESS: A GATT operation completed successfully";
			case 0x0002:
				return "GATT_READ_NOT_PERMITTED: GATT read operation is not permitted";
			case 0x0003:
				return "GATT_WRITE_NOT_PERMITTED: GATT write operation is not permitted";
			case 0x0005:
				return "GATT_INSUFFICIENT_AUTHENTICATION: Insufficient authentication for a given operation";
			case 0x0006:
				return "GATT_REQUEST_NOT_SUPPORTED: The given request is not supported";
			case 0x0007:
				return "GATT_INVALID_OFFSET: A read or write operation was requested with an invalid offset";
			case 0x000d:
				return "GATT_INVALID_ATTRIBUTE_LENGTH: A write operation exceeds the maximum length of the attribute";
			case 0x000f:
				return "GATT_INSUFFICIENT_ENCRYPTION: Insufficient encryption for a given operation";
			case 0x0101:
				return "GATT_FAILURE: A GATT operation failed, errors other than the above";
			case 0x008f:
				return "GATT_CONNECTION_CONGESTED: A remote device connection is congested";
			default:
				return "Unknow(" + status + ")";
		}
	}

	//////////////////////////////////////////////////////
	///////////// Refresh Cache
	//////////////////////////////////////////////////////
	private boolean refreshDeviceCache(BluetoothGatt gatt)
	{
		boolean ok = false;

		try {
			BluetoothGatt localBluetoothGatt = gatt;
			// refresh is a hidden BluetoothGatt method reached by reflection. Any failure,
			// including its absence, ends in the catch and returns false.
			Method localMethod = localBluetoothGatt.getClass().getMethod("refresh", new Class[0]);
			if (localMethod != null) {
				ok = ((Boolean) localMethod.invoke(localBluetoothGatt, new Object[0]))
						.booleanValue();
			} else {
				Log.w("BLEReader", "refresh method not supported!!!");
			}
		}
		catch (Exception localException) {
			localException.printStackTrace();
			Log.e("BLEReader", "An exception occured while refreshing device");
		}

		return ok;
	}

	//////////////////////////////////////////////////////
	///////////// supported list
	//////////////////////////////////////////////////////
	private List<BluetoothGattService> getSupportedGattServices() {
		// Null when no GATT connection is held.
		if (mBluetoothGatt == null) return null;

		return mBluetoothGatt.getServices();
	}

	//////////////////////////////////////////////////////
	///////////// uart buffer
	//////////////////////////////////////////////////////
	private void UartRecvBuffer_Reset()
	{
		// Only the lengths are reset. Old bytes stay in the array but fall outside the readable
		// length.
		g_uart_recv_buffer_readable_len = 0;
		g_uart_recv_buffer_expected_len = 0;
	}
	private int UartRecvBuffer_Append(byte[] data, int offset)
	{
		int copy_len = 0;

		try {
			// Copies only what fits. With a 256-byte buffer holding 250 bytes, a 10-byte chunk at
			// offset 0 copies 6 bytes and returns 256; the other 4 are dropped. An offset past the
			// end of data gives a negative length, which throws and adds nothing.
			if (data.length - offset <= g_uart_recv_buffer.length - g_uart_recv_buffer_readable_len)
			{
				copy_len = data.length - offset;
			}
			else
			{
				copy_len = g_uart_recv_buffer.length - g_uart_recv_buffer_readable_len;
				Log.e("BLEReader", "UartRecvBuffer_Append(): buffer overflow, data_len=" + data.length + "offset=" + offset + " ,buffer_len=" + g_uart_recv_buffer.length + " ,readble_len=" + g_uart_recv_buffer_readable_len);
			}
			System.arraycopy(data, offset, g_uart_recv_buffer, g_uart_recv_buffer_readable_len, copy_len);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("BLEReader", "UartRecvBuffer_Append():exception");
			copy_len = 0;
		}

		g_uart_recv_buffer_readable_len += copy_len;

		return g_uart_recv_buffer_readable_len;
	}
	private byte[] UartRecvBuffer_getBuffer()
	{
		return g_uart_recv_buffer;
	}
	private int UartRecvBuffer_getReadableLen()
	{
		return g_uart_recv_buffer_readable_len;
	}
	private int UartRecvBuffer_getExpectedLen()
	{
		return g_uart_recv_buffer_expected_len;
	}
	private void UartRecvBuffer_setExpectedLen(int len)
	{
		g_uart_recv_buffer_expected_len = len;
	}
	////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////////////////////
	// Public Method

	public int getFirmwareVersion()
	{
		return getFirmwareVersion(true);
	}
	public int getFirmwareVersion(boolean bFromCache)
	{
		Log.d("BLEReader", "getFirmwareVersion()");

		int ret = 0;

		do
		{
			// Only a version above zero counts as cached. Zero or negative always triggers a fresh
			// query.
			if (g_FirmwareVersion > 0 && bFromCache)
			{
				Log.d("BLEReader", "   ver(cache)=" + g_FirmwareVersion);
				ret = g_FirmwareVersion;
				break;
			}

			if (device_model == 2)
			{
				ret = CQCT_getFirmwareVersion();
			}
			else if (device_model == 3)
			{
				ret = W1981_getFirmwareVersion();
			}
			else
				ret = getSystemInfo();

			// On failure the negative error code is returned instead of a version, so callers tell
			// them apart by sign.
			if (ret != 0)
			{
				Log.e("BLEReader", "   err, ret=" + ret);
				break;
			}

			ret = g_FirmwareVersion;
		}
		while(false);

		return ret;
	}

	public String getFirmwareVersionString()
	{
		return getFirmwareVersionString(true);
	}
	public String getFirmwareVersionString(boolean bFromCache)
	{
		Log.d("BLEReader", "getFirmwareVersionString()");

		String ret = null;

		do
		{
			if (g_FirmwareVersionString != null && bFromCache)
			{
				Log.d("BLEReader", "   verstring(cache)=" + g_FirmwareVersionString);
				ret = g_FirmwareVersionString;
				break;
			}

			int ret_raw = 0;

			if (device_model == 2)
			{
				ret_raw = CQCT_getFirmwareVersionString();
			}
			else if (device_model == 3)
			{
				ret_raw = W1981_getFirmwareVersionString();
			}
			else
				ret_raw = getSystemInfo();

			// On failure null is returned, and the cached string is left as the failed query set
			// it.
			if (ret_raw != 0)
			{
				Log.e("BLEReader", "   err, ret=" + ret_raw);
				break;
			}

			ret = g_FirmwareVersionString;
		}
		while(false);

		return ret;
	}

	public String getUSN()
	{
		return getUSN(true);
	}
	public String getUSN(boolean bFromCache)
	{
		Log.d("BLEReader", "getUSN()");

		String ret = null;

		do
		{
			if (g_USN != null && bFromCache)
			{
				Log.d("BLEReader", "   usn(cache)=" + g_USN);
				ret = g_USN;
				break;
			}

			int ret_raw = 0;

			if (device_model == 3)
			{
				ret_raw = W1981_getUSN();
			}
			else
			{
				ret_raw = 0;
				// Models other than 3 report the BLE name as the USN, with no device query.
				g_USN = mDeviceBleName;
			}

			if (ret_raw != 0)
			{
				Log.e("BLEReader", "   err, ret=" + ret_raw);
				break;
			}

			Log.d("BLEReader", "   usn=" + g_USN);

			ret = g_USN;
		}
		while(false);

		return ret;
	}

	public String getDeviceMacAddress()
	{
		// Always the Android-reported address, never a cached or device-supplied one.
		return mDevice.device.getAddress();
	}

	public String getMacAddress()
	{
		return getMacAddress(true);
	}
	public String getMacAddress(boolean bFromCache)
	{
		Log.d("BLEReader", "getMacAddress()");

		String ret = null;

		do
		{
			if (g_macaddress != null && bFromCache)
			{
				Log.d("BLEReader", "   mac address(cache)=" + g_macaddress);
				ret = g_macaddress;
				break;
			}

			int ret_raw = 0;

			// Models 1, 5 and 6 read the MAC from the system-info reply. The rest use the address
			// Android reports.
			if (device_model == 1 || device_model == 5 || device_model == 6)
			{
				ret_raw = getSystemInfo();
			}
			else
			{
				ret_raw = 0;
				g_macaddress = mDevice.device.getAddress();
			}

			if (ret_raw != 0)
			{
				Log.e("BLEReader", "   err, ret=" + ret_raw);
				break;
			}

			ret = g_macaddress;
		}
		while(false);

		return ret;
	}

	////////////////////////////////////////////////////////////////////////////////
	// Helper Function for Public Method

	//////////////////////////////////////////////////////
	///////////// getSystemInfo
	//////////////////////////////////////////////////////
	private int getSystemInfo()
	{
		int ret_raw = -100;

		onFirstConnected();

		do
		{
			int rapdu_len = 0;
			byte[] rapdu = new byte[16];
			Arrays.fill(rapdu, (byte)0);

			rapdu_len = Raw_transmitApdu(CMD_GET_SYSTEM_INFO, rapdu, 2);
			if (rapdu_len <= 0)
			{
				Log.e("BLEReader", "   err, ret=" + rapdu_len);
				ret_raw = -1;
				break;
			}

			// Reply layout: byte 0 is battery level, byte 1 the firmware version, and bytes 2 to 7
			// the six-byte BCD MAC address. One call fills the version, version-string and MAC
			// caches together.
			byte battery_level = rapdu[0];
			Log.d("BLEReader", "   battery level=" + battery_level);

			// rapdu[1] is a signed byte, so the stored version lies in -128..127.
			g_FirmwareVersion = rapdu[1];
			g_FirmwareVersionString = "" + g_FirmwareVersion;
			Log.d("BLEReader", "   ver=" + g_FirmwareVersion);

			g_macaddress = PosUtils.bcdToString(rapdu, 2, 6);
			Log.d("BLEReader", "   mac address=" + g_macaddress);

			ret_raw = 0;
		}
		while (false);

		return ret_raw;
	}

	//////////////////////////////////////////////////////
	///////////// CQCT_getFirmwareVersion
	//////////////////////////////////////////////////////
	private int CQCT_getFirmwareVersion()
	{
		// Always returns -101, so getFirmwareVersion for model 2 returns -101.
		Log.e("SYD_OTA", "   unsupported");
		int ret_raw = -101;

		return ret_raw ;
	}

	//////////////////////////////////////////////////////
	///////////// W1981_getFirmwareVersion
	//////////////////////////////////////////////////////
	private int W1981_getFirmwareVersion()
	{
		// The result of the string query is not checked. A failed query leaves the string null or
		// holding its earlier value, and this method still returns 0.
		W1981_getFirmwareVersionString();

		try {
			// Splits on single spaces, takes the third token and strips its dots, so "A B 1.2.3"
			// gives 123. A null string, fewer than three tokens or a non-numeric token all fall
			// back to 1.
			String[] verlist = g_FirmwareVersionString.split("[ ]");
			verlist[2] = verlist[2].replace(".", "");
			g_FirmwareVersion = Integer.parseInt(verlist[2]);
		} catch (Exception e) {
			e.printStackTrace();
			g_FirmwareVersion = 1;
		}

		return 0;
	}

	//////////////////////////////////////////////////////
	///////////// Analysis_RawResponse_1981
	//////////////////////////////////////////////////////
	private int Analysis_RawResponse_1981(byte[] rapdu, int rapdu_len)
	{
		int ret_raw = 0;

		// Outputs are cleared first so no earlier command's result survives a failure. g_data is
		// filled before the status check, so it still holds the payload when this returns -5.
		g_data = null;
		g_sw = null;

		do
		{
			try
			{
				g_sw = getICC_SW(rapdu, rapdu_len);
				g_data = getICC_Data(rapdu, rapdu_len);

				if (g_sw == null)
				{
					Log.e("BLEReader", "   err, sw=null, ret=" + -4);
					ret_raw = -4;
					break;
				}

				// Only status 90 00 is success. -4 means no status word, -5 any other status and
				// -7 an exception while parsing.
				if (g_sw[0] != (byte) 0x90 || g_sw[1] != (byte) 0x00)
				{
					Log.e("BLEReader", "   err, sw=" + String.format("%02X%02X", g_sw[0], g_sw[1]) + " ,ret=" + -5);
					ret_raw = -5;
					break;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				g_data = null;
				g_sw = null;
				ret_raw = -7;
				break;
			}

		} while (false);

		return ret_raw;
	}

	//////////////////////////////////////////////////////
	///////////// CQCT_getFirmwareVersionString
	//////////////////////////////////////////////////////
	private int CQCT_getFirmwareVersionString()
	{
		Log.e("SYD_OTA", "   unsupported");
		int ret_raw = -101;

		return ret_raw ;
	}

	//////////////////////////////////////////////////////
	///////////// W1981_getFirmwareVersionString
	//////////////////////////////////////////////////////
	private int W1981_getFirmwareVersionString()
	{
		int ret_raw = 0;

		onFirstConnected();

		byte[] rapdu = new byte[64];
		int rapdu_len = 0;

		do
		{
			Arrays.fill(rapdu, (byte) 0);

			// The reply buffer is 64 bytes, larger than the 16 used for the short commands.
			rapdu_len = Raw_transmitApdu(CMD_GET_FIRMWARE_VERSION_1981, rapdu, 5, (byte) 0xff, 1);
			if (rapdu_len <= 0) {
				Log.e("BLEReader", "   err, ret=" + rapdu_len);
				ret_raw = rapdu_len;
				break;
			}

			ret_raw = Analysis_RawResponse_1981(rapdu, rapdu_len);
			if (ret_raw != 0)
			{
				break;
			}

			if (g_data == null) {
				Log.e("BLEReader", "   g_FirmwareVersionString=null (data is null)");
				g_FirmwareVersionString = null;
				ret_raw = -3;
				break;
			}

			try
			{
				// Decoded with the platform default charset.
				g_FirmwareVersionString = new String(g_data);
				Log.d("BLEReader", "   g_FirmwareVersionString=" + g_FirmwareVersionString);
				ret_raw = 0;
			} catch (Exception e)
			{
				e.printStackTrace();
				Log.e("BLEReader", "   g_FirmwareVersionString=null (exception)");
				g_FirmwareVersionString = null;
				ret_raw = -7;
			}
		}
		while(false);

		return ret_raw ;
	}

	//////////////////////////////////////////////////////
	///////////// W1981_getUSN
	//////////////////////////////////////////////////////
	private int W1981_getUSN()
	{
		int ret_raw = 0;

		onFirstConnected();

		byte[] rapdu = new byte[64];
		int rapdu_len = 0;

		do
		{
			Arrays.fill(rapdu, (byte) 0);

			rapdu_len = Raw_transmitApdu(CMD_GET_USN_1981, rapdu, 5, (byte) 0xff, 1);
			if (rapdu_len <= 0) {
				Log.e("BLEReader", "   err, ret=" + rapdu_len);
				ret_raw = rapdu_len;
				break;
			}

			ret_raw = Analysis_RawResponse_1981(rapdu, rapdu_len);
			if (ret_raw != 0)
			{
				break;
			}

			if (g_data == null) {
				Log.e("BLEReader", "   g_USN=null (data is null)");
				g_USN = null;
				ret_raw = -3;
				break;
			}

			try
			{
				// the USN ends at the first 0xFF byte
				int len;
				for(len=0;len<g_data.length;len++)
				{
					if (g_data[len] == (byte)0xff) break;
				}
				// With no 0xFF the whole payload is used. A leading 0xFF gives an empty string,
				// not null.
				if (len > 0)
					g_USN = new String(g_data, 0, len);
				else
					g_USN =  "";
				Log.d("BLEReader", "   g_USN=" + g_USN);
				ret_raw = 0;
				break;
			} catch (Exception e)
			{
				e.printStackTrace();
				g_USN = null;
				Log.e("BLEReader", "   g_USN=null (exception)");
				ret_raw = -7;
				break;
			}

		}
		while(false);

		return ret_raw ;
	}

	//////////////////////////////////////////////////////
	///////////// onFirstConnected
	//////////////////////////////////////////////////////
	private void onFirstConnected()
	{
		// Called before every device query. For models 1, 5 and 6 the protocol version is sent
		// until it succeeds once.
		if (device_model == 1 || device_model == 5 || device_model == 6)
		{
			setProtocolVersion();
		}
		// The callback is asked again on every query until it returns 0. With no callback set, the
		// flag stays false and nothing is sent.
		if (!g_HaveCallback_SetBLEParameter)
		{
			// callback for BLE parameter seeting
			if (callback != null)
			{
				Log.d("BLEReader", "callback.onChangeBLEParameter()");
				int ret = callback.onChangeBLEParameter();
				if(ret == 0)
				{
					Log.d("BLEReader", "callback.onChangeBLEParameter() returned successful");
					g_HaveCallback_SetBLEParameter = true;
				}
				else
				{
					Log.e("BLEReader", "callback.onChangeBLEParameter() returned failed, ret=" + ret);
				}
			}
		}
	}

	//////////////////////////////////////////////////////
	///////////// setProtocolVersion
	//////////////////////////////////////////////////////
	private int setProtocolVersion()
	{
		return setProtocolVersion(true);
	}

	//////////////////////////////////////////////////////////////
	///////////// setProtocolVersion_raw
	//////////////////////////////////////////////////////////////
	private int setProtocolVersion_raw()
	{
		int ret_raw = 0;

		int rapdu_len = 0;
		byte[] rapdu = new byte[16];
		Arrays.fill(rapdu, (byte) 0);

		rapdu_len = Raw_transmitApdu(CMD_SET_PROTOCOL_VERSION, rapdu, 2);
		// -3 means no reply, -4 no status word and -5 a status other than 90 00.
		if (rapdu_len <= 0)
		{
			Log.e("BLEReader", "   err, ret=" + rapdu_len);
			ret_raw = -3;
			return ret_raw;
		}

		byte[] sw = getICC_SW(rapdu, rapdu_len);
		getICC_Data(rapdu, rapdu_len);

		if (sw == null)
		{
			Log.e("BLEReader", "   err, sw=null, ret=" + -4);
			ret_raw = -4;
			return ret_raw;
		}

		if (sw[0] != (byte) 0x90 || sw[1] != (byte) 0x00)
		{
			Log.e("BLEReader", "   err, sw=" + String.format("%02X%02X", sw[0], sw[1]) + " ,ret=" + -5);
			ret_raw = -5;
			return ret_raw;
		}

		Log.d("BLEReader", "  setProtocolVersion() successful");
		ret_raw = 0;

		return ret_raw;
	}

	private int setBLECardMode_to_BLE_raw()
	{
		return setBLECardMode_raw(0);
	}
	private int setBLECardMode_to_Card_raw()
	{
		return setBLECardMode_raw(1);
	}
	private int setBLECardMode_raw(int mode)
	{
		int ret_raw = 0;

		int rapdu_len = 0;
		byte[] rapdu = new byte[16];
		Arrays.fill(rapdu, (byte) 0);

		if (mode == 0)
		{
			Log.d("BLEReader", "will send command to switch to BLE MODE");
			rapdu_len = Raw_transmitApdu(CMD_SET_BLECARD_MODE_BLE, rapdu, 2);
		}
		else
		{
			Log.d("BLEReader", "will send command to switch to CARD MODE");
			rapdu_len = Raw_transmitApdu(CMD_SET_BLECARD_MODE_CARD, rapdu, 2);
		}

		// Same codes as setProtocolVersion_raw: -3 no reply, -4 no status word, -5 bad status.
		if (rapdu_len <= 0)
		{
			Log.e("BLEReader", "   err, ret=" + rapdu_len);
			ret_raw = -3;
			return ret_raw;
		}

		byte[] sw = getICC_SW(rapdu, rapdu_len);
		getICC_Data(rapdu, rapdu_len);

		if (sw == null)
		{
			Log.e("BLEReader", "   err, sw=null, ret=" + -4);
			ret_raw = -4;
			return ret_raw;
		}

		if (sw[0] != (byte) 0x90 || sw[1] != (byte) 0x00)
		{
			Log.e("BLEReader", "   err, sw=" + String.format("%02X%02X", sw[0], sw[1]) + " ,ret=" + -5);
			ret_raw = -5;
			return ret_raw;
		}

		Log.d("BLEReader", "  setBLECardMode_raw() successful");
		ret_raw = 0;

		return ret_raw;
	}


	//////////////////////////////////////////////////////
	///////////// setProtocolVersion
	//////////////////////////////////////////////////////
	private int setProtocolVersion(boolean bFromCache)
	{
		int ret = 0;

		// Once a protocol-version exchange has succeeded, cached calls skip the device. Pass false
		// to resend.
		if (g_HaveSetProvotolVersion && bFromCache)
		{
			ret = 0;
		}
		else
		{
			if (device_model == 5)
			{
				Log.d("BLEReader", "setProtocolVersion()");

				int ret1 = setProtocolVersion_raw();

				Log.d("BLEReader", "setBLECardMode_to_Card()");
				// Model 5 switches to card mode and then back to BLE mode, so the device is left
				// in BLE mode. The card-mode result is ignored, and only the protocol-version and
				// BLE-mode results decide success.
				setBLECardMode_to_Card_raw();
				Log.d("BLEReader", "setBLECardMode_to_BLE()");
				int ret2 = setBLECardMode_to_BLE_raw();

				if (ret1==0 && ret2==0)
				{
					ret = 0;
					g_HaveSetProvotolVersion = true;
				}
				else
				{
					// When both fail, the protocol-version error is the one reported.
					if (ret1 != 0) ret = ret1;
					else if (ret2 != 0) ret =  ret2;
					else ret = -100;
				}
			}
			else
			{
				Log.d("BLEReader", "setProtocolVersion()");
				ret = setProtocolVersion_raw();
				if (ret==0)
				{
					g_HaveSetProvotolVersion = true;
				}
			}
		}

		return ret;
	}

	//////////////////////////////////////////////////////
	///////////// setBLEParameter(sdk demo pre-defined values)
	//////////////////////////////////////////////////////
	public int setBLEParameter(int ble_parameter_set)
	{
		Log.d("BLEReader", "setBLEParameter()");
		Log.d("BLEReader", "   ble_parameter_set=" + ble_parameter_set);

		int ret = 0;

		do
		{
			// The model is checked before the preset, so an unsupported model gets -101 even with
			// an invalid preset.
			if (device_model == 1 || device_model == 5 || device_model == 6)
			;
			else
			{
				Log.e("BLEReader", "   unsupported");
				ret = -101;
				break;
			}

			int con_par = 0;
			int con_timeout = 0;
			switch(ble_parameter_set)
			{
				// Both presets sit exactly on the range limits of the checked overload: 10/2000
				// and 100/100.
				case 1:
					con_par = 10;
					con_timeout = 2000;
					break;
				case 2:
					con_par = 100;
					con_timeout = 100;
					break;
				default:
					Log.e("BLEReader", "   invalid parameter");
					// An unknown preset returns -1 directly and skips the result log.
					return -1;
			}

			ret = setBLEParameter(con_par, con_timeout, 10, 20);

			Log.d("BLEReader", "   ret=" + ret);
		}
		while(false);

		return ret;
	}
	//////////////////////////////////////////////////////
	///////////// setBLEParameter(customized values)
	//////////////////////////////////////////////////////
	public int setBLEParameter(int connect_param, int connect_timeout)
	{
		return setBLEParameter(connect_param, connect_timeout, 10, 20);
	}
	public int setBLEParameter(int connect_param, int connect_timeout, int connect_interval_min, int connect_interval_max)
	{
		Log.d("BLEReader", "setBLEParameter()");
		Log.d("BLEReader", "   connect_param=" + connect_param);
		Log.d("BLEReader", "   connect_timeout=" + connect_timeout);
		Log.d("BLEReader", "   connect_interval_min=" + connect_interval_min);
		Log.d("BLEReader", "   connect_interval_max=" + connect_interval_max);

		int ret_raw = 0;

		do {
			if (device_model == 1 || device_model == 5 || device_model == 6)
				;
			else {
				Log.e("SYD_OTA", "   unsupported");
				ret_raw = -101;
				break;
			}

			// Checks run in order: model first, then connect_param, then connect_timeout. An
			// unsupported model returns -101 before any argument is looked at.
			if (connect_param < 10 || connect_param > 100) {
				Log.e("BLEReader", "   invalid parameter: connect_param must be [10-100]");
				ret_raw = -1;
				break;
			}

			if (connect_timeout < 100 || connect_timeout > 2000)
			{
				Log.e("BLEReader", "   invalid parameter: connect_timeout must be [100-2000]");
				ret_raw = -1;
				break;
			}

			int rapdu_len = 0;
			// Command layout: the fixed header, then one byte connect_param, two bytes timeout,
			// one byte interval min and one byte interval max. That is header length plus 5.
			byte[] capdu = new byte[CMD_SET_BLE_PARAMETER.length + 5];
			int offset = 0;

			System.arraycopy(CMD_SET_BLE_PARAMETER, 0, capdu, 0, CMD_SET_BLE_PARAMETER.length);
			offset += CMD_SET_BLE_PARAMETER.length;

			capdu[offset++] = (byte) connect_param;
			// 2000, the largest allowed timeout, fits in two bytes (0x07D0).
			ByteUtil.makeShort(connect_timeout, capdu, offset, 2);
			offset += 2;

			// Intervals are not range-checked. The cast keeps only the low 8 bits.
			capdu[offset++] = (byte) connect_interval_min;
			capdu[offset++] = (byte) connect_interval_max;

			byte[] rapdu = new byte[16];
			Arrays.fill(rapdu, (byte) 0);

			rapdu_len = Raw_transmitApdu(capdu, rapdu, 2);
			if (rapdu_len <= 0) {
				Log.e("BLEReader", "   err, ret=" + rapdu_len);
				ret_raw = -3;
				break;
			}

			byte[] sw = getICC_SW(rapdu, rapdu_len);
			getICC_Data(rapdu, rapdu_len);

			if (sw == null) {
				Log.e("BLEReader", "   err, sw=null, ret=" + -4);
				ret_raw = -4;
				break;
			}

			if (sw[0] != (byte) 0x90 || sw[1] != (byte) 0x00) {
				Log.e("BLEReader", "   err, sw=" + String.format("%02X%02X", sw[0], sw[1]) + " ,ret=" + -5);
				ret_raw = -5;
				break;
			}

			Log.d("BLEReader", "  setBLEParameter() successful");
			ret_raw = 0;
		}
		while (false);

		return ret_raw;
	}
	////////////////////////////////////////////////////////////////////////////////
	public void setAutoReconnect(boolean value)
	{
		Log.d("BLEReader", "SetAutoReconnect()");
		Log.d("BLEReader", "   ver=" + value);
		config_auto_connect = value;
	}


	
	public String getSDKVersion()
	{
		Log.d("BLEReader", "getSDKVersion()");
		Log.d("BLEReader", "   ver=1.0.5.20190911.1");

		// The returned value and the logged value must be kept identical.
		return "1.0.5.20190911.1";
	}
	////////////////////////////////////////////////////////////////////////////////
}
