/*
 * Holds the metadata of one server-side file and moves the file between device and server through
 * TWConnection. An upload runs up to four requests in order. First comes allocate, only while
 * locId or fileCode is unset. Next, getupstatus learns how many bytes the server already holds.
 * The upload itself follows, unless that count already equals the file size. Last, insert posts
 * the fields from getPostAttributes. A download posts a select and fetches into the cache only
 * when no cached copy exists. Replies flow back through setAttributes, so this object's fields
 * change during each call.
 */
package com.tw.ixlaren.data;

import com.tw.ixlaren.service.IStreamProgress;
import com.tw.ixlaren.service.TWConnection;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWLog;

import java.io.File;
import java.util.HashMap;

public class IMFile extends BaseDataImpl implements IBaseData {

	private static final long serialVersionUID = 1L;
	
	public int wsId;
	public int locId;				// LocId
	public String fileCode;			// MD5 code for file
	public int isZiped;
	public int zipSize;
	public int oldSize;
	public int newSize;
	public String fileTime;			// 文件修改时间
	public String fileName;			// 文件名
	public int needThumbnail;		// 是否要生成缩略图
	public int width;
	public int height;
	public int refWidth;
	public int refHeight;
	public String refFileCode;
	public String tmpFile;		// 临时文件名
	public String url;

	public IMFile()
	{

	}
	
	/**
	 * Adds this class's eleven keys to what the superclass writes: a map with each key set to null
	 * goes to getAttributes, then is copied into data. wsId, newSize, width, height, refWidth and
	 * refHeight are not among the keys, and action is only passed to the superclass.
	 */
	@Override
	public void getPostAttributes(TWDataInfo data, String action)
	{
		super.getPostAttributes(data, action);

		HashMap<String, String> attributes = new HashMap<String, String>();
		attributes.put("filecode", null);
		attributes.put("locid", null);
		attributes.put("isziped", null);
		attributes.put("zipsize", null);
		attributes.put("oldsize", null);
		attributes.put("filetime", null);
		attributes.put("filename", null);
		attributes.put("needthumbnail", null);
		attributes.put("tmpfile", null);
		attributes.put("url",  null);
		attributes.put("reffilecode", null);
		
		getAttributes(attributes);		
		
		data.putAll(attributes);
	}
	

	public boolean doInsert(String file)
	{
		return doInsert(file, (IStreamProgress)null);
	}
	
	/**
	 * Returns the same parm it was given, after doInsert has replaced its entries with the insert
	 * reply. parm must be non-null by the insert step, since its entries are merged into that
	 * request.
	 */
	public TWDataInfo doInsertIsReturn(String file, TWDataInfo parm)
	{
		doInsert(file, parm, (IStreamProgress)null);
		return parm;
	}
	/**
	 * 服务端，上传文件
	 * @param file 目标文件
	 * @param infoReturn 附加的提交参数，返回时存放服务端结果
	 * @param sp 流监听类
	 */
	public void doInsert(String file, TWDataInfo infoReturn, IStreamProgress sp)
	{
		// bRet means the previous request succeeded. bExist means the server already holds the
		// whole file, which skips the upload.
		boolean bRet = false;
		boolean bExist = false;
		
		File f = new File(file);
		
		if (!f.exists())
			return;		// 文件不存在
		
		TWConnection conn = new TWConnection();
		TWDataInfo get;
		TWDataInfo post = new TWDataInfo();
		
		// 首先分配文件资源
		if (locId == 0 || fileCode == null || fileCode.length() < 1)
		{
			// Allocation needs the MD5 of the file's bytes; if it can't be computed, the method
			// stops with nothing sent.
			String md5 = DataUtil.getMD5(f);
			if (md5 == null)
				return;
			post.put("filecode", md5);
			
			get = conn.doAction("classid=imfile&action=allocate", post);
			if (get != null)
			{
				TWLog.debug("Post result: " + get);
				
				setAttributes(get);
			}
		}
		
		// Tested again after the allocate reply went through setAttributes, so the upload
		// continues only if locId and fileCode are now set.
		if (locId != 0 && fileCode != null && fileCode.length() >= 1)
		{
			// 设置几个文件字段
			this.oldSize = (int)f.length();
			// The file is sent uncompressed, so zipSize takes the same byte count as oldSize.
			this.isZiped = 0;
			this.zipSize = this.oldSize;
			
			// Keeps the text after the last '/', or the whole path when there is none:
			// "/sdcard/a/b.png" gives "b.png".
			int nIdx = file.lastIndexOf('/');
			fileName = file.substring(nIdx + 1);

			// 先查询此资源是否已经上传
			post.setString("tmpfilename", fileCode);
			
			post.setString("locid", String.valueOf(locId));
			
			get = conn.doAction("classid=cpcfile&action=getupstatus", post);
			
			if (get != null)
			{
				setAttributes(get);
				
				bRet = true;
				
				// Compares the server's stored byte position with the file size. For a 2048-byte
				// file, filepos 2048 marks it complete, while 1024 leaves the upload to run.
				if (get.getInt("filepos") == zipSize)
				{	// 文件已经全部上传完
					bExist = true;
				}
			}
			
			if (bRet && !bExist)
			{	// 先上传文件部分
				
				post.clear();
				// The upload target comes from the status reply, not from this object's fields.
				post.put("tmpfilename", get.get("tmpfilename"));
				post.put("url", get.get("url"));

				if (sp != null)
					conn.setProgress(sp);
				
				conn.doUploadFile(file, post);
				if (conn.Result == 0)
				{
					bRet = true;
				}
				else
				{
					bRet = false;
				}
				
				if (!bRet)
					TWLog.error(conn.Message);
			}
			
			if (bRet)
			{	// 上传文件后，更新数据信息到服务端
				
			    post.clear();
			    getPostAttributes(post, "insert");
			    // Caller entries are added after the attributes, so on equal keys the caller's
			    // value wins. infoReturn is then emptied and refilled only from a non-null reply.
			    post.putAll(infoReturn);
			    infoReturn.clear();
			    TWDataInfo reply = conn.doAction("classid=imfile&action=insert",  post);
			    if (reply != null)
			    	infoReturn.putAll(reply);
			    
			    if (get != null)
			    	get.clear();
			    
			    post.clear();
			    
			}
		}
		else
		{
			TWLog.debug("IMFile doInsert error: no locId or fileCode.");
		}
	}

	/**
	 * 服务端，上传文件
	 * @param file 目标文件
	 * @param sp 流监听类
	 * @return 是否成功
	 */
	public boolean doInsert(String file, IStreamProgress sp)
	{
		// Runs the same steps as the three-argument doInsert, but writes the insert reply back
		// into this object and reports the outcome. The result is false when the file is missing
		// or its MD5 can't be computed.
		boolean bRet = false;
		boolean bExist = false;
		
		File f = new File(file);
		
		if (!f.exists())
			return bRet;		// 文件不存在
		
		TWConnection conn = new TWConnection();
		TWDataInfo get;
		TWDataInfo post = new TWDataInfo();
		
		// 首先分配文件资源
		if (locId == 0 || fileCode == null || fileCode.length() < 1)
		{
			String md5 = DataUtil.getMD5(f);
			if (md5 == null)
				return false;
			post.put("filecode", md5);
			
			get = conn.doAction("classid=imfile&action=allocate", post);
			if (get != null)
			{
				TWLog.debug("Post result: " + get);
				
				setAttributes(get);
			}
		}
		
		if (locId != 0 && fileCode != null && fileCode.length() >= 1)
		{
			// 设置几个文件字段
			this.oldSize = (int)f.length();
			this.isZiped = 0;
			this.zipSize = this.oldSize;
			
			int nIdx = file.lastIndexOf('/');
			fileName = file.substring(nIdx + 1);

			// 先查询此资源是否已经上传
			post.setString("tmpfilename", fileCode);
			
			post.setString("locid", String.valueOf(locId));
			
			get = conn.doAction("classid=cpcfile&action=getupstatus", post);
			
			if (get != null)
			{
				setAttributes(get);
				
				bRet = true;
				
				if (get.getInt("filepos") == zipSize)
				{	// 文件已经全部上传完
					bExist = true;
				}
			}
			
			if (bRet && !bExist)
			{	// 先上传文件部分
				
				post.clear();
				post.put("tmpfilename", get.get("tmpfilename"));
				post.put("url", get.get("url"));

				if (sp != null)
					conn.setProgress(sp);
				
				conn.doUploadFile(file, post);
				if (conn.Result == 0)
				{
					bRet = true;
				}
				else
				{
					bRet = false;
				}
				
				if (!bRet)
					TWLog.error(conn.Message);
			}
			
			if (bRet)
			{	// 上传文件后，更新数据信息到服务端
        
        post.clear();
        getPostAttributes(post, "insert");
			    
			    get = conn.doAction("classid=imfile&action=insert",  post);
			    if (get != null)
			    {
			    	TWLog.debug("Get: " + get);
			    	
			    	setAttributes(get);
			    }
			    else
			    {
			    	// When the insert reply is null, the call still counts as a success if the
			    	// server already held the whole file.
			    	if (bExist)
			    		bRet = true;
			    	else
			    		bRet = false;
			    }
			}
		}
		else
		{
			TWLog.debug("IMFile doInsert error: no locId or fileCode.");
			bRet = false;
		}
		
		return bRet;
	}
	
	public String getFile()
	{
		
		// Returns null without any request; the download is done by getFile(IStreamProgress).
		return null;
	}
	
	/**
	 * 服务端，下载文件
	 * @param sp 流监听类
	 * @return 要返回的文件的路径
	 */
	public String getFile(IStreamProgress sp)
	{
		boolean bRet = false;
		String strPath = null;
		
		TWConnection conn = new TWConnection();
		TWDataInfo get;
		TWDataInfo post = new TWDataInfo();
		
		getPostAttributes(post, "select");
		
		get = conn.doAction("classid=imfile&action=select", post);
		
		if (get != null)
		{
			setAttributes(get);
			
			bRet = true;
		}
		
		if (bRet && isPlainName(fileCode) && isPlainName(fileName))
		{
			// The cached copy is named cache path + "im" + fileCode + fileName, so "/c/", "ab12"
			// and "x.jpg" give "/c/imab12x.jpg". The result stays null if the select failed or
			// either name holds a path separator.
			strPath = String.format("%sim%s%s",
					TWService.getInstance().getConfig().getCachePath(),
					fileCode, fileName);
			
			File f = new File(strPath);
			if (!f.exists())
			{	// 缓存中不存在时，从服务端下载文件
				
				post.clear();
				getPostAttributes(post, "select");
				// The download request repeats the select attributes and adds the current tmpFile.
				post.setString("tmpfilename", tmpFile);
				
				if (sp != null)
					conn.setProgress(sp);

				conn.doDownloadFile(strPath, post);
			}
		}
		
		return strPath;
	}

	private static boolean isPlainName(String name)
	{
		// Rejects names holding '/', '\' or the platform separator. null passes, and String.format
		// then writes it as the text null.
		return name == null
				|| (name.indexOf('/') < 0 && name.indexOf('\\') < 0
					&& name.indexOf(File.separatorChar) < 0);
	}
}
