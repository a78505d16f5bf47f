package com.tormerix.utils;

import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;
import com.tormerix.services.ServiceManager;
import com.pos.sdk.security.PosSecurityManager;
import com.pos.sdk.utils.PosByteArray;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class KeyTools {
    /**
     * Both helpers are created once, when the class loads, and shared by all static methods.
     */
    private static SpFunctions spdev = new SpFunctions();
    private static PosSecurityManager mPosSecManager = PosSecurityManager.getDefault();

    private final static String TLKFILESUFFIX = "TLK.key";
    private final static String TMKFILESUFFIX = "TMK.key";
    private final static String TPKFILESUFFIX = "TPK.key";
    private final static String TAKFILESUFFIX = "TAK.key";
    private final static String TDKFILESUFFIX = "TDK.key";
    private final static String TEKFILESUFFIX = "TEK.key";
    private final static String SNKFILESUFFIX = "SNK.key";

    private final static String ENCKEY = "ENCKEY.key";


    /**
     * 保存密钥数据接口
     * @param indexid  The index of the key
     * @param keyType  The type of the key, which could be the following values:
    *                               <li>TlKKEY_TYPE: TLK key
    *                               <li>TMKKEY_TYPE: TMK key
    *                               <li>TPKKEY_TYPE: TPK key
    *                               <li>TAKKEY_TYPE: TAK key
    *                               <li>TDKKEY_TYPE: TDK key
    *                               <li>TEKKEY_TYPE: TEK key
    *                               <li>SNKKEY_TYPE: SNK key
     * @param data String 类型密钥，长度不小于16
     * @return true 密钥写入成功
     *          false 密钥写入失败
     * @throws Exception 捕获
     */
    public static boolean SaveKey(int indexid,int keyType, String data) throws Exception{
        boolean flag = false;
        // Length is checked in characters here. The byte overload then checks the GBK-encoded
        // length again before storing.
        if ((data == null) || (data.length() < 16)) {
            LogUtil.si(KeyTools.class, "SaveKey[密钥数据异常，为null或者不为8的倍数]");
        } else {
            try {
                // GBK is used so that GetKeyString, which decodes with GBK, returns the same text.
                // If the encoding is unsupported, the exception is swallowed and false is
                // returned.
                flag = SaveKey(indexid,keyType,data.getBytes("GBK"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return flag;
    }

    /**
     * 保存密钥数据接口
     * @param indexid  The index of the key
     * @param keyType  The type of the key, which could be the following values:
    *                               <li>TlKKEY_TYPE: TLK key
    *                               <li>TMKKEY_TYPE: TMK key
    *                               <li>TPKKEY_TYPE: TPK key
    *                               <li>TAKKEY_TYPE: TAK key
    *                               <li>TDKKEY_TYPE: TDK key
    *                               <li>TEKKEY_TYPE: TEK key
    *                               <li>SNKKEY_TYPE: SNK key
     * @param key 密钥数据，长度不小于16
     * @return true 密钥写入成功
     *          false 密钥写入失败
     * @throws Exception 捕获
     */
    public static boolean SaveKey(int indexid,int keyType, byte[] key) throws Exception {
        boolean ret = false;
        // The SDK version and persist API checks run before any access to the secure store, in
        // every public store method.
        AppTools.validateSdkVersion("2.0.17_20161222");
        AppTools.validateApiIsExist(ServiceManager.getInstence().isPersistApiExist());
        LogUtil.si(KeyTools.class, "SaveKey>>>>>>>");
        String keyName = getFileName(indexid,keyType);

        if ((key == null)) {
            LogUtil.si(KeyTools.class, "SaveKey[key == null]");
        } else {
            LogUtil.si(KeyTools.class, "SaveKey[key.length] " + key.length);
        }
        LogUtil.si(KeyTools.class, "key ");

        // Keys shorter than 16 bytes, or null keys, are rejected with false and never reach the
        // store. The key name is built before this check either way.
        if ((key == null) || (key.length < 16)) {
            LogUtil.si(KeyTools.class, "SaveKey[密钥数据异常，为null或者小于16]");
        } else {
            LogUtil.si(KeyTools.class, "SaveKey[准备加密数据]");
            // Whatever encyptKey does to the bytes must be undone by decyptKey in GetKeyBytes.
            // Otherwise entries written before and after a change would read back differently.
            key = encyptKey(key);
            int ret2=mPosSecManager.PedSetKeyEntry(keyName, key);
            // True only when PedSetKeyEntry returns 0. Any other code is reported as false, not
            // thrown.
            if(ret2==0){ret=true;}
        }
        return ret;
    }

    /**
     * 获取密钥数据接口
     * @param indexid  The index of the key
     * @param keyType  The type of the key, which could be the following values:
    *                               <li>TlKKEY_TYPE: TLK key
    *                               <li>TMKKEY_TYPE: TMK key
    *                               <li>TPKKEY_TYPE: TPK key
    *                               <li>TAKKEY_TYPE: TAK key
    *                               <li>TDKKEY_TYPE: TDK key
    *                               <li>TEKKEY_TYPE: TEK key
    *                               <li>SNKKEY_TYPE: SNK key
     * @return String类型密钥；
    *            <li>null,获取密钥失败
     * @throws Exception 捕获
     */
    public static String GetKeyString(int indexid,int keyType)throws Exception{
        String result = null;
        byte[] key = GetKeyBytes(indexid,keyType);
        if (key != null) {
            try {
                // Returns null when the entry is missing or GBK decoding is unsupported. Callers
                // cannot tell these two cases apart.
                result = new String(key, "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 获取密钥数据接口
     * @param indexid  The index of the key
     * @param keyType  The type of the key, which could be the following values:
    *                               <li>TlKKEY_TYPE: TLK key
    *                               <li>TMKKEY_TYPE: TMK key
    *                               <li>TPKKEY_TYPE: TPK key
    *                               <li>TAKKEY_TYPE: TAK key
    *                               <li>TDKKEY_TYPE: TDK key
    *                               <li>TEKKEY_TYPE: TEK key
    *                               <li>SNKKEY_TYPE: SNK key
     * @return byte[] 型密钥；
    *            <li>null获取密钥失败
     * @throws Exception 捕获
     */
    public static byte[] GetKeyBytes(int indexid,int keyType)throws Exception{
        int ret = -1;
        AppTools.validateSdkVersion("2.0.17_20161222");
        AppTools.validateApiIsExist(ServiceManager.getInstence().isPersistApiExist());
        String keyName = getFileName(indexid,keyType);
        PosByteArray pin = new PosByteArray();

        ret = mPosSecManager.PedGetKeyEntry(keyName, pin);
        LogUtil.si(KeyTools.class, "SNK密钥获取成功 "+pin.len);

        // Any nonzero result from the store gives null, for example when the entry does not exist.
        // Only a zero result passes the buffer through decyptKey.
        return (ret == 0) ? decyptKey(pin.buffer) : null;
    }


	/**
	* 保存密钥所属机构表信息
	* @param indexid  The index of the key
     * @param keyType  The type of the key, which could be the following values:
	    *                               <li>TlKKEY_TYPE: TLK key
	    *                               <li>TMKKEY_TYPE: TMK key
	    *                               <li>TPKKEY_TYPE: TPK key
	    *                               <li>TAKKEY_TYPE: TAK key
	    *                               <li>TDKKEY_TYPE: TDK key
	    *                               <li>TEKKEY_TYPE: TEK key
	    *                               <li>SNKKEY_TYPE: SNK key
        * @param owner 机构列表
        * @return true 机构写入成功
       *          false 机构写入失败
        * @throws Exception 捕获
        */
       public static boolean SaveKeyOwner(int indexid,int keyType, List<Object> owner) throws Exception {
           boolean flag;
           if (owner == null) {
               LogUtil.si(KeyTools.class, "SaveKeyOwner[密钥owner数据异常，为null]");
               flag=false;
           } else {
			   LogUtil.si(KeyTools.class, "owner列表为 "+owner.toString());
               // The list is flattened with StringListConvert.ListToString. GetKeyOwnerStringList
               // reverses this with StringToList, so both conversions must stay paired.
               flag = SaveKeyOwner(indexid,keyType,StringListConvert.ListToString(owner));
           }
           return flag;
       }
       
       /**
        * 保存密钥所属机构表信息
        * @param indexid  The index of the key
        * @param keyType 密钥类型
           *                               <li>key+TlKKEY_TYPE: TLK key
           *                               <li>key+TMKKEY_TYPE: TMK key
           *                               <li>key+TPKKEY_TYPE: TPK key
           *                               <li>key+TAKKEY_TYPE: TAK key
           *                               <li>key+TDKKEY_TYPE: TDK key
           *                               <li>key+TEKKEY_TYPE: TEK key
       * @param owner 机构字符串信息
       * @return true 机构写入成功
        *          false 机构写入失败
        * @throws Exception 捕获
        */
       public static boolean SaveKeyOwner(int indexid,int keyType, String owner) throws Exception {
           boolean flag = false;
           if (owner == null) {
               LogUtil.si(KeyTools.class, "SaveKeyOwner[密钥owner数据异常，为null]");
           } else {
               try {
                   flag = SaveKeyOwner(indexid,keyType,owner.getBytes("GBK"));
               } catch (UnsupportedEncodingException e) {
                   e.printStackTrace();
               }
           }

           return flag;
       }

    /**
     * 保存密钥所属机构表信息
     * @param indexid  The index of the key
     * @param keyType 密钥类型
    *                               <li>key+TlKKEY_TYPE: TLK key
    *                               <li>key+TMKKEY_TYPE: TMK key
    *                               <li>key+TPKKEY_TYPE: TPK key
    *                               <li>key+TAKKEY_TYPE: TAK key
    *                               <li>key+TDKKEY_TYPE: TDK key
    *                               <li>key+TEKKEY_TYPE: TEK key
     * @param owner 机构字节码信息
     * @return true 机构写入成功
     *          false 机构写入失败
     * @throws Exception 捕获
     */
    public static boolean SaveKeyOwner(int indexid,int keyType,byte[] owner) throws Exception {
        boolean ret=false;
        AppTools.validateSdkVersion("2.0.17_20161222");
        AppTools.validateApiIsExist(ServiceManager.getInstence().isPersistApiExist());
        String keyName = getOwnerFileName(indexid,keyType);
        // There is no length check for owner data: any non-null array, even an empty one, is
        // written.
        if (owner == null) {
            LogUtil.si(KeyTools.class, "SaveKeyOwner[密钥owner数据异常，为null]");
        } else {
            int ret2=mPosSecManager.PedSetKeyEntry(keyName, owner);
            if(ret2==0)
            	ret=true;
        }
        return ret;
    }
    
    
    /**
     * 获取密钥所属机构列表
     * @param indexid  The index of the key
     * @param keyType 密钥类型
        *                               <li>key+TlKKEY_TYPE: TLK key
        *                               <li>key+TMKKEY_TYPE: TMK key
        *                               <li>key+TPKKEY_TYPE: TPK key
        *                               <li>key+TAKKEY_TYPE: TAK key
        *                               <li>key+TDKKEY_TYPE: TDK key
        *                               <li>key+TEKKEY_TYPE: TEK key
        * @return List<Object>机构列表，如果为null，返回null
        * @throws Exception 捕获
        */  
       public static List<Object> GetKeyOwnerStringList(int indexid,int keyType)throws Exception{

           String data=GetKeyOwnerString(indexid,keyType);
           LogUtil.si(KeyTools.class, "data列表为 "+data);
           // A missing owner entry gives null rather than an empty list.
           return (data == null) ? null :StringListConvert.StringToList(data);
       }

    /**
     * 获取密钥所属机构str
     * @param indexid  The index of the key
     * @param keyType 密钥类型
    *                               <li>key+TlKKEY_TYPE: TLK key
    *                               <li>key+TMKKEY_TYPE: TMK key
    *                               <li>key+TPKKEY_TYPE: TPK key
    *                               <li>key+TAKKEY_TYPE: TAK key
    *                               <li>key+TDKKEY_TYPE: TDK key
    *                               <li>key+TEKKEY_TYPE: TEK key
     * @return 字符串信息，如果为null，返回null
     * @throws Exception 捕获
     */
    public static String GetKeyOwnerString(int indexid,int keyType)throws Exception{
        String result = null;
        byte[] key = GetKeyOwnerBytes(indexid,keyType);
        if (key != null) {
            try {
                result = new String(key, "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 获取密钥所属机构byte[]
     * @param indexid  The index of the key
     * @param keyType 密钥类型
    *                               <li>key+TlKKEY_TYPE: TLK key
    *                               <li>key+TMKKEY_TYPE: TMK key
    *                               <li>key+TPKKEY_TYPE: TPK key
    *                               <li>key+TAKKEY_TYPE: TAK key
    *                               <li>key+TDKKEY_TYPE: TDK key
    *                               <li>key+TEKKEY_TYPE: TEK key
     * @return 字节码信息，如果为null，返回null
     * @throws Exception 捕获
     */
    public static byte[] GetKeyOwnerBytes(int indexid,int keyType)throws Exception{

        AppTools.validateSdkVersion("2.0.17_20161222");
        AppTools.validateApiIsExist(ServiceManager.getInstence().isPersistApiExist());
        String keyName = getOwnerFileName(indexid,keyType);
        PosByteArray pin = new PosByteArray();
        int ret = mPosSecManager.PedGetKeyEntry(keyName, pin);

        // Owner data is stored and returned as raw bytes, without encyptKey or decyptKey, unlike
        // key entries.
        return (ret == 0) ? pin.buffer : null;
    }

    /**
     * @param indexid  The index of the key
     * @param keyType  The type of the key, which could be the following values:
     *                               keyType:
     *                               <li>TlKKEY_TYPE: TLK key
     *                               <li>TMKKEY_TYPE: TMK key
     *                               <li>TPKKEY_TYPE: TPK key
     *                               <li>TAKKEY_TYPE: TAK key
     *                               <li>TDKKEY_TYPE: TDK key
     *                               <li>TEKKEY_TYPE: TEK key
     *                               <li>SNKKEY_TYPE: SNK key
     * @return 返回密钥文件路径名
     */
    public static String getFileName(int indexid, int keyType) {
        // Entry names are the decimal index followed by a type suffix, e.g. index 3, type 2 gives
        // "3TMK.key" and type 16 gives "3SNK.key". Types 1 to 6 and 16 each have their own suffix.
        String keyName = indexid + "";
        switch (keyType) {
            case 1:
                keyName = keyName + TLKFILESUFFIX;
                break;
            case 2:
                keyName = keyName + TMKFILESUFFIX;
                break;
            case 3:
                keyName = keyName + TPKFILESUFFIX;
                break;
            case 4:
                keyName = keyName + TAKFILESUFFIX;
                break;
            case 5:
                keyName = keyName + TDKFILESUFFIX;
                break;
            case 6:
                keyName = keyName + TEKFILESUFFIX;
                break;
            case 16:
                keyName = keyName + SNKFILESUFFIX;
                break;
            // Any other type, such as 0 or 7, falls back to "<index>.key" (e.g. "3.key").
            // ifNeedDelete never matches that name, so such entries survive deleteAllPersistFiles
            // and do not block createEncFile.
            default:
                LogUtil.si(KeyTools.class, "getFileName[传入异常KeyType]");
                keyName = keyName + ".key";
                break;
        }
        LogUtil.si(KeyTools.class, "getFileName >>>>>" + keyName);
        return keyName;
    }

    /**
     * @param indexid  The index of the key
     * @param keyType  The type of the key, which could be the following values:
     *                               keyType:
     *                               <li>TlKKEY_TYPE: TLK key
     *                               <li>TMKKEY_TYPE: TMK key
     *                               <li>TPKKEY_TYPE: TPK key
     *                               <li>TAKKEY_TYPE: TAK key
     *                               <li>TDKKEY_TYPE: TDK key
     *                               <li>TEKKEY_TYPE: TEK key
     *                               <li>SNKKEY_TYPE: SNK key
     * @return 返回密钥文件路径名
     */
    public static String getOwnerFileName(int indexid, int keyType) {
        // Owner entries reuse the key suffixes behind an "owner" prefix, e.g. index 3, type 2
        // gives "owner3TMK.key". Because ifNeedDelete matches by substring, owner entries for
        // types 1 to 6 are deleted along with their keys.
        String keyName = "owner" + indexid;
        switch (keyType) {
            case 1:
                keyName = keyName + TLKFILESUFFIX;
                break;
            case 2:
                keyName = keyName + TMKFILESUFFIX;
                break;
            case 3:
                keyName = keyName + TPKFILESUFFIX;
                break;
            case 4:
                keyName = keyName + TAKFILESUFFIX;
                break;
            case 5:
                keyName = keyName + TDKFILESUFFIX;
                break;
            case 6:
                keyName = keyName + TEKFILESUFFIX;
                break;
            case 16:
                keyName = keyName + SNKFILESUFFIX;
                break;
            default:
                LogUtil.si(KeyTools.class, "getOwnerFileName[传入异常KeyType]");
                keyName = keyName + ".key";
                break;
        }
        LogUtil.si(KeyTools.class, "getOwnerFileName >>>>>" + keyName);
        return keyName;
    }

    /**
     * format之前调用，删除非SNK密钥文件
     * @throws Exception 捕获
     */
    public static void deleteAllPersistFiles()throws Exception{
        AppTools.validateSdkVersion("2.0.17_20161222");
        AppTools.validateApiIsExist(ServiceManager.getInstence().isPersistApiExist());
        LogUtil.si(KeyTools.class,"----deleteAllPersistFiles----");
        //删除列表中的TLK/TMK/TAK/TDK/TEK/TPK密钥文件
        String[] needDeleteFiles = mPosSecManager.PedListKeyEntry("");
        // A null listing means nothing is deleted. Each match is deleted in turn and the result of
        // each delete is not checked.
        if (needDeleteFiles != null) {
            LogUtil.si(KeyTools.class, "needDeleteFiles.length" + needDeleteFiles.length);
            for (String temp : needDeleteFiles) {
                LogUtil.si(KeyTools.class, "deleteAllPersistFiles[" + temp + "]");
                if(ifNeedDelete(temp)){
                    LogUtil.si(KeyTools.class,"执行删除");
                    mPosSecManager.PedDeleteKeyEntry(temp);
                }

            }
        } else {
            LogUtil.si(KeyTools.class, "needDeleteFiles为null");
        }
    }

    private static boolean ifNeedDelete(String temp){
        // This matches with contains rather than endsWith, so any entry holding one of these
        // suffixes counts, owner entries included. SNK entries, their owner entries and ENCKEY.key
        // hold none of the suffixes and are never matched.
        return temp.contains(TLKFILESUFFIX)
                || temp.contains(TMKFILESUFFIX)
                || temp.contains(TAKFILESUFFIX)
                || temp.contains(TDKFILESUFFIX)
                || temp.contains(TEKFILESUFFIX)
                || temp.contains(TPKFILESUFFIX);
    }



    private static byte[] encyptKey(byte[] key) throws Exception{
        return key;
    }

    private static byte[] decyptKey(byte[] key) throws Exception{
        return key;
    }

    /**
     * 创建安全保护密钥
     * @throws Exception 捕获
     */
    public static void createEncFile()throws Exception{
        LogUtil.si(KeyTools.class,"createEncFile");
        AppTools.validateSdkVersion("2.0.17_20161222");
        AppTools.validateApiIsExist(ServiceManager.getInstence().isPersistApiExist());
        // 首先查找加密文件ENCKEY是否存在，
        // 如果存在就退出
        // 判断是否存在除了ENCKEY之外的秘钥
        // 如果存在秘钥文件就退出
        // 不存在秘钥文件就创建新的安全保护文件
        boolean canCreate = true;
        PosByteArray snkencfile = new PosByteArray();
        int ret1 = mPosSecManager.PedGetKeyEntry(ENCKEY,snkencfile);
        // An existing ENCKEY counts only if it reads back as exactly 16 bytes. An entry of any
        // other length goes on to the check below and may be replaced.
        if(ret1 == 0 && snkencfile.len == 16){
            LogUtil.si(KeyTools.class,"已经存在ENCKEY文件");
        }else{
            //查找是否存在其他秘要文件
            String[] allFiles = mPosSecManager.PedListKeyEntry("");
            // Key creation is refused while any TLK/TMK/TPK/TAK/TDK/TEK entry exists. Running
            // deleteAllPersistFiles first clears the way. The loop does not break, so every entry
            // is still logged.
            if (allFiles != null) {
                LogUtil.si(KeyTools.class, "allFiles.length" + allFiles.length);
                for (String temp : allFiles) {
                    LogUtil.si(KeyTools.class, "deleteAllPersistFiles[" + temp + "]");
                    if(ifNeedDelete(temp)){
                        LogUtil.si(KeyTools.class,"存在使用中的密钥文件,终端在format之前不创建安全保护密钥");
                        canCreate = false;
                    }
                }
            }
            // A null listing leaves canCreate true, so a new protection key is then written.
            if(canCreate) {
                createEncKey();
            }
        }
    }
    private static void createEncKey()throws Exception{
        AppTools.validateSdkVersion("2.0.17_20161222");
        AppTools.validateApiIsExist(ServiceManager.getInstence().isPersistApiExist());
        LogUtil.si(KeyTools.class,"createEncKey");
        // The protection key is 16 random bytes. A null result or any other length throws below,
        // so nothing is stored.
        PosByteArray snkencbytes = spdev.getRandom(16);
        LogUtil.si(KeyTools.class,"保护密钥成功生成  "+snkencbytes.len);
        if(snkencbytes == null || snkencbytes.len != 16){
            LogUtil.si(KeyTools.class,"保护密钥生成失败");
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("保护密钥生成失败"
                    ,"Failed to protect key generation"));
        }
        //保存到密钥存储
        int ret1 = mPosSecManager.PedSetKeyEntry(ENCKEY, snkencbytes.buffer);
        if (ret1 != 0) {
            LogUtil.si(KeyTools.class,"保护密钥载入失败");
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("保护密钥载入失败"
                    ,"Failed to protect key load"));
        }else{
            LogUtil.si(KeyTools.class,"保护密钥载入成功!!!");
        }
    }

}
