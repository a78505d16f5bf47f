/*
 * SAX callback that turns field elements into an IsoField list and records the root's compress
 * attribute. Collection switches on when the configured root element opens and off when it closes,
 * so field elements outside it are skipped. The id and type attributes are required and their
 * absence throws Packet8583Exception, while length, align and lengthType are optional.
 */
package com.tormerix.packet8583.factory;

import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;
import com.tormerix.packet8583.exception.Packet8583Exception;
import com.tormerix.packet8583.model.IsoField;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Xml8583Handler extends DefaultHandler {
	private static final String TAG = "Xml8583Handler";
	private LinkedList<IsoField> fields = new LinkedList<IsoField>();
	private String ifcompress = "";
	private boolean CollectFields = false;
	private String rootElement = "ISO8583Config";

	public Xml8583Handler(String rootElement) {
		super();
		this.rootElement = rootElement;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// A later element with the root's name would switch collection back on and overwrite
		// ifcompress.
		if (rootElement.equals(qName)) {
			CollectFields = false;
			LogUtil.si(getClass(), ">>>>结束取[" + qName + "]field数据");
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
							 Attributes attributes) throws SAXException, Packet8583Exception {
		LogUtil.si(getClass(), "startElement: uri= " + uri + " localName = "
				+ localName + " qName = " + qName);
		if (rootElement.equals(qName)) {
			// SAX returns null for an absent attribute, so a root without compress replaces the
			// initial empty string with null.
			ifcompress = attributes.getValue("compress");
			LogUtil.si(getClass(), "ifcompress = " + ifcompress);
			LogUtil.si(getClass(), ">>>>开始取[" + qName + "]field数据");
			CollectFields = true;
		} else if (Xml8583Config.FIELD.equals(qName) && CollectFields) {
			IsoField field = new IsoField();
			if (attributes.getValue("id") != null)
				field.setId(attributes.getValue("id"));
			else
				throw new Packet8583Exception(LanguageUtils.getInstanse().getLanguageString("8583配置文件错误", "8583 configuration file error"));
			if (attributes.getValue("type") != null)
				field.setType(attributes.getValue("type"));
			else
				throw new Packet8583Exception(LanguageUtils.getInstanse().getLanguageString("8583配置文件错误", "8583 configuration file error"));
			if (attributes.getValue("length") != null)
				field.setLength(Integer.parseInt(attributes
						.getValue("length")));
			if (attributes.getValue("align") != null)
				field.setAlign(attributes.getValue("align"));
			if (attributes.getValue("lengthType") != null)
				field.setLengthType(attributes.getValue("lengthType"));
			fields.add(field);
			LogUtil.si(getClass(), "获取field = " + field.toString());
		}
	}

	/**
	 * Hands out the live list, so the caller's changes affect this handler's state.
	 */
	public LinkedList<IsoField> getFields() {
		return fields;
	}

	public void setFields(LinkedList<IsoField> fields) {
		this.fields = fields;
	}

	public String getIfcompress() {
		return ifcompress;
	}

	public void setIfcompress(String ifcompress) {
		this.ifcompress = ifcompress;
	}

}
