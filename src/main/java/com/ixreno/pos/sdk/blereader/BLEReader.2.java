package com.ixreno.pos.sdk.blereader;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import com.ixreno.pos.sdk.utils.PosUtils;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class BLEReader {
	private static BLEReader INSTANCE = null; 
	
	private int device_model;
	private int device_model_guessed;
	
	private boolean config_filter_unknown_BLE_Reader;
	private String BLE_READER_PREFIX[];
	private boolean config_disconnectGatt_first_before_connectGatt;
	private boolean config_disconnectGatt_first_before_Scan;
	
/*** UUID for BLE Sockets, DO NOT modify ***/
	/**
	 * BLE Socket for Model 3, Model 4
	 */
	private final UUID	UUID_SERVICE_W1981;
	private final UUID	UUID_WRITE_W1981;
	private final UUID	UUID_NOTIFICATION_W1981;
	/**
	 * BLE Socket for Model 2 (CQCT)
	 */
	private final UUID	UUID_SERVICE_CQCT;
	private final UUID	UUID_WRITE_CQCT;
	private final UUID	UUID_NOTIFICATION_CQCT;
	/**
	 * BLE Socket for Model 1, Model 5, Model 6
	 */
	private final UUID	UUID_SERVICE_W1982L;
	private final UUID	UUID_WRITE_W1982L;
	private final UUID	UUID_NOTIFICATION_W1982L;
	private UUID	UUID_SERVICE;
	private UUID	UUID_WRITE;
	private UUID	UUID_NOTIFICATION;
/*** UUID for BLE Sockets, DO NOT modify ***/
	
	private BluetoothAdapter		bluetoothAdapter;
	// Devices found in scanning
	private List<WDBluetoothDevice>	device_lists;
	private List<WDBluetoothDevice>	device_lists_filtered;
	
	private	String					mDeviceBleName;
	private int						mDeviceRssi;	
	private WDBluetoothDevice		mDevice;

	private BluetoothGatt			mBluetoothGatt;
	
	private	boolean					mScanning;
	private	boolean					isServiceConnected;
	private	int						g_CardType;
	private int                     g_FirmwareVersion;
	private String					g_FirmwareVersionString;
	private String					g_USN;
	private String					g_macaddress;
	private	boolean					g_HaveSetProvotolVersion;
	private boolean                 g_HaveCallback_SetBLEParameter;
	private	Context					mContext;
	private Application app = null;
	private IBLEReader_Callback     callback;
	
	/**
	 * OTA
	 */
	private final UUID	OTA_UPDATE_SERVICE_UUID;
	private final UUID	OTA_UPDATE_CHARACTERISTIC_UUID;
	private final UUID	OTA_UART_SERVICE_UUID;
	private final UUID	OTA_UART_CHARACTERISTIC_READ_UUID;
	private BluetoothGattCharacteristic	characteristic_ota_update;
	private int ota_send_counter;
	
	private int OTA_ROUTINE_TIMEOUT_SECONDS;
	
	private BluetoothAdapter.LeScanCallback mLeScancallback;

	private BluetoothGattCallback mGattCallback;
	
	private AtomicInteger	ota_established_seconds;
  	private AtomicInteger	service_retry_times; 
	
	/**
	 * A single shared instance is created lazily on first call.
	 */
	public static BLEReader getInstance() {
		if (INSTANCE==null) {
			synchronized (BLEReader.class) {
				if (INSTANCE==null) {
					INSTANCE = new BLEReader();
				}
			}
		}
		return INSTANCE;
	}

	public void set_callback(IBLEReader_Callback _callback){
		Log.d("BLEReader", "set_callback()");
		callback = _callback;
	}	

	public void setApplication(Application _app){
		Log.d("BLEReader", "setApplication()");
		app  = _app;
		mContext = (Context) app.getApplicationContext();	
	}
	

	public void setBLENameFilterOnScan(String _prefix){
		Log.d("BLEReader", "setBLENameFilterOnScan");
		Log.d("BLEReader", "   filter="+_prefix);
		// A null or empty prefix turns filtering off but keeps the previous prefixes in
		// BLE_READER_PREFIX.
		if (_prefix==null || _prefix.length()==0) {
			config_filter_unknown_BLE_Reader = false;
		} else {
			config_filter_unknown_BLE_Reader = true;
			BLE_READER_PREFIX = new String[1];
			BLE_READER_PREFIX[0] = new String(_prefix);
		}
	}
	
	public void setBLENameFilterOnScan(String[] _prefix_list){
		Log.d("BLEReader", "setBLENameFilterOnScan");
		Log.d("BLEReader", "   filter="+_prefix_list);		
		if (_prefix_list==null || _prefix_list.length==0) {
			config_filter_unknown_BLE_Reader = false;
		} else {
			config_filter_unknown_BLE_Reader = true;
			// Every element must be non-null, because each one is copied with new String.
			BLE_READER_PREFIX = new String[_prefix_list.length];
			for (int i=0;i<_prefix_list.length;i++) {
				BLE_READER_PREFIX[i] = new String(_prefix_list[i]);
			}
		}
	}

	public int setDeviceModel(int _model) {
		Log.d("BLEReader", "setDeviceModel");
		Log.d("BLEReader", "   model="+_model);	
		int rv = 0;
		// Models 1, 5 and 6 share one UUID set, and models 3 and 4 share another. An unknown model
		// returns -1 and leaves both the UUIDs and device_model unchanged.
		switch(_model) {
		case 2: // DEVICE_CQCT:
			UUID_SERVICE = UUID_SERVICE_CQCT;
			UUID_WRITE = UUID_WRITE_CQCT;
			UUID_NOTIFICATION = UUID_NOTIFICATION_CQCT;
			break; 
		case 1:
		case 5:
		case 6:
			UUID_SERVICE = UUID_SERVICE_W1982L;
			UUID_WRITE = UUID_WRITE_W1982L;
			UUID_NOTIFICATION = UUID_NOTIFICATION_W1982L;
			break;
		case 3:
		case 4:
			UUID_SERVICE = UUID_SERVICE_W1981;
			UUID_WRITE = UUID_WRITE_W1981;
			UUID_NOTIFICATION = UUID_NOTIFICATION_W1981;
			break;
		default:
			rv=-1;
			break;
		}		
		if (rv==0)
			device_model = _model;
		return rv;
	}
	
	public int getDeviceModel() {
		Log.d("BLEReader", "getDeviceModel");
		Log.d("BLEReader", "   ret model="+device_model);
		return device_model;
	}

	public int guessDeviceModel() {
		Log.d("BLEReader", "guessDeviceModel");
		Log.d("BLEReader", "   ret model_guessed="+device_model_guessed);		
		return device_model_guessed;
	}

	public int setOTARoutineTimeout(int _timeout_seconds) {
		Log.d("BLEReader", "setOTARoutineTimeout");
		Log.d("BLEReader", "   timeout_seconds="+_timeout_seconds);
		// Zero or negative timeouts are rejected with -1, and the previous value is kept.
		if (_timeout_seconds<=0) return -1;
		OTA_ROUTINE_TIMEOUT_SECONDS = _timeout_seconds;
		return 0;
	}
	
	
	public boolean isServiceConnected() {
		Log.d("BLEReader", "isServiceConnected(): "+isServiceConnected);
		return isServiceConnected;
	}

    public boolean isBLEnabled() {
        return isBLEnabled(null);
    }

	/**
	 * On failure only out_failed_reason[0] is written: -6 no application set, -14 no BLE feature,
	 * -15 adapter missing or off, -7 exception. A null or empty array is ignored.
	 */
	public boolean isBLEnabled(int[] out_failed_reason) {
		boolean ret = true;
		try {
			if (app == null) {
				Log.e("BLEReader", "please call setApplication() to set the app instance!!!");
				ret=false;
				Log.e("BLEReader", "isBLEnabled(): "+ret);
				if (out_failed_reason!=null) if (out_failed_reason.length>0) out_failed_reason[0] = -6;
				return ret;
			}
			if(!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				ret=false;
				Log.e("BLEReader", "BLE NOT Supported.");
				Log.e("BLEReader", "isBLEnabled(): "+ret);
				if (out_failed_reason!=null) if (out_failed_reason.length>0) out_failed_reason[0] = -14;
				return ret;
			}
			
			BluetoothManager bluetoothManager=(BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter= bluetoothManager.getAdapter();	
			if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
				ret=false;
				Log.e("BLEReader", "BLE not opened");
				Log.e("BLEReader", "isBLEnabled(): "+ret);
				if (out_failed_reason!=null) if (out_failed_reason.length>0) out_failed_reason[0] = -15;
				return ret;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret=false;
			Log.e("BLEReader", "isBLEnabled(): "+ret+" (exception)");
			if (out_failed_reason!=null) if (out_failed_reason.length>0) out_failed_reason[0] = -7;
			return ret;
		}
		Log.d("BLEReader", "isBLEnabled(): "+ret);
		return ret;
	}

	private void ClearCacheValue() {
		Log.d("BLEReader", "!!! ClearCacheValue !!!");
		// -999 and -1 mark the card type and firmware version as not yet read.
		g_CardType = -999;
		g_FirmwareVersion = -1;
		g_FirmwareVersionString = null;
		g_USN = null;
		g_macaddress = null;
		g_HaveSetProvotolVersion = false;
		g_HaveCallback_SetBLEParameter = false;
	}

	public boolean startLeScan(){
		Log.d("BLEReader", "startLeScan() start");	
		if (config_disconnectGatt_first_before_Scan) {
			Log.d("BLEReader", "   disconnectGatt before startLeScan()");
			disconnectGatt();
		}
		// Both lists are emptied before scanning, so results from an earlier scan never remain.
		device_lists.clear();
		device_lists_filtered.clear();
		// This uses the adapter obtained by isBLEnabled().
		boolean ret = bluetoothAdapter.startLeScan(mLeScancallback);
		Log.d("BLEReader", "startLeScan(): ret="+ret);
		
		// The scanning flag is set even when startLeScan returns false.
		this.setScanning(true);
		return ret;
	}

	public void stopLeScan(){
		Log.d("BLEReader", "stopLeScan");	
		bluetoothAdapter.stopLeScan(mLeScancallback);
		this.setScanning(false);
	}
	
	public boolean inScanning() {
		return mScanning;
	}

	private void setScanning(boolean flag) {
		mScanning = flag; 
	}
		
	public List<WDBluetoothDevice> getDeviceLists(){
		return device_lists;
	}
	
	public WDBluetoothDevice getCurDevice(){
		return mDevice;
	}
	
	public String getCurDeviceName(){
		String ret = mDeviceBleName;
		Log.d("BLEReader", "getCurDeviceName(), ret="+ret);
		return ret;
	}
	
	public int getCurDeviceRssi(){
		int ret = mDeviceRssi;
		Log.d("BLEReader", "getCurDeviceRssi(), ret="+ret);
		return ret;	
	}
	
	public boolean updateDeviceRssi(){
		boolean ret = false;
		if (mBluetoothGatt != null) {
			ret = mBluetoothGatt.readRemoteRssi();
			Log.d("BLEReader", "updateDeviceRssi(), ret="+ret);
		} else {
			Log.e("BLEReader", "updateDeviceRssi() failed, mBluetoothGatt is null");
		}
		return ret;			
	}
	
	private WDBluetoothDevice getDeviceByAddress(String MACAddress){
		try {
			WDBluetoothDevice device = null;
			if (bluetoothAdapter != null && MACAddress != null) {
				Log.d("BLEReader", "getDeviceByAddress().getRemoteDevice()");
				BluetoothDevice bd = bluetoothAdapter.getRemoteDevice(MACAddress);
				if (bd != null) {
					// A device made from getRemoteDevice carries RSSI 0 and no scan record, so
					// getCurDeviceRssi reports 0 and getBroadcastInfo returns "" for it. This
					// method also replaces mDevice itself.
					mDevice = new WDBluetoothDevice(bd, 0, null);
					return mDevice;	
				}
			}
			// The scan list is reached only when the adapter or the address is null. With a null
			// address no entry matches, and null is returned.
			Log.d("BLEReader", "getDeviceByAddress().search_from_device_lists()");
			for (int i=0; i< device_lists.size();i++) {
				if (device_lists.get(i).device.getAddress().equalsIgnoreCase(MACAddress)) {
					device = device_lists.get(i);
					break;
				}
			}
			return device;
		} catch (Exception e) {			
			e.printStackTrace();
		}
		return null;
	}
	
	private WDBluetoothDevice getDeviceByPositron(int positron){
		WDBluetoothDevice devie = null;
		try {
			// An out-of-range position is caught and gives null, which connectGatt reports as -10.
			devie = device_lists.get(positron);
		}catch (Exception e) {
			e.printStackTrace();
		}		
		return devie;
	}
	
	public int connectGatt(int position){
		int ret=0;
		Log.d("BLEReader", "connectGatt(+"+position+") by positron");	
		try {
			mDevice = this.getDeviceByPositron(position);			
			if (mDevice == null) {
				Log.d("BLEReader", "   connectGatt failed,can't find device in list");
				ret=-10;
			} else {
				// Each new connection attempt starts its service retry count from zero.
				service_retry_times.set(0);
				if (config_disconnectGatt_first_before_connectGatt) {
					Log.d("BLEReader", "disconnectGatt_first_before_connectGatt");
					this.disconnectGatt();
				}
				mDeviceBleName = mDevice.device.getName();
				mDeviceRssi = mDevice.rssi;
				// autoConnect is false, so only a direct connection is tried. A return of 0 means
				// only that the request was made; the outcome arrives in mGattCallback.
				mBluetoothGatt = mDevice.device.connectGatt(mContext, false, mGattCallback);
				Log.d("BLEReader", "    connectGatt successful, waiting result from callback");			
			}
		} catch (Exception e) {			
			e.printStackTrace();
			ret=-90;
			Log.d("BLEReader", "   connectGatt failed(e)");
		}
		return ret;
	}
		
	public int connectGatt(String MACAddress){		
		int ret=0;
		Log.d("BLEReader", "connectGatt("+MACAddress+") by address");	
		try {
			// isBLEnabled() also refreshes bluetoothAdapter, which getDeviceByAddress uses.
			if (isBLEnabled() == false) {
				ret=-15;
				Log.e("BLEReader", "   connectGatt failed, BLE not enabled");
			} else if (MACAddress == null || MACAddress.length() == 0) {				
				ret=-1;
				Log.e("BLEReader", "   connectGatt failed, address is null or length is 0");
			} else if (bluetoothAdapter != null && !BluetoothAdapter.checkBluetoothAddress(MACAddress.toUpperCase())) {
				ret=-16;
				Log.e("BLEReader", "   connectGatt failed, invalid MAC address");
			} else {
				mDevice = this.getDeviceByAddress(MACAddress.toUpperCase());
				if (mDevice == null) {
					ret=-10;
					Log.e("BLEReader", "   connectGatt failed, can't find device in list, or getRemoteDevice failed");
				} else{
					service_retry_times.set(0);
					if (config_disconnectGatt_first_before_connectGatt) {
						Log.d("BLEReader", "disconnectGatt_first_before_connectGatt");
						this.disconnectGatt();
					}
					// Name and RSSI are cached from the chosen entry at connect time and are not
					// updated by the scan afterwards.
					mDeviceBleName = mDevice.device.getName();
					mDeviceRssi = mDevice.rssi;
					mBluetoothGatt = mDevice.device.connectGatt(mContext, false, mGattCallback);
					Log.d("BLEReader", "   connectGatt successful, waiting result from callback");	
				}
			}			
		} catch (Exception e) {			
			e.printStackTrace();
			ret=-90;
			Log.e("BLEReader", "   connectGatt failed(e)");
		}
		return ret;
	}
	
	public int disconnectGatt() {
		// A running service timer is stopped and given one second before teardown. Together with
		// the 300 ms pause after it, this call blocks its thread for up to about 1.3 s.
		if (Service_TimerRunning()) {
			Service_StopTimer();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}				
		}
		int ret=raw_disconnectGatt();
		
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	private int raw_disconnectGatt() {
		int ret=0;
		if (mBluetoothGatt != null) {
			Log.d("BLEReader", "disconnectGatt(): disconnect and close");
			// disconnect() is followed by close(), and the handle is dropped, so the next
			// connectGatt always creates a fresh BluetoothGatt.
			mBluetoothGatt.disconnect();
			mBluetoothGatt.close();
			mBluetoothGatt = null;
			isServiceConnected = false;
			Log.i("BLEReader", "@@@ isServiceConnected --> false");
		} else {
			ret=-11;
			Log.w("BLEReader", "disconnectGatt(): mBluetoothGatt is null");
		}
		return ret;
	}
	
	private void reConnect() {
		Log.d("BLEReader", "reConnect(), not implemented");
	}
	
	private String getBroadcastInfo(){
		String ret="";	
		// Returns "" when there is no current device or it has no scan record.
		if (mDevice==null) {
			Log.e("BLEReader", "getFirmwareVersion():device null");
		} else if (mDevice.scanRecord==null) {
			Log.e("BLEReader", "getFirmwareVersion():scanRecord null");	
		} else {
			Log.d("BLEReader", "getFirmwareVersion(): scanRecord="+PosUtils.bcdToString(mDevice.scanRecord));	
			BLEScanRecordUtil inst = BLEScanRecordUtil.getInstance();
			BLEScanRecordUtil bu = inst.parseFromBytes(mDevice.scanRecord);
			Log.d("BLEReader", "---parse---\n"+bu);
			Log.d("BLEReader", "   mAdvertiseFlags="+bu.getAdvertiseFlags());
			Log.d("BLEReader", "   mServiceUuids="+bu.getServiceUuids().toString());
			Log.d("BLEReader", "   mManufacturerSpecificData="+bu.toString(inst.getManufacturerSpecificData()));
			Log.d("BLEReader", "   mServiceData="+bu.toString(bu.getServiceData()));
			Log.d("BLEReader", "   mTxPowerLevel="+bu.getTxPowerLevel());
			Log.d("BLEReader", "   mDeviceName="+bu.getDeviceName());
			
			ret = bu.toString();
		}
		return ret;
	}
	
	private byte[] getNAD_SW(byte[] nad_rapdu, int nad_rapdu_len) {
		byte[] NAD_SW = null;
		if (nad_rapdu != null && nad_rapdu_len >= 5) {
			// The frame is one leading byte, a two-byte length read by ByteUtil.getShort at offset
			// 1, then that many bytes, so the full frame is length + 3. For example, a length of 6
			// gives a 9-byte frame whose status word sits at indexes 7 and 8.
			int really_nad_rapdu_len= ByteUtil.getShort(nad_rapdu, 1) + 3;
			// A declared length longer than the bytes actually received returns null rather than
			// reading past nad_rapdu_len.
			if (really_nad_rapdu_len <= nad_rapdu_len) {
				NAD_SW = new byte[2];
				System.arraycopy(nad_rapdu, really_nad_rapdu_len-2, NAD_SW, 0, 2);				
			}
		}
		return NAD_SW;
	}

	private byte[] getNAD_Data(byte[] nad_rapdu, int nad_rapdu_len) {
		byte[] NAD_Data = null;
		if (nad_rapdu != null && nad_rapdu_len>5) {
			int really_nad_rapdu_len= ByteUtil.getShort(nad_rapdu, 1) + 3;
			if (really_nad_rapdu_len <= nad_rapdu_len) {
				// The data is the frame minus the 3-byte header and the 2-byte trailing status
				// word. For example, a 9-byte frame yields 4 data bytes copied from index 3. A
				// frame of exactly 5 bytes yields an empty array, not null.
				NAD_Data = new byte[really_nad_rapdu_len-5];
				System.arraycopy(nad_rapdu, 3, NAD_Data, 0, NAD_Data.length);				
			}
		}
		return NAD_Data;
	}	
	
	private byte[] getICC_SW(byte[] rapdu, int rapdu_len) {
		byte[] ICC_SW = null;
		if (rapdu != null && rapdu_len >= 2) {
			ICC_SW = new byte[2];
			// The status word is the last two of the first rapdu_len bytes, not of the whole
			// array. For example, rapdu_len 10 takes indexes 8 and 9.
			System.arraycopy(rapdu, rapdu_len-2, ICC_SW, 0, 2);				
		}
		return ICC_SW;		
	}

	private byte[] getICC_Data(byte[] rapdu, int rapdu_len) {
		byte[] ICC_Data = null;
		// A reply of exactly 2 bytes is status only and gives null here, not an empty array.
		if (rapdu != null && rapdu_len > 2) {
			ICC_Data = new byte[rapdu_len-2];
			System.arraycopy(rapdu, 0, ICC_Data, 0, ICC_Data.length);				
		}
		return ICC_Data;		
	}
	
	
	private void OTA_receiveData(){
		if (characteristic_ota_update!=null){
			mBluetoothGatt.readCharacteristic(characteristic_ota_update);	
		}else{			
			Log.w("SYD_OTA", "GattCallback characteristic_ota_update is null");
		}
	}
	private synchronized int OTA_sendUartData(byte[] data) {
		return sendData(data, data.length, OTA_UART_SERVICE_UUID, OTA_UART_CHARACTERISTIC_READ_UUID, -1, 
				"SYD_OTA", "ota_uart_");
	}
	
	private synchronized int OTA_sendData(byte[] data) {
		return OTA_sendData(data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
	}

	private synchronized int OTA_sendData(byte[] data, int write_type) {
		ota_send_counter++;
		// every 100 packets, reset the counter and the OTA established time
		if (ota_send_counter%100==0) {
			ota_send_counter = 0;
			ota_established_seconds.set(0);
		}
		return sendData(data, data.length, 
				OTA_UPDATE_SERVICE_UUID, OTA_UPDATE_CHARACTERISTIC_UUID, write_type, 
				"SYD_OTA", "ota_update_");
	}
	
	public synchronized int sendData(byte[] data) {
		return sendData(data, data.length);
	}
	
	public synchronized int sendData(byte data[], int dataLen) {
		return sendData(data, dataLen, UUID_SERVICE, UUID_WRITE, 
				BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, 
				"BLEReader", "");
	}

	// pos commands and OTA commands
	private synchronized int sendData(byte data[], int dataLen, // input
			UUID uuid_service, // input
			UUID uuid_characteristic, // input
			int write_type, // input
			String LOG_TAG, String log_prefix){
		// Return codes: -1 bad arguments, -11 no GATT, -20 service not connected, -12 service
		// missing, -13 characteristic missing, -21 exception, 0 write issued.
		int ret=0;
		if (data==null) {
			ret=-1;
			Log.e(LOG_TAG, log_prefix+"sendData_async(): null");
			return ret;
		}
		if (dataLen<=0 || dataLen>data.length) {
			ret=-1;
			Log.e(LOG_TAG, log_prefix+"sendData_async(): invalid parameter, data.length="+data.length+" ,data_len="+dataLen);
			return ret;
		}
		// Only the first dataLen bytes are sent, so a caller may pass a larger reusable buffer.
		byte[] data_send = new byte[dataLen];
		System.arraycopy(data, 0, data_send, 0, dataLen);
		Log.v(LOG_TAG, "      "+log_prefix+"sendData_async(): \n      __t__ "+PosUtils.bcdToString(data_send));
		if (mBluetoothGatt == null) {
			ret=-11;
			Log.e(LOG_TAG, "      ret=-2 (mBluetoothGatt is null)");
			return ret;
		}
		if (!isServiceConnected) {
			ret=-20;
			Log.e(LOG_TAG, "      ret=-2 (isServiceConnected == false)");
			return ret;
		}
		try {
			BluetoothGattService gattService = mBluetoothGatt.getService(uuid_service);
			if (gattService == null) {
				ret=-12;
				Log.e(LOG_TAG, "   gattService is null");				
				Log.e(LOG_TAG, "      ret="+ret);
			} else {
				BluetoothGattCharacteristic characteristic;
				characteristic = gattService.getCharacteristic(uuid_characteristic);
				if (characteristic == null) {
					ret=-13;
					Log.e(LOG_TAG, "   characteristic is null");				
					Log.e(LOG_TAG, "      ret="+ret);
				} else {
					// Notification is switched on for the written characteristic before every
					// write, so replies on it are delivered to mGattCallback.
					mBluetoothGatt.setCharacteristicNotification(characteristic, true);
					characteristic.setValue(data_send);
					// A write_type of -1 or 0 leaves the characteristic's current write type in
					// place. The UART OTA path relies on this.
					if (write_type>0) {
						characteristic.setWriteType(write_type);
					}
					mBluetoothGatt.writeCharacteristic(characteristic);
			        ret=0;
					Log.d(LOG_TAG, "      ret="+ret);					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret=-21;
			Log.d(LOG_TAG, "   ret="+ret+"(e)");		
		}
		return ret;	
	}
}
