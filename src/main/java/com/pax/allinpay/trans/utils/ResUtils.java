/*
 * Maps integer message ids to the Chinese progress and error texts shown during transactions, such
 * as please-wait, reversal-failed and host-refused messages. getInstance lazily creates one shared
 * instance, whose constructor fills in the defaults. setResourceMap swaps in a map supplied by the
 * caller, and getStringValue looks up texts by the ids declared in ResourceMap.
 */
package com.pax.allinpay.trans.utils;

import java.util.HashMap;
import java.util.Set;

public class ResUtils {
    
    private static ResUtils resUtils;
    
    private ResourceMap map;
    
    public ResUtils(){
        initMap();
    }
    
    /**
     * Creates the instance on the first call and returns that same object afterwards; the public
     * constructor still allows separate instances.
     */
    public static ResUtils getInstance(){
        if(resUtils == null){
            resUtils = new ResUtils();
        }
        return resUtils;
    }
    
    private void initMap(){

        map = new ResourceMap();
        map.put(ResourceMap.STRING_PROCESS_PLEASE_WAIT, "处理中, 请稍等...");
        map.put(ResourceMap.STRING_CAPK_DOWNLOAD_PLEASE_WAIT, "EMV公钥下载, 请稍等...");
        map.put(ResourceMap.STRING_EMV_PARAM_DOWNLOAD_PLEASE_WAIT, "EMV参数下载, 请稍等...");
        map.put(ResourceMap.STRING_DO_REVERSE_PLEASE_WAIT, "冲正处理中, 请稍等...");
        map.put(ResourceMap.STRING_SCRIPT_RESULT_UPLOAD_PLEASE_WAIT, "脚本结果上送中, 请稍等...");
        map.put(ResourceMap.STRING_REVERSE_FAILED, "冲正失败, 请联系发卡方");
        map.put(ResourceMap.STRING_NO_CAPK, "无公钥下载");
        map.put(ResourceMap.STRING_NO_EMV_PARAM, "无参数下载");
        map.put(ResourceMap.STRING_REFUSED_BY_HOST, "平台拒绝");
        map.put(ResourceMap.STRING_ERR_CODE, "错误码");
        map.put(ResourceMap.STRING_SIGNATURE_UPLOAD, "电子签名上送中， 请稍等...");
        map.put(ResourceMap.STRING_SIGNATURE_UPLOAD_OFFLINE, "离线类电子签名上送中, 请稍等...");
        map.put(ResourceMap.STRING_OFFLINE_UPLOAD, "脱机交易上送中, 请稍等...");

        
    }
    
    /**
     * After this call, lookups read the passed map itself. Later changes the caller makes to that
     * map show up in getStringValue, and the defaults from initMap are no longer consulted.
     */
    public void setResourceMap(ResourceMap resourceMap){
        map = resourceMap;
        Set<Integer> keySets = resourceMap.keySet();
        for(int keyId : keySets){
            map.put(keyId, resourceMap.get(keyId));
        }
    }
    
    /**
     * Returns null for an id that has no entry.
     */
    public String getStringValue(int key){
        String value = map.get(key);
        if(value == null){
            value = null;
        }
        return value;
    }

    /**
     * Ids 1 to 13 each name one default text; a map passed to setResourceMap is read with these
     * same keys.
     */
    public static class ResourceMap extends HashMap<Integer, String> {
        private static final long serialVersionUID = 1L;

        public static final int STRING_PROCESS_PLEASE_WAIT = 1;
        public static final int STRING_CAPK_DOWNLOAD_PLEASE_WAIT = 2;
        public static final int STRING_EMV_PARAM_DOWNLOAD_PLEASE_WAIT = 3;
        public static final int STRING_DO_REVERSE_PLEASE_WAIT = 4;
        public static final int STRING_SCRIPT_RESULT_UPLOAD_PLEASE_WAIT = 5;
        public static final int STRING_REVERSE_FAILED = 6; 
        public static final int STRING_NO_CAPK = 7;
        public static final int STRING_NO_EMV_PARAM = 8;
        public static final int STRING_REFUSED_BY_HOST = 9;
        public static final int STRING_ERR_CODE = 10;
        public static final int STRING_SIGNATURE_UPLOAD = 11;
        public static final int STRING_SIGNATURE_UPLOAD_OFFLINE = 12;
        public static final int STRING_OFFLINE_UPLOAD = 13;

    }
    
    
}
