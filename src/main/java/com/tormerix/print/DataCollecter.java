/*
 * Turns text and bitmaps into printer data bytes, where a bitmap row is 48 bytes, or 384 dots. The
 * static block tries to load the native library and records in ServiceManager whether it loaded.
 * Text is encoded as GB18030 and passed to one of two native methods, chosen by the no-feed flag
 * in PrintParams. Bitmaps are thresholded to one bit per pixel in Java and placed into fixed-width
 * rows at an alignment offset.
 */
package com.tormerix.print;

import android.graphics.Bitmap;

import com.tormerix.log.LogUtil;
import com.tormerix.printService.PrintParams;
import com.tormerix.services.ServiceManager;
import com.tormerix.verify.DataVerify;

import java.io.UnsupportedEncodingException;

public class DataCollecter {
	public static final  int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;
	/**
	 * Bytes per raster row: 48 * 8 = 384 dots, the value of ONEPIXS. getBmpPrintData uses it as
	 * the row stride.
	 */
	public static final int ONELINE = 48;
	public static final int ONETIME = 20;
	public static final int ONEPIXS = 384;

	/**
	 * Font codes are passed as the mode argument of the native text methods through
	 * PrintParams.getFormat(). The bold variants are 0x0A to 0x0C.
	 */
	public static final int FONT_16x16 = 0x00;

	public static final int FONT_24x24 = 0x01;

	public static final int FONT_32x32 = 0x02;

	public static final int FONT_16x16_B = 0x0A;

	public static final int FONT_24x24_B = 0x0B;

	public static final int FONT_32x32_B = 0x0C;

	/**
	 * 1X1倍宽高
	 * */
	 public static final int ZOOM_1X1 = 0;

	/**
	 * 1X2倍宽高
	 * */
	public static final int ZOOM_1X2= 1;
	 /**
	  * 2X1倍宽高
	  * */
	 public static final int ZOOM_2X1= 2;
	 /**
	  * 2X2倍宽高
	  * */
	 public static final int ZOOM_2X2= 3;
	 /**
	  * 3X2倍宽高
	  * */
	 public static final int ZOOM_3X2= 4;
	 /**
	  * 4X3倍宽高
	  * */
	 public static final int ZOOM_4X3= 5;

	public static final int FS = 0x01;
	public static final int KT = 0x02;
	public static final int ST = 0x00;

	// 加载原生打印数据库，并记录其是否存在
	static {
		// Catching Throwable means a missing library does not fail class initialization; only the
		// flag becomes false. Any native method called later then fails with UnsatisfiedLinkError.
		try {
			System.loadLibrary("bw_printer_collecter");
			LogUtil.si(DataVerify.class, "存在bw_printer_collecter库");
			ServiceManager.getInstence().setPrintLibExist(true);
		} catch (Throwable e) {
			LogUtil.si(DataVerify.class, "无bw_printer_collecter库");
			ServiceManager.getInstence().setPrintLibExist(false);
		}
	}

	/**
	 * Empty body: calling it only makes the JVM initialize the class, which runs the static loader
	 * above.
	 */
	public static void init() {

	}

	public static byte[] getTextPrintData(String data, PrintParams printParam) {
		byte[] printData = null;

		// A null text or null params gives null instead of data.
		if ((data == null) || (printParam == null)) {
			return null;
		}



		byte[] gbkData = null;
		try {
			// The native methods get raw bytes and an explicit length, so the length passed is the
			// encoded byte count, not the character count.
			gbkData = data.getBytes("GB18030");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}


		LogUtil.se(DataCollecter.class, "准备获取TEXT数据！！！！");
		// Both native variants take identical arguments; only the no-feed flag picks which one
		// runs.
		if(printParam.isNoFeed()) {
			LogUtil.se(DataCollecter.class, "NoFeed！！！！" );
			printData = GetPrintDataByFontTypeNoFeed(printParam.getFormat(),
					gbkData,
					gbkData.length,
					printParam.getLinespace(),
					printParam.getAlign(),
					printParam.getZoom(),
					printParam.getFontType());
		}else {

			printData = GetPrintDataByFontType(printParam.getFormat(),
					gbkData,
					gbkData.length,
					printParam.getLinespace(),
					printParam.getAlign(),
					printParam.getZoom(),
					printParam.getFontType());

		}

		return printData;
	}

	public static native byte[] GetPrintDataByFontType(int mode, byte[] input,
													   int inputlen, int linefeed, int align, int zoom, int fontType);


	public static native byte[] GetPrintDataByFontTypeNoFeed(int mode, byte[] input,
															 int inputlen, int linefeed, int align, int zoom, int fontType);



	/**
	 * The buffer is sized for the bitmap rows plus getLinespace() extra rows. The extra rows are
	 * never written and stay zero, giving blank feed. A set bit is a printed dot, and the most
	 * significant bit is the leftmost pixel.
	 */
	public static byte[] getBmpPrintData(Bitmap bitmap, PrintParams printParam) {
		byte[] printData = new byte[(bitmap.getHeight()+printParam.getLinespace()) * ONELINE];

		int i, j = 0;
		int pixwidth = bitmap.getWidth();
		int pixheight = bitmap.getHeight();

		LogUtil.si(DataCollecter.class, "pixwidth " + pixwidth);
		LogUtil.si(DataCollecter.class, "pixheight " + pixheight);


		// Bytes needed per bitmap row, rounded up: a width of 100 gives 13 bytes.
		int linewidth = (pixwidth + 7) / 8;
		LogUtil.si(DataCollecter.class, "linewidth " + linewidth);

		int start = 0;

		// Alignment is a byte offset, so it moves in steps of 8 dots. With 13 bytes, CENTER gives
		// (48 - 13) / 2 = 17 and RIGHT gives 35. An unknown align value keeps 0.
		switch (printParam.getAlign()) {
		case LEFT:
			start = 0;
			break;
		case CENTER:
			start = (ONELINE - linewidth) / 2;
			break;
		case RIGHT:
			start = (ONELINE - linewidth);
			break;
		default:
			break;
		}

		for (i = 0; i < pixheight; i++) {
			for (j = 0; j < pixwidth; j++) {
				byte bitvalue = 0;

				// 对图片进行处理，
				int pixcolor = bitmap.getPixel(j, i);
				// The masks drop the alpha byte, so a fully transparent pixel 0x00000000 counts as
				// black and prints.
				int red = (0x00ff0000 & pixcolor) >> 16;
				int green = (0x0000ff00 & pixcolor) >> 8;
				int blue = (0x000000ff & pixcolor);
				// The weights sum to 100, so only pixels with luminance 95 or below print. Black
				// gives 0 and prints. Pure red gives 76 and prints. A grey of 26 gives 26 and
				// prints.
				if (((red * 30 + green * 59 + blue * 11) / 100) <= 95) {
					bitvalue = 1;
				} else {
					bitvalue = 0;
				}

				// The bit goes at byte i * 48 + start + j / 8, at bit 7 - j % 8. For j = 10 that
				// is byte 1 with mask 0x20. OR works because the new array starts at zero.
				printData[i * ONELINE + start + (j / 8)] |= bitvalue << (7 - (j % 8));
			}
		}

		return printData;

	}


	public static native byte[] GetPrintData(int mode, byte[] input,
											 int inputlen, int linefeed, int align, int zoom);

	public static native byte[] GetBitmapPrintData(Bitmap map, int nLineFeed,
												   int iAlign);

}
