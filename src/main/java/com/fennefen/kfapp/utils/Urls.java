/*
 * Collects the server addresses the client calls as string constants built from one host. Every
 * endpoint is BASE plus a method name, and the package download and insurance page sit directly
 * under HOST, so changing HOST moves all of them together. All values are compile-time constants,
 * so Java copies them into any class that reads them, and such classes must be recompiled after
 * HOST or BASE changes.
 */
package com.fennefen.kfapp.utils;

/**
 * 客服服务端的接口地址
 */
public class Urls {

    /** 服务器地址 */
    public static final String HOST = "https://kfapp.service.example";
    /**
     * BASE ends with a slash, so each endpoint below appends only a bare name; LOGIN_USER, for
     * example, becomes HOST followed by /kfapp/loginUser.
     */
    public static final String BASE = HOST + "/kfapp/";

    /**
     * Each constant is only an address string; the request method, the parameters and the reply
     * shape are decided by the code that sends to it.
     */
    public static final String LOGIN_USER = BASE + "loginUser";
    public static final String GET_CUSTMUTUAL_CODE = BASE + "getCustmutualCode";
    public static final String QUERY_CUSTOMER = BASE + "queryCustomer";
    public static final String GET_CUSTOMER_INFO = BASE + "getCustomerInfo";
    public static final String UPDATE_CUSTOMER_INFO = BASE + "updateCustomerInfo";
    public static final String GET_CUSTOMER_INFO_List = BASE + "getCustomerInfoList";
    /**
     * From here the names run in get/save pairs, and their exact spelling, such as Kichenfacility
     * or Homeothers, is part of the request path, so renaming a string changes the address called.
     */
    public static final String GET_HOUSE_HOLDER_INFO = BASE + "getHouseHolderInfo";
    public static final String SAVE_HOUSE_HOLDER_INFO = BASE + "saveHouseHolderInfo";
    public static final String GET_MEMBER_INFO = BASE + "getMemberInfo";
    public static final String SAVE_MEMBER_INFO = BASE + "saveMemberInfo";
    public static final String GET_GASFACILITY_INFO = BASE + "getGasfacilityInfo";
    public static final String SAVE_GASFACILITY_INFO = BASE + "saveGasfacilityInfo";
    public static final String GET_KICHENFACILITY_INFO = BASE + "getKichenfacilityInfo";
    public static final String SAVE_KICHENFACILITY_INFO = BASE + "saveKichenfacilityInfo";
    public static final String GET_HOMEOTHERS_INFO = BASE + "getHomeothersInfo";
    public static final String SAVE_HOMEOTHERS_INFO = BASE + "saveHomeothersInfo";
    public static final String QUERY_EQUIP_INFO = BASE + "queryEquipInfo";
    public static final String UPDATE_EQUIP_INFO = BASE + "updateEquipInfo";
    public static final String QUERY_VOLUME = BASE + "queryVolume";
    public static final String DOWNLOAD_VOLUME_USER = BASE + "downloadVolumeUser";
    public static final String DOWNLOAD_VOLUME_GSF = BASE + "downloadVolumeGsf";
    public static final String QUERY_RELEVANCE_INFO = BASE + "queryRelevanceInfo";
    public static final String GET_CUST_BALANCE = BASE + "getCustBalance";
    public static final String UPLOAD_VOLUME_USER = BASE + "uploadVolumeUser";
    public static final String UPLOAD_VOLUME_GSF = BASE + "uploadVolumeGsf";
    public static final String UPDATE_IMAGE = BASE + "updateImage";
    public static final String QUERY_LAST_RECORD = BASE + "queryLastRecord";
    public static final String GET_INSURANCE_INFO = BASE + "getInsuranceInfo";
    public static final String GET_HISTBILLING_LIST = BASE + "getHistbillingList";
    /**
     * The run from here to GET_ANTITHEFFT_CODE follows the same rule: each quoted name is the last
     * path segment of its address.
     */
    public static final String DOWN_SECURITY_TASK_LIST = BASE + "downSecurityTaskList";
    public static final String DOWN_SECURITY_CHECK_USER = BASE + "downSecurityCheckUser";
    public static final String DOWN_RQJSBJSS = BASE + "downRqjsbjss";
    public static final String QUERY_TASK_STATUS = BASE + "queryTaskStatus";
    public static final String UPLOAD_SECURITY_CHECK = BASE + "uploadSecurityCheck";
    public static final String UPLOAD_DANGER_DETAIL = BASE + "uploadDangerDetail";
    public static final String END_TASK = BASE + "endTask";
    public static final String QUERY_TOTAL_BYRWBH = BASE + "queryTotalByrwbh";
    public static final String DOWN_SECURITYCHECK_USER_FORBACK = BASE + "downSecuritycheckUserForback";
    public static final String GET_ANTITHEFFT_CODE = BASE + "getAntithefftCode";

    /** 应用安装包 */
    public static final String DOWNLOAD_APK = HOST + "/download/kfapp.apk";
    /** 购买保险页面 */
    public static final String INSURANCE_URL = HOST + "/insurance/buy.html";
}
