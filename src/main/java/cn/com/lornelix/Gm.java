package cn.com.lornelix;

/**
 * Passes each call straight to PosManager. No lengths are compared with the arrays here.
 */
public class Gm {
	
	private PosManager mPosManager = PosManager.create();
	
	/**
	 * Protected, so instances come from this package or subclasses.
	 */
	protected Gm(){
		
	}
	
	/**
	 * 打开国密芯片设备
	 * 
	 * @param device
	 *            国密模块名
	 * @param nLen
	 *            国密模块名长度
	 * @return 成功时返回0，失败时返回其他错误码
	 */
    public int open(byte[] device,int nLen)
    {
        // nLen is passed as given and is not checked against device.length.
        return mPosManager.gmOpen(device,nLen);
    }
    
	/**
	 * 关闭国密芯片设备
	 * 
	 * @return 成功时返回0，失败时返回其他错误码
	 */
    public int close()
    {
        return mPosManager.gmClose();
    }
    
	/**
	 * sm1算法加解密
	 * 
	 * @param pInBuf
	 *            加解密数据
	 * @param nLen
	 *            数据:输入数据小于10240,并且是16的倍数。
	 * @param pOutBuf
	 *            加解密结果
	 * @param pKey
	 *             密钥
	 * @param nSelect
	 *            加密或解密
	 *             0: 定义SM1加密
	 *             1: 定义SM1解密
	 * @return 成功加密返回0，失败时返回其他错误码
	 */
    public int sm1(byte[] pInBuf,int nLen,byte[] pOutBuf,byte[] pKey,int nSelect) {
        return mPosManager.gmSm1(pInBuf, nLen, pOutBuf, pKey, nSelect);
    }
    
	/**
	 * sm2算法加解密
	 * 
	 * @param pKey
	 *           16进制公或私钥(64个字符，HEX模式)
	 * @param nKeyLen
	 *           公或私钥长度
	 * @param pInBuf
	 *           加解密数据
	 * @param nLen
	 *            数据:输入数据小于10240,并且是16的倍数。
	 * @param pOutBuf
	 *           加解密结果
	 * @param nSelect
	 *           加密或解密
	 *             1: 定义SM2加密
	 *             2:定义SM2解密
	 * @return 成功加密返回0，失败时返回其他错误码
	 */
    public int sm2(byte[] pKey,int nKeyLen, byte[] pInBuf,int nLen,byte[] pOutBuf,int nSelect) {
        return mPosManager.gmSm2(pKey, nKeyLen, pInBuf, nLen, pOutBuf, nSelect);
    }
    
	/**
	 * sm2算法签名
	 * 
	 * @param pID
	 *            曲线参数（ID）
	 * @param nlen
	 *            pID 的字节数
	 * @param pPublicKey
	 *            16进制公钥(128个字符，HEX模式)
	 * @param pPrivateKey
	 *            16进制私钥(64个字符，HEX模式)
	 * @param pInBuf
	 *            输入原数据，用于签名的源文
	 * @param nLen
	 *            数据:输入数据小于10240,并且是16的倍数。
	 * @param pRS
	 *            输出签名
	 * @return 成功加密返回0，失败时返回其他错误码
	 */
    public int sm2Sign(byte[] pID,int nlen, byte[] pPublicKey, byte[] pPrivateKey, byte[] pInBuf, int nLen, byte[] pRS) {
        return mPosManager.gmSm2Sign(pID, nlen, pPublicKey, pPrivateKey, pInBuf, nLen, pRS);
    }
    
	/**
	 * sm2算法验签
	 * 
	 * @param pID
	 *            曲线参数（ID）
	 * @param nlen
	 *            pID 的字节数
	 * @param pPublicKey
	 *            16进制公钥(128个字符，HEX模式)
	 * @param pRS
	 *            输入签名
	 * @param pInBuf
	 *            签名源文
	 * @param nLen
	 *            数据:输入数据小于10240,并且是16的倍数。
	 * @return 成功返回0，失败时返回其他错误码
	 */
    public int sm2Verify(byte[] pID,int nlen, byte[] pPublicKey, byte[] pRS, byte[] pInBuf, int nLen) {
        return mPosManager.gmSm2Verify(pID, nlen, pPublicKey, pRS, pInBuf, nLen);
    }
    
	/**
	 * 导出SM2秘钥对
	 * 
	 * @param nType
	 *            导出参数
	 * @param pBuf
	 *            公钥
	 * @return 成功返回0，失败时返回其他错误码
	 */
    public int sm2ExportPK(int nType,byte[] pBuf) {
        return mPosManager.gmSm2ExportPK(nType, pBuf);
    }
    
	/**
	 * 获取随机数
	 * 
	 * @param nLc
	 *            随机数长度
	 * @param pBuf
	 *            返回的随机数
	 * @return 成功返回0，失败时返回其他错误码
	 */
    public int getRand(int nLc, byte[] pBuf){
        // pBuf should hold at least nLc bytes; nothing here checks that.
        return mPosManager.gmRand(nLc, pBuf);
    }
    
    /**
     * sm3算法摘要
     */
    public int sm3(byte[] pInBuf,int nLen,byte[] pOutBuf){
        // An SM3 digest is 32 bytes, so pOutBuf needs room for at least 32.
        return mPosManager.gmSm3(pInBuf, nLen, pOutBuf);
    }
    
	/**
	 * sm4算法加解密
	 * 
	 * @param pInBuf
	 *            加解密数据
	 * @param nLen
	 *            数据:输入数据小于10240,并且是16的倍数。
	 * @param pOutBuf
	 *            加解密结果
	 * @param pKey
	 *             密钥
	 * @param pVector
	 *             0:默认传入0,1:随机向量
	 * @param nSelect
	 *            加密或解密
	 *             0: 定义SM4加密
	 *             1: 定义SM4解密
	 * @return 成功加密返回0，失败时返回其他错误码
	 */
    public int sm4(byte[] pInBuf,int nLen,byte[] pOutBuf,byte[] pKey,byte[] pVector,int nSelect) {
        return mPosManager.gmSm4(pInBuf, nLen, pOutBuf, pKey, pVector, nSelect);
    }

}
