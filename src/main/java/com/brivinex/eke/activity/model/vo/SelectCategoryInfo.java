/*
 * Public-field holder for a category's id and name plus three position indexes.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

public class SelectCategoryInfo implements Serializable {
	public int id;
	public String name;

	/**
	 * Both select positions start at -1, and the constructor never sets them.
	 */
	public int childSelectPosition = -1;
	public int categoryPosition;
	public int groupSelectPosition = -1;
	
	public SelectCategoryInfo(String _name, int _id, int _categoryPosition) {
		id = _id;
		name = _name;
		categoryPosition = _categoryPosition;
	}
	
	public SelectCategoryInfo() {

	}
}
