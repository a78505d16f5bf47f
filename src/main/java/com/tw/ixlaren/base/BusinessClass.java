/*
 * Contract for business handlers that read or save TWDataInfo for a named server and method
 * through a TWService, reporting failure as TWException.
 */
package com.tw.ixlaren.base;

import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;

/**
 * 业务处理类接口
 */
public interface BusinessClass {
	TWDataInfo getData(String serverName,String methodname,TWDataInfo obj,TWService service, boolean isBlock) throws TWException;
	void SaveDate(String serverName,String methodname,TWDataInfo obj,TWService service, boolean isBlock)throws TWException;
}
