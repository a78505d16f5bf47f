/*
 * Loads the ISO 8583 field layout from the bundled asset packet8583.xml by running a SAX parse
 * with Xml8583Handler, then copies the collected fields and compress setting into a new
 * IsoPackage. Any failure is printed and swallowed, so callers get an empty or partly filled
 * package instead of an exception.
 */
package com.tormerix.packet8583.factory;

import android.content.Context;

import com.tormerix.log.LogUtil;
import com.tormerix.packet8583.model.IsoPackage;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Xml8583Config {
	public static String TAG = "Xml8583Config";
	public static String FIELD = "field";
	public String ISO8583CONFIG = "ISO8583Config";
	private Context context;

	public Xml8583Config(Context context) {
		this.context = context;
	}

	public IsoPackage readXml8583Bean() {
		LogUtil.si(getClass(), "readXml8583Bean");
		IsoPackage dateBean = new IsoPackage();
		InputStream in = null;
		try {
			in = context.getResources().getAssets().open("packet8583.xml");
			// The handler only gathers field elements that appear inside the element named by
			// ISO8583CONFIG.
			Xml8583Handler handler = new Xml8583Handler(ISO8583CONFIG);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setContentHandler(handler);
			// The reader decodes the asset as UTF-8 explicitly rather than relying on the platform
			// default charset.
			xr.parse(new InputSource(new InputStreamReader(in, "UTF-8")));
			dateBean.clear();
			dateBean.addAll(handler.getFields());
			dateBean.setCompress(handler.getIfcompress());
			LogUtil.si(getClass(), "读取8583XML配置数据为：" + dateBean.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// the asset may have failed to open
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Also reached after a caught exception.
		return dateBean;
	}
}
