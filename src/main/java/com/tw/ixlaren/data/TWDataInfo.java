/*
 * A string-keyed map of server fields and nested records, with typed getters and two writers.
 * toJson emits the whole map as UTF-8 JSON text. toUnblXml walks the entries and writes each one
 * as XML elements with no enclosing root, recursing into nested TWDataInfo values and into
 * ArrayList and Vector lists. Both writers log exceptions instead of throwing, and write nothing
 * for an empty map.
 */
package com.tw.ixlaren.data;

import com.tw.ixlaren.util.TWLog;
import com.tw.ixlaren.util.UiUtil;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

public class TWDataInfo extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	/**
	 * 转换为Json
	 * @param out
	 */
	public void toJson(OutputStream out)
	{
	    // An empty map writes no bytes at all, not even "{}".
	    if (size() >= 1)
	    {
	        JSONObject obj = new JSONObject(this);
	        try
	        {
	            // The text comes from a JSONObject built from this map, encoded as UTF-8; write
	            // failures are logged, not rethrown.
	            out.write(obj.toString().getBytes("UTF-8"));
	        }
	        catch (Exception e)
	        {
	            TWLog.error("CPCDataInfo to json", e);
	        }
	    }
    }

	/**
	 * 转换为无BL标签XML
	 * @param out
	 */
	public void toUnblXml(OutputStream out)
	{
	    try
	    {
	        
	        if (size() >= 1)
	        {
	            StringBuilder sb = new StringBuilder(256);
	            Set<String> keys = keySet();
	            
	            // Entries come out in HashMap order, which is unspecified, so element order can
	            // differ from insertion order.
	            for (String key : keys)
	            {
	                Object val = get(key);
	                // Null values produce no element.
	                if (val == null)
	                    continue;
	                
	                if (val instanceof String)
	                {   // Normal
	                    sb.append('<');
	                    sb.append(key);
	                    sb.append('>');
	                    // Only the value is escaped; the key is written unchanged as the tag name.
	                    sb.append(StringFilter.filterStringToXML(val.toString()));
	                    sb.append("</");
	                    sb.append(key);
	                    sb.append('>');
	                    
	                    out.write(sb.toString().getBytes("UTF-8"));
	                    sb.delete(0, sb.length());
	                }
	                else if (val instanceof ArrayList)
	                {   // in out(Array): <key> <subKey> <arrayKey .../> </subKey> </key>
	                    ArrayList<TWDataInfo> al = (ArrayList<TWDataInfo>) val;
	                    // List items are wrapped in a tag named after the key minus its last
	                    // character, so key "items" gives <items><item>...</item></items>.
	                    String tmpKey = key.substring(0, key.length() - 1);
	                    
	                    sb.append('<');
	                    sb.append(key);
	                    sb.append('>');
	                    
	                    for (TWDataInfo item : al)
	                    {
	                        sb.append('<');
	                        sb.append(tmpKey);
	                        sb.append('>');
	                        // The builder is flushed before each recursive call, so the child's
	                        // output follows this opening tag in out.
	                        out.write(sb.toString().getBytes("UTF-8"));
	                        sb.delete(0, sb.length());
	                        
	                        item.toUnblXml(out);
	                        
	                        sb.append("</");
	                        sb.append(tmpKey);
	                        sb.append('>');
	                        out.write(sb.toString().getBytes("UTF-8"));
	                        sb.delete(0, sb.length());
	                    }
	                    
	                    sb.append("</");
	                    sb.append(key);
	                    sb.append('>');
	                    out.write(sb.toString().getBytes("UTF-8"));
	                    sb.delete(0, sb.length());
	                }
	                else if (val instanceof Vector<?>)
	                {  // in out(Vector): <key> <subKey> <arrayKey .../> </subKey> </key>
	                    Vector<HashMap<String, Object>> veTmp = (Vector<HashMap<String, Object>>)val;
	                    // One scratch TWDataInfo serves every element: each element is copied in,
	                    // written, then cleared so its keys don't carry over to the next.
	                    TWDataInfo data = new TWDataInfo();
	                    String tmpKey = key.substring(0, key.length() - 1);

	                    sb.append('<');
	                    sb.append(key);
	                    sb.append('>');
	                    
	                    for(int i = 0; i < veTmp.size(); i++)
	                    {
                            sb.append('<');
                            sb.append(tmpKey);
                            sb.append('>');
                            out.write(sb.toString().getBytes("UTF-8"));
                            sb.delete(0, sb.length());
                            
                            data.putAll(veTmp.elementAt(i));
                            data.toUnblXml(out);
                            data.clear();
                            
                            sb.append("</");
                            sb.append(tmpKey);
                            sb.append('>');
                            out.write(sb.toString().getBytes("UTF-8"));
                            sb.delete(0, sb.length());
	                    }
                        
                        sb.append("</");
                        sb.append(key);
                        sb.append('>');
                        out.write(sb.toString().getBytes("UTF-8"));
                        sb.delete(0, sb.length());
	                }
	                else if (val instanceof TWDataInfo)
	                {   // Item: <key><subKey>...</subKey></key>
	                    sb.append('<');
	                    sb.append(key);
	                    sb.append('>');
	                    out.write(sb.toString().getBytes("UTF-8"));
	                    sb.delete(0, sb.length());
	                    
	                    ((TWDataInfo)val).toUnblXml(out);
	                    
	                    sb.append("</");
	                    sb.append(key);
	                    sb.append('>');
	                    out.write(sb.toString().getBytes("UTF-8"));
	                    sb.delete(0, sb.length());
	                }
	                else if ((val instanceof Integer) 
	                        || "int".equals(val.getClass().getName()))
	                {   // Normal
	                    // Integer values are written with toString; values of any other type, such
	                    // as Long, Double or Boolean, produce no output.
	                    sb.append('<');
	                    sb.append(key);
	                    sb.append('>');
	                    sb.append(val.toString());
	                    sb.append("</");
	                    sb.append(key);
	                    sb.append('>');
	                    
	                    out.write(sb.toString().getBytes("UTF-8"));
	                    sb.delete(0, sb.length());
	                }
	            }
	        }
	    }
	    catch (Exception e)
	    {
	        // An exception stops the walk; elements already written stay in out.
	        TWLog.error("CPCDataInfo toXml error: ", e);
	    }
	}

	public String getString(String key)
	{
		// Missing keys and null values give "", never null.
		String result = "";

		Object val = get(key);
		if (val != null)
			result = val.toString();
		return result;
	}
	
	public void setString(String key, String value)
	{
		// Null is stored as "", so later getString calls see an empty string.
		if (value == null)
			put(key, "");
		else
			put(key, value);
	}

	public int getInt(String key)
	{
		// Missing keys give 0; a value whose text isn't a decimal int makes Integer.parseInt throw
		// NumberFormatException.
		int nRet = 0;

		Object val = get(key);
		if (val != null)
		{
			nRet = Integer.parseInt(val.toString());
		}

		return nRet;
	}

    public int getColor(String key, int defValue)
    {
        int nRet = defValue;

        Object val = get(key);
        if (val != null)
        {
            String str = val.toString();
            // Text starting with '#' goes to UiUtil's stringToColor, and anything else is parsed
            // as a decimal int. An empty string makes charAt(0) throw, and a missing key returns
            // defValue.
            if ('#' == str.charAt(0))
                nRet = UiUtil.getInstance().stringToColor(val.toString());
            else
                nRet = Integer.parseInt(str);
        }

        return nRet;
    }
}
