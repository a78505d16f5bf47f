/*
 * Sets up a process-wide manager for the POS device services and hands out one shared binder
 * object per device function. A caller gets the instance from getInstence, then calls init with an
 * Android Context, or forceinit with a listener. init records platform and app version data in
 * GlobalTransData, publishes the SDK version as a system property, probes for optional platform
 * classes and builds the binders. Every getter throws AidlServiceException until one of those two
 * calls has finished. After that it returns the cached binder, creating it from the stored context
 * if it is null. Flags set by init or by public setters record which optional platform APIs are
 * present.
 */
package com.tormerix.services;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.tormerix.base.application.BaseService;
import com.tormerix.exception.AidlServiceException;
import com.tormerix.interfaces.OnInitListener;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;
import com.tormerix.print.DataCollecter;
import com.tormerix.utils.AppTools;
import com.tormerix.utils.AppUtil;
import com.tormerix.utils.BCDHelper;
import com.tormerix.utils.GlobalTransData;
import com.tormerix.verify.DataVerify;
import com.pos.sdk.accessory.PosAccessoryManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Extends BaseService, which supplies the androidContext field that init and forceinit set and
 * that every binder is built from.
 */
public class ServiceManager extends BaseService {
	/**
	 * SDK版本
	 */
	public String SDK_VERSION = "";

	/**
	 * Binder caches that init and forceinit fill; each getter returns the cached object or builds
	 * one from androidContext when the field is null, so all callers share one instance per
	 * function.
	 */
	private BeeperBinder beep = null;
	private DeviceInfoBinder deviceinfo = null;
	private LEDBinder led = null;
	private PBOCBinder pboc = null;
	private PinpadBinder pinpad = null;
	private PrinterBinder printer = null;
	private ScanBinder scan = null;
	private CardBinder card = null;
	private GPSBinder gps = null;
	private SerialPortBinder serialPort = null;
	/**
	 * Shared instance, created on the first getInstence call and never replaced afterwards.
	 */
	private static ServiceManager instence = null;

	/**
	 * isLibExist and isPrintLibExist change only through their setters; the other two flags are
	 * also written by initApiInterface during init.
	 */
	private boolean isLibExist = false;
	private boolean isPrintLibExist = false;
	private boolean isCardReaderExist = false;			// 是否存在PosCardReaderManager类
	private boolean isPersistApiExist = false;
	/**
	 * Becomes true only at the end of init or forceinit; every getter throws while it is false.
	 */
	private boolean bInitDevice = false;


	/**
	 * Holds 0 or 1 only: it starts at 0 and setVerifyFlag ignores any other value.
	 */
	private int VerifyFlag = 0;

	private static final String TAG = "ServiceManager";

	private ServiceManager() {

	}

	/**
	 * 获取单例对象
	 * 
	 * @return
	 */
	@JavascriptInterface
	public static ServiceManager getInstence() {
		// Creates the instance on first use; the constructor is private, so this is the only way
		// to obtain one.
		if (instence == null)
			instence = new ServiceManager();
		return instence;
	}

	/**
	 * ServiceManager 初始化 先初始化后才可以调用各种服务
	 * 
	 * @param context
	 */
	@JavascriptInterface
	public void init(Context context) {
		// The context is stored first because every binder created later is built from
		// androidContext; calling init again replaces it, but binders that already exist keep the
		// context they were built with.
		this.androidContext = context;
		LanguageUtils.getInstanse().init(context);
		// Logging is opened here and closed at the end of init; if any step in between throws,
		// closeLog is not reached.
		LogUtil.openLog();
		LogUtil.si(this.getClass(), "准备获取verifyData数据");
		DataVerify.getInstance().init();
		DataCollecter.init();
		// GlobalTransData is initialised before any of its vData fields are written below.
		GlobalTransData.getInstance().init(androidContext);
		// The getVersion type numbers are identified only by the log labels; these values are
		// logged, and only types 3 and 5 are also stored.
		LogUtil.si(getClass(), "VERSION_TYPE_SP版本：" + PosAccessoryManager
				.getDefault()
				.getVersion(1));
		LogUtil.si(getClass(), "VERSION_TYPE_AP版本：" + PosAccessoryManager
				.getDefault()
				.getVersion(3));
		LogUtil.si(getClass(), "VERSION_TYPE_DSN版本：" + PosAccessoryManager
				.getDefault()
				.getVersion(7));
		LogUtil.si(getClass(), "VERSION_TYPE_DSN2版本：" + PosAccessoryManager
				.getDefault()
				.getVersion(8));
		LogUtil.si(getClass(), "VERSION_TYPE_HW版本：" + PosAccessoryManager
				.getDefault()
				.getVersion(4));
		LogUtil.si(getClass(), "VERSION_TYPE_KERNEL版本：" + PosAccessoryManager
				.getDefault()
				.getVersion(9));
		LogUtil.si(getClass(), "VERSION_TYPE_MP版本：" + PosAccessoryManager
				.getDefault()
				.getVersion(2));
		LogUtil.si(getClass(), "VERSION_TYPE_PSN版本：" + PosAccessoryManager
				.getDefault()
				.getVersion(6));
		// SDK_VERSION keeps the type 5 value; apVersion below is the type 3 string followed
		// directly by the type 5 string, with no separator.
		SDK_VERSION = PosAccessoryManager.getDefault().getVersion(5);
		LogUtil.si(getClass(), "VERSION_TYPE_SDK版本：" + SDK_VERSION);
		GlobalTransData.getInstance().vData.apVersion = PosAccessoryManager
				.getDefault()
				.getVersion(3) + PosAccessoryManager.getDefault().getVersion(5);

		// The same literal is used in this log line, in vData.sdkVersion and in both branches that
		// write sys.pos.main_sdk_version, so a change must be made in all of them.
		LogUtil.si(getClass(), "SDK版本：" + "2.0.21");
		// Runs before the binders are built, so isPersistApiExist and isCardReaderExist are
		// already set when the constructors below run.
		initApiInterface();
		GlobalTransData.getInstance().vData.sdkVersion = "2.0.21";
		// If the package lookup fails, appVersion, appName and appPackageName keep their previous
		// values and init continues.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			GlobalTransData.getInstance().vData.appVersion = info.versionName;
			GlobalTransData.getInstance().vData.appName = info.applicationInfo
					.loadLabel(context.getPackageManager()).toString();
			GlobalTransData.getInstance().vData.appPackageName = info.packageName;
			LogUtil.si(getClass(), "App版本："
					+ GlobalTransData.getInstance().vData.appVersion);
			LogUtil.si(getClass(), "App名称："
					+ GlobalTransData.getInstance().vData.appName);
			LogUtil.si(getClass(),
					"App包名："
							+ GlobalTransData.getInstance().vData.appPackageName);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// Reflection first checks that PosAccessoryManager declares setProperty(String, String),
		// because a direct call to a missing method would raise NoSuchMethodError, an Error that
		// catch (Exception) does not catch. Any exception, including one thrown by setProperty
		// itself, falls back to AppUtil.setProp with the same key and value.
		try {
			Class<?> persist = Class
					.forName("com.pos.sdk.accessory.PosAccessoryManager");
			persist.getMethod("setProperty", String.class, String.class);
			LogUtil.si(getClass(), "存在setProperty安全类接口");
			PosAccessoryManager.getDefault().setProperty("sys.pos.main_sdk_version", "2.0.21");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.si(getClass(), "不存在setProperty安全接口");
			AppUtil.setProp("sys.pos.main_sdk_version", "2.0.21");
		}
		LogUtil.si(getClass(), "verifyData数据："
				+ GlobalTransData.getInstance().vData.toString());
		// Each binder is created only while its field is still null, so a second init keeps the
		// existing binders.
		if (beep == null)
			beep = new BeeperBinder(androidContext);
		if (deviceinfo == null)
			deviceinfo = new DeviceInfoBinder(androidContext);
		if (led == null)
			led = new LEDBinder(androidContext);
		if (pinpad == null)
			pinpad = new PinpadBinder(androidContext);
		if (printer == null)
			printer = new PrinterBinder(androidContext);
		if (pboc == null)
			pboc = new PBOCBinder(androidContext);
		if (scan == null)
			scan = new ScanBinder(androidContext);
		if (card == null)
			card = new CardBinder(androidContext);
		// GPSBinder is the only constructor guarded here: if it throws, gps stays null and init
		// carries on. An exception from any other constructor ends init early, with bInitDevice
		// still false.
		if (gps == null) {
			try {
				gps = new GPSBinder(androidContext);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.si(getClass(), e.getMessage());
			}
		}
		if (serialPort == null) {
			serialPort = new SerialPortBinder(androidContext);
		}
		// Set only after all binders exist, so the getters never serve a manager whose binders are
		// still being built.
		bInitDevice = true;
		LogUtil.closeLog();
	}

	/**
	 * 获取蜂鸣器接口
	 * 
	 * @return
	 * @throws Exception
	 */
	@JavascriptInterface
	public BeeperBinder getBeeper() throws Exception {

		// Every getter runs these two checks in this order. ifVersionPerfect always returns true,
		// so only the init flag can make a getter throw, and LanguageUtils picks the message text.
		if (!ifVersionPerfect()) {
			LogUtil.se(ServiceManager.class, "getBeeper 版本异常");
			throw new AidlServiceException(LanguageUtils.getInstanse()
					.getLanguageString("service版本异常，请确认系统版本!",
							"Service version exception, please confirm the system version! "));
		}
		if(!bInitDevice) {
			LogUtil.se(ServiceManager.class, "ServiceManager未初始化!");
			throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString("ServiceManager未初始化，请先在Application中调用ServiceManager.getInstence().init()!",
					"ServiceManager uninitialized, please Application invokes the ServiceManager.getInstence().the init()!"));
		}

		// The null branch covers any binder that init or forceinit did not create.
		if (this.beep != null) {
			return this.beep;
		} else {
			this.beep = new BeeperBinder(androidContext);
			return this.beep;
		}
	}

	/**
	 * 获取设备信息接口
	 * 
	 * @return
	 * @throws Exception
	 */
	@JavascriptInterface
	public DeviceInfoBinder getDeviceinfo() throws Exception {

		if (!ifVersionPerfect()) {
			LogUtil.si(ServiceManager.class, "getDeviceinfo 版本异常");
			throw new AidlServiceException(LanguageUtils.getInstanse()
					.getLanguageString("service版本异常，请确认系统版本!",
							"Service version exception, please confirm the system version!"));
		}
		if(!bInitDevice) {
			LogUtil.se(ServiceManager.class, "ServiceManager未初始化!");
			throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString("ServiceManager未初始化，请先在Application中调用ServiceManager.getInstence().init()!",
					"ServiceManager uninitialized, please Application invokes the ServiceManager.getInstence().the init()!"));
		}

		if (this.deviceinfo != null) {

			return this.deviceinfo;
		} else {
			this.deviceinfo = new DeviceInfoBinder(androidContext);
			return this.deviceinfo;
		}
	}

	/**
	 * 获取LED灯接口
	 * 
	 * @return
	 * @throws Exception
	 */
	@JavascriptInterface
	public LEDBinder getLed() throws Exception {

		if (!ifVersionPerfect()) {
			LogUtil.si(ServiceManager.class, "getLed 版本异常");
			throw new AidlServiceException(LanguageUtils.getInstanse()
					.getLanguageString("service版本异常，请确认系统版本!",
							"Service version exception, please confirm the system version!"));
		}
		if(!bInitDevice) {
			LogUtil.se(ServiceManager.class, "ServiceManager未初始化!");
			throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString("ServiceManager未初始化，请先在Application中调用ServiceManager.getInstence().init()!",
					"ServiceManager uninitialized, please Application invokes the ServiceManager.getInstence().the init()!"));
		}

		// Same pattern as getBeeper: return the cached LED binder, or build one from
		// androidContext.
		if (this.led != null) {
			return this.led;
		} else {
			this.led = new LEDBinder(androidContext);
			return this.led;
		}
	}

	/**
	 * 获取PBOC接口
	 * 
	 * @return
	 * @throws Exception
	 */
	@JavascriptInterface
	public PBOCBinder getPboc() throws Exception {

		if (!ifVersionPerfect()) {
			LogUtil.si(ServiceManager.class, "getPboc 版本异常");
			throw new AidlServiceException(LanguageUtils.getInstanse()
					.getLanguageString("service版本异常，请确认系统版本!",
							"Service version exception, please confirm the system version!"));
		}
		if(!bInitDevice) {
			LogUtil.se(ServiceManager.class, "ServiceManager未初始化!");
			throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString("ServiceManager未初始化，请先在Application中调用ServiceManager.getInstence().init()!",
					"ServiceManager uninitialized, please Application invokes the ServiceManager.getInstence().the init()!"));
		}

		if (this.pboc != null) {
			return this.pboc;
		} else {
			this.pboc = new PBOCBinder(androidContext);
			return this.pboc;
		}
	}

	/**
	 * 获取密码键盘接口
	 * 
	 * @return
	 * @throws Exception
	 */
	@JavascriptInterface
	public PinpadBinder getPinpad() throws Exception {

		if (!ifVersionPerfect()) {
			LogUtil.si(ServiceManager.class, "getPinpad 版本异常");
			throw new AidlServiceException(LanguageUtils.getInstanse()
					.getLanguageString("service版本异常，请确认系统版本!",
							"Service version exception, please confirm the system version!"));
		}
		if(!bInitDevice) {
			LogUtil.se(ServiceManager.class, "ServiceManager未初始化!");
			throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString("ServiceManager未初始化，请先在Application中调用ServiceManager.getInstence().init()!",
					"ServiceManager uninitialized, please Application invokes the ServiceManager.getInstence().the init()!"));
		}

		// Returns the PIN pad binder created by init or forceinit, or builds one if the field is
		// still null.
		if (this.pinpad != null) {
			return this.pinpad;
		} else {
			this.pinpad = new PinpadBinder(androidContext);
			return this.pinpad;
		}
	}

	/**
	 * 获取打印机接口
	 * 
	 * @return
	 * @throws Exception
	 */
	@JavascriptInterface
	public PrinterBinder getPrinter() throws Exception {

		if (!ifVersionPerfect()) {
			LogUtil.si(ServiceManager.class, "getPrinter 版本异常");
			throw new AidlServiceException(LanguageUtils.getInstanse()
					.getLanguageString("service版本异常，请确认系统版本!",
							"Service version exception, please confirm the system version!"));
		}
		if(!bInitDevice) {
			LogUtil.se(ServiceManager.class, "ServiceManager未初始化!");
			throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString("ServiceManager未初始化，请先在Application中调用ServiceManager.getInstence().init()!",
					"ServiceManager uninitialized, please Application invokes the ServiceManager.getInstence().the init()!"));
		}

		if (this.printer != null) {
			return this.printer;
		} else {
			this.printer = new PrinterBinder(androidContext);
			return this.printer;
		}
	}

	/**
	 * 获取条码扫描接口
	 * 
	 * @return
	 * @throws Exception
	 */
	@JavascriptInterface
	public ScanBinder getScan() throws Exception {

		if (!ifVersionPerfect()) {
			LogUtil.si(ServiceManager.class, "getScan 版本异常");
			throw new AidlServiceException(LanguageUtils.getInstanse()
					.getLanguageString("service版本异常，请确认系统版本!",
							"Service version exception, please confirm the system version!"));
		}
		if(!bInitDevice) {
			LogUtil.se(ServiceManager.class, "ServiceManager未初始化!");
			throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString("ServiceManager未初始化，请先在Application中调用ServiceManager.getInstence().init()!",
					"ServiceManager uninitialized, please Application invokes the ServiceManager.getInstence().the init()!"));
		}

		if (this.scan != null) {
			return this.scan;
		} else {
			this.scan = new ScanBinder(androidContext);
			return this.scan;
		}
	}

	/**
	 * 获取读卡器接口
	 * 
	 * @return
	 * @throws Exception
	 */
	@JavascriptInterface
	public CardBinder getCard() throws Exception {

		if (!ifVersionPerfect()) {
			LogUtil.si(ServiceManager.class, "getCard 版本异常");
			throw new AidlServiceException(LanguageUtils.getInstanse()
					.getLanguageString("service版本异常，请确认系统版本!",
							"Service version exception, please confirm the system version!"));
		}
		if(!bInitDevice) {
			LogUtil.se(ServiceManager.class, "ServiceManager未初始化!");
			throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString("ServiceManager未初始化，请先在Application中调用ServiceManager.getInstence().init()!",
					"ServiceManager uninitialized, please Application invokes the ServiceManager.getInstence().the init()!"));
		}

		if (this.card != null) {
			return this.card;
		} else {
			this.card = new CardBinder(androidContext);
			return this.card;
		}
	}

	/**
	 * 获取定位接口
	 * 
	 * @return
	 * @throws Exception
	 */
	@JavascriptInterface
	public GPSBinder getGPS() throws Exception {

		if (!ifVersionPerfect()) {
			LogUtil.si(ServiceManager.class, "getGPS 版本异常");
			throw new AidlServiceException(LanguageUtils.getInstanse()
					.getLanguageString("service版本异常，请确认系统版本!",
							"Service version exception, please confirm the system version!"));
		}
		if(!bInitDevice) {
			LogUtil.se(ServiceManager.class, "ServiceManager未初始化!");
			throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString("ServiceManager未初始化，请先在Application中调用ServiceManager.getInstence().init()!",
					"ServiceManager uninitialized, please Application invokes the ServiceManager.getInstence().the init()!"));
		}

		if (this.gps != null) {
			return this.gps;
		} else {
			// This construction is not wrapped in a try, so if GPSBinder fails here as it may have
			// during init, the exception reaches the caller and gps stays null for the next
			// attempt.
			this.gps = new GPSBinder(androidContext);
			return this.gps;
		}
	}

	/**
	 * 获取串口通信接口
	 *
	 * @return
	 * @throws Exception
	 */
	@JavascriptInterface
	public SerialPortBinder getSerialPort() throws Exception {

		if (!ifVersionPerfect()) {
			LogUtil.si(ServiceManager.class, "getSerialPort 版本异常");
			throw new AidlServiceException(LanguageUtils.getInstanse()
					.getLanguageString("service版本异常，请确认系统版本!",
							"Service version exception, please confirm the system version!"));
		}
		if(!bInitDevice) {
			LogUtil.se(ServiceManager.class, "ServiceManager未初始化!");
			throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString("ServiceManager未初始化，请先在Application中调用ServiceManager.getInstence().init()!",
					"ServiceManager uninitialized, please Application invokes the ServiceManager.getInstence().the init()!"));
		}

		if (this.serialPort != null) {
			return this.serialPort;
		} else {
			this.serialPort = new SerialPortBinder(androidContext);
			return this.serialPort;
		}
	}

	/**
	 * 检测版本号是否符合要求，目前始终视为符合
	 * @return true：版本号正确 false：版本号错误
	 */
	private boolean ifVersionPerfect() throws Exception{
		// Always reports success, so the version check in each getter never throws.
		return true;
	}

	/**
	 * Splits a dotted version string and packs its first three numeric parts into three bytes,
	 * e.g. "2.0.21" gives {2, 0, 21}; any parts after the third are logged but not stored.
	 */
	private byte[] getVersionCodes(String version) throws Exception{
		byte[] ret = new byte[3];

		LogUtil.si(ServiceManager.class, "getVersionCodes:" + version);
		LogUtil.si(ServiceManager.class, "getVersionCodes:version.split().length" + version.split("\\.").length);
		String[] versionArrayStrings = version.split("\\.");
		LogUtil.si(ServiceManager.class, "getVersionCodes:versionArrayStrings.length" + versionArrayStrings.length);
		// With fewer than three parts it throws AidlServiceException; a part that is not a number
		// or lies outside -128..127 makes Byte.parseByte throw NumberFormatException.
		if(versionArrayStrings.length < 3) {
			throw  new AidlServiceException(LanguageUtils.getInstanse().getLanguageString("版本号异常",
					"Version number exception"));
		}
		for(int i = 0; i < versionArrayStrings.length; i++) {
			LogUtil.si(ServiceManager.class, "获取版本号字符串数组" + i + ": " + versionArrayStrings[i]);
		}
		ret[0] = Byte.parseByte(versionArrayStrings[0]);
		ret[1] = Byte.parseByte(versionArrayStrings[1]);
		ret[2] = Byte.parseByte(versionArrayStrings[2]);
		for(int i = 0; i < ret.length; i++) {
			LogUtil.si(ServiceManager.class, "获取版本号byte数组" + i + ": " + ret[i]);
		}
		return ret;
	}

	/**
	 * 强制初始化
	 *
	 * @param context
	 * @param initListener
	 *            初始化完成回调
	 */
	@JavascriptInterface
	public void forceinit(Context context, OnInitListener initListener) {

		// The context argument is stored and every binder is built from it. The card binder is
		// not recreated (getCard builds it when missing). bInitDevice is set once the binders are
		// built, so the getters serve as after init. initListener must be non-null, and onSucc
		// is called even when GPSBinder failed.
		this.androidContext = context;
		// Unlike init, every binder here is replaced even when one already exists, and none of
		// init's version, app-data, property or API-probe steps run.
		beep = new BeeperBinder(androidContext);
		deviceinfo = new DeviceInfoBinder(androidContext);
		led = new LEDBinder(androidContext);
		pinpad = new PinpadBinder(androidContext);
		printer = new PrinterBinder(androidContext);
		pboc = new PBOCBinder(androidContext);
		scan = new ScanBinder(androidContext);
		try {
			// Uses the context argument directly, which is the same object just stored in
			// androidContext.
			gps = new GPSBinder(context);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.si(getClass(), e.getMessage());
		}
		serialPort = new SerialPortBinder(androidContext);
		bInitDevice = true;
		initListener.onSucc();
	}

	/**
	 * Reads the time held by the SP through deviceinfo and compares it with the Android clock,
	 * writing the clock value back when they differ; deviceinfo must already exist, so init or
	 * forceinit has to run first.
	 */
	private void synchSpTime() throws Exception {
		LogUtil.si(getClass(), "获取SP时间");
		byte[] time = deviceinfo.getSpTime();
		LogUtil.si(getClass(),
				"获取SP时间:"
						+ BCDHelper.hex2DebugHexString(time, time.length));
		// The current time is formatted as 14 digits, from year down to second, before BCD
		// conversion.
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = df.format(new Date());
		LogUtil.si(getClass(), "获取系统时间:" + date);
		byte[] system_time = BCDHelper.stringToBcd(date, date.length());
		// Compares SP bytes 0 to 4 against the converted system time starting at offset 1,
		// skipping its first byte. Only those five bytes are compared and copied; the rest of the
		// SP array is written back unchanged.
		if (!BCDHelper.memcmp(time, 0, system_time, 1, 5)) {
			LogUtil.si(getClass(), "sp时间与系统时间不匹配，同步！");
			System.arraycopy(system_time, 1, time, 0, 5);
			deviceinfo.setSpTime(time);
		}

	}

	public void setIsLibExist(boolean isLibExist) {
		this.isLibExist = isLibExist;
	}

	public boolean getIsLibExist() {
		return this.isLibExist;
	}

	public void verifyData(String key) {
	}

	public void verifySelf(String key) {
	}

	public void verifyPrint(String key) {
	}

	public boolean isPrintLibExist() {
		return isPrintLibExist;
	}

	public void setPrintLibExist(boolean isPrintLibExist) {
		this.isPrintLibExist = isPrintLibExist;
	}

	/**
	 * 获取验证标志缓存
	 * 
	 * @return
	 */
	public int getVerifyFlag() {
		return VerifyFlag;
	}

	/**
	 * 设置验证标志缓存
	 * 
	 * @param flag
	 */
	public void setVerifyFlag(int flag) {
		// Values other than 0 and 1 are ignored: setVerifyFlag(2) leaves the previous flag in
		// place.
		if (flag == 0 || flag == 1) {
			VerifyFlag = flag;
		}
	}

	public boolean isCardReaderExist() {
		return isCardReaderExist;
	}

	public void setCardReaderExist(boolean isCardReaderExist) {
		this.isCardReaderExist = isCardReaderExist;
	}

	public boolean isPersistApiExist() {
		return isPersistApiExist;
	}

	public void setPersistApiExist(boolean isPersistApiExist) {
		this.isPersistApiExist = isPersistApiExist;
	}

	/*
	 * 检测persist安全接口与PosCardReaderManager类是否存在
	 */
	private void initApiInterface() {
		// isPersistApiExist becomes true only if PosSecurityManager exists and declares
		// PedSetKeyEntry(String, byte[]); each of the three caught failures sets it false, while
		// any other exception propagates out of init.
		try {
			Class<?> persist = Class.forName("com.pos.sdk.security.PosSecurityManager");
			persist.getMethod("PedSetKeyEntry", String.class, byte[].class);
			LogUtil.si(getClass(), "存在persist安全类接口");
			isPersistApiExist = true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			LogUtil.si(getClass(), "不存在PosSecurityManager类");
			isPersistApiExist = false;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			LogUtil.si(getClass(), "不存在PedSetKeyEntry方法");
			isPersistApiExist = false;
		} catch (SecurityException e) {
			e.printStackTrace();
			LogUtil.si(getClass(), "触发SecurityException");
			isPersistApiExist = false;
		}

		try {
			// isCardReaderExist is set true as soon as the class is found, but any exception from
			// validateSdkVersion below resets it to false through the catch.
			Class.forName("com.pos.sdk.cardreader.PosCardReaderManager");
			LogUtil.si(getClass(), "存在PosCardReaderManager类");
			isCardReaderExist = true;

			// LOLLIPOP_MR1 is API level 22: devices below it are checked against the 2.0.x
			// requirement string, all others against the 2.1.x one.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
				AppTools.validateSdkVersion("2.0.36_20171110");
			} else {
				AppTools.validateSdkVersion("2.1.36_20171110");
			}
		} catch (Exception e) {
			e.printStackTrace();
			isCardReaderExist = false;
			LogUtil.si(getClass(), "不存在PosCardReaderManager类");
		}
	}
}
