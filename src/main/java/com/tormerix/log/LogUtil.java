/*
 * Writes messages to the Android log, tagged with the calling class or fragment, only while the
 * static ifShowLog switch is on (see openLog and closeLog). The short and s-prefixed methods pass
 * the text through MaskLog and then into log with a level code: 1 for info, 2 for warning, 3 for
 * error. Each message becomes two log lines: a header with the process label, level and timestamp,
 * then the detail. Only e with a Fragment and an Exception goes through logE, which also dumps the
 * stack trace.
 */
package com.tormerix.log;

import android.app.Fragment;
import android.util.Log;

import com.tormerix.utils.AppUtil;
import com.tormerix.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("rawtypes")
public class LogUtil {
	/**
	 * Label printed in every header line; replaced by setProcess.
	 */
	private static String process = "basewinsdk";
	/**
	 * Off by default, and every log method then writes nothing; masking in the s-methods still
	 * runs before this flag is checked.
	 */
	public static boolean ifShowLog = false;

	public static void setProcess(String str) {
		process = str;
	}

	public static <T extends Class> void w(T classObj, Fragment fragment, String str) {
		log(classObj, fragment, str, 2);
	}

	public static <T extends Class> void w(T classObj, String str) {
		sw(classObj, str);
	}

	public static <T extends Class> void sw(T classObj, String str) {
		w(classObj, (Fragment) null, MaskLog(str));
	}

	private static <T extends Class> void e(T classObj, Fragment fragment, String str) {
		log(classObj, fragment, str, 3);
	}

	public static <T extends Class> void e(T classObj, String str) {
		se(classObj, str);
	}

	public static <T extends Class> void se(T classObj, String str) {
		e(classObj, (Fragment) null, MaskLog(str));
	}

	public static <T extends Class> void e(T classObj, Fragment fragment, Exception ex) {
		logE(classObj, fragment, ex);
	}

	/**
	 * Unlike the Fragment overload, this path logs only the masked exception message, without the
	 * stack trace.
	 */
	public static <T extends Class> void e(T classObj, Exception ex) {
		se(classObj, ex);
	}

	public static <T extends Class> void se(T classObj, Exception ex) {
		e(classObj, (Fragment) null, MaskLog(ex.getMessage()));
	}

	public static <T extends Class> void i(T classObj, Fragment fragment, String str) {
		log(classObj, fragment, str, 1);
	}

	public static <T extends Class> void i(T classObj, String str) {
		si(classObj, str);
	}

	public static <T extends Class> void si(T classObj, String str) {
		i(classObj, (Fragment) null, MaskLog(str));
	}
	

	/**
	 * A blank message is replaced by a warning and forced to level 2. Levels at or below 1 go to
	 * Log.i, 3 and above to Log.e, and anything else to Log.w. A fragment's simple class name
	 * takes precedence over the class's full name as the tag.
	 */
	private static void log(Class<?> classObj, Fragment fragment, String str, int logType) {
		if (ifShowLog) {
			if (StringUtils.isBlank(str)) {
				str = "warning: log is empty.";
				logType = 2;
			}
			String TAG = "";
			if (fragment != null) {
				TAG = fragment.getClass().getSimpleName();
			} else {
				TAG = classObj.getName();
			}
			List<String> logStringList = generateLogContent(str, logType, TAG);
			if (logType <= 1) {
				for (String logString : logStringList) {
					Log.i(TAG, logString);
				}
			} else if (logType >= 3) {
				for (String logString : logStringList) {
					Log.e(TAG, logString);
				}
			} else {
				for (String logString : logStringList) {
					Log.w(TAG, logString);
				}
			}
		}
	}

	/**
	 * The message goes through e(classObj, String), which masks it and tags it with the class name
	 * even when a fragment is given. The stack frames, one per line, then go out unmasked in a
	 * single Log.e under this method's tag.
	 */
	private static void logE(Class<?> classObj, Fragment fragment, Exception ex) {
		if (ifShowLog) {
			String TAG = "";
			if (fragment != null) {
				TAG = fragment.getClass().getSimpleName();
			} else {
				TAG = classObj.getName();
			}
			if (ex != null) {
				e(classObj, ex.getMessage());
				StringBuffer sb = new StringBuffer();
				StackTraceElement[] stackTrace = ex.getStackTrace();
				for (StackTraceElement stackTraceElement : stackTrace) {
					sb.append(stackTraceElement.toString() + "\n");
				}
				Log.e(TAG, sb.toString());
			} else {
				List<String> logStringList = generateLogContent("warning: exception is empty." , 2, TAG);
				for (String logString : logStringList) {
					Log.w(TAG, logString);
				}
			}
		}

	}

	/**
	 * Level 3 is labelled error, 1 is labelled info, and any other value is labelled warning. For
	 * example, with process basewinsdk and level 1 the header reads [ basewinsdk ] [ info ] [
	 * current time ].
	 */
	private static List<String> generateLogContent(String detail, int logType, String TAG) {
		List<String> logStringList = new ArrayList<String>();
		String logTypeString = "";
		switch (logType) {
		case 3:
			logTypeString = "error";
			break;
		case 1:
			logTypeString = "info";
			break;
		default:
			logTypeString = "warning";
			break;
		}
		StringBuffer sb = new StringBuffer();
		sb.append("[ " + process + " ] ");
		sb.append("[ " + logTypeString + " ] ");
		sb.append("[ " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " ]");
		logStringList.add(sb.toString());
		logStringList.add("[ " + detail + " ]");
		return logStringList;

	}

	/**
	 * 打开log
	 * */
	public static void openLog() {
		ifShowLog = true;
	}

	/**
	 * 关闭log
	 * */
	public static void closeLog() {
		ifShowLog = false;
	}
	
	/**
	 * log中字符控制，user版本下当字符串中数字个数达到16个及以上时，将所有数字替换成*；当字符串中包含字样为ret、结果时，不做替换
	 * @param str 需要打印的字符串
	 * @return 处理后的字符串
	 */
	private static String MaskLog(String str){
		if(!StringUtils.isEmpty(str) && !str.contains("ret") && !str.contains("结果")
				&& !str.contains("结果") && AppUtil.getProp("ro.build.type", "user").equals("user")){
			int digiCount = 0;
			Pattern p = Pattern.compile("[\\d]");
			Matcher matcher = p.matcher(str);
			String result = str;
			while(matcher.find()){
				digiCount ++;
			}
			if(digiCount >= 16){
				// replaceAll resets the matcher, so reusing it after the counting loop still
				// replaces digits from the start of the string.
				result = matcher.replaceAll("*");
			}
			return result;
		}
		return str;
	}
}
