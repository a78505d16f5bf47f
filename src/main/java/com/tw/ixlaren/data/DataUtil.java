/*
 * Lazily created singleton that copies values between string maps and data objects by reflection
 * over public fields. The field list of each class is cached. Dates are parsed with one of six
 * preset formats, chosen by the shape of the string. Static helpers build cache file and folder
 * names from a data object's type, id and parent id, and recursively delete folders and hash files
 * with MD5.
 */
package com.tw.ixlaren.data;

import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWLog;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DataUtil {
	private static DataUtil mInstance = null;
	private HashMap<Class<?>, ArrayList<Field>> mFieldsCache;
	private SimpleDateFormat mDfDate;
	private SimpleDateFormat mDfDateTime;
	private SimpleDateFormat mDfDateTimeZ;
	private SimpleDateFormat mDfDateTimeGmtZ;
	private SimpleDateFormat mDfDateTimeGmtz;
	private SimpleDateFormat mDfDateTimeGmt;
	/**
	 * Get DataUtil instance(create if first call)
	 */
	public synchronized static DataUtil getInstance() {
		// The formats and the field cache are created together on first use, so any instance
		// returned already has them set.
		if(mInstance==null) {
			mInstance = new DataUtil();
			mInstance.mDfDate = new SimpleDateFormat("yyyy-MM-dd");
			mInstance.mDfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			mInstance.mDfDateTimeZ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
			mInstance.mDfDateTimeGmtZ = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z",Locale.US);
			mInstance.mDfDateTimeGmtz = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z",Locale.US);
			mInstance.mDfDateTimeGmt = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss",Locale.US);

			mInstance.mFieldsCache = new HashMap<Class<?>, ArrayList<Field>>(4);
		}
		
		return mInstance;
	}
	
	/**
	 * Class.getFields gives public fields, inherited ones included. Array and final fields are
	 * skipped, so constants such as TMP_DATA_ID never show up as settable fields. Each class's
	 * list is built once and then reused.
	 */
	private ArrayList<Field> getFields(Class<?> clazz) {
		ArrayList<Field> list = mFieldsCache.get(clazz);
		if(list==null) {
			list = new ArrayList<Field>();
			Field[] fs = clazz.getFields();
			for(int i=0;i < fs.length;i++) {
				if(fs[i].getType().isArray()) /*Do not support */
					continue;
				if(Modifier.isFinal(fs[i].getModifiers()))
					continue;
				list.add(fs[i]);
			}
			mFieldsCache.put(clazz, list);
		}
		return list;
	}
	public void attributesToData(HashMap<String,String> attributes, IBaseData data) {
		if(attributes!=null) {
			int nCount = attributes.size();
			if(nCount>=1) {

				// Map keys must be lowercase field names: field Sortindex reads key "sortindex".
				// Keys with no matching field are ignored.
				List<Field> fs = getFields(data.getClass());
				Iterator<Field> it = fs.iterator();
				String key;
				while(it.hasNext()) {
					Field f = it.next();
					key = f.getName().toLowerCase();
					if(attributes.containsKey(key)) {
						try {
							if(String.class==f.getType()) {
								f.set(data, attributes.get(key));
							}
							else if("int".equals(f.getType().getName()) || Integer.class==f.getType()) {
								String val = attributes.get(key);
								// A null or empty value sets 0. A non-numeric value throws inside
								// the try; the error is logged and the field keeps its old value.
								if(val==null || val.length()<1)
									f.set(data, 0);
								else
									f.set(data, Integer.parseInt(val));
							}
							else if(Date.class==f.getType()) {
								f.set(data, stringToDate(attributes.get(key)));
							}
							else if("boolean".equals(f.getType().getName())) {
								String val = attributes.get(key);
								// Any non-null value other than "0" counts as true, so "false"
								// also sets true.
								f.setBoolean(data, (val!=null&&!"0".equals(val)));
							}
							else {
								// Other field types get the raw string; if the type can't hold it,
								// the exception is caught and logged.
								f.set(data, attributes.get(key));
							}
						}
						catch(Exception e) {
							TWLog.getLog().error("DataUtil attributesToData error on field: " + key, e);
						}
					}
				}
				// These keys are parsed outside the try, so a non-numeric value throws out of the
				// method. "-9999" becomes a generated id through setDataId.
				if(attributes.containsKey("dataid")) {
					data.setDataId(Integer.parseInt(attributes.get("dataid")));
				}
				if(attributes.containsKey("parentid")) {
					data.setParentId(Integer.parseInt(attributes.get("parentid")));
				}
			}
		}
	}
	
	public void dataToAttributes(IBaseData data, HashMap<String,String> attributes) {
		// Only keys already present in the map are filled, so the caller lists the wanted keys. An
		// empty map is left as it is. Null fields are written as null values; int and boolean
		// fields fall through to toString.
		if(attributes!=null && attributes.size()>=1) {
			List<Field> fs = getFields(data.getClass());
			Iterator<Field> it = fs.iterator();
			String key;
			while(it.hasNext()) {
				Field f = it.next();
				key = f.getName().toLowerCase();
				if(attributes.containsKey(key)) {
					try {
						if(Integer.class==f.getType()) {
							Integer val = (Integer)f.get(data);
							attributes.put(key, val==null ? null : String.valueOf(val));
						}
						else if(Date.class==f.getType()) {
							Date val = (Date)f.get(data);
							// Written as "yyyy-MM-dd HH:mm:ss", which stringToDate reads back
							// through its length-over-10 branch; a null date becomes "".
							attributes.put(key, dateToString(val));
						}
						else {
							Object obj = f.get(data);
							if(obj!=null)
								attributes.put(key, obj.toString());
							else 
								attributes.put(key, null);
						}
					}
					catch(Exception e) {
						TWLog.getLog().error("DataUtil attributesToData error on field: " + key, e);
					}
				}
			}
			
			// The ids are not reflected fields, so they come from the getters.
			if(attributes.containsKey("dataid")) {
				attributes.put("dataid",String.valueOf(data.getDataId()));
			}
			
			if(attributes.containsKey("parentid")) {
				attributes.put("parentid",String.valueOf(data.getParentId()));
			}
		}
	}

	public Date stringToDate(String str) {
		if(str!=null && str.length()>=1) {
			SimpleDateFormat df = null;
			// A comma means a day-name format. For "Tue, 3 Jun 2008 11:05:30 GMT", with 28 chars
			// and "GMT", the zone-name pattern is used; strings of 25 chars or fewer use the
			// pattern with no zone.
			if(str.indexOf(',')>0) {
				 int nCount = str.length();
				 if(nCount>25) {
					 if(str.indexOf("GMT")>0) {
						 df = mDfDateTimeGmtz;
					 }
					 else {
						 df = mDfDateTimeGmtZ;
					 }
				 }
				 else {
					 df = mDfDateTimeGmt;
				 }
			}
			else if(str.indexOf('T')>0) {
				df = mDfDateTimeZ;
				int nCount = str.length();
				// Drops the colon from a trailing offset, e.g. "+08:00" becomes "+0800", as the Z
				// pattern expects; a trailing "Z" (UTC) becomes "+0000".
				if('Z'== str.charAt(nCount-1)) {
					str = str.substring(0,nCount-1) + "+0000";
				}
				else if(':'== str.charAt(nCount-3)) {
					str = new StringBuilder(str.substring(0,nCount-3)).append(str.substring(nCount-2)).toString();
				}
			}
			else if(str.length()>10) {
				df = mDfDateTime;
			}
			else {
				df = mDfDate;
			}
			try {
				return df.parse(str);
			}
			catch(ParseException e) {
				TWLog.getLog().error("DataUtil.stringToDate error: " + str, e);
			}
		}
		return null;
	}
	
	public String dateToString(Date date) {
		return date==null ? "" : mDfDateTime.format(date);
	}

	
	/**
	 * For a TWMod with id 12 and seq 3 this gives "twmod_12_3"; seq -1 gives "twmod_12_".
	 */
	public static String getDataCacheFileName(IBaseData data, int seq) {
		StringBuilder sb = new StringBuilder(256);
		
		sb.append(getDataType(data));
		sb.append('_');
		
		if(-1!=seq) {
			sb.append(new StringBuilder(String.valueOf(data.getDataId())).append("_").append(seq).toString());
		}
		else {
			sb.append(new StringBuilder(String.valueOf(data.getDataId())).append("_").toString());
		}
		return sb.toString();
	}
	
	public static String getDataCacheFdr(IBaseData data) {
		StringBuilder sb = new StringBuilder(256);
		// The parent id is appended straight to the cache root text, so a root ending in a
		// separator makes the parent folder a subfolder. Parent 5 under "/cache/" gives
		// "/cache/5/", created one level deep if missing; parent 0 gives the root itself.
		sb.append(TWService.getInstance().getConfig().getCachePath());

		if(data.getParentId()!=0) {
			sb.append(String.valueOf(data.getParentId()));
			File f = new File(sb.toString());
			if(!f.exists())  {
				f.mkdir();
			}
			sb.append(File.separatorChar);
		}
		
		return sb.toString();
	}
	
	public static String getRelativeCachePath(String path) {
		String strRoot = TWService.getInstance().getConfig().getCachePath();
		// A path equal to the root, or outside it, is returned unchanged.
		if(path!=null && path.length()>strRoot.length() && path.startsWith(strRoot)) {
			return path.substring(strRoot.length());
		}
		return path;
	}
	
	/**
	 * Unlike BaseDataImpl.getDataType, this ignores any table name and always uses the lowercased
	 * simple class name.
	 */
	public static String getDataType(Object obj) {
		String name = obj.getClass().getName();
		int nIdx = name.lastIndexOf('.');
		if(nIdx>0) {
			return name.substring(nIdx+1).toLowerCase();
		}
		return name.toLowerCase();		
	}
	
	public static String getDataType(Class<?> dataClass) {
		String name = dataClass.getName();
		int nIdx = name.lastIndexOf('.');
		if(nIdx>0) {
			return name.substring(nIdx+1).toLowerCase();
		}
		return name.toLowerCase();		
	}
	
	public static String getDataIcon(IBaseData data) {
		try {
			// getMethod throws rather than returning null when getIcon is absent, so a missing
			// method or a failed call ends in the catch and returns null.
			Method m = data.getClass().getMethod("getIcon");
			if(m!=null) {
				Object o = m.invoke(data);
				if(o!=null) {
					return o.toString();
				}
			}
		}
		catch(Exception e)
		{
			
		}
		return null;
	}
	
	public static void deleteFolder(File dir, boolean deleteSelf) {
		// dir must be a listable directory, as the loop reads the length of listFiles' result.
		// Subfolders are emptied and then removed.
		File[] files = dir.listFiles();
		for(int i=0;i<files.length;i++) {
			if(files[i].isDirectory()) {
				deleteFolder(files[i], true);
			}
			else {
				files[i].delete();
			}
		}
		
		if(deleteSelf) {
			dir.delete();
		}
	}
	static final char[] digits = { '0' , '1' , '2' , '3' , '4' , '5' , '6' , '7' ,'8' , '9' , 'a' , 'b' , 'c' , 'd' , 'e' , 'f' };
	public static String getMD5(File file) {
		try {

			MessageDigest md = MessageDigest.getInstance("MD5");
			FileInputStream in = new FileInputStream(file);
			if(in!=null) {
				byte[] buf = new byte[1024];
				int nCount;
				while(true) {
					nCount = in.read(buf);
					// read returns -1 at end of file, which stops the loop.
					if(nCount<1)
						break;
					md.update(buf, 0, nCount);
				}
				in.close();
			}
			byte[] md5 = md.digest();
			StringBuilder sb = new StringBuilder(md5.length * 2);
			for ( int i = 0; i < md5.length; i++) {
				// Each byte becomes two lowercase hex chars, high nibble first; the mask removes
				// sign extension, so byte -1 gives "ff" and the 16-byte digest gives 32 chars.
				sb.append(digits[ (md5[i] >> 4) & 0x0f ]);
				sb.append(digits[ md5[i] & 0x0f ]);
			}
			return sb.toString();
		}
		catch(Throwable e) {
			// Any failure, such as a missing file, is logged, and null is returned.
			TWLog.error( "XPSCoder.getMD5",e);
		
		}
		return null;
	}
}
