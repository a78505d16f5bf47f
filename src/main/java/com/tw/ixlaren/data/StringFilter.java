/*
 * Static helpers that rewrite strings on their way to or from a database or XML text; none of them
 * keep state.
 */
package com.tw.ixlaren.data;

public class StringFilter {
	/**
	 * 从数据库中读取时的字符串滤波.
	 * @param param，需要滤波的字符串
	 * @return 滤波后的字符串
	 */
	public static String filterStringFromDB(String param) {
		String strRet = null;
		
		// Each '\020' character becomes a newline; null and empty input are returned as given.
		if(param != null && !param.equals("")) {
			
		    //过滤硬换行
		    strRet = param.replace('\020', '\n');
		}
		else {
			strRet = param;
		}
		return strRet;
	}
	
	/**
	 * 向数据库中存入或比较时的字符串滤波.
	 * @param param，需要滤波的字符串
	 * @return 滤波后的字符串
	 */
	public static String filterStringToDB(String param) {
		if(param != null && !param.equals("")) {
			
		    //过滤独立的单引号
			StringBuffer str = new StringBuffer("");
			char singleQuote = '\047';			
			int index = param.indexOf(singleQuote);
			// Each single quote is written twice. For "a'b", the loop takes "a'", adds another
			// quote, then appends the rest "b", giving "a''b". Null and empty input give "".
			while(index >= 0) {
				str.append(param.substring(0, index + 1));
				str.append(singleQuote);
				param = param.substring(index + 1, param.length());
				index = param.indexOf(singleQuote);
			}
			str.append(param);
			
		    return str.toString();
		}
		return "";
	}
		
	/**
	 * Convert String's Special Code to XML Entities.
	 * @param str value of entry attribute
	 * @return the converted String
	 */
	public static String filterStringToXML(String str)
	{
		if(str != null)
		{
			char c;
			StringBuffer strBuf = new StringBuffer(str.length());
			for (int i = 0; i < str.length(); i++)
			{
				c = str.charAt(i);
				// Only ", <, > and & become entities; other characters, single quotes included,
				// are copied unchanged, and null gives "".
				if (c == '"'){
					strBuf.append("&quot;");
				}else if (c == '<' ){
					strBuf.append("&lt;");
				}else if (c == '>' ){
					strBuf.append("&gt;");
				}else if (c == '&' ){
					strBuf.append("&amp;");
				}else{
					strBuf.append(c);
				}
			}
			return strBuf.toString();
		}
		else 
		{
			return "";  
		}
	}
	
	public static String filterFloatToDB(double dblValue) {
		String value = String.valueOf(dblValue);
		if (value != null && value.length() >= 1) {
			// Keeps at most the first 38 characters of the number's text; String.valueOf(1.5)
			// gives "1.5", which stays unchanged.
			if(value.length() > 38) {
				value = value.substring(0, 38);
			}
		}
		else {
			value = "0";
		}
		
		return value;
	}
	
	public static String filterFloatToDB(Object obj) {
		String value;
		
		// The cast throws ClassCastException for a non-String value; null or empty gives "0".
		value = (String) obj;
		if (value != null && value.length() >= 1) {
			if(value.length() > 38) {
				value = value.substring(0, 38);
			}
		}
		else {
			value = "0";
		}
		
		return value;		
	}
	
	public static String filterStringToDB(Object value) {
		String str;
		
		if (value == null) {
			str = "";
		} else {
			// A failed cast falls back to toString, so any object is accepted before its quotes
			// are doubled.
			try {
				str = (String) value;
			} catch (Exception e) {
				str = value.toString();
			}
			str = filterStringToDB(str);		
		}
			
		return str;
	}
	
	public static String filterCode(String strCode) {
		if(strCode != null) {
			StringBuffer strBuf;
			char c;
			
			// Trims the ends, then drops every tab, CR and LF inside; null is returned as null.
			strCode = strCode.trim();
			strBuf = new StringBuffer(strCode.length());
			
			for (int i = 0; i < strCode.length(); i++)
			{
				c = strCode.charAt(i);
				if (c != '\t' && c != '\r' && c != '\n'){
					strBuf.append(c);
				}
			}
			
			strCode = strBuf.toString();
		}
		
		return strCode;
	}
}
