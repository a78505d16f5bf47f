/*
 * Pairs a name with an int filter type, both public and mutable.
 */
package com.brivinex.eke.activity.model.vo;

public class ImageFilterInfo {

	public String name;
	public int filterType;
	
	public ImageFilterInfo(){}
	
	public ImageFilterInfo(String _name,int type){
		name = _name;
		filterType = type;
	}
}
