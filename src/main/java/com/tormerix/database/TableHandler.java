/*
 * Builds the database description while a SAX parser walks database.xml: startElement records the
 * database's attributes, opens a TableConfig for each table element and adds each field to the
 * open table, and endElement closes that table. The getters are meant to be read after the parse
 * ends.
 */
package com.tormerix.database;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler of database.xml:
 * {@code <database name="pos.db" version="1" default_table="t"><table name="t" primaryKey="id">
 * <field name="id"/><field name="amount"/></table></database>}.
 */
public class TableHandler extends DefaultHandler {
	private String databaseName;
	/**
	 * Stays 1 when the database element has no version attribute.
	 */
	private int version = 1;
	private String defaultTable;
	private final List<TableConfig> tables = new ArrayList<TableConfig>();
	private TableConfig current;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("database".equals(qName)) {
			databaseName = attributes.getValue("name");
			String v = attributes.getValue("version");
			if (v != null) {
				// A non-numeric version throws NumberFormatException out of the parse.
				version = Integer.parseInt(v);
			}
			defaultTable = attributes.getValue("default_table");
		} else if ("table".equals(qName)) {
			current = new TableConfig(attributes.getValue("name"), attributes.getValue("primaryKey"));
			tables.add(current);
		} else if ("field".equals(qName) && current != null) {
			current.getTableFileds().add(new TableConfig.FieldDetail(attributes.getValue("name")));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("table".equals(qName)) {
			current = null;
		}
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public int getVersion() {
		return version;
	}

	public String getDefaultTable() {
		return defaultTable;
	}

	public List<TableConfig> getTables() {
		return tables;
	}
}
