package com.tormerix.database;

import java.util.ArrayList;
import java.util.List;

/** One table of database.xml: its name, primary key and fields in order. */
public class TableConfig {

	/** One column of the table. */
	public static class FieldDetail {
		public String name;

		public FieldDetail(String name) {
			this.name = name;
		}
	}

	private final String tableName;
	private final String tablePrimaryKey;
	private final List<FieldDetail> tableFileds = new ArrayList<FieldDetail>();

	public TableConfig(String tableName, String tablePrimaryKey) {
		this.tableName = tableName;
		this.tablePrimaryKey = tablePrimaryKey;
	}

	public String getTableName() {
		return tableName;
	}

	public String getTablePrimaryKey() {
		return tablePrimaryKey;
	}

	public List<FieldDetail> getTableFileds() {
		return tableFileds;
	}

	/** The column names, in order. */
	public List<String> getColumsName() {
		List<String> names = new ArrayList<String>();
		for (FieldDetail f : tableFileds) {
			names.add(f.name);
		}
		return names;
	}
}
