/*
 * Holds a privilege code, name, open flag and group position; the no-argument constructor leaves
 * the strings null, the flag false and the position 0.
 */
package com.brivinex.eke.activity.model.vo;

public class MyPrivilegeNameVo {
	
	public String code;
	public String name;
	public boolean isOpen;
	public short groupPosition;
	
	public MyPrivilegeNameVo() {
		
	}
	
	public MyPrivilegeNameVo(String _code,String _name,boolean _isOpen,short _groupPosition) {
		code = _code;
		name = _name;
		isOpen = _isOpen;
		groupPosition = _groupPosition;
	}
}
