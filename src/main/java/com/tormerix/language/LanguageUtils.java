/*
 * Reads the language of the Context's current configuration to choose between a Chinese and an
 * English string, and can force that Context's resources to a Chinese, English or default locale.
 * A lazily created singleton holds the Context, which init must set before any other call. Without
 * it, each method catches the resulting NullPointerException and logs a hint instead of failing.
 */
package com.tormerix.language;

import android.content.Context;
import android.content.res.Configuration;

import com.tormerix.log.LogUtil;

import java.util.Locale;

/**
 * 读取系统语言
 * 修改系统语言和语言所对应的字符串
 * */
public class LanguageUtils {

	public static final int CHINESE_LANGUAGE=1;
	public static final int ENGLISH_LANGUAGE=2;
	/**
	 * AUTO_LANGUAGE matches neither CHINESE_LANGUAGE nor ENGLISH_LANGUAGE, so passing it to
	 * setLanguage selects the default branch (system default locale).
	 */
	public static final int AUTO_LANGUAGE=0;
	/**
	 * Last language code found by getLanguage; it stays 0 until a read succeeds, so a call before
	 * init returns 0.
	 */
	private int LANGUAAGE_STATE; 
	private Context context;
	private static LanguageUtils languageUtils;
	
	private LanguageUtils(){
		
	}
	
	/**
	 * Creation is guarded by the class lock so concurrent first calls share one instance.
	 */
	public static LanguageUtils getInstanse() {
		synchronized (LanguageUtils.class) {
			if (languageUtils == null) {
				languageUtils = new LanguageUtils();
			}
		}
		return languageUtils;
	}
	
	/**
	 * Must run before getLanguage, setLanguage or getLanguageString; calling it again replaces the
	 * stored Context.
	 */
	public void init(Context context){
		this.context=context;
	}
	
	/**
	 * get设备状态
	 * @return LANGUAGE_STATE
	 * 
	 * 1表示中文
	 * 2表示英文
	 * */
	private int getLanguage(){
		try {
			Configuration config = context.getResources().getConfiguration();
			String lang = config.locale.getLanguage().toString();
			if (lang.equals("zh")) {// 判断当前使用的语言环境  
				LogUtil.se(getClass(), "当前系统语言为中文");
				LANGUAAGE_STATE=1;
			}else if (lang.equals("en")) {
				LogUtil.se(getClass(), "The current system language is English");
				LANGUAAGE_STATE=2;
			}else {
				LogUtil.se(getClass(), "当前系统语言为默认");
				LANGUAAGE_STATE=1;
			}
		} catch (NullPointerException e) {
			LogUtil.si(getClass(), "LanguageUtils未初始化，请先调用LanguageUtils.getInstanse().init(context);进行初始化");
		}
		return LANGUAAGE_STATE;
	}
	
	/**
	 * set设备状态
	 * @param LANGUAAGE_STATE
	 * 
	 * 1为中文
	 * 2为英文
	 * 其他值为系统默认语言
	 * */
	public void setLanguage(int LANGUAAGE_STATE){
		try {
			Configuration config = context.getResources().getConfiguration();
			switch (LANGUAAGE_STATE) {
			case CHINESE_LANGUAGE:
				config.locale = Locale.CHINA;
				break;
			case ENGLISH_LANGUAGE:
				config.locale = Locale.ENGLISH;
				break;
			default:
				config.locale = Locale.getDefault();
				break;
			}
			
			context.getResources().updateConfiguration(config, null);
		} catch (NullPointerException e) {
			LogUtil.si(getClass(), "LanguageUtils未初始化，请先调用LanguageUtils.getInstanse().init(context);进行初始化");
		}
		
	}
	
	/**
	 * 根据系统选择当前语言，并返回当前语言的字符串
	 * @param chinese 中文字段
	 * @param english 英文字段
	 * @return 系统语言为英文时返回english，否则返回chinese
	 * 
	 * 在调用getLanguageString方法前，请先将LanguageUtils初始化
	 * */
	public String getLanguageString(String chinese,String english){
		String returnString ;
		switch (getLanguage()) {
		case CHINESE_LANGUAGE:
			returnString = chinese;
			break;
		case ENGLISH_LANGUAGE:
			returnString = english;
			break;

		default:
			returnString = chinese;
			break;
		}
		return returnString;
	}
}
