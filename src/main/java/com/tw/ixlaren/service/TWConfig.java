package com.tw.ixlaren.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.util.TWLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TWConfig {
	
	public static int appVersion()
	{
		return 3 ;
	}
	
	public static String getAppCode(){
		return "fwpt" ;
	}
	
	public static int getSytemType(){
		return 1 ;
	}
	
	/**
	 * Read from the "app_rev" string resource in loadConfig; getAndroidappVersion returns ""
	 * instead of null.
	 */
	String AndroidappVersion;
	
	public void setIsGuest(boolean isGuest) {
		this.IsGuest = isGuest;
	}

	public boolean getIsGuest() {
		return IsGuest;
	}

	/**
	 * loadConfig resets this to true on every call.
	 */
	private boolean IsGuest;						// true为游客 false为正式用户
	 
	public String PersonId;
	public String ComPanyId;
	public int LocId; 
	public String UserId;
	public String UserPass;
	public String UserName;
	public String LoginGuid;
	public String HeadImg;
	public int MyWsId;
	public String Mobile;
	public String QQ;
	public String Maill;
 	
	
	public String DeviceId;
 
	public String NickName;
	
	
	public String PersonURL;
	public String ParTner;
	public String Seller;
	public String Logo; 
 
	
	public boolean AutoLogin;
	
	
	/**
	 * saveConfig stores UserPass only while this is true and writes an empty password otherwise.
	 */
	public boolean SavePass;

	/**
	 * Set by loadDeviceInfo: true only when DeviceId is null or empty, so after loadConfig's fixed
	 * non-empty DeviceId it is false.
	 */
	public boolean SaveLocal;
	public String Site_Name;
	public int Is_Site;
	public String Site_Id;
	

	// 版本号
	public String AppVersion;

	public String OsName;

	// 版本号
	public String OsVersion;

	/**
	 * 屏幕分辨率，如[720x1280]，表示宽为720，高位1280
	 */
	public String ScreenSize;
	/**
	 * 屏幕宽度
	 */
	public int ScreenWidth;
	/**
	 * 屏幕高度
	 */
	public int ScreenHeight;
	

	/**
	 * Null when external storage was not mounted during loadConfig; like the other media paths, it
	 * ends with a separator.
	 */
	public String mavPath() {
		return voiceMAVPath;
	}

	public String amrPath() {
		return voiceAMRPath;
	}

	// 设备语言
	public int Language;

	// 上下文
	Context mContext;

	// 服务器地址
	private String mServerUrl;
	// 商圈服务器地址
	private String mShopServerUrl;

	/**
	 * Lower-cased "language-country" of the default locale, for example "zh-cn", filled by
	 * loadDeviceInfo.
	 */
	private String mLang;

	// 临时路径
	String mMediaPath;
	String voiceAMRPath;
	String voiceMAVPath;
	String mHtmlPath;
	String mImagePath;
	String mZipImagePath;
	String mMailPath;
	String mCommodityPath;

	// 存储路径
	String mStorePath;

	// 缓存文件路径
	String mCachePath;

	/**
	 * Follows mServerUrl: both are set together in loadConfig and in setServerUrl.
	 */
	private String mActionUrl;
	
	/**
	 * Starts equal to the server URL in loadConfig; afterwards it changes only through
	 * setOldAtionUrl.
	 */
	private String oldActionUrl;

	/**
	 * Keeps the server URL from load time, so setMainUrl can switch back to it after setServerUrl
	 * has moved elsewhere.
	 */
	private String mMainUrl;
	
	// connection 的UA信息
	String mUserAgent;

	private String mRegisterUrl;

	private String mDownLoadUrl;
	
	private String mAddressUrl;
	
	private String mCapId;

	/**
	 * Maps a normalized sub-app URL (ending "jsp/?") to its guid; it stays null until
	 * initSubAppList runs, so the lookups below need loadConfig first.
	 */
	private HashMap<String, String> hmSubAppInfo;

	/**
	 * The sub-app URL most recently set through setSubActionUrl or setTmpSubAppUrl; getSubAppGuid
	 * uses it as the map key.
	 */
	private String tmpSubAppUrl;

	/**
	 * Each entry supplies a "servicename" (an exact name or a regex) and a "url"; getServiceUrl
	 * checks them in list order.
	 */
	private ArrayList<TWDataInfo> mServiceUrls;
	
	public String SotreName;
	public String SotreAdress;
	  /**
     * 店铺信息
     */
    public String SotreImage;
    public String ShopUserId; 
    public boolean IsShop; 
    
    
    /**
     * 用户-微信信息
     */
    public String WXNickName;
    public int FootBgColor;

	public String User_Private;
	public String MemberRank;
	public int HeaderBgColor;
	public int HeaderFontColor;
    
	public String getMainUrl() {
		return this.mMainUrl;
	}
	

	public void setOldAtionUrl(String oldActionUrl) {
		this.oldActionUrl = oldActionUrl;
	}

	/**
	 * Has no effect if mMainUrl already equals the current server URL, ignoring case, because
	 * setServerUrl skips equal values.
	 */
	public void setMainUrl() {
		this.setServerUrl(this.mMainUrl);
	}

	public String getOldActionUrl() {
		return oldActionUrl;
	}

	public void loadConfig(Context context) {
		DeviceId = "DE3C4D5FF";  
		mContext = context;
		// Same store that saveConfig writes; an empty saved string leaves the field at its current
		// value.
		SharedPreferences prefe = context.getSharedPreferences("fwpts_data", Context.MODE_PRIVATE);
		String strTmp = prefe.getString("username", ""); 
		String packageName = context.getPackageName();
		if (strTmp.length() != 0) {
			UserName = strTmp;
		}
		strTmp = prefe.getString("userpass", "");
		if (strTmp.length() != 0) {
			UserPass = strTmp;
		}
		strTmp = prefe.getString("userid", "");
		if (strTmp.length() != 0) {
			UserId = strTmp;
		}
		SavePass = prefe.getBoolean("savepass", false);
		AutoLogin = prefe.getBoolean("autologin", false);
		strTmp = prefe.getString("site_name", "");
		if (strTmp.length() != 0) {
			Site_Name = strTmp;
		} 
		// Defaults to "0"; a non-numeric saved value would make parseInt throw
		// NumberFormatException.
		strTmp = prefe.getString("is_site", "0");
		if (strTmp.length() != 0) {
			Is_Site = Integer.parseInt(strTmp);
		}
		 
		
		Resources res = context.getResources() ;
		mServerUrl = context.getString(res.getIdentifier("url_server", "string", packageName));
		if (!mServerUrl.endsWith("/")) {
			mServerUrl += "/";
		}

		mShopServerUrl = context.getString(res.getIdentifier("url_shop_server", "string", packageName));
		if (!mShopServerUrl.endsWith("/")) {
			mShopServerUrl += "/";
		}
		
		
		mRegisterUrl = context.getString(res.getIdentifier("url_register", "string", packageName));
		// Built from the raw "url_server" resource rather than the slash-normalized mServerUrl, so
		// the join depends on how the two resources are written.
		mAddressUrl = context.getString(res.getIdentifier("url_server", "string", packageName))
				+ context.getString(res.getIdentifier("url_addbooksearch", "string", packageName));
		mDownLoadUrl = context.getString(res.getIdentifier("url_dowload", "string", packageName));
		String strLang = context.getResources().getConfiguration().locale.getLanguage();
		
		// 1 for a Chinese locale, 2 for every other language.
		Language = 2;
		AndroidappVersion = context.getString(res.getIdentifier("app_rev", "string", packageName));
		
		if (strLang != null && strLang.equals("zh")) {
			Language = 1;
		}
		
		mStorePath = context.getFilesDir().getAbsolutePath() + File.separator; 
		// Action, main and old action URLs all start equal to the normalized server URL.
		mActionUrl = mServerUrl;
		mMainUrl = mActionUrl;
		oldActionUrl = mActionUrl;
		initSubAppList(); 
		// sdcard下高速缓存目录
		mMediaPath = null;
		File f = Environment.getExternalStorageDirectory();
		// When storage is not mounted, only mMediaPath is reset; the sub-paths keep their earlier
		// values, which are null on a first load.
		if (f != null && f.exists() && "mounted".equals(Environment.getExternalStorageState())) {
			mMediaPath = f.getAbsolutePath();
			mMediaPath += File.separator;
			mMediaPath += "fwpts";
			File mediaFile = new File(mMediaPath);
			if (!mediaFile.exists()) {
				// mkdir creates a single level and its result is ignored; each sub-folder below
				// depends on this parent existing.
				mediaFile.mkdir();
			}
			mMediaPath += File.separator;
			mHtmlPath = mMediaPath;
			mHtmlPath += "tohtm";
			File htmlFile = new File(mHtmlPath);
			if (!htmlFile.exists()) {
				htmlFile.mkdir();
			}
			mHtmlPath += File.separator;
			mImagePath = mMediaPath;
			mImagePath += "tmpimage";
			File imageFile = new File(mImagePath);
			if (!imageFile.exists()) {
				imageFile.mkdir();
			}
			mImagePath += File.separator;
			mZipImagePath = mMediaPath;
			mZipImagePath += "tmpzipimage";
			File zipImageFile = new File(mZipImagePath);
			if (!zipImageFile.exists()) {
				zipImageFile.mkdir();
			}
			mZipImagePath += File.separator;
			
			mMailPath = mMediaPath ; 
			mMailPath += "mail" ; 
			File mailFile = new File(mMailPath) ; 
			if (!mailFile.exists()) {
				mailFile.mkdir() ;
			}
			mMailPath += File.separator ; 
			
			
			mCommodityPath = mMediaPath ; 
			mCommodityPath += "commodity" ; 
			File commodityFile = new File(mCommodityPath) ; 
			if (!commodityFile.exists()) {
				commodityFile.mkdir() ; 
			} 
			mCommodityPath += File.separator ;
			
			
			
			voiceAMRPath = mMediaPath ; 
			voiceAMRPath += "amr" ; 
			File amrFile = new File(voiceAMRPath) ; 
			if (!amrFile.exists()) {
				amrFile.mkdir() ;
			} 
			voiceAMRPath += File.separator ; 
			
			
			
			voiceMAVPath = mMediaPath ; 
			voiceMAVPath += "mav" ; 
			File MAVFile = new File(voiceMAVPath) ; 
			if (!MAVFile.exists()) {
				MAVFile.mkdir() ;
			} 
			 
			voiceMAVPath += File.separator ;  
		
		}
		
		setIsGuest(true) ;
		
		// Must come after mContext is assigned above, since loadDeviceInfo reads it.
		loadDeviceInfo();
	}
	
	
	
	public String getCommodityPath() {
		return mCommodityPath  ;
	}  
	
	public String getImagePath() {
		return mImagePath  ;
	} 
	
	
	public String getmailPath() {
		return mMailPath  ;
	}
	 
	
	
	public String getZipImagePath() {
		return mZipImagePath  ;
	}
	
	
	public String getAndroidappVersion()
	{
		if(this.AndroidappVersion == null)
		{
			AndroidappVersion = "" ;
		}
		return AndroidappVersion ;
	}
	
	public void initSubAppList() {
		if (hmSubAppInfo == null) {
			hmSubAppInfo = new HashMap<String, String>();
		} else {
			hmSubAppInfo.clear();
		}
	}

	public String getSubGuId(String actionUrl) {
		String subGuId = null;
		String subAppUrl = actionUrl;
		if (subAppUrl.indexOf("http://") == -1 && subAppUrl.indexOf("https://") == -1) {
			subAppUrl = "http://" + subAppUrl;
		}
		if (subAppUrl.endsWith("/")) {
			subAppUrl += "jsp/?";
		} else {
			subAppUrl += "/jsp/?";
		}
		if (hmSubAppInfo.containsKey(subAppUrl)) {
			subGuId = hmSubAppInfo.get(subAppUrl).toLowerCase();
		}
		return subGuId;
	}

	public boolean exitsSubActionUrl(String url) {
		return hmSubAppInfo.containsKey(url);
	}

	/**
	 * Also makes this URL the current one for getSubAppGuid. Because the normalized URL ends with
	 * "?", setTmpSubAppUrl stores it unchanged.
	 */
	public void setSubActionUrl(String actionUrl, String strGuid) {
		if (actionUrl == null || actionUrl.length() == 0) {
			return;
		}
		String subAppUrl = actionUrl;
		if (subAppUrl.indexOf("http://") == -1 && subAppUrl.indexOf("https://") == -1) {
			subAppUrl = "http://" + subAppUrl;
		}
		if (subAppUrl.endsWith("/")) {
			subAppUrl += "jsp/?";
		} else {
			subAppUrl += "/jsp/?";
		}
		setTmpSubAppUrl(subAppUrl);
		hmSubAppInfo.put(subAppUrl, strGuid);
	}

	/**
	 * With mainflag set, returns the login guid; otherwise returns the guid for the current
	 * sub-app URL, not lower-cased, or null.
	 */
	public String getSubAppGuid(boolean mainflag) {
		String retGuId = null;
		if (mainflag) {
			retGuId = LoginGuid;
		} else {
			if (this.tmpSubAppUrl != null && this.tmpSubAppUrl.length() != 0) {
				if (hmSubAppInfo != null && hmSubAppInfo.containsKey(this.tmpSubAppUrl)) {
					retGuId = hmSubAppInfo.get(this.tmpSubAppUrl);
				}
			}
		}
		return retGuId;
	}

	public String getSubAppUrl() {
		return this.tmpSubAppUrl;
	}

	public void setTmpSubAppUrl(String tmpUrl) {
		if (tmpUrl == null || tmpUrl.length() == 0) {
			this.tmpSubAppUrl = null;
		} else {
			String subAppUrl = tmpUrl;
			if (subAppUrl.indexOf("http://") == -1 && subAppUrl.indexOf("https://") == -1) {
				subAppUrl = "http://" + subAppUrl;
			}

			if (subAppUrl.endsWith("/"))
				subAppUrl += "jsp/?";
			else if (!subAppUrl.endsWith("?")) {
				subAppUrl += "/jsp/?";
			}
			this.tmpSubAppUrl = subAppUrl;
		}
	}

	/**
	 * Needs mContext from loadConfig. Only four keys are written, not username or site values, and
	 * commit writes them synchronously.
	 */
	public void saveConfig() {
		SharedPreferences prefe = mContext.getSharedPreferences("fwpts_data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefe.edit();
		editor.putString("userid", UserId);
		editor.putString("userpass", SavePass ? UserPass : "");
		editor.putBoolean("savepass", SavePass);
		editor.putBoolean("autologin", AutoLogin);
		editor.commit();
	}

	public String getStorePath() {
		return mStorePath;
	}

	public String getAddressBookUrl() {
		return mAddressUrl;
	}

	public String getMediaPath() {
		return mMediaPath;
	}

	public String getHtmlPath() {
		return mHtmlPath;
	}

	public String getRegisterUrl() {
		return mRegisterUrl;
	}

	public String getActionUrl() {
		return mActionUrl;
	}

	public String getLang() {
		return mLang;
	}

	public String getLoginGuid() {
		return LoginGuid;
	}

	public String getDownLoadUrl(String serverUrl) {
		String strUrl = "";
		if (serverUrl == null || serverUrl.length() == 0) {
			strUrl += mServerUrl;
			strUrl = strUrl + mDownLoadUrl;
		} else if (serverUrl.indexOf("http://") == -1 && serverUrl.indexOf("https://") == -1) {
			strUrl = "http://" + serverUrl + mDownLoadUrl;
		} else
			strUrl = strUrl + serverUrl + mDownLoadUrl;

		return strUrl;
	}

	public String getServerUrl() {
		return this.mServerUrl;
	}

	public String getShopServerUrl() {
		return this.mShopServerUrl;
	}

	/**
	 * The first entry whose servicename equals classId or matches it as a regex wins; if that
	 * entry has no url, the loop stops and the server URL is returned. A malformed regex makes
	 * matches throw PatternSyntaxException.
	 */
	public String getServiceUrl(String classId) {
		if (mServiceUrls != null) {
			for (final TWDataInfo service : mServiceUrls) {
				String regex = service.getString("servicename");
				if (classId.equals(regex) || classId.matches(regex)) {
					String url = service.getString("url");
					if (url != null)
						return url;
					break;
				}
			}
		}
		return getServerUrl();
	}

	public String getActionUrl(String actionParam) {
		if (actionParam == null)
			return this.mActionUrl;

		String strClass = actionParam;
		if (actionParam.startsWith("classid=")) {
			int nIdx = actionParam.indexOf('&');
			if (nIdx > 0)
				strClass = actionParam.substring(8, nIdx);
			else
				strClass = actionParam.substring(8);
		}

		String actionUrl = getServiceUrl(strClass);
		if (actionUrl == null || actionUrl.equalsIgnoreCase(mActionUrl))
			return mActionUrl + actionParam;

		if (actionUrl.endsWith("/"))
			return String.format("%sjsp/?%s", actionUrl, actionParam);
		return String.format("%s/jsp/?%s", actionUrl, actionParam);
	}

	public int getMyWsId() {
		return MyWsId;
	}

	public String getUserName() {
		// Falls back to UserId when no user name was loaded or set.
		return UserName == null ? UserId : UserName;
	}

	public void setServerUrl(String serverUrl) {
		if (serverUrl == null || serverUrl.length() < 5 || (mServerUrl != null && serverUrl.equalsIgnoreCase(mServerUrl)))
			return;

		mServerUrl = serverUrl.toLowerCase();
		if (!mServerUrl.startsWith("http://") && !mServerUrl.startsWith("https://"))
			mServerUrl = "http://" + mServerUrl;
		if (!mServerUrl.endsWith("/"))
			mServerUrl += "/";

		mActionUrl = mServerUrl;
	}

	public void setServiceUrls(final List<TWDataInfo> services) {
		// A copy, so later changes to the caller's list do not affect lookups; a null list throws.
		mServiceUrls = new ArrayList<TWDataInfo>(services);
	}

	public void loadDeviceInfo() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (DeviceId == null || DeviceId.length() == 0) {
			SaveLocal = true ;
		}else {
			SaveLocal = false ;
		}
		// The telephony version is kept only if it contains a dot. For example, "12" with release
		// "9.0" gives "9.0", and the telephony value returns only when the release is empty or has
		// no dot either.
		String strTmp = tm.getDeviceSoftwareVersion();
		
		if (strTmp == null || strTmp.length() < 1) {
			strTmp = Build.VERSION.RELEASE;
		} else if (strTmp.indexOf('.') < 0) {
			strTmp = Build.VERSION.RELEASE;
			if (strTmp == null || strTmp.length() < 1 || strTmp.indexOf('.') < 0) {
				strTmp = tm.getDeviceSoftwareVersion();
			}
		}
		OsVersion = strTmp;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		ScreenWidth = dm.widthPixels;
		ScreenHeight = dm.heightPixels;
		ScreenSize = new StringBuilder(String.valueOf(dm.widthPixels)).append("x").append(dm.heightPixels).toString();
		StringBuilder sb = new StringBuilder(8);
		sb.append(Locale.getDefault().getLanguage());
		sb.append('-');
		sb.append(Locale.getDefault().getCountry());
		strTmp = sb.toString();
		mLang = strTmp.toLowerCase();

		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
			AppVersion = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Used when the package cannot be found.
			AppVersion = "1.0";
			TWLog.error("CPCConfig loadDeviceInfo get app version error: ", e);
		}
	}

	public String getConnectionUserAgent() {
		// Built once and cached, so AppVersion, OsVersion and ScreenSize must be loaded before the
		// first call.
		if (this.mUserAgent == null) {
			StringBuilder sb = new StringBuilder(128);
			sb.append("fwpt/");
			sb.append(AppVersion);
			sb.append(" (android;");
			sb.append(OsName);
			sb.append(";");
			sb.append(OsVersion);
			sb.append(";");
			sb.append(ScreenSize);
			sb.append(";tjb");
			sb.append(";fwpt;)");
			mUserAgent = sb.toString();
		}
		return mUserAgent;
	}

	public String getCachePath() {
		if (mCachePath == null) {
			StringBuilder sb = new StringBuilder(256);
			File f = Environment.getExternalStorageDirectory();
			TWLog.getLog();
			TWLog.info(Environment.getExternalStorageState());
			// Uses "<external>/sinocc/cpcportal/CPCCache/" when mounted, otherwise "<app cache
			// dir>/CPCCache/"; mkdirs also creates any missing parents, and the cached path ends
			// with a separator.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && f != null && f.exists()) {
				sb.append(f.getAbsolutePath());
				sb.append(File.separator);
				sb.append("sinocc");
				sb.append(File.separator);
				sb.append("cpcportal");

			} else {
				sb.append(mContext.getCacheDir().getPath());
			}
			sb.append(File.separator);
			sb.append("CPCCache");
			File dir = new File(sb.toString());
			if (!dir.exists())
				dir.mkdirs();
			sb.append(File.separator);
			mCachePath = sb.toString();
			TWLog.getLog();
			TWLog.info("Cache in: " + mCachePath);
		}
		return mCachePath;
	}



	public void setmCapId(String mCapId) {
		this.mCapId = mCapId;
	}



	public String getmCapId() {
		return mCapId;
	}
}
