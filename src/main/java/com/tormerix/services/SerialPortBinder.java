/*
 * Exposes a serial TTY device to JavaScript through @JavascriptInterface methods, wrapping
 * TtyDevice calls and turning failing native results into localized exceptions. open() must run
 * first: it picks the device path by Android API level, then creates and opens mTtyDevice. The
 * other methods check isOpened() before acting. init() then configures the line, either for USB or
 * with explicit baud, data, stop and parity settings. readData() polls ttyRead until data arrives,
 * an error occurs or the timeout passes, and sendData() requires the whole buffer to be written in
 * one call.
 */
package com.tormerix.services;

import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.tormerix.base.application.BaseService;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;
import com.tormerix.utils.BCDHelper;
import com.odm.tty.TtyDevice;

/**
 * 串口
 */
public class SerialPortBinder extends BaseService {

	/**
	 * Set only by open(); close, init, readData and sendData all dereference it, so they rely on
	 * open() having run at least once.
	 */
	private TtyDevice mTtyDevice;

	private static final String TTY_DEV = "/dev/ttyGS1";
	private static final String TTY_DEV_P2000L = "/dev/ttyGS0";

	/**
	 * Size of the scratch buffer used for each ttyRead; a readData result is built from a single
	 * read into this buffer.
	 */
	private static final int READ_BUF_LENGTH = 1024;

	public SerialPortBinder(Context context) {
		// androidContext is inherited from BaseService; the constructor only stores it and logs
		// the SDK level, and opens nothing.
		androidContext = context;
		LogUtil.se(this.getClass(), "安卓sdk版本 " + Build.VERSION.SDK_INT);
	}


	@JavascriptInterface
	public boolean close() throws Exception {
		LogUtil.si(this.getClass(), "close");
		if (!mTtyDevice.isOpened()) {
			LogUtil.si(this.getClass(), "not opened");
			throw new Exception(LanguageUtils.getInstanse().getLanguageString(
					"串口未打开", "Unopened serial port"));
		}
		// Any nonzero result from ttyClose is treated as failure; mTtyDevice is kept either way,
		// so a later open() replaces it.
		int ret = mTtyDevice.ttyClose();
		if (ret != 0) {
			LogUtil.si(this.getClass(), "init error: " + ret);
			throw new Exception(LanguageUtils.getInstanse().getLanguageString(
					"串口关闭失败", "Serial port closure failed"));
		}
		return true;
	}

	@JavascriptInterface
	public boolean init(int botratebyte, byte dataBits, byte parity,
                        byte StopBits, boolean ifUsb) throws Exception {
		LogUtil.si(this.getClass(), "init");
		if (!mTtyDevice.isOpened()) {
			LogUtil.si(this.getClass(), "init error, not opened");
			throw new Exception(LanguageUtils.getInstanse().getLanguageString(
                    "init失败,串口未打开", "Init failed and the string is not opened"));
		}

		// The USB path ignores the baud, data bits, parity and stop bits arguments entirely.
		if (ifUsb) {
			int ret = mTtyDevice.ttyUsbInit(true);
			if (ret != 0) {
				LogUtil.si(this.getClass(), "open2 error: " + ret);
				throw new Exception(LanguageUtils.getInstanse().getLanguageString(
						"ttyUsbInit失败 " + ret, "ttyUsbInit failure " + ret));
			}

		} else {
			// Stop bits are passed before parity here, which is the reverse of this method's own
			// parameter order.
			int ret = mTtyDevice.ttyInit(botratebyte, dataBits, StopBits, parity);
			if (ret != 0) {
				LogUtil.si(this.getClass(), "init error: " + ret);
				throw new Exception(LanguageUtils.getInstanse().getLanguageString(
						"ttyInit失败 " + ret, "ttyInit failure " + ret));
			}
		}

		return true;
	}

	@JavascriptInterface
	public boolean open() throws Exception {
		int ret;
		// Reopening closes the previous device first; the ttyClose result is ignored, so a failed
		// close does not block the new open.
		if (mTtyDevice != null && mTtyDevice.isOpened()) {
			mTtyDevice.ttyClose();
		}
		// 根据API版本选择串口设备
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP_MR1){
			// Below API 22 (LOLLIPOP_MR1) TTY_DEV is used; API 22 and later use TTY_DEV_P2000L.
			LogUtil.se(this.getClass(), "/dev/ttyGS1串口");
			mTtyDevice = new TtyDevice(TTY_DEV);
		}else{
			LogUtil.se(this.getClass(), "/dev/ttyGS10串口");
			mTtyDevice = new TtyDevice(TTY_DEV_P2000L);
		}
		// Only a negative result counts as failure; zero and positive values are accepted as
		// success.
		ret = mTtyDevice.ttyOpen(17410);
		if (ret < 0) {
			LogUtil.si(this.getClass(), "open1 error: " + ret);
			throw new Exception(LanguageUtils.getInstanse().getLanguageString(
					"ttyOpen失败 " + ret, "ttyOpen failure " + ret));
		}


		return true;
	}

	@JavascriptInterface
	public byte[] readData(int timeout) throws Exception {
		LogUtil.si(this.getClass(), "readData ");
		validateMinNumber(timeout, "timeout", 0);
		if (!mTtyDevice.isOpened()) {
			LogUtil.si(this.getClass(), "readData error, not opened");
			throw new Exception(LanguageUtils.getInstanse().getLanguageString(
					"readData error,串口未打开", "readData error, the serial port is not opened"));
		}

		LogUtil.si(this.getClass(), "timeout:" + timeout);

		// 获取开始读取时的时间
		long beginTime = System.currentTimeMillis();

		// Allocated once per call and reused across polls; only the bytes from the successful read
		// are copied out.
		byte readBuf[] = new byte[READ_BUF_LENGTH];
		int readRet;
		// Loops until a read returns a positive count or -1, or the timeout passes. Any other
		// result, such as 0, polls again, and this method adds no pause between polls.
		while (true) {
			// 计算是否超时
			if (isTimeout(beginTime, timeout)) {
				throw new Exception(LanguageUtils.getInstanse().getLanguageString(
						"串口超时", "A serial port timeout"));
			}

			// 读取串口
			readRet = mTtyDevice.ttyRead(readBuf);

			// 读到数据，返回
			LogUtil.si(this.getClass(), "readRet:" + readRet);
			if (readRet > 0) {
				LogUtil.si(this.getClass(), "read ok:" + readRet);
				// Returns a fresh array exactly readRet long; for example, a read of 8 bytes gives
				// an 8-byte array.
				byte res[] = new byte[readRet];
				System.arraycopy(readBuf, 0, res, 0, readRet);
				return res;
			} else if (readRet == -1) {
				throw new Exception(LanguageUtils.getInstanse().getLanguageString(
						"ttyReadBlock出错 " + readRet, "ttyReadBlock error " + readRet));
			}
		}
	}

	@JavascriptInterface
	public boolean sendData(byte[] data) throws Exception {
		LogUtil.si(this.getClass(), "sendData");
		validateNull(data, "data");
		if (!mTtyDevice.isOpened()) {
			LogUtil.si(this.getClass(), "readData error, not opened");
			throw new Exception(LanguageUtils.getInstanse().getLanguageString(
					"readData error,串口未打开", "readData error, the serial port is not opened"));
		}

		if (!mTtyDevice.isOpened() || data == null) {
			LogUtil.si(this.getClass(), "not opened or data null");
			throw new Exception(LanguageUtils.getInstanse().getLanguageString(
					"串口发送数据异常 not opened or data null", "The serial port sends the data exception not opened or data nul"));
		}
		int writeRet;
		writeRet = mTtyDevice.ttyWrite(data);
		// A short write counts as failure: sending 10 bytes with a result of 7 throws, and nothing
		// is retried.
		if (writeRet != data.length) {
			LogUtil.si(this.getClass(), "sendData error:" + writeRet);
			throw new Exception(LanguageUtils.getInstanse().getLanguageString(
					"串口发送数据异常 " + writeRet, "The serial port sends the data exception " + writeRet));
		}
		// Logged only after a full write, so a failed send leaves no hex dump in the log.
		LogUtil.si(this.getClass(),
                "sendData:" + BCDHelper.bcdToString(data, 0, data.length));
		return true;
	}

	/**
	 * Adds 20 ms of slack. With timeout 1000 it returns true only once more than 1020 ms have
	 * passed, and a negative timeout never expires.
	 */
	private boolean isTimeout(long beginTime, int timeout) {
		LogUtil.si(this.getClass(), "isTimeout: beginTime = " + beginTime
				+ " timeout = " + timeout);
		if (timeout < 0) {
			return false;
		}
		// 允许20ms的偏差
		if ((System.currentTimeMillis() - beginTime) > (timeout + 20)) {
			return true;
		}

		return false;

	}

}
