package com.brivinex.eke.activity.app;

import com.fennonix.lib.manager.app.BaseConstants;

/**
 * The mall's folders on the device (all under the fennonix library's app folder, each ending in
 * "/") and the order-type names by buy way.
 */
public class Constants {
    public static final String SDCARD_ROOT = BaseConstants.SDCARD_ROOT;
    public static final String APP_DIR = BaseConstants.APP_DIR;
    public static final String RESOURCE_DIR = BaseConstants.CACHE_RESOURCE_DIR;
    public static final String TEMP_IMG_PATH = BaseConstants.APP_PICTURE_TEMP_DIR;
    public static final String STORE_PICTURE_TEMP_DIR = APP_DIR + "store_picture/";
    public static final String STORE_SHARE_PICTURE_TEMP_DIR = APP_DIR + "store_share_picture/";
    public static final String[] ORDER_TYPE_ARRAY = {"门店订单", "扫码订单", "商城订单", "代客订单", "预约订单"};
}
