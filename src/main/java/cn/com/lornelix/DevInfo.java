/*
 * Gives device identity, version and status readings and a few settings for the terminal. Build
 * fields and system properties are read directly. Serial-number, version, clock, battery and
 * signing calls go through a PosManager, which fills caller-supplied byte buffers and returns a
 * length or a negative code; each getter turns that into a string, a number or null. The Context
 * constructor is the one that sets mContext and the telephony manager, so the SIM getters and the
 * printer check rely on it. Signing status is a short ASCII marker that is read from and written
 * to the device and compared against two fixed byte arrays.
 */
package cn.com.lornelix;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.com.lornelix.utils.SystemProperties;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 *
 * 获取设备相关信息和设置信息的工具类
 *
 */
public final class DevInfo {

    private static final int ERRORTYPE = -1;
    /**
     * Only this value from devInfoUpdateSysTime counts as success in updateSystemTime; 0 and every
     * other code give false.
     */
    private static final int CMD_SUCCESS = 1;
    private Context mContext;

    /**
     * Results of checkModuleStatus. The MODULE_* codes below are its recognised inputs, and any
     * other int yields MODULE_NOT_SUPPORT.
     */
    public static final int MODULE_NOT_SUPPORT = -1;
    public static final int MODULE_STATUS_NORMAL = 0;
    public static final int MODULE_STATUS_ERROR = 1;
    public static final int MODULE_PRINTER = 0;
    public static final int MODULE_MSCR = 1;
    public static final int MODULE_PINPAD = 2;
    public static final int MODULE_RFCARD = 3;
    public static final int MODULE_ICCARD = 4;
    public static final int MODULE_BUZZER = 5;
    public static final int MODULE_PSAM = 6;
    public static final int MODULE_BACKSRC = 7;
    public static final int MODULE_SCREEN = 8;
    public static final int MODULE_MIC = 9;
    public static final int MODULE_SDCARD = 10;
    public static final int MODULE_USB = 11;
    public static final int MODULE_3G = 12;
    public static final int MODULE_WIFI = 13;
    public static final int MODULE_ETHERNET = 14;
    public static final int MODULE_COM = 15;
    public static final int MODULE_HDMI = 16;
    public static final int MODULE_CAMERA = 17;
    public static final int MODULE_OS = 18;
    public static final int MODULE_STORAGE = 19;
    public static final int MODULE_POWERON = 20;
    public static final int MODULE_POWEROFF = 21;
    public static final int MODULE_HIBERNATE = 22;
    public static final int MODULE_WAKEUP = 23;

    private PosManager mPosManager;
    private TelephonyManager telephonyManager;

    /**
     * ASCII markers for the signed status. getDevSignedStatus compares the device's answer byte
     * for byte against these, and setDevSignedStatus writes them with their full lengths of 4 and
     * 6 bytes.
     */
    private byte[] signed = new byte[]{'S', 'I', 'G', 'N'};
    private byte[] unsign = new byte[]{'N', 'O', 'S', 'I', 'G', 'N'};

    /**
     * Only this constructor sets mContext and telephonyManager; getIMSI, getICCID and the printer
     * branch of checkModuleStatus read them.
     */
    protected DevInfo(Context context) {
        mPosManager = PosManager.create();
        mContext = context;

        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Leaves mContext and telephonyManager null, so an instance built this way fits only calls
     * that use neither.
     */
    protected DevInfo() {
        mPosManager = PosManager.create();
    }

    /**
     * 获取硬件序列号
     *
     * @return硬件序列号
     */
    @Deprecated
    public String getSerialNo() {
        String serialNo = null;
        serialNo = android.os.Build.SERIAL;
        return serialNo;
    }


    /**
     * 获取硬件序列号
     *
     * @return硬件序列号
     */
    public String getSN() {
        // Same value as getSerialNo, the Build serial field, but without the deprecation mark.
        return getSerialNo();
    }

    /*
    * 	参数
    *		sIn: 入参，字符串型CSN
    * 返回
	*		底层写入接口的返回值
	*/
    protected int setCSN(String sIn){
        //末尾补0后写入
        byte[] indata = (sIn + "000000").getBytes();

        // Six ASCII '0' are appended before writing, so "ABC" is sent as the 9 bytes "ABC000000".
        // The length passed is the byte count of that padded string in the platform charset.
        return mPosManager.devInfoSetVosCSN(indata, indata.length);
    }

    /**
     * 获取CSN号
     *
     * @return CSN号
     */
    public String getCSN() {
        // The device writes the CSN into this buffer and returns how many bytes it filled. Only
        // those bytes are decoded, and a count of 0 or below yields null.
        byte[] csn = new byte[256];
        int nbyte = mPosManager.devInfoGetCSN(csn);
        if (nbyte > 0) {
            //只取前14位
            return new String(Arrays.copyOf(csn, nbyte)).substring(0, 14);
        } else {
            return null;
        }
    }

    /**
     * @return IMSI
     */
    @Deprecated
    public String getIMSI() {
        // Reads through the TelephonyManager fetched in the Context constructor, as getICCID does.
        return telephonyManager.getSubscriberId();
    }

    @Deprecated
    public String getICCID() {
        return telephonyManager.getSimSerialNumber();
    }

    /**
     * 获取设备厂商
     *
     * @return设备厂商
     */
    @Deprecated
    public String getManufacture() {
        String serialNo = null;
        serialNo = android.os.Build.MANUFACTURER;
        return serialNo;
    }

    /**
     * 获取设备型号
     *
     * @return设备型号
     */
    @Deprecated
    public String getModel() {
        String serialNo = null;
        serialNo = android.os.Build.MODEL;
        return serialNo;
    }

    /**
     * 获取Android系统版本
     *
     * @return Android版本
     */
    @Deprecated
    public String getAndroidOSVersion() {
        String serialNo = null;
        serialNo = android.os.Build.VERSION.RELEASE;
        return serialNo;
    }

    /**
     * 获取Android Linux内核版本
     *
     * @return Linux内核版本
     */
    @Deprecated
    public String getAndroidKernelVersion() {
        // Runs cat on /proc/version in a child process, with stderr merged into stdout, and joins
        // every output line with no separator. Any exception is printed, and the text read so far,
        // possibly empty, is logged and returned.
        String kernelOSVersion = "";
        String[] args = new String[]{"/system/bin/cat", "/proc/version"};
        String workdirectory = "/system/bin/";
        ProcessBuilder bulider = null;
        Process process = null;
        try {
            bulider = new ProcessBuilder(args);
            bulider.directory(new File(workdirectory));
            bulider.redirectErrorStream(true);
            process = bulider.start();
            InputStream in = process.getInputStream();
            InputStreamReader isrout = new InputStreamReader(in);
            BufferedReader brout = new BufferedReader(isrout, 8 * 1024);
            for (String line = null; (line = brout.readLine()) != null; ) {
                kernelOSVersion += line;
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("DevInfo", "----Linux Kernal is :" + kernelOSVersion);
        return kernelOSVersion;
    }

    /**
     * 获取ROM版本
     *
     * @return ROM版本
     */
    @Deprecated
    public String getROMVerion() {
        return android.os.Build.DISPLAY;
    }

    /**
     * 应用固件版本
     *
     * @return 固件版本
     */
    @Deprecated
    public String getFirmwareVersion() {
        // Same Build display string as getROMVerion.
        return android.os.Build.DISPLAY;
    }


    /**
     * @return 硬件版本
     */
    public String getHardwareVersion() {
        // The device fills up to 256 bytes and returns the count. Only those bytes become the
        // string, trimmed of surrounding whitespace, and a count of 0 or below gives null;
        // getVOSVersion works the same way.
        byte[] tmp = new byte[256];
        int ret = mPosManager.devInfoGetHardVersion(tmp);
        if (ret > 0) {
            return new String(Arrays.copyOf(tmp, ret)).trim();
        } else {
            return null;
        }

    }

    /**
     * 获取vos 核心版本
     *
     * @return vos 基础软件版本
     */
    public String getVOSVersion() {
        byte[] tmp = new byte[256];
        int ret = mPosManager.devInfoGetVosVersion(tmp);
        if (ret > 0) {
            return new String(Arrays.copyOf(tmp, ret)).trim();
        } else {
            return null;
        }

    }

    /**
     * 获取vos boot软件版本
     *
     * @return vos boot软件版本
     */
    public String getVOSBootVersion() {
        // Unlike the hardware and VOS versions, this string is not trimmed.
        byte[] vosBootVersion = new byte[256];
        int ret = mPosManager.devInfoGetVosBootVersion(vosBootVersion);
        if (ret > 0) {
            return new String(Arrays.copyOf(vosBootVersion, ret));
        } else {
            return null;
        }
    }

    /**
     * 设置系统时间
     *
     * @param date 日期，格式为yyyyMMdd
     * @param time 时间，格式为HHmmss
     * @return 设置成功返回true
     * @throws ParseException
     */
    public boolean updateSystemTime(String date, String time) throws
            ParseException {
        if (date == null || time == null) {
            throw new NullPointerException("date and time should not be null!");
        }

        String s = date + time;

        // Joins the two parts into 14 digits and checks the range of each field. For example
        // "20240115" + "093000" passes, while month 13 or hour 24 fail. The year prefix allows
        // 1900 to 2099 here and is narrowed further below.
        boolean isCurrectFormate = s.matches("^((?:19|20)\\d\\d)(0[1-9]|" +
                "1[012])(0[1-9]|[12][0-9]|3[01])(0\\d|1\\d|2[0-3])(0\\d" +
                "|[1-5]\\d)(0\\d|[1-5]\\d)$");

        if (!isCurrectFormate) {
            throw new IllegalArgumentException("date should be yyyyMMdd, " +
                    "time should be HHmmss");
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        // Strict parsing rejects calendar-impossible values that the pattern lets through, such as
        // 20230231, by throwing ParseException.
        formatter.setLenient(false);

        Date dateTime = formatter.parse(s);
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateTime);

        // Only years 2000 to 2037 reach the device, so "19991231" passes the pattern but throws
        // IllegalArgumentException here.
        if (2000 > cal.get(Calendar.YEAR) || 2037 < cal.get(Calendar.YEAR)) {
            throw new IllegalArgumentException("year " + cal.get(Calendar.YEAR) + " is not allowed, " +
                    "it must between 2000 and 2037!");
        } else {
            // The time is read in the default time zone and sent as epoch milliseconds. A return
            // of 1 means success, and anything else gives false.
            int ret = mPosManager.devInfoUpdateSysTime(cal.getTimeInMillis());
            if (ret == CMD_SUCCESS) {
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * 设置系统时区，暂不支持
     *
     * @param timeZone 时区，如“+8”
     * @return 始终返回false
     */
    public boolean updateSystimeTimezone(String timeZone) {
        // Ignores its argument and changes nothing.
        return false;
    }

    /**
     * 取SE芯片时间
     *
     * @return 系统时间，成功返回秒，失败返回-1
     */
    public long getSETime() {
        return mPosManager.devInfoGetSeTime();
    }

    /**
     * 返回非接ARM版SDK版本
     *
     * @return SDK版本
     */
    public String getSDKVersion() {
        return mPosManager.devInfoGetSDKVersion();
    }

    /**
     * 返回模块状态
     *
     * @return MODULE_NOT_SUPPORT，不支持此模块；
     * MODULE_STATUS_NORMAL，模块工作正常；
     * MODULE_STATUS_ERROR，模块工作异常。
     */
    public int checkModuleStatus(int module) {

        // Only the printer and contactless cases touch hardware. Every other listed module returns
        // a fixed answer, with ethernet and HDMI reported as not supported.
        switch (module) {
            case MODULE_PRINTER:
                int ret;
                // Opens a printer through a new PosManager to test it. Results above 0, -111 and
                // -112 count as normal, and anything else at or below 0 is an error. The printer
                // is closed again except when open returned -112.
                Printer mPrinter = PosManager.create().printer(mContext);
                ret = mPrinter.open();
                if (ret <= 0 && ret != -112 && ret != -111) {
                    Log.d("PosManager", "open printer module error, code = " + ret);
                    return MODULE_STATUS_ERROR;
                } else {
                    if (ret != -112) mPrinter.close();
                    return MODULE_STATUS_NORMAL;
                }
            case MODULE_MSCR:
                return MODULE_STATUS_NORMAL;
            case MODULE_PINPAD:
                return MODULE_STATUS_NORMAL;
            case MODULE_RFCARD:
                int ret1;
                // Same open test for the contactless reader, closing it with argument 0 unless
                // open returned -112.
                Contactless contactless = PosManager.create().contactless();
                ret1 = contactless.open(null);
                if (ret1 <= 0 && ret1 != -112 && ret1 != -111) {
                    Log.d("PosManager", "open rfcard module error, code = " + ret1);
                    return MODULE_STATUS_ERROR;
                } else {
                    if (ret1 != -112) contactless.close(0);
                    return MODULE_STATUS_NORMAL;
                }
            case MODULE_ICCARD:
                return MODULE_STATUS_NORMAL;
            case MODULE_BUZZER:
                return MODULE_STATUS_NORMAL;
            case MODULE_PSAM:
                return MODULE_STATUS_NORMAL;
            case MODULE_BACKSRC:
                return MODULE_STATUS_NORMAL;
            case MODULE_SCREEN:
                return MODULE_STATUS_NORMAL;
            case MODULE_MIC:
                return MODULE_STATUS_NORMAL;
            case MODULE_SDCARD:
                return MODULE_STATUS_NORMAL;
            case MODULE_USB:
                return MODULE_STATUS_NORMAL;
            case MODULE_3G:
                return MODULE_STATUS_NORMAL;
            case MODULE_WIFI:
                return MODULE_STATUS_NORMAL;
            case MODULE_ETHERNET:
                return MODULE_NOT_SUPPORT;
            case MODULE_HDMI:
                return MODULE_NOT_SUPPORT;
            case MODULE_CAMERA:
                return MODULE_STATUS_NORMAL;
            case MODULE_OS:
                return MODULE_STATUS_NORMAL;
            case MODULE_STORAGE:
                return MODULE_STATUS_NORMAL;
            case MODULE_POWERON:
                return MODULE_STATUS_NORMAL;
            case MODULE_POWEROFF:
                return MODULE_STATUS_NORMAL;
            case MODULE_HIBERNATE:
                return MODULE_STATUS_NORMAL;
            case MODULE_WAKEUP:
                return MODULE_STATUS_NORMAL;
            case MODULE_COM:
                return MODULE_STATUS_NORMAL;
            default:
                return MODULE_NOT_SUPPORT;
        }
    }

    /**
     * 获取PPGO证书版本
     *
     * @return PPGO证书版本 成功返回证书版本号 ，失败返回null
     */
    public String getCertVersion() {
        // Version number reported by the parsed certificate, for example "3", or null when getCert
        // gives null.
        X509Certificate cert = getCert();
        return cert == null ? null : String.valueOf(cert.getVersion());
    }

    /**
     * 获取PPGO证书名称
     *
     * @return PPGO证书名称 成功返回证书序列号 ，失败返回null
     */
    public String getCertName() {
        // Returns the certificate serial number as a decimal string rather than a subject name, or
        // null when no certificate parses.
        X509Certificate cert = getCert();
        return cert == null ? null : String.valueOf(cert.getSerialNumber());
    }

    /**
     * 获取PPGO证书
     */
    public X509Certificate getCert() {
        //判断CertList 是否有证书
        CertList certlist = PosManager.create().cert().getCertList();
        // A null certificate list gives null, and an existing but empty client list throws
        // RuntimeException. A null or unparsable entry gives null; otherwise the bytes fetched
        // with argument 2 are decoded as X.509.
        X509Certificate x509 = null;
        if (certlist == null) {
            return x509;
        } else {
            if (certlist.getClientCertList().length > 0) {
                //读取证书
                byte[] cert = PosManager.create().cert().getClientTrustRootCert(2);
                if (cert == null) {
                    return x509;
                }
                CertificateFactory certificateFactory;
                try {
                    certificateFactory = CertificateFactory.getInstance("X.509");
                    x509 = (X509Certificate) certificateFactory.generateCertificate(
                            new ByteArrayInputStream(cert));
                } catch (CertificateException e) {
                    e.printStackTrace();
                    x509 = null;
                }
            } else {
                throw new RuntimeException("no cert exist!");
            }
        }
        return x509;
    }

    /**
     * 获取硬件维护intent
     *
     * @return new Intent()
     */
    public Intent getHWMaintainIntent() {
        // Builds an explicit launcher intent for a fixed package and activity. Nothing checks that
        // the target is installed, and starting an intent whose component is absent throws
        // ActivityNotFoundException.
        Intent mIntent = new Intent(Intent.ACTION_MAIN);
        mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn;
        String pkgName = "com.meig.validationtools";
        cn = new ComponentName(pkgName, pkgName + ".VolidationToolsMainActivity");
        mIntent.setComponent(cn);
        return mIntent;
    }

    /**
     * 获取硬件检测intent
     *
     * @return new Intent()
     */
    public Intent getHWDetectionIntent() {
        // Implicit action limited to the system settings package, so only an activity there can
        // receive it.
        Intent mIntent = new Intent("com.android.settings.DETECTION_SETTINGS");
        //系统默认为 settings
        mIntent.setPackage("com.android.settings");
        return mIntent;
    }

    /**
     * 获取OTA版本信息
     *
     * @return OTA版本，未设置时返回null
     */
    public String getOTAVersion() {
        // The null default means an unset property returns null rather than an empty string.
        return SystemProperties.get("ro.product.version", null);
    }

    public String getDTEAccessToNetworkLicence() {

        // The answer depends only on Build.MODEL. The two listed models share one fixed string,
        // and any other model throws RuntimeException.
        String deviceInfo = getModel();
        String retVal = null;
        switch (deviceInfo) {
            case "KT7909":
            case "A90":
                retVal = "17-A225-170266";
                break;
            default:
                throw new RuntimeException("UNKNOW DEVICE");
        }
        return retVal;
    }

    public String getBankInfo() {

        // Read the same way as getOTAVersion, giving null when unset.
        return SystemProperties.get("ro.device.bank", null);
    }

    public float getButtonBatteryVoltage() {
        byte[] battery = new byte[2];
        // The device fills two bytes, low byte first. A negative result is returned as the float
        // itself; otherwise the raw value is divided by 1000. For example, bytes {0xB8, 0x0B} give
        // 0x0BB8 = 3000 and so 3.0.
        int ret = mPosManager.devInfoGetBtnBatteryVoltage(battery);

        if (ret < 0) {
            return (float) ret;
        } else {
            int tmp = ((battery[1] & 0xff) << 8) + (battery[0] & 0xff);
            float volt = (float) (tmp / 1000.0);
            return volt;
        }
    }

    public DevSignedStatusInterface getDevSignedStatus() {
        byte[] tmp = new byte[6];
        // The device returns the marker length, and up to 6 bytes fit. A negative result becomes
        // UNKOWN with that code; otherwise the first ret bytes are matched, and resultCode holds
        // the length.
        int ret = mPosManager.devInfoGetDevSignedStatus(tmp);
        DevSignedStatusInterface dssi;

        if (ret < 0) {
            dssi = new DevSignedStatus(Type.UNKOWN, ret);
        } else {
            byte[] status = Arrays.copyOf(tmp, ret);
            dssi = checkStatusType(status, ret);
        }
        return dssi;
    }

    private DevSignedStatusInterface checkStatusType(byte[] status, int ret) {
        DevSignedStatusInterface dssi;

        // An exact match is needed, length included: "SIGN" gives SIGNED and "NOSIGN" gives
        // UNSIGN. Anything else, such as padded or partial text, gives UNKOWN.
        if (Arrays.equals(status, signed)) {
            dssi = new DevSignedStatus(Type.SIGNED, ret);
        } else if (Arrays.equals(status, unsign)) {
            dssi = new DevSignedStatus(Type.UNSIGN, ret);
        } else {
            dssi = new DevSignedStatus(Type.UNKOWN, ret);
        }
        return dssi;
    }

    public int setDevSignedStatus(Type type) {
        // UNKOWN and null write nothing and return -1. The other two types send their marker with
        // its full length and return the device's code.
        int ret = -1;
        if (type == Type.SIGNED) {
            ret = mPosManager.devInfoSetDevSignedStatus(signed, signed.length);
        } else if (type == Type.UNSIGN) {
            ret = mPosManager.devInfoSetDevSignedStatus(unsign, unsign.length);
        }

        return ret;
    }

    public void GetTermInfo(byte[] out_info) {

        // Needs at least 40 bytes. For the two listed models a fixed 40-byte record is copied into
        // the front of out_info, with unset positions left at 0. For any other model out_info is
        // left as it was.
        if (out_info.length < 40) {
            throw new RuntimeException("out_info lenth " + out_info.length + "too small");
        }

        String deviceInfo = getModel();
        byte[] info = null;
        switch (deviceInfo) {
            case "A90":
            case "KT7909":
                info = new byte[40];
                info[0] = '$';
                info[6] = ' ';
                info[7] = ' ';
                info[8] = 1;
                info[9] = 1;
                info[10] = 1;
                info[11] = 1;
                info[12] = 1;
                info[13] = 1;
                info[15] = 1;
                info[16] = 1;
                info[18] = 1;
                info[19] = 1;
                info[29] = 1;
                info[31] = 1;
                info[32] = 1;
                info[33] = 1;
                info[34] = 1;
                System.arraycopy(info, 0, out_info, 0, info.length);

                break;
        }

    }

    /**
     * Pair returned by getDevSignedStatus: the decoded type plus either the device's error code or
     * the marker length.
     */
    private class DevSignedStatus implements DevSignedStatusInterface {

        private Type stausType;
        private int resultCode;

        public DevSignedStatus(Type stausType, int resultCode) {
            super();
            this.stausType = stausType;
            this.resultCode = resultCode;
        }

        @Override
        public Type getStatusType() {
            return stausType;
        }

        @Override
        public int getResultCode() {
            return resultCode;
        }
    }

    public enum Type {
        SIGNED, UNSIGN, UNKOWN;
    }

    public interface DevSignedStatusInterface {
        Type getStatusType();

        int getResultCode();
    }

}
