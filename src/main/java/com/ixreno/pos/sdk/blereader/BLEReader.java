package com.ixreno.pos.sdk.blereader;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import com.ixreno.pos.sdk.utils.ConvertHelper;
import com.ixreno.pos.sdk.utils.PosUtils;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;


public class BLEReader
{
	/**
	 * These three actions carry the OTA characteristics' read, change and write events from
	 * mGattCallback to mGattUpdateReceiver through LocalBroadcastManager; traffic on the model's
	 * own write and notify characteristics never goes through them.
	 */
	private static final String ACTION_DATA_CHANGED = "com.bluetooth.ble.ACTION_DATA_CHANGED";
	private static final String ACTION_DATA_READ = "com.bluetooth.ble.ACTION_DATA_READ";
	private static final String ACTION_DATA_WRITE = "com.bluetooth.ble.ACTION_DATA_WRITE";
	/**
	 * Preset numbers accepted by setBLEParameter(int): set 1 maps to connect_param 10 with timeout
	 * 2000, set 2 to 100 with 100.
	 */
	public static final int BLE_PARAMETER_SET1 = 1;
	public static final int BLE_PARAMETER_SET2 = 2;
	public static final String BLE_SDK_VERSION = "1.0.5.20190911.1";
	/**
	 * Card type codes returned by ICC_Reset and ICC_GetCardType; the same numbers (1, 3, 4) are
	 * passed as card_type to getZoneName and MC_OperatePIN_Common. The negative codes are reset
	 * outcomes, not types.
	 */
	public static final int CARD_TYPE_AT24C02 = 2;
	public static final int CARD_TYPE_AT24C16 = 6;
	public static final int CARD_TYPE_AT88SC102 = 4;
	public static final int CARD_TYPE_AT88SC153 = 7;
	public static final int CARD_TYPE_AT88SC1608 = 3;
	public static final int CARD_TYPE_CPU = 5;
	public static final int CARD_TYPE_ERR_CARD_EJECTED = -102;
	public static final int CARD_TYPE_ERR_CARD_NOT_FOUND = -101;
	public static final int CARD_TYPE_ERR_MEMORY_CARD_INSTRUCT_EXCEPTION = -103;
	public static final int CARD_TYPE_SLE4442 = 1;
	public static final int CARD_TYPE_UNKNOWN = -100;
	/**
	 * Hex forms of reset replies that ICC_Reset compares, ignoring case, against the reply data;
	 * ICC_Reset writes the same literals inline rather than reading these fields.
	 */
	private static final String CHARACTER_AT24C02 = "240C010A";
	private static final String CHARACTER_AT24C16 = "240C160A";
	private static final String CHARACTER_AT88SC102 = "F0F0";
	private static final String CHARACTER_AT88SC153 = "2CAA88A1";
	private static final String CHARACTER_AT88SC1608 = "2CAA55A0";
	private static final String CHARACTER_SLE4442 = "A2131091";
	/**
	 * Model codes for setDeviceModel; DEVICE_MODEL_UNKNOWN (0) lets onServicesDiscovered apply its
	 * guess. The rest of the code tests the bare numbers: 2 leads to the CQCT stubs returning
	 * -101, 3 to the W1981 framing, and 1, 5 and 6 to the system-info and protocol-version
	 * commands.
	 */
	public static final int DEVICE_MODEL_CQCT = 2;
	public static final int DEVICE_MODEL_UNKNOWN = 0;
	public static final int DEVICE_MODEL_W1011 = 5;
	public static final int DEVICE_MODEL_W1012 = 6;
	public static final int DEVICE_MODEL_W1981 = 3;
	public static final int DEVICE_MODEL_W1981L = 4;
	public static final int DEVICE_MODEL_W1982L = 1;
	/**
	 * Negative codes returned by the public methods. Some share a number with a card-type code
	 * (-101, -102, -103), so a caller must know which method produced the value.
	 */
	public static final int ERR_APPLICATION_INSTANCE_NOT_SET = -6;
	public static final int ERR_BLE_FEATURE_NOT_SUPPORTED = -14;
	public static final int ERR_BLE_INVALID_MAC_ADDRESS = -16;
	public static final int ERR_BLE_NOT_ENABLED = -15;
	public static final int ERR_BLUETOOTHGATT_CHARACTERISTIC_NULL = -13;
	public static final int ERR_BLUETOOTHGATT_NULL = -11;
	public static final int ERR_BLUETOOTHGATT_SERVICE_NULL = -12;
	public static final int ERR_BUFFER_TOO_SMALL = -42;
	public static final int ERR_CONNECT_GATT_EXCEPTION = -90;
	public static final int ERR_CRC_FAILED = -103;
	public static final int ERR_DEVICE_NULL = -10;
	public static final int ERR_FUNCTION_UNSUPPORTED = -101;
	public static final int ERR_INSTRUCTION_UNSUPPORTED = -102;
	public static final int ERR_INVALID_CAPDU_NULL = -2;
	public static final int ERR_INVALID_PARAMETER = -1;
	public static final int ERR_MC_OPERATE_PIN_COMM_TIMEOUT = -78;
	public static final int ERR_MC_OPERATE_PIN_FAILED_VERIFICATION_WITH_RETRY_LEFT = -77;
	public static final int ERR_MC_OPERATE_PIN_INVALID_ADDRESS = -76;
	public static final int ERR_MC_OPERATE_PIN_INVALID_PIN_LENGTH = -72;
	public static final int ERR_MC_OPERATE_PIN_SW_NOT_9000 = -74;
	public static final int ERR_MC_OPERATE_PIN_SW_NULL = -71;
	public static final int ERR_MC_OPERATE_PIN_UNSATISFACTORY_SECURITY = -73;
	public static final int ERR_MC_OPERATE_PIN_WRITE_EEPROM = -79;
	public static final int ERR_MC_OPERATE_PIN_WRONG_USER_PIN = -75;
	public static final int ERR_MC_PAC_READ = -80;
	public static final int ERR_MC_PAC_READ_UNKNOWN_VALUE = -81;
	public static final int ERR_MC_READ_DATA_NULL = -58;
	public static final int ERR_MC_READ_EXCEED_CARD_PREDEFINED_SPACE = -53;
	public static final int ERR_MC_READ_EXCEED_MAX_LENGTH = -51;
	public static final int ERR_MC_READ_EXCEPTION = -50;
	public static final int ERR_MC_READ_INVALID_ADDRESS = -54;
	public static final int ERR_MC_READ_INVALID_P1P2 = -56;
	public static final int ERR_MC_READ_SW_NOT_9000 = -57;
	public static final int ERR_MC_READ_SW_NULL = -52;
	public static final int ERR_MC_READ_UNSATISFACTORY_SECURITY = -55;
	public static final int ERR_MC_WRITE_BIT_WRITE_PROTECTION = -68;
	public static final int ERR_MC_WRITE_COMM_TIMEOUT = -65;
	public static final int ERR_MC_WRITE_EXCEED_CARD_PREDEFINED_SPACE = -66;
	public static final int ERR_MC_WRITE_EXCEED_MAX_LENGTH = -61;
	public static final int ERR_MC_WRITE_EXCEED_RANGE = -62;
	public static final int ERR_MC_WRITE_EXCEPTION = -60;
	public static final int ERR_MC_WRITE_INVALID_P1P2 = -70;
	public static final int ERR_MC_WRITE_SW_NOT_9000 = -64;
	public static final int ERR_MC_WRITE_SW_NULL = -63;
	public static final int ERR_MC_WRITE_UNMATCH_OF_THE_DATA_AND_PROTECTED_DATA = -69;
	public static final int ERR_MC_WRITE_UNSATISFACTORY_SECURITY = -67;
	public static final int ERR_RAPDU_NULL = -3;
	public static final int ERR_RECV_TIMEOUT = -40;
	public static final int ERR_RECV_UNKNOWN_EVENT = -41;
	public static final int ERR_RESPONSE_DATA_NOT_START_WITH_NAD_BACK = -45;
	public static final int ERR_SENDATA_ASYNC_EXCEPTION = -21;
	public static final int ERR_SENDATA_ASYNC_SERVICE_NOT_CONNECTED = -20;
	public static final int ERR_SW_NOT_9000 = -5;
	public static final int ERR_SW_NULL = -4;
	public static final int ERR_UNKNOWN_EXCEPTION = -7;
	public static final int ERR_WRITE_TIMEOUT = -43;
	public static final int ERR_WRITE_UNKNOWN_EVENT = -44;
	/**
	 * Registered by makeGattUpdateIntentFilter next to the data actions; mGattUpdateReceiver acts
	 * only on the three ACTION_DATA_* actions.
	 */
	private static final String GATT_CONNECTED = "com.bluetooth.ble.GATT_CONNECTED";
	private static final String GATT_DISCONNECTED = "com.bluetooth.ble.GATT_DISCONNECTED";
	private static final String GATT_SERVICES_DISCOVERED = "com.bluetooth.ble.GATT_SERVICES_DISCOVERED";
	/**
	 * pin_read_write values for the AT88SC1608 PIN methods; MC_OperatePIN_Common puts 0 into P1 as
	 * 0x00 and any other value as 0x01.
	 */
	public static final int PIN_READ = 1;
	public static final int PIN_WRITE = 0;
	
	/**
	 * The single instance built by getInstance. All state below belongs to it, so every caller
	 * shares the same connection, caches and receive buffer.
	 */
	private static BLEReader INSTANCE = null;
	
	/**
	 * Marks g_CardType as not yet read. ClearCacheValue restores it on each connect, and while it
	 * holds, ICC_GetCardType and ICC_GetCardATR run a card reset.
	 */
	private static final int CARD_TYPE_NOT_DETECTED = -999;
	
	private static String ACTION_RSSI_READ  = "com.bluetooth.ble.ACTION_RSSI_READ" ;
	
	/**
	 * Current GATT link. Each connectGatt replaces it and raw_disconnectGatt nulls it; sendData
	 * and updateDeviceRssi refuse to work while it is null.
	 */
	private BluetoothGatt mBluetoothGatt;
	
	/**
	 * Device chosen by the last connectGatt. ServiceTimerTask reconnects to it and
	 * getBroadcastInfo reads its scan record, which is null when the device came from
	 * getRemoteDevice.
	 */
	private WDBluetoothDevice mDevice;
    private int mDeviceRssi;
	private String mDeviceBleName;

	private OTATimerTask ota_taskTimer;
	private ServiceTimerTask service_taskTimer;
	
	private final String TAG = "BLEReader";

	private final String OTA_TAG = "SYD_OTA";

    /**
     * device_model is what setDeviceModel accepted, and every per-model branch tests it.
     * device_model_guessed is only what onServicesDiscovered inferred from the service list, and
     * it replaces device_model only while that is still DEVICE_MODEL_UNKNOWN.
     */
    private int device_model;
	private int device_model_guessed;

	 /**
	  * When true, a receive timeout in Raw_transmitApdu calls reConnect, which only logs.
	  */
	 private boolean config_auto_connect;
	 /**
	  * Scan name filter set by setBLENameFilterOnScan. With the flag off, or with no prefix array,
	  * every scanned device goes into the filtered list.
	  */
	 private boolean config_filter_unknown_BLE_Reader;
	 
	 private String [] BLE_READER_PREFIX;
	 /**
	  * When true, connectGatt or startLeScan first runs the full disconnectGatt, with its timer
	  * stop and its sleeps.
	  */
	 private boolean config_disconnectGatt_first_before_connectGatt;
	private boolean config_disconnectGatt_first_before_Scan;

	private final int MAX_BLE_SLICE_LEN = 20;

	private final int DEFAULT_RECV_TIMEOUT_MS = 5000;

	private final int DEFAULT_RECV_TIMEOUT_MS_1981 = 8000;
	
	private final int DEFAULT_RECV_TIMEOUT_MS__MC_READ_AT88SC102 = 8000;
	private final int DEFAULT_RECV_TIMEOUT_MS__MC_WRITE = 10000;
	private final int DEFAULT_RECV_TIMEOUT_MS__MC_WRITE_AT88SC102 = 15000;

	private final int DEFAULT_WRITE_TIMEOUT_MS__EACH_SLICE = 1000;

	/**
	 * GATT UUIDs for each model family. setDeviceModel copies one triple into UUID_SERVICE,
	 * UUID_WRITE and UUID_NOTIFICATION, and onServicesDiscovered probes the three services to
	 * guess the model. The CQCT write and notify characteristics share one UUID.
	 */
	private final UUID UUID_SERVICE_W1981 = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	private final UUID UUID_WRITE_W1981 = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	private final UUID UUID_NOTIFICATION_W1981 = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	
	private final UUID UUID_SERVICE_CQCT = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	private final UUID UUID_WRITE_CQCT = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	private final UUID UUID_NOTIFICATION_CQCT = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

	private final UUID UUID_SERVICE_W1982L = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	private final UUID UUID_WRITE_W1982L = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	private final UUID UUID_NOTIFICATION_W1982L = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

	/**
	 * Active triple chosen by setDeviceModel. It is null until a model is set, and while it is
	 * null onServicesDiscovered enables no notifications and isServiceConnected stays false.
	 */
	private UUID UUID_SERVICE;
	private UUID UUID_WRITE;
	private UUID UUID_NOTIFICATION;

	/**
	 * Frame address bytes. NAD (0x12) is the default nad_char put first on outgoing slices in
	 * protocol modes 2 and 3; onCharacteristicChanged and ICC_Reset treat replies that start with
	 * 0x21 (NAD_BACK) as NAD-framed.
	 */
	private final byte NAD_NULL = (byte) 0x00;
	private final byte NAD = (byte) 0x12;
	private final byte NAD_BACK = (byte) 0x21;
	private final byte NAD_20 = (byte) 0x20;
	private final byte NAD_BACK_20 = (byte) 0x02;
	private final byte PROTOCOL_VERSION = (byte) 0x02;
	
	/**
	 * Reader control commands, sent through Raw_transmitApdu in protocol mode 2 (NAD raw).
	 * CMD_SET_BLE_PARAMETER is only a header, which setBLEParameter extends with five parameter
	 * bytes.
	 */
	private final byte[] CMD_GET_SYSTEM_INFO = {(byte) 0xFE, (byte) 0x10, 0x00, 0x00, 0x00};
	private final byte[] CMD_SET_PROTOCOL_VERSION = {(byte) 0xFE, (byte) 0x11, 0x00, 0x00, 0x01, 0x02};
	private final byte[] CMD_SET_BLE_PARAMETER = {(byte) 0xFE, (byte) 0x12, 0x00, 0x00};
	private final byte[] CMD_RESET = {(byte) 0xFE, (byte) 0x13, 0x00, 0x00, 0x00};
	private final byte[] CMD_GET_DEBUGLOG = {(byte) 0xFE, (byte) 0x14, 0x00, 0x00, 0x00};
	private final byte[] CMD_SET_BLECARD_MODE_BLE = {(byte) 0xFE, (byte) 0x15, 0x00, 0x00, 0x00};
	private final byte[] CMD_SET_BLECARD_MODE_CARD = {(byte) 0xFE, (byte) 0x15, 0x01, 0x00, 0x00};
	
	/**
	 * Commands for model 3. They are sent in protocol mode 5 with nad_char 0xFF and crc_mode 1,
	 * except CMD_RESET_1981, which ICC_Reset sends in mode 3 with 0x12.
	 */
	private final byte[] CMD_GET_BATTERY_LEVEL_1981 = {(byte) 0xFF, (byte) 0x20, 0x00, 0x00, 0x00};
	private final byte[] CMD_GET_FIRMWARE_VERSION_1981 = {(byte) 0xFF, (byte) 0x21, 0x00, 0x00, 0x00};
	private final byte[] CMD_GET_USN_1981 = {(byte) 0xFF, (byte) 0x22, 0x00, 0x00, 0x00};
	private final byte[] CMD_RESET_1981 = {(byte) 0xFF, (byte) 0x23, 0x00, 0x00, 0x00};
	
	/**
	 * crc_mode values for Raw_transmitApdu. Mode 1 appends an XOR check byte to the outgoing frame
	 * and drops the last received byte.
	 */
	private final int CRC_MODE_NONE = 0;
	private final int CRC_MODE_XOR = 1;
	private final boolean config_enable_MC_WRITE_SLE4442__ZONE_TYPE_SZ = false;
	private  BluetoothAdapter bluetoothAdapter;
	/**
	 * device_lists holds each scanned device once, keyed by address; device_lists_filtered holds
	 * the subset that passes the name filter, and its indexes are the positions connectGatt(int)
	 * takes. startLeScan clears both.
	 */
	private List<WDBluetoothDevice> device_lists = new ArrayList<WDBluetoothDevice>();
	private List<WDBluetoothDevice> device_lists_filtered = new ArrayList<WDBluetoothDevice>();
	private boolean mScanning;
	/**
	 * True only after onServicesDiscovered found the model's notify characteristic with
	 * GATT_SUCCESS, and false again on disconnect. sendData returns -20 while it is false.
	 */
	private boolean isServiceConnected;

	/**
	 * Per-connection caches, filled by the getters and by ICC_Reset and reset by ClearCacheValue
	 * on each connect; the overloads taking bFromCache false bypass them.
	 */
	private int g_CardType;
	private int g_FirmwareVersion;
	private String g_FirmwareVersionString;
	private String g_USN;
	private String g_macaddress;
	
	/**
	 * g_HaveSetProvotolVersion stops setProtocolVersion from resending its commands.
	 * g_HaveCallback_SetBLEParameter stops onFirstConnected from asking the app again once
	 * onChangeBLEParameter has returned 0.
	 */
	private boolean g_HaveSetProvotolVersion;
	private boolean g_HaveCallback_SetBLEParameter;
	private byte[] g_atr = new byte[33]; // the longest answer to reset (ISO 7816-3)
	/**
	 * Valid length of g_atr; 0 when the last reset gave no data.
	 */
	private int g_atrlen;
	
	private Context mContext;
	private Application app;
	
	/**
	 * Receive handshake: Raw_transmitApdu clears eventgroup_readable, sends, then waits, and
	 * onCharacteristicChanged sets EVENT_READABLE once the frame's expected length has arrived.
	 * eventgroup_writable works the same way for each slice and is set by onCharacteristicWrite on
	 * UUID_WRITE.
	 */
	private final int EVENT_READABLE = 0x01;
	private Event eventgroup_readable = new Event("readable");
	private final int EVENT_WRITE_FINISHED = 0x01;
	private Event eventgroup_writable = new Event("writable");
	
	/**
	 * Protocol modes set how Raw_transmitApdu prefixes the first slice and how
	 * onCharacteristicChanged reads the first reply slice. Mode 1 uses a 2-byte length, modes 2
	 * and 3 a NAD byte plus a 2-byte length, and mode 5 nothing; modes 1 and 3 strip the reply
	 * header, while mode 2 keeps it.
	 */
	private final int PROTOCOL_MODE_LINKED = 1;
	
	private final int PROTOCOL_MODE_NAD_RAW = 2;
	private final int PROTOCOL_MODE_NAD_LINKED = 3;
	private final int PROTOCOL_MODE_RAW_DATA = 5;
	/**
	 * Mode of the exchange in progress. Raw_transmitApdu writes it before sending so that the
	 * callback thread parses the reply the same way.
	 */
	private int g_protocol_mode;
	
	/**
	 * App listener for scan results, link state, notifications, RSSI, OTA progress and the
	 * BLE-parameter hook; every call site checks it for null.
	 */
	private IBLEReader_Callback callback;

	private final int MC_MAX_READ_BYTES = 128;
	private final int MC_MAX_WRITE_BYTES = 64;

	private final int CLA = 0;
	private final int INS = 1;
	private final int P1 = 2;
	private final int P2 = 3;
	private final int L1 = 4;
	private final int L2 = 5;
	private final int DATA = 5;
	
	private final int OTA_BEFORE_SELECT_SPECIAL_OPERATION = 1;
	private final int OTA_BEFORE_SEND_FC_COM_TO_UUID_0X0001 = 2;
	private final int OTA_DOING_SELECT_SPECIAL_OPERATION = 1;

	private final int OTA_DOING_READ_CHARACTERISTIC_AFTER_WRITE = 2;

	private final int OTA_VERSION_V1 = 1;
	private final int OTA_VERSION_V2 = 2;
	private final int OTA_VERSION_V3 = 3;
	
	private final boolean g_OTA_24K = false;
	private final boolean g_OTA_Repeat = false;
	private final int g_OTA_Before = 1;
	/**
	 * g_OTA_Doing is 1 while an upgrade command or a section boundary is pending and 0 otherwise.
	 * g_OTA_Version picks the erase follow-up and the upgrade frame in OTA_Process_doing: 0 and 1
	 * take the 15-byte packet path, 2 the sectioned path.
	 */
	private int g_OTA_Doing;
	private int g_OTA_Version;
	
	/**
	 * OTA_UPDATE_* is the characteristic that OTA_sendData writes and OTA_receiveData reads;
	 * OTA_UART_* shares its UUIDs with the W1981 model's service. OTA_CCCD_DESCRIPTOR is the
	 * standard Client Characteristic Configuration descriptor, also used to turn on the model's
	 * notifications.
	 */
	private final UUID OTA_UPDATE_SERVICE_UUID = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
	private final UUID OTA_UPDATE_CHARACTERISTIC_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");

	private final UUID OTA_UART_SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	private final UUID OTA_UART_CHARACTERISTIC_READ_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	private final UUID OTA_UART_CHARACTERISTIC_NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

	private final UUID OTA_CCCD_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	
	/**
	 * Looked up in onServicesDiscovered and null when the reader lacks the OTA service; in that
	 * case OTA_receiveData only logs.
	 */
	private BluetoothGattService GATT_Service_ota_update;
	private BluetoothGattCharacteristic characteristic_ota_update;

	private BluetoothGattCharacteristic characteristic_uart_notify;
	private BluetoothGattService GATT_Service_uart;
	private BluetoothGattCharacteristic characteristic_uart_write;
	
	/**
	 * Count of packets sent by OTA_sendData; at each hundredth it wraps to 0 and resets
	 * ota_established_seconds.
	 */
	private int ota_send_counter;
	
	/**
	 * Seconds allowed between resets of ota_established_seconds before OTATimerTask reports status
	 * 13; setOTARoutineTimeout changes it.
	 */
	private int OTA_ROUTINE_TIMEOUT_SECONDS = 60;
	
	private final int TIME_COST_MS_ERASH_FLASH = 3000;
	/**
	 * Limits for ServiceTimerTask: the seconds before a reconnect and the number of attempts. Both
	 * start at 0.
	 */
	private int SERVICE_ROUTINE_TIMEOUT_SECONDS;
	private int SERVICE_MAX_RETRY_TIMES;
	
	/**
	 * Each reader seen by the scan is listed once (by address), in device_lists_filtered too when
	 * its name matches BLE_READER_PREFIX or no filter is set, and the list goes to the callback.
	 */
	private BluetoothAdapter.LeScanCallback mLeScancallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			// A repeat sighting only refreshes the stored RSSI and returns, so the app's onLeScan
			// fires once for each new device, not once for each advertisement.
			for (WDBluetoothDevice known : device_lists) {
				if (known.device.getAddress().equals(device.getAddress())) {
					known.setRssi(rssi);
					return;
				}
			}
			WDBluetoothDevice found = new WDBluetoothDevice(device, rssi, scanRecord);
			device_lists.add(found);
			// match starts true when filtering is off or no prefix is set, which also keeps the
			// loop away from a null array. Otherwise the name must start with one of the prefixes;
			// a device without a name never matches, and null prefixes are skipped.
			boolean match = !config_filter_unknown_BLE_Reader || BLE_READER_PREFIX == null;
			for (int i = 0; !match && i < BLE_READER_PREFIX.length; i++) {
				match = device.getName() != null && BLE_READER_PREFIX[i] != null && device.getName().startsWith(BLE_READER_PREFIX[i]);
			}
			if (match) {
				device_lists_filtered.add(found);
			}
			if (callback != null) {
				// The whole filtered list goes out each time, and it is the live list object, so
				// its order is the one that connectGatt(int) indexes.
				callback.onLeScan(device_lists_filtered);
			}
		}
	};
	
	/**
	 * The reader's GATT events: the link state, the services (the model's UART pair, and the OTA
	 * ones when present), the notified reply bytes that fill the receive buffer until the frame's
	 * length is reached, the write completions, and the OTA characteristics' traffic, which goes
	 * on to mGattUpdateReceiver as a broadcast.
	 */
	private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// Service discovery starts here. Only onServicesDiscovered sets isServiceConnected, so
			// a connected state alone does not let sendData work.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// Only the flag drops here; the BluetoothGatt object stays until
				// raw_disconnectGatt closes it.
				isServiceConnected = false;
			}
			// The app's callbacks take 0 for connected and 1 for disconnected, with the reader's name.
			if (callback != null && (newState == BluetoothProfile.STATE_CONNECTED || newState == BluetoothProfile.STATE_DISCONNECTED)) {
				callback.onConnectGatt(newState == BluetoothProfile.STATE_CONNECTED ? 0 : 1, mDeviceBleName);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// The model by the reader's UART service, taken where the app has set none.
			device_model_guessed = gatt.getService(UUID_SERVICE_W1982L) != null ? DEVICE_MODEL_W1982L
					: gatt.getService(UUID_SERVICE_CQCT) != null ? DEVICE_MODEL_CQCT
					: gatt.getService(UUID_SERVICE_W1981) != null ? DEVICE_MODEL_W1981 : DEVICE_MODEL_UNKNOWN;
			// The guess applies only while no model is set, so an explicit setDeviceModel, or the
			// guess from an earlier connection, wins over the services this reader offers.
			if (device_model == DEVICE_MODEL_UNKNOWN) {
				setDeviceModel(device_model_guessed);
			}
			// With no model and no guess, UUID_SERVICE stays null, the lookups yield null and
			// isServiceConnected stays false.
			BluetoothGattService service = UUID_SERVICE == null ? null : gatt.getService(UUID_SERVICE);
			BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(UUID_NOTIFICATION);
			if (notify != null) {
				// GATT notifications need both the local enable and a write of the CCCD on the
				// peer; this pair lets the reply slices reach onCharacteristicChanged.
				gatt.setCharacteristicNotification(notify, true);
				BluetoothGattDescriptor cccd = notify.getDescriptor(OTA_CCCD_DESCRIPTOR);
				if (cccd != null) {
					cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					gatt.writeDescriptor(cccd);
				}
			}
			// OTA handles are stored again on each connection, null where the reader lacks them.
			GATT_Service_ota_update = gatt.getService(OTA_UPDATE_SERVICE_UUID);
			characteristic_ota_update = GATT_Service_ota_update == null ? null : GATT_Service_ota_update.getCharacteristic(OTA_UPDATE_CHARACTERISTIC_UUID);
			GATT_Service_uart = gatt.getService(OTA_UART_SERVICE_UUID);
			characteristic_uart_write = GATT_Service_uart == null ? null : GATT_Service_uart.getCharacteristic(OTA_UART_CHARACTERISTIC_READ_UUID);
			characteristic_uart_notify = GATT_Service_uart == null ? null : GATT_Service_uart.getCharacteristic(OTA_UART_CHARACTERISTIC_NOTIFY_UUID);
			// Ready means discovery succeeded and the notify characteristic exists; the CCCD write
			// may still be in flight when the app is told.
			isServiceConnected = status == BluetoothGatt.GATT_SUCCESS && notify != null;
			if (callback != null) {
				// 30: the connection's result, whether the model's UART service is there.
				callback.onServicesDiscovered(30, isServiceConnected);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// value is the notified slice. The GATT callback thread appends it to the shared
			// buffer that the thread blocked in Raw_transmitApdu will read.
			byte[] value = characteristic.getValue();
			// Slices from the model's notify characteristic feed the receive buffer; any other
			// characteristic, such as the OTA one, is broadcast for mGattUpdateReceiver.
			if (characteristic.getUuid().equals(UUID_NOTIFICATION)) {
				int offset = 0;
				// An empty buffer means this slice opens a new reply, because Raw_transmitApdu
				// resets the buffer before it sends; the header is read only here.
				if (g_uart_recv_buffer_readable_len == 0) {
					// The first slice: the linked modes' header (NAD and length, or length) is
					// taken off, leaving data and status word; in the NAD raw mode a reply framed
					// by the reader's NAD 0x21 is kept whole (getNAD_SW/Data); else the slice is it.
					if (g_protocol_mode == PROTOCOL_MODE_NAD_LINKED && value.length >= 3) {
						// If the header's length field reads 4, appending from index 3 brings in
						// those 4 bytes and the frame is complete at once; a 40-byte reply would
						// instead arrive as a first slice with 17 data bytes, then slices of 20
						// and 3.
						offset = 3;
						UartRecvBuffer_setExpectedLen(ByteUtil.getShort(value, 1) & 0xFFFF);
					} else if (g_protocol_mode == PROTOCOL_MODE_LINKED && value.length >= 2) {
						offset = 2;
						UartRecvBuffer_setExpectedLen(ByteUtil.getShort(value, 0) & 0xFFFF);
					} else if (g_protocol_mode == PROTOCOL_MODE_NAD_RAW && value.length >= 3 && value[0] == 0x21) {
						// The 3 header bytes stay in the buffer, so the expected length counts
						// them: a length field of 6 waits for 9 bytes, which getNAD_SW and
						// getNAD_Data then take apart.
						UartRecvBuffer_setExpectedLen(3 + (ByteUtil.getShort(value, 1) & 0xFFFF));
					} else {
						// Any other reply, including mode 5 and a mode-2 reply that does not start
						// with 0x21, is taken to be just this one slice.
						UartRecvBuffer_setExpectedLen(value.length);
					}
				}
				// Append returns the running total, and the event fires once that total reaches
				// the expected length. Extra slices keep being appended, and set the event again,
				// until the next Raw_transmitApdu resets the buffer.
				if (UartRecvBuffer_Append(value, offset) >= UartRecvBuffer_getExpectedLen()) {
					eventgroup_readable.Set_Events(EVENT_READABLE);
				}
			} else {
				broadcastUpdate(ACTION_DATA_CHANGED, characteristic);
			}
			// The app also sees every notified slice raw, from both branches, with 0 as the first
			// argument.
			if (callback != null) {
				callback.onCharacteristicChanged(0, value);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// The status goes in extra "value" and the bytes in "data", which is where
			// mGattUpdateReceiver reads them back.
			broadcastUpdate(ACTION_DATA_READ, status, characteristic.getValue());
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Only writes to the model's write characteristic release a slice waiting in
			// Raw_transmitApdu; OTA writes are broadcast instead, so the receiver can read the OTA
			// reply.
			if (characteristic.getUuid().equals(UUID_WRITE)) {
				eventgroup_writable.Set_Events(EVENT_WRITE_FINISHED);
			} else {
				broadcastUpdate(ACTION_DATA_WRITE, status);
			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			// The cached RSSI changes only on success, but the app is given the reported value
			// whatever the status.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				mDeviceRssi = rssi;
			}
			if (callback != null) {
				callback.onReadRemoteRssi(rssi);
			}
		}
	};
	/**
	 * Receive buffer shared by the GATT callback thread, which writes it, and Raw_transmitApdu,
	 * which reads it. readable_len is the number of bytes held and expected_len the frame size
	 * learned from the first slice; a reply longer than 2048 bytes is cut at the buffer's end.
	 */
	private byte[] g_uart_recv_buffer = new byte[2048];
    private int g_uart_recv_buffer_readable_len;
    private int g_uart_recv_buffer_expected_len;
    /**
     * g_data and g_sw hold the data part and status word of the last reply parsed by
     * Analysis_RawResponse_1981; callers read them right after it returns.
     */
    private byte[] g_data;
	private byte[] g_sw;
	final int BLE_MODE = 0;
	final int CARD_MODE = 1;
	private final int DEFAULT_BLE_PARAM_CON_INTERVAL_MIN = 16;
	private final int DEFAULT_BLE_PARAM_CON_INTERVAL_MAX = 32;
	private final int OPERATE_PIN_MODE_VERIFY = 1;
	private final int OPERATE_PIN_MODE_UPDATE = 2;
	private final int PIN_ALL = 0xFF;
	/**
	 * actionType names the OTA step whose reply comes next. OTA_Process_doing switches on it, and
	 * each step sets the next value before sending; the ACTIONTYPE_* constants list the values,
	 * which the code writes as bare numbers.
	 */
	private int actionType;
	private final byte ACTIONTYPE_CMD_FW_WRITE_START = (byte) 0x01;
	private final byte ACTIONTYPE_CMD_FW_WRITE_END = (byte) 0x02;
	private final byte ACTIONTYPE_CMD_FW_ERASE = (byte) 0x03;
	private final byte ACTIONTYPE_CMD_FW_WRITE = (byte) 0x04;
	private final byte ACTIONTYPE_CMD_FW_UPGRADE = (byte) 0x05;
	private final byte ACTIONTYPE_CMD24K_FW_ERASE = (byte) 0x06;
	private final byte ACTIONTYPE_CMD24K_FW_WRITE = (byte) 0x07;
	private final byte ACTIONTYPE_CMD24K_FW_UPGRADE = (byte) 0x08;
	
	private final byte ACTIONTYPE_CMD_FW_FINISH = (byte) 0x09;
	private final byte ACTIONTYPE_CMD_FW24k_FINISH = (byte) 0x0A;
	/**
	 * Wall-clock time of OTA_Start, used by OTA_Update_EstablishedTime to report elapsed
	 * milliseconds.
	 */
	private long ota_start_time;
	private boolean oat_start_result;
	/**
	 * SendPacketID is the next packet to send and SendPacketAllNum the packet count; SendSectionID
	 * is the next 5120-byte section on the sectioned path. CRC is the 16-bit byte sum of the whole
	 * image and SECTION_CRC the byte sum of the current section.
	 */
	private int SendPacketID;
	private int SendPacketAllNum;
	private int SendSectionID;
	private int CRC;
	private int SECTION_CRC = 0;
	/**
	 * These match the first byte that the OTA frame builders write as literals: 0x14 section
	 * start, 0x16 erase, 0x17 write, 0x18 upgrade, and 0x15 the upgrade on the version 1 and 2
	 * paths.
	 */
	private final byte CMD_FW_WRITE_START = (byte) 0x14;
	private final byte CMD_FW_ERASE = (byte) 0x16;
	private final byte CMD_FW_WRITE = (byte) 0x17;
	private final byte CMD_FW_UPGRADE = (byte) 0x18;
	private final byte CMD_FW_UPGRADEV20 = (byte) 0x15;
	private final byte CMD24K_FW_ERASE = (byte) 0x26;
	private final byte CMD24K_FW_WRITE = (byte) 0x27;
	private final byte CMD24K_FW_UPGRADE = (byte) 0x28;
	private final byte ERR_COMMAND_SUCCESS = (byte) 0x00;
	private final byte ERR_COMMAND_FAILED = (byte) 0x01;
	private final byte EVT_COMMAND_COMPLETE = (byte) 0x0E;
	private final int MAX_TRANS_COUNT = 15;
	private final int MAX_TRANS_COUNT_V30 = 20;
	private final int MAX_TRANS_SECTIONALL_COUNT = 5120;
	private final int MAX_TRANS_SECTIONALL_PACKET_COUNT = 256;
	/**
	 * Size of the section being sent on the sectioned path: 5120, or the image length mod 5120 for
	 * the last section.
	 */
	private int MAX_TRANS_SECTIONALL_SIZE = 0;
	/**
	 * Runs the OTA steps from the OTA characteristics' broadcasts: a read or notified answer goes
	 * to the step of the current action, a finished write asks for the answer.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The step's status: the read's, or success for an answer the reader notified.
			if (ACTION_DATA_READ.equals(action)) {
				OTA_Process_doing(intent.getIntExtra("value", BluetoothGatt.GATT_FAILURE), intent.getByteArrayExtra("data"));
			} else if (ACTION_DATA_CHANGED.equals(action)) {
				OTA_Process_doing(BluetoothGatt.GATT_SUCCESS, intent.getByteArrayExtra("value"));
			} else if (ACTION_DATA_WRITE.equals(action)) {
				// A finished OTA write is followed by a read of the OTA characteristic. That read
				// comes back as ACTION_DATA_READ and drives the next step, so each step is one
				// write followed by one read.
				OTA_receiveData();
			}
		}
	};
	/**
	 * Image being sent; OTA_Start sets it and every OTA step reads it.
	 */
	private byte[] all_flash_data;
	/**
	 * Timers for the OTA watchdog and the reconnect loop. Non-null means running, and the start
	 * methods refuse to schedule a second one.
	 */
	private Timer ota_handleTimer = null;
	private Timer service_handleTimer = null;
	/**
	 * Seconds counted by ServiceTimerTask and reconnect attempts so far; both connectGatt
	 * overloads reset the attempt count.
	 */
	private AtomicInteger service_established_seconds = new AtomicInteger(0);
	private AtomicInteger service_retry_times = new AtomicInteger(0);
    
    // Counts elapsed OTA seconds and reports a timeout once the limit is reached
    private class OTATimerTask extends TimerTask
    {
		@Override
        public void run()
		{
			synchronized (this) 
			{
				// The count is also reset by OTA_sendData every 100 packets and by the flash-start
				// steps, so the limit bounds the time between those resets, not the whole update.
				ota_established_seconds.incrementAndGet();
				
				Log.d("SYD_OTA", "OTA Timer Triggered, ota_established_seconds="+String.valueOf(ota_established_seconds));
				if( ota_established_seconds.get() >= OTA_ROUTINE_TIMEOUT_SECONDS)
				{
					Log.e("SYD_OTA", "OTA Routine timeout !!!");
					// Status 13 is in callback_ota's terminal set, which cancels this timer, so
					// the timeout is reported once.
					callback_ota(13, "");
				}
			}
        }
    }
	private AtomicInteger ota_established_seconds = new AtomicInteger(0); 
	
	/**
	 * Lazily creates the single shared instance; the second null test inside the lock keeps two
	 * racing callers from each building one.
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
		// Must run before isBLEnabled or connectGatt, since both read mContext; without it
		// isBLEnabled reports -6.
		app  = _app;
		mContext = app.getApplicationContext();	
	}
	

	public void setBLENameFilterOnScan(String _prefix){
		Log.d("BLEReader", "setBLENameFilterOnScan");
		Log.d("BLEReader", "   filter="+_prefix);
		// A null or empty prefix only turns filtering off; the previous prefix array is kept.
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
			// Each prefix is copied into a new array; a null entry throws here, though the scan
			// loop itself would skip null entries.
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
		// Models 1, 5 and 6 share one UUID set, and 3 and 4 share another. An unlisted model
		// returns -1 and leaves both the UUIDs and device_model as they were.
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
		// Zero or a negative value is refused with -1, and the old limit stays.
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

	public boolean isBLEnabled(int[] out_failed_reason) {
		boolean ret = true;
		try {
			// Checks run in order: app set (-6), BLE hardware feature (-14), adapter present and
			// turned on (-15); any exception gives -7. When the array is non-empty, the first
			// failure's code goes into out_failed_reason[0].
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
			// This is the only place bluetoothAdapter is set. startLeScan, stopLeScan and the
			// address checks in connectGatt use it, so isBLEnabled must have run first.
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
		// Both connectGatt overloads run this before connecting, so a new reader never inherits
		// the previous one's card type, version, USN, MAC or protocol-version state. -999 is
		// CARD_TYPE_NOT_DETECTED.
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
		// Both lists start empty on each scan, so the positions given to connectGatt(int) refer to
		// this scan's order of discovery.
		device_lists.clear();
		device_lists_filtered.clear();
		// Uses the adapter found by isBLEnabled; the scanning flag is set even when the start
		// fails.
		boolean ret = bluetoothAdapter.startLeScan(mLeScancallback);
		Log.d("BLEReader", "startLeScan(): ret="+ret);
		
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
		// Returns the live unfiltered list, not a copy.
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
			// The result arrives later in onReadRemoteRssi; getCurDeviceRssi shows it only after
			// that.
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
			// getRemoteDevice is tried first and wins whenever the adapter and address are known,
			// giving a device with RSSI 0 and no scan record. The scanned list is searched only
			// without them, or when that call returns null; an exception makes the method return
			// null.
			if (bluetoothAdapter != null && MACAddress != null) {
				Log.d("BLEReader", "getDeviceByAddress().getRemoteDevice()");
				BluetoothDevice bd = bluetoothAdapter.getRemoteDevice(MACAddress);
				if (bd != null) {
					mDevice = new WDBluetoothDevice(bd, 0, null);
					return mDevice;	
				}
			}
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
			// An index out of range throws inside get and comes back as null, which connectGatt
			// reports as -10.
			devie = device_lists_filtered.get(positron);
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
				// Each explicit connect restarts the retry count used by ServiceTimerTask.
				service_retry_times.set(0);
				if (config_disconnectGatt_first_before_connectGatt) {
					Log.d("BLEReader", "disconnectGatt_first_before_connectGatt");
					this.disconnectGatt();
				}
				mDeviceBleName = mDevice.device.getName();
				mDeviceRssi = mDevice.rssi;
				// An existing link is closed before connecting again, so only one BluetoothGatt is
				// open at a time; ClearCacheValue follows so that the caches belong to the new
				// link.
				if (mBluetoothGatt != null) {
					raw_disconnectGatt();
				}
				ClearCacheValue();
				// autoConnect false asks for a direct connection. Returning 0 only means the
				// request was made; the outcome arrives through onConnectionStateChange and then
				// onServicesDiscovered.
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
			// isBLEnabled also sets bluetoothAdapter, which the address check and
			// getDeviceByAddress need.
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
					mDeviceBleName = mDevice.device.getName();
					mDeviceRssi = mDevice.rssi;
					if (mBluetoothGatt != null) {
						raw_disconnectGatt();
					}
					ClearCacheValue();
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
		// A running reconnect timer is stopped first and given a second, so it cannot reconnect
		// behind this call. The method blocks the caller for 300 ms, or 1300 ms when a timer was
		// running.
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
			// disconnect then close releases the client, and a closed object cannot be reused, so
			// the field is cleared and the next connectGatt makes a new one.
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
		// Logs the parsed advertisement of the current device and returns its text form; the
		// result is empty when there is no device or no scan record, as after connecting by
		// address.
		String ret="";	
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
		// Reply layout: NAD, a 2-byte length L, then L bytes ending in the status word. With L = 6
		// and 9 bytes received, really_nad_rapdu_len is 9 and the status word is bytes 7 and 8; if
		// fewer bytes came than the header claims, the result is null.
		if (nad_rapdu != null && nad_rapdu_len >= 5) {
			int really_nad_rapdu_len= ByteUtil.getShort(nad_rapdu, 1) + 3;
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
			// Same frame: the data is the L-2 bytes after the 3-byte header, so L = 6 gives 4
			// bytes from index 3. The strict > 5 makes a frame that holds only a status word
			// return null.
			int really_nad_rapdu_len= ByteUtil.getShort(nad_rapdu, 1) + 3;
			if (really_nad_rapdu_len <= nad_rapdu_len) {
				NAD_Data = new byte[really_nad_rapdu_len-5];
				System.arraycopy(nad_rapdu, 3, NAD_Data, 0, NAD_Data.length);				
			}
		}
		return NAD_Data;
	}	
	
	private byte[] getICC_SW(byte[] rapdu, int rapdu_len) {
		byte[] ICC_SW = null;
		// Plain replies end in the 2-byte status word; with rapdu_len 6 it is bytes 4 and 5.
		if (rapdu != null && rapdu_len >= 2) {
			ICC_SW = new byte[2];
			System.arraycopy(rapdu, rapdu_len-2, ICC_SW, 0, 2);				
		}
		return ICC_SW;		
	}

	private byte[] getICC_Data(byte[] rapdu, int rapdu_len) {
		byte[] ICC_Data = null;
		// Everything before the status word. A 2-byte reply is status only and gives null, which
		// callers treat as no data.
		if (rapdu != null && rapdu_len > 2) {
			ICC_Data = new byte[rapdu_len-2];
			System.arraycopy(rapdu, 0, ICC_Data, 0, ICC_Data.length);				
		}
		return ICC_Data;		
	}
	
	
	private void OTA_receiveData(){
		// The read's result returns through onCharacteristicRead as ACTION_DATA_READ and becomes
		// the next OTA_Process_doing call.
		if (characteristic_ota_update!=null){
			mBluetoothGatt.readCharacteristic(characteristic_ota_update);	
		}else{			
			Log.w("SYD_OTA", "GattCallback characteristic_ota_update is null");
		}
	}
	private synchronized int OTA_sendUartData(byte[] data) {
		// Writes to the OTA UART characteristic with write_type -1, so that characteristic keeps
		// its current write type.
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
		// Sends one frame to the model's write characteristic with WRITE_TYPE_NO_RESPONSE. The
		// frame goes out exactly as given, with no slicing and no length header.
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
		int ret=0;
		// Checks run before any radio work: null data or a bad length gives -1, no link -11,
		// service not yet discovered -20, missing service -12, missing characteristic -13, and an
		// exception -21. Only the first dataLen bytes are sent, from a copy.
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
					// Notification is turned on locally for the characteristic being written; for
					// CQCT the write and notify characteristic is the same one.
					mBluetoothGatt.setCharacteristicNotification(characteristic, true);
					characteristic.setValue(data_send);
					// A write_type above 0 replaces the characteristic's write type
					// (WRITE_TYPE_NO_RESPONSE is 1, WRITE_TYPE_DEFAULT is 2); -1 leaves whatever
					// was set before.
					if (write_type>0) {
						characteristic.setWriteType(write_type);
					}
					// writeCharacteristic's boolean is not kept. A return of 0 means the write was
					// handed to the stack; completion shows up only as onCharacteristicWrite.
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
	////////////////////////////////////////////////////////////////////////////////
	// Private Method


	//////////////////////////////////////////////////////
	///////////// Get Gatt Error Status Message
	//////////////////////////////////////////////////////
	private String getGattStatusMessage(int status) {
		// Maps a GATT status code to a log text; unlisted codes come back as "Unknow(n)".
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
			// refresh is a hidden BluetoothGatt method reached through reflection. getMethod
			// throws when the method is absent rather than returning null, so that case lands in
			// the catch and the result is false.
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
		// Null without a link; otherwise the services found by the last discovery.
		if (mBluetoothGatt == null) return null;

		return mBluetoothGatt.getServices();
	}

	//////////////////////////////////////////////////////
	///////////// uart buffer
	//////////////////////////////////////////////////////
	private void UartRecvBuffer_Reset()
	{
		// Both counters go to zero, so the next notified slice is parsed as the first of a reply.
		g_uart_recv_buffer_readable_len = 0;
		g_uart_recv_buffer_expected_len = 0;
	}
	private int UartRecvBuffer_Append(byte[] data, int offset)
	{
		int copy_len = 0;

		try {
			// Copying starts at offset so that the first slice's header is skipped. If the slice
			// does not fit, only the room left is filled: at 2040 readable bytes, a 20-byte slice
			// adds 8 and the total stops at 2048, which the callback then compares to the expected
			// length.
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
			// A cached version is used only when positive; the -1 set by ClearCacheValue, or 0,
			// forces a query. Model 2 returns -101, model 3 parses its version string, and the
			// other models read system info.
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

			if (ret != 0)
			{
				Log.e("BLEReader", "   err, ret=" + ret);
				break;
			}

			// The fetch stored the number in g_FirmwareVersion, and that number is returned in
			// place of the 0 status.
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
			// Same flow as getFirmwareVersion but for the string; on error the result is null, not
			// a code.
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

			// Only model 3 asks the reader. Other models report the connected device's BLE name as
			// the USN, which is null if the name was.
			if (device_model == 3)
			{
				ret_raw = W1981_getUSN();
			}
			else
			{
				ret_raw = 0;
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
		// Reads the address straight from mDevice, so a connectGatt must have run first.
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

			// Models 1, 5 and 6 report the MAC in system info; other models use the Bluetooth
			// device address.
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
		// Sends CMD_GET_SYSTEM_INFO in NAD raw mode and takes fixed positions from the reply: byte
		// 0 is the battery, byte 1 the firmware version, and bytes 2 to 7 the MAC as hex text. It
		// fills g_FirmwareVersion, g_FirmwareVersionString and g_macaddress and returns 0, or -1
		// if nothing came back.
		int ret_raw = -100;

		// Runs the protocol setup and the BLE-parameter hook first, as most command paths do.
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

			byte battery_level = rapdu[0];
			Log.d("BLEReader", "   battery level=" + battery_level);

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
		// Model 2 has no version command here; -101 is ERR_FUNCTION_UNSUPPORTED, the code that
		// every CQCT_* method below returns.
		Log.e("SYD_OTA", "   unsupported");
		int ret_raw = -101;

		return ret_raw ;
	}

	//////////////////////////////////////////////////////
	///////////// W1981_getFirmwareVersion
	//////////////////////////////////////////////////////
	private int W1981_getFirmwareVersion()
	{
		// Takes the third space-separated word of the version string with its dots removed, so "AB
		// CD 1.0.7" gives 107. Any failure, including a missing string or fewer than three words,
		// sets the version to 1; the method returns 0 either way.
		W1981_getFirmwareVersionString();

		try {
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

		// Splits a model-3 reply into g_sw and g_data and requires 9000: -4 without a status word,
		// -5 for any other status, -7 on an exception. g_data may be null on success when the
		// reply held only the status word.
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

		// Sent in protocol mode 5 with crc_mode 1: no header goes out, an XOR byte is appended,
		// and the last reply byte is dropped before parsing.
		onFirstConnected();

		byte[] rapdu = new byte[64];
		int rapdu_len = 0;

		do
		{
			Arrays.fill(rapdu, (byte) 0);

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
				// The bytes are decoded with the platform's default charset.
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
				// A 0xFF at index 0 gives an empty string, not null.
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
		// Runs before most reader commands. For models 1, 5 and 6 it makes sure the protocol
		// version was set on this connection; setProtocolVersion skips the work once that
		// succeeded.
		if (device_model == 1 || device_model == 5 || device_model == 6)
		{
			setProtocolVersion();
		}
		// The app's onChangeBLEParameter is asked once per connection, until it returns 0; after a
		// failure it is asked again before the next command. It runs on the caller's thread,
		// inside the command path.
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

		// Sends CMD_SET_PROTOCOL_VERSION in NAD raw mode. Success needs status 9000; otherwise the
		// result is -3 (no reply), -4 or -5. The data part is parsed but not kept.
		rapdu_len = Raw_transmitApdu(CMD_SET_PROTOCOL_VERSION, rapdu, 2);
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

		// Mode 0 sends CMD_SET_BLECARD_MODE_BLE and any other value the card variant; results map
		// as in setProtocolVersion_raw.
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

		// Skips when already done on this connection, unless bFromCache is false.
		if (g_HaveSetProvotolVersion && bFromCache)
		{
			ret = 0;
		}
		else
		{
			// Model 5 sends the protocol version, switches to card mode and then back to BLE mode.
			// The card-mode result is ignored; the flag is set only when both the version and the
			// BLE switch succeed, and otherwise the first failure is returned.
			if (device_model == 5)
			{
				Log.d("BLEReader", "setProtocolVersion()");

				int ret1 = setProtocolVersion_raw();

				Log.d("BLEReader", "setBLECardMode_to_Card()");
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
			// Only models 1, 5 and 6 accept BLE parameters; other models return -101.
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
			// Set 1 gives connect_param 10 with timeout 2000 and set 2 gives 100 with 100, both
			// with intervals 10 and 20. Any other number returns -1 directly.
			switch(ble_parameter_set)
			{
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

			// connect_param must be 10 to 100 and connect_timeout 100 to 2000. The interval values
			// are not range-checked; each is simply cast to a byte.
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
			// The frame is the 4-byte header plus connect_param (1 byte), connect_timeout (2 bytes
			// via makeShort) and the two interval bytes, 9 bytes in all. Set 1 gives FE 12 00 00
			// 0A, the two bytes of 2000, then 0A 14.
			byte[] capdu = new byte[CMD_SET_BLE_PARAMETER.length + 5];
			int offset = 0;

			System.arraycopy(CMD_SET_BLE_PARAMETER, 0, capdu, 0, CMD_SET_BLE_PARAMETER.length);
			offset += CMD_SET_BLE_PARAMETER.length;

			capdu[offset++] = (byte) connect_param;
			ByteUtil.makeShort(connect_timeout, capdu, offset, 2);
			offset += 2;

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
		// Read only on a receive timeout in Raw_transmitApdu, where reConnect only logs.
		config_auto_connect = value;
	}


	
	public String getSDKVersion()
	{
		Log.d("BLEReader", "getSDKVersion()");
		Log.d("BLEReader", "   ver=1.0.5.20190911.1");

		return "1.0.5.20190911.1";
	}
    /*----------------------*/

    public String getDebugInfo(){
        Log.d("BLEReader", "getDebugInfo()");
        // Models 1, 5 and 6 return the reply as a hex string; other models and failures return an
        // empty string.
        if( device_model == 1
                || device_model == 5
                || device_model == 6){
            byte[] rapdu = new byte[256];
            // The buffer is pre-filled with 0xFF, but only the rapdu_len bytes received are
            // converted.
            Arrays.fill(rapdu, (byte)0xFF);
            int rapdu_len = Raw_transmitApdu(CMD_GET_DEBUGLOG,rapdu,2);
            if( rapdu_len <= 0 ){
                Log.e("BLEReader","   err, ret="+rapdu_len);
                return "";
            }
            else{
                String moduleInfo = "";
                try {
                    Log.d("BLEReader", ">>> SP_DEBUG_INFO := " + PosUtils.bcdToString(rapdu, 0, rapdu_len));
                    moduleInfo = PosUtils.bcdToString(rapdu, 0, rapdu_len);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("BLEReader", ">>> SP_DEBUG_INFO := exception");
                }
                return moduleInfo;
            }
        }
        else{
            Log.e("SYD_OTA", "   unsupported");
            return"";
        }
    }

    public int getBatteryLevel(){
        onFirstConnected();

        Log.d("BLEReader", "getBatteryLevel()");

        if( device_model == 2 ){
            return CQCT_getBatteryLevel();
        }
        else if( device_model == 3 ){
            return W1981_getBatteryLevel();
        }
        else{ // other models
            // Other models read byte 0 of the system info as an unsigned level, so 0xFF reads as
            // 255; a failed read returns its negative code.
            byte[] rapdu = new byte[16];
            int rapdu_len = Raw_transmitApdu(CMD_GET_SYSTEM_INFO,rapdu,2);
            if (rapdu_len <= 0) {
                Log.e("BLEReader","   err, ret="+rapdu_len);
                return rapdu_len;
            }
            else{
                Log.d("BLEReader","   battery level="+rapdu[0]);
                return rapdu[0]&0xFF;
            }
        }
    }

    /**
     * Reads the battery level from a W1981 reader.
     * @return the first data byte of the response, or an error code
     */
    private int W1981_getBatteryLevel(){
        onFirstConnected();
        byte[] rapdu = new byte[32];
        Arrays.fill(rapdu, (byte)0);
        // The model-3 reply is parsed by Analysis_RawResponse_1981, and the level is its first
        // data byte, read unsigned.
        int rapdu_len = Raw_transmitApdu( CMD_GET_BATTERY_LEVEL_1981, rapdu, 5, (byte)0xFF, 1 );
        if( rapdu_len <= 0 ) {
            Log.e("BLEReader","   err, ret="+rapdu_len);
            return rapdu_len;
        }
        int err_code = Analysis_RawResponse_1981( rapdu, rapdu_len );
        if (err_code != 0) {
            return err_code;
        } else if( g_data == null ){
            Log.e("BLEReader","   battery level=null (data is null)");
            return -3;
        }
        else{
            Log.d("BLEReader","   battery level="+g_data[0]);
            return g_data[0]&0xFF;
        }
    }

    private int CQCT_getBatteryLevel(){
        Log.e("SYD_OTA", "   unsupported");
            return -101; // unsupported operation
    }

    public int changeBLEName(String name, int SN){
        onFirstConnected();

        Log.d("BLEReader", "changeBLEName(), name="+name);

        // Only models 3 and 1 support renaming, and only model 1 uses SN.
        if( this.device_model == 3){
            return W1981_changeBLEName(name);
        }
        else if( device_model == 1 ){
            return W1982L_changeBLEName(name, SN);
        }
        else{
            Log.e("BLEReader","  unsupported");
            return -101; // unsupported operation
        }
    }

    private int W1982L_changeBLEName(String Prefix, int SN){
        // Frame: four fixed bytes, the prefix bytes, then SN as two bytes taken from its 4-digit
        // hex form; SN 300 formats as "012C" and adds 01 2C. The frame is sized by
        // Prefix.length(), the character count, so each character must encode to one byte.
        byte[] capdu = new byte[4+Prefix.length()+2];
        int offset = 0;
        capdu[offset+0] = 0x54; capdu[offset+1] = 0x45; capdu[offset+2] = 0x53; capdu[offset+3] = 0x54;
        offset += 4;
        System.arraycopy(Prefix.getBytes(),0,capdu,offset,Prefix.length());
        offset += Prefix.length();
        String str_sn = String.format("%04X",SN);
        byte[] hex_sn = PosUtils.hexStringToBytes(str_sn);
        System.arraycopy(hex_sn,0,capdu,offset,hex_sn.length);
        offset += 2;
        byte[] rapdu = new byte[16];
        // Sent in protocol mode 3 (NAD linked), so the reply arrives with its header stripped and
        // ends in the status word; 9000 gives 0, otherwise the result is -3, -4 or -5.
        int rapdu_len = Raw_transmitApdu( capdu, rapdu, 3 );
        if( rapdu_len <= 0 ) {
            Log.e("BLEReader","   err, ret="+rapdu_len);
            return -3;
        }
        byte[] sw = getICC_SW(rapdu, rapdu_len);
        byte[] data = getICC_Data(rapdu, rapdu_len);
        if( sw == null ){
            Log.e("BLEReader","   err, sw=null, ret="+ -4);
            return -4;
        }
        else if( (sw[0] != (byte)0x90) || (sw[1] != (byte)0x00) ){
            Log.e("BLEReader","   err, "+"sw="+String.format("%02X%02X",sw[0],sw[1])+" ,ret="+ -5);
            return -5;
        }
        else{
            Log.d("BLEReader","  W1982L_changeBLEName() successful");
            return 0;
        }
    }

    private int W1981_changeBLEName(String name){
        byte[] rapdu = new byte[64];
        Arrays.fill( rapdu, (byte)0);
        // Frame: 20 00, a length byte, EA 02, the name length and the name; byte 2 is then set to
        // the total minus 3. For "ABC" the frame is 9 bytes and byte 2 becomes 6.
        byte[] capdu = new byte[2+3+1+name.length()];
        Arrays.fill( capdu, (byte)0);
        int offset = 0;
        capdu[offset] = 0x20; offset+=1;
        capdu[offset] = 0x00; offset+=1;
        capdu[offset] = 0x00; offset+=1;
        capdu[offset] = (byte)0xEA; offset+=1;
        capdu[offset] = 0x02;   offset+=1;
        capdu[offset] = (byte) name.length(); offset+=1;   // device name length
        System.arraycopy( name.getBytes(), 0, capdu, offset, name.length() );
        capdu[2] = (byte) (capdu.length-3); // length byte = total minus the first three bytes
        int rapdu_len = Raw_transmitApdu( capdu, rapdu, 5, (byte)0xFF, 1 );
        if( rapdu_len <= 0 ) {
            Log.e("BLEReader","   err, ret="+rapdu_len);
            return -3;
        }
        int err_code = Analysis_RawResponse_1981(rapdu, rapdu_len);
        if( err_code != 0 ){
            return err_code;
        }
        return 0; // successful
    }

    public int ICC_GetCardType(){
        return ICC_GetCardType(true);
    }

    public int ICC_GetCardType(boolean bFromCache){
        Log.d("BLEReader", "ICC_GetCardType()");
        Log.d("BLEReader","   bFromCache="+bFromCache);
        // Any cached value other than -999 is returned, negative error types included, so a failed
        // reset stays cached until bFromCache is false or the next connect.
        if( (g_CardType != -999) && (bFromCache) ){
            Log.d("BLEReader","   card_type(cache)="+g_CardType);
            return g_CardType;
        }
        else {
            int card_type = ICC_Reset(null,null);
            Log.d("BLEReader","   card_type(reset)="+card_type);
            return card_type;
        }
    }

    public byte[] ICC_GetCardATR(){
        Log.d("BLEReader", "ICC_GetCardATR()");
        // The ATR comes from the last reset, and a reset runs first when no card type is known
        // yet. Returns a copy, or null if that reset gave no data.
        if( g_CardType == -999 ){
            ICC_GetCardType(true);
        }
        byte[] atr = null;
        if( g_atrlen <= 0 ){
            atr = null;
        }
        else{
            atr = new byte[g_atrlen];
            System.arraycopy( g_atr, 0, atr, 0, g_atrlen );
        }
        return atr;
    }

    public int ICC_Reset(byte[] out_atr, int[] out_atrlen){
        onFirstConnected();

        Log.d("BLEReader", "ICC_Reset()");

        // The ATR cache is cleared first, so a failing reset leaves g_atrlen at 0.
        Arrays.fill(g_atr,(byte)0);
        g_atrlen = 0;

        if( device_model == 2 ){
            return CQCT_ICC_Reset(out_atr, out_atrlen);
        }
        byte[] rapdu = new byte[128];
        int rapdu_len;
        // Model 3 resets in NAD linked mode with the 0x12 NAD and the XOR check; other models send
        // CMD_RESET in NAD raw mode, whose reply may carry the 0x21 header.
        if( device_model == 3 ){
            rapdu_len = Raw_transmitApdu( CMD_RESET_1981, rapdu, 3, (byte)0x12, 1 );
        }
        else{
            rapdu_len = Raw_transmitApdu( CMD_RESET, rapdu, 2 );
        }
        if ( rapdu_len <= 0 ){ // for timeout / error
            Log.e("BLEReader", "   err, transmit failed, ret="+rapdu_len);
            return rapdu_len;
        }
        byte[] sw;
        byte[] data;
        // Three parsers: model-3 replies go through Analysis_RawResponse_1981, which already
        // rejects anything but 9000 with its own code; replies starting with 0x21 are split by
        // their NAD header; anything else is read as data plus a trailing status word.
        if( device_model == 3 ) {
            int err_code = Analysis_RawResponse_1981(rapdu, rapdu_len);
            if( err_code != 0 ){
                return err_code;
            }
            sw = g_sw;
            data = g_data;
        }
        else if( rapdu[0] == 0x21 ){
            sw = getNAD_SW( rapdu, rapdu_len );
            data = getNAD_Data( rapdu, rapdu_len );
        }
        else {
            sw = getICC_SW(rapdu, rapdu_len);
            data = getICC_Data(rapdu, rapdu_len);
        }
        // The data, which is the ATR, is copied into out_atr up to out_atr's size, with its length
        // in out_atrlen[0], and cached up to 33 bytes in g_atr; a 40-byte ATR would be cut to 33.
        if ( data != null ){
            if( out_atr != null && out_atrlen != null ) {
                if( out_atrlen.length >= 1 ) {
                    if (data.length <= out_atr.length){
                        out_atrlen[0] = data.length;
                    }
                    else{
                        out_atrlen[0] = out_atr.length;
                    }
                    System.arraycopy(data,0,out_atr,0,out_atrlen[0]);
                }
            }

            if( data.length <= g_atr.length ){
                g_atrlen = data.length;
            }
            else{
                g_atrlen = g_atr.length;
            }
            System.arraycopy(data,0,g_atr,0,g_atrlen);
        }
        int card_type;
        if (sw == null) {
            Log.e("BLEReader","   err, sw=null, ret="+ -100);
            card_type = -100;
        }
        else if( (sw[0] == (byte)0x90) && (sw[1] == (byte)0x00) ){
            if( data == null ){
                Log.e("BLEReader","   err, sw=9000, but atr=null, ret="+ -100);
                card_type = -100;
            }
            else {
                // The data as hex text is matched against the memory-card patterns. Anything else
                // whose first byte is 3B or 3F, the ISO 7816-3 TS values, counts as a CPU card
                // (5).
                String atr_string = PosUtils.bcdToString(data);
                if( device_model == 3 ){
                    if( atr_string.equalsIgnoreCase("A2131091") ){
                        card_type = 1;
                    }
                    else if( atr_string.equalsIgnoreCase("240C010A") ){
                        card_type = 2;
                    }
                    else if( atr_string.equalsIgnoreCase("240C160A") ){
                        card_type = 6;
                    }
                    else if( atr_string.equalsIgnoreCase("2CAA55A0") ){
                        card_type = 3;
                    }
                    else if( atr_string.toUpperCase().startsWith("F0F0") ){
                        card_type = 4;
                    }
                    else if( atr_string.equalsIgnoreCase("2CAA88A1") ){
                        card_type = 7;
                    }
                    else if( data.length > 0 ){
                        if ((data[0] == (byte) 0x3B) || (data[0] == (byte) 0x3F)) {
                            card_type = 5;
                        } else {
                            Log.w("BLEReader", "   invalid ATR, TS must be 3B or 3F");
                            card_type = -100;
                        }
                    }
                    else{
                        card_type = -100;
                    }
                }
                else{
                    // A NAD-framed reply is matched exactly first and then by prefix, because the
                    // reader may repeat the reset data. A plain reply is never taken for a memory
                    // card here, only for a CPU card by its TS byte.
                    if( rapdu[0] == 0x21 ){
                        if( atr_string.equalsIgnoreCase("A2131091") ){
                            card_type = 1;
                        }
                        else if( atr_string.equalsIgnoreCase("240C010A") ){
                            card_type = 2;
                        }
                        else if( atr_string.equalsIgnoreCase("240C160A") ){
                            card_type = 6;
                        }
                        else if( atr_string.equalsIgnoreCase("2CAA55A0") ){
                            card_type = 3;
                        }
                        else if( atr_string.equalsIgnoreCase("F0F0") ){
                            card_type = 4;
                        }
                        else if( atr_string.equalsIgnoreCase("2CAA88A1") ){
                            card_type = 7;
                        }
                        else{
                            Log.w("BLEReader", "   fix one bug of BLE Reader, sometime it send duplicated data for Reset");
                            // the reader may send the reset data twice, so match on the prefix
                            atr_string = atr_string.toUpperCase();
                            if (atr_string.startsWith("A2131091")) {
                                card_type = 1;
                            } else if (atr_string.startsWith("240C010A")) {
                                card_type = 2;
                            } else if (atr_string.startsWith("240C160A")) {
                                card_type = 6;
                            } else if (atr_string.startsWith("2CAA55A0")) {
                                card_type = 3;
                            } else if (atr_string.startsWith("F0F0")) {
                                card_type = 4;
                            } else if (atr_string.startsWith("2CAA88A1")) {
                                card_type = 7;
                            } else { // error
                                card_type = -100;
                            }
                        }
                    }
                    else {
                        if (data.length > 0) {
                            if ((data[0] == (byte) 0x3B) || (data[0] == (byte) 0x3F)) {
                                card_type = 5;
                            } else {
                                Log.w("BLEReader", "   invalid ATR, TS must be 3B or 3F");
                                card_type = -100;
                            }
                        } else {
                            card_type = -100;
                        }
                    }
                }
                Log.d("BLEReader","   card_type="+card_type+" ,atr="+atr_string);
            }
        }
        else if( (sw[0] == (byte)0x6D) && (sw[1] == (byte)0x00) && (device_model == 3) ) {
            Log.e("BLEReader","   err, sw="+String.format("%02X%02X",sw[0],sw[1])+" ,ret="+ -102);
            card_type = -102;
        }
        else if( (sw[0] == (byte)0x82) && (sw[1] == (byte)0xF0) && (device_model == 3) ){
            Log.e("BLEReader","   err, sw="+String.format("%02X%02X",sw[0],sw[1])+" ,ret="+ -103);
            card_type = -103;
        }
        else if( (sw[0] == (byte)0x62) && (sw[1] == (byte)0x00) && (device_model == 3) ){
            Log.e("BLEReader","   err, sw="+String.format("%02X%02X",sw[0],sw[1])+" (Card not Found),ret="+ -101);
            card_type = -101;
        }
        else if( (sw[0] == (byte)0x62) && (sw[1] == (byte)0x01) && (device_model == 3) ){
            Log.e("BLEReader","   err, sw="+String.format("%02X%02X",sw[0],sw[1])+" (Card not Found),ret="+ -101);
            card_type = -101;
        }
        else if( (sw[0] == (byte)0x9F) && (sw[1] == (byte)0xFF) ){
            Log.e("BLEReader","   err, sw="+String.format("%02X%02X",sw[0],sw[1])+" (Card not Found),ret="+ -101);
            card_type = -101;
            if( device_model == 5 || device_model == 6 ){
                Log.e("BLEReader", "!!! please check the BLECard changed to CardMode or not !!!");
            }
            // For model 5 the protocol flag is cleared, so the next onFirstConnected resends the
            // protocol version and the BLE-mode switch.
            if( device_model == 5 ){
                Log.e("BLEReader","   for BLE CPU Card, need send command to switch to BLE mode next time.");
                g_HaveSetProvotolVersion = false;
            }
        }
        else if( (sw[0] == (byte)0xFF) && (sw[1] == (byte)0x01) ){
            Log.e("BLEReader","   err, sw="+String.format("%02X%02X",sw[0],sw[1])+" (Card Ejected),ret="+ -102);
            card_type = -102;
            if( device_model == 5 ){
                Log.e("BLEReader","   for BLE CPU Card, need send command to switch to BLE mode next time.");
                g_HaveSetProvotolVersion = false;
            }
        }
        else if( (sw[0] == (byte)0xFF) && (sw[1] == (byte)0x02) ){
            Log.e("BLEReader","   err, sw="+String.format("%02X%02X",sw[0],sw[1])+" (Memory Card Instruct Exception),ret="+ -103);
            card_type = -103;
        }
        else {
            Log.e("BLEReader", "   err, sw=" + String.format("%02X%02X", sw[0], sw[1]) + " ,ret=" + -100);
            card_type = -100;
        }
        // The result, negative codes included, becomes the cached card type.
        g_CardType = card_type;
        return card_type;
    }

    private int CQCT_ICC_Reset(byte[] out_atr, int[] out_atrlen){
        Log.e("SYD_OTA", "   unsupported");
        return -101; // unsupported operation
    }

    public synchronized int ICC_transmitApdu( byte[] capdu, byte[] rapdu ){
        onFirstConnected();
        int rapdu_len;
        // Model-3 APDUs go out in NAD linked mode with the XOR check and an 8-second wait. A reply
        // of 61xx is followed by one GET RESPONSE (00 C0 00 00 xx): 61 10 fetches 0x10 bytes into
        // the same rapdu.
        if( device_model == 3 ) {
            rapdu_len = Raw_transmitApdu( capdu, rapdu, 8000, 3, (byte)0x12, 1 ); // 8sec
            if( rapdu_len < 0 ){
                return rapdu_len;
            }
            else if( rapdu_len == 2 && rapdu[0] == 0x61 ) {
                // 61xx: fetch the remaining response with GET RESPONSE
                byte[] capdu_get_response = new byte[5];
                capdu_get_response[1] = (byte)0xC0;
                capdu_get_response[4] = rapdu[1];
                rapdu_len = Raw_transmitApdu(capdu_get_response, rapdu, 8000, 3, (byte) 0x12, 1); // 8sec
            }
        }
        else if( device_model == 2 ){
            rapdu_len = CQCT_ICC_transmitApdu(capdu,rapdu);
        }
        else{
            // Other models send the APDU in linked mode with a 2-byte length and the 4-second
            // default wait. The return is the reply length or a negative code; no status word is
            // checked here.
            rapdu_len = Raw_transmitApdu(capdu,rapdu,1);
            // On model 5 a bare FF01 reply clears the protocol flag, so the next command runs the
            // mode switch again.
            if( device_model == 5 ){
                if( rapdu_len == 2 ) {
                    if ((rapdu[0] == (byte)0xFF) && (rapdu[1] == (byte)0x01)) {
                        Log.e("BLEReader", "   err, " + "sw=" + String.format("%02X%02X", rapdu[0], rapdu[1]));
                        Log.e("BLEReader", "   for BLE CPU Card, need send command to switch to BLE mode next time.");
                        g_HaveSetProvotolVersion = false;
                    }
                }
            }
        }
        return rapdu_len;
    }

    private int CQCT_ICC_transmitApdu( byte[] capdu, byte[] rapdu ){
        Log.e("SYD_OTA", "   unsupported");
        return -101;
    }

    private synchronized int MC_transmitApdu( byte[] capdu, byte[] rapdu ){
        onFirstConnected();
        // Memory-card commands use protocol mode 3 after onFirstConnected; the overloads only add
        // the timeout, the NAD and the check mode.
        return Raw_transmitApdu( capdu, rapdu, 3 );
    }

    private synchronized int MC_transmitApdu( byte[] capdu, byte[] rapdu, int timeout_ms ){
        onFirstConnected();
        return Raw_transmitApdu( capdu, rapdu, timeout_ms, 3 );
    }

    private synchronized int MC_transmitApdu( byte[] capdu, byte[] rapdu, int timeout_ms, byte nad_char, int crc_mode ){
        onFirstConnected();
        return Raw_transmitApdu( capdu, rapdu, timeout_ms, 3, nad_char, crc_mode );
    }

    private synchronized int Raw_transmitApdu( byte[] capdu_in, byte[] rapdu, int protocol_mode ){
        // Defaults: a 4000 ms wait, NAD 0x12 and no check byte.
        return Raw_transmitApdu( capdu_in, rapdu, 4000, protocol_mode );
    }

    private synchronized int Raw_transmitApdu( byte[] capdu_in, byte[] rapdu, int protocol_mode, byte nad_char, int crc_mode ){
        return Raw_transmitApdu( capdu_in, rapdu, 4000, protocol_mode, nad_char, crc_mode );
    }

    private synchronized int Raw_transmitApdu( byte[] capdu_in, byte[] rapdu, int timeout_ms, int protocol_mode ){
        return Raw_transmitApdu( capdu_in, rapdu, timeout_ms, protocol_mode, (byte)0x12, 0 );
    }

    // Send APDU in 20-byte slices, then wait for the response
    synchronized private int Raw_transmitApdu(byte[] capdu_in, byte[] rapdu, int timeout_ms, int protocol_mode, byte nad_char, int crc_mode) {
        int ret;
        int len;
        int copy;

        // Returns the reply length copied into rapdu, 0 when rapdu is null, or a negative code: -1
        // for bad input, sendData's codes, -43/-44 for a slice write, -40/-41 for the reply, -42
        // when rapdu is too small. The method is synchronized with sendData, so one exchange runs
        // at a time.
        if (capdu_in == null) {
            Log.e("BLEReader", "Raw_transmitApdu(): null");
            return -1;
        }
        if (protocol_mode == 2 || protocol_mode == 1 || protocol_mode == 3 || protocol_mode == 5) {
        } else {
            Log.e("BLEReader", "Raw_transmitApdu(): invalid protocol_mode="
                    + protocol_mode);
            return -1;
        }

        // Published before sending, so that onCharacteristicChanged parses the reply's first slice
        // by this mode.
        g_protocol_mode = protocol_mode;

        Log.i("BLEReader", "Raw_transmitApdu(): to=" + timeout_ms + "\n   T--> "
                + PosUtils.bcdToString(capdu_in));

        byte[] capdu = null;
        // With crc_mode 1 a copy gets one extra byte, the XOR of all command bytes; the caller's
        // array is left unchanged.
        if (crc_mode == 1) {
            capdu = new byte[capdu_in.length + 1];
            System.arraycopy(capdu_in, 0, capdu, 0, capdu_in.length);
            capdu[capdu_in.length] = ByteUtil.doXOR(capdu_in);
        } else {
            capdu = capdu_in;
        }

        int[] return_event = new int[1];
        int cur_offset = 0;
        int snd_slice = 0;
        byte[] snd_buffer = new byte[20];

        // The buffer and the readable event are reset before the first slice, so notifications
        // from this exchange start from an empty buffer.
        UartRecvBuffer_Reset();

        eventgroup_readable.Clear_Events();

        // Slicing: the first slice holds the mode's prefix and as much of the command as fits in
        // 20 bytes, and later slices carry 20 command bytes each. A 40-byte command in mode 3 goes
        // out as 3+17, 20 and 3 bytes; in mode 1 as 2+18, 20 and 2.
        while (cur_offset < capdu.length) {
            len = 0;
            // The first slice carries the length prefix required by the protocol mode
            if (cur_offset == 0) {
                if (g_protocol_mode == 5) {  // no prefix in this mode
                    len = 0;
                }
                else if (g_protocol_mode == 1) {
                    // The length written is the whole command, including the check byte when
                    // crc_mode is 1.
                    ByteUtil.makeShort(capdu.length, snd_buffer, 0, snd_buffer.length);
                    len += 2;
                }
                else if (g_protocol_mode == 2 || g_protocol_mode == 3) {
                    // On model 3 with a check byte, the length field leaves it out, and the check
                    // byte is also XORed with the NAD and both length bytes, so it covers the
                    // header as well as the command.
                    if (device_model == 3) {
                        snd_buffer[0] = nad_char;
                        if (crc_mode == 1) {
                            ByteUtil.makeShort(capdu.length - 1, snd_buffer, 1, snd_buffer.length);
                            capdu[capdu.length - 1] ^= snd_buffer[0];
                            capdu[capdu.length - 1] ^= snd_buffer[1];
                            capdu[capdu.length - 1] ^= snd_buffer[2];
                        } else {
                            ByteUtil.makeShort(capdu.length, snd_buffer, 1, snd_buffer.length);
                        }
                        len += 3;
                    } else {
                        snd_buffer[0] = nad_char;
                        ByteUtil.makeShort(capdu.length, snd_buffer, 1, snd_buffer.length);
                        len += 3;
                    }
                }
            }

            // copy is whatever is left of the command, capped by the room after the prefix.
            if (capdu.length - cur_offset <= snd_buffer.length - len) {
                copy = capdu.length - cur_offset;
            } else {
                copy = snd_buffer.length - len;
            }
            System.arraycopy(capdu, cur_offset, snd_buffer, len, copy);
            cur_offset += copy;
            len += copy;
            Log.d("BLEReader", "      slice #" + snd_slice + ":  L(" + len + ")");
            snd_slice++;

            // The write event is cleared before each slice, so the wait below sees only this
            // slice's completion.
            eventgroup_writable.Clear_Events();

            ret = sendData(snd_buffer, len);
            if (ret != 0) {
                Log.e("BLEReader", "   Raw_transmitApdu() failed, ret=" + ret);
                return ret;
            }

            // Each slice waits for onCharacteristicWrite on UUID_WRITE before the next is sent,
            // since Android allows one pending GATT write at a time. A non-zero wait result is
            // reported as a write timeout (-43), and any other event bit as -44.
            ret = eventgroup_writable.Retrieve_Events(-1, return_event, 100);
            if (ret != 0) {
                Log.e("BLEReader", "   Raw_transmitApdu() write timeout, ret=-43");
                return -43;
            } else if ((return_event[0] & 1) != 1) {
                Log.e("BLEReader", "   Raw_transmitApdu() recv unknown event, return_event="
                        + return_event[0]);
                return -44;
            }
        }

        Log.d("BLEReader", "      wait readable");
        // The reply wait starts only after the last slice is acknowledged; the callback sets
        // EVENT_READABLE once the expected length is in the buffer.
        ret = eventgroup_readable.Retrieve_Events(-1, return_event, timeout_ms);
        if (ret != 0) {
            Log.e("BLEReader", "   Raw_transmitApdu() recv timeout, ret=-40");
            if (config_auto_connect) {
                Log.d("BLEReader", "   will reConnect");
                reConnect();
            }
            return -40;
        } else if ((return_event[0] & 1) != 1) {
            Log.e("BLEReader", "   Raw_transmitApdu() recv unknown event, return_event="
                    + return_event[0]);
            return -41;
        }

        // A null rapdu means the caller needs only success, so nothing is copied.
        if (rapdu == null) {
            return 0;
        }

        // With crc_mode 1 the last received byte is taken as the check byte and dropped without a
        // check; with 7 bytes received, 6 are returned.
        if (crc_mode == 1) {
            len = UartRecvBuffer_getReadableLen() - 1;
        } else {
            len = UartRecvBuffer_getReadableLen();
        }

        // rapdu must hold the whole reply; a smaller one gives -42 and nothing is copied. The
        // memory-card callers size it as the expected length plus 2 for the status word.
        if (len > rapdu.length) {
            Log.e("BLEReader", "   Raw_transmitApdu() recv buffer too small, buffer_len="
                    + rapdu.length + ", expect " + len);
            Log.e("BLEReader", "   UartRecvBuffer="
                    + PosUtils.bcdToString(UartRecvBuffer_getBuffer(), 0, len));
            return -42;
        }
        System.arraycopy(UartRecvBuffer_getBuffer(), 0, rapdu, 0, len);
        Log.i("BLEReader", "   C<-- " + PosUtils.bcdToString(rapdu, 0, len));

        return len;
    }

    private byte[] makeCAPDU_MC_Read(int address, int len) {
        byte[] b;
        try {
            // Model 3 builds a short read, 00 B0, the address in P1P2, then Le, where an Le of 0
            // means 256, so at most 256 bytes; other models put a 2-byte length in place of Le.
            // Address 16 with length 32 on model 3 gives 00 B0, the two address bytes, 20.
            if (device_model == 3) {
                if (len > 256) {
                    return null;
                }
                b = new byte[5];
                b[0] = 0;
                b[1] = (byte) 0xB0;
                ByteUtil.makeShort(address, b, 2, b.length);
                if (len == 256) {
                    b[4] = 0;
                } else {
                    b[4] = (byte) len;
                }

            } else {
                b = new byte[6];
                b[0] = 0;
                b[1] = (byte) 0xB0;
                ByteUtil.makeShort(address, b, 2, b.length);
                ByteUtil.makeShort(len, b, 4, b.length);
            }

            return b;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private byte[] makeCAPDU_MC_Read_AT88SC102(int zone, int address, int len) {
        try {
            byte[] b;
            // Each zone has its own fixed header after 00 B0. Only IZ, CPZ, AZ1 and AZ2 carry the
            // address and length, cut to one byte each; the other zones ignore them, and an
            // unknown zone gives null.
            switch (zone) {
                case 0: // FZ
                    b = new byte[]{0, (byte) 0xB0, 0, 0, 2};
                    return b;
                case 1: // IZ
                    b = new byte[]{0, (byte) 0xB0, 0, 2, (byte) address,
                            (byte) len};
                    return b;
                case 2: // SC
                    b = new byte[]{0, (byte) 0xB0, 0, 0, 3};
                    return b;
                case 3: // SCAC
                    b = new byte[]{0, (byte) 0xB0, 0, 0, 4};
                    return b;
                case 4: // CPZ
                    b = new byte[]{0, (byte) 0xB0, 0, 14, (byte) address,
                            (byte) len};
                    return b;
                case 5: // AZ1
                    b = new byte[]{0, (byte) 0xB0, 1, (byte) address,
                            (byte) len};
                    return b;
                case 6: // EZ1
                    b = new byte[]{0, (byte) 0xB0, 3, 1};
                    return b;
                case 7: // AZ2
                    b = new byte[]{0, (byte) 0xB0, 2, (byte) address,
                            (byte) len};
                    return b;
                case 8: // EZ2
                    b = new byte[]{0, (byte) 0xB0, 3, 2};
                    return b;
                case 9: // EC
                    b = new byte[]{0, (byte) 0xB0, 4};
                    return b;
                case 10: // MTZ
                    b = new byte[]{0, (byte) 0xB0, 5};
                    return b;
                case 11: // Fuse
                    b = new byte[]{0, (byte) 0xB0, 0, 6, 16, 2};
                    return b;
                default:
                    return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private byte[] makeCAPDU_MC_Read_SLE4442(int zone, int address, int len) {
        try {
            byte[] b;
            switch (zone) {
                // Zone 1 (PZ) reads len bytes with class 0x80, and zone 2 (SZ) always reads 4
                // bytes with P1 1. Zone 0 is read through MC_Read_Common instead.
                case 1:
                    b = new byte[]{(byte) 0x80, (byte) 0xB0, 0, 0, (byte) len};
                    return b;
                case 2:
                    b = new byte[]{(byte) 0x00, (byte) 0xB0, 1, 0, (byte) 4};
                    return b;

                default:
                    return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private byte[] makeCAPDU_MC_Read_AT88SC1608(int zone, int address, int len) {
        try {
            byte[] b;
            switch (zone) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    // User zones 0 to 7 put the zone number in P1 and the address byte in P2. The
                    // length is a 1-byte Le on model 3 (256 sent as 0) or 2 bytes on other models;
                    // zone 3, address 8, 16 bytes on model 3 gives 00 B0 03 08 10.
                    if (device_model == 3) {
                        if (len > 256)
                            return null;
                        b = new byte[5];
                    } else {
                        b = new byte[6];
                    }
                    b[0] = 0;
                    b[1] = (byte) 0xB0;
                    if (zone == 0)
                        b[2] = 0x00;
                    else if (zone == 1)
                        b[2] = 0x01;
                    else if (zone == 2)
                        b[2] = 0x02;
                    else if (zone == 3)
                        b[2] = 0x03;
                    else if (zone == 4)
                        b[2] = 0x04;
                    else if (zone == 5)
                        b[2] = 0x05;
                    else if (zone == 6)
                        b[2] = 0x06;
                    else if (zone == 7)
                        b[2] = 0x07;
                    b[3] = (byte) address;
                    if (device_model == 3) {
                        if (len == 256)
                            b[4] = 0;
                        else
                            b[4] = (byte) len;
                    } else {
                        ByteUtil.makeShort(len, b, 4, b.length);
                    }
                    return b;

                // Zone 8 (CZ) uses class 0x80 with P1 0; on model 3 the Le byte is a plain cast,
                // so 256 also becomes 0.
                case 8:
                    if (device_model == 3) {
                        b = new byte[5];
                    } else {
                        b = new byte[6];
                    }
                    b[0] = (byte) 0x80;
                    b[1] = (byte) 0xB0;
                    b[2] = 0;
                    b[3] = (byte) address;
                    if (device_model == 3) {
                        b[4] = (byte) len;
                    } else {
                        ByteUtil.makeShort(len, b, 4, b.length);
                    }
                    return b;

                // Zone 10 (FZ) is a fixed 1-byte read at P2 0x80 in the 6-byte form, whatever
                // address and len are.
                case 10:
                    b = new byte[6];
                    b[0] = (byte) 0x80;
                    b[1] = (byte) 0xB0;
                    b[2] = 0;
                    b[3] = (byte) 0x80;
                    ByteUtil.makeShort(1, b, 4, b.length);
                    return b;

                default:
                    return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private byte[] makeCAPDU_MC_Write(int address, byte[] data, int offset,
                                      int len) {
        byte[] b;
        try {
            // Write frames mirror the read frames with INS D6 and the data appended: model 3 uses
            // a 1-byte length and refuses 256 or more, other models a 2-byte length. The arraycopy
            // throws when offset plus len passes the end of data, and the catch turns that into
            // null.
            if (device_model == 3) {
                if (len >= 256) {
                    return null;
                }
                b = new byte[len + 5];
                b[0] = 0;
                b[1] = (byte) 0xD6;
                ByteUtil.makeShort(address, b, 2, b.length);
                b[4] = (byte) len;
                System.arraycopy(data, offset, b, 5, len);
            } else {
                b = new byte[len + 6];
                b[0] = 0;
                b[1] = (byte) 0xD6;
                ByteUtil.makeShort(address, b, 2, b.length);
                ByteUtil.makeShort(len, b, 4, b.length);
                System.arraycopy(data, offset, b, 6, len);
            }
            return b;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private byte[] makeCAPDU_MC_Write_AT88SC102(int zone, int address,
                                                byte[] data, int offset, int len) {
        byte[] b;
        try {
            // AT88SC102 writes use INS D0. IZ and CPZ take P1 0 with a zone byte, the address and
            // the length; AZ1 and AZ2 put the zone in P1; MTZ writes data[0] and data[1] without
            // using offset or len. Other zones give null.
            switch (zone) {
                case 1: // IZ
                    b = new byte[len + 6];
                    b[0] = 0;
                    b[1] = (byte) 0xD0;
                    b[2] = 0;
                    b[3] = 2;
                    b[4] = (byte) address;
                    b[5] = (byte) len;
                    System.arraycopy(data, offset, b, 6, len);
                    return b;
                case 4: // CPZ
                    b = new byte[len + 6];
                    b[0] = 0;
                    b[1] = (byte) 0xD0;
                    b[2] = 0;
                    b[3] = 14;
                    b[4] = (byte) address;
                    b[5] = (byte) len;
                    System.arraycopy(data, offset, b, 6, len);
                    return b;
                case 5: // AZ1
                case 7: // AZ2
                    b = new byte[len + 5];
                    b[0] = 0;
                    b[1] = (byte) 0xD0;
                    if (zone == 5)
                        b[2] = 0x01;
                    else
                        b[2] = 0x02;
                    b[3] = (byte) address;
                    b[4] = (byte) len;
                    System.arraycopy(data, offset, b, 5, len);
                    return b;
                case 10: // MTZ
                    b = new byte[]{0, (byte) 0xD0, 3, data[0], data[1]};
                    return b;
                default:
                    return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private byte[] makeCAPDU_MC_Write_SLE4442(int zone, int address,
                                              byte[] data, int offset, int len) {
        byte[] b = null;
        // Zone 1 (PZ) writes with class 0x80 at the address byte. Zone 2 is built only on model 3;
        // otherwise null comes back, which MC_Write_Raw reports as -2.
        if (zone == 1) {
            b = new byte[len + 5];
            b[0] = (byte) 0x80;
            b[1] = (byte) 0xD6;
            b[2] = 0;
            b[3] = (byte) address;
            b[4] = (byte) len;
            System.arraycopy(data, offset, b, 5, len);

        } else if (zone == 2) {
            if (device_model == 3) {
                b = new byte[len + 5];
                b[0] = (byte) 0x00;
                b[1] = (byte) 0xD6;
                b[2] = 1;
                b[3] = 0;
                b[4] = (byte) len;
                System.arraycopy(data, offset, b, 5, len);
            }
        }
        return b;
    }

    private byte[] makeCAPDU_MC_Write_AT88SC1608(int zone, int address,
                                                 byte[] data, int offset, int len) {
        byte[] b;
        try {
            switch (zone) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    // Same layout as the AT88SC1608 read, with INS D0 and the data appended; model
                    // 3 refuses 256 bytes or more.
                    if (device_model == 3) {
                        if (len >= 256) {
                            return null;
                        }
                        b = new byte[len + 5];
                    } else {
                        b = new byte[len + 6];
                    }

                    b[0] = 0;
                    b[1] = (byte) 0xD0;
                    if (zone == 0)
                        b[2] = 0x00;
                    else if (zone == 1)
                        b[2] = 0x01;
                    else if (zone == 2)
                        b[2] = 0x02;
                    else if (zone == 3)
                        b[2] = 0x03;
                    else if (zone == 4)
                        b[2] = 0x04;
                    else if (zone == 5)
                        b[2] = 0x05;
                    else if (zone == 6)
                        b[2] = 0x06;
                    else if (zone == 7)
                        b[2] = 0x07;
                    b[3] = (byte) address;
                    if (device_model == 3) {
                        b[4] = (byte) len;
                        System.arraycopy(data, offset, b, 5, len);
                    } else {
                        ByteUtil.makeShort(len, b, 4, b.length);
                        System.arraycopy(data, offset, b, 6, len);
                    }
                    return b;
                // CZ and FZ writes use class 0x80 and the 2-byte length form on every model; FZ is
                // fixed at P2 0x80 with a length of 1.
                case 8:
                    b = new byte[len + 6];
                    b[0] = (byte) 0x80;
                    b[1] = (byte) 0xD0;
                    b[2] = 0;
                    b[3] = (byte) address;
                    ByteUtil.makeShort(len, b, 4, b.length);
                    System.arraycopy(data, offset, b, 6, len);
                    return b;
                case 10:
                    b = new byte[len + 6];
                    b[0] = (byte) 0x80;
                    b[1] = (byte) 0xD0;
                    b[2] = 0;
                    b[3] = (byte) 0x80;
                    ByteUtil.makeShort(1, b, 4, b.length);
                    System.arraycopy(data, offset, b, 6, len);
                    return b;

                default:
                    return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private String getZoneName(int card_type, int zone) {
        // Names used only in log lines; an unknown pair gives an empty string.
        switch (card_type) {
            case 3: // AT88SC1608
                switch (zone) {
                    case 0:
                        return "UZ0";
                    case 1:
                        return "UZ1";
                    case 2:
                        return "UZ2";
                    case 3:
                        return "UZ3";
                    case 4:
                        return "UZ4";
                    case 5:
                        return "UZ5";
                    case 6:
                        return "UZ6";
                    case 7:
                        return "UZ7";
                    case 8:
                        return "CZ";
                    case 10:
                        return "FZ";
                    default:
                        return "";
                }
            case 4: // AT88SC102
                switch (zone) {
                    case 0:
                        return "FZ";
                    case 1:
                        return "IZ";
                    case 2:
                        return "SC";
                    case 3:
                        return "SCAC";
                    case 4:
                        return "CPZ";
                    case 5:
                        return "AZ1";
                    case 6:
                        return "EZ1";
                    case 7:
                        return "AZ2";
                    case 8:
                        return "EZ2";
                    case 9:
                        return "EC";
                    case 10:
                        return "MTZ";
                    case 11:
                        return "FUSE";
                    default:
                        return "";
                }
            case 1: // SLE4442
                switch (zone) {
                    case 0:
                        return "MZ";
                    case 1:
                        return "PZ";
                    case 2:
                        return "CZ";
                    default:
                        return "";
                }

            default:
                return "";
        }
    }

    private boolean Verify_Space_Read_AT88SC102(int zone, int start_address, int read_len) {
        boolean ret = true;
        // For readers other than model 3, fixed-size zones must be read whole from address 0: FZ,
        // SC, SCAC, MTZ and FUSE 2 bytes, EZ1 6, EZ2 4, EC 16. IZ, CPZ, AZ1 and AZ2 pass
        // unchecked.
        switch (zone) {
            case 0:
                if (start_address != 0 || read_len != 2) {
                    Log.e("BLEReader", "   err:for FZ, must be (start_address=0 and readlen=2)");
                    ret = false;
                }
                return ret;
            case 1:
            case 4:
            case 5:
            case 7:
                return ret;
            case 2:
                if (start_address != 0 || read_len != 2) {
                    Log.e("BLEReader", "   err:for SC, must be (start_address=0 and readlen=2)");
                    ret = false;
                }
                return ret;
            case 3:
                if (start_address != 0 || read_len != 2) {
                    Log.e("BLEReader", "   err:for SCAC, must be (start_address=0 and readlen=2)");
                    ret = false;
                }
                return ret;
            case 6:
                if (start_address != 0 || read_len != 6) {
                    Log.e("BLEReader", "   err:for EZ1, must be (start_address=0 and readlen=6)");
                    ret = false;
                }
                return ret;
            case 8:
                if (start_address != 0 || read_len != 4) {
                    Log.e("BLEReader", "   err:for EZ2, must be (start_address=0 and readlen=4)");
                    ret = false;
                }
                return ret;
            case 9:
                if (start_address != 0 || read_len != 16) {
                    Log.e("BLEReader", "   err:for EC, must be (start_address=0 and readlen=16)");
                    ret = false;
                }
                return ret;
            case 10:
                if (start_address != 0 || read_len != 2) {
                    Log.e("BLEReader", "   err:for MTZ, must be (start_address=0 and readlen=2)");
                    ret = false;
                }
                return ret;
            case 11:
                if (start_address != 0 || read_len != 2) {
                    Log.e("BLEReader", "   err:for FUSE, must be (start_address=0 and readlen=2)");
                    ret = false;
                }
                return ret;
            default:
                Log.e("BLEReader", "   err:invalid zone");
                ret = false;
                return ret;
        }
    }

    private boolean Verify_Space_AT88SC102_W1981(int zone, int start_address, int read_len) {
        boolean ret = false;
        // Model-3 range check for both reads and writes. Each zone has a size (FZ, SC, SCAC, MTZ,
        // FUSE 2; IZ, CPZ 8; AZ1, AZ2 64; EZ1 6; EZ2 4; EC 16); the start must lie inside it and
        // start plus length must not pass its end. IZ with start 6 and length 3 reaches 9 and
        // fails.
        if (read_len <= 0) {
            Log.e("BLEReader", "   err:read_len must > 0");
        } else {
            switch (zone) {
                case 0:
                    if ((start_address < 0 || start_address > 1) ? false : true) {
                        if (start_address + read_len <= 2) {
                            ret = true;
                            break;
                        } else {
                            Log.e("BLEReader", "   err:for FZ, valid range [0,1]");
                            break;
                        }
                    } else {
                        Log.e("BLEReader", "   err:for FZ, valid range [0,1]");
                        break;
                    }
                case 1:
                    if ((start_address < 0 || start_address > 7) ? false : true) {
                        if (start_address + read_len <= 8) {
                            ret = true;
                            break;
                        } else {
                            Log.e("BLEReader", "   err:for IZ, valid range [0,7]");
                            break;
                        }
                    } else {
                        Log.e("BLEReader", "   err:for IZ, valid range [0,7]");
                        break;
                    }
                case 2:
                    if ((start_address < 0 || start_address > 1) ? false : true) {
                        if (start_address + read_len <= 2) {
                            ret = true;
                            break;
                        } else {
                            Log.e("BLEReader", "   err:for SC, valid range [0,1]");
                            break;
                        }
                    } else {
                        Log.e("BLEReader", "   err:for SC, valid range [0,1]");
                        break;
                    }
                case 3:
                    if ((start_address < 0 || start_address > 1) ? false : true) {
                        if (start_address + read_len <= 2) {
                            ret = true;
                            break;
                        } else {
                            Log.e("BLEReader", "   err:for SCAC, valid range [0,1]");
                            break;
                        }
                    } else {
                        Log.e("BLEReader", "   err:for SCAC, valid range [0,1]");
                        break;
                    }
                case 4:
                    if ((start_address < 0 || start_address > 7) ? false : true) {
                        if (start_address + read_len <= 8) {
                            ret = true;
                            break;
                        } else {
                            Log.e("BLEReader", "   err:for CPZ, valid range [0,7]");
                            break;
                        }
                    } else {
                        Log.e("BLEReader", "   err:for CPZ, valid range [0,7]");
                        break;
                    }
                case 5:
                    if ((start_address < 0 || start_address > 63) ? false : true) {
                        if (start_address + read_len <= 64) {
                            ret = true;
                            break;
                        } else {
                            Log.e("BLEReader", "   err:for AZ1, valid range [0,63]");
                            break;
                        }
                    } else {
                        Log.e("BLEReader", "   err:for AZ1, valid range [0,63]");
                        break;
                    }
                case 6:
                    if ((start_address < 0 || start_address > 5) ? false : true) {
                        if (start_address + read_len <= 6) {
                            ret = true;
                            break;
                        } else {
                            Log.e("BLEReader", "   err:for EZ1, valid range [0,5]");
                            break;
                        }
                    } else {
                        Log.e("BLEReader", "   err:for EZ1, valid range [0,5]");
                        break;
                    }
                case 7:
                    if ((start_address < 0 || start_address > 63) ? false : true) {
                        if (start_address + read_len <= 64) {
                            ret = true;
                            break;
                        } else {
                            Log.e("BLEReader", "   err:for AZ2, valid range [0,63]");
                            break;
                        }
                    } else {
                        Log.e("BLEReader", "   err:for AZ2, valid range [0,63]");
                        break;
                    }
                case 8:
                    if ((start_address < 0 || start_address > 3) ? false : true) {
                        if (start_address + read_len <= 4) {
                            ret = true;
                            break;
                        } else {
                            Log.e("BLEReader", "   err:for EZ1, valid range [0,3]");
                            break;
                        }
                    } else {
                        Log.e("BLEReader", "   err:for EZ1, valid range [0,3]");
                        break;
                    }
                case 9:
                    if ((start_address < 0 || start_address > 15) ? false : true) {
                        if (start_address + read_len <= 16) {
                            ret = true;
                            break;
                        } else {
                            Log.e("BLEReader", "   err:for EZ1, valid range [0,15]");
                            break;
                        }
                    } else {
                        Log.e("BLEReader", "   err:for EZ1, valid range [0,15]");
                        break;
                    }
                case 10:
                    if ((start_address < 0 || start_address > 1) ? false : true) {
                        if (start_address + read_len <= 2) {
                            ret = true;
                            break;
                        } else {
                            Log.e("BLEReader", "   err:for MTZ, valid range [0,1]");
                            break;
                        }
                    } else {
                        Log.e("BLEReader", "   err:for MTZ, valid range [0,1]");
                        break;
                    }
                case 11:
                    if ((start_address < 0 || start_address > 1) ? false : true) {
                        if (start_address + read_len <= 2) {
                            ret = true;
                            break;
                        } else {
                            Log.e("BLEReader", "   err:for FUSE, valid range [0,1]");
                            break;
                        }
                    } else {
                        Log.e("BLEReader", "   err:for FUSE, valid range [0,1]");
                        break;
                    }
                default:
                    Log.e("BLEReader", "   err:invalid zone");
                    break;
            }
        }
        return ret;
    }

    // Maps a zone-relative address to the absolute card address.
    private int Convert_Address_AT88SC1608(int zone, int start_address) {
        // Offsets for zones 0 to 10 are the running sums of the zone sizes in
        // Verify_Space_AT88SC102_W1981, so AZ1 (zone 5) address 3 becomes 22 + 3 = 25. An unknown
        // zone keeps its address. The AT88SC102 methods use this table on model 3.
        switch (zone) {
            case 0:
                start_address += 0;
                break;
            case 1:
                start_address += 2;
                break;
            case 2:
                start_address += 10;
                break;
            case 3:
                start_address += 12;
                break;
            case 4:
                start_address += 14;
                break;
            case 5:
                start_address += 22;
                break;
            case 6:
                start_address += 86;
                break;
            case 7:
                start_address += 92;
                break;
            case 8:
                start_address += 156;
                break;
            case 9:
                start_address += 160;
                break;
            case 10:
                start_address += 176;
                break;
            case 11:
                start_address += 194;
                break;
        }
        return start_address;
    }

    private boolean Verify_Space_Read_AT88SC1608(int zone, int start_address, int read_len) {
        boolean ret = true;
        // Only FZ (zone 10) is checked, and it must be exactly 1 byte from 0; the other zones are
        // left to the card's status word.
        switch (zone) {
            case 10:
                if (start_address != 0 || read_len != 1) {
                    Log.e("BLEReader", "   err:for FZ, must be (start_address=0x00 and readlen=1)");
                    ret = false;
                    break;
                }
        }
        return ret;
    }

    private boolean Verify_Space_Write_AT88SC102(int zone, int start_address, int write_len) {
        boolean ret = false;
        // Model 3 may write every zone except FZ, SC, SCAC and FUSE, with ranges already checked
        // by Verify_Space_AT88SC102_W1981. Other readers also refuse EZ1, EZ2 and EC, and allow
        // MTZ only as 2 bytes from 0.
        if (this.device_model == 3) {
            switch (zone) {
                case 0:
                case 2:
                case 3:
                case 11:
                    break;
                case 1:
                case 4:
                case 5:
                case 7:
                    ret = true;
                    break;
                case 6:
                case 8:
                case 9:
                    ret = true;
                    break;
                case 10:
                    ret = true;
                    break;
                default:
                    Log.e("BLEReader", "   err:invalid zone");
                    break;
            }
        } else {
            switch (zone) {
                case 0:
                case 2:
                case 3:
                case 6:
                case 8:
                case 9:
                case 11:
                    break;
                case 1:
                case 4:
                case 5:
                case 7:
                    ret = true;
                    break;
                case 10:
                    if (start_address == 0 && write_len == 2) {
                        ret = true;
                        break;
                    } else {
                        Log.e("BLEReader", "   err:for MTZ, must be (start_address=0 and readlen=2)");
                        break;
                    }
                default:
                    Log.e("BLEReader", "   err:invalid zone");
                    break;
            }
        }
        return ret;
    }

    private boolean Verify_Space_Write_AT88SC1608(int zone, int start_address, int write_len) {
        boolean ret = false;
        // CZ writes must stay within 128 bytes, so start 120 with 10 bytes reaches 130 and fails.
        // FZ must be exactly 1 byte at 0, and user zones always pass here.
        switch (zone) {
            case 8:
                if (start_address < 0 || start_address > 127) {
                    Log.e("BLEReader", "   err:for CZ, start_address must in [0~127]");
                } else if (write_len <= 0) {
                    Log.e("BLEReader", "   err:for CZ, write_len must > 0");
                } else if (start_address + write_len > 128) {
                    Log.e("BLEReader", "   err:for CZ, space must be [0~127]");
                } else {
                    ret = true;
                }
                return ret;
            case 10:
                if (start_address == 0 && write_len == 1) {
                    ret = true;
                } else {
                    Log.e("BLEReader", "   err:for FZ, must be (start_address=0x00 and write_len=1)");
                }
                return ret;
            default:
                ret = true;
                return ret;
        }
    }

    public int MC_Read_AT24C02(int start_address, int read_len, byte[] out_data) {
        Log.d("BLEReader", "MC_Read_AT24C02()");
        // AT24C02 has no zones: model 2 is unsupported, model 3 reads with NAD 0x12 (18) and the
        // XOR check, and other models use the plain memory read.
        if (this.device_model == 2) {
            return CQCT_MC_Read_AT24C02(start_address, read_len, out_data);
        }

        if (this.device_model == 3) {
            return MC_Read_Common(start_address, read_len, out_data, (byte) 18, 1);
        }

        return MC_Read_Common(start_address, read_len, out_data);
    }

    private int CQCT_MC_Read_AT24C02(int start_address, int read_len, byte[] out_data) {
        Log.e("SYD_OTA", "   unsupported");
        return -101;
    }

    public int MC_Read_SLE4442(int zone, int start_address, int read_len, byte[] out_data) {
        int ret = -1;
        Log.d("BLEReader", "MC_Read_SLE4442()");
        Log.d("BLEReader", "   zone=" + zone + " (" + getZoneName(1, zone) + ")");
        if (this.device_model == 2) {
            return CQCT_MC_Read_SLE4442(zone, start_address, read_len, out_data);
        }

        // Zone 0 (MZ) is a plain memory read, zone 1 (PZ) must start at 0, and zone 2 (SZ) must be
        // 4 bytes from 0; any other zone gives -1.
        if (zone == 0) {
            if (this.device_model == 3) {
                return MC_Read_Common(start_address, read_len, out_data, (byte) 18, 1);
            }
            return MC_Read_Common(start_address, read_len, out_data);
        } else if (zone == 1) {
            if (start_address != 0) {
                Log.e("BLEReader", "   err:for PZ, start_address must = 0");
                return -1;
            }
            byte[] capdu = makeCAPDU_MC_Read_SLE4442(zone, start_address, read_len);
            if (this.device_model == 3) {
                return MC_Read_Raw(capdu, start_address, read_len, out_data, 4000, (byte) 18, 1);
            }
            return MC_Read_Raw(capdu, start_address, read_len, out_data, 4000);
        } else if (zone == 2) {
            if (start_address != 0) {
                Log.e("BLEReader", "   err:for SZ, start_address must = 0");
                return -1;
            } else if (read_len != 4) {
                Log.e("BLEReader", "   err:for SZ, read_len must = 4");
                return -1;
            } else {
                byte[] capdu = makeCAPDU_MC_Read_SLE4442(zone, start_address, read_len);
                if (this.device_model == 3) {
                    ret = MC_Read_Raw(capdu, start_address, read_len, out_data, 4000, (byte) 18, 1);
                } else {
                    ret = MC_Read_Raw(capdu, start_address, read_len, out_data, 4000);
                }
                return ret;
            }
        } else {
            Log.e("BLEReader", "   err:invalid parameter, zone must be MZ,PZ,SZ");
            return -1;
        }
    }

    private int CQCT_MC_Read_SLE4442(int zone, int start_address, int read_len, byte[] out_data) {
        Log.e("SYD_OTA", "   unsupported");
        return -101;
    }

    private int MC_Read_Common(int start_address, int read_len, byte[] out_data) {
        return MC_Read_Common(start_address, read_len, out_data, (byte) 18, 0);
    }

    private int MC_Read_Common(int start_address, int read_len, byte[] out_data, byte nad_char, int crc_mode) {
        byte[] capdu = makeCAPDU_MC_Read(start_address, read_len);
        // A null frame, which happens when model 3 asks for more than 256 bytes, is reported as
        // -53, the exceed-space code.
        if (capdu == null) {
            return -53;
        }
        return MC_Read_Raw(capdu, start_address, read_len, out_data, 4000, nad_char, crc_mode);
    }

    public int MC_Read_AT88SC102(int zone, int start_address, int read_len, byte[] out_data) {
        int ret;
        Log.d("BLEReader", "MC_Read_AT88SC102()");
        Log.d("BLEReader", "   zone=" + zone + " (" + getZoneName(4, zone) + ")");
        if (this.device_model == 2) {
            return CQCT_MC_Read_AT88SC102(zone, start_address, read_len, out_data);
        }

        // Model 3 checks the range, maps the zone address to an absolute one, reads with the check
        // byte, then runs ConvertHelper.lsbmsb over out_data. Other readers use the zone-specific
        // frames with a 2-second wait.
        if (this.device_model == 3) {
            if (!Verify_Space_AT88SC102_W1981(zone, start_address, read_len)) {
                Log.e("BLEReader", "   err:invalid parameter, verify read space failed.");
                return -1;
            }
            ret = MC_Read_Common(Convert_Address_AT88SC1608(zone, start_address), read_len, out_data, (byte) 18, 1);
            if (ret >= 0 && out_data != null) {
                // The conversion runs over the whole out_data array, not just the ret bytes read.
                ConvertHelper.lsbmsb(out_data);
            }
            return ret;
        } else if (Verify_Space_Read_AT88SC102(zone, start_address, read_len)) {
            byte[] capdu = makeCAPDU_MC_Read_AT88SC102(zone, start_address, read_len);
            ret = MC_Read_Raw(capdu, start_address, read_len, out_data, 2000);
            return ret;
        } else {
            Log.e("BLEReader", "   err:invalid parameter, verify read space failed.");
            return -1;
        }
    }

    private int CQCT_MC_Read_AT88SC102(int zone, int start_address, int read_len, byte[] out_data) {
        Log.e("SYD_OTA", "   unsupported");
        return -101;
    }

    public int MC_Read_AT88SC1608(int zone, int start_address, int read_len, byte[] out_data) {
        int ret = -1;
        Log.d("BLEReader", "MC_Read_AT88SC1608()");
        Log.d("BLEReader", "   zone=" + zone + " (" + getZoneName(3, zone) + ")");
        if (this.device_model == 2) {
            return CQCT_MC_Read_AT88SC1608(zone, start_address, read_len, out_data);
        }

        // FZ is refused except on models 1 and 6, and a null frame from an unknown zone is
        // reported as -53.
        if (zone == 10 && this.device_model != 1 && this.device_model != 6) {
            Log.e("BLEReader", "   err: invalid parameter, FZ only supported by W1982L,W1012");
            return -1;
        } else if (!Verify_Space_Read_AT88SC1608(zone, start_address, read_len)) {
            Log.e("BLEReader", "   err:invalid parameter, verify read space failed.");
            return -1;
        } else {
            byte[] capdu = makeCAPDU_MC_Read_AT88SC1608(zone, start_address, read_len);
            if (capdu == null) {
                return -53;
            }

            if (this.device_model == 3) {
                ret = MC_Read_Raw(capdu, start_address, read_len, out_data, 4000, (byte) 18, 1);
            } else {
                ret = MC_Read_Raw(capdu, start_address, read_len, out_data, 4000);
            }
            return ret;
        }
    }

    private int CQCT_MC_Read_AT88SC1608(int zone, int start_address, int read_len, byte[] out_data) {
        Log.e("SYD_OTA", "   unsupported");
        return -101;
    }

    private int MC_Read_Raw(byte[] capdu, int start_address, int read_len, byte[] out_data, int timeout_ms) {
        return MC_Read_Raw(capdu, start_address, read_len, out_data, timeout_ms, (byte) 18, 0);
    }

    private int MC_Read_Raw(byte[] capdu, int start_address, int read_len, byte[] out_data, int timeout_ms, byte nad_char, int crc_mode) {
        Log.d("BLEReader", "   start_address=" + start_address);
        Log.d("BLEReader", "   read_len=" + read_len);
        // Checks: a start below 0 or a length that is not positive gives -1, a length over 256
        // gives -51, and a missing frame gives -2.
        if (start_address < 0 || read_len <= 0) {
            Log.e("BLEReader", "   err:invalid parameter, start_address or read_len");
            return -1;
        } else if (read_len > 256) {
            Log.e("BLEReader", "   err:invalid read_len=" + read_len + " ,max value should be 256");
            return -51;
        } else if (capdu == null) {
            Log.e("BLEReader", "   err:invalid parameter, capdu=null");
            return -2;
        } else {
            try {
                // Room for read_len data bytes plus the status word; a longer reply makes
                // Raw_transmitApdu fail with -42.
                byte[] out_rapdu = new byte[(read_len + 2)];
                int rapdu_len = MC_transmitApdu(capdu, out_rapdu, timeout_ms, nad_char, crc_mode);
                if (rapdu_len <= 0) {
                    Log.e("BLEReader", "   err, transmit failed, ret=" + rapdu_len);
                    return rapdu_len;
                }
                byte[] sw = getICC_SW(out_rapdu, rapdu_len);
                byte[] data = getICC_Data(out_rapdu, rapdu_len);
                if (sw == null) {
                    Log.e("BLEReader", "   err, sw=null");
                    return -52;
                } else if (sw[0] == -112 && sw[1] == 0) {
                    if (data == null) {
                        Log.e("BLEReader", "   err, sw=9000, but data=null");
                        return -58;
                    } else if (out_data == null) {
                        Log.d("BLEReader", "   out_len=" + data.length);
                        return data.length;
                    } else {
                        int outLen = data.length <= out_data.length ? data.length : out_data.length;
                        System.arraycopy(data, 0, out_data, 0, outLen);
                        return outLen;
                    }
                } else if (sw[0] == 103 && sw[1] == 0) {
                    Log.e("BLEReader", "   exceed the card predefined space, ret=-53");
                    return -53;
                } else if (sw[0] == 105 && sw[1] == -128) {
                    Log.e("BLEReader", "   invalid address, ret=-54");
                    return -54;
                } else if (sw[0] == 105 && sw[1] == -126) {
                    Log.e("BLEReader", "   Unsatisfactory security, ret=-55");
                    return -55;
                } else if (sw[0] == 106 && sw[1] == -122) {
                    Log.e("BLEReader", "   invalid P1P2, ret=-56");
                    return -56;
                } else if (sw[0] == 109 && sw[1] == 0 && this.device_model == 3) {
                    Log.e("BLEReader", "   err, sw=" + String.format("%02X%02X", new Object[]{Byte.valueOf(sw[0]), Byte.valueOf(sw[1])}) + " ret=-102");
                    return -102;
                } else if (sw[0] == -126 && sw[1] == -16 && this.device_model == 3) {
                    Log.e("BLEReader", "   err, sw=" + String.format("%02X%02X", new Object[]{Byte.valueOf(sw[0]), Byte.valueOf(sw[1])}) + " ,ret=-103");
                    return -103;
                } else if (sw[0] == 98 && sw[1] == 0 && this.device_model == 3) {
                    Log.e("BLEReader", "   err, sw=" + String.format("%02X%02X", new Object[]{Byte.valueOf(sw[0]), Byte.valueOf(sw[1])}) + " (Card not Found),ret=-101");
                    return -101;
                } else if (sw[0] == 98 && sw[1] == 1 && this.device_model == 3) {
                    Log.e("BLEReader", "   err, sw=" + String.format("%02X%02X", new Object[]{Byte.valueOf(sw[0]), Byte.valueOf(sw[1])}) + " (Card not Found),ret=-101");
                    return -101;
                } else if (sw[0] == -97 && sw[1] == -1) {
                    Log.e("BLEReader", "   err, sw=" + String.format("%02X%02X", new Object[]{Byte.valueOf(sw[0]), Byte.valueOf(sw[1])}) + " (Card not Found),ret=-101");
                    if (this.device_model == 5 || this.device_model == 6) {
                        Log.e("BLEReader", "!!! please check the BLECard changed to CardMode or not !!!");
                    }
                    return -101;
                } else if (sw[0] == -1 && sw[1] == 1) {
                    Log.e("BLEReader", "   err, sw=" + String.format("%02X%02X", new Object[]{Byte.valueOf(sw[0]), Byte.valueOf(sw[1])}) + " (Card Ejected),ret=-102");
                    return -102;
                } else if (sw[0] != -1 || sw[1] != 2) {
                    Log.e("BLEReader", "   err, sw=" + String.format("%02X%02X", new Object[]{Byte.valueOf(sw[0]), Byte.valueOf(sw[1])}) + " ,ret=-57");
                    return -57;
                } else {
                    Log.e("BLEReader", "   err, sw=" + String.format("%02X%02X", new Object[]{Byte.valueOf(sw[0]), Byte.valueOf(sw[1])}) + " (Memory Card Instruct Exception),ret=-103");
                    return -103;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("BLEReader", "   ret=-50");
                return -50;
            }
        }
    }

    public int MC_Write_AT24C02(int start_address, byte[] write_data, int data_offset, int write_len) {
        Log.d("BLEReader", "MC_Write_AT24C02()");
        // model 2 has no memory card support, model 3 needs its own NAD and CRC mode
        if (device_model == 2) {
            return CQCT_MC_Write_AT24C02(start_address, write_data, data_offset, write_len);
        } else if( 3 == device_model ) {
            return MC_Write_Common(start_address, write_data, data_offset, write_len, (byte) 18, 1);
        } else {
            return MC_Write_Common(start_address, write_data, data_offset, write_len);
        }
    }
    private int CQCT_MC_Write_AT24C02(int start_address, byte[] write_data, int data_offset, int write_len) {
        Log.e("SYD_OTA","   unsupported");
        return -101;
    }

    public int MC_Write_SLE4442(int zone, int start_address, byte[] write_data, int data_offset, int write_len) {
        Log.d("BLEReader", "MC_Write_SLE4442()");
        Log.d("BLEReader", "   zone="+zone+" ("+getZoneName(1, zone)+")");
        if (device_model == 2) {
            return CQCT_MC_Write_SLE4442(zone, start_address, write_data, data_offset, write_len);
        }
        else if (zone == 0) {
            if( 3 == device_model ) {
                return MC_Write_Common(start_address, write_data, data_offset, write_len, (byte) 18, 1);
            } else {
                return MC_Write_Common(start_address, write_data, data_offset, write_len);
            }

        }
        else if (zone == 1) {
            // PZ writes must fit in 32 bytes: the start is 0 to 31 and start plus length at most
            // 32, so start 30 with 3 bytes is refused.
            if (start_address < 0 || start_address > 31) {
                Log.e("BLEReader", "   err:invalid parameter, start_address");
                return -1;
            }
            if ((start_address + write_len) > 32) {
                Log.e("BLEReader", "   err:invalid parameter, (start_addres + write_len) can't larger than 32");
                return -1;
            }

            byte[] captr = makeCAPDU_MC_Write_SLE4442(zone, start_address, write_data, data_offset, write_len);

            if( 3 == device_model )
                return MC_Write_Raw(captr, start_address, write_data, data_offset, write_len, 4000, (byte) 18, 1);
            else
                return MC_Write_Raw(captr, start_address, write_data, data_offset, write_len, 4000);
        }
        else {
            Log.e("BLEReader", "   err:invalid parameter, zone must be MZ,PZ");
            return -1;
        }
    }
    private int CQCT_MC_Write_SLE4442(int zone, int start_address, byte[] write_data, int data_offset, int write_len) {
        Log.e("SYD_OTA","   unsupported");
        return -101;
    }

    private int MC_Write_Common(int start_address, byte[] write_data, int data_offset, int write_len) {
        return MC_Write_Common(start_address, write_data, data_offset, write_len, (byte) 18, 0);
    }

    private int MC_Write_Common(int start_address, byte[] write_data, int data_offset, int write_len, byte nad_char, int crc_mode) {
        // A null frame, from a model-3 length of 256 or more or a data range that does not fit,
        // becomes -66; the write waits up to 5 seconds.
        byte[] captr = makeCAPDU_MC_Write(start_address, write_data, data_offset, write_len);
        if( null == captr)
            return -66;
        return MC_Write_Raw(captr, start_address, write_data, data_offset, write_len, 5000, nad_char, crc_mode);

    }

    public int MC_Write_AT88SC102(int zone, int start_address, byte[] write_data, int data_offset, int write_len) {
        Log.d("BLEReader", "MC_Write_AT88SC102()");
        if (device_model == 2) {
            return CQCT_MC_Write_AT88SC102(zone, start_address, write_data, data_offset, write_len);
        }
        else if( 3 == device_model ) {
            // Model 3 checks the range and the writable zones, copies the data into a new array,
            // runs ConvertHelper.lsbmsb over it and writes at the absolute address with the check
            // byte. A copy past the end of write_data is caught and returns -7.
            if (false == Verify_Space_AT88SC102_W1981(zone, start_address, write_len))
            {
                Log.e("BLEReader", "   err:invalid parameter, verify write space failed.");
                return -1;
            }
            if (false == Verify_Space_Write_AT88SC102(zone, start_address, write_len))	{
                Log.e("BLEReader", "   err:invalid parameter, verify write space failed");
                return -1;
            }
            int converted_address = Convert_Address_AT88SC1608(zone, start_address);
            byte[] cmd_data = null;
            try {
                cmd_data = new byte[write_len];
                System.arraycopy(write_data, data_offset, cmd_data, 0, write_len);
                ConvertHelper.lsbmsb(cmd_data);
            } catch (Exception e) {
                e.printStackTrace();
                return -7;
            }
            return MC_Write_Common(converted_address, cmd_data, 0, write_len, (byte) 18, 1);

        }
        else {
            if (false == Verify_Space_Write_AT88SC102(zone, start_address, write_len))	{
                Log.e("BLEReader", "   err:invalid parameter, verify write space failed");
                return -1;
            }

            byte[] captr = makeCAPDU_MC_Write_AT88SC102(zone, start_address, write_data, data_offset, write_len);
            return MC_Write_Raw(captr, start_address, write_data, data_offset, write_len, 5000);
        }
    }
    private int CQCT_MC_Write_AT88SC102(int zone, int start_address, byte[] write_data, int data_offset, int write_len) {
        Log.e("SYD_OTA","   unsupported");
        return -101;
    }

    public int MC_Write_AT88SC1608(int zone, int start_address, byte[] write_data, int data_offset, int write_len) {
        Log.d("BLEReader", "MC_Write_AT88SC1608()");
        if (device_model == 2) {
            return CQCT_MC_Write_AT88SC1608(zone, start_address, write_data, data_offset, write_len);
        }
        // zones 8 and 10 (CZ/FZ) are only writable on models 1 and 6
        else if ((zone == 8 || zone == 10) && (device_model != 1 && device_model != 6)) {
            Log.e("BLEReader", "   err: invalid parameter, CZ/FZ only supported by W1982L, W1012");
            return -1;
        }
        else {
            // Range rules come from Verify_Space_Write_AT88SC1608, and a null frame becomes -66.
            if (false == Verify_Space_Write_AT88SC1608(zone, start_address, write_len)) {
                Log.e("BLEReader", "   err:invalid parameter, verify write space failed");
                return -1;
            }

            byte[] captr = makeCAPDU_MC_Write_AT88SC1608(zone, start_address, write_data, data_offset, write_len);
            if (null == captr)
                return -66;
            if( 3 == device_model )
                return MC_Write_Raw(captr, start_address, write_data, data_offset, write_len, 5000, (byte) 18, 1);
            else
                return MC_Write_Raw(captr, start_address, write_data, data_offset, write_len, 5000);
        }
    }
    private int CQCT_MC_Write_AT88SC1608(int zone, int start_address, byte[] write_data, int data_offset, int write_len) {
        Log.e("SYD_OTA","   unsupported");
        return -101;
    }

    private int MC_Write_Raw(byte[] captr, int start_address, byte[] write_data, int data_offset, int write_len, int timeout_ms) {
        return MC_Write_Raw(captr, start_address, write_data, data_offset, write_len, timeout_ms, (byte) 18, 0);
    }

    private int MC_Write_Raw(byte[] captr, int start_address, byte[] write_data, int data_offset, int write_len, int timeout_ms, byte nad_char, int crc_mode) {
        int ret;
        byte[] respData;
        byte[] sw;

        Log.d("BLEReader","   write_data=" + PosUtils.bcdToString(write_data, data_offset, write_len));
        Log.d("BLEReader","   write_len=" + write_len);
        // Checks: a bad address, data, offset or length gives -1, a length over 256 -61, offset
        // plus length past the array -62, and a missing frame -2. These run after the frame was
        // built, so a builder's own limits can take effect first.
        if (start_address < 0 || write_data == null || data_offset < 0 || write_len <= 0) {
            Log.e("BLEReader","   err:invalid parameter, start_address or write_data or data_offset or write_len");
            return -1;
        }
        if (write_len > 256) {
            Log.e("BLEReader", "   err:invalid write_len="+write_len+" ,max value should be 256");
            return -61;
        }
        if ((data_offset + write_len) > write_data.length) {
            Log.e("BLEReader","   err:invalid write_data, exceed the valid range");
            return -62;
        }
        if( null == captr)
        {
            Log.e("BLEReader","   err:invalid parameter, capdu=null");
            return -2;
        }

        try {
            // A write reply should be the status word alone, so the buffer holds 2 bytes; a longer
            // reply fails in Raw_transmitApdu with -42.
            respData = new byte[2];
            ret = MC_transmitApdu(captr, respData, timeout_ms, nad_char, crc_mode);
            if( ret <= 0 ) {
                Log.e("BLEReader","   err, transmit failed, ret="+ret) ;
                return ret;
            }

            sw = getICC_SW(respData, ret);
            byte[] get_data = getICC_Data(respData, ret);
            if (null != get_data) {
                Log.w("BLEReader","   why it returned data?? should be sw only");
            }
            if( null == sw ) {
                Log.e("BLEReader","   err, sw=null") ;
                return -63;
            }
            // 9000 is success (0). The other status words map to the ERR_MC_WRITE_* codes and to
            // the shared card-state codes, with model 3 adding 6D00, 82F0 and 6200/6201.
            if( sw[0] == (byte)0x90 && sw[1] == 0x00 ) {	//data write ok
                Log.d("BLEReader","   ret=0, write successful") ;
                return 0;
            }
            if( sw[0] == 0x67 && sw[1] == 0x00 ) {	//exceed the card space predefined
                Log.e("BLEReader","   exceed the card predefined space, ret=-66") ;
                return -66;
            }
            if( sw[0] == 0x69 && sw[1] == (byte)0x82 ) {	//Unsatisfactory security
                Log.e("BLEReader","   Unsatisfactory security, ret=-67") ;
                return -67;
            }
            if( sw[0] == 0x69 && sw[1] == (byte)0x85 ) {	//Bit Write Protection
                Log.e("BLEReader","   Bit Write Protection, ret=-68") ;
                return -68;
            }
            if( sw[0] == 0x6A && sw[1] == (byte)0x80 ) {
                Log.e("BLEReader","   unmatch of the data and protected_data , ret=-69") ;
                return -69;
            }
            if( sw[0] == 0x6A && sw[1] == (byte)0x86 ) {
                Log.e("BLEReader","   invalid P1P2, ret=-70") ;
                return -70;
            }
            if( sw[0] == 0x6F && sw[1] == (byte)0xF0 ) {
                Log.e("BLEReader","   comm timeout, ret=-65") ;
                return -65;
            }
            if( sw[0] == 0x6D && sw[1] == (byte)0x00 && device_model == 3) {
                Log.e("BLEReader","   err, sw=" + String.format("%02X%02X", sw[0], sw[1])+" ret=-102");
                return -102;
            }
            if( sw[0] == (byte)0x82 && sw[1] == (byte)0xF0 && device_model == 3) {
                Log.e("BLEReader","   err, sw=" + String.format("%02X%02X", sw[0], sw[1])+" ,ret=-103");
                return -103;
            }
            if( sw[0] == 0x62 && sw[1] == 0x00 && device_model == 3 ) {
                Log.e("BLEReader", "   err, sw=" + String.format("%02X%02X", sw[0], sw[1]) + " (Card not Found),ret=-101");
                return -101;
            }
            if( sw[0] == 0x62 && sw[1] == 0x01 && device_model == 3 ) {
                Log.e("BLEReader", "   err, sw=" + String.format("%02X%02X", sw[0], sw[1]) + " (Card not Found),ret=-101");
                return -101;
            }
            if( sw[0] == (byte)0x9F && sw[1] == (byte)0xFF ) {
                Log.e("BLEReader","   err, sw="+String.format("%02X%02X", sw[0], sw[1])+" (Card not Found),ret=-101");
                if (device_model == 5 || device_model == 6) {
                    Log.e("BLEReader","!!! please check the BLECard changed to CardMode or not !!!");
                }
                return -101;
            }
            if( sw[0] == (byte)0xFF && sw[1] == (byte)0x01 ) {
                Log.e("BLEReader","   err, sw="+String.format("%02X%02X", sw[0], sw[1])+" (Card Ejected),ret=-102");
                return -102;        // Card Ejected
            }
            if( sw[0] == (byte)0xFF && sw[1] == (byte)0x02 ) {
                Log.e("BLEReader","   err, sw="+String.format("%02X%02X", sw[0], sw[1])+" (Memory Card Instruct Exception),ret=-103");
                return -103;    // Memory Card Instruct Exception
            }
            Log.e("BLEReader","   err, sw="+String.format("%02X%02X", sw[0], sw[1])+" ,ret=-64");
            return -64;    // any other status word
        }
        catch(Exception e) {
            e.printStackTrace();
            Log.e("BLEReader","   ret=-60");
            return -60;
        }

    }

    public int MC_VerifyPIN_AT88SC102(int zone, byte[] pin, int[] out_pin_retry_left) {
        Log.d("BLEReader", "MC_VerifyPIN_AT88SC102()");
        if (device_model == 2) {
            return CQCT_MC_VerifyPIN_AT88SC102(zone, pin, out_pin_retry_left);
        }
        else if( 3 == device_model ) {
            // Model 3 passes a copy of the PIN run through ConvertHelper.lsbmsb. A null pin makes
            // the copy fail with -7 there, while other readers reach MC_OperatePIN_Common's null
            // check (-1).
            byte[] cmd_data = null;
            try {
                cmd_data = new byte[pin.length];
                System.arraycopy(pin, 0, cmd_data, 0, pin.length);
                ConvertHelper.lsbmsb(cmd_data);
            } catch (Exception e) {
                e.printStackTrace();
                return -7;
            }
            // Arguments: card type 4 (AT88SC102), mode 1 (verify), and a pin_read_write of 2,
            // which this card type does not use.
            return MC_OperatePIN_Common(4, 1, 2, zone, cmd_data, out_pin_retry_left);
        }
        else
            return MC_OperatePIN_Common(4, 1, 2, zone, pin, out_pin_retry_left);
    }
    private int CQCT_MC_VerifyPIN_AT88SC102(int zone, byte[] pin, int[] out_pin_retry_left) {
        Log.e("SYD_OTA","   unsupported");
        return -101;
    }

    public int MC_VerifyPIN_AT88SC1608(int zone, int pin_read_write, byte[] pin, int[] out_pin_retry_left) {
        Log.d("BLEReader", "MC_VerifyPIN_AT88SC1608()");
        // Card type 3 (AT88SC1608) in verify mode; pin_read_write picks the write PIN (0) or the
        // read PIN.
        if (device_model == 2) {
            return CQCT_MC_VerifyPIN_AT88SC1608(zone, pin_read_write, pin, out_pin_retry_left);
        }
        else
            return MC_OperatePIN_Common(3, 1, pin_read_write, zone, pin, out_pin_retry_left);
    }
    private int CQCT_MC_VerifyPIN_AT88SC1608(int zone, int pin_read_write, byte[] pin, int[] out_pin_retry_left) {
        Log.e("SYD_OTA","   unsupported");
        return -101;
    }

    public int MC_VerifyPIN_SLE4442(byte[] pin, int[] out_pin_retry_left) {
        Log.d("BLEReader", "MC_VerifyPIN_SLE4442()");
        // SLE4442 has one PIN, in zone 2 (SZ); the 2 passed as pin_read_write is not used for this
        // card type.
        if (device_model == 2) {
            return CQCT_MC_VerifyPIN_SLE4442(pin, out_pin_retry_left);
        }
        else
            return MC_OperatePIN_Common(1, 1, 2, 2, pin, out_pin_retry_left);
    }
    private int CQCT_MC_VerifyPIN_SLE4442(byte[] pin, int[] out_pin_retry_left) {
        Log.e("SYD_OTA","   unsupported");
        return -101;
    }

    public int MC_UpdatePIN_AT88SC102(int zone, byte[] pin) {
        Log.d("BLEReader", "MC_UpdatePIN_AT88SC102()");
        if (device_model == 2) {
            return CQCT_MC_UpdatePIN_AT88SC102(zone, pin);
        }
        else if( 3 == device_model ) {
            byte[] cmd_data = null;
            try {
                cmd_data = new byte[pin.length];
                System.arraycopy(pin, 0, cmd_data, 0, pin.length);
                ConvertHelper.lsbmsb(cmd_data);
            } catch (Exception e) {
                e.printStackTrace();
                return -7;
            }
            // Update mode (2), with no retry output.
            return MC_OperatePIN_Common(4, 2, 2, zone, cmd_data, null);
        }
        else
            return MC_OperatePIN_Common(4, 2, 2, zone, pin, null);
    }
    private int CQCT_MC_UpdatePIN_AT88SC102(int zone, byte[] pin) {
        Log.e("SYD_OTA","   unsupported");
        return -101;
    }

    public int MC_UpdatePIN_AT88SC1608(int zone, int pin_read_write, byte[] pin) {
        Log.d("BLEReader", "MC_UpdatePIN_AT88SC1608()");
        if (device_model == 2) {
            return CQCT_MC_UpdatePIN_AT88SC1608(zone, pin_read_write, pin);
       }
        else
            return MC_OperatePIN_Common(3, 2, pin_read_write, zone, pin, null);
    }
    private int CQCT_MC_UpdatePIN_AT88SC1608(int zone, int pin_read_write, byte[] pin) {
        Log.e("SYD_OTA","   unsupported");
        return -101;
    }

    public int MC_UpdatePIN_SLE4442(byte[] pin) {
        Log.d("BLEReader", "MC_UpdatePIN_SLE4442()");
        if (device_model == 2) {
            return CQCT_MC_UpdatePIN_SLE4442(pin);
        }
        else
            return MC_OperatePIN_Common(1, 2, 2, 2, pin, null);
    }
    private int CQCT_MC_UpdatePIN_SLE4442(byte[] pin) {
        Log.e("SYD_OTA","   unsupported");
        return -101;
    }

	private int MC_OperatePIN_Common(int card_type, int mode, int pin_read_write, int zone, byte[] pin, int[] out_pin_retry_left)
	{
		// Builds a verify (INS 20) or update (INS 24) frame for the card type, sends it as a
		// memory-card command and maps the status word: 0 on 9000, -77 with the retry count on
		// 63Cx, other codes as listed. Bad arguments return -1 before any exchange.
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
			// The AT88SC102 PIN is logged as passed in; on model 3 that is already the converted
			// copy.
			Log.d("BLEReader", "   pin(MSB)=" + (pin == null? null: PosUtils.bcdToString(pin)));
		}
		else
		{
			Log.d("BLEReader", "   pin=" + (pin == null? null: PosUtils.bcdToString(pin)));
		}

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

			// Model 3 accepts only the SC zone with a 2-byte PIN, sent as 00 INS 00 00 02 and the
			// PIN.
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
				// Other readers pick P1 by zone (SC 0 with 2 bytes, EZ1 1 with 6, EZ2 2 with 4)
				// and send a 4-byte header, 00 INS P1 length, before the PIN, with no P2.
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
			// SLE4442: the zone must be SZ and the PIN 3 bytes; the frame is 00 INS 00 00 03 and
			// the PIN.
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

			// AT88SC1608: P2 comes from user zones 0 to 7, and CZ and FZ are refused.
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

				// P1 is 0 for the write PIN and 1 for any other value. Verify sends P2 as the zone
				// plus 1, update as the zone itself: verifying zone 3's read PIN gives 00 20 01 04
				// 03 and the 3 PIN bytes.
				if (pin_read_write == 0)
				{
					apdu[2] = 0x00;
				}
				else
				{
					apdu[2] = 0x01;
				}

				if (mode == 1)
				{
					apdu[3] = (byte) (p2 + 1);
				}
				else if (mode == 2)
				{
					apdu[3] = p2;
				}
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
			// Reply room is 2 bytes, the status word alone. Model 3 sends with the 0x12 NAD and
			// the XOR check; other models use plain NAD linked mode.
			temp = new byte[2];

			if (device_model == 3)
			{
				ret = MC_transmitApdu(apdu, temp, 4000, (byte) 0x12, 1);
			}
			else
			{
				ret = MC_transmitApdu(apdu, temp, 4000);
			}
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
					// 63Cx means the PIN was wrong, and x, the low nibble, is the number of
					// retries left: 63 C2 writes 2 to out_pin_retry_left[0].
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
				// A failed exchange keeps the negative code from Raw_transmitApdu.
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

		if (device_model == 2)
		{
			return CQCT_MC_PAC_AT88SC102(zone);
		}

		int ret;
		byte[] temp;
		int pac;

		// Only SCAC (zone 3) holds the counter; the first of its two bytes is decoded.
		if (zone != 3)
		{
			Log.e("BLEReader", "   err:invalid parameter, zone must be SCAC");
			return -1;
		}

		temp = new byte[2];
		ret = MC_Read_AT88SC102(3, 0, 2, temp);
		if (ret > 0)
		{
			Log.d("BLEReader", "   SCAC=" + PosUtils.bcdToString(temp));

			// The low nibble is forced to ones, so only bits 4 to 7 matter, and they count only
			// when filled upward from bit 4. 0x3A becomes 0x3F and gives 2, 0xFF gives 4 and 0x0F
			// gives 0; other patterns give -81.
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

			// Only the low three bits of the first SZ byte count, filled downward from bit 2: 07
			// gives 3, 06 2, 04 1, 00 0, and 0x0E masks to 06 and gives 2. Other patterns give
			// -81.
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

		// The zone becomes the index of its 8-byte password record.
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
		// Reads 64 bytes of CZ starting at address 64: eight 8-byte records, with the write-PIN
		// mask at byte 0 of a record and the read-PIN mask at byte 4.
		ret = MC_Read_AT88SC1608(8, 64, 64, temp);
		if (ret > 0)
		{
			Log.d("BLEReader", "   CZ=" + PosUtils.bcdToString(temp));

			addr = 0;
			pac = 0;
			Log.d("BLEReader", "   [Passwords := PAC(0) Write(3) PAC(0) Read (3)");
			for (i = 0; i < 8; i++) // 8 passwords 
			{
				Log.d("BLEReader", "   [Passwords " + i + "] " + PosUtils.bytesToHexString(temp, addr, 8));
				if (index == i)
				{
					if (pin_read_write == 0)
					{
						masks = temp[addr];
					}
					else
					{
						masks = temp[addr + 4];
					}

					// The mask counts set bits filled downward from bit 7, so 0xFF gives 8, 0xF8 5
					// and 0x00 0; for zone 2's read PIN the byte at 2*8+4 = 20 is used. Both sides
					// of each comparison are sign-extended bytes, so high values still compare
					// equal.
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
		// These are the terminal statuses. Cleanup runs before the user callback.
		if (status == 10
				|| status == 11
				|| status == 12
				|| status == 13
				|| status == 20
				|| status == 21)
		{
			// Terminal statuses come from: 10 for a failed erase send, a failed write step, or the
			// finish reply that matches; 11 for a failed 24K write; 13 for the watchdog; 20 for
			// any other finish reply; 21 for the 24K finish. The receiver is unregistered and the
			// timer stopped here, so no later broadcast or tick drives the flow.
			Log.d("SYD_OTA", "ota finished, status=" + status);
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mGattUpdateReceiver);
			ota_established_seconds.set(0);
			OTA_StopTimer();
		}

		if (callback != null)
		{
			// Non-terminal statuses (1 after the erase, 2 progress as int[]{sent, total}, 3
			// elapsed milliseconds) pass straight to the app.
			callback.onOTA(status, data);
		}
	}

	private IntentFilter makeGattUpdateIntentFilter()
	{
		// mGattUpdateReceiver acts only on the three ACTION_DATA_* actions; the others are
		// registered but ignored.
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
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	private void broadcastUpdate(final String action, final int value)
	{
		Log.d("SYD_OTA", "broadcastUpdate2, action=" + action);
		final Intent intent = new Intent(action);
		// The int goes in extra "value"; for ACTION_DATA_WRITE the receiver does not read it.
		intent.putExtra("value", value);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	private void broadcastUpdate(final String action, final int value, final byte[] data)
	{
		Log.d("SYD_OTA", "broadcastUpdate3, action=" + action);

		final Intent intent = new Intent(action);
		intent.putExtra("value", value);
		intent.putExtra("data", data);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic)
	{
		Log.d("SYD_OTA", "broadcastUpdate4, action=" + action);

		final Intent intent = new Intent(action);
		// Here the bytes go under "value", unlike the read broadcast, which puts them under
		// "data"; the receiver reads each action's bytes from the matching key.
		intent.putExtra("value", characteristic.getValue());
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	private void OTA_Process_init()
	{
		// Resets all OTA step state, so a new OTA_Start, or the run after a finish, begins at
		// packet 0 and section 0 with no pending action.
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

	private void OTA_Process_doing(final int cmd, final byte[] rapdu)
	{
		// Dispatch on the step whose reply this is; each branch sends the next write, and that
		// write's completion triggers the next read. cmd is the read's GATT status, or success for
		// a notification.
		if (actionType == 3)
		{
			if (g_OTA_Version == 0 || g_OTA_Version == 1)
			{
				// The first data write waits 3 seconds after the erase reply. new Handler() binds
				// to the calling thread's Looper, which is the main thread, where
				// LocalBroadcastManager delivers.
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
			if (g_OTA_Version == 0)
			{
				// The upgrade frame depends on g_OTA_Version: 0 uses the 6-byte form, while 1 and
				// 2 use the 8-byte form with a 4-byte size.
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
			// The finish reply succeeds (status 10) when it starts with 0x0E and byte 3 is 0x01;
			// otherwise the status is 20. Both outcomes reset the OTA state.
			if (((rapdu[0] & 0xFF) == 0x0E) & ((rapdu[3] & 0xFF) == 0x01))
			{
				callback_ota(10, "ACTIONTYPE_CMD_FW_FINISH");
				oat_start_result = true;
			}
			else
			{
				callback_ota(20, "ACTIONTYPE_CMD_FW_FINISH");
			}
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

    private int OTA_Process_Start()
    {
        Log.d("SYD_OTA", "OTA_Process_Start");
        // CRC is a 16-bit byte sum: each byte is added as 0 to 255 and the total kept to 16 bits,
        // so bytes 0xFF and 0x02 give 0x0101. It builds on the 0 set by OTA_Process_init.
        for (int i = 0; i < all_flash_data.length; i++) {
            int CC = all_flash_data[i];
            CC &= 0x00ff;
            CRC += CC;
            CRC &= 0xffff;
        }
        Log.i("SYD_OTA", "   CRC ==>" + CRC);

        return OTA_Erase_Flash();
    }

    private int ProcessOTA24K_Start()
    {
        Log.d("SYD_OTA", "ProcessOTA24K_Start");

        int CRC = 0;
        for (int i = 0; i < all_flash_data.length; i++) {
            int CC = all_flash_data[i];
            CC &= 0x00ff;
            CRC += CC;
            CRC &= 0xffff;
        }
        Log.d("SYD_OTA", "   24K CRC ==>" + CRC);

        return OTA24K_Erase_Flash();
    }


    private void Write24KFlash_Start() {
        Log.i("SYD_OTA", "24K_OTA_Write_Flash_Start");

        // 24K packets are 15 bytes, and SendPacketAllNum is the length over 15 rounded up, so 100
        // bytes make 7. The first packet is sent here, and actionType 7 makes each reply send the
        // next.
        int leng = 15;
        byte[] dataPacket = new byte[leng];
        actionType = 7;
        SendPacketAllNum = all_flash_data.length / leng;
        if(all_flash_data.length % leng != 0) {
            SendPacketAllNum+=1;
        }
        System.arraycopy(all_flash_data, 0, dataPacket, 0, leng);
        OTA24K_Write_Flash(dataPacket, SendPacketID);
        SendPacketID+=1;
        OTA_Update_ProcessingRate(SendPacketID, SendPacketAllNum);
    }


    private void Write24KFlash_All(int status) {
        int leng = 15;
        int srcPos = SendPacketID * leng;
        byte[] dataPacket = new byte[leng];

        // For the last packet only the remaining bytes are copied, so the rest of the 15-byte
        // array stays zero, and actionType moves to the upgrade step. A reply after all packets
        // sets actionType to 0.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if(SendPacketID == SendPacketAllNum) {
                actionType = 0;
            } else {

                if(SendPacketID == (SendPacketAllNum - 1)) {
                    System.arraycopy(all_flash_data, srcPos, dataPacket, 0, all_flash_data.length - srcPos);
                    actionType = 8;
                } else {
                    System.arraycopy(all_flash_data, srcPos, dataPacket, 0, leng);
                }
                OTA24K_Write_Flash(dataPacket, SendPacketID);
                SendPacketID+=1;
            }
            OTA_Update_ProcessingRate(SendPacketID, SendPacketAllNum);
        } else {
            callback_ota(11, "Write24KFlash_All");
        }
    }




    //*******************************************
    //*****                 24K OTA
    //*******************************************

    private int OTA24K_Erase_Flash() {
        Log.d("SYD_OTA", "OTA24K_Erase_Flash");

        // The erase frame is 20 00; its reply arrives as actionType 6 and starts the 24K writes.
        actionType = 6;
        byte[] WriteData = new byte[2];
        WriteData[0] = 0x20;
        WriteData[1] = 0;
        int ret = OTA_sendData(WriteData);
        OTA_Doing_Read_Characteristic_After_Write();
        return ret;
    }


    private void OTA_Speed_BLE() {
        Log.d("SYD_OTA", "OTA_Speed_BLE");

        // Written to the OTA UART characteristic, not to the OTA one.
        byte[] WriteData = new byte[4];
        WriteData[0] = (byte) 0xFC;
		WriteData[1] = (byte) 0x01;
		WriteData[2] = 0x00;
		WriteData[3] = 0x00;
        OTA_sendUartData(WriteData);
    }

    private void OTA24K_Write_Flash(byte[] ProgramData, int Address) {
        byte[] WriteData = new byte[20];
        // Frame: 21 13, the byte offset (packet index times 15) low byte first, the packet length,
        // and up to 15 data bytes, 20 bytes in all. Packet 2 is at offset 30, written 1E 00.
        int offset = Address * 15;

        WriteData[0] = 0x21;
        WriteData[1] = 0x13;
        WriteData[2] = (byte) (offset & 0x00ff);
        WriteData[3] = (byte) ((offset & 0xff00) >> 8);
        WriteData[4] = (byte) ProgramData.length;
        for (int i = 0; i < ProgramData.length; i++) {
            WriteData[i + 5] = ProgramData[i];
        }
        OTA_sendData(WriteData);
        OTA_Doing_Read_Characteristic_After_Write();
    }

    private void OTA24K_Upgrade_Flash(int Size, int CRC){
        Log.i("SYD_OTA", "OTA24K_Upgrade_Flash CRC_24K:" + CRC + "Size" + Size);
        byte[] WriteData = new byte[6];

        // Frame: 22 04, then the size and the sum, 2 bytes each with the low byte first, so values
        // above 0xFFFF lose their high bits. Its reply is handled as actionType 10, the 24K
        // finish.
        WriteData[0] = 0x22;
        WriteData[1] = 0x04;
        WriteData[2] = (byte) (Size & 0x00ff);
        WriteData[3] = (byte) ((Size & 0xff00) >> 8);
        WriteData[4] = (byte) (CRC & 0x00ff);
        WriteData[5] = (byte) ((CRC & 0xff00) >> 8);

        actionType = 10;
        OTA_sendData(WriteData);
        OTA_Doing_Read_Characteristic_After_Write();
    }



    private int OTA_Erase_Flash()
    {
        Log.i("SYD_OTA", "OTA_Erase_Flash Start");
        // The erase frame is 16 00; its reply, as actionType 3, schedules the first data write 3
        // seconds later.
        actionType = 3;
        byte[] WriteData = new byte[2];
        WriteData[0] = 0x16;
        WriteData[1] = 0;
        int ret = OTA_sendData(WriteData);
        OTA_Doing_Read_Characteristic_After_Write();
        return ret;
    }

    private void OTA_Write_Flash_Start()
    {
        Log.i("SYD_OTA", "OTA_Write_Flash_Start");
        // The watchdog count restarts here, after the erase wait.
        ota_established_seconds.set(0);
        int leng = 15;
        byte[] dataPacket = new byte[leng];
        // From here on, each reply (actionType 4) sends the next 15-byte packet through
        // OTA_Write_All_Flash; 100 bytes give 7 packets, the last one carrying 10 bytes.
        actionType = 4;
        SendPacketAllNum = all_flash_data.length / leng;

        if(all_flash_data.length % leng != 0) {
            SendPacketAllNum+=1;
        }
        System.arraycopy(all_flash_data, 0, dataPacket, 0, leng);
        Log.i("SYD_OTA", "SendPacketID:" + SendPacketID);
        Log.i("SYD_OTA", "SendPacketID:" + SendPacketAllNum);

        OTA_Write_Flash(dataPacket, SendPacketID);
        SendPacketID+=1;
        OTA_Update_ProcessingRate(SendPacketID, SendPacketAllNum);
    }

    private void OTA_Write_Flash_Start_V30(byte[] data) {
        Log.i("SYD_OTA", "OTA_Write_Flash_Start_V30");
        ota_established_seconds.set(0);
        // This path uses 20-byte packets grouped in 256-packet sections of 5120 bytes. The count
        // rounds up, so 12000 bytes make 600 packets; Continue_V30 sends the first section header.
        SendPacketAllNum = all_flash_data.length / 20;
        if(all_flash_data.length % 20 != 0) {
            SendPacketAllNum+=1;
        }
        OTA_Write_Flash_Continue_V30(data);
        OTA_Update_ProcessingRate(SendPacketID, SendPacketAllNum);

    }

    private void OTA_Write_Flash_Continue_V30(byte[] data) {
        Log.d("SYD_OTA", "OTA_Write_Flash_Continue");
        actionType = 1;

        // if there is a transferring error, resend the current data block
        if(SendSectionID != 0 && data != null) {
            // The device's check for the previous section is bytes 6 and 7 of the reply, low byte
            // first. A mismatch with SECTION_CRC steps back one section: after section 1 fails,
            // SendSectionID returns to 1 and sending resumes at packet 256.
            int check = (((data[7]& 0xff )<<8) | (data[6] & 0xff));
            if( (check & 0xffff) != (SECTION_CRC & 0xffff)) {
                Log.d("SYD_OTA", "SECTION resend:" + SendSectionID + " check device:"+check
                        + " check app:" + SECTION_CRC);
                SendSectionID--;
                SendPacketID = SendSectionID * 256;
            }
        }

        // A section is a full 5120 bytes while 256 or more packets remain, and the last one is the
        // length mod 5120. With 12000 bytes, sections 0 and 1 are full and section 2, with 88
        // packets left, is 1760 bytes.
        if(SendPacketAllNum - SendPacketID >= 256) {
            MAX_TRANS_SECTIONALL_SIZE = 5 * 1024;
        } else {
            MAX_TRANS_SECTIONALL_SIZE = all_flash_data.length % (5 * 1024);
        }

        SECTION_CRC = 0;
        int CC = 0;
        // SECTION_CRC sums the section's bytes without a 16-bit cap; only its low 16 bits go into
        // the header and into the comparison.
        for (int i = 0; i < MAX_TRANS_SECTIONALL_SIZE; i++) {
            CC = all_flash_data[SendSectionID * (5 * 1024) + i];
            CC &= 0x00ff;
            SECTION_CRC += CC;
        }
        Log.i("SYD_OTA", "SECTION_CRC ==>" + SECTION_CRC);
        // After this header, actionType 1 makes each reply send the next packet through
        // OTA_Write_Section_All_Flash.
        OTA_Write_Flash_section_start(SECTION_CRC, MAX_TRANS_SECTIONALL_SIZE, SendSectionID);
        SendSectionID++;
        g_OTA_Doing = 0;

    }

    private void OTA_Write_All_Flash(int status) {
        int leng = 15;
        int srcPos = SendPacketID * leng;
        byte[] dataPacket = new byte[leng];

        if (status == BluetoothGatt.GATT_SUCCESS) {
            if(SendPacketID == SendPacketAllNum) {
                actionType = 0;
            } else {

                if(SendPacketID == (SendPacketAllNum - 1)) {
                    // The last packet carries the leftover bytes, zero-padded to 15, and
                    // actionType 5 then sends the upgrade on the next reply. A failed status ends
                    // the update with status 10.
                    System.arraycopy(all_flash_data, srcPos, dataPacket, 0, all_flash_data.length - srcPos);
                    actionType = 5;
                } else {
                    System.arraycopy(all_flash_data, srcPos, dataPacket, 0, leng);
                }

                OTA_Write_Flash(dataPacket, SendPacketID);
                SendPacketID+=1;
            }
            OTA_Update_ProcessingRate(SendPacketID, SendPacketAllNum);
        } else {
            callback_ota(10, "OTA_Write_All_Flash");
        }
    }

    private void OTA_Write_Section_All_Flash(int status) {
        int leng = 20;
        int srcPos = SendPacketID * leng;
        byte[] dataPacket = new byte[leng];

        if (status == BluetoothGatt.GATT_SUCCESS) {
            if(SendPacketID == SendPacketAllNum) {
                actionType = 0;
            } else {

                // Same stepping with 20-byte packets; the last one moves to the upgrade step.
                if(SendPacketID == (SendPacketAllNum - 1)) {
                    System.arraycopy(all_flash_data, srcPos, dataPacket, 0, all_flash_data.length - srcPos);
                    actionType = 5;
                } else {
                    System.arraycopy(all_flash_data, srcPos, dataPacket, 0, leng);
                }

                OTA_Write_Secton_Flash(dataPacket, SendPacketID);
                SendPacketID+=1;
            }
            // When the count of sent packets reaches a multiple of 256, the next reply goes to
            // Continue_V30, which checks the device's section sum and sends the next header.
            if(SendPacketID % 256 == 0 ) {
                actionType = 2;
                g_OTA_Doing = 1;
                Log.i("SYD_OTA", "Section:" + Integer.toString(SendPacketID / 256));
            }
            OTA_Update_ProcessingRate(SendPacketID, SendPacketAllNum);

        } else {
            callback_ota(10, "OTA_Write_Section_All_Flash");
        }
    }

    private void OTA_Write_Flash(byte[] ProgramData, int Address) {
        Log.d("SYD_OTA", "OTA_Write_Flash");
        int leng = 15;
        // Frame: 17 13, the byte offset (index times 15) low byte first, the length and the data,
        // 20 bytes; the offset is cut to 16 bits.
        byte[] WriteData = new byte[20];
        int offset = Address * leng;

        WriteData[0] = 0x17;
        WriteData[1] = 0x13;
        WriteData[2] = (byte) (offset & 0x00ff);
        WriteData[3] = (byte) ((offset & 0xff00)>>8 );
        WriteData[4]=(byte)ProgramData.length;
        for (int i = 0 ; i < ProgramData.length ; i++) {
            WriteData[i + 5] = ProgramData[i];
        }
        OTA_sendData(WriteData);
        OTA_Doing_Read_Characteristic_After_Write();
    }

    private void OTA_Write_Secton_Flash(byte[] ProgramData, int Address) {
        // Section packets go raw, 20 data bytes with no header, using write type 1
        // (WRITE_TYPE_NO_RESPONSE); Address does not appear in the frame.
        OTA_sendData(ProgramData, 1);

        OTA_Doing_Read_Characteristic_After_Write();
    }

    private void OTA_Write_Flash_section_start(int check, int size, int Address) {
        byte[] WriteData = new byte[10];
        // Header: 14 13, the byte offset (section times 5120) in 4 bytes, the size in 2 and the
        // check in 2, all low byte first. Section 2 starts at 10240, written 00 28 00 00.
        int offset = Address * (5120 );

        WriteData[0] = 0x14;
        WriteData[1] = 0x13;

        WriteData[2] = (byte) (offset & 0x00ff);
        WriteData[3] = (byte) ((offset & 0xff00) >> 8);
        WriteData[4] = (byte) ((offset & 0xff0000) >> 16);
        WriteData[5] = (byte) ((offset & 0xff000000) >> 24);

        WriteData[6] = (byte) (size & 0x00ff);
        WriteData[7] = (byte) ((size & 0xff00) >> 8);

        WriteData[8] = (byte) (check & 0x00ff);
        WriteData[9] = (byte) ((check & 0xff00) >> 8);

        OTA_sendData(WriteData);
        OTA_Doing_Read_Characteristic_After_Write();
    }



    private void OTA_Upgrade_Flash(int Size, int CRC){
        Log.i("SYD_OTA", "OTA_Upgrade_Flash CRC:" + CRC + "Size" + Size);
        byte[] WriteData = new byte[6];

        // Frame: 18 04, then the image size and the CRC, 2 bytes each with the low byte first; the
        // reply is handled as actionType 9.
        WriteData[0] = 0x18;
        WriteData[1] = 0x04;
        WriteData[2] = (byte) (Size & 0x00ff);
        WriteData[3] = (byte) ((Size & 0xff00) >> 8);
        WriteData[4] = (byte) (CRC & 0x00ff);
        WriteData[5] = (byte) ((CRC & 0xff00) >> 8);

        actionType = 9;
        OTA_sendData(WriteData);
        g_OTA_Doing = 1;
        OTA_Doing_Read_Characteristic_After_Write();
    }

    private void OTA_Upgrade_Flash_V20(int Size, int CRC){
        Log.d("SYD_OTA", "OTA_Upgrade_Flash CRC_V20:" + CRC + "Size" + Size);
        byte[] WriteData = new byte[8];

        // Frame: 15 04, the size in 4 bytes and the CRC in 2, low byte first; actionType 9 handles
        // the finish reply.
        WriteData[0] = 0x15;
        WriteData[1] = 0x04;
        WriteData[2] = (byte) (Size & 0x00ff);
        WriteData[3] = (byte) ((Size & 0xff00) >> 8);
        WriteData[4] = (byte) ((Size & 0xff0000) >> 16);
        WriteData[5] = (byte) ((Size & 0xff000000) >> 24);
        WriteData[6] = (byte) (CRC & 0x00ff);
        WriteData[7] = (byte) ((CRC & 0xff00) >> 8);

        actionType = 9;
        OTA_sendData(WriteData);
        g_OTA_Doing = 1;
        OTA_Doing_Read_Characteristic_After_Write();
    }

    private void OTA_Upgrade_Flash_V30(int Size, int CRC){
        Log.i("SYD_OTA", "OTA_Upgrade_Flash CRC_V30:" + CRC + "Size" + Size);
        byte[] WriteData = new byte[8];

        // Same frame as the V20 upgrade.
        WriteData[0] = 0x15;
        WriteData[1] = 0x04;
        WriteData[2] = (byte) (Size & 0x00ff);
        WriteData[3] = (byte) ((Size & 0xff00) >> 8);
        WriteData[4] = (byte) ((Size & 0xff0000) >> 16);
        WriteData[5] = (byte) ((Size & 0xff000000) >> 24);
        WriteData[6] = (byte) (CRC & 0x00ff);
        WriteData[7] = (byte) ((CRC & 0xff00) >> 8);

        actionType = 9;
        OTA_sendData(WriteData);
        g_OTA_Doing = 1;
        OTA_Doing_Read_Characteristic_After_Write();
    }

    private void OTA_Doing_Read_Characteristic_After_Write() {
        // No read-back is done after a write.
    }

    private void OTA_Update_EstablishedTime() {
        // Reports the milliseconds since OTA_Start as status 3 after every handled reply; it does
        // not reset the watchdog count.
        long ota_now_time = System.currentTimeMillis();
        callback_ota(3, ota_now_time - ota_start_time);
    }

    private void OTA_Update_ProcessingRate(int SendPacketID, int SendPacketAllNum) {
        // Status 2 carries {packets sent, packet total}, for example {3, 7}.
        int[] data = { SendPacketID, SendPacketAllNum};
        callback_ota(2, data);
    }

    public int OTA_Start(byte[] flash_data) {
        int ret = -101;

        Log.d("SYD_OTA", "OTA_Start()");

        // Models 2 and 3 return -101 at once. Models 1, 4 and 6 use version 1 (15-byte packets,
        // V20 upgrade) and model 5 version 2 (sections); any other model keeps the version from an
        // earlier run.
        if (device_model == 2) {
            Log.e("SYD_OTA", "OTA unsupported");
        } else if (device_model == 3) {
            Log.e("SYD_OTA", "OTA unsupported, please use USB_HID to updating the firmware");
        } else {

            if(device_model == 1 || device_model == 4) {
                g_OTA_Version = 1;
                Log.d("SYD_OTA", "   g_OTA_Version=OTA_VERSION_V2");
            }else if(device_model == 6) {
                g_OTA_Version = 1;
                Log.d("SYD_OTA", "   g_OTA_Version=OTA_VERSION_V2");
            } else if(device_model == 5) {
                g_OTA_Version = 2;
                Log.d("SYD_OTA", "   g_OTA_Version=OTA_VERSION_V3");
            }

            all_flash_data = flash_data;

            // The receiver is registered before the erase is sent, so its reply reaches
            // OTA_Process_doing; callback_ota unregisters it on a terminal status.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());

            ota_start_time = System.currentTimeMillis();

            OTA_Process_init();
            ota_established_seconds.set(0);
            // The watchdog's first tick comes after 4 seconds, then one every second.
            OTA_StartTimer();
            g_OTA_Doing = 0;
            // begin ota process
            ret = OTA_Process_Start();
            // A failed erase send is reported as terminal status 10 and also returned.
            if(ret != 0)
                callback_ota(10, "OTA_Process_Start");
        }
            return ret;
    }

    private int OTA_StartTimer() {
        Log.d("SYD_OTA", "OTA_StartTimer()");
        int result = 0;

        // Only one OTA timer runs at a time; if one is running, this returns -1 and that timer
        // keeps counting.
        if (ota_handleTimer != null) {
            Log.w("SYD_OTA", "timer has been scheduled already, won't start it again(1).");
            result = -1;
            return result;
        }

        try {
            ota_handleTimer = new Timer();
            ota_taskTimer = new OTATimerTask();
            ota_handleTimer.schedule(ota_taskTimer, 4000L, 1000L);
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }

        return result;
    }

    private int OTA_RestartTimer() {
        Log.d("SYD_OTA", "OTA_RestartTimer()");
        if (ota_handleTimer != null) {
            OTA_StopTimer();
        }
        ota_established_seconds.set(0);
        return OTA_StartTimer();
    }

    private int OTA_StopTimer() {
        Log.d("SYD_OTA", "OTA_StopTimer()");
        int result = 0;
        if (ota_handleTimer != null) {
            // Timer.cancel stops all future ticks but lets a tick already running finish.
            ota_handleTimer.cancel();
            ota_handleTimer = null;
            ota_taskTimer = null;
        }
        return result;
    }

    private int Service_StartTimer() {
        Log.d("BLEReader", "Service_StartTimer()");
        int result = 0;

        // The count restarts whenever the timer starts; a running timer is left alone and the
        // result is -1.
        if (service_handleTimer != null) {
            Log.w("BLEReader", "timer has been scheduled already, won't start it again(1).");
            result = -1;
            return result;
        }

        try {
            service_established_seconds.set(0);
            service_handleTimer = new Timer();
            service_taskTimer = new ServiceTimerTask();
            service_handleTimer.schedule(service_taskTimer,
                    1000L,
                    1000L);
        } catch (Exception e) {
            Log.e("BLEReader", "   exception: Service_StartTimer()");
            e.printStackTrace();
            result = -1;
        }

        return result;
    }

    private int Service_RestartTimer() {
        Log.d("BLEReader", "Service_RestartTimer()");
        if (service_handleTimer != null) {
            Service_StopTimer();
        }
        return Service_StartTimer();
    }

    private boolean Service_TimerRunning() {
        return (service_handleTimer != null);
    }

    private int Service_StopTimer() {
        int result = 0;
        try {
            Log.d("BLEReader", "Service_StopTimer()");
            // Stopping a timer that is not running returns -1; disconnectGatt calls this only when
            // one is running.
            if (service_handleTimer != null) {
                Log.d("BLEReader", "   service_handleTimer.cancel()");
                service_handleTimer.cancel();
                service_handleTimer = null;
                service_taskTimer = null;
                result = 0;
            } else {
                Log.w("BLEReader", "   Timer() has been stopped before");
                result = -1;
            }
        } catch (Exception e) {
            Log.e("BLEReader", "   exception: Service_StopTimer()");
            e.printStackTrace();
            result = -2;
        }
        return result;
    }

    private class ServiceTimerTask extends TimerTask {
        @Override
        public void run() {
            synchronized (this) {
                // Each second counts toward SERVICE_ROUTINE_TIMEOUT_SECONDS. At the limit a retry
                // is counted: below SERVICE_MAX_RETRY_TIMES the link is closed and a new
                // connectGatt to mDevice starts with the count at 0, and at the maximum the timer
                // stops itself.
                service_established_seconds.incrementAndGet();
                Log.d("BLEReader", "Service Timer Triggered, service_established_seconds="
                        + String.valueOf(service_established_seconds) + "/"
                        + String.valueOf(SERVICE_ROUTINE_TIMEOUT_SECONDS));
                if (service_established_seconds.get() >= SERVICE_ROUTINE_TIMEOUT_SECONDS) {
                    Log.e("BLEReader", "Service Routine timeout !!!");

                    service_retry_times.incrementAndGet();
                    Log.d("BLEReader","service_retry_times=" + String.valueOf(service_retry_times) + "/" +
                            String.valueOf(SERVICE_MAX_RETRY_TIMES));
                    if(service_retry_times.get() < SERVICE_MAX_RETRY_TIMES)
                    {
                        Log.d("BLEReader","will retry connect");
                        service_established_seconds.set(0);
                        raw_disconnectGatt();
                        if(mDevice != null){
                            Log.i("BLEReader", "      ServiceTimerTask::auto connect(000)");
                            // ClearCacheValue does not run on this path, so the cached values from
                            // the old link carry over to the new one.
                            mBluetoothGatt = mDevice.device.connectGatt(mContext, false, mGattCallback);
                        }
                        else
                        {
                            Log.e("BLEReader", "      can't auto connect(000), mDevice is null");
                        }
                    }
                    else {
                        Log.e("BLEReader","won't retry connect (reached max retry times)");
                        Service_StopTimer();
                    }
                }
            }
        }
    }
}
