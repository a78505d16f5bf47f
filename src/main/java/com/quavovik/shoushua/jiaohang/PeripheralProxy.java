/*
 * Wraps the callback-driven PeripheralInterface from PeripheralInterfaceFactory in a process-wide
 * singleton whose public methods block the calling thread until the matching callback answers.
 * Each blocking method clears mResult and mUnlocked, starts one interface command with an
 * anonymous PeripheralCallback, then waits in lock(). The callback stores its outcome in mResult,
 * mResponse or id and calls unlock(), after which the method copies bytes out and returns.
 * CardTesting records the detected card type in the isCard flags that the Check methods report,
 * and device search ends by a timer instead of a callback.
 */
package com.quavovik.shoushua.jiaohang;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.quavovik.shoushua.business.utility.CRC16;
import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;

import java.util.ArrayList;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class PeripheralProxy {

	/**
	 * Besides logging, this static string is the monitor that lock() and unlock() synchronize and
	 * wait on.
	 */
	private static String TAG = PeripheralProxy.class.getSimpleName();

	/**
	 * Volatile so that a thread taking the unsynchronized first check in getInstance sees either
	 * null or a fully constructed proxy.
	 */
	private static volatile PeripheralProxy mPeripheralProxy = null;
	/**
	 * Set once in the constructor; every command and pass-through method goes through it.
	 */
	private PeripheralInterface mPeripheralInterface;

	private String id; // 设备序列号
	/**
	 * Outcome of the current blocking call: each call sets it false first and only a success
	 * callback sets it true, so a failure reply leaves false.
	 */
	private boolean mResult; //返回值核对
	/**
	 * Bytes decoded from the hex "data" string of the latest read callback. These fields are
	 * shared by every blocking call, so calls have to run one after another for each method to
	 * read its own reply.
	 */
	private byte[] mResponse; //返回的数据
	private boolean mUnlocked; // cleared as each call starts, set by unlock(), consumed by lock()

	/**
	 * 单例设计模式
	 */
	public static PeripheralProxy getInstance(Context context) {
		// The context is used only by the call that builds the instance; later calls return the
		// same proxy whatever context they pass.
		if (mPeripheralProxy == null) {
			synchronized (PeripheralProxy.class) {
				if (mPeripheralProxy == null) {
					mPeripheralProxy = new PeripheralProxy(context);
				}
			}
		}
		return mPeripheralProxy;
	}

	/**
	 * 初始化参数
	 */
	private PeripheralProxy(Context context) {
		// 获取外设接口实例
		mPeripheralInterface = PeripheralInterfaceFactory.getInstance(context);
	}


	// -------------------------------------------------------	
	// 外设通讯api接口开始
	// -------------------------------------------------------	

	/*
	 * 函数接口名称：GetDeviceList
	 * 函数功能：搜索可用设备
	 * 函数入口参数：
	 * 		deviceList:可用设备数据表
	 *		timeOut:超过设定时间，则停止搜索（单位：毫秒）
	 * 函数出口参数：
	 * 		deviceList:可用设备数据表
	 * 返回值：
	 * 		true:执行成功 ； false：执行失败
	 */
	public boolean GetDeviceList(final ArrayList<BluetoothDevice> deviceList, int timeOut) {

		// Results come from two sources: devices reported by the search callback, collected into
		// the local list, and bonded devices that the timer task adds straight to deviceList after
		// timeOut milliseconds.
		mResult = false;
		mUnlocked = false;
		final ArrayList<BluetoothDevice> list = new ArrayList<>();

		mPeripheralInterface.starSearchPeripheral(new PeripheralCallback() {
			@Override
			public void beforeSend() {

			}
			@Override
			public void onSuccess(Bundle extras) {
				BluetoothDevice btDevice = extras.getParcelable("data");
				// A device is kept only if no entry in list has the same address, so repeated
				// reports of one device leave a single entry; mResult turns true on the first new
				// device.
				boolean isAlreadyIn = false;
				for (int i = 0; i < list.size(); i++) {
					String address = list.get(i).getAddress();
					if (address.equals(btDevice.getAddress())) {
						isAlreadyIn = true;
						break;
					}
				}

				if (!isAlreadyIn) {
					list.add(btDevice);
					mResult = true;
				}

			}
			@Override
			public void onFail(Bundle extras) {
				// A search failure releases lock() at once, before the timer task has had a chance
				// to run.
				unlock();
			}
		});

		TimerTask task = new TimerTask(){
			@Override
			public void run() {
				// Runs on the Timer's own thread once timeOut milliseconds have passed; this is
				// the normal way the search stops and the wait in lock() ends.
				BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
				Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
				// If there are paired devices
				if (pairedDevices.size() > 0) {
					// Any bonded device makes the call succeed, even if none of them passes the
					// name check below.
					mResult = true;
					BluetoothDevice btDevice = null;
					// Loop through paired devices
					for (BluetoothDevice device : pairedDevices) {
						btDevice = device;
						// 将设备放入ArrayList
						if ((btDevice.getName() != null) && (btDevice.getName().startsWith("")))
							deviceList.add(btDevice);
					}
				}
				// 关闭搜索设备
				mPeripheralInterface.cancelSearchPeripheral();
				unlock();
			}

		}; //timeOut to TimerTask
		// Example: with timeOut 5000 the task fires five seconds after scheduling, unless a search
		// failure has already ended the wait.
		Timer timer = new Timer();
		timer.schedule(task, timeOut);

		// 主线程阻塞
		lock();
		// After a search failure this removes the pending bonded-device task; after a normal run
		// it has no effect.
		timer.cancel();

		if (mResult) {
			// Discovered devices go after the bonded ones the timer task added.
			deviceList.addAll(list);
		}

		// 返回结果mResult
		return mResult;
	}

	public boolean ConnectDevice(String address) {
		// The search is cancelled and the status listener installed before connectDevice is
		// called, so status reports for this attempt reach the callback below.
		mResult = false;
		mUnlocked = false;
		// 关闭搜索设备
		mPeripheralInterface.cancelSearchPeripheral();

		mPeripheralInterface.listenDeviceStatus(new PeripheralCallback() {
			@Override
			public void beforeSend() {
			}
			@Override
			public void onSuccess(Bundle extras) {
				mResult = true;
				unlock();
			}
			@Override
			public void onFail(Bundle extras) {
				// A failure with code 2 leaves lock() waiting for a later report; any other code
				// ends the wait with false. For example, code 2 followed by a success report
				// returns true.
				int code = extras.getInt("code");
				// 状态码2时继续等待
				if (code != 2) {
					unlock();
				}

			}
		});


		Log_OC.v(TAG, "MAC地址：" + address);
		// 连接选定的设备
		mPeripheralInterface.connectDevice(address);

		// 主线程阻塞
		lock();
		// 返回标识
		return mResult;
	}

	public String getConnectedDeviceAddress() {
		return mPeripheralInterface.getConnectedDeviceAddress();
	}

	public boolean InitDevice(Context context) {
		// Always reports success; the context argument is not read.
		return true;
	}

	public void CloseDevice() {
		// Sends the same command as CardDeActive but never calls lock(), so it returns before the
		// reader answers and both callbacks ignore the outcome.
		mPeripheralInterface.cmdCardDeActive(new PeripheralCallback() {
			@Override
			public void beforeSend() {
			}
			@Override
			public void onSuccess(Bundle extras) {

			}
			@Override
			public void onFail(Bundle extras) {
			}
		});
	}

	public String GetTerminalID() {
		id = null;
		mUnlocked = false;
		mPeripheralInterface.getTerminalInfo(new PeripheralCallback() {
			@Override
			public void beforeSend() {

			}
			@Override
			public void onSuccess(Bundle extras) {
				// id is cleared before each call, so a failed call returns null.
				id = extras.getString("serial");

				unlock();
			}
			@Override
			public void onFail(Bundle extras) {
				unlock();
			}
		});

		lock();
		return id;
	}


	/**
	 * Card-type flags written only by CardTesting and read by the matching Check methods; they
	 * keep their values until the next CardTesting call.
	 */
	private boolean isCard24 = false;
	private boolean isCard442 = false;
	private boolean isCard102 = false;
	private boolean isCard1608 = false;
	private boolean isCardCPU = false;

	public boolean CardTesting() {
		mResult = false;
		mUnlocked = false;
		// All five flags are cleared before detection, so after the call at most one is true, and
		// none when the reader fails or reports an unknown type.
		isCardCPU = false;
		isCard24 = false;
		isCard1608 = false;
		isCard442 = false;
		isCard102 = false;

		// 发送CardActive指令给外设
		mPeripheralInterface.cmdCardActive("00", new PeripheralCallback() {
			@Override
			public void beforeSend() {
			}
			@Override
			public void onSuccess(Bundle extras) {

				String strRet;
				int cardType = -1;
				String data = extras.getString("data");
				// The card type is the first two characters of the returned data, mapped first to
				// an index and then to a flag: data beginning "03" gives cardType 2 and sets
				// isCard442.
				strRet = data.substring(0, 2);
				//卡片类型需要转换
				switch (strRet) 
				{	
				case "01":
					cardType = 0;
					break;
				case "02":
					cardType = 1;
					break;
				case "03":
					cardType = 2;
					break;
				case "04":
					cardType = 3;
					break;
				case "05":
					cardType = 4;
					break;
				default:
					break;
				}

				switch (cardType)
				{
				case 0:
					isCardCPU = true;
					break;
				case 1:
					isCard102 = true;
					break;
				case 2:
					isCard442 = true;
					break;
				case 3:
					isCard1608 = true;
					break;
				case 4:
					isCard24 = true;
					break;
				default:
					break;
				}
				// Success is reported for any answer, so a true return with every Check method
				// false means the type code was not one of 01 to 05.
				mResult = true;

				unlock();
			}
			@Override
			public void onFail(Bundle extras) {
				unlock();
			}
		});
		// 主线程阻塞
		lock();
		// 返回结果mResult
		return mResult;
	}

	public boolean CardDeActive ( )
	{
		// Blocking counterpart of CloseDevice: it waits and reports whether the reader confirmed
		// the deactivation.
		mResult = false;
		mUnlocked = false;
		mPeripheralInterface.cmdCardDeActive(new PeripheralCallback() {
			@Override
			public void beforeSend() {

			}
			@Override
			public void onSuccess(Bundle extras) {
				mResult = true;
				unlock();
			}
			@Override
			public void onFail(Bundle extras) {
				unlock();
			}
		});
		lock();
		return mResult;
	}

	public boolean CheckCard24() {
		return this.isCard24;
	}

	public boolean ReadDataOf24Card(int offset, int len, byte [] bData) {
		// offset and len go to the reader; the reply is then copied into bData from index 0.
		mResult = false;
		mUnlocked = false;
		mPeripheralInterface.cmdCard24Read(offset, len, new PeripheralCallback() {
			@Override
			public void beforeSend() {
			}
			@Override
			public void onSuccess(Bundle extras) {
				String data = extras.getString("data");
				mResponse = HexTools.hexStringToBytes(data);
				mResult = true;

				unlock();
			}
			@Override
			public void onFail(Bundle extras) {
				unlock();
			}
		});
		lock();
		if (mResult) {
			// The copy is capped at the shorter of len and the reply: a 16-byte request answered
			// with 8 bytes copies 8 and leaves bData[8] onward untouched. bData must hold at least
			// that many bytes.
			int length = (len > mResponse.length) ? mResponse.length : len;
			System.arraycopy(mResponse, 0, bData, 0, length);
		}
		return mResult;
	}

	public boolean WriteDataOf24Card (int offset, int len, byte [] bData) {
		mResult = false;
		mUnlocked = false;
		// What is sent is chosen by bytesSub(bData, 0, len), starting at bData[0]; the same
		// selection is used for keys in the password and key methods below.
		byte[] bTmp = CRC16.bytesSub(bData, 0, len);
		mPeripheralInterface.cmdCard24Write(bTmp, offset, new PeripheralCallback() {
			@Override
			public void beforeSend() {
			}
			@Override
			public void onSuccess(Bundle extras) {

				mResult = true;
				unlock();
			}
			@Override
			public void onFail(Bundle extras) {
				unlock();
			}
		});
		lock();
		return mResult;
	}


	public boolean CheckCard442() {
		return this.isCard442;
	}

	public boolean ReadDataOf442Card (int offset, int len, byte [] bData) {
		// The reader command takes only offset, so the reply length is set by the reader and len
		// only caps the copy into bData.
		mResult = false;
		mUnlocked = false;
		mPeripheralInterface.cmdCard4442ReadMainMemory(offset, new PeripheralCallback() {
			@Override
			public void beforeSend() {
			}
			@Override
			public void onSuccess(Bundle extras) {
				String data = extras.getString("data");
				mResponse = HexTools.hexStringToBytes(data);
				mResult = true;
				unlock();
			}
			@Override
			public void onFail(Bundle extras) {
				unlock();
			}
		});
		lock();
		if (mResult) {
			int length = (len > mResponse.length) ? mResponse.length : len;
			System.arraycopy(mResponse, 0, bData, 0, length);
		}
		return mResult;
	}

	public boolean WriteDataOf442Card (int offset, int len, byte [] bData) {
		mResult = false;
		mUnlocked = false;
		byte[] bTmp = CRC16.bytesSub(bData, 0, len);
		mPeripheralInterface.cmdCard4442WriteMainMemory(bTmp, offset, new PeripheralCallback() {
			@Override
			public void beforeSend() {
			}
			@Override
			public void onSuccess(Bundle extras) {
				mResult = true;
				unlock();
			}
			@Override
			public void onFail(Bundle extras) {
				unlock();
			}
		});
		lock();
		return mResult;
	}

	public boolean ReadCounter(byte [] iData) {
		// Exactly one byte, the first of the security-memory reply, is copied into iData[0]; the
		// rest of the reply is dropped.
		mResult = false;
		mUnlocked = false;
		mPeripheralInterface.cmdCard4442ReadSecurityMemory(new PeripheralCallback() {
			@Override
			public void beforeSend() {
			}
			@Override
			public void onSuccess(Bundle extras) {
				String data = extras.getString("data");
				mResponse = HexTools.hexStringToBytes(data);
				mResult = true;
				unlock();
			}
			@Override
			public void onFail(Bundle extras) {
				unlock();
			}
		});
		lock();
		if (mResult) {
			System.arraycopy(mResponse, 0, iData, 0, 1);
		}
		return mResult;

	}

	public boolean VerifyPSW(int len, byte [] bKey) {
		mResult = false;
		mUnlocked = false;
		byte[] bTmp = CRC16.bytesSub(bKey, 0, len);
		mPeripheralInterface.cmdCard4442VerifyPwd(bTmp, new PeripheralCallback() {
			@Override
			public void beforeSend() {
			}
			@Override
			public void onSuccess(Bundle extras) {
				mResult = true;
				unlock();
			}
			@Override
			public void onFail(Bundle extras) {
				unlock();
			}
		});
		lock();

		return mResult;
	}

	public boolean UpdatePSW(int len, byte [] bKey) {
		mResult = false;
		mUnlocked = false;
		byte[] bTmp = CRC16.bytesSub(bKey, 0, len);
		mPeripheralInterface.cmdCard4442UpdatePwd(bTmp, new PeripheralCallback() {
			@Override
			public void beforeSend() {
			}
			@Override
			public void onSuccess(Bundle extras) {
				mResult = true;
				unlock();
			}
			@Override
			public void onFail(Bundle extras) {
				unlock();
			}
		});
		lock();

		return mResult;
	}


	public boolean CheckCard102() {
		return this.isCard102;
	}

	public boolean ReadDataOf102Card(int zone, int offset, int len, byte [] bData) {
		// Here zone, offset and len all go to the reader, and len again caps the copy from reply
		// index 0.
		mResult = false;
		mUnlocked = false;
		mPeripheralInterface.cmdCard102ReadData(zone, offset, len, new PeripheralCallback() {
			@Override
			public void beforeSend() {
			}

			@Override
			public void onSuccess(Bundle extras) {
				mResult = true;
				String data = extras.getString("data");
				mResponse = HexTools.hexStringToBytes(data);
				unlock();
			}

			@Override
			public void onFail(Bundle extras) {
				unlock();
			}
		});
		lock();
		if (mResult) {
			int length = (len > mResponse.length) ? mResponse.length : len;
			System.arraycopy(mResponse, 0, bData, 0, length);
		}
		return mResult;

	}

	public boolean WriteDataOf102Card(int zone, int offset, int len, byte [] bData) {
		mResult = false;
		mUnlocked = false;
		byte[] bTmp = CRC16.bytesSub(bData, 0, len);
		mPeripheralInterface.cmdCard102WriteData(zone, offset, bTmp, new PeripheralCallback() {
			@Override
			public void beforeSend() {
			}
			@Override
			public void onSuccess(Bundle extras) {
				mResult = true;
				unlock();
			}

			@Override
			public void onFail(Bundle extras) {
				unlock();
			}
		});
		lock();

		return mResult;
	}

	public boolean Verify102UserKey(int len, byte [] bKey) {
		mResult = false;
		mUnlocked = false;
		byte[] bTmp = CRC16.bytesSub(bKey, 0, len);
		// The first argument is the zone byte of the verify command: the user key always uses 0,
		// while Verify102EzKey derives it from its zone.
		mPeripheralInterface.cmdCard102VerifyPwd((byte)0, bTmp, new PeripheralCallback() {
			@Override
			public void beforeSend() {
			}
			@Override
			public void onSuccess(Bundle extras) {
				mResult = true;
				unlock();
			}

			@Override
			public void onFail(Bundle extras) {
				unlock();
			}
		});
		lock();

		return mResult;
	}

	public boolean Update102UserKey(int len, byte [] bKey) {

		mResult = false;
		mUnlocked = false;
		// Final so the nested write callback can capture it.
		final byte[] pwd = CRC16.bytesSub(bKey, 0, len);
		// Two chained commands: zone 0 is erased with length 2 at offset 10, and only if that
		// succeeds is the new key written at the same place from inside the erase callback.
		// unlock() is called only at the end of the write or on either failure, so lock() waits
		// for the whole chain and mResult is true only when both steps succeed.
		mPeripheralInterface.cmdCard102Erase(0, 10, 2, new PeripheralCallback() {
			@Override
			public void beforeSend() {
			}

			@Override
			public void onSuccess(Bundle extras) {
				mPeripheralInterface.cmdCard102WriteData(0, 10, pwd, new PeripheralCallback() {
					@Override
					public void beforeSend() {
					}
					@Override
					public void onSuccess(Bundle extras) {
						mResult = true;
						unlock();
					}

					@Override
					public void onFail(Bundle extras) {
						unlock();
					}
				});
			}

			@Override
			public void onFail(Bundle extras) {
				unlock();
			}
		});

		lock();

		return mResult;
	}

	public boolean GetEzKey(int zone, int len, byte [] bKey) {
		// Zone 0 is refused before any command is sent and before mResult or mUnlocked are
		// touched, so the call returns false without blocking.
		if (zone == 0) return false;
		mResult = false;
		mUnlocked = false;
		// The key is read from fixed offset 64 of the given zone; the copy into bKey is capped at
		// len as in the other reads.
		mPeripheralInterface.cmdCard102ReadData(zone, 64, len, new PeripheralCallback() {
			@Override
			public void beforeSend() {
			}
			@Override
			public void onSuccess(Bundle extras) {
				String data = extras.getString("data");
				mResult = true;
				mResponse = HexTools.hexStringToBytes(data);
				unlock();
			}

			@Override
			public void onFail(Bundle extras) {
				unlock();
			}
		});
		lock();
		if (mResult) {
			int length = (len > mResponse.length) ? mResponse.length : len;
			System.arraycopy(mResponse, 0, bKey, 0, length);
		}

		return mResult;
	}

	public boolean Verify102EzKey (int zone, int len, byte [] bKey) {
		mResult = false;
		mUnlocked = false;
		byte[] bTmp = CRC16.bytesSub(bKey, 0, len);
		// Element 3 of the array CRC16.bytesFromInt builds from zone is passed as the zone byte.
		byte[] bRet = CRC16.bytesFromInt(zone);
		mPeripheralInterface.cmdCard102VerifyPwd(bRet[3], bTmp, new PeripheralCallback() {
			@Override
			public void beforeSend() {
			}
			@Override
			public void onSuccess(Bundle extras) {
				mResult = true;
				unlock();
			}

			@Override
			public void onFail(Bundle extras) {
				unlock();
			}
		});

		lock();

		return mResult;
	}

	public boolean EarseEzData (int zone, int offset, int len) {
		mResult = false;
		mUnlocked = false;
		mPeripheralInterface.cmdCard102Erase(zone, offset, len, new PeripheralCallback() {
			@Override
			public void beforeSend() {
			}
			@Override
			public void onSuccess(Bundle extras) {
				mResult = true;
				unlock();
			}

			@Override
			public void onFail(Bundle extras) {
				unlock();
			}
		});

		lock();

		return mResult;
	}


	public boolean CheckCard1608() {
		return this.isCard1608;

	}

	public boolean ReadDataOf1608Card(int zone, int offset, int len, byte [] bData) {
		mResult = false;
		mUnlocked = false;
		mPeripheralInterface.cmdCard1608ReadUserZone(zone, new PeripheralCallback() {
			@Override
			public void beforeSend() {
			}

			@Override
			public void onSuccess(Bundle extras) {
				String data = extras.getString("data");
				mResponse = HexTools.hexStringToBytes(data);
				mResult = true;
				unlock();
			}

			@Override
			public void onFail(Bundle extras) {
				unlock();
			}
		});
		lock();
		if (mResult) {
			int length = (len > mResponse.length - offset) ? mResponse.length - offset : len;
			// Unlike the other reads, the whole user zone comes back and is sliced from offset.
			// The copy stops at the end of the response. For example, a 64-byte zone with
			// offset 8 and len 64 copies 56 bytes.
			System.arraycopy(mResponse, offset, bData, 0, length);
		}
		return mResult;

	}

	public boolean WriteDataOf1608Card (int zone, int offset, int len, byte [] bData) {
		mResult = false;
		mUnlocked = false;
		byte[] bTmp = CRC16.bytesSub(bData, 0, len);
		mPeripheralInterface.cmdCard1608WriteUserZone(zone, offset, bTmp, new PeripheralCallback() {
			@Override
			public void beforeSend() {
			}

			@Override
			public void onSuccess(Bundle extras) {
				mResult = true;
				unlock();
			}

			@Override
			public void onFail(Bundle extras) {
				unlock();
			}
		});
		lock();

		return mResult;
	}

	public boolean Verify1608ReadKey(int zone, int len, byte [] bKey) {
		mResult = false;
		mUnlocked = false;

		byte[] bTmp = CRC16.bytesSub(bKey, 0, len);
		// The read key is verified with zone + 8 while Verify1608WriteKey passes zone unchanged;
		// for example zone 2 sends 10 here and 2 there.
		mPeripheralInterface.cmdCard1608VerifyPwd(zone+ 8, bTmp, new PeripheralCallback() {
			@Override
			public void beforeSend() {
			}

			@Override
			public void onSuccess(Bundle extras) {
				mResult = true;
				unlock();
			}

			@Override
			public void onFail(Bundle extras) {
				unlock();
			}
		});

		lock();

		return mResult;

	}

	public boolean Verify1608WriteKey(int zone, int len, byte [] bKey) {
		mResult = false;
		mUnlocked = false;
		byte[] bTmp = CRC16.bytesSub(bKey, 0, len);
		mPeripheralInterface.cmdCard1608VerifyPwd(zone, bTmp, new PeripheralCallback() {
			@Override
			public void beforeSend() {
			}

			@Override
			public void onSuccess(Bundle extras) {
				mResult = true;
				unlock();
			}

			@Override
			public void onFail(Bundle extras) {
				unlock();
			}
		});

		lock();

		return mResult;

	}

	public boolean Get1608ConfigZoneData(int offset, int len, byte [] data_buffer) {
		mResult = false;
		mUnlocked = false;
		mPeripheralInterface.cmdCard1608ReadConfigZone(new PeripheralCallback() {
			@Override
			public void beforeSend() {
			}
			@Override
			public void onSuccess(Bundle extras) {
				String data = extras.getString("data");
				mResponse = HexTools.hexStringToBytes(data);
				mResult = true;

				unlock();
			}
			@Override
			public void onFail(Bundle extras) {
				unlock();
			}
		});
		lock();
		if (mResult) {
			int length = (len > mResponse.length - offset) ? mResponse.length - offset : len;
			// The same slicing rule applies: the whole config zone is returned and the copy stops
			// at its end.
			System.arraycopy(mResponse, offset, data_buffer, 0, length);
		}
		return mResult;
	}



	public boolean CheckCardCpu() {
		return this.isCardCPU;
	}

	public String ResetCPUCard(Handler hWnd) {
		mResult = false;
		mUnlocked = false;
		mPeripheralInterface.cmdCardCpuReset(new PeripheralCallback() {
			@Override
			public void beforeSend() {
			}
			@Override
			public void onSuccess(Bundle extras) {
				String data = extras.getString("data");
				mResult = true;
				mResponse = HexTools.hexStringToBytes(data);
				unlock();
			}

			@Override
			public void onFail(Bundle extras) {
				// Cleared so the string returned for a failed reset cannot come from an earlier
				// command's reply.
				mResponse = null;
				unlock();
			}
		});

		lock();

		// The return value is derived from mResponse alone; mResult is set but not consulted here.
		return HexTools.bytesToHexString(mResponse);
	}


	public String SendAPDUCardCpu(String apdu, int waitTime, boolean isUnvarnishedSend) {
		mResult = false;
		mUnlocked = false;
		// The APDU arrives as a hex string and is decoded to bytes; waitTime goes to the reader
		// with it, and the reply is re-encoded to hex on return, with mResponse nulled on failure
		// as in ResetCPUCard.
		byte[] APDU_Buff = HexTools.hexStringToBytes(apdu);
		mPeripheralInterface.cmdCardCpu(APDU_Buff, waitTime, new PeripheralCallback() {
			@Override
			public void beforeSend() {
			}
			@Override
			public void onSuccess(Bundle extras) {
				String data = extras.getString("data");
				mResult = true;
				mResponse = HexTools.hexStringToBytes(data);
				unlock();
			}

			@Override
			public void onFail(Bundle extras) {
				mResponse = null;
				unlock();
			}
		});

		lock();

		return HexTools.bytesToHexString(mResponse);
	}

	// -------------------------------------------------------
	// 外设通讯api接口结束
	// -------------------------------------------------------


	// -------------------------------------------------------
	// 进程阻塞、解锁函数接口开始
	// -------------------------------------------------------
	/*
	 * 函数名称：lock
	 * 函数功能：主线程阻塞，等待子线程执行完毕
	 */
	private void lock() {
		// Blocks the caller on the static TAG monitor with no timeout until a callback calls
		// unlock(). Every blocking operation therefore depends on its callback calling unlock() on
		// both success and failure. An interrupt ends the wait early, and the caller then reads
		// whatever mResult and mResponse hold. An unlock() that comes after the call started but
		// before the wait is kept and ends the wait at once.
		synchronized(TAG) {
			try {
				while (!mUnlocked) {
					TAG.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Consumes the signal so a later lock() waits for its own unlock(), on top of each
			// call clearing the flag when it starts.
			mUnlocked = false;
		}
		return;
	}
	/*
	 * 函数名称：unlock
	 * 函数功能：子线程执行完毕，主线程解锁
	 */
	private void unlock() {
		synchronized(TAG) {
			// Setting the flag inside the monitor means a waiter cannot miss it between testing
			// mUnlocked and calling wait(); notifyAll wakes it, and the while loop in lock()
			// rechecks the flag.
			mUnlocked = true;
			TAG.notifyAll();
		}
		return;
	}

	/**
	 * 检测蓝牙是否开启
	 * @return 是否开启
	 */
	public boolean isBTEnable() {
		// This and the following methods pass straight through to the interface; none of them
		// calls lock() or changes the shared result fields.
		return mPeripheralInterface.isBTEnable();
	}

	public void disConnectDevice() {
		mPeripheralInterface.disConnectDevice();
	}

	public boolean isConnected() {
		return this.mPeripheralInterface.isConnected();
	}

	public void cancelOperation() {
		// This does not call unlock() itself; a method blocked in lock() returns only once its own
		// callback calls unlock().
		this.mPeripheralInterface.cancelOperation();
	}

	public void onStart() {
		this.mPeripheralInterface.onStart();

	}

	public void cancelSearchPeripheral(){
		mPeripheralInterface.cancelSearchPeripheral();
	}
}
