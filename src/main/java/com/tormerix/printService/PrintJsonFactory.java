/*
 * Builds a print job from a JSON string and an array of caller-supplied bitmaps. AddToPrintService
 * clears PrintService's cache and parses every "spos" element into a PrintJsonBean before queuing
 * any. It then walks the beans in order, writing font and alignment into the one PrintParams
 * shared by all items. It reports each item's height to DataVerify, then adds text or a bitmap to
 * PrintService. Items of type jpg take the supplied bitmaps in order.
 */
package com.tormerix.printService;

import android.graphics.Bitmap;

import com.tormerix.log.LogUtil;
import com.tormerix.print.DataCollecter;
import com.tormerix.verify.DataVerify;
import com.tormerix.zxing.utils.QRUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintJsonFactory {
	/**
	 * Stays null if the constructor's JSON parse fails.
	 */
	private JSONObject Jpaser = null;
	private Bitmap [] bitmaps = null;
	/**
	 * Position of the next bitmap for the next jpg item. It is reset at the start of each
	 * AddToPrintService call.
	 */
	private int bitmapIndex = 0;
	private List<PrintJsonBean>  printJsonBeans = null;
	public PrintJsonFactory(String json, Bitmap [] bitmapsJ){
		try {
			Jpaser = new JSONObject(json);
			bitmaps = bitmapsJ;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void AddToPrintService(PrintParams printParams) {
		// The cache is cleared before anything is parsed or added, so items from an earlier job
		// are not mixed into this one.
		PrintService.getInstance().cleanCache();
		try {
			printJsonBeans = new ArrayList<PrintJsonBean>();

			 JSONArray printArray = Jpaser.getJSONArray("spos");

			for (int m = 0; m < printArray.length(); m++) {
				LogUtil.si(getClass(), "获取第" + (m + 1) + "JSON数据");
				printJsonBeans.add(new PrintJsonBean((JSONObject) printArray.opt(m)));
			}
			bitmapIndex=0;
			// Parsing finishes before any item is added, so a JSONException from the array lookup
			// stops the job with nothing queued.
			for (int m = 0; m < printJsonBeans.size(); m++) {
				AddData(printJsonBeans.get(m),printParams);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	private void AddData(PrintJsonBean oneData,PrintParams printParam){
		switch(oneData.getContentType()){
		case PrintJsonBean.CONTENTTYPE_TXT:
			LogUtil.si(getClass(), "-------增加文本打印数据------");
			// Any size that is not one of the three codes falls to default and gets 24x24, the
			// same as FONT_SIZE2.
			switch(oneData.getSize()){
				case PrintJsonBean.FONT_SIZE3:
					if(oneData.getBold()){
						printParam.setFormat(DataCollecter.FONT_32x32_B);
					}else{
						printParam.setFormat(DataCollecter.FONT_32x32);
					}
					// The value passed is the line height in dots, the glyph height plus line
					// spacing: 32 + 4 = 36.
					DataVerify.getInstance().verifyPrint(32+printParam.getLinespace());
					break;
				case PrintJsonBean.FONT_SIZE2:
					if(oneData.getBold()){
						printParam.setFormat(DataCollecter.FONT_24x24_B);
					}else{
						printParam.setFormat(DataCollecter.FONT_24x24);
					}
					DataVerify.getInstance().verifyPrint(24+printParam.getLinespace());
					break;
				case PrintJsonBean.FONT_SIZE1:
					if(oneData.getBold()){
						printParam.setFormat(DataCollecter.FONT_16x16_B);
					}else{
						printParam.setFormat(DataCollecter.FONT_16x16);
					}
					DataVerify.getInstance().verifyPrint(16+printParam.getLinespace());
					break;
				default:
					if(oneData.getBold()){
						printParam.setFormat(DataCollecter.FONT_24x24_B);
					}else{
						printParam.setFormat(DataCollecter.FONT_24x24);
					}
					DataVerify.getInstance().verifyPrint(24+printParam.getLinespace());
					break;
			}
			// getPosition returns only LEFT, CENTER or RIGHT, so every item sets the alignment and
			// the default branch is never taken.
			switch(oneData.getPosition()){
				case PrintJsonBean.LEFT:
					printParam.setAlign(DataCollecter.LEFT);
					break;
				case PrintJsonBean.CENTER:
					printParam.setAlign(DataCollecter.CENTER);
					break;
				case PrintJsonBean.RIGHT:
					printParam.setAlign(DataCollecter.RIGHT);
					break;
				default:
					break;
			}
			PrintService.getInstance().addTextToCurCache(oneData.getContent(),
					printParam);
			break;
		case PrintJsonBean.CONTENTTYPE_EWM:
			LogUtil.si(getClass(), "-------增加二维码打印数据------");
			switch(oneData.getPosition()){
				case PrintJsonBean.LEFT:
					printParam.setAlign(DataCollecter.LEFT);
					break;
				case PrintJsonBean.CENTER:
					printParam.setAlign(DataCollecter.CENTER);
					break;
				case PrintJsonBean.RIGHT:
					printParam.setAlign(DataCollecter.RIGHT);
					break;
				default:
					break;
			}
			// The same getSize value goes to verifyPrint and to createQRCode.
			DataVerify.getInstance().verifyPrint(oneData.getSize());
			PrintService.getInstance().addBmpToCurCache(
					QRUtil.createQRCode(oneData.getContent(),
							oneData.getSize()),
					printParam);
			break;
		case PrintJsonBean.CONTENTTYPE_YWM:
			LogUtil.si(getClass(), "-------增加一维码打印数据------");
			switch(oneData.getPosition()){
			case PrintJsonBean.LEFT:
				printParam.setAlign(DataCollecter.LEFT);
				break;
			case PrintJsonBean.CENTER:
				printParam.setAlign(DataCollecter.CENTER);
				break;
			case PrintJsonBean.RIGHT:
				printParam.setAlign(DataCollecter.RIGHT);
				break;
			default:
				break;
			}
			// The barcode width comes from getSize, while getHeight supplies both the reported
			// height and the bitmap height.
			DataVerify.getInstance().verifyPrint(oneData.getHeight());
			PrintService.getInstance().addBmpToCurCache(
					QRUtil.getBarcodeBMP(oneData.getContent(),
							oneData.getSize(),oneData.getHeight()),
					printParam);
			break;
		case PrintJsonBean.CONTENTTYPE_JPG:
			LogUtil.si(getClass(), "-------增加JPG打印数据------");
			switch(oneData.getPosition()){
			case PrintJsonBean.LEFT:
				printParam.setAlign(DataCollecter.LEFT);
				break;
			case PrintJsonBean.CENTER:
				printParam.setAlign(DataCollecter.CENTER);
				break;
			case PrintJsonBean.RIGHT:
				printParam.setAlign(DataCollecter.RIGHT);
				break;
			default:
				break;
			}
			// The nth jpg item uses bitmaps[n - 1], so bitmaps needs at least as many entries as
			// there are jpg items. The index advances only when the bitmap is added.
			DataVerify.getInstance().verifyPrint(bitmaps[bitmapIndex].getHeight());
			PrintService.getInstance().addBmpToCurCache(
					bitmaps[bitmapIndex++],
					printParam);
			break;
		// Unknown items are logged and skipped, leaving printParam as the previous item set it.
		case PrintJsonBean.CONTENTTYPE_UNKOWN:
			LogUtil.si(getClass(), "-------增加未知打印数据------");
			break;
		}
	}
}
