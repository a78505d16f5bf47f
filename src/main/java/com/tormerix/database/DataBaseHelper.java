/*
 * Builds and migrates the SQLite database described by a DataBaseParams. SQLiteOpenHelper calls
 * onCreate for a new database, which creates every configured table. It calls onUpgrade when the
 * configured version is higher, which drops tables no longer configured, creates new ones and
 * rebuilds tables present in both while copying their rows. After either path the current table
 * names are saved through DataBaseConfig, so the next upgrade compares against them.
 */
package com.tormerix.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormerix.database.exception.BwDatabaseException;
import com.tormerix.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {
	private static final String TAG = "DataBaseHelper";
    private DataBaseParams params = null;
    private DataBaseConfig config = null;
    private List<TableConfig> tableconfig = null;
	public DataBaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		LogUtil.si(getClass(),"实例化数据库:name = " + name + " version = " + version);
	}
	/**
	 * Name and version come from the parsed configuration. onCreate and onUpgrade read params,
	 * config and tableconfig, which only this constructor sets.
	 */
	public DataBaseHelper(Context context,DataBaseParams params,DataBaseConfig config){
		this(context, params.getDatabase_name(), null, params.getVersion()) ;
		this.params = params ;
		this.config = config;
		this.tableconfig = params.getmTableList();
	}

	@Override
	public void onCreate(SQLiteDatabase db) throws BwDatabaseException {
		LogUtil.si(getClass(),"onCreate");
		if(params.getmTableList() != null)
		{
			for (TableConfig e : params.getmTableList())
			{
				// 把需要用到的表都创建好
				LogUtil.si(getClass(),"createTable....");
				createTable(db, e);
			}
			//保存表的配置
			config.backTables(tableconfig);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) throws BwDatabaseException {
		LogUtil.si(getClass(),"onUpgrade");
		LogUtil.si(getClass(),"old version = " + arg1 + " new version = " + arg2);
		List<TableConfig> needUpdateTables = new ArrayList<TableConfig>();
		List<String> oldTableList = config.getoldTables();
		List<String> newTableList = new ArrayList<String>();
		// newTableList keeps the order of tableconfig, so indexOf on it finds the matching config
		// entry for an old name.
		for(int i = 0; i < tableconfig.size(); i++){
			newTableList.add(tableconfig.get(i).getTableName());
		}
		
		//比较表结构的变化
		LogUtil.si(getClass(),"比对新老数据库结构...");
		//删除老数据库中多余的表
		if(oldTableList.size() != 0){
			for(int i = 0 ; i < oldTableList.size(); i++){
				LogUtil.si(getClass(),"老数据库名称 = " + oldTableList.get(i));
				if(!newTableList.contains(oldTableList.get(i))){
					//老库中表在新库中不包含，删除
					LogUtil.si(getClass(),"新数据库不包含此老数据库，删除");
					dropTable(db, oldTableList.get(i));
				}else{
					needUpdateTables.add(tableconfig.get(newTableList.indexOf(oldTableList.get(i))));
				}
			}
		}
		//创建新表
		for(TableConfig e : tableconfig){
			LogUtil.si(getClass(),"新数据库名称 = " + e.getTableName());
			// Tables that are configured but absent from the saved names are created empty and not
			// migrated.
			if(!oldTableList.contains(e.getTableName())){
				//新表在老库中不包含
				LogUtil.si(getClass(),"老数据库不包含此新数据库，创建");
				createTable(db, e);
			}
		}
		
		//更新已存在数据库，并把数据合并过去
		for(TableConfig e : needUpdateTables){
			// Each surviving table is rebuilt in its own transaction, so a failure rolls back that
			// table's rename, create and copy together.
			db.beginTransaction();
			try {
				String table = e.getTableName();
				//首先获取当前数据库中的字段
				String selectSql = "select * from " + table; 
				// The query is only used to read the current column names, and its rows are not
				// fetched.
				Cursor cursor =  db.rawQuery(selectSql, null);
				List<String> oldColumns = new ArrayList<String>();
				for(String s : cursor.getColumnNames()){
					oldColumns.add(s);
				}
				cursor.close();
				//把该表重命名，防止与新表名字相同
				String alterSql = "alter table "+ table + " rename to " + table + "_temp";
				// Renaming first frees the name for createTable, which would otherwise skip the
				// existing table because of "if not exists".
				db.execSQL(alterSql);
				//创建新表
				createTable(db, e);
				//把老表的数据插入到新表中
				List<String> newColumns = e.getColumsName();
				StringBuilder sb = new StringBuilder("insert into " + table + " select ");
				//适配字段
				int n = 0;
				// Keeps the new column order and fills columns absent from the old table with an
				// empty string. For old columns id and name and new columns id, name and phone,
				// this builds "insert into t select id, name, '' from t_temp".
				for(String s : newColumns){
					if(oldColumns.contains(s)){
						sb.append(s + ", ");
						n ++;
					}else{
						sb.append("'', ");
					}
				}
				String ss = sb.toString();
				// Cutting two characters removes the trailing comma and space.
				String upgradeSql = ss.substring(0, ss.length() - 2) + " from " + table + "_temp" ;
				LogUtil.si(getClass(),"数据库迁移 sql = " + upgradeSql);
				db.execSQL(upgradeSql);
				dropTable(db, table + "_temp");
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		//保存表的配置
		config.backTables(tableconfig);
	}

	  /**数据库已经打开*/
    @Override
    public void onOpen(SQLiteDatabase db) {
        LogUtil.si(getClass(),"onOpen");
        super.onOpen(db) ;
    }

    private void createTable(SQLiteDatabase db,TableConfig table) throws BwDatabaseException{
    	LogUtil.si(getClass(),"createTable");
    	StringBuilder sql = new StringBuilder("create table if not exists ");
    	String tableName = table.getTableName();
    	LogUtil.si(getClass(),"tableName = " + tableName);
    	String primaryKey = table.getTablePrimaryKey();
    	LogUtil.si(getClass(),"primaryKey = " + primaryKey);
    	List<TableConfig.FieldDetail> fileds = table.getTableFileds();
    	sql.append(tableName) ;
        sql.append("(") ;
        // The first field always becomes the integer autoincrement primary key and the rest become
        // TEXT. For fields id, name and age this builds "create table if not exists t(id integer
        // primary key autoincrement,name TEXT,age TEXT)".
        for(int i = 0; i < fileds.size(); i++) {
        	if (i == 0) {
        		// A single field closes the parenthesis here, because the last-field branch is
        		// never reached for it.
        		sql.append(fileds.get(i).name + " integer primary key autoincrement" + (fileds.size() == 1 ? ")" : ","));
        	}else if(i == fileds.size() - 1) {
        		sql.append(fileds.get(i).name + " TEXT)");
        	}else {
        		sql.append(fileds.get(i).name + " TEXT,");
        	}
        }
    	LogUtil.si(getClass(),"" + sql.toString());
    	db.execSQL(sql.toString());
    }
    
    public void dropTable(SQLiteDatabase db,String table) throws BwDatabaseException{
    	String deleteSql = "drop table if exists " + table;
    	db.execSQL(deleteSql);
    }
}
