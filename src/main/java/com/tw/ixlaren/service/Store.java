/*
 * Maps IBaseData objects to rows of one SQLite database file on Android, using string-keyed
 * attribute maps to carry the values. init must set the database path and cache path first, then
 * open (for an existing file) or create (for a new one) must succeed before any load or save runs.
 * Loads build a SELECT on the table named after the object's class, copy each column of a row into
 * a HashMap through getValues, and pass that map to setAttributes. Saves run the other way,
 * through getAttributes and toValue into ContentValues. The calls share the database handle, a
 * single transaction flag that lets genId and saveDatas join an outer transaction, a per-table
 * column cache, and a map from negative temporary IDs to real IDs.
 */
package com.tw.ixlaren.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tw.ixlaren.data.DataUtil;
import com.tw.ixlaren.data.IBaseData;
import com.tw.ixlaren.util.TWLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * 基本数据存储。
 */
public class Store
{
	/**
	 * The cache starts empty. open fills its keys with table names whose values are null, and
	 * getColumns fills in the column lists lazily on first use.
	 */
	public Store()
	{
		mColumnCache = new HashMap<String, ArrayList<String> >(4);
	}

	/**
	 * 复制文件。
	 * @param fromFile 源文件。
	 * @param toFile 目标文件。
	 */
	public static boolean copyFile(String fromFile, String toFile)
	{
		// The result is true only when the source was read through to end of stream; any
		// exception, a missing source file included, leaves it false.
		boolean bRet = false;
		byte[] buf = new byte[4096];
		FileInputStream fin = null;
		FileOutputStream fout = null;
		try{
			fin = new FileInputStream(fromFile);
			fout = new FileOutputStream(toFile);
			int nCount;
			// read returns -1 at end of stream, and only the nCount bytes actually read are
			// written, so a last chunk of 100 bytes writes 100 bytes, not 4096.
			while ((nCount = fin.read(buf)) >= 1)
			{
				fout.write(buf, 0, nCount);
				fout.flush();
			}
			bRet = true;
		}catch(Exception e) {TWLog.getLog().error("copyFile error: %@", e);}
		finally{
			// Both streams are closed whether or not the copy worked, and errors from close are
			// swallowed so they cannot change the returned result.
			try{
				if (null != fout)
					fout.close();
				if (null != fin)
					fin.close();
			}catch(Exception e){}
		}
		return bRet;
	}

	/**
	 * 移动文件。
	 * @param fromFile 源文件。
	 * @param toFile 目标文件。
	 */
	public static boolean moveFile(String fromFile, String toFile)
	{
		boolean bRet = false;
		File f = new File(fromFile);
		// The source is deleted only after copyFile reports success, so a failed copy leaves it in
		// place; the result is true even if that delete fails.
		if (f.exists() && copyFile(fromFile, toFile))
		{
			f.delete();
			bRet = true;
		}
		return bRet;
	}

	/**
	 * 初始化存储路径。
	 */
	public void init(String storePath, String cachePath)
	{
		// A path ending in ".db" is taken as the file itself. Any other path is treated as a
		// directory, created if absent, and "cpc.db" is appended directly, so "/data/x/" gives
		// "/data/x/cpc.db" while "/data/x" gives "/data/xcpc.db".
		if ( storePath.endsWith(".db"))
			_databasePath = storePath;
		else
		{ // 自动增加数据库文件名。
			File f = new File(storePath);
			if ( !f.exists() )
				f.mkdirs();
			_databasePath = storePath + "cpc.db";
		}
		TWLog.getLog().info("Store in: " + _databasePath);
		// getValues prepends this base to path-like columns, and toValue strips it from them.
		_cachePath = cachePath;
	}

	/**
	 * 数据库是否存在。
	 */
	public boolean exists()
	{
		// While a handle is held this reports true without looking at the disk; otherwise only the
		// file's presence is checked.
		if (null != _database)
			return true;
		File f = new File(_databasePath);
		return f.exists();
	}

	/**
	 * 获得数据库文件尺寸。
	 */
	public long getSize()
	{
		File f = new File(_databasePath);
		return (f.exists() ? f.length() : 0);
	}

	/**
	 * 数据库是否已经打开。
	 */
	public boolean isOpen()
	{
		return (null == _database ? false: _database.isOpen() );
	}

	/**
	 * 打开已存在的数据库。
	 * @param version 指定数据库版本，为0表示不检测版本。
	 * @return 返回0，正常打开；返回5，数据库不存在；返回6，数据库版本不匹配。
	 */
	public int open(int version)
	{
		// A call made while a handle is held skips all of this and reports 0 only if that handle
		// is still open.
		if (null == _database )
		{
			try{
				File f = new File(_databasePath);
				if (!f.exists())
					return 5;
				_database = SQLiteDatabase.openDatabase(_databasePath, null, SQLiteDatabase.OPEN_READWRITE);

				// A version of 0 or less accepts any stored version. Otherwise a mismatch closes
				// the handle just opened and returns 6.
				if ( version > 0 && version != _database.getVersion()) // 检测版本。
				{
					close();
					return 6;
				}

				// 建立列缓存。
				Cursor cur = null;
				try{
					cur = _database.rawQuery("select name from sqlite_master where type='table'", null);
					if (cur != null && cur.moveToFirst())
					{
						while (!cur.isAfterLast())
						{
							// Only table names are recorded, lowercased to match getTable, each
							// with a null column list that getColumns treats as not yet loaded.
							mColumnCache.put(cur.getString(0).toLowerCase(), null);
							cur.moveToNext();
						}
					}
				}catch(Exception e) {
					TWLog.getLog().error("XStore.loadData error: ", e);
				}finally{
					if (cur != null) cur.close();
				}
			}catch(Exception e)
			{
			}
		}
		// Both a missing file and any exception swallowed above end here with no open handle, and
		// so give 5.
		return ( isOpen() ? 0: 5 );
	}

	/**
	 * 关闭数据库。
	 */
	public void close()
	{
		if (isOpen())
		{
			// Clearing the handle lets open run again; the column cache, the temporary-ID map and
			// the transaction flag are kept.
			_database.close();
			_database = null;
		}
	}

	/**
	 * 创建数据库与表格。
	 * @param version DB版本号。
	 * @param sqls 用来创建Table的脚本数据。
	 */
	public boolean create(int version, ArrayList<String> sqls)
	{
		boolean bRet = false;
		try{
			// openOrCreateDatabase also opens an existing file. If that file already has an idset
			// table, the CREATE below throws and the catch branch deletes the file.
			_database = SQLiteDatabase.openOrCreateDatabase(_databasePath, null);
			_database.beginTransaction();
			/// 创建ID表。
			String sql = "CREATE TABLE idset (name TEXT PRIMARY KEY, value INTEGER)";
			// idset holds one counter row per table name, which genId reads and advances.
			_database.execSQL(sql);
			for ( String s: sqls)
				_database.execSQL(s);
			// With a version of 0 or less, SQLite's user_version keeps its default of 0. A later
			// open(0) accepts that, while open(n) with n > 0 returns 6.
			if (version > 0 )
				_database.setVersion(version);
			// The handle stays open after success, so no separate open call is needed.
			_database.setTransactionSuccessful();
			_database.endTransaction();
			bRet = true;
			TWLog.getLog().debug("Create Store OK!");
		}catch(Throwable e)
		{
			TWLog.getLog().error("Store.create", e);
			if (null != _database)
			{
				// Ending the transaction without marking it successful discards the partial
				// schema, and deleting the file makes a later exists() report false.
				if (_database.inTransaction())
					_database.endTransaction();
				_database.close();
				_database = null;
			}
			File f = new File(_databasePath);
			if (f.exists()) f.delete();
		}
		return bRet;
	}

	/**
	 * 清除存储的数据。
	 */
	public void clear()
	{
		File f = new File(_databasePath);
		// Only the file is removed. A held handle is neither closed nor cleared, so exists() keeps
		// returning true until close is called.
		if (f.exists()) f.delete();
	}

	/**
	 * 开启事务。
	 */
	public boolean transaction()
	{
		boolean bRet = false;
		// Only one level is tracked. A call made while a transaction is active returns false and
		// begins nothing, so helpers commit or roll back only when their own call returned true
		// and leave the outer transaction to its owner.
		if (!_transaction && null != _database )
		{
			_transaction = true;
			_database.beginTransaction();
			bRet = true;
		}
		return bRet;
	}

	/**
	 * 完成事务。
	 */
	public boolean commit()
	{
		boolean bRet = false;
		if (_transaction && null != _database )
		{
			// Marking the transaction successful before endTransaction is what makes SQLite
			// commit; rollback skips this step, so the same endTransaction discards the changes.
			_database.setTransactionSuccessful();
			_database.endTransaction();
			_transaction = false;
			bRet = true;
		}
		return bRet;
	}

	/**
	 * 回退事务。
	 */
	public boolean rollback()
	{
		boolean bRet = false;
		if (_transaction && null != _database )
		{
			_database.endTransaction();
			_transaction = false;
			bRet = true;
		}
		return bRet;
	}

	/**
	 * 执行SQL语句。
	 * @param sql SQL语句。
	 * @return 0 if success, or other error code.
	 */
	public int execSQL(String sql)
	{
		int nRet = 0;
		try {
			// Any SQL error returns 5, and so does a null handle, because the NullPointerException
			// is caught as an Exception.
			_database.execSQL(sql);
		}catch (Exception e) {
			nRet = 5;
			TWLog.getLog().error("execSQL: " + sql, e);
		}
		return nRet;
	}

	/**
	 * 生成唯一ID。
	 * @param tableName 数据表名。
	 * @return 没有可用ID，返回-1；否则，返回有效ID。
	 */
	public int genId(String tableName)
	{
		int nId = -1;
		if (null != _database)
		{
			// The increment and the read-back run inside one transaction, either this call's own
			// or the caller's.
			boolean bTran = transaction();
			try {
				// 更新。
				String sql = "UPDATE idset SET value=1+value WHERE name=?";
				// When the table has no counter row, this UPDATE changes nothing and the query
				// below finds no row, so nId stays -1.
				_database.execSQL(sql, new Object[] { tableName });
				// 查询。
				Cursor cur = _database.query("idset", new String[] { "value" }, "name=?",
					new String[] { tableName }, null, null, null);
				if (cur != null)	{
					cur.moveToFirst();
					if (!cur.isAfterLast())
						nId = cur.getInt(0); // 列序号从0开始。
					cur.close();
				}
				// A table's first ID is 100: the row is inserted with value 100 and 100 is
				// returned, then the next call updates it to 101 and returns 101. A failed insert
				// sets -1.
				if (-1 == nId){
					nId = 100;
					ContentValues values = new ContentValues(2);
					values.put("name", tableName);
					values.put("value", nId);
					long nRowId = _database.insert("idset", null, values);
					if (nRowId < 1)
						nId = -1;
				}
				if (bTran) commit();
			}catch( Exception e){
				// Only a transaction begun here is rolled back; nId keeps whatever value it had
				// reached before the exception.
				if (bTran) rollback();
			}
		}
		// saveData treats any value below 1 as failure and returns 5.
		if (nId < 1)
			TWLog.getLog().error("genId error: " + nId);
		return nId;
	}

	/**
	 * 生成临时ID。
	 */
	public int genTmpId()
	{
		// The field starts at -1 and is decremented before it is returned, so the first temporary
		// ID is -2 and the IDs stay negative, apart from the positive ones genId hands out.
		_tmpIdSeq--;
		return _tmpIdSeq;
	}

	/**
	 * 设置临时DataId对应的真实ID。
	 * @param id 真实ID。
	 * @param tmpId 临时ID。
	 */
	public void setIdByTmpId(int id, int tmpId)
	{
		if (null == _idsByTmpId)
			_idsByTmpId = new HashMap<Integer, Integer> (8);
		// A later call with the same tmpId replaces its mapping.
		_idsByTmpId.put(new Integer(tmpId), new Integer(id));
	}

	/**
	 * 从临时ID查找真实ID。
	 * @param tmpId 临时ID。
	 * @return 真实ID。如果没有对应的临时ID或真实ID，返回tmpId。
	 */
	public int getIdByTmpId(int tmpId)
	{
		if (null != _idsByTmpId)
		{
			Integer val = _idsByTmpId.get(new Integer(tmpId));
			if (null != val)
				tmpId = val.intValue();
		}
		// An unmapped ID comes back unchanged, so a child's negative parent ID stays negative if
		// the parent was not inserted first.
		return tmpId;
	}

	/**
	 * 根据数据对象获取其表名。
	 */
	public String getTable(IBaseData obj)
	{
		// A name from getTableName also goes through the stripping below, so an override of "a.B"
		// yields "b".
		String tblName = obj.getTableName();
		if (null == tblName)
			tblName = obj.getClass().getName(); // 使用类名称为表名称。
		// The package part is stripped and the rest lowercased, so "com.tw.ixlaren.data.Note"
		// becomes "note". A name with no dot, or one that starts with a dot, is only lowercased.
		int nIdx = tblName.lastIndexOf('.');
		return (nIdx > 0 ? tblName.substring(nIdx+1) : tblName).toLowerCase();
	}

	/**
	 * 根据数据类对象获取其表名。
	 */
	public String getTable(Class<?> clsData) {
		// Unlike the IBaseData overload, this ignores getTableName, so for a class whose instances
		// return their own table name the two overloads can give different tables.
		String tblName = clsData.getName(); 
		int nIdx = tblName.lastIndexOf('.');
		return (nIdx > 0 ? tblName.substring(nIdx+1) : tblName).toLowerCase();		
	}
	
	/**
	 * 获取表的列数组。
	 * @param tableName 表名称。
	 * @param ret 用来存储列名(小写)及其对应的值。如不为空，函数设置其各个key值，不设置它们对应的值。
	 * @return 成功返回列数组；错误，返回null。
	 */
	public List<String> getColumns(String tableName, HashMap<String, String> ret)
	{
		// Keys are lowercased table names as getTable produces them; a null entry means the
		// columns were never read.
		ArrayList<String> cols = mColumnCache.get(tableName);
		if ( null == cols)
		{
			Cursor cursor = null;
			try {
				StringBuilder sb = new StringBuilder(256);
				sb.append("SELECT * FROM ");
				sb.append(tableName);
				// WHERE 1=0 returns no rows but still reports the table's column names, so the
				// schema is read without scanning any data.
				sb.append(" WHERE 1=0");
				cursor = _database.rawQuery(sb.toString(), null);
				if (null != cursor && cursor.getColumnCount() > 0 )
				{
					int nCount = cursor.getColumnCount();
					cols = new ArrayList<String>(nCount);
					for (int i = 0; i < nCount; ++i)
						cols.add(cursor.getColumnName(i).toLowerCase());
				}
			}catch(Exception e) { 
				TWLog.getLog().error("XStore.getColumns error: ", e);
				// On error nothing is cached, so the next call queries again.
				return null;
			} finally{ if (null != cursor) cursor.close(); }

			mColumnCache.put(tableName, cols);
		}

		// Keys are added with null values. saveData then lets data.getAttributes fill them, so
		// only real table columns are written.
		if (null != ret)
		{
			for (String s: cols)
				ret.put(s, null);
		}
		return cols;
	}

	/**
	 * Copies every column of the cursor's current row into attributes as strings. For a column
	 * named "icon" or ending in "file" or "path", a value starting with the relative prefix is
	 * expanded: with _cachePath "/sdcard/c/", the value ":/a.png" loses its 2-character prefix and
	 * becomes "/sdcard/c/a.png".
	 */
	private void getValues(HashMap<String, String> attributes, Cursor cursor)
	{
		int count = cursor.getColumnCount();
		for (int i = 0; i < count; ++i)
		{
			String key = cursor.getColumnName(i);
			if ( "icon".equals(key) || key.endsWith("file") || key.endsWith("path") )
			{
				String val = cursor.getString(i);
				// 显式动态判断并将文件名转换为可用的全名。
				if ( null != val && val.startsWith(PREFIX_RELATIVE_PATH) )
					val = _cachePath + val.substring(PREFIX_RELATIVE_PATH.length());
				attributes.put(key, val);
			}
			else
				attributes.put(key, cursor.getString(i) );
		}
	}

	/**
	 * Reverse of getValues for one key. A path-like value under _cachePath is stored as the prefix
	 * plus the rest, so "/sdcard/c/a.png" becomes ":/a.png" and is expanded against whatever
	 * _cachePath holds when read. A key missing from attributes is stored as null.
	 */
	private void toValue( HashMap<String, String> attributes, ContentValues values, String key)
	{
		if ( "icon".equals(key) || key.endsWith("file") || key.endsWith("path") )
		{
			// 显式动态判断，决定文件路径是否更新到相对路径。
			String val = attributes.get(key);
			if ( null != val && val.startsWith(_cachePath) )
				val = PREFIX_RELATIVE_PATH + val.substring(_cachePath.length());
			values.put(key, val);
		}
		else
			values.put(key, attributes.get(key) );
	}

	/**
	 * 读取指定数据对象。
	 * @param data 指定数据对象。
	 * @return 0 if success, or other error code.
	 */
	public int loadData(IBaseData data)
	{ return loadData(data, null); }

	/**
	 * 读取指定数据对象。
	 * @param data 指定数据对象。
	 * @param fieldNames 需要读取的域名称。
	 * @return 0 if success, or other error code.
	 */
	public int loadData(IBaseData data, String fieldNames)
	{
		int nRet = 0;
		// 0 is returned whether or not a row matched; a caller can only tell there was no match
		// because setAttributes is never called.
		if ( !isOpen() )
			nRet = 5;
		else
		{
			Cursor cursor = null;
			try {
				StringBuilder sb = new StringBuilder(256);
				String[] selectionArgs = null;
				if (null != fieldNames)
				{
					sb.append("SELECT ");
					sb.append(fieldNames);
					sb.append(" FROM ");
				}
				else
					sb.append("SELECT * FROM ");
				sb.append(getTable(data));
				// A non-zero dataid selects the row directly. With dataid 0 the guid is used,
				// narrowed by parentid when that is non-zero: parent 7 gives "WHERE parentid=7 AND
				// guid=?" with the guid bound as a parameter.
				if (0 == data.getDataId())
				{
					sb.append(" WHERE ");
					if (0 != data.getParentId())
					{
						sb.append("parentid=" +data.getParentId());
						sb.append(" AND ");
					}
					sb.append("guid=?");
					selectionArgs = new String[] { String.valueOf(data.getGuid()) };
				}
				else
					sb.append(" WHERE dataid=" +data.getDataId());
				cursor = _database.rawQuery(sb.toString(), selectionArgs);
			}catch (Exception e) {
				nRet = 5; // 数据库操作错误。
				TWLog.getLog().error("XStore.loadData error: ", e);
			}
			// Only the first matching row is read.
			if ( null != cursor && cursor.moveToFirst())
			{ // 读取数据行。
				// 注意：cursor的结构，getColumnCount()表示列数，moveToNext()表示下一行。
				int count = cursor.getColumnCount();
				HashMap<String, String> attributes = new HashMap<String, String>(count);
				getValues(attributes, cursor);
				data.setAttributes(attributes);
			}
			if (null != cursor) cursor.close();
		}
		return nRet;
	}

	/**
	 * 读取指定数据对象。
	 * @param data 指定数据对象。
	 * @param where 需要读取的条件。
	 * @return 0 if success, or other error code.
	 */
	public int loadData(IBaseData data, String fieldNames, String where)
	{
		int nRet = 0;
		if ( !isOpen() )
			nRet = 5;
		else
		{
			Cursor cursor = null;
			try {
				StringBuilder sb = new StringBuilder(256);
				if (null != fieldNames)
				{
					sb.append("SELECT ");
					sb.append(fieldNames);
					sb.append(" FROM ");
				}
				else
					sb.append("SELECT * FROM ");
				sb.append(getTable(data));
				sb.append(" WHERE ");
				// where is appended verbatim, so it must be a complete SQL condition with its
				// values written in as literals.
				sb.append(where);
				cursor = _database.rawQuery(sb.toString(), null);
			}catch (Exception e) {
				nRet = 5; // 数据库操作错误。
				TWLog.getLog().error("XStore.loadData error: ", e);
			}
			if ( null != cursor && cursor.moveToFirst())
			{ // 读取数据行。
				// 注意：cursor的结构，getColumnCount()表示列数，moveToNext()表示下一行。
				int count = cursor.getColumnCount();
				HashMap<String, String> attributes = new HashMap<String, String>(count);
				getValues(attributes, cursor);
				data.setAttributes(attributes);
			}
			if (null != cursor) cursor.close();
		}
		return nRet;
	}

	/**
	 * 获得指定父ID的数据，有顺序性。
	 * @param clsData 指定数据类。
	 * @param parentId 父ID。
	 * @param retList 返回实例列表。
	 * @return  0 if success, or other error code.
	 */
	public int loadDatas(Class<?> clsData, int parentId, List<IBaseData> retList)
	{ return loadDatas(clsData, parentId, null, 0, retList); }

	/**
	 * 获得指定父ID的数据，有顺序性。
	 * @param clsData 指定数据类。
	 * @param parentId 父ID。
	 * @param ignore 忽略的数列名，多个列名用逗号间隔。
	 * @param max 最大的数据数量。
	 * @param retList 返回实例列表。
	 * @return  0 if success, or other error code.
	 */
	@SuppressWarnings("deprecation")
	public int loadDatas(Class<?> clsData, int parentId, String ignore, int max, List<IBaseData> retList)
	{
		// Rows are appended to retList, which is not cleared first.
		int nRet = 0; // 正常返回，列表可能没有数据行。
		if ( !isOpen() )
			nRet = 5;
		else
		{
			Cursor cursor = null;
			try {
				StringBuilder sb = new StringBuilder(256);
				if (null != ignore) // 采用排除的域名称。
				{
					sb.append("SELECT ");
					ArrayList<String> proms = new ArrayList<String>();
					// The column list is every cached column except the ignored names, compared in
					// lowercase. For columns dataid, name and icon with ignore "ICON", this gives
					// "SELECT dataid,name FROM". Tokens split only on commas, so "a, b" yields "
					// b", which matches no column.
					StringTokenizer st = new StringTokenizer(ignore.toLowerCase(), ",");
					while (st.hasMoreTokens()) // Process all tokens
						proms.add(st.nextToken());
					List<String> cols = getColumns(getTable(clsData), null);
					boolean bFirst = true;
					for (String s : cols)
					{
						if ( !proms.contains(s))
						{
							if ( bFirst) // Skip first comma.
								bFirst = false;
							else
								sb.append(','); // Append a comma.
							sb.append(s);
						}
					}
					sb.append(" FROM ");
				}
				else
					sb.append("SELECT * FROM ");
				sb.append(getTable(clsData));
				// A parentId of 0 selects rows under any parent.
				if (0 != parentId )
					sb.append(" WHERE parentid=" +parentId);
				// Ordering by seq and LIMIT apply only when max is positive, and the ordering only
				// when the table has a seq column.
				if ( max > 0 )
				{
					List<String> cols = getColumns(getTable(clsData), null);
					if ( null != cols && cols.contains("seq"))
						sb.append(" ORDER BY seq");
					sb.append(" LIMIT " + max);
				}
				cursor = _database.rawQuery(sb.toString(), null);
			}catch (Exception e) {
				nRet = 5; // 数据库操作错误。
				TWLog.getLog().error("XStore.loadDatas error: ", e);
			}
			if ( null != cursor && cursor.moveToFirst())
			{ // 读取数据记录。
				// 注意：cursor的结构，getColumnCount()表示列数，moveToNext()表示下一行。
				int count = cursor.getColumnCount();
				// Each row gets a new instance from the class's no-argument constructor. If that
				// fails, the loop stops, keeps the items already added, and the result is 0.
				while ( !cursor.isAfterLast())
				{
					IBaseData item = null;
					try {
						item = (IBaseData)clsData.newInstance();
					}catch (Exception e) { // 数据内部错误。
						nRet = 0;
						TWLog.getLog().error("XStore.loadDatas error: ", e);
						break;
					}
					retList.add(item);
					HashMap<String, String> attributes = new HashMap<String, String>(count);
					getValues(attributes, cursor);
					item.setAttributes(attributes);
					cursor.moveToNext();
				}
			}
			if (null != cursor) cursor.close();
		}
		return nRet;
	}

	/**
	 * 获得指定条件的数据，无顺序性。
	 * @param clsData 指定数据类。
	 * @param strWhere SQL语句条件。
	 * @param retList 返回实例列表。
	 * @return  0 if success, or other error code.
	 */
	public int loadDatas(Class<?> clsData, String strWhere, List<IBaseData> retList)
	{
		int nRet = 0; // 正常返回，列表可能没有数据行。
		if ( !isOpen() )
			nRet = 5;
		else
		{
			Cursor cursor = null;
			try {
				StringBuilder sb = new StringBuilder(256);
				sb.append("SELECT * FROM ");
				sb.append(getTable(clsData));
				// A null condition loads every row of the table.
				if (null != strWhere)
				{
					sb.append(" WHERE ");
					sb.append(strWhere);
				}
				cursor = _database.rawQuery(sb.toString(), null);
			}catch (Exception e) {
				nRet = 5; // 数据库操作错误。
				TWLog.getLog().error("XStore.loadDatas error: ", e);
			}
			if ( null != cursor && cursor.moveToFirst())
			{ // 读取数据记录。
				// 注意：cursor的结构，getColumnCount()表示列数，moveToNext()表示下一行。
				int count = cursor.getColumnCount();
				while ( !cursor.isAfterLast())
				{
					IBaseData item = null;
					try {
						item = (IBaseData)clsData.newInstance();
					}catch (Exception e) { // 数据内部错误。
						nRet = 0;
						TWLog.getLog().error("XStore.loadDatas error: ", e);
						break;
					}
					retList.add(item);
					HashMap<String, String> attributes = new HashMap<String, String>(count);
					getValues(attributes, cursor);
					item.setAttributes(attributes);
					cursor.moveToNext();
				}
			}
			if (null != cursor) cursor.close();
		}
		return nRet;
	}

	/**
	 * 获得指定条件的数据数量。
	 * @param clsData 指定数据类。
	 * @param strWhere SQL语句条件。
	 * @return 返回数据个数。
	 */
	public int getDataCount(Class<?> clsData, String strWhere)
	{
		int nRet = 0;
		Cursor cursor = null;
		try {
			StringBuilder sb = new StringBuilder(256);
			sb.append("SELECT COUNT(*) FROM ");
			sb.append(getTable(clsData));
			// A null or empty condition counts all rows, and a failed query gives -1.
			if (null != strWhere && strWhere.length() > 0)
				sb.append(" WHERE "+strWhere);
			cursor = _database.rawQuery(sb.toString(), null);
		}catch (Exception e) {
			nRet = -1; // 数据库操作错误。
			TWLog.getLog().error("XStore.getDataCount error", e);
		}
		if ( null != cursor && cursor.moveToFirst())
			nRet = cursor.getInt(0);
		if (null != cursor)	cursor.close();
		return nRet;
	}

	/**
	 * 保存指定数据对象。
	 * @param data 指定数据对象。
	 * @param flags 保存标志。
	 * @return 0 if success, or other error code.
	 */
	public int saveData(IBaseData data, int flags)
	{
		String strTable = getTable(data);
		// FLAG_NEW is tested first, so a mask with both bits set inserts. A mask with neither bit
		// set, FLAG_CHILDS alone for example, falls through to 5.
		if ( FLAG_NEW == (FLAG_NEW & flags) ) // 增加新实例。
		{
			// A negative ID from genTmpId is replaced by a real one, and the pair is recorded so
			// that children saved later can resolve it at the next step. With tmp -2 becoming 100,
			// a child whose parent is -2 is saved with parent 100. A zero or positive ID is
			// inserted as given.
			if (data.getDataId() < 0)
			{ // 需要生成正数的ID。
				int dataId = data.getDataId(); // 临时ID。
				int newId = genId(strTable);
				if (newId < 1)
					return 5;
				data.setDataId( newId );
				setIdByTmpId( data.getDataId(), dataId);
			}
			if (data.getParentId() < 0)
				data.setParentId( getIdByTmpId(data.getParentId()) );
			HashMap<String, String> attributes = new HashMap<String, String>();
			// attributes begins with one null key per table column and getAttributes fills them.
			// values gets exactly the table's columns, so attributes with no matching column are
			// dropped.
			List<String> cols = getColumns(strTable, attributes);
			data.getAttributes(attributes);
			int nCount = attributes.size();
			// 增加新数据。
			ContentValues values = new ContentValues(nCount);
			for (String key: cols)
				toValue(attributes, values, key);
			int nRet = 5;
			try {
				long rowId = _database.insert(strTable, null, values);
				// SQLiteDatabase.insert returns -1 on failure, so any positive row id counts as
				// success.
				if (rowId > 0)
					nRet = 0;
				else
				{
					nRet = 5;
					TWLog.getLog().error("XStore saveData insert error!");
				}
			}catch(Exception e){
				nRet = 5;
				TWLog.getLog().error("XStore saveData insert error: ", e);
			}
			return nRet;
		}
		else if ( FLAG_ATTRIBUTES == (FLAG_ATTRIBUTES & flags) ) // 更新实例。
		{
			if (data.getParentId() < 0)
				data.setParentId( getIdByTmpId(data.getParentId()) );
			HashMap<String, String> attributes = new HashMap<String, String>();
			List<String> cols = getColumns(strTable, attributes);
			data.getAttributes(attributes);
			int nCount = attributes.size();
			// 更新新数据。
			ContentValues values = new ContentValues(nCount);
			for (String key: cols)
				toValue(attributes, values, key);
			int nRet = 5;
			try {
				int rowCount = _database.update(strTable, values, "dataid="+data.getDataId(), null);
				// Success needs exactly one row with this dataid, so updating a row that was never
				// inserted returns 5.
				if (rowCount == 1)
					nRet = 0;
				else
				{
					nRet = 5;
					TWLog.getLog().error("XStore saveData update error!");
				}
			}catch(Exception e){
				nRet = 5;
				TWLog.getLog().error("XStore saveData update error: ", e);
			}
			return nRet;
		}
		return 5;
	}

	/**
	 * 写回指定数据数组。
	 * @param datas 数据数组。
	 * @return 0 if success, or other error code.
	 */
	public int saveDatas(List<? extends IBaseData> datas)
	{
		if ( null == datas || datas.size() < 1 )
			return 0;
		int nRet = 0;
		boolean bTran = transaction();
		// Update flags mean: 0 unchanged, 2 delete, 4 write seq only, 3 update, and any other
		// value insert. List order matters, because a temporary parent ID resolves only if the
		// parent was inserted earlier in this loop.
		for ( IBaseData d: datas)
		{
			if ( 0 == d.getUpdateFlag() ) // 未变化。
				continue;
			else if ( 2 == d.getUpdateFlag() ) // 删除。
				nRet = deleteData(d);
			else if (4 == d.getUpdateFlag()) // 顺序变化
				nRet = saveDataFields(d, "seq");
			else // 新增或更新。
			{
				int nFlag = FLAG_NEW;
				if ( 3 == d.getUpdateFlag() )
					nFlag = FLAG_ATTRIBUTES;
				nRet = saveData(d, nFlag);
			}
			if (nRet != 0)
			{
				String strMsg = String.format("XStore saveDatas %d(%d) error: %d", 
					d.getUpdateFlag(), d.getDataId(), nRet);
				TWLog.getLog().debug(strMsg);
				// On the first failure, changes made in this call are undone only if this call
				// began the transaction; inside an outer one, the owner decides.
				if (bTran) { rollback(); bTran = false; }
				break;
			}
		}
		if (bTran) commit();
		// Runs only when every item was saved, so every item's flag is cleared and items marked for
		// deletion are removed from the list; after a failure the list keeps its flags and items.
		// The loop walks backwards so that remove(i) does not shift items not yet visited.
		for (int i = datas.size()-1; nRet == 0 && i >= 0; i--)
		{
			if ( 2 == datas.get(i).getUpdateFlag())
				datas.remove(i);
			else
				datas.get(i).setUpdateFlag(0);
		}
		return nRet;
	}

	/**
	 * 保存指定数据对象的变更域。
	 * @param data 指定数据项。
	 * @param updateFields 变化的域的名称，多个域用逗号间隔。
	 * @return 0 if success, or other error code.
	 */
	public int saveDataFields(IBaseData data, String updateFields)
	{
		// Only named fields that are real table columns are written: "SEQ,foo" on a table with seq
		// but no foo updates just seq. No tokens at all gives 5, and no matching column gives 0
		// without touching the row.
		Map.Entry<String, String> pair;
		String strTable = getTable(data);
		HashMap<String, String> attributes = new HashMap<String, String>();
		getColumns(strTable, attributes);
		StringTokenizer st = new StringTokenizer(updateFields.toLowerCase(), ",");
		if ( st.countTokens() >= 1 )
		{
			HashMap<String, String> tmp = new HashMap<String, String>(st.countTokens());
			while (st.hasMoreTokens())
			{ // Process all tokens
				String str = st.nextToken();
				if ( attributes.containsKey(str) )
					tmp.put(str, attributes.get(str));
			}
			attributes = tmp;
		}
		else
			return 5; // Invalid parameter.
		if (attributes.size() < 1) // No field to update.
			return 0;
		// 修改指定的属性数据。
		data.getAttributes(attributes);
		int nCount = attributes.size();
		ContentValues values = new ContentValues(nCount);
		Iterator<Map.Entry<String, String> > iter = attributes.entrySet().iterator();
		while (iter.hasNext())
		{
			pair = iter.next();
			toValue(attributes, values, pair.getKey());
		}
		int nRet = 5;
		try {
			// Success needs exactly one row with this dataid updated.
			int rowCount = _database.update(strTable, values, "dataid="+data.getDataId(), null);
			if (rowCount == 1)
				nRet = 0;
		}catch(Exception e){
			nRet = 5;
			TWLog.getLog().error("XStore saveDataFields error: ", e);
		}
		return nRet;
	}

	/**
	 * 修改指定数据对象的变更域。
	 * @param data 指定数据项。
	 * @param updateFields 变化的域的名称，多个域用逗号间隔。
	 * @param where SQL语句条件子句。
	 * @return 0 if success, or other error code.
	 */
	public int updateDataFields(IBaseData data, String updateFields, String where)
	{
		// Fields are chosen as in saveDataFields, but the row is found by the caller's where
		// clause, which must match exactly one row for 0.
		Map.Entry<String, String> pair;
		String strTable = getTable(data);
		HashMap<String, String> attributes = new HashMap<String, String>();
		getColumns(strTable, attributes);
		StringTokenizer st = new StringTokenizer(updateFields.toLowerCase(), ",");
		if ( st.countTokens() >= 1 )
		{
			HashMap<String, String> tmp = new HashMap<String, String>(st.countTokens());
			while (st.hasMoreTokens())
			{ // Process all tokens
				String str = st.nextToken();
				if ( attributes.containsKey(str) )
					tmp.put(str, attributes.get(str));
			}
			attributes = tmp;
		}
		else
			return 5; // Invalid parameter.
		if (attributes.size() < 1) // No field to update.
			return 0;
		// 修改指定的属性数据。
		data.getAttributes(attributes);
		int nCount = attributes.size();
		ContentValues values = new ContentValues(nCount);
		Iterator<Map.Entry<String, String> > iter = attributes.entrySet().iterator();
		while (iter.hasNext())
		{
			pair = iter.next();
			toValue(attributes, values, pair.getKey());
		}
		int nRet = 5;
		try {
			int rowCount = _database.update(strTable, values, where, null);
			if (rowCount == 1)
				nRet = 0;
		}catch(Exception e){
			nRet = 5;
			TWLog.getLog().error("XStore updateDataFields error: ", e);
		}
		return nRet;
	}

	/**
	 * 删除指定的数据对象与缓存文件。
	 * @param data 指定的数据对象。
	 * @return 0 if success, or other error code.
	 */
	public int deleteData(IBaseData data)
	{
		TWLog.getLog().debug("XStore.deleteData" +data.getDataType() + data.getDataId() );
		int nRet = 0;
		// Cache files are removed only after exactly one row was deleted; any other count returns
		// 5 and leaves the files alone.
		if (1 != _database.delete( getTable(data), "dataid="+data.getDataId(), null) )
			nRet = 5;
		// 删除相关资源文件。
		if (0 == nRet)
		{
			// Every entry in the object's cache folder whose name starts with the prefix from
			// DataUtil.getDataCacheFileName is removed, folders through DataUtil.deleteFolder.
			String strResDir = DataUtil.getDataCacheFdr(data);
			String strResPrefix =  DataUtil.getDataCacheFileName(data, -1);
			File dir = new File(strResDir);
			class MyFilenameFilter implements FilenameFilter {
				public String prefix;
				public boolean accept(File dir, String filename) {
						return (filename.startsWith(prefix));
				}
			}
			MyFilenameFilter mff = new MyFilenameFilter();
			mff.prefix = strResPrefix;
			File[] children = dir.listFiles(mff);
			// listFiles returns null for a missing or unreadable folder, in which case nothing is
			// removed and the result is still 0.
			if (null != children)
			{
				for (File ff: children)
				{
					if ( ff.isDirectory())
						DataUtil.deleteFolder(ff, true);
					else
						ff.delete();
				}
			}
		}
		else
			return 5;
		return nRet;
	}

	/**
	 * 删除指定条件的数据。
	 * @param clsData 指定数据类。
	 * @param where 指定数据表条件。
	 * @return 0 if success, or other error code.
	 */
	public int deleteDatas(Class<?> clsData, String where)
	{
		int nRet = 0;
		try {
			StringBuilder sb = new StringBuilder(256);
			sb.append("DELETE FROM ");
			sb.append(getTable(clsData));
			// A null where empties the whole table. execSQL reports no row count, so 0 is returned
			// whether or not any row matched.
			if (null != where)
			{
				sb.append(" WHERE ");
				sb.append(where);
			}
			_database.execSQL(sb.toString());
		}catch (Exception e) {
			nRet = 5; // 数据库操作错误。
			TWLog.getLog().error("XStore.deleteDatas error: ", e);
		}
		return nRet;
	}

	/**
	 * 查询一个打开的SQL语句。
	 * @param sql 该SQL语句的SELECT语句返回单个整数。
	 * @return 失败返回-1。
	 */
	public int intSelect(String sql)
	{
		// The first column of the first row is returned. -1 covers both an error and an empty
		// result, so a query that returns -1 looks the same as a failure.
		int nRet = -1;
		Cursor cursor = null;
		try {
			cursor = _database.rawQuery(sql, null);
			if ( null != cursor && cursor.moveToFirst())
				nRet = cursor.getInt(0);
		}catch (Exception e) {
			TWLog.getLog().error("Store.intSelect error: ", e);
		}
		if (null != cursor) cursor.close();
		return nRet;
	}


	/**
	 * Marks a path column value as relative to _cachePath; toValue writes values in this form and
	 * getValues expands them.
	 */
	public static final String PREFIX_RELATIVE_PATH = ":/";
	public static final int FLAG_NEW = 1;
	public static final int FLAG_ATTRIBUTES = 2;
	public static final int FLAG_CHILDS = 16;

	String _databasePath = null;
	String _cachePath = null;
	SQLiteDatabase _database = null;

	/**
	 * Decremented before each use, so the first temporary ID is -2.
	 */
	int _tmpIdSeq = -1;
	HashMap<Integer, Integer> _idsByTmpId; // tmpId==>dataid
	/**
	 * Tracks only whether this Store began a transaction; set by transaction() and cleared by
	 * commit or rollback.
	 */
	boolean _transaction = false;
	// 保存表名与列名的缓存。
	HashMap<String, ArrayList<String> > mColumnCache = null;
}
