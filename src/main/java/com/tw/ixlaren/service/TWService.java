/*
 * A process-wide singleton that holds a client session: the config object, an account list, menu
 * modules, tokens keyed by public id, a main Handler and a local message database. Most request
 * methods fill a TWDataInfo map and send it through a TWConnection they create themselves. A null
 * reply, or a "success" value other than "2", becomes a TWException carrying the connection's
 * Result and Message or the reply's error. init must run before any method that reads the config,
 * because that object is created only there. logon also opens the per-user database and loads the
 * module list that getMods later filters and groups.
 */
package com.tw.ixlaren.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWMod;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.data.WXUserCache;
import com.tw.ixlaren.im.util.PreferencesUtils;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.TWLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TWService {

	/**
	 * Null until init runs, and null again after clearConfig; methods that dereference it throw
	 * NullPointerException in between.
	 */
	private TWConfig mConfig = null;
	/**
	 * Filled by cLogin through setAccountList; getIndexAccount and swapAccount dereference it, so
	 * it must be set first.
	 */
	private ArrayList<TWDataInfo> mAList = null;
	private ArrayList<TWMod> mMods;
	private Handler mHandler;
	private Store mStore;
	/**
	 * Written by each getMods call that finds modules loaded, so it describes only the most recent
	 * such call.
	 */
	private boolean IsGroup;
	/**
	 * Starts at -1; this class only stores it and hands it back.
	 */
	private int handlerClas = -1;
	/**
	 * Created on the first call to the no-argument getInstance; nothing here ever replaces it.
	 */
	private static TWService mInstance = null;
	/**
	 * Maps a public id to its token; created lazily by the token setters.
	 */
	private TWDataInfo mWXTokens = null;

	/**
	 * Creates the shared instance on first use with every field empty, so init still has to be
	 * called before any config-dependent method.
	 */
	public static TWService getInstance() {
		if (mInstance == null) {
			mInstance = new TWService();
		}
		return mInstance;
	}

	/**
	 * Replaces the whole token map: it clears existing entries, then stores each entry's
	 * "access_token" under its "publicid". A null list leaves the map empty.
	 */
	public void setAllWXToken(ArrayList<TWDataInfo> charges) {
		if (mWXTokens == null) {
			mWXTokens = new TWDataInfo();
		} else {
			mWXTokens.clear();
		}
		if (charges != null) {
			String key = "";
			for (TWDataInfo twDataInfo : charges) {
				key = twDataInfo.getString("publicid");
				mWXTokens.put(key, twDataInfo.getString("access_token"));
			}
		}
	}

	public void setWXToken(String publicId, String wxToken) {
		if (mWXTokens == null) {
			mWXTokens = new TWDataInfo();
		}
		mWXTokens.put(publicId, wxToken);
	}

	/**
	 * Returns "" when no token has ever been stored; otherwise the result is whatever getString
	 * yields for that id.
	 */
	public String getWXToken(String publicId) {
		if (mWXTokens == null) {
			return "";
		}
		return mWXTokens.getString(publicId);
	}

	public void setHandlerClas(int handlerClas) {
		this.handlerClas = handlerClas;
	}

	public void setMainHandler(Handler handler) {
		mHandler = handler;
	}

	public Handler getMainHandler() {
		return mHandler;
	}

	public int getHandlerClas() {
		return handlerClas;
	}

	/**
	 * Unlike the other overload, this does not create the instance, so getInstance() and init must
	 * both have run before it is called.
	 */
	public static TWService getInstance(String appUrl) {
		mInstance.getConfig().setTmpSubAppUrl(appUrl);
		return mInstance;
	}

	public void setAppUrl(String appUrl) {
		mConfig.setTmpSubAppUrl(appUrl);
	}

	public void init(Context mContext) {
		mConfig = new TWConfig();
		mConfig.loadConfig(mContext);
	}

	/**
	 * Returns "" for a null or empty map. Otherwise it returns "serviceurl" in both cases, but it
	 * changes the config only when "flag" is absent. Example: {serviceurl=u, loginguid=g} sets the
	 * sub URL and guid and returns "u"; adding flag=1 returns "u" and leaves the config unchanged.
	 */
	public String setSubAppInfo(HashMap<String, String> map) {
		if (map == null || map.size() == 0) {
			return "";
		}
		if (!map.containsKey("flag")) {
			mConfig.setSubActionUrl(map.get("serviceurl"), map.get("loginguid"));
		}
		return map.get("serviceurl");
	}

	public TWConfig getConfig() {
		return mConfig;
	}

	/**
	 * Asks the given URL for its server configuration and turns a null reply into a TWException.
	 */
	public TWDataInfo getConfigInfo(String mShopServicceUrl) throws TWException {
		TWConnection conn = new TWConnection();
		TWDataInfo info = conn.doGetServConf(mShopServicceUrl);
		if (info == null) {
			throw new TWException(conn.Result, conn.Message);
		}
		return info;
	}

	/**
	 * Marks the connection as a sub connection before the request. parseInt throws
	 * NumberFormatException if "wsid" is missing or not numeric.
	 */
	public int getMyWsId() throws TWException {
		TWConnection conn = new TWConnection();
		conn.setIsSub();
		TWDataInfo info = new TWDataInfo();
		info = conn.doAction(
				"classid=cpcworkspace&action=getmywsid", info);
		if (info == null) {
			throw new TWException(conn.Result, conn.Message);
		}
		return Integer.parseInt(info.getString("wsid"));
	}

	/**
	 * Unlike getMyWsId, this uses the default, non-sub connection and reads the id with getInt.
	 */
	public int getWsId(String sqlwhere) throws TWException {
		TWConnection conn = new TWConnection();
		TWDataInfo info = new TWDataInfo();
		info.put("sqlwhere", sqlwhere);
		info.put("issystemworkspace", "2");
		info = conn.doAction("classid=cpcworkspace&action=getwsid", info);
		if (info == null) {
			throw new TWException(conn.Result, conn.Message);
		}
		return info.getInt("wsid");
	}

	/**
	 * Copies the caller's data into a new map before adding "outrefflag", so the caller's map is
	 * not changed. On success the reply's sub server URL and sub login guid become the config's
	 * sub action URL.
	 */
	public void subApplogon(TWDataInfo dataInfo) throws TWException {
		TWDataInfo info = new TWDataInfo();
		info.putAll(dataInfo);
		info.put("outrefflag", "3");
		TWConnection conn = new TWConnection();
		info = conn.doAction(
				"classid=cpcmobileuserappaccess&action=access", info);
		if (info == null) {
			throw new TWException(conn.Result, conn.Message);
		}
		mConfig.setSubActionUrl(info.getString("subserverurl"),
				info.getString("subloginguid"));
		info.clear();
	}

	public void clearConfig() {
		mConfig = null;
	}

	/**
	 * Every exception is swallowed, including the NullPointerException from calling getString on a
	 * null reply; in those cases the stored token is left as it was.
	 */
	public void getToken(String publicid) {
		TWDataInfo data = new TWDataInfo();
		TWConfig config = getConfig();
		data.put("userid", config.UserId);
		data.put("publicid", publicid);
		TWConnection conn = new TWConnection();
		try {
			data = conn
					.doAction("m/member/weixin/get_token.jhtml", data);
			setWXToken(publicid, data.getString("accesstoken"));
		} catch (Exception e) {
		}
	}

	public ArrayList<TWDataInfo> getAccountList() {
		return mAList;
	}

	/**
	 * Throws if the account list has not been set or the index is out of range.
	 */
	public TWDataInfo getIndexAccount(int index) {
		return mAList.get(index);
	}

	/**
	 * Replaces the list contents with the given accounts and returns the last entry whose
	 * "isdefault" is "1". Example: flags "0","1","1" return the third entry. It returns null when
	 * no entry is the default or the list is null.
	 */
	TWDataInfo setAccountList(ArrayList<TWDataInfo> aList) {
		TWDataInfo outTWDataInfo = null;
		if (mAList == null) {
			mAList = new ArrayList<TWDataInfo>();
		} else {
			mAList.clear();
		}
		if (aList != null) {
			mAList.addAll(aList);
			for (TWDataInfo sUser : mAList) {
				if ("1".equals(sUser.getString("isdefault"))) {
					outTWDataInfo = sUser;
				}
			}
			return outTWDataInfo;
		} else {
			return outTWDataInfo;
		}
	}

	/**
	 * Sets "iscurr" to "1" on the entry at index and to "0" on all others; both isSite branches do
	 * the same. An out-of-range index leaves every entry at "0".
	 */
	void setCurrAccountLogin(int index, int isSite) {
		if (mAList == null) {
			return;
		}

		int i = 0;
		for (TWDataInfo sUser : mAList) {
			sUser.put("iscurr", "0");
			if (1 == isSite) {
				if (i == index) {
					sUser.put("iscurr", "1");
				}
			} else {// engineer
				if (i == index) {
					sUser.put("iscurr", "1");
				}
			}
			i = i + 1;
		}
	}

	/**
	 * index has the form "<id>_<companyid>". Site accounts are matched on siteid and the others on
	 * engineerid. Example: siteid "7" and companyid "3" match "7_3". Each matching entry is marked
	 * current and has data merged into it; every other entry is marked "0".
	 */
	void setAccountInfo(String index, TWDataInfo data, int isSite) {
		if (mAList == null) {
			return;
		}

		for (TWDataInfo sUser : mAList) {
			sUser.put("iscurr", "0");
			if (1 == isSite) {
				String siteUser = sUser.getString("siteid") + "_"
						+ sUser.getString("companyid");
				if (index.equals(siteUser)) {
					sUser.put("iscurr", "1");
					sUser.putAll(data);
				}
			} else {// engineer
				String siteUser = sUser.getString("engineerid") + "_"
						+ sUser.getString("companyid");
				if (index.equals(siteUser)) {
					sUser.put("iscurr", "1");
					sUser.putAll(data);
				}
			}
		}

	}

	/**
	 * Switches the session to the account at index. It saves the current action URL and points the
	 * server at the account's "requesturl". An account that already has a userid is applied from
	 * its cached fields without a request. Otherwise it logs in by id on the new server. After the
	 * cached profile is applied, or the by-id login succeeds, it returns "true".
	 */
	public String swapAccount(int index) throws TWException {
		TWDataInfo pram = mAList.get(index);
		TWService manager = TWService.getInstance();
		TWConfig config = manager.getConfig();
		config.setOldAtionUrl(config.getActionUrl());
		config.setServerUrl(pram.getString("requesturl"));
		if (pram.getString("userid").length() != 0) {
			config.UserId = pram.getString("userid");
			config.UserName = pram.getString("username");
			config.Mobile = pram.getString("mobile");
			config.setmCapId(pram.getString("capid"));
			config.QQ = pram.getString("qq");
			config.Maill = pram.getString("email");
			config.HeadImg = pram.getString("imagename");
			config.PersonURL = pram.getString("htmlurl");
			config.SotreName = pram.getString("storename");
			config.SotreImage = pram.getString("storeimage");
			config.SotreAdress = pram.getString("areafullname")
					+ pram.getString("address");
			config.ComPanyId = pram.getString("companyid");
			config.Site_Id = pram.getString("siteid");
			setCurrAccountLogin(index, config.Is_Site);
			return "true";
		} else {// account not logged in yet
			TWDataInfo data = new TWDataInfo();
			TWConnection conn = new TWConnection();
			// Site mode sends only site and company ids; engineer mode also sends the engineer id
			// and uses a different endpoint.
			if (1 == config.Is_Site) {
				// site login by site id
				data.put("siteid", pram.getString("siteid"));
				data.put("companyid", pram.getString("companyid"));
				data = conn
						.doAction("/m/login/siteloginBySiteId.jhtml", data);
			} else {
				// engineer login by engineer id
				data.put("siteid", pram.getString("siteid"));
				data.put("companyid", pram.getString("companyid"));
				data.put("engineerid", pram.getString("engineerid"));
				data = conn.doAction(
						"/m/login/engineerLoginByEngineerId.jhtml", data);
			}
			// On either failure the server URL goes back to the saved old URL before the throw, so
			// the session stays on its previous server.
			if (data == null) {
				config.setServerUrl(config.getOldActionUrl());
				throw new TWException(conn.Result, "config is error");
			}
			if (!"2".equals(data.getString("success"))) {
				config.setServerUrl(config.getOldActionUrl());
				throw new TWException(conn.Result, data.getString("error"));
			}

			config.UserId = data.getString("userid");
			config.UserName = data.getString("username");
			config.Mobile = data.getString("mobile");
			config.setmCapId(data.getString("capid"));
			config.QQ = data.getString("qq");
			config.Maill = data.getString("email");
			config.HeadImg = data.getString("imagename");
			config.PersonURL = data.getString("htmlurl");
			config.SotreName = data.getString("storename");
			config.SotreImage = data.getString("storeimage");
			config.SotreAdress = data.getString("areafullname")
					+ data.getString("address");

			// Company and site ids are taken from the account entry, not from the login reply.
			config.ComPanyId = pram.getString("companyid");
			config.Site_Id = pram.getString("siteid");
			// Builds the key the same way setAccountInfo builds its match. The reply is merged
			// into the matched entry and that entry is marked current.
			String fcj;
			if (1 == config.Is_Site) {
				fcj = pram.getString("siteid") + "_"
						+ pram.getString("companyid");
			} else {
				fcj = pram.getString("engineerid") + "_"
						+ pram.getString("companyid");
			}
			setAccountInfo(fcj, data, config.Is_Site);
			return "true";
		}
	}

	/**
	 * Runs a two-step login. First it logs in with name and password on the main URL, and the
	 * reply's "data" list becomes the account list. Then it switches the server to the default
	 * account's "requesturl" and logs in by id there. A failure in the second step restores the
	 * old server URL, as in swapAccount.
	 */
	public void cLogin() throws TWException {
		TWConfig config = getConfig();
		config.setMainUrl();
		TWDataInfo data = new TWDataInfo();
		data.put("username", config.UserName);
		String password = config.UserPass;
		// A null stored password is sent as an empty string.
		if (password == null) {
			password = "";
		}
		data.put("password", password);
		TWConnection conn = new TWConnection();
		if (1 == config.Is_Site) {
			// site
			data = conn.doAction("/m/login/sitelogin.jhtml", data);
		} else {
			// engineer
			data = conn.doAction("/m/login/engineerlogin.jhtml", data);
		}
		if (data == null) {
			throw new TWException(conn.Result, conn.Message);
		}
		if (!"2".equals(data.getString("success"))) {
			// Clears the reply before throwing; the thrown exception carries the connection's
			// message, not the reply's error text.
			data.clear();
			throw new TWException(conn.Result, conn.Message);
		}
		// The cast is unchecked, so element types are not checked here. A missing list gives a
		// null pram and the "config is error" throw below.
		TWDataInfo pram = setAccountList((ArrayList<TWDataInfo>) data.get("data"));
		// The reply map is reused as the second request, so it is emptied first. pram stays valid
		// because setAccountList kept a reference to that entry.
		data.clear();
		if (pram == null) {
			throw new TWException(conn.Result, "config is error");
		}

		config.setOldAtionUrl(config.getActionUrl());
		config.setServerUrl(pram.getString("requesturl"));
		if (1 == config.Is_Site) {
			// site
			data.put("siteid", pram.getString("siteid"));
			data.put("companyid", pram.getString("companyid"));
			data = conn.doAction("/m/login/siteloginBySiteId.jhtml", data);
		} else {
			// engineer
			data.put("siteid", pram.getString("siteid"));
			data.put("companyid", pram.getString("companyid"));
			data.put("engineerid", pram.getString("engineerid"));
			data = conn.doAction(
					"/m/login/engineerLoginByEngineerId.jhtml", data);
		}
		if (data == null) {
			config.setServerUrl(config.getOldActionUrl());
			throw new TWException(conn.Result, "config is error");
		}
		if (!"2".equals(data.getString("success"))) {
			config.setServerUrl(config.getOldActionUrl());
			throw new TWException(conn.Result, data.getString("error"));
		}
		config.UserId = data.getString("userid");
		config.UserName = data.getString("username");
		config.Mobile = data.getString("mobile");
		config.setmCapId(data.getString("capid"));
		config.QQ = data.getString("qq");
		config.Maill = data.getString("email");
		config.HeadImg = data.getString("imagename");
		config.PersonURL = data.getString("htmlurl");
		config.SotreName = data.getString("storename");
		config.SotreImage = data.getString("storeimage");
		config.SotreAdress = data.getString("areafullname")
				+ data.getString("address");

		config.ComPanyId = pram.getString("companyid");
		config.Site_Id = pram.getString("siteid");
		String fcj;
		if (1 == config.Is_Site) {
			fcj = pram.getString("siteid") + "_"
					+ pram.getString("companyid");
		} else {
			fcj = pram.getString("engineerid") + "_"
					+ pram.getString("companyid");
		}
		setAccountInfo(fcj, data, config.Is_Site);
	}

	/**
	 * Logs in against the action URL and copies the profile into the config. It hands client
	 * relations to WXUserCache and the token list to setAllWXToken, and saves the user name and
	 * device id on the device. It then logs in to the shop server with the encrypted mobile number
	 * and copies the shop fields. Either failed reply throws.
	 */
	public void login(Context mcontext) throws TWException {
		TWDataInfo info = new TWDataInfo();
		TWConfig config = getConfig();
		info.put("username", config.UserName);
		info.put("password", config.UserPass);
		info.put("is_site", String.valueOf(config.Is_Site));
		info.put("sitename", config.Site_Name);
		TWConnection conn = new TWConnection();
		TWDataInfo data = conn.doAction(config.getActionUrl()
				+ "m/login/login_submit.jhtml", info);
		if (data == null) {
			throw new TWException(conn.Result, conn.Message);
		}
		if (!data.get("success").equals("2")) {
			throw new TWException(conn.Result, data.getString("error"));
		}
		mConfig.UserId = data.getString("userid");
		mConfig.UserName = data.getString("username");
		mConfig.Mobile = data.getString("mobile");
		mConfig.setmCapId(data.getString("capid"));
		mConfig.QQ = data.getString("qq");
		mConfig.Maill = data.getString("email");
		mConfig.HeadImg = data.getString("imagename");
		mConfig.PersonURL = data.getString("htmlurl");
		mConfig.SotreName = data.getString("storename");
		mConfig.SotreImage = data.getString("storeimage");
		mConfig.SotreAdress = data.getString("areafullname")
				+ data.getString("address");
		WXUserCache.getInstance().setinitData(
				(List<TWDataInfo>) data.get("clientrelations"));
		ArrayList<TWDataInfo> keys = (ArrayList<TWDataInfo>) data
				.get("accesstoken");
		// getInstance() returns this same object, so this fills this instance's token map.
		TWService.getInstance().setAllWXToken(keys);

		// Save the user name and device id
		SharedPreferences msp = mcontext.getSharedPreferences(
				"phone_data", Context.MODE_PRIVATE);
		PreferencesUtils.putSharePre(mcontext, "username",
				data.getString("username"));
		SharedPreferences.Editor editor = msp.edit();
		editor.putString("device_id", config.DeviceId);
		// commit writes the change synchronously before the shop login starts.
		editor.commit();

		// The first reply map is cleared and reused as the shop request, so the mobile number must
		// already be copied into the config above.
		data.clear();
		data.put("username", TWUtil.encryptStr(config.Mobile));
		data = conn.doAction(config.getShopServerUrl()
				+ "m/login/submit.jhtml", data);
		if (data == null) {
			throw new TWException(conn.Result, conn.Message);
		}
		if (!data.get("success").equals("2")) {
			throw new TWException(conn.Result, data.getString("error"));
		}
		mConfig.ShopUserId = data.getString("userid");
		mConfig.ParTner = data.getString("default_partner");
		mConfig.Seller = data.getString("default_seller");
		mConfig.User_Private = data.getString("private");
		// Overwrites the capid set from the first reply with the shop server's value.
		mConfig.setmCapId(data.getString("capid"));
		mConfig.MemberRank = data.getString("memberrank");
	}

	/**
	 * Logs in to the portal, then refreshes session fields, the local database and the module
	 * list. It returns the reply's sub login guid whether or not the module request succeeds.
	 */
	public String logon() throws TWException {
		TWDataInfo info = new TWDataInfo();
		info.put("userid", mConfig.UserId);
		info.put("userpass", mConfig.UserPass);
		info.put("deviceid", mConfig.DeviceId);
		info.put("iosclas", "1");
		info.put("androidappversion", mConfig.getAndroidappVersion());
		info.put("issave", mConfig.SaveLocal);
		info.put("langid", String.valueOf(mConfig.Language));

		TWConnection conn = new TWConnection();
		info = conn.doAction("classid=cpcmobileportal&action=login", info);
		if (info == null) {
			throw new TWException(conn.Result, conn.Message);
		}
		// saveConfig runs before the reply's fields are copied into the config below.
		mConfig.saveConfig();
		mConfig.LoginGuid = info.getString("loginguid");
		// parseInt throws NumberFormatException when "mywsid" or "locid" is missing or not
		// numeric.
		mConfig.MyWsId = Integer.parseInt(info.getString("mywsid"));
		mConfig.LocId = Integer.parseInt(info.getString("locid"));
		mConfig.UserName = info.getString("username");
		mConfig.setServerUrl(info.getString("serverurl"));
		mConfig.Logo = info.getString("logo");
		// The current colour is passed as the fallback, so the existing value stays when the reply
		// has none.
		mConfig.FootBgColor = info.getColor("footbgcolor", mConfig.FootBgColor);
		mConfig.HeaderBgColor = info.getColor("headerbgcolor",
				mConfig.HeaderBgColor);
		mConfig.HeaderFontColor = info.getColor("headerfontcolor",
				mConfig.HeaderFontColor);
		String subGuId = info.getString("subloginguid");

		// A logo with ':' after its first character, such as a URL with a scheme, is downloaded to
		// logo.img under the store path. It becomes that local path on success and null on
		// failure; other values are kept.
		if (mConfig.Logo != null && mConfig.Logo.indexOf(':') > 0) {
			String strfile = mConfig.getStorePath() + "logo.img";
			if (conn.downloadFile(mConfig.Logo, strfile)) {
				mConfig.Logo = strfile;
			} else {
				mConfig.Logo = null;
			}
		}

		mConfig.setServiceUrls((List<TWDataInfo>) info.get("serviceurlofsyss"));

		// init store
		if (mStore != null) {
			mStore.close();
			mStore = null;
		}
		mStore = new Store();
		// init store path
		mStore.init(mConfig.getStorePath() + mConfig.UserId + ".db",
				mConfig.getCachePath());

		// An existing file is opened at version 1; otherwise it is created at version 1 with the
		// tables from getStoreCreateSqls.
		if (mStore.exists()) {
			mStore.open(1);
		} else {
			mStore.create(1, getStoreCreateSqls());
		}
		// get root mod
		info.clear();
		info.put("systemtype", String.valueOf(TWConfig.getSytemType()));
		info = conn.doAction("classid=cpcmobilemod&action=getusermods", info);
		// A null module reply is not treated as an error; in that case the module list is left as
		// it was.
		if (info != null) {
			setMods((ArrayList<TWDataInfo>) info.get("mobilemods"), conn);
			StringBuilder builder = new StringBuilder(256);
			// Second pass over all modules: any icon still containing ':' is downloaded to
			// icon_mod_<id>.img. The builder is emptied after each module so paths do not run
			// together.
			for (TWMod mod : mMods) {
				if (mod.Icon != null && mod.Icon.indexOf(':') > 0) {
					builder.append(mConfig.getStorePath());
					builder.append("icon_mod_" + mod.ModId);
					builder.append(".img");
					if (conn.downloadFile(mod.Icon, builder.toString())){
						mod.Icon = builder.toString();
					} else {
						mod.Icon = null;
					}
					builder.delete(0, builder.length());
				}
			}
			return subGuId;

		}
		return subGuId;
	}

	/**
	 * The local store is closed before the server call, so it is closed even when the logout
	 * request throws.
	 */
	public void logout() throws TWException {
		if (mStore != null) {
			mStore.close();
			mStore = null;
		}
		TWDataInfo info = new TWDataInfo();
		info.put("userid", mConfig.UserId);
		TWConnection conn = new TWConnection();
		info = conn.doAction("classid=loginuser&action=logout", info);
		if (info == null) {
			throw new TWException(conn.Result, conn.Message);
		}
	}
	
	/**
	 * Replaces the module list with a copy of the given elements; null just empties it.
	 */
	public void setStaticMods(ArrayList<TWMod> mods) {
		if (mMods == null) {
			mMods = new ArrayList<TWMod>();
		} else {
			mMods.clear();
		}
		if (mods != null) {
			mMods.addAll(mods);
		}
	}

	/**
	 * Rebuilds mMods from the server list, turning each entry into a TWMod. An icon that starts
	 * with '/' gets the server URL prefixed after its slash is dropped, and a null icon becomes
	 * "icon_mod". Remote icons are downloaded to mod_<id>.img, with "icon_mod" on failure. A URL
	 * that starts with '/' gets the server URL prefixed with its slash kept.
	 */
	private void setMods(List<TWDataInfo> list, TWConnection conn) {
		if (mMods == null) {
			mMods = new ArrayList<TWMod>(8);
		} else {
			mMods.clear();
		}

		if (list != null) {
			TWMod mod;
			for (TWDataInfo data : list) {
				mod = new TWMod();
				mod.ModId = data.getInt("modid");
				mod.ParentId = data.getInt("modpid");
				mod.Style = data.getInt("showstyle");
				mod.ModCode = data.getString("modcode");
				mod.Icon = data.getString("iconurl");
				mod.UserAppId = data.getInt("userappid");
				mod.NeedLogin = data.getInt("needlogin");
				mod.Sortindex = data.getInt("sortindex");
				mod.Groupindex = data.getInt("groupindex");
				
				
				if (mod.Icon!= null && mod.Icon.length()>0 &&'/' == mod.Icon.charAt(0)) {
					mod.Icon = mConfig.getServerUrl() +mod.Icon.substring(1);
				} else if (mod.Icon == null) {
					mod.Icon = "icon_mod";
				}
				
				if (mod.Icon != null && mod.Icon.indexOf(':') > 0) {
					String strPath = mConfig.getStorePath() + "mod_"
							+ mod.ModId + ".img";
					if (conn.downloadFile(mod.Icon, strPath)) {
						mod.Icon = strPath;
					} else {
						mod.Icon = "icon_mod";
					}
				}
				mod.Title = data.getString("modname");
				mod.Url = data.getString("url");
				if (mod.Url != null && mod.Url.length()>0 && '/' == mod.Url.charAt(0)) {
					mod.Url = mConfig.getServerUrl() + mod.Url;
				}
				mMods.add(mod);
			}
		}
	}
	
	/**
	 * 从菜单是否有分组
	 * @return
	 */
	public boolean getModGroup() {
		// Reports the grouping found by the last getMods call, not by any particular parent id.
		return IsGroup;
	}

	
	/**
	 * Returns null when no modules are loaded, otherwise the modules whose ParentId equals
	 * parentId, in list order. parentId -1 means top level (ParentId 0) but skips the first four
	 * modules of the whole list. When the picked modules span more than one Groupindex, a header
	 * TWMod(true) is inserted before each run of equal groups. Example: groups 1,1,2 give
	 * header,m1,m2,header,m3.
	 */
	public List<TWMod> getMods(int parentId) {
		ArrayList<TWMod> mods = new ArrayList<TWMod>();
		if (mMods == null) {
			return null;
		} else {
			int tempId = parentId;
			if (parentId == -1) {
				tempId = 0;
			}
			// -999 marks that no group has been seen yet; the first picked module's group replaces
			// it.
			int indexGoup = -999;
			int j = 0;
			boolean  tagGroup = false;
			if (parentId != -1) {
				for (TWMod mod : mMods) {
					if (tempId == mod.ParentId) {
						// Order_Flag is "<group>_<sort>", such as "2_5" for group 2 and sort index
						// 5.
						mod.Order_Flag = mod.Groupindex+"_" +mod.Sortindex;
						mods.add(mod);
						if (!tagGroup) {
							if (indexGoup == -999) {
								indexGoup = mod.Groupindex;
							} else {
								if (!tagGroup &&indexGoup != mod.Groupindex) {
									tagGroup = true;
								}
							}
						}
					}
				}
			} else {
				int i = 0;
				for (TWMod mod : mMods) {
					i = i + 1;
					// i counts every module in the list, matching or not, so the first four list
					// positions are skipped even if they would match.
					if (i > 4) {
						if (tempId == mod.ParentId) {
							mod.Order_Flag = mod.Groupindex+"_" +mod.Sortindex;
							mods.add(mod);
							if (!tagGroup) {
								if (indexGoup == -999) {
									indexGoup = mod.Groupindex;
								} else {
									if (!tagGroup &&indexGoup != mod.Groupindex) {
										tagGroup = true;
									}
								}
							}
						}
					}
				}
			}
			IsGroup = tagGroup;
			if (tagGroup) {//有分组
				j= -1;
				ArrayList<TWMod> modsubject = new ArrayList<TWMod>();
				for (TWMod mod : mods) {
					j = j + 1;
					if (j == 0) {
						modsubject.add(new TWMod(true));
						indexGoup = mod.Groupindex;
					} else {
						// A header is added at every change of group, so groups 1,2,1 get three
						// headers, not two.
						if (indexGoup != mod.Groupindex) {
							modsubject.add(new TWMod(true));
							indexGoup = mod.Groupindex;
						}
					}
					modsubject.add(mod);
				}
				mods.clear();
				mods = modsubject;
			}
		}
		return mods;
	}

	/**
	 * Linear search returning the first module with that id, or null when none matches or no
	 * modules are loaded.
	 */
	public TWMod getMod(int modId) {
		TWMod mod = null;
		if (mMods == null) {
			return null;
		}
		for (TWMod item : mMods) {
			if (modId == item.ModId) {
				mod = item;
				break;
			}
		}
		return mod;
	}

	/**
	 * Fetches the bill configuration for an app and object type, throwing on a null reply.
	 */
	public TWDataInfo getAppBilConf(int appId, int objtypeid)
			throws TWException {
		TWDataInfo info = new TWDataInfo();
		TWConnection conn = new TWConnection();
		info.put("appid", String.valueOf(appId));
		info.put("objtypeid", String.valueOf(objtypeid));
		info = conn.doAction("classid=cpcappbill&action=selectobj", info);
		if (info == null) {
			throw new TWException(conn.Result, conn.Message);
		}
		return info;
	}

	/**
	 * Both upload helpers delegate to a fresh connection and return its result unchanged.
	 */
	public String upLoadImageToMVC(String imageName) throws TWException {
		TWConnection conn = new TWConnection();
		return conn.doUpLoadImagePart(imageName);
	}
	public String upLoadVoiceToMVC(String voiceName) throws TWException {
		TWConnection conn = new TWConnection();
		return conn.doUpLoadVoicePart(voiceName);
	}

	/**
	 * If the caller's map has "userid", that value is replaced in the caller's map itself with the
	 * shop user id when IsShop is set, or the main user id otherwise. The entries are then copied
	 * into a new request, and "companyid" is added through nvlString before sending.
	 */
	public TWDataInfo getData(String action, TWDataInfo info)
			throws TWException {

		TWDataInfo data = new TWDataInfo();
		TWConnection conn = new TWConnection();
		TWConfig config  = getConfig();
		if (info != null && info.containsKey("userid")) {
			info.remove("userid");
			if (config.IsShop) {
				info.put("userid", config.ShopUserId);
			}else{
				info.put("userid", config.UserId);
			}
		}
		if (info != null && info.size() != 0) {
			data.putAll(info);
		}
		data.put("companyid", TWUtil.nvlString(config.ComPanyId));
		data = conn.doAction(action, data);
		if (data == null) {
			throw new TWException(conn.Result, conn.Message);
		}
		if (!data.get("success").equals("2")) {
			throw new TWException(conn.Result, data.getString("error"));
		}
		return data;
	}

	/**
	 * Asks for the upload status of locId, on the sub connection when isSub is true. A null reply
	 * or a nonzero Result throws. The file upload is then driven by that status data. If it fails
	 * the method returns null; if it succeeds without a temp name it returns the status data. With
	 * a temp name, the file is registered as a document and the insert reply is returned.
	 */
	public TWDataInfo upLoadImFile(String file, int locId, boolean isSub)
			throws TWException {
		TWConnection conn = new TWConnection();
		if (isSub) {
			conn.setIsSub();
		}
		TWDataInfo data = new TWDataInfo();
		data.put("locid", locId);
		data = conn.doAction("classid=cpcfile&action=getupstatus", data);
		String tmpfilename = null;
		if (data != null && conn.Result == 0) {
			if (conn.doUploadFile(file, data)) {
				tmpfilename = data.getString("tmpfilename");
				if (tmpfilename == null || tmpfilename.length() == 0) {
				} else {
					data = new TWDataInfo();
					data.put("tmpfilename", tmpfilename);
					// The document name is the file name taken from the path using the platform
					// separator.
					data.put("docname", TWUtil.getFileName(file, File.separator));
					data.put("parentid", "-1000\\");
					data.put("parenttype", "1\\");
					data.put("isattach", "2");
					data = conn.doAction("classid=cpcdoc&action=insert", data);
					if (data == null) {
						throw new TWException(conn.Result, conn.Message);
					}
				}
				TWLog.debug("uploadFile OK " + tmpfilename);
			} else {
				data = null;
			}

			return data;
		} else {
			throw new TWException(conn.Result, conn.Message);
		}

	}

	/**
	 * Follows the same steps as upLoadImFile: get upload status, upload, then register a document
	 * when a temp name comes back.
	 */
	public TWDataInfo uploadFile(String file, int locId, boolean isSub)
			throws TWException {
		TWConnection conn = new TWConnection();
		if (isSub) {
			conn.setIsSub();
		}
		TWDataInfo data = new TWDataInfo();
		data.put("locid", locId);
		data = conn.doAction("classid=cpcfile&action=getupstatus", data);
		String tmpfilename = null;
		if (data != null && conn.Result == 0) {
			if (conn.doUploadFile(file, data)) {
				tmpfilename = data.getString("tmpfilename");
				if (tmpfilename == null || tmpfilename.length() == 0) {
				} else {
					data = new TWDataInfo();
					data.put("tmpfilename", tmpfilename);
					data.put("docname", TWUtil.getFileName(file, File.separator));
					data.put("parentid", "-1000\\");
					data.put("parenttype", "1\\");
					data.put("isattach", "2");
					data = conn.doAction("classid=cpcdoc&action=insert", data);
					if (data == null) {
						throw new TWException(conn.Result, conn.Message);
					}
				}
				TWLog.debug("uploadFile OK " + tmpfilename);
			} else {
				data = null;
			}

			return data;
		} else {
			throw new TWException(conn.Result, conn.Message);
		}

	}

	/**
	 * Lighter variant with no sub option and no document insert. It never throws, returning the
	 * temp file name after a successful upload or null on any failure.
	 */
	public String uploadFile(String file, int locId) {
		TWConnection conn = new TWConnection();

		TWDataInfo data = new TWDataInfo();
		data.put("locid", locId);
		data = conn.doAction("classid=cpcfile&action=getupstatus", data);
		String tmpfilename = null;
		if (data != null && conn.Result == 0) {
			if (conn.doUploadFile(file, data)) {
				tmpfilename = data.getString("tmpfilename");
				TWLog.debug("uploadFile OK " + tmpfilename);
			}
		}

		return tmpfilename;
	}

	/**
	 * Null before the first logon and after logout.
	 */
	public Store getStore() {
		return mStore;
	}

	/**
	 * Schema for a newly created database: an immsg message table and an imchat table, each keyed
	 * by an integer "dataid". logon passes it to Store.create only when the user's file does not
	 * exist yet.
	 */
	public ArrayList<String> getStoreCreateSqls() {
		ArrayList<String> sqls = new ArrayList<String>();
		// msg table
		sqls.add("CREATE TABLE immsg (dataid INTEGER PRIMARY KEY, "
				+ "parentid INTEGER, " + "seq INTEGER, " + "guid TEXT,\t"
				+

				"msgtype INTEGER, " + "fromuser TEXT, " + "touser TEXT, "
				+ "msgtime TEXT, " + "msgcontent TEXT,\t" +

				"streamtype INTEGER, " + "streamkey TEXT, "
				+ "streamurl TEXT, " +

				"faceids TEXT, " + "sendflag INTEGER" + ")");

		// chat table
		sqls.add("CREATE TABLE imchat (" + "dataid INTEGER PRIMARY KEY, "
				+ "parentid INTEGER, " + "seq INTEGER, " + "guid TEXT, "
				+ "tag INTEGER" + ")");
		return sqls;
	}
}
