/*
 * Keeps the table layout of the app database. readDatabaseTable parses the database.xml asset
 * through a SAX TableHandler into a DataBaseParams, and backTables and getoldTables save and
 * reload the list of table names in the private tables_info preferences. The list is stored as a
 * count under tables_num plus one name per key tables_0, tables_1 and so on, so the names that
 * existed before an upgrade can be compared with the newly parsed configuration.
 */
package com.tormerix.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormerix.database.exception.BwDatabaseException;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DataBaseConfig {
	private static final String TAG = "DataBaseConfig";
	private Context context;
	private SharedPreferences tables;
	private SharedPreferences.Editor editor;
	private static final String TABLEINDEX = "tables_";
	private static final String TABLENUM = "tables_num";
	
	public DataBaseConfig(Context context) {
		this.context = context;
		this.tables = context.getSharedPreferences("tables_info", Context.MODE_PRIVATE);
		// One editor is shared by every backTables call on this instance.
		this.editor = tables.edit();
	}
	
	public List<String> getoldTables() throws BwDatabaseException{
		List<String> oldtables = new ArrayList<String>();
		// With no saved count the loop is skipped and an empty list is returned. An index missing
		// from the preferences reads as "unknow".
		int num = tables.getInt(TABLENUM, 0);
		for(int i = 0; i < num; i++){
			oldtables.add(tables.getString(TABLEINDEX + i, "unknow"));
		}
		return oldtables;
	}
	
	public void backTables(List<TableConfig> tables) throws BwDatabaseException{
		LogUtil.si(getClass(),"保存老数据库结构");
		// A null or empty list writes nothing, so the previously saved count and names stay in
		// place even though commit still runs.
		if(tables != null && tables.size() > 0){
			LogUtil.si(getClass(),"保存老数据库结构");
			editor.putInt(TABLENUM, tables.size());
			for(int i = 0 ; i < tables.size() ; i++){
				editor.putString(TABLEINDEX + i, tables.get(i).getTableName());
			}
		}
		editor.commit();
	}
	
	public DataBaseParams readDatabaseTable() throws BwDatabaseException {
		LogUtil.si(getClass(),"readDatabaseTable");
		DataBaseParams params = new DataBaseParams();
		InputStream in = null;
		try {
			in = context.getResources().getAssets().open("database.xml");
			TableHandler handler = new TableHandler() ;
	        SAXParserFactory spf = SAXParserFactory.newInstance() ;
	        SAXParser sp = spf.newSAXParser() ;
	        XMLReader reader = sp.getXMLReader() ;//实例化XMLReader取得到对象
	        reader.setContentHandler(handler) ;
	        // Decodes the stream as UTF-8 through the reader rather than through the XML
	        // declaration.
	        reader.parse(new InputSource(new InputStreamReader(in, "UTF-8")));
	        
	        //把解析的结果放入操作接口
	        params.setDatabase_name(handler.getDatabaseName());
	        params.setVersion(handler.getVersion());
	        params.setDefault_table(handler.getDefaultTable());
	        params.setmTableList(handler.getTables());
	        
			in.close();
			return params;
		} catch (Exception e) {
			e.printStackTrace();
			if (in != null) {
				try { in.close(); } catch (java.io.IOException ignored) { }
			}
			throw new BwDatabaseException(LanguageUtils.getInstanse().getLanguageString("读取数据库tables出错","Error reading database tables"));
		}	
	}
}
