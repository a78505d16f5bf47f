/*
 * Walks the XML with a pull parser and keeps, for each element, the text read while that element
 * is the last one opened, keyed by the element name. Result and error are replaced on every parse,
 * and exactly one of them is non-null afterwards.
 */
package com.tw.ixlaren.service;

import com.tw.ixlaren.data.TWDataInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;

/**
 * Reads the upload reply, a flat XML document, into a TWDataInfo of its elements' texts.
 */
public class TWXmlParser {

    private TWDataInfo mData;
    private String mError;

    public void parse(byte[] data) {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new ByteArrayInputStream(data), "UTF-8");
            TWDataInfo info = new TWDataInfo();
            String tag = null;
            // Clearing tag at each end tag keeps text that follows a closing tag out of the map; a
            // repeated element name overwrites the earlier value.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (type == XmlPullParser.TEXT && tag != null) {
                    info.put(tag, parser.getText());
                } else if (type == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
            mData = info;
            mError = null;
        } catch (Exception e) {
            mData = null;
            mError = "数据格式错误: " + e.getMessage();
        }
    }

    public boolean isError() {
        return mError != null;
    }

    public String getError() {
        return mError;
    }

    public TWDataInfo getData() {
        return mData;
    }
}
