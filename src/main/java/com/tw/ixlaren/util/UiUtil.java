/*
 * Shared UI helpers kept in one lazily created instance, whose constructor builds the date
 * formatters and the fixed offset the relative-date methods count days from. Zip extraction checks
 * each entry with isWithinFolder before getRealFileName builds and creates its output path.
 * openFile picks an intent type through FileType, and showNotification and cancelNotification
 * share notification id 0.
 */
package com.tw.ixlaren.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UiUtil
{
	private static UiUtil mInstance;

	private SimpleDateFormat mDateFormat;
	private SimpleDateFormat mTimeFormat;
	private SimpleDateFormat mDateTimeFormat;
	/**
	 * Millisecond offset subtracted before dividing by a day, so day boundaries in the
	 * relative-date methods are counted from this fixed instant.
	 */
	private long mTimeZone;

	private UiUtil()
	{
		mDateFormat = null;
		mTimeFormat = null;
		mDateTimeFormat = null;
		mTimeZone = 0L;
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		mTimeFormat = new SimpleDateFormat("HH:mm");
		mDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		mTimeZone = new Date(1970, 1, 1, 0, 0, 0).getTime();
	}

	public static UiUtil getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new UiUtil();
		}
		return mInstance;
	}

	//字串转换色码
	public int stringToColor(String strColor){
		int color;
		if(strColor == null || strColor.length() < 7){
			color = 0;
		}else{
			int r = Integer.parseInt(strColor.substring(1,3), 16);
			int g = Integer.parseInt(strColor.substring(3,5), 16);
			int b = Integer.parseInt(strColor.substring(5,7), 16);
			int a = 0xFF;
			if(strColor.length() >= 9){
				a = Integer.parseInt(strColor.substring(7,9), 16);
			}
			color = Color.argb(a, r, g, b);
		}
		return color;
	}
	
	public String getDisplayDateTime(Date date){
		String strText;
		if(date == null){
			strText = "";
		}else{
			// Both times are cut into whole-day buckets, so nDay counts day boundaries crossed,
			// not 24-hour spans: 0 shows the time, 1 and 2 show fixed words, and anything else,
			// including negative values from future dates, shows the date.
			long nOld = (date.getTime() - mTimeZone) / 86400000;
			long nToday = (System.currentTimeMillis() - mTimeZone) / 86400000;
			int nDay = (int)(nToday - nOld);
			if (nDay == 0)
			{
				strText = mTimeFormat.format(date);
			}else if(1 == nDay){
				strText = "昨天";
			}else if(2 == nDay){
				strText = "前天";
			}else{
				strText = mDateFormat.format(date);
			}
		}
		return strText;
	}
	
	/**
	 * Same day bucketing as getDisplayDateTime, but today shows a fixed word instead of the time.
	 */
	public String getDisplayDate(Date date){
		String strText;
		if(date == null){
			strText = "";
		}else{
			long nOld = (date.getTime() - mTimeZone) / 86400000;
			long nToday = (System.currentTimeMillis() - mTimeZone) / 86400000;
			int nDay = (int)(nToday - nOld);
			if (nDay == 0)
			{
				strText = "今天";
			}else if(1 == nDay){
				strText = "昨天";
			}else if(2 == nDay){
				strText = "前天";
			}else{
				strText = mDateFormat.format(date);
			}
		}
		return strText;
	}
	
	public String getDateTime(Date date){
		String strText;
		if (date == null)
		{
			strText = "";
		}
		else
		{
			strText = mDateTimeFormat.format(date);
		}
		return strText;
	}

	//过滤HTML标签和实体
    public String replaceHtml(String html) {
    	if(html != null && !"".equals(html)){
    		// Matches named entities of 1 to 10 letters such as "&nbsp;". Numeric ones like
    		// "&#39;" are not removed.
    		String regEx = "\\&[a-zA-Z]{1,10};";
        	html= html.replaceAll(regEx, "");//去掉&xxx;
        	// Whole tags go after entities, e.g. "<p>a&amp;b</p>" becomes "ab".
        	regEx = "<[^>]*>";
        	html = html.replaceAll(regEx, "");
        	// Any leftover '(', ')', '/', '<' or '>' is then deleted on its own, so text such as
        	// "(1/2)" becomes "12".
        	regEx = "[(/>)<]";
        	html = html.replaceAll(regEx, "");
        	return html;
    	} else {
    		return "";
    	}
    	
    }
	     
	/**
	 * A connection error shows the localized connection text, the code and then the message on a
	 * new line; any other code shows the message followed by the code in parentheses. A null
	 * message appears as "null".
	 */
	public void showException(Context context, TWException ex)
	{
		StringBuilder sb = new StringBuilder(256);
		if (TWException.CONNECTION == ex.Code)
		{
			sb.append(context.getResources().getString(TWUtil.StringNameById("err_connetion",context)));
			sb.append("(");
			sb.append(ex.Code);
			sb.append(")\n");
			sb.append(ex.getMessage());
		}
		else
		{
			sb.append(ex.getMessage());
			sb.append("(");
			sb.append(ex.Code);
			sb.append(')');
		}
		Toast toast = Toast.makeText(context, sb, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 解压zip文件到指定目录
	 */
	public int upZipFile(String zipPath, String folderPath) {
		// Entries that resolve outside folderPath are skipped. Names are re-decoded from
		// ISO-8859-1 bytes as GB2312. Directory paths are built by plain concatenation, so
		// folderPath should end with a separator. Any exception ends extraction and gives -1; a
		// full extraction gives 0.
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zipPath);
			Enumeration zList = zipFile.entries();
			ZipEntry ze = null;
			byte[] buf = new byte[1024];
			String str = "";
			while (zList.hasMoreElements()) {
				ze = (ZipEntry) zList.nextElement();
				if (!isWithinFolder(folderPath, ze.getName())) {
					Log.d("upZipFile", "skip ze.getName() = " + ze.getName());
					continue;
				}
				if (ze.isDirectory()) {
					Log.d("upZipFile", "ze.getName() = " + ze.getName());
					str = folderPath + ze.getName();
					// The same ISO-8859-1 to GB2312 re-decoding as getRealFileName, here applied
					// to the whole path including folderPath; mkdir creates only the last level.
					str = new String(str.getBytes("8859_1"), "GB2312");
					Log.d("upZipFile", "str = " + str);
					File f = new File(str);
					f.mkdir();
					continue;
				}
				Log.d("upZipFile", "ze.getName() = " + ze.getName());
				// getRealFileName also creates any parent directories the entry name implies, so a
				// file entry is written even when its directory entry comes later or is absent.
				OutputStream os = new BufferedOutputStream(new FileOutputStream(
						getRealFileName(folderPath, ze.getName())));
				try {
					InputStream is = new BufferedInputStream(zipFile
							.getInputStream(ze));
					try {
						int readLen = 0;
						while ((readLen = is.read(buf, 0, 1024)) != -1) {
							os.write(buf, 0, readLen);
						}
					} finally {
						is.close();
					}
				} finally {
					os.close();
				}
			}
			zipFile.close();
		} catch (Exception e) {
			return -1;
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
				}
			}
		}
		return 0;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator on
	 * the prefix stops a sibling such as "/data/out2/x" from matching base "/data/out"; an entry
	 * resolving to the base itself is accepted.
	 */
	private static boolean isWithinFolder(String folderPath, String entryName) throws IOException {
		String base = new File(folderPath).getCanonicalPath();
		String target = new File(base, entryName).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	/**
	 * 给指定文件名解码
	 */
	public static File getRealFileName(String baseDir, String absFileName) {
		// Splits the entry name on "/", re-decodes each segment from ISO-8859-1 bytes as GB2312,
		// creates the directories and returns the file path without creating the file; e.g. base
		// "/x" with "a/b/c.txt" creates "/x/a/b" and returns "/x/a/b/c.txt". A name that splits to
		// nothing, such as "/", returns the base. A failed decode keeps the segment as it was.
		String[] dirs = absFileName.split("/");
		File ret = new File(baseDir);
		File result = null;
		String substr = null;
		if(dirs.length > 0) {
			for (int i = 0; i < dirs.length - 1; i++) {
				substr = dirs[i];
				try {
					substr = new String(substr.getBytes("8859_1"), "GB2312");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				ret = new File(ret, substr);

			}
			Log.d("upZipFile", "1ret = " + ret);
			if (!ret.exists()) {
				ret.mkdirs();
			}
			substr = dirs[dirs.length - 1];
			try {
				substr = new String(substr.getBytes("8859_1"), "GB2312");
				Log.d("upZipFile", "substr = " + substr);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			ret = new File(ret, substr);
			Log.d("upZipFile", "2ret = " + ret);
			result = ret;
		} else {
			result = ret;
		}
		return result;
	}
	
	public boolean openFile(String strFileName, Activity parent)
	{
		boolean bRet = true;
		try
		{
			// No dot, or a dot only at index 0, returns false. The extension runs from the last
			// dot and is lower-cased to match FileType keys, e.g. "photo.JPG" gives ".jpg".
			if(strFileName != null && strFileName.indexOf('.') > 0)
			{
				String strExt = strFileName.substring(strFileName.lastIndexOf("."))
						.toLowerCase();
				String strType = FileType.getInstance().getMediaType(strExt);
				if (strType != null
						&& strType.indexOf("image") != -1)
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Uri uri = Uri.fromFile(new File(strFileName));

					intent.setDataAndType(uri, "image/*");
					parent.startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri play = Uri.fromFile(new File(strFileName));
					intent.setDataAndType(play, (strType != null) ? strType
							: "*/*");
					parent.startActivity(intent);
				}
			}
			else
			{
				bRet = false;
			}
		}
		catch (Exception ex)
		{
			// Any exception, such as no activity able to handle the intent, is logged and gives
			// false.
			TWLog.error("open file error:", ex);
			bRet = false;
		}
		return bRet;
	}
	
	public void setToolbarButtonEnabled(View btn, boolean enabled){
		if (btn == null)
		{
			return;
		}
		btn.setEnabled(enabled);
		Drawable buttonImg = btn.getBackground();
		if (buttonImg != null)
		{
			// mutate gives this view its own drawable state, so the filter does not spread to
			// other views sharing the same background resource.
			buttonImg = buttonImg.mutate();
            if (enabled) {
                    buttonImg.clearColorFilter();
            } else {
            	// DST_OUT with alpha 168 removes about two-thirds of the background's opacity to
            	// show the button as disabled.
            	buttonImg.setColorFilter(Color.argb(168, 255, 75, 75), PorterDuff.Mode.DST_OUT);
            }
            btn.setBackgroundDrawable(buttonImg);
		}
	}

	public void showNotification(Context context, CharSequence tickerText, Intent intent)
	{
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.btn_login_long,
				context.getResources().getString(TWUtil.StringNameById("app_name",context)),
				System.currentTimeMillis());

		notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;// 设置声音为系统默认值
		notification.defaults |= Notification.DEFAULT_VIBRATE; // 设置振动
		// Default lights are cleared so that the green pattern set below, 500 ms on and 1000 ms
		// off, is used with FLAG_SHOW_LIGHTS.
		notification.defaults &= ~Notification.DEFAULT_LIGHTS; // 设置闪光
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 500;
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		PendingIntent pi = null;
		if (intent != null) {
			pi = PendingIntent.getActivity(context, 0, intent, 0);
		}
		notification.setLatestEventInfo(context, "提示", tickerText, pi);
		// Fixed id 0, so each call replaces the previous notification and cancelNotification
		// removes it.
		nm.notify(0, notification);
	}

	public void cancelNotification(Context context){
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(0);
	}

	public int dipToPx(Context context, int dip)
	{
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		// scaledDensity includes the user's font scale, and adding 0.5 rounds, e.g. 11 dip at 1.5
		// gives 16.5 + 0.5 = 17 px.
		return (int)(dip * scale + 0.5);
	}
}
