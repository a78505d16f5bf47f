/*
 * Keeps one shared instance, created on the first getInstance call. It holds a nickname-to-record
 * map whose records carry an openid and a publicid, two group lists and a system message counter.
 * The list getters return the live lists, so changes made by callers show up in the cache.
 */
package com.tw.ixlaren.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WXUserCache {
	private static WXUserCache mInstance = null;
	
	private TWDataInfo mData;
	private ArrayList<TWDataInfo> userGroups, firedGroups;
	
	private int sysCount = 0;

	public void setSysMsg()
	{
			sysCount++;
	}

	public int getSysMsg()
	{
		return sysCount;
	}
	public void clearSYS()
	{
		sysCount = 0;
	}
	public WXUserCache()
	{
		mData = new TWDataInfo();
		userGroups = new ArrayList<TWDataInfo>();
		firedGroups = new ArrayList<TWDataInfo>();
	}
	
	public static WXUserCache getInstance()
	{
		if (mInstance == null)
			mInstance = new WXUserCache();
		
		return mInstance;
	}
	
	public void setUserGroups(List<TWDataInfo> groups)
	{
		userGroups.clear();
		if (groups != null)
			userGroups.addAll(groups);
	}
	
	public ArrayList<TWDataInfo> getUserGroups()
	{
		return userGroups;
	}
	
	public void setFriedGroups(List<TWDataInfo> groups)
	{
		firedGroups.clear();
		if (groups != null)
			firedGroups.addAll(groups);
	}
	
	public ArrayList<TWDataInfo> getFiredGroups()
	{
		return firedGroups;
	}

	public void setinitData(List<TWDataInfo> datas)
	{
		mData.clear();
		if (datas != null)
		{
			TWDataInfo tmpTi;
			for (TWDataInfo item : datas)
			{
				tmpTi = new TWDataInfo();
				tmpTi.put("openid", item.getString("openid"));
				tmpTi.put("publicid", item.getString("publicid"));
				
				// Entries are keyed by nickname, so a later item with the same nickname replaces
				// an earlier one.
				mData.put(item.getString("nickname"), tmpTi);
			}
		}
	}
	
	public void addData(String username, TWDataInfo item)
	{
		mData.put(username, item);
	}

	public void delData(String userName)
	{
		if (mData.containsKey(userName))
			mData.remove(userName);
	}
	
	public void clearData()
	{
		mData.clear();
	}
	
	public String getWXUserName(String OpenId)
	{
		String result = "";
		
		Iterator<String> it = mData.keySet().iterator();
		
		// Linear search by openid. With duplicate openids, the match depends on HashMap order, and
		// no match or a null OpenId gives "".
		while (it.hasNext())
		{
			String key = it.next();
			if (((TWDataInfo)mData.get(key)).getString("openid").equals(OpenId))
			{
				result = key;
				break;
			}
		}
		
		return result;
	}

	public TWDataInfo getOpenId(String userName)
	{
		// Returns null for an unknown name.
		TWDataInfo result = (TWDataInfo) mData.get(userName);

		return result;
	}
}
