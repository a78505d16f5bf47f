/*
 * Reads single values from XML files in the app's assets with a pull parser and turns every
 * failure into an InitException with a localized message. getNodeString and getNodeInt open the
 * asset, pass the stream to getTagString or getTagInt, close it, and treat a missing tag as an
 * error. getTagInt signals absence with -12345. getCommuType maps a transport name to a numeric
 * code.
 */
package com.tormerix.commu.tools;

import android.content.Context;
import android.util.Xml;

import com.tormerix.commu.exception.InitException;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class XMLmanager {
	
	public XMLmanager() {
		
	}
	
	//读取xml出来的字符串
	public String getNodeString(Context ctx,String filename,String nodename) throws InitException {
		// Declared outside the try blocks so that the error path in the second block can close the
		// stream the first block opened.
		InputStream is;
		try {
			is = ctx.getAssets().open(filename);
		} catch (Exception e) {			
			throw new InitException(1,LanguageUtils.getInstanse().getLanguageString("XML配置文件不存在","The XML configuration file does not exist"));
		}	
		try {
			String NodeString = getTagString(is, nodename);
			is.close();
			// A null result means no matching element produced text.
			if(NodeString==null) {
				throw new InitException(1,LanguageUtils.getInstanse().getLanguageString("XML配置参数不存在","XML configuration parameters do not exist"));
			}
			return NodeString;
		} catch (InitException e) {
			// Rethrown as is, so the missing-parameter message is not replaced by the generic
			// parse-error message below.
			throw e;
		} catch (Exception e) {
			try { is.close(); } catch (IOException ignored) { }
			throw new InitException(1,LanguageUtils.getInstanse().getLanguageString("XML配置参数存在错误","There are errors in the XML configuration parameters"));
		}
	}
	
	//读xml出来的int值
	public int getNodeInt(Context ctx,String filename,String nodename) throws InitException {
		InputStream is;
		try {
			is = ctx.getAssets().open(filename);
		} catch (IOException e) {			
			throw new InitException(0,LanguageUtils.getInstanse().getLanguageString("XML配置文件不存在","The XML configuration file does not exist"));
		}	
		try {
			int Nodeint = getTagInt(is, nodename);
			is.close();
			// -12345 is getTagInt's not-found value. The InitException thrown here is caught by
			// the block below and rethrown with the same message.
			if(Nodeint==-12345) {
				throw new InitException(1,LanguageUtils.getInstanse().getLanguageString("XML配置参数不存在","XML configuration parameters do not exist"));
			}
			return Nodeint;
		} catch (Exception e) {
			try { is.close(); } catch (IOException ignored) { }
			// Parse failures, including a non-numeric value rejected by Integer.parseInt, are
			// reported with the underlying exception's message.
			throw new InitException(1,e.getMessage());
		}
	}
	
	//读字符string
	public String getTagString(InputStream is,String tag) throws Exception {
		// Scans the whole document. Each start tag with the given name advances one event and
		// takes that event's text, so the last matching element wins, and an empty element yields
		// no text.
		String text = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (parser.getName().equals(tag)) {
					eventType = parser.next();
					text = parser.getText();
				}
				break;
				
			default:
				break;
			}
			eventType = parser.next();//该方法的功能是进入下一个位置并且返回该位置的事件结果类型。当到达文档末尾返回XmlPullParser.END_DOCUMENT。
		}
		return text;
	}
	
	//读数字int
	public int getTagInt(InputStream is,String tag) throws Exception {
		// Uses the same scan as getTagString and logs every start tag name, then parses the last
		// match as a decimal int.
		String text = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				LogUtil.si(XMLmanager.class,"XmlPullParser.START_TAG = "+parser.getName());
				if (parser.getName().equals(tag)) {
					eventType = parser.next();
					text = parser.getText();
					LogUtil.si(XMLmanager.class,"tagInt = "+text);
				}
				break;
				
			default:
				break;
			}
			eventType = parser.next();//该方法的功能是进入下一个位置并且返回该位置的事件结果类型。当到达文档末尾返回XmlPullParser.END_DOCUMENT。
		}
		if(text!=null) {
			return Integer.parseInt(text);
		}else {
			// Sentinel for no match, so a tag whose real value is -12345 is reported as missing by
			// getNodeInt.
			return -12345;
		}
	}
	//获取通讯类型
	public int getCommuType(String commuType) throws Exception {
		// Codes are socket 0, http 1, bluetooth 2, dial 3, sound 4 and webservice 5. Names are
		// trimmed and matched case-sensitively, and any other name throws InitException, so the
		// initial 1 is never returned unchanged.
		int commuintType = 1;
		if (commuType.trim().equals("socket")) {
			commuintType = 0;
		} else if (commuType.trim().equals("http")) {
			commuintType = 1;
		} else if (commuType.trim().equals("bluetooth")) {
			commuintType = 2;
		} else if (commuType.trim().equals("dial")) {
			commuintType = 3;
		}else if (commuType.trim().equals("sound")) {
			commuintType = 4;
		}else if (commuType.trim().equals("webservice")) {
			commuintType = 5;
		}else {
			throw new InitException(1,LanguageUtils.getInstanse().getLanguageString("未知通讯类型","Unknown communication type"));
		}
		return commuintType;
	}
}
