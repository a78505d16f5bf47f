/*
 * Holds one element of the "spos" JSON array and maps its string fields to the integer codes
 * PrintJsonFactory switches on. Each key is read in its own try block, so a missing key is logged
 * and its field keeps the default: null for strings and size, 0 for the int fields. Sizes are
 * turned into font codes or dot widths, and positions into alignment codes. Helper methods build
 * file paths for generated barcode and QR bitmaps.
 */
package com.tormerix.printService;

import com.tormerix.log.LogUtil;
import com.tormerix.zxing.utils.QRUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PrintJsonBean {

	/**
	 * 数据类型:未知
	 * */
	public static final int CONTENTTYPE_UNKOWN = 0x00;
	/**
	 * 数据类型:文本
	 * */
	public static final int CONTENTTYPE_TXT = 0x01;
	/**
	 * 数据类型:图片
	 * */
	public static final int CONTENTTYPE_JPG = 0x02;
	/**
	 * 数据类型:一维码
	 * */
	public static final int CONTENTTYPE_YWM = 0x03;
	/**
	 * 数据类型:二维码
	 * */
	public static final int CONTENTTYPE_EWM = 0x04;



	/**
	 * 位置:未知
	 * */
	public static final int POSITION_UNKOWN = 0x08;
	/**
	 * 位置:左边
	 * */
	public static final int LEFT = 0x05;
	/**
	 * 位置:中间
	 * */
	public static final int CENTER = 0x06;
	/**
	 * 位置:右边
	 * */
	public static final int RIGHT = 0x07;
	/**
	 * 字体尺寸:1号尺寸
	 * */
	public static final int FONT_SIZE1 = 0x10;
	/**
	 * 字体尺寸:2号尺寸
	 * */
	public static final int FONT_SIZE2 = 0x18;
	/**
	 * 字体尺寸:3号尺寸
	 * */
	public static final int FONT_SIZE3 = 0x24;


	/**
	 * Step and base values for getBMPsize, getBMPsize2 and getBMPheight.
	 */
	public static final int ONE_LELVEL_SIZE = 24;
	public static final int ONE_LELVEL_HEIGHT = 20;
	public static final int ONE_SIZE = 112;
	public static final int ONE_SIZE2 = 120;
	public static final int ONE_HEIGHT = 70;
	private String content_type;
	/**
	 * Integer, so an absent "size" stays null. getSize substitutes a default for that only on the
	 * txt branch.
	 */
	private Integer size;
	private String content;
	private String position;
	private int offset;
	private int bold;
	private int italic;
	private int height;

	public PrintJsonBean(JSONObject object) {
		try {
			this.content_type = object.getString("content-type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.size = object.getInt("size");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.content = object.getString("content");
			LogUtil.si(getClass(), "获取的content为 = "+content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.position = object.getString("position");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.offset = object.getInt("offset");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.bold = object.getInt("bold");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.italic = object.getInt("italic");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// For one-dimension codes, the JSON height is a level 1 to 3 converted to dots here. This
		// check relies on content_type having been read above.
		try {
			this.height = object.getInt("height");
			if(this.content_type.equals("one-dimension")) {
				this.height = getBMPheight(this.height);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.si(getClass(),"content_type:"+content_type);
		LogUtil.si(getClass(),"size:"+size);
		LogUtil.si(getClass(),"content:"+content);
		LogUtil.si(getClass(),"position:"+position);
		LogUtil.si(getClass(),"offset:"+offset);
		LogUtil.si(getClass(),"bold:"+bold);
		LogUtil.si(getClass(),"height:"+height);
	}

	/**
	 * Matching is exact and case-sensitive; any other string is CONTENTTYPE_UNKOWN.
	 */
	public int getContentType(){
		if(content_type.equals("txt")){
			return CONTENTTYPE_TXT;
		}else if(content_type.equals("jpg")){
			return CONTENTTYPE_JPG;
		}else if(content_type.equals("one-dimension")){
			return CONTENTTYPE_YWM;
		}else if(content_type.equals("two-dimension")){
			return CONTENTTYPE_EWM;
		}else{
			return CONTENTTYPE_UNKOWN;
		}
	}
	public int getSize(){
		if(content_type.equals("txt")){

			// Text sizes 1 to 3 become the FONT_SIZE codes, and other values pass through
			// unchanged. A missing size gives FONT_SIZE2, the 24x24 default.
			return (size==null)?FONT_SIZE2:(size==1)?FONT_SIZE1:((size==2)?FONT_SIZE2:((size==3)?FONT_SIZE3:size));
		}else if(content_type.equals("jpg")){
			return size;
		}else if(content_type.equals("one-dimension")){
			// A one-dimension size is a level turned into a bitmap width: 2 gives 224 dots.
			return getBMPsize(size);
		}else if(content_type.equals("two-dimension")){
			// A two-dimension size is a level turned into the QR side in dots: 3 gives 168.
			return getBMPsize2(size);
		}else{
			return size;
		}
	}
	public String getContent(){
		return content;
	}
	public int getPosition(){
		if(position == null){
			return LEFT;
		}
		// endsWith lets prefixed values match: "top-right" gives RIGHT. Anything unmatched falls
		// back to LEFT.
		return position.endsWith("left")?LEFT:(position.endsWith("center")?CENTER:(position.endsWith("right")?RIGHT:LEFT));
	}
	public int getOffset(){
		return offset;
	}
	public boolean getBold(){
		return (bold==1);
	}
	public boolean getItalic(){
		return (italic==1);
	}
	public int getHeight(){
		// Only an explicit -1 becomes 50. A missing key leaves 0.
		return height == -1?50:height;
	}

	public String getYWMUrlPath(String content,int rec_W,int rec_H, int i) {

			// QRUtil gets only the file name. The returned path is built separately; an empty
			// path is returned if writing fails.
			String path = "/sdcard/com.android.cuppos_aidl/sign/sign/ywm"+i+".bmp";
			File f = new File(path);
			try {
				QRUtil.getBarcodeWriteFile(content, rec_W, rec_H, "ywm"+i+".bmp");
			} catch (IOException e) {
				e.printStackTrace();
				return "";
			}
			return path;
	}
	/**
	 * Same pattern as the barcode helper: the file is written under a name indexed by i, and the
	 * full path is returned, or "" on IOException.
	 */
	public String getEWMUrlPath(String content, int rec,int i) {

			String path = "/sdcard/com.android.cuppos_aidl/sign/sign/ewm"+i+".bmp";
			File f = new File(path);
			try {
				QRUtil.getRQWriteFile(content, rec, "ewm" + i + ".bmp");
			} catch (IOException e) {
				e.printStackTrace();
				return "";
			}
			return path;
	}

	public String getJPGUrlPath(String content) {

		// The same fixed path is returned for every call.
		String path = "/sdcard/com.android.cuppos_aidl/sign/sign/jpg.bmp";
		return path;
	}
	/**
	 * Levels 1 to 3 give 112, 224 and 336 dots, all within the 384-dot row. Other values give 112.
	 */
	public int getBMPsize(int num){
		switch(num){
		case 1:
			return ONE_SIZE * num;
		case 2:
			return ONE_SIZE * num;
		case 3:
			return ONE_SIZE * num;
		default:
			return ONE_SIZE;
		}
	}
	/**
	 * Levels 1 to 8 give 120 + (n - 1) * 24, so 1 gives 120 and 8 gives 288. Other values give
	 * 120.
	 */
	public int getBMPsize2(int num){
		switch(num){
		case 1:
			return ONE_SIZE2 +(1-1)*ONE_LELVEL_SIZE;
		case 2:
			return ONE_SIZE2 +(2-1)*ONE_LELVEL_SIZE;
		case 3:
			return ONE_SIZE2 +(3-1)*ONE_LELVEL_SIZE;
		case 4:
			return ONE_SIZE2 +(4-1)*ONE_LELVEL_SIZE;
		case 5:
			return ONE_SIZE2 +(5-1)*ONE_LELVEL_SIZE;
		case 6:
			return ONE_SIZE2 +(6-1)*ONE_LELVEL_SIZE;
		case 7:
			return ONE_SIZE2 +(7-1)*ONE_LELVEL_SIZE;
		case 8:
			return ONE_SIZE2 +(8-1)*ONE_LELVEL_SIZE;
		default:
			return ONE_SIZE2;
		}
	}
	/**
	 * Levels 1 to 3 give 70, 90 and 110 dots. Other values give 70.
	 */
	public int getBMPheight(int num){
		switch(num){
		case 1:
			return ONE_HEIGHT;
		case 2:
			return ONE_HEIGHT+ONE_LELVEL_HEIGHT;
		case 3:
			return ONE_HEIGHT+ONE_LELVEL_HEIGHT*2;
		default:
			return ONE_HEIGHT;
		}
	}

}
