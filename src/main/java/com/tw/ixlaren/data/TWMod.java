/*
 * Describes one app module or menu entry as serializable public fields, and turns its Icon name
 * into a Drawable.
 */
package com.tw.ixlaren.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * 一个模块
 *
 */
public class TWMod implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * 只有第一层
	 */
	public final static int STYLE_LIST = 1;
	/**
	 * 两层,显示图标
	 */
	public final static int STYLE_GRID = 2;
	/**
	 * 浏览器
	 */
	public final static int STYLE_WEB = 3;

	public int ModId;
	public String ModCode;
	public boolean is_Mast;//添加标识，用户判断此模块是否为首页模块，true为非首页模块，false为首页模块。
	public String Title;			
	public String MenuName;			
	/**
	 * 0:不用登录
	 * 1:需要登录
	 */
	public int NeedLogin;
	public boolean IsSubject;
	public int Groupindex;
	public int Sortindex;
	public String Icon;
	public int Style;
	public int ParentId;
	public String Url;
	/** 是否是用户自定义应用 */
	public int UserAppId;

	public String Order_Flag;

	public TWMod() {}

	public TWMod(boolean isSubJect)
	{
		this.IsSubject = isSubJect;
	}

	/**
	 * 根据图标名，获取图标
	 * @param context
	 * @return
	 */
	public Drawable getIconDrawable(Context context)
	{
		Drawable drawable = null;
		
		if (Icon == null || Icon.length() < 1)
			return drawable;
		
		// An Icon starting with '/' is treated as a file path and decoded; the result stays null
		// if decoding fails.
		if (Icon.startsWith("/"))
		{
			Bitmap bm = BitmapFactory.decodeFile(Icon);
			if (bm != null)
			{
				drawable = new BitmapDrawable(bm);
			}
		}
		else
		{
			// Otherwise the extension is dropped and the rest looked up as a drawable resource in
			// the app's package, so "style_mod_msg.xml" becomes "style_mod_msg". A name like
			// ".png" has nIdx 0 and is kept whole.
			int nIdx = Icon.lastIndexOf('.');
			String str = Icon;
			
			if (nIdx > 0)
				str = Icon.substring(0, nIdx);
			
			int nId = context.getResources().getIdentifier(
									  str,
									  "drawable",
									  context.getPackageName());
			
			// getIdentifier returns 0 when no resource matches, which leaves the result null.
			if (nId != 0)
			{
				drawable = context.getResources().getDrawable(nId);
			}
		}
		
		return drawable;
	}
}
