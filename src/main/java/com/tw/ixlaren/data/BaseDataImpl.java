/*
 * Base for data models: it holds a record's id, parent id, update flag, bit flags, guid and
 * sequence number. setDataId swaps the temporary id marker for an id generated by the store. The
 * attribute methods hand string maps to DataUtil, which copies them by reflection. Only public
 * non-final fields such as mDataFlags, guid and seq are matched by name there, so the
 * package-private id fields travel through the separate "dataid" and "parentid" keys.
 */
package com.tw.ixlaren.data;

import com.tw.ixlaren.service.TWService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Base implementation of IBaseData.
 */
public abstract class BaseDataImpl implements IBaseData, Serializable  {
	private static final long serialVersionUID = 1L;
	/**
	 * data primary key
	 */
	int mDataId = 0;
	/**
	 * data reference to another data.
	 */
	int mParentId = 0;
	/**
	 * data update flag
	 */
	int mUpdateFlag = 0;
	/**
	 * data flags, set and cleared bit by bit
	 */
	public int mDataFlags = 0;
	
	public String guid;
	public int seq;
	
	
	public int getDataId() {
		return mDataId;
	}
	public int getParentId() {
		return mParentId;
	}
	public int getUpdateFlag() {
		return mUpdateFlag;
	}
	public void setDataId(int id) {
		// Passing TMP_DATA_ID (-9999) never stores -9999; the store supplies a generated id
		// instead.
		if(TMP_DATA_ID == id) {
			this.mDataId = TWService.getInstance().getStore().genTmpId();
		}
		else {
			this.mDataId = id;
		}
	}
	public void setParentId(int id) {
		this.mParentId = id;
	}
	public void setUpdateFlag(int flag) {
		this.mUpdateFlag = flag;
	}
	
	/**
	 * True only when every bit of flag is set: with flags 0b101, flag 0b011 masks to 0b001, so the
	 * result is false. A flag of 0 always returns true.
	 */
	public boolean getDataFlag(int flag) {
		return flag==(this.mDataFlags & flag);
	}
	
	public void setDataFlag(int flag, boolean isSet) {
		if(isSet) {
			this.mDataFlags |= flag;
		}
		else {
			this.mDataFlags &= ~flag;
		}
	}
	
	public int getDataFlags() {
		return this.mDataFlags;
	}
	
	public void setDataFlags(int flags) {
		this.mDataFlags = flags;
	}
	
	public String getGuid() {
		return guid;
	}
	public int getSeq() {
		return seq;
	}
	public String getTableName() {
		return null;
	}
	/**
	 * With no table name, the class name is used: "com.tw.ixlaren.data.TWMod" is lowercased and
	 * cut after the last dot, giving "twmod". A table name is returned unchanged unless it
	 * contains a dot.
	 */
	public String getDataType() {
		String strType = getTableName();
		if(strType==null) {
			strType = getClass().getName().toLowerCase();
		}
		int nIdx = strType.lastIndexOf('.');
		if(nIdx > 0) {
			strType = strType.substring(nIdx+1);
		}
		return strType;
	}
	
	public void setAttributes(HashMap<String, String> attributes) {
		DataUtil.getInstance().attributesToData(attributes, this);
	}
	public void getAttributes(HashMap<String, String> attributes) {
		DataUtil.getInstance().dataToAttributes(this, attributes);
	}
	
	public void getPostAttributes(TWDataInfo data, String action) {
		
	}
	
	/**
	 * Only String and Integer values are copied, as text; other values and nulls are dropped.
	 * "parentid" is removed so this source cannot change the parent, while "dataid" still reaches
	 * setDataId.
	 */
	public void setAttributes(TWDataInfo data) {
		if(data!=null && data.size()>=1) {
			HashMap<String,String> hm = new HashMap<String,String>();
			String key;
			Object val;
			Iterator<String> it = data.keySet().iterator();
			while(it.hasNext()) {
				key = it.next();
				val = data.get(key);
				if(val !=null &&
					(val instanceof String || val instanceof Integer)) {
					hm.put(key, val.toString());
				}
			}
			hm.remove("parentid");
			DataUtil.getInstance().attributesToData(hm, this);
		}
	}
	
}
