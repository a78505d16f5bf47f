package com.ixreno.pos.sdk.blereader;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import com.ixreno.pos.sdk.utils.PosUtils;
import java.util.concurrent.atomic.AtomicInteger;

public class BLEReader
{
	private Context mContext;
	
	private IBLEReader_Callback callback = null;
	private int device_model;
	private static String ACTION_RSSI_READ = "com.bluetooth.ble.ACTION_RSSI_READ";
	private AtomicInteger ota_established_seconds = new AtomicInteger(0);
	private boolean oat_start_result = false;
       
	// 升级准备工作
	private int SendPacketID = 0;// 记录当前读到哪个包的ID
	private int SendPacketAllNum = 0;// 分包总数目
	private int CRC = 0;// 记录计算出来的CRC校验值
	private int actionType = 0;// 记录执行到哪一步了
	private int SendSectionID = 0;
	private byte[] all_flash_data;// 接收到的所有升级数据
	private int SECTION_CRC = 0;
	private int g_OTA_Version = 0; //区分OTA的版本: 0代表1.0, 1代表2.0, 2代表3.0
	private int g_OTA_Doing = 0;
	private int ota_send_counter = 0;
	private int MAX_TRANS_SECTIONALL_SIZE = 0; //每个分区的数据大小

	private final BroadcastReceiver mGattUpdateReceiver;

	/**
	 * Builds one verify (mode 1, INS 0x20) or change (mode 2, INS 0x24) PIN APDU for card_type 4,
	 * 1 or 3, sends it and maps the status word to a code: 0 on 9000, negative otherwise. A null
	 * pin, bad mode or bad zone returns -1 before anything is sent.
	 */
	private int MC_OperatePIN_Common(int card_type, int mode, int pin_read_write, int zone, byte[] pin, int[] out_pin_retry_left)
	{
		int i;
		int ret;
		byte[] apdu;
		byte[] temp;
		byte sw[];
		byte[] data;
		byte p2;
		byte p1;

		Log.d("BLEReader", "   zone=" + zone + " (" + getZoneName(card_type, zone) + ")");

		if (card_type == 4)
		{
			Log.d("BLEReader", "   pin(MSB)=" + (pin == null? null: PosUtils.bcdToString(pin)));
		}
		else
		{
			Log.d("BLEReader", "   pin=" + (pin == null? null: PosUtils.bcdToString(pin)));
		}

		// This check must stay ahead of APDU construction, because apdu[1] is only assigned for
		// modes 1 and 2.
		if (mode != 1 && mode != 2)
		{
			Log.e("BLEReader", "   err:invalid operate mode");
			return -1;
		}

		if (pin == null)
		{
			Log.e("BLEReader", "   err:invalid parameter, pin is null");
			return -1;
		}

		if (card_type == 4)
		{

			// Model 3 uses a 5-byte header with the length at index 4. The other models use a
			// 4-byte header where index 2 carries the zone selector and index 3 the length.
			if (device_model == 3)
			{
				if (zone != 2)
				{
					Log.e("BLEReader", "   err:invalid parameter, zone must be SC for W1981");
					return -1;
				}

				if (pin.length != 2)
				{
					Log.e("BLEReader", "   err:invalid parameter, for SC, pin length must be 2");
					return -1;
				}

				// construct APDU
				apdu = new byte[5 + pin.length];
				{
					apdu[0] = (byte) 0x00;
					if (mode == 1)
					{
						apdu[1] = (byte) 0x20;
					}
					else if (mode == 2)
					{
						apdu[1] = (byte) 0x24;
					}
					apdu[2] = 0;
					apdu[3] = 0;
					apdu[4] = (byte) pin.length;

					System.arraycopy(pin, 0, apdu, 5, pin.length);
				}
			}
			else
			{
				if (zone == 2)
				{
					p1 = 0x00;
					if (pin.length != 2)
					{
						Log.e("BLEReader", "   err:invalid parameter, for SC, pin length must be 2");
						return -1;
					}
				}
				else if (zone == 6)
				{
					p1 = 0x01;
					if (pin.length != 6)
					{
						Log.e("BLEReader", "   err:invalid parameter, for EZ1, pin length must be 6");
						return -1;
					}
				}
				else if (zone == 8)
				{
					p1 = 0x02;
					if (pin.length != 4)
					{
						Log.e("BLEReader", "   err:invalid parameter, for EZ2, pin length must be 4");
						return -1;
					}
				}
				else
				{
					Log.e("BLEReader", "   err:invalid parameter, zone must be SC,EZ1,EZ2");
					return -1;
				}

				// construct APDU
				apdu = new byte[4 + pin.length];
				{
					apdu[0] = (byte) 0x00;
					if (mode == 1)
					{
						apdu[1] = (byte) 0x20;
					}
					else if (mode == 2)
					{
						apdu[1] = (byte) 0x24;
					}
					apdu[2] = p1;
					apdu[3] = (byte) pin.length;

					System.arraycopy(pin, 0, apdu, 4, pin.length);
				}
			}
		}
		else if (card_type == 1)
		{
			if (zone != 2)
			{
				Log.e("BLEReader", "   err:invalid parameter, zone must be SZ");
				return -1;
			}
			if (pin.length != 3)
			{
				Log.e("BLEReader", "   err:invalid parameter, for SZ, pin length must be 3");
				return -1;
			}

			// construct APDU
			apdu = new byte[5 + pin.length];
			{
				apdu[0] = (byte) 0x00;
				if (mode == 1)
				{
					apdu[1] = (byte) 0x20;
				}
				else if (mode == 2)
				{
					apdu[1] = (byte) 0x24;
				}
				apdu[2] = 0;
				apdu[3] = 0;
				apdu[4] = (byte) pin.length;

				System.arraycopy(pin, 0, apdu, 5, pin.length);
			}
		}
		else if (card_type == 3)
		{

			if (pin.length != 3)
			{
				Log.e("BLEReader", "   err:invalid parameter, pin length must be 3");
				return -1;
			}

			// Zones 0..7 map one-to-one onto p2; any other zone is rejected before the APDU is
			// built.
			switch (zone) // check user zone 
			{
				case 0:
					p2 = 0x00;
					break;
				case 1:
					p2 = 0x01;
					break;
				case 2:
					p2 = 0x02;
					break;
				case 3:
					p2 = 0x03;
					break;
				case 4:
					p2 = 0x04;
					break;
				case 5:
					p2 = 0x05;
					break;
				case 6:
					p2 = 0x06;
					break;
				case 7:
					p2 = 0x07;
					break;
				default:
					Log.e("BLEReader", "   err:invalid parameter, zone can't be CZ or FZ");
					return -1;
			}

			// construct APDU
			apdu = new byte[5 + pin.length];
			{
				apdu[0] = (byte) 0x00;
				if (mode == 1)
				{
					apdu[1] = (byte) 0x20;
				}
				else if (mode == 2)
				{
					apdu[1] = (byte) 0x24;
				}

				if (pin_read_write == 0)
				{
					apdu[2] = 0x00;
				}
				else
				{
					apdu[2] = 0x01;
				}

				// Verify addresses p2+1 and change addresses p2. For example, zone 3 sends 0x04
				// for verify and 0x03 for change.
				if (mode == 1)
				{
					apdu[3] = (byte) (p2 + 1);
				}
				else if (mode == 2)
				{
					apdu[3] = p2;
				}
				// This matches the 3-byte pin length enforced above, so Lc and the copied data
				// agree.
				apdu[4] = (byte) 3; // only 3 bytes need to be sent

				System.arraycopy(pin, 0, apdu, 5, pin.length);
			}
		}
		else
		{
			Log.e("BLEReader", "   err:invalid parameter, card type must be SLE4442 or AT88SC102 or AT88SC1608");
			return -1;
		}
		try
		{
			// Only two bytes are expected back, because a PIN command answers with a status word
			// alone. Any data in the reply is only logged as a warning.
			temp = new byte[2];

			// Model 3 goes through the overload with extra arguments. Both paths use a 4000
			// timeout.
			if (device_model == 3)
			{
				ret = MC_transmitApdu(apdu, temp, 4000, (byte) 0x12, 1);
			}
			else
			{
				ret = MC_transmitApdu(apdu, temp, 4000);
			}
			// A non-positive transmit result is returned unchanged, so callers see the transmit
			// error code rather than a status mapping.
			if (ret > 0)
			{
				sw = getICC_SW(temp, ret);
				data = getICC_Data(temp, ret);

				if (sw == null)
				{
					Log.e("BLEReader", "   err, sw=null");
					ret = -71;
				}
				else if ((sw[0] == (byte) (0x90)) && (sw[1] == (byte) (0x00)))
				{
					if (data != null)
					{
						Log.w("BLEReader", "   why it has data for operate pin???");
					}
					ret = 0;
				}
				else if ((sw[0] == (byte) (0x63)) && (((byte) (sw[1] & 0xF0)) == (byte) (0xC0)))
				{
					i = sw[1] & 0x0F;
					if (out_pin_retry_left != null && out_pin_retry_left.length > 0)
					{
						out_pin_retry_left[0] = i;
					}

					Log.e("BLEReader", "   Verify Failed, pin retry times=" + i + ", ret=-77");
					ret = -77;
				}
				else if ((sw[0] == (byte) (0x65)) && (sw[1] == (byte) (0x81)))
				{
					Log.e("BLEReader", "   write EEPROM failed, ret=-79");
					ret = -79;
				}
				else if ((sw[0] == (byte) (0x67)) && (sw[1] == (byte) (0x00)))
				{
					Log.e("BLEReader", "   invalid pin length, ret=-72");
					ret = -72;
				}
				else if ((sw[0] == (byte) (0x69)) && (sw[1] == (byte) (0x80)))
				{
					Log.e("BLEReader", "   invalid address, ret=-76");
					ret = -76;
				}
				else if ((sw[0] == (byte) (0x69)) && (sw[1] == (byte) (0x82)))
				{
					Log.e("BLEReader", "   Unsatisfactory security, ret=-73");
					ret = -73;
				}
				else if ((sw[0] == (byte) (0x6A)) && (sw[1] == (byte) (0x86)))
				{
					Log.e("BLEReader", "   wrong User PIN, ret=-75");
					ret = -75;
				}
				else if ((sw[0] == (byte) (0x6F)) && (sw[1] == (byte) (0xF0)))
				{
					Log.e("BLEReader", "   comm timeout, ret=-78");
					ret = -78;
				}
				//W1981
				else if ((sw[0] == (byte)(0x6D)) && (sw[1] == (byte)(0x00)) && device_model == 3)
				{
					Log.e("BLEReader", "   err, sw="+String.format("%02X%02X",sw[0],sw[1]) + " ret=-102");
					ret = -102;			
				}
				else if ((sw[0] == (byte)(0x82)) && (sw[1] == (byte)(0xF0))  && device_model == 3)
				{
					Log.e("BLEReader", "   err, sw="+String.format("%02X%02X",sw[0],sw[1])+ " ,ret=-103");
					ret = -103;			
				}
				else if ((sw[0] == (byte)(0x62)) && (sw[1] == (byte)(0x00))  && device_model == 3)
				{
					Log.e("BLEReader", "   err, sw="+String.format("%02X%02X",sw[0],sw[1])+" (Card not Found),ret=-101");
					ret = -101;			
				}
				else if ((sw[0] == (byte)(0x62)) && (sw[1] == (byte)(0x01))  && device_model == 3)
				{
					Log.e("BLEReader", "   err, sw="+String.format("%02X%02X",sw[0],sw[1])+" (Card not Found),ret=-101");
					ret = -101;			
				}
				else if ((sw[0] == (byte)(0x9F)) && (sw[1] == (byte)(0xFF)))
				{
					Log.e("BLEReader", "   err, sw="+String.format("%02X%02X",sw[0],sw[1])+" (Card not Found),ret=-101");
					if(device_model==5||device_model==6){
						Log.e("BLEReader", "!!! please check the BLECard changed to CardMode or not !!!");
					}
					ret = -101;	
				}
				else if ((sw[0] == (byte)(0xFF)) && (sw[1] == (byte)(0x01)))
				{
					Log.e("BLEReader", "   err, sw="+String.format("%02X%02X",sw[0],sw[1])+" (Card Ejected),ret=-102");
					ret = -102;			
				}
				else if ((sw[0] == (byte)(0xFF)) && (sw[1] == (byte)(0x02)))
				{
					Log.e("BLEReader", "   err, sw="+String.format("%02X%02X",sw[0],sw[1])+" (Memory Card Instruct Exception),ret=-103");
					ret = -103;			
				}
				else
				{
					Log.e("BLEReader", "   err, sw="+String.format("%02X%02X",sw[0],sw[1])+" ,ret=-74");
					ret = -74;
				}
			}
			else
			{
				Log.e("BLEReader", "   err, transmit failed, ret=" + ret);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			ret = -50;
			Log.e("BLEReader", "   ret=" + ret);
		}

		return ret;
	}

	/**
	 * get PAC code of SCAC for AT88SC102.
	 * 
	 * @param zone
	 *            zone to operate, must be SCAC
	 * @return PAC value (0~4), or errcode<0
	 */
	public int MC_PAC_AT88SC102(int zone)
	{
		Log.d("BLEReader", "MC_PAC_AT88SC102()");

		// Model 2 returns -101 unconditionally, before the zone is validated.
		if (device_model == 2)
		{
			return CQCT_MC_PAC_AT88SC102(zone);
		}

		int ret;
		byte[] temp;
		int pac;

		if (zone != 3)
		{
			Log.e("BLEReader", "   err:invalid parameter, zone must be SCAC");
			return -1;
		}

		temp = new byte[2];
		// Reads 2 bytes from zone 3 at offset 0; only the first byte is decoded.
		ret = MC_Read_AT88SC102(3, 0, 2, temp);
		if (ret > 0)
		{
			Log.d("BLEReader", "   SCAC=" + PosUtils.bcdToString(temp));

			// Forcing the low nibble to ones leaves only the high four bits to count. For example,
			// 0x3A becomes 0x3F, which gives pac 2. A pattern with a gap, such as 0xBF, yields
			// -81.
			temp[0] |= 0x0F;
			if (temp[0] == (byte) 0xFF)
			{
				pac = 4;
			}
			else if (temp[0] == (byte) 0x7F)
			{
				pac = 3;
			}
			else if (temp[0] == (byte) 0x3F)
			{
				pac = 2;
			}
			else if (temp[0] == (byte) 0x1F)
			{
				pac = 1;
			}
			else if (temp[0] == (byte) 0x0F)
			{
				pac = 0;
			}
			else
			{
				pac = -81;
			}
			Log.d("BLEReader", "   pac=" + pac);

			return pac;
		}
		else
		{
			Log.e("BLEReader", "   read SCAC failed, ret=" + ret);
			// A read that returns 0 bytes is turned into -80, so any result >= 0 from this method
			// is always a PAC value.
			if (ret >= 0) // incorrect response, but ret>=0, change to negative
			{
				ret = -80;
			}
		}

		return ret;
	}

	private int CQCT_MC_PAC_AT88SC102(int zone)
	{
		Log.e("SYD_OTA", "   unsupported");

		return -101;
	}

	/**
	 * get PAC code from the SZ data for SLE4442.
	 * 
	 * @return PAC value (0~3), or errcode<0
	 */
	public int MC_PAC_SLE4442()
	{
		Log.d("BLEReader", "MC_PAC_SLE4442()");

		if (device_model == 2)
		{
			return CQCT_MC_PAC_SLE4442();
		}

		int ret;
		byte[] temp;
		int pac;

		temp = new byte[4];
		ret = MC_Read_SLE4442(2, 0, 4, temp);
		if (ret > 0)
		{
			Log.d("BLEReader", "   SZ=" + PosUtils.bcdToString(temp));

			// Only the low three bits are kept. For example, 0xF6 becomes 0x06, which gives pac 2.
			// A non-contiguous value such as 0x05 yields -81.
			temp[0] &= 0x07;
			if (temp[0] == (byte) 0x07)
			{
				pac = 3;
			}
			else if (temp[0] == (byte) 0x06)
			{
				pac = 2;
			}
			else if (temp[0] == (byte) 0x04)
			{
				pac = 1;
			}
			else if (temp[0] == (byte) 0x00)
			{
				pac = 0;
			}
			else
			{
				pac = -81;
			}
			Log.d("BLEReader", "   pac=" + pac);

			return pac;
		}
		else
		{
			Log.e("BLEReader", "   read SZ failed, ret=" + ret);
			if (ret >= 0) // incorrect response, but ret>=0, change to negative
			{
				ret = -80;
			}
		}

		return ret;
	}

	private int CQCT_MC_PAC_SLE4442()
	{
		Log.e("SYD_OTA", "   unsupported");

		return -101;
	}

	/**
	 * get PAC code of passwords(64bytes) for AT88SC1608.
	 * 
	 * @param zone
	 *            zone to operate, value can be:
	 *            <ul>
	 *            <li>UZ0 ~ UZ7</li>
	 *            </ul>
	 * @param pin_read_write
	 *            which pin of zone, value can be:
	 *            <ul>
	 *            <li>PIN_WRITE</li>
	 *            <li>PIN_READ</li>
	 *            </ul>
	 * @return PAC value (0~8), or errcode<0
	 */
	public int MC_PAC_AT88SC1608(int zone, int pin_read_write)
	{
		Log.d("BLEReader", "MC_PAC_AT88SC1608()");
		Log.d("BLEReader", "   zone=" + zone);
		Log.d("BLEReader", "   pin_read_write=" + pin_read_write);

		if (device_model == 2)
		{
			return CQCT_MC_PAC_AT88SC1608(zone, pin_read_write);
		}

		int ret;
		byte[] temp;
		int index;
		int pac;
		int i, addr;
		int masks;

		switch (zone)
		{
			case 0:
				index = 0;
				break;
			case 1:
				index = 1;
				break;
			case 2:
				index = 2;
				break;
			case 3:
				index = 3;
				break;
			case 4:
				index = 4;
				break;
			case 5:
				index = 5;
				break;
			case 6:
				index = 6;
				break;
			case 7:
				index = 7;
				break;
			default:
				Log.e("BLEReader", "   err:invalid parameter, zone must be UZ0~UZ7");
				return -1;
		}
		if (pin_read_write != 0 && pin_read_write != 1)
		{
			Log.e("BLEReader", "   err:invalid parameter, pin type must be PIN_WRITE or PIN_READ");
			return -1;
		}

		temp = new byte[64];
		// Reads 64 bytes at offset 64 of zone 8 as eight 8-byte records, one per user zone. Byte 0
		// of a record holds the write counter and byte 4 the read counter.
		ret = MC_Read_AT88SC1608(8, 64, 64, temp);
		if (ret > 0)
		{
			Log.d("BLEReader", "   CZ=" + PosUtils.bcdToString(temp));

			addr = 0;
			pac = 0;
			Log.d("BLEReader", "   [Passwords := PAC(0) Write(3) PAC(0) Read (3)");
			// The loop visits all eight records for logging, but only the record at index sets
			// pac.
			for (i = 0; i < 8; i++) // 8 passwords 
			{
				Log.d("BLEReader", "   [Passwords " + i + "] " + PosUtils.bytesToHexString(temp, addr, 8));
				if (index == i)
				{
					if (pin_read_write == 0)
					{
						// masks is a sign-extended int, so it still compares equal to the (byte)
						// constants. For example, 0xF8 becomes -8, which matches (byte)0xF8 and
						// gives pac 5.
						masks = temp[addr];
					}
					else
					{
						masks = temp[addr + 4];
					}

					if (masks == (byte) 0xFF)
					{
						pac = 8;
					}
					else if (masks == (byte) 0xFE)
					{
						pac = 7;
					}
					else if (masks == (byte) 0xFC)
					{
						pac = 6;
					}
					else if (masks == (byte) 0xF8)
					{
						pac = 5;
					}
					else if (masks == (byte) 0xF0)
					{
						pac = 4;
					}
					else if (masks == (byte) 0xE0)
					{
						pac = 3;
					}
					else if (masks == (byte) 0xC0)
					{
						pac = 2;
					}
					else if (masks == (byte) 0x80)
					{
						pac = 1;
					}
					else if (masks == (byte) 0x00)
					{
						pac = 0;
					}
					else
					{
						pac = -81;
					}
				}
				addr += 8;
			}
			Log.d("BLEReader", "   pac=" + pac);

			return pac;
		}
		else
		{
			Log.e("BLEReader", "   read CZ failed, ret=" + ret);
			if (ret >= 0) // incorrect response, but ret>=0, change to negative
			{
				ret = -80;
			}
		}

		return ret;
	}

	private int CQCT_MC_PAC_AT88SC1608(int zone, int pin_read_write)
	{
		Log.e("SYD_OTA", "   unsupported");

		return -101;
	}

	private void callback_ota(int status, Object data)
	{
		// These are the terminal statuses. Cleanup runs before the user callback. Android throws
		// if mGattUpdateReceiver is not registered at that moment.
		if (status == 10
				|| status == 11
				|| status == 12
				|| status == 13
				|| status == 20
				|| status == 21)
		{
			Log.d("SYD_OTA", "ota finished, status=" + status);
			mContext.unregisterReceiver(mGattUpdateReceiver);
			ota_established_seconds.set(0);
			OTA_StopTimer();
		}

		// Non-terminal statuses, such as progress value 1, only reach the callback.
		if (callback != null)
		{
			callback.onOTA(status, data);
		}
	}

	/**
	 * Lists the GATT actions the OTA receiver listens for, including the RSSI action.
	 */
	private IntentFilter makeGattUpdateIntentFilter()
	{
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.bluetooth.ble.GATT_CONNECTED");
		intentFilter.addAction("com.bluetooth.ble.GATT_DISCONNECTED");
		intentFilter.addAction("com.bluetooth.ble.GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.bluetooth.ble.ACTION_DATA_CHANGED");
		intentFilter.addAction("com.bluetooth.ble.ACTION_DATA_READ");
		intentFilter.addAction("com.bluetooth.ble.ACTION_DATA_WRITE");
		intentFilter.addAction(ACTION_RSSI_READ);

		return intentFilter;
	}

	/**
	 * Sends a broadcast with the given action.
	 */
	private void broadcastUpdate(final String action)
	{
		Log.d("SYD_OTA", "broadcastUpdate1, action=" + action);

		final Intent intent = new Intent(action);
		mContext.sendBroadcast(intent);
	}

	private void broadcastUpdate(final String action, final int value)
	{
		Log.d("SYD_OTA", "broadcastUpdate2, action=" + action);
		final Intent intent = new Intent(action);
		intent.putExtra("value", value);
		mContext.sendBroadcast(intent);
	}

	private void broadcastUpdate(final String action, final int value, final byte[] data)
	{
		Log.d("SYD_OTA", "broadcastUpdate3, action=" + action);

		final Intent intent = new Intent(action);
		intent.putExtra("value", value);
		intent.putExtra("data", data);
		mContext.sendBroadcast(intent);
	}

	private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic)
	{
		Log.d("SYD_OTA", "broadcastUpdate4, action=" + action);

		final Intent intent = new Intent(action);
		intent.putExtra("value", characteristic.getValue());
		mContext.sendBroadcast(intent);
	}

	/**
	 * Resets per-run counters and the step marker. g_OTA_Version, all_flash_data and
	 * oat_start_result are deliberately left as they are.
	 */
	private void OTA_Process_init()
	{
		SendPacketID = 0;
		SendPacketAllNum = 0;
		CRC = 0;
		actionType = 0;
		SendSectionID = 0;
		SECTION_CRC = 0;
		MAX_TRANS_SECTIONALL_SIZE = 0;
		g_OTA_Doing = 0;
		ota_send_counter = 0;
	}

	private void OTA_Process_repeat()
	{
	}

	/**
	 * Advances the OTA state machine on each device response, according to actionType. The
	 * no-argument Handler binds to the calling thread's Looper, so this must run on a thread that
	 * has one.
	 */
	private void OTA_Process_doing(final int cmd, final byte[] rapdu)
	{
		if (actionType == 3)
		{
			if (g_OTA_Version == 0 || g_OTA_Version == 1)
			{
				// Versions 0 and 1 schedule the flash start 3 s later and then report status 1.
				// Version 2 reports first and passes the response on to the start step.
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						OTA_Write_Flash_Start();
					}
				}, 3000);

				callback_ota(1, "");
			}
			else if (g_OTA_Version == 2)
			{
				callback_ota(1, "");

				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						OTA_Write_Flash_Start_V30(rapdu);
					}
				}, 3000);
			}
		}
		else if (actionType == 4)
		{
			OTA_Write_All_Flash(cmd);
		}
		else if (actionType == 1)
		{
			OTA_Write_Section_All_Flash(cmd);
		}
		else if (actionType == 2)
		{
			OTA_Write_Flash_Continue_V30(rapdu);
		}
		else if (actionType == 5)
		{
			// all_flash_data must already be set when step 5 arrives, otherwise its length cannot
			// be read.
			if (g_OTA_Version == 0)
			{
				OTA_Upgrade_Flash(all_flash_data.length, CRC);
			}
			else if (g_OTA_Version == 1)
			{
				OTA_Upgrade_Flash_V20(all_flash_data.length, CRC);
			}
			else if (g_OTA_Version == 2)
			{
				OTA_Upgrade_Flash_V30(all_flash_data.length, CRC);
			}
		}
		else if (actionType == 6)
		{
			Write24KFlash_Start();
		}
		else if (actionType == 7)
		{
			Write24KFlash_All(cmd);
		}
		else if (actionType == 8)
		{
			OTA24K_Upgrade_Flash(all_flash_data.length, CRC);
		}
		else if (actionType == 9)
		{
			// Success needs rapdu[0] == 0x0E and rapdu[3] == 0x01. The non-short-circuit & reads
			// both indices, so rapdu must have at least 4 bytes.
			if (((rapdu[0] & 0xFF) == 0x0E) & ((rapdu[3] & 0xFF) == 0x01))
			{
				callback_ota(10, "ACTIONTYPE_CMD_FW_FINISH");
				oat_start_result = true;
			}
			else
			{
				callback_ota(20, "ACTIONTYPE_CMD_FW_FINISH");
			}
			// State is reset after the final status so that a later response cannot re-enter an
			// old step.
			OTA_Process_init();
		}
		else if (actionType == 10)
		{
			callback_ota(21, "ACTIONTYPE_CMD_FW24k_FINISH");
			OTA_Process_init();
		}

		// refresh the OTA established time
		OTA_Update_EstablishedTime();
	}

}
