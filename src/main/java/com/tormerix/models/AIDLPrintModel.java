/*
 * Parses one print item from a JSON object and exposes it as typed values: content kind, text or
 * file path, size, alignment, offset, bold, italic and height. The constructor reads each key in
 * its own try, so a missing key only leaves that field at its Java default. Then, by content-type,
 * it converts levels into pixel sizes and, for barcodes and QR codes, renders an image file named
 * after index through QRUtil. getContent returns the rendered path for image kinds and the raw
 * text otherwise.
 */
package com.tormerix.models;

import com.tormerix.log.LogUtil;
import com.tormerix.zxing.utils.QRUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AIDLPrintModel {

	public static final int CENTER = 6;
	public static final int CONTENTTYPE_EWM = 4;
	public static final int CONTENTTYPE_JPG = 2;
	public static final int CONTENTTYPE_TXT = 1;
	public static final int CONTENTTYPE_UNKOWN = 0;

	public static final int CONTENTTYPE_YWM = 3;
	
	public static final int FONT_SIZE1 = 16;
	public static final int FONT_SIZE2 = 24;
	public static final int FONT_SIZE3 = 36;
	public static final int LEFT = 5;
	public static final int ONE_HEIGHT = 70;
	public static final int ONE_LELVEL_HEIGHT = 20;
	public static final int ONE_LELVEL_SIZE = 24;
	public static final int ONE_SIZE = 112;
	public static final int ONE_SIZE2 = 120;
	public static final int POSITION_UNKOWN = 8;
	public static final int RIGHT = 7;
	private int bold;
	private String content;

	private String content_type;
	private int height;
	private int italic;
	private int offset;
	private String position;
	/**
	 * Boxed, so a missing size stays null; getSize turns null into the smallest font only for txt.
	 */
	private Integer size;

	private String url;

	/**
	 * index keeps the files of several items apart; for example, index 2 writes ywm2.bmp or
	 * ewm2.bmp.
	 */
	public AIDLPrintModel(JSONObject obj, int index){
		
		try {
			this.content_type = obj.getString("content-type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.size = obj.getInt("size");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.content = obj.getString("content");
			LogUtil.si(getClass(), "获取的content为 = "+content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.position = obj.getString("position");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.offset = obj.getInt("offset");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.bold = obj.getInt("bold");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.italic = obj.getInt("italic");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.height = obj.getInt("height");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// url stays empty for txt and unknown kinds; jpg gets a fixed path whatever its content.
		this.url="";
		if(this.content_type.equals("jpg")){
			this.url =getJPGUrlPath(this.content);
		}else if(this.content_type.equals("one-dimension")){
			// Barcode levels are converted to pixels before rendering; for example, size 2 and
			// height 3 give a 224 by 110 image.
			this.size =getBMPsize(this.size);
			this.height =getBMPheight(this.height);
			LogUtil.si(getClass(), "一维码长度为:"+this.size);
			LogUtil.si(getClass(), "一维码高度为:"+this.height);
			this.url =getYWMUrlPath(this.content,this.size,this.height,index);
		}else if(this.content_type.equals("two-dimension")){
			this.size =getBMPsize2(this.size);
			this.url =getEWMUrlPath(this.content,this.size,index);
		}

		LogUtil.si(getClass(), "content_type:"+this.content_type);
		LogUtil.si(getClass(), "size:"+this.size);
		LogUtil.si(getClass(), "content:"+this.content);
		LogUtil.si(getClass(), "position:"+this.position);
		LogUtil.si(getClass(), "offset:"+this.offset);
		LogUtil.si(getClass(), "bold:"+this.bold);
		LogUtil.si(getClass(), "height:"+this.height);
		LogUtil.si(getClass(), "url:"+this.url);
	}
	/**
	 * Levels 1 to 3 map to 70, 90 and 110; any other value, including 0 from a missing key, gives
	 * ONE_HEIGHT (70).
	 */
	public int getBMPheight(int height) {
		int size=ONE_HEIGHT;
		switch (height) {
		case 1:
			size =  70;// 最小尺寸
			break;
		case 2:
			size =  90;
			break;
		case 3:
			size =110;
			break;
		}
		return size;
	}
	/**
	 * Width is the level times ONE_SIZE for levels 1 to 3 (112, 224, 336); any other value falls
	 * back to 112.
	 */
	public int getBMPsize(int size) {
		switch (size) {

		case 1:
			return 1 * ONE_SIZE;// 最小尺寸
		case 2:
			return 2 * ONE_SIZE;
		case 3:
			return 3 * ONE_SIZE;
		}
		return ONE_SIZE;
	}
	public int getBMPsize2(int size) {
		// 1~8级，每级增加24，超出范围使用最小尺寸
		if (size >= 1 && size <= 8) {
			// For example, level 1 gives 120, level 8 gives 120 + 7*24 = 288, and level 9 falls
			// through to 120.
			return 120 + (size-1)*24;
		}
		return 120;
	}

	/**
	 * Image kinds return the path rendered in the constructor, which is empty if writing failed;
	 * unknown kinds fall back to the raw content.
	 */
	public String getContent() {
		if(this.content_type.equals("txt")){
			return this.content;
		}else if(this.content_type.equals("jpg")){
			return this.url;
		}else if(this.content_type.equals("one-dimension")){
			return this.url;
		}else if(this.content_type.equals("two-dimension")){
			return this.url;
		}
		return this.content;
	}

	/**
	 * The codes follow the constant names; any other kind, such as pdf, maps to CONTENTTYPE_UNKOWN
	 * (0).
	 */
	public int getContentType() {
		if (this.content_type.equals("txt")) {
			return CONTENTTYPE_TXT;// 默认文字
		}

		if (this.content_type.equals("jpg")) {
			return CONTENTTYPE_JPG;
		}

		if (this.content_type.equals("one-dimension")) {
			return CONTENTTYPE_YWM;
		}

		if (this.content_type.equals("two-dimension")) {
			return CONTENTTYPE_EWM;
		}

		return CONTENTTYPE_UNKOWN;
	}

	/**
	 * The path returned here and the file name passed to QRUtil are built separately from index,
	 * so they must be kept in step. An IOException yields an empty path.
	 */
	public String getEWMUrlPath(String ewm, int rect, int index) {
		String scanPath="/sdcard/com.android.cuppos_aidl/sign/sign/ewm"+index+".bmp";
		File file=new File(scanPath);
		try {
			QRUtil.getRQWriteFile(ewm,rect, "ewm"+index+".bmp");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		// An empty path is returned when writing the file failed.
		return scanPath;
	}

	/**
	 * For one-dimension items the height was already converted by getBMPheight, so a raw -1 never
	 * reaches this check for them.
	 */
	public int getHeight() {
		if (this.height == -1) {
			return 50;// 默认为50
		}
		return this.height;
	}

	public boolean getItalic() {
		
		// Only 1 counts as italic; a missing key leaves 0, which is not italic.
		return this.italic == 1;
	}
	
	public boolean getBold() {
		return this.bold==1 ? true : false;
	}

	public int getOffset() {
		return this.offset;
	}

	public int getPosition() {
		// Matching uses endsWith, so "align-center" counts as center. A missing position gives
		// LEFT.
		if (this.position == null || this.position.endsWith("left")) {
			return LEFT;
		}
		if (this.position.endsWith("center")) {
			return CENTER;
		}
		if (this.position.endsWith("right")) {
			return RIGHT;
		}
		return LEFT;
	}

	/**
	 * For txt, levels 1 to 3 become fonts 16, 24 and 36, and null becomes 16. Other txt levels and
	 * all other kinds return the stored size, which for barcodes and QR codes is already the pixel
	 * width.
	 */
	public int getSize() {
		if(this.content_type.equals("txt")){
			if (this.size == null || this.size == 1) {
				return FONT_SIZE1;// 最小尺寸
			}
			if (this.size == 2) {
				return FONT_SIZE2;
			}
			if (this.size == 3) {
				return FONT_SIZE3;
			}
		}
		return this.size;
	}

	/**
	 * Renders a one-dimensional barcode of width by height pixels and returns its path; an
	 * IOException gives an empty path.
	 */
	public String getYWMUrlPath(String ywm, int width, int height, int index) {
		String scanPath="/sdcard/com.android.cuppos_aidl/sign/sign/ywm"+index+".bmp";
		File file=new File(scanPath);
		try {
			QRUtil.getBarcodeWriteFile(ywm, width,height, "ywm"+index+".bmp");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return scanPath;
	}

	/**
	 * Ignores its argument and always returns the same fixed path.
	 */
	public String getJPGUrlPath(String jpg) {
		return "/sdcard/com.android.cuppos_aidl/sign/sign/jpg.bmp";
	}
}
