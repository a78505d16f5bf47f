/*
 * Plain holder of the parsed database description; setters fill it and getters read it back, with
 * no check on any value.
 */
package com.tormerix.database;

import java.util.List;

/** What database.xml describes: the database's name, version, default table and tables. */
public class DataBaseParams {
	private String database_name;
	/**
	 * The version is 0 until set.
	 */
	private int version;
	private String default_table;
	private List<TableConfig> mTableList;

	public String getDatabase_name() {
		return database_name;
	}

	public void setDatabase_name(String database_name) {
		this.database_name = database_name;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setDefault_table(String default_table) {
		this.default_table = default_table;
	}

	/**
	 * Returns the list itself, so changes made through it show in this object.
	 */
	public List<TableConfig> getmTableList() {
		return mTableList;
	}

	public void setmTableList(List<TableConfig> mTableList) {
		this.mTableList = mTableList;
	}
}
