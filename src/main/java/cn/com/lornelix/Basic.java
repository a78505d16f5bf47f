package cn.com.lornelix;

import android.os.Bundle;
import android.util.Log;

import cn.com.lornelix.config.CardReaderConfig;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 基础接口类，提供SE、存储、权限等基础接口
 */
public final class Basic {
    /**
     * Every Basic creates its own PosManager through PosManager.create(); all calls below go
     * through it.
     */
    PosManager mPosManager;

    protected Basic(){
        mPosManager = PosManager.create();
    }


    /**
     * 产生随机数
     * @return 返回随机数数组, 失败返回null
     */
    public byte[] getRandom()
    {
        // The native call fills at most 25 bytes and returns how many it wrote. Zero or less means
        // failure and gives null; otherwise the array is cut to that count, so ret 8 gives 8
        // bytes.
        byte[] random = new byte[25];
        int ret = mPosManager._getRandom(random);

        if(ret <= 0)
            return null;

        random = Arrays.copyOf(random,ret);
        return random;
    }

    private int changeUsb(int mode)
    {
        return mPosManager.changeUSB(mode);
    }

    /**
     * 说明: 设置加密模式, 仅支持0或1<br>
     * 关键词: 公共 <br>
     *
     * @return
     * <p style="text-indent:2em">返回值(int): 具体返回值描述如下：</p>
     * <table  width="100%" border="1">
     * <tr  bgcolor="#E6E6E6"><th>编号</th><th>返回值(int)</th><th>描述</th></tr>
     * <tr><td>1 </td><td> -101</td><td>参数错误</td></tr>
     * <tr><td>1 </td><td> other</td><td>底层返回值</td></tr>
     * </table>
     */
    public int setEncrypt(int status) {
        // Only 0 and 1 reach the native layer. Anything else returns -101, the parameter-error
        // code used throughout this class.
        if(status !=0 && status != 1)
            return -101;

        return mPosManager.setEncrypt(status);
    }

    /**
     * 说明: 获取SE状态<br>
     * 关键词: 公共<br>
     *
     * @return SE状态
     */
    public int getSEStatus() {
        return mPosManager.get_se_status();
    }

    /**
     * 说明: 读SE外部Flash的数据<br>
     * 关键词:  <br>
     *
     * @return 读SE外部Flash的结果, 参数错误返回-101
     */
    public int readSeExternalFlash(int block, byte[] data) {
        // A read needs a buffer of at least 4096 bytes, presumably one block. The block index must
        // be 0 to 0xffff.
        if(block < 0 || block > 0xffff || data == null || data.length < 4096)
            return -101;

        return mPosManager.readSeFlash(block, data);
    }

    /**
     * 说明: 写数据到SE的外部Flash<br>
     * 关键词:  <br>
     */
    public int writeSeExternalFlash(int block, byte[] data) {
        // A write only needs a non-empty buffer, and its whole length is passed on.
        if(block < 0 || block > 0xffff || data == null || data.length <= 0)
            return -101;

        return mPosManager.writeSeFlash(block, data, data.length);
    }

    /**
     * 说明: 校验指定uid是否拥有特定权限<br>
     * 关键词:  <br>
     *
     * @param uid:
     *            待校验的uid
     * @param permission:
     *            权限名, 不能为null
     * @return true: 校验通过
     * <br>\p   false:没有该权限
     */
    public boolean checkPermission(int uid, String permission) {
        boolean ret = false;
        if (permission == null) {
            Log.d("checkPermission", "String permission should not be null");
        } else {
            int retValue = mPosManager.checkPermission(uid, permission);
            Log.d("checkPermission", "checkPermission ret = " + retValue);
            // Only a native result of exactly 1 grants the permission. 0, negatives and other
            // values give false, and so does a null name, which never reaches the native layer.
            ret = retValue == 1 ? true : false;
        }
        return ret;
    }

    /**
     * 说明: 停止当前命令<br>
     * 关键词:  <br>
     *
     * @return 0: 操作成功
     * <br>\p   other:操作失败
     */
    public int stopCommand() {
        return mPosManager.stopCommand();
    }

    public int getTemperAttackCode() {
        return mPosManager.getTemperAttackCode();
    }

    /**
     * NOTE:
     * @param bundle:
     *     读卡器配置, 不能为null;
     *     参数范围请参考CardReaderConfig类注释;
     * @return 0: 操作成功
     *     <br>others:错误码
     */
    public int setCardReaderConfig(Bundle bundle) {
        // Unlike most methods here, a null bundle throws instead of returning -101.
        if (bundle == null) {
            throw new NullPointerException("bundle should not be null");
        } else {
            CardReaderConfig cfg = new CardReaderConfig();
            cfg.setConfig(bundle);
            byte[] by = cfg.getByteArrays();
            return mPosManager.setCardReaderConfig(by, by.length);
        }
    }

    /**
     * 说明: 单串口测试函数<br>
     * 关键词:  <br>
     *
     * @param: data: 要传输的数据, 最大4096 byte, 长度不能大于 out.length
     * @param: out: 获得传输的数据, 长度不能小于 data.length
     * @return 0: 操作成功
     * <br>\p   other:错误码
     */
    public int testSerialport(byte[] data, byte[] out) {
        // These checks throw instead of returning an error code. They run in this order: nulls
        // first, then out shorter than data, then data over 4096 bytes.
        if (data == null || out == null) {
            throw new NullPointerException("byte[] in or byte[] out should not be null");
        } else if (out.length < data.length) {
            throw new RuntimeException("out.length < in.length");
        } else if (data.length > 4096) {
            throw new RuntimeException("in.length max 4096");
        } else {
            return mPosManager.testSerialport(data, out);
        }
    }

    /**
     * 说明: 读整机ID<br>
     * 关键词:  <br>
     *
     * @param: out: 获得读取的数据, 长度至少128byte
     * @return 0: 操作成功
     * <br>\p   other:错误码
     */
    public int readSmartposIDCode(byte[] out) {
        if (out == null) {
            throw new NullPointerException("buffer should not be null");
        } else if (out.length < 128) {
            throw new RuntimeException("pls keep buffer.length >= 128");
        } else {
            return mPosManager.readSmartposIDCode(out);
        }
    }

    /**
     * 说明: 写整机ID<br>
     * 关键词:  <br>
     *
     * @param: in: 要写入的数据，长度至少128 byte
     * @return 0: 操作成功
     * <br>\p   other:错误码
     */
    public int writeSmartposIDCode(byte[] in) {
        if (in == null) {
            throw new NullPointerException("data should not be null");
        } else if (in.length < 128) {
            throw new RuntimeException("pls keep data.length >= 128");
        } else {
            return mPosManager.writeSmartposIDCode(in);
        }
    }

    /**
     * 说明: 读NV RAM<br>
     * 关键词:  <br>
     *
     * @param: out: 获得读取的数据, 长度len
     * @param: offset: 读取的数据偏移
     * @param：len：预期读取的长度, 最大128
     * @return 0: 操作成功
     * <br>\p   other:错误码
     */
    public int readNvRamFile(int offset, byte[] out, int len) {
        if (out == null) {
            throw new NullPointerException("buf should not be null");
        } else {
            // A null buffer throws before the range check. A negative offset, or len outside 0 to
            // 128, returns -101.
            return !(offset < 0 || len < 0 || len > 128) ?
                mPosManager.readNvRamFile(offset, out, len) : -101;
        }
    }

    /**
     * 说明: 写NV RAM<br>
     * 关键词:  <br>
     *
     * @param: in: 要写入的数据
     * @param: offset: 写入的数据偏移
     * @param：len：写入的长度, 最大128
     * @return 0: 操作成功
     * <br>\p   other:错误码
     */
    public int writeNvRamFile(int offset, byte[] in, int len) {
        if (in == null) {
            throw new NullPointerException("data should not be null");
        } else {
            return !(offset < 0 || len < 0 || len > 128) ?
                mPosManager.writeNvRamFile(offset, in, len) : -101;
        }
    }

    /**
     * 说明: 写SE存储区 <br>
     * 关键词:  <br>
     *
     * @param: data: 要写入的数据
     * @param: offset: 写入的数据偏移
     * @param：len：写入的长度, 不能大于data.length
     * @param：filename：文件名, 最长16
     * @return 0: 操作成功
     * <br>\p   other:错误码
     */
    public int writeFileToSE(String fileName,byte[] data,int offset,int len)
    {
        // Names are limited to 16 characters, the same width as one slot in the file list read by
        // getFileListInSe.
        if(fileName == null || fileName.length() > 16 || offset < 0 || data == null || len > data.length)
            return -101;

        return mPosManager.writeFileToSE(fileName,data,offset,len);
    }

    /**
     * 说明: 读SE存储区<br>
     * 关键词:  <br>
     *
     * @param: data: 获得读取的数据, 长度len
     * @param: offset: 读取的数据偏移
     * @param：len：预期读取的长度
     * @param：filename：文件名, 最长16
     * @return len: 操作成功
     * <br>\p   other:错误码
     */
    public int readFileFromSE(String fileName,byte[] data,int offset,int len)
    {
        int  ret = 0;
        if(fileName==null || fileName.length() > 16)
            return -101;

        if(offset < 0)
            return -101;

        if(data == null)
            return -101;

        if(len > data.length)
            return -101;

        ret = mPosManager.readFileFromSE(fileName,data,offset,len);
        // The native layer reports success as 1, and that is turned into the requested len, so a
        // caller reading 64 bytes gets 64. Every other value is passed back unchanged.
        if(ret == 1)
            ret = len;

        return ret;
    }

    /**
     * 说明: 删除SE存储区指定文件<br>
     * 关键词:  <br>
     *
     * @param：filename：文件名, 最长16
     * @return 0: 操作成功
     * <br>\p   other:错误码
     */
    public int deleteFileInSe(String fileName)
    {
        if(fileName != null && fileName.length() <= 16)
            return mPosManager.deleteFileInSe(fileName);
        else
            return -101;
    }

    /**
     * 说明: 获取SE存储区文件列表<br>
     * 关键词:  <br>
     *
     * @param：arraylist：获取的文件列表
     * @return >=0: 列表数量
     * <br>\p   other:错误码
     */
    public int getFileListInSe(ArrayList<String> arraylist)
    {
        int i=0;
        int num =0;
        int ret =0;

        if(arraylist == null)
            ret = -101;

        else
        {
            // The list is cleared first, so on a native failure the caller gets an empty list and
            // the negative code.
            arraylist.clear();

            // 2048 bytes holds at most 128 names of 16 bytes each.
            byte data[]  = new byte[2048];

            ret = mPosManager.getFileListInSe(data);
            if( ret >= 0)
            {
                // 每个文件名占16字节, 以0结尾
                num =ret/16;
                // Only whole 16-byte slots are read: ret 40 gives 2 names, and the last 8 bytes
                // are ignored. A slot with no 0 byte yields all 16 characters. Each byte is cast
                // straight to char, so only ASCII names come out unchanged.
                for(i=0;i<num;i++)
                {
                    StringBuilder fileName = new StringBuilder();
                    for(int j=i*16;j<(i+1)*16;j++)
                    {
                        if(data[j]==0)
                            break;
                        fileName.append((char)data[j]);
                    }
                    arraylist.add(fileName.toString());
                }
                ret=num;
            }
        }
        return ret;
    }

    /**
     * 说明: 读SE内存数据<br>
     * 关键词:  <br>
     *
     * @param: addr: 内存地址
     * @param：data：目标数据, 长度1-4096
     * @return 0: 操作成功
     * <br>\p   other:错误码
     */
    public int readFlashData(int addr,byte[] data)
    {
        if(addr < 0 || addr > 0x27ffff) // 0-2.5M
            return -101;

        if(data == null || data.length < 1 || data.length > 4096)
            return -101;

        // The whole buffer length is the read size, so the caller sizes the read through
        // data.length.
        return mPosManager.readFlashDataFromSe(addr,data.length,data);
    }

    /**
     * 说明: 写SE内存数据<br>
     * 关键词:  <br>
     *
     * @param: addr: 内存地址
     * @param：data：要写入的数据, 长度1-4096
     * @return 0: 操作成功
     * <br>\p   other:错误码
     */
    public int writeFlashData(int addr,byte[] data)
    {
        if(addr < 0 || addr > 0x27ffff) // 0-2.5M
            return -101;

        if(data == null || data.length < 1 || data.length > 4096)
            return -101;

        return mPosManager.writeFlashDataToSe(addr,data.length,data);
    }

    /**
     * 说明: 删除SE内存数据<br>
     * 关键词:  <br>
     *
     * @param: addr: 内存地址
     * @param：deleteLen：删除的长度
     * @return 0: 操作成功
     * <br>\p   other:错误码
     */
    public int deleteFlashData(int addr,int deleteLen)
    {
        if(addr < 0 || addr > 0x27ffff)
            return -101;

        // 0x280000 is 2,621,440 bytes, the full 2.5 MiB range. Address 0x27ffff is the last byte
        // of that range.
        if(deleteLen < 1 || deleteLen > 0x280000)
            return -101;

        return mPosManager.deleteFlashDataInSe(addr,deleteLen);
    }
}
