/*
 * Holds one repair record: a main TWDataInfo, a list of document entries and an image-menu index,
 * all serialized together. An entry is marked removed by a "del" key instead of being taken out of
 * the list. getActivedDoc and getVaListDoc skip marked entries, while countDoc, getDocInfo and
 * getListDoc still include them. setUrl renames an entry's local image files to match its uploaded
 * URL.
 */
package com.tw.ixlaren.uiadpter;

import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CPRepairAdapter implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private TWDataInfo MainInfo = new TWDataInfo();
	private List<TWDataInfo> ListDoc = new ArrayList<TWDataInfo>();
	private int ImgMenuIdx;
	
	public int countDoc() {
		return ListDoc.size();
	}
	
	public TWDataInfo getMainInfo() {
		return MainInfo;
	}

	public void setMainInfo(TWDataInfo mainInfo) {
		MainInfo = mainInfo;
	}
	
	/**
	 * Returns the index of the first entry at or after idx that has no "del" key, or -1 if there
	 * is none. For example, with entries [del, kept] and idx 0 it returns 1; any idx at or beyond
	 * the size returns -1.
	 */
	public int getActivedDoc(int idx) {
		int result = -1;
		int size = ListDoc.size();
		if (idx < size) {
			for (int i = idx; i < size; i++) {
				if (!ListDoc.get(i).containsKey("del")) {
					result = i;
					break;
				}
			}
		}
		return result;
	}

	public List<TWDataInfo> getListDoc() {
		return ListDoc;
	}
	
	public List<TWDataInfo> getVaListDoc() {
		List<TWDataInfo> info = new ArrayList<TWDataInfo>();
		int size = ListDoc.size();
		if (size == 0) return info;
		for (TWDataInfo item : ListDoc) {
			if (!item.containsKey("del"))
				info.add(item);
		}
		return info;
	}
	
	public void addListDoc(TWDataInfo info) {
		ListDoc.add(info);
	}
	
	public void removeListDoc(TWDataInfo info) {
		ListDoc.remove(info);
	}

	public TWDataInfo getDocInfo(int idx) {
		return ListDoc.get(idx);
	}
	
	/**
	 * Records the URL. If the entry has a local copy, it renames both that file and the file at
	 * the path TWUtil.getSourceImagePath derives from the old local path, replacing the old file
	 * name with the URL's name. String.replace swaps every occurrence of the old name in each
	 * path.
	 */
	public void setUrl(int idx, String url) {
		TWDataInfo info = ListDoc.get(idx);
		info.put("url", url);
		if(info.containsKey("localurl")){
			String str=info.getString("localurl");
			String fileName=TWUtil.getFileName(str,File.separator);
			String newName=TWUtil.getFileName(url,"/");
			String newStr=str.replace(fileName, newName);
			TWUtil.reName(str,newStr);
			info.put("localurl", newStr); 
			str=TWUtil.getSourceImagePath(str);
			newStr=str.replace(fileName, newName);
			TWUtil.reName(str,newStr);
		}
	}

	public void initDocInfo(List<TWDataInfo> infos) {
		ListDoc.clear();
		ListDoc.addAll(infos);
	}
	
	/**
	 * Inserts rather than replaces: entries from idx onward shift up by one, and an idx equal to
	 * the size appends.
	 */
	public void setDocInfo(int idx, TWDataInfo info) {
		ListDoc.add(idx, info);
	}
	
	public void clear() {
		MainInfo.clear();
		ListDoc.clear();
	}

	public void setImgMenuIdx(int imgMenuIdx) {
		ImgMenuIdx = imgMenuIdx;
	}

	public int getImgMenuIdx() {
		return ImgMenuIdx;
	}

	
}
