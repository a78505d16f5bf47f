/*
 * Static logging facade that writes each message either to an optional log file or to Android
 * logcat, filtered by a shared minimum level. The single instance owns the PrintStream, so
 * openFile must run before anything reaches a file, and before that or after closeFile messages go
 * to logcat. A message goes to logcat only when toFile returns false, so a working file normally
 * takes the place of logcat output.
 */
package com.tw.ixlaren.util;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

public class TWLog{

	/**
	 * Used as the logcat tag and, when openFile(Context) runs, as the log file's base name, so
	 * setTag must be called before that to change the file name.
	 */
	protected static String logTag = "CPCLog";

	private static TWLog instance;
	
	/**
	 * Messages below this level are dropped; it is compared against the android.util.Log priority
	 * constants, so the default DEBUG keeps debug, info and error.
	 */
	private static int logLevel = Log.DEBUG;
	public static void setLevel(int nLevel)
	{
	    logLevel = nLevel;
	}
	
	public static void setTag(String strTag){
		logTag = strTag;
	}
	
	public static TWLog getInstance(){
		if(instance == null){
			instance = new TWLog();		
		}
		return instance;
	} 
	
	public static TWLog getLog(){
		if (instance == null)
		{
			instance = new TWLog();
		}
		return instance;
	}

	private PrintStream logFile = null;

	public void openFile(String strFileName)
	{
		if(logFile != null)
		{
			return;
		}
		// open log file
		File logf = new File(strFileName);
		try
		{
			// Appends while the existing file is under 1048576 bytes; a larger file is truncated
			// and restarted. The date line written next goes through error(), so it obeys
			// logLevel.
			logFile = new PrintStream(new FileOutputStream(logf, (logf.length() < 1048576)));
			error(new Date().toString());
		}
		catch (FileNotFoundException ex)
		{
			logFile = null;
		}

	}
	
	public void openFile(Context context){
		if (logFile != null)
        {
            return;
        }
        StringBuilder sb = new StringBuilder(256);
        File dir = Environment.getExternalStorageDirectory();
        // Without an external storage directory the file goes into the app's internal files
        // directory instead.
        if(dir != null)
        {
        	sb.append(dir.getAbsolutePath());
        	sb.append(File.separator);
        	sb.append("macromail");
        	sb.append(File.separator);
        	sb.append("logs");
        	dir = new File(sb.toString());
        	if(!dir.exists())
        	{
        		dir.mkdirs();
        	}
        }
        else
        {
        	sb.append(context.getFilesDir().getAbsolutePath());
        }
        sb.append(File.separator);
        sb.append(logTag);
        sb.append(".log.txt");
        // open log file
        File logf = new File(sb.toString());
        try
        {
            logFile = new PrintStream(new FileOutputStream(logf, (logf.length() < 1048576)));
            error(new Date().toString());
        }
        catch (FileNotFoundException ex)
        {
            logFile = null;
        }
        
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if(tm != null)
        {
        	// When the device id equals this fixed string, toFile reports failure even after
        	// writing, so every message also goes to logcat.
        	mIsSimulator = "000000000000000".equals(tm.getDeviceId());
        }
	}
	
	public void closeFile()
	{
		if (logFile != null)
		{
			logFile.close();
			logFile = null;
		}
	}
	
    private final byte[] NewLine = new byte[]{13, 10};  //0x0D,0x0A
    
    private boolean mIsSimulator = false;

    /**
     * Each message becomes one line of current milliseconds, a tab, the UTF-8 text and CR LF,
     * flushed at once; synchronized so concurrent callers do not interleave lines. Any exception
     * yields false, which sends the message to logcat instead.
     */
    private synchronized boolean  toFile(String msg, Throwable thrw) {
        if (logFile != null) {
            boolean bRet = false;
            try {
                if(msg != null)
                {
                    logFile.write(new StringBuilder(String.valueOf(System.currentTimeMillis())).append("\t").toString().getBytes("UTF-8"));
                    logFile.write(msg.getBytes("UTF-8"));
                    logFile.write(NewLine);
                    logFile.flush();
                }
                if (thrw != null) {
                    thrw.printStackTrace(logFile);
                    logFile.flush();
                }
                bRet = !mIsSimulator;
            } catch (Exception ex) {
                bRet = false;
            }
            return bRet;
        }
        else{
            return false;
        }
    }
    
    public static void debug(String msg)
	{
		if ((logLevel <= Log.DEBUG) && !getInstance().toFile(msg, null))
		{
			Log.d(logTag, msg);
		}
	}

	public static void info(String msg)
	{
		if ((logLevel <= Log.INFO) && !getInstance().toFile(msg, null))
		{
			Log.i(logTag, msg);
		}
	}

	public static void error(String msg)
	{
		if ((logLevel <= Log.ERROR) && msg != null && !getInstance().toFile(msg, null))
		{
			Log.e(logTag, msg);
		}
	}
	
	public static void error(String msg, Throwable thrw)
	{
		if ((logLevel <= Log.ERROR) && (msg != null || thrw != null) && !getInstance().toFile(msg, thrw))
		{
			if(msg != null)
			{
				Log.e(logTag, msg);
			}
			if(thrw != null)
			{
				thrw.printStackTrace();
			}
		}
	}
}
