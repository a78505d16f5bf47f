/*
 * A grab-bag of static helpers for an Android sales and customer app. Most read the logged-in
 * user's state as JSON strings in shared preferences (written by onLoginSuccess) and answer role,
 * store or ownership questions from it. Others map numeric status and payment codes to display
 * labels, format money with DecimalFormat or BigDecimal, and query the greenDAO session for
 * customers and unread counts. A few post EventBus messages or local broadcasts to drive the IM
 * connection and UI badges. onLoginSuccess must run before getSalesBean, getLoginBean,
 * getMySalesId and the keys built from them return anything but null or zero.
 */
package com.brivinex.eke.activity.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.Constants;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.Enum.ShareActionEnum;
import com.brivinex.eke.activity.common.db.CustomerBeanTableHelper;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.controller.SelectSendCustomerActivity;
import com.brivinex.eke.activity.db.TalkMessageDbHelper;
import com.brivinex.eke.activity.db.dao.ChatInfo;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.db.dao.CustomerBeanDao;
import com.brivinex.eke.activity.db.dao.CustomerChatRecordDao;
import com.brivinex.eke.activity.db.dao.DaoSession;
import com.brivinex.eke.activity.db.dao.GroupMember;
import com.brivinex.eke.activity.model.vo.CustomerOrder;
import com.brivinex.eke.activity.model.vo.CustomerOrderPayVo;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.ExternalOrder;
import com.brivinex.eke.activity.model.vo.LoginBean;
import com.brivinex.eke.activity.model.vo.PrivilegeMenuItem;
import com.brivinex.eke.activity.model.vo.ProductSupplier;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.SalesStatus;
import com.brivinex.eke.activity.model.vo.ShareItem;
import com.brivinex.eke.activity.model.vo.Stock;
import com.brivinex.eke.activity.model.vo.StoreSales;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.model.vo.ServerInfo;
import com.fennonix.lib.manager.model.vo.TcpRequestData;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.mq.InterNotifyEventMessage;
import com.fennonix.lib.manager.mq.TcpRequestEventMessage;
import com.fennonix.lib.manager.security.SecurePreferences;
import com.welmetia.refreshnestedlayout.widget.adapter.BaseAdapterHelper;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

@SuppressLint({ "DefaultLocale", "UseSparseArrays" })
public class Util {

	// Delegates to ImageUtil with cropping enabled.
	public static String getAvatarUrl(String url, int size) {
		return ImageUtil.getAvatarUrl(url, size, true);
	}

	public static String getAvatarUrl(String url, int size, boolean needCrop) {
		return ImageUtil.getAvatarUrl(url, size, needCrop);
	}

	public static String getShareImageUrl(String url) {
		// Uses a fixed width of 320 and mode argument 1.
		return ImageUtil.getQiniuImageUrl(url, 320, 0, (short) 1);
	}

	public static String getQiniuHeadUrl(String url, int size) {
		return ImageUtil.getQiniuImageUrl(url, size, 0, (short) 1);
	}

	public static String getQiniuImageCenterUrl(String url, int size) {
		// Same as getQiniuHeadUrl except that it passes mode argument 7 instead of 1.
		return ImageUtil.getQiniuImageUrl(url, size, 0, (short) 7);
	}
	
	/***********
	 *
	方法： 清除多余出七牛云图片裁剪字符串
	 * **********/
	public static String clearQiniuHeadUrl(String url){
		// Null or empty input is returned unchanged. Otherwise everything from the first
		// "?imageView" onward is cut, so "a.jpg?imageView2/w/80" becomes "a.jpg".
		if(!TextUtils.isEmpty(url)){
			//调用url中去除七牛云特殊字符串
			if(url.contains("?imageView")){
				return url.substring(0,url.indexOf("?imageView"));
			}
		}
		return url;
	}

	/**
	 * 根据用GridView的size值 获取到GridView的高度
	 * 
	 * @param context
	 * @param size
	 * @return
	 */
	public static int getSpecificGridViewHeight(Context context, int size) {
		int row = 0;
		// Rounds size up to whole rows of three: a size of 7 gives 3 rows and 6 gives 2.
		if (size % 3 == 0) {
			row = size / 3;
		} else {
			row = size / 3 + 1;
		}
		// Each row is a 14sp text line converted to pixels plus two dimension resources, so the
		// total height grows linearly with the row count.
		return (row * (PhoneUtil.sp2px(context, 14) + getPixel(context, R.dimen.large_space_size) + getPixel(context,
				R.dimen.medium_large_space_size)));
	}

	/**
	 * 方法功能描述 : 给自定义标签EditText添加文本输入 检测监听 msg : 禁止输入','或者'，'
	 */
	public static void addEditTextWatcher(final Context context, EditText mEditText, final int strResourceId) {
		// The watcher is attached only when both the context and the view are present; otherwise
		// the call does nothing.
		if (null == context) {
			return;
		}
		if (null == mEditText) {
			return;
		}
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the last character is checked, so a comma typed at the end is removed, and
				// both the ASCII comma and the full-width one count.
				if(s.length() > 0){
					int index = s.length() -1;
					char chars = s.charAt(index);
					if(chars == ',' || chars == '，'){
						s.delete(index,index + 1);
						// A positive resource id selects the caller's toast text. Zero or a
						// negative id falls back to the shared invalid-label message.
						if(strResourceId > 0){
							ToastUtil.showToast(context,strResourceId);
						}else{
							ToastUtil.showToast(context, R.string.unvalid_label_char);
						}
					}
				}
			}
		});
	}
	
	/**
	 * 判断该供货商的商品是不是商家自己的
	 * @param context
	 * @param supplier
	 * @return
	 */
	public static boolean isMySupplierGoods(Context context,ProductSupplier supplier){
		// Sentinels -1 and -2 differ, so a missing stored SalesBean or a missing supplier id never
		// counts as a match. For example, a store supplier id of 5 against a supplier id of 5
		// gives true.
		SalesBean bean = getSalesBean(context);
		long id = -1;
		long id1 = -2;
		if(null != bean && null != bean.getStoreSales()){
			id = bean.getStoreSales().getSupplierId();
		}
		if(null != supplier && null != supplier.getSupplierId()){
			id1 = supplier.getSupplierId();
		}
		return id == id1;
	}
	
	/**
	 *
	方法： 判断本地库存是不是自己店铺下的
	 * **********/
	public static boolean isCanBuy(Context context,Stock stock){
		// Compares the stored store id with the stock's owner id. Sentinels -3 and -4 keep absent
		// data on either side from matching.
		SalesBean bean = getSalesBean(context);
		long id = -3;
		long id1 = -4;
		if(null != bean && null != bean.getStoreSales()){
			id = bean.getStoreSales().getStoreId();
		}
		if(null != stock){
			id1 = stock.getOwnerId();
		}
		return id1 == id;
	}

	/**
	 * 从SQLite数据库中获取对应的客户信息
	 * 
	 * @param app
	 *            GuideAppLike对象
	 * @param customerId
	 *            客户ID
	 * @return
	 */
	public static CustomerBean getCustomerBeanFromDb(GuideAppLike app, long customerId) {
		CustomerBean res = null;

		// Non-positive ids and a null app skip the query and return null.
		if (null != app && customerId > 0) {
			QueryBuilder<CustomerBean> qb = app.getDaoSession().queryBuilder(CustomerBean.class);
			// The row must match both the customer id and the app's current sales id, so customers
			// cached for another logged-in user are not returned. unique() throws a greenDAO
			// DaoException if more than one row matches.
			qb.where(CustomerBeanDao.Properties.Id.eq(customerId), CustomerBeanDao.Properties.OwnId.eq(app.getSalesId()));
			res = qb.unique();
		}
		return res;
	}
	
	public static CustomerBean getCustomerBeanFromDbByCustomerId(GuideAppLike app, long customerId) {
		CustomerBean res = null;

		// Runs the same id-and-owner query as getCustomerBeanFromDb.
		if (null != app && customerId > 0) {
			QueryBuilder<CustomerBean> qb = app.getDaoSession().queryBuilder(CustomerBean.class);
			qb.where(CustomerBeanDao.Properties.Id.eq(customerId), CustomerBeanDao.Properties.OwnId.eq(app.getSalesId()));
			res = qb.unique();
		}
		return res;
	}

	/**
	 * 解析七牛url地址后缀字符串
	 * 
	 * @param extension
	 * @return
	 */
	public static String getPhotoUrl(String extension) {
		String res = "";
		// Null or empty input returns an empty string without parsing.
		if (TextUtils.isEmpty(extension)) {
			return res;
		}
		try {

			JSONObject jsonObject = JSONObject.parseObject(extension);

			// Valid JSON without a "url" key also yields an empty string.
			if (jsonObject == null || jsonObject.isEmpty() || !jsonObject.containsKey("url")) {
				return res;
			}
			res = jsonObject.getString("url");
		} catch (Exception e) {
			// Only unparsable text takes this path, and it returns the input as is.
			e.printStackTrace();
			// 解析失败时原样返回
			res = extension;
		}

		return res;
	}

	/**
	 * 从SQLite数据库中获取对应的客户信息
	 * 
	 * @param app
	 *            GuideAppLike对象
	 * @param customerId
	 *            客户ID
	 * @return
	 */
	public static CustomerVo getCustomerFromMemory(GuideAppLike app, Long customerId) {

		CustomerVo res = null;

		// Id 8 is the built-in system user from getSystemUserInfo and is never looked up in the
		// database. A null customerId throws NullPointerException on longValue().
		if (customerId.longValue() == 8L) {
			return getSystemUserInfo(null);
		}
		// For any other id this delegates to the owner-filtered query. The result is null when no
		// row exists.
		CustomerBean customerBean = getCustomerBeanFromDb(app, customerId);
		if (null != customerBean) {
			res = customerBean.getCustomerVo();
		}

		return res;
	}

	/**
	 * 从SQLite数据库中获取对应的客户基本信息
	 * 
	 * @param app
	 *            GuideAppLike对象
	 * @param customerId
	 *            客户ID
	 * @return
	 */
	public static CustomerBean getCustomerBean(GuideAppLike app, Long customerId) {
		// Same id-8 shortcut as getCustomerFromMemory, wrapping the in-memory system user in a
		// CustomerBean.
		if (customerId.longValue() == 8L) {
			return getSystemUserBean(null);
		}
		return getCustomerBeanFromDb(app, customerId);
	}

	/**
	 * 获取系统用户的信息
	 * 
	 * @param context
	 *            上下文对象
	 * @return
	 */
	public static CustomerVo getSystemUserInfo(Context context) {
		// Builds a fresh object on every call and does not use the context argument. The fixed id
		// 8 is what the id checks in getCustomerFromMemory and getCustomerBean rely on.
		CustomerVo customerVo = new CustomerVo();
		customerVo.setId(8L);
		customerVo.setAvatar("http://static.vendor.example/webim/assistant.png");
		customerVo.setId(8L);
		customerVo.setGender(String.valueOf(1));
		customerVo.setName("Mr.Assistant");
		customerVo.setRelateId(0);
		return customerVo;
	}

	/**
	 * 获取系统用户的信息
	 * 
	 * @param context
	 *            上下文对象
	 * @return
	 */
	public static CustomerBean getSystemUserBean(Context context) {
		CustomerBean customerBean = new CustomerBean();
		customerBean.setCustomerVo(getSystemUserInfo(context));
		return customerBean;
	}

	// 计算音频框的长度
	public static int getAudioViewLength(Context context, int length) {
		// Clamps the length to the range 10 to 30 before scaling. A length of 5 gives 10 units and
		// 45 gives 30 units, each unit being the audio_blank_view_width dimension in pixels.
		int bonus = length;

		if (length < 10) {
			bonus = 10;
		}
		if (length > 30) {
			bonus = 30;
		}
		return bonus * getPixelSize(context, R.dimen.audio_blank_view_width);
	}

	public static int getPixelSize(Context context, int resId) {
		// Returns the dimension rounded to whole pixels. getPixel does the same thing.
		return context.getResources().getDimensionPixelSize(resId);
	}


	/**
	 * 获取客户显示名称的唯一方法
	 * 
	 * @param customerVo
	 *            客户信息
	 * @return
	 */
	public static String getDisplayName(CustomerVo customerVo) {

		// Picks the first non-empty of real name, name comment and name. A null customer or all
		// three empty gives the fixed default-user label.
		if (customerVo == null) {
			return "默认用户";
		} else if (!TextUtils.isEmpty(customerVo.getRealName())) {
			return customerVo.getRealName();
		} else if (!TextUtils.isEmpty(customerVo.getNameComment())) {
			return customerVo.getNameComment();
		} else if (!TextUtils.isEmpty(customerVo.getName())) {
			return customerVo.getName();
		} else {
			return "默认用户";
		}
	}

	public static int getPixel(Context context, int id) {
		return context.getResources().getDimensionPixelSize(id);
	}

	/**
	 * 更新消息中的表情占字符串
	 * 
	 * @param faceMap
	 * @param chatInfo
	 * @return
	 */
	public static ChatInfo processFaceChar(Map<String, String> faceMap, ChatInfo chatInfo) {

		Map<String, Object> params = null;
		// An empty map returns null, while a non-empty map returns the same ChatInfo mutated in
		// place. A null map throws NullPointerException.
		if (faceMap.size() > 0) {

			for (String key : faceMap.keySet()) {
				if (TalkMessageDbHelper.getMsgContent(chatInfo).contains(key)) {
					// Each face key found in the message text is replaced by its mapped value. The
					// content is then rewritten as a JSON object holding the original content type
					// and the new text.
					String content = TalkMessageDbHelper.getMsgContent(chatInfo).replace(key, faceMap.get(key));
					params = new HashMap<String, Object>();
					params.put("type", chatInfo.getContentType());
					params.put("content", content);

					chatInfo.setContent(JSONObject.toJSONString(params));
				}
			}
		} else {
			return null;
		}
		return chatInfo;
	}

	/**
	 * int类型转换成long
	 * 
	 * @param i
	 * @return
	 */
	public static long convertIntToLong(int i) {
		// Converts by parsing the decimal string, which gives the same value as a widening cast.
		return Long.parseLong(String.valueOf(i));
	}

	/**
	 * long类型转换成int
	 * 
	 * @param i
	 * @return
	 */
	public static int convertLongToInt(long i) {
		// Integer.parseInt throws NumberFormatException for values outside the int range, for
		// example 3000000000.
		return Integer.parseInt(String.valueOf(i));
	}

	/**
	 * 判断是否是价格
	 * 
	 * @param str
	 */
	public static boolean isPrice(String str) {
		if (str == null) {
			return false;
		} else if (!TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str)) {
			return Float.parseFloat(str) >= 0.01F;
		} else {
			// Removing the dots must leave only digits, and at most one dot may have been removed.
			// Trace: "12.5" gives "125", one dot, 12.5 ≥ 0.01, so true. "1.2.3" has two dots, so
			// false. "-1" keeps its minus sign, so false.
			String tempStr = str.replace(".", "");
			return !(TextUtils.isEmpty(tempStr) || !TextUtils.isDigitsOnly(tempStr))
					&& str.length() - tempStr.length() <= 1
					&& Float.parseFloat(str) >= 0.01F;
		}
	}

	/**
	 * 复制粘贴板
	 * 
	 * @param text
	 */
	public static void copyLink(Context context, String text) {
		try {
			// From API 11 the modern ClipData API is used, with the text as both label and
			// content. Older releases fall back to the legacy text clipboard.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText(text, text);
				cmb.setPrimaryClip(clip);
			} else {
				android.text.ClipboardManager cmb = (android.text.ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(text);
			}
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
			ToastUtil.showToast(context, R.string.copy_fail);
		}
		ToastUtil.showToast(context, R.string.already_copy);
	}

	// Works like copyLink but lets the caller choose the final toast text through tipId.
	public static void copy(Context context, String text, int tipId) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText(text, text);
				cmb.setPrimaryClip(clip);
			} else {
				android.text.ClipboardManager cmb = (android.text.ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(text);
			}
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
			ToastUtil.showToast(context, R.string.copy_fail);
		}
		ToastUtil.showToast(context, tipId);
	}

	/**
	 * 获取剪切板文本内容 获取剪切版的内容
	 */
	@SuppressWarnings("deprecation")
	public static CharSequence getCopyData(Context context) {
		CharSequence str = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				// getPrimaryClip() is null when nothing was copied, and the method then returns
				// null. Only the first clip item's text is read.
				ClipData data = clipboard.getPrimaryClip();
				if (data != null) {
					ClipData.Item item = data.getItemAt(0);
					// 取出text内容
					str = item.getText();
				}

			} else {
				android.text.ClipboardManager cmb = (android.text.ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				str = cmb.getText();
			}
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
			ToastUtil.showToast(context, R.string.paste_fail_content);
		}
		return str;
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context) {
		// Reads a value cached earlier by setScreenWidth. The same applies to the height and
		// status bar getters, which depend on their setters having run.
		return SharedUtil.getInt(context, "screen_width");
	}

	/**
	 * 存储屏幕宽度
	 * 
	 * @param context
	 * @param mScreenWidth
	 */
	public static void setScreenWidth(Context context, int mScreenWidth) {
		SharedUtil.putInt(context, "screen_width", mScreenWidth);
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context) {
		return SharedUtil.getInt(context, "screen_height");
	}

	/**
	 * 存储屏幕高度
	 * 
	 * @param context
	 * @param mScreenHeight
	 */
	public static void setScreenHeight(Context context, int mScreenHeight) {
		SharedUtil.putInt(context, "screen_height", mScreenHeight);
	}

	/**
	 * 获取状态栏高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getStatusBarHeight(Context context) {
		return SharedUtil.getInt(context, "screen_status_bar");
	}

	/**
	 * 存储状态栏高度
	 * 
	 * @param context
	 * @param mStatusBarHeight
	 */
	public static void setStatusBarHeight(Context context, int mStatusBarHeight) {
		SharedUtil.putInt(context, "screen_status_bar", mStatusBarHeight);
	}

	/**
	 * 解析登录返回的json字符串
	 * 
	 * @param context
	 *            上下文对象
	 * @return
	 */
	public static LoginBean getLoginBean(Context context) {

		// The JSON under "current_user_info" is written by onLoginSuccess. Before any login the
		// method returns null.
		String loginBeanStr = SharedUtil.getString(context, "current_user_info");
		if (TextUtils.isEmpty(loginBeanStr)) {
			return null;
		}
		return JSONObject.parseObject(loginBeanStr, LoginBean.class);
	}

	/**
	 * 解析登录返回的SalesBean json字符串
	 * 
	 * @param context
	 *            上下文对象
	 * @return
	 */
	public static SalesBean getSalesBean(Context context) {

		// The "sales_bean_data" JSON is also stored by onLoginSuccess. Most role and ownership
		// checks in this class go through this read, which parses the JSON anew on each call.
		String loginBeanStr = SharedUtil.getString(context, "sales_bean_data");
		if (TextUtils.isEmpty(loginBeanStr)) {
			return null;
		}
		return JSONObject.parseObject(loginBeanStr, SalesBean.class);
	}

	/**
	 * 解析登录返回的SalesManager json字符串
	 * 
	 * @param context
	 *            上下文对象
	 * @return
	 */
	public static LoginBean getSalesManager(Context context) {

		// The "sales_manager_data" JSON holds the same login response, parsed as a LoginBean.
		String loginBeanStr = SharedUtil.getString(context, "sales_manager_data");
		if (TextUtils.isEmpty(loginBeanStr)) {
			return null;
		}
		return JSONObject.parseObject(loginBeanStr, LoginBean.class);
	}

	/**
	 * 某店长上次退出前，设为首页的客户经理的ID
	 * 
	 * @param context
	 *            上下文对象
	 * @return
	 */
	public static SalesStatus getDefaultSales(Context context, long ownerId) {
		// The key is prefixed with the owner id, so each owner keeps a separate choice. Owner 42
		// uses "42_default_sales_data".
		String salesBeanStr = SharedUtil.getString(context, ownerId + "_default_sales_data");
		if (TextUtils.isEmpty(salesBeanStr)) {
			return null;
		}
		return JSONObject.parseObject(salesBeanStr, SalesStatus.class);
	}

	/**
	 * 记住某店长上次退出前，设为首页的客户经理的ID
	 * 
	 * @param context
	 */
	public static void setDefaultSales(Context context, long ownerId, SalesStatus salesStatus) {
		// A null status leaves any stored value untouched rather than clearing it.
		if (null == salesStatus) {
			return;
		}
		SharedUtil.putString(context, ownerId + "_default_sales_data", JSONObject.toJSONString(salesStatus));
	}

	public static String getToken(Context context) {
		// Returns null when no login is stored.
		String res = null;
		LoginBean loginBean = getLoginBean(context);
		if (loginBean != null) {
			res = loginBean.getToken();
		}
		return res;
	}

	public static int getLoginRole(Context context) {
		// Returns 0 when no login is stored.
		int res = 0;
		LoginBean loginBean = getLoginBean(context);
		if (loginBean != null) {
			res = loginBean.getLoginRole();
		}
		return res;
	}

	/**
	 * 获取自己的店铺名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getMyStoreName(Context context) {
		// Returns an empty string, never null, when no store data exists.
		String name = "";
		SalesBean salesBean = getSalesBean(context);
		if (salesBean != null && salesBean.getStore() != null) {
			name = salesBean.getStore().getName();
		}
		return name;
	}

	public static long getMySalesId(Context context) {
		// Prefers the sales record's id and falls back to the boss record's id. It returns 0 when
		// neither exists, and the order-record and notify-record keys below then use that 0 as
		// their prefix.
		long id = 0;
		SalesBean salesBean = getSalesBean(context);
		if (salesBean != null && salesBean.getSales() != null) {
			id = salesBean.getSales().getId();
		} else if (salesBean != null && salesBean.getBoss() != null) {
			id = salesBean.getBoss().getId();
		}
		return id;
	}

	public static long getMyStoreId(Context context) {
		long id = 0;
		SalesBean salesBean = getSalesBean(context);
		// A store id is returned only when both the store-sales link and the store exist;
		// otherwise the result is 0.
		if (salesBean != null && salesBean.getStoreSales() != null && salesBean.getStore() != null) {
			id = salesBean.getStore().getId();
		}
		return id;
	}

	public static boolean isShopManager(Context context) {
		boolean res = false;
		SalesBean salesBean = getSalesBean(context);
		if (salesBean != null && salesBean.getStoreSales() != null) {
			StoreSales storeSales = salesBean.getStoreSales();
			// Only a stored position of exactly 5 counts.
			if (storeSales.getPosition() == 5) {
				res = true;
			}
		}
		return res;
	}

	/**
	 * 登录成功后相关的处理
	 * 
	 * @param context
	 * @param app
	 * @param loginResponseBeanStr
	 */
	public static void onLoginSuccess(Context context, GuideAppLike app, String loginResponseBeanStr, String account,
			String password, String sign, int type) {

		// The IM watch timer is reset before the new session is parsed and stored.
		Util.updateImWatchTimer(0);
		// The same response string is parsed three times: as the LoginBean kept in the app, as the
		// SalesBean and as the copy saved under "sales_manager_data".
		LoginBean loginBean = JSONObject.parseObject(loginResponseBeanStr, LoginBean.class);

		// Account, password and sign are overwritten only when the caller passes non-empty values.
		// The stored bean keeps whatever the response had otherwise.
		if (!TextUtils.isEmpty(account)) {
			loginBean.setAccount(account);
		}

		if (!TextUtils.isEmpty(password)) {
			loginBean.setPassword(password);
		}

		if (!TextUtils.isEmpty(sign)) {
			loginBean.setSign(sign);
		}

		app.setToken(loginBean.getToken());
		app.setLoginRole(loginBean.getLoginRole());
		app.setBaseProductId(loginBean.getBaseProductId());
		app.setHasProduct(loginBean.getHasProduct());
		SharedUtil.putInt(context, "current_login_role", loginBean.getLoginRole());
		// Clears the forced re-login and kick-off flags kept under keys prefixed with the login
		// sales id, so that user starts this session with neither flag set.
		SharedUtil.putBoolean(context, loginBean.getLoginSalesId() + "_force_re_login", false);
		SharedUtil.putBoolean(context, loginBean.getLoginSalesId() + "_kick_off_status", false);
		SharedUtil.putBoolean(context, "switch_role_ing", false);
		// Only type 1 resets the user-exit flag.
		if (type == 1) {
			SharedUtil.putBoolean(context, "is_user_exit", false);
		}

		SalesBean salesBean = JSONObject.parseObject(loginResponseBeanStr, SalesBean.class);
		LoginBean loginBeanManager = JSONObject.parseObject(loginResponseBeanStr, LoginBean.class);
		SharedUtil.putString(context, "sales_bean_data", JSONObject.toJSONString(salesBean));
		SharedUtil.putString(context, "sales_manager_data", JSONObject.toJSONString(loginBeanManager));

		// The deposit-management flag is set to true when any privilege has the stored-value name.
		// This method never sets it back to false.
		if (salesBean.getPrivileges() != null) {
			for (int i = 0; i < salesBean.getPrivileges().size(); i++) {
				PrivilegeMenuItem pri = salesBean.getPrivileges().get(i);
				String priName = pri.getName();
				if (priName.equals("储值")) {
					SharedUtil.putBoolean(context, "is_deposit_manage", true);
				}
			}
		}

		// Notifications are prompted only when a store-sales record exists and its disable value
		// is not 1.
		if (null != salesBean.getStoreSales() && salesBean.getStoreSales().getDisable() != 1) {
			SharedUtil.putBoolean(context, "is_notification_prompt", true);
		} else {
			SharedUtil.putBoolean(context, "is_notification_prompt", false);
		}

		// Role 1 takes the sales id from the boss record. Other roles use the login sales id.
		// getCustomerBeanFromDb filters by this value.
		if (loginBean.getLoginRole() == 1) {
			app.setSalesId(salesBean.getBoss().getId());
		} else {
			app.setSalesId(loginBean.getLoginSalesId());
		}

		SharedUtil.putBoolean(context, "isBindStore", true);
		// Writing "current_user_info" here makes getLoginBean, getToken and getLoginRole return
		// the new session from this point on.
		SharedUtil.putString(context, "current_user_info", JSONObject.toJSONString(loginBean));

		// 刚登录时发送im server信息
		if (loginBean.getLoginRole() != 5) {
			// imPort must be a numeric string, or Integer.parseInt throws. The store id becomes 0
			// without a store-sales record, and the fifth argument is 2 when type is 0 and 1
			// otherwise.
			ServerInfo serverInfo = new ServerInfo(loginBean.getImServer(), Integer.parseInt(loginBean.getImPort()),
					loginBean.getToken(), (salesBean.getStoreSales() == null) ? 0L : salesBean.getStoreSales()
							.getStoreId(), type == 0 ? (short) 2 : (short) 1, (short) loginBean.getLoginRole());
			String info = JSONObject.toJSONString(serverInfo);
			sendTcpMessage(1, info);
		}
	}

	public static void sendTcpMessage(int type, String info) {
		TcpRequestEventMessage msg = TcpRequestEventMessage.obtain();
		msg.eventType = 3;
		// The current time in milliseconds is both the request id inside the payload and the
		// message id, which lets a reply be matched to its request.
		long requestId = System.currentTimeMillis();
		Bundle mBundle = new Bundle();
		mBundle.putInt("type", 2);
		// Null or empty info is sent as an empty string.
		TcpRequestData data = new TcpRequestData(requestId, type, TextUtils.isEmpty(info) ? "" : info);
		mBundle.putString("data", JSONObject.toJSONString(data));
		msg.msgId = requestId;
		msg.setData(mBundle);
		// The message is only posted here. Whichever EventBus subscriber handles event type 3
		// performs the send.
		EventBus.getDefault().post(msg);
	}

	/**
	 * 根据当前角色判断该用户有没有修改价格的权限
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isCanChangePrice(Context context) {
		boolean res = false;
		SalesBean salesBean = getSalesBean(context);
		if (salesBean != null && salesBean.getStoreSales() != null) {
			StoreSales storeSales = salesBean.getStoreSales();
			// Only permission value 0 grants price changes. A missing store-sales record means no
			// permission.
			if (storeSales.getPermission() == 0) {
				res = true;
			}
		}
		return res;
	}

	public static void formatTagPrice(TextView textView, float price) {
		// Formats with getMoneyStr and strikes the text through, for a tag price shown next to a
		// lower one.
		textView.setText(getMoneyStr(price));
		textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	}

	public static void formatMinPrice(TextView textView, float price) {
		textView.setText(getMoneyStr(price));
	}
	
	public static void formatMinPrice(TextView textView, double price) {
		textView.setText(getMoneyStr(price));
	}

	/**
	 * 把一个double四舍五入,去小数点后两位
	 * 
	 * @param num
	 * @return
	 */
	public static double formatMoney(double num) {
		// new BigDecimal(double) takes the exact binary value of the double, and rounding applies
		// HALF_UP at two decimals to that value. For example, 3.14159 gives 3.14.
		return new BigDecimal(num).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static String formatMoney(BigDecimal num) {
		String res = "";

		if (num == null) {
			res = "0.00";
		} else {

			// Rounds half up to two decimals. For example, 1.5 gives "1.50" and 1.235 gives "1.24".
			BigDecimal rounded = num.setScale(2, RoundingMode.HALF_UP);
			res = rounded.toString();
		}
		return res;
	}

	/**
	 * 把一个float转换为&yen;**
	 * 
	 * @param num
	 * @return
	 */
	public static String convertMoney(float num) {
		// Passes through formatMoney(float) and Float's own toString, so trailing zeros are not
		// padded: 3.5f gives "¥3.5".
		return "¥" + String.valueOf(formatMoney(num));
	}

	/**
	 * 把一个int转换为x**
	 * 
	 * @param number
	 * @return
	 */
	public static String convertBuyCount(int number) {
		// For example, 3 gives "x3".
		return "x" + String.valueOf(number);
	}

	/**
	 * 把一个float四舍五入,去小数点后两位
	 * 
	 * @param num
	 * @return
	 */
	public static float formatMoney(float num) {
		// Same rounding as the double overload, returned as a float.
		return new BigDecimal(num).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/**
	 * 去掉最新的需求变化（没有￥符号）
	 * 
	 * @param price
	 * @return
	 */
	public static String getMoneyStrNoSymbool(double price) {
		// "###.00" drops the integer zero, so 0.5 formats as ".50" and -0.5 as "-.50". The two
		// branches below restore the zero.
		DecimalFormat df = new DecimalFormat("###.00");
		String moneyStr = df.format(price);
		if (moneyStr.startsWith(".")) {
			moneyStr = "0" + moneyStr;
		} else if (moneyStr.startsWith("-.")) {
			moneyStr = moneyStr.replace("-.", "-0.");
		}
		
		return moneyStr;
	}

	public static String getSex(String sex) {
		String gender;
		// Compares with "1".endsWith(sex), so "1" and also an empty string give the male label.
		// Any other value gives the female label, and null throws NullPointerException.
		if ("1".endsWith(sex)) {
			gender = "男";
		} else {
			gender = "女";

		}
		return gender;
	}

	/**
	 * 去掉最新的需求变化（没有￥符号）
	 * 
	 * @param priceInfo
	 * @return
	 */
	public static String getMoneyStrNoSymbool(Double priceInfo) {
		// null gives "0.00". Otherwise only a leading "." gets the zero prefix.
		if (priceInfo == null) {
			return "0.00";
		} else {
			DecimalFormat df = new DecimalFormat("###.00");
			String moneyStr = df.format(priceInfo);
			if (moneyStr.startsWith(".")) {
				moneyStr = "0" + moneyStr;
			}
			return moneyStr;
		}
	}

	public static String getViewText(Object obj) {
		String res = "";
		// A null argument returns an empty string. Any other object is turned into its string form
		// by concatenation.
		if (obj == null) {
			if (obj instanceof Integer) {
				return "0";
			}
			if (obj instanceof Long) {
				return "0";
			}
			if (obj instanceof Float) {
				return "0.0";
			}
			if (obj instanceof Double) {
				return "0.00";
			}
		} else {
			res = obj + "";
		}
		return res;
	}

	public static String getMoneyStr(float price) {
		// Example: 0.5f formats as ".50", giving "¥0.50". 3f gives "¥3.00" and -0.5f gives
		// "¥-0.50".
		DecimalFormat df = new DecimalFormat("###.00");
		String moneyStr = df.format(price);
		if (moneyStr.startsWith(".")) {
			moneyStr = "¥0" + moneyStr;
		} else if (moneyStr.startsWith("-.")) {
			moneyStr = "¥" + moneyStr.replace("-.", "-0.");
		} else {
			moneyStr = "¥" + moneyStr;
		}
		return moneyStr;
	}

	// Same as the float getMoneyStr without the currency sign.
	public static String getMoneyStrNoCode(float price) {
		DecimalFormat df = new DecimalFormat("###.00");
		String moneyStr = df.format(price);
		if (moneyStr.startsWith(".")) {
			moneyStr = "0" + moneyStr;
		} else if (moneyStr.startsWith("-.")) {
			moneyStr = moneyStr.replace("-.", "-0.");
		}
		return moneyStr;
	}

	public static String getMoneyStr(Double price) {
		String priceStr;
		// null gives "¥0.00".
		if (price == null) {
			priceStr = "¥0.00";
		} else {
			DecimalFormat df = new DecimalFormat("###.00");
			String moneyStr = df.format(price);
			if (moneyStr.startsWith(".")) {
				moneyStr = "¥0" + moneyStr;
			} else {
				moneyStr = "¥" + moneyStr;
			}
			priceStr = moneyStr;
		}
		return priceStr;

	}

	public static String getMoneyStr(double price) {
		DecimalFormat df = new DecimalFormat("###.00");
		String moneyStr = df.format(price);
		if (moneyStr.startsWith(".")) {
			moneyStr = "¥0" + moneyStr;
		} else {
			moneyStr = "¥" + moneyStr;
		}
		return moneyStr;

	}

	// Zero formats as ".00", which becomes "0.00" followed by the yuan character.
	public static String getMoneyChnStr(double price) {
		DecimalFormat df = new DecimalFormat("###.00");
		String moneyStr = df.format(price);
		if (moneyStr.startsWith(".")) {
			moneyStr = "0" + moneyStr + "元";
		} else {
			moneyStr = moneyStr + "元";
		}
		return moneyStr;

	}

	public static String getMoneyStrForDiscount(double price) {
		DecimalFormat df = new DecimalFormat("###.00");
		// FLOOR truncates toward negative infinity instead of rounding, so 9.999 gives "¥9.99".
		df.setRoundingMode(RoundingMode.FLOOR);
		String moneyStr = df.format(price);
		if (moneyStr.startsWith(".")) {
			moneyStr = "¥0" + moneyStr;
		} else {
			moneyStr = "¥" + moneyStr;
		}
		return moneyStr;

	}

	public static String getMoneyStrNoSymboolForDiscount(double price) {
		// "##0.00" keeps the integer zero itself, so 0.5 gives "0.50" with no prefix fix-up
		// needed, and FLOOR truncates as in getMoneyStrForDiscount.
		DecimalFormat df = new DecimalFormat("##0.00");
		df.setRoundingMode(RoundingMode.FLOOR);
		return df.format(price);
	}

	/**
	 * 判断指定Activity是否在前台，兼容方法
	 * 
	 * @param context
	 * @param cls
	 * @return
	 */
	public static boolean getTopActivity(Context context, Class<?> cls) {
		boolean isTop = false;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Above API 20 the check goes through getActivePackages. Older releases read the top
		// activity of the most recent task directly.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			String[] pkgInfo = getActivePackages(manager, context.getPackageName());
			if (pkgInfo != null) {
				String className = cls.getName();
				for (String info : pkgInfo) {
					// Matches the activity's fully qualified class name against each collected
					// top-activity name.
					if (info.equals(className)) {
						isTop = true;
						break;
					}
				}
			}
		} else {

			List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
			// Assumes getRunningTasks returns at least one task; an empty list throws
			// IndexOutOfBoundsException.
			ComponentName cn = runningTasks.get(0).topActivity;
			isTop = cn.getClassName().equals(cls.getName());
		}
		return isTop;
	}

	private static String[] getActivePackages(ActivityManager manager, String pkgName) {
		// A set, so the same top activity found more than once appears once in the result.
		final Set<String> activePackages = new HashSet<String>();
		final List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
			// Only foreground processes whose process name equals this app's package name
			// contribute.
			if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				if (pkgName.equals(processInfo.processName)) {
					try {
						// If reading the running tasks throws, the catch falls back on API 23 and
						// up to the first app task's top activity.
						ComponentName componentInfo = manager.getRunningTasks(1).get(0).topActivity;
						activePackages.add(componentInfo.getClassName());
					} catch (Exception e) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							List<ActivityManager.AppTask> mAppTask = manager.getAppTasks();
							if (mAppTask != null) {
								ActivityManager.RecentTaskInfo mRecentTaskInfo = mAppTask.get(0).getTaskInfo();
								if (mRecentTaskInfo != null) {
									activePackages.add(mRecentTaskInfo.topActivity.getClassName());
								}
							}
						}
					}
				}
			}
		}
		return activePackages.toArray(new String[activePackages.size()]);
	}

	private static boolean isActive(ActivityManager manager) {
		// Returns true as soon as any listed process is in the foreground, whatever its package.
		final List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
			if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	public static String parseStatusStr(int status) {
		// Codes not listed keep the unknown-status label. The codes run 1 to 5 and 10 to 15.
		String statusStr = "未知状态";
		switch (status) {
		case 1:
			statusStr = "待付款";
			break;
		case 2:
			statusStr = "待收货";
			break;
		case 3:
			statusStr = "待评价";
			break;
		case 4:
			statusStr = "已评价";
			break;
		case 5:
			statusStr = "已关闭";
			break;
		case 10:
			statusStr = "待发货";
			break;
		case 11:
			statusStr = "待付尾款";
			break;
		case 12:
			statusStr = "付款未完成";
			break;
		case 13:
			statusStr = "已付款未成团";
			break;
		case 14:
			statusStr = "拼团成功";
			break;
		case 15:
			statusStr = "拼团失败";
			break;
		default:
			break;
		}
		return statusStr;
	}

	/****
	 * 
	方法： 将字符串按GBK编码后再以ASCII解码
	 ****/
	public static String checkUtf8(String str) {
		String content = null;
		try {

			// Encodes to GBK bytes and decodes those bytes as ASCII. Bytes of non-ASCII characters
			// therefore become replacement characters, while pure ASCII text round-trips
			// unchanged. null is returned if a charset is unsupported.
			content = new String(str.getBytes("GBK"), "ASCII");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return content;
	}

	public static String parseOrderType(int orderStatus) {
		String statusType = "未知类型";
		// Only 0 to 4 index Constants.ORDER_TYPE_ARRAY. Any other value returns the unknown-type
		// label.
		if (orderStatus <= 4 && orderStatus >= 0) {

			statusType = Constants.ORDER_TYPE_ARRAY[orderStatus];
		}
		return statusType;
	}

	/**
	 * 方法功能描述 : 获取订单自提方式 msg : 自提、配送、物流
	 */
	public static String getExpressType(Context context, CustomerOrder customerOrder) {
		String express = null;
		// A null order or an unlisted delivery type both end as an empty string. The result is
		// never null.
		if (customerOrder != null) {
			// 配送方式(1-物流，2-自提，3-配送)
			if (customerOrder.getDeliveryType() == 1) {
				express = "物流";
			} else if (customerOrder.getDeliveryType() == 2) {
				express = "自提";
			} else if (customerOrder.getDeliveryType() == 3) {
				express = "配送";
			} else {
				express = "";
			}
		}
		if (TextUtils.isEmpty(express)) {
			express = "";
		}
		return express;
	}

	/**
	 * 方法功能描述 : 获取订单自提方式 msg : 自提、配送、物流
	 */
	public static String getExtOrderExpressType(Context context, ExternalOrder customerOrder) {
		// Same mapping as getExpressType, applied to an ExternalOrder.
		String express = null;
		if (customerOrder != null) {
			// 配送方式(1-物流，2-自提，3-配送)
			if (customerOrder.getDeliveryType() == 1) {
				express = "物流";
			} else if (customerOrder.getDeliveryType() == 2) {
				express = "自提";
			} else if (customerOrder.getDeliveryType() == 3) {
				express = "配送";
			} else {
				express = "";
			}
		}
		if (TextUtils.isEmpty(express)) {
			express = "";
		}
		return express;
	}

	public static String getPayWay(int payWay) {
		// Unlisted codes, including 102's neighbours 109 and 110, return an empty string.
		String payWayStr = "";

		switch (payWay) {
		case 1:

			payWayStr = "支付宝支付";
			break;
		case 2:

			payWayStr = "微信支付";
			break;

		case 99:
			payWayStr = "现金支付";
			break;
		case 100://积分兑换
			payWayStr = "积分兑换";
			break;
			
		case 101:
			payWayStr = "积分抽奖";
			break;

		case 102://混合支付
			payWayStr = "混合支付";
			break;
			
		case 103: // 积分支付
			payWayStr = "积分支付";
			break;
			
		case 104://储值卡支付
			payWayStr = "储值卡支付";
			break;
			
		case 105://优惠券
			payWayStr = "优惠券";
			break;
			
		case 106://银行卡支付
			payWayStr = "银行卡支付";
			break;
			
		case 107://信用卡支付
			payWayStr = "信用卡支付";
			break;
			
		case 108://刷卡
			payWayStr = "刷卡";
			break;
		case 111://余额支付
			payWayStr = "余额支付";
			break;
		default:
			break;
		}
		return payWayStr;
	}
	public static String getAccountBalancePayWay(int payWay,int setOffline ) {
		String payWayStr = "";
		switch (payWay) {
		case 1: // 储值
			// Deposit type 1 is labelled offline only when setOffline is 2. Every other setOffline
			// value means online.
			if(setOffline == 2){
				payWayStr = "线下储值";
			}else{
				payWayStr = "线上储值";
			}

			break;
		case 2: // 消费
			payWayStr = "消费";
			break;

		case 4: // 赠送
			payWayStr = "赠送";
			break;

		case 3: // 退款
			payWayStr = "退款";
			break;
		case 5: // 申请储值退款
			payWayStr = "申请储值退款";
			break;
		case 6: // 储值退款驳回
			payWayStr = "储值退款驳回";
			break;
		default:
			break;
		}
		return payWayStr;
	}

	public static String getTodaySettlementStatus(int status){
		// Unknown status values return an empty string.
		StringBuilder resultStr = new StringBuilder();
		switch (status){
			case 0:
				resultStr.append("待入账");
				break;
			case 1:
				resultStr.append("已入账");
				break;
			default:

				break;

		}
		return resultStr.toString();
	}


	public static String getBalanceRefundStr(int status) {
		// Codes 1 to 6 map to refund states; any other value gives an empty string.
		StringBuilder resultStr = new StringBuilder();
		switch (status) {

			case 1://申请中
				resultStr.append("申请中");
				break;

			case 2:// 已同意
				resultStr.append("已同意");
				break;

			case 3: // 已拒绝
				resultStr.append("已拒绝");
				break;

			case 4: // 退款中
				resultStr.append("退款中");
				break;
			case 5: // 退款完成
				resultStr.append("退款完成");
				break;
			case 6: // 退款失败
				resultStr.append("退款失败");
				break;

			default:
				break;
		}
		return resultStr.toString();
	}

	/**
	 * 方法功能描述 : 拼接订单的支付方式
	 *
	 * @param payVoList
	 */
	public static String getNewPayWayStr(List<CustomerOrderPayVo> payVoList) {
		// Labels are joined with " + " in list order, so pay types 1 then 2 give the first label,
		// " + ", then the second.
		StringBuilder resultStr = new StringBuilder();
		if (payVoList != null) {
			for (CustomerOrderPayVo this_payvo : payVoList) {
				if (!TextUtils.isEmpty(resultStr.toString())) {
					resultStr.append(" + ");
				}
				switch (this_payvo.getPayType()) {
				case 1:
					resultStr.append("支付宝支付");
					break;
				case 2:
					resultStr.append("微信支付");
					break;
				case 99:
					resultStr.append("现金支付");
					break;
				case 100:
					resultStr.append("积分兑换");
					break;
				case 101:
					resultStr.append("积分抽奖");
					break;
				case 103:
					resultStr.append("积分支付");
					break;
				case 106:
					resultStr.append("银行卡");
					break;
				case 111:
					resultStr.append("余额支付");
					break;
				case 104://储值卡支付
					resultStr.append("储值卡支付");
					break;
				case 112://积分抵现
					resultStr.append("积分抵现");
					break;
				default:
					break;
				}
			}
		}
		// A null list, an empty list or only unlisted codes fall back to the generic other-payment
		// label.
		return TextUtils.isEmpty(resultStr.toString()) ? "其它支付" : resultStr.toString();
	}

	/**
	 * 方法功能描述 : 多种支付方式时拼接每种支付方式的金额
	 *
	 * @param payVoList
	 */
	public static String getPayWayDetail(List<CustomerOrderPayVo> payVoList) {
		StringBuilder resultStr = new StringBuilder();
		// Detail is produced only for two or more payments. A single payment or a null list
		// returns an empty string.
		if (payVoList != null && payVoList.size() > 1) {
			for (CustomerOrderPayVo this_payvo : payVoList) {
				if (!TextUtils.isEmpty(resultStr.toString())) {
					// Entries are separated by CRLF. Each reads as "label：amount" with the amount
					// formatted by getMoneyChnStr.
					resultStr.append("\r\n");
				}
				switch (this_payvo.getPayType()) {
				case 1:
					resultStr.append("支付宝支付：").append(Util.getMoneyChnStr(this_payvo.getPayment()));
					break;
				case 2:
					resultStr.append("微信支付：").append(Util.getMoneyChnStr(this_payvo.getPayment()));
					break;
				case 99:
					resultStr.append("现金支付：").append(Util.getMoneyChnStr(this_payvo.getPayment()));
					break;
				case 100:
					resultStr.append("积分兑换：").append(Util.getMoneyChnStr(this_payvo.getPayment()));
					break;
				case 101:
					resultStr.append("积分抽奖：").append(Util.getMoneyChnStr(this_payvo.getPayment()));
					break;
				case 103:
					resultStr.append("积分支付：").append(Util.getMoneyChnStr(this_payvo.getPayment()));
					break;
				case 104://储值卡支付
					resultStr.append("储值卡支付：").append(Util.getMoneyChnStr(this_payvo.getPayment()));
					break;
				case 111://余额支付
					resultStr.append("余额支付：").append(Util.getMoneyChnStr(this_payvo.getPayment()));
					break;
				default:
					break;
				}
			}
		}
		return resultStr.toString();
	}

	/***
	 *
	 * 根据内容生成二维码
	 */
	public static Bitmap generate2dCode(Context context, String code2d, int intPixel) throws WriterException {

		// intPixel is a dimension resource id. Its pixel size is used for both sides, so the code
		// is always square.
		int QR_WIDTH = context.getResources().getDimensionPixelSize(intPixel);
		int QR_HEIGHT = context.getResources().getDimensionPixelSize(intPixel);

		// 生成二维矩阵,编码时指定大小
		com.google.zxing.Writer codeWriter = new MultiFormatWriter();
		// MultiFormatWriter with no hints keeps ZXing's default quiet-zone margin around the code.
		BitMatrix bitMatrix = codeWriter.encode(code2d, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);
		int width = bitMatrix.getWidth();
		int height = bitMatrix.getHeight();

		// 二维矩阵转为一维像素数组
		int[] pixels = new int[width * height];
		int bitColor = Color.BLACK;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (bitMatrix.get(x, y)) {
					// The matrix is flattened row-major: module (x, y) lands at index y * width +
					// x.
					pixels[y * width + x] = bitColor; // 2d code color;
				} else {
					// Unset modules are fully transparent rather than white, so the background
					// shows through.
					pixels[y * width + x] = 0x00000000;
				}
			}
		}
		// 生成二维码图片with color setting
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/***
	 *
	方法： 生成二维码（去除白边）
	 ****/
	public static Bitmap generateQRCode(Context context, String code2d, int intPixel) throws WriterException {
		int QR_WIDTH = context.getResources().getDimensionPixelSize(intPixel);
		int QR_HEIGHT = context.getResources().getDimensionPixelSize(intPixel);

		// 生成二维矩阵,编码时指定大小
		Map<EncodeHintType, String> hints = new HashMap<>();
		/*************去除白边***************/
		hints.put(EncodeHintType.MARGIN,"0");
		hints.put(EncodeHintType.CHARACTER_SET,"utf-8");
		QRCodeWriter writer = new QRCodeWriter();
		BitMatrix bitMatrix = writer.encode(code2d, BarcodeFormat.QR_CODE,QR_WIDTH,QR_HEIGHT,hints);
		int width = bitMatrix.getWidth();
		int height = bitMatrix.getHeight();

		// 二维矩阵转为一维像素数组
		int[] pixels = new int[width * height];
		int bitColor = Color.BLACK;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (bitMatrix.get(x, y)) {
					pixels[y * width + x] = bitColor; // 2d code color;
				} else {
					pixels[y * width + x] = 0x00000000;
				}
			}
		}
		// 生成二维码图片with color setting
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}



	public static String getQiniuImageUrl(String extension, int size) {
		// Same call as getQiniuHeadUrl: mode argument 1 with the given size.
		return ImageUtil.getQiniuImageUrl(extension, size, 0, (short) 1);
	}

	/**
	 * 分享给更多客户
	 * 
	 * @param context
	 * @param theme
	 * @param someData
	 */
	public static void shareToMoreCustomer(Context context, int theme, Map<String, Object> someData) {

		Intent intent = new Intent(context, SelectSendCustomerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", theme);// 此处传入的是相关分享的主题类型
		// The map is cast to Serializable for the Bundle. A map implementation that is not
		// Serializable throws ClassCastException here.
		bundle.putSerializable("share_data", (Serializable) someData);
		intent.putExtras(bundle);
		context.startActivity(intent);

	}

	/**
	 * 分享给更多客户，并区分客户类型
	 * 
	 * @param context
	 */
	public static void shareToMoreCustomer(Context context, int theme, Map<String, Object> someData, int distinguishType) {

		Intent intent = new Intent(context, SelectSendCustomerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", theme);// 此处传入的是相关分享的主题类型
		// distinguishType is passed alongside the theme so the target screen can tell which
		// customer group to list.
		bundle.putInt("distinguishType", distinguishType);// 此处传入的是给参与活动的客户发信息还是普通客户
		bundle.putSerializable("share_data", (Serializable) someData);
		intent.putExtras(bundle);
		context.startActivity(intent);

	}

	/**
	 * 分享给更多客户
	 * 
	 * @param activity
	 * @param theme
	 * @param someData
	 */
	public static void shareToMoreCustomer(Activity activity, int theme, Map<String, Object> someData,
			int successResId, int failResId) {

		Intent intent = new Intent(activity, SelectSendCustomerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", theme);// 此处传入的是相关分享的主题类型
		bundle.putSerializable("share_data", (Serializable) someData);
		// The tip resource ids travel with the intent so the selection screen can show them.
		bundle.putInt("success_tip_resid", successResId);
		bundle.putInt("failure_tip_resid", failResId);
		intent.putExtras(bundle);
		// Request code 1040 must match what the calling activity checks in onActivityResult.
		activity.startActivityForResult(intent, 1040);

	}

	/**
	 * 从SQLite数据库批量获取客户信息
	 * 
	 * @param daoSession
	 * @param idStr
	 *            客户id字符串
	 * @return
	 */
	public static List<CustomerVo> getCustomerListFromDb(AbstractDaoSession daoSession, long ownerId, String idStr) {
		@SuppressWarnings("rawtypes")
		List res = null;
		// A null session or null id string returns null rather than an empty list.
		if (null != daoSession && null != idStr) {
			res = CustomerBeanTableHelper.getCustomerListByIdStr(daoSession, ownerId, idStr);
		}
		return res;
	}

	public static void clearNewIndicator(AbstractDaoSession mDaoSession, LocalBroadcastManager localBroadcastManager,
			long ownId) {

		// The cancel broadcast goes out only when the unread total is zero or below.
		int nowCount = getUnReadCount(mDaoSession, ownId);
		if (nowCount <= 0) {
			Intent intent = new Intent("com.fennonix.guide.cancel_new_indicator");
			localBroadcastManager.sendBroadcast(intent);
		}
	}

	// 获取未读消息总数
	public static int getUnReadCount(AbstractDaoSession daoSession, long ownerId) {
		String newCount = "new_count";
		// Sums the unread counts of chat records with type 0 owned by ownerId, aliasing the sum as
		// "new_count" so it can be read by column name.
		String meSql = String.format("SELECT sum(%s) AS %s FROM %s WHERE (%s = 0) AND (%s = %d) ;",
				CustomerChatRecordDao.Properties.UnReadSum.columnName, newCount, "CUSTOMER_CHAT_RECORD",
				CustomerChatRecordDao.Properties.Type.columnName, CustomerChatRecordDao.Properties.OwnId.columnName,
				ownerId);

		Cursor c = daoSession.getDatabase().rawQuery(meSql, null);

		int subChatCount = 0;
		// No row leaves the count at 0. The cursor is closed afterwards whichever path was taken.
		if (c != null && c.moveToFirst()) {
			subChatCount = c.getInt(c.getColumnIndex(newCount));
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}

		return subChatCount;
	}

	public static String getAppPackageName(Context context) {
		String res = null;
		try {
			// Any exception leaves the result null.
			res = context.getPackageName();
		} catch (Exception e) {
		}
		return res;
	}

	public static void addOrdersRecordItem(Context context, long lastId, String orderStatus) {
		if(context == null){
			return;
		}
		// The key is the sales id followed directly by the status string with no separator. Sales
		// id 12 with status "paid" gives "12paid". getOrdersRecorderItem reads the same key.
		SharedUtil.putLong(context, getMySalesId(context) + orderStatus, lastId);
	}

	public static long getOrdersRecorderItem(Context context, String orderStatus) {
		if(context == null){
			// A null context returns -1 without reading storage.
			return -1;
		}
		return SharedUtil.getLong(context, getMySalesId(context) + orderStatus);
	}

	public static List<ShareItem> getShareMenuItem(int type) {
		ArrayList<ShareItem> itemList = new ArrayList<ShareItem>();
		// Type 1 gives five entries, type 2 the same five plus copy-link and company messaging,
		// and type 3 only the first two. Any other type gives an empty list.
		if (type == 1) {
			itemList.add(new ShareItem(R.string.weixin_friends, R.drawable.ic_wx_hy));
			itemList.add(new ShareItem(R.string.friends_circle, R.drawable.ic_wx_pyq));
			itemList.add(new ShareItem(R.string.qq_friends, R.drawable.qq));
			itemList.add(new ShareItem(R.string.qq_space, R.drawable.ic_qq_kj));
			itemList.add(new ShareItem(R.string.my_customer, R.drawable.ic_my_kh));
		} else if (type == 2) {
			itemList.add(new ShareItem(R.string.weixin_friends, R.drawable.ic_wx_hy));
			itemList.add(new ShareItem(R.string.friends_circle, R.drawable.ic_wx_pyq));
			itemList.add(new ShareItem(R.string.qq_friends, R.drawable.qq));
			itemList.add(new ShareItem(R.string.qq_space, R.drawable.ic_qq_kj));
			itemList.add(new ShareItem(R.string.my_customer, R.drawable.ic_my_kh));
			itemList.add(new ShareItem(R.string.copy_link, R.drawable.share_link));
			itemList.add(new ShareItem(R.string.company_wechat, R.drawable.share_wwk));

		} else if (type == 3) {
			itemList.add(new ShareItem(R.string.weixin_friends, R.drawable.ic_wx_hy));
			itemList.add(new ShareItem(R.string.friends_circle, R.drawable.ic_wx_pyq));
		}

		return itemList;
	}

	public static List<ShareItem> getShareCentreMenuItem(int type, boolean isLimit) {
		ArrayList<ShareItem> itemList = new ArrayList<ShareItem>();
		// Type 1 yields seven entries, or five when isLimit drops the coupon and design items.
		// Other types give an empty list.
		if (type == 1) {
			itemList.add(new ShareItem(R.string.share_centre_store, R.drawable.ic_share_centre_store, ShareActionEnum.SHARE_STORE));
			itemList.add(new ShareItem(R.string.share_centre_preview, R.drawable.ic_share_centre_preview, ShareActionEnum.PREVIEW_STORE));
			itemList.add(new ShareItem(R.string.share_centre_activity, R.drawable.ic_share_centre_activity, ShareActionEnum.SHARE_ACTIVITY));
			if(!isLimit){
				itemList.add(new ShareItem(R.string.share_centre_coupon, R.drawable.ic_share_centre_coupon, ShareActionEnum.SHARE_COUPON));
				itemList.add(new ShareItem(R.string.share_centre_design, R.drawable.ic_share_centre_design, ShareActionEnum.SHARE_DESIGN));
			}
			itemList.add(new ShareItem(R.string.share_centre_goods, R.drawable.ic_share_centre_goods, ShareActionEnum.SHARE_GOODS));
			itemList.add(new ShareItem(R.string.share_center_single_product, R.drawable.ic_single_product_explosion, ShareActionEnum.SINGLE_PRODUCT_EXPLOSION));
		}
		return itemList;
	}
	public static Point getScreenMetrics(Context context) {
		// Width and height come from the current display metrics in pixels and follow the current
		// orientation.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screen_Width = dm.widthPixels;
		int screen_Height = dm.heightPixels;
		return new Point(screen_Width, screen_Height);
	}

	public static String buildResourceUrl(int screenWidth, int screenHeight) {
		String resourcePosition = "";
		// Exact sums pick known layouts: 3000 for 1080+1920, 2000 for 720+1280, 3072 for 1152+1920
		// and 1280 for 480+800.
		if (screenWidth + screenHeight == 3000) {
			resourcePosition = "1080_1920";
		} else if (screenWidth + screenHeight == 2000) {
			resourcePosition = "720_1280";
		} else if (screenWidth + screenHeight == 3072) {
			resourcePosition = "1152_1920";
		} else if (screenWidth + screenHeight == 1280) {
			resourcePosition = "480_800";
		} else {
			float currentRatio = 0;
			// The short side is divided by the long side, so the ratio does not depend on
			// orientation.
			if (screenWidth < screenHeight) {
				currentRatio = (float) screenWidth / (float) screenHeight;
			} else {
				currentRatio = (float) screenHeight / (float) screenWidth;
			}
			float ratioBefore = Math.abs(currentRatio - 0.5625f);// 9:16
			float ratioNow = Math.abs(currentRatio - 0.6f);// 3:5
			// A ratio nearer 0.6 picks between the 1152 and 480 widths, and one nearer 0.5625
			// picks between 1080 and 720. Trace: 1440x2560 has ratio 0.5625. Its relative distance
			// is 360/1080 ≈ 0.33 from 1080 and 1.0 from 720, so the result is "1080_1920".
			if (ratioBefore > ratioNow) {
				float ratio1152_w = (float) Math.abs(screenWidth - 1152) / (float) 1152;
				float ratio480_w = (float) Math.abs(screenWidth - 480) / (float) 480;
				if (ratio480_w > ratio1152_w) {
					resourcePosition = "1152_1920";
				} else {
					resourcePosition = "480_800";
				}
			} else if (ratioBefore < ratioNow) {
				float ratio1080_w = (float) Math.abs(screenWidth - 1080) / (float) 1080;
				float ratio720_w = (float) Math.abs(screenWidth - 720) / (float) 720;
				if (ratio720_w > ratio1080_w) {
					resourcePosition = "1080_1920";
				} else {
					resourcePosition = "720_1280";
				}
			} else {
				// A ratio exactly between the two targets falls back to "720_1280".
				resourcePosition = "720_1280";
			}
		}
		return resourcePosition;
	}
	
	public static void playNotifySound(Context context){
		Uri noction;
		Ringtone mRingtone;
		noction = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


		mRingtone = RingtoneManager.getRingtone(context, noction);
		// Plays the device's default notification sound, unless the returned Ringtone is null or
		// already playing.
		if(mRingtone != null && !mRingtone.isPlaying()){
			mRingtone.play();
		}
	}
	
	public static String getJewelName(int jewel){
		String res = "";
		// Values 1 to 4 have names; anything else gives an empty string.
		if(jewel == 1){
			res = "白宝石";
		}else if (jewel == 2) {
			res = "蓝宝石";
		}else if (jewel == 3) {
			res = "紫色宝石";
		}else if (jewel == 4) {
			res = "橙色宝石";
		}
		return res;
	}
	
	public static void addNotifyListRecordItem(Context context, long index,
			int categoryId) {
		if(context == null){
			return;
		}
		// The key is the sales id, the fixed text and the category id joined with no separators.
		// getNotifyListRecorderItem builds the identical key.
		SharedUtil.putLong(context, getMySalesId(context) + "notify_list_last_read_time_index" + String.valueOf(categoryId), index);
	}
	
	
	public static long getNotifyListRecorderItem(Context context, int categoryId) {
		if(context == null){
			return -1;
		}
		return SharedUtil.getLong(context, getMySalesId(context) + "notify_list_last_read_time_index" + categoryId);
	}
	
	
	
	public static void showHttpErrorToast(Context context, HttpResponseEventMessage theMsg) {
		// A null literal cannot match the int overload, so this resolves to the String overload.
		// The NOT_ZERO fallback then shows tip_request_exception.
		showHttpErrorToast(context, theMsg, null);
	}

	public static void showHttpErrorToast(Context context, HttpResponseEventMessage theMsg,
			int defaultToastResId) {
		// Event types are compared with the EventStatusEnum ordinals. Any other type shows
		// nothing.
		if (theMsg.eventType == EventStatusEnum.FAIL.ordinal()) {
			Toast.makeText(context, R.string.tip_network_error, Toast.LENGTH_LONG).show();
		} else if (theMsg.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
			// For NOT_ZERO the response body must be a String in obj. Its "errmsg" is shown when
			// present, and the caller's default text otherwise.
			String result = (String) theMsg.obj;
			JSONObject jsonObject = JSONObject.parseObject(result);
			if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("errmsg")) {
				Toast.makeText(context, jsonObject.getString("errmsg"), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, defaultToastResId, Toast.LENGTH_SHORT).show();
			}

		} else if (theMsg.eventType == EventStatusEnum.ERROR.ordinal()) {
			Toast.makeText(context, R.string.tip_try_again_later, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void showHttpErrorToast(Context context, HttpResponseEventMessage theMsg,
			String defaultToastResId) {
		if (theMsg.eventType == EventStatusEnum.FAIL.ordinal()) {
			Toast.makeText(context, R.string.tip_network_error, Toast.LENGTH_LONG).show();
		} else if (theMsg.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
			String result = (String) theMsg.obj;
			JSONObject jsonObject = JSONObject.parseObject(result);
			if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("errmsg")) {
				Toast.makeText(context, jsonObject.getString("errmsg"), Toast.LENGTH_LONG).show();
			} else {
				// An empty or null default text falls back to the generic request-exception tip.
				if(TextUtils.isEmpty(defaultToastResId)){
					Toast.makeText(context, R.string.tip_request_exception,
							Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(context, defaultToastResId, Toast.LENGTH_SHORT).show();
				}
				
			}

		} else if (theMsg.eventType == EventStatusEnum.ERROR.ordinal()) {
			Toast.makeText(context, R.string.tip_try_again_later, Toast.LENGTH_SHORT).show();
		}
	}

	// 获取群发Jsonmessage的消息类型
	public static int getBatchSendContentType(String content) {
		int type;
		JSONObject msgItem = JSONObject.parseObject(content);
		// A missing or empty JSON object, or no "type" key, gives 0.
		if (msgItem != null && !msgItem.isEmpty() && msgItem.containsKey("type")) {
			type = msgItem.getIntValue("type");
		} else {
			type = 0;
		}
		return type;
	}

	// 获取手机的推送类型，目前各品牌均返回同一类型
	public static int getPushType(Context context) {
		String brand = PhoneUtil.getPhoneBrand().toLowerCase();
		if (!TextUtils.isEmpty(brand) && !brand.contains("xiaomi") && !brand.contains("huawei")
				&& brand.contains("meizu")) {
		}
		// Every brand returns 2; the brand check does not change the result.
		return 2;

	}

	/*****************
	 * 热更新判断有没有新的补丁包下载
	 *****************/
	public static boolean checkUpdatePatch(Context context, String result) {
		if (!TextUtils.isEmpty(result)) {

			JSONObject jsonObject = JSONObject.parseObject(result);

			// A patch applies only when its patch_ver is above the stored used_patch_ver and the
			// app version name ends with suitable_ver.
			int patchVer = jsonObject.getIntValue("patch_ver");
			int usedPatchVer = SharedUtil.getInt(context, "used_patch_ver");
			String suitableVer = jsonObject.getString("suitable_ver");
			String used_ver = PhoneUtil.getVersionName(context);

			List<String> devices = JSONObject.parseArray(jsonObject.getString("suitable_device"), String.class);

			// Example: app version "2.3.1", suitable_ver "2.3.1", patch_ver 4 and a stored 3. With
			// an empty device list this returns true.
			if (used_ver.endsWith(suitableVer) && patchVer > usedPatchVer) {
				// 当适合的设备列表为空时表示，所有设备都可以更新。
				if (devices != null && !devices.isEmpty()) {
					String model = PhoneUtil.getManufacturerAndModel();
					Logger.v("checkUpdatePatch", model);
					// 设备在补丁所适合的列表中时才需要更新
					for (String device : devices) {
						// Device names must equal the manufacturer-and-model string exactly.
						if (device.equals(model)) {

							return true;
						}
					}

				} else {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 判断是否需要提示开启华为的应用保护模式（用户选择不再提示时不提示）
	 *
	 * @param context
	 * @return
	 */
	public static boolean wantSetupProtectedMode(Context context) {
		String mode = android.os.Build.MODEL;
		boolean wantNot = SharedUtil.getBoolean(context, "not_prompt_tag", false);
		// True only for model names starting with one of the three upper-cased prefixes, and only
		// while the not-prompt flag is false.
		if (!TextUtils.isEmpty(mode) && (mode.toUpperCase().startsWith("HUAWEI MT")
				|| mode.toUpperCase().startsWith("HUAWEI P") || mode.toUpperCase().startsWith("HUAWEI NXT-AL10"))
				&& !wantNot) {

			return true;
		}
		return false;
	}

	/**
	 * 打开应用保护模式的修改
	 *
	 * @param context
	 */
	public static void openProtectModeSettingPage(Context context) {
		// Opens the vendor system manager's startup page, choosing the class by model, and then
		// its protection page. An exception from the first launch skips the second.
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			String mode = android.os.Build.MODEL;
			if (!TextUtils.isEmpty(mode) && mode.toUpperCase().startsWith("HUAWEI NXT-AL10")) {
				intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");

			} else {
				intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");

			}
			context.startActivity(intent);
			intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 是否有At标签
	public static boolean hasAtMeTag(String extra, String nameCommet) {
		if (!TextUtils.isEmpty(extra) && !TextUtils.isEmpty(nameCommet)) {
			// Plain substring search, so "@Ann" also matches inside "@Anna".
			if (extra.contains("@" + nameCommet)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 返回errmsg的内容
	 * 
	 * @param context
	 * @param theMsg
	 * @param defaultMsg
	 */
	public static void showErrorMessage(Context context, HttpResponseEventMessage theMsg, String defaultMsg) {

		// A null obj shows no toast at all.
		if (theMsg.obj != null) {
			String result = (String) theMsg.obj;
			JSONObject jsonObject = JSONObject.parseObject(result);
			if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("errmsg")) {
				Toast.makeText(context, jsonObject.getString("errmsg"), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, defaultMsg, Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * 获取当前服务器时间
	 * 
	 * @param context
	 * @return
	 */
	public static long getCurrentRealTime(Context context) {

		long timeDiff = SharedUtil.getLong(context, "time_diff_with_server");

		// Adds the stored server offset to the local clock.
		return System.currentTimeMillis() + timeDiff;
	}

	/**
	 * 根据经纬度解析详细地址
	 * 
	 * @param context
	 * @param location
	 * @return
	 */
	public static String parseAddress(Context context, Location location) {
		String strAddress = "";
		Geocoder geocoder = new Geocoder(context, Locale.CHINA);
		try {
			List<Address> places = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 5);
			if (places != null && places.size() > 0) {
				strAddress = places.get(0).getAddressLine(1);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strAddress;
	}

	/*****************
	 * 清除SharePref中当前值使其为0
	 *****************/
	public static void clearSharedKeyCount(Context context, String key, long salesId) {
		// Keys are the sales id, "_" and the key. updateSharedKeyCount and getSharedKeyCount use
		// the same format.
		SharedUtil.putInt(context, salesId + "_" + key, 0);
	}

	/*****************
	 * 更新SharePref中数量
	 *****************/
	public static void updateSharedKeyCount(Context context, String key, long salesId, int size) {
		int nowSize = Util.getSharedKeyCount(context, salesId, key) + size;
		// The running total is clamped at zero: stored 3 plus a size of -5 stores 0.
		SharedUtil.putInt(context, salesId + "_" + key, nowSize >= 0 ? nowSize : 0);
	}

	public static int getSharedKeyCount(Context context, long salesId, String key) {
		int num = SharedUtil.getInt(context, salesId + "_" + key);

		return num;

	}

	/***************************************************************************
	 * 方法功能描述 : 更新newIndex状态
	 ***************************************************************************/
	public static void updateNewIndex(Context context, long ownerId, String key, boolean needCompare, String action) {
		// The index is stored before the broadcast, so listeners reading it on receipt see the new
		// value.
		SharedUtil.putNewIndex(context, key, ownerId, needCompare);
		Intent intent = new Intent();
		intent.setAction(action);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/***************************************************************************
	 * 方法功能描述 : 判断当前是否是店主登录
	 ***************************************************************************/
	public static boolean isBossLogin(Context context) {
		// Reads the role written at login. Role 1 is the same role onLoginSuccess treats as the
		// boss.
		return SharedUtil.getInt(context, "current_login_role") == 1;
	}

	/**
	 * 获取音频文件夹
	 * 
	 * @param loginSalesId, destId
	 */
	public static File getAudioDir(String loginSalesId, String destId) {

		File storageDir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

			// Builds APP_DIR/contact/<loginSalesId>/<destId>/audio/.
			String dir = Constants.APP_DIR + "contact/" + loginSalesId + File.separatorChar + destId
					+ File.separatorChar + "audio" + File.separatorChar;
			storageDir = new File(dir);
			// mkdirs() also returns false when the directory already exists, so existence is
			// checked before giving up. The result is null when storage is not mounted or the
			// directory can't be made.
			if (null != storageDir && !storageDir.mkdirs()) {

				if (!storageDir.exists()) {
					storageDir = null;
				}
			}
		} else {
			storageDir = null;
		}
		return storageDir;
	}

	/**
	 * 设置Cooke
	 * 
	 * @param context
	 * @param token
	 */
	@SuppressWarnings("deprecation")
	public static void setWebviewCookieToken(Context context, final String token) {
		CookieSyncManager.createInstance(context);
		final CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Before API 21 the cookies are cleared and synced synchronously, and the token cookie is
		// set right after.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("FENNONIX_T").append("=").append(token).append(";");
			stringBuilder.append("domain").append("=").append(".vendor.example").append(";");
			stringBuilder.append("path").append("=").append("/");
			String res = stringBuilder.toString();
			CookieManager.getInstance().setCookie("my.vendor.example", res);
			CookieSyncManager.getInstance().sync();
		} else {
			// From API 21 removal is asynchronous. The token cookie is written inside the callback
			// so the removal cannot wipe it, and flush() persists it.
			cookieManager.removeAllCookies(new ValueCallback<Boolean>() {

				@Override
				public void onReceiveValue(Boolean value) {
					StringBuilder stringBuilder = new StringBuilder();
					stringBuilder.append("FENNONIX_T").append("=").append(token).append(";");
					stringBuilder.append("domain").append("=").append(".vendor.example").append(";");
					stringBuilder.append("path").append("=").append("/");
					String res = stringBuilder.toString();
					CookieManager.getInstance().setCookie("my.vendor.example", res);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						CookieManager.getInstance().flush();
					}
				}
			});
		}
	}

	
	/**
	 * 把dp换算成px
	 * @param context
	 * @param dp
	 * @return
	 */
	public static float dpToPx(Context context, float dp){
	    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	    // The 0.5 makes a later int cast round to nearest. At density 1.5, 3dp gives 4.5 + 0.5 =
	    // 5.0.
	    float px = dp * (metrics.density);
	    return px + 0.5f;
	}
	
	/**
	 * 获取客户信息
	 * @param customerBean
	 * @return
	 */
	public static String getCustomerExtra(CustomerBean customerBean){
		String extraStr = "";
		
		// A member shows "level | points" followed by the unit, for example "Gold | 120pts". A
		// non-member shows the no-card label.
		if (customerBean.getHasCard())// 是会员
			extraStr = customerBean.getLevelName()
					+ " " + "|" + " " + customerBean.getPoint()
					+ customerBean.getUnit();
		
		else
			extraStr = "未开通会员卡";
		return extraStr;
	}
	
	/**
	 * 设置店主客户列表item
	 * @param guideApp
	 * @param helper
	 * @param bean
	 */
	public static void setCustomerItem(GuideAppLike guideApp,BaseAdapterHelper helper, final CustomerBean bean, ImageLoader imageLoader, final int avatarWidth) {
    	if (bean.getCustomerVo() != null) {

            Drawable background = helper.getView().getBackground();
            // A default selector background is set only when the recycled row view has none.
            if (background == null) {

                helper.getView().setBackgroundResource(R.drawable.selector_item_select);
            }

            String url = getAvatarUrl(bean.getCustomerVo().getAvatar(), avatarWidth);

            ImageView avatarCircleImageView = helper.getView(R.id.head_image_view);
            // 加载个人头像
            if (avatarCircleImageView.getTag(R.id.avatar_url_tag) != null) {

                String oldUrl = (String) avatarCircleImageView.getTag(R.id.avatar_url_tag);
                if (!oldUrl.equals(url)) {
                    avatarCircleImageView.setTag(R.id.avatar_url_tag, url);
                    imageLoader.displayImage(url, avatarCircleImageView, ImageDisplayOptionEnum.AVATAR_M.getImageOption());
                }
            } else {
                avatarCircleImageView.setTag(R.id.avatar_url_tag, url);
                imageLoader.displayImage(url, avatarCircleImageView, ImageDisplayOptionEnum.AVATAR_M.getImageOption());
            }

            String customerName = getDisplayName(bean.getCustomerVo());
            TextView nameTextView = helper.getView(R.id.name_text_view);
            nameTextView.setText(customerName);
            nameTextView.setLayoutParams(nameTextView.getLayoutParams());
        }

        // The active flag shows when the last activity is under 172800000 ms, which is 48 hours,
        // before now.
        if (bean.getLastActiveTime() != null
                && System.currentTimeMillis() - bean.getLastActiveTime() < 172800000L) {

            helper.setVisibility(R.id.active_flag_image_view, View.VISIBLE);
        } else {

            helper.setVisibility(R.id.active_flag_image_view, View.GONE);
        }

        // 用户是否关注公众号
        if (bean.getSubscribe() != null && bean.getSubscribe() == 1) {

            helper.setVisibility(R.id.follow_flag_image_view, View.VISIBLE);
        } else {

            helper.setVisibility(R.id.follow_flag_image_view, View.GONE);
        }

        // 用户是否绑定
        if (bean.getCustomerVo() != null && bean.getCustomerVo().getRelBind() != null
                && bean.getCustomerVo().getRelBind()) {

            helper.setVisibility(R.id.bind_flag_image_view, View.VISIBLE);
        } else {

            helper.setVisibility(R.id.bind_flag_image_view, View.GONE);
        }
    
    
     // 用户是否有标签
        if (bean.getTagCount() != null && bean.getTagCount() > 0) {

            helper.setVisibility(R.id.label_flag_image_view, View.VISIBLE);
        } else {

            helper.setVisibility(R.id.label_flag_image_view, View.GONE);
        }
    
     // The extra line is set only when the app's base product id is 1, with grey text for members
     // and orange for non-members.
     if (guideApp.getBaseProductId() == 1) {
            String extraStr = getCustomerExtra(bean);
            TextView extraTextView = helper.getView(R.id.extra_text_view);
            extraTextView.setText(extraStr);
            extraTextView.setVisibility(View.VISIBLE);

            if (bean.getHasCard()) {
                extraTextView.setTextColor(Color.parseColor("#9B9B9B"));
            } else {
                extraTextView.setTextColor(Color.parseColor("#FF5607"));
            }
        }
    
}
	
	/**
	 * 设置导购员列表item
	 * @param guideApp
	 * @param helper
	 * @param sale
	 */
	public static void setSaleItem(GuideAppLike guideApp,BaseAdapterHelper helper, final Sales sale, ImageLoader imageLoader, final int avatarWidth) {
    	// Reuses the customer row layout and caches the avatar URL in the same tag.
    	if (sale != null) {

            Drawable background = helper.getView().getBackground();
            if (background == null) {

                helper.getView().setBackgroundResource(R.drawable.selector_item_select);
            }

            String url = getAvatarUrl(sale.getAvatar(), avatarWidth);

            ImageView avatarCircleImageView = helper.getView(R.id.head_image_view);
            // 加载个人头像
            if (avatarCircleImageView.getTag(R.id.avatar_url_tag) != null) {

                String oldUrl = (String) avatarCircleImageView.getTag(R.id.avatar_url_tag);
                if (!oldUrl.equals(url)) {
                    avatarCircleImageView.setTag(R.id.avatar_url_tag, url);
                    imageLoader.displayImage(url, avatarCircleImageView, ImageDisplayOptionEnum.AVATAR_M.getImageOption());
                }
            } else {
                avatarCircleImageView.setTag(R.id.avatar_url_tag, url);
                imageLoader.displayImage(url, avatarCircleImageView, ImageDisplayOptionEnum.AVATAR_M.getImageOption());
            }
            
            // The four customer flags are always hidden for sales rows.
            helper.setVisibility(R.id.active_flag_image_view, View.GONE);
            helper.setVisibility(R.id.follow_flag_image_view, View.GONE);
            helper.setVisibility(R.id.bind_flag_image_view, View.GONE);
        helper.setVisibility(R.id.label_flag_image_view, View.GONE);

            String customerName = sale.getName();
            TextView nameTextView = helper.getView(R.id.name_text_view);
            nameTextView.setText(customerName);
            nameTextView.setLayoutParams(nameTextView.getLayoutParams());
        }

      
    
}
	
	/**
	 *记录会员列表的布局item
	 * @param helper
	 * @param sales
	 */
	public static void setMemberItem(BaseAdapterHelper helper, final Sales sales, ImageLoader imageLoader, final int avatarWidth) {
    	if (sales != null) {

            TextView nameTextView = helper.getView(R.id.name_text_view);
            nameTextView.setText(sales.getName());
            nameTextView.setLayoutParams(nameTextView.getLayoutParams());
            
            // A non-zero admin value selects the first role label; zero selects the other.
            if(sales.getAdmin() != 0){
            	helper.setText(R.id.flag_text_view, "网格长");
            }else {
            	helper.setText(R.id.flag_text_view, "客户经理员");
			}
           
            
            String url = getAvatarUrl(sales.getAvatar(), avatarWidth);

            ImageView avatarCircleImageView = helper.getView(R.id.head_image_view);
            // 加载个人头像
            if (avatarCircleImageView.getTag(R.id.avatar_url_tag) != null) {

                String oldUrl = (String) avatarCircleImageView.getTag(R.id.avatar_url_tag);
                if (!oldUrl.equals(url)) {
                    avatarCircleImageView.setTag(R.id.avatar_url_tag, url);
                    imageLoader.displayImage(url, avatarCircleImageView, ImageDisplayOptionEnum.AVATAR_M.getImageOption());
                }
            } else {
                avatarCircleImageView.setTag(R.id.avatar_url_tag, url);
                imageLoader.displayImage(url, avatarCircleImageView, ImageDisplayOptionEnum.AVATAR_M.getImageOption());
            }
        }
}

	/**
	 * 功能描述 : 更新im连接打开的定时时间
	 */
	public static void updateImWatchTimer(int type) {
        // Posts internal event type 8. Type 0 attaches an empty Bundle, any other type leaves the
        // data null, and that is the only difference a receiver can see.
        final InterNotifyEventMessage msg = InterNotifyEventMessage.obtain();
        msg.eventType = 8;
        if (type == 0) {
            Bundle mBundle = new Bundle();
            msg.setData(mBundle);
        } else {
            msg.setData(null);
        }
        EventBus.getDefault().post(msg);
    }
	
	/***
	 *
	方法： 清除手机本地缓存
	 ****/
	public static void clearAllAPPData(Context context,GuideAppLike app){
			AbstractDaoSession mDaoSession = app.getDaoSession();
			// The session is cast to the concrete DaoSession to reach the ten DAOs. A null session
			// skips the database part, but preferences are still cleared.
			DaoSession daoSession = (DaoSession)mDaoSession;
			if(daoSession != null ){

				daoSession.getDesignOperationDao().deleteAll();
				daoSession.getCustomerBeanDao().deleteAll();
				daoSession.getCustomerChatRecordDao().deleteAll();
				daoSession.getChatInfoDao().deleteAll();
				daoSession.getFittingRoomDetailDao().deleteAll();
				daoSession.getMoreCustomerChatDao().deleteAll();
				daoSession.getMateBeanDao().deleteAll();
				daoSession.getNotifyCategoryDao().deleteAll();
				daoSession.getNotifyDetailDao().deleteAll();
				daoSession.getGroupMemberDao().deleteAll();
			}
			//清除sharePerferce
			SecurePreferences.Editor editor = SharedUtil.getDefaultSharedPreferences(context).edit();
			editor.clear();
			editor.commit();
	}

	/***
	 *
	方法： 给h5url后面添加token
	 * @param url
	 ***/
	public static String fennonixWebUrlAddToken(String url ,GuideAppLike app){
		if( !TextUtils.isEmpty(url) ){
			StringBuilder stringBuilder = new StringBuilder(url);
			String mall = "http://mall.shop.example/";
			// The token is appended only to URLs containing the mall prefix that do not already
			// contain "token". Example: "<mall>item?id=3" becomes "<mall>item?id=3&token=<app
			// token>".
			if(url.contains(mall) && !url.contains("token") ){
				if (url.contains("?")) {
					stringBuilder.append("&");
				} else {
					stringBuilder.append("?");
				}
				stringBuilder.append("token").append("=").append(app.getToken());
				return stringBuilder.toString();
			}else {
				return url;
			}
		}else {
			return url;
		}
	}

	// Callback pair for asynchronous customer lookups. onFail receives the customer id that could
	// not be resolved.
	public interface OnGetCustomerInfoListener {
		public void onSuccess(List<CustomerBean> beanList);

		public void onFail(int mCustomerId);
	}

	// Same pattern for a single group member.
	public interface OnGetGroupMemberInfoListener {
		public void onSuccess(GroupMember bean);

		public void onFail(int mCustomerId);
	}

	/**
	 * 判断字符串是否匹配
	 * */
	public static boolean isMatches(String money){
		// The integer part is 1 to 8 digits not starting with 0, or a single 0, with an optional
		// dot and up to two decimals. matches() needs the whole string, so "12345678.99" and "5."
		// pass but "01", "0.123" and "123456789" fail.
		String reg = "(^[1-9][0-9]{0,7}(\\.[0-9]{0,2})?)|(^0(\\.[0-9]{0,2})?)";
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(money);
		return matcher.matches();
	}

	// 获取随机数
	public static long getRandomLong(){
		// Creates a new Random on each call.
		Random random = new Random();
		return random.nextLong();
	}


	// An instance method, unlike the rest of the class, so a caller needs a Util object. Lines are
	// joined with no separators, which suits JSON.
	public String getJson(Context context, String fileName) {
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader bf = null;
		try {
			AssetManager assetManager = context.getAssets();
			bf = new BufferedReader(new InputStreamReader(
					assetManager.open(fileName)));
			String line = "";

			// On an IOException the text read so far, possibly empty, is still returned. The
			// reader is closed in finally either way.
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bf != null) {
				try {
					bf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return stringBuilder.toString();

	}


	public static String isJsonDateNull(String str){
		// null becomes an empty string.
		return  str == null? "":str;
	}

	//输入是否是否
	public static String inputToBoolean(int checkCode){
		// 0 gives the "no" label and any other value the "yes" label.
		return checkCode == 0 ? "否":"是";
	}

	public static Long isJsonDateNull(Long data){
		// null becomes 0, returned as a boxed Long.
		return  data == null? 0:data;
	}

	public static long isJsonLongDateNull(Long str){
		// Same null-to-zero rule, returned as a primitive.
		return  str != null? str:0;
	}
}
