/*
 * Static helpers for an Android client. They post JSON customer messages to the WeChat API,
 * uploading image or voice files as multipart first and appending the access token taken from
 * TWService. They also turn JSON text into TWDataInfo maps and lists with lowercased keys, and
 * provide the hex, bit-complement and MD5 encodings that checkCode combines. The rest covers
 * sampled image decoding and JPEG recompression, HTTP file download, content-URI copying, and
 * string, date, paging and BigDecimal formatting. No method writes a static field, so the only
 * shared state is the token held by TWService, which is refreshed and the request retried once
 * when the server returns a token error code.
 */
package com.tw.ixlaren.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.fennefen.xls.R;
import com.tw.ixlaren.service.TWConfig;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TWUtil {
	
	/**
	 * Page size that getPageInfo(int) writes as "pagesize" when the caller supplies only a page
	 * number.
	 */
	public final static int PAGE_SIZE = 5;
	
	private static String PKG = "com.tw.ixlaren";
	/**
	 * Digit table shared by encodeHex and decodeHex; its uppercase order makes encodeHex output
	 * uppercase and means decodeHex recognises only uppercase digits.
	 */
	private static String hexString = "0123456789ABCDEF";
	/**
	 * Milliseconds used for both the connect and the read timeout in sendWXMessage.
	 */
	private static int mTimeoutConnect = 20000;
	/**
	 * sendWXMessage appends the access token straight after this prefix, so it must end with
	 * "access_token=".
	 */
	private static String WX_MESSAGE_URL = "https://api.weixin.qq.com/cgi-bin/message/custom/send?access_token=";
	/**
	 * Prefix for the media fetch link built by WxMeadidSwithURLByIMG, which appends the query
	 * parameters itself.
	 */
	private static String WX_GETMSG_ATTACH_URL = "http://file.api.weixin.qq.com/cgi-bin/media/get?";
	private static String STRING_SPERATOR = ",";
	private static String ENU_STRING_SPERATOR = ";";
	private static String ENU_STRING_VALUE_SPERATOR = ":";
	/**
	 * Carriage-return character (code 13) that getValue uses to split a two-part value.
	 */
	private static String VALUE_SPERATOR = String.valueOf((char)13);
	
	private static String WEB_IMAGE_SOURCE = "/sources/";
	private static String WEB_IMAGE_M = "/m/";
	private static String PAYMENT_FIX = "-001";
	/**
	 * Upload type selector for doUpLoadWxPart: this value requests type=image, and any other
	 * value, MESSAGE_TYPE_Video included, requests type=voice.
	 */
	private static int MESSAGE_TYPE_IMG = 1;
	private static int MESSAGE_TYPE_Video = 2;
	public static final int OBJTYPE_IMAGE = 1;
	public static final int OBJTYPE_VIDEO = 2;
	/**
	 * Directory segments swapped by getSourceImagePath, which maps a path under the
	 * compressed-image segment to the same path under the source-image segment.
	 */
	private static String IMGPATH_SOURCE = File.separator+"tmpimage"+File.separator; 
	private static String IMGPATH_ZIP =  File.separator+"tmpzipimage"+File.separator; 
	
	/**
	 * 获取微信浏览图片
	 * @param imagePath 原图地址路径
	 * @return
	 */
	public static String genWebImagePath_M(String imagePath)
	{
		// Replaces every occurrence of the source segment, e.g. "/a/sources/x.jpg" becomes
		// "/a/m/x.jpg"; a path without it comes back unchanged.
		return imagePath.replace(WEB_IMAGE_SOURCE, WEB_IMAGE_M);
	}
	
	public static String getPayTrade_No(String orderNo)
	{
		// Appends a fixed suffix to the order number, e.g. "A100" gives "A100-001".
		return orderNo + PAYMENT_FIX;
	}
	
	/*
	 * 根据Id 获取String ID
	 */
	public static int StringNameById(String id,Context context)
	{
		// getIdentifier returns 0 when the app package has no string resource of that name, so
		// callers must treat 0 as not found.
		Resources res = context.getResources();
		return res.getIdentifier(id, "string", context.getPackageName());
	}

	/**
	 * 简易加密
	 * @param str
	 * @return
	 */
	public static String encryptStr(String str)
	{
		// Base64-encodes the UTF-8 bytes (Base64.DEFAULT also inserts line breaks in long output),
		// complements every bit of those bytes with negByte and hex-encodes them, so the result is
		// twice the Base64 length; any exception yields "".
		String result="";
		try
		{
		   String encodedData = Base64.encodeToString(str.getBytes("utf-8"), Base64.DEFAULT);  
		   result = encodeHex(negByte(encodedData.getBytes()));
		}
		catch (Exception ex)
		{
		}
		return result;
	}
	
	/**
	 * 发送微信 信息
	 * @param content
	 * @param toOpenid
	 * @throws TWException
	 */
	public static TWDataInfo sendWXTextMessage(String content,String toOpenid,String fromid) throws TWException 
	{
		String WXMessageJsion = "{\"touser\": \"" + toOpenid +"\",\"msgtype\": \"text\", \"text\": {\"content\": \"" + content + "\"}}";			
			
		// The body is built by concatenation and posted with token retry enabled, so an expired
		// token is refreshed once before the result comes back.
		return sendWXMessage(WX_MESSAGE_URL,WXMessageJsion,true,fromid);
	}
	
	/**
	* 将消息里的图片替换成
	* @param mediaUrl
	* @return
	*/
	public static String WxMeadidSwithURLByIMG(String mediaUrl,String fromid)
	{
	    //#99img=http://file.api.weixin.qq.com/cgi-bin/media/get?access_token=ACCESS_TOKEN&media_id=MEDIA_ID#99
	    StringBuffer bu = new StringBuffer();
	    // Produces "#99img=" + fetch prefix + "access_token=<token>&media_id=<id>" + "#99", where
	    // the id is mediaUrl minus its first four characters; a mediaUrl shorter than four
	    // characters makes substring throw.
	    bu.append("#99");
	    bu.append("img=");
	    bu.append(WX_GETMSG_ATTACH_URL);
	    bu.append("access_token=");
	    bu.append(TWService.getInstance().getWXToken(fromid));
	    bu.append("&");
	    bu.append("media_id=");
	    bu.append(mediaUrl.substring(4));
	    bu.append("#99");	    
	    return bu.toString();
	}
	
	/*
	 * 解析Json 成List
	 */
	public static List<TWDataInfo> jsonStrToListTWDataInfo(JSONArray jsonArray) throws TWException
	{
		// Returns null, not an empty list, when the array is null or has no elements, so callers
		// must check for null.
		ArrayList<TWDataInfo> listCont = null;
		int i = 0;
		int j;
		int n;
		int lineSize = 0;
		if (jsonArray != null)
			i = jsonArray.length();
		if (i == 0)
			return listCont;
		
		try
		{
			listCont=new ArrayList<TWDataInfo>();
	    	for(j=0;j<i;j++)
	        {
	        	// getJSONObject throws if an element is not a JSON object, and the catch below
	        	// rethrows that as TWException; elements that are empty objects are skipped.
	        	JSONObject jobj = jsonArray.getJSONObject(j);
	        	n = 0;
	        	if (jobj != null)
	        		n = jobj.length();
	        	if (n == 0)
	        		continue;
	            TWDataInfo hm = new TWDataInfo();
	            TWDataInfo rs = hm;
	        	// Each element is serialised back to text and reparsed by jsonStrToTWDataInfo,
	        	// which calls this method again for nested arrays, so arrays of objects at any
	        	// depth become nested lists.
	        	rs = jsonStrToTWDataInfo(jobj.toString());
	        	listCont.add(rs);
	        }			
		}
		catch (Exception ex)
		{
			throw new TWException(ex.getMessage());
		}
		
		return listCont;
	}
	/*
	 * 解析Json 成Hash
	 */
	@SuppressWarnings("null")
	public static TWDataInfo jsonStrToTWDataInfo(String conent) throws TWException
	{
		// Null or empty input returns null rather than an empty TWDataInfo.
		TWDataInfo dataInfo = null;
		if (conent == null || conent.length() == 0)
			return dataInfo;
		JSONObject jObj;
		String key;
		try
		{			
			jObj = new JSONObject(conent);
			dataInfo = new TWDataInfo();
			String value = null;
			Iterator<String> iter = jObj.keys();
			Object obj = null;
			List<TWDataInfo> jArr =null;
			while (iter.hasNext()) {
				// Keys are lowercased before storing, so "ErrCode" and "errcode" in one object
				// land on the same key.
				key = iter.next();
				obj = jObj.get(key);
				if(obj instanceof JSONArray)
				{
					// Arrays go through jsonStrToListTWDataInfo; an empty array comes back null
					// and is not stored, so the key is absent rather than holding an empty list.
					jArr=TWUtil.jsonStrToListTWDataInfo((JSONArray) obj);

					if (jArr != null && jArr.size() != 0) {
						// 如果为List
						dataInfo.put(key.toLowerCase(), jArr);
					}
				}
				else
				{
					// Non-array values are stored as their toString text: numbers become strings
					// and nested objects become their JSON text. JSON null prints as "null" and is
					// skipped, leaving the key out.
					value = jObj.get(key).toString();
					// 如果为空跳过
					if (value == null || value.equals("null"))
						continue;
					dataInfo.put(key.toLowerCase(), value);
				}
			}			
		}
		catch (Exception ex)
		{
			throw new TWException(ex.getMessage());
		}
		return dataInfo;
	}
	/**
	 * 发送图片微信 信息
	 * @param imgPath
	 * @param tocertno
	 * @throws TWException
	 */
	public static TWDataInfo sendWXIMGMessg(String imgPath, String tocertno,String fromid)  throws TWException
	{
		// Uploads first; only a non-empty media_id leads to the image message, otherwise the
		// upload response itself is returned to the caller.
		TWDataInfo item = doUpLoadWxPart(imgPath,MESSAGE_TYPE_IMG,true,fromid);
		String mdeia_id = item.getString("media_id");
		if(mdeia_id.length() != 0)
		{
			String WXMessageJsion = "{\"touser\": \"" + tocertno +"\",\"msgtype\": \"image\", \"image\": {\"media_id\": \"" + mdeia_id + "\"}}";			
			
			item = sendWXMessage(WX_MESSAGE_URL,WXMessageJsion,true,fromid);
		}
		return item;
	}
	
	/**
	 * 发送语音微信 信息
	 * @param voicePath
	 * @param tocertno
	 * @throws TWException
	 */
	public static TWDataInfo sendWXVOICEMessg(String voicePath, String tocertno,String fromid) throws TWException
	{
		// Same two-step flow as sendWXIMGMessg, with MESSAGE_TYPE_Video making doUpLoadWxPart
		// request type=voice.
		TWDataInfo item = doUpLoadWxPart(voicePath,MESSAGE_TYPE_Video,true,fromid);
		String mdeia_id = item.getString("media_id");
		if(mdeia_id.length() != 0)
		{
			String WXMessageJsion = "{\"touser\": \"" + tocertno +"\",\"msgtype\": \"voice\", \"voice\": {\"media_id\": \"" + mdeia_id + "\"}}";			
			
			item = sendWXMessage(WX_MESSAGE_URL,WXMessageJsion,true,fromid);
		}
		return item;
	}
	/**
	 * 发送带图文微信 信息
	 * <p>标题															</p>
	 * <p>摘要 （仅单图文消息有，多图文摘要为空）															</p>
	 * <p>封面    大图片建议尺寸：900像素 * 500像素 小图片建议尺寸：200像素 * 200像素															</p>
	 * <p>正文页 点击封面或标题后打开的页面															</p>
	 * <p>消息类型为news的JSON示例															</p>	
	 * @throws TWException 	
	 * 
	 */
	public static TWDataInfo SendWXIMGTextMessge(List<TWDataInfo> datas,String toOpenID,String fromid)  throws TWException
	{
		// The list is stored under "articles" and JSONObject wraps the list and its maps into JSON
		// arrays and objects, giving {"articles":[...]} as the news payload; item is cleared only
		// after its text has been built.
		TWDataInfo item = new TWDataInfo();
		item.put("articles", datas);
		JSONObject jsObj = new JSONObject(item);
		String WXMessageJsion = "{\"touser\":\"" + toOpenID +"\",\"msgtype\":\"news\",\"news\":" + jsObj.toString() + "}";
		item.clear();
		return sendWXMessage(WX_MESSAGE_URL,WXMessageJsion,true,fromid);
	}
	
	
	public static TWDataInfo doUpLoadWxPart(String uploadFile,int typeImg,boolean isToken,String fromid) throws TWException {
	        // The boundary comes from the current millisecond count, so it differs between calls;
	        // the same string is used in the Content-Type header and in the part delimiters below.
	        String BOUNDARY = "----------"+ System.currentTimeMillis(); 
	        URL uploadUrl = null; 
	        String fileName = uploadFile;
	        
	        File file =new File(fileName);
	        
	        // File.length returns 0 for a missing file as well as an empty one, so both raise
	        // TWException code 2 before any network call.
	        if (file == null || file.length() < 1)
	        	throw new TWException(2,"not found file or file zero");

	        // The token is fetched from TWService for this fromid, and the type parameter is then
	        // chosen from typeImg.
	        String uploadServerUrl = "http://file.api.weixin.qq.com/cgi-bin/media/upload?&access_token=" + TWService.getInstance().getWXToken(fromid);
	        if(MESSAGE_TYPE_IMG == typeImg)
	        {
	        	uploadServerUrl += "&type=image";
	        }
	        else
	        {
	        	uploadServerUrl += "&type=voice";
	        }
	        BufferedReader reader = null;
	        String result = null;
	            try { 
	                uploadUrl = new URL(uploadServerUrl); 
	                HttpURLConnection conn = (HttpURLConnection) uploadUrl.openConnection(); 
	                conn.setRequestMethod("POST");
	                conn.setDoInput(true);//允许输入流
	                conn.setDoOutput(true);//允许输出流
	                conn.setUseCaches(false);//不允许使用缓存
	                conn.setRequestProperty("Connection", "Keep-Alive");//维持长连接
	                conn.setRequestProperty("Charset", "UTF-8");
	                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+BOUNDARY);

	                // Multipart head: "--" plus the boundary, a Content-Disposition naming form
	                // field "file" and the local file name, then an octet-stream type followed by
	                // the blank line that separates headers from data.
	                StringBuilder sb = new StringBuilder();
	                sb.append("--");
	                sb.append(BOUNDARY);
	                sb.append("\r\n");
	                sb.append("Content-Disposition: form-data;name=\"file\";filename=\""+file.getName()+"\"\r\n");
	                sb.append("Content-Type:application/octet-stream\r\n\r\n");

	                byte[] head = sb.toString().getBytes("utf-8");

	                OutputStream out = new  DataOutputStream(conn.getOutputStream());
	                out.write(head);
	    
	                 // Streams the file into the request body in 1024-byte chunks right after the
	                 // head.
	                 DataInputStream in = new  DataInputStream( new FileInputStream(file));
	                int bytes = 0; 
	                byte [] bufferOut = new  byte [1024]; 
	                while ((bytes = in.read(bufferOut)) != -1) { 
	                 out.write(bufferOut, 0, bytes); 
	                } 
	                in.close(); 
	                // The closing delimiter carries a trailing "--" to mark the last part; the
	                // output is closed before the response is read.
	                byte[] foot = ("\r\n--" +BOUNDARY+ "--" + "\r\n").getBytes("utf-8");//定义最后数据分隔线
	                out.write(foot); 
	                out.flush(); 
	                out.close();
	                
	                StringBuffer buffer = new StringBuffer();
	                // Reading the response completes the request; lines are joined without
	                // separators, which leaves a JSON body intact.
	                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	                String line = "";
	                while ((line = reader.readLine()) != null) {
	                    buffer.append(line);
	                }
	                result = buffer.toString();
	            } catch (Exception e) {
	                // Any failure, including an HTTP error status that makes getInputStream throw,
	                // becomes TWException code 2.
	                throw new TWException(2,e);
	            } finally {
	                if (reader != null) {
	                    try {
	                        reader.close();
	                    } catch (Exception e) {
	                    }
	                }
	            }
	                
	        TWDataInfo item = TWUtil.jsonStrToTWDataInfo(result);
	        // These errcode values cause one token refresh via TWService.getToken and a single
	        // retry; the retry passes isToken=false, so a second token error is returned instead
	        // of looping.
	        if (isToken)
	        {
	        	int errcode = item.getInt("errcode");
	        	if (errcode == 40001 || errcode == 40014 || errcode == 41001 || errcode==42001)
	        	{
	        		// 重新获取Token
	        		TWService.getInstance().getToken(fromid);
	        		item = doUpLoadWxPart(uploadFile, typeImg,false, fromid);
	        	}
	        }
	        return item;
	}
	
	/**
	 * messageType is the URL prefix that the token is appended to; every caller in this class
	 * passes WX_MESSAGE_URL.
	 */
	public static TWDataInfo sendWXMessage(String messageType,String json,boolean isToken,String fromid) throws TWException
	{
		URL url = null;
		OutputStream out = null;
		InputStream in = null;
		ByteArrayOutputStream bos = null;
		try
		{
			url = new URL(messageType + TWService.getInstance().getWXToken(fromid));
		    HttpURLConnection http = (HttpURLConnection) url
		            .openConnection();
		    http.setRequestMethod("POST");
		    http.setRequestProperty("Content-Type",
		            "application/x-www-form-urlencoded");             

		    http.setDoInput(true);
		    http.setDoOutput(true);
		    http.setUseCaches(false);
		    http.setRequestProperty("Connection", "Keep-Alive");
		    http.setRequestProperty("Charset", "UTF-8");

		    http.setConnectTimeout(mTimeoutConnect);
		    http.setReadTimeout(mTimeoutConnect);
		    // The body written after connect is sent when the input stream is requested, which
		    // also waits for the response.
		    http.connect();
		    out = http.getOutputStream();
		    out.write(json.getBytes("UTF-8"));

		    in = http.getInputStream();
		    // A non-200 status returns a TWDataInfo with errcode "999" and no parse; statuses of
		    // 400 and above never reach here because getInputStream already throws and the catch
		    // turns them into code 1000.
		    if (http.getResponseCode() != 200)
		    {
		    	TWDataInfo item = new TWDataInfo();
		    	item.put("errcode", "999");
				return item;		    	
		    }
		    		
		      byte[] buf = new byte[1024]; 
		      int len; 
		      bos = new ByteArrayOutputStream();
		      while ((len = in.read(buf)) != -1) { 
		        bos.write(buf, 0, len); 
		      } 
		      // The whole body is buffered and decoded as UTF-8 before parsing; the retry below
		      // mirrors doUpLoadWxPart, passing isToken=false so at most two requests are made.
		      TWDataInfo item = jsonStrToTWDataInfo(new String(bos.toByteArray(), "UTF-8"));
		      if (isToken)
		      {
		    	  int errcode = item.getInt("errcode");
		    	  if (errcode == 40001 || errcode == 40014 || errcode == 41001 || errcode==42001)
		    	  {
		    		  // 重新获取Token
		    		  TWService.getInstance().getToken(fromid);
		    		  item = sendWXMessage(messageType, json,false,fromid);
		    	  }
		      }

		    return item;
		}
		catch(Exception ex)
		{
			// Every failure, JSON parse errors from jsonStrToTWDataInfo included, is wrapped with
			// code 1000.
			throw new TWException(1000,ex);
		}
		finally
		{
			// Runs on every path, including the early 999 return; close errors are ignored.
			if (out != null)
			{
				try
				{
					out.flush();
					out.close();
				}
				catch(Exception ex)
				{
				}
			}
			if (in != null)
			{
				try
				{
					in.close();
					bos.flush();
					bos.close();
				}
				catch(Exception ex)
				{
				}
			}
		}

	}
	
	/**
	 * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
	 */
	public static int sp2px(Context context, float spValue) {
	// Multiplies by scaledDensity and adds 0.5 before truncating, so the value is rounded, e.g.
	// 14.3 sp at 2.0 gives 28.6 + 0.5 = 29.1, which becomes 29.
	final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
	  return (int) (spValue * fontScale + 0.5f);
	}
	/**
	 * 
	 * @param context
	 * @param pxValue 像素 
	 * @return
	 */
	public static int px2sp(Context context, float pxValue) {
	final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
	  // Inverse of sp2px with the same rounding, e.g. 45 px at scale 2.0 gives 22.5 + 0.5, which
	  // becomes 23.
	  return (int) (pxValue / fontScale + 0.5f);
	}
	
	public static String getstrSqlWhere(String wherestr, String aliasName,String paramet,String paramValue)
	{
		String result = wherestr;
		// An empty value, or one already containing %, leaves the clause unchanged, so a caller
		// cannot pass its own wildcard pattern.
		if (paramValue == null || paramValue.length() == 0 || paramValue.indexOf("%") != -1)
			return result;
		// 单引号转义，防止拼接的条件被截断
		result += " and " + aliasName + "." + paramet.toLowerCase() + " like " +  "'%" +paramValue.replace("'", "''") + "%'";
		return result;
	}
	
	/**
	 * 是否为手机号码
	 * @param cellphone
	 * @return
	 */
	public static boolean isCellphone(String cellphone)
	{
		// matches() requires the whole string to be exactly 11 digits starting with 1, so a
		// 12-digit string or one containing spaces fails.
		Pattern p = Pattern.compile("1[0-9]{10}");
        Matcher m = p.matcher(cellphone);
        return  m.matches();		
	}
	
	private static String getOutTradeNo() 
	{
		// A ten-digit MMddHHmmss stamp is followed by a random int and the result is cut to 15
		// characters, keeping only the first five characters of the int, e.g. the stamp plus
		// "-123456789" keeps "-1234".
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
	    Date date = new Date();
	    String key = format.format(date);

	    Random r = new Random();
	    key = key + r.nextInt();
	    key = key.substring(0, 15);
	    return key;
	}
	
	/**
	 * 拼接支付订单信息串
	 * 
	 */
	public static String getOrderUrl(TWConfig config, String sn_out_trade_no, String sn_subject, String sn_body, String sn_price)
	{	
		StringBuilder build = new StringBuilder();   																		
		// Each value sits in double quotes, and each append that starts with a quote closes the
		// previous value, giving partner="..."&out_trade_no="..." through it_b_pay="1m"; the
		// partner and seller fields from TWConfig pass through decodeHex.
		build.append("partner=\"");
		build.append(decodeHex(config.ParTner));
		build.append("\"&out_trade_no=\"");
		build.append(sn_out_trade_no);
		build.append("\"&subject=\"");
		build.append(sn_subject);
		build.append("\"&body=\"");
		build.append(sn_body);
		build.append("\"&total_fee=\"");
		build.append(sn_price);
		build.append("\"&notify_url=\"");

		// 网址需要做URL编码
		build.append(URLEncoder.encode("http://notify.java.jpxx.org/index.jsp"));
		build.append("\"&_input_charset=\"UTF-8");
		build.append("\"&payment_type=\"1");
		build.append("\"&seller_id=\"");
		build.append(decodeHex(config.Seller));

		build.append("\"&it_b_pay=\"1m");
		build.append("\"");

		return new String(build);
	}
	/**
	 * 
	 * 计算字符串的md5值（小写16进制）
	 * @param pswd
	 * @return
	 */
	public static String md5(String pswd)
	{
		String resutlt = null;
		try
		{
	        // getBytes uses the platform default charset. Each digest byte is shifted into 0..255
	        // and padded to two lowercase digits, e.g. byte -1 gives "ff" and byte 10 gives "0a",
	        // for 32 characters; null comes back only if MD5 is unavailable.
	        MessageDigest md = MessageDigest.getInstance("MD5");
	        md.update(pswd.getBytes());
	        byte byteDigest[] = md.digest();
	        StringBuffer buf = new StringBuffer("");
	        int i;
	        for (int offset = 0; offset < byteDigest.length; offset++) {
	            i = byteDigest[offset];
	            if(i<0) i+= 256;
	            if(i<16)
	                buf.append("0");
	            buf.append(Integer.toHexString(i));
	        }
	        resutlt =  buf.toString();
		}
		catch(NoSuchAlgorithmException ex)
		{
		}
		return resutlt;
	}
	
	/**
	 * 如果字符日期为空则加入当前日期
	 * @param value
	 * @return
	 */
	public static String nvlDate(String value)
	{
		String result = value;
		// Null or empty input is replaced by today's yyyy-MM-dd from getCurrDate; anything else is
		// returned unchanged and unchecked.
		if (value == null || value.length() == 0)
			result = TWUtil.getCurrDate();
		return result;
	}

	/**
	 * 2进替换成16进制
	 * @return
	 */		
	public static String encodeHex(byte[] bytes) 
	{
		// Writes the high nibble first, masked so negative bytes work, e.g. byte -1 (0xFF) gives
		// "FF" and byte 10 gives "0A".
		StringBuilder sb = new StringBuilder(bytes.length * 2);

		for (int i = 0; i < bytes.length; i++) 
		{
			sb.append(hexString.charAt((bytes[i] & 0xf0) >> 4));
			sb.append(hexString.charAt((bytes[i] & 0x0f) >> 0));
		}
	
		return sb.toString();
	}
	
	/** 16进制替换成2进制**/
	public static String decodeHex(String bytes) 
	{
		// Expects even-length uppercase hex as produced by encodeHex; the bytes become a String in
		// the platform default charset.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(bytes.length() / 2);
		// 将每2位16进制整数组装成一个字节
		for (int i = 0; i < bytes.length(); i += 2)
		    baos.write((hexString.indexOf(bytes.charAt(i)) << 4 | hexString.indexOf(bytes.charAt(i + 1))));
		return new String(baos.toByteArray());
	}	
	
	public static String checkCode(String userId,String passwd,long serverDate)
	{
		String result = "";
		// Concatenates userId, passwd and serverDate formatted as yyyy-MM-dd HH:mm:ss in the
		// device time zone, takes the lowercase MD5 hex, complements its 32 ASCII bytes and
		// hex-encodes them into 64 uppercase digits.
		String pwd = userId;
		String strDate = getTextDate(serverDate);
		pwd += passwd;
		pwd += strDate;
		result = encodeHex(negByte(md5(pwd).getBytes()));
		return result;
	}
	public static byte[] negByte(byte[] b)
	{
		// Complements every bit of each byte in place and returns the same array, so the caller's
		// array changes, e.g. 0x0F becomes 0xF0; a null array is returned as null.
		int length = 0;
		if (b != null)
			length = b.length;
		for (int i = 0 ; i < length; i++)
		{
			int al = 0;
			for (int j = 0; j < 8; j++)
			{
				// Adds 2^j for each bit j that is 0 in the input, so the sum is the complement of
				// the byte's eight bits.
				al += (1 << j) * (((b[i] >> j) & 1) == 0 ? 1 : 0);
			}
			b[i] = (byte)al;
		}

					
		return b;
	}
	
	public static TWDataInfo getPageInfo(int pageNumber)
	{
		TWDataInfo dataInfo = new TWDataInfo();
		// Both overloads store the numbers as strings under "pagesize" and "pagenumber".
		dataInfo.put("pagesize", String.valueOf(PAGE_SIZE));
		dataInfo.put("pagenumber", String.valueOf(pageNumber));
		return dataInfo;
	}
	public static TWDataInfo getPageInfo(int pageSize,int pageNumber)
	{
		TWDataInfo dataInfo = new TWDataInfo();
		dataInfo.put("pagesize", String.valueOf(pageSize));
		dataInfo.put("pagenumber", String.valueOf(pageNumber));
		return dataInfo;
	}
	
	public static String getSourceImagePath(String zipImagePath)
	{
		String result = zipImagePath;
		// Only paths containing the compressed-image segment are rewritten; others, bare file
		// names included, come back unchanged.
		if (zipImagePath.indexOf(IMGPATH_ZIP) != -1)
		{
			result = zipImagePath.replace(IMGPATH_ZIP, IMGPATH_SOURCE);
		}
		return result;
	}
	/**
	 * 获取当前日期
	 * @return
	 */
	public static String getCurrDate()
	{
		Date date = new Date();
        // Formatted in the device's default time zone.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        return formater.format(date);
	}
	public static String getImageNamebyUrl(String url)
	{
	   // With no "/", lastIndexOf gives -1, so the whole string is returned.
	   int len = url.lastIndexOf("/");  
	   return url.substring(len + 1);
	}
	
	public static String getCurrDateText()
	{
		Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formater.format(date);
	}
	
	public static String getTextDate(long time)
	{
		Date date = new Date(time);
        // Same pattern as getCurrDateText but for a given epoch millisecond value; checkCode
        // formats the server time with it.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formater.format(date);
	}
	
	public static Bitmap getLoacalBitmap(String url) {
		 try {
	         // Decodes at full size; a missing file is logged and gives null, and decodeStream
	         // itself returns null for data it cannot decode.
	         FileInputStream fis = new FileInputStream(url);
	         return BitmapFactory.decodeStream(fis);

	    } catch (Exception ex) {
		    Log.v("error", "error", ex);
            return null;
	    }
   }	
	
	
	/** 
	 * 加载大尺寸图片 
	 * @param srcPath 
	 * @return 
	 */  
	public static Bitmap readBigMap(String srcPath, Context ctx) {  
		  // The first decode with inJustDecodeBounds only fills outWidth and outHeight without
		  // allocating pixels; the second decode uses the chosen inSampleSize.
		  BitmapFactory.Options newOpts = new BitmapFactory.Options();  
		  //开始读入图片，此时把options.inJustDecodeBounds 设回true了  
		  newOpts.inJustDecodeBounds = true;
		  Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);//此时返回bm为空  
		  newOpts.inJustDecodeBounds = false;  
		  int imageWidth = newOpts.outWidth;
		  int imageHeight = newOpts.outHeight;
		  int screenWidth, screenHeight;
	      DisplayMetrics dm = new DisplayMetrics();
	      dm = ctx.getResources().getDisplayMetrics();
	      screenHeight = dm.heightPixels;
	      screenWidth  = dm.widthPixels;
		  //缩放比  
		  int scale = 1;  
		  // 取出宽度和高度更大的那一个作为标准进行缩放

		  if (imageWidth > imageHeight) 
		  {
			  // Only the longer side is compared with the matching screen dimension using integer
			  // division, e.g. 3000x2000 on a 1080-pixel-wide screen gives 3000/1080 = 2; square
			  // images keep scale 1.
			  if (imageWidth > screenWidth)
				  scale = newOpts.outWidth / screenWidth;
		  }
		  else if (imageWidth < imageHeight)
		  {
			  if (imageHeight > screenHeight)
				  scale = newOpts.outHeight / screenHeight;
		  }

		  if (scale <= 0) 
		  {
			  scale = 1;
		  }
		  
		  // File size then sets a floor: above 300,000 bytes the scale is at least 4 and above
		  // 150,000 at least 2, so the 3000x2000 example stored in 400,000 bytes ends at 4.
		  if  (new File(srcPath).length() > 300*1000)
		  {//如果图片大于300KB
			  if (scale < 4)
				  scale = 4;
		  }
		  else if  (new File(srcPath).length() > 150*1000)
		  {// 如果图片大于150KB
			  if (scale < 2)
				  scale = 2;
		  }
		  
		  // The decoder rounds inSampleSize down to a power of two, so a scale of 3 decodes at
		  // half size in each dimension.
		  newOpts.inSampleSize = scale;
		  //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了  
		  bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		  return bitmap;
		  
	 }  
	
	public static String getDownLoadUrl(String serviceurl,String guid,int objid)
	{
		// Parameters are appended with "&", so serviceurl must already contain "?" and a first
		// parameter; objid is written in decimal.
		return serviceurl + "&loginguid=" + guid + "&docid=" + objid + "&entcode=clz";
	}
	
    public static String clearString(String str) 
    {
    	// Both null and the text "0" become "", so a zero count or id shows as blank.
    	String result = str;
    	if (result == null)
    	{
    		result = "";
    	}
    	else if (result.equals("0"))
    	{
    		result = "";
    	}
		return result;
    }
    
    public static String getDifDateTimeStr(Long time,Long currenttimes)
    {
    	String result = "";
    	// The millisecond difference is banded: under 1000 gives the within-a-second text, under
    	// 60000 whole seconds (45,500 gives "45秒"), under 3600000 whole minutes (90,000 gives
    	// "1分").
    	Long lResult = currenttimes - time;
    	if (lResult < 1000)
    		result = "1秒以内";
    	else if (lResult < 60000)
    		result = (lResult / 1000) + "秒";
    	else if ( lResult < 3600000)
    		result = (lResult / 60000) + "分";
    	else if (lResult < 25200000)
    		result = (lResult / 3600000) + "天";
    	else
    		result = "一个星期前";
    	return result;	
    }

    public static String DownLoadFileByName(String localPath,String remotpath,Context ctx)throws TWException
	{
    	//Get File Name
    	String m_URL = remotpath;
    	// The last "/" segment of the remote URL is appended to localPath directly, so localPath
    	// must end with a separator, e.g. "/d/" plus ".../a.pdf" gives "/d/a.pdf".
    	localPath += TWUtil.getFileName(remotpath, "/");
    	try
    	{//Create a new URL object
    	    URL m_NewURL = new URL(m_URL);
    	    //Creating an http url
    	    HttpURLConnection m_Connection = (HttpURLConnection)m_NewURL.openConnection();
    	    //Set http connection to be input
    	    m_Connection.setDoInput(true);

    	    //Start connecting
    	    m_Connection.connect();

    	    //Do we have a responcecode?
    	    int responceCode = m_Connection.getResponseCode();
    	    // Only status 200 writes the file; any other status throws with a localized message,
    	    // which the catch turns into TWException code 2 carrying only that message.
    	    if(responceCode == HttpURLConnection.HTTP_OK)
    	    {
    	        //Yes, all is well, lets read the data
    	        //Create a new InputStream
    	        InputStream m_input = m_Connection.getInputStream();
    	        //Create a new OutputStream
    	        FileOutputStream m_output =	new FileOutputStream(localPath);
    	        //Buffer for the incomming data
    	        byte[] buffer = new byte[1024];
    	        int bufferLength = 0;//used to read length of incoming data

    	        //Read from the stream until end
    	        while((bufferLength = m_input.read(buffer)) != -1)
    	        {
    	            //Write the data to the OutPut stream
    	            m_output.write(buffer,0,bufferLength);
    	        }

    	        //Clean up
    	        m_output.close();
    	        m_input.close();

    	    }
    	    else
    	    	throw new Exception(ctx.getString(R.string.common_google_play_services_unknown_issue));
    	}
    	catch(Exception ex)
    	{
    		throw new TWException(2, ex.getMessage());
    	}
    	return localPath;
		
	}
    
	public static String DownLoadFile(String localPath,String remotpath,Context ctx)throws TWException
	{
		// Unlike DownLoadFileByName, localPath is used as the complete target file path.
		String result = localPath;
    	try
    	{//Create a new URL object
    	    URL m_NewURL = new URL(remotpath);
    	    //Creating an http url
    	    HttpURLConnection m_Connection = (HttpURLConnection)m_NewURL.openConnection();
    	    //Set http connection to be input
    	    m_Connection.setDoInput(true);

    	    //Start connecting
    	    m_Connection.connect();

    	    //Do we have a responcecode?
    	    int responceCode = m_Connection.getResponseCode();
    	    if(responceCode == HttpURLConnection.HTTP_OK)
    	    {
    	        //Yes, all is well, lets read the data
    	        //Create a new InputStream
    	        InputStream m_input = m_Connection.getInputStream();
    	        //Create a new OutputStream
    	        FileOutputStream m_output =	new FileOutputStream(result);
    	        //Buffer for the incomming data
    	        byte[] buffer = new byte[1024];
    	        int bufferLength = 0;//used to read length of incoming data

    	        //Read from the stream until end
    	        while((bufferLength = m_input.read(buffer)) != -1)
    	        {
    	            //Write the data to the OutPut stream
    	            m_output.write(buffer,0,bufferLength);
    	        }

    	        //Clean up
    	        m_output.close();
    	        m_input.close();

    	    }
    	    else
    	    	throw new Exception(ctx.getString(R.string.common_google_play_services_unknown_issue));
    	}
    	catch(Exception ex)
    	{
    		throw new TWException(2, ex.getMessage());
    	}
    	return result;
	}
	
	public static String DownLoadFile(String localPath,String serviceUrl,String guid,int objId,Context ctx)throws TWException
	{
		String result = localPath;
    	// The URL comes from getDownLoadUrl; the download then follows the same steps as the other
    	// overload.
    	String m_URL = getDownLoadUrl(serviceUrl,guid,objId);
    	try
    	{//Create a new URL object
    	    URL m_NewURL = new URL(m_URL);
    	    //Creating an http url
    	    HttpURLConnection m_Connection = (HttpURLConnection)m_NewURL.openConnection();
    	    //Set http connection to be input
    	    m_Connection.setDoInput(true);

    	    //Start connecting
    	    m_Connection.connect();

    	    //Do we have a responcecode?
    	    int responceCode = m_Connection.getResponseCode();
    	    if(responceCode == HttpURLConnection.HTTP_OK)
    	    {
    	        //Yes, all is well, lets read the data
    	        //Create a new InputStream
    	        InputStream m_input = m_Connection.getInputStream();
    	        //Create a new OutputStream
    	        FileOutputStream m_output =	new FileOutputStream(result);
    	        //Buffer for the incomming data
    	        byte[] buffer = new byte[1024];
    	        int bufferLength = 0;//used to read length of incoming data

    	        //Read from the stream until end
    	        while((bufferLength = m_input.read(buffer)) != -1)
    	        {
    	            //Write the data to the OutPut stream
    	            m_output.write(buffer,0,bufferLength);
    	        }

    	        //Clean up
    	        m_output.close();
    	        m_input.close();

    	    }
    	    else
    	    	throw new Exception(ctx.getString(R.string.common_google_play_services_unknown_issue));
    	}
    	catch(Exception ex)
    	{
    		throw new TWException(2, ex.getMessage());
    	}
    	return result;
	}

	/**
	 * For each map, only the first key its keySet iterator yields is used, so each item should
	 * hold one entry. Keys and values are joined with commas, e.g. [{a=1},{b=null}] gives key
	 * "a,b" and values "1,"; an empty list gives two empty strings.
	 */
	public static TWDataInfo getArrayString(ArrayList<TWDataInfo> listUser)
	{
		TWDataInfo result = new TWDataInfo();
		String key = "";
		String values = "";
		String strTmp;
		for (TWDataInfo item : listUser)
		{
			if (key.length() != 0)
				key += ",";
			if (values.length() != 0)
				values += ",";
			strTmp = item.keySet().iterator().next();
			key += strTmp;
			values += nvlString(item.getString(strTmp));
		}
		result.put("key", key);
		result.put("values", values);

		return result;
	}

	public static int getSDKVersion() 
	{
	
		// Build.VERSION.SDK is the API level as text; a non-numeric value leaves the result 0.
		int sdkVersion = 0;
	
		try {
	
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
	
		} catch (NumberFormatException e) {
	
		}
	
		return sdkVersion;
	
	}

	/* 按当前时间生成文件名 */
	public static String gainGlobalFileName(String format)
	{		String strPath =  String.valueOf(System.currentTimeMillis())+".";
			// Current millisecond count, a dot and the extension, e.g. format "jpg" gives
			// "<millis>.jpg"; two calls in the same millisecond produce the same name.
			strPath +=format;		
			return strPath;
	}
	

	public static Uri getFileUri(String fileName)
	{
		// Wraps the path as a file Uri without checking that the file exists.
		return  Uri.fromFile(new File(fileName));
	}

	public static TWDataInfo splitEnum(Context context,int id)
	{
    	//"1:启用;-1:注销"
		TWDataInfo result = new TWDataInfo();
		
		String tmpStr = context.getString(id);
		// Pairs are separated by ";" and each is split on ":" into key and value; a pair without
		// ":" makes enuEle[1] throw, and extra ":" parts are ignored.
		StringTokenizer strEnu = new StringTokenizer(tmpStr, ENU_STRING_SPERATOR);
        String strTmp = "";
        String[] enuEle;
		while (strEnu.hasMoreTokens())
		{
		    strTmp = strEnu.nextToken();
		    enuEle = strTmp.split(ENU_STRING_VALUE_SPERATOR);
		    result.put(enuEle[0],enuEle[1]);
        }
		return result;
	}

	public static ArrayList<TWDataInfo> getEnumList(Context context,int id)
	{
		String tmpStr = context.getString(id);
		ArrayList<TWDataInfo> enuList =  new ArrayList<TWDataInfo>();
		// Parses the same way as splitEnum but keeps resource order, producing a list of
		// {datavalue, dataname} maps.
		StringTokenizer strEnu = new StringTokenizer(tmpStr, ENU_STRING_SPERATOR);
        String strTmp = "";
        String[] enuEle;
		while (strEnu.hasMoreTokens())
		{
		    strTmp = strEnu.nextToken();
		    enuEle = strTmp.split(ENU_STRING_VALUE_SPERATOR);
		    TWDataInfo info = new TWDataInfo();
		    info.put("datavalue", enuEle[0]);
		    info.put("dataname", enuEle[1]);
		    enuList.add(info);
        }
		return enuList;		
	}
    
	public static String analyzeStrDate(String strDate,int type)
	{
		// Splits on "-": type 1 returns the first field, type 2 the second, and any other type the
		// third field cut at the first space, so for yyyy-MM-dd HH:mm:ss text it yields the day
		// digits without the time.
		String[] strResult = strDate.split("-");
		String reString = "";
		switch (type)
	    {
	        case 1:
	        	reString = strResult[0];
	        	break;
	        case 2:
	        	reString = strResult[1];
	        	break;
	        default:
	        	reString = strResult[2].split(" ")[0];
	            break;
	    }
		return reString;
	}

	/* 日期格式分为2种：
	 * 2013-10-24 18:06:59
	 * 2013-10-24
	 * 如果是第二种则不用转,如果是第一种则取前10位
	 */
	public static String getDate(String oldDate)
	{
		String newDate = oldDate;
		
		// Null and inputs of 10 characters or fewer are returned unchanged; longer ones keep the
		// first 10, which for yyyy-MM-dd HH:mm:ss is the date.
		if (oldDate == null || oldDate.length() < 11)
			return newDate;
		
		newDate = newDate.substring(0, 10);
		
		return newDate;
	}
	
	/**
	 * @param value
	 * @return
	 */
	public static String getStrDay(int value)
	{
		String result = String.valueOf(value);
		// Left-pads one-character results with "0", e.g. 5 gives "05" and 12 stays "12".
		if (result.length() == 1)
			result = "0" + result;
		return result;
	}
	
	/**
	 * 
	 * @param date
	 * @return
	 */
	public static int getDay(String date)
	{
		int result = 0;
		if (date == null || date.length() == 0)
			return result;
		
		// Parses at most the first two characters, e.g. "07" gives 7 and "15xyz" gives 15;
		// non-digits make parseInt throw NumberFormatException.
		if (date.length() <= 2)
			result = Integer.parseInt(date);
		else
			result = Integer.parseInt(date.substring(0, 2)); 
		return result;
	}
	
	public static BigDecimal getOperValue(String value1,String value2,String oper)
	{
		BigDecimal result = new BigDecimal("0");
		String operand1;
		String operand2;
		
		operand1 = value1;
		operand2 = value2;
		// Null or empty operands count as "0".
		if (operand1 == null || operand1.length() == 0)
			operand1 = "0";
		if (operand2 == null || operand2.length() == 0)
			operand2 = "0";
		
		if (oper.equals("*"))
		{
			// A literal "0" operand returns zero without computing, which also keeps "/" from
			// dividing by that zero.
			if (operand1.equals("0") || operand2.equals("0"))
				return result;
			result = new BigDecimal(operand1).multiply(new BigDecimal(operand2));
		}
		else if(oper.equals("/"))
		{
			if (operand1.equals("0") || operand2.equals("0"))
				return result;			
			// The int argument is the rounding mode (4 is ROUND_HALF_UP) and the result keeps
			// operand1's scale, e.g. "10.00"/"3" gives 3.33 while "10"/"3" gives 3.
			result = new BigDecimal(operand1).divide(new BigDecimal(operand2),4);
		}
		else if(oper.equals("+"))
		{
			result = new BigDecimal(operand1).add(new BigDecimal(operand2));
		}
		else
		{//"-" 
			// Any oper other than "*", "/" or "+" is handled as subtraction.
			result = new BigDecimal(operand1).subtract(new BigDecimal(operand2));
		}
		
		return result;
	}
	
	public static String setHiddenString(String value)
	{
		String result;
		int len;
		// Null or empty gives ""; six or fewer characters become six asterisks; longer values keep
		// all but the last six, e.g. "abcdefghij" gives "abcd******".
		result = nvlString(value);
		len = result.length();
		if (len <= 0)
			return result;
		if (len <= 6)
			result = "******";
		else
			result = result.substring(0, result.length() - 6) + "******";
		return result;
	}

	public static String getValue(String values,int type)
	{
		String result = "";
		if (values == null || values.length() == 0)
			return result;
		String strDatas = values;
		// Without the carriage-return separator the whole string is returned for any type.
		// Otherwise type 1 gives the first token and any other type the second, e.g. "A\rB" with
		// type 2 gives "B"; empty tokens are skipped, and a missing second token throws
		// NoSuchElementException.
		if (strDatas.indexOf(VALUE_SPERATOR) == -1)
		{
			result = strDatas;
		}
		else
		{
			StringTokenizer st = new StringTokenizer(strDatas, VALUE_SPERATOR);
			if (type == 1)
				result = st.nextToken();
			else
			{
				st.nextToken();
				result = st.nextToken();
			}
		}
		return 	result;	
	}
	
	public static String uploadImFile(String sourcePicPath)
	{
		// Compresses the picture into the configured zip-image directory under the same name,
		// records thumbnail options and capped dimensions in info, passes both to
		// IMFile.doInsertIsReturn and serialises info with getImFileJsion; null input or a failed
		// compression gives "".
		if (sourcePicPath == null) return "";
		String strReturn = "";
		String sourcePath = TWService.getInstance().getConfig().getZipImagePath();
		String zipImaegPath = sourcePath + getFileName(sourcePicPath, File.separator);
		if (TWUtil.zipImage(sourcePicPath, zipImaegPath))
		{
			TWDataInfo info = new TWDataInfo();
			info.put("needthumbnail", "2");
			info.put("newsize","100");
			readImageInfo(zipImaegPath, info);
			IMFile im = new IMFile();
			im.doInsertIsReturn(zipImaegPath, info);
			strReturn = TWUtil.getImFileJsion(info);
		}
		return strReturn;
	}

	public static List<TWDataInfo> filterData(List<TWDataInfo> values,String fileds)
	{
		List<TWDataInfo> jmRrult = new ArrayList<TWDataInfo>();
		if (values == null || values.size() == 0)
			return jmRrult;
		StringTokenizer st;
		TWDataInfo tmpData;
		String strTmp;
		for (TWDataInfo item : values)
		{
			// The field list is split on "," and each name lowercased to match the keys from
			// jsonStrToTWDataInfo; missing fields become "".
			st = new StringTokenizer(fileds, STRING_SPERATOR);
			tmpData = new TWDataInfo();
			while(st.hasMoreTokens())
			{
				strTmp = st.nextToken().toLowerCase();
				tmpData.put(strTmp, TWUtil.nvlString(item.getString(strTmp)));
			}
			jmRrult.add(tmpData);
		}
		// The input list is emptied after projection, so callers must not reuse it.
		values.clear();
		return jmRrult;
	}
	
	public static String nvlString(String value)
	{
		if (value == null || value.length() == 0)
			return "";
		else
			return value;
	}
	public static int nvlInteger(String value)
	{
		if (value == null || value.length() == 0)
			return 0;
		else
			return Integer.parseInt(value);
	}
	
    public static String getFileMD5(File file) 
    {
        String value = null;
        // Returns null for a non-file or a read failure. BigInteger.toString(16) drops leading
        // zero digits, so a digest starting with zero bits gives fewer than 32 characters, unlike
        // md5's padded output.
        if(file.isFile())
        {
        	
        	MessageDigest digest = null;
        	FileInputStream in=null;
        	byte buffer[] = new byte[1024];
        	int len;
        	try 
        	{
        		digest = MessageDigest.getInstance("MD5");
        		in = new FileInputStream(file);
        		while ((len = in.read(buffer, 0, 1024)) != -1)
        		{
        			digest.update(buffer, 0, len);
        		}
        		in.close();
        	} 
        	catch (Exception e) 
        	{
        		e.printStackTrace();
        		return value;
        	}
        	BigInteger bigInt = new BigInteger(1, digest.digest());
        	value = bigInt.toString(16);
        }
		return value;
    }	
    
    public static TWDataInfo DataInfoConverArraryList(ArrayList<TWDataInfo> listUser,String strKeyField)
    {
    	TWDataInfo tmpDataInfo = new TWDataInfo();
    	// Null or empty input gives an empty TWDataInfo.
    	if (listUser == null || listUser.size() == 0)
    		return tmpDataInfo;
    	String strkeyValues = "";
    	String strOldValues = "";
    	ArrayList<TWDataInfo> tmpJm = new ArrayList<TWDataInfo>();
    	boolean isTop = true;
    	for (TWDataInfo item:listUser)
    	{
    		// Groups consecutive items with the same key-field value, e.g. A, A, B gives {A:[1,2],
    		// B:[3]}; only adjacent runs are merged, so the input should be sorted by that field.
    		strkeyValues = item.getString(strKeyField);
    		if (isTop)
    		{
    			strOldValues = strkeyValues;
    			isTop = false;
    		}
    		if (strkeyValues.equals(strOldValues))
    		{
    			tmpJm.add(item);
    		}
    		else
    		{
    			tmpDataInfo.put(strOldValues, tmpJm);
    			tmpJm = new  ArrayList<TWDataInfo>();
    			tmpJm.add(item);
    			strOldValues = strkeyValues;
    		}
    	}
    	tmpDataInfo.put(strOldValues, tmpJm);
    	// The caller's list is emptied after grouping.
    	listUser.clear();
    	return tmpDataInfo;
    }

    public static String getFileName(String filePath,String strSeparator)
    {
	     // Returns the text after the last separator; without one the whole path comes back.
	     int nPos = filePath.lastIndexOf(strSeparator);
	     return filePath.substring(nPos + 1);
    }
    public static String getImFileJsion(TWDataInfo file)
    {
    	String strConent = null;
    	// A null or empty map gives null; otherwise a JSON object with the seven listed fields,
    	// each written as a string and as "" when absent.
    	if (file == null || file.size() == 0)
    		return strConent;
    	StringBuffer strBu = new StringBuffer();
    	
    	strBu.append("{");
    	strBu.append("\"imfileid\":\"");
    	strBu.append(nvlString((file.getString("imfileid"))));
    	strBu.append("\",");
    	
    	strBu.append("\"reffilecode\":\"");
    	strBu.append(nvlString(file.getString("reffilecode")));
    	strBu.append("\",");
    	
    	strBu.append("\"filecode\":\"");
    	strBu.append(nvlString(file.getString("filecode")));
    	strBu.append("\",");
    	
    	strBu.append("\"width\":\"");
    	strBu.append(nvlString(file.getString("width")));
    	strBu.append("\",");
    	
    	strBu.append("\"refwidth\":\"");
    	strBu.append(nvlString(file.getString("refwidth")));
    	strBu.append("\",");
    	
    	strBu.append("\"height\":\"");
    	strBu.append(nvlString(file.getString("height")));
    	strBu.append("\",");
    	
    	strBu.append("\"refheight\":\"");
    	strBu.append(nvlString(file.getString("refheight")));
    	strBu.append("\"");
    	strBu.append("}");
    	strConent = strBu.toString();
		return strConent;
    }
    
    public static int dpTopx(Context context,float dp)
    {
    	// Rounds by adding 0.5 before truncating, e.g. 10.3 dp at density 1.5 gives 15.45 + 0.5 =
    	// 15.95, which becomes 15.
    	final float scale = context.getResources().getDisplayMetrics().density; 
    	return (int) (dp * scale + 0.5f);  //四舍五入取整  
    }
    
    public static void reName(String oldPath,String NewPath)
    {
		// Does nothing when the source is missing, and renameTo's success flag is not passed back.
		File file = new File(oldPath);
        // 把文件重命名为目标文件名
		if (file.exists())
			file.renameTo(new File(NewPath));		
    }

    public static String SaveImagtoUrl(Uri uri, String strPath,Context activity) 
    {
    	// The target is strPath, plus a separator if needed, plus "<millis>.jpg"; null is returned
    	// if opening or copying throws.
    	if (!strPath.endsWith(File.separator))
    		strPath += File.separator;
    	strPath += System.currentTimeMillis() + ".jpg";
        InputStream in = null;
        FileOutputStream fout = null;
        try 
        {
            in = activity.getContentResolver().openInputStream(uri);
            if (in != null)
            {
	            fout = new FileOutputStream(strPath);
				byte[] buf = new byte[4096];
				int nLen = 1;
				// nLen starts at 1 so the loop runs at least once; it ends when read returns -1.
				while (nLen > 0) 
				{
				   nLen = in.read(buf);
				   if (nLen > 0) 
					   fout.write(buf, 0, nLen);
				   
				   fout.flush();
				}
				fout.close();
				// Nulling fout stops the catch block from closing it a second time.
				fout = null;
				in.close();            
				return strPath;
            }
        } 
        catch (Exception ex) 
        {
        	if (fout != null)
        	{
	        	try
	        	{
	        		fout.close();
	        	}
	        	catch(Exception e)
	        	{
	        	}
        	}
        	if (in != null)
        	{
            	try
            	{
            		in.close();
            	}
            	catch(Exception e)
            	{
            	}        		
        	}
        	strPath = null;
        }
		return strPath;
    }

	 public static byte[] thumbnail(String filePath, int width, int height) 
	 {
	     BitmapFactory.Options options = new BitmapFactory.Options();
	     options.inJustDecodeBounds = true;
	     BitmapFactory.decodeFile(filePath, options);
	     int imageHeight = options.outHeight;
	     int imageWidth = options.outWidth;
	     int be = 1;
	     // Image height is compared with the width argument and image width with the height
	     // argument. be is the smaller rounded ratio, e.g. a 2000-high, 1500-wide image with 500
	     // and 500 gives bh 4 and bw 3, so be is 3, which the decoder rounds down to 2.
	     if (imageHeight > width || imageWidth > height) 
	     {
	         int bh = Math.round((float)imageHeight / (float)width);
	         int bw = Math.round((float)imageWidth / (float)height);
	         if (bh < bw) 
	        	 be = bh;
	         else 
	        	 be = bw;
	     }
	     options.inSampleSize = be;
	     Bitmap bitmap1 = null;
	     options.inJustDecodeBounds = false;
	     bitmap1 = BitmapFactory.decodeFile(filePath, options);
	     ByteArrayOutputStream bos=new ByteArrayOutputStream();
	     // Re-encodes the sampled bitmap as JPEG at quality 60 and returns the bytes; an exception
	     // while collecting them leaves null.
	     bitmap1.compress(Bitmap.CompressFormat.JPEG, 60, bos);
	     byte[] jpegBytes = null;
	     try 
	     {
	         jpegBytes = bos.toByteArray();
	         bos.close();
	         bos = null;
	     } 
	     catch (Exception e) 
	     {
	         e.printStackTrace();
	     }
	     bitmap1 = null;
	     return jpegBytes;
	 }	
	 /**
	  * 获取图像信息
	  * @param filePath
	  * @param info
	  */
	 public static void readImageInfo(String filePath,TWDataInfo info)
	 {
		 // Reports the bounds-only size capped at 800 high and 480 wide as int values without
		 // decoding pixels, e.g. a 1200-high, 400-wide image gives height 800 and width 400.
		 int height = 800;
	     int width = 480;
	     int imageHeight,imageWidth;
	     BitmapFactory.Options options = new BitmapFactory.Options();
	     options.inJustDecodeBounds = true;
	     BitmapFactory.decodeFile(filePath, options);
	     imageHeight = options.outHeight;
	     imageWidth = options.outWidth;
	     if (imageHeight < height)
	     {
	    	 height = imageHeight;
	     }
	     if (imageWidth < width)
	     {
	    	 width = imageWidth;
	     }
	     info.put("height",height);
	     info.put("width", width);
	 }
	 public static boolean zipImage(String filePath,String targPath)
	 {
		 int height = 800;
	     int width = 480;
	     BitmapFactory.Options options = new BitmapFactory.Options();
	     options.inJustDecodeBounds = true;
	     BitmapFactory.decodeFile(filePath, options);
	     int imageHeight = options.outHeight;
	     int imageWidth = options.outWidth;
	     int be = 1;
	     // Samples against an 800-high, 480-wide box using the smaller rounded ratio, e.g. a
	     // 1600-high, 1200-wide image gives bh 2 and bw round(2.5) = 3, so be is 2.
	     if (imageHeight > height || imageWidth > width) 
	     {
	         int bh = Math.round((float)imageHeight / (float)height);
	         int bw = Math.round((float)imageWidth / (float)width);
	         if (bh < bw) 
	        	 be = bh;
	         else 
	        	 be = bw;
	     }
	     options.inSampleSize = be;
	     Bitmap bitmap1 = null;
	     options.inJustDecodeBounds = false;
	     
	     bitmap1 = BitmapFactory.decodeFile(filePath, options);
	     
	     ByteArrayOutputStream bos=new ByteArrayOutputStream();
	     // Writes the sampled bitmap as JPEG quality 60 to targPath, replacing any file there;
	     // only a failure while writing returns false.
	     bitmap1.compress(Bitmap.CompressFormat.JPEG, 60, bos);
	     boolean result = true;
	     try 
	     {
	         FileOutputStream fos = new FileOutputStream(targPath);
	         fos.write(bos.toByteArray());
	         fos.close();
	         bos.close();
	     } 
	     catch (Exception e) 
	     {
	    	 result = false;	    	 
	         e.printStackTrace();
	     }
	     return result;
	 }	
}
