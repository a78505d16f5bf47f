/*
 * Adds connection handling on top of the scan screen. Tapping a row picks one of three ILeBase
 * wrappers by the device-name prefix, each over a different reader SDK, and stores it in
 * mLeObject. Each wrapper initialises its card device through Entrance.DeviceInit and then
 * connects. On success it marks the row connected, removes every other row, records mConnectedDev
 * and posts a success message to mhWndChild; failures and disconnects post their own messages.
 * List changes are made on the UI thread, either after a 1000 ms delay through myHandler or
 * through runOnUiThread. onResume lets the current wrapper rebind, and onDestroy disconnects it.
 */
package com.fennefen.manager.ui.activity.card;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixreno.pos.sdk.blereader.BLEReader;
import com.ixreno.pos.sdk.blereader.IBLEReader_Callback;
import com.ixreno.pos.sdk.blereader.WDBluetoothDevice;
import com.quavovik.shoushua.jiaohang.PeripheralProxy;
import com.lantafen.BaseDevice.DeviceOfHTXX;
import com.lantafen.BaseDevice.DeviceOfZXBLE;
import com.lantafen.utils.Entrance;
import com.lantafen.utilsEnum.EnumECode;
import com.lantafen.utilsEnum.EnumFactory;
import com.fennefen.manager.ManagerApp;
import com.sollanex.tkb.btjar.base.IConnectCallBack;
import com.sollanex.tkb.btjar.bean.ScanDeviceBean;
import com.sollanex.tkb.btjar.exception.BTException;
import com.sollanex.tkb.btjar.helper.BlueToothHelper;

import java.util.List;

/**
 * LE设备连接和断开以及CARD读卡处理基类
 */
public abstract class LeBaseSupportActivity extends LeBaseScanActivity implements AdapterView.OnItemClickListener {

	/* BLE设备连接和断开处理相关变量 */
	private static final String TAG = "BLE-Base";
	/**
	 * Set in onCreate and read by the wrappers for DeviceInit and Toast, so wrappers must be
	 * created after onCreate has run.
	 */
	private Context mContext = null;
	/**
	 * Current reader wrapper; it is null until a row is tapped and is set back to null when the
	 * tapped name matches no prefix.
	 */
	public ILeBase mLeObject = null;
	/**
	 * Created with the activity on the main thread; the wrappers post delayed list updates through
	 * it so those updates run on the UI thread.
	 */
	private final Handler myHandler = new Handler();

	/* 保存上下文对象 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	/* 恢复设备 */
	@Override 
	protected void onResume() {
		super.onResume();
		if(mLeObject != null) {
			// Only the first wrapper rebuilds its helper with the resumed activity; the other two
			// do nothing here.
			mLeObject.LeResume(this);
		}
	}

	/* 断开BLE */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mLeObject != null) {
			// Disconnects the current link only; LeFree is not called.
			mLeObject.LeDisconnect();
		}
	}
	
	/* BLE接口抽象，使得不同设备进行同一接口管理 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter wraps mBLEDevs itself, so the tapped position indexes that list directly.
		LeBaseScanActivity.DeviceBLE devClick =
				(LeBaseScanActivity.DeviceBLE)mlsAdapter.getItem(position);

		// 指定CARD设备
		String devName = devClick.dev.getDevice().getName();
		// The name prefix picks the wrapper. An old wrapper from a different factory is
		// disconnected first; one from the same factory is just replaced, and no disconnect is
		// made here.
		if(devName.startsWith(BLE_DEV_PREFIX_ZX)) {
			// zexing connect
			if(mLeObject != null && mLeObject.LeGetFactory() != EnumFactory.FTY_ZHEXING) {
				mLeObject.LeDisconnect();
			}
			mLeObject = new zxBLEReaderCallback();
			mLeObject.LeCreateObject(this);
			mLeObject.LeConnectToDevice(devClick.dev);
		} else if(devName.startsWith(BLE_DEV_PREFIX_HTXX)) {
			// htxx connect
			if(mLeObject != null && mLeObject.LeGetFactory() != EnumFactory.FTY_HANGTIANXINXI) {
				mLeObject.LeDisconnect();
			}
			mLeObject = new hxBLEReaderCallback();
			mLeObject.LeCreateObject(this);
			mLeObject.LeConnectToDevice(devClick.dev);
		} else if(devName.startsWith(BLE_DEV_PREFIX_WQ)) {
			// wanqian connect
			if(mLeObject != null && mLeObject.LeGetFactory() != EnumFactory.FTY_WQBLE) {
				mLeObject.LeDisconnect();
			}
			mLeObject = new wqBLEReaderCallback();
			mLeObject.LeCreateObject(this);
			mLeObject.LeConnectToDevice(devClick.dev);
		} else {
			mLeObject = null;
		}
		// The row shows the connecting state at once; a later success or disconnect callback
		// overwrites it.
		devClick.nStatus = BT_STATUS_CONNECTING;
		mBLEDevs.set(position, devClick);
		mlsAdapter.notifyDataSetChanged();
	}
	
	/* 震兴BLE回调类 */
	class zxBLEReaderCallback implements IConnectCallBack, ILeBase {
		
		/* 震兴BLE连接断开处理相关变量 */
		private BlueToothHelper bthHelper = null;
		private ScanDeviceBean mConnectedDev = null;
		/**
		 * Delay in milliseconds between a reported connection and the list update.
		 */
		private final int BLE_CONNECT_INIT_TIME = 1000;
		
		@Override
		public void LeCreateObject(Activity mActivity) {
			// 设置BLE连接回调
			bthHelper = BlueToothHelper.getInstrance().
					build(mActivity, mScanCallback, this);
			// The helper is put in DeviceOfZXBLE's static field before DeviceInit runs for this
			// factory.
			DeviceOfZXBLE.bthHelper = bthHelper;
			// 初始化读卡设备
			if(!Entrance.DeviceInit(EnumFactory.FTY_ZHEXING, 
	        		LeBaseSupportActivity.this.mContext)) {
	        	// A failed init only posts EC_CARD_NO_ERROR; the caller still goes on to connect.
	        	EnumECode.postMessageToWnd(mhWndChild, EnumECode.EC_CARD_NO_ERROR);
	        }
		}
		
		@Override
		public void LeResume(Activity mActivity) {
			// 用新的Activity上下文对象重新设置回调
			if (bthHelper != null) {
				// Rebuilds with the resumed activity and the same scan and connect callbacks.
				bthHelper.build(mActivity, mScanCallback, this);
			}
		}
		
		// 震兴BLE连接设备
		@Override
		public void LeConnectToDevice(ScanDeviceBean dev) {
			// Tapping the address that is already connected returns and keeps the link; any other
			// address disconnects the old device first.
			if(bthHelper != null && bthHelper.isConnected()) {
				// 判断蓝牙视图列表中选择的设备和已连接设备的地址是否一致
				ScanDeviceBean connectedDev = bthHelper.getConnectedDev();
				if(dev.getDevice().getAddress().equals(connectedDev.getDevice().getAddress())) {
					return;
				}
				bthHelper.disConnected();
			}
			// 连接设备时停止Scan
			stopLeScan();
			// Scanning is stopped before connecting; the outcome arrives later in gattConnect,
			// gattDisconnect or connectError.
			bthHelper.connect(dev);
		}
		
		@Override
		public void LeFree() {
			LeDisconnect();
			if (bthHelper != null) {
				bthHelper.unbindService();
				bthHelper.unregisterReceiver();
			}
			bthHelper.build(null, null, null);
		}
		
		@Override
		public void LeDisconnect() {
			if(bthHelper != null && bthHelper.isConnected()) {
				bthHelper.disConnected();
			}
		}
		
		// 检测震兴BLE是否连接
		@Override
		public boolean LeIsConnected() {
			return (bthHelper != null && bthHelper.isConnected());
		}
		
		// 返回需要连接的SCAN设备
		@Override
		public ScanDeviceBean LeGetConnectedDev() {
			// Set only by the delayed success update in gattConnect and cleared by gattDisconnect.
			return mConnectedDev;
		}
		
		// 返回当前选择的FACTORY类型
		@Override
		public EnumFactory LeGetFactory() {
			return EnumFactory.FTY_ZHEXING;
		}
		
		// 返回版本号
		@Override
		public String LeGetVersion() {
			String LeVersion = null;
			// Returns null when getDevVer throws.
			try {
				LeVersion = bthHelper.getDevVer();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return LeVersion;
		}
		
		// 成功的回调
		@Override
		public void gattConnect(final ScanDeviceBean dev) {
			// If the helper no longer reports a connection when this callback runs, failure is
			// posted at once.
			if (bthHelper.isConnected()) {				
				// After 1000 ms the list is cut down to the matching row. If that address is gone
				// by then, for example after a rescan cleared the list, nothing changes and no
				// success message is sent.
				myHandler.postDelayed(new Runnable() {
	    			@Override
					public void run() {
	    				// 连接成功后将连接设备的状态设为已连接，列表中只保留该设备
    					for(int i = 0; i < mBLEDevs.size(); i++) {
	    					DeviceBLE cnntDev =
	    							mBLEDevs.get(i);
	    					if(cnntDev.dev.getDevice().getAddress().
	    							equals(dev.getDevice().getAddress())) {
	    						cnntDev.nStatus = BT_STATUS_CONNECTED;
	    						// cnntDev is held in a local, so it survives the clear and becomes
	    						// the only row, at index 0.
	    						mBLEDevs.clear();
	    						mBLEDevs.add(0, cnntDev);
	    						mlsAdapter.notifyDataSetChanged();
								// 用于LeGetConnectedDev方法
								mConnectedDev = cnntDev.dev;
								// Step: BLE Connection to BLE CallBack and Post Message
								EnumECode.postMessageToWnd(mhWndChild, EnumECode.BLE_CNNT_SUCCEED);
	    						break;
	    					}
	    				}
	    			}
	    		}, BLE_CONNECT_INIT_TIME);
	        } else {
	        	EnumECode.postMessageToWnd(mhWndChild, EnumECode.BLE_CNNT_FAILED);
	        }
		}
		
		// 震兴BLE断开连接
		@Override
		public void gattDisconnect(ScanDeviceBean dev) {
			// 断开连接后将连接设备的状态清空，并将连接信息清除
			for(int i = 0; i < mBLEDevs.size(); i++) {
				// Rows are matched by address; the row stays listed with status 0, and the
				// disconnect message is posted even when no row matches.
				if(mBLEDevs.get(i).dev.getDevice().getAddress().equals(dev.getDevice().getAddress())) {
					DeviceBLE gattDisConnect = mBLEDevs.get(i);
					gattDisConnect.nStatus = BT_STATUS_DISCONNECT;
					mBLEDevs.set(i, gattDisConnect);
					mlsAdapter.notifyDataSetChanged();
					mConnectedDev = null;
					break;
				}
			}
			EnumECode.postMessageToWnd(mhWndChild, EnumECode.BLE_DISCNNT_SUCCEED);
		}
		
		@Override
		public void writeDescriptorStatus(boolean result) {}
		
		@Override
		public void connectError(BTException e) {
			if (e != null) { 
				Log.i(TAG, "BlueTooth Exception : " + e.getMessage()); 
			}
			// The toast is shown on every connect error, whether or not an exception was passed.
			Toast.makeText(mContext, "蓝牙连接异常断开!", Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void devBondNone(ScanDeviceBean scanDeviceBean) {
		}

		@Override
		public void devBonding(ScanDeviceBean scanDeviceBean) {
		}

		@Override
		public void devBonded(ScanDeviceBean scanDeviceBean) {
		}
	}
	
	/* 杭天信息BLE回调类 */
	class hxBLEReaderCallback implements ILeBase {
		
		/* 杭天信息BLE连接断开处理相关变量 */
		private PeripheralProxy mPeripheralProxy = null;
		private ScanDeviceBean mConnectedDev = null;
		
		/**
		 * DeviceInit must run before the proxy is read from DeviceOfHTXX's static field on the
		 * next steps.
		 */
		@Override
		public void LeCreateObject(Activity mActivity) {
			// 初始化读卡设备
			if(!Entrance.DeviceInit(EnumFactory.FTY_HANGTIANXINXI, 
	        		LeBaseSupportActivity.this.mContext)) {
	        	EnumECode.postMessageToWnd(mhWndChild, EnumECode.EC_CARD_NO_ERROR);
	        }
			// 获取初始化后的外设代理
			mPeripheralProxy = DeviceOfHTXX.mPeripheralProxy;
		}
		
		@Override
		public void LeResume(Activity mActivity) {
		}
		
		// 杭天信息BLE连接设备
		@Override
		public void LeConnectToDevice(ScanDeviceBean dev) {
			// 连接视图列表中选择的设备
			final String devAddr = dev.getDevice().getAddress();
			// A link to the same address is kept and the method returns; any other connected
			// address is dropped first.
			if (mPeripheralProxy != null && mPeripheralProxy.isConnected()) {
				// 与已连接设备地址相同则不再连接
    			String connectedDevAddr = mPeripheralProxy.getConnectedDeviceAddress();
    			if(devAddr.equals(connectedDevAddr)) {
    				return;
    			}
    			mPeripheralProxy.disConnectDevice();
    		}
			// 开启子线程进行蓝牙设备连接
    		new Thread(new Runnable() {
				@Override
				public void run() {
					// ConnectDevice returns its outcome directly, so it runs on a new thread and
					// hands the result to the UI thread for the list changes.
					final boolean connected = mPeripheralProxy.ConnectDevice(devAddr);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Unlike the other two wrappers, the list is updated at once with no
							// delay.
							if (connected) {
								// 连接后将连接设备的状态设为已连接，列表中只保留该设备
								for(int i = 0; i < mBLEDevs.size(); i++) {
					    			DeviceBLE cnntDev =
					    					mBLEDevs.get(i);
					    			if(cnntDev.dev.getDevice().getAddress().
					    					equals(devAddr)) {
					    				cnntDev.nStatus = BT_STATUS_CONNECTED;
					    				mBLEDevs.clear();
					    				mBLEDevs.add(0, cnntDev);
					    				mlsAdapter.notifyDataSetChanged();
										// 用于LeGetConnectedDev方法
										mConnectedDev = cnntDev.dev;
										// Step: BLE Connection to BLE CallBack and Post Message
										EnumECode.postMessageToWnd(mhWndChild, EnumECode.BLE_CNNT_SUCCEED);
					    				break;
					    			}
								}
							} else {
								EnumECode.postMessageToWnd(mhWndChild, EnumECode.BLE_CNNT_FAILED);
							}
						}
					});
				}
			}).start();
		}
		
		// 杭天信息BLE断开连接
		@Override
		public void LeFree() {
			LeDisconnect();
		}
		
		@Override
		public void LeDisconnect() {
			if(mPeripheralProxy != null && mPeripheralProxy.isConnected()) {
				mPeripheralProxy.disConnectDevice();
    			// mConnectedDev is cleared only when a link was active.
    			mConnectedDev = null;
    		}
		}
		
		// 检测杭天信息BLE是否连接
		@Override
		public boolean LeIsConnected() {
			return (mPeripheralProxy != null && mPeripheralProxy.isConnected());
		}
		
		// 返回需要连接的SCAN设备
		@Override
		public ScanDeviceBean LeGetConnectedDev() {
			return mConnectedDev;
		}
		
		// 返回当前选择的FACTORY类型
		@Override
		public EnumFactory LeGetFactory() {
			return EnumFactory.FTY_HANGTIANXINXI;
		}
		
		// 返回版本号
		@Override
		public String LeGetVersion() {
			// A fixed string; the device is not queried.
			return "htxx";
		}
	}

	/* 万钱BLE回调类 */
	class wqBLEReaderCallback implements IBLEReader_Callback, ILeBase {
		
		/* 万钱BLE连接断开处理相关变量 */
		private ScanDeviceBean mConnectedDev = null;
		private final int WQ_BLE_CONNECT_INIT_TIME = 1000;
		
		@Override
		public void LeCreateObject(Activity mActivity) {
			// 设置BLE读卡器回调并初始化读卡设备
			BLEReader.getInstance().setApplication(ManagerApp.getInstance());
			// Registering this object makes the reader deliver onConnectGatt and
			// onServicesDiscovered here; it is done before DeviceInit.
			BLEReader.getInstance().set_callback(this);
			if(!Entrance.DeviceInit(EnumFactory.FTY_WQBLE, 
	        		LeBaseSupportActivity.this.mContext)) {
	        	EnumECode.postMessageToWnd(mhWndChild, EnumECode.EC_CARD_NO_ERROR);
	        }
		}
		
		@Override
		public void LeResume(Activity mActivity) {
		}
		
		// 万钱BLE连接设备
		@Override
		public void LeConnectToDevice(ScanDeviceBean dev) {
			WDBluetoothDevice wdv = new WDBluetoothDevice(dev.getDevice(),
					dev.getRssi(), dev.getScanRecord());
			// Connects by address only; the result comes later in onServicesDiscovered with status
			// 30, or in onConnectGatt.
			BLEReader.getInstance().connectGatt(wdv.device.getAddress());
		}
		
		@Override
		public void LeFree() {
			LeDisconnect();
		}
		
		// 万钱BLE断开连接
		@Override
		public void LeDisconnect() {
			BLEReader.getInstance().disconnectGatt(); 
		}
		
		// 检测万钱BLE是否连接
		@Override
		public boolean LeIsConnected() {
			return BLEReader.getInstance().isServiceConnected();
		}
		
		// 返回需要连接的SCAN设备
		@Override
		public ScanDeviceBean LeGetConnectedDev() {
			return mConnectedDev;
		}
		
		// 返回当前选择的FACTORY类型
		@Override
		public EnumFactory LeGetFactory() {
			return EnumFactory.FTY_WQBLE;
		}
		
		// 返回版本号
		@Override
		public String LeGetVersion() {
			String LeVersion = null;
			// The firmware version is an int, returned as its decimal string.
			int version = BLEReader.getInstance().getFirmwareVersion();
			LeVersion = String.valueOf(version);
			return LeVersion;
		}
		
		// 监听BLE扫描到的设备
		@Override
		public void onLeScan(List<WDBluetoothDevice> lists) {}

		// 监听到BLE连接/断开状态的回调
		@Override
		public void onConnectGatt(int status, Object data) {
			// data is cast to the device name. Rows are matched by name, not address, so with two
			// rows of the same name only the first is reset.
			String CnntDevName = (String)data;
			switch (status) {
			// Only status 1 (disconnect) is handled; every other status is ignored.
			case 1: // 断开连接
				// 断开连接后将连接设备的状态清空，并将连接信息清除
				for(int i = 0; i < mBLEDevs.size(); i++) {
					if(mBLEDevs.get(i).dev.getDevice().getName().equals(CnntDevName)) {
						mBLEDevs.get(i).nStatus = BT_STATUS_DISCONNECT;
						mlsAdapter.notifyDataSetChanged();
						mConnectedDev = null;
						break;
					}
				}
				EnumECode.postMessageToWnd(mhWndChild, EnumECode.BLE_DISCNNT_SUCCEED);
				break;
			}
		}

		// 成功连接到设备并发现服务后的回调
		@Override
		public void onServicesDiscovered(int status, Object data) {
			// The name is read when the callback fires and is kept in a final variable for the
			// delayed runnable.
			final String CnntDevName = BLEReader.getInstance().getCurDeviceName();
			switch (status) {
			// Status 30 carries a Boolean connection result in data; other statuses fall to
			// default and do nothing.
			case 30: // 连接结果
				boolean connected = (Boolean)data;
				if (connected) {
					myHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// 连接后将连接设备的状态设为已连接，列表中只保留该设备
							for(int i = 0; i < mBLEDevs.size(); i++) {
				    			DeviceBLE cnntDev =
				    					mBLEDevs.get(i);
				    			if(cnntDev.dev.getDevice().getName().
				    					equals(CnntDevName)) {
				    				cnntDev.nStatus = BT_STATUS_CONNECTED;
				    				mBLEDevs.clear();
				    				// The list was just cleared, so add() puts the row at index 0,
				    				// the same as the other wrappers.
				    				mBLEDevs.add(cnntDev);
				    				mlsAdapter.notifyDataSetChanged();
									// 用于LeGetConnectedDev方法
									mConnectedDev = cnntDev.dev;
									// Step: BLE Connection to BLE CallBack and Post Message
									EnumECode.postMessageToWnd(mhWndChild, EnumECode.BLE_CNNT_SUCCEED);
				    				break;
				    			}
							}
						}
					}, WQ_BLE_CONNECT_INIT_TIME);
				} else {
					EnumECode.postMessageToWnd(mhWndChild, EnumECode.BLE_CNNT_FAILED);
				}
				break;
			default:
				break;
			}
		}

		// 设置不同参数的通道
		@Override
		public int onChangeBLEParameter() {
			String strWF = "SM-C9000";
			// Only for this exact Build.MODEL does it return the result of setBLEParameter(0x02);
			// every other model gets 0x00.
			if (Build.MODEL.equals(strWF)) {
				// 针对该机型设置2号传输通道
				return BLEReader.getInstance().setBLEParameter(0x02);
			}
			return 0x00;
		}

		@Override
		public void onOTA(int status, Object data) {}

		@Override
        public void onCharacteristicChanged(int status, Object UID) { }

		@Override
		public void onReadRemoteRssi(int rssi) {}
	}
}
