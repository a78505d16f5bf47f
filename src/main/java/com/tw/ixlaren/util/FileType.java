/*
 * Maps a file extension, lower-case with its leading dot, to a media category or MIME type, built
 * once in a lazily created shared instance. getMediaType returns the stored value as is, while
 * getMimeType turns it into a value usable as an intent type.
 */
package com.tw.ixlaren.util;

import java.util.HashMap;

public class FileType
{
	private static FileType mInstance = null;
	
	private HashMap<String, String> mMediaTypes = null;

	private FileType()
	{
		mMediaTypes = new HashMap<String, String>(16);
		mMediaTypes.put(".mp4", "video");
		mMediaTypes.put(".3gp", "video");
		mMediaTypes.put(".wmv", "video");
		mMediaTypes.put(".mov", "video");
		mMediaTypes.put(".flv", "video");
		mMediaTypes.put(".mp3", "audio");
		mMediaTypes.put(".mid", "audio");
		mMediaTypes.put(".wma", "audio");
		mMediaTypes.put(".wav", "audio");
		mMediaTypes.put(".txt", "text/plain");
		mMediaTypes.put(".htm", "text/html");
		mMediaTypes.put(".pdf", "application/pdf");
		mMediaTypes.put(".doc", "application/msword");
		mMediaTypes.put(".docx", "application/msword");
		mMediaTypes.put(".xls", "application/vnd.ms-excel");
		mMediaTypes.put(".xlsx", "application/vnd.ms-excel");
		mMediaTypes.put(".ppt", "application/vnd.ms-powerpoint");
		mMediaTypes.put(".pptx", "application/vnd.ms-powerpoint");
		mMediaTypes.put(".jpg", "image/*");
		mMediaTypes.put(".png", "image/*");
		mMediaTypes.put(".gif", "image/*");
		mMediaTypes.put(".bmp", "image/*");
		mMediaTypes.put(".tif", "image/*");
	}

	public static FileType getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new FileType();
		}
		return mInstance;
	}

	public String getMediaType(String extName)
	{
		return mMediaTypes.get(extName);
	}

	public String getMimeType(String extName)
	{
		String strType = mMediaTypes.get(extName);
		if (strType != null)
		{
			if (strType.indexOf('/') < 0)
			{
				strType = strType + "/*";
			}
		}
		else
		{
			// Unknown extensions, including upper-case ones such as ".JPG", fall back to the
			// wildcard type.
			strType = "*/*";
		}
		return strType;
	}
}
