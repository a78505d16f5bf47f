package com.tw.ixlaren.data;

import java.util.HashMap;

/**
 * All data model implement this interface.
 *
 * 数据基类
 */
public interface IBaseData {
	/** temporary data id, a generated id is used instead */
	public static final int TMP_DATA_ID = -9999;
	/** data no update flag */
	public static final int UPDATE_FLAG_NO = 0;
	/** data update flag, new data */
	public static final int UPDATE_FLAG_NEW = 1;
	/** data update flag, when data deleted */
	public static final int UPDATE_FLAG_DELETE = 2;
	/** data update flag, when data modified */
	public static final int UPDATE_FLAG_MODIFY = 3;
	/** data update flag, when change data seq */
	public static final int UPDATE_FLAG_SEQ = 4;
	/** data update flag, when change data all info*/
	public static final int UPDATE_FLAG_ALL = 16;
	/** data update flag, finished */
	public static final int UPDATE_FLAG_FINISH = 32;
	/** data update flag, refresh */
	public static final int UPDATE_FLAG_REFRESH = 64;
	
	/** data primary key
	 * get data id */
	public int getDataId();
	/** data reference to another data.
	 * 获得父 DataId
	 */
	public int getParentId();
	
	/*
	 * 获得更新标志
	 */
	public int getUpdateFlag();
	/*
	 * 设置数据ID
	 */
	public void setDataId(int id);
	/**
	 * 设置 parentid
	 * @param id parentId
	 */
	public void setParentId(int id);
	/*
	 * 设置更新标志
	 */
	public void setUpdateFlag(int flag);
	/**
	 * Get data flag.
	 * more detail  <code>mDataFlags</code>
	 * @param flag 标志
	 * @return 是否设置该标志
	 */
	public boolean getDataFlag(int flag);
	/**
	 * 设置数据标志
	 * @param flag
	 * @param isSet
	 */
	public void setDataFlag(int flag, boolean isSet);
	
	/**
	 * 取 guid
	 * @return guid
	 */
	public String getGuid();
	/**
	 * 取 seq
	 * @return seq
	 */
	public int getSeq();
	/*
	 * 表的名字
	 * @return 表名
	 */
	public String getTableName();
	/**
	 * Get data type , default is class name
	 * @return data type
	 */
	public String getDataType();
	/**
	 * Set data attributes<p>
	 * more detail: <code>DataUtil</code>
	 * @param attributes 属性
	 * @see DataUtil
	 */
	public void setAttributes(HashMap<String, String> attributes);
	/**
	 * Get data attributes<p>
	 * more detail: <code>DataUtil</code>
	 * @see DataUtil
	 */
	public void getAttributes(HashMap<String, String> attributes);	
	/**
	 * Get custom attributes for posting.
	 */
	public void getPostAttributes(TWDataInfo ti,String secname);
	/**
	 * 
	 * @param data  设置属性 
	 */
	public void setAttributes(TWDataInfo data);
}
