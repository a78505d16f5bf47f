package com.ixreno.pos.sdk.blereader;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Client for a Bluetooth LE card reader. Public int constants are return and status codes: card
 * types and device models are positive, errors are negative.
 */
public class BLEReader
{
	private static final String ACTION_DATA_CHANGED = "com.bluetooth.ble.ACTION_DATA_CHANGED";
	private static final String ACTION_DATA_READ = "com.bluetooth.ble.ACTION_DATA_READ";
	private static final String ACTION_DATA_WRITE = "com.bluetooth.ble.ACTION_DATA_WRITE";
	public static final int BLE_PARAMETER_SET1 = 1;
	public static final int BLE_PARAMETER_SET2 = 2;
	public static final String BLE_SDK_VERSION = "1.0.5.20190911.1";
	/**
	 * Card type codes run from 1 to 7. The CARD_TYPE_ERR values and CARD_TYPE_UNKNOWN (-100 to
	 * -103) report a failed detection rather than a type, so check the sign before using a result
	 * as a card type.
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
	private static final String CHARACTER_AT24C02 = "240C010A";
	private static final String CHARACTER_AT24C16 = "240C160A";
	private static final String CHARACTER_AT88SC102 = "F0F0";
	private static final String CHARACTER_AT88SC153 = "2CAA88A1";
	private static final String CHARACTER_AT88SC1608 = "2CAA55A0";
	private static final String CHARACTER_SLE4442 = "A2131091";
	/**
	 * Model codes run from 1 to 6. DEVICE_MODEL_UNKNOWN is 0, the default of an int field, so a
	 * device_model that was never assigned reads as unknown.
	 */
	public static final int DEVICE_MODEL_CQCT = 2;
	public static final int DEVICE_MODEL_UNKNOWN = 0;
	public static final int DEVICE_MODEL_W1011 = 5;
	public static final int DEVICE_MODEL_W1012 = 6;
	public static final int DEVICE_MODEL_W1981 = 3;
	public static final int DEVICE_MODEL_W1981L = 4;
	public static final int DEVICE_MODEL_W1982L = 1;
	/**
	 * General errors are negative and grouped by range: -1 to -16 for setup and parameters, -20s
	 * for asynchronous send, -40s for receive and write, -50s for memory card read, -60 to -70 for
	 * memory card write, -71 to -79 for PIN operations, -80s for PAC, -90 for GATT connect.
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
	/**
	 * -101, -102 and -103 are also used by CARD_TYPE_ERR_CARD_NOT_FOUND,
	 * CARD_TYPE_ERR_CARD_EJECTED and CARD_TYPE_ERR_MEMORY_CARD_INSTRUCT_EXCEPTION. A caller can
	 * only tell them apart by knowing which call returned the value.
	 */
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
	private static final String GATT_CONNECTED = "com.bluetooth.ble.GATT_CONNECTED";
	private static final String GATT_DISCONNECTED = "com.bluetooth.ble.GATT_DISCONNECTED";
	private static final String GATT_SERVICES_DISCOVERED = "com.bluetooth.ble.GATT_SERVICES_DISCOVERED";
	public static final int PIN_READ = 1;
	public static final int PIN_WRITE = 0;
	
	private static BLEReader INSTANCE = null;
	
	/**
	 * -999 lies outside every public card type and error code, so it cannot be confused with a
	 * value a caller receives.
	 */
	private static final int CARD_TYPE_NOT_DETECTED = -999;
	
	private static String ACTION_RSSI_READ  = "com.bluetooth.ble.ACTION_RSSI_READ" ;
	
	private BluetoothGatt mBluetoothGatt;
	
	private WDBluetoothDevice mDevice;
    private int mDeviceRssi;
	private String mDeviceBleName;

	private OTATimerTask ota_taskTimer;
	private ServiceTimerTask service_taskTimer;
	
	private final String TAG;

	private final String OTA_TAG;

    private int device_model;
	private int device_model_guessed;

	 private boolean config_auto_connect;
	 private boolean config_filter_unknown_BLE_Reader;
	 
	 private String [] BLE_READER_PREFIX;
	 private boolean config_disconnectGatt_first_before_connectGatt;
	private boolean config_disconnectGatt_first_before_Scan;

	private final int MAX_BLE_SLICE_LEN;

	private final int DEFAULT_RECV_TIMEOUT_MS;

	private final int DEFAULT_RECV_TIMEOUT_MS_1981;
	
	private final int DEFAULT_RECV_TIMEOUT_MS__MC_READ_AT88SC102;
	private final int DEFAULT_RECV_TIMEOUT_MS__MC_WRITE;
	private final int DEFAULT_RECV_TIMEOUT_MS__MC_WRITE_AT88SC102;

	private final int DEFAULT_WRITE_TIMEOUT_MS__EACH_SLICE;

	private final UUID UUID_SERVICE_W1981;
	private final UUID UUID_WRITE_W1981;
	private final UUID UUID_NOTIFICATION_W1981;
	
	private final UUID UUID_SERVICE_CQCT;
	private final UUID UUID_WRITE_CQCT;
	private final UUID UUID_NOTIFICATION_CQCT;

	private final UUID UUID_SERVICE_W1982L;
	private final UUID UUID_WRITE_W1982L;
	private final UUID UUID_NOTIFICATION_W1982L;

	private UUID UUID_SERVICE;
	private UUID UUID_WRITE;
	private UUID UUID_NOTIFICATION;

	private final byte NAD_NULL;
	private final byte NAD;
	private final byte NAD_BACK;
	private final byte NAD_20;
	private final byte NAD_BACK_20;
	private final byte PROTOCOL_VERSION;
	
	private final byte[] CMD_GET_SYSTEM_INFO;
	private final byte[] CMD_SET_PROTOCOL_VERSION;
	private final byte[] CMD_SET_BLE_PARAMETER;
	private final byte[] CMD_RESET;
	private final byte[] CMD_GET_DEBUGLOG;
	private final byte[] CMD_SET_BLECARD_MODE_BLE;
	private final byte[] CMD_SET_BLECARD_MODE_CARD;
	
	private final byte[] CMD_GET_BATTERY_LEVEL_1981;
	private final byte[] CMD_GET_FIRMWARE_VERSION_1981;
	private final byte[] CMD_GET_USN_1981;
	private final byte[] CMD_RESET_1981;
	
	private final int CRC_MODE_NONE;
	private final int CRC_MODE_XOR;
	private final boolean config_enable_MC_WRITE_SLE4442__ZONE_TYPE_SZ;
	private  BluetoothAdapter bluetoothAdapter;
	private List<WDBluetoothDevice> device_lists;
	private List<WDBluetoothDevice> device_lists_filtered;
	private boolean mScanning;
	private boolean isServiceConnected;

	/**
	 * Starts at 0, which matches no CARD_TYPE constant.
	 */
	private int g_CardType;
	private int g_FirmwareVersion;
	private String g_FirmwareVersionString;
	private String g_USN;
	private String g_macaddress;
	
	private boolean g_HaveSetProvotolVersion;
	private boolean g_HaveCallback_SetBLEParameter;
	private byte[] g_atr;
	private int g_atrlen;
	
	private Context mContext;
	private Application app;
	
	private final int EVENT_READABLE;
	private Event eventgroup_readable;
	private final int EVENT_WRITE_FINISHED;
	private Event eventgroup_writable;
	
	private final int PROTOCOL_MODE_LINKED;
	
	private final int PROTOCOL_MODE_NAD_RAW;
	private final int PROTOCOL_MODE_NAD_LINKED;
	private final int PROTOCOL_MODE_RAW_DATA;
	private int g_protocol_mode;
	
	private IBLEReader_Callback callback;

	private final int MC_MAX_READ_BYTES;
	private final int MC_MAX_WRITE_BYTES;

	private final int CLA;
	private final int INS;
	private final int P1;
	private final int P2;
	private final int L1;
	private final int L2;
	private final int DATA;
	
	private final int OTA_BEFORE_SELECT_SPECIAL_OPERATION;
	private final int OTA_BEFORE_SEND_FC_COM_TO_UUID_0X0001;
	private final int OTA_DOING_SELECT_SPECIAL_OPERATION;

	private final int OTA_DOING_READ_CHARACTERISTIC_AFTER_WRITE;

	private final int OTA_VERSION_V1;
	private final int OTA_VERSION_V2;
	private final int OTA_VERSION_V3;
	
	private final boolean g_OTA_24K;
	private final boolean g_OTA_Repeat;
	private final int g_OTA_Before;
	private int g_OTA_Doing;
	private int g_OTA_Version;
	
	private final UUID OTA_UPDATE_SERVICE_UUID;
	private final UUID OTA_UPDATE_CHARACTERISTIC_UUID;

	private final UUID OTA_UART_SERVICE_UUID;
	private final UUID OTA_UART_CHARACTERISTIC_READ_UUID;
	private final UUID OTA_UART_CHARACTERISTIC_NOTIFY_UUID;

	private final UUID OTA_CCCD_DESCRIPTOR;
	
	private BluetoothGattService GATT_Service_ota_update;
	private BluetoothGattCharacteristic characteristic_ota_update;

	private BluetoothGattCharacteristic characteristic_uart_notify;
	private BluetoothGattService GATT_Service_uart;
	private BluetoothGattCharacteristic characteristic_uart_write;
	
	private int ota_send_counter;
	
	private int OTA_ROUTINE_TIMEOUT_SECONDS;
	
	private final int TIME_COST_MS_ERASH_FLASH;
	private int SERVICE_ROUTINE_TIMEOUT_SECONDS;
	private int SERVICE_MAX_RETRY_TIMES;
	
	private BluetoothAdapter.LeScanCallback mLeScancallback;
	
	private BluetoothGattCallback mGattCallback;
	private byte[] g_uart_recv_buffer;
    private int g_uart_recv_buffer_readable_len;
    private int g_uart_recv_buffer_expected_len;
    private byte[] g_data;
	private byte[] g_sw;
	final int BLE_MODE;
	final int CARD_MODE;
	private final int DEFAULT_BLE_PARAM_CON_INTERVAL_MIN;
	private final int DEFAULT_BLE_PARAM_CON_INTERVAL_MAX;
	private final int OPERATE_PIN_MODE_VERIFY;
	private final int OPERATE_PIN_MODE_UPDATE;
	private final int PIN_ALL;
	private int actionType;
	private final byte ACTIONTYPE_CMD_FW_WRITE_START;
	private final byte ACTIONTYPE_CMD_FW_WRITE_END;
	private final byte ACTIONTYPE_CMD_FW_ERASE;
	private final byte ACTIONTYPE_CMD_FW_WRITE;
	private final byte ACTIONTYPE_CMD_FW_UPGRADE;
	private final byte ACTIONTYPE_CMD24K_FW_ERASE;
	private final byte ACTIONTYPE_CMD24K_FW_WRITE;
	private final byte ACTIONTYPE_CMD24K_FW_UPGRADE;
	
	private final byte ACTIONTYPE_CMD_FW_FINISH;
	private final byte ACTIONTYPE_CMD_FW24k_FINISH;
	private long ota_start_time;
	private boolean oat_start_result;
	private int SendPacketID;
	private int SendPacketAllNum;
	private int SendSectionID;
	private int CRC;
	private int SECTION_CRC;
	private final byte CMD_FW_WRITE_START;
	private final byte CMD_FW_ERASE;
	private final byte CMD_FW_WRITE;
	private final byte CMD_FW_UPGRADE;
	private final byte CMD_FW_UPGRADEV20;
	private final byte CMD24K_FW_ERASE;
	private final byte CMD24K_FW_WRITE;
	private final byte CMD24K_FW_UPGRADE;
	private final byte ERR_COMMAND_SUCCESS;
	private final byte ERR_COMMAND_FAILED;
	private final byte EVT_COMMAND_COMPLETE;
	private final int MAX_TRANS_COUNT;
	private final int MAX_TRANS_COUNT_V30;
	private final int MAX_TRANS_SECTIONALL_COUNT;
	private final int MAX_TRANS_SECTIONALL_PACKET_COUNT;
	private int MAX_TRANS_SECTIONALL_SIZE;
	private final BroadcastReceiver mGattUpdateReceiver;
	private byte[] all_flash_data;
	private Timer ota_handleTimer;
	private Timer service_handleTimer;
	private AtomicInteger service_established_seconds;
	private AtomicInteger service_retry_times;
    
    // Counts elapsed OTA seconds and reports a timeout once the limit is reached
    private class OTATimerTask extends TimerTask
    {
		/**
		 * Each run adds one to the counter. The count equals seconds only when the task is
		 * scheduled once per second.
		 */
		@Override
        public void run()
		{
			// The lock is the task object, not the enclosing BLEReader. It orders runs of this
			// task only; the counter itself is atomic.
			synchronized (this) 
			{
				ota_established_seconds.incrementAndGet();
				
				// String.valueOf on an AtomicInteger prints its current value through toString.
				Log.d("SYD_OTA", "OTA Timer Triggered, ota_established_seconds="+String.valueOf(ota_established_seconds));
				// The test uses >= rather than ==, so once the limit is reached callback_ota is
				// called again on every later tick until the task is cancelled or the counter is
				// lowered. With a limit of 60, calls happen at ticks 60, 61, 62 and so on.
				if( ota_established_seconds.get() >= OTA_ROUTINE_TIMEOUT_SECONDS)
				{
					Log.e("SYD_OTA", "OTA Routine timeout !!!");
					callback_ota(13, "");
				}
			}
        }
    }
	/**
	 * AtomicInteger because run() increments it on the Timer's thread. It is declared after the
	 * inner class, which Java allows for member access.
	 */
	private AtomicInteger ota_established_seconds;
}
