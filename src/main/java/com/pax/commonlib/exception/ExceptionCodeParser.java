/*
 * Maps integer error codes to message strings. A single lazily created instance seeds a shared
 * static map with built-in communication error messages. init then merges entries from an XML
 * table, read from a given stream or from the app's exceptioncode_list.xml asset, and
 * setExceptionCodeToMsgMapping merges caller entries. Each later put replaces the earlier message
 * for the same code. code2String reads the map and falls back to generated text for unknown codes.
 */
package com.pax.commonlib.exception;

import android.content.Context;

import com.pax.commonlib.log.AppDebug;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 错误码到错误信息的映射，一般不用直接使用
 */
public class ExceptionCodeParser {

	private static ExceptionCodeParser instance = null;

	private static Context appContext;

	/**
	 * Static, so every lookup and load shares one map, which is filled in the constructor and
	 * grows with each init or custom mapping.
	 */
	private static HashMap<Integer, String> codeMessages = new HashMap<Integer, String>();

	private void initDefaultMessages() {
		codeMessages.put(-0x00020001, "通讯错误-连接失败");
		codeMessages.put(-0x00020002, "通讯错误-发送失败");
		codeMessages.put(-0x00020003, "通讯错误-接收失败");
		codeMessages.put(-0x00020004, "通讯错误-拆链失败");
		codeMessages.put(-0x00020005, "通讯错误-HTTP GET失败");
		codeMessages.put(-0x00020006, "通讯错误-HTTP POST失败");
		codeMessages.put(-0x00020007, "通讯错误-取消操作");
	}

	private ExceptionCodeParser() {
		initDefaultMessages();
	}

	/**
	 * Synchronized so concurrent first calls create only one instance, which also runs
	 * initDefaultMessages only once.
	 */
	public static synchronized ExceptionCodeParser getInstance() {
		if (instance == null) {
			instance = new ExceptionCodeParser();
		}
		return instance;
	}

	/**
	 * @param context
	 *            context 上下文
	 */
	public void init(Context context) {
		// The context must be set before loadExceptionCodes, because with no stream the table is
		// opened from this context's assets.
		appContext = context;
		loadExceptionCodes(null);
	}

	/**
	 * @param context
	 *            context 上下文
	 * @param exceptionCodeToMsgStream
	 *            错误码表文件(exceptioncode_list.xml)流
	 */
	public void init(Context context, InputStream exceptionCodeToMsgStream) {
		appContext = context;
		loadExceptionCodes(exceptionCodeToMsgStream);
	}

	/**
	 * Set custom excepion error code to message mapping information.
	 */
	public void setExceptionCodeToMsgMapping(HashMap<Integer, String> map) {
		if (map != null) {
			// Entries are copied into the shared map, overriding default or XML messages with the
			// same code, and a null map is ignored.
			for (Iterator<Map.Entry<Integer, String>> iterator = map.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry<Integer, String> entry = iterator.next();
				codeMessages.put(entry.getKey(), entry.getValue());
			}
		}
	}

	public String code2String(int code) {

		String ret = codeMessages.get(code);

		if (ret == null) {

			// An unmapped code 5, for example, gives "Undefined Error Code:(5)".
			ret = "Undefined Error Code:(" + code + ")";
		}

		return ret;
	}

	private static boolean loadExceptionCodes(InputStream exceptionCodeToMsgStream) {

		DocumentBuilderFactory docFact = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities from the error code table
		docFact.setExpandEntityReferences(false);
		// A feature the parser does not know throws and is skipped, so loading continues with only
		// the expansion setting.
		try {
			docFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// feature not supported by this parser
		}

		String fileName = "exceptioncode_list.xml";
		InputStream inputStream = exceptionCodeToMsgStream;
		// The asset is opened only when no stream is passed, and only that stream is closed in the
		// finally block, so a caller's stream is left open.
		if (inputStream == null) {
			try {
				inputStream = appContext.getAssets().open(fileName);
			} catch (Exception e) {
				AppDebug.w(ExceptionCodeParser.class.getSimpleName(), "open " + fileName + " failed!");
				return false;
			}
		}

		try {

			Element readerElement = docFact.newDocumentBuilder().parse(inputStream).getDocumentElement();

			NodeList nodes = readerElement.getElementsByTagName("err");

			// Each err element gives a code attribute read as hexadecimal, so "1A" becomes 26,
			// plus a message attribute. A bad code stops the loop and returns false, but entries
			// already put remain.
			for (int i = 0; i < nodes.getLength(); i++) {

				Element element = (Element) nodes.item(i);

				String codeNo = element.getAttribute("code");

				Integer iCode = Integer.parseInt(codeNo, 16);

				String message = element.getAttribute("message");

				codeMessages.put(iCode, message);
			}

		} catch (Exception e) {

			e.printStackTrace();

			return false;
		} finally {
			if (exceptionCodeToMsgStream == null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					// ignore close failure
				}
			}
		}

		return true;
	}
}
