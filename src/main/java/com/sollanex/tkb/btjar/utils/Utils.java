/*
 * Android helpers for a test tool: storage path constants, appending log text, saving and reading
 * script files, listing a directory, and formatting the current date and time. Every file helper
 * first checks that external storage is mounted and quietly does nothing otherwise. Paths are
 * built by joining a directory string and a file name with no separator added, so directory
 * arguments must end in a slash, as the constants do. isNullOrEmpty and initM1Key are pure helpers
 * with no storage access.
 */
package com.sollanex.tkb.btjar.utils;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class Utils {
    /**
     * 配置文件
     */
    public static final String FILENAME_CONFIG = "config.txt";
    /**
     * Second configuration file name, kept in the same configuration folder as the first.
     */
    public static final String FILENAME_CONFIG1 = "config1.txt";
    /**
     * 默认脚本文件名称
     */
    public static final String DEFAULT_SCRIPT = "default_script.txt";

    /**
     * 配置路径
     */
    public static final String CONFIG_PATH = android.os.Environment.getExternalStorageDirectory() + "/bletest/config/";

    /**
     * 脚本路径
     */
    public static final String SCRIPT_PATH = android.os.Environment.getExternalStorageDirectory() + "/bletest/script/";

    /**
     * 脚本管理路径
     */
    public static final String SCRIPT_MANA_PATH = android.os.Environment.getExternalStorageDirectory()
            + "/bletest/scriptmana/";

    /**
     * 缺省测试日志路径
     */
    public static final String TEST_LOG_PATH = android.os.Environment.getExternalStorageDirectory()
            + "/bletest/defaultlog/";

    /**
     * 历史日志路径
     */
    public static final String TEST_LOG = android.os.Environment.getExternalStorageDirectory() + "/bletest/log/";

    /**
     * 缺省脚本路径
     */
    public static final String DEFAULT_SCRIPT_PATH = android.os.Environment.getExternalStorageDirectory()
            + "/bletest/defaultscript/";


    /**
     * Appends one line to an hourly log file and swallows any I/O error after printing its stack
     * trace.
     */
    public static void blueToothLog(String messages) {
        // 保存到sdcard中
        try {
            StringBuffer sb = new StringBuffer();
            sb.append(messages + "\n");

            // 获取当前时间
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH counts from zero, hence the +1; none of the parts is zero-padded, so
            // the ninth hour is written as 9, not 09, and all writes within the same hour land in
            // one file.
            String fileName = "bluetoothlog-" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                    + calendar.get(Calendar.DAY_OF_MONTH) + "-" + calendar.get(Calendar.HOUR_OF_DAY) + ".txt";

            // When storage is not mounted, the message is dropped without any error.
            if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                String path = android.os.Environment.getExternalStorageDirectory() + "/tkb/baolilog/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // 操作文件
                FileOutputStream fos = new FileOutputStream(path + fileName, true);
                // The stream is opened in append mode, and finally closes it even when the write
                // fails.
                try {
                    fos.write(sb.toString().getBytes());
                } finally {
                    fos.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like blueToothLog, but the caller chooses the directory and file; the message still gets a
     * newline and is appended, and I/O errors are printed, not thrown.
     */
    public static void defaultLog(String path, String fileName, String messages) {
        // 保存到sdcard中
        try {
            StringBuffer sb = new StringBuffer();
            sb.append(messages + "\n");
            if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                L.e(path + fileName);
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName, true);
                try {
                    fos.write(sb.toString().getBytes());
                } finally {
                    fos.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list when storage is not mounted or the directory is missing; listFiles
     * returns null for a path that is not a directory, which also ends as an empty list.
     */
    public static List<File> readFiles(String path) {
        List<File> list = new ArrayList<File>();
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            L.e(path);
            File dir = new File(path);
            if (dir.exists()) {

                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        if (null != files[i]) {
                            list.add(files[i]);
                        }

                    }
                }

            }
        }

        return list;
    }

    /**
     * Replaces the file's contents fully rather than appending; I/O errors are printed and then
     * rethrown to the caller.
     */
    public static void saveScript(String path, String fileName, String content) throws Exception {
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            // Any null argument makes this a silent no-op, checked after the mounted check.
            if (null == path || null == fileName || null == content) {
                return;

            }
            L.e(path + fileName);
            StringBuffer sb = new StringBuffer();
            sb.append(content);
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(path + fileName);
            // The old file is deleted first, so the write always starts from an empty file.
            if (file.exists()) {
                file.delete();
            }
            try {
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(sb.toString().getBytes());
                } finally {
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw e;
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns the file's text, or null when storage is unmounted, the file cannot be opened or
     * reading fails.
     */
    public static String readScript(String path, String fileName) {
        String sb = null;
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            L.e(path + fileName);
            try {
                File file;
                // A null fileName makes path itself the full file path.
                if (null != fileName) {
                    file = new File(path + fileName);
                } else {
                    file = new File(path);
                }
                InputStream inStream = new FileInputStream(file);
                // The buffer is sized from the file length and filled by one read call; bytes are
                // decoded with the platform default charset.
                byte[] buffer = new byte[(int) file.length()];
                try {
                    inStream.read(buffer);
                } finally {
                    inStream.close();
                }
                sb = new String(buffer);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb;
    }

    /**
     * 判断对象是否为null或空(数组中所有元素均为空时也视为空)
     *
     * @param obj
     *            Object
     * @return boolean
     */
    public static boolean isNullOrEmpty(Object obj) {
        boolean b = true;
        if (obj == null) {
            b = true;
        } else if (obj instanceof CharSequence) {
            b = ((CharSequence) obj).length() == 0;
        } else if (obj instanceof Collection) {
            b = ((Collection<?>) obj).isEmpty();
        } else if (obj instanceof Map) {
            b = ((Map<?, ?>) obj).isEmpty();
        } else if (obj instanceof Object[]) {
            // An array counts as empty when it has no elements or when every element is empty by
            // this same test, applied recursively: {null, ""} is empty, while {null, 0} is not,
            // because an Integer reaches the final branch.
            Object[] object = (Object[]) obj;
            if (object.length == 0) {
                b = true;
            } else {
                b = true;
                for (int i = 0; i < object.length; i++) {
                    if (!isNullOrEmpty(object[i])) {
                        b = false;
                        break;
                    }
                }
            }
        } else {
            // Any other object, including primitive arrays, which are not Object[], counts as
            // non-empty.
            b = false;
        }
        return b;
    }

    /**
     * Month and day are zero-padded to two digits; with "-" the result looks like yyyy-MM-dd, and
     * with a null or empty separator like yyyyMMdd.
     */
    public static String getDate(String separator) {
        Calendar calendar = Calendar.getInstance();
        String year = calendar.get(Calendar.YEAR) + "";
        String month = (calendar.get(Calendar.MONTH) + 1) < 10 ? "0" + (calendar.get(Calendar.MONTH) + 1) : (calendar.get(Calendar.MONTH) + 1) + "";
        String day = calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + calendar.get(Calendar.DAY_OF_MONTH)
                : calendar.get(Calendar.DAY_OF_MONTH) + "";

        if (separator != null && separator.length() > 0) {
            return year + separator + month + separator + day;
        } else {
            return year + month + day;
        }
    }

    /**
     * Hours use the 24-hour field; each part is zero-padded, so seven minutes past nine with ":"
     * gives 09:07:00-style output.
     */
    public static String getTime(String separator) {
        Calendar calendar = Calendar.getInstance();
        String hour = calendar.get(Calendar.HOUR_OF_DAY) < 10 ? "0" + calendar.get(Calendar.HOUR_OF_DAY) : calendar
                .get(Calendar.HOUR_OF_DAY) + "";
        String minute = calendar.get(Calendar.MINUTE) < 10 ? "0" + calendar.get(Calendar.MINUTE) : calendar
                .get(Calendar.MINUTE) + "";
        String second = calendar.get(Calendar.SECOND) < 10 ? "0" + calendar.get(Calendar.SECOND) : calendar
                .get(Calendar.SECOND) + "";

        if (separator != null && separator.length() > 0) {
            return hour + separator + minute + separator + second;
        } else {
            return hour + minute + second;
        }

    }

    /**
     * Reads date and time from one Calendar, so the two halves agree; calling getDate then getTime
     * builds two instances that can disagree across midnight.
     */
    public static String getDateTime(String separator) {
        Calendar calendar = Calendar.getInstance();
        String datetime;
        String year = calendar.get(Calendar.YEAR) + "";
        String month = (calendar.get(Calendar.MONTH) + 1) < 10 ? "0" + (calendar.get(Calendar.MONTH) + 1) : (calendar.get(Calendar.MONTH) + 1) + "";
        String day = calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + calendar.get(Calendar.DAY_OF_MONTH)
                : calendar.get(Calendar.DAY_OF_MONTH) + "";

        String hour = calendar.get(Calendar.HOUR_OF_DAY) < 10 ? "0" + calendar.get(Calendar.HOUR_OF_DAY) : calendar
                .get(Calendar.HOUR_OF_DAY) + "";
        String minute = calendar.get(Calendar.MINUTE) < 10 ? "0" + calendar.get(Calendar.MINUTE) : calendar
                .get(Calendar.MINUTE) + "";
        String second = calendar.get(Calendar.SECOND) < 10 ? "0" + calendar.get(Calendar.SECOND) : calendar
                .get(Calendar.SECOND) + "";

        if (separator != null && separator.length() > 0) {
            datetime = year + separator + month + separator + day + separator + hour + separator + minute + separator
                    + second;
        } else {
            datetime = year + month + day + hour + minute + second;
        }
        return datetime;
    }

    public static int getSDK() {
        return Build.VERSION.SDK_INT;
    }

    // 将十六进制密钥按字节逆序
    public static String initM1Key(String key) {
        byte[] temp = ByteUtil.hexStr2Byte(key);
        byte[] value = new byte[temp.length];
        // Three bytes A1 B2 C3 come back as C3 B2 A1; an odd-length or non-hex key is left to
        // ByteUtil to handle.
        for (int i = 0; i < temp.length; i++) {
            value[i] = temp[temp.length - 1 - i];
        }
        return ByteUtil.hexToStr(value);
    }

}
