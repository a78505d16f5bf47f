/*
 * Handles the scanning side of a BLE card-reader screen. onCreate connects a BlueToothHelper to
 * the inner BLEDevicesScan callback, asks for coarse location on Android 6.0 and later, and builds
 * an adapter over mBLEDevs. A scan result is kept only if it is BLE, has a name and starts with
 * one of three prefixes. Each kept result becomes a DeviceBLE with status 0, is appended to the
 * list and is reported to mhWndChild. A countdown that ends with nothing found posts an
 * empty-result message instead. The list, adapter and status values are public so subclasses can
 * change rows and refresh the view.
 */
package com.fennefen.manager.ui.activity.card;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantafen.utilsEnum.EnumECode;
import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.sollanex.tkb.btjar.base.IScanBlueTooth;
import com.sollanex.tkb.btjar.bean.ScanDeviceBean;
import com.sollanex.tkb.btjar.exception.BTException;
import com.sollanex.tkb.btjar.helper.BlueToothHelper;
import com.sollanex.tkb.btjar.utils.AppContextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * LE设备扫描、连接、断开处理基类
 */
public abstract class LeBaseScanActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	/* BLE设备扫描、连接、断开处理相关变量 */
	private static final String TAG = "BLE-Scan";
	/**
	 * Target of every EnumECode.postMessageToWnd call in this class; nothing here assigns it, so a
	 * subclass has to set it to receive scan messages.
	 */
	public Handler mhWndChild = null;
	public BlueToothHelper mBleScan = null;
	/**
	 * The adapter wraps this same list instance, so any change to it must be followed by
	 * mlsAdapter.notifyDataSetChanged() for the rows to update.
	 */
	public List<DeviceBLE> mBLEDevs = new ArrayList<DeviceBLE>();
	public BLEListAdapter mlsAdapter = null;
	/**
	 * Only devices whose names start with one of these three prefixes enter the list, and the
	 * subclass uses the same prefixes to choose a reader wrapper.
	 */
	public final String BLE_DEV_PREFIX_ZX = "ZR";
	public final String BLE_DEV_PREFIX_HTXX = "BJ";
	public final String BLE_DEV_PREFIX_WQ = "W1982";
	/**
	 * Values stored in DeviceBLE.nStatus and turned into status text in getView; new scan entries
	 * start at 0.
	 */
	public final int BT_STATUS_DISCONNECT = 0;
	public final int BT_STATUS_CONNECTED  = 1;
	public final int BT_STATUS_CONNECTING = 2;

	/* 基类变量初始化 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化AppContextUtil
		AppContextUtil.init(this);
		// The same mScanCallback object receives every scan result; null is passed for the
		// connection callback.
		mBleScan = BlueToothHelper.getInstrance().build(this, mScanCallback, null); // 注册LE扫描回调
		mPermission.regPermission(this);
		// Built last, after the helper and the permission request, around mBLEDevs itself rather
		// than a copy.
		mlsAdapter = new BLEListAdapter(this, mBLEDevs); // BLE设备列表 Adapter
	}

	/* 权限申请结果回调 */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the coarse-location request code is handled here; every other code goes to the
        // superclass.
        switch (requestCode) {
	        // Android6.0 添加GPS权限检查设置
	        case dynamicPermission.REQUEST_CODE_ACCESS_COARSE_LOCATION:
	        	// 获得定位权限后转到地理位置设置界面
	        	if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// A grant sends the user to the system location settings, whose result returns
					// to onActivityResult under REQUEST_CODE_LOCATION_SETTING.
					mPermission.setLocationService(this);
				}
	            break;
	        default:
	            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	            break;
        }
    }
	
	/* 扫描到的BLE设备及其连接状态 */
	public class DeviceBLE {
		/**
		 * Pairs an SDK scan record with its display status; the scan callback always creates these
		 * with status 0.
		 */
		ScanDeviceBean dev;
		int nStatus; 		// 0:DISCONNECT,1:CONNECTED,2:CONNECTING
	}
	
	/* BLE设备显示类 */
	public class BLEListAdapter extends BaseAdapter {
		
		/* 显示BLE设备列表的类相关变量 */
		private LayoutInflater mlayoutInflater = null;
		private List<DeviceBLE> mData = null;
		
		/* 显示BLE设备列表的类构造函数 */
		public BLEListAdapter(Context context, List<DeviceBLE> data) {
			mlayoutInflater = LayoutInflater.from(context);
			this.mData = data;
		}
	
		@Override
		public int getCount() {
			return mData.size();
		}
	
		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			// Row IDs are not used, so every position reports 0.
			return 0;
		}
	
		private class ViewHolder {
			TextView tvBTName = null;
			TextView tvBTStatus = null;
			TextView tvBTDesc = null;
		}
	
		/* 设置显示字体为中燃充值宝XXX蓝牙设备 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// View-holder pattern: the row is inflated and its three TextViews looked up once,
			// then a recycled row reuses them from its tag.
			if(convertView == null) {
				convertView = mlayoutInflater.inflate(R.layout.listitem, null);
				holder = new ViewHolder();
				holder.tvBTName = (TextView) convertView.findViewById(R.id.btName);
				holder.tvBTStatus = (TextView) convertView.findViewById(R.id.btStatus);
				holder.tvBTDesc = (TextView) convertView.findViewById(R.id.btDescription);
				// 和convertView绑定
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DeviceBLE dev = mData.get(position);
			// 如果不为空则显示出扫描到的所有蓝牙名和状态
			if(dev != null) {
				// The trimmed device name goes after a fixed label, and the MAC address fills the
				// description line.
				String BLEName = dev.dev.getDevice().getName().trim();
				holder.tvBTName.setText("中燃充值宝" + BLEName);
				holder.tvBTDesc.setText(dev.dev.getDevice().getAddress());
				// A status outside 0 to 2 leaves the status text as the recycled row last showed
				// it.
				switch(dev.nStatus) {
					case BT_STATUS_DISCONNECT:
						holder.tvBTStatus.setText("未连接");
						break;
					case BT_STATUS_CONNECTED:
						holder.tvBTStatus.setText("已连接");
						break;
					case BT_STATUS_CONNECTING:
						holder.tvBTStatus.setText("正在配对...");
						break;
				}
			}
			return convertView;
		}
	}
	
	// 蓝牙SDK数据返回接口
	class BLEDevicesScan implements IScanBlueTooth {
		
		// 获取扫描到的所有蓝牙设备
		@Override
		public void scanBlueTooth(List<ScanDeviceBean> devs, ScanDeviceBean dev, BTException e) {
			// Results with an exception are ignored; only the single dev argument is added, and
			// devs is only checked for being non-empty.
			if (e == null) {
				if (dev != null && devs != null && devs.size() > 0) {
					// For example, a named BLE device whose name begins with the second prefix is
					// appended; an unnamed device or a non-BLE device is dropped.
					String devName = dev.getDevice().getName();
					// 忽略无名称或非BLE的设备
					if (devName != null && !devName.equals("") && dev.isBle()) {
						// 只增加指定前辍的蓝牙名称
						if (devName.startsWith(BLE_DEV_PREFIX_ZX) ||
							devName.startsWith(BLE_DEV_PREFIX_HTXX) ||
							devName.startsWith(BLE_DEV_PREFIX_WQ)) {
							DeviceBLE bleDev = new DeviceBLE();
							bleDev.dev = dev;
							bleDev.nStatus = 0;
							// No address check is made first, so each accepted callback adds a new
							// row, even for an address already listed.
							mBLEDevs.add(bleDev); // 将扫描到的蓝牙设备增加到列表
							mlsAdapter.notifyDataSetChanged(); // 通知列表数据已改变
							EnumECode.postMessageToWnd(mhWndChild, EnumECode.BLE_SCH_DEVICES);
						}
					}
				}
			}
		}
		
		// 获取蓝牙扫描时间
		@Override
		public void scanTimeCallBack(int time){
			// The empty-result message goes out only when the remaining time reaches 0 or less and
			// no device was added; time 0 with two rows listed posts nothing.
			if (time <= 0 && mBLEDevs.size() <= 0) {
				EnumECode.postMessageToWnd(mhWndChild, EnumECode.BLE_SCH_DEVICES_NULL);
			}
		}
	}

	/* LE Scan 变量 */
	public BLEDevicesScan mScanCallback = new BLEDevicesScan();
	
	/* LE Scan函数定义 */
	public void startLeScan() {	
		if (mBleScan != null) {
			clearDeviceList();
			// Old results are cleared first so each rescan starts from an empty list; 10 is the
			// scan length in seconds.
			mBleScan.scan(10); // 设置扫描10秒
		}
	}

	/* 停止LE Scan */
	public void stopLeScan() {
		// No null check here, so it relies on onCreate having built mBleScan.
		mBleScan.stopScan();
	}

	/* 清除BLE扫描所有连接设备和列表 */
	public void clearDeviceList() {
		// The adapter refresh is skipped when the list is already empty.
		if (mBLEDevs != null && mBLEDevs.size() > 0) {
			mBLEDevs.clear();
			mlsAdapter.notifyDataSetChanged();
		}
	}
	
	/* 权限类 */
	private dynamicPermission mPermission = new dynamicPermission();
	
	/* 定位权限申请与地理位置服务设置 */
	class dynamicPermission {
		private static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;
		private static final int REQUEST_CODE_LOCATION_SETTING = 2;

		private void regPermission(Activity mActivity) {
			// Android6.0权限申请,获取地址位置
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Runtime permission requests exist only from Android 6.0 on; older versions skip
				// the whole check.
				if (ContextCompat.checkSelfPermission(mActivity,
						Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
							Manifest.permission.ACCESS_COARSE_LOCATION)) {
					}
					// The answer arrives in onRequestPermissionsResult with request code 1.
					ActivityCompat.requestPermissions(mActivity,
							new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
							REQUEST_CODE_ACCESS_COARSE_LOCATION);
				}
			}
		}

		/* 检测地理位置服务是否开启 */
		public final boolean isLocationEnable(Context context) {
			boolean networdProvide = false;
			boolean gpsProvider = false;
			LocationManager locationManager = (LocationManager)
					context.getSystemService(Context.LOCATION_SERVICE);
			// 返回开启状态
			networdProvide = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// Location counts as on when either the network provider or the GPS provider is
			// enabled.
			return networdProvide || gpsProvider;
		}

		// 转到地理位置设置界面
		private void setLocationService(Activity mActivity) {
			Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			mActivity.startActivityForResult(locationIntent, REQUEST_CODE_LOCATION_SETTING);
		}
	} 
	
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		// Results from the location settings screen stop here; all other request codes go to the
		// superclass.
		if (requestCode == dynamicPermission.REQUEST_CODE_LOCATION_SETTING) {
			if (mPermission.isLocationEnable(this)) { }  // 定位已打开
		} else {  
			super.onActivityResult(requestCode, resultCode, data);  
		}
   }
}
